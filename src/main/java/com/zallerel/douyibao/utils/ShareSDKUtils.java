/*
 * Opens the share dialog for a wish, with its name as title, its message as text and its thumbnail
 * as image, and every link pointing at the download page under the share domain.
 */
package com.zallerel.douyibao.utils;

import android.content.Context;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.entity.WishView;

/**
 * 分享心愿: the wish's name, message and image, linking to the download page.
 */
public class ShareSDKUtils {

    /**
     * @param platformToShare 直接分享的平台, null 时由用户选择
     * @param showContentEdit 是否显示编辑页
     * @param wishView        已取到的心愿详情
     */
    public static void showShare(Context context, String platformToShare, boolean showContentEdit,
            WishView wishView) {
        OnekeyShare oks = new OnekeyShare();
        // Silent mode skips the edit page, so it is the inverse of showContentEdit.
        oks.setSilent(!showContentEdit);
        if (platformToShare != null) {
            // Without a platform the user picks one in the dialog.
            oks.setPlatform(platformToShare);
        }
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        oks.disableSSOWhenAuthorize();
        // wishView and its data must be non-null, or these lookups throw.
        oks.setTitle(wishView.getData().getName());
        oks.setTitleUrl(I.URLShareDomain + "dl.html");
        oks.setText(wishView.getData().getMessage());
        oks.setImageUrl(wishView.getData().getThumb());
        oks.setUrl(I.URLShareDomain + "dl.html");
        oks.setComment("分享");
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl(I.URLShareDomain + "dl.html");
        oks.show(context);
    }
}
