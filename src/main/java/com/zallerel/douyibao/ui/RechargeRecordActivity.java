/*
 * Shows the signed-in user's recharge records as a paged, pull-to-refresh list. Every fetch goes
 * through refreshView, which reads the saved token and sends the user to LoginActivity when the
 * token is empty or TokenExpiresUtils.compareDate returns false. Otherwise it calls doRechargeLog
 * for the page held in the shared counter Apps.Page. doRechargeLog parses the JSON reply and
 * merges it into the held RechargeRecord, and loadGoldsListData then rebuilds the list rows from
 * everything held. Apps.Page is global state that refresh, load-more, the login redirect and
 * failed loads all move, so it only stays on a page once that page's request has succeeded.
 */
package com.zallerel.douyibao.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.adapter.VolleyListAdapter;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.Gold;
import com.zallerel.douyibao.entity.RechargeRecord;
import com.zallerel.douyibao.entity.VolleyItem;
import com.zallerel.douyibao.listener.MyListener;
import com.zallerel.douyibao.utils.DateUtils;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.TokenExpiresUtils;
import com.zallerel.douyibao.views.PullToRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RechargeRecordActivity extends BaseActivity {

    private String TAG = "RechargeRecordActivity";
    private Intent it;
    private ListView listRechargeList;
    private ImageView imgLeft;
    private TextView txtRight;
    private TextView txtRechargeMsg;
    /**
     * Replaced on each page-1 load; on other loads it is handed the full rebuilt row list.
     */
    private VolleyListAdapter mAdapter;
    private RequestQueue mQueue;
    /**
     * Gson form of every record fetched since the last page-1 load. Later pages add their data
     * entries to this object, and it stays null until the first reply whose state is not 0.
     */
    private RechargeRecord rechargeRecordGson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_record);
        // initView runs first so the views that the reply handler writes to are bound before the
        // first request is sent.
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Opening the screen always starts from the first page, whatever page an earlier visit
        // left in the shared counter.
        Apps.Page = 1;
        refreshView();

    }

    private void setData(){
        Apps.volleyImgFlag = 5;
        ArrayList<VolleyItem> array = new ArrayList<VolleyItem>(5);
        for (int i = 0; i < 5; i++) {
            VolleyItem item = new VolleyItem();
            item.setRechargeListType("支付宝充值");
            item.setRechargeListTime("2015-11-12");
            item.setRechargeListMoney("￥ 25.00");
            item.setRechargeListImg("1");
            array.add(item);
        }
        if (Apps.Page == 1 ) {
            mAdapter = new VolleyListAdapter(RechargeRecordActivity.this, mQueue, array);
            listRechargeList.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged(array);
        }
    }
    /**
     * 初始化View
     */
    private void initView(){
        imgLeft = (ImageView) this.findViewById(R.id.rl_top_left);
        imgLeft.setOnClickListener(new MyClickListener());

        txtRight = (TextView) this.findViewById(R.id.rl_top_right);
        txtRight.setOnClickListener(new MyClickListener());

        txtRechargeMsg = (TextView) this.findViewById(R.id.recharge_record_content_msg_txt);
        listRechargeList = (ListView) this.findViewById(R.id.content_view);

        // 刷新控件
        PullToRefreshLayout ptrl = ((PullToRefreshLayout) this.findViewById(R.id.refresh_view));

        // Both callbacks fetch through refreshView. Load-more asks for the next page, and refresh
        // goes back to page 1, which also makes any higher page still in flight stale (see the
        // check in onResponse).
        ptrl.setOnRefreshListener(new MyListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
                // The global page is advanced before the request, and onRefresh resets it to 1.
                // The response handler branches on the page its request asked for.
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

        listRechargeList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                           long id) {
                return false;
            }
        });

        listRechargeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

    }

    /**
     * 刷新数据
     */
    private void refreshView() {
        // The token is read as a string with "" as the default, and an empty value is handled like
        // a missing login.
        String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();
        if (oldTk.equals("")) {
            // Load-more has already advanced the counter, so undoing it here keeps Apps.Page on
            // the last page actually shown: 3 goes back to 2 when the redirect happens. Page 1 is
            // left unchanged.
            if (Apps.Page > 1) {
                Apps.Page--;
            }
            it = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(it);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (TokenExpiresUtils.compareDate(getApplicationContext())) {
            doRechargeLog(oldTk, String.valueOf(Apps.Page));

        } else {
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
     * Uses the same token gate as refreshView() but serves toolbar actions instead of paging, so
     * it never touches Apps.Page. num 1 opens RechargeGoldActivity, and any other value does
     * nothing once the token passes.
     */
    private void refreshView(int num) {
        String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();
        if (oldTk.equals("")) {
            it = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(it);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (TokenExpiresUtils.compareDate(getApplicationContext())) {
            switch (num){
                case 1:
                    it = new Intent(getApplicationContext(), RechargeGoldActivity.class);
                    startActivity(it);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                default:
                    break;
            }

        } else {
            it = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(it);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            Log.v(TAG, "当前token过期，请重新登录");
        }
    }

    /**
     * Sends a GET for one page of records, with the token and the page in the query string. A
     * cancelable progress dialog stays up until the reply or the error arrives. Page must parse as
     * an int; the only caller passes String.valueOf(Apps.Page).
     */
    private void doRechargeLog(String token ,String Page) {

        RequestQueue mRequestQueue = MyApplication.requestQueue;
        // The requested page is captured as a final, so the callbacks compare against the page
        // this request asked for rather than whatever Apps.Page has become in the meantime.
        final int reqPage = Integer.parseInt(Page);
        String JSONDataUrl = I.URLModuleUser+I.URLRechargeLog+"?token="+token+"&page="+Page;
        Log.v(TAG,"JSONDataUrl="+I.URLModuleUser+I.URLRechargeLog);

        final ProgressDialog progressDialog = ProgressDialog.show(RechargeRecordActivity.this, "请稍后...", "正在获取中...", false, true);


        JsonObjectRequest jsonArrayRequest = new JsonObjectRequest(
                Request.Method.GET, JSONDataUrl , null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response ) {

                        Log.e(TAG, response.toString());
                        // A reply is stale when the counter has since dropped below its page. For
                        // example, a load-more for page 3 followed by a pull-to-refresh that set
                        // Apps.Page to 1. Its data is dropped and only the dialog is closed.
                        if (reqPage > Apps.Page) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            return;
                        }

                        try {
                            JSONObject jsonObjectMsg = new JSONObject(response.toString());
                            int state = jsonObjectMsg.getInt("state");
                            // 获取JSON对象中的记录数据
                            String sDatas = jsonObjectMsg.getString("data");
                            // 获取JSON对象中的返回消息
                            String sMsg = jsonObjectMsg.getString("msg");

                            // State 0 on page 1 shows the server's msg text in the message view
                            // instead of list data.
                            if (state==0&& reqPage==1){

                                txtRechargeMsg.setVisibility(View.VISIBLE);
                                txtRechargeMsg.setText(sMsg);

                            }else if(state==0&& reqPage!=1){
                                txtRechargeMsg.setVisibility(View.GONE);
                                com.zallerel.douyibao.utils.T.showShort(getApplicationContext(), sMsg);
                                // State 0 on a later page shows msg as a toast and steps the
                                // counter back. A request for page 4 that gets state 0 leaves
                                // Apps.Page at 3, so the next load-more asks for 4 again.
                                Apps.Page -- ;

                            } else {
                                txtRechargeMsg.setVisibility(View.GONE);
                                Gson gson = new Gson();


                                // Page 1, or any page while no record is held, replaces the held
                                // record. Every later page appends to its data.
                                if (reqPage == 1 || rechargeRecordGson == null){

                                    rechargeRecordGson = gson.fromJson(response.toString()
                                            , RechargeRecord.class);
                                }else{
                                    RechargeRecord tmpGson = gson.fromJson(response.toString()
                                            , RechargeRecord.class);
                                    rechargeRecordGson.getData().addAll(tmpGson.getData());
                                }
                                // Rows are rebuilt from the whole held record, not just from this
                                // page.
                                loadGoldsListData();
                            }

                            if (!(progressDialog == null) && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply missing state, data or msg lands here. The dialog is closed
                            // and the page advance is undone, the same as for a network error.
                            endFailedLoad(progressDialog, reqPage);
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("aaa", error.toString());
                endFailedLoad(progressDialog, reqPage);
                com.zallerel.douyibao.utils.T.showShort(getApplicationContext(), "获取失败，请稍后重试");

            }

        });
        mRequestQueue.add(jsonArrayRequest);

    }

    /**
     * Closes the dialog and undoes the load-more advance for a failed request. The counter is
     * lowered only when that page is above 1 and Apps.Page still equals it, so a refresh or newer
     * request that moved Apps.Page in between is left alone. A failed page 3 with Apps.Page at 3
     * gives 2, but with Apps.Page at 1 it stays 1.
     */
    private void endFailedLoad(ProgressDialog progressDialog, int reqPage) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (reqPage > 1 && Apps.Page == reqPage) {
            Apps.Page--;
        }
    }

    /**
     * Maps every held record to a VolleyItem. Statuses "unpay" and "succ" label addtime with
     * different prefixes, and any other status labels paytime instead. Payment, contact name,
     * money with a currency sign, and pay_id fill the rest of the row.
     */
    private void loadGoldsListData() {
        Apps.volleyImgFlag = 5;
        ArrayList<VolleyItem> array = new ArrayList<VolleyItem>(rechargeRecordGson.getData().size());
        for (int i = 0; i < rechargeRecordGson.getData().size(); i++) {
            VolleyItem item = new VolleyItem();
            if(rechargeRecordGson.getData().get(i).getStatus().equals("unpay")){
                item.setRechargeListTime("充值时间:" + DateUtils.getStrTime(rechargeRecordGson.getData().get(i).getAddtime()));
                item.setRechargeListType(rechargeRecordGson.getData().get(i).getPayment());
            }else if(rechargeRecordGson.getData().get(i).getStatus().equals("succ")){
                item.setRechargeListTime("交易时间:" + DateUtils.getStrTime(rechargeRecordGson.getData().get(i).getAddtime()));
                item.setRechargeListType(rechargeRecordGson.getData().get(i).getPayment());
            }else{
                item.setRechargeListType(rechargeRecordGson.getData().get(i).getPayment());
                item.setRechargeListTime("创建时间:" + DateUtils.getStrTime(rechargeRecordGson.getData().get(i).getPaytime()));
            }

            item.setRechargeListName(rechargeRecordGson.getData().get(i).getContactname());
            item.setRechargeListMoney("￥" + rechargeRecordGson.getData().get(i).getMoney());
            item.setRechargeListImg(rechargeRecordGson.getData().get(i).getPay_id());

            array.add(item);
        }
        // Page 1, or the first load when no adapter exists yet, gets a fresh adapter. Later pages
        // hand the full rebuilt list to the existing adapter.
        if (Apps.Page == 1 || mAdapter == null) {
            mAdapter = new VolleyListAdapter(RechargeRecordActivity.this, mQueue, array);
            listRechargeList.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged(array);
        }
    }


    private void packetGold(String sGoldsJsonData){

            try {
                // 获取jSON记录组
                JSONArray jsonArrayGoldsData = new JSONArray(sGoldsJsonData);

                for ( int i = 0 ; i < jsonArrayGoldsData.length() ; i++ ){

                    JSONObject jsonObjectGold = jsonArrayGoldsData.getJSONObject(i);

                    // 获取jsonObject存入Gold对象中
                    String id = jsonObjectGold.getString("id");
                    String trade_sn = jsonObjectGold.getString("trade_sn");
                    String contactname = jsonObjectGold.getString("contactname");
                    String telephone = jsonObjectGold.getString("telephone");
                    String money = jsonObjectGold.getString("money");
                    String addtime =jsonObjectGold.getString("addtime");
                    String paytime =jsonObjectGold.getString("paytime");
                    String pay_id =jsonObjectGold.getString("pay_id");
                    String payment =jsonObjectGold.getString("payment");
                    String status =jsonObjectGold.getString("status");

                    new Gold(id,trade_sn,contactname,telephone,money
                            ,addtime,paytime,payment,status,pay_id);



                }


            } catch (JSONException e) {
                e.printStackTrace();
            }



    }

    /**
     * Handles the toolbar clicks. The left image closes the screen with a fade, and the right text
     * goes through refreshView(1), so the recharge screen opens only when the token passes the
     * check.
     */
    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()){
                case R.id.rl_top_left:
                    finish();
                    RechargeRecordActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.rl_top_right:
                    refreshView(1);
                    break;

                default:
                    break;

            }
        }
    }

}
