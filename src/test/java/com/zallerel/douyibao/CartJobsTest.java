/*
 * Robolectric tests that drive the cart screens, order submission, payment choices, red packets
 * and gold recharge by clicking real views, then check texts, toasts and started intents. Most
 * tests log in with TestApp.login and build on the helpers cart(), submit() or twelveInTheCart().
 * Those helpers assert a known start: three rows totalling 40 gold with a 200.00 balance, or
 * twelve rows paged ten at a time. Every later total in the tests is traced from that start.
 * TestApp.next gives a screen the app opens, and TestApp.started gives an intent to inspect. The
 * class runs at 1000dp tall so every list row is laid out, and one test overrides this to 500dp so
 * that the cart list has to scroll.
 */
package com.zallerel.douyibao;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.entity.OrderBets;
import com.zallerel.douyibao.ui.IndianaRecordActivity;
import com.zallerel.douyibao.ui.LoginActivity;
import com.zallerel.douyibao.ui.MainHomeActivity;
import com.zallerel.douyibao.ui.MyRedUseActivity;
import com.zallerel.douyibao.ui.PayResultActivity;
import com.zallerel.douyibao.ui.RechargeGoldActivity;
import com.zallerel.douyibao.ui.RechargeRecordActivity;
import com.zallerel.douyibao.ui.ShopCart2Activity;
import com.zallerel.douyibao.ui.ShopCartActivity;
import com.zallerel.douyibao.ui.ShopGoodsViewActivity;
import com.zallerel.douyibao.ui.SubmitOrderActivity;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Cart tab and cart screens, submit order, pay result, recharge gold and its records (a tall screen: every row shows). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class CartJobsTest {

    /**
     * Runs before each test, so every test, including those that never log in, begins with
     * TestApp.server() called; the network-failure tests call it again and stop what it returns.
     */
    @Before
    public void setUp() {
        TestApp.server();
    }

    /** The cart as the goods pages open it, with the user's three rows (10 + 20 + 10 gold). */
    private static ShopCart2Activity cart() {
        ShopCart2Activity cart = TestApp.open(ShopCart2Activity.class, null);
        // The three rows total 40 gold (10 + 20 + 10); the quantity and payment tests work out
        // their totals from this 40, so a change to the user's starting cart shifts all of them.
        assertTrue(TestApp.shows(cart, "Apple Watch", "SK-II", "农夫山泉", "共3件商品", "总价:40元"));
        return cart;
    }

    /** Submits the cart and opens the order screen as the cart starts it; waits for the balance. */
    private static SubmitOrderActivity submit(Activity cart) {
        cart.findViewById(R.id.shopcart_content_already_login_submit).performClick();
        // The submit button starts the order screen itself; next waits up to 10000 ms for it, and
        // the cast throws if a different screen opens instead.
        SubmitOrderActivity order = (SubmitOrderActivity) TestApp.next(10000);
        // The balance of 200.00 is what the payment tests compare against: a 40 order fits it, a
        // 1030 order does not.
        assertTrue(TestApp.shows(order, "余额剩余:200.00", "共3件商品", "Apple Watch")); // the goods list starts open
        return order;
    }

    @Test
    @Config(qualifiers = "h500dp") // the cart list scrolls
    public void cartTabListsDeletesAndTheBadgeFollows() {
        TestApp.login();
        final MainHomeActivity main = TestApp.open(MainHomeActivity.class, null);
        final TextView badge = (TextView) main.findViewById(R.id.shap);
        // The badge starts at 3, one per row of the user's cart.
        assertTrue(TestApp.waitFor(() -> "3".equals(badge.getText().toString()), 10000));
        // the home grid's second page, then two goods from it: the badge counts the cart's five
        View home = main.getSupportFragmentManager().findFragmentByTag("tab1").getView();
        final AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.home_content_lay12_grid_shop);
        // The grid's first page holds ten goods; pulling up the scroll view loads a second page,
        // bringing it to twelve.
        assertTrue(TestApp.waitFor(() -> TestApp.rows(home, grid.getId()) == 10, 10000));
        TestApp.pullUp(home.findViewById(R.id.home_scroll));
        assertTrue(TestApp.waitFor(() -> TestApp.rows(home, grid.getId()) == 12, 10000));
        // Only indices 10 and 11, the second page's goods, are added, so the cart grows from 3 to
        // 5 rows; getView builds each row so its add button can be clicked directly.
        for (int i = 10; i < 12; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_shop_goods_add_btn_add).performClick();
            assertTrue(TestApp.toast("已加入购物车"));
        }
        assertTrue(TestApp.waitFor(() -> "5".equals(badge.getText().toString()), 10000));
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        // Tab index 3 is the cart tab, tagged tab4; the total rises from 40 to 51, so the two
        // added goods cost 11 together.
        assertTrue(TestApp.shows(main, "Apple Watch", "共5件商品", "总价:51元"));

        // scrolled down and back, each row keeps its count and the total stays
        Fragment tab = main.getSupportFragmentManager().findFragmentByTag("tab4");
        ListView list = (ListView) tab.getView().findViewById(R.id.content_view);
        // Ten scrolls of 200 px down and then ten back recycle the row views, which is what the
        // unchanged 51 afterwards checks against.
        for (int dy : new int[] {200, -200}) {
            for (int i = 0; i < 10; i++) {
                list.scrollListBy(dy);
            }
        }
        assertTrue(TestApp.shows(main, "总价:51元"));
        // The long-click listener is called by hand on the first row, the watch, to open its
        // delete confirmation.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(TestApp.texts(confirm.getWindow().getDecorView()).contains("Apple Watch"));
        confirm.findViewById(R.id.b_ok).performClick();
        // Removing the watch's 10 gold takes the total from 51 to 41 and the count from 5 to 4.
        assertTrue(TestApp.shows(main, "共4件商品", "总价:41元"));
        assertFalse(TestApp.texts(main).contains("Apple Watch"));
        assertTrue(TestApp.waitFor(() -> "4".equals(badge.getText().toString()), 10000));

        SharedPreferencesUtils.setParam(main, Apps.APP_TOKEN, ""); // logged out
        // Opened after the token is emptied, the cart screen shows its guest state instead of
        // rows, and its login button starts LoginActivity.
        ShopCart2Activity guest = TestApp.open(ShopCart2Activity.class, null);
        assertTrue(TestApp.shows(guest, "您还没有登录"));
        guest.findViewById(R.id.shopcart_content_never_login_btn_login).performClick();
        assertEquals(LoginActivity.class.getName(), TestApp.started().getComponent().getClassName());
    }

    /** Logs in and puts all twelve goods of the home grid into the cart: twelve rows, ten on its first page. */
    private static MainHomeActivity twelveInTheCart() {
        TestApp.login();
        final MainHomeActivity main = TestApp.open(MainHomeActivity.class, null);
        final TextView badge = (TextView) main.findViewById(R.id.shap);
        View home = main.getSupportFragmentManager().findFragmentByTag("tab1").getView();
        final AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.home_content_lay12_grid_shop);
        assertTrue(TestApp.waitFor(() -> TestApp.rows(home, grid.getId()) == 10, 10000));
        TestApp.pullUp(home.findViewById(R.id.home_scroll));
        assertTrue(TestApp.waitFor(() -> TestApp.rows(home, grid.getId()) == 12, 10000));
        // All twelve adds run without waiting on toasts; only the badge reaching 12 shows that
        // every one of them went through.
        for (int i = 0; i < 12; i++) {
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.item_shop_goods_add_btn_add).performClick();
        }
        assertTrue(TestApp.waitFor(() -> "12".equals(badge.getText().toString()), 10000));
        return main;
    }

    @Test
    public void deleteAfterTheCartsSecondPageReloadsItsFirstPage() {
        final MainHomeActivity main = twelveInTheCart();
        final TextView badge = (TextView) main.findViewById(R.id.shap);
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(3).performClick();
        // The cart tab loads ten rows per page, so twelve goods read as ten until the list is
        // pulled up.
        assertTrue(TestApp.shows(main, "共10件商品"));
        final View tab = main.getSupportFragmentManager().findFragmentByTag("tab4").getView();
        ListView list = (ListView) tab.findViewById(R.id.content_view);
        TestApp.pullUp(list);
        assertTrue(TestApp.waitFor(() -> TestApp.rows(tab, R.id.content_view) == 12, 10000));
        // deleting a row reloads the first page: ten rows, each once
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.b_ok).performClick();
        // The badge at 11 shows the delete reached the server before the rows are counted.
        assertTrue(TestApp.waitFor(() -> "11".equals(badge.getText().toString()), 10000));
        assertTrue(TestApp.shows(tab, "共10件商品"));
        // Exactly ten rows, not eleven or a duplicated mix, shows the list was replaced by the
        // first page rather than appended to.
        assertEquals(10, TestApp.rows(tab, R.id.content_view));
    }

    @Test
    public void quantitiesStayInTheirLimitsAndGoIntoTheOrder() {
        TestApp.login();
        ShopCart2Activity cart = cart();
        // Row 2 is the water at 10, with a step of 10; row 0 is the watch, also at 10.
        View water = ((ListView) cart.findViewById(R.id.content_view)).getChildAt(2);
        EditText count = (EditText) water.findViewById(R.id.item_shop_cart_pop_num_edt);
        // 30 left of the water's period, in steps of 10: a typed 25 counts as 20.
        count.setText("25");
        // Water going from 10 to 20 lifts the total from 40 to 50.
        assertTrue(TestApp.shows(cart, "总价:50元"));
        // Plus adds one step of 10: 20 becomes 30, the total becomes 60, and the 30 left is now
        // used up.
        water.findViewById(R.id.item_shop_cart_pop_num_addbt).performClick();
        assertEquals("30", count.getText().toString());
        assertTrue(TestApp.shows(cart, "总价:60元"));
        // At 30 a further plus is refused with the purchase-limit toast.
        water.findViewById(R.id.item_shop_cart_pop_num_addbt).performClick();
        assertTrue(TestApp.toast("亲，已达购买上限"));
        // Minus steps back to 20, so the total falls to 50.
        water.findViewById(R.id.item_shop_cart_pop_num_subbt).performClick();
        assertTrue(TestApp.shows(cart, "总价:50元"));
        ((ListView) cart.findViewById(R.id.content_view)).getChildAt(0).findViewById(R.id.item_shop_cart_pop_num_subbt).performClick();
        assertTrue(TestApp.toast("亲，不能再少了，您太小气了!"));

        cart.findViewById(R.id.shopcart_content_already_login_submit).performClick();
        Intent order = TestApp.started();
        // The order intent carries the total as the string 50 and one OrderBets per row in list
        // order: watch 10, SK-II 20, water 20.
        assertEquals("50", order.getStringExtra("order_total_bets"));
        @SuppressWarnings("unchecked")
        List<OrderBets> bets = (List<OrderBets>) order.getSerializableExtra("order_bets");
        assertEquals("10", bets.get(0).getNum());
        assertEquals("20", bets.get(1).getNum());
        assertEquals("20", bets.get(2).getNum());
    }

    @Test
    public void plusKeepsItsStepWhenTheRowIsBoundAgain() {
        TestApp.login();
        ShopCart2Activity cart = cart();
        ListView list = (ListView) cart.findViewById(R.id.content_view);
        View watch = list.getChildAt(0);
        // The watch going from 10 to 20 raises the total from 40 to 50.
        watch.findViewById(R.id.item_shop_cart_pop_num_addbt).performClick();
        assertTrue(TestApp.shows(cart, "总价:50元"));
        // bound again, as a scroll does: plus still adds the cart's 10, not the 20 now shown
        list.getAdapter().getView(0, watch, list);
        watch.findViewById(R.id.item_shop_cart_pop_num_addbt).performClick();
        // A step of 10 gives 60; a step read from the shown 20 would have given 70.
        assertTrue(TestApp.shows(cart, "总价:60元"));
    }

    @Test
    public void clearedQuantityLeavesTheButtonsAlone() {
        TestApp.login();
        ShopCart2Activity cart = cart();
        View water = ((ListView) cart.findViewById(R.id.content_view)).getChildAt(2);
        EditText count = (EditText) water.findViewById(R.id.item_shop_cart_pop_num_edt);
        // an emptied count: plus and minus change nothing, and the total stays
        count.setText("");
        water.findViewById(R.id.item_shop_cart_pop_num_addbt).performClick();
        water.findViewById(R.id.item_shop_cart_pop_num_subbt).performClick();
        assertEquals("", count.getText().toString());
        // 40 is the untouched starting total, so neither the empty count nor the clicks changed
        // any row.
        assertTrue(TestApp.shows(cart, "总价:40元"));
    }

    @Test
    public void olderCartScreenListsAndCounts() {
        TestApp.login();
        // ShopCartActivity is a second cart screen over the same rows; plus on the watch gives the
        // same 40 to 50.
        ShopCartActivity cart = TestApp.open(ShopCartActivity.class, null);
        assertTrue(TestApp.shows(cart, "Apple Watch", "共3件商品", "总价:40元"));
        View watch = ((ListView) cart.findViewById(R.id.content_view)).getChildAt(0);
        watch.findViewById(R.id.item_shop_cart_pop_num_addbt).performClick();
        assertTrue(TestApp.shows(cart, "总价:50元"));
    }

    @Test
    public void olderCartScreenCountsItsSecondPageOnceAndDeletesFromTheFirst() {
        twelveInTheCart();
        ShopCartActivity cart = TestApp.open(ShopCartActivity.class, null);
        assertTrue(TestApp.shows(cart, "共10件商品"));
        ListView list = (ListView) cart.findViewById(R.id.content_view);
        TestApp.pullUp(list);
        // After the pull-up the count reads 12 rather than counting the first ten again, and the
        // total of 79 covers all twelve goods.
        assertTrue(TestApp.shows(cart, "共12件商品", "总价:79元"));
        cart.findViewById(R.id.shopcart_content_already_login_submit).performClick();
        @SuppressWarnings("unchecked")
        List<OrderBets> bets = (List<OrderBets>) TestApp.started().getSerializableExtra("order_bets");
        // Submitting hands all twelve rows to the order, so the second page's rows are in the bets
        // list too.
        assertEquals(12, bets.size());
        // a delete reloads the first page: ten rows, each once
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestApp.toast("删除成功"));
        assertTrue(TestApp.waitFor(() -> TestApp.rows(cart, R.id.content_view) == 10, 10000));
    }

    @Test
    public void olderCartScreenReloadsAfterLoginAndSaysWhenTheNetworkFails() {
        ShopCartActivity guest = TestApp.open(ShopCartActivity.class, null);
        guest.findViewById(R.id.shopcart_content_never_login_btn_login).performClick();
        // The guest login button starts LoginActivity for a result with request code 102.
        ShadowActivity.IntentForResult login = shadowOf(guest).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(102, login.requestCode);
        TestApp.login();
        // After logging in, result code 801 is delivered to the waiting cart screen, which then
        // loads the user's three rows.
        shadowOf(guest).receiveResult(login.intent, 801, null);
        assertTrue(TestApp.shows(guest, "Apple Watch", "共3件商品", "总价:40元"));

        // both cart screens say so when the cart can't be loaded
        TestApp.server().stop();
        TestApp.open(ShopCartActivity.class, null);
        assertTrue(TestApp.toast("网络有问题哦"));
        // Clearing the first toast means the next check can only pass on ShopCart2Activity's own
        // network toast.
        ShadowToast.reset();
        TestApp.open(ShopCart2Activity.class, null);
        assertTrue(TestApp.toast("网络有问题哦"));
    }

    @Test
    public void balancePaysTheOrderUnlessItIsShort() {
        TestApp.login();
        ShopCart2Activity cart = cart();
        // The whole rest of the watch's period: 1000 gold, more than the balance of 200.
        ((ListView) cart.findViewById(R.id.content_view)).getChildAt(0).findViewById(R.id.item_shop_cart_bao_all).performClick();
        // The watch's whole 1000 plus SK-II 20 plus water 10 gives 1030.
        assertTrue(TestApp.shows(cart, "总价:1030元"));
        SubmitOrderActivity order = submit(cart);
        // With 1030 due against 200, ticking the balance leaves the pay view unclickable;
        // performClick is still called to check the short-balance toast and that nothing starts.
        order.findViewById(R.id.submit_order_content_btn_pay_balance_check).performClick();
        View pay = order.findViewById(R.id.submit_order_content_pay);
        assertFalse(pay.isClickable());
        pay.performClick();
        assertTrue(TestApp.toast("余额不足，请充值或选择其他支付方式"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // short, the payment app that is picked is asked instead
        order.findViewById(R.id.submit_order_content_radio_btn_alipay).performClick();
        pay.performClick();
        // With Alipay picked, pay ends in the cancelled-or-failed toast.
        assertTrue(TestApp.toast("订单已取消或支付失败"));

        // A fresh cart is back at 40, since the 1030 order was never paid; 200 covers 40, so pay
        // becomes clickable.
        cart = cart();
        order = submit(cart);
        order.findViewById(R.id.submit_order_content_btn_pay_balance_check).performClick();
        assertTrue(order.findViewById(R.id.submit_order_content_pay).isClickable());
        order.findViewById(R.id.submit_order_content_pay).performClick();
        // Paying by balance opens PayResultActivity and finishes the order screen.
        Activity result = TestApp.next(10000);
        assertEquals(PayResultActivity.class, result.getClass());
        assertTrue(TestApp.shows(result, "支付完成"));
        assertTrue(order.isFinishing());
        // The record button starts IndianaRecordActivity, and by now the cart screen is finishing
        // as well.
        result.findViewById(R.id.pay_result_content_lay1_btn_look_record).performClick();
        assertEquals(IndianaRecordActivity.class.getName(), TestApp.started().getComponent().getClassName());
        assertTrue(cart.isFinishing());

        // The paid goods left the cart; the favourites strip shows instead and opens a goods page.
        final ShopCart2Activity empty = TestApp.open(ShopCart2Activity.class, null);
        assertTrue(TestApp.shows(empty, "清单空空如也", "猜你喜欢"));
        final RecyclerView fav = (RecyclerView) empty.findViewById(R.id.shopcart_content_already_login_rl1_fav_fav);
        // The favourites strip fills in later, so the test waits until it has at least one child.
        assertTrue(TestApp.waitFor(() -> fav.getChildCount() > 0, 10000));
        fav.getChildAt(0).performClick();
        Intent goods = TestApp.started();
        assertEquals(ShopGoodsViewActivity.class.getName(), goods.getComponent().getClassName());
        // The goods page gets a non-empty gid extra; the null check after it shows the click
        // started only that one screen.
        assertTrue(goods.getStringExtra("gid").length() > 0);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void alipayAndWechatLeaveTheOrderUnpaid() {
        TestApp.login();
        SubmitOrderActivity order = submit(cart());
        order.findViewById(R.id.submit_order_content_radio_btn_alipay).performClick();
        order.findViewById(R.id.submit_order_content_pay).performClick();
        assertTrue(TestApp.toast("订单已取消或支付失败"));
        // Alipay starts no screen and leaves the order where it was.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // WeChat answers its entry screen, which says so and closes
        ShadowToast.reset();
        order.findViewById(R.id.submit_order_content_radio_btn_weixinpay).performClick();
        order.findViewById(R.id.submit_order_content_pay).performClick();
        Activity answer = TestApp.next(10000);
        assertEquals(WXPayEntryActivity.class, answer.getClass());
        assertTrue(TestApp.toast("订单已取消或支付失败"));
        assertTrue(answer.isFinishing());
        // Only the entry screen closes; the order stays open, and cart() after it shows the three
        // rows still in the cart at 40.
        assertFalse(order.isFinishing());
        cart();
    }

    @Test
    public void redPacketLowersTheAmountDue() {
        TestApp.login();
        SubmitOrderActivity order = submit(cart());
        order.findViewById(R.id.submit_order_content_btn_red_use).performClick();
        assertEquals(MyRedUseActivity.class.getName(), TestApp.started().getComponent().getClassName());
        ShadowActivity.IntentForResult pick = shadowOf(order).getNextStartedActivityForResult();
        assertEquals(301, pick.requestCode);
        // The red-packet button starts MyRedUseActivity for request code 301, with red_use set to
        // 1.
        assertEquals(1, pick.intent.getIntExtra("red_use", 0));
        // The picker is opened with that same intent, so it runs as the order screen started it.
        final MyRedUseActivity reds = TestApp.open(MyRedUseActivity.class, pick.intent);
        assertTrue(TestApp.shows(reds, "满100减10", "新手红包"));
        ListView list = (ListView) reds.findViewById(R.id.content_view);
        // Clicking row 1, the newcomer packet, picks it and finishes the picker; its result is
        // then handed back to the order screen through receiveResult.
        list.performItemClick(list.getChildAt(1), 1, 0);
        assertTrue(reds.isFinishing());
        shadowOf(order).receiveResult(pick.intent, shadowOf(reds).getResultCode(), shadowOf(reds).getResultIntent());
        // A 5 gold packet takes the 40 due down to 35.0.
        assertTrue(TestApp.shows(order, "红包抵扣（5元）", "35.0"));

        order.findViewById(R.id.submit_order_content_btn_pay_balance_check).performClick();
        order.findViewById(R.id.submit_order_content_pay).performClick();
        assertEquals(PayResultActivity.class, TestApp.next(10000).getClass());
        // The packet is used up: the packet list as the My tab opens it shows only the other one.
        MyRedUseActivity left = TestApp.open(MyRedUseActivity.class, null);
        assertTrue(TestApp.shows(left, "满100减10"));
        // Paying used the newcomer packet, so only the other packet is left to list.
        assertFalse(TestApp.texts(left).contains("新手红包"));
    }

    @Test
    public void rechargeGoesToThePaymentAppsAndIsRecorded() {
        TestApp.login();
        RechargeGoldActivity gold = TestApp.open(RechargeGoldActivity.class, null);
        // With ra2 picked, recharge ends in the cancelled-or-failed toast.
        gold.findViewById(R.id.recharge_gold_lay1_ra_type_ra2).performClick();
        gold.findViewById(R.id.recharge_gold_btn_recharge).performClick();
        assertTrue(TestApp.toast("订单已取消或支付失败"));

        // ra6 opens a popup to enter an amount, starting at 50; two plus and one minus, each a
        // step of 1, give 51.
        gold.findViewById(R.id.recharge_gold_lay1_ra_type_ra6).performClick();
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        EditText amount = (EditText) pop.findViewById(R.id.pop_num_edt);
        assertEquals("50", amount.getText().toString());
        pop.findViewById(R.id.pop_num_addbt).performClick();
        pop.findViewById(R.id.pop_num_addbt).performClick();
        pop.findViewById(R.id.pop_num_subbt).performClick();
        assertEquals("51", amount.getText().toString());
        // Confirming an empty amount makes recharge refuse it with the enter-a-valid-amount toast.
        amount.setText("");
        pop.findViewById(R.id.btn_go_duo).performClick();
        gold.findViewById(R.id.recharge_gold_btn_recharge).performClick();
        assertTrue(TestApp.toast("请输入正确的充值金额"));

        gold.findViewById(R.id.recharge_gold_lay1_ra_type_ra6).performClick();
        pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        amount = (EditText) pop.findViewById(R.id.pop_num_edt);
        // Reopened after the empty entry, the popup starts from 0 rather than 50.
        assertEquals("0", amount.getText().toString());
        amount.setText("88");
        pop.findViewById(R.id.btn_go_duo).performClick();
        assertTrue(TestApp.shows(gold, "88"));
        // This radio button picks WeChat, so the recharge starts its entry screen instead of
        // showing a toast.
        gold.findViewById(R.id.submit_order_content_radio_button_ra2).performClick();
        gold.findViewById(R.id.recharge_gold_btn_recharge).performClick();
        TestApp.started(WXPayEntryActivity.class); // WeChat answers its entry screen

        // A later visit starts from 20 again, not from the earlier visit's 88.
        RechargeGoldActivity again = TestApp.open(RechargeGoldActivity.class, null);
        again.findViewById(R.id.recharge_gold_btn_recharge).performClick();
        assertTrue(TestApp.toast("订单已取消或支付失败"));

        // Another list left the shared page counter at 3; the records still start from page 1.
        Apps.Page = 3;
        RechargeRecordActivity records = TestApp.open(RechargeRecordActivity.class, null);
        // The records show the 20 and 88 from this test along with 50 and 100, and the 20 comes
        // first.
        assertTrue(TestApp.shows(records, "￥20.00", "￥88.00", "￥50.00", "￥100.00", "充值时间:"));
        TextView first = (TextView) ((ListView) records.findViewById(R.id.content_view)).getChildAt(0)
                .findViewById(R.id.item_recharge_money);
        assertEquals("￥20.00", first.getText().toString());
    }

    @Test
    public void rechargeWithoutNetworkClosesItsDialogAndSaysSo() {
        TestApp.login();
        TestApp.server().stop(); // the network goes away
        RechargeGoldActivity gold = TestApp.open(RechargeGoldActivity.class, null);
        gold.findViewById(R.id.recharge_gold_btn_recharge).performClick();
        // A failed request gives the recharge-failed toast, and the latest dialog, shown while the
        // request ran, must no longer be showing.
        assertTrue(TestApp.toast("充值失败"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
