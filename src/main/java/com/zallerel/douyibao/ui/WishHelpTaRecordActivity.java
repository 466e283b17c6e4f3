/*
 * Shows the paged list of payments made to help one wish, using the wish_id passed in the starting
 * intent. Each fetch goes through doWishLogList, which signs a GET for one page and parses the
 * JSON reply. The reply then either shows the server message, rolls the page counter back, or
 * merges its rows into wishLogGson, after which loadWishLogData rebuilds the list rows. The page
 * number lives in Apps.Page, a static counter shared with any other code that reads it.
 * Pull-to-refresh resets it to 1 and load-more advances it before each request, and replies whose
 * page no longer matches the counter are dropped.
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
import com.zallerel.douyibao.entity.VolleyItem;
import com.zallerel.douyibao.entity.WishLog;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.listener.MyListener;
import com.zallerel.douyibao.utils.DateUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.views.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 许愿-帮TA支付成功的记录
 *
 */
public class WishHelpTaRecordActivity extends BaseActivity {

    private String TAG = "WishHelpTaRecord";

    /**
     * activity中的控件
     */

    private TextView txtWishHelpTaMsg;                         //显示信息的文本
    private ListView listWishHelpTaList;                       //帮ta的记录列表
    private Intent it;                                         //跳转传递数据意图

    /**
     * activity中的变量
     */
    private String wishID;                                   //心愿ID

