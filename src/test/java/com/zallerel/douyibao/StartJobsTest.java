/*
 * Robolectric tests of the app's start, each run against a freshly restarted StandInServer. The
 * splash (WelcomeActivity) shows the slides on a first run and MainHomeActivity on a later open.
 * It still moves on when the startup reply lacks its data, but not after back is pressed. The home
 * tab fills its goods, winners and ads from server replies, and the cart badge appears only once a
 * user has logged in.
 */
package com.zallerel.douyibao;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zallerel.douyibao.server.StandInServer;
import com.zallerel.douyibao.ui.MainHomeActivity;
import com.zallerel.douyibao.ui.WelcomeActivity;
import com.zallerel.douyibao.ui.WelcomeSlidePageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The start: splash, first-run slides, the main screen's home tab and cart badge, filled from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @Before
    public void setUp() {
        // Closes the previous test's screens, stops its request queue and puts Apps' statics and
        // the EventBus back to their first values. Without this, replies or state from an earlier
        // test could leak into this one.
        TestApp.server();
    }

    @Test
    public void splashShowsTheSlidesOnAFirstRunAndTheMainScreenAfter() {
        // The second open in this same test sees the first run already made, so it must go on to
        // the main screen.
        TestApp.open(WelcomeActivity.class, null);
        assertEquals(WelcomeSlidePageActivity.class, TestApp.next(10000).getClass());
        TestApp.open(WelcomeActivity.class, null);
        assertEquals(MainHomeActivity.class, TestApp.next(10000).getClass());
    }

    @Test
    public void splashMovesOnWithoutStartupDataButNotOnceLeft() throws Exception {
        // back during the splash: nothing opens after its delay
        TestApp.open(WelcomeActivity.class, null).onBackPressed();
        // next returns null when no screen start is seen in 7 seconds of looper time.
        assertNull(TestApp.next(7000));
        // a startup reply without its data still leaves the splash
        Field data = StandInServer.class.getDeclaredField("data");
        data.setAccessible(true);
        Object d = data.get(TestApp.server());
        Field startup = d.getClass().getDeclaredField("startup");
        startup.setAccessible(true);
        startup.set(d, null);
        TestApp.open(WelcomeActivity.class, null);
        assertEquals(WelcomeSlidePageActivity.class, TestApp.next(10000).getClass());
    }

    @Test
    public void homeTabShowsAdsWinnersAndGoods() {
        final MainHomeActivity main = TestApp.open(MainHomeActivity.class, null);
        // waitFor runs the main looper in 20 ms steps, so the replies get delivered while it
        // polls. The winner's name is looked for only under R.id.viewfli.
        assertTrue(TestApp.waitFor(() -> TestApp.texts(main).contains("Apple iPhone 6s 64G 玫瑰金")
                && TestApp.texts(main.findViewById(R.id.viewfli)).contains("幸运小王"), 10000));
        // The ads pager is expected to be the first child of home_pages; the server's data has 3
        // ads.
        final ViewPager ads = (ViewPager) ((ViewGroup) main.findViewById(R.id.home_pages)).getChildAt(0);
        assertTrue(TestApp.waitFor(() -> ads.getAdapter() != null && ads.getAdapter().getCount() == 3, 10000));
    }

    @Test
    public void cartBadgeShowsTheLoggedInUsersCount() {
        final Activity loggedOut = TestApp.open(MainHomeActivity.class, null);
        // A condition that is never true just runs the looper for about a second, so any badge
        // reply is in before the GONE check.
        TestApp.waitFor(() -> false, 1000);
        assertEquals(View.GONE, loggedOut.findViewById(R.id.shap).getVisibility());
        // A new main screen is opened after login, and its badge must show the 3 that the server
        // holds for this user.
        TestApp.login();
        final TextView badge = (TextView) TestApp.open(MainHomeActivity.class, null).findViewById(R.id.shap);
        assertTrue(TestApp.waitFor(() -> badge.getVisibility() == View.VISIBLE && "3".equals(badge.getText().toString()), 10000));
    }
}
