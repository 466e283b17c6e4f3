package com.zallerel.douyibao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.server.StandInServer;
import com.zallerel.douyibao.ui.LoginActivity;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;

import de.greenrobot.event.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** What the tests and the start share: the server stand-in, waiting on Volley, opening screens as the app does. */
public final class TestApp {
    public static final String PHONE = "13800138000";
    public static final String PASSWORD = "123456";

    private static StandInServer server;
    private static RequestQueue lastQueue;
    private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
    private static final Map<Field, Object> appsAtStart = new HashMap<Field, Object>();

    private TestApp() {
    }

    /**
     * Starts the server stand-in afresh from its data file, on the port that apps.I points at, and gives the app's
     * shared state in Apps the values it has when the app starts, and a new EventBus, as a new process would.
     */
    public static StandInServer server() {
        try {
            // The last test's screens close, and its request queue stops, so no late answer reaches them.
            for (ActivityController<?> screen : opened) {
                try {
                    screen.pause().stop().destroy();
                } catch (RuntimeException e) {
                    // a screen that had already finished
                }
            }
            opened.clear();
            if (lastQueue != null && lastQueue != MyApplication.requestQueue) {
                lastQueue.cancelAll(new RequestQueue.RequestFilter() {
                    public boolean apply(Request<?> request) {
                        return true;
                    }
                });
                lastQueue.stop();
            }
            lastQueue = MyApplication.requestQueue;
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            for (Field field : Apps.class.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    if (appsAtStart.containsKey(field)) {
                        field.set(null, appsAtStart.get(field));
                    } else {
                        appsAtStart.put(field, field.get(null));
                    }
                }
            }
            if (server != null) {
                server.stop();
            }
            server = StandInServer.start(new URL(I.URLDomain).getPort());
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper, its clock going on with the real one, until the condition holds or the time is up. */
    public static boolean waitFor(Callable<Boolean> condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
                if (System.currentTimeMillis() > end) {
                    return false;
                }
                Thread.sleep(20);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        }
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        opened.add(controller);
        return controller.setup().get();
    }

    /** Waits for the next screen that the app starts and opens it with its intent. */
    @SuppressWarnings("unchecked")
    public static Activity next(long millis) {
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        final Intent[] started = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                started[0] = app.getNextStartedActivity();
                return started[0] != null;
            }
        }, millis);
        if (started[0] == null) {
            return null;
        }
        try {
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(started[0].getComponent().getClassName());
            return open(screen, started[0]);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Logs in through the app's own login screen. */
    public static void login() {
        final LoginActivity login = open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.login_content_lay1_rl1_phone)).setText(PHONE);
        ((EditText) login.findViewById(R.id.login_content_lay1_rl2_edit_pwd)).setText(PASSWORD);
        login.findViewById(R.id.login_content_btn_login).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return login.isFinishing();
            }
        }, 10000);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    public static String token() {
        return (String) SharedPreferencesUtils.getParam(RuntimeEnvironment.getApplication(), Apps.APP_TOKEN, "");
    }

    /** The texts that the screen shows, one a line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Waits until the latest toast says the text. */
    public static boolean toast(final String text) {
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000);
    }

    /** Waits until the view's texts contain all the wanted ones. */
    public static boolean shows(final View view, final String... wanted) {
        return waitFor(() -> {
            String all = texts(view);
            for (String t : wanted) {
                if (!all.contains(t)) {
                    return false;
                }
            }
            return true;
        }, 10000);
    }

    /** Waits until the screen's texts contain all the wanted ones. */
    public static boolean shows(Activity activity, String... wanted) {
        return shows(activity.getWindow().getDecorView(), wanted);
    }

    /** Waits for the next screen that the app starts and gives its intent, without opening it. */
    public static Intent started() {
        final Intent[] it = new Intent[1];
        waitFor(() -> (it[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null, 10000);
        assertNotNull("no screen started", it[0]);
        return it[0];
    }

    /** The same, checked to be that screen. */
    public static Intent started(Class<?> screen) {
        Intent it = started();
        assertEquals(screen.getName(), it.getComponent().getClassName());
        return it;
    }

    /** The row count of the list (an AdapterView) with that id under the view; -1 without list or adapter. */
    public static int rows(View root, int id) {
        AdapterView<?> list = (AdapterView<?>) root.findViewById(id);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    /** The row count of the screen's list with that id. */
    public static int rows(Activity activity, int id) {
        return rows(activity.getWindow().getDecorView(), id);
    }

    /** The row count of the screen's list R.id.content_view. */
    public static int rows(Activity activity) {
        return rows(activity, R.id.content_view);
    }

    /** Clicks the screen's view with that id. */
    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** The text of the screen's TextView with that id. */
    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Drags a pull-to-refresh layout up at its list's or scroll view's end, as a finger does, once an earlier pull has closed. */
    public static void pullUp(final View content) {
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        if (content instanceof AbsListView) {
            final AbsListView list = (AbsListView) content;
            waitFor(() -> {
                list.scrollListBy(list.getHeight() / 2);
                return !list.canScrollList(1);
            }, 10000);
        } else {
            content.scrollTo(0, ((ViewGroup) content).getChildAt(0).getHeight()); // a ScrollView stops at its end
        }
        View layout = (View) content.getParent();
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y = 380; y >= 100; y -= 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** Draws a window's decor view into a PNG file. */
    public static void screenshot(View decor, File file) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
    }
}
