/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.Platform (the ShareSDK/MobTools SDK is not served
 * by any registry). Sign-in goes to no outside service: showUser authorizes locally. The first
 * time, it makes a user id (a random UUID) and a nickname for this platform and stores them in the
 * PlatformDb; later calls report the same identity. The listener hears onComplete with
 * ACTION_USER_INFOR on the main thread.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.UUID;

public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final Context context;
    private PlatformDb db;
    private PlatformActionListener listener;

    public Platform(Context context) {
        this.context = context;
    }

    public abstract String getName();

    public PlatformDb getDb() {
        if (db == null) {
            db = new PlatformDb(context, getName());
        }
        return db;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(getDb().getUserId());
    }

    public void setPlatformActionListener(PlatformActionListener l) {
        listener = l;
    }

    public void SSOSetting(boolean disable) {
    }

    public void showUser(String account) {
        if (!isValid()) {
            String userId = UUID.randomUUID().toString().replace("-", "");
            getDb().save(userId, getName() + "_" + userId.substring(0, 6), "");
        }
        final HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("id", getDb().getUserId());
        res.put("nickname", getDb().getUserName());
        res.put("icon", getDb().getUserIcon());
        final PlatformActionListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    l.onComplete(Platform.this, ACTION_USER_INFOR, res);
                }
            });
        }
    }
}
