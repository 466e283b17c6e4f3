/*
 * Stand-in for ShareSDK's cn.sharesdk.sina.weibo.SinaWeibo platform (Sina Weibo), as the
 * ShareSDK/MobTools SDK is not served by any registry. Sign-in on it is local; see
 * cn.sharesdk.framework.Platform.
 */
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public SinaWeibo(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "SinaWeibo";
    }
}
