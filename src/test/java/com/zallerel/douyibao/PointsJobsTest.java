/*
 * Robolectric tests of the points screens, the task list, the invitation page, the buy-alliance
 * page and the goods of live shows. Each test opens an activity with TestApp.open, taps views by
 * id and asserts on texts, toasts, started intents and the latest dialog. Screens reached by a tap
 * are taken from TestApp.next or TestApp.started rather than opened directly. Figures chain from
 * step to step, so a changed server fixture moves later assertions too. Two private helpers find
 * the text field of the latest dialog and fill in a password.
 */
package com.zallerel.douyibao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.ui.BuyAllianceActivity;
import com.zallerel.douyibao.ui.FoundActivity;
import com.zallerel.douyibao.ui.LiveShowActivity;
import com.zallerel.douyibao.ui.LoginActivity;
import com.zallerel.douyibao.ui.MainHomeActivity;
import com.zallerel.douyibao.ui.MyIntegralActivity;
import com.zallerel.douyibao.ui.MyIntegralDetialActivity;
import com.zallerel.douyibao.ui.MyIntegralExRecordActivity;
import com.zallerel.douyibao.ui.ShopCart2Activity;
import com.zallerel.douyibao.ui.ShopGoodsActivity;
import com.zallerel.douyibao.ui.ShopGoodsViewActivity;
import com.zallerel.douyibao.ui.TaskActivity;
import com.zallerel.douyibao.ui.WebURLWelcomeActivity;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Points (balance, sign-in, exchange, detail, records), tasks, invitations, buy alliance, live shows and their goods. */
@RunWith(RobolectricTestRunner.class)
public class PointsJobsTest {

    /**
     * Runs before every test in this order, so each test starts logged in against the same fixture
     * data.
     */
    @Before
    public void setUp() {
        TestApp.server();
        TestApp.login();
    }

    /* ---- points ---- */

    @Test
    public void pointsExchangeForGoldShowsInRecords() {
        // The three category figures add up to the balance: 1200 + 300 + 2000 = 3500.
        final MyIntegralActivity points = TestApp.open(MyIntegralActivity.class, null);
        assertTrue(TestApp.shows(points, "3500积分", "提示:1000积分=10金币"));
        assertEquals("1200", TestApp.text(points, R.id.my_integral_content_lay1_point1));
        assertEquals("300", TestApp.text(points, R.id.my_integral_content_lay1_point2));
        assertEquals("2000", TestApp.text(points, R.id.my_integral_content_lay1_point3));
        // An exchange with no amount entered must be refused with the zero-amount toast.
        TestApp.click(points, R.id.my_integral_content_lay1_btn_exchange);
        assertTrue(TestApp.toast("兑换积分不能为零"));
        // The max button is expected to fill in the largest whole multiple of 1000 within the
        // balance, matching the 1000 points = 10 gold rate: 3500 gives 3000.
        TestApp.click(points, R.id.my_integral_content_lay1_point_max);
        assertEquals("3000", TestApp.text(points, R.id.my_integral_content_lay1_point_num_edt));
        // At 3000 one more step of 1000 would pass 3500, so the plus button only toasts.
        TestApp.click(points, R.id.my_integral_content_lay1_point_num_addbt);
        assertTrue(TestApp.toast("已经是最大兑换积分了"));
        TestApp.click(points, R.id.my_integral_content_lay1_btn_exchange);
        assertTrue(TestApp.toast("兑换成功"));
        // The success dialog is closed with its own button; the balance must then reach 3500 -
        // 3000 = 500 points within 10 s.
        Dialog done = ShadowDialog.getLatestDialog();
        done.findViewById(R.id.dialog_integral_view_btn).performClick();
        assertTrue(TestApp.waitFor(() -> TestApp.text(points, R.id.my_integral_content_lay1_point_all).equals("500积分"), 10000));

        // The records pair each points debit with its gold at the shown rate: -3000 with +30,
        // -2000 with +20, -1000 with +10.
        TestApp.click(points, R.id.my_integral_content_lay2_rl1);
        Activity records = TestApp.next(10000);
        assertTrue(records instanceof MyIntegralExRecordActivity);
        assertTrue(TestApp.shows(records, "-3000", "+30", "-2000", "+20", "-1000", "+10"));
    }

    @Test
    public void signInPointsShowInBalanceAndDetail() {
        // The sign-in button sits in the fifth tab's fragment, whose view exists only after the
        // tab switch is carried out, so the test waits for both the fragment and its view before
        // looking inside it.
        MainHomeActivity main = TestApp.open(MainHomeActivity.class, null);
        main.mTabHost.setCurrentTabByTag("tab5");
        TestApp.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("tab5") != null
                && main.getSupportFragmentManager().findFragmentByTag("tab5").getView() != null, 10000);
        View my = main.getSupportFragmentManager().findFragmentByTag("tab5").getView();
        my.findViewById(R.id.rl_content_lay2_btn_check_sign).performClick();
        assertTrue(TestApp.toast("签到成功，获得10积分"));
        // The sign-in's 10 points must show in the balance (3500 + 10 = 3510) and in the second
        // category (300 + 10 = 310).
        my.findViewById(R.id.rl_content_lay3_btn_2).performClick();
        Activity points = TestApp.next(10000);
        assertTrue(points instanceof MyIntegralActivity);
        assertTrue(TestApp.shows(points, "3510积分"));
        assertEquals("310", TestApp.text(points, R.id.my_integral_content_lay1_point2));

