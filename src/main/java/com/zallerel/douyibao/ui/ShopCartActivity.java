/*
 * Shows the user's shopping cart. A stored login token is checked first, then cart pages are
 * fetched through the shared Volley queue, parsed with Gson into the cached cartGoods2Gson, and
 * drawn as list rows with a count and price summary. The page number lives in the shared
 * Apps.Page: pull-to-refresh sets it to 1, load-more increments it, and each response compares the
 * page it asked for against it to decide whether to replace, append or ignore. betsList holds one
 * amount per cart entry at the same index, and the totals, the delete dialog and the submit intent
 * all read it together with the cart list. Long-press deletes an entry, a sticky EventBus event
 * recomputes the totals from the list items, and the login button comes back through
 * onActivityResult to reload.
 */
package com.zallerel.douyibao.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.adapter.VolleyListAdapter;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.CartGoods;
import com.zallerel.douyibao.entity.CartGoods2;
import com.zallerel.douyibao.entity.Goods;
import com.zallerel.douyibao.entity.OrderBets;
import com.zallerel.douyibao.entity.VolleyItem;
import com.zallerel.douyibao.event.RefreshBetsEvent;
import com.zallerel.douyibao.listener.MyListener;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.utils.TokenExpiresUtils;
import com.zallerel.douyibao.views.PullToRefreshLayout;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cart screen; its state is split between its own fields and shared static values in Apps (page,
 * cart type, free-buy counters, image flag).
 */
public class ShopCartActivity extends BaseActivity {
    private String TAG = "ShopCartActivity";
    private Intent it;

    private RelativeLayout layNeverLogin;
    private RelativeLayout layAlreadyLogin;
    private Button btnGotoLogin;
    private TextView txtEdit;
    private TextView txtCartMsg;

    private Button btnCartSubmit;
    private RelativeLayout layNeverSubmit;
    private TextView txtTotalNum;
    private TextView txtTotalMoney;

    private ListView listShopCartList;
    private VolleyListAdapter mAdapter;
    private RequestQueue mQueue;
    /**
     * Row models given to the adapter; loadGoodsListData rebuilds this list from the cached carts,
     * and RefreshBetsActivity reads buy counts back from it.
     */
    private ArrayList<VolleyItem> items;
    /**
     * Cached cart response; it stays null until the first successful page-1 load, after which
     * later pages are appended to its carts list.
     */
    private CartGoods2 cartGoods2Gson;

    /**
     * Amounts kept parallel to the cached carts by index; setTotalMoney sums them for the price
     * line and the submit total.
     */
    private List<Integer> betsList = new ArrayList<Integer>();
    /**
     * Set to 1 when a delete is confirmed and reset to 0 in loadGoodsListData.
     */
    private int cartDelType = 0;
    /**
     * Rebuilt from scratch on every submit click and passed to SubmitOrderActivity.
     */
    private List<OrderBets> orderBetsList = new ArrayList<OrderBets>();

