/*
 * Shows a pull-to-refresh list of red-bag entries, one page at a time. Loading starts with a
 * share-config request, and only a state 1 response leads to page 1 being requested. That request
 * first passes a check that sends the user to LoginActivity when the stored token is empty or
 * expired. List responses replace the stored list on page 1 and append to it on later pages, then
 * the adapter is built or notified. The current page lives in the static Apps.Page, which every
 * step here reads and adjusts, and the static instance lets the detail screen close this one.
 */
package com.zallerel.douyibao.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.adapter.QhbAllListAdapter;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.QhbAllList;
import com.zallerel.douyibao.entity.QhbShare;
import com.zallerel.douyibao.fragment.FragmentNoData;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.listener.MyListener;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.utils.TokenExpiresUtils;
import com.zallerel.douyibao.views.PullToRefreshLayout;
import com.zallerel.douyibao.views.PullableListView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AllRedActivity extends BaseActivity {

    /**
     * Share settings from the config response; null until it returns state 1, and handed to the
     * adapter whenever page 1 is shown.
     */
    private QhbShare qhbShareGson;

    /**
     * Set in onCreate so AllRedViewActivity can finish this screen; being static, it holds the
     * most recently created instance.
     */
    public static AllRedActivity instance = null;

    private String TAG = "AllRedActivity";

    /**
     * All entries loaded so far. Page 1 replaces it and later pages append to its data list. Item
     * clicks index into that list by position, so list positions and data order must match.
     */
    private QhbAllList qhbAllListGson;

    private PullableListView listAllRedQhbList;

    private QhbAllListAdapter mAdapter;

    /**
     * Reused for each screen this activity starts.
     */
    private Intent it;

    private LinearLayout layNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_red);
        // Set before any request is sent, since the detail screen reached from this list relies on
        // it.
        instance = this;

        initView();
        initData();
    }

    private void initData() {
        // The list itself is only requested from the config response, so nothing appears after a
        // failed config request until the user pulls to refresh.
        doRedConfig();
    }

    private void initView() {
        layNoData = (LinearLayout) findViewById(R.id.no_data);
        listAllRedQhbList = (PullableListView) findViewById(R.id.content_view);
        ((PullToRefreshLayout) findViewById(R.id.refresh_view))
                .setOnRefreshListener(new MyListener() {
                    @Override
                    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                        // The base call signals the layout one second later, whatever happens to
                        // the request below.
                        super.onLoadMore(pullToRefreshLayout);
                        // No list has been loaded yet, so there is nothing to append to and the
                        // page is left unchanged.
                        if (qhbAllListGson == null) {
                            return;
                        }
                        // The page is advanced before the request. The response handler steps it
                        // back if that page comes back empty or the request fails.
                        Apps.Page++;
                        refreshView(Apps.Page);
                    }
                    @Override
                    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                        super.onRefresh(pullToRefreshLayout);
                        // Back to page 1 so the response replaces the list and a new adapter is
                        // built.
                        Apps.Page = 1;
                        refreshView(Apps.Page);
                    }
                });
        listAllRedQhbList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        listAllRedQhbList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                it=new Intent(getApplicationContext(), AllRedViewActivity.class);
                // The detail screen reads this extra with getStringExtra and parses it as an
                // integer, so the id must be put as a String holding digits.
                it.putExtra("qhb_id", qhbAllListGson.getData().get(position).getId());
                startActivity(it);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    /**
     * Fills the no_data container with a FragmentNoData whose fragmentType argument is "3";
     * replace swaps out any fragment already there, so repeated empty first pages do not stack
     * fragments.
     */
    private void setNoDataView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        FragmentNoData fnd = new FragmentNoData();
        Bundle b = new Bundle();
        b.putString("fragmentType", "3");
        fnd.setArguments(b);
        transaction.replace(R.id.no_data, fnd);
        transaction.commit();
    }

    /**
     * type is the page number to fetch. Only a non-empty token that TokenExpiresUtils reports as
     * valid leads to a request; otherwise the user is sent to LoginActivity.
     */
    private void refreshView(int type) {
        String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();
        if (oldTk.equals("")) {
            //没有token，说明未登录
            if (Apps.Page > 1) {
                Apps.Page--;
            }
            it = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(it);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (TokenExpiresUtils.compareDate(getApplicationContext())) {
            //是否过期
            Log.d(TAG, "当前token有效");
            doAllRedList(type, oldTk);
        } else {
            //已过期
            if (Apps.Page > 1) {
                Apps.Page--;
            }
            it = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(it);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            Log.v(TAG, "当前token过期，请重新登录");
        }
    }

    /**
     * page is the page this request asks for; the response compares it with Apps.Page on arrival
     * to spot stale results.
     */
    private void doAllRedList(final int page, String tk) {
        RequestQueue mQueue = MyApplication.requestQueue;
        String JSONDataUrl = I.URLModuleRedBag + I.URLRedAllList + "?token=" + tk + "&page=" + page;
        // 日志中隐藏token
        System.out.print(JSONDataUrl.replace(tk, "***"));
        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl.replace(tk, "***"));

        final ProgressDialog loading;
        // The dialog is cancelable. Every response and every failed request dismisses it.
        loading = ProgressDialog.show(this, "请稍后...", "正在获取中...", false, true);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                JSONDataUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, response.toString());
                        // A page requested before a refresh, or a page 1 requested before paging
                        // on, no longer matches the list and is dropped.
                        if ((page == 1) != (Apps.Page == 1)) {
                            loading.dismiss();
                            return;
                        }
                        JSONObject jsonObject = null;
                        try {
                            // 获得JSON对象
                            jsonObject = new JSONObject(response.toString());
                            // A missing state or msg key throws JSONException, which the catch
                            // below handles by closing the dialog without changing the list.
                            int state = jsonObject.getInt("state");
                            String msg = jsonObject.getString("msg");

                            // State 0 means no entries for that page; every other state is treated
                            // as data and parsed.
                            if (state == 0 && Apps.Page == 1) {
                                //第一页就已经是空数据，就显示无数据界面
                                layNoData.setVisibility(View.VISIBLE);
                                setNoDataView();
                            } else if(state == 0 && Apps.Page != 1){
                                //当上拉刷新翻页后，最后一页也是空数据，就显示出上页最后一条数据
                                layNoData.setVisibility(View.GONE);
                                // Undoes the advance from onLoadMore; e.g. an empty page 4 makes
                                // Apps.Page 3, so the next pull-up asks for 4 again.
                                Apps.Page--;
                                T.showShort(getApplicationContext(), msg);
                            } else {
                                Gson gson = new Gson();
                                // Page 1 replaces the whole list; later pages add their entries to
                                // the existing data list, which needs a list already loaded.
                                if (Apps.Page == 1) {
                                    qhbAllListGson = gson.fromJson(response.toString(), QhbAllList.class);
                                } else {
                                    QhbAllList qhbAll = gson.fromJson(response.toString(), QhbAllList.class);
                                    qhbAllListGson.getData().addAll(qhbAll.getData());
                                }
                                layNoData.setVisibility(View.GONE);
                                // Either builds a new adapter or, for appended pages, tells the
                                // current one its list grew.
                                loadAllRedList();
                            }

                            // The dialog may already be gone if the user cancelled it.
                            if (loading.isShowing() && loading != null) {
                                loading.dismiss();
                            }
                        } catch (JSONException e) {
                            loading.dismiss();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        loading.dismiss();
                        // Steps back only for a later page that is still the current one; e.g.
                        // page 2 fails while Apps.Page is 2, so it becomes 1. A failed page 1, or
                        // a request overtaken by a refresh, leaves the page alone.
                        if (page != 1 && page == Apps.Page) {
                            Apps.Page--;
                        }
                        T.showShort(getApplicationContext(), "网络有问题哦");
                        Log.e("aaa", arg0.toString());
                    }
                }
        );
        mQueue.add(jsonObjectRequest);
    }

    /**
     * On page 1 a new adapter is set with the fresh list and share config. Later pages only
     * notify. That relies on the adapter holding the same list object that doAllRedList appended
     * to, and on an adapter made by an earlier page 1.
     */
    private void loadAllRedList() {
        if (Apps.Page == 1) {
            mAdapter = new QhbAllListAdapter(getApplicationContext(), qhbAllListGson, qhbShareGson);
            listAllRedQhbList.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Requests the red-bag share config, signed with the signature value from
     * HttpDoI.getHttpShare. A state 1 response stores it and starts over at page 1. Any other
     * state, a parse error or a network error leaves the list unloaded until a pull-to-refresh.
     */
    private void doRedConfig() {
        RequestQueue mQueue = MyApplication.requestQueue;
        HttpDoI hd = new HttpDoI();
        Map<String, String> hm = hd.getHttpShare();

        String JSONDataUrl = I.URLModuleRedBag + I.URLRedBagConfig + "?appkey=" + I.appkey + "&signature=" + hm.get("signature");
        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                JSONDataUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, "redconfig=" + response.toString());
                        JSONObject jsonObject;
                        try {
                            // 获得JSON对象
                            jsonObject = new JSONObject(response.toString());
                            int state = jsonObject.getInt("state");
                            jsonObject.getString("msg");
                            if (state == 1) {
                                Gson gson = new Gson();
                                qhbShareGson = gson.fromJson(response.toString(), QhbShare.class);
                                // Reset so the response is handled as a first page and replaces
                                // any list.
                                Apps.Page = 1;
                                refreshView(Apps.Page);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        T.showShort(getApplicationContext(), "网络有问题哦");
                        Log.e("aaa", arg0.toString());
                    }
                }
        );
        mQueue.add(jsonObjectRequest);
    }

    /**
     * Closes the screen; it takes a View so a layout can bind it as a click handler.
     */
    public void OnBack(View v) {
        finish();
    }

    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int vid = v.getId();
            switch (vid) {
                default:
                    break;
            }
        }
    }
}
