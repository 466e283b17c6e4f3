/*
 * Shows the newest revealed goods in a grid, fetched page by page from the shop module with an
 * appkey and a per-page signature from HttpDoI. Every onResume resets the shared static Apps.Page
 * to 1, builds a new TimeVolleyListAdapter2 over data and requests page 1. Pull-to-refresh and
 * load-more reset or advance Apps.Page and call doGoodsReady, whose callback replaces or extends
 * newestGson and data before loadNewestData pushes data to the adapter. A sticky RefreshNewsEvent
 * posted through EventBus also reloads page 1, and the progress dialog appears only on the first
 * resume after the view is created.
 */
package com.zallerel.douyibao.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.adapter.TimeVolleyListAdapter2;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.Newest;
import com.zallerel.douyibao.event.RefreshNewsEvent;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.listener.MyListener;
import com.zallerel.douyibao.ui.ShopGoodsViewActivity;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.views.PullToRefreshLayout;
import com.zallerel.douyibao.views.PullableGirdView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentNewest extends Fragment {

    private String TAG = "FragmentNewest";
    private Intent it;
    private PullableGirdView listNewOpenAwardsList;
    private TimeVolleyListAdapter2 adapter;
    private RequestQueue mQueue;
    /**
     * After a successful page 1, data is the same list object as newestGson.getData(), so appends
     * to data also show up here and taps can index into either.
     */
    private Newest newestGson;
    /**
     * True from onCreateView until the first doGoodsReady; onResume shows the dialog only while it
     * is true.
     */
    private boolean isFirst;
    private TextView txtNewestMsg;
    /**
     * Stays null unless a first resume showed it, hence the null checks before each dismiss.
     */
    private ProgressDialog progressDialog;

    /**
     * The list given to the adapter; on page 1 it is re-pointed at the new reply's list.
     */
    private List<Newest.DataEntity> data = new ArrayList<>();

    public FragmentNewest() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_newest, null);
        initView(view);
        // Set after initView so the next onResume still sees it before doGoodsReady clears it.
        isFirst = true;
        return view;
    }

    private void initData(){
        Apps.Page=1;
        // A fresh adapter on every resume wraps the current data, so old rows stay visible until
        // the page 1 reply replaces them.
        adapter = new TimeVolleyListAdapter2(getActivity(), data);
        listNewOpenAwardsList.setAdapter(adapter);
        doGoodsReady(String.valueOf(Apps.Page));
    }

    private void initView(View view) {
        txtNewestMsg = (TextView) view.findViewById(R.id.newest_content_msg_txt);

        listNewOpenAwardsList = (PullableGirdView) view.findViewById(R.id.content_view2);
        PullToRefreshLayout pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view2);
        pullToRefreshLayout.setOnRefreshListener(new MyListener() {
            /**
             * 加载最新数据
             */
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

                super.onRefresh(pullToRefreshLayout);
                Apps.Page=1;
                doGoodsReady(String.valueOf(Apps.Page));
            }

            /**
             * 加载更多
             */
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
                Apps.Page++;
                doGoodsReady(String.valueOf(Apps.Page));
            }
        });
        listNewOpenAwardsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });
        listNewOpenAwardsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(getActivity(),ShopGoodsViewActivity.class);
                // gid 和 vid
                it.putExtra("gid",newestGson.getData().get(position).getGid());
                it.putExtra("vid",newestGson.getData().get(position).getVid());
                startActivity(it);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }
    //获取最新揭晓商品信息
    private void doGoodsReady(String pager){
        RequestQueue mQueue = MyApplication.requestQueue;
        HttpDoI hd = new HttpDoI();
        // The signature is computed per page number, so each request carries one matching its own
        // page parameter.
        Map<String,String> hm=hd.getHttpShopReady(pager);
        final String JSONDataUrl = I.URLModuleShop + I.URLShopReady + "?page=" + pager + "&appkey=" + I.appkey + "&signature=" + hm.get("signature");
        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);

        // Any request ends the first-load phase, so later resumes reload without a dialog.
        isFirst = false;
        final int reqPage = Integer.parseInt(pager);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                JSONDataUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG, response.toString());
                // A later page asked for before a refresh no longer fits the list and is dropped.
                if (reqPage > Apps.Page) {
                    // E.g. load-more sends page 3, then a refresh sets Apps.Page to 1: the page 3
                    // reply has 3 > 1 and is dropped.
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response.toString());
                    int state = object.getInt("state");
                    String msg = object.getString("msg");
                    // 判断是否有数据
                    if (state == 0 && reqPage == 1) {
                        // Empty first page: the server msg is shown in the message view, and any
                        // rows already loaded are cleared.
                        txtNewestMsg.setVisibility(View.VISIBLE);
                        txtNewestMsg.setText(msg);
                        if (newestGson != null){
                            newestGson.getData().clear();
                            data.clear();
                            loadNewestData();
                        }
                    } else if (state == 0 && reqPage != 1) {
                        // Empty later page: the counter steps back if it still points at this
                        // page, and msg is toasted while attached.
                        txtNewestMsg.setVisibility(View.GONE);
                        if (Apps.Page == reqPage) {
                            Apps.Page--;
                        }
                        if (getActivity() != null) {
                            T.showShort(getActivity(),msg);
                        }
                        // This exact msg text also empties the grid.
                        if (msg.equals("token已失效") && newestGson != null){
                            newestGson.getData().clear();
                            data.clear();
                            loadNewestData();
                        }
                    } else {
                        txtNewestMsg.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        if (reqPage == 1 || newestGson == null) {
                            // Clearing first empties the old list the adapter may still hold; data
                            // is then re-pointed at the new reply's list.
                            data.clear();
                            newestGson = gson.fromJson(response.toString(),Newest.class);
                            data = newestGson.getData();
                        } else {
                            Newest newest = gson.fromJson(response.toString(),Newest.class);
                            // Appending to data also extends newestGson's list, since both refer
                            // to the same object.
                            data.addAll(newest.getData());
                        }
                        loadNewestData();
                    }
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("aaa", error.toString());
                // A failure rolls back a later page only when no newer request has moved the
                // counter; unlike the empty-page path, no toast is shown.
                if (reqPage != 1 && Apps.Page == reqPage) {
                    Apps.Page--;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
        mQueue.add(jsonObjectRequest);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The handler is registered by method name, so RefreshNewestActivity must keep that name
        // and its parameter type. As a sticky registration, it also receives the last posted
        // RefreshNewsEvent right away.
        EventBus.getDefault().registerSticky(this, "RefreshNewestActivity", RefreshNewsEvent.class);
    }

    /**
     * Reloads page 1 each time a RefreshNewsEvent is delivered.
     */
    public void RefreshNewestActivity(RefreshNewsEvent event) {
        Apps.Page = 1;
        doGoodsReady(String.valueOf(Apps.Page));
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isFirst) {
            progressDialog = ProgressDialog.show(getActivity(), "请稍后...",
                    "正在获取中...", false, true);
        }

        // initData runs on every resume, so coming back to this screen always reloads page 1.
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onAttach.
        EventBus.getDefault().unregister(this);
    }

    /**
     * When Apps.isPro is set, the list is emptied and the message view shown instead of rows;
     * because data aliases newestGson's list, that list empties too.
     */
    private void loadNewestData() {
        if (Apps.isPro){
            data.clear();
            txtNewestMsg.setVisibility(View.VISIBLE);
        }else {
            txtNewestMsg.setVisibility(View.GONE);
        }
        // The adapter gets the current data reference each time, which matters after page 1 has
        // re-pointed data to a new list.
        adapter.notifyDataSetChanged(data);
    }

    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

            }
        }
    }
}
