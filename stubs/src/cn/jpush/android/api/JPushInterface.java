/*
 * Stand-in for JPush's cn.jpush.android.api.JPushInterface (the JPush push SDK is not served by
 * any registry). No push service is contacted. The registration id is a local id: made once from a
 * random UUID and kept in this app's SharedPreferences, so it stays the same across launches.
 * The ACTION_ and EXTRA_ names are those of the broadcasts that JPush sends to the app's receiver
 * (declared for these actions in the manifest): a notification the user opened, a custom message.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {

    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    /** the push's extra fields, a JSON object as a String */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    /** a custom message's title and content */
    public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";

    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences sp = context.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            sp.edit().putString(KEY_REGISTRATION_ID, id).commit();
        }
        return id;
    }
}
