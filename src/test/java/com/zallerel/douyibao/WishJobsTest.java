/*
 * Robolectric tests of the wish screens, each run after a fresh StandInServer and a login through
 * LoginActivity. Screens are opened directly with a wish_id intent, or picked up with TestApp.next
 * from the intent the previous screen started. Results that Robolectric does not hand back by
 * itself are passed to the caller with receiveResult. Lists, texts and toasts are polled with
 * waitFor, which runs the main looper while it waits. Apps.Page is shared paging state, and setUp
 * restores it to its start value before each test.
 */
package com.zallerel.douyibao;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.ui.MyWishListActivity;
import com.zallerel.douyibao.ui.SelectGoodsGidActivity;
import com.zallerel.douyibao.ui.WishHelpTaActivity;
import com.zallerel.douyibao.ui.WishHelpTaPayActivity;
import com.zallerel.douyibao.ui.WishHelpTaRecordActivity;
import com.zallerel.douyibao.ui.WishShareH5Activity;
import com.zallerel.douyibao.ui.WishTalkActivity;
import com.zallerel.douyibao.ui.WishViewActivity;
import com.zallerel.douyibao.ui.WishWallActivity;
import com.zallerel.douyibao.ui.XuWishActivity;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Wishes: the wall, one wish, making a wish, my wishes, helping pay, help records, the share page, the comments. */
@RunWith(RobolectricTestRunner.class)
public class WishJobsTest {

    @Before
    public void setUp() {
        TestApp.server();
        // Logging in stores the user's token and clears any screen starts queued so far, so later
        // next() calls see only the screens the test causes.
        TestApp.login();
    }

    @Test
    public void wallPagesAndOpensAWish() {
        // FragmentHome opens the wall with no extras: the three wishes collecting money, newest first
        final WishWallActivity wall = TestApp.open(WishWallActivity.class, null);
        // rows gives -1 until the list has an adapter, so waiting for 3 also waits for the first
        // reply.
        assertTrue(TestApp.waitFor(() -> TestApp.rows(wall) == 3, 10000));
        assertTrue(TestApp.texts(wall).contains("卡西欧 商务石英男表"));
        // pullUp scrolls the list to its end and drags upward from y 400 to 100 in 20 px steps,
        // which asks for the next page; the server has none.
        TestApp.pullUp(wall.findViewById(R.id.content_view));
        assertTrue(TestApp.toast("没有更多了"));
        // An empty next page leaves the shared page counter at 1.
        assertEquals(1, Apps.Page);
        assertEquals(3, TestApp.rows(wall));
        ListView list = (ListView) wall.findViewById(R.id.content_view);
        // Row 0 is wish 3 (see sharePageOfAWish), so row 1 is wish 2.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Activity view = TestApp.next(5000);
        assertTrue(view instanceof WishViewActivity);
        assertEquals("2", view.getIntent().getStringExtra("wish_id"));
    }

    @Test
    public void aWishShowsGoodsProgressAndHelpers() {
        // 70 paid of 590 is 11.86%; the expected 11% is that ratio with its fraction dropped.
        final WishViewActivity view = TestApp.open(WishViewActivity.class, wish(WishViewActivity.class, "3"));
        // 590 gold, 50 + 20 paid by two helpers (an unpaid 10 does not count)
        assertTrue(TestApp.shows(view, "卡西欧 商务石英男表", "￥:590", "幸运小王", "给爸爸的生日礼物", "参与70人完成", "11%", "美美", "夺宝达人"));
        // a wish that is gone leaves the screen unfilled
        WishViewActivity gone = TestApp.open(WishViewActivity.class, wish(WishViewActivity.class, "99"));
        // For the missing wish 99, the wait is for the loading dialog to close, since no text ever
        // arrives; the result is not checked.
        TestApp.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
        assertFalse(TestApp.texts(gone).contains("参与"));
    }

