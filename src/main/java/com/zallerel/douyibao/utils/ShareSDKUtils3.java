/*
 * Opens the share dialog for an invitation, with the app name as title and a fixed invite text,
 * and every link pointing at the download page under the share domain.
 */
package com.zallerel.douyibao.utils;

import android.content.Context;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.I;

/**
 * 邀请好友分享: an invitation linking to the download page.
 */
public class ShareSDKUtils3 {

    /**
     * @param platformToShare 直接分享的平台, null 时由用户选择
     * @param showContentEdit 是否显示编辑页
     */
    public static void showShare(Context context, String platformToShare, boolean showContentEdit) {
        OnekeyShare oks = new OnekeyShare();
        // Silent mode skips the edit page, the inverse of showContentEdit.
        oks.setSilent(!showContentEdit);
        if (platformToShare != null) {
            // Without a platform the user picks one in the dialog.
            oks.setPlatform(platformToShare);
        }
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        oks.disableSSOWhenAuthorize();
        oks.setTitle(context.getString(R.string.app_name));
        oks.setTitleUrl(I.URLShareDomain + "dl.html");
        // Unlike the wish share, no image URL is set.
        oks.setText("我在这里参与夺宝，邀请你一起来！");
        oks.setUrl(I.URLShareDomain + "dl.html");
        oks.setComment("分享");
        oks.setSite(context.getString(R.string.app_name));
        oks.setSiteUrl(I.URLShareDomain + "dl.html");
        oks.show(context);
    }
}
