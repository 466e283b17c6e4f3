/*
 * Shows the signed-in user's points exchange records in a list that can be pulled down to reload
 * or pulled up to load more. onCreate finds the views and requests page 1. Pulling down resets the
 * shared Apps.Page counter to 1 and pulling up raises it; both then go through refreshView, which
 * checks the saved token before doIntegralLog sends a Volley GET. The reply is handled in one of
 * three ways: the server's message is shown, the counter is rolled back when a later page comes
 * back empty, or the reply is parsed with Gson into integralRecordGson, with later pages appended,
 * before loadCoinLogList binds or refreshes the adapter. The no-token, expired-token, empty-page
 * and network-error paths step Apps.Page back, so the next pull-up asks for the same page again.
 */
package com.zallerel.douyibao.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.adapter.IntegralRecordAdapter;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.IntegralRecord;
import com.zallerel.douyibao.listener.MyListener;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.utils.TokenExpiresUtils;
import com.zallerel.douyibao.views.PullToRefreshLayout;
import com.zallerel.douyibao.views.PullableListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：积分兑换记录
 */
public class MyIntegralExRecordActivity extends BaseActivity {
    private Intent it;
    private TextView txtMsgCoinLog;
    private PullableListView listIntegralRecordList;
    /**
     * Holds every record loaded since the last page-1 reply, because later pages are appended into
     * its data list and the adapter is built around this same object.
     */
    private IntegralRecord integralRecordGson;
    /**
     * A null adapter tells loadCoinLogList to build a new one, and the handler sets it to null
     * whenever integralRecordGson is replaced.
     */
    private IntegralRecordAdapter mAdapter;
    private String TAG = "MyIntegralExRecord";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_integral_exrecord);
        initView();
        initData();
    }

    private void initData() {
        // Apps.Page is also read and written by the messages screen, so it is reset here before
        // the first request.
        Apps.Page = 1;
        refreshView(Apps.Page);
    }

    private void initView() {
        txtMsgCoinLog = (TextView) findViewById(R.id.my_integral_exrecord_content_msg_txt);
        listIntegralRecordList = (PullableListView) findViewById(R.id.content_view);

        //下拉刷新，上拉加载
        PullToRefreshLayout ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);

        ptrl.setOnRefreshListener(new MyListener() {

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
                // The counter is raised before the request is sent. If no page is loaded,
                // refreshView or the reply handlers lower it again.
                Apps.Page++;
                refreshView(Apps.Page);
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                // A pull-down restarts at page 1, and the page-1 reply replaces the held result
                // instead of appending to it.
                Apps.Page = 1;
                refreshView(Apps.Page);
            }
        });
    }

    /**
     * Every request goes through here. It sends one only when a token is saved and
     * TokenExpiresUtils.compareDate returns true; otherwise it opens LoginActivity and undoes a
     * load-more increment.
     */
    private void refreshView(int page) {
        String oldTk = SharedPreferencesUtils.getParam(
                getApplicationContext(), Apps.APP_TOKEN, "").toString();
        // With no saved token, a counter raised to 3 by a pull-up drops back to 2. Page 1 is never
        // lowered below 1.
        if (oldTk.equals("")) {
            if (Apps.Page > 1) {
                Apps.Page--;
            }
            it = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(it);
            overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
        } else {
            if (TokenExpiresUtils.compareDate(getApplicationContext())) {
                Log.d(TAG, "当前token有效");
                doIntegralLog(page,oldTk);
            } else {
                if (Apps.Page > 1) {
                    Apps.Page--;
                }
                it = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(it);
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                Log.v(TAG, "当前token过期，请重新登录");
            }
        }
    }

    private void doIntegralLog(final int page,String token) {
        RequestQueue requestQueue = MyApplication.requestQueue;
        String JSONDataUrl = I.URLModuleUser + I.URLCoinEx + "?token=" + token
                + "&page=" + page;
        // 日志中不输出token
        System.out.print(I.URLModuleUser + I.URLCoinEx + "?page=" + page);
        Log.v(TAG, "JSONDataUrl=" + I.URLModuleUser + I.URLCoinEx + "?page=" + page);

        // The dialog is cancelable, so Back can close it. Otherwise it is dismissed in the
        // response handler once the reply is parsed, or in the error listener.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在获取中...", false, true);
        // 实例化一个JsonObjectRequest对象
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, response.toString());
                        try {
                            JSONObject obj = new JSONObject(response.toString());
                            int state = obj.getInt("state");
                            String msg = obj.getString("msg");
                            // State 0 on page 1 means there is nothing to list, so the server's
                            // msg is shown in place of the records.
                            if (state == 0 && page == 1) {
                                txtMsgCoinLog.setVisibility(View.VISIBLE);
                                txtMsgCoinLog.setText(msg);
                            } else if (state == 0 && page != 1) {
                                txtMsgCoinLog.setVisibility(View.GONE);
                                // The counter is lowered only if it still equals the page that was
                                // asked for. For example, an empty page 4 sets it back to 3, but
                                // if a pull-down has already reset it to 1, it is left alone.
                                if (Apps.Page == page) {
                                    Apps.Page--;
                                }
                                T.showShort(getApplicationContext(), msg);
                            } else {
                                Gson gson = new Gson(); //创建Gson对象
                                // Page 1, or a page arriving when no result is held yet, keeps the
                                // whole parsed object and gets a new adapter. Later pages append
                                // their data to its list.
                                if (page == 1 || integralRecordGson == null) {
                                    integralRecordGson = gson.fromJson(response.toString(), IntegralRecord.class);
                                    // The old adapter still points at the replaced object, so it
                                    // is dropped and loadCoinLogList builds a new one.
                                    mAdapter = null;
                                } else {
                                    IntegralRecord goodsSub = gson.fromJson(response.toString(), IntegralRecord.class);
                                    integralRecordGson.getData().addAll(goodsSub.getData());
                                }
                                txtMsgCoinLog.setVisibility(View.GONE);
                                loadCoinLogList();
                            }
                            if (progressDialog.isShowing()&&progressDialog!=null){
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
                // After a failed later page, the counter steps back so the next pull-up retries
                // it. A failed page 1 leaves the counter at 1.
                if (page != 1 && Apps.Page == page) {
                    Apps.Page--;
                }
                T.showShort(getApplicationContext(), "获取失败，请稍后重试");
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * An adapter is created around integralRecordGson when none is held for it. Later pages were
     * appended into that same object, so a notify is enough.
     */
    private void loadCoinLogList() {
        if (mAdapter == null) {
            mAdapter = new IntegralRecordAdapter(getApplicationContext(),integralRecordGson);
            listIntegralRecordList.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 点击监听
     */
    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    break;
            }
        }
    }

    public void OnBack(View v) {
        finish();
    }
}