    @Test
    public void helpAndShareOnAWishThatIsGoneStayOnIt() {
        WishViewActivity gone = TestApp.open(WishViewActivity.class, wish(WishViewActivity.class, "99"));
        TestApp.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
        TestApp.click(gone, R.id.wish_view_content_bottom_btn_help);
        TestApp.click(gone, R.id.wish_view_content_bottom_btn_share);
        // Neither button started a screen on that activity.
        assertEquals(null, shadowOf(gone).getNextStartedActivity());
    }

    @Test
    public void makeAWishWithAChosenGoods() {
        final WishWallActivity wall = TestApp.open(WishWallActivity.class, null);
        assertTrue(TestApp.waitFor(() -> TestApp.rows(wall) == 3, 10000));
        // The wall's top-right button starts XuWishActivity.
        wall.findViewById(R.id.rl_top_right).performClick();
        final XuWishActivity xu = (XuWishActivity) TestApp.next(5000);
        xu.findViewById(R.id.xu_wish_content_submit).performClick();
        // Submitting with no goods chosen only raises a toast.
        assertTrue(TestApp.toast("先请选择商品"));
        xu.findViewById(R.id.xu_wish_content_lay1_rl3).performClick();
        final SelectGoodsGidActivity picker = (SelectGoodsGidActivity) TestApp.next(5000);
        assertTrue(TestApp.waitFor(() -> TestApp.rows(picker) > 0, 10000));
        ListView goods = (ListView) picker.findViewById(R.id.content_view);
        String title = ((TextView) goods.getChildAt(0).findViewById(R.id.item_select_goods_title)).getText().toString();
        // Choosing the first goods row finishes the picker with result code 401, checked below.
        goods.performItemClick(goods.getChildAt(0), 0, 0);
        ShadowActivity picked = shadowOf(picker);
        assertTrue(picker.isFinishing());
        assertEquals(401, picked.getResultCode());
        // Robolectric does not deliver the picker's result to xu by itself, so it is passed by
        // hand, with the picker's intent standing as the request.
        shadowOf(xu).receiveResult(picker.getIntent(), picked.getResultCode(), picked.getResultIntent());
        assertTrue(TestApp.shows(xu, title));
        xu.findViewById(R.id.xu_wish_content_lay3).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        assertTrue(TestApp.shows(xu, "一个月"));
        ((EditText) xu.findViewById(R.id.xu_wish_content_lay2_message_edit)).setText("新年礼物");
        xu.findViewById(R.id.xu_wish_content_submit).performClick();
        assertTrue(TestApp.toast("许愿成功"));
        assertTrue(xu.isFinishing());
        // the wall reloads from page 1 on result 402 and shows the new wish first
        shadowOf(wall).receiveResult(xu.getIntent(), shadowOf(xu).getResultCode(), shadowOf(xu).getResultIntent());
        // 4 rows are the three earlier wishes plus the new one.
        assertTrue(TestApp.waitFor(() -> TestApp.rows(wall) == 4, 10000));
        assertTrue(TestApp.shows(wall, title, "新年礼物"));
    }

    @Test
    public void myWishesStartFromPageOne() {
        // another list was paged before (nothing in the app opens this screen; it is opened as a sibling would be)
        Apps.Page = 3;
        final MyWishListActivity mine = TestApp.open(MyWishListActivity.class, null);
        // Two rows, not an empty page 3, show that the list asked for page 1.
        assertTrue(TestApp.waitFor(() -> TestApp.rows(mine) == 2, 10000));
        assertTrue(TestApp.shows(mine, "卡西欧 商务石英男表", "筹集中", "农夫山泉 饮用天然水 550ml*24瓶", "已完成"));
        TestApp.pullUp(mine.findViewById(R.id.content_view));
        assertTrue(TestApp.toast("没有更多了"));
        assertEquals(2, TestApp.rows(mine));
    }

