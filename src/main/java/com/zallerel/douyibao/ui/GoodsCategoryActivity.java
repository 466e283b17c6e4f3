/*
 * Shows a grid of goods categories loaded from the shop type endpoint and opens the goods list for
 * a tapped category. onCreate binds the grid and its click handler, then initData asks for
 * categories with an empty parent id. A successful response is parsed with Gson into
 * goodsTypeGson, which both the adapter and the click handler read by position, so grid positions
 * line up with that data list. A cancelable progress dialog covers the request and is dismissed on
 * success, on a JSON parse failure or on a network error.
 */
package com.zallerel.douyibao.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.adapter.CategoryGridAdapter;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.GoodsType;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.views.MyGridView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品品牌或者分类列表
 */
public class GoodsCategoryActivity extends BaseActivity {
    private String TAG = "GoodsCategoryActivity";

    private MyGridView myGridCategory;

    /**
     * Stays null until a response with non-zero state arrives. The grid has no adapter before
     * then, so no item click can read it.
     */
    private GoodsType goodsTypeGson;

    private CategoryGridAdapter categoryGridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_category);
        initView();
        initData();
    }


    private void initData() {
        // The empty parent id selects the URL form without a pid parameter.
        doGoodsType("");
    }

    private void initView() {
        myGridCategory = (MyGridView) findViewById(R.id.goods_category_content_grid);
        myGridCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the same data list the adapter was built from.
                String sId = goodsTypeGson.getData().get(position).getId();
                Intent it = new Intent(getApplicationContext(), GoodsListActivity.class);
                it.putExtra("cate_Title", goodsTypeGson.getData().get(position).getName());
                // GoodsListActivity reads "sid" and "cate_Title" under exactly these keys.
                it.putExtra("sid", sId);
                startActivity(it);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);//这两句是页面切换时的动画效果
            }

        });

    }


    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            }


        }
    }

    private void doGoodsType(String pid) {
        RequestQueue requestQueue = MyApplication.requestQueue;

        HttpDoI hd = new HttpDoI();
        // Only the "signature" entry of the returned map is used below.
        Map<String, String> hm = hd.getHttpShopType(pid);

        String JSONDataUrl;
        // For pid "" the query is "?appkey=...&signature=...". For pid "5" it is
        // "?pid=5&appkey=...&signature=...".
        if (pid.equals("")) {
            JSONDataUrl = I.URLModuleShop + I.URLType + "?" + "appkey=" + I.appkey +
                    "&signature=" + hm.get("signature");
        } else {
            JSONDataUrl = I.URLModuleShop + I.URLType + "?pid=" + pid + "&" + "appkey=" + I.appkey +
                    "&signature=" + hm.get("signature");
        }
        System.out.print(JSONDataUrl);

        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);
        // The last argument makes the dialog cancelable, so the user can back out while the
        // request keeps running.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...",
                "正在获取中...", false, true);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                Log.e(TAG, response.toString());
                int state;
                try {
                    // getInt and getString throw JSONException when "state" or "msg" is missing,
                    // which skips the parsing; the catch closes the dialog.
                    JSONObject object = new JSONObject(response.toString());
                    state = object.getInt("state");
                    object.getString("msg");

                    // Only a non-zero state counts as data. State 0 leaves the grid as it was.
                    if (state != 0) {
                        Gson gson = new Gson();
                        goodsTypeGson = gson.fromJson(response.toString(), GoodsType.class);
                        loadCategoryTypeData();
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
            public void onErrorResponse(VolleyError error) {
                Log.e("aaa", error.toString());
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

            }
        });
        requestQueue.add(jsonObjectRequest);
    }


    private void loadCategoryTypeData() {
        // A new adapter is built over the whole parsed object on each successful response.
        categoryGridAdapter = new CategoryGridAdapter(getApplicationContext(), goodsTypeGson);
        myGridCategory.setAdapter(categoryGridAdapter);
    }


    /**
     * The public (View) signature is the form Android needs for a layout onClick attribute.
     */
    public void OnBack(View v) {
        this.finish();
    }
}
