/*
 * Shows two switchable panels, a paged announcement list and a list of message categories.
 * Announcements load page 1 at creation. Pull-to-refresh resets the shared Apps.Page counter to 1
 * and load-more advances it, and each reply is merged into annoListGson before the adapter's rows
 * are rebuilt. The message categories are fetched only when the user selects segment 0 with a
 * valid token, and only once until a redirect to login resets firsRefreshMsg. Tapping a row opens
 * a detail screen with values taken from the parsed reply at that row's position.
 * Apps.volleyImgFlag is set to 12 for the announcement list and 13 for the category list whenever
 * that list is built or shown.
 */
package com.zallerel.douyibao.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.zallerel.douyibao.entity.Anno;
import com.zallerel.douyibao.entity.MsgType;
import com.zallerel.douyibao.entity.VolleyItem;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.listener.MyListener;
import com.zallerel.douyibao.utils.DateUtils;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.utils.TokenExpiresUtils;
import com.zallerel.douyibao.views.PullToRefreshLayout;
import com.zallerel.douyibao.views.SegmentControl;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAnnounceMsgActivity extends BaseActivity {

    private static final String TAG = "MyAnnounceMsg";
    private SegmentControl segBtn;
    private static final String[] strs = {"first", "second", "third", "fourth", "fifth"};
    private RelativeLayout layAnno, layMsg;
    private ListView listAnnoList, listMsgTypeList;
    private VolleyListAdapter mAdapter, mMsgAdapter;
    private RequestQueue mQueue;
    private Anno annoListGson;
    private MsgType msgTypeGson;
    private TextView txtAnnoMsg;
    /**
     * 0 means the categories have not been requested yet. It is set to 1 once the request is sent,
     * so selecting the tab again does not refetch. Every redirect to login sets it back to 0, so
     * the next selection retries.
     */
    private int firsRefreshMsg = 0;
    private Intent it;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_anno_msg);

        initView();
        initData();
    }

    /**
     * Apps.Page is a shared static, so it is set to 1 before the first request rather than keeping
     * a value from earlier use.
     */
    private void initData() {
        setViewAnno();
        Apps.Page = 1;
        doAnnoList(String.valueOf(Apps.Page));
    }

    /**
     * A missing or expired token opens LoginActivity. A valid token fetches the categories, but
     * only on the first call while firsRefreshMsg is 0.
     */
    private void refreshView() {
        String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();
        if (oldTk.equals("")) {
            it = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(it);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            firsRefreshMsg = 0;
        } else if (TokenExpiresUtils.compareDate(getApplicationContext())) {
            Log.d(TAG, "当前token有效");
            if (firsRefreshMsg == 0) {
                doMessageType(oldTk);
                firsRefreshMsg = 1;
            }
        } else {
            it = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(it);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            firsRefreshMsg = 0;
            Log.v(TAG, "当前token过期，请重新登录");
        }
    }

    /**
     * Each category contributes its name and thumbnail as one row, in server order.
     */
    private void setMsgType(){
        Apps.volleyImgFlag = 13;
        ArrayList<VolleyItem> items = new ArrayList<VolleyItem>(msgTypeGson.getData().size());
        for (int i=0;i<msgTypeGson.getData().size();i++) {
            VolleyItem item = new VolleyItem();
            item.setMsgTitle(msgTypeGson.getData().get(i).getName());
            item.setMsgImg(msgTypeGson.getData().get(i).getThumb());
            items.add(item);
        }

        // The first load creates the list's own adapter; a later one hands it the full list.
        if (mMsgAdapter == null) {
            mMsgAdapter = new VolleyListAdapter(this, mQueue, items);
            listMsgTypeList.setAdapter(mMsgAdapter);
        } else {
            mMsgAdapter.notifyDataSetChanged(items);
        }
    }

    /**
     * Segment index 1 is the announcement panel and index 0 the message panel;
     * onSegmentControlClick uses the same mapping.
     */
    private void setViewAnno() {
        segBtn.setSelectedIndex(1);
        layAnno.setVisibility(View.VISIBLE);
        layMsg.setVisibility(View.GONE);
    }

    private void setViewMsg() {
        segBtn.setSelectedIndex(0);
        layAnno.setVisibility(View.GONE);
        layMsg.setVisibility(View.VISIBLE);
    }

    private void initView() {
        layAnno = (RelativeLayout) findViewById(R.id.anno_msg_content_anno);
        txtAnnoMsg = (TextView) findViewById(R.id.anno_msg_content_anno_msg_txt);
        layMsg = (RelativeLayout) findViewById(R.id.anno_msg_content_msg);
        segBtn = (SegmentControl) findViewById(R.id.segment_control);
        // Index 0 shows the message panel and may trigger the category request through
        // refreshView. Index 1 only switches panels back and does not reload announcements.
        segBtn.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {

            @Override
            public void onSegmentControlClick(int index) {
                switch (index){
                case 0:
                        Apps.volleyImgFlag = 13;
                        layAnno.setVisibility(View.GONE);
                        layMsg.setVisibility(View.VISIBLE);
                        refreshView();
                break;
                case 1:
                        Apps.volleyImgFlag = 12;
                        layAnno.setVisibility(View.VISIBLE);
                        layMsg.setVisibility(View.GONE);
                        break;
                default:
                    break;
                }
            }
        });

        listAnnoList = (ListView) findViewById(R.id.content_view);
        PullToRefreshLayout ptrl = ((PullToRefreshLayout)findViewById(R.id.refresh_view));
        ptrl.setOnRefreshListener(new MyListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
                // The counter is advanced before the request, so the page requested equals the new
                // Apps.Page. The failure paths in doAnnoList step it back.
                Apps.Page++;
                doAnnoList(String.valueOf(Apps.Page));
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                // A later page still in flight when the refresh starts then has reqPage greater
                // than Apps.Page, and its reply is ignored.
                Apps.Page = 1;
                doAnnoList(String.valueOf(Apps.Page));
            }
        });
        listAnnoList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });
        listAnnoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                it = new Intent(getApplicationContext(), AnnoViewActivity.class);
                // Rows are built from annoListGson.getData() in the same order, so position
                // indexes the same entry.
                it.putExtra("anno_id", annoListGson.getData().get(position).getAid());
                startActivity(it);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        listMsgTypeList = (ListView) findViewById(R.id.anno_msg_content_msg_list);
        listMsgTypeList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });
        listMsgTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                it = new Intent(getApplicationContext(), MyMsgViewActivity.class);
                // As with announcements, rows follow msgTypeGson.getData() in order, so position
                // picks the matching name and alias.
                it.putExtra("msg_type", msgTypeGson.getData().get(position).getName());
                it.putExtra("msg_alias", msgTypeGson.getData().get(position).getAlias());
                startActivity(it);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

    }

    private void doMessageType(String token) {
        RequestQueue requestQueue = MyApplication.requestQueue;
        // The token travels as a query parameter, while the log line prints only the base URL.
        String JSONDataUrl = I.URLModuleMsg + I.URLMsgType + "?token=" + token;
        Log.v(TAG, "JSONDataUrl=" + I.URLModuleMsg + I.URLMsgType);

        // Cancelable, not indeterminate. It is dismissed once the reply is handled or the request
        // fails.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在获取中...", false, true);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, response.toString());
                        try {
                            JSONObject object = new JSONObject(response.toString());
                            int state = object.getInt("state");
                            object.getString("msg");
                            // Any state other than 0 counts as success and rebuilds the category
                            // list. State 0 only closes the dialog.
                            if (state != 0) {
                                Gson gson = new Gson();
                                msgTypeGson = gson.fromJson(response.toString(), MsgType.class);
                                setMsgType();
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
                progressDialog.dismiss();
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    private void doAnnoList(String page){
        RequestQueue requestQueue = MyApplication.requestQueue;
        HttpDoI hd = new HttpDoI();
        // HttpDoI produces the signature for this page number. The URL sends it together with the
        // page and I.appkey.
        Map<String, String> hm = hd.getHttpAnnoList(page);

        String JSONDataUrl = I.URLModuleAnno + I.URLAnnoList + "?page=" + page + "&appkey="
                + I.appkey + "&signature=" + hm.get("signature");
        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);

        // The page is captured here so the callbacks know which page they answer, even if
        // Apps.Page has moved since. Callers always pass String.valueOf of an int, so parsing
        // succeeds.
        final int reqPage = Integer.parseInt(page);
        final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在获取中...", false, true);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,JSONDataUrl,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, response.toString());
                        try {
                            JSONObject object = new JSONObject(response.toString());
                            int state = object.getInt("state");
                            String msg = object.getString("msg");
                            if (reqPage > Apps.Page) {
                                // A refresh reset the page after this later page was asked for.
                            } else if (state == 0 && reqPage == 1) {
                                // An empty first page shows the server's message in the panel. The
                                // stored list and the adapter are left as they were.
                                txtAnnoMsg.setVisibility(View.VISIBLE);
                                txtAnnoMsg.setText(msg);
                            } else if (state == 0 && reqPage != 1){
                                txtAnnoMsg.setVisibility(View.GONE);
                                // The counter is stepped back only if nothing else has moved it.
                                // Example: page 3 comes back empty while Apps.Page is 3, so it
                                // drops to 2 and the next load-more asks for page 3 again.
                                if (Apps.Page == reqPage) {
                                    --Apps.Page;
                                }
                                T.showShort(getApplicationContext(), msg);
                            } else {
                                txtAnnoMsg.setVisibility(View.GONE);

                                Gson gson = new Gson();
                                // Page 1, or the first page with data, replaces the stored list.
                                // Later pages append to it, and the whole list is then rebuilt.
                                if (reqPage == 1 || annoListGson == null) {
                                    annoListGson = gson.fromJson(response.toString(), Anno.class);
                                } else {
                                    Anno annoListGsonMore = gson.fromJson(response.toString(), Anno.class);
                                    // Appends the new page's entries to the stored list, so
                                    // loadAnnoListData receives every page loaded so far.
                                    annoListGson.getData().addAll(annoListGsonMore.getData());
                                }
                                loadAnnoListData();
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
                progressDialog.dismiss();
                // A failed later page steps the counter back, following the same rule as an empty
                // page. A failure on page 1 leaves it at 1.
                if (reqPage > 1 && Apps.Page == reqPage) {
                    --Apps.Page;
                }
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Rebuilds the row list from every stored announcement, formatting each addtime through
     * DateUtils.getStrTime2.
     */
    private void loadAnnoListData() {
        Apps.volleyImgFlag = 12;
        ArrayList<VolleyItem> items = new ArrayList<VolleyItem>(annoListGson.getData().size());
        Log.v(TAG, "annoListGson.getData().size()=" + annoListGson.getData().size());

        for (int i=0;i<annoListGson.getData().size();i++) {
            VolleyItem item = new VolleyItem();
            item.setAnnoTitle(annoListGson.getData().get(i).getTitle());
            item.setAnnoDesc(annoListGson.getData().get(i).getDesc());
            item.setAnnoTime(DateUtils.getStrTime2(annoListGson.getData().get(i).getAddtime()));
            item.setAnnoPhoto(annoListGson.getData().get(i).getThumb());
            items.add(item);
        }

        // Chooses by the current Apps.Page, not by the page that was answered. Page 1, or no
        // adapter yet, creates a new adapter; otherwise the existing adapter receives the full
        // rebuilt list.
        if (Apps.Page == 1 || mAdapter == null) {
            mAdapter = new VolleyListAdapter(getApplicationContext(), mQueue, items);
            listAnnoList.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged(items);
        }
    }

    /**
     * Has the public void (View) shape that a layout's android:onClick attribute requires.
     */
    public void OnBack(View v){
        finish();
    }

    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            v.getId();
        }
    }

}
