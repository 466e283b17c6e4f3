/*
 * Lists the messages of one category chosen by the launching screen. The title comes from msg_type
 * and the list is filtered by msg_alias, in a view that can be pulled down to reload or up to load
 * more. It shares the Apps.Page counter with the points screen: a pull-down resets it to 1 and a
 * pull-up raises it. refreshView checks the saved token before doMessageList sends a GET with the
 * token, page and alias. The reply handler drops a reply for a page beyond the current counter and
 * shows the server's message when page 1 is empty. Otherwise it parses into msgListGson, appending
 * later pages, and loadMsgListData turns every held message into a VolleyItem row.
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
import com.zallerel.douyibao.entity.Msg;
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

/**
 * 功能：消息列表展示
 */ 
public class MyMsgViewActivity extends BaseActivity {
    private Intent it;
    private String TAG = "MyMsgViewActivity";
	private TextView txtMsgMsg;
	private VolleyListAdapter mAdapter;
	private RequestQueue mQueue;
	private ListView listMsgList;
    /**
     * Holds every message loaded since the last page-1 reply, and each later page's data list is
     * appended to it.
     */
    private Msg msgListGson;
    /**
     * Saved once from the Intent so that the first load, pull-down and pull-up requests all filter
     * by the same alias.
     */
    private String alias;
    private TextView txtTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_msg_view);
        initView();
        initData();
    }

    private void initData() {
        it = getIntent();
        String title = it.getStringExtra("msg_type");
        alias = it.getStringExtra("msg_alias");

        txtTitle.setText(title);
        Apps.Page = 1;
        // The page travels as a string, and doMessageList parses it back into reqPage.
        refreshView(String.valueOf(Apps.Page));
    }

    private void initView() {
        txtTitle = (TextView) findViewById(R.id.top_title);
        txtMsgMsg = (TextView) findViewById(R.id.my_msg_view_msg_txt);

        
        listMsgList = (ListView) findViewById(R.id.content_view);

        //下拉刷新，上拉加载
        PullToRefreshLayout ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);

        ptrl.setOnRefreshListener(new MyListener() {

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
                Apps.Page++;
                refreshView(String.valueOf(Apps.Page));
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                Apps.Page = 1;
                refreshView(String.valueOf(Apps.Page));
            }
        });
        // Returning false leaves long presses unconsumed.
        listMsgList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });
        listMsgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int sid, long l) {
            }
        });
    }

    private void refreshView(String page) {
        String oldTk = SharedPreferencesUtils.getParam(
                getApplicationContext(), Apps.APP_TOKEN, "").toString();
        if (oldTk.equals("")) {
            if (Apps.Page > 1) {
                Apps.Page--;
            }
            it = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(it);
            overridePendingTransition(android.R.anim.fade_in,
                    android.R.anim.fade_out);
        } else {
            if (TokenExpiresUtils.compareDate(getApplicationContext())) {
                Log.d(TAG, "当前token有效");
                doMessageList(oldTk,page,alias);
            } else {
                if (Apps.Page > 1) {
                    Apps.Page--;
                }
                it = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(it);
                overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
                Log.v(TAG, "当前token过期，请重新登录");
            }
        }
    }

    private void doMessageList(String token,String page,String alias) {
        RequestQueue requestQueue = MyApplication.requestQueue;
        String JSONDataUrl = I.URLModuleMsg + I.URLMsgList + "?token=" + token
                + "&page=" + page+"&alias="+alias;
        // 日志中不输出token
        Log.v(TAG, "JSONDataUrl=" + I.URLModuleMsg + I.URLMsgList + "?page=" + page + "&alias=" + alias);

        // The page number is captured for the callbacks, because Apps.Page can change before the
        // reply arrives.
        final int reqPage = Integer.parseInt(page);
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
                            String msg = obj.getString("msg");
                            // For example, a pull-up sends page 3 and a pull-down then resets the
                            // counter to 1. When the page 3 reply arrives, 3 > 1, so it is
                            // ignored, but the dialog is still closed below.
                            if (reqPage > Apps.Page) {
                                // 页码已被下拉刷新重置，此前发出的后续页结果不再使用
                            } else if (state == 0 && reqPage == 1) {
                                txtMsgMsg.setVisibility(View.VISIBLE);
                                txtMsgMsg.setText(msg);
                            } else if (state == 0 && reqPage != 1) {
                                txtMsgMsg.setVisibility(View.GONE);
                            } else {
                                txtMsgMsg.setVisibility(View.GONE);
                                Gson gson = new Gson(); //创建Gson对象
                                // Later pages append into the page 1 object; if none is held,
                                // the later page's result is held instead.
                                if (reqPage == 1 || msgListGson == null) {
                                    msgListGson = gson.fromJson(response.toString(), Msg.class);
                                } else {
                                    Msg goodsSub = gson.fromJson(response.toString(), Msg.class);
                                    msgListGson.getData().addAll(goodsSub.getData());
                                }

                                loadMsgListData();
                            }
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
                // Only the failed page that is still current is undone, so the next pull-up
                // retries it. A failed page 1 keeps the counter at 1.
                if (reqPage != 1 && Apps.Page == reqPage) {
                    Apps.Page--;
                }
                T.showShort(getApplicationContext(), "获取失败，请稍后重试");
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    private void loadMsgListData() {
        Apps.volleyImgFlag=14;
        // The rows are rebuilt from every held message, not just the newest page, with the list
        // sized to that count. Each addtime is formatted by DateUtils.getStrTime2.
        ArrayList<VolleyItem> items = new ArrayList<VolleyItem>(
                msgListGson.getData().size());
        for (int i = 0; i < msgListGson.getData().size(); i++) {
            VolleyItem item = new VolleyItem();
            item.setMsgListTitle(msgListGson.getData().get(i).getTitle());
            item.setMsgListDesc(msgListGson.getData().get(i).getDesc());
            item.setMsgListTime(DateUtils
                    .getStrTime2(msgListGson.getData().get(i).getAddtime()));

            items.add(item);
        }
        // Page 1, or any page when no adapter is installed yet, installs a new adapter. Later pages
        // hand the full rebuilt list to the adapter's notifyDataSetChanged(items) overload.
        if (Apps.Page == 1 || mAdapter == null) {
            mAdapter = new VolleyListAdapter(this, mQueue, items);
            listMsgList.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged(items);
        }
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
