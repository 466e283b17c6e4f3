/*
 * Shows one red-bag entry, chosen by the qhb_id extra: how many users claimed it, the total
 * claimed, whether the current user claimed it, and a list of claimers. initData parses the id and
 * asks for the share config. Only a state 1 config response triggers the token check in
 * refreshView and then the detail request, whose response fills the views. The share tiles build a
 * share from the stored config and the id. The look-my-red button opens MyRedUseActivity and
 * closes both this screen and the list screen through AllRedActivity.instance.
 */
package com.zallerel.douyibao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.adapter.QhbReceiveListAdapter;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.QhbShare;
import com.zallerel.douyibao.entity.QhbView;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.listener.MyListener;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.utils.TokenExpiresUtils;
import com.zallerel.douyibao.views.MyOwnListView;
import com.zallerel.douyibao.views.PullToRefreshLayout;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AllRedViewActivity extends BaseActivity {

    private Intent it;

    /**
     * Entry id parsed in initData; sent as qid in the detail request and appended to every share
     * link. Stays 0 if parsing fails.
     */
    private int qhb_id;

    private TextView txtQhbRedDesc;

    private Button btnLookMyRed;

    private String TAG = "AllRedViewActivity";

    private RelativeLayout layShareWeixin;

    private RelativeLayout layShareWeixinQuan;

    private RelativeLayout layShareWeibo;

    private RelativeLayout layShareQQ;

    private TextView txtQhbRedReceiveNum;

    private TextView txtQhbRedReceiveMoney;

    /**
     * Latest detail response; each successful refresh replaces it.
     */
    private QhbView qhbViewGson;

    private MyOwnListView listQhbReceive;

    private QhbReceiveListAdapter qhbReceiveListAdapter;

    /**
     * Null until the config request returns state 1; gotoShare refuses to share while it is null.
     */
    private QhbShare qhbShareGson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_red_view);

        initView();
        initData();
    }

    /**
     * A missing extra makes getStringExtra return null and Integer.valueOf throw. The catch prints
     * it and doRedConfig is skipped, so the screen stays empty. An extra of "42" gives qhb_id 42.
     */
    private void initData() {
        try{
        it=getIntent();

            qhb_id = Integer.valueOf(it.getStringExtra("qhb_id"));
            doRedConfig();

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initView() {
        txtQhbRedDesc = (TextView) findViewById(R.id.all_red_view_content_lay1_txt2);

        btnLookMyRed = (Button) findViewById(R.id.all_red_view_content_lay1_btn_look_my_red);
        // Each clickable view gets its own MyClickListener, which tells them apart by view id.
        btnLookMyRed.setOnClickListener(new MyClickListener());


        layShareWeixin = (RelativeLayout) findViewById(R.id.all_red_view_content_lay1_rl11);
        layShareWeixin.setOnClickListener(new MyClickListener());

        layShareWeixinQuan = (RelativeLayout) findViewById(R.id.all_red_view_content_lay1_rl12);
        layShareWeixinQuan.setOnClickListener(new MyClickListener());

        layShareQQ = (RelativeLayout) findViewById(R.id.all_red_view_content_lay1_rl13);
        layShareQQ.setOnClickListener(new MyClickListener());

        layShareWeibo = (RelativeLayout) findViewById(R.id.all_red_view_content_lay1_rl14);
        layShareWeibo.setOnClickListener(new MyClickListener());

        txtQhbRedReceiveNum = (TextView) findViewById(R.id.all_red_view_content_lay2_rl1_txt2);
        txtQhbRedReceiveMoney = (TextView) findViewById(R.id.all_red_view_content_lay2_rl1_txt4);
        listQhbReceive = (MyOwnListView) findViewById(R.id.all_red_view_content_lay2_list);

        ((PullToRefreshLayout) findViewById(R.id.refresh_view))
                .setOnRefreshListener(new MyListener() {
                    @Override
                    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                        super.onRefresh(pullToRefreshLayout);
                        refreshView(1);
                    }
                });

    }

    public void OnBack(View v) {
        finish();
    }

    /**
     * type 1 reloads the details and type 2 opens MyRedUseActivity; other values do nothing.
     * Whatever the type, an empty or expired token sends the user to LoginActivity instead.
     */
    private void refreshView(int type) {
        String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();
        if (oldTk.equals("")) {
            //没有token，说明未登录
            it = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(it);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (TokenExpiresUtils.compareDate(getApplicationContext())) {
            //是否过期
            Log.d(TAG, "当前token有效");

            switch (type){
                case 1:
                    doQhbView(oldTk, qhb_id);
                    break;
                case 2:
                    it=new Intent(getApplicationContext(), MyRedUseActivity.class);
                    startActivity(it);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    // Closes this screen and then the list screen that opened it, so going back
                    // from MyRedUseActivity returns to neither.
                    finish();
                    AllRedActivity.instance.finish();
                    break;
                default:
                    break;
            }
        } else {
            //已过期
            it = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(it);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            Log.v(TAG, "当前token过期，请重新登录");
        }
    }

    /**
     * Fetches the entry's details with the token and id. Only a state 1 response updates the
     * views; other states are ignored silently and a network error shows a toast.
     */
    private void doQhbView(String tk,int qid) {
        RequestQueue mQueue = MyApplication.requestQueue;
        String JSONDataUrl = I.URLModuleRedBag + I.URLRedBagQhbView + "?token=" + tk + "&qid=" + qid;
        // 日志中隐藏token
        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl.replace(tk, "***"));
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                JSONDataUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, "redView=" + response.toString());
                        JSONObject jsonObject;
                        try {
                            // 获得JSON对象
                            jsonObject = new JSONObject(response.toString());
                            int state = jsonObject.getInt("state");
                            jsonObject.getString("msg");
                            if (state == 1) {
                                Gson gson = new Gson();
                                qhbViewGson = gson.fromJson(response.toString(), QhbView.class);
                                loadQhbViewData();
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
     * Fills the header and the claimer list from qhbViewGson. Any exception stops it part way and
     * keeps the texts already set; e.g. a non-numeric value leaves the count updated but the total
     * unchanged.
     */
    private void loadQhbViewData() {
        try{
            // Total of all claimed amounts, each parsed from a String. For example, "1.5" and "2"
            // give 3.5, shown with two decimals as "3.50元".
            double calculate = 0;
            // The count shown is the number of entries in the user list.
            txtQhbRedReceiveNum.setText(qhbViewGson.getData().getUser().size() + "位");
            for(int i=0;i<qhbViewGson.getData().getUser().size();i++){
                calculate += Double.parseDouble(qhbViewGson.getData().getUser().get(i).getValue());
            }
            txtQhbRedReceiveMoney.setText(String.format("%.2f", calculate) + "元");
            // Only the exact string "1" counts as claimed; any other value shows the
            // not-yet-claimed text.
            if (qhbViewGson.getData().getSelf().equals("1")) {
                txtQhbRedDesc.setText("我已领取红包，可查看已领取金额");
            } else {
                txtQhbRedDesc.setText("我还未领取红包，分享红包可领取");
            }
            // This screen never changes Apps.Page. It holds whatever page AllRedActivity last
            // used, so when that is above 1 a refresh hands the new data to the existing adapter.
            // The null check still covers the first load.
            if (Apps.Page == 1 || qhbReceiveListAdapter == null) {
                qhbReceiveListAdapter = new QhbReceiveListAdapter(getApplicationContext(), qhbViewGson);
                listQhbReceive.setAdapter(qhbReceiveListAdapter);
            } else {
                qhbReceiveListAdapter.notifyDataSetChanged(qhbViewGson);
            }
        }catch (NumberFormatException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same config request as the list screen. Here success goes to refreshView(1), so the details
     * are only fetched once the share config is in place, and a failed config request leaves the
     * screen empty.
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
                                refreshView(1);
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

    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Ids here must match the views wired in initView; any other id is ignored.
            int vid = v.getId();
            switch (vid) {
                case R.id.all_red_view_content_lay1_btn_look_my_red:
                    refreshView(2);
                    break;
                case R.id.all_red_view_content_lay1_rl11:
                    // Each tile passes a ShareSDK platform name, which gotoShare hands to
                    // setPlatform so the share targets that platform directly.
                    gotoShare("Wechat");
                    break;
                case R.id.all_red_view_content_lay1_rl12:
                    gotoShare("WechatMoments");
                    break;
                case R.id.all_red_view_content_lay1_rl13:
                    gotoShare("QQ");
                    break;
                case R.id.all_red_view_content_lay1_rl14:
                    gotoShare("SinaWeibo");
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Builds and shows a one-key share for the given platform, using the title, description, logo
     * and link from the share config.
     */
    private void gotoShare(String platformToShare) {
        if (qhbShareGson == null) {
            T.showShort(getApplicationContext(), "分享信息加载中，请稍后再试");
            return;
        }
        OnekeyShare oks = new OnekeyShare();
        // Silent mode shares without first showing the editing page.
        oks.setSilent(true);
        // A null platform leaves setPlatform uncalled; every click handler here passes a name.
        if (platformToShare != null) {
            oks.setPlatform(platformToShare);
        }
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        oks.disableSSOWhenAuthorize();
        // qhbShareGson comes from doRedConfig; a click before its state 1 response is turned away
        // above.
        oks.setTitle(qhbShareGson.getData().getQhb_title());
        // The entry link is the config link with the id appended as text; e.g. a link "L" and id
        // 42 give "L42". The same link is used for the title URL, URL and site URL.
        oks.setTitleUrl(qhbShareGson.getData().getQhb_link() + qhb_id);
        oks.setText(qhbShareGson.getData().getQhb_desc());
        oks.setImageUrl(qhbShareGson.getData().getQhb_logo());
        oks.setUrl(qhbShareGson.getData().getQhb_link() + qhb_id);
        // Comment, site and venue texts are fixed strings, not taken from the config.
        oks.setComment("分享");
        oks.setSite("逗一宝");
        oks.setSiteUrl(qhbShareGson.getData().getQhb_link() + qhb_id);
        oks.setVenueName("逗一宝");
        oks.setVenueDescription("逗一宝，1元夺宝!");
        // Shown with the application context rather than this activity.
        oks.show(getApplicationContext());
    }

}