    /**
     * volley使用
     */
    private RequestQueue mQueue;                             //volley队列
    /**
     * Built when page 1 arrives and kept for later pages, which hand it the full rebuilt row list.
     */
    private VolleyListAdapter mAdapter;                      //列表适配器
    /**
     * Stays null until the first reply with a state other than 0; page 1 replaces it and later
     * pages append their rows to its list, so it holds every row loaded so far.
     */
    private WishLog wishLogGson;                             //心愿的gson类


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_help_ta_record);
        initView();
        initData();
    }

    private void initData() {
        it = getIntent();
        // A missing extra gives null, which the string concatenation in doWishLogList turns into
        // the text null in the URL.
        wishID = it.getStringExtra("wish_id");

        // Resets the shared counter so the first request always asks for page 1, whatever value
        // the counter held before.
        Apps.Page = 1;
        doWishLogList(String.valueOf(Apps.Page), wishID);
    }

    private void initView() {
        txtWishHelpTaMsg = (TextView) findViewById(R.id.wish_help_ta_record_content_msg_txt);
        listWishHelpTaList = (ListView) findViewById(R.id.content_view);
        PullToRefreshLayout rlRefreshTa = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        rlRefreshTa.setOnRefreshListener(new MyListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
                // With nothing loaded yet there is nothing to append to, so load-more starts over
                // at page 1 instead of asking for page 2.
                Apps.Page = wishLogGson == null ? 1 : Apps.Page + 1;
                doWishLogList(String.valueOf(Apps.Page),wishID);
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                // Refresh starts over at page 1; its reply then replaces wishLogGson and a new
                // adapter is built.
                Apps.Page = 1;
                doWishLogList(String.valueOf(Apps.Page),wishID);
            }
        });

        listWishHelpTaList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {


                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        listWishHelpTaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


            }
        });
    }

    /**
     * 获取每个心愿的记录列表
     */
    private void doWishLogList(final String Page,String id) {

        //创建volley请求队列
        RequestQueue requestQueue = MyApplication.requestQueue;

        //获取请求签名
        HttpDoI hd = new HttpDoI();
        // The map is built from the wish id and page; only its signature entry is used in the URL
        // below.
        Map<String, String> map = hd.getHttpWishLog(id,Page);

        //拼接URL
        String JSONDataUrl = I.URLModuleWish + I.URLWishLog + "?page=" + Page + "&id=" + id + "&appkey=" + I.appkey + "&signature=" + map.get("signature");
        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);

        // Cancelable through the last argument. The code itself dismisses it once a response has
        // been handled or the request fails.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在获取中...", false, true);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(JsonObjectRequest.Method.GET, JSONDataUrl, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, response.toString());
                        // Drops replies for a page that is no longer current. Example: load-more
                        // sets the counter to 2, then a refresh sets it back to 1 before page 2
                        // answers; the late reply carries Page "2", which differs from "1", so it
                        // is discarded instead of being appended to the new page 1 data.
                        if (!Page.equals(String.valueOf(Apps.Page))) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            return;
                        }
                        //根据state判断是否有数据，0为没有数据
                        try {

                            JSONObject jsonObject = new JSONObject(response.toString());
                            // getInt and getString throw JSONException when state or msg is
                            // absent, which sends the reply to the catch branch below.
                            int state = jsonObject.getInt("state");
                            String msg = jsonObject.getString("msg");
                            if (state == 0 && Apps.Page == 1) {                  //第一页，data为空
                                txtWishHelpTaMsg.setVisibility(View.VISIBLE);
                                txtWishHelpTaMsg.setText(msg);
                            } else if (state == 0 && Apps.Page != 1) {            //不是第一页，data为空
                                txtWishHelpTaMsg.setVisibility(View.GONE);
                                // An empty later page rolls the counter back so it points at the
                                // last page that held data; for example an empty page 3 leaves it
                                // at 2, and the next load-more asks for page 3 again.
                                Apps.Page--;
                                T.showShort(getApplicationContext(), msg);
                            } else {
                                txtWishHelpTaMsg.setVisibility(View.GONE);//data不为空
                                Gson gson = new Gson();
                                if (Apps.Page == 1) {
                                    wishLogGson = gson.fromJson(response.toString(), WishLog.class);
                                } else {
                                    WishLog wishlog2 = gson.fromJson(response.toString(), WishLog.class);
                                    // Appending relies on page 1 having filled wishLogGson; the
                                    // stale-reply check above keeps pages from an earlier run out
                                    // of it.
                                    wishLogGson.getData().getLists().addAll(wishlog2.getData().getLists());
                                }
                                // Rebuilds rows from every accumulated entry, not only the new
                                // page.
                                loadWishLogData();
                            }

                            if (progressDialog.isShowing() && progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("aaa", error.toString());
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Only a failed request for the current page beyond 1 rolls the counter back, so
                // the same page is asked for again on the next load-more; a failed page 1 keeps
                // the counter at 1.
                if (Page.equals(String.valueOf(Apps.Page)) && Apps.Page != 1) {
                    Apps.Page--;
                }
            }
        });

        requestQueue.add(jsonObjectRequest);
    }


    private void loadWishLogData() {
        Apps.volleyImgFlag = 16;

        // One row per log entry: the mobile number, the payment time formatted by
        // DateUtils.getStrTime2, the amount with the help label in front, and the avatar.
        ArrayList<VolleyItem> items = new ArrayList<VolleyItem>(wishLogGson.getData().getLists().size());

        for (int i = 0; i < wishLogGson.getData().getLists().size(); i++) {

            VolleyItem v = new VolleyItem();
            v.setWishLogPhone(wishLogGson.getData().getLists().get(i).getMobile());
            v.setWishLogTime(DateUtils.getStrTime2(wishLogGson.getData().getLists().get(i).getPaytime()));
            v.setWishLogMoney("帮ta:￥" + wishLogGson.getData().getLists().get(i).getMoney());
            v.setWishLogImg(wishLogGson.getData().getLists().get(i).getAvatar());
            items.add(v);

        }
        // Page 1 swaps in a new adapter; later pages pass the whole rebuilt list to the adapter's
        // notifyDataSetChanged overload rather than only the new rows.
        if (Apps.Page == 1) {
            mAdapter = new VolleyListAdapter(getApplicationContext(), mQueue, items);
            listWishHelpTaList.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged(items);
        }

    }










    // 按钮点击事件
    public void OnBack(View v) {
        this.finish();
    }

    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

            }
        }
    }

}
