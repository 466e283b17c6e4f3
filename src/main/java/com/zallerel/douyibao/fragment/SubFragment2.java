/*
 * Shows the "new" goods grid. doGoodsHomeShop sends a signed GET request when the view is created.
 * On state 1 the body is parsed into goodsHomeGson and loadGoodsHomeData turns each entry into a
 * VolleyItem for the grid. The items keep the order of getData(), so a tap at position i opens
 * ShopGoodsViewActivity with the id and volume of entry i.
 */
package com.zallerel.douyibao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.adapter.MyGridViewShopAdapter;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.GoodsHome;
import com.zallerel.douyibao.entity.VolleyItem;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.ui.ShopGoodsViewActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SubFragment2 extends Fragment {
    private String TAG = "SubFragment2";
    /**
     * gridView
     */
    private GridView girdShopGoods2;
    private GoodsHome goodsHomeGson;
    /**
     * Fixed at "new"; initData passes it as the request type.
     */
    private String sType = "new";
    private Intent it;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sub_shop, null);
        initView(view);
        initData();

        return view;
    }

    private void initData() {
        // Each creation of the view triggers a fresh request.
        doGoodsHomeShop(sType);
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initView(View view) {
        girdShopGoods2 = (GridView) view.findViewById(R.id.content_view2);
    }

    /**
     * 首页商品请求Http
     *
     * @param type 商品类型
     */
    public void doGoodsHomeShop(final String type) {
        RequestQueue requestQueue = MyApplication.requestQueue;
        HttpDoI hd = new HttpDoI();

        // Here the passed type fills both signing arguments, so sType is not used. The page number
        // is part of the signature but not of the URL, which carries only type, appkey and
        // signature.
        Map<String, String> hm = hd.getHttpShopHomeShop(type,type,Apps.Page + "");
        String JSONDataUrl = I.URLModuleShop + I.URLHomeShop
                + "?type=" + type
                + "&appkey=" + I.appkey
                + "&signature=" + hm.get("signature");
        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                JsonObjectRequest.Method.GET, JSONDataUrl, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, "shoptype=" + response.toString());
                        try {
                            JSONObject object = new JSONObject(response.toString());
                            // getInt and getString throw JSONException when "state" or "msg" is
                            // absent; the exception is only printed.
                            int state = object.getInt("state");
                            object.getString("msg");
                            // Only state 1 updates the grid; other states keep whatever was shown
                            // before.
                            if (state == 1) {// 成功
                                Gson gson = new Gson();
                                // Overwrites earlier data; item clicks resolve positions against
                                // this field.
                                goodsHomeGson = gson.fromJson(response.toString(),GoodsHome.class);
                                loadGoodsHomeData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // No toast is shown once the fragment has no Activity.
                if (getActivity() != null) {
                    com.zallerel.douyibao.utils.T.showShort(getActivity(),
                            "网络有问题哦");
                }
                Log.e("aaa", arg0.toString());
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * 首页商品
     */
    private void loadGoodsHomeData() {
        // Entries are added in getData() order, so adapter position i matches data index i.
        List<VolleyItem> volleyItems = new ArrayList<VolleyItem>();// gridView数据源
        Log.d(TAG, "gson=" + goodsHomeGson.getData().size() + "");
        for (int i = 0; i < goodsHomeGson.getData().size(); i++) {
            VolleyItem item = new VolleyItem();
            item.setShopGoods1Name(goodsHomeGson.getData().get(i).getGoods_name());
            item.setShopGoods1NumLast(goodsHomeGson.getData().get(i).getGoods_price());
            // Buy count is price minus last, e.g. price "100" and last "30" give "70". Both
            // strings must parse as numbers, or BigDecimal throws NumberFormatException.
            item.setShopGoods1BuyCount(new BigDecimal(goodsHomeGson.getData().get(i).getGoods_price())
                    .subtract(new BigDecimal(goodsHomeGson.getData().get(i).getLast())).toPlainString());
            // Each item gets goods type "0".
            item.setGoodsType("0");
            item.setShopGoods1Thumb(goodsHomeGson.getData().get(i).getGoods_thumb());
            volleyItems.add(item);
        }
        // A new adapter replaces the old one on every successful load.
        MyGridViewShopAdapter adapter = new MyGridViewShopAdapter(getActivity(), volleyItems);

        girdShopGoods2.setAdapter(adapter);
        girdShopGoods2.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // true marks the long press as handled.
                return true;
            }
        });
        girdShopGoods2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used as the data index unchanged.
                String sGid = goodsHomeGson.getData().get(position).getGoods_id();
                String sVid = goodsHomeGson.getData().get(position).getGoods_volume();
                Intent it = new Intent(getActivity(), ShopGoodsViewActivity.class);
                it.putExtra("gid", sGid);
                // The goods volume travels under the key "vid".
                it.putExtra("vid", sVid);
                startActivity(it);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }
}
