/*
 * Stand-in for xUtils' com.lidroid.xutils.http.ResponseInfo (xUtils 2 is not served by any
 * registry): the answer of an HTTP call; result holds its body.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
