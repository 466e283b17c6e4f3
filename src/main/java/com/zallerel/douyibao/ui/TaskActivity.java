/*
 * Shows the member's tasks and a history of earned rewards, with a two-segment control switching
 * between a task panel and a details panel. On create it reads the stored token. If the token is
 * empty or expired it opens LoginActivity and sets waitLogin, so that onResume retries both loads
 * once a valid token exists. With a valid token it sends two Volley GET requests through the
 * shared queue. The task response fills the daily and new-user lists through TaskAdapter, and the
 * details response fills the details list through a SimpleAdapter. Responses whose state is 0
 * change nothing.
 */
package com.zallerel.douyibao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.adapter.TaskAdapter;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.AllDetails;
import com.zallerel.douyibao.entity.AllTask;
import com.zallerel.douyibao.utils.DateUtils;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.TokenExpiresUtils;
import com.zallerel.douyibao.views.SegmentControl2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会员任务
 */
public class TaskActivity extends BaseActivity {

    private String TAG = "TaskActivity";
    /**
     * One Intent field is reused by refreshView and the rule click listener, and each launch
     * overwrites it.
     */
    private Intent it;

    private SegmentControl2 segBtn;

    /**
     * Only one of these panels is visible at a time; the segment listener in initView sets both on
     * every switch.
     */
    private RelativeLayout layTask,layDetails;//任务；明细
    //日常和新手
    private ListView listTodayTask,listNewTask;
    //规则
    private TextView txtTaskRule;
    //我的明细
    private ListView listTaskDetails;

    //任务数据
    private AllTask allTaskGson;
    //明细数据
    private AllDetails allDetailsGson;
    /**
     * These adapters are rebuilt on every task response, not updated in place.
     */
    private TaskAdapter taskTodayAdapter,newTaskAdapter;

    //列表页数
    private int taskPage = 1,detailsPage = 1;

    //已跳转登录，返回时需要重新加载
    private boolean waitLogin = false;

    /**
     * initView must run before initData, because setViewTask calls segBtn, which is only assigned
     * in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This flag is true only after a login screen was launched. If the token is still empty or
        // expired here, the flag stays set, so a later resume checks again.
        if (waitLogin) {
            String tk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();
            if (!tk.equals("") && TokenExpiresUtils.compareDate(getApplicationContext())) {
                waitLogin = false;
                doTaskLists(tk);
                // The details reload reuses the current detailsPage, so after login the page that
                // was last requested is fetched again.
                doTaskDetailsLists(tk, detailsPage);
            }
        }
    }

    //显示任务
    private void setViewTask() {
        // Index 0 is the case that shows layTask in the segment listener.
        segBtn.setSelectedIndex(0);
    }

    //显示明细
    private void setViewDetails() {
        segBtn.setSelectedIndex(1);
    }

    private void initData() {

        // Loading starts before a tab is chosen, so the requests are already queued while the task
        // panel is shown.
        refreshView();//刷新界面

        setViewTask();//显示任务
    }

    private void initView() {
        layTask = (RelativeLayout) findViewById(R.id.task_content_lay2);
        layDetails = (RelativeLayout) findViewById(R.id.task_content_lay3);
        //任务列表、明细列表
        listTodayTask = (ListView) findViewById(R.id.task_content_lay2_rl1_today_list);
        listNewTask = (ListView) findViewById(R.id.task_content_lay2_rl2_new_list);
        listTaskDetails = (ListView) findViewById(R.id.task_content_lay3_rl2_details_list);
        segBtn = (SegmentControl2) findViewById(R.id.task_content_segment_control);
        txtTaskRule = (TextView) findViewById(R.id.task_content_rl2_rule);

        txtTaskRule.setOnClickListener(new MyClickListener());

        // Index 0 shows the task panel and index 1 the details panel. Any other index leaves both
        // visibilities unchanged.
        segBtn.setOnSegmentControlClickListener(new SegmentControl2.OnSegmentControlClickListener() {
            @Override
            public void onSegmentControlClick(int index) {
                switch (index) {
                    case 0:
                        layTask.setVisibility(View.VISIBLE);
                        layDetails.setVisibility(View.GONE);
                        break;
                    case 1:
                        layTask.setVisibility(View.GONE);
                        layDetails.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * There are three outcomes: no token opens login, a token that passes compareDate loads both
     * lists, and an expired token opens login. Both login paths set waitLogin so that onResume
     * reloads.
     */
    private void refreshView() {
        String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();
        if (oldTk.equals("")) {
            waitLogin = true;
            it = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(it);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            if (TokenExpiresUtils.compareDate(getApplicationContext())) {//未过期
                Log.d(TAG, "当前token：***");
                //任务列表
                doTaskLists(oldTk);
                //明细列表
                doTaskDetailsLists(oldTk,detailsPage);
            } else {//登录过期
                waitLogin = true;
                it = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(it);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                Log.v(TAG, "当前token过期，请重新登录");
            }
        }
    }

