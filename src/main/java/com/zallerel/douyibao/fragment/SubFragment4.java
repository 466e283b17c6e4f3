/*
 * Loads one signed list of shop goods for the fixed type "person" and shows it in a grid whose
 * taps open a goods detail screen. onCreateView inflates the layout, binds the grid and then sends
 * the request. On success the Volley callback checks the state field, parses the whole reply with
 * Gson into goodsHomeGson and calls loadGoodsHomeData. That method maps each parsed entry to a
 * VolleyItem for the adapter and sets click handlers that look entries up in goodsHomeGson by
 * position, so the field and the grid rows keep one order.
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

import com.android.volley.Request;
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
import com.zallerel.douyibao.utils.T;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

//Gson 解析商品列表

public class SubFragment4 extends Fragment {
    private String TAG=SubFragment4.class.getSimpleName();

    /**
     * Last successful reply. It is null until a response with state 1 arrives, and item clicks
     * index into it.
     */
    private GoodsHome goodsHomeGson;

    private Intent it;

    private GridView girdShopGoods2;

    /**
     * Used as the type query value, and passed twice, as type and as sort, when the signature is
     * built.
     */
    private String sType="person";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root the view is not attached here; the fragment manager attaches the
        // returned view.
        View view=inflater.inflate(R.layout.fragment_sub_shop,null);
        // Binding the grid first matters because the success callback writes to girdShopGoods2.
        initView(view);
        initData();
        return view;
    }



    private void initData(){
        //加载商品首页列表
        doGoodsHomeShop(sType);
    }

    private void initView(View view) {
        girdShopGoods2=(GridView) view.findViewById(R.id.content_view2);


    }



    /*商品首页*/
    public void doGoodsHomeShop(final String type) {
        RequestQueue requestQueue = MyApplication.requestQueue;

        HttpDoI hd=new HttpDoI();
        // Apps.Page is passed as a string for signing, and only the "signature" entry of the
        // returned map is used.
        Map<String, String> hm = hd.getHttpShopHomeShop(type,type,Apps.Page+"");
        // The query string carries type, appkey and signature only; the page given to the signer
        // is not included.
        String JSONDataUrl = I.URLModuleShop+I.URLHomeShop+"?type="+type+"&appkey="+I.appkey+"&signature="+hm.get("signature");
        Log.v(TAG,"JSONDataUrl="+JSONDataUrl);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl,null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                Log.e(TAG, "shoptype=" + response.toString());

                try {
                    JSONObject dataJson=new JSONObject(response.toString());
                    int state=dataJson.getInt("state");
                    // If msg is absent this throws JSONException, so the reply falls into the
                    // catch block and the grid stays empty.
                    dataJson.getString("msg");
                    // Replies whose state is not 1 are ignored with no message shown.
                    if(state==1) {
                        //成功
                        Gson gson = new Gson();
                        goodsHomeGson = gson.fromJson(response.toString(), GoodsHome.class);

                        loadGoodsHomeData();

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {

                // getActivity returns null once the fragment is detached, so the toast is shown
                // only while it is attached.
                if (getActivity() != null) {
                    T.showShort(getActivity(), "网络有问题哦");
                }
                Log.e("aaa", arg0.toString());
            }
        });

        // Volley performs the request in the background and calls both listeners on the main
        // thread, where the grid may be changed.
        requestQueue.add(jsonObjectRequest);

    }

    //加载Grid
    private void loadGoodsHomeData(){

        List<VolleyItem> mlist = new ArrayList<VolleyItem>();

        Log.d(TAG, "gson="+goodsHomeGson.getData().size());
        for(int i=0;i<goodsHomeGson.getData().size();i++){
            VolleyItem item = new VolleyItem();
            item.setShopGoods1Name(goodsHomeGson.getData().get(i).getGoods_name());
            item.setShopGoods1NumLast(goodsHomeGson.getData().get(i).getGoods_price());
            // Buy count is price minus last. For example, "50" and "12" give "38", and "50.5" and
            // "12" give "38.5". Non-numeric strings cannot be parsed.
            item.setShopGoods1BuyCount(new BigDecimal(goodsHomeGson.getData().get(i).getGoods_price()).subtract(new BigDecimal(goodsHomeGson.getData().get(i).getLast())).toPlainString());
            // Each item in this grid gets goods type "0".
            item.setGoodsType("0");
            item.setShopGoods1Thumb(goodsHomeGson.getData().get(i).getGoods_thumb());
            mlist.add(item);
        }

        // Each successful reply builds a fresh adapter that replaces the grid's previous contents.
        MyGridViewShopAdapter myAdapter2=new MyGridViewShopAdapter(getActivity(),mlist);

        girdShopGoods2.setAdapter(myAdapter2);
        // Returning true marks the long press as handled, so it does nothing and no click follows
        // it.
        girdShopGoods2.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return true;
            }
        });
        //打开货物详情页面
        girdShopGoods2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                String sGid,sVid;
                // The position indexes getData directly, which works because mlist was built from
                // that list in the same order.
                sGid=goodsHomeGson.getData().get(position).getGoods_id();
                sVid=goodsHomeGson.getData().get(position).getGoods_volume();

                Intent it=new Intent(getActivity(), ShopGoodsViewActivity.class);
                it.putExtra("gid",sGid);//goodsid
                it.putExtra("vid",sVid);
                startActivity(it);
                // Sets a fade transition for the launch just started; it must follow startActivity
                // to take effect.
                getActivity().overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }
        });
    }

}