    @Test
    public void helpPayForAWish() {
        final WishWallActivity wall = TestApp.open(WishWallActivity.class, null);
        assertTrue(TestApp.waitFor(() -> TestApp.rows(wall) == 3, 10000));
        ((ListView) wall.findViewById(R.id.content_view)).getChildAt(1).findViewById(R.id.item_wish_wall_lay3_btn_help).performClick();
        WishHelpTaActivity help = (WishHelpTaActivity) TestApp.next(5000);
        assertTrue(TestApp.shows(help, "飞利浦 声波电动牙刷 HX6730"));
        // The name and phone row stays hidden for a logged-in user; the guest test below sees it
        // shown once the token is empty.
        assertEquals(View.GONE, help.findViewById(R.id.wish_help_ta_content_lay1_rl2).getVisibility());
        help.findViewById(R.id.wish_help_ta_content_lay1_rl1_money).performClick();
        // another amount: more than the 379 still missing is refused, 8 makes the order
        otherAmount(help, "9999");
        help.findViewById(R.id.wish_help_ta_content_submit).performClick();
        assertTrue(TestApp.toast("帮助金额不能超过心愿还差的379元"));
        otherAmount(help, "8");
        // The confirmed other amount becomes radio6's label.
        assertEquals("8", ((TextView) help.findViewById(R.id.radio6)).getText().toString());
        help.findViewById(R.id.wish_help_ta_content_submit).performClick();
        final Activity pay = TestApp.next(10000);
        assertTrue(pay instanceof WishHelpTaPayActivity);
        assertTrue(TestApp.shows(pay, "8元"));
        // The pay screen's order number begins with W.
        assertTrue(((TextView) pay.findViewById(R.id.wish_help_ta_pay_content_lay1_num)).getText().toString().startsWith("W"));
        // WeChat (the default) and Alipay are stand-ins that leave the order unpaid; cards are not open
        pay.findViewById(R.id.wish_help_ta_pay_content_submit).performClick();
        assertTrue(TestApp.toast("请在支付页面完成支付"));
        // The default method starts WXPayEntryActivity, whose toast reports the order not paid.
        assertEquals(WXPayEntryActivity.class, TestApp.next(10000).getClass());
        assertTrue(TestApp.toast("订单已取消或支付失败"));
        pay.findViewById(R.id.submit_order_content_radio_btn_cardpay).performClick();
        assertTrue(TestApp.toast("暂未开通"));
        pay.findViewById(R.id.wish_help_ta_pay_content_radio_btn_alipay).performClick();
        pay.findViewById(R.id.wish_help_ta_pay_content_submit).performClick();
        assertTrue(TestApp.toast("订单已取消或支付失败"));
        // After failed payments the pay screen stays open for another try.
        assertFalse(pay.isFinishing());
        // a later visit helps with the 1 that it shows, not the earlier visit's 8
        help = TestApp.open(WishHelpTaActivity.class, help.getIntent());
        help.findViewById(R.id.wish_help_ta_content_submit).performClick();
        assertTrue(TestApp.shows(TestApp.next(10000), "1元"));
    }

