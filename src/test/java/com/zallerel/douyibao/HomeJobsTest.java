/*
 * Exercises the main screen's tabs and the screens reached from the home tab under Robolectric
 * against the test server, with a user logged in. Covered are the paged and sortable goods grid,
 * the winners flipper, the slideshow, the shortcut tiles, categories, the ten-yuan zone, two
 * search screens, the goods browser, the countdown list and the square tab's web page. Each test
 * loads a screen, waits for an exact row count, taps rows or buttons and checks the Intent that is
 * started. Paging is checked through the "no more" toast and the static Apps.Page, which every
 * screen shares, so one test sets it before starting. Where a view offers no easy path from a
 * test, private fields of PullToRefreshLayout and SlideShowView are read by reflection.
 */
package com.zallerel.douyibao;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.entity.VolleyItem;
import com.zallerel.douyibao.ui.GoodsCategoryActivity;
import com.zallerel.douyibao.ui.GoodsTenActivity;
import com.zallerel.douyibao.ui.MainHomeActivity;
import com.zallerel.douyibao.ui.SearchGoodsActivity;
import com.zallerel.douyibao.ui.SearchGoodsNewActivity;
import com.zallerel.douyibao.ui.SelectGoodsActivity;
import com.zallerel.douyibao.ui.TimeDownNewsActivity;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.views.PullToRefreshLayout;
import com.zallerel.douyibao.views.SlideShowView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home tab, categories, ten-yuan zone, search, goods browser, newest tab, countdown grid, square tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Before
    public void setUp() {
        // Same order as the detail tests: server, then login. The cart, AntGYActivity's token and
        // the search history all depend on a logged-in session.
        TestApp.server();
        TestApp.login();
    }

    /* ---- helpers ---- */

    private static boolean waitCount(final View root, final int id, final int n) {
        // Succeeds only on an exact count within the wait, so an extra page appended twice also
        // fails.
        return TestApp.waitFor(() -> TestApp.rows(root, id) == n, 10000);
    }

    /** The name shown in cell i of a goods grid (MyGridViewShopAdapter). */
    private static String cell(View root, int id, int i) {
        // Reads the VolleyItem bound in the adapter rather than a rendered cell, so it does not
        // depend on layout. It throws ClassCastException if the view is not an AdapterView or the
        // item is not a VolleyItem.
        return ((VolleyItem) ((AdapterView<?>) root.findViewById(id)).getAdapter().getItem(i)).getShopGoods1Name();
    }

    private static void tapItem(View root, int id, int i) {
        AdapterView<?> list = (AdapterView<?>) root.findViewById(id);
        // Passes a null view, so the click listener under test must work from position and id
        // alone. A listener that reads the clicked view would fail here.
        list.performItemClick(null, i, i);
    }

    /** Releases a pull-down on a PullToRefreshLayout, which refreshes it. */
    private static void refresh(View root, int id) throws Exception {
        PullToRefreshLayout layout = (PullToRefreshLayout) root.findViewById(id);
        // Calls the private listener directly instead of simulating a drag, so the refresh runs
        // whatever the touch handling does. Renaming mListener makes this throw
        // NoSuchFieldException.
        Field f = PullToRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((PullToRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh(layout);
    }

    /** Taps the main screen's tab ("tab1".."tab5") and gives its fragment's view. */
    private static View tab(MainHomeActivity home, String tag) {
        android.widget.TabHost host = (android.widget.TabHost) home.findViewById(android.R.id.tabhost);
        // The digits after "tab" give a 1-based tab number, so "tab3" yields 3 and clicks child
        // index 2.
        host.getTabWidget().getChildTabViewAt(Integer.parseInt(tag.substring(3)) - 1).performClick();
        // The fragment may appear only after the switch is processed, so it is polled by tag. The
        // wait's result is not checked, so a fragment that never appears shows up as a
        // NullPointerException on the next lines.
        TestApp.waitFor(() -> home.getSupportFragmentManager().findFragmentByTag(tag) != null, 10000);
        Fragment f = home.getSupportFragmentManager().findFragmentByTag(tag);
        return f.getView();
    }

    /* ---- home tab ---- */

    @Test
    public void homeGridSortsPagesAndOpensGoods() {
        MainHomeActivity home = TestApp.open(MainHomeActivity.class, null);
        final View v = tab(home, "tab1");
        int grid = R.id.home_content_lay12_grid_shop;
        // The first page holds 10 cells and the second pull-up adds 2, making 12. A third pull-up
        // finds nothing, keeps 12 and leaves Apps.Page at 2.
        assertTrue(waitCount(v, grid, 10));
        TestApp.pullUp(v.findViewById(R.id.home_scroll));
        assertTrue(waitCount(v, grid, 12));
        TestApp.pullUp(v.findViewById(R.id.home_scroll));
        assertTrue(TestApp.toast("没有更多了"));
        assertEquals(2, Apps.Page);
        assertEquals(12, TestApp.rows(v, grid));
        // a sort tab after paging starts again at page 1 of its own order
        v.findViewById(R.id.radio2).performClick();
        assertTrue(TestApp.waitFor(() -> TestApp.rows(v, grid) == 10 && "小米手环 光感版".equals(cell(v, grid, 0)), 10000));
        // radio4 is tapped twice and each tap expects a different first cell, so a repeat tap on
        // the same sort tab changes its order instead of being ignored.
        v.findViewById(R.id.radio4).performClick();
        assertTrue(TestApp.waitFor(() -> "Apple iPhone 6s 64G 玫瑰金".equals(cell(v, grid, 0)), 10000));
        v.findViewById(R.id.radio4).performClick();
        assertTrue(TestApp.waitFor(() -> "农夫山泉 饮用天然水 550ml*24瓶".equals(cell(v, grid, 0)), 10000));
        // Drops Intents queued by earlier taps, so the one checked next belongs to this tap. After
        // the second radio4 tap, the first cell is gid 7, period 703.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tapItem(v, grid, 0);
        Intent it = TestApp.started();
        assertEquals("7", it.getStringExtra("gid"));
        assertEquals("703", it.getStringExtra("vid"));
    }

    @Test
    public void homeWinnersSlidesTilesAndAddToCart() throws Exception {
        MainHomeActivity home = TestApp.open(MainHomeActivity.class, null);
        final View v = tab(home, "tab1");
        final ViewFlipper flipper = (ViewFlipper) v.findViewById(R.id.viewfli);
        assertTrue(TestApp.waitFor(() -> flipper.getChildCount() > 0, 10000));
        // The count is kept so the refresh can be shown to replace the winners rather than append
        // to them: a new first child, but the same number of children.
        int winners = flipper.getChildCount();
        final View first = flipper.getChildAt(0);
        refresh(v, R.id.refresh_view);
        assertTrue(TestApp.waitFor(() -> flipper.getChildAt(0) != first, 10000));
        assertEquals(winners, flipper.getChildCount());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // A winner row opens the goods detail screen.
        flipper.getChildAt(0).performClick();
        TestApp.started(com.zallerel.douyibao.ui.ShopGoodsViewActivity.class);

        // slides: a web page (type 1) and a goods (type 3)
        Field f = SlideShowView.class.getDeclaredField("imageViews");
        // imageViews is private to SlideShowView, so the list is read once by reflection and then
        // polled until the three slides are loaded. Slide 0 is a web page and slide 2 a goods.
        f.setAccessible(true);
        final List<?> slides = (List<?>) f.get(v.findViewById(R.id.home_pages));
        assertTrue(TestApp.waitFor(() -> slides.size() == 3, 10000));
        ((View) slides.get(0)).performClick();
        Intent web = TestApp.started();
        assertEquals(com.zallerel.douyibao.ui.WebURLWelcomeActivity.class.getName(), web.getComponent().getClassName());
        // A web slide opens the web screen with its article URL in "startUrl", built on
        // I.URLDomain.
        assertEquals(I.URLDomain + "article/index/show?id=1", web.getStringExtra("startUrl"));
        ((View) slides.get(2)).performClick();
        assertEquals("102", TestApp.started().getStringExtra("vid"));

        // tiles and header icons
        int[] ids = {R.id.home_content_lay0_btn_type, R.id.home_content_lay0_btn_task, R.id.home_content_lay0_btn_found,
                R.id.home_content_lay0_btn_question, R.id.home_content_lay1_btn_last_ac_right_top,
                R.id.home_content_lay1_btn_last_ac_right_bottom, R.id.rl_top_right, R.id.rl_top_left};
        String[] screens = {"GoodsCategoryActivity", "GoodsTenActivity", "AllSunListActivity", "SupportHelpActivity",
                "LiveShowActivity", "WishWallActivity", "AntGYActivity", "SearchGoodsNewActivity"};
        // ids and screens are parallel arrays: tapping ids[i] must start the activity named
        // screens[i] in the ui package. For example, rl_top_right opens AntGYActivity, which also
        // receives the session token as "gy_token".
        for (int i = 0; i < ids.length; i++) {
            v.findViewById(ids[i]).performClick();
            Intent it = TestApp.started();
            assertEquals("com.zallerel.douyibao.ui." + screens[i], it.getComponent().getClassName());
            if (screens[i].equals("AntGYActivity")) {
                assertEquals(TestApp.token(), it.getStringExtra("gy_token"));
            }
        }
        // These two tiles open no screen; they only show a toast.
        v.findViewById(R.id.home_content_lay1_btn_last_ac_left).performClick();
        assertTrue(TestApp.toast("最新活动top"));
        v.findViewById(R.id.home_content_lay2_btn_last_hot_left).performClick();
        assertTrue(TestApp.toast("最新热门top"));

        // add to cart from the grid: logged in it is added, logged out the login screen opens
        int grid = R.id.home_content_lay12_grid_shop;
        assertTrue(TestApp.waitFor(() -> TestApp.rows(v, grid) > 0, 10000));
        AdapterView<?> gv = (AdapterView<?>) v.findViewById(grid);
        // Cells at positions 0 and 1 are built fresh from the adapter and their add button is
        // clicked directly. Blanking APP_TOKEN in between changes what the second tap does.
        gv.getAdapter().getView(0, null, (ViewGroup) gv).findViewById(R.id.item_shop_goods_add_btn_add).performClick();
        assertTrue(TestApp.toast("已加入购物车"));
        SharedPreferencesUtils.setParam(home, Apps.APP_TOKEN, "");
        gv.getAdapter().getView(1, null, (ViewGroup) gv).findViewById(R.id.item_shop_goods_add_btn_add).performClick();
        TestApp.started(com.zallerel.douyibao.ui.LoginActivity.class);
    }

    /* ---- categories, a category's list, ten-yuan zone ---- */

    @Test
    public void categoriesListsAndTenYuan() {
        GoodsCategoryActivity cats = TestApp.open(GoodsCategoryActivity.class, null);
        View cv = cats.getWindow().getDecorView();
        // There are 7 categories. Category 0 opens a list whose title is that category's name and
        // which holds 2 goods on one page, so Apps.Page stays at 1.
        assertTrue(waitCount(cv, R.id.goods_category_content_grid, 7));
        tapItem(cv, R.id.goods_category_content_grid, 0);
        Activity list = TestApp.next(10000);
        assertEquals("手机数码", ((android.widget.TextView) list.findViewById(R.id.top_title)).getText().toString());
        View lv = list.getWindow().getDecorView();
        assertTrue(waitCount(lv, R.id.content_view2, 2));
        TestApp.pullUp(lv.findViewById(R.id.content_view2));
        assertTrue(TestApp.toast("没有更多了"));
        assertEquals(1, Apps.Page);
        // Item 1 of that category list is goods 2. The top-right icon on both list screens opens
        // ShopCart2Activity.
        tapItem(lv, R.id.content_view2, 1);
        assertEquals("2", TestApp.started().getStringExtra("gid"));
        list.findViewById(R.id.rl_top_right).performClick();
        TestApp.started(com.zallerel.douyibao.ui.ShopCart2Activity.class);

        GoodsTenActivity ten = TestApp.open(GoodsTenActivity.class, null);
        View tv = ten.getWindow().getDecorView();
        assertTrue(waitCount(tv, R.id.content_view2, 3));
        for (int i = 0; i < 3; i++) {
            // Every goods in the ten-yuan zone must report "10" from getHomeGoodsNum.
            assertEquals("10", ((VolleyItem) ((AdapterView<?>) tv.findViewById(R.id.content_view2)).getAdapter().getItem(i)).getHomeGoodsNum());
        }
        TestApp.pullUp(tv.findViewById(R.id.content_view2));
        assertTrue(TestApp.toast("没有更多了"));
        tapItem(tv, R.id.content_view2, 0);
        assertNotNull(TestApp.started().getStringExtra("vid"));
        ten.findViewById(R.id.rl_top_right).performClick();
        TestApp.started(com.zallerel.douyibao.ui.ShopCart2Activity.class);
    }

    /* ---- search ---- */

    @Test
    public void searchHotWordsHistoryAndResults() {
        Apps.Page = 2; // where paging the home grid leaves it before its search icon is tapped
        SearchGoodsNewActivity s = TestApp.open(SearchGoodsNewActivity.class, null);
        View v = s.getWindow().getDecorView();
        assertTrue(waitCount(v, R.id.search_goods_lay2_grid, 7));
        // With the box empty, searching only shows a prompt toast and sends nothing.
        s.findViewById(R.id.search_goods_lay1_btn_search).performClick();
        assertTrue(TestApp.toast("请输入内容"));
        // a keyword with a space goes out encoded and comes back matched
        ((EditText) s.findViewById(R.id.search_goods_lay1_edit_search)).setText("Apple Watch");
        s.findViewById(R.id.search_goods_lay1_btn_search).performClick();
        assertTrue(waitCount(v, R.id.content_view2, 1));
        assertEquals("Apple Watch Sport 38mm 智能手表", cell(v, R.id.content_view2, 0));
        tapItem(v, R.id.content_view2, 0);
        assertEquals("8", TestApp.started().getStringExtra("gid"));
        ((EditText) s.findViewById(R.id.search_goods_lay1_edit_search)).setText("没有这种东西");
        // A keyword with no match shows the hot-word area again, together with the message view.
        s.findViewById(R.id.search_goods_lay1_btn_search).performClick();
        assertTrue(TestApp.waitFor(() -> s.findViewById(R.id.search_goods_lay2).getVisibility() == View.VISIBLE
                && s.findViewById(R.id.search_goods_lay3_msg_txt).getVisibility() == View.VISIBLE, 10000));
        // a hot word, then its next page is empty
        tapItem(v, R.id.search_goods_lay2_grid, 1);
        // The hot word at index 1 returns one goods whose name contains the searched word. A
        // pull-up then finds no next page.
        assertTrue(TestApp.waitFor(() -> TestApp.rows(v, R.id.content_view2) == 1 && cell(v, R.id.content_view2, 0).contains("手环"), 10000));
        TestApp.pullUp(v.findViewById(R.id.content_view2));
        assertTrue(TestApp.toast("没有更多了"));

        // history, kept across visits, and tapped
        SearchGoodsNewActivity again = TestApp.open(SearchGoodsNewActivity.class, null);
        View av = again.getWindow().getDecorView();
        // History is read back on a fresh screen, so it persists between visits. Its first row
        // reruns that search and returns one result.
        assertEquals(2, TestApp.rows(av, R.id.search_goods_lay2_txt2_list));
        tapItem(av, R.id.search_goods_lay2_txt2_list, 0);
        assertTrue(waitCount(av, R.id.content_view2, 1));
        again.findViewById(R.id.search_goods_lay2_txt2_his_clear).performClick();
        // Clearing writes an empty string under Apps.SEARCH_HOT. The "x" default would come back
        // only if the key had been removed instead.
        assertEquals("", SharedPreferencesUtils.getParam(again, Apps.SEARCH_HOT, "x"));

        // the older search screen
        SearchGoodsActivity old = TestApp.open(SearchGoodsActivity.class, null);
        View ov = old.getWindow().getDecorView();
        ((EditText) old.findViewById(R.id.search_goods_lay2_edit_search)).setText("Apple");
        old.findViewById(R.id.search_goods_lay2_btn_search).performClick();
        // The older search screen uses its own ids, and "Apple" matches 2 goods.
        assertTrue(waitCount(ov, R.id.content_view2, 2));
    }

    @Test
    public void selectGoodsBrowsesCategories() {
        SelectGoodsActivity s = TestApp.open(SelectGoodsActivity.class, null);
        View v = s.getWindow().getDecorView();
        // The left list holds 7 categories and the right list 2 goods on one page. Tapping
        // category 1 reloads the right list with that category's single goods.
        assertTrue(waitCount(v, R.id.listView, 7));
        assertTrue(waitCount(v, R.id.content_view, 2));
        TestApp.pullUp(v.findViewById(R.id.content_view));
        assertTrue(TestApp.toast("没有更多了"));
        tapItem(v, R.id.listView, 1);
        assertTrue(waitCount(v, R.id.content_view, 1));
        assertEquals("联想 ThinkPad E450 14英寸笔记本",
                ((VolleyItem) ((AdapterView<?>) v.findViewById(R.id.content_view)).getAdapter().getItem(0)).getSelectGoodsListTitle());
        tapItem(v, R.id.content_view, 0);
        // A goods row opens the detail for gid 3, period 301.
        Intent it = TestApp.started();
        assertEquals("3", it.getStringExtra("gid"));
        assertEquals("301", it.getStringExtra("vid"));
    }

    /* ---- newest tab, countdown grid, square tab ---- */

    @Test
    public void newestTabAndCountdownGrid() {
        MainHomeActivity home = TestApp.open(MainHomeActivity.class, null);
        View v = tab(home, "tab2");
        assertTrue(TestApp.waitFor(() -> TestApp.rows(v, R.id.content_view2) > 0, 10000));
        // The newest tab's row count is kept as n, and the countdown screen must show the same n
        // rows. Its last row, n - 1, is tapped.
        int n = TestApp.rows(v, R.id.content_view2);
        TestApp.pullUp(v.findViewById(R.id.content_view2));
        assertTrue(TestApp.toast("没有更多了"));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tapItem(v, R.id.content_view2, 0);
        assertNotNull(TestApp.started().getStringExtra("vid"));

        TimeDownNewsActivity t = TestApp.open(TimeDownNewsActivity.class, null);
        View tv = t.getWindow().getDecorView();
        assertTrue(waitCount(tv, android.R.id.list, n));
        tapItem(tv, android.R.id.list, n - 1);
        assertNotNull(TestApp.started().getStringExtra("gid"));
    }

    @Test
    public void squareTabOpensLinksInWebScreen() throws Exception {
        MainHomeActivity home = TestApp.open(MainHomeActivity.class, null);
        View v = tab(home, "tab3");
        WebView web = (WebView) v.findViewById(R.id.web);
        String url = I.URLDomain + "article/index/fc";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        InputStream in = new URL(url).openStream();
        String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        // The first href in the fetched square page stands in for a link the user taps inside the
        // WebView.
        Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(m.find());
        String link = m.group(1);
        // Returning true means the client handled the link itself: it starts WebURLWelcomeActivity
        // with the link as "startUrl" and sets Apps.urlOpenType to 1.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent it = TestApp.started();
        assertEquals(com.zallerel.douyibao.ui.WebURLWelcomeActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(link, it.getStringExtra("startUrl"));
        assertEquals(1, Apps.urlOpenType);
    }
}
