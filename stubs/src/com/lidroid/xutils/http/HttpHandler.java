/*
 * Stand-in for xUtils' com.lidroid.xutils.http.HttpHandler (xUtils 2 is not served by any
 * registry): the handle of a pending HTTP call. cancel() cancels the Volley request that carries
 * it, so its callback is not called.
 */
package com.lidroid.xutils.http;

import com.android.volley.Request;

public class HttpHandler<T> {

    private final Request<?> request;

    public HttpHandler(Request<?> request) {
        this.request = request;
    }

    public void cancel() {
        request.cancel();
    }
}
