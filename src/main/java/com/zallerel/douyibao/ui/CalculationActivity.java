/*
 * Binds four text views, then reads gid and vid from the launching intent and sends one signed
 * Volley GET for the goods detail on the shared MyApplication queue. On state 1 the answer is
 * parsed with Gson into goodsViewDetailsGson and loadCalculationData fills the views; any other
 * state shows msg as a toast. initView must run before the request, since the callback writes to
 * the views.
 */
package com.zallerel.douyibao.ui;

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
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.GoodsViewDetails;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.utils.DateUtils;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.utils.TokenExpiresUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 计算详情: how the lucky number of one period ("gid", "vid") is computed. The rule is fixed text;
 * the period's figures (total entries, lucky number, draw time) come from the goods detail call,
 * since the server has no call of its own for the computation.
 */
public class CalculationActivity extends BaseActivity {

    private TextView txtGoodsName, txtGoodsPrice, txtLuckyNum, txtOpenTime;
    private Intent it;
    private String goods_gid, goods_vid;
    /**
     * Set in the response callback just before loadCalculationData reads it; it stays null until a
     * state-1 answer arrives.
     */
    private GoodsViewDetails goodsViewDetailsGson;
    private String TAG = "CalculationActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculation);
        initView();
        initData();
    }

    private void initData() {
        // Without these extras gid and vid are null, and string concatenation then puts the word
        // null into the request URL.
        it = getIntent();
        goods_gid = it.getStringExtra("gid");
        goods_vid = it.getStringExtra("vid");
        // The detail call also answers without a login, with an empty token.
        String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();
        // The stored token is sent only when it is non-empty and compareDate returns true;
        // otherwise the same request goes out with an empty token.
        if (!oldTk.equals("") && TokenExpiresUtils.compareDate(getApplicationContext())) {
            doGoodsView(goods_gid, goods_vid, oldTk);
        } else {
            doGoodsView(goods_gid, goods_vid, "");
        }
    }

    private void initView() {
        txtGoodsName = (TextView) findViewById(R.id.calculation_content_goods_name);
        txtGoodsPrice = (TextView) findViewById(R.id.calculation_content_goods_price);
        txtLuckyNum = (TextView) findViewById(R.id.calculation_content_lucky_num);
        txtOpenTime = (TextView) findViewById(R.id.calculation_content_open_time);
    }

    //获取本期商品信息
    private void doGoodsView(String gid, String vid, String token) {
        RequestQueue mQueue = MyApplication.requestQueue;
        HttpDoI hd = new HttpDoI();
        // The signature is computed from the same gid, vid and token placed in the URL below; only
        // the signature entry of hm is read.
        Map<String, String> hm = hd.getHttpShopGoodsView(gid, vid, token);
        String JSONDataUrl = I.URLModuleShop + I.URLShopShow
                + "?gid=" + gid + "&vid=" + vid + "&token=" + token + "&appkey=" + I.appkey
                + "&signature=" + hm.get("signature");
        // The logged URL leaves out token, appkey and signature.
        Log.v(TAG, "JSONDataUrl=" + I.URLModuleShop + I.URLShopShow + "?gid=" + gid + "&vid=" + vid);
        // A GET with a null body is a plain query; Volley delivers the listeners on the main
        // thread, so the views can be set directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, response.toString());
                        try {
                            // The response is re-read from its text so state and msg can be
                            // checked before the whole answer is parsed with Gson.
                            JSONObject object = new JSONObject(response.toString());
                            // getInt and getString throw JSONException when state or msg is
                            // missing; the catch then only prints the trace and the screen stays
                            // unfilled.
                            int state = object.getInt("state");
                            String msg = object.getString("msg");
                            // Only state 1 leads to parsing; any other value leaves the views as
                            // laid out.
                            if (state == 1) {
                                Gson gson = new Gson();
                                goodsViewDetailsGson = gson.fromJson(response.toString(), GoodsViewDetails.class);
                                loadCalculationData();
                            } else {
                                T.showShort(getApplicationContext(), msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors are only logged, so the screen keeps its layout
                        // text.
                        Log.e("aaa", error.toString());
                    }
                }
        );
        mQueue.add(jsonObjectRequest);
    }

    private void loadCalculationData() {
        // The title reads (第fvid期) followed by the goods name; for fvid 12 and goods name X it
        // shows (第12期)X.
        txtGoodsName.setText("(第" + goodsViewDetailsGson.getData().getVol_info().getFvid() + "期)"
                + goodsViewDetailsGson.getData().getGoods_name());
        txtGoodsPrice.setText("总需人次:" + goodsViewDetailsGson.getData().getVol_info().getGoods_price());
        // An empty number means the period is not drawn yet.
        if (!goodsViewDetailsGson.getData().getVol_info().getNumber().equals("")) {
            txtLuckyNum.setText("幸运号码:" + goodsViewDetailsGson.getData().getVol_info().getNumber());
        } else {
            txtLuckyNum.setText("幸运号码:等待揭晓");
        }
        // opentime is numeric and 0 counts as no open time, leaving the line as laid out;
        // otherwise it is turned into a string and formatted by DateUtils.getStrTime.
        if (goodsViewDetailsGson.getData().getVol_info().getOpentime() != 0) {
            txtOpenTime.setText("揭晓时间:" + DateUtils.getStrTime(String.valueOf(goodsViewDetailsGson.getData().getVol_info().getOpentime())));
        }
    }

    /**
     * Closes the screen; overridePendingTransition right after finish swaps the default exit
     * animation for the platform's fade in and fade out.
     */
    public void OnBack(View v) {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
