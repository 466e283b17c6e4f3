/*
 * Shows the claim progress of a won prize and lets the winner confirm a shipping address. onCreate
 * binds the views, reads the award id from the launching intent and calls refreshView(1). That
 * checks the saved token, then GETs the award details; a state of 1 is parsed with Gson into
 * awardLuckyGson and drawn by loadAwardLuckyData. The confirm button calls refreshView(2), which
 * POSTs the award id and sAddres_id and, on success, loads the details again. sAddres_id is shared
 * state, filled from the server's saved address or from the address screen's result, and the
 * pull-to-refresh gesture repeats the load.
 */
package com.zallerel.douyibao.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.AwardLucky;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.listener.MyListener;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.StringUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.utils.TokenExpiresUtils;
import com.zallerel.douyibao.views.PullToRefreshLayout;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：中奖者领奖流程界面
 */
public class LuckyAwardViewActivity extends BaseActivity {
    /**
     * Holds the launching intent until initData reads the award id from it, and is then reused for
     * each intent this screen starts.
     */
    private Intent it;
    private String TAG = "LuckyAwardViewAc";
    /**
     * sAddres_id starts empty and changes only in loadAwardLuckyData, when the server returns an
     * address with a non-empty id, or in onActivityResult; it is the address id sent when the
     * winner confirms.
     */
    private String sId, sAddres_id = "";

    /**
     * Holds the last details response whose state was 1; each such refresh replaces it, and
     * loadAwardLuckyData reads every value it draws from here.
     */
    private AwardLucky awardLuckyGson;

    private ImageView imgStatus1, imgStatus2, imgStatus21,imgStatus3, imgStatus4;
    private TextView tvLuckyStatus1, tvLuckyStatus2, tvLuckyStatus21,tvLuckyStatus3, tvLuckyStatus4;

