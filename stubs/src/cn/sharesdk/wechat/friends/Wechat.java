/*
 * Stand-in for ShareSDK's cn.sharesdk.wechat.friends.Wechat platform (WeChat), as the
 * ShareSDK/MobTools SDK is not served by any registry. Sign-in on it is local; see
 * cn.sharesdk.framework.Platform.
 */
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

    public Wechat(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "Wechat";
    }
}
