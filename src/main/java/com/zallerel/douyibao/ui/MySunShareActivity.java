/*
 * Shows the signed-in user's records in a pull-to-refresh list, loading them one page at a time
 * with the stored token. The shared static Apps.Page holds the current page. Pulling down resets
 * it to 1 and pulling up increments it. A missing token, an expired token, an empty result or a
 * network error steps it back down. Each successful response is parsed with Gson into a
 * WinnerRecord. Page 1 replaces the held record and later pages are appended to it before
 * AwardSunNewAdapter shows it. Tapping a row opens ShopGoodsViewActivity for that row's gid and
 * vid.
 */
package com.zallerel.douyibao.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.adapter.AwardSunNewAdapter;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.WinnerRecord;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.listener.MyListener;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.utils.TokenExpiresUtils;
import com.zallerel.douyibao.views.PullToRefreshLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class MySunShareActivity extends BaseActivity {

    private String TAG = "MySunShareActivity";
    /**
     * Reused for each jump to LoginActivity when no valid token is stored.
     */
    private Intent it;

    private ImageView imgRightTop;
    private TextView txtMsgAllSun;
    private ListView listMySunList;
    /**
     * Holds every page loaded since the last page-1 load, and row clicks read from it by position.
     */
    private WinnerRecord winnerRecordGson; //格式化后的json数据
    private AwardSunNewAdapter mAdapter;
    private RequestQueue mQueue;
    /**
     * Passed as the status argument of each records request.
     */
    private String sStatus = "2";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_sun_share);
        initView();
        initData();
    }

    private void initData() {
        // Apps.Page is static and shared, so every load of this screen starts again from page 1.
        Apps.Page = 1;
        refreshView(Apps.Page);
    }

    private void initView() {
        imgRightTop = (ImageView) findViewById(R.id.rl_top_right);

        imgRightTop.setOnClickListener(new MyClickListener());

        txtMsgAllSun = (TextView) findViewById(R.id.my_sun_share_content_rl2_msg_txt);
        listMySunList = (ListView) findViewById(R.id.content_view);
        PullToRefreshLayout ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        ptrl.setOnRefreshListener(new MyListener(){

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
                // The page is advanced before the request is sent. If nothing comes back, the
                // token checks or the response handlers undo the increment.
                Apps.Page++;
                refreshView(Apps.Page);
            }


            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                Apps.Page = 1;
                refreshView(Apps.Page);
            }
        });

        listMySunList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });

        listMySunList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(getApplicationContext(), ShopGoodsViewActivity.class);
                // Assumes rows appear in the same order as winnerRecordGson.getData(). With 10
                // rows per page, the first row of page 2 is at position 10.
                it.putExtra("gid", winnerRecordGson.getData().get(position).getGid() );
                it.putExtra("vid", winnerRecordGson.getData().get(position).getVid() );
                startActivity(it);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

    }

    /**
     * The request reads Apps.Page itself, and every call site shown passes that same value as
     * page.
     */
    private void refreshView(int page) {
        String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();
        // An empty stored token means nobody is logged in. A pending pull-up increment is undone
        // so the next pull-up asks for the same page again.
        if (oldTk.equals("")) {
            if (Apps.Page > 1) {
                Apps.Page--;
            }
            it = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(it);
            //jump to login view
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (TokenExpiresUtils.compareDate(getApplicationContext())) {
            Log.d(TAG, "当前token有效");
            doIndianaRecord(oldTk, String.valueOf(Apps.Page), sStatus);
        } else {
            if (Apps.Page > 1) {
                Apps.Page--;
            }
            it = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(it);
            //jump to login view
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            Log.v(TAG, "当前token过期，请重新登录");
        }
    }

    /**
     * 揭晓记录
     * @param jsonUrl
     * @param page
     * @param status
     */
    private void doIndianaRecord(String jsonUrl, String page, String status) {
        RequestQueue mQueue = MyApplication.requestQueue;
        // The token and page go in the query string. The log line below prints the URL without the
        // token parameter.
        String JSONDataUrl = I.URLModuleUser + I.URLMyLucky + "?token="+jsonUrl+"&page="+page;
        // The page this request asked for is captured because Apps.Page can change while the
        // request is in flight, for example after a pull-down refresh.
        final int reqPage = Integer.parseInt(page);
        Log.v(TAG, "JSONDataUrl="+I.URLModuleUser + I.URLMyLucky+"?page="+page);
        // Indeterminate false and cancelable true, so the user can dismiss the dialog with back
        // while waiting.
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
                            // A state of 0 means the server returned no records. On page 1 that
                            // shows the empty-list message view.
                            if (state == 0 && reqPage == 1) {
                                txtMsgAllSun.setVisibility(View.VISIBLE);
                            } else if (state == 0 && reqPage != 1) {
                                txtMsgAllSun.setVisibility(View.GONE);
                                // The counter is only rolled back if it still points at this
                                // request's page. Example: page 3 is empty and Apps.Page is still
                                // 3, so it drops to 2 and the next pull-up retries 3. If a refresh
                                // has already set it to 1, it is left alone.
                                if (Apps.Page == reqPage) {
                                    Apps.Page--;
                                }
                                T.showShort(getApplicationContext(), msg);
                            } else {
                                if (Apps.Page == 1) {
                                }
                                txtMsgAllSun.setVisibility(View.GONE);

                                Gson gson = new Gson();
                                // A later page also replaces the record when nothing has been
                                // loaded yet, so there is always a list to append to.
                                if (reqPage == 1 || winnerRecordGson == null) {
                                    winnerRecordGson = gson.fromJson(response.toString(), WinnerRecord.class);
                                }else {
                                    WinnerRecord wr = gson.fromJson(response.toString(), WinnerRecord.class);
                                    // Later pages are appended onto the record loaded so far.
                                    // List positions index into this
                                    // combined list.
                                    winnerRecordGson.getData().addAll(wr.getData());
                                }
                                loadIndianaRecordData();
                            }
                            // Any exception during parsing, including one thrown by Gson, lands in
                            // the catch below. That path only dismisses the dialog and leaves
                            // Apps.Page as it was.
                            if (dialog.isShowing() && dialog != null) {
                                dialog.dismiss();
                            }
                        } catch (Exception e1) {
                            if (dialog.isShowing() && dialog != null) {
                                dialog.dismiss();
                            }
                            e1.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.e("aaa", arg0.toString());
                // On a network error only an advanced page is undone, and only when no other load
                // has moved the counter since.
                if (reqPage > 1 && Apps.Page == reqPage) {
                    Apps.Page--;
                }
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                T.showShort(getApplicationContext(), "获取失败，请稍后重试");
            }
        });
        // Uses the application-wide queue from MyApplication; the local variable hides the field
        // of the same name.
        mQueue.add(jsonObjectRequest);
    }

    private void loadIndianaRecordData() {
        // Page 1, or the first page shown, builds a new adapter. Later pages reuse it and hand it
        // the combined record.
        if (Apps.Page == 1 || mAdapter == null) {
            mAdapter = new AwardSunNewAdapter(getApplicationContext(), winnerRecordGson);
            listMySunList.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged(winnerRecordGson);
        }

    }

    /**
     * Requests a page of sun-share entries from the sun module, sending page first and then the
     * token. A state of 0 on page 1 puts the server's message in the empty view. A state of 0 on
     * later pages decrements Apps.Page unconditionally. Any other state calls loadAllSunData.
     * Errors are only logged, so the dialog and page counter stay as they are.
     */
    private void doMySunList(String jsonUrl, int page) {
        RequestQueue mQueue = MyApplication.requestQueue;
        HttpDoI httpDoI = new HttpDoI();

        String JSONDataUrl = I.URLModuleSun + I.URLSunMy + "?page=" + page + "&token=" + jsonUrl;

        Log.v(TAG, "JSONDataUrl="+I.URLModuleSun + I.URLSunMy + "?page=" + page);
        final ProgressDialog dialog =ProgressDialog.show(this, "请稍后...", "正在获取中...", false, true);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, response.toString());
                        try {
                            JSONObject jsonobject =new JSONObject(response.toString());
                            int state = jsonobject.getInt("state");
                            String data = jsonobject.getString("data");
                            String msg = jsonobject.getString("msg");
                            if (state == 0 && Apps.Page == 1) {
                                txtMsgAllSun.setVisibility(View.VISIBLE);
                                txtMsgAllSun.setText(msg);
                            } else if (state == 0 && Apps.Page != 1) {
                                txtMsgAllSun.setVisibility(View.GONE);
                                Apps.Page--;
                                T.showShort(getApplicationContext(), msg);
                            } else {
                                txtMsgAllSun.setVisibility(View.GONE);

                                Gson gson = new Gson();
                                if (Apps.Page == 1) {
                                }
                                loadAllSunData();
                            }
                            if (dialog.isShowing() && dialog != null) {
                                dialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.e("aaa", arg0.toString());
            }
        });
        mQueue.add(jsonObjectRequest);
    }

    private void loadAllSunData() {
        Apps.volleyImgFlag = 102;
        if (Apps.Page == 1) {
        }

    }

    /** 定义监听 */
    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Only the top-right image is routed here, and it just shows a short toast.
            switch (v.getId()) {
                case R.id.rl_top_right:
                    T.showShort(getApplicationContext(), "拍照");
                    break;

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