    private RelativeLayout layAddMore;
    private TextView tvAddName, tvAddPhone, tvAddAddress;
    private Button btnAddSure, btnAddOther;
    private LinearLayout layaddVisible;
    private TextView tvLogisticsName, tvLogisticsCompany, tvLogisticsNum, tvLogisticsAddress, tvLogisticsUserName, tvLogisticsUserPhone;
    private ImageView imgGoodsPhoto;
    private TextView tvGoodsName, tvGoodsFvid, tvGoodsPrice, tvGoodsNum, tvGoodsLuckyNum, tvGoodsOpenTime,tvGoodTen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_award_view);

        initView();
        initData();
    }

    private void initView() {
        // The five status dots follow the server's flow list as index 0 to imgStatus1, 1 to
        // imgStatus21, 2 to imgStatus2, 3 to imgStatus3 and 4 to imgStatus4, so the digits in the
        // field names are not the step order.
        imgStatus1 = (ImageView) findViewById(R.id.my_integral_detail_content_lay1_img1);
        imgStatus2 = (ImageView) findViewById(R.id.my_integral_detail_content_lay1_img2);
        imgStatus21 = (ImageView) findViewById(R.id.my_integral_detail_content_lay1_img21);
        imgStatus3 = (ImageView) findViewById(R.id.my_integral_detail_content_lay1_img3);
        imgStatus4 = (ImageView) findViewById(R.id.my_integral_detail_content_lay1_img4);

        tvLuckyStatus1 = (TextView) findViewById(R.id.my_integral_detail_content_lay1_txt2);
        tvLuckyStatus2 = (TextView) findViewById(R.id.my_integral_detail_content_lay1_txt4);
        tvLuckyStatus21 = (TextView) findViewById(R.id.my_integral_detail_content_lay1_txt22);
        layAddMore = (RelativeLayout) findViewById(R.id.my_integral_detail_content_lay1_txt21_more);
        tvAddName = (TextView) findViewById(R.id.my_integral_detail_content_lay1_txt21_more_add_name);
        tvAddPhone = (TextView) findViewById(R.id.my_integral_detail_content_lay1_txt21_more_add_phone);
        tvAddAddress = (TextView) findViewById(R.id.my_integral_detail_content_lay1_txt21_more_add_address);
        btnAddSure = (Button) findViewById(R.id.my_integral_detail_content_lay1_txt21_more_add_sure);
        // Each button gets its own listener instance; MyClickListener tells the two apart by view
        // id.
        btnAddSure.setOnClickListener(new MyClickListener());
        btnAddOther = (Button) findViewById(R.id.my_integral_detail_content_lay1_txt21_more_add_other);
        btnAddOther.setOnClickListener(new MyClickListener());
        tvLuckyStatus3 = (TextView) findViewById(R.id.my_integral_detail_content_lay1_txt6);
        tvLuckyStatus4 = (TextView) findViewById(R.id.my_integral_detail_content_lay1_txt8);
        //物流信息
        tvLogisticsName = (TextView) findViewById(R.id.my_integral_detail_content_lay2_txt1);
        tvLogisticsCompany = (TextView) findViewById(R.id.my_integral_detail_content_lay2_txt2);
        tvLogisticsNum = (TextView) findViewById(R.id.my_integral_detail_content_lay2_txt3);

        //取货地址
        layaddVisible = (LinearLayout) findViewById(R.id.my_integral_detail_content_lay3);
        tvLogisticsAddress = (TextView) findViewById(R.id.my_integral_detail_content_lay3_txt1);
        tvLogisticsUserName = (TextView) findViewById(R.id.my_integral_detail_content_lay3_txt11);
        tvLogisticsUserPhone = (TextView) findViewById(R.id.my_integral_detail_content_lay3_txt12);
        //商品信息
        imgGoodsPhoto = (ImageView) findViewById(R.id.my_integral_detail_content_lay4_img1);
        tvGoodsName = (TextView) findViewById(R.id.my_integral_detail_content_lay4_txt1);
        tvGoodsFvid = (TextView) findViewById(R.id.my_integral_detail_content_lay4_txt2);
        tvGoodsPrice = (TextView) findViewById(R.id.my_integral_detail_content_lay4_txt3);
        tvGoodsNum = (TextView) findViewById(R.id.my_integral_detail_content_lay4_txt41);
        tvGoodsLuckyNum = (TextView) findViewById(R.id.my_integral_detail_content_lay4_txt51);
        tvGoodsOpenTime = (TextView) findViewById(R.id.my_integral_detail_content_lay4_txt6);
        tvGoodTen = (TextView) findViewById(R.id.my_integral_detail_content_lay4_status_ten);
        //获取下拉刷新控件
        PullToRefreshLayout ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        // A pull runs the same token check and details request as the first load, and a successful
        // response redraws the screen from the new data.
        ptrl.setOnRefreshListener(new MyListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                refreshView(1);
            }
        });
    }

    @Override
    protected void onResume() {
        // Does not reload, so coming back from the login or address screen keeps the current
        // content until a pull or an address result arrives.
        super.onResume();
    }

    /**
     * 获取参数
     */
    private void initData() {
        it = getIntent();
        // The award id arrives as the "award_id" string extra; if it is absent, sId is null and
        // the request URL carries the text "null" as the id.
        sId = it.getStringExtra("award_id");

        refreshView(1);
    }

    /**
     * 更新界面
     */
    private void refreshView(int type) {
        // 读取本地保存的token
        String oldTk = SharedPreferencesUtils.getParam(this.getApplicationContext(), Apps.APP_TOKEN, "").toString();
        //判断当前token是否为空，空时，跳转到登录界面
        if (oldTk.equals("")) {

            // 跳转到登录界面
            it = new Intent(this.getApplicationContext(), LoginActivity.class);
            // getParam is given "" as its default, so the token is empty when none was ever saved;
            // no request is made and this activity stays open beneath the login screen.
            startActivity(it);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            //判断token是否仍然有效
            if (TokenExpiresUtils.compareDate(this.getApplicationContext())) {
                // Type 1 loads the award details and type 2 confirms sAddres_id for this award;
                // any other value does nothing. Both run only when the saved token is non-empty
                // and compareDate returns true, otherwise the login screen is opened instead.
                switch (type) {
                    case 1:
                        doAwardLuckyView(sId, oldTk);
                        break;
                    case 2:
                        Log.d("addinfo","sid="+sId+",sAddres_id="+sAddres_id);
                        doSureAddress(oldTk, sId, sAddres_id);
                        break;
                }

            } else {

                // 跳转到登录界面
                it = new Intent(this.getApplicationContext(), LoginActivity.class);
                startActivity(it);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                Log.v(TAG, "当前token过期，请重新登录");
            }
        }
    }

    /**
     * 获取个人中奖详情
     * @param id  中奖编号
     * @param token  token值
     */
    private void doAwardLuckyView(String id, String token) {
        final RequestQueue requestQueue = MyApplication.requestQueue;
        new HttpDoI();
        // The token and award id are appended as they are, so token abc and id 12 give a query of
        // ?token=abc&id=12.
        String JSONDataUrl = I.URLModuleUser + I.URLAwardLucky + "?token=" + token+"&id="+id;
        Log.v(TAG, "JSONDataUrl=" + I.URLModuleUser + I.URLAwardLucky);

        // A GET with no body; Volley delivers both callbacks on the main thread, which is why they
        // can update views directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                JSONDataUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG, response.toString());

                JSONObject jsonObject;
                // The response is parsed again from its string form; a missing "state" or "msg"
                // throws JSONException and shows the load-failure toast.
                try {
                    // 获取Json值
                    jsonObject = new JSONObject(response.toString());
                    // 获取字段
                    int state = jsonObject.getInt("state");
                    String msg = jsonObject.getString("msg");
                    // 判断状态
                    if (state == 1) {
                        //解析获取的Json串
                        Gson gson = new Gson();
                        // Gson maps the whole response, envelope included, onto AwardLucky; a
                        // parse failure reaches the generic catch below and shows the same toast,
                        // leaving the previous data on screen.
                        awardLuckyGson = gson.fromJson(response.toString(), AwardLucky.class);
                        loadAwardLuckyData();
                    } else {
                        // Any state other than 1 shows the server's msg and keeps whatever was
                        // drawn before.
                        T.showShort(getApplicationContext(), msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    T.showShort(getApplicationContext(), "加载失败");
                } catch (Exception e) {
                    e.printStackTrace();
                    T.showShort(getApplicationContext(), "加载失败");
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.e("aaa", arg0.toString());
                // A network or HTTP error only shows a toast; nothing is retried.
                T.showShort(getApplicationContext(), "加载失败");
            }
        });

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * 确认收货地址
     * @param token token值
     * @param id  中奖id
     * @param address_id  收货地址id
     */
    private void doSureAddress(final String token, final String id,final String address_id){
        final RequestQueue requestQueue = MyApplication.requestQueue;

        System.out.println("url=" + I.URLModuleUser + I.URLAddressConfirm);

        // Shown with indeterminate false and cancelable true, so the user can close it with back
        // while the POST still runs; each callback path below dismisses it again.
        final ProgressDialog progressDialog = ProgressDialog.show(this,
                "请稍后...", "正在确定中...", false, true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                I.URLModuleUser + I.URLAddressConfirm + "?token="+token, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "response -> " + response);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    int state = jsonObject.getInt("state");
                    // The value is unused, but getString throws JSONException when "data" is
                    // absent. Such a response skips the state check below, and the catch closes
                    // the dialog.
                    jsonObject.getString("data");
                    String msg = jsonObject.getString("msg");

                    if (progressDialog.isShowing()
                            && progressDialog != null) {
                        progressDialog.dismiss();
                    }

                    // On state 1 the details are fetched again through refreshView(1), which
                    // re-checks the token, so the screen shows whatever flow the server now
                    // reports; otherwise the server's msg is shown.
                    if (state == 1) {
                        refreshView(1);
                    } else {
                        T.showShort(getApplicationContext(), msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    T.showShort(getApplicationContext(), "确定失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
                // A network failure closes the dialog without any toast, so the user sees no
                // message.
                progressDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the POST body, and id and address_id are the
                // values captured when doSureAddress was called.
                HttpDoI hpd = new HttpDoI();
                return hpd.getHttpSureAddress(id, address_id);
            }
        };

        requestQueue.add(stringRequest);
    }

    /**
     * 加载领奖流程的数据
     */
    private void loadAwardLuckyData(){
        // Any exception, such as a flow list with fewer than five entries or a null nested object,
        // stops drawing at that point and is only printed, so later views keep their old content.
        try {
            //0=不可用，1=可用,
            if (awardLuckyGson.getData().getFlow().get(0).getOn()== 1) {
                imgStatus1.setImageResource(R.drawable.shape_red);
            } else {
                imgStatus1.setImageResource(R.drawable.shape_grey);
            }
            //确认收货地址
            if (awardLuckyGson.getData().getFlow().get(1).getOn() == 1) {

                imgStatus21.setImageResource(R.drawable.shape_red);
                layAddMore.setVisibility(View.VISIBLE);
                // An address counts as set when its id is non-empty; then its id becomes
                // sAddres_id and the confirm button is shown, otherwise the confirm button is
                // hidden and the other button becomes the way to pick one.
                if (!StringUtils.isEmpty(awardLuckyGson.getData().getAddress().getId())) {
                    tvAddName.setText(awardLuckyGson.getData().getAddress().getName());
                    tvAddPhone.setText(awardLuckyGson.getData().getAddress().getMobile());
                    tvAddAddress.setText(awardLuckyGson.getData().getAddress().getAddress());
                    tvAddAddress.setGravity(Gravity.LEFT);
                    sAddres_id = awardLuckyGson.getData().getAddress().getId();
                    btnAddSure.setVisibility(View.VISIBLE);
                    btnAddOther.setText("使用其他");
                } else {
                    tvAddName.setVisibility(View.GONE);
                    tvAddPhone.setVisibility(View.GONE);
                    tvAddAddress.setText("请设置收货地址");
                    tvAddAddress.setGravity(Gravity.CENTER);
                    btnAddSure.setVisibility(View.GONE);
                    btnAddOther.setText("设置地址");
                }
            }else {
                imgStatus21.setImageResource(R.drawable.shape_grey);
                layAddMore.setVisibility(View.GONE);
            }
            //等待发货
            if (awardLuckyGson.getData().getFlow().get(2).getOn() == 1) {
                // When step 2 is on, the address block is filled with the address the server
                // returned, the same object the confirm step reads.
                imgStatus2.setImageResource(R.drawable.shape_red);
                layaddVisible.setVisibility(View.VISIBLE);
                tvLogisticsUserName.setText(awardLuckyGson.getData().getAddress().getName());
                tvLogisticsUserPhone.setText(awardLuckyGson.getData().getAddress().getMobile());
                tvLogisticsAddress.setText(awardLuckyGson.getData().getAddress().getAddress());
            }else {
                imgStatus2.setImageResource(R.drawable.shape_grey);
                layaddVisible.setVisibility(View.GONE);
            }
            if (awardLuckyGson.getData().getFlow().get(3).getOn() == 1) {

                imgStatus3.setImageResource(R.drawable.shape_red);
            } else {
                imgStatus3.setImageResource(R.drawable.shape_grey);
            }
            //已收货
            if (awardLuckyGson.getData().getFlow().get(4).getOn() == 1) {

                imgStatus4.setImageResource(R.drawable.shape_red);
            } else {
                imgStatus4.setImageResource(R.drawable.shape_grey);
            }

            //填写数据
            tvLuckyStatus1.setText(awardLuckyGson.getData().getFlow().get(0).getTime());
            // Times are written for every step whatever its on flag, using the same index mapping
            // as the dots: index 1 goes to tvLuckyStatus21 and index 2 to tvLuckyStatus2.
            tvLuckyStatus21.setText(awardLuckyGson.getData().getFlow().get(1).getTime());
            tvLuckyStatus2.setText(awardLuckyGson.getData().getFlow().get(2).getTime());
            tvLuckyStatus3.setText(awardLuckyGson.getData().getFlow().get(3).getTime());
            tvLuckyStatus4.setText(awardLuckyGson.getData().getFlow().get(4).getTime());

            //设置物流信息
            tvLogisticsName.setText(awardLuckyGson.getData().getDeliver().getName());
            // Delivery fields are filled even while the shipping steps are off; a null company or
            // code is joined to its label as the text "null".
            tvLogisticsCompany.setText("物流公司:"+awardLuckyGson.getData().getDeliver().getCompany());
            tvLogisticsNum.setText("运单号码:"+awardLuckyGson.getData().getDeliver().getCode());

            //填写商品数据
            tvGoodsName.setText(awardLuckyGson.getData().getGoods().getGoods_name());
            tvGoodsFvid.setText("期号:"+awardLuckyGson.getData().getGoods().getFvid());
            // The price is wrapped in a label and unit, so a goods_price of 100 is shown as
            // 总需:100人次.
            tvGoodsPrice.setText("总需:"+awardLuckyGson.getData().getGoods().getGoods_price()+"人次");
            tvGoodsNum.setText(awardLuckyGson.getData().getGoods().getTimes());
            tvGoodsLuckyNum.setText(awardLuckyGson.getData().getGoods().getCode());
            tvGoodsOpenTime.setText("揭晓时间:"+awardLuckyGson.getData().getGoods().getOpentime());
            // The extra marker is shown only when goods_bets equals the string "10"; a null value
            // throws here, and the catch then skips the image load below.
            if (awardLuckyGson.getData().getGoods().getGoods_bets().equals("10")){
                tvGoodTen.setVisibility(View.VISIBLE);
            }else {
                tvGoodTen.setVisibility(View.GONE);
            }

            //加载商品图片
            ImageLoader.getInstance().displayImage(awardLuckyGson.getData().getGoods().getGoods_thumb(), imgGoodsPhoto, Apps.options);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 返回
     * @param v v
     */
    public void OnBack(View v) {
        finish();
    }

    /**
     * onActivityResult获取Address页返回值
     * @param requestCode 请求值
     * @param resultCode 回调值
     * @param data 携带值
     */
    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on resultCode, not requestCode, so the address screen must finish with result
        // code 634 for the choice to be applied; any other result leaves the view unchanged.
        switch (resultCode) {
            case 634:
                // Shows the name and phone rows again, since the no-address branch of
                // loadAwardLuckyData hides them.
                tvAddName.setVisibility(View.VISIBLE);
                tvAddPhone.setVisibility(View.VISIBLE);
                tvAddAddress.setGravity(Gravity.LEFT);
                btnAddSure.setVisibility(View.VISIBLE);
                btnAddOther.setText("使用其他");
                Bundle b = data.getExtras(); //data为B中回传的Intent
                tvAddName.setText(b.getString("add_name"));
                tvAddPhone.setText(b.getString("add_phone"));
                tvAddAddress.setText(b.getString("add_address"));
                // The chosen id replaces the one the server returned and is what the confirm
                // button sends; a later refresh that returns a saved address overwrites it again.
                sAddres_id = b.getString("add_id");
                break;
        }

    }

    /**
     * Routes taps from the confirm and other-address buttons by comparing view ids.
     */
    private class MyClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.my_integral_detail_content_lay1_txt21_more_add_sure:
                    // Confirming goes through refreshView so the token is checked before the POST
                    // is sent.
                    refreshView(2);
                    break;
                case R.id.my_integral_detail_content_lay1_txt21_more_add_other:
                    // Opens the address screen with add_use set to 1; the request code is 634, the
                    // same number that onActivityResult expects as the result code.
                    it = new Intent(getApplicationContext(), ShippingAddressActivity.class);
                    it.putExtra("add_use", 1);
                    startActivityForResult(it, 634);
                    overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                    break;
            }


        }
    }
}
