/*
 * Stand-in for ShareSDK's cn.sharesdk.tencent.qq.QQ platform (QQ), as the ShareSDK/MobTools SDK is
 * not served by any registry. Sign-in on it is local; see cn.sharesdk.framework.Platform.
 */
package cn.sharesdk.tencent.qq;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QQ extends Platform {

    public QQ(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return "QQ";
    }
}
