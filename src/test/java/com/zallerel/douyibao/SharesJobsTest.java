/*
 * Robolectric tests of sun shares (the full list, the user's own wins and posting a share for
 * one), group red packets with their takers, the user's own red packets, and the announcements and
 * messages screen. Each test opens a screen through TestApp, waits for rows or for the latest
 * loading dialog to close, and follows taps into started screens with TestApp.next. Web content is
 * checked through the last URL a WebView was given. Several checks rest on shared state: the
 * static Apps.Page counter, the login token and its expiry in SharedPreferences, and a list that
 * must not grow when it is loaded again.
 */
package com.zallerel.douyibao;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.ui.AllRedActivity;
import com.zallerel.douyibao.ui.AllRedViewActivity;
import com.zallerel.douyibao.ui.AllSunListActivity;
import com.zallerel.douyibao.ui.AnnoViewActivity;
import com.zallerel.douyibao.ui.GoSunActivity;
import com.zallerel.douyibao.ui.LoginActivity;
import com.zallerel.douyibao.ui.MyAnnounceMsgActivity;
import com.zallerel.douyibao.ui.MyMsgViewActivity;
import com.zallerel.douyibao.ui.MyRedUseActivity;
import com.zallerel.douyibao.ui.MySunShareActivity;
import com.zallerel.douyibao.ui.SunShareActivity;
import com.zallerel.douyibao.ui.SunShareOtherActivity;
import com.zallerel.douyibao.ui.WebURLWelcomeActivity;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sun shares (all, mine, posting one for a win), red packets (all, one, mine) and messages with announcements. */
@RunWith(RobolectricTestRunner.class)
public class SharesJobsTest {

    /**
     * Runs before every test in this order, so each test starts logged in against the same fixture
     * data.
     */
    @Before
    public void setUp() {
        TestApp.server();
        TestApp.login();
    }

    @Test
    public void allSunSharesPostAndPoster() {
        // FragmentHome and FragmentSquare open it with no extras; the newest share comes first
        final AllSunListActivity a = TestApp.open(AllSunListActivity.class, null);
        // The list holds 3 shares, one of them the iPhone post.
        assertTrue(TestApp.waitFor(() -> TestApp.rows(a) == 3, 10000));
        assertTrue(TestApp.texts(a).contains("iPhone 6s 终于中了"));
        ListView list = (ListView) a.findViewById(R.id.content_view);
        // Row 1 must open its post in the web screen, with id 2 in the URL.
        list.performItemClick(list.getChildAt(1), 1, 0);
        Activity post = TestApp.next(5000);
        assertTrue(post instanceof WebURLWelcomeActivity);
        assertTrue(post.getIntent().getStringExtra("startUrl").endsWith("a=show&id=2"));
        // the avatar opens the poster's page, with the poster's id
        list.getChildAt(1).findViewById(R.id.item_sun_share_rl1_photo).performClick();
        // The poster's page must show ID:3 and receive the poster's user name as an extra.
        final Activity poster = TestApp.next(5000);
        assertTrue(poster instanceof SunShareOtherActivity);
        assertTrue(TestApp.texts(poster).contains("ID:3"));
        assertEquals("ajie", poster.getIntent().getStringExtra("other_username"));
        // A pull-up must report no more pages and add no rows.
        TestApp.pullUp(a.findViewById(R.id.content_view));
        assertTrue(TestApp.toast("没有更多了"));
        assertEquals(3, TestApp.rows(a));
    }