    private void doTaskDetailsLists(String token,int page) {
        RequestQueue requestQueue = MyApplication.requestQueue;
        // The token and page travel as query parameters. The log line masks the token by replacing
        // it with three asterisks.
        String JSONDataUrl = I.URLModuleTask + I.URLTaskDetails + "?token=" + token
                + "&page=" + page;
        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl.replace(token, "***"));

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, response.toString());

                        try {
                            // The response is parsed again as a JSONObject only to read state.
                            JSONObject obj = new JSONObject(response.toString());
                            int state = obj.getInt("state");
                            // The value is discarded, but getString throws JSONException when msg
                            // is absent, so such a response skips rendering through the catch
                            // below.
                            obj.getString("msg");

                            // Whether the page is first or later, state 0 leaves the current list
                            // untouched.
                            if ((state == 0&&detailsPage==1)) {//首页没数据
                            }else {
                                if (state == 0&&detailsPage != 1) {
                                } else {
                                    Gson gson = new Gson();
                                    // Whether to replace or append is decided by the field
                                    // detailsPage at response time. Page 1 replaces
                                    // allDetailsGson, and any later page appends its data to the
                                    // list already held.
                                    if (detailsPage==1)
                                        allDetailsGson = gson.fromJson(response.toString(), AllDetails.class);
                                    else {
                                        AllDetails addressGsons = gson.fromJson(response.toString(), AllDetails.class);
                                        // Appending needs allDetailsGson from an earlier page-1
                                        // response, because it extends that object's data list.
                                        allDetailsGson.getData().addAll(addressGsons.getData());
                                    }

                                    // loadDetailsData redraws every accumulated entry, not only
                                    // the new page.
                                    loadDetailsData();
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("aaa", volleyError.toString());
                    }
                }
        );
        requestQueue.add(jsonObjectRequest);
    }
    /**
     * Each detail entry becomes one map whose three keys are bound to the three TextViews of
     * list_item_task_details. The third text joins points and coins, so point 5 and coin 2 give
     * "经验值+5,金元宝+2". A new adapter is set on each call, which replaces the list contents as a
     * whole.
     */
    private void loadDetailsData() {
        //构建条目
        ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
        for (int i = 0; i < allDetailsGson.getData().size(); i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("ItemTime", DateUtils.getStrTime2(allDetailsGson.getData().get(i).getTime()));
            map.put("ItemName", allDetailsGson.getData().get(i).getName());
            map.put("ItemNum", "经验值+"+allDetailsGson.getData().get(i).getPoint()+",金元宝+"+allDetailsGson.getData().get(i).getCoin());
            mylist.add(map);
        }
        //参数1：上下文
        //参数2：数据源
        //参数3：条目布局文件
        //参数4：map集合中的key
        //参数5：对应条目布局文件里面的控件
        SimpleAdapter mSchedule = new SimpleAdapter(this, mylist,// 数据来源
                R.layout.list_item_task_details,//ListItem的XML实现
                //动态数组与ImageItem对应的子项
                new String[]{"ItemTime", "ItemName", "ItemNum"},
                //ListItem的XML文件里面的三个TextView ID
                new int[]{R.id.item_task_details_txt1, R.id.item_task_details_txt2,R.id.item_task_details_txt3});
        //添加并且显示
        listTaskDetails.setAdapter(mSchedule);
    }

    /**
     * The task list has no paging. Every non-zero state response replaces allTaskGson entirely and
     * redraws both task lists.
     */
    private void doTaskLists(String token) {
        RequestQueue requestQueue = MyApplication.requestQueue;
        String JSONDataUrl = I.URLModuleTask + I.URLTaskList + "?token=" + token;
        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl.replace(token, "***"));

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, response.toString());

                        try {
                            JSONObject obj = new JSONObject(response.toString());
                            int state = obj.getInt("state");
                            obj.getString("msg");

                            // State 0 keeps whatever task lists were shown before.
                            if (state == 0) {//首页没数据
                            } else {

                                Gson gson = new Gson();
                                allTaskGson = gson.fromJson(response.toString(), AllTask.class);
                                loadAllTaskData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e("aaa", volleyError.toString());
                    }
                }
        );
        requestQueue.add(jsonObjectRequest);
    }

    //日常，新手
    private void loadAllTaskData() {
        //日常
        List<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
        for (int i=0;i<allTaskGson.getData().getCommon().size();i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("ItemImg", allTaskGson.getData().getCommon().get(i).getIcon());
            map.put("ItemTitle", allTaskGson.getData().getCommon().get(i).getName());
            map.put("ItemExp", "+"+allTaskGson.getData().getCommon().get(i).getPoint());
            map.put("ItemPoint", "+"+allTaskGson.getData().getCommon().get(i).getCoin());
            map.put("ItemMax", allTaskGson.getData().getCommon().get(i).getCount()+"/"+allTaskGson.getData().getCommon().get(i).getMax());
            mylist.add(map);
        }

        //适配器
        taskTodayAdapter=new TaskAdapter(TaskActivity.this, mylist);
        //绑定
        listTodayTask.setAdapter(taskTodayAdapter);

        //新手
        List<HashMap<String, String>> mylist2 = new ArrayList<HashMap<String, String>>();
        for (int i=0;i<allTaskGson.getData().getNewX().size();i++) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("ItemImg", allTaskGson.getData().getNewX().get(i).getIcon());
            map.put("ItemTitle", allTaskGson.getData().getNewX().get(i).getName());
            map.put("ItemExp", "+"+allTaskGson.getData().getNewX().get(i).getPoint());
            map.put("ItemPoint", "+"+allTaskGson.getData().getNewX().get(i).getCoin());
            map.put("ItemMax", allTaskGson.getData().getNewX().get(i).getCount()+"/"+allTaskGson.getData().getNewX().get(i).getMax());
            mylist2.add(map);
        }

        //适配器
        newTaskAdapter=new TaskAdapter(TaskActivity.this, mylist2);
        //绑定
        listNewTask.setAdapter(newTaskAdapter);

    }

    /**
     * Its public void signature taking a View fits a layout click handler; it just closes the
     * screen.
     */
    public void OnBack(View v) {
        finish();
    }

    /**
     * 动态注册- 点击事件监听器
     */
    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.task_content_rl2_rule://任务规则
                    it = new Intent(getApplicationContext(), WebURLWelcomeActivity.class);
                    Apps.urlOpenType = 1;
                    it.putExtra("startUrl", I.URLDomain + "index.php?m=article&c=index&a=show&id=6");
                    it.putExtra("startTitle", "元宝奖励");
                    startActivity(it);//页面跳转
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;

            }
        }
    }

}
