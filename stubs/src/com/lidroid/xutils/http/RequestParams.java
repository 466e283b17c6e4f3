/*
 * Stand-in for xUtils' com.lidroid.xutils.http.RequestParams (xUtils 2 is not served by any
 * registry): the form fields of a request body. The app builds one but sends its request without
 * it, so the fields are only kept.
 */
package com.lidroid.xutils.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    private final Map<String, String> bodyParams = new LinkedHashMap<String, String>();

    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }
}
