/*
 * Stores and reads single values in the private "app_data" preferences file, choosing the typed
 * put or get from the runtime class of the value or the default. A value must be read back with a
 * default of the same type it was stored as.
 */
package com.zallerel.douyibao.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写; 存取的类型由传入值(或默认值)的类型决定
 */
public class SharedPreferencesUtils {

    private static final String FILE_NAME = "app_data";

    /** 保存数据: String, Integer, Boolean, Float, Long */
    public static void setParam(Context context, String key, Object object) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Anything else, including null and Double, is stored as String.valueOf text, so null
            // becomes "null".
            editor.putString(key, String.valueOf(object));
        }
        // commit writes synchronously before returning.
        editor.commit();
    }

    /** 读取数据, 类型与默认值相同 */
    public static Object getParam(Context context, String key, Object defaultObject) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A default outside the four boxed types must be a String or null; any other type throws
        // ClassCastException.
        return sp.getString(key, (String) defaultObject);
    }
}
