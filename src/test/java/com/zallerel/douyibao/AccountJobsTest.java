/*
 * Robolectric tests that drive the account screens through their real views. Each test types into
 * fields, clicks buttons, waits for the next activity through TestApp and, with back(), passes a
 * finished screen's result to its caller by hand. The test server is read for the verification
 * codes it issued, and a page is fetched over HTTP where the test needs to see what the server
 * sent. Several tests sign in first with TestApp.login(), and later steps depend on the token and
 * preferences that earlier steps stored. Inside each test the steps must run in their written
 * order, because every assertion depends on the screen state the step before it left behind.
 */
package com.zallerel.douyibao;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.server.StandInServer;
import com.zallerel.douyibao.ui.AlterPhoneActivity;
import com.zallerel.douyibao.ui.AlterUserNameActivity;
import com.zallerel.douyibao.ui.AntGYActivity;
import com.zallerel.douyibao.ui.BuyAllianceActivity;
import com.zallerel.douyibao.ui.IndianaRecordActivity;
import com.zallerel.douyibao.ui.LoginActivity;
import com.zallerel.douyibao.ui.MainHomeActivity;
import com.zallerel.douyibao.ui.MyAnnounceMsgActivity;
import com.zallerel.douyibao.ui.MyIntegralActivity;
import com.zallerel.douyibao.ui.MyRedUseActivity;
import com.zallerel.douyibao.ui.MySelfActivity;
import com.zallerel.douyibao.ui.MySunShareActivity;
import com.zallerel.douyibao.ui.ReadAgreementActivity;
import com.zallerel.douyibao.ui.RechargeGoldActivity;
import com.zallerel.douyibao.ui.RechargeRecordActivity;
import com.zallerel.douyibao.ui.ResetPwdActivity;
import com.zallerel.douyibao.ui.SelectCitiesDialogActivity;
import com.zallerel.douyibao.ui.ShippingAddressActivity;
import com.zallerel.douyibao.ui.ShippingAddressAddActivity;
import com.zallerel.douyibao.ui.SupportHelpActivity;
import com.zallerel.douyibao.ui.TaskActivity;
import com.zallerel.douyibao.ui.WebURLWelcomeActivity;
import com.zallerel.douyibao.ui.WinningRecordActivity;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.TokenExpiresUtils;
import com.zallerel.douyibao.views.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, register, reset password, the my tab, profile, addresses, help. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * The nickname that the signed-in account's screens and its public-welfare page are expected
     * to show.
     */
    private static final String NICKNAME = "幸运小王";

    private StandInServer server;

    @Before
    public void setUp() {
        // Taken again before each test, so lastCode reads the codes for the current test.
        server = TestApp.server();
    }

    /**
     * Sets the text directly, with no key events, so the activity reads the value when a button is
     * clicked.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Hands the result that a finished screen set back to the screen that started it for result. */
    private static void back(Activity child, Activity caller) {
        // Fails if the child screen has not finished within 10 s. receiveResult matches the
        // original request by the child's starting intent, then delivers the child's result code
        // and data to the caller.
        assertTrue(TestApp.waitFor(child::isFinishing, 10000));
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /**
     * Reads a whole HTTP response as one string: the "\\A" delimiter makes the Scanner return the
     * full stream as a single token. An empty body makes next() throw, which fails the test.
     */
    private static String fetch(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }

    @Test
    public void loginRefusesWrongPasswordThenSavesToken() {
        // A wrong password has to be refused with a toast while the screen stays open; only the
        // second, correct attempt may close it.
        LoginActivity login = TestApp.open(LoginActivity.class, null);
        type(login, R.id.login_content_lay1_rl1_phone, TestApp.PHONE);
        type(login, R.id.login_content_lay1_rl2_edit_pwd, "wrong1");
        TestApp.click(login, R.id.login_content_btn_login);
        assertTrue(TestApp.toast("手机号或密码错误"));
        assertFalse(login.isFinishing());
        type(login, R.id.login_content_lay1_rl2_edit_pwd, TestApp.PASSWORD);
        TestApp.click(login, R.id.login_content_btn_login);
        assertTrue(TestApp.waitFor(login::isFinishing, 10000));
        // A successful login has to leave a token, the phone number under Apps.APP_TEL and an
        // expiry that TokenExpiresUtils accepts.
        assertFalse(TestApp.token().isEmpty());
        assertEquals(TestApp.PHONE, SharedPreferencesUtils.getParam(login, Apps.APP_TEL, ""));
        assertTrue(TokenExpiresUtils.compareDate(login));
    }

    @Test
    public void registerWithCodeAfterTheAgreement() {
        String phone = "13311112222";
        LoginActivity login = TestApp.open(LoginActivity.class, null);
        ((android.view.ViewGroup) login.findViewById(R.id.segment_control)).getChildAt(0).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.register_content).getVisibility());
        // Ten digits, one fewer than the eleven-digit phone used below, so the code request has to
        // be refused.
        type(login, R.id.register_content_lay1_rl1_edit_phone, "1331111222");
        TestApp.click(login, R.id.register_content_lay1_rl1_btn_verify);
        assertTrue(TestApp.toast("请输入正确的手机号码"));
        type(login, R.id.register_content_lay1_rl1_edit_phone, phone);
        TestApp.click(login, R.id.register_content_lay1_rl1_btn_verify);
        assertTrue(TestApp.toast("验证码已发送"));
        // The code the server issued for this phone, read back so the test can type it.
        String code = server.lastCode(phone);
        type(login, R.id.register_content_lay1_rl3_edit_pwd, "abc123");
        type(login, R.id.register_content_lay1_rl4_edit_two_pwd, "abc123");
        // The first try uses a code that always differs from the real one: "222222" when the real
        // code is "111111", otherwise "111111". The second try uses the real code. Each try is
        // paired with the toast it expects.
        String[][] tries = {{code.equals("111111") ? "222222" : "111111", "验证码错误"}, {code, "注册成功"}};
        for (String[] t : tries) {
            type(login, R.id.register_content_lay1_rl2_edit_verify, t[0]);
            TestApp.click(login, R.id.register_content_btn_register);
            // Every click on register opens the agreement screen first; its result goes back to
            // the login screen before the register outcome toast is checked.
            Activity agreement = TestApp.next(10000);
            assertTrue(agreement instanceof ReadAgreementActivity);
            TestApp.click(agreement, R.id.read_agreement_content_btn_agree);
            back(agreement, login);
            assertTrue(TestApp.toast(t[1]));
        }
        // After a successful registration the login screen closes and a valid expiry is stored.
        assertTrue(login.isFinishing());
        assertTrue(TokenExpiresUtils.compareDate(login));
    }

    @Test
    public void thirdPartyLoginThroughTheOauthCall() {
        LoginActivity login = TestApp.open(LoginActivity.class, null);
        // Only the QQ button is tapped and no credentials are typed, yet the login screen is
        // expected to close with a token.
        TestApp.click(login, R.id.login_content_lay2_qq);
        assertTrue(TestApp.waitFor(login::isFinishing, 10000));
        assertFalse(TestApp.token().isEmpty());
        assertTrue(TokenExpiresUtils.compareDate(login));
    }

    @Test
    public void expiredTokenSendsTheUserToLogin() {
        TestApp.login();
        assertTrue(TokenExpiresUtils.compareDate(RuntimeEnvironment.getApplication()));
        // Once the stored expiry has been overwritten with this value, the profile screen is
        // expected to hand over to LoginActivity.
        SharedPreferencesUtils.setParam(RuntimeEnvironment.getApplication(), Apps.APP_TOKEN_EXPIRES, "1000");
        TestApp.open(MySelfActivity.class, null);
        assertTrue(TestApp.next(10000) instanceof LoginActivity);
    }

    @Test
    public void resetPasswordGivesThePhoneBackToLogin() {
        LoginActivity login = TestApp.open(LoginActivity.class, null);
        type(login, R.id.login_content_lay1_rl1_phone, TestApp.PHONE);
        TestApp.click(login, R.id.login_content_txt_forget);
        final Activity reset = TestApp.next(10000);
        assertTrue(reset instanceof ResetPwdActivity);
        // The reset screen has to arrive pre-filled with the phone typed on the login screen.
        assertEquals(TestApp.PHONE, ((EditText) reset.findViewById(R.id.reset_pwd_content_lay1_rl1_edit_phone)).getText().toString());
        TestApp.click(reset, R.id.reset_pwd_content_lay1_rl1_btn_verify);
        // Polls the server until a code is recorded for the phone, instead of checking for a
        // toast.
        assertTrue(TestApp.waitFor(() -> server.lastCode(TestApp.PHONE) != null, 10000));
        String code = server.lastCode(TestApp.PHONE);
        type(reset, R.id.reset_pwd_content_lay1_rl3_edit_pwd, "654321");
        type(reset, R.id.reset_pwd_content_lay1_rl4_edit_two_pwd, "654321");
        type(reset, R.id.reset_pwd_content_lay1_rl2_edit_verify, code.equals("111111") ? "222222" : "111111");
        TestApp.click(reset, R.id.reset_pwd_content_lay1_username_btn_reset);
        assertTrue(TestApp.toast("验证码错误"));
        type(reset, R.id.reset_pwd_content_lay1_rl2_edit_verify, code);
        // Clears the login field, so the check after back() proves the phone came back in the
        // reset screen's result.
        type(login, R.id.login_content_lay1_rl1_phone, "");
        TestApp.click(reset, R.id.reset_pwd_content_lay1_username_btn_reset);
        back(reset, login);
        assertEquals(TestApp.PHONE, ((EditText) login.findViewById(R.id.login_content_lay1_rl1_phone)).getText().toString());
        // The new password has to work straight after the reset.
        type(login, R.id.login_content_lay1_rl2_edit_pwd, "654321");
        TestApp.click(login, R.id.login_content_btn_login);
        assertTrue(TestApp.waitFor(login::isFinishing, 10000));
    }

    /** The app's main screen on its "my" tab (Robolectric's TabHost keeps no tab views to click). */
    private static View myTab(MainHomeActivity main) {
        // Switches tabs by tag, then waits until the fragment exists and has a view, because the
        // fragment transaction does not complete at once.
        main.mTabHost.setCurrentTabByTag("tab5");
        TestApp.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("tab5") != null
                && main.getSupportFragmentManager().findFragmentByTag("tab5").getView() != null, 10000);
        return main.getSupportFragmentManager().findFragmentByTag("tab5").getView();
    }

    @Test
    public void myTabLoggedOutThenLoggedIn() {
        // Built through a controller so that the activity can be paused and resumed later in the
        // test.
        ActivityController<MainHomeActivity> ctl = Robolectric.buildActivity(MainHomeActivity.class).setup();
        final View tab = myTab(ctl.get());
        // Opening the tab while signed out has to show a sign-in prompt toast and the logged-out
        // panel.
        assertTrue(TestApp.toast("请先登录"));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_content_lay112).getVisibility());
        tab.findViewById(R.id.rl_content_lay112_btn_login).performClick();
        Activity login = TestApp.next(10000);
        assertTrue(login instanceof LoginActivity);
        type(login, R.id.login_content_lay1_rl1_phone, TestApp.PHONE);
        type(login, R.id.login_content_lay1_rl2_edit_pwd, TestApp.PASSWORD);
        TestApp.click(login, R.id.login_content_btn_login);
        assertTrue(TestApp.waitFor(login::isFinishing, 10000));
        // Cycles the activity so that the tab's resume path runs again after login and shows the
        // account's nickname and balance.
        ctl.pause().resume();
        assertTrue(TestApp.shows(tab, NICKNAME));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.rl_content_lay111).getVisibility());
        assertEquals("200", ((TextView) tab.findViewById(R.id.rl_content_lay11_rl1_txt_money)).getText().toString());
    }

    @Test
    public void myTabSignsInOnceADay() {
        TestApp.login();
        View tab = myTab(TestApp.open(MainHomeActivity.class, null));
        tab.findViewById(R.id.rl_content_lay2_btn_check_sign).performClick();
        // Only the start of the toast is compared, since the success text may continue after that
        // prefix.
        assertTrue(TestApp.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("签到成功"), 10000));
        tab.findViewById(R.id.rl_content_lay2_btn_check_sign).performClick();
        // A second tap on the same day has to be refused.
        assertTrue(TestApp.toast("今天已经签到过了，明天再来吧"));
    }

    @Test
    public void myTabTilesOpenTheirScreens() throws Exception {
        TestApp.login();
        View tab = myTab(TestApp.open(MainHomeActivity.class, null));
        // Pairs of a view id and the activity class it should open. The loop steps by two, so i /
        // 2 is the tile number in the messages; for example i = 4 is tile 2,
        // IndianaRecordActivity.
        Object[] tiles = {
                R.id.rl_content_lay3_btn_1, WinningRecordActivity.class, R.id.rl_content_lay3_btn_2, MyIntegralActivity.class,
                R.id.rl_content_lay3_btn_3, IndianaRecordActivity.class, R.id.rl_content_lay3_btn_4, MySunShareActivity.class,
                R.id.rl_content_lay3_btn_5, MyRedUseActivity.class, R.id.rl_content_lay3_btn_6, RechargeRecordActivity.class,
                R.id.rl_content_lay3_btn_7, BuyAllianceActivity.class, R.id.rl_content_lay3_btn_help, SupportHelpActivity.class,
                R.id.rl_content_lay3_btn_buy, WebURLWelcomeActivity.class, R.id.rl_content_lay3_btn_gy, AntGYActivity.class,
                R.id.rl_content_lay3_btn_check, WebURLWelcomeActivity.class, R.id.rl_content_lay2_btn_recharge, RechargeGoldActivity.class,
                R.id.rl_content_lay2_btn_qiang, TaskActivity.class, R.id.rl_content_lay1, RechargeGoldActivity.class,
                R.id.rl_content_lay11_rl1_recharge, RechargeGoldActivity.class, R.id.rl_content_lay11_my_msg, MyAnnounceMsgActivity.class,
                R.id.rl_content_lay11_my_center, MySelfActivity.class, R.id.rl_content_lay11_my_photo, MySelfActivity.class};
        for (int i = 0; i < tiles.length; i += 2) {
            tab.findViewById((Integer) tiles[i]).performClick();
            // getNextStartedActivity consumes the started intents in order, so each tile checks
            // only the intent it launched itself; null means the tile started nothing.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertNotNull("tile " + i / 2, started);
            assertEquals("tile " + i / 2, ((Class<?>) tiles[i + 1]).getName(), started.getComponent().getClassName());
            // Tiles that open a web page carry "startUrl"; that page has to return a non-empty
            // body.
            if (started.hasExtra("startUrl")) {
                assertFalse(fetch(started.getStringExtra("startUrl")).isEmpty());
            }
        }
    }

    @Test
    public void profileChangesNicknameAndPhone() {
        TestApp.login();
        final MySelfActivity self = TestApp.open(MySelfActivity.class, null);
        assertTrue(TestApp.shows(self, NICKNAME, TestApp.PHONE));
        TestApp.click(self, R.id.my_self_content_name);
        Activity name = TestApp.next(10000);
        assertTrue(name instanceof AlterUserNameActivity);
        // Saving an empty name has to be refused before a valid name is typed.
        TestApp.click(name, R.id.alter_username_content_lay1_username_btn_save);
        assertTrue(TestApp.toast("用户名为空"));
        type(name, R.id.alter_username_content_lay1_username_edit, "新名字");
        TestApp.click(name, R.id.alter_username_content_lay1_username_btn_save);
        back(name, self);
        assertTrue(TestApp.texts(self).contains("新名字"));

        String phone = "13322223333";
        TestApp.click(self, R.id.my_self_content_phone);
        Activity alter = TestApp.next(10000);
        assertTrue(alter instanceof AlterPhoneActivity);
        type(alter, R.id.alter_phone_content_lay1_phone_edit, phone);
        TestApp.click(alter, R.id.alter_phone_content_lay1_get_verify);
        assertTrue(TestApp.toast("验证码已发送"));
        String code = server.lastCode(phone);
        // The same rule as in registration: a wrong code that always differs from the issued one,
        // then the real code.
        type(alter, R.id.alter_phone_content_lay1_verify_edit, code.equals("111111") ? "222222" : "111111");
        TestApp.click(alter, R.id.alter_phone_content_bangding);
        assertTrue(TestApp.toast("验证码错误"));
        type(alter, R.id.alter_phone_content_lay1_verify_edit, code);
        TestApp.click(alter, R.id.alter_phone_content_bangding);
        back(alter, self);
        assertTrue(TestApp.texts(self).contains(phone));

        // A freshly opened profile screen has to show both changes, so they have to come from the
        // server rather than from the old screen's fields.
        final MySelfActivity again = TestApp.open(MySelfActivity.class, null);
        assertTrue(TestApp.shows(again, "新名字", phone));
    }

    @Test
    public void profileAvatarAndAddressRows() {
        TestApp.login();
        MySelfActivity self = TestApp.open(MySelfActivity.class, null);
        TestApp.click(self, R.id.my_self_content_photo);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.btn_pick_photo).performClick();
        // Choosing "pick photo" has to close the popup and start an ACTION_PICK intent; a file URI
        // is then returned as its result.
        assertFalse(popup.isShowing());
        Intent pick = shadowOf(self).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(self).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///avatar.png")));
        TestApp.click(self, R.id.my_self_content_photo);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_take_photo).performClick();
        // The take-photo choice has to start the camera capture intent.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(self).getNextStartedActivity().getAction());
        TestApp.click(self, R.id.my_self_content_address);
        assertTrue(TestApp.next(10000) instanceof ShippingAddressActivity);
    }

    /** The rows of the address list, one a line: name, phone, address and "default" when shown. */
    private static String rows(ShippingAddressActivity a) {
        ListView list = (ListView) a.findViewById(R.id.list_add);
        StringBuilder out = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.append(TestApp.texts(list.getAdapter().getView(i, null, list)).replace('\n', ' ')).append('\n');
        }
        return out.toString();
    }

    @Test
    public void addressesAddEditDeleteAndDefault() throws Exception {
        TestApp.login();
        ActivityController<ShippingAddressActivity> ctl = Robolectric.buildActivity(ShippingAddressActivity.class).setup();
        final ShippingAddressActivity list = ctl.get();
        assertTrue(TestApp.waitFor(() -> rows(list).split("\n").length == 2, 10000));
        // The address list starts with one address, marked as the default.
        assertTrue(rows(list).startsWith("王小明 13800138000 默认"));

        TestApp.click(list, R.id.rl_top_right);
        Activity add = TestApp.next(10000);
        assertTrue(add instanceof ShippingAddressAddActivity);
        // Saving an empty form has to be refused; the city picker then refuses to close without a
        // detail address.
        TestApp.click(add, R.id.shipping_address_new_content_btn_save);
        assertTrue(TestApp.toast("请输入收货人姓名"));
        type(add, R.id.shipping_address_new_content_lay2_ship_name_edit, "李四");
        type(add, R.id.shipping_address_new_content_lay2_ship_phone_edit, "13355556666");
        TestApp.click(add, R.id.shipping_address_new_content_lay2_ship_city);
        Activity cities = TestApp.next(10000);
        assertTrue(cities instanceof SelectCitiesDialogActivity);
        TestApp.click(cities, R.id.select_cities_content_btn_ok);
        assertTrue(TestApp.toast("请输入详细地址"));
        type(cities, R.id.select_cities_content_detail_edit, "长安街1号");
        TestApp.click(cities, R.id.select_cities_content_btn_ok);
        back(cities, add);
        // The picker's initial selection is expected to fill the city field with these three names
        // separated by spaces.
        assertEquals("北京市 北京市 东城区", ((TextView) add.findViewById(R.id.shipping_address_new_content_lay2_ship_city_edit)).getText().toString());
        ((android.widget.CheckBox) add.findViewById(R.id.shipping_address_new_content_check_defalt)).setChecked(true);
        TestApp.click(add, R.id.shipping_address_new_content_btn_save);
        back(add, list);
        // The new default address has to move to the top. The marker is then counted with split(…,
        // -1), which keeps trailing empty pieces, so occurrences = pieces − 1: "a默认b默认" gives 3
        // pieces, which is 2 markers.
        assertTrue(TestApp.waitFor(() -> rows(list).startsWith("李四 13355556666 默认 北京市北京市东城区长安街1号"), 10000));
        assertEquals(3, rows(list).split("\n").length);
        assertEquals(1, rows(list).split("默认", -1).length - 1);

        ListView listView = (ListView) list.findViewById(R.id.list_add);
        // Row 1 is now the original address, since the new default moved to the top; its edit
        // button is clicked on a freshly rendered row view.
        listView.getAdapter().getView(1, null, listView).findViewById(R.id.shipping_address_content_lay1_edit).performClick();
        Activity edit = TestApp.next(10000);
        assertTrue(edit instanceof ShippingAddressAddActivity);
        assertEquals("王小明", ((EditText) edit.findViewById(R.id.shipping_address_new_content_lay2_ship_name_edit)).getText().toString());
        type(edit, R.id.shipping_address_new_content_lay2_ship_add_edit, "文三路100号");
        TestApp.click(edit, R.id.shipping_address_new_content_lay2_ship_city);
        Activity picker = TestApp.next(10000);
        WheelView province = (WheelView) picker.findViewById(R.id.select_cities_content_province);
        // The picker has to open on the saved province and area and with the typed detail address.
        assertEquals("浙江省西湖区", province.getSeletedItem() + ((WheelView) picker.findViewById(R.id.select_cities_content_area)).getSeletedItem());
        assertEquals("文三路100号", ((EditText) picker.findViewById(R.id.select_cities_content_detail_edit)).getText().toString());
        // WheelView measures offset * 2 + 1 rows, so with offset 1 a third of its height is one
        // row.
        province.scrollBy(0, province.getHeight() / 3); // a finger drags the provinces one row on, to 江苏省
        // The arguments are downTime, eventTime, action, x, y and metaState. The ACTION_UP starts
        // the wheel's settle task, which snaps to the nearest row and updates the selection.
        province.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertTrue(TestApp.waitFor(() -> "江苏省".equals(province.getSeletedItem()), 10000));
        TestApp.click(picker, R.id.select_cities_content_btn_ok);
        back(picker, edit);
        TestApp.click(edit, R.id.rl_top_right);
        assertTrue(TestApp.waitFor(edit::isFinishing, 10000));
        // Cycles the list screen so that it reloads after the edit.
        ctl.pause().resume();
        assertTrue(TestApp.waitFor(() -> rows(list).contains("江苏省南京市玄武区文三路100号"), 10000));
        // The server's address endpoint has to return the new province, city and area.
        assertTrue(fetch(I.URLModuleUser + I.URLAddress + "?token=" + TestApp.token()).contains("\"province\":\"江苏省\",\"city\":\"南京市\",\"area\":\"玄武区\""));

        // A long press on row 0, the address added above, opens the confirm dialog; pressing b_ok
        // deletes it.
        listView.getOnItemLongClickListener().onItemLongClick(listView, null, 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.b_ok).performClick();
        assertTrue(TestApp.waitFor(() -> rows(list).split("\n").length == 2, 10000));
        assertFalse(rows(list).contains("李四"));
        // A default mark has to remain after the default address is deleted.
        assertTrue(rows(list).contains("默认"));
    }

    @Test
    public void helpAndPublicWelfarePages() throws Exception {
        // The help page opens without signing in.
        SupportHelpActivity help = TestApp.open(SupportHelpActivity.class, null);
        assertTrue(TestApp.texts(help).contains("怎样参与"));
        TestApp.login();
        // The token is passed in the "gy_token" extra. The WebView has to load a URL ending with
        // that token, and the page it fetches has to show the account's nickname.
        Intent it = new Intent(RuntimeEnvironment.getApplication(), AntGYActivity.class).putExtra("gy_token", TestApp.token());
        AntGYActivity gy = TestApp.open(AntGYActivity.class, it);
        String url = shadowOf((WebView) gy.findViewById(R.id.web)).getLastLoadedUrl();
        assertTrue(url.endsWith("article/index/gy?token=" + TestApp.token()));
        assertTrue(fetch(url).contains(NICKNAME));
    }
}
