/*
 * Robolectric tests of a user's participation records, lucky numbers, wins with their award page
 * and address choice, the win notice and the push that leads to it, another user's page, and the
 * empty states of a new user. Each test opens its screen through TestApp, waits on row counts and
 * texts, and follows taps into the screens they start, taken with TestApp.next. Time-based
 * behaviour (a countdown, a long press) is driven by idling the main looper by a set duration.
 * Results between activities are passed by hand with shadowOf(...).receiveResult, since no
 * activity is really launched for a result. loginAs switches to another account through the login
 * screen.
 */
package com.zallerel.douyibao;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.ui.AllSunListActivity;
import com.zallerel.douyibao.ui.IndianaRecordActivity;
import com.zallerel.douyibao.ui.LoginActivity;
import com.zallerel.douyibao.ui.LuckyAwardViewActivity;
import com.zallerel.douyibao.ui.MainHomeActivity;
import com.zallerel.douyibao.ui.MyLuckyNumberActivity;
import com.zallerel.douyibao.ui.ShippingAddressActivity;
import com.zallerel.douyibao.ui.ShopCart2Activity;
import com.zallerel.douyibao.ui.SunShareOtherActivity;
import com.zallerel.douyibao.ui.WinningActivity;
import com.zallerel.douyibao.ui.WinningRecordActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Participation records, lucky numbers, winning records and a win's page, the won notice, another user's page. */
@RunWith(RobolectricTestRunner.class)
public class RecordsJobsTest {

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
    public void recordsTabsListAndPage() {
        // FragmentMy opens the records with no extras; the "all" tab shows 10 rows, a pull-up the last 2
        final IndianaRecordActivity a = TestApp.open(IndianaRecordActivity.class, null);
        // The first page has 10 rows; a pull-up appends a second page of 2, giving 12.
        assertTrue(TestApp.waitFor(() -> TestApp.rows(a) == 10, 10000));
        TestApp.pullUp(a.findViewById(R.id.content_view));
        assertTrue(TestApp.waitFor(() -> TestApp.rows(a) == 12, 10000));
        ((ListView) a.findViewById(R.id.content_view)).setSelection(11);
        assertTrue(TestApp.shows(a, "小米 移动电源 10000mAh"));
        TestApp.pullUp(a.findViewById(R.id.content_view));
        assertTrue(TestApp.toast("没有更多了"));
        assertEquals(12, TestApp.rows(a));
        // The "now" tab holds 7 records, all on one page.
        a.findViewById(R.id.indiana_record_content_radio_now).performClick();
        assertTrue(TestApp.waitFor(() -> TestApp.rows(a) == 7, 10000));
        // The no-more text was already toasted on the "all" tab, so only a rise in the toast count
        // proves a new toast for this tab.
        final int toasts = ShadowToast.shownToastCount();
        TestApp.pullUp(a.findViewById(R.id.content_view));
        assertTrue(TestApp.waitFor(() -> ShadowToast.shownToastCount() > toasts, 10000));
        assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
        assertEquals(7, TestApp.rows(a));
        // The "old" tab has 5 announced records; they offer buying again, never adding more.
        a.findViewById(R.id.indiana_record_content_radio_old).performClick();
        assertTrue(TestApp.waitFor(() -> TestApp.rows(a) == 5 && TestApp.texts(a).contains("再次购买"), 10000));
        assertFalse(TestApp.texts(a).contains("追加"));
    }

