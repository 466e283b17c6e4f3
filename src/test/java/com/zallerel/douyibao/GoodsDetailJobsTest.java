/*
 * Exercises the goods-detail screens under Robolectric against the test server that setUp starts,
 * with a user logged in. Each screen is opened by an Intent carrying "gid" and "vid" as strings.
 * Each test reads the rendered text, taps buttons, list rows or grid cells, and checks either the
 * Intent the tap starts or the next activity opened. Together the tests follow a detail into
 * buying, the cart, participation records, past draws, the calculation screen, the web details and
 * the lucky-number list. waitRows and tapRow both work on the list with id content_view under any
 * root view, so the same pair serves the detail window, the records screen, the past-draws screen
 * and a fragment's view.
 */
package com.zallerel.douyibao;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.entity.OrderBets;
import com.zallerel.douyibao.ui.CalculationActivity;
import com.zallerel.douyibao.ui.MyLuckyNumberActivity;
import com.zallerel.douyibao.ui.ParticipateRecordActivity;
import com.zallerel.douyibao.ui.PastPublishActivity;
import com.zallerel.douyibao.ui.ShopGoodsViewActivity;
import com.zallerel.douyibao.ui.ShopGoodsViewNewActivity;
import com.zallerel.douyibao.ui.ShopGoodsViewWebActivity;
import com.zallerel.douyibao.ui.SubmitOrderActivity;
import com.zallerel.douyibao.ui.SunShareOtherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Goods detail (selling, counting down, announced), its records, past draws, calculation, web details, the other detail screen. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailJobsTest {

    /**
     * Runs before every test, server first and then login. Every test loads its data over the
     * network, and several check this user's own participation, such as the 20 shares on period
     * 204.
     */
    @Before
    public void setUp() {
        TestApp.server();
        TestApp.login();
    }

    /** The detail as the lists open it: "gid" and "vid" Strings. */
    private static <T extends Activity> T detail(Class<T> screen, String gid, String vid) {
        // The Intent is built on the application context, so it does not depend on any screen
        // being open. TestApp.open turns it into the screen, which is returned typed as T so
        // callers can reach its views without a cast.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), screen);
        it.putExtra("gid", gid);
        it.putExtra("vid", vid);
        return TestApp.open(screen, it);
    }

    /**
     * Succeeds only on an exact match with n within the limit given to TestApp.waitFor, so a list
     * that overshoots, for example by a page loaded twice, fails just like one that never fills.
     */
    private static boolean waitRows(final View root, final int n) {
        return TestApp.waitFor(() -> TestApp.rows(root, R.id.content_view) == n, 10000);
    }

    /**
     * The row view is built fresh from the adapter rather than found on screen, so the tap works
     * whether or not the list has laid out its children. performItemClick fires the list's
     * item-click listener with both position and id set to i.
     */
    private static void tapRow(View root, int i) {
        AdapterView<?> list = (AdapterView<?>) root.findViewById(R.id.content_view);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /**
     * For each of the two detail screens, the count taken just before setup must rise by exactly
     * one while the screen is up and drop back once it is destroyed. For example, 3 threads before
     * gives 4 after setup and must return to 3 within the wait.
     */
    @Test
    public void closedDetailLeavesNoTimerThread() {
        for (Class<? extends Activity> screen : Arrays.asList(ShopGoodsViewActivity.class, ShopGoodsViewNewActivity.class)) {
            final int before = timers();
            Intent it = new Intent(RuntimeEnvironment.getApplication(), screen);
            it.putExtra("gid", "2");
            it.putExtra("vid", "204");
            // setup() takes the screen through creation to resumed and visible, which is the point
            // where the extra timer thread must already exist.
            ActivityController<? extends Activity> detail = Robolectric.buildActivity(screen, it).setup();
            assertEquals(before + 1, timers());
            // The screen is torn down in lifecycle order. The check then waits instead of
            // asserting at once, because a timer thread can end some time after its screen is
            // destroyed.
            detail.pause().stop().destroy();
            assertTrue(TestApp.waitFor(() -> timers() == before, 5000));
        }
    }

    /** Live java.util.Timer threads. */
    private static int timers() {
        // Matches by name alone, so a live thread from anywhere in the test process with the
        // "Timer-" prefix is counted too. This is why the test compares against a count taken just
        // before rather than against zero.
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.isAlive() && t.getName().startsWith("Timer-")) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void sellingGoodsBuyNowAndAddToCart() {
        final ShopGoodsViewActivity a = detail(ShopGoodsViewActivity.class, "2", "204");
        assertTrue(TestApp.shows(a, "小米手环 光感版"));
        assertTrue(TestApp.shows(a, "进行中"));
        String t = TestApp.texts(a);
        assertTrue(t, t.contains("第4期") && t.contains("149人次") && t.contains("99人次") && t.contains("您参与了:20人次"));
        // buy now: the count popup, then the order screen with this period
        a.findViewById(R.id.shop_goods_view_lay_bottom_btn_buy).performClick();
        // The count popup is the latest PopupWindow Robolectric recorded for the application. One
        // tap on pop_num_addbt followed by btn_go_duo must yield an order_total_bets of "2", so
        // the count starts from 1.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.pop_num_addbt).performClick();
        pop.getContentView().findViewById(R.id.btn_go_duo).performClick();
        Intent order = TestApp.started(SubmitOrderActivity.class);
        assertEquals("2", order.getStringExtra("order_total_bets"));
        // order_bets is a serializable list, and its first OrderBets must carry this detail's
        // period 204.
        OrderBets bets = (OrderBets) ((List<?>) order.getSerializableExtra("order_bets")).get(0);
        assertEquals("204", bets.getVid());
        // add to cart through its dialog: the badge counts it
        int before = Apps.SHOPCARTNUM;
        a.findViewById(R.id.shop_goods_view_lay_bottom_btn_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.b_ok).performClick();
        assertTrue(TestApp.toast("已加入购物车"));
        assertEquals(before + 1, Apps.SHOPCARTNUM);
        assertEquals(String.valueOf(before + 1), ((TextView) a.findViewById(R.id.shap)).getText().toString());
    }

    @Test
    public void unknownPeriodClosesTheDetail() {
        // Period 999 is unknown for goods 1. The screen shows the server's message as a toast and
        // finishes itself instead of showing an empty detail.
        final ShopGoodsViewActivity a = detail(ShopGoodsViewActivity.class, "1", "999");
        assertTrue(TestApp.toast("没有该商品"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void countingDownAndItsCalculation() {
        // Period 702 is counting down. The header must show its period number 2, together with the
        // line pointing at period 3, which is now selling.
        final ShopGoodsViewActivity a = detail(ShopGoodsViewActivity.class, "7", "702");
        assertTrue(TestApp.shows(a, "开奖中"));
        assertTrue(TestApp.texts(a).contains("期数:2"));
        assertTrue(TestApp.texts(a).contains("【第3期】活动正在火热进行中..."));
        final TextView end = (TextView) a.findViewById(R.id.show_goods_content_lay1_tab_rl2_endtime);
        String first = end.getText().toString();
        assertTrue(first, first.matches("揭晓倒计时:\\d\\d:\\d\\d:\\d\\d"));
        // Moving the main looper's clock on by 2 seconds must tick the countdown. Comparing the
        // strings works because the HH:MM:SS format is fixed width, so 00:04:58 sorts before
        // 00:05:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(end.getText().toString().compareTo(first) < 0);
        a.findViewById(R.id.show_goods_content_lay1_tab_rl2_jisuan).performClick();
        // The calculation screen opened from the countdown gets the same vid. It shows the lucky
        // number as still awaiting announcement, with the period and goods name in its title.
        final Activity calc = TestApp.next(5000);
        assertTrue(calc instanceof CalculationActivity);
        assertEquals("702", calc.getIntent().getStringExtra("vid"));
        assertTrue(TestApp.shows(calc, "幸运号码:等待揭晓"));
        assertTrue(TestApp.texts(calc).contains("(第2期)农夫山泉 饮用天然水 550ml*24瓶"));
    }

    @Test
    public void announcedWinnerCalculationAndLatest() {
        final ShopGoodsViewActivity a = detail(ShopGoodsViewActivity.class, "2", "202");
        assertTrue(TestApp.shows(a, "已揭晓"));
        String t = TestApp.texts(a);
        // The announced period 202 shows the winning number, the winner's nickname and the address
        // text from the server. The count view holds 49, the winner's shares.
        assertTrue(t, t.contains("幸运号码：10000120") && t.contains("幸运小王") && t.contains("(115.236.10.21 浙江杭州)"));
        assertEquals("49", ((TextView) a.findViewById(R.id.show_goods_content_lay2_award_count)).getText().toString());
        // the winner's avatar opens the winner's page
        a.findViewById(R.id.show_goods_content_lay2_award_icon_txt).performClick();
        // The winner's page is addressed by the winner's uid, "1", and username, not by nickname.
        Intent other = TestApp.started(SunShareOtherActivity.class);
        assertEquals("1", other.getStringExtra("other_id"));
        assertEquals("xiaowang", other.getStringExtra("other_username"));
        a.findViewById(R.id.show_goods_content_lay2_jisuan).performClick();
        final Activity calc = TestApp.next(5000);
        assertTrue(TestApp.shows(calc, "幸运号码:10000120"));
        assertTrue(TestApp.texts(calc).contains("总需人次:149"));
        // the bottom bar goes on to the period now selling
        a.findViewById(R.id.shop_goods_view_lay_bottom_rl2_btn_go).performClick();
        // Going on to the selling period starts a fresh detail for vid 204 and finishes the
        // announced one, so only the new detail stays open.
        assertEquals("204", TestApp.started(ShopGoodsViewActivity.class).getStringExtra("vid"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void recordsListParticipantPageAndAllRecords() {
        final ShopGoodsViewActivity a = detail(ShopGoodsViewActivity.class, "1", "102");
        // The window's decor view is the root, so waitRows finds content_view wherever the detail
        // places its records list.
        final View root = a.getWindow().getDecorView();
        assertTrue(waitRows(root, 3));
        // newest first: this user's 5 shares; the row opens the buyer's page by the buyer's uid
        tapRow(root, 1);
        Intent it = TestApp.started(SunShareOtherActivity.class);
        assertEquals("3", it.getStringExtra("other_id"));
        // The Intent captured from the tap is replayed through TestApp.open to render the
        // participant page itself, which shows uid 3 and that buyer's nickname.
        final Activity other = TestApp.open(SunShareOtherActivity.class, it);
        assertTrue(TestApp.shows(other, "ID:3"));
        assertTrue(TestApp.texts(other).contains("阿杰"));
        // the "all records" row
        a.findViewById(R.id.show_goods_content_lay3_btn_record).performClick();
        final Activity all = TestApp.next(5000);
        assertTrue(all instanceof ParticipateRecordActivity);
        final View allRoot = all.getWindow().getDecorView();
        // The all-records list fits on one page of 3 rows. Pulling up must therefore give the "no
        // more" toast and leave the static Apps.Page at 1.
        assertTrue(waitRows(allRoot, 3));
        assertTrue(TestApp.shows(all, "参与[120]次"));
        TestApp.pullUp(allRoot.findViewById(R.id.content_view));
        assertTrue(TestApp.toast("没有更多了"));
        assertEquals(1, Apps.Page);
        // A row on the all-records screen opens the detail for that record's goods and period,
        // here gid 1 and vid 102.
        tapRow(allRoot, 0);
        Intent goods = TestApp.started(ShopGoodsViewActivity.class);
        assertEquals("1", goods.getStringExtra("gid"));
        assertEquals("102", goods.getStringExtra("vid"));
        // a period of another goods: the server's message instead of rows
        Intent wrong = new Intent(RuntimeEnvironment.getApplication(), ParticipateRecordActivity.class);
        // Period 204 belongs to goods 2, so this gid/vid pair is mismatched. The records screen
        // then shows the server's message text instead of rows.
        wrong.putExtra("gid", "1");
        wrong.putExtra("vid", "204");
        final Activity none = TestApp.open(ParticipateRecordActivity.class, wrong);
        assertTrue(TestApp.shows(none, "没有该商品"));
    }

    @Test
    public void pastDrawsOpenThatDraw() {
        final ShopGoodsViewActivity a = detail(ShopGoodsViewActivity.class, "2", "204");
        assertTrue(TestApp.shows(a, "进行中"));
        // The records list is awaited first so that the detail has finished loading before its
        // past-draws button is used.
        assertTrue(waitRows(a.getWindow().getDecorView(), 2));
        a.findViewById(R.id.show_goods_content_lay3_btn_old_award).performClick();
        final Activity past = TestApp.next(5000);
        assertTrue(past instanceof PastPublishActivity);
        final View root = past.getWindow().getDecorView();
        assertTrue(waitRows(root, 2));
        assertTrue(TestApp.shows(past, "10000120"));
        assertTrue(TestApp.texts(past).contains("第1期"));
        // Opening a past draw finishes both the past-draws list and the detail it came from,
        // leaving only the newly started detail for period 202.
        tapRow(root, 0);
        Intent draw = TestApp.started(ShopGoodsViewActivity.class);
        assertEquals("2", draw.getStringExtra("gid"));
        assertEquals("202", draw.getStringExtra("vid"));
        assertTrue(past.isFinishing() && a.isFinishing());
        // a goods that was never drawn
        Intent it = new Intent(RuntimeEnvironment.getApplication(), PastPublishActivity.class);
        // The past-draws screen needs only "gid". Goods 3 has no draws, so its empty text is
        // shown.
        it.putExtra("gid", "3");
        assertTrue(TestApp.shows(TestApp.open(PastPublishActivity.class, it), "暂无往期揭晓"));
    }

    @Test
    public void graphicDetailsAndLuckyNumbers() throws Exception {
        final ShopGoodsViewActivity a = detail(ShopGoodsViewActivity.class, "2", "204");
        assertTrue(TestApp.shows(a, "您参与了:20人次"));
        a.findViewById(R.id.show_goods_content_lay3_btn_sai_list).performClick();
        Activity web = TestApp.next(5000);
        assertTrue(web instanceof ShopGoodsViewWebActivity);
        // Robolectric's WebView shadow records the last URL the web screen loaded, which must be
        // I.URLDomain followed by the detail path for gid 2.
        String url = shadowOf((WebView) web.findViewById(R.id.web)).getLastLoadedUrl();
        assertEquals(I.URLDomain + "goods/index/detail?gid=2", url);
        // The page is fetched over a real connection, so the test server must serve it too. The
        // "\\A" delimiter makes Scanner return the whole stream as one token.
        InputStream in = new URL(url).openStream();
        String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        assertTrue(html, html.contains("心率监测"));
        // the number grid: label, 20 codes, then "查看全部"
        AdapterView<?> grid = (AdapterView<?>) a.findViewById(R.id.show_goods_content_lay1_rl_grid);
        // 22 cells are one label, the user's 20 codes and a final "see all" cell, so position 21
        // is the cell that opens the lucky-number list.
        assertEquals(22, grid.getAdapter().getCount());
        grid.performItemClick(grid.getAdapter().getView(21, null, grid), 21, 21);
        final Activity nums = TestApp.next(5000);
        assertTrue(nums instanceof MyLuckyNumberActivity);
        assertTrue(TestApp.shows(nums, "第【4】期小米手环 光感版"));
        assertEquals("20", ((TextView) nums.findViewById(R.id.my_lucky_num_content_lay1_count)).getText().toString());
    }

    @Test
    public void otherDetailScreenWithItsRecords() {
        final ShopGoodsViewNewActivity a = detail(ShopGoodsViewNewActivity.class, "1", "102");
        assertTrue(TestApp.shows(a, "Apple iPhone 6s 64G 玫瑰金"));
        assertTrue(TestApp.shows(a, "您参与了：5次"));
        // On this screen the records sit in a fragment inside participate_record_content, so rows
        // are counted under that view rather than the window.
        final View frag = a.findViewById(R.id.participate_record_content);
        assertTrue(waitRows(frag, 3));
        // Row 0 is the newest record. It opens that buyer's page with uid "1", and this screen
        // also passes the nickname.
        tapRow(frag, 0);
        Intent it = TestApp.started(SunShareOtherActivity.class);
        assertEquals("1", it.getStringExtra("other_id"));
        assertEquals("幸运小王", it.getStringExtra("other_nickname"));
        a.findViewById(R.id.show_goods_content_lay3_btn_record).performClick();
        Intent all = TestApp.started(ParticipateRecordActivity.class);
        assertEquals("102", all.getStringExtra("vid"));
        // This screen asks through an AlertDialog confirmed by its positive button, unlike the
        // first detail's dialog with its own b_ok view.
        a.findViewById(R.id.shop_goods_view_lay_bottom_btn_add).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestApp.toast("已加入购物车"));
        // an announced period of the same goods
        final ShopGoodsViewNewActivity old = detail(ShopGoodsViewNewActivity.class, "1", "101");
        assertTrue(TestApp.shows(old, "【第2期】活动正在火热进行中..."));
        // Announced period 101 of goods 1 lists 4 records in the same fragment.
        assertTrue(waitRows(old.findViewById(R.id.participate_record_content), 4));
    }
}
