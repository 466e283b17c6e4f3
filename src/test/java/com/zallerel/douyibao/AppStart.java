package com.zallerel.douyibao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.zallerel.douyibao.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * The start (README): runs the app from its launcher screen with the server stand-in, lets it go on by itself,
 * then prints the screen that shows and its texts and saves a screenshot under target/; a first launch shows the
 * slides, so it launches the app a second time, which goes on to the main screen.
 * With -Dscreen=ui.SomeActivity (and -Dextras=name=value,number:i=3) it logs in through the login screen and
 * opens that screen instead.
 * With -Dpush=<extras JSON> the started app, once logged in, gets the broadcast that JPush sends when the user opens
 * a notification (-Dpush.action=MESSAGE_RECEIVED: a custom message) and goes on to the screens that it opens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        TestApp.server();
        String screen = System.getProperty("screen", "");
        Activity shown;
        if (screen.isEmpty()) {
            // A first launch shows the slides; the second goes on to the main screen.
            shown = launch();
            show(shown);
            shown = launch();
            String push = System.getProperty("push", "");
            if (!push.isEmpty()) {
                show(shown);
                TestApp.login();
                Intent intent = new Intent("cn.jpush.android.intent." + System.getProperty("push.action", "NOTIFICATION_OPENED"));
                intent.putExtra(JPushInterface.EXTRA_EXTRA, push);
                RuntimeEnvironment.getApplication().sendBroadcast(intent);
                shown = follow(shown);
            }
        } else {
            TestApp.login();
            Intent intent = new Intent();
            intent.setClassName(RuntimeEnvironment.getApplication(), "com.zallerel.douyibao." + screen);
            for (String extra : System.getProperty("extras", "").split(",")) {
                String[] pair = extra.split("=", 2);
                if (pair.length < 2) {
                    continue;
                }
                if (pair[0].endsWith(":i")) {
                    intent.putExtra(pair[0].substring(0, pair[0].length() - 2), Integer.parseInt(pair[1]));
                } else {
                    intent.putExtra(pair[0], pair[1]);
                }
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            shown = TestApp.open(type, intent);
        }
        show(shown);
    }

    private static Activity launch() {
        return follow(TestApp.open(WelcomeActivity.class, null));
    }

    /** Opens the screens that the app goes on to, one after the other, and gives the last. */
    private static Activity follow(Activity shown) {
        for (Activity next; (next = TestApp.next(8000)) != null; ) {
            shown = next;
        }
        return shown;
    }

    private static void show(Activity shown) throws Exception {
        TestApp.waitFor(() -> false, 3000);
        File png = new File("target/" + shown.getClass().getSimpleName() + ".png");
        TestApp.screenshot(shown.getWindow().getDecorView(), png);
        System.out.println("== Screen: " + shown.getClass().getName());
        System.out.println(TestApp.texts(shown));
        System.out.println("== Screenshot: " + png.getAbsolutePath());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            png = new File("target/" + shown.getClass().getSimpleName() + "-dialog.png");
            TestApp.screenshot(dialog.getWindow().getDecorView(), png);
            System.out.println("== Dialog:");
            System.out.println(TestApp.texts(dialog.getWindow().getDecorView()));
            System.out.println("== Screenshot: " + png.getAbsolutePath());
        }
    }
}
