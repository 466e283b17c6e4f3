/*
 * Stand-in for xUtils' com.lidroid.xutils.HttpUtils (xUtils 2 is not served by any registry). The
 * HTTP call is made for real by Volley, on the app's queue (MyApplication.requestQueue). The body
 * is read as text in the charset the answer names, UTF-8 when it names none, and handed to the
 * callback on the main thread.
 */
package com.lidroid.xutils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zallerel.douyibao.apps.MyApplication;

import java.io.UnsupportedEncodingException;

public class HttpUtils {

    public HttpHandler<String> send(HttpRequest.HttpMethod method, String url,
            final RequestCallBack<String> callBack) {
        Request<String> request = new TextRequest(method.getVolleyMethod(), url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        callBack.onSuccess(new ResponseInfo<String>(response));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callBack.onFailure(new HttpException(error), error.toString());
                    }
                });
        MyApplication.requestQueue.add(request);
        return new HttpHandler<String>(request);
    }

    private static class TextRequest extends Request<String> {

        private final Response.Listener<String> listener;

        TextRequest(int method, String url, Response.Listener<String> listener,
                Response.ErrorListener errorListener) {
            super(method, url, errorListener);
            this.listener = listener;
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String text;
            try {
                text = new String(response.data,
                        HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                text = new String(response.data);
            }
            return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String response) {
            listener.onResponse(response);
        }
    }
}
