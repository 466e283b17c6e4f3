/*
 * Stand-in for xUtils' com.lidroid.xutils.http.callback.RequestCallBack (xUtils 2 is not served by
 * any registry): hears the outcome of an HTTP call, on the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
