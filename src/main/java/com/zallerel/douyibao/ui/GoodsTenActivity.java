/*
 * Shows a paged grid of ten-yuan goods fetched from the server with Volley, plus a cart badge in
 * the top bar. Paging state lives in the static Apps.Page: initData and pull-to-refresh set it to
 * 1, load-more increments it, and doTenYuan rolls it back when a later page fails or returns state
 * 0. Each successful response is parsed with Gson into goodsTenGson, replacing it on page 1 and
 * appending otherwise; loadGoodsTenData then rebuilds the adapter rows from the whole list. The
 * badge reads the static Apps.SHOPCARTNUM on resume, at start and when a sticky RefreshBuyNumEvent
 * arrives; that registration is undone in onDestroy.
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
import com.zallerel.douyibao.entity.GoodsTen;
import com.zallerel.douyibao.entity.VolleyItem;
import com.zallerel.douyibao.event.RefreshBuyNumEvent;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.listener.MyListener;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.views.PullToRefreshLayout;
import com.zallerel.douyibao.views.PullableGirdView;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 抽拾元界面（列表）
 */
public class GoodsTenActivity extends BaseActivity {
    private String TAG = "GoodsTenActivity";
    private RequestQueue mQueue;
    private PullableGirdView listGoodsTenList;
    private TextView txtMsgGoodsTen,shap;
    private MyGridViewShopAdapter mAdapter;
    /**
     * Every goods item loaded so far, across pages. Item clicks index into it by grid position, so
     * its order must match the rows built in loadGoodsTenData.
     */
    private GoodsTen goodsTenGson;
    private ImageView imgShopCart;
    private Intent it;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_ten);
        // initView must run first because the request callbacks started by initData use
        // txtMsgGoodsTen and listGoodsTenList.
        initView();
        initData();
    }

    private void initData() {
        // Resetting the shared page to 1 makes the first response replace the data and create a
        // new adapter.
        Apps.Page = 1;
        doTenYuan(Apps.Page);
        // A zero count is skipped here, so the badge keeps its layout default until onResume
        // passes the count unconditionally.
        if (Apps.SHOPCARTNUM != 0) {
            setShopcartNum(Apps.SHOPCARTNUM);
        }
    }

    /**
     * 设置购物车数量
     *
     * @param i 大于0，显示购物车数量，小于等于0隐藏购物车
     */
    public void setShopcartNum(int i) {

        shap = ((TextView) findViewById(R.id.shap));
        // For example, 3 shows "3" and 0 or a negative count hides the badge.
        if (i > 0) {
            shap.setVisibility(View.VISIBLE);
            shap.setText(i + "");
        } else {
            shap.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //事件处理用完，记得注销此次注册
        //不然会影响别人对这类消息的接收
        EventBus.getDefault().unregister(this);
    }


    //处理接收函数
    public void RefreshBuyNumActivity(RefreshBuyNumEvent msgEvent) {
        // EventBus calls this by the method name given in initView. The event's contents are
        // ignored and the count is read from Apps.SHOPCARTNUM. Zero is skipped, so this path never
        // hides the badge.
        if (Apps.SHOPCARTNUM != 0) {
            setShopcartNum(Apps.SHOPCARTNUM);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Unlike initData and the event handler, zero is passed through here, so a cart
            // emptied in another screen hides the badge on return.
            setShopcartNum(Apps.SHOPCARTNUM);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The sticky registration delivers an already posted RefreshBuyNumEvent at once. The content
     * view is already set by then, so the handler can find the badge view.
     */
    private void initView() {
        //注册消息显示个数

        EventBus.getDefault().registerSticky(this, "RefreshBuyNumActivity", RefreshBuyNumEvent.class);
        imgShopCart = (ImageView) findViewById(R.id.rl_top_right);
        imgShopCart.setOnClickListener(new MyClickListener());
        txtMsgGoodsTen = (TextView) findViewById(R.id.goods_category_content_msg_txt);
        listGoodsTenList = (PullableGirdView) findViewById(R.id.content_view2);
        PullToRefreshLayout refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view2);
        // Load-more asks for the next page and refresh starts over at page 1. Rolling back a
        // failed page is handled inside doTenYuan.
        refreshLayout.setOnRefreshListener(new MyListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
                Apps.Page++;
                doTenYuan(Apps.Page);
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                Apps.Page = 1;
                doTenYuan(Apps.Page);
            }
        });
        // Returning false leaves the long click unconsumed.
        listGoodsTenList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
                return false;
            }
        });


        listGoodsTenList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position maps straight into the accumulated goods list, matching the row
                // order built in loadGoodsTenData.
                String sGid = goodsTenGson.getData().get(position).getGid();
                String sVid = goodsTenGson.getData().get(position).getGoods_volume();
                Intent it = new Intent(getApplicationContext(), ShopGoodsViewActivity.class);
                it.putExtra("gid", sGid);
                it.putExtra("vid", sVid);
                startActivity(it);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    /**
     * Only the cart icon's id is handled; clicks on other ids do nothing.
     */
    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_top_right:
                    it = new Intent(
                            getApplicationContext(),
                            ShopCart2Activity.class);
                    startActivity(it);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
            }

        }
    }

    /**
     * 加载十元抢专场数据
     *
     * @param i 页数
     */
    private void doTenYuan(final int i) {
        RequestQueue requestQueue = MyApplication.requestQueue;
        HttpDoI hd = new HttpDoI();
        // Only the signature entry of the returned map is used, and it is computed for the same
        // page that is sent.
        Map<String, String> hm = hd.getHttpShopTen(i);
        // For page 2 the query ends with "&page=2", after the appkey and the signature.
        String JSONDataUrl = I.URLModuleShop + I.URLTen + "?appkey=" + I.appkey + "&signature=" + hm.get("signature") + "&page=" + i;
        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);

        // Each request shows its own cancelable dialog, which both callbacks dismiss.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在获取中...", false, true);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.e(TAG, "Ten=" + jsonObject.toString());
                try {
                    // getInt and getString throw JSONException when "state" or "msg" is missing,
                    // and the catch below handles that.
                    JSONObject jo = new JSONObject(jsonObject.toString());
                    int iState = jo.getInt("state");
                    String sMsg = jo.getString("msg");
                    // The branches use the page this request was sent with, not the static
                    // Apps.Page at response time. State 0 on page 1 shows the server message in place
                    // of the list; on later pages it is only toasted.
                    if ((iState == 0) && i == 1) {
                        txtMsgGoodsTen.setVisibility(View.VISIBLE);
                        txtMsgGoodsTen.setText(sMsg);
                    } else if ((iState == 0) && i != 1) {
                        txtMsgGoodsTen.setVisibility(View.GONE);
                        // The counter is decremented only if no newer request has moved it. For
                        // example, load-more sends page 3 and gets state 0, so Page goes from 3 to
                        // 2 and the next load-more asks for 3 again.
                        if (Apps.Page == i) {
                            Apps.Page--;
                        }
                        T.showShort(getApplicationContext(), sMsg);
                    } else {
                        txtMsgGoodsTen.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        if (i == 1) {

                            // Page 1 replaces the whole list, so a refresh drops pages loaded
                            // earlier.
                            goodsTenGson = gson.fromJson(jsonObject.toString(), GoodsTen.class);
                        } else {
                            GoodsTen gsonA = gson.fromJson(jsonObject.toString(), GoodsTen.class);
                            // Later pages are appended to the list held from earlier responses.
                            goodsTenGson.getData().addAll(gsonA.getData());
                        }


                        loadGoodsTenData();
                    }
                    //取消提示
                    if (progressDialog.isShowing() && progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure closes the dialog but leaves the page counter unchanged.
                    progressDialog.dismiss();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                //取消提示
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
                // This matches the state-0 rollback. Page 1 is never decremented, so the counter
                // stays at 1 or above.
                if (i != 1 && Apps.Page == i) {
                    Apps.Page--;
                }
                T.showShort(getApplicationContext(), "网络有问题哦");
                Log.e("aaa", volleyError.toString());
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * 加载10元抢列表
     */
    private void loadGoodsTenData() {

        // The rows are rebuilt from every accumulated item, not just the newest page, because the
        // adapter receives the full list.
        List<VolleyItem> dataList = new ArrayList<VolleyItem>();
        Log.d(TAG, "gson=" + goodsTenGson.getData().size());
        for (int i = 0; i < goodsTenGson.getData().size(); i++) {
            VolleyItem goodsItem = new VolleyItem();
            goodsItem.setHomeGoodsGid(goodsTenGson.getData().get(i).getGid());
            goodsItem.setHomeGoodsVid(goodsTenGson.getData().get(i).getGoods_volume());
            goodsItem.setHomeGoodsNum(goodsTenGson.getData().get(i).getGoods_bets());
            goodsItem.setShopGoods1Name(goodsTenGson.getData().get(i).getGoods_name());
            goodsItem.setShopGoods1NumLast(goodsTenGson.getData().get(i).getGoods_price());
            // Buy count is price minus last, both parsed as numbers. For example, price "100" and
            // last "30" give "70". A non-numeric value throws NumberFormatException.
            goodsItem.setShopGoods1BuyCount(new BigDecimal(goodsTenGson.getData().get(i).getGoods_price()).subtract(new BigDecimal(goodsTenGson.getData().get(i).getLast())).toPlainString());
            // The test is an exact string match, so only the text "10" gives type "1" and every
            // other value gives "0".
            if (goodsTenGson.getData().get(i).getGoods_bets().equals("10")) {
                goodsItem.setGoodsType("1");
            } else {
                goodsItem.setGoodsType("0");
            }
            goodsItem.setShopGoods1Thumb(goodsTenGson.getData().get(i).getGoods_thumb());
            dataList.add(goodsItem);
        }
        // This checks the static page at render time, not the page of the request. Page 1 creates
        // a new adapter; any other page hands the full list to the existing adapter.
        if (Apps.Page == 1) {
            mAdapter = new MyGridViewShopAdapter(this, dataList);
            listGoodsTenList.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged(dataList);
        }
    }

    //返回
    public void OnBack(View v) {
        // The View parameter lets this serve as a click handler. It only finishes the activity.
        this.finish();
    }
}
