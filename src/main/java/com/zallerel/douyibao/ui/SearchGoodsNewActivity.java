/*
 * Shows hot-search keywords fetched from the server, plus a search history kept in shared
 * preferences. It then runs paged keyword searches against the shop search endpoint and shows the
 * results in a pull-to-refresh grid. onCreate wires the views, then loads the hot keywords
 * (doSearchHot then loadSearchHotData) and the stored history, which is one comma-joined string
 * under the key Apps.SEARCH_HOT. The search button, a hot keyword or a history row sets sEtSearch,
 * resets the static Apps.Page to 1 and calls doSearch; pulling up increments Apps.Page first. A
 * successful reply replaces or extends goodsSearchGson, saves the keyword to the history and
 * rebuilds the result grid through loadGoodsSearchData.
 */
package com.zallerel.douyibao.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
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
import com.zallerel.douyibao.entity.GoodsSearch;
import com.zallerel.douyibao.entity.SearchHot;
import com.zallerel.douyibao.entity.VolleyItem;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.listener.MyListener;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.views.MyGridView;
import com.zallerel.douyibao.views.MyOwnListView;
import com.zallerel.douyibao.views.PullToRefreshLayout;
import com.zallerel.douyibao.views.PullableGirdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two panels take turns on screen: layHistory holds the hot grid and the history list, and
 * layResultList holds the result grid. doSearch's reply decides which one is visible.
 */
public class SearchGoodsNewActivity extends BaseActivity {

    private RequestQueue mQueue;
    private Button btnSearch;
    private EditText editKeyWord;
    private TextView txtMsgSearchGoods;
    private TextView btnClearHis;

    /**
     * Holds every result loaded for the current keyword across pages. The result grid's item click
     * indexes it by position, which works because loadGoodsSearchData builds the adapter items in
     * the same order.
     */
    private GoodsSearch goodsSearchGson;
    /**
     * Last successful hot-search reply; the hot grid's item click reads the keyword at the clicked
     * position from it.
     */
    private SearchHot searchHotGson;

    private PullableGirdView listGoodsSearchList;

    private MyGridView myGridViewHot;
    private MyGridViewShopAdapter mAdapter;
    /**
     * Adapter of the hot-keyword grid. The history adapter in initData is a local variable with
     * the same name, so it never sets this field.
     */
    private SimpleAdapter sim_adapter;
    private MyOwnListView myOwnListView;

    RelativeLayout layHistory;
    RelativeLayout layResultList;
    private String TAG = "SearchGoodsNewActivity";