    public static ShopCartActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_cart);
        // The static reference points to the most recently created instance of this screen, and
        // onDestroy clears it when it still points to this instance.
        instance = ShopCartActivity.this;
        // 业务操作
        initView();
        // initData must run after initView, because refreshView writes to the layouts that
        // initView looks up.
        initData();
    }

    /**
     * 刷新视图
     */
    private void refreshView() {
        // One of three outcomes: no stored token shows the login panel; a token that
        // TokenExpiresUtils.compareDate accepts shows the cart and requests page Apps.Page; any
        // other token shows the login panel with an expiry message.
        String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();
        if (oldTk.equals("")) {
            T.showShort(getApplicationContext(), "请先登录");
            // 显示登录界面
            layNeverLogin.setVisibility(View.VISIBLE);
            layAlreadyLogin.setVisibility(View.GONE);
        } else if (TokenExpiresUtils.compareDate(getApplicationContext())) {
            Log.d(TAG, "已登录");
            // 显示购物车
            layNeverLogin.setVisibility(View.GONE);
            layAlreadyLogin.setVisibility(View.VISIBLE);

            // 加载网络数据
            doCartGoods(oldTk, String.valueOf(Apps.Page));
        } else {
            // 显示登录界面
            layNeverLogin.setVisibility(View.VISIBLE);
            layAlreadyLogin.setVisibility(View.GONE);
            T.showShort(getApplicationContext(), "用户登录时间过期，请重新登录");
            Log.v(TAG, "当前token过期，请重新登录");
        }
    }

    /**
     * Sets Apps.shopCartType to 2, the value RefreshBetsActivity requires before it recomputes
     * totals, then loads page 1.
     */
    private void initData() {
        // 设置购物车标识
        Apps.shopCartType = 2;
        // 设置初始化页面
        Apps.Page = 1;
        // 刷新数据
        refreshView();

    }

    /**
     * Registers this instance with EventBus so that the public method named RefreshBetsActivity
     * receives RefreshBetsEvent, including an already posted sticky event; onDestroy unregisters
     * it. The rest binds views and listeners.
     */
    private void initView() {

        // 注册订阅
        EventBus.getDefault().registerSticky(ShopCartActivity.this, "RefreshBetsActivity", RefreshBetsEvent.class);

        txtEdit = (TextView) findViewById(R.id.rl_top_right);
        txtEdit.setOnClickListener(new MyClickListener());

        layNeverLogin = (RelativeLayout) findViewById(R.id.shopcart_content_never_login);
        layAlreadyLogin = (RelativeLayout) findViewById(R.id.shopcart_content_already_login);
        btnGotoLogin = (Button) findViewById(R.id.shopcart_content_never_login_btn_login);
        btnGotoLogin.setOnClickListener(new MyClickListener());
        txtCartMsg = (TextView) findViewById(R.id.shopcart_content_msg_txt);

        layNeverSubmit = (RelativeLayout) findViewById(R.id.shopcart_content_already_login_lay1);
        txtTotalNum = (TextView) findViewById(R.id.shopcart_content_already_login_lay1_count_txt);
        txtTotalMoney = (TextView) findViewById(R.id.shopcart_content_already_login_lay1_gold_txt);
        btnCartSubmit = (Button) findViewById(R.id.shopcart_content_already_login_submit);
        btnCartSubmit.setOnClickListener(new MyClickListener());
        listShopCartList = (ListView) findViewById(R.id.content_view);
        PullToRefreshLayout pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // Refresh restarts at page 1; load-more increments the page first and leaves doCartGoods
        // to roll it back. For example, with pages 1 and 2 loaded, a pull-up requests page 3, and
        // an empty (state 0) answer sets Apps.Page back to 2.
        pullToRefreshLayout.setOnRefreshListener(new MyListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                // 刷新页面数据
                Apps.Page = 1;
                refreshView();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
                // 刷新页面数据
                Apps.Page++;
                refreshView();
            }
        });

        listShopCartList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false reports the long click to the ListView as unhandled.
                openDelCart(position);
                return false;
            }
        });
        // Tapping a row does nothing.
        listShopCartList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    /**
     * 删除购物车中的商品
     *
     * @param position
     */
    private void openDelCart(final int position) {
        // position indexes the cached carts directly; this works because loadGoodsListData builds
        // the list rows in the same order as carts.
        new AlertDialog.Builder(ShopCartActivity.this)
                .setTitle("删除商品")
                .setMessage("您确定要删除第[" + cartGoods2Gson.getData().getCarts().get(position).getVid() + "]期 " + cartGoods2Gson.getData().getCarts().get(position).getGoods().getGoods_name() + "吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Log.v(TAG, "删除");
                        // Flags the pending delete before the request and the local removal below.
                        cartDelType = 1;
                        // 网络请求删除
                        refreshView2(cartGoods2Gson.getData().getCarts().get(position).getId());
                        // 删除缓存集合
                        cartGoods2Gson.getData().getCarts().remove(position);
                        // The entry is removed locally and the list redrawn at once, without
                        // waiting for the server; a successful doCartDel response then reloads
                        // page 1 from the server.
                        loadGoodsListData();
                        // Removing at the same index keeps betsList parallel to carts for the
                        // submit loop.
                        betsList.remove(position);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Nothing
                    }
                })
                .show();
    }

    /**
     * 刷新视图
     */
    private void refreshView2(String id) {
        // Same token check and panel switching as refreshView, but it sends a delete for the given
        // cart entry id instead of fetching a page.
        String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();
        if (oldTk.equals("")) {
            T.showShort(getApplicationContext(), "请先登录");
            // 显示登录界面
            layNeverLogin.setVisibility(View.VISIBLE);
            layAlreadyLogin.setVisibility(View.GONE);
        } else if (TokenExpiresUtils.compareDate(getApplicationContext())) {
            Log.d(TAG, "已登录");
            // 显示购物车
            layNeverLogin.setVisibility(View.GONE);
            layAlreadyLogin.setVisibility(View.VISIBLE);

            // 加载网络数据
            doCartDel(oldTk, id);
        } else {
            // 显示登录界面
            layNeverLogin.setVisibility(View.VISIBLE);
            layAlreadyLogin.setVisibility(View.GONE);
            T.showShort(getApplicationContext(), "用户登录时间过期，请重新登录");
            Log.v(TAG, "当前token过期，请重新登录");
        }
    }

    /**
     * 删除购物车中的商品
     */
    private void doCartDel(String token, String id) {
        RequestQueue mQueue = MyApplication.requestQueue;
        // The token and the entry id travel as query parameters of a GET request.
        String JSONDataUrl = I.URLModuleCart + I.URLCartDel + "?token=" + token + "&id=" + id;
        Log.v(TAG, "JSONDataUrl=" + I.URLModuleCart + I.URLCartDel);

        // The dialog can be cancelled by the user. It is dismissed once the response is handled or
        // the request fails.
        final ProgressDialog progressDialog = ProgressDialog.show(ShopCartActivity.this, "请稍后...", "正在删除中...", false, true);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject arg0) {
                Log.e(TAG, arg0.toString());
                try {
                    JSONObject jsonObject = new JSONObject(arg0.toString());
                    // A missing state or msg key throws JSONException, which the catch handles by
                    // closing the dialog without a reload.
                    int state = jsonObject.getInt("state");
                    String msg = jsonObject.getString("msg");
                    // The server message is shown whatever the state is.
                    T.showShort(getApplicationContext(), msg);
                    // 成功
                    if (state == 1) {
                        // 刷新页面
                        Apps.Page = 1;
                        // On success the cart is reloaded from page 1, and that load opens its own
                        // progress dialog.
                        refreshView();
                    }
                    if (progressDialog.isShowing() && (progressDialog != null)) {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.e("aaa", arg0.toString());
                progressDialog.dismiss();
                // A network failure leaves the entry already removed from the local list.
                T.showShort(getApplicationContext(), "删除失败");
            }

        });

        mQueue.add(jsonObjectRequest);
    }

    /**
     * 获取购物车中商品列表
     */
    private void doCartGoods(String token, String page) {
        RequestQueue mQueue = MyApplication.requestQueue;
        // page is Apps.Page as a string; reqPage keeps its numeric value for the response handler,
        // because Apps.Page may change while the request is in flight.
        String JSONDataUrl = I.URLModuleCart + I.URLCart + "?token=" + token + "&page=" + page;
        Log.v(TAG, "JSONDataUrl=" + I.URLModuleCart + I.URLCart + "&page=" + page);
        final int reqPage = Integer.parseInt(page);

        final ProgressDialog progressDialog = ProgressDialog.show(ShopCartActivity.this, "请稍后...", "正在获取中...", false, true);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject arg0) {
                Log.e(TAG, arg0.toString());
                try {
                    JSONObject jsonObject = new JSONObject(arg0.toString());
                    int state = jsonObject.getInt("state");
                    // The value is discarded, but the call still throws JSONException if "data" is
                    // absent. In that case the whole handler falls into the catch, which closes the
                    // dialog.
                    jsonObject.getString("data");
                    String msg = jsonObject.getString("msg");
                    if (reqPage > Apps.Page) {
                        // A refresh reset the page after this later page was asked for.
                    } else if (state == 0 && reqPage == 1) {
                        // State 0 for page 1 means the cart came back empty or the token was
                        // refused: the server message replaces the summary bar and betsList is
                        // emptied.
                        txtCartMsg.setVisibility(View.VISIBLE);
                        txtCartMsg.setText(msg);
                        // 清空列表集合
                        betsList.clear();
                        // 隐藏提交按钮布局
                        layNeverSubmit.setVisibility(View.GONE);
                        // token已失效
                        if (msg.equals("token已失效")) {
                            // 显示登录界面
                            layNeverLogin.setVisibility(View.VISIBLE);
                            layAlreadyLogin.setVisibility(View.GONE);
                        }
                        // cartGoods2Gson is null until a page-1 load has succeeded, so the cached
                        // list is only cleared and redrawn once it exists.
                        if (cartGoods2Gson != null) {
                            cartGoods2Gson.getData().getCarts().clear();
                            loadGoodsListData();
                        }
                    } else if (state == 0 && reqPage != 1) {
                        // State 0 for a later page means there is nothing more to load, so the
                        // rows already shown stay. The load-more increment is undone only if
                        // Apps.Page still equals reqPage, so a page advanced by another load-more
                        // is left alone.
                        txtCartMsg.setVisibility(View.GONE);
                        layNeverSubmit.setVisibility(View.VISIBLE);
                        if (Apps.Page == reqPage) {
                            Apps.Page--;
                        }
                        // token已失效
                        if (msg.equals("token已失效")) {
                            // 显示登录界面
                            layNeverLogin.setVisibility(View.VISIBLE);
                            layAlreadyLogin.setVisibility(View.GONE);
                            // A refused token on a later page also empties the cached list and
                            // redraws it.
                            cartGoods2Gson.getData().getCarts().clear();
                            loadGoodsListData();
                        }
                    } else {
                        // Any state other than 0 counts as success. Page 1 replaces the whole
                        // cache, while a later page is parsed separately and its carts are
                        // appended to the cached ones.
                        layNeverSubmit.setVisibility(View.VISIBLE);
                        txtCartMsg.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        if (reqPage == 1) {
                            cartGoods2Gson = gson.fromJson(arg0.toString(), CartGoods2.class);
                            // 清空列表集合
                            betsList.clear();
                        } else {
                            // 结构一样，改操作完全可行
                            CartGoods2 cartGoods2Gson2 = gson.fromJson(arg0.toString(), CartGoods2.class);
                            cartGoods2Gson.getData().getCarts().addAll(cartGoods2Gson2.getData().getCarts());
                        }
                        // betsList is rebuilt from every cached entry, appended ones included,
                        // before the rows and totals are redrawn.
                        setBetsList();
                        loadGoodsListData();
                    }
                    if (progressDialog.isShowing() && (progressDialog != null)) {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.e("aaa", arg0.toString());
                progressDialog.dismiss();
                // On a network error, a load-more increment is undone under the same page check as
                // above; a failed page-1 request leaves the page at 1.
                if (reqPage > 1 && Apps.Page == reqPage) {
                    Apps.Page--;
                }
                T.showShort(getApplicationContext(), "网络有问题哦");
            }

        });
        mQueue.add(jsonObjectRequest);
    }

    /**
     * Refills betsList with one amount value for every cart entry in the cached list. betsList is
     * meant to run parallel to carts by index, and the delete and submit paths both rely on that.
     */
    private void setBetsList() {
        betsList.clear();
        for (int i = 0; i < cartGoods2Gson.getData().getCarts().size(); i++) {
            // Integer.valueOf throws NumberFormatException if amount is not numeric.
            betsList.add(Integer.valueOf(cartGoods2Gson.getData().getCarts().get(i).getAmount()));
        }
    }

    /**
     * 封装购物车中的商品-方式一
     *
     * @param data
     */
    private void packetCartGoods(String data) {
        // Reads a JSON array of cart entries field by field; any missing key throws JSONException,
        // which stops the loop at that entry and is only logged.
        try {
            JSONArray arrCarts = new JSONArray(data);
            for (int i = 0; i < arrCarts.length(); i++) {
                JSONObject obj1 = arrCarts.getJSONObject(i);
                String id = obj1.getString("id");
                String vid = obj1.getString("vid");
                String gid = obj1.getString("gid");
                String amount = obj1.getString("amount");
                Goods goods = null;
                // The goods value is read as a string and parsed again as its own object.
                JSONObject obj2 = new JSONObject(obj1.getString("goods"));
                String goods_id = obj2.getString("goods_id");
                String goods_thumb = obj2.getString("goods_thumb");
                String goods_name = obj2.getString("goods_name");
                String goods_price = obj2.getString("goods_price");
                String goods_volume = obj2.getString("goods_volume");
                String goods_bets = obj2.getString("goods_bets");
                String last = obj2.getString("last");
                goods = new Goods(goods_id, goods_name, goods_thumb, goods_price, goods_bets, last, goods_volume);
                // Unlike setBetsList, this appends the goods_bets value, not the entry amount.
                betsList.add(Integer.valueOf(goods_bets));
                new CartGoods(id, vid, gid, amount, goods);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setListOne(int position, int age) {
    }

    /**
     * 遍历合计总金额
     *
     * @param betsList
     */
    private String setTotalMoney(List<Integer> betsList) {
        // Sums the amounts in order; an empty list gives "0", and [2, 5, 10] gives "17".
        int total = 0;
        for (int i = 0; i < betsList.size(); i++) {
            Log.v(TAG, betsList.get(i).toString());
            total += betsList.get(i);
        }
        return String.valueOf(total);
    }

    /**
     * 加载数据Json数据
     */
    private void loadGoodsListData() {
        // 免减-重置
        Apps.freeBuy = 0;
        // Both counters are zeroed before the adapter is built, and the summary lines below choose
        // their wording by whether they are still zero.
        Apps.freeMoney = 0;
        Apps.volleyImgFlag = 3;
        // 首先初始化数据
        items = new ArrayList<VolleyItem>(cartGoods2Gson.getData().getCarts().size());
        for (int i = 0; i < cartGoods2Gson.getData().getCarts().size(); i++) {
            VolleyItem item = new VolleyItem();
            // When Apps.isPro is set, the label is the plain goods name; otherwise the
            // goods_volume value is prefixed as a period label.
            if (Apps.isPro) {
                item.setGoodsName(cartGoods2Gson.getData().getCarts().get(i).getGoods().getGoods_name());
            } else {
                item.setGoodsName("第[" + cartGoods2Gson.getData().getCarts().get(i).getGoods().getGoods_volume() + "]期 " + cartGoods2Gson.getData().getCarts().get(i).getGoods().getGoods_name());
            }
            // The remaining count and the maximum both come from the goods last value, and the buy
            // count and the buy step below both come from the entry amount.
            item.setGoodsNumLast(cartGoods2Gson.getData().getCarts().get(i).getGoods().getLast());
            item.setGoodsNumMax(cartGoods2Gson.getData().getCarts().get(i).getGoods().getLast());
            item.setGoodsNumAll(cartGoods2Gson.getData().getCarts().get(i).getGoods().getGoods_price());
            item.setGoodsBuyCount(cartGoods2Gson.getData().getCarts().get(i).getAmount());
            item.setGoodsBuyStep(cartGoods2Gson.getData().getCarts().get(i).getAmount());
            item.setGoodsType("0");
            item.setGoodsBanner(cartGoods2Gson.getData().getCarts().get(i).getGoods().getGoods_thumb());
            items.add(item);
        }
        // Page 1 gets a new adapter bound to the ListView; any later page hands the rebuilt list
        // to the existing adapter.
        if (Apps.Page == 1) {
            mAdapter = new VolleyListAdapter(this, mQueue, items);
            listShopCartList.setAdapter(mAdapter);
        } else if (Apps.Page == 1 && cartDelType == 1) {
            cartDelType = 0;
            mAdapter.notifyDataSetChanged(items);
        } else {
            mAdapter.notifyDataSetChanged(items);
        }

        // 设置商品数量和价格合计
        if (Apps.freeBuy != 0) {
            txtTotalNum.setText("共" + cartGoods2Gson.getData().getCarts().size() + "件商品(" + Apps.freeBuy + "项免减）");
        } else {
            txtTotalNum.setText("共" + cartGoods2Gson.getData().getCarts().size() + "件商品");
        }
        if (Apps.freeMoney != 0) {
            txtTotalMoney.setText("总价:" + setTotalMoney(betsList) + "元(免减" + Apps.freeMoney + "元)");
        } else {
            txtTotalMoney.setText("总价:" + setTotalMoney(betsList) + "元");
        }
    }

    // 打开登录界面后的跳转
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 102 is the request code used by the login button. resultCode is not checked, so the cart
        // reloads whenever the login screen returns.
        switch (requestCode) {
            case 102:
                // 登录界面处理后，则刷新对应视图
                refreshView();
                break;
        }
    }

    /**
     * One listener class handles all three buttons by switching on the clicked view id.
     */
    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_top_right:
                    T.showShort(getApplicationContext(), "编辑");
                    break;
                case R.id.shopcart_content_already_login_submit:
                    it = new Intent(getApplicationContext(), SubmitOrderActivity.class);
                    // 清空集合
                    orderBetsList.clear();
                    // Builds one OrderBets per betsList index, taking gid, vid and name from the
                    // cart at the same index and the amount from betsList.
                    for (int i = 0; i < betsList.size(); i++) {
                        OrderBets orderBets = new OrderBets(cartGoods2Gson.getData().getCarts().get(i).getGid(), cartGoods2Gson.getData().getCarts().get(i).getVid(), betsList.get(i).toString(),cartGoods2Gson.getData().getCarts().get(i).getGoods().getGoods_name());
                        orderBetsList.add(orderBets);
                    }
                    // The total sent on is the summed amounts minus Apps.freeMoney; a sum of 17
                    // with freeMoney 2 sends "15".
                    it.putExtra("order_total_bets", String.valueOf(Integer.valueOf(setTotalMoney(betsList)) - Apps.freeMoney));
                    // The field is cast to Serializable to fit the putExtra overload; ArrayList
                    // implements Serializable.
                    it.putExtra("order_bets", (Serializable) orderBetsList);
                    startActivity(it);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.shopcart_content_never_login_btn_login:
                    it = new Intent(getApplicationContext(), LoginActivity.class);
                    // Started for a result so that onActivityResult can refresh the cart under
                    // request code 102.
                    startActivityForResult(it, 102);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }

        // 取消eventbus订阅
        EventBus.getDefault().unregister(this);
    }

    /**
     * EventBus calls this by name when a RefreshBetsEvent arrives, and it acts only while
     * Apps.shopCartType is 2. It refills betsList from each row's current buy count string, so
     * Integer.parseInt throws on a non-numeric count, then it rewrites both summary lines.
     */
    public void RefreshBetsActivity(RefreshBetsEvent event) {
        if (Apps.shopCartType == 2) {
            // 清空listbets
            betsList.clear();
            for (int i = 0; i < items.size(); i++) {
                betsList.add(Integer.parseInt(items.get(i).getGoodsBuyCount()));
            }
            // 重新计算总金额
            // 设置商品数量和价格合计
            if (Apps.freeBuy != 0) {
                txtTotalNum.setText("共" + cartGoods2Gson.getData().getCarts().size() + "件商品(" + Apps.freeBuy + "项免减）");
            } else {
                txtTotalNum.setText("共" + cartGoods2Gson.getData().getCarts().size() + "件商品");
            }
            if (Apps.freeMoney != 0) {
                txtTotalMoney.setText("总价:" + setTotalMoney(betsList) + "元(免减" + Apps.freeMoney + "元)");
            } else {
                txtTotalMoney.setText("总价:" + setTotalMoney(betsList) + "元");
            }
        }
    }

    /**
     * Public and taking a View, which matches the signature Android requires for a layout onClick
     * handler.
     */
    public void OnBack(View v) {
        this.finish();
    }

}