    @Test
    public void recordsCountdownRowAndBuyAgainToCart() {
        final IndianaRecordActivity a = TestApp.open(IndianaRecordActivity.class, null);
        assertTrue(TestApp.waitFor(() -> TestApp.rows(a) == 10, 10000));
        final ListView list = (ListView) a.findViewById(R.id.content_view);
        // the newest record (period 3 of the band) is sold out and counts down to its draw
        final TextView timer = (TextView) list.getChildAt(0).findViewById(R.id.item_indiana_record_lay2_rl3_txt2);
        // The timer's row must be visible, and its value zero-padded hours:minutes:seconds and not
        // yet zero.
        assertEquals(View.VISIBLE, ((View) timer.getParent()).getVisibility());
        String before = timer.getText().toString();
        assertTrue(before, before.matches("\\d\\d:\\d\\d:\\d\\d") && !before.equals("00:00:00"));
        // After 2 s of looper time the text must compare smaller. This works as a string
        // comparison because the format has a fixed width with zero padding, e.g. 00:10:03 <
        // 00:10:05.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(timer.getText().toString().compareTo(before) < 0);
        // its "查看号码" opens the page of the user's numbers in that period
        list.getChildAt(0).findViewById(R.id.item_indiana_record_look_more).performClick();
        // The numbers page is a web page whose URL carries the record's goods 2 and period 203.
        Activity numbers = TestApp.next(5000);
        assertTrue(numbers.getIntent().getStringExtra("startUrl").endsWith("&gid=2&vid=203"));
        // a row opens the goods detail of its period
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity detail = TestApp.next(5000);
        assertEquals("204", detail.getIntent().getStringExtra("vid"));
        // "buy again" on an announced period opens its goods; from there the newest period goes to the cart
        a.findViewById(R.id.indiana_record_content_radio_old).performClick();
        assertTrue(TestApp.waitFor(() -> TestApp.rows(a) == 5, 10000));
        final ListView old = (ListView) a.findViewById(R.id.content_view);
        // "Buy again" on the first announced record opens its period, 202.
        old.getChildAt(0).findViewById(R.id.item_indiana_record_lay2_rl1_btn_buy).performClick();
        final Activity announced = TestApp.next(5000);
        assertEquals("202", announced.getIntent().getStringExtra("vid"));
        // On an announced period the bottom bar rl2 with its go button is shown. Go leads to the
        // newest period, 204, where bar rl1 must appear once the goods have loaded.
        assertTrue(TestApp.waitFor(() -> announced.findViewById(R.id.shop_goods_view_lay_bottom_rl2).getVisibility() == View.VISIBLE, 10000));
        announced.findViewById(R.id.shop_goods_view_lay_bottom_rl2_btn_go).performClick();
        final Activity goods = TestApp.next(5000);
        assertEquals("204", goods.getIntent().getStringExtra("vid"));
        assertTrue(TestApp.waitFor(() -> goods.findViewById(R.id.shop_goods_view_lay_bottom_rl1).getVisibility() == View.VISIBLE
                && TestApp.texts(goods).contains("小米手环 光感版"), 10000));
        goods.findViewById(R.id.shop_goods_view_lay_bottom_btn_add).performClick();
        // The add button opens a dialog; its b_ok confirms the purchase into the cart.
        ShadowDialog.getLatestDialog().findViewById(R.id.b_ok).performClick();
        assertTrue(TestApp.toast("已加入购物车"));
        final ShopCart2Activity cart = TestApp.open(ShopCart2Activity.class, null);
        assertTrue(TestApp.waitFor(() -> TestApp.rows(cart) == 4, 10000));
    }

    @Test
    public void luckyNumbersFromAWin() {
        final WinningRecordActivity w = TestApp.open(WinningRecordActivity.class, null);
        // The user has 4 wins.
        assertTrue(TestApp.waitFor(() -> TestApp.rows(w) == 4, 10000));
        ListView list = (ListView) w.findViewById(R.id.content_view);
        // the wins are newest first: the phone card (period 1, codes 10000051..80) is the first
        list.getChildAt(0).findViewById(R.id.item_indiana_record_my_award_num_txt).performClick();
        final Activity nums = TestApp.next(5000);
        assertTrue(nums instanceof MyLuckyNumberActivity);
        // 30 is the number of codes from 10000051 to 10000080: 80 - 51 + 1 = 30.
        assertTrue(TestApp.waitFor(() -> "30".equals(TestApp.text(nums, R.id.my_lucky_num_content_lay1_count)), 10000));
        assertTrue(TestApp.texts(nums).contains("第【1】期中国移动 100元 话费充值卡"));
        assertTrue(TestApp.texts(nums).contains("10000051"));
        // a period the user did not join (goods detail's "查看全部" passes its own ids)
        Intent other = new Intent(RuntimeEnvironment.getApplication(), MyLuckyNumberActivity.class);
        // log_gid and log_vid name the period; for 3/301 the user took no part, so the screen must
        // toast instead of listing numbers.
        other.putExtra("log_gid", "3");
        other.putExtra("log_vid", "301");
        TestApp.open(MyLuckyNumberActivity.class, other);
        assertTrue(TestApp.toast("您没有参与本期"));
    }