    /**
     * Keyword of the current search. Load-more and refresh reuse it, and each doSearch reply
     * compares its own keyword against it to drop stale results.
     */
    private String sEtSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_goods2);
        // initView has to run first, because initData uses myOwnListView, which initView looks up.
        initView();
        initData();
    }

    private void initData() {
        try {
            //热门搜索
            doSearchHot();

            String[] test = null;
            Log.d(TAG, SharedPreferencesUtils.getParam(getApplicationContext(), Apps.SEARCH_HOT, "").toString());
            // An empty stored string means no history, and then no adapter is set on the list. A
            // value such as "phone,cup" splits into two entries.
            if (!SharedPreferencesUtils.getParam(getApplicationContext(), Apps.SEARCH_HOT, "").equals("")) {
                //进来查看是否有历史记录
                test = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.SEARCH_HOT, "").toString().split(",");
                //有几个搜索记录
                for (int i = 0; i < test.length; i++) {
                    Log.d(TAG, "第" + i + "个" + test[i]);
                }


                // Each entry becomes a map with the single key "text", which SimpleAdapter binds
                // to item_search_hot in list_item_search_history.
                ArrayList<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

                for (int i = 0; i < test.length; i++) {
                    Map<String, Object> listItem = new HashMap<String, Object>();
                    listItem.put("text", test[i]);
                    listItems.add(listItem);
                }
                String[] from = {"text"};

                int[] to = {R.id.item_search_hot};

                SimpleAdapter sim_adapter = new SimpleAdapter(this, listItems, R.layout.list_item_search_history, from, to);

                //设置ListView的适配器
                myOwnListView.setAdapter(sim_adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        //热门搜索
        myGridViewHot = (MyGridView) findViewById(R.id.search_goods_lay2_grid);
        //搜索框
        editKeyWord = (EditText) findViewById(R.id.search_goods_lay1_edit_search);
        //搜索按钮
        btnSearch = (Button) findViewById(R.id.search_goods_lay1_btn_search);
        // One MyClickListener class serves both the search button and the clear-history text,
        // telling them apart by view id.
        btnSearch.setOnClickListener(new MyClickListener());
        //显示搜索信息
        txtMsgSearchGoods = (TextView) findViewById(R.id.search_goods_lay3_msg_txt);
        //热门搜索和历史记录
        layHistory = (RelativeLayout) findViewById(R.id.search_goods_lay2);
        //搜索结果列表
        layResultList = (RelativeLayout) findViewById(R.id.search_goods_lay3);
        //历史记录
        myOwnListView = (MyOwnListView) findViewById(R.id.search_goods_lay2_txt2_list);
        //清空历史记录
        btnClearHis = (TextView) findViewById(R.id.search_goods_lay2_txt2_his_clear);
        btnClearHis.setOnClickListener(new MyClickListener());
        //搜索结果列表
        listGoodsSearchList = (PullableGirdView) findViewById(R.id.content_view2);
        PullToRefreshLayout ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view2));
        ptrl.setOnRefreshListener(new MyListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // 上拉加载更多
                //进行页数递增
                super.onLoadMore(pullToRefreshLayout);
                // The page is advanced before the request is sent. If the reply reports no data,
                // or the request fails, doSearch steps it back; for example Page 3 becomes 4, and
                // a state 0 reply returns it to 3.
                Apps.Page++;
                if (sEtSearch != null && !"".equals(sEtSearch)) {
                    doSearch(sEtSearch, Apps.Page);
                } else {
                    T.showShort(SearchGoodsNewActivity.this, "请输入内容");
                }
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新,从第一页重新搜索
                super.onRefresh(pullToRefreshLayout);
                // Refresh restarts at page 1, so doSearch's reply replaces goodsSearchGson instead
                // of appending to it.
                Apps.Page = 1;
                if (sEtSearch != null && !"".equals(sEtSearch)) {
                    doSearch(sEtSearch, Apps.Page);
                } else {
                    T.showShort(SearchGoodsNewActivity.this, "请输入内容");
                }
            }
        });
        listGoodsSearchList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        listGoodsSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps directly onto goodsSearchGson's data list, whose order matches
                // the adapter items. The gid and goods_volume are passed to ShopGoodsViewActivity
                // as the extras "gid" and "vid".
                String sGid = goodsSearchGson.getData().get(position).getGid();
                String sVid = goodsSearchGson.getData().get(position).getGoods_volume();
                Intent it = new Intent(getApplicationContext(), ShopGoodsViewActivity.class);
                it.putExtra("gid", sGid);
                it.putExtra("vid", sVid);
                startActivity(it);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }


        });


        myGridViewHot.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });

        myGridViewHot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {

                    // If no hot reply has arrived yet, searchHotGson is null; the exception is
                    // caught below and the click has no effect.
                    sEtSearch = searchHotGson.getData().get(position).getKeyword();

                    Apps.Page = 1;
                    if (sEtSearch != null && !"".equals(sEtSearch)) {
                        doSearch(sEtSearch, Apps.Page);
                    } else {
                        T.showShort(SearchGoodsNewActivity.this, "请输入内容");
                    }


                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });


        myOwnListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });

        myOwnListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                try {
                    String[] test = null;

                    // The history is read again here, and the clicked position indexes the split
                    // array. The rows in the list were built from the same split, in the same
                    // order, so each position matches a stored keyword.
                    if (!SharedPreferencesUtils.getParam(getApplicationContext(), Apps.SEARCH_HOT, "").equals("")) {
                        //进来查看是否有历史记录

                        test = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.SEARCH_HOT, "").toString().split(",");
                        //有几个搜索记录
                        for (int i = 0; i < test.length; i++) {
                            Log.d(TAG, "第" + i + "个" + test[i]);
                        }
                        // An empty stored string would not reach this line, because the check
                        // above skips the whole block.
                        sEtSearch = test[position];
                        Apps.Page = 1;
                        if (sEtSearch != null && !"".equals(sEtSearch)) {
                            doSearch(sEtSearch, Apps.Page);
                        } else {
                            T.showShort(SearchGoodsNewActivity.this, "请输入内容");
                        }

                    }


                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    //热门搜索
    private void doSearchHot() {

        // Uses the application-wide Volley queue, so responses are delivered on the main thread
        // and can touch the views directly.
        RequestQueue requestQueue = MyApplication.requestQueue;//得到请求序列

        //拿到接口
        HttpDoI hd = new HttpDoI();
        //得到请求参数
        Map<String, String> hm = hd.getHttpShopSearchHot();


        // The URL is the module base, then the hot-search path, then appkey and signature as query
        // parameters.
        String JSONDataUrl = I.URLModuleShop + I.URLSearchHot + "?"
                + "appkey=" + I.appkey
                + "&signature=" + hm.get("signature");
        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);


        // The dialog is cancelable, so the user can dismiss it with back while the request is
        // still running.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在获取中...", false, true);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                JSONDataUrl,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, "searchhot=" + response.toString());

                        try {


                            JSONObject jsonobject = null;


                            jsonobject = new JSONObject(response.toString());

                            // A missing "state" throws JSONException; the catch below still
                            // dismisses the dialog.
                            int state = jsonobject.getInt("state");
                            jsonobject.getString("msg");

                            // Only state 1 is parsed. Any other state leaves the hot grid as it
                            // was, with no message shown.
                            if (state == 1) {

                                Gson gson = new Gson();
                                searchHotGson = gson.fromJson(response.toString(), SearchHot.class);

                                loadSearchHotData();


                            }
                            //隐藏进度条
                            if (progressDialog.isShowing() && progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // On a network failure the grid keeps whatever it showed before, and a short toast
                // is shown.
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }

                T.showShort(getApplicationContext(), "网络有问题哦");
                Log.e("aaa", arg0.toString());
            }
        }
        );
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Turns each keyword in searchHotGson into a "text" row bound to item_search_hot in
     * list_item_search_hot. It is reached only after a state 1 reply, so searchHotGson is set when
     * it runs.
     */
    private void loadSearchHotData() {
        try {

            ArrayList<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
            // The first time a new adapter is built from the keywords; otherwise the existing
            // adapter is only notified.
            if (sim_adapter == null) {

                for (int i = 0; i < searchHotGson.getData().size(); i++) {
                    Map<String, Object> listItem = new HashMap<String, Object>();
                    listItem.put("text", searchHotGson.getData().get(i).getKeyword());
                    listItems.add(listItem);
                }
                String[] from = {"text"};

                int[] to = {R.id.item_search_hot};

                sim_adapter = new SimpleAdapter(this, listItems, R.layout.list_item_search_hot, from, to);

                //设置GridView的适配器
                myGridViewHot.setAdapter(sim_adapter);
            } else {

                //刷新适配器
                sim_adapter.notifyDataSetChanged();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Rebuilds the whole history list from the stored string and shows the list again, which
     * undoes the GONE set by clear. For example, "phone,cup" gives two rows.
     */
    private void loadHistoryData() {
        ArrayList<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();
        for (String s : SharedPreferencesUtils.getParam(getApplicationContext(), Apps.SEARCH_HOT, "").toString().split(",")) {
            Map<String, Object> listItem = new HashMap<String, Object>();
            listItem.put("text", s);
            listItems.add(listItem);
        }
        myOwnListView.setAdapter(new SimpleAdapter(this, listItems, R.layout.list_item_search_history, new String[]{"text"}, new int[]{R.id.item_search_hot}));
        myOwnListView.setVisibility(View.VISIBLE);
    }

    /**
     * 点击搜索和清空历史记录
     */
    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.search_goods_lay1_btn_search:
                    // Empty input falls through to the inner check below, which shows the prompt
                    // instead of searching.
                    sEtSearch = editKeyWord.getText().toString();
                    if (sEtSearch == null) {
                        T.showShort(SearchGoodsNewActivity.this, "请输入内容");
                    } else {
                        // A new search from the button starts at page 1, so the reply replaces the
                        // old results.
                        Apps.Page = 1;
                        if (sEtSearch != null && !"".equals(sEtSearch)) {
                            doSearch(sEtSearch, Apps.Page);
                        } else {
                            T.showShort(SearchGoodsNewActivity.this, "请输入内容");
                        }

                    }
                    break;
                case R.id.search_goods_lay2_txt2_his_clear:
                    //清空
                    SharedPreferencesUtils.setParam(getApplicationContext(), Apps.SEARCH_HOT, "");
                    myOwnListView.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }

    }


    /**
     * sEtSearch and page are final copies of the request's keyword and page. The callbacks compare
     * them with the field and Apps.Page as they stand when the reply arrives.
     */
    private void doSearch(final String sEtSearch, final int page) {
        RequestQueue requestQueue = MyApplication.requestQueue;//得到请求序列

        //拿到接口
        HttpDoI hd = new HttpDoI();
        //得到请求参数
        Map<String, String> hm = hd.getHttpShopSearch(sEtSearch, String.valueOf(page));
        // The keyword is URL-encoded with Uri.encode, and the page is sent as a decimal number.
        // The signature is computed by HttpDoI from the same keyword and page.
        String JSONDataUrl = I.URLModuleShop + I.URLSearch + "?"
                + "keyword=" + Uri.encode(sEtSearch)
                + "&page=" + page
                + "&appkey=" + I.appkey
                + "&signature=" + hm.get("signature");
        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);


        // Each call opens its own dialog, and only its own callbacks dismiss it.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在获取中...", false, true);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                JSONDataUrl,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, "search=" + response.toString());

                        try {
                            JSONObject jsonobject = null;
                            jsonobject = new JSONObject(response.toString());
                            int state = jsonobject.getInt("state");
                            String msg = jsonobject.getString("msg");

                            // A reply for an earlier keyword, or for a later page than the one now
                            // asked for (a new search or refresh started meanwhile), is dropped.
                            if (page > Apps.Page || !sEtSearch.equals(SearchGoodsNewActivity.this.sEtSearch)) {
                                // For example, a page 3 request is in flight when the user
                                // refreshes and Apps.Page becomes 1. The page 3 reply has page
                                // greater than Apps.Page, so it is discarded here.
                                if (progressDialog.isShowing() && progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                                return;
                            }

                            //无数据
                            if (state == 0 && page == 1) {
                                txtMsgSearchGoods.setVisibility(View.VISIBLE);
                                txtMsgSearchGoods.setText(msg);
                                layHistory.setVisibility(View.VISIBLE);
                                layResultList.setVisibility(View.GONE);
                                T.showShort(getApplicationContext(), msg

                                );
                            } else if (state == 0 && page != 1) {      //无数据,

                                // With no data on a later page, the results already loaded stay
                                // visible, and the page counter is stepped back so the next pull
                                // asks for the same page again.
                                txtMsgSearchGoods.setVisibility(View.GONE);

                                layHistory.setVisibility(View.GONE);
                                layResultList.setVisibility(View.VISIBLE);
                                //恢复页数
                                Apps.Page--;
                                T.showShort(getApplicationContext(), msg

                                );
                            } else {
                                txtMsgSearchGoods.setVisibility(View.GONE);
                                Gson gson = new Gson();
                                // Page 1, or any page while no result is held, starts a new result
                                // set. Later pages append to goodsSearchGson.
                                if (page == 1 || goodsSearchGson == null) {
                                    goodsSearchGson = gson.fromJson(response.toString(), GoodsSearch.class);
                                } else {
                                    GoodsSearch goodSearch = gson.fromJson(response.toString(), GoodsSearch.class);
                                    // The appended page's items land after the existing ones, so
                                    // positions in the grid still line up with goodsSearchGson.
                                    goodsSearchGson.getData().addAll(goodSearch.getData());

                                }

                                layHistory.setVisibility(View.GONE);
                                layResultList.setVisibility(View.VISIBLE);
                                //保存搜索记录
                                if (SharedPreferencesUtils.getParam(getApplicationContext(), Apps.SEARCH_HOT, "").equals("")) {
                                    //还没有历史记录
                                    SharedPreferencesUtils.setParam(getApplicationContext(), Apps.SEARCH_HOT, sEtSearch);

                                } else if (!Arrays.asList(SharedPreferencesUtils.getParam(getApplicationContext(), Apps.SEARCH_HOT, "").toString().split(",")).contains(sEtSearch)) {
                                    String getSearch = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.SEARCH_HOT, "").toString() + "," + sEtSearch;
                                    SharedPreferencesUtils.setParam(getApplicationContext(), Apps.SEARCH_HOT, getSearch);
                                }
                                // The history list is refreshed while its panel is hidden, so it
                                // is up to date when the panel is shown again.
                                loadHistoryData();

                                //显示数据
                                loadGoodsSearchData();
                            }
                            //隐藏进度条
                            if (progressDialog.isShowing() && progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // The counter is stepped back only when this request's page is still the current
                // one and is above 1. For example, a failed page 4 request while Apps.Page is 4
                // leaves 3; if a refresh has reset Apps.Page to 1 meanwhile, nothing changes.
                if (page != 1 && page == Apps.Page) {
                    //恢复页数
                    Apps.Page--;
                }
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }

                T.showShort(getApplicationContext(), "网络有问题哦");
                Log.e("aaa", arg0.toString());
            }
        }
        );
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Rebuilds the full item list from every result in goodsSearchGson each time, not only from
     * the newest page.
     */
    private void loadGoodsSearchData() {

        //初始化数据
        List<VolleyItem> items = new ArrayList<VolleyItem>();


        Log.d(TAG, "gson=" + goodsSearchGson.getData().size());

        for (int i = 0; i < goodsSearchGson.getData().size(); i++) {
            VolleyItem item = new VolleyItem();
            item.setHomeGoodsGid(goodsSearchGson.getData().get(i).getGid());
            item.setHomeGoodsVid(goodsSearchGson.getData().get(i).getGoods_volume());
            item.setHomeGoodsNum(goodsSearchGson.getData().get(i).getGoods_bets());
            item.setShopGoods1Name(goodsSearchGson.getData().get(i).getGoods_name());
            item.setShopGoods1NumLast(goodsSearchGson.getData().get(i).getGoods_price());
            // The buy count is goods_price minus last, both parsed as integers. For example, price
            // "100" and last "37" give "63"; a non-numeric value throws and aborts the whole load.
            item.setShopGoods1BuyCount(String.valueOf(Integer.valueOf(goodsSearchGson.getData().get(i).getGoods_price()) - Integer.valueOf(goodsSearchGson.getData().get(i).getLast())));

            // goods_bets equal to "10" marks the goods type "1"; any other value gives "0".
            if (goodsSearchGson.getData().get(i).getGoods_bets().equals("10")) {
                item.setGoodsType("1");
            } else {
                item.setGoodsType("0");
            }
            item.setShopGoods1Thumb(goodsSearchGson.getData().get(i).getGoods_thumb());
            items.add(item);
        }

        // Page 1, or the first load when no adapter exists yet, creates a new adapter. Later pages
        // pass the full rebuilt list to the existing one.
        if (Apps.Page == 1 || mAdapter == null) {
            //实例化适配器
            mAdapter = new MyGridViewShopAdapter(SearchGoodsNewActivity.this, items);
            // The new adapter replaces the old one, which drops rows left over from an earlier
            // keyword.
            listGoodsSearchList.setAdapter(mAdapter);
        } else {
            //刷新适配器
            mAdapter.notifyDataSetChanged(items);
        }
    }

    public void OnBack(View v) {
        // Closes the activity; the View argument is not used.
        finish();
    }
}
