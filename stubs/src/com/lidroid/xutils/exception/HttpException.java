/*
 * Stand-in for xUtils' com.lidroid.xutils.exception.HttpException (xUtils 2 is not served by any
 * registry): the failure of an HTTP call, wrapping the Volley error that ended it.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(Throwable cause) {
        super(cause);
    }
}
