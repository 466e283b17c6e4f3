/*
 * Helpers for push setup: a blank-string test, reading the push app key from the manifest's
 * meta-data, and reading the device id with a fallback the caller supplies.
 */
package com.zallerel.douyibao.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * 极光推送相关
 */
public class JPushUtil {

    private static final String TAG = "JPushUtil";
    private static final String KEY_APP_KEY = "JPUSH_APPKEY";

    public static boolean isEmpty(String s) {
        // Whitespace-only strings count as empty here, unlike StringUtils.isEmpty.
        return s == null || s.trim().length() == 0;
    }

    /** AndroidManifest.xml 中 meta-data JPUSH_APPKEY 的值, 没有则为 null */
    public static String getAppKey(Context context) {
        String appKey = null;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            if (metaData != null) {
                appKey = metaData.getString(KEY_APP_KEY);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is only logged, and null is returned.
            e.printStackTrace();
        }
        return appKey;
    }

    /** 设备IMEI, 取不到时返回传入的 imei (需要 READ_PHONE_STATE 权限) */
    public static String getImei(Context context, String imei) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // If the lookup or getDeviceId throws, such as a SecurityException without the
            // permission, imei keeps the passed value; a null device id replaces it.
            imei = telephonyManager.getDeviceId();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return imei;
    }
}
