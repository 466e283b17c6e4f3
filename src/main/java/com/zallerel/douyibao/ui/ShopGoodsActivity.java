/*
 * Shows the goods of one live event, whose id and title come from the "live_id" and "live_name"
 * intent extras, in a pull-to-refresh list and a grid, with a button that switches between the
 * two. Loading runs from refreshView to doLiveGoods, whose response handler fills goodsListData
 * through packetGoods and then rebuilds both views with loadGoodsListData and initGridView. Paging
 * goes through the static Apps.Page: a pull-down refresh sets it to 1, load-more raises it, and an
 * empty or failed later page steps it back. With no stored token or an expired one, LoginActivity
 * opens instead and waitLogin makes onResume reload page 1 once a valid token exists.
 */
package com.zallerel.douyibao.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.adapter.MyGridViewShopAdapter;
import com.zallerel.douyibao.adapter.VolleyListAdapter;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.Goods;
import com.zallerel.douyibao.entity.Vol;
import com.zallerel.douyibao.entity.VolleyItem;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.listener.MyListener;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.utils.TokenExpiresUtils;
import com.zallerel.douyibao.views.PullToRefreshLayout;
import com.zallerel.douyibao.views.PullableGirdView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopGoodsActivity extends BaseActivity {
    private TextView txtTopTitle;
    private ImageView imgLeft;
    private Button btnCommodity, btnSort;
    private ImageView imgListType;
    private RelativeLayout layChangeList, layChangeGird;
    private TextView txtGoodsMsg;
    private ListView listShopGoods1List;
    private PullableGirdView girdShopGoods2;
    private RequestQueue mQueue;
    private VolleyListAdapter mAdapter;
    /**
     * 0 while the list layout is shown and 1 while the grid is shown; only the list-type button
     * flips it.
     */
    private int typeChange = 0;
    private Intent it;
    // Set when refreshView sends the user to login, so the goods load on return.
    private boolean waitLogin = false;
    private String TAG = "ShopGoodsActivity";
    private String sTitle = "";
    private String sID = "";
    /**
     * Goods from every page loaded so far, in server order; only a page 1 response clears it. Item
     * clicks in both views index into it by position, so the adapters must be built from it in the
     * same order.
     */
    private List<Goods> goodsListData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_goods);
        initView();
        initData();
    }


    /**
     * initView must run before this, because the title view and the refresh listeners have to
     * exist before the first load.
     */
    private void initData() {
        it = getIntent();
        sTitle = it.getStringExtra("live_name");
        sID = it.getStringExtra("live_id");
        txtTopTitle.setText(sTitle);
        // Apps.Page is a shared static, so it is reset here before the first request rather than
        // trusted to be 1.
        Apps.Page = 1;
        refreshView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when a login was requested and the stored token is now non-empty and passes
        // compareDate. Coming back from login without signing in leaves waitLogin set and loads
        // nothing.
        if (waitLogin && !SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString().equals("")
                && TokenExpiresUtils.compareDate(getApplicationContext())) {
            waitLogin = false;
            Apps.Page = 1;
            refreshView();
        }
    }

    private void initView() {
        txtTopTitle = (TextView) findViewById(R.id.top_title);
        imgLeft = (ImageView) findViewById(R.id.rl_top_left);
        imgLeft.setOnClickListener(new MyClickListener());
        btnCommodity = (Button) findViewById(R.id.show_goods_content_lay1_commodity);
        btnCommodity.setOnClickListener(new MyClickListener());
        btnSort = (Button) findViewById(R.id.show_goods_content_lay1_sort);
        btnSort.setOnClickListener(new MyClickListener());
        imgListType = (ImageView) findViewById(R.id.show_goods_content_lay1_list_type);
        imgListType.setOnClickListener(new MyClickListener());
        layChangeList = (RelativeLayout) findViewById(R.id.show_goods_content_lay2);
        layChangeGird = (RelativeLayout) findViewById(R.id.show_goods_content_lay3);
        txtGoodsMsg = (TextView) findViewById(R.id.show_goods_content_msg_txt);
        listShopGoods1List = (ListView) findViewById(R.id.content_view);
        // Both refresh layouts drive the same Apps.Page, so a pull on the list and a pull on the
        // grid share one page counter.
        PullToRefreshLayout mPullToRefreshLayout1 = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        mPullToRefreshLayout1.setOnRefreshListener(new MyListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
                // The page is raised before the request is sent. The response or error handler
                // lowers it again when that page turns out empty or fails.
                Apps.Page++;
                refreshView();
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                // A refresh always restarts at page 1, and the page 1 response replaces
                // goodsListData.
                Apps.Page = 1;
                refreshView();
            }
        });
        listShopGoods1List.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });
        listShopGoods1List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly on goodsListData, which holds because
                // loadGoodsListData builds the list items from it one for one.
                String sGid = goodsListData.get(position).getGoods_id();
                String sVid = goodsListData.get(position).getVol().getId();
                Intent it = new Intent(getApplicationContext(), ShopGoodsViewActivity.class);
                it.putExtra("gid", sGid);
                it.putExtra("vid", sVid);
                startActivity(it);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);//淡入淡出动画效果
            }
        });
        PullToRefreshLayout mPullToRefreshLayout2 = (PullToRefreshLayout) findViewById(R.id.refresh_view2);
        mPullToRefreshLayout2.setOnRefreshListener(new MyListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
                Apps.Page++;
                refreshView();
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                Apps.Page = 1;
                refreshView();
            }
        });

        girdShopGoods2 = (PullableGirdView) findViewById(R.id.content_view2);
    }

    /**
     * Reads the token again on every call. An empty token, or one that compareDate rejects, opens
     * login and sets waitLogin. Otherwise the page held in Apps.Page right now is requested.
     */
    private void refreshView() {
        String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();
        if (oldTk.equals("")) {
            waitLogin = true;
            it = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(it);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);//淡入淡出动画效果
        } else {
            if (TokenExpiresUtils.compareDate(getApplicationContext())) {
                Log.d(TAG, "当前token：******");
                doLiveGoods(sID, String.valueOf(Apps.Page), oldTk);
            } else {
                waitLogin = true;
                it = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(it);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);//淡入淡出动画效果
                Log.v(TAG, "当前用户过期，请重新登录");
            }
        }
    }

    /**
     * Builds a new grid adapter from all of goodsListData on every response and attaches the click
     * listeners again. The grid therefore has no append path, unlike the list.
     */
    private void initGridView() {
        List<VolleyItem> items = new ArrayList<>();
        for (int i = 0; i < goodsListData.size(); i++) {
            VolleyItem item = new VolleyItem();
            item.setHomeGoodsGid(goodsListData.get(i).getGoods_id());
            item.setHomeGoodsVid(goodsListData.get(i).getVol().getId());
            item.setHomeGoodsNum(goodsListData.get(i).getGoods_bets());
            item.setShopGoods1Name(goodsListData.get(i).getGoods_name());
            item.setShopGoods1NumLast(goodsListData.get(i).getGoods_price());
            // Shown count is goods_price minus vol.last, e.g. price "100" and last "30" give "70".
            // Text that is not a number gives an empty count.
            item.setShopGoods1BuyCount(buyCount(goodsListData.get(i).getGoods_price(),
                    goodsListData.get(i).getVol().getLast()));
            item.setGoodsType(goodsListData.get(i).getSpecial());
            item.setShopGoods1Thumb(goodsListData.get(i).getGoods_thumb());
            items.add(item);
        }
        MyGridViewShopAdapter adapter = new MyGridViewShopAdapter(this, items);
        girdShopGoods2.setAdapter(adapter);
        girdShopGoods2.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
        girdShopGoods2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String sGid = goodsListData.get(position).getGoods_id();
                String sVid = goodsListData.get(position).getVol().getId();
                Intent it = new Intent(getApplicationContext(), ShopGoodsViewActivity.class);
                it.putExtra("gid", sGid);
                it.putExtra("vid", sVid);
                startActivity(it);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);//淡入淡出动画效果
            }
        });
    }

    /**
     * Fills the list with five identical fixed items. Page 1 gets a new adapter; any other page
     * passes the items to the existing mAdapter.
     */
    private void setData() {
        Apps.volleyImgFlag = 4;
        ArrayList<VolleyItem> items = new ArrayList<>(5);
        for (int i = 0; i < 5; i++) {
            VolleyItem item = new VolleyItem();
            item.setShopGoods1Name("九龙尊豪华大包间+2箱啤酒+宝贝+洋酒4瓶 18：00到次夜8点");
            item.setShopGoods1NumLast("总需:100km");
            item.setShopGoods1BuyCount("122");
            items.add(item);
        }
        if (Apps.Page == 1) {
            mAdapter = new VolleyListAdapter(this, mQueue, items);
            listShopGoods1List.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged(items);
        }
    }

    /**
     * The signature comes from HttpDoI using liveid and page. The URL takes the id from sID
     * instead, which matches because refreshView passes sID as liveid.
     */
    private void doLiveGoods(String liveid, String page, final String token) {

        // The request goes to the application-wide queue in MyApplication, not to the mQueue
        // field.
        RequestQueue requestQueue = MyApplication.requestQueue;
        HttpDoI hd = new HttpDoI();
        Map<String, String> hm = hd.getHttpLiveGoods(liveid, page);
        //请求URL创建
        String JSONDataUrl = I.URLModuleLive + I.URLLiveGoods + "?liveid=" + sID + "&page=" + page + "&token=" + token + "&appkey=" + I.appkey + "&signature=" + hm.get("signature");
        // The logged URL stops after page, so the token and signature are not written to the log.
        Log.v(TAG, "JSONDataUrl=" + I.URLModuleLive + I.URLLiveGoods + "?liveid=" + sID + "&page=" + page);
        // The requested page is kept so the response can be compared with Apps.Page as it is when
        // the reply arrives; refreshes and load-mores may have moved it in between.
        final int reqPage = Integer.parseInt(page);
        //弹出加载框，注意在下面的Response中关闭显示
        final ProgressDialog progressDialog = ProgressDialog.show(this,
                "请稍后...", "正在获取中...", false, true);
        //创建请求，注意导包，正确方法  JsonObjectRequest
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, JSONDataUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The whole response, including the data array, is written to the error
                        // log level.
                        Log.e(TAG, response.toString());
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response.toString());
                            // A missing state, data or msg key throws JSONException, so none of
                            // the branches below run and the handler below closes the dialog.
                            int state = jsonObject.getInt("state");
                            String data = jsonObject.getString("data");
                            String msg = jsonObject.getString("msg");
                            // Example: load-more sets Apps.Page to 3, then a refresh resets it to
                            // 1 before page 3 answers. With reqPage 3 greater than 1, the late
                            // page is dropped, and the dialog is still closed below.
                            if (reqPage > Apps.Page) {
                                // A refresh reset the page after this later page was asked for.
                            } else if (state == 0 && reqPage == 1) {
                                // State 0 on page 1 means no goods. The server message is shown,
                                // the list is emptied, and both views are rebuilt empty.
                                txtGoodsMsg.setVisibility(View.VISIBLE);
                                txtGoodsMsg.setText(msg);
                                goodsListData.clear();
                                loadGoodsListData();
                                initGridView();
                            } else if (state == 0 && reqPage != 1) {
                                // Example: page 3 was asked for and the server sends state 0.
                                // Apps.Page goes back to 2, so the next load-more asks for 3
                                // again. This happens only if no other request has moved the page
                                // since.
                                if (Apps.Page == reqPage) {
                                    Apps.Page--;
                                }
                                T.showShort(getApplicationContext(), msg);
                            } else {
                                // Any state other than 0 counts as success. Page 1 replaces the
                                // goods, and later pages are appended to those already held.
                                if (reqPage == 1) {
                                    goodsListData.clear();
                                }
                                txtGoodsMsg.setVisibility(View.GONE);
                                packetGoods(data);
                                loadGoodsListData();
                                initGridView();
                                // The token is handed to TokenExpiresUtils.doToken only after a
                                // successful load, not after an empty or failed one.
                                TokenExpiresUtils.doToken(getApplicationContext(), token);
                            }
                            // Every branch above, including the dropped stale page, ends with the
                            // dialog closed here.
                            if (progressDialog.isShowing() && progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Only parse errors in the outer response reach this handler. Errors
                            // inside the data array are caught in packetGoods.
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            T.showShort(getApplicationContext(), "数据解析失败");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("aaa", error.toString());
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // On a network or HTTP error, a later page rolls back the same way as for state 0.
                // Page 1 stays at 1 so a refresh can retry it.
                if (reqPage > 1 && Apps.Page == reqPage) {
                    Apps.Page--;
                }
            }
        }
        );
        //添加请求进requestQueue
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Each array element must carry every key read below. The first missing key throws, and the
     * catch at the end keeps the goods already added while skipping that element and all after it.
     */
    private void packetGoods(String data) {
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                String goods_id = jsonObject2.getString("goods_id");
                String mchid = jsonObject2.getString("mchid");
                String goods_thumb = jsonObject2.getString("goods_thumb");
                String goods_name = jsonObject2.getString("goods_name");
                String goods_price = jsonObject2.getString("goods_price");
                String goods_view = jsonObject2.getString("goods_view");
                String special = jsonObject2.getString("special");
                String goods_volume = jsonObject2.getString("goods_volume");
                String goods_bets = jsonObject2.getString("goods_bets");
                String goods_status = jsonObject2.getString("goods_status");
                // getString returns the nested vol object as JSON text, which is then parsed again
                // as an object.
                String vo = jsonObject2.getString("vol");
                JSONObject jsonObject3 = new JSONObject(vo);
                String id = jsonObject3.getString("id");
                String last = jsonObject3.getString("last");
                String status = jsonObject3.getString("status");
                Vol vol = new Vol(id, last, status);
                Goods goods = new Goods(
                        goods_id,
                        mchid,
                        goods_thumb,
                        goods_name,
                        goods_price,
                        goods_view,
                        special,
                        goods_volume,
                        goods_bets,
                        goods_status,
                        vol);
                // Appends without checking for duplicates, so a page received twice adds its goods
                // twice.
                goodsListData.add(goods);
                Log.d(TAG, "商品第" + i + "条：" + goods.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds list items from all of goodsListData, not just the newest page, and derives the count
     * in the same way as initGridView.
     */
    private void loadGoodsListData() {
        Apps.volleyImgFlag = 4;
        ArrayList<VolleyItem> items = new ArrayList<>(goodsListData.size());
        for (int i = 0; i < goodsListData.size(); i++) {
            VolleyItem item = new VolleyItem();
            item.setShopGoods1Name(goodsListData.get(i).getGoods_name());
            item.setShopGoods1NumLast(goodsListData.get(i).getGoods_price());
            // Same price minus vol.last rule as in initGridView; non-numeric strings give an empty count.
            item.setShopGoods1BuyCount(buyCount(goodsListData.get(i).getGoods_price(),
                    goodsListData.get(i).getVol().getLast()));
            item.setGoodsType(goodsListData.get(i).getSpecial());
            item.setShopGoods1Thumb(goodsListData.get(i).getGoods_thumb());
            items.add(item);
        }
        // A new adapter replaces the old one on page 1. The null check also covers a later page
        // that arrives before any list adapter exists.
        if (Apps.Page == 1 || mAdapter == null) {
            mAdapter = new VolleyListAdapter(this, mQueue, items);
            listShopGoods1List.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged(items);
        }
    }

    /**
     * Subtracts exactly with BigDecimal, and toPlainString avoids exponent notation. For example,
     * "12.50" and "2" give "10.50", keeping the larger scale.
     */
    private String buyCount(String price, String last) {
        try {
            return new BigDecimal(price).subtract(new BigDecimal(last)).toPlainString();
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * One instance is created for each view that registers it. The commodity and sort buttons only
     * show a short message.
     */
    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_top_left:
                    // The fade transition is set right after finish so that it applies to this
                    // screen's exit.
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);//淡入淡出动画效果
                    break;
                case R.id.rl_top_right:
                    T.showShort(getApplicationContext(), "右边按钮");
                    break;
                case R.id.show_goods_content_lay1_commodity:
                    T.showShort(getApplicationContext(), "选择产品");
                    break;
                case R.id.show_goods_content_lay1_sort:
                    T.showShort(getApplicationContext(), "排序选择");
                    break;
                case R.id.show_goods_content_lay1_list_type:
                    // typeChange belongs to this activity instance and starts with the list. Each
                    // press swaps which of the two layouts is visible and sets the matching icon.
                    if (typeChange == 0) {
                        imgListType.setImageResource(R.mipmap.ic_change_gird);
                        layChangeList.setVisibility(View.GONE);
                        layChangeGird.setVisibility(View.VISIBLE);
                        typeChange = 1;
                    } else {
                        imgListType.setImageResource(R.mipmap.ic_change_list);
                        layChangeList.setVisibility(View.VISIBLE);
                        layChangeGird.setVisibility(View.GONE);
                        typeChange = 0;
                    }
                    break;
            }
        }
    }
}
