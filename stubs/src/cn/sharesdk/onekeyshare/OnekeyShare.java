/*
 * Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (the ShareSDK/MobTools SDK is not
 * served by any registry). The setters keep the share content. show() sends it to no outside
 * service: it reports a completed share (Platform.ACTION_SHARE) to the callback on the main
 * thread, for the platform given to setPlatform, or "Wechat" when none was given.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Collects the share settings in a map and, on show, posts a completed share to the callback on
 * the main thread; of those settings, only the platform entry is ever read back.
 */
public class OnekeyShare {

    private final HashMap<String, Object> params = new HashMap<String, Object>();
    private PlatformActionListener callback;

    public void setSilent(boolean silent) {
        params.put("silent", silent);
    }

    public void setPlatform(String platform) {
        params.put("platform", platform);
    }

    public void setTheme(OnekeyShareTheme theme) {
        params.put("theme", theme);
    }

    public void setDialogMode() {
        params.put("dialogMode", true);
    }

    public void disableSSOWhenAuthorize() {
        params.put("disableSSO", true);
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setVenueName(String venueName) {
        params.put("venueName", venueName);
    }

    public void setVenueDescription(String venueDescription) {
        params.put("venueDescription", venueDescription);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        final PlatformActionListener l = callback;
        // With no callback set, show returns without doing anything, while ShareSDK's own class
        // would still carry out the share.
        if (l == null) {
            return;
        }
        String name = (String) params.get("platform");
        final Platform platform = new SharedPlatform(context, name != null ? name : "Wechat");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onComplete(platform, Platform.ACTION_SHARE, new HashMap<String, Object>());
            }
        });
    }

    private static class SharedPlatform extends Platform {

        private final String name;

        SharedPlatform(Context context, String name) {
            super(context);
            this.name = name;
        }

        @Override
        public String getName() {
            return name;
        }
    }
}
