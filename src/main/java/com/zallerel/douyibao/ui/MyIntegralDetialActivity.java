/*
 * Shows the user's point history as a paged list with pull-to-refresh and pull-to-load-more. Each
 * load goes through refreshView, which checks the stored token and either calls doIntegralDetail
 * for the page or opens LoginActivity and steps Apps.Page back. doIntegralDetail GETs one page.
 * Page 1 replaces the model and adapter, later pages are appended and the adapter is notified
 * through loadCoinExList. A state 0 reply either shows msg in place of the list for page 1 or
 * steps Apps.Page back.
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
import com.zallerel.douyibao.adapter.IntegralDetailAdapter;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.IntegralDetail;
import com.zallerel.douyibao.listener.MyListener;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.utils.TokenExpiresUtils;
import com.zallerel.douyibao.views.PullToRefreshLayout;
import com.zallerel.douyibao.views.PullableListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的积分明细
 * */
public class MyIntegralDetialActivity extends BaseActivity {
    /**
     * Paging state lives in the shared Apps.Page, not in this class. The response handler uses the
     * page the request was sent with and drops a later page's reply once a refresh has set Apps.Page
     * back below it.
     */
    private String TAG="MyIntegralDetialActivity";
    private Intent it;
    private PullableListView listIntegralDetailList;
    /**
     * Set to null when page 1 is loaded again, so loadCoinExList builds a fresh adapter for the
     * new model.
     */
    private IntegralDetailAdapter mAdapter;
    /**
     * Holds every page loaded so far; later pages' data lists are added onto this same object,
     * which the adapter was built with.
     */
    private IntegralDetail integralDetailGson;
    private TextView txtMsgIntegralDetial;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_integral_detail);
        initView();
        initData();
    }
    private void initData() {
        // Resets the shared counter before the first load of this screen.
        Apps.Page=1;
        refreshView(Apps.Page);
    }

    private void initView(){
        txtMsgIntegralDetial=(TextView)findViewById(R.id.my_integral_detail_content_msg_txt);
        listIntegralDetailList=(PullableListView)findViewById(R.id.content_view);
        PullToRefreshLayout ptrl = ((PullToRefreshLayout)findViewById(R.id.refresh_view));

        ptrl.setOnRefreshListener(new MyListener(){
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
                // The counter advances before the request; refreshView or the response handlers
                // step it back if that page cannot be loaded.
                Apps.Page=Apps.Page+1;
                refreshView(Apps.Page);
            }
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);

                Apps.Page=1;
                refreshView(Apps.Page);
            }
        });

    }

    /*
     * 刷新视图
     */
    private void refreshView(int page) {
        /*
         * 取出本地token
         */
        String oldTk=SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN,"").toString();
        // With no token, or an expired one, the advance just made is undone (never below 1), so
        // the next load-more asks for the same page again.
        if(oldTk.equals("")) {
            if(Apps.Page>1){
                Apps.Page=Apps.Page-1;
            }
            it=new Intent(getApplicationContext(),LoginActivity.class);
            startActivity(it);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }else{
            //token存在，验证是否过期
            if(TokenExpiresUtils.compareDate(getApplicationContext())){
                Log.d(TAG, "当前token："+oldTk);
                doIntegralDetail(page, oldTk);
            }else{
                //token过期，掉转到登录页面
                if(Apps.Page>1){
                    Apps.Page=Apps.Page-1;
                }
                it=new Intent(getApplicationContext(),LoginActivity.class);
                startActivity(it);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                Log.v(TAG, "当前token过期，请重新登录");
            }
        }
    }
    /**
     * Requests one page of the coin log with the token and page number in the query string.
     * onResponse has three outcomes: a stale page is dropped, state 0 means no data for that page,
     * and any other state is parsed as IntegralDetail.
     */
    private void doIntegralDetail(final int page, final String token) {
        RequestQueue requestQueue= MyApplication.requestQueue;
        String JSONDataUrl=I.URLModuleUser+I.URLCoinLog+"?token="+token+"&page="+page;
        System.out.print(JSONDataUrl);
        Log.v(TAG,"JSONDataUrl="+JSONDataUrl);
        //创建进度条
        final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...",
                "正在获取中...", false, true);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,JSONDataUrl,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, response.toString());
                        try {

                            JSONObject object = new JSONObject(response.toString());

                            int state = object.getInt("state");// 状态码
                            String msg=object.getString("msg");

                            if(page>Apps.Page){
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                return;
                            }

                            // On a later page, state 0 undoes the advance, so Apps.Page 3 goes
                            // back to 2 and the next pull asks for page 3 again, while the rows
                            // already shown stay in place.
                            if(state==0&&page==1){
                                txtMsgIntegralDetial.setVisibility(View.VISIBLE);
                                txtMsgIntegralDetial.setText(msg);
                            }else if(state==0&&page!=1){
                                txtMsgIntegralDetial.setVisibility(View.GONE);
                                Apps.Page=Apps.Page-1;
                                T.showShort(getApplicationContext(),msg);
                            }else{
                                Gson gson=new Gson();
                                // Page 1, or a page arriving when no model is held yet, replaces
                                // the model and gets a new adapter. Later pages are appended onto it.
                                if(page==1||integralDetailGson==null){
                                    integralDetailGson = gson.fromJson(response.toString(),IntegralDetail.class);
                                    mAdapter=null;
                                }else{
                                    IntegralDetail goodsSub=gson.fromJson(response.toString(),IntegralDetail.class);
                                    //将分页的数据添加到第一页
                                    integralDetailGson.getData().addAll(goodsSub.getData());
                                }
                                txtMsgIntegralDetial.setVisibility(View.GONE);
                                loadCoinExList();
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
            public void onErrorResponse(VolleyError volleyError) {

                Log.e("aaa",volleyError.toString());
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Only a failure of the newest page steps the counter back. If a refresh already
                // reset it to 1, or a later load-more moved it on, it is left alone. For example,
                // page 3 failing while Apps.Page is 3 sets it to 2.
                if(page!=1&&page==Apps.Page){
                    Apps.Page=page-1;
                }
                T.showShort(getApplicationContext(),"获取失败，请稍后重试");
            }
        });
        requestQueue.add(jsonObjectRequest);
    }
    /*
    加载积分明细列表
     */
    private void loadCoinExList() {
        // A new adapter is built when none is held for the model; later pages just notify the
        // existing one after appending.
        if(mAdapter==null){
            mAdapter=new IntegralDetailAdapter(getApplicationContext(),integralDetailGson);
            listIntegralDetailList.setAdapter(mAdapter);
        }else{
            mAdapter.notifyDataSetChanged();
        }
    }
    /*
         * 左上角返回按钮
        */
    public void OnBack(View v) {
        // Closes the screen; Apps.Page keeps its last value, and the next creation resets it to 1
        // in initData.
        finish();
    }


    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()){

                default:
                    break;
            }
        }
    }

}
