/*
 * Shows a paged wish list loaded from the server, with pull-down refresh, pull-up load-more and
 * tap-through to a wish's detail screen. onCreate, refresh, load-more and a successful add all
 * call doWishList with a page number. The response handler parses JSON into wishListGson,
 * replacing it for page 1 and appending for later pages. loadWishData then rebuilds the adapter
 * items from that list. On a failed or empty later page the handler rolls back the shared page
 * counter, so the next load-more asks for the same page again.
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
import com.zallerel.douyibao.entity.VolleyItem;
import com.zallerel.douyibao.entity.WishList;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.listener.MyListener;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.views.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The static Apps.Page is the paging cursor for this screen, and the response handler uses the page
 * each request asked for to decide whether to replace the list or append to it.
 */
public class WishWallActivity extends BaseActivity {
    /**
     * Log tag for the URL and response logs in doWishList.
     */
    private String TAG = "WishWallActivity";

    private TextView txtWishWall,txtWishWallMsg;
    private ListView listWishWallList;
    private VolleyListAdapter mAdapter;
    private RequestQueue mQueue;
    /**
     * Holds every page loaded since the last page-1 response, in list order, so it also maps
     * clicked positions back to wish ids.
     */
    private WishList wishListGson;
    private Intent it;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_wall);
        initView();
        initData();
    }

    private void initData() {
        // Resets the shared cursor before the first request, since it is static and may still hold
        // a page from an earlier visit.
        Apps.Page = 1;
        doWishList(String.valueOf(Apps.Page));
    }

    private void initView() {
        txtWishWall= (TextView)findViewById(R.id.rl_top_right);
        txtWishWall.setOnClickListener(new MyClickListener());

        txtWishWallMsg= (TextView)findViewById(R.id.wish_wall_content_msg_txt);
        listWishWallList=(ListView) findViewById(R.id.content_view);

        PullToRefreshLayout pl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        pl.setOnRefreshListener(new MyListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
                // Page is advanced before the request is sent, so the request asks for the
                // next page; while no page has loaded it asks for page 1 again.
                Apps.Page = wishListGson == null ? 1 : Apps.Page + 1;
                doWishList(String.valueOf(Apps.Page));
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                // Refresh always restarts at page 1, which makes the response handler replace the
                // list rather than append to it.
                Apps.Page=1;
                doWishList(String.valueOf(Apps.Page));
            }
        });
        listWishWallList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long press unconsumed, so it has no effect of its
                // own.
                return false;
            }
        });
        listWishWallList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                it = new Intent(getApplicationContext(), WishViewActivity.class);
                // The position indexes wishListGson directly; loadWishData builds adapter items in
                // that same order, so row n is data element n.
                it.putExtra("wish_id",wishListGson.getData().get(position).getId());
                startActivity(it);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_top_right:
                    it = new Intent(getApplicationContext(), XuWishActivity.class);
                    // Request code 402; onActivityResult reacts to result code 402, which the add
                    // screen returns after a successful submit.
                    startActivityForResult(it, 402);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
            default:
                break;
            }
        }
    }

    private void doWishList(final String page) {
        RequestQueue requestQueue = MyApplication.requestQueue;
        HttpDoI httpdo = new HttpDoI();
        Map<String, String> params = httpdo.getHttpWishList(page);
        // The query carries the page, the app key and a signature that HttpDoI derives for this
        // page.
        String JSONDataUrl = I.URLModuleWish + I.URLWishList+"?page="+page+"&appkey="+I.appkey+"&signature="+params.get("signature");
        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);
        // The last argument lets the user cancel the dialog; otherwise it is dismissed after a
        // response parses or the request fails.
        final ProgressDialog progressDialog = ProgressDialog.show(this,"请稍后...","正在获取中...",false,true);
        // page always comes from String.valueOf of an int here, so this parse cannot fail.
        final int reqPage = Integer.parseInt(page);

        JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, response.toString());
                        // Example: load-more asks for page 3, then a refresh sets Page to 1 before
                        // the reply arrives; 3 > 1, so the reply is dropped.
                        if (reqPage > Apps.Page) {
                            // A refresh was issued after this page was requested, so it no
                            // longer belongs to the list.
                            progressDialog.dismiss();
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());
                            int state=jsonObject.getInt("state");
                            String msg= jsonObject.getString("msg");
                            // State 0 means no data: on page 1 the server message is shown inline
                            // in place of the list.
                            if (state==0 && reqPage==1){
                                txtWishWallMsg.setVisibility(View.VISIBLE);
                                txtWishWallMsg.setText(msg);
                            }else if(state==0 && reqPage!=1){
                                // A later page with no data undoes the increment from onLoadMore.
                                // If Page was 4, it drops back to 3, so the next pull asks for 4
                                // again.
                                Apps.Page--;
                                T.showShort(getApplicationContext(),msg);
                            }else{
                                txtWishWallMsg.setVisibility(View.GONE);
                                Gson gson = new Gson();
                                // Page 1 replaces the whole list. Later pages append to the list
                                // parsed from page 1.
                                if (reqPage==1){
                                    wishListGson = gson.fromJson(response.toString(), WishList.class);
                                }else{
                                    WishList wishObj = gson.fromJson(response.toString(), WishList.class);
                                    // This needs wishListGson from an earlier page 1; onLoadMore
                                    // asks for page 1 while it is null.
                                    wishListGson.getData().addAll(wishObj.getData());
                                }
                                loadWishData();
                            }
                            if (progressDialog.isShowing() && progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("aaa", volleyError.toString());
                        // Only rolls back when this request is still the newest. A failed page 1,
                        // or a page overtaken by a refresh, leaves the cursor alone.
                        if (reqPage > 1 && reqPage == Apps.Page) {
                            Apps.Page--;
                        }
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
        requestQueue.add(mJsonObjectRequest);
    }

    /**
     * Converts the whole accumulated list, not just the newest page, into VolleyItems, so the
     * adapter always receives the full set.
     */
    private void loadWishData() {
        // Sets a shared static flag to 11 before the adapter is built or updated.
        Apps.volleyImgFlag=11;
        ArrayList<VolleyItem> items = new ArrayList<>(wishListGson.getData().size());
        for (int i = 0; i < wishListGson.getData().size(); i++){
            VolleyItem item = new VolleyItem();
            item.setWishWallTitle(wishListGson.getData().get(i).getName());
            item.setWishWallDesc(wishListGson.getData().get(i).getMessage());
            item.setWishWallphone(wishListGson.getData().get(i).getNickname());
            item.setWishWallLastHelp(String.valueOf(wishListGson.getData().get(i).getLast()));
            // The help fields are copied as the entity returns them; only getLast needs
            // String.valueOf.
            item.setWishWallAllHelp(wishListGson.getData().get(i).getPrice());
            item.setWishWallId(wishListGson.getData().get(i).getId());
            item.setWishWallEndTime(wishListGson.getData().get(i).getEndtime());
            item.setWishWallPhoto(wishListGson.getData().get(i).getAvatar());
            item.setWishWallImg(wishListGson.getData().get(i).getThumb());
            items.add(item);
        }

        // A page-1 load, or the first load on this screen, gets a fresh adapter. Later pages hand
        // the full item list to the existing adapter.
        if (Apps.Page==1 || mAdapter == null){
            mAdapter = new VolleyListAdapter(getApplicationContext(), mQueue, items);
            listWishWallList.setAdapter(mAdapter);
        }else{
            mAdapter.notifyDataSetChanged(items);
        }
    }

    /**
     * Fills five placeholder rows with fixed text. It picks between a new adapter and an update on
     * the same page-1 rule.
     */
    private void setData() {
        Apps.volleyImgFlag=11;
        ArrayList<VolleyItem> items = new ArrayList<>(5);
        for (int i = 0; i < 5; i++){
            VolleyItem item = new VolleyItem();
            item.setTitle("【第36期】宝马470-4港生代速度");
            item.setWishWallDesc("总需 ￥7088 / 剩余 ￥99");
            items.add(item);
        }
        if (Apps.Page==1){
            mAdapter = new VolleyListAdapter(getApplicationContext(), mQueue, items);
            listWishWallList.setAdapter(mAdapter);
        }else{
            mAdapter.notifyDataSetChanged(items);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code, not the request code; 402 is what XuWishActivity sets after
        // a successful add, and it reloads from page 1.
        switch (resultCode){
            case 402:
                Apps.Page=1;
                doWishList(String.valueOf(Apps.Page));
                break;
            default:
                break;
        }
    }

    /**
     * Closes the screen; its public (View) signature fits a layout onClick attribute.
     */
    public void OnBack(View v) {
        finish();
    }
}
