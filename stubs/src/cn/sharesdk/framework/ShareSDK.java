/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.ShareSDK (the ShareSDK/MobTools SDK is not served
 * by any registry). Sign-in and share go to no outside service, so there is nothing to start or
 * stop.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }
}
