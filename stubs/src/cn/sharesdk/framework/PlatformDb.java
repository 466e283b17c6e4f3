/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb (the ShareSDK/MobTools SDK is not
 * served by any registry): the stored identity of the user on one platform, kept in this app's
 * SharedPreferences, one file per platform name.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformDb {

    private final SharedPreferences sp;

    PlatformDb(Context context, String platformName) {
        sp = context.getApplicationContext().getSharedPreferences(
                "sharesdk_stand_in_" + platformName, Context.MODE_PRIVATE);
    }

    public String getUserId() {
        return sp.getString("userID", null);
    }

    public String getUserName() {
        return sp.getString("nickname", null);
    }

    public String getUserIcon() {
        return sp.getString("icon", null);
    }

    void save(String userId, String userName, String userIcon) {
        sp.edit().putString("userID", userId).putString("nickname", userName)
                .putString("icon", userIcon).commit();
    }

    @Override
    public String toString() {
        return "{userID=" + getUserId() + ", nickname=" + getUserName() + ", icon="
                + getUserIcon() + "}";
    }
}
