/*
 * Tracks the login token's lifetime. compareDate checks the stored expiry, in seconds, against the
 * clock, and doToken posts the current token to the token URL and, on state 1, saves the returned
 * token and expiry under the keys compareDate reads. The refresh runs through the shared Volley
 * queue, so compareDate sees the new expiry only after the response arrives.
 */
package com.zallerel.douyibao.utils;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.imp.HttpDoI;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * 登录token的有效期
 */
public class TokenExpiresUtils {

    private static final String TAG = "TokenExpiresUtils";

    /**
     * 保存的token过期时间(登录时存的 token_time, 秒)是否晚于现在
     *
     * @return true token仍有效
     */
    public static boolean compareDate(Context context) {
        // The "" default makes getParam read a String, so the expiry must be stored as a string,
        // as doToken does.
        String tokenTime = SharedPreferencesUtils.getParam(context, Apps.APP_TOKEN_EXPIRES, "").toString();
        if (tokenTime.equals("")) {
            return false;
        }
        // Seconds against seconds: an expiry of 1000 with a clock of 999500 ms compares with 999
        // and counts as valid; a non-numeric value throws NumberFormatException.
        return Long.valueOf(tokenTime) > System.currentTimeMillis() / 1000;
    }

    /**
     * 刷新token: 用当前token换取新的token和过期时间并保存
     */
    public static void doToken(final Context context, String token) {
        // Form parameters are built now and handed to Volley through getParams when the request is
        // sent.
        final Map<String, String> map = new HttpDoI().getHttpToken(token);
        Log.v(TAG, "url=" + I.URLModuleUser + I.URLToken);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, I.URLModuleUser + I.URLToken,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);
                            if (object.getInt("state") == 1) {
                                JSONObject data = object.getJSONObject("data");
                                SharedPreferencesUtils.setParam(context, Apps.APP_TOKEN, data.getString("token"));
                                SharedPreferencesUtils.setParam(context, Apps.APP_TOKEN_EXPIRES, data.getString("token_time"));
                            } else {
                                // Any other state leaves the stored token and expiry unchanged and
                                // only logs the server's message.
                                Log.v(TAG, object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return map;
            }
        };
        MyApplication.requestQueue.add(stringRequest);
    }
}