    @Test
    public void winConfirmAddressAndDelivery() {
        final WinningRecordActivity w = TestApp.open(WinningRecordActivity.class, null);
        assertTrue(TestApp.waitFor(() -> TestApp.rows(w) == 4, 10000));
        // The first win still waits for an address.
        assertTrue(TestApp.texts(w).contains("待确认地址"));
        ListView list = (ListView) w.findViewById(R.id.content_view);
        // Row 0 is award 901; its delivery layer must stay hidden until an address is confirmed.
        list.performItemClick(list.getChildAt(0), 0, 0);
        final LuckyAwardViewActivity award = (LuckyAwardViewActivity) TestApp.next(5000);
        assertEquals("901", award.getIntent().getStringExtra("award_id"));
        assertTrue(TestApp.shows(award, "王小明"));
        assertEquals(View.GONE, award.findViewById(R.id.my_integral_detail_content_lay3).getVisibility());
        // another address, picked on the address list (634), then confirmed
        award.findViewById(R.id.my_integral_detail_content_lay1_txt21_more_add_other).performClick();
        // Robolectric only records the request, so the picker is opened by hand with that intent
        // (add_use 1 for picking), and its result is handed back with receiveResult.
        Intent asked = shadowOf(award).getNextStartedActivityForResult().intent;
        assertEquals(1, asked.getIntExtra("add_use", 0));
        final ShippingAddressActivity pick = TestApp.open(ShippingAddressActivity.class, asked);
        final ListView adds = (ListView) pick.findViewById(R.id.list_add);
        assertTrue(TestApp.waitFor(() -> adds.getChildCount() == 2, 10000));
        // Picking row 1 sets the picker's result to that address.
        adds.performItemClick(adds.getChildAt(1), 1, 1);
        shadowOf(award).receiveResult(asked, shadowOf(pick).getResultCode(), shadowOf(pick).getResultIntent());
        // Confirming must show the delivery layer with the chosen address.
        award.findViewById(R.id.my_integral_detail_content_lay1_txt21_more_add_sure).performClick();
        assertTrue(TestApp.waitFor(() -> award.findViewById(R.id.my_integral_detail_content_lay3).getVisibility() == View.VISIBLE, 10000));
        assertTrue(TestApp.text(award, R.id.my_integral_detail_content_lay3_txt1).contains("网商路699号"));
        // a prize already sent shows its courier and refuses another address
        Intent sent = new Intent(RuntimeEnvironment.getApplication(), LuckyAwardViewActivity.class);
        // Award 202 has already been sent.
        sent.putExtra("award_id", "202");
        final LuckyAwardViewActivity shipped = TestApp.open(LuckyAwardViewActivity.class, sent);
        assertTrue(TestApp.shows(shipped, "物流公司:中通快递"));
        assertTrue(TestApp.texts(shipped).contains("运单号码:ZT3344556677"));
        shipped.findViewById(R.id.my_integral_detail_content_lay1_txt21_more_add_sure).performClick();
        assertTrue(TestApp.toast("奖品已发货，不能修改地址"));
    }

    @Test
    public void longPressInTheAddressPickerOnlyAsksToDelete() {
        // the award's address list in pick mode; a finger holds the second row, then lifts
        Intent asked = new Intent(RuntimeEnvironment.getApplication(), ShippingAddressActivity.class);
        // add_use 1 opens the list in picking mode, as the award page asks.
        asked.putExtra("add_use", 1);
        final ShippingAddressActivity pick = TestApp.open(ShippingAddressActivity.class, asked);
        final ListView adds = (ListView) pick.findViewById(R.id.list_add);
        assertTrue(TestApp.waitFor(() -> adds.getChildCount() == 2, 10000));
        View row = adds.getChildAt(1);
        // Touch coordinates are relative to the list, so the row's top plus half its height gives
        // its vertical centre.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        adds.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for 1 s of looper time passes Android's default long-press timeout of 500 ms
        // before the up event.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The up event keeps the down time t, so it ends the same gesture.
        adds.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The long press must only offer deletion: the picker must not finish, as it would when
        // returning a picked address.
        assertTrue(TestApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("删除当前地址"));
        assertFalse(pick.isFinishing());
    }

