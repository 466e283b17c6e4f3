/*
 * Shows a two-level goods picker: a category list on one side and a paged, pull-to-refresh goods
 * list for the selected category. Startup fetches the categories, fills the category list and at
 * once requests page 1 of the first category. Tapping a category, pulling down or pulling up all
 * funnel into doGoodsSubList, which keeps goodsListGson and the goods adapter in step.
 * goodsIdPosition (the selected category index) and the shared page counter Apps.Page are read
 * again when each reply arrives, so late replies for an older selection or page are dropped.
 * Tapping a goods row opens its detail screen.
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

public class SelectGoodsActivity extends BaseActivity {
    private SecondListAdapter myAdapter;
    private SubAdapter subAdapter;
    private RequestQueue mQueue;
    private VolleyListAdapter mAdapter;
    private MyListView listView;
    private MyListView subListView;
    /**
     * Parsed category reply; null until the first category request succeeds, and the refresh
     * listeners return early while it is null.
     */
    private GoodsType goodsTypeGson;
    /**
     * Goods for the current category; page 1 replaces it, later pages append to its data list, so
     * it holds every loaded page in order.
     */
    private GoodsSubList goodsListGson;
    /**
     * Stays 0 until the first goods reply with a non-zero state arrives; only then is
     * goodsListGson known to exist and safe to clear on a category tap.
     */
    private int firstUseGson = 0;
    private ListView listSelectGoodsList;
    private TextView txtSelectGoodsMsg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_goods_gid);

        // Views must be looked up before initData, because the category reply's callback writes
        // straight into listView and the goods list.
        initView();
        initData();

    }


    private void initData() {
        // An empty pid makes doGoodsType send its request without a pid parameter.
        doGoodsType("");

    }


    private void initView() {
        txtSelectGoodsMsg = (TextView) findViewById(R.id.select_goods_content_msg_txt);
        listView = (MyListView) findViewById(R.id.listView);
        subListView = (MyListView) findViewById(R.id.subListView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Moves the highlight to the tapped category; invalidating redraws the rows so
                    // the old highlight disappears.
                    myAdapter.setSelectedPosition(position);
                    myAdapter.notifyDataSetInvalidated();
                    goodsIdPosition = position;
                    // Empties the visible goods at once so the previous category's items are not
                    // shown while the new page 1 is loading.
                    if (firstUseGson == 1) {
                        goodsListGson.getData().clear();
                        loadGoods();
                    }
                    // A new category always restarts at page 1; the request carries the tapped
                    // index so its reply can be matched against goodsIdPosition.
                    Apps.Page = 1;
                    doGoodsSubList("type", goodsTypeGson.getData().get(position).getId(), String.valueOf(Apps.Page), "", "", position);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        listSelectGoodsList = (ListView) findViewById(R.id.content_view);
        final PullToRefreshLayout ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);

        //下拉刷新,上拉加载的监听事件
        ptrl.setOnRefreshListener(new MyListener() {
            @Override
            public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
                // No categories yet means there is no category id to page through.
                if (goodsTypeGson == null) {
                    return;
                }

                // Apps.Page is advanced before the request; the reply handlers step it back if
                // that page turns out to be empty or fails.
                Apps.Page++;
                doGoodsSubList("type", goodsTypeGson.getData().get(goodsIdPosition).getId(), String.valueOf(Apps.Page), "", "", goodsIdPosition);
            }

            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                if (goodsTypeGson == null) {
                    return;
                }
                Apps.Page = 1;
                doGoodsSubList("type", goodsTypeGson.getData().get(goodsIdPosition).getId(), String.valueOf(Apps.Page), "", "", goodsIdPosition);
            }
        });
        listSelectGoodsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });
        listSelectGoodsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The row position indexes goodsListGson directly, which works because loadGoods
                // builds the rows from that same list in the same order.
                String sGid = goodsListGson.getData().get(position).getGoods_id();
                String sVid = goodsListGson.getData().get(position).getGoods_volume();

                Intent it = new Intent(getApplicationContext(), ShopGoodsViewActivity.class);
                it.putExtra("gid",sGid);
                it.putExtra("vid",sVid);
                startActivity(it);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            }
        });
    }

    /**
     * Builds a signed GET for one page of goods filtered by "by"/"byid", shows a cancelable
     * progress dialog and queues the request on the shared application queue. The signature comes
     * from HttpDoI for the same parameter set, so the values placed in the URL must match those
     * passed to getHttpShopSubList. position and page are captured so the callbacks can tell
     * whether the reply is still wanted.
     */
    private  void doGoodsSubList(String by,String byid,String page,String key,String order,final int position) {
        RequestQueue requestQueue = MyApplication.requestQueue;


        HttpDoI hd = new HttpDoI();
        Map<String, String> hm = hd.getHttpShopSubList(by,byid,page,key,order);
        String JSONDataUrl = I.URLModuleShop+I.URLShopLists + "?by="+by+"&byid="+byid+"&page="+page+"&key="+key+"&order="+order+"&appkey="+ I.appkey+"&signature="+hm.get("signature");
        // Page as sent, kept for comparison with Apps.Page when the reply arrives.
        final String reqPage = page;
        System.out.print(JSONDataUrl);
        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);

        final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在获取中...", false, true);


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                JSONDataUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG, response.toString());
                try {
                    JSONObject oj = new JSONObject(response.toString());
                    int errorCode = oj.getInt("state");
                    String msg = oj.getString("msg");

                    // Drops stale replies: for example, if a page 1 request for category 0 is in
                    // flight and the user taps category 1, goodsIdPosition becomes 1 and the
                    // category 0 reply is ignored apart from closing its dialog.
                    if (position != goodsIdPosition || !reqPage.equals(String.valueOf(Apps.Page))) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        return;
                    }

                    // Here a non-zero "state" means the reply carries goods; zero means no data,
                    // with "msg" explaining why.
                    if (errorCode != 0) {
                        firstUseGson = 1;
                        Gson gson = new Gson();
                        // Page 1 (or no list yet) replaces the list; any later page is appended,
                        // e.g. page 2 adds its items after page 1's.
                        if (Apps.Page == 1 || goodsListGson == null) {
                            goodsListGson =  gson.fromJson(response.toString(), GoodsSubList.class);
                        } else {
                            GoodsSubList goodsSub = gson.fromJson(response.toString(), GoodsSubList.class);
                            goodsListGson.getData().addAll(goodsSub.getData());
                        }


                        txtSelectGoodsMsg.setVisibility(View.GONE);
                        loadGoods();

                    } else if ((errorCode == 0)&&(Apps.Page==1)) {
                        txtSelectGoodsMsg.setVisibility(View.VISIBLE);
                        txtSelectGoodsMsg.setText(msg);

                    }  else if ((errorCode == 0)&&(Apps.Page!=1)) {
                            txtSelectGoodsMsg.setVisibility(View.GONE);
                            Apps.Page--;
                            T.showShort(getApplicationContext(), msg);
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
                // Rolls back a failed load-more, but only when the failure is for the current
                // category and page; a failed page 1 is left at 1.
                if (position == goodsIdPosition && reqPage.equals(String.valueOf(Apps.Page)) && Apps.Page > 1) {
                    Apps.Page--;
                }
            }
        });
        // 请求加入队列。
        requestQueue.add(jsonObjectRequest);
    }


    //定义加载显示商品信息

    private void loadGoods() {

        Apps.volleyImgFlag = 15;  //选择站内商品,VOLLEY图片相关
        // Rebuilds the row items from the whole of goodsListGson, so after an append itemData
        // holds all pages, not just the new one.
        ArrayList<VolleyItem> itemData = new ArrayList<VolleyItem>(goodsListGson.getData().size());
        for (int i = 0; i < goodsListGson.getData().size(); i++) {
            VolleyItem item = new VolleyItem();
            item.setSelectGoodsListTitle(goodsListGson.getData().get(i).getGoods_name());
            // Row subtitle combines the goods price with the "last" field, labelled as total
            // needed and amount still needed.
            item.setSelectGoodsListDesc("总需:" + goodsListGson.getData().get(i).getGoods_price() + "|" + "还需" + goodsListGson.getData().get(i).getLast());
            item.setSelectGoodsListImg(goodsListGson.getData().get(i).getGoods_thumb());
            itemData.add(item);
        }
        // A new adapter is made for page 1 or when none exists; otherwise the existing adapter
        // receives the full rebuilt list, which keeps the scroll position during load-more.
        if (Apps.Page == 1 || mAdapter == null) {
          Log.v(TAG, "Apps.Page=" + Apps.Page);
            mAdapter = new VolleyListAdapter(getApplicationContext(), mQueue, itemData);
            listSelectGoodsList.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged(itemData);  //增加新数据
        }

    }


    private void loadGoodsSubListData(int position) {
        Log.d(TAG, "position=" + position);

        String[][] cities = new String[goodsTypeGson.getData().size()][goodsListGson.getData().size()];
        String[] sub;
        sub = new String[goodsListGson.getData().size()];
        for (int i = 0; i < goodsListGson.getData().size(); i++) {
            sub[i] = goodsListGson.getData().get(i).getGoods_name();
            Log.d(TAG, "position=" + position + "lists=" + sub[i].toString());
        }
        cities[position] = sub;
        Log.d(TAG, "position=" + position + "lists2=" + cities[position].toString());
        subAdapter = new SubAdapter(getApplicationContext(), sub, position);
        subListView.setAdapter(subAdapter);
        subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                T.showShort(getApplicationContext(),goodsListGson.getData().get(position).getGoods_name());
            }
        });
    }


    /**
     * Category icon resource ids handed to SecondListAdapter together with the category names.
     */
    int[] images = {
            R.mipmap.ic_category_0,
            R.mipmap.ic_category_10,
            R.mipmap.ic_category_30,
            R.mipmap.ic_category_20,
            R.mipmap.ic_category_60,
            R.mipmap.ic_category_50,
            R.mipmap.ic_category_45,
            R.mipmap.ic_category_50,
            R.mipmap.ic_category_70,
            R.mipmap.ic_category_65,
            R.mipmap.ic_category_80,
    };
    private  String TAG="SelectGoodsActivity";

    /**
     * Fetches the category list, optionally filtered by parent id pid, and on success builds the
     * category list, which in turn starts the first goods request. The signature from HttpDoI is
     * computed for the same pid that goes into the URL.
     */
    private  void doGoodsType(String pid) {
        RequestQueue requestQueue = MyApplication.requestQueue;

        HttpDoI hd = new HttpDoI();
        Map<String, String> hm = hd.getHttpShopType(pid);
        String JSONDataUrl ;
        if (pid.equals("")) {
             JSONDataUrl = I.URLModuleShop+I.URLType + "?appkey="+ I.appkey+"&signature="+hm.get("signature");
        } else {
             JSONDataUrl = I.URLModuleShop+I.URLType + "?pid="+pid+"&appkey="+ I.appkey+"&signature="+hm.get("signature");
        }

        System.out.print(JSONDataUrl);
        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);

        final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在获取中...", false, true);


        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                JSONDataUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG, response.toString());
                try {
                    JSONObject oj = new JSONObject(response.toString());
                    int errorCode = oj.getInt("state");
                    String msg = oj.getString("msg");
                    // As with goods, a non-zero state means data is present; a zero state only
                    // closes the dialog and leaves goodsTypeGson as it was.
                    if (errorCode != 0) {
                        Gson gson = new Gson();
                        goodsTypeGson =  gson.fromJson(response.toString(), GoodsType.class);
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
            }
        });
        // 请求加入队列。
        requestQueue.add(jsonObjectRequest);
    }


    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {

            }
        }
    }


    /**
     * Copies each category name into an array in reply order so that list position i matches
     * goodsTypeGson data index i, which the click and refresh handlers rely on.
     */
    private  void  loadGoodsTypeData() {
        String[] goodsType;
        goodsType = new String[goodsTypeGson.getData().size()];
        for (int i = 0; i < goodsTypeGson.getData().size(); i++) {
            goodsType[i] = goodsTypeGson.getData().get(i).getName();
        }
        myAdapter = new SecondListAdapter(getApplicationContext(), goodsType, images);
        listView.setAdapter(myAdapter);
        selectDefult();

    }

    /**
     * Index of the selected category in goodsTypeGson; written on category taps and read by
     * refresh, load-more and the stale-reply check.
     */
    private  int goodsIdPosition = 0;

    /**
     * Selects the first category and loads its page 1; it needs at least one category, since index
     * 0 is read without a size check.
     */
    private void selectDefult() {
        myAdapter.setSelectedPosition(0);
        myAdapter.notifyDataSetInvalidated();
        Apps.Page = 1;

        doGoodsSubList("type", goodsTypeGson.getData().get(0).getId(), String.valueOf(Apps.Page), "", "", 0);
    }


    /**
     * Closes the screen; the public method with a single View parameter is the shape that an
     * android:onClick layout attribute calls.
     */
    public void OnBack(View v) {
        finish();
    }


}