    @Test
    public void guestHelpsWithNameAndPhone() {
        // An empty token makes the help screen treat the user as a guest.
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), Apps.APP_TOKEN, "");
        Intent intent = wish(WishHelpTaActivity.class, "1");
        // The title comes in as an extra, since this screen is opened without the wall.
        intent.putExtra("wish_title", "小米手环 光感版");
        WishHelpTaActivity help = TestApp.open(WishHelpTaActivity.class, intent);
        assertEquals(View.VISIBLE, help.findViewById(R.id.wish_help_ta_content_lay1_rl2).getVisibility());
        help.findViewById(R.id.wish_help_ta_content_submit).performClick();
        assertTrue(TestApp.toast("请输入姓名"));
        ((EditText) help.findViewById(R.id.wish_help_ta_content_lay1_rl2_name_edit)).setText("路人乙");
        ((EditText) help.findViewById(R.id.wish_help_ta_content_lay1_rl2_phone_edit)).setText("1331234");
        help.findViewById(R.id.wish_help_ta_content_submit).performClick();
        // A 7-digit phone is refused; the 11-digit one below passes.
        assertTrue(TestApp.toast("请输入正确的手机号码"));
        ((EditText) help.findViewById(R.id.wish_help_ta_content_lay1_rl2_phone_edit)).setText("13312349999");
        help.findViewById(R.id.wish_help_ta_content_lay1_rl1_money).performClick();
        help.findViewById(R.id.radio5).performClick();
        help.findViewById(R.id.wish_help_ta_content_submit).performClick();
        // Choosing radio5 gives an order of 50.
        assertTrue(TestApp.shows(TestApp.next(10000), "50元"));
    }

    @Test
    public void helpRecordsOfAWish() {
        final WishViewActivity view = TestApp.open(WishViewActivity.class, wish(WishViewActivity.class, "3"));
        assertTrue(TestApp.shows(view, "参与70人完成"));
        // The talk button opens the help records screen.
        view.findViewById(R.id.wish_view_content_bottom_btn_talk).performClick();
        final Activity records = TestApp.next(5000);
        assertTrue(records instanceof WishHelpTaRecordActivity);
        assertTrue(TestApp.waitFor(() -> TestApp.rows(records) == 2, 10000));
        // Two rows are the 20 and 50 paid helps; the unpaid 10 is not listed. Helper phones show
        // with their middle digits starred.
        assertTrue(TestApp.shows(records, "帮ta:￥20", "帮ta:￥50", "136****6000"));
        // a wish nobody has helped yet
        Activity none = TestApp.open(WishHelpTaRecordActivity.class, wish(WishHelpTaRecordActivity.class, "5"));
        assertTrue(TestApp.shows(none, "还没有人帮TA，快来第一个帮TA吧"));
    }

    @Test
    public void sharePageOfAWish() throws Exception {
        final WishWallActivity wall = TestApp.open(WishWallActivity.class, null);
        assertTrue(TestApp.waitFor(() -> TestApp.rows(wall) == 3, 10000));
        ((ListView) wall.findViewById(R.id.content_view)).getChildAt(0).findViewById(R.id.item_wish_wall_lay1_btn_share).performClick();
        Activity share = TestApp.next(5000);
        assertTrue(share instanceof WishShareH5Activity);
        String url = shadowOf((WebView) share.findViewById(R.id.web)).getLastLoadedUrl();
        // The test then fetches this page from the server over real HTTP.
        assertEquals(I.URLDomain + "index.php?m=wish&c=index&a=show&id=3", url);
        InputStream in = new URL(url).openStream();
        // The \A delimiter makes Scanner read the whole stream as one token.
        String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        // 590 gold less 70 paid leaves 520 missing.
        assertTrue(page.contains("卡西欧 商务石英男表") && page.contains("还差520元"));
    }

    @Test
    public void commentsScreenOpensAndCloses() {
        WishTalkActivity talk = TestApp.open(WishTalkActivity.class, null);
        assertTrue(TestApp.shows(talk, "心愿评论", "暂无评论"));
        // OnBack is called directly with a null view and finishes the screen.
        talk.OnBack(null);
        assertTrue(talk.isFinishing());
    }

    /**
     * The id goes in as a String extra; the screens read it with getStringExtra, as the wall test
     * checks.
     */
    private static Intent wish(Class<? extends Activity> screen, String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("wish_id", id);
        return intent;
    }

    /** Picks "其他" and confirms the amount in its popup. */
    private static void otherAmount(WishHelpTaActivity help, String amount) {
        // Picking radio1 first moves the choice off radio6, so each call makes a new pick of
        // radio6, including the second call in helpPayForAWish.
        help.findViewById(R.id.radio1).performClick();
        help.findViewById(R.id.radio6).performClick();
        // The amount popup is found as the application's latest popup window; btn_go_duo confirms
        // it.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.pop_num_edt)).setText(amount);
        pop.findViewById(R.id.btn_go_duo).performClick();
    }
}
