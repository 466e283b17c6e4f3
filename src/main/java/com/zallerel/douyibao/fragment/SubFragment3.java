/*
 * Fetches one signed list of shop goods for the fixed type "progress" and shows it in a grid whose
 * taps open a goods detail screen. onCreateView inflates the layout, binds the grid, then starts
 * the request. The Volley success callback checks the reply's state, parses it with Gson into
 * goodsHomeGson and calls loadGoodsHomeData. That method turns each parsed entry into a VolleyItem
 * for the grid adapter and wires click handlers that read goodsHomeGson again by position, so the
 * field and the grid rows share one order.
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

public class SubFragment3 extends Fragment {
    private String TAG=SubFragment3.class.getSimpleName();

    /**
     * Holds the last successful reply. It stays null until a response with state 1 arrives, and
     * the item click handler indexes into it.
     */
    private GoodsHome goodsHomeGson;

    private Intent it;

    private GridView girdShopGoods2;

    /**
     * Sent as the type query value, and also passed as both type and sort when the signature map
     * is built.
     */
    private String sType="progress";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing null as the root means the inflated view is not attached here; the fragment
        // manager attaches the returned view.
        View view=inflater.inflate(R.layout.fragment_sub_shop,null);
        // The grid must be bound before the request starts, because the success callback fills
        // girdShopGoods2.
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
        // The page argument is the shared Apps.Page value turned into a string, and the result is
        // read only for its "signature" entry.
        Map<String, String> hm = hd.getHttpShopHomeShop(type,type,Apps.Page+"");
        // Only type, appkey and signature go into the query string; the page used when signing is
        // not sent.
        String JSONDataUrl = I.URLModuleShop+I.URLHomeShop+"?type="+type+"&appkey="+I.appkey+"&signature="+hm.get("signature");
        Log.v(TAG,"JSONDataUrl="+JSONDataUrl);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl,null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                Log.e(TAG, "shoptype=" + response.toString());

                try {
                    JSONObject dataJson=new JSONObject(response.toString());
                    int state=dataJson.getInt("state");
                    // Reading msg throws JSONException when the key is missing, which sends the
                    // reply to the catch block and leaves the grid empty.
                    dataJson.getString("msg");
                    // A reply with any state other than 1 is dropped without telling the user.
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

                // The fragment may be detached when the error arrives, and getActivity then
                // returns null, so the toast is skipped.
                if (getActivity() != null) {
                    T.showShort(getActivity(), "网络有问题哦");
                }
                Log.e("aaa", arg0.toString());
            }
        });

        // Volley runs the request off the main thread and delivers both callbacks on the main
        // thread, so they can touch the grid directly.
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
            // Buy count is price minus last, both parsed as decimal numbers. For example, price
            // "100" and last "37" give "63".
            item.setShopGoods1BuyCount(new BigDecimal(goodsHomeGson.getData().get(i).getGoods_price()).subtract(new BigDecimal(goodsHomeGson.getData().get(i).getLast())).toPlainString());
            // Every item in this grid is marked with goods type "0".
            item.setGoodsType("0");
            item.setShopGoods1Thumb(goodsHomeGson.getData().get(i).getGoods_thumb());
            mlist.add(item);
        }

        // A new adapter is built for each successful reply, replacing whatever the grid showed
        // before.
        MyGridViewShopAdapter myAdapter2=new MyGridViewShopAdapter(getActivity(),mlist);

        girdShopGoods2.setAdapter(myAdapter2);
        // Returning true consumes the long press, so it does nothing and no click is fired after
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
                // The grid position matches the index in getData because mlist was filled in the
                // same order from the same list.
                sGid=goodsHomeGson.getData().get(position).getGoods_id();
                sVid=goodsHomeGson.getData().get(position).getGoods_volume();

                Intent it=new Intent(getActivity(), ShopGoodsViewActivity.class);
                it.putExtra("gid",sGid);//goodsid
                it.putExtra("vid",sVid);
                startActivity(it);
                // Swaps the default activity transition for a fade; it has to come right after
                // startActivity to apply to that launch.
                getActivity().overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }
        });
    }

}