    @Test
    public void wonNoticeSharesTheRedPacket() {
        // what the push of a win leaves for the notice screen
        Apps.redJpush = new Gson().fromJson("{\"fvid\":\"2\",\"title\":\"恭喜您获得 小米手环 光感版\"}", Apps.RedJpush.class);
        final WinningActivity a = TestApp.open(WinningActivity.class, null);
        assertTrue(TestApp.texts(a).contains("[期号:2]"));
        assertTrue(TestApp.texts(a).contains("恭喜您获得 小米手环 光感版"));
        // The button must close the notice and toast that the red packet was shared.
        a.findViewById(R.id.dialog_award_view_btn).performClick();
        assertTrue(TestApp.waitFor(a::isFinishing, 10000));
        assertEquals("分享成功群红包", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openedAwardPushShowsTheAwardDialog() {
        // the broadcast that JPush sends when the user opens the notification of a win
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        // A type 1 extra carries the period, the title and a red packet id.
        push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":1,\"fvid\":\"2\",\"title\":\"恭喜您获得 小米手环 光感版\",\"qhb_id\":\"7\"}");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        // The opened push must start the home screen first, then the winning records, which show
        // the notice dialog.
        assertEquals(MainHomeActivity.class, TestApp.next(10000).getClass());
        assertEquals(WinningRecordActivity.class, TestApp.next(10000).getClass());
        assertTrue(TestApp.shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "[期号:2]", "恭喜您获得 小米手环 光感版"));
    }

    @Test
    public void otherUsersPageTabs() {
        // from the sun shares: the avatar of the newest share, by 夺宝达人
        final AllSunListActivity suns = TestApp.open(AllSunListActivity.class, null);
        // The list holds 3 shares, newest first.
        assertTrue(TestApp.waitFor(() -> TestApp.rows(suns) == 3, 10000));
        ((ListView) suns.findViewById(R.id.content_view)).getChildAt(0).findViewById(R.id.item_sun_share_rl1_photo).performClick();
        // The poster's page shows the name and ID:2, and 9 records in its first tab.
        final Activity a = TestApp.next(5000);
        assertTrue(a instanceof SunShareOtherActivity);
        assertTrue(TestApp.texts(a).contains("夺宝达人"));
        assertTrue(TestApp.texts(a).contains("ID:2"));
        assertTrue(TestApp.waitFor(() -> TestApp.rows(a) == 9, 10000));
        // radio2 lists that user's single win; radio3 shows the user's share text.
        a.findViewById(R.id.radio2).performClick();
        assertTrue(TestApp.waitFor(() -> TestApp.texts(a).contains("农夫山泉 饮用天然水 550ml*24瓶") && TestApp.rows(a) == 1, 10000));
        a.findViewById(R.id.radio3).performClick();
        assertTrue(TestApp.shows(a, "一箱水也是好运气"));
    }

    @Test
    public void emptyRecordsOfANewUser() {
        // a user who never took part: no records, no wins, and TA's page says so
        loginAs("18600186000");
        // Each list of the new account must show its empty message.
        final IndianaRecordActivity a = TestApp.open(IndianaRecordActivity.class, null);
        assertTrue(TestApp.shows(a, "亲还没有许愿记录哦，立即许愿"));
        final WinningRecordActivity w = TestApp.open(WinningRecordActivity.class, null);
        assertTrue(TestApp.shows(w, "亲还没有幸运记录哦，立即许愿"));
        Intent it = new Intent(RuntimeEnvironment.getApplication(), SunShareOtherActivity.class);
        // abao has no records or wins, so both tabs show the TA empty texts.
        it.putExtra("other_username", "abao");
        final SunShareOtherActivity o = TestApp.open(SunShareOtherActivity.class, it);
        assertTrue(TestApp.shows(o, "TA还没有参与记录"));
        o.findViewById(R.id.radio2).performClick();
        assertTrue(TestApp.shows(o, "TA还没有中奖记录"));
    }

    /**
     * Logs in through the login screen with the given phone and the shared test password. The
     * wait's result is not asserted, so a login that does not finish shows up only in the caller's
     * later assertions.
     */
    private static void loginAs(String phone) {
        final LoginActivity login = TestApp.open(LoginActivity.class, null);
        ((EditText) login.findViewById(R.id.login_content_lay1_rl1_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.login_content_lay1_rl2_edit_pwd)).setText(TestApp.PASSWORD);
        login.findViewById(R.id.login_content_btn_login).performClick();
        TestApp.waitFor(login::isFinishing, 10000);
    }
}
