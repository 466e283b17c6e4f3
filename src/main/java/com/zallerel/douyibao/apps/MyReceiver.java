/*
 * Turns JPush broadcasts into navigation. It parses the push's extra JSON, copies its fields into
 * Apps' static state through setValues, then opens a screen in a new task. A tapped notification
 * always opens the home screen, which reads Apps.luckyAward. A custom message is forwarded to
 * WelcomeActivity when that screen is in front, and a type-1 message also opens WinningActivity.
 */
package com.zallerel.douyibao.apps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.zallerel.douyibao.entity.VolInfo;
import com.zallerel.douyibao.ui.MainHomeActivity;
import com.zallerel.douyibao.ui.WelcomeActivity;
import com.zallerel.douyibao.ui.WinningActivity;

import org.json.JSONObject;

/**
 * 极光推送接收器. 推送的附加字段(JSON): type 1 中奖红包 (fvid 期号, title 标题, qhb_id 群红包id),
 * type 2 揭晓商品 (gid, vid).
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String extras = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
        JSONObject push;
        // Null or malformed extras fall back to an empty object. optInt("type") then yields 0, and
        // on a tapped notification setValues stores 0 in luckyAward, clearing any earlier push
        // type.
        try {
            push = new JSONObject(extras);
        } catch (Exception e) {
            push = new JSONObject();
        }
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // 用户点击了通知: 首页按 Apps.luckyAward 打开对应页面
            setValues(push, extras);
            start(context, MainHomeActivity.class);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // 自定义消息
            if (WelcomeActivity.isForeground) {
                Intent msg = new Intent(WelcomeActivity.MESSAGE_RECEIVED_ACTION);
                msg.putExtra(WelcomeActivity.KEY_TITLE, intent.getStringExtra(JPushInterface.EXTRA_TITLE));
                msg.putExtra(WelcomeActivity.KEY_MESSAGE, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
                msg.putExtra(WelcomeActivity.KEY_EXTRAS, extras);
                context.sendBroadcast(msg);
            }
            if (push.optInt("type") == 1) {
                setValues(push, extras);
                start(context, WinningActivity.class);
            }
        }
    }

    /**
     * luckyAward is set first, then only the object for that type is filled. The whole extras
     * string is parsed again with Gson into RedJpush or VolInfo. For any other type, the earlier
     * redJpush and readyJpush values stay as they were.
     */
    private static void setValues(JSONObject push, String extras) {
        Apps.luckyAward = push.optInt("type");
        if (Apps.luckyAward == 1) {
            Apps.redJpush = new Gson().fromJson(extras, Apps.RedJpush.class);
            Apps.qhbId = push.optString("qhb_id");
        } else if (Apps.luckyAward == 2) {
            Apps.readyJpush = new Gson().fromJson(extras, VolInfo.class);
        }
    }

    private static void start(Context context, Class<?> screen) {
        Intent it = new Intent(context, screen);
        // A receiver's Context is not an Activity. Starting an activity from it without
        // FLAG_ACTIVITY_NEW_TASK throws.
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(it);
    }
}
