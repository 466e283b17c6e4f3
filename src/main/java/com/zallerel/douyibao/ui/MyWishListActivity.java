/*
 * Shows the signed-in user's wish list as a paged, pull-to-refresh list. Pages are counted in the
 * shared static Apps.Page, which is reset on pull-down, advanced on pull-up, and stepped back when
 * a request cannot run or returns nothing. Without a valid token the screen only shows a toast and
 * never opens a login screen. Each response is parsed into MyWishList and merged with earlier
 * pages. The whole merged list is then rebuilt into VolleyItem rows with formatted times and
 * status labels for VolleyListAdapter.
 */
package com.zallerel.douyibao.ui;

import android.app.ProgressDialog;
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
import com.zallerel.douyibao.entity.MyWishList;
import com.zallerel.douyibao.entity.VolleyItem;
import com.zallerel.douyibao.listener.MyListener;
import com.zallerel.douyibao.utils.DateUtils;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.utils.TokenExpiresUtils;
import com.zallerel.douyibao.views.PullToRefreshLayout;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWishListActivity extends BaseActivity {

    private String TAG = "MyWishListActivity";
    private TextView txtMyWishList;
    private ListView listMyWishList;
    /**
     * Holds every page loaded since the last page-1 load.
     */
    private MyWishList myWishListGson; //格式化后的json数据
    /**
     * Reset to null whenever page 1 replaces the data, which makes loadMyWishListData build a
     * fresh adapter.
     */
    private VolleyListAdapter mAdapter;
    /**
     * Assigned in doMyWishList and handed to the adapter constructor, so it must be set before the
     * first adapter is built.
     */
    private RequestQueue mQueue;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wish_list);
        initView();
        initData();
    }

    private void initData() {
        // Apps.Page is shared, so each opening of this screen restarts at page 1.
        Apps.Page = 1;
        refreshView();

    }

    private void initView() {
        PullToRefreshLayout ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));

        txtMyWishList = (TextView) findViewById(R.id.my_wish_list_content_msg_txt);
        listMyWishList = (ListView) findViewById(R.id.content_view);

        ptrl.setOnRefreshListener(new MyListener(){

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
                // Advanced before the request; refreshView and the response handlers undo it when
                // no page is loaded.
                Apps.Page++;
                refreshView();
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                Apps.Page = 1;
                refreshView();
            }
        });

        listMyWishList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });

        listMyWishList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    private void refreshView() {
        String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();
        // With no stored token a pending increment is undone, so the next pull-up asks for the
        // same page again.
        if (oldTk.equals("")) {
            if (Apps.Page > 1) {
                Apps.Page--;
            }
            T.showShort(getApplicationContext(), "请先登录");
        } else if (TokenExpiresUtils.compareDate(getApplicationContext())) {
            Log.d(TAG, "已登录");
            doMyWishList(oldTk, String.valueOf(Apps.Page));
        } else {
            if (Apps.Page > 1) {
                Apps.Page--;
            }
            T.showShort(getApplicationContext(), "用户登录时间过期，请重新登录");
            Log.v(TAG, "当前token过期，请重新登录");
        }
    }

    private void doMyWishList(String jsonUrl, String page) {
        mQueue = MyApplication.requestQueue;
        // The requested page is captured so the callbacks can tell whether Apps.Page has moved on
        // since the request was sent.
        final int reqPage = Integer.parseInt(page);
        String JSONDataUrl = I.URLModuleUser + I.URLMyWishList +"?token="+jsonUrl+"&page="+page;
        Log.v(TAG, "JSONDataUrl="+I.URLModuleUser + I.URLMyWishList +"?page="+page);
        final ProgressDialog dialog =ProgressDialog.show(this, "请稍后...", "正在获取中...", false, true);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, response.toString());
                        try {
                            JSONObject jsonobject =new JSONObject(response.toString());
                            int state = jsonobject.getInt("state");
                            String msg = jsonobject.getString("msg");
                            // A state of 0 on page 1 means the list is empty. The server's message
                            // is shown in place of the list.
                            if (state == 0 && reqPage == 1) {
                                txtMyWishList.setVisibility(View.VISIBLE);
                                txtMyWishList.setText(msg);
                            } else if (state == 0 && reqPage != 1) {
                                txtMyWishList.setVisibility(View.GONE);
                                // Rolls back only if the counter still equals this request's page.
                                // Example: page 2 returns nothing while Apps.Page is 2, so it goes
                                // back to 1 and the next pull-up retries page 2.
                                if (Apps.Page == reqPage) {
                                    Apps.Page--;
                                }
                                T.showShort(getApplicationContext(), msg);
                            } else {
                                Gson gson = new Gson();
                                if (reqPage == 1 || myWishListGson == null) {
                                    // Page 1, or the first page to load, replaces the record.
                                    // Later pages are appended onto it.
                                    myWishListGson = gson.fromJson(response.toString(), MyWishList.class);
                                    // Clearing the adapter makes the merged data show in a new
                                    // adapter instead of being pushed into the old one.
                                    mAdapter = null;
                                } else {
                                    MyWishList wr = gson.fromJson(response.toString(), MyWishList.class);
                                    myWishListGson.getData().addAll(wr.getData());
                                }
                                txtMyWishList.setVisibility(View.GONE);
                                loadMyWishListData();
                            }
                            if (dialog.isShowing() && dialog != null) {
                                dialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            dialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.e("aaa", arg0.toString());
                // Undoes only an advanced page whose counter no other load has changed, then shows
                // a retry toast.
                if (reqPage != 1 && Apps.Page == reqPage) {
                    Apps.Page--;
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                T.showShort(getApplicationContext(), "获取失败，请稍后重试");
            }
        });
        mQueue.add(jsonObjectRequest);
    }

    /**
     * Rebuilds rows for all merged data on every call, so the adapter always gets the complete
     * list. Example: after two pages of 10 entries it builds 20 items.
     */
    private void loadMyWishListData() {
        Apps.volleyImgFlag = 17;
        ArrayList<VolleyItem> items = new ArrayList<VolleyItem>(myWishListGson.getData().size());
        for(int i=0;i< myWishListGson.getData().size();i++) {
            VolleyItem videoItem = new VolleyItem();
            videoItem.setMyWishListPhoto(myWishListGson.getData().get(i).getThumb());
            videoItem.setMyWishListTitle(myWishListGson.getData().get(i).getName());
            // Both timestamps are converted to display strings through DateUtils.getStrTime2.
            videoItem.setMyWishListStartTime(DateUtils.getStrTime2(myWishListGson.getData().get(i).getAddtime()));
            videoItem.setMyWishListEndTime(DateUtils.getStrTime2(myWishListGson.getData().get(i).getEndtime()));
            videoItem.setMyWishListLast(String.valueOf(myWishListGson.getData().get(i).getLast()));
            videoItem.setMyWishListAll(myWishListGson.getData().get(i).getPrice());
            // Status codes 0 to 3 map to the four labels below. Any other code leaves the item's
            // status label unset.
            int sta = Integer.valueOf(myWishListGson.getData().get(i).getStatus());
            switch (sta) {
                case 0:
                    videoItem.setMyWishListStatus("已取消");
                    break;
                case 1:
                    videoItem.setMyWishListStatus("筹集中");
                    break;
                case 2:
                    videoItem.setMyWishListStatus("已完成");
                    break;
                case 3:
                    videoItem.setMyWishListStatus("已过期");
                    break;
            }

            items.add(videoItem);
        }
        // Null on the first load and after every page-1 reload. Otherwise the existing adapter is
        // given the rebuilt full list.
        if (mAdapter == null) {
            Log.v(TAG, "Apps.Page="+Apps.Page);
            mAdapter = new VolleyListAdapter(getApplicationContext(), mQueue, items);
            listMyWishList.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged(items);
        }
    }

    /** 定义监听 */
    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The switch has no cases, so every click falls through to the default branch and does
            // nothing.
            switch (v.getId()) {

                default:
                    break;
            }
        }
    }


    /**
     * Closes this screen; the View parameter gives it the click-handler signature.
     */
    public void OnBack(View v) {
        finish();
    }
}