        // The detail list must show the sign-in just made next to an older first-recharge reward.
        TestApp.click(points, R.id.my_integral_content_lay2_rl2);
        Activity detail = TestApp.next(10000);
        assertTrue(detail instanceof MyIntegralDetialActivity);
        assertTrue(TestApp.shows(detail, "任务奖励:每日签到", "+10", "首次充值任务奖励", "+100"));
        // A pull-up on the detail list must report no more pages and leave the shared Apps.Page
        // counter at 1.
        TestApp.pullUp(detail.findViewById(R.id.content_view));
        assertTrue(TestApp.toast("没有更多了"));
        assertEquals(1, Apps.Page);
    }

    /* ---- tasks ---- */

    @Test
    public void tasksShowDailyNewAndRewards() {
        final TaskActivity tasks = TestApp.open(TaskActivity.class, null);
        // "0/1" and "1/1" are the progress of a task that is not done and of one that is.
        assertTrue(TestApp.shows(tasks, "每日签到", "+10", "修改昵称", "+50", "0/1", "首次充值", "+100", "1/1"));
        assertEquals(3, ((AdapterView<?>) tasks.findViewById(R.id.task_content_lay2_rl1_today_list)).getCount());
        assertEquals(3, ((AdapterView<?>) tasks.findViewById(R.id.task_content_lay2_rl2_new_list)).getCount());
        ((ViewGroup) tasks.findViewById(R.id.task_content_segment_control)).getChildAt(1).performClick();
        assertEquals(View.VISIBLE, tasks.findViewById(R.id.task_content_lay3).getVisibility());
        AdapterView<?> details = (AdapterView<?>) tasks.findViewById(R.id.task_content_lay3_rl2_details_list);
        assertTrue(TestApp.waitFor(() -> details.getCount() == 4, 10000));
        String last = String.valueOf(details.getItemAtPosition(3));
        assertTrue(last, last.contains("添加收货地址") && last.contains("经验值+10,金元宝+30"));

        // With the token cleared, reopening the task screen must start the login screen instead.
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), Apps.APP_TOKEN, "");
        TestApp.open(TaskActivity.class, null);
        assertEquals(LoginActivity.class.getName(), TestApp.started().getComponent().getClassName());
    }

    /* ---- invitations and alliance ---- */

    @Test
    public void foundShowsInviteFiguresListAndRanking() {
        Apps.Page = 2; // as another list's paging leaves it
        final FoundActivity found = TestApp.open(FoundActivity.class, null);
        // These are the invitation figures, which must load even with the page counter left at 2.
        assertTrue(TestApp.shows(found, "35.50", "2位", "1200金元宝"));
        assertEquals("2个", TestApp.text(found, R.id.found_user_content_lay4_rl1_txt13));
        assertEquals("1个", TestApp.text(found, R.id.found_user_content_lay4_rl2_txt3));
        assertEquals("1", TestApp.text(found, R.id.found_user_content_lay4_rl4_txt3));
        // btn2 and btn3 switch the lower list, each to its own names; btn1 switches back before
        // the share and help links are used.
        TestApp.click(found, R.id.found_user_content_lay3_btn2);
        assertTrue(TestApp.shows(found, "小七", "阿宝"));
        TestApp.click(found, R.id.found_user_content_lay3_btn3);
        assertTrue(TestApp.shows(found, "幸运小王", "小七"));
        TestApp.click(found, R.id.found_user_content_lay3_btn1);
        // The share tap has no assertion; it only must not throw.
        TestApp.click(found, R.id.found_user_content_lay4_rl6_share);
        // The first help question must open the web screen with the question as its title extra.
        TestApp.click(found, R.id.found_user_content_lay4_rl7_question1);
        Intent help = TestApp.started();
        assertEquals(WebURLWelcomeActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("为什么要收徒？", help.getStringExtra("startTitle"));
    }

    @Test
    public void buyAllianceShowsLevelsAndAds() {
        final BuyAllianceActivity alliance = TestApp.open(BuyAllianceActivity.class, null);
        // Points per yuan for the three alliance levels.
        assertTrue(TestApp.shows(alliance, "10积分/元", "5积分/元", "2积分/元"));
        final ImageView qr = (ImageView) alliance.findViewById(R.id.alliance_links_content_lay1_rl1_img_code);
        // The QR code image is set later than the screen opens, so its drawable is awaited.
        assertTrue(TestApp.waitFor(() -> qr.getDrawable() != null, 10000));
        // The ad pager is the first child of the pages container. The wait needs both the adapter
        // count and the laid-out children to be 2, so that getChildAt(1) below exists.
        final ViewPager pages = (ViewPager) ((ViewGroup) alliance.findViewById(R.id.alliance_links_content_pages)).getChildAt(0);
        assertTrue(TestApp.waitFor(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2 && pages.getChildCount() == 2, 10000));
        // The second ad must open its goods with gid 8 and period 801.
        pages.getChildAt(1).performClick();
        Intent goods = TestApp.started();
        assertEquals(ShopGoodsViewActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("8", goods.getStringExtra("gid"));
        assertEquals("801", goods.getStringExtra("vid"));
        // The share tap has no assertion; it only must not throw.
        TestApp.click(alliance, R.id.alliance_links_content_lay1_rl2_btn_share);
    }

    /* ---- live shows and their goods ---- */

    private static void typePassword(String pwd) {
        // Fills the first text field of the most recent dialog, which must be showing. No confirm
        // button is pressed, so callers expect the text alone to start the password check, as the
        // toasts after each call show.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        EditText edit = find(dialog.getWindow().getDecorView());
        edit.setText(pwd);
    }

    /**
     * Depth-first search: returns v if it is an EditText, else the first match among its children
     * in index order, else null.
     */
    private static EditText find(View v) {
        if (v instanceof EditText) {
            return (EditText) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText e = find(((ViewGroup) v).getChildAt(i));
                if (e != null) {
                    return e;
                }
            }
        }
        return null;
    }

    @Test
    public void liveShowsByCityWithPassword() {
        final LiveShowActivity live = TestApp.open(LiveShowActivity.class, null);
        assertTrue(TestApp.shows(live, "西湖音乐节抽奖专场", "双十一狂欢直播间"));
        // The top-right button opens the city picker; the wait allows the dialog to appear later
        // than the click.
        TestApp.click(live, R.id.rl_top_right);
        assertTrue(TestApp.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000));
        AlertDialog cities = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, cities.getListView().getCount());
        // Picking the third of the 3 cities leaves only the empty-list message.
        cities.getListView().performItemClick(null, 2, 2);
        assertTrue(TestApp.shows(live, "该城市暂无活动"));
        TestApp.click(live, R.id.rl_top_right);
        // The second picker must be a new dialog, not the first one still reported as latest, or
        // the click below would go to a stale dialog.
        assertTrue(TestApp.waitFor(() -> ShadowDialog.getLatestDialog() != cities
                && ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        assertTrue(TestApp.shows(live, "西湖音乐节抽奖专场"));

        // The first show needs a password: a wrong one must toast an error, and the right one must
        // open its goods with the show's name and id.
        final AdapterView<?> list = (AdapterView<?>) live.findViewById(R.id.content_view);
        list.performItemClick(null, 0, 0);
        typePassword("111111");
        assertTrue(TestApp.toast("密码错误"));
        list.performItemClick(null, 0, 0);
        typePassword("123456");
        Intent goods = TestApp.started();
        assertEquals(ShopGoodsActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("西湖音乐节抽奖专场", goods.getStringExtra("live_name"));
        assertEquals("1", goods.getStringExtra("live_id"));

        // A third tap must open the goods again without a new password dialog: the latest dialog
        // is still the one from the correct entry.
        Dialog last = ShadowDialog.getLatestDialog();
        list.performItemClick(null, 0, 0);
        assertEquals("1", TestApp.started().getStringExtra("live_id"));
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    @Test
    public void showGoodsAddToCartFromGrid() {
        // The goods screen is opened with the same extras the live screen passes.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), ShopGoodsActivity.class);
        it.putExtra("live_name", "西湖音乐节抽奖专场");
        it.putExtra("live_id", "1");
        final ShopGoodsActivity shop = TestApp.open(ShopGoodsActivity.class, it);
        assertTrue(TestApp.shows(shop, "西湖音乐节抽奖专场", "小米手环 光感版", "美的 智能电饭煲 4L", "总需149人次"));
        // The list-type button switches to the grid, whose 3 cells must be laid out before the
        // first cell's add button can be clicked.
        TestApp.click(shop, R.id.show_goods_content_lay1_list_type);
        final AdapterView<?> grid = (AdapterView<?>) shop.findViewById(R.id.content_view2);
        assertTrue(TestApp.waitFor(() -> grid.getChildCount() == 3, 10000));
        // SHOPCARTNUM is a shared static, so the check is relative to whatever earlier steps left
        // in it.
        int before = Apps.SHOPCARTNUM;
        grid.getChildAt(0).findViewById(R.id.item_shop_goods_add_btn_add).performClick();
        assertTrue(TestApp.toast("已加入购物车"));
        assertEquals(before + 1, Apps.SHOPCARTNUM);
        assertTrue(TestApp.shows(TestApp.open(ShopCart2Activity.class, null), "共4件商品"));

        // putExtra replaces the values in the same intent, so the second opening asks for show 3,
        // which has no goods.
        it.putExtra("live_name", "外滩跨年夜");
        it.putExtra("live_id", "3");
        ShopGoodsActivity empty = TestApp.open(ShopGoodsActivity.class, it);
        assertTrue(TestApp.shows(empty, "该活动暂无商品"));
    }
}
