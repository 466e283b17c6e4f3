/*
 * Lets the user pick one goods item and returns it to the calling screen. On start it fetches the
 * category list, fills the left category list, and loads page 1 of the first category's goods into
 * the pull-to-refresh list on the right. Tapping a category, pulling to refresh, or loading more
 * calls doGoodsSubList with the category id and the static Apps.Page counter. Each response is
 * checked against the current category (goodsIdPosition) and page, so results that arrive late are
 * dropped. Tapping a goods row puts its id, name, price and thumbnail into the result Intent and
 * finishes.
 */
package com.zallerel.douyibao.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.adapter.SecondListAdapter;
import com.zallerel.douyibao.adapter.SubAdapter;
import com.zallerel.douyibao.adapter.VolleyListAdapter;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.GoodsSubList;
import com.zallerel.douyibao.entity.GoodsType;
import com.zallerel.douyibao.entity.VolleyItem;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.listener.MyListener;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.views.MyListView;
import com.zallerel.douyibao.views.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 选择商品
 */
public class SelectGoodsGidActivity extends BaseActivity{
    private MyListView listView;
    /**
     * Goods for the selected category, made of page 1 plus every page appended after it. loadGoods
     * always rebuilds the visible list from the whole of this object.
     */
    private GoodsSubList goodsListGson;
    /**
     * Parsed category list. It stays null until the category request succeeds, and the refresh
     * listeners check it before reading an id.
     */
    private GoodsType goodsTypeGson;
    private TextView txtSelectGoodsMsg;
    private Intent it;
    private SubAdapter subAdapter;
    private MyListView subListView;
    private ListView listSelectGoodsList;
    private VolleyListAdapter mAdapter;
    private RequestQueue mQueue;
    private SecondListAdapter myAdapter;
    /**
     * Changes from 0 to 1 after the first goods page is parsed. From then on goodsListGson is
     * non-null and can be cleared when the category changes.
     */
    private int firstUseGson = 0;
    /**
     * Icons passed to SecondListAdapter together with the category names, in category order.
     */
    int[] images = {R.mipmap.ic_category_0, R.mipmap.ic_category_10,
            R.mipmap.ic_category_30, R.mipmap.ic_category_20,
            R.mipmap.ic_category_60, R.mipmap.ic_category_50,
            R.mipmap.ic_category_45, R.mipmap.ic_category_50,
            R.mipmap.ic_category_70, R.mipmap.ic_category_65,
            R.mipmap.ic_category_80};
    private String TAG = "SelectGoodsGid";
    /**
     * Index of the category whose goods are shown; doGoodsSubList compares each response against
     * it.
     */
    private int goodsIdPosition=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_goods_gid);
        // Any exception while building the views or starting the first request is caught here,
        // shown as a short toast and logged, so the activity stays open.
        try {
            initView();
            initData();
        }catch (Exception e){
            T.showShort(getApplicationContext(), "后台没有数据");
            e.printStackTrace();
        }

    }

    private void initData() {
        // An empty pid makes doGoodsType build its URL without a pid parameter.
        doGoodsType("");
    }

    private void initView() {
        txtSelectGoodsMsg = (TextView) findViewById(R.id.select_goods_content_msg_txt);
        listView = (MyListView) findViewById(R.id.listView);
        subListView = (MyListView) findViewById(R.id.subListView);
        // Highlights the tapped category and records it as current before the request, so a
        // response still in flight for the old category fails the position check and is discarded.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                myAdapter.setSelectedPosition(position);
                myAdapter.notifyDataSetInvalidated();
                goodsIdPosition=position;
               // Clears the previous category's goods at once so they are not shown while the new
               // page loads. The flag guarantees goodsListGson exists before clear() is called on
               // it.
               if (firstUseGson==1) {
                   goodsListGson.getData().clear();
                   loadGoods();
               }
                // A new category always starts again at page 1.
                Apps.Page=1;
                doGoodsSubList("type", goodsTypeGson.getData().get(position).getId(), String.valueOf(Apps.Page),"","",position);
            }
        });
        listSelectGoodsList = (ListView) findViewById(R.id.content_view);
        PullToRefreshLayout ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        // Both gestures reuse the current category. Load more asks for the next page, which
        // doGoodsSubList appends. Refresh goes back to page 1, which replaces the list.
        ptrl.setOnRefreshListener(new MyListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
                // Before the categories arrive there is no id to request, so the gesture does
                // nothing.
                if (goodsTypeGson == null) {
                    return;
                }
                Apps.Page++;
                doGoodsSubList("type", goodsTypeGson.getData().get(goodsIdPosition).getId(), String.valueOf(Apps.Page), "", "", goodsIdPosition);
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                if (goodsTypeGson == null) {
                    return;
                }
                Apps.Page = 1;
                doGoodsSubList("type", goodsTypeGson.getData().get(goodsIdPosition).getId(), String.valueOf(Apps.Page), "", "", goodsIdPosition);
            }
        });
        // Returns false, so the long press is reported as not handled.
        listSelectGoodsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });
        listSelectGoodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                it = new Intent();
                // Row positions match goodsListGson indexes, because loadGoods builds one
                // VolleyItem per element in the same order.
                it.putExtra("gid", goodsListGson.getData().get(position).getGoods_id());
                it.putExtra("goods_title", goodsListGson.getData().get(position).getGoods_name());
                it.putExtra("goods_price", goodsListGson.getData().get(position).getGoods_price());
                it.putExtra("goods_img", goodsListGson.getData().get(position).getGoods_thumb());
                // The caller receives result code 401 and reads the four extras.
                setResult(401,it);
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

    }

    /**
     * 进货数据
     * @param by
     * @param byid
     * @param page
     * @param key
     * @param order
     */
    private void doGoodsSubList(String by, String byid, String page, String key, String order,int position) {
        RequestQueue requestQueue = MyApplication.requestQueue;
        final HttpDoI hd = new HttpDoI();

        // The signature is computed from the same query values and added to the URL together with
        // the app key.
        Map<String, String> hm = hd.getHttpShopSubList(by, byid, page, key, order);
        String JSONDataUrl = I.URLModuleShop + I.URLShopLists
                + "?by=" + by
                + "&byid=" + byid
                + "&page=" + page
                + "&key=" + key
                + "&order=" + order
                + "&appkey=" + I.appkey + "&signature=" + hm.get("signature");
        System.out.print(JSONDataUrl);
        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);
        // The dialog is created cancelable. It is dismissed on success, on a JSON parse failure
        // and on a network error.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在获取中...", false, true);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, JSONDataUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG, response.toString());
                try {
                    JSONObject object = new JSONObject(response.toString());
                    int state = object.getInt("state");
                    String msg = object.getString("msg");
                    // Drops responses that no longer match the current category or page. Example:
                    // category 2 is loading page 2 when the user taps category 3, which sets
                    // goodsIdPosition to 3 and Apps.Page to 1. The late reply for (2, "2") then
                    // fails both checks and is ignored.
                    if (position != goodsIdPosition || !page.equals(String.valueOf(Apps.Page))) {
                        progressDialog.dismiss();
                        return;
                    }
                    // State 0 on page 1 means the category has no goods, so the server message is
                    // shown in place of the list.
                    if (state == 0 && Apps.Page == 1) {
                        txtSelectGoodsMsg.setVisibility(View.VISIBLE);
                        txtSelectGoodsMsg.setText(msg);
                    } else if (state == 0 && Apps.Page != 1) {
                        txtSelectGoodsMsg.setVisibility(View.GONE);
                        // State 0 on a later page means there is nothing more. The page is rolled
                        // back so the next load more asks for the same page again. Example: page 3
                        // becomes 4 on load more, the empty reply sets it back to 3, and the next
                        // load more requests 4 again.
                        Apps.Page = Apps.Page - 1;
                        T.showShort(getApplicationContext(), msg);
                    } else {
                        firstUseGson=1;
                        Gson gson = new Gson();
                        // Page 1 replaces the list. A later page is appended to it, unless no list
                        // exists yet, in which case it becomes the list.
                        if (Apps.Page == 1 || goodsListGson == null) {
                            goodsListGson = gson.fromJson(response.toString(), GoodsSubList.class);
                        } else {
                            GoodsSubList goodsSub = gson.fromJson(response.toString(), GoodsSubList.class);
                            goodsListGson.getData().addAll(goodsSub.getData());
                        }
                        txtSelectGoodsMsg.setVisibility(View.GONE);
                        // Rebuilds the list view from the merged goods.
                        loadGoods();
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
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A failed load-more request gives its page number back. This only happens while
                // the request still matches the current category and page, so a stale failure
                // cannot change the current counter.
                if (Apps.Page != 1 && position == goodsIdPosition && page.equals(String.valueOf(Apps.Page))) {
                    Apps.Page = Apps.Page - 1;
                }
                T.showShort(getApplicationContext(), "获取失败");
            }
        });
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * 加载商品
     */
    private void loadGoods() {
        Apps.volleyImgFlag = 15;
        // Rebuilds every row from the whole goods list on each call. Each row shows the name, the
        // price inside the "总需[…]次" text, and the thumbnail.
        ArrayList<VolleyItem> lists = new ArrayList<VolleyItem>(goodsListGson.getData().size());
        for (int i = 0; i < goodsListGson.getData().size(); i++) {
            VolleyItem entity = new VolleyItem();
            entity.setSelectGoodsListTitle(goodsListGson.getData().get(i).getGoods_name());
            entity.setSelectGoodsListDesc("总需[" + goodsListGson.getData().get(i).getGoods_price() + "]次");
            entity.setSelectGoodsListImg(goodsListGson.getData().get(i).getGoods_thumb());
            lists.add(entity);
        }
        // Page 1, or no adapter yet, sets a new adapter. Later pages pass the full rebuilt list to
        // the existing adapter.
        if (Apps.Page == 1 || mAdapter == null) {
            Log.v(TAG, "Apps.Page=" + Apps.Page);
            mAdapter = new VolleyListAdapter(getApplicationContext(), mQueue, lists);
            listSelectGoodsList.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged(lists);
        }
    }

    /**
     * 加载二级列表
     * @param position
     */
    private void loadGoodsSubListData( int position) {
        Log.d(TAG, "position="+position);
        // Only the row at position is filled, with the names of the goods currently loaded.
        String[][] cities = new String[goodsTypeGson.getData().size()][goodsListGson.getData().size()];
        String[] sub = new String[goodsListGson.getData().size()];
        for (int i = 0; i < goodsListGson.getData().size(); i++) {
            sub[i] = goodsListGson.getData().get(i).getGoods_name();
            Log.d(TAG, "position="+position+"lists="+sub[i].toString());
        }
        cities[position]= sub;
        Log.d(TAG, "position="+position+"lists2="+cities[position].toString());
        // Shows those names in the secondary list. A tap on a row there only toasts the goods name
        // at the same index.
        subAdapter = new SubAdapter(getApplicationContext(), sub, position);
        subListView.setAdapter(subAdapter);
        subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                T.showShort(getApplicationContext(), goodsListGson.getData().get(position).getGoods_name());
            }
        });
    }



    /**
     * 获得商品分类
     *
     * @param pid
     */
    private void doGoodsType(String pid) {
        RequestQueue requestQueue = MyApplication.requestQueue;
        final HttpDoI hd = new HttpDoI();
        Map<String, String> hm = hd.getHttpShopType(pid);
        String JSONDataUrl = "";
        // The pid parameter is left out of the URL when pid is empty.
        if (pid.equals("")) {
            JSONDataUrl = I.URLModuleShop + I.URLType + "?appkey=" + I.appkey + "&signature=" + hm.get("signature");
        } else {
            JSONDataUrl = I.URLModuleShop + I.URLType + "?pid=" + pid + "&appkey=" + I.appkey + "&signature=" + hm.get("signature");
        }
        System.out.print(JSONDataUrl);
        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);
        final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在获取中...", false, true);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, JSONDataUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG, response.toString());
                try {
                    JSONObject object = new JSONObject(response.toString());
                    int state = object.getInt("state");
                    object.getString("msg");
                    // A non-zero state means categories were returned. With state 0 nothing is
                    // filled in and only the dialog is dismissed.
                    if (state != 0) {
                        Gson gson = new Gson();
                        goodsTypeGson = gson.fromJson(response.toString(), GoodsType.class);
                        loadGoodsTypeData();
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
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                T.showShort(getApplicationContext(), "获取失败");
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Builds an array of names in category order for the adapter, then selects the first category
     * automatically.
     */
    private void loadGoodsTypeData() {
        String[] goodsType = new String[goodsTypeGson.getData().size()];
        for (int i = 0; i < goodsTypeGson.getData().size(); i++) {
            goodsType[i] = goodsTypeGson.getData().get(i).getName();
        }
        myAdapter = new SecondListAdapter(getApplicationContext(), goodsType, images);
        listView.setAdapter(myAdapter);
        selectDefult();
    }

    /**
     * Requires at least one category, because it reads index 0. goodsIdPosition keeps its value of
     * 0, so the response for category 0 passes the position check.
     */
    private void selectDefult() {
            myAdapter.setSelectedPosition(0);
            myAdapter.notifyDataSetInvalidated();
            // Resets the shared page counter so that the first request and its response check both
            // use page 1.
            Apps.Page = 1;
            doGoodsSubList("type", goodsTypeGson.getData().get(0).getId(), String.valueOf(Apps.Page), "", "",0);
    }

    /**
     * Public and taking a View, as needed by a layout android:onClick attribute. It closes the
     * screen without setting a result.
     */
    public void OnBack(View v) {
        finish();
    }

    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

            }
        }
    }
}
