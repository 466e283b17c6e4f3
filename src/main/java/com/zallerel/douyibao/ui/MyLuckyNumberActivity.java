/*
 * Shows the lucky numbers the user holds for one goods period: the product picture, a title with
 * the period number, how many codes there are, and a grid of the codes. initData reads log_gid and
 * log_vid from the launching Intent. refreshView then checks the saved token and opens
 * LoginActivity when the token is missing or compareDate returns false. doLogShow sends a Volley
 * GET carrying the token, gid and vid. A reply with state 1 is parsed with Gson into
 * myLuckyNumGson, and loadMyLuckyNum fills the header views and builds a SimpleAdapter for the
 * grid from the comma-separated code string.
 */
package com.zallerel.douyibao.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.MyLuckyNum;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.utils.TokenExpiresUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：我的幸运号码
 */
public class MyLuckyNumberActivity extends BaseActivity {
    private Intent it;
    private ImageView imgPhoto;
    private TextView txtTitle, txtCount;
    private GridView gridNum;
    /**
     * Last reply parsed with state 1. It keeps its earlier value when a later reply has another
     * state.
     */
    private MyLuckyNum myLuckyNumGson;
    private String TAG = "MyLuckyNumberActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_lucky_num);
        initView();
        initData();
    }

    private void initData() {
        it = getIntent();
        // If an extra is missing, getStringExtra returns null and string concatenation writes the
        // text null into the request URL.
        String gid = it.getStringExtra("log_gid");
        String vid = it.getStringExtra("log_vid");
        refreshView(gid,vid);
    }

    private void initView() {
        imgPhoto = (ImageView) findViewById(R.id.my_lucky_num_content_lay1_img);
        txtTitle = (TextView) findViewById(R.id.my_lucky_num_content_lay1_title);
        txtCount = (TextView) findViewById(R.id.my_lucky_num_content_lay1_count);
        gridNum = (GridView) findViewById(R.id.my_lucky_num_content_lay2_gid);
    }

    private void refreshView(String gid,String vid) {
        String oldTk = SharedPreferencesUtils.getParam(
                getApplicationContext(), Apps.APP_TOKEN, "").toString();
        // This screen has no page counter, so the login paths only open LoginActivity and send no
        // request.
        if (oldTk.equals("")) {
            it = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(it);
            overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
        } else {
            if (TokenExpiresUtils.compareDate(getApplicationContext())) {
                Log.d(TAG, "当前token有效");
                doLogShow(oldTk,gid,vid);
            } else {
                it = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(it);
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                Log.v(TAG, "当前token过期，请重新登录");
            }
        }
    }

    private void doLogShow(String token,String gid,String vid) {
        RequestQueue requestQueue = MyApplication.requestQueue;
        HttpDoI hd = new HttpDoI();
        hd.getHttpLiveCity();
        String JSONDataUrl = I.URLModuleUser + I.URLLogShow + "?token=" + token
                + "&gid=" + gid + "&vid=" + vid;
        // 日志中不输出token
        Log.v(TAG, "JSONDataUrl=" + I.URLModuleUser + I.URLLogShow + "?gid=" + gid + "&vid=" + vid);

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
                            // The value is not used, but a reply without a data key makes this
                            // throw JSONException, and the catch below closes the dialog without
                            // touching the views.
                            obj.getString("data");
                            String msg = obj.getString("msg");
                            if (state == 1) {
                                Gson gson = new Gson();
                                myLuckyNumGson = gson.fromJson(response.toString(), MyLuckyNum.class);
                            }else {
                                T.showShort(getApplicationContext(),msg);
                            }
                            // This also runs when state is not 1 and then shows whatever was held
                            // before. If nothing was held, the resulting exception is caught
                            // inside loadMyLuckyNum.
                            loadMyLuckyNum();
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
                T.showShort(getApplicationContext(), "获取失败");
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * The whole fill sits in one try block, so a null anywhere in the parsed chain stops it at
     * that point. Views set before the failure keep their new values, and the rest stay unchanged.
     */
    private void loadMyLuckyNum() {
        try {
            ImageLoader
                    .getInstance()
                    .displayImage(
                            myLuckyNumGson.getData().getGoods().getGoods_thumb(),
                            imgPhoto, Apps.options);

            // For example, vid 12 and goods name Phone give the title 第【12】期Phone.
            txtTitle.setText("第【" + myLuckyNumGson.getData().getVid() + "】期" + myLuckyNumGson.getData().getGoods().getGoods_name());

            List<Map<String, Object>> data_list = new ArrayList<Map<String, Object>>();
            Map<String, Object> map = null;

            // For example, a code of 1001,1002,1003 gives three cells, and the count view shows 3.
            String[] str = convertStrToArray(myLuckyNumGson.getData().getCode());
            txtCount.setText(String.valueOf(str.length));

            for (int i = 0; i < str.length; i++) {
                //动态数组：（item可以对应多行，一行一条记录）
                map = new HashMap<String, Object>();
                // The key text is tied to item_lucky_num_txt through the from and to arrays, so
                // each map fills one grid cell's text view.
                map.put("text", str[i]);
                //添加到数组中
                data_list.add(map);
            }
            String[] from = {"text"};
            int[] to = {R.id.item_lucky_num_txt};
            //返回适配数据到适配器中
            SimpleAdapter sim_adapter = new SimpleAdapter(this, data_list, R.layout.list_item_lucky_num, from, to);
            //将适配器的数据传到布局文件和其他的一些视图中
            gridNum.setAdapter(sim_adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 将字符串转成数组
     */
    public static String[] convertStrToArray(String str) {
        String[] strArray = null;
        strArray = str.split(","); //以","逗号作为分隔符
        return strArray;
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
