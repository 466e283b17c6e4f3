/*
 * Shows a paged grid of goods for one category id passed in by intent, with pull-to-refresh,
 * load-more and a shopping-cart count. The current page lives in the shared static Apps.Page.
 * Refresh resets it to 1, load-more increments it before requesting, and an empty or failed later
 * page rolls it back. Each response is checked against the page number it requested: page 1
 * replaces goodsTenGson, later pages append to its data list, and loadGoodsList then rebuilds the
 * display items from the whole list. The cart count follows Apps.SHOPCARTNUM, read at start and
 * again on each sticky RefreshBuyNumEvent.
 */
package com.zallerel.douyibao.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.adapter.MyGridViewShopAdapter;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.GoodsList;
import com.zallerel.douyibao.entity.VolleyItem;
import com.zallerel.douyibao.event.RefreshBuyNumEvent;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.listener.MyListener;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.views.CircleBadgeView;
import com.zallerel.douyibao.views.PullToRefreshLayout;
import com.zallerel.douyibao.views.PullableGirdView;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListActivity extends BaseActivity {
    private String TAG = "GoodsListActivity";
    private TextView txtTitle;
    /**
     * Holds the launch intent until initData has read it. The cart click later overwrites it with
     * its own intent.
     */
    private Intent it;
    private PullableGirdView listGoodsTenList;
    private RequestQueue mQueue;

    /**
     * Accumulates every loaded page in order. Item clicks index it by grid position.
     */
    private GoodsList goodsTenGson;

    private MyGridViewShopAdapter mAdapter;

    private TextView txtMsgGoodsTen;

    /**
     * Category id from the launching intent, reused for every page request including refresh and
     * load-more.
     */
    private String sid;

    private ImageView imgShopCart;

    /**
     * The text view that actually shows the cart count.
     */
    private TextView shap;


    private CircleBadgeView badge; //角标:徽章


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_ten);
        initView();
        initData();
    }


    private void initData() {
        try {
            it = getIntent();
            sid = it.getStringExtra("sid");
            txtTitle.setText(it.getStringExtra("cate_Title"));
            // Apps.Page is static and shared, so it must be reset before the first request of this
            // screen.
            Apps.Page = 1;
            // Requests by "type" with the category id and an empty key and order.
            doGoodsSubList("type", sid, String.valueOf(Apps.Page), "", "", 0);
            // Only a non-zero count is pushed here. The sticky event can also set it.
            if (Apps.SHOPCARTNUM != 0) {
                setShopcartNum(Apps.SHOPCARTNUM);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 设置数量
    public void setShopcartNum(int num) {
        // Zero or a negative count hides the count view.
        if (num > 0) {
            // 显示图标
            shap.setVisibility(View.VISIBLE);
            shap.setText("" + num);
        } else {
            shap.setVisibility(View.GONE);
        }
    }


    /**
     * 接受到事件后调用的函数
     */
    public void RefreshBuyNumActivity(RefreshBuyNumEvent event) {
        //更新界面内的购物车数量
        // A count of 0 hides the badge.
        setShopcartNum(Apps.SHOPCARTNUM);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerSticky call in initView so no events reach a destroyed activity.
        EventBus.getDefault().unregister(this);
    }


    private void initView() {
        txtTitle = (TextView) findViewById(R.id.top_title);

        imgShopCart = (ImageView) findViewById(R.id.rl_top_right);
        imgShopCart.setOnClickListener(new MyClickListener());
        shap = (TextView) findViewById(R.id.shap);
        // Sticky registration delivers the last posted RefreshBuyNumEvent at once, so it comes
        // after shap is found. The handler is looked up by the name "RefreshBuyNumActivity", so
        // renaming that method stops the updates. onDestroy unregisters.
        EventBus.getDefault().registerSticky(this, "RefreshBuyNumActivity", RefreshBuyNumEvent.class);

        txtMsgGoodsTen = (TextView) findViewById(R.id.goods_category_content_msg_txt);

        listGoodsTenList = (PullableGirdView) findViewById(R.id.content_view2);

        ((PullToRefreshLayout) findViewById(R.id.refresh_view2))
                .setOnRefreshListener(new MyListener() {
                    @Override
                    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                        super.onLoadMore(pullToRefreshLayout);
                        // Incremented before the request, so the new request's page equals
                        // Apps.Page. An empty or failed response decrements it back.
                        Apps.Page++;
                        doGoodsSubList("type", sid, String.valueOf(Apps.Page), "", "", 0);
                    }

                    @Override
                    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                        super.onRefresh(pullToRefreshLayout);
                        // Refresh starts over at page 1, and that response replaces the
                        // accumulated data.
                        Apps.Page = 1;
                        doGoodsSubList("type", sid, String.valueOf(Apps.Page), "", "", 0);
                    }
                });


        listGoodsTenList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });


        listGoodsTenList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position matches goodsTenGson's data order because loadGoodsList builds items in
                // that same order.
                String sGid = goodsTenGson.getData().get(position).getGoods_id();
                String sVid = goodsTenGson.getData().get(position).getGoods_volume();
                Intent it = new Intent(getApplicationContext(), ShopGoodsViewActivity.class);
                it.putExtra("gid", sGid);
                it.putExtra("vid", sVid);
                startActivity(it);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);//这两句是页面切换时的动画效果
            }

        });

    }

    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_top_right:
                    // Reusing the field is harmless here because initData has already read the
                    // launch intent.
                    it = new Intent(getApplicationContext(), ShopCart2Activity.class);
                    startActivity(it);
                    overridePendingTransition(
                            android.R.anim.fade_in, android.R.anim.fade_out);
                    break;

            }


        }
    }


    private void doGoodsSubList(String by, String byid, String page, String key, String order,
                                final int position) {
        RequestQueue requestQueue = MyApplication.requestQueue;

        HttpDoI hd = new HttpDoI();
        // Only the "signature" entry of the returned map is used.
        Map<String, String> hm = hd.getHttpShopSubList(by, byid, page, key, order);

        // For sid "7" and page "2" the query is
        // "?by=type&byid=7&page=2&key=&order=&appkey=...&signature=...".
        String JSONDataUrl =
                I.URLModuleShop + I.URLShopLists + "?" + "by=" + by + "&byid=" + byid + "&page=" + page + "&key=" + key + "&order=" + order + "&appkey=" + I.appkey +
                        "&signature=" + hm.get("signature");
        System.out.print(JSONDataUrl);

        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);
        // The callbacks compare this captured page against Apps.Page, which may have moved on by
        // the time the response arrives.
        final int reqPage = Integer.parseInt(page);
        final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...",
                "正在获取中...", false, true);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                Log.e(TAG, response.toString());
                // A later page asked for before a refresh no longer fits the list and is dropped.
                if (reqPage > Apps.Page) {
                    // Example: load-more asks for page 3, then a refresh sets Apps.Page to 1. The
                    // page-3 response gives 3 > 1 and is dropped.
                    progressDialog.dismiss();
                    return;
                }
                int state;
                try {
                    JSONObject object = new JSONObject(response.toString());
                    state = object.getInt("state");
                    String msg = object.getString("msg");

                    // State 0 on page 1 means nothing to show, so the server message is displayed
                    // in place of the grid.
                    if (state == 0 && reqPage == 1) {
                        txtMsgGoodsTen.setVisibility(View.VISIBLE);
                        txtMsgGoodsTen.setText(msg);
                    } else if (state == 0 && reqPage != 1) {
                        txtMsgGoodsTen.setVisibility(View.GONE);
                        // The rollback happens only if no other request has moved the page since.
                        // Example: Apps.Page 3 comes back empty and becomes 2, so the next
                        // load-more asks for page 3 again.
                        if (Apps.Page == reqPage) {
                            Apps.Page--;
                        }
                        T.showShort(getApplicationContext(), msg);
                    } else {
                        Gson gson = new Gson();
                        GoodsList goodsSub;
                        // Page 1 replaces the data. Later pages append, which needs a page-1
                        // response to have filled goodsTenGson first.
                        if (reqPage == 1) {
                            goodsTenGson = gson.fromJson(response.toString(), GoodsList.class);
                        } else {
                            goodsSub = gson.fromJson(response.toString(), GoodsList.class);
                            goodsTenGson.getData().addAll(goodsSub.getData());
                        }
                        txtMsgGoodsTen.setVisibility(View.GONE);
                        loadGoodsList();
                    }


                    if (progressDialog.isShowing() && progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {

                    e.printStackTrace();
                    progressDialog.dismiss();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("aaa", error.toString());
                // Same rollback as an empty later page, so a failed load-more can be retried for
                // the same page. A failed page 1 leaves Apps.Page at 1.
                if (reqPage != 1 && Apps.Page == reqPage) {
                    Apps.Page--;
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    private void loadGoodsList() {

        // Rebuilt from the full accumulated list each time, not just the newest page.
        List<VolleyItem> items = new ArrayList<>();
        Log.d(TAG, "gson=" + goodsTenGson.getData().size());
        for (int i = 0; i < goodsTenGson.getData().size(); i++) {
            VolleyItem item = new VolleyItem();

            item.setHomeGoodsGid(goodsTenGson.getData().get(i).getGoods_id());
            item.setHomeGoodsVid(goodsTenGson.getData().get(i).getGoods_volume());
            item.setHomeGoodsNum(goodsTenGson.getData().get(i).getGoods_bets());
            item.setShopGoods1Name(goodsTenGson.getData().get(i).getGoods_name());
            item.setShopGoods1NumLast(goodsTenGson.getData().get(i).getGoods_price());
            // The bought count is price minus remaining. For example, price "100" and last "37"
            // give "63", and "100.5" and "37" give "63.5". Non-numeric text throws
            // NumberFormatException, and the JSONException catch does not handle it.
            item.setShopGoods1BuyCount(new BigDecimal(goodsTenGson.getData().get(i).getGoods_price()).subtract(
                    new BigDecimal(goodsTenGson.getData().get(i).getLast())).toPlainString());
            // Only a goods_bets value of exactly "10" gives type "1". Any other value gives "0".
            if (goodsTenGson.getData().get(i).getGoods_bets().equals("10")) {
                item.setGoodsType("1");
            } else {
                item.setGoodsType("0");
            }
            item.setShopGoods1Thumb(goodsTenGson.getData().get(i).getGoods_thumb());
            items.add(item);
        }

        // Decided by the current Apps.Page, not by the page that was answered. Page 1 gets a fresh
        // adapter, and any other page passes the full rebuilt list to the existing adapter.
        if (Apps.Page == 1) {
            mAdapter = new MyGridViewShopAdapter(this, items);
            listGoodsTenList.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged(items);
        }


    }


    /**
     * The public (View) signature is the form Android needs for a layout onClick attribute.
     */
    public void OnBack(View v) {
        this.finish();
    }
}