    @Test
    public void postASunShareForAWin() {
        // FragmentMy opens "my sun shares" with no extras: the wins, the shared one to be viewed
        final MySunShareActivity mine = TestApp.open(MySunShareActivity.class, null);
        // The 4 wins include one already shared, which offers viewing its share instead.
        assertTrue(TestApp.waitFor(() -> TestApp.rows(mine) == 4, 10000));
        assertTrue(TestApp.texts(mine).contains("查看晒单"));
        ListView list = (ListView) mine.findViewById(R.id.content_view);
        // The first win's share button opens the rules page for award 901, whose web view loads
        // article 13.
        list.getChildAt(0).findViewById(R.id.item_indiana_record_award_btn_sun).performClick();
        final GoSunActivity rules = (GoSunActivity) TestApp.next(5000);
        assertEquals("901", rules.getIntent().getStringExtra("sun_id"));
        assertTrue(shadowOf((WebView) rules.findViewById(R.id.web)).getLastLoadedUrl().endsWith("article/index/show?id=13"));
        // The start button opens the share editor.
        rules.findViewById(R.id.sun_btn_start).performClick();
        final SunShareActivity post = (SunShareActivity) TestApp.next(5000);
        // the server's "may this win be shared" answer keeps the editor open
        assertTrue(TestApp.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
        assertFalse(post.isFinishing());
        // An empty submit must be refused with the title prompt.
        post.findViewById(R.id.sun_share_content_btn_submit).performClick();
        assertEquals("请输入晒单标题", ShadowToast.getTextOfLatestToast());
        ((EditText) post.findViewById(R.id.sun_share_content_title_edit)).setText("话费秒到账");
        ((EditText) post.findViewById(R.id.sun_share_content_content_edit)).setText("一百元话费，充值很快。");
        // A filled submit must close both the editor and the rules page and toast the 100 points
        // earned.
        post.findViewById(R.id.sun_share_content_btn_submit).performClick();
        assertTrue(TestApp.waitFor(post::isFinishing, 10000));
        assertTrue(rules.isFinishing());
        assertEquals("晒单成功，获得100积分", ShadowToast.getTextOfLatestToast());
        // The list must grow from 3 to 4 rows, with the new title among them.
        final AllSunListActivity all = TestApp.open(AllSunListActivity.class, null);
        assertTrue(TestApp.waitFor(() -> TestApp.rows(all) == 4 && TestApp.texts(all).contains("话费秒到账"), 10000));
        // the same win again: the server refuses, the editor closes
        final SunShareActivity again = TestApp.open(SunShareActivity.class, post.getIntent());
        assertTrue(TestApp.waitFor(again::isFinishing, 10000));
        assertEquals("您已经晒过单了", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void groupRedPacketsTakersAndShare() {
        final AllRedActivity a = TestApp.open(AllRedActivity.class, null);
        // 2 packets, one of them expired.
        assertTrue(TestApp.waitFor(() -> TestApp.rows(a) == 2, 10000));
        assertTrue(TestApp.texts(a).contains("已过期"));
        TestApp.pullUp(a.findViewById(R.id.content_view));
        assertTrue(TestApp.toast("没有更多了"));
        ListView list = (ListView) a.findViewById(R.id.content_view);
        // a usable packet's button shares it
        list.getChildAt(1).findViewById(R.id.item_qhb_all_use).performClick();
        assertEquals("我要分享群红包", ShadowToast.getTextOfLatestToast());
        // the expired packet, taken as 2.20 + 0.66: money shows two decimals
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Row 0 opens packet 2; its total 2.20 + 0.66 = 2.86 must show with two decimals, with 2
        // takers including 美美.
        final AllRedViewActivity view = (AllRedViewActivity) TestApp.next(5000);
        assertEquals("2", view.getIntent().getStringExtra("qhb_id"));
        assertTrue(TestApp.shows(view, "2.86元"));
        assertTrue(TestApp.texts(view).contains("2位"));
        assertTrue(TestApp.texts(view).contains("美美"));
        assertTrue(TestApp.texts(view).contains("我已领取红包，可查看已领取金额"));
        // The rl11 tap has no assertion. "Look at my red packets" must open the user's list and
        // close both this page and the list behind it.
        view.findViewById(R.id.all_red_view_content_lay1_rl11).performClick();
        view.findViewById(R.id.all_red_view_content_lay1_btn_look_my_red).performClick();
        assertTrue(TestApp.next(5000) instanceof MyRedUseActivity);
        assertTrue(view.isFinishing() && a.isFinishing());
    }

    @Test
    public void myRedPacketsUsableAndUsed() {
        Apps.Page = 3; // as a list paged elsewhere leaves it
        Intent it = new Intent(RuntimeEnvironment.getApplication(), MyRedUseActivity.class);
        it.putExtra("red_use", 0);
        // red_use 0 opens the usable packets.
        final MyRedUseActivity a = TestApp.open(MyRedUseActivity.class, it);
        assertTrue(TestApp.waitFor(() -> TestApp.rows(a) == 2, 10000));
        assertTrue(TestApp.texts(a).contains("满100减10"));
        // A pull-up with the counter preset must add nothing: once its loading dialog closes, the
        // list still has 2 rows.
        TestApp.pullUp(a.findViewById(R.id.content_view));
        assertTrue(TestApp.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
        assertEquals(2, TestApp.rows(a));
        // The "old" tab lists used packets.
        a.findViewById(R.id.my_red_content_radio_old).performClick();
        assertTrue(TestApp.shows(a, "国庆节红包", "签到红包"));
    }

    @Test
    public void announcementsAndMessages() {
        // FragmentMy opens it with no extras: the announcements first, a second page on pull-up
        final MyAnnounceMsgActivity a = TestApp.open(MyAnnounceMsgActivity.class, null);
        // The first page holds 10 announcements; the first opens the web page of announcement 12
        // under I.URLDomain.
        assertTrue(TestApp.waitFor(() -> TestApp.rows(a) == 10, 10000));
        ListView annos = (ListView) a.findViewById(R.id.content_view);
        annos.performItemClick(annos.getChildAt(0), 0, 0);
        AnnoViewActivity anno = (AnnoViewActivity) TestApp.next(5000);
        assertEquals(I.URLDomain + "index.php?m=announce&c=index&a=show&aid=12",
                shadowOf((WebView) anno.findViewById(R.id.web)).getLastLoadedUrl());
        // the messages segment lists the kinds of message; then paging the announcements leaves it alone
        ((ViewGroup) a.findViewById(R.id.segment_control)).getChildAt(0).performClick();
        // Segment child 0 holds the messages, which must list 3 kinds.
        assertTrue(TestApp.waitFor(() -> TestApp.rows(a, R.id.anno_msg_content_msg_list) == 3, 10000));
        ((ViewGroup) a.findViewById(R.id.segment_control)).getChildAt(1).performClick();
        TestApp.pullUp(a.findViewById(R.id.content_view));
        assertTrue(TestApp.waitFor(() -> TestApp.rows(a) == 12, 10000));
        assertEquals(3, TestApp.rows(a, R.id.anno_msg_content_msg_list));
        // A second pull-up must report no more pages.
        TestApp.pullUp(a.findViewById(R.id.content_view));
        assertTrue(TestApp.toast("没有更多了"));
        ListView kinds = (ListView) a.findViewById(R.id.anno_msg_content_msg_list);
        // Kind 1 opens its messages under the alias lucky, with 4 messages including a win notice.
        kinds.performItemClick(kinds.getChildAt(1), 1, 0);
        final MyMsgViewActivity msgs = (MyMsgViewActivity) TestApp.next(5000);
        assertEquals("lucky", msgs.getIntent().getStringExtra("msg_alias"));
        assertTrue(TestApp.waitFor(() -> TestApp.rows(msgs) == 4, 10000));
        assertTrue(TestApp.texts(msgs).contains("中奖通知"));
        assertTrue(TestApp.texts(msgs).contains("恭喜您获得 美的 智能电饭煲 4L"));
    }

    @Test
    public void messageKindsOnceAfterLoggingInAgain() {
        final MyAnnounceMsgActivity a = TestApp.open(MyAnnounceMsgActivity.class, null);
        ViewGroup segments = (ViewGroup) a.findViewById(R.id.segment_control);
        segments.getChildAt(0).performClick();
        // The kinds load once on the first tap.
        assertTrue(TestApp.waitFor(() -> TestApp.rows(a, R.id.anno_msg_content_msg_list) == 3, 10000));
        // the login lapses: the messages segment asks for it again, and the kinds load anew
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), Apps.APP_TOKEN_EXPIRES, "1000000000");
        // With the expiry lapsed, tapping the messages segment must start the login screen;
        // TestApp.login then restores the session.
        segments.getChildAt(0).performClick();
        TestApp.started(LoginActivity.class);
        TestApp.login();
        // Tapping again loads the kinds anew; once its loading dialog closes there must still be
        // 3, not a second copy added to the first.
        segments.getChildAt(0).performClick();
        assertTrue(TestApp.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000));
        assertEquals(3, TestApp.rows(a, R.id.anno_msg_content_msg_list));
    }
}
