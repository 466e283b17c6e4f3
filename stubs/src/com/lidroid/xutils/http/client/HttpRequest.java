/*
 * Stand-in for xUtils' com.lidroid.xutils.http.client.HttpRequest (xUtils 2 is not served by any
 * registry). Only its HttpMethod is used, and only GET; each method names the Volley method that
 * carries it.
 */
package com.lidroid.xutils.http.client;

import com.android.volley.Request;

public class HttpRequest {

    public enum HttpMethod {
        GET(Request.Method.GET);

        private final int volleyMethod;

        HttpMethod(int volleyMethod) {
            this.volleyMethod = volleyMethod;
        }

        public int getVolleyMethod() {
            return volleyMethod;
        }
    }
}
