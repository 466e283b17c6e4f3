/*
 * Shows the logged-in user's record list, fetched page by page from the user module with the token
 * stored in shared preferences and status "2". Pull-to-refresh resets the static Apps.Page counter
 * to 1 and pull-up increments it. refreshView then checks the token and calls doIndianaRecord,
 * whose Volley callback replaces or extends indianaRecordGson and rebuilds the rows in
 * loadIndianaRecordData. Apps.Page is static state that FragmentNewest also writes. Each path that
 * gives up on a page (no token, failed date check, empty later page, network error) steps it back,
 * so the next pull-up asks for the same page again. Tapping a row opens ShopGoodsViewActivity with
 * that row's gid and vid, and tapping txtNowMonth opens a month wheel dialog.
 */
package com.zallerel.douyibao.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.adapter.TimeIndianaRecordAdapter;
import com.zallerel.douyibao.adapter.VolleyListAdapter;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.IndianaRecord;
import com.zallerel.douyibao.entity.TimeIndianaRecord;
import com.zallerel.douyibao.entity.VolleyItem;
import com.zallerel.douyibao.listener.MyListener;
import com.zallerel.douyibao.ui.ShopGoodsViewActivity;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.utils.TokenExpiresUtils;
import com.zallerel.douyibao.views.PullToRefreshLayout;
import com.zallerel.douyibao.views.WheelView;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentIndianaOld extends Fragment {


    private static final String TAG = "FragmentIndianaOld";
    private ListView listIndianaRecordOldList;
    private TimeIndianaRecordAdapter adapter;

    /**
     * Sent as the status query parameter on every request from this fragment; nothing here changes
     * it.
     */
    private String sStatus = "2";

    private TextView txtNowMonth;
    private TextView txtProMonth;
    private TextView txtNextMonth;
    /**
     * mAdapter and mQueue serve only the setData path; doIndianaRecord uses its own local queue
     * taken from MyApplication.requestQueue.
     */
    private VolleyListAdapter mAdapter;
    private RequestQueue mQueue;

    /**
     * Same container (R.id.no_data) that setNoDataView fills with FragmentNoData; it is made
     * visible only when page 1 comes back with state 0.
     */
    private LinearLayout layNoData;
    /**
     * Accumulated server reply: page 1 replaces it and later pages append their data to it. Row
     * positions in the list index straight into its data, so it must keep the same order as the
     * adapter's items.
     */
    private IndianaRecord indianaRecordGson;

    /**
     * Twelve labels fed to the month wheel in showMonthSelectDialog.
     */
    private static final String[] MONTHS = new String[] {
            "1月","2月","3月","4月","5月",
            "6月","7月","8月","9月","10月",
            "11月", "12月"
    };

    public FragmentIndianaOld() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initData, because the request callbacks touch layNoData and the
        // list view that initView looks up.
        View view = inflater.inflate(R.layout.fragment_indiana_record_now, null);

        initView(view);
        initData();
        return view;
    }

    /**
     * A Handler built without a Looper argument binds to the thread that constructs the fragment;
     * see handleMessage for what message 1 does.
     */
    handler handler = new handler();

    private void initData(){
        // Starting at page 1 makes the reply replace any earlier data and install a fresh adapter.
        Apps.Page=1;
        refreshView();
    }

    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Only the current-month label reacts; the previous and next labels have empty
                // cases.
                case R.id.main_show_dialog_btn:
                    showMonthSelectDialog();
                    break;
                case R.id.main_show_dialog_btn_pre:
                    break;
                case R.id.main_show_dialog_btn_next:
                    break;
            }
        }
    }

    private void refreshView(){
        // An empty stored token means no request is sent, and a page already bumped by pull-up is
        // undone so Apps.Page matches what is shown, e.g. Page 3 with no token falls back to 2.
        String oldTk = SharedPreferencesUtils.getParam(getActivity(), Apps.APP_TOKEN,"").toString();
        if(oldTk.equals("")){
            if (Apps.Page > 1) {
                Apps.Page--;
            }
            T.showShort(getActivity(), "请先登录");
        }else {
            // The request goes out only when compareDate returns true; otherwise the same page
            // rollback happens and a re-login toast is shown.
            boolean isExpires = TokenExpiresUtils.compareDate(getActivity());
            if (isExpires){
                Log.d(TAG,"已登录，当前token："+oldTk);
                doIndianaRecord(oldTk,String.valueOf(Apps.Page),sStatus);
            }else {
                if (Apps.Page > 1) {
                    Apps.Page--;
                }
                T.showShort(getActivity(), "用户登录时间过期，请重新登录");
                Log.v(TAG, "当前token过期，请重新登录");
            }
        }
    }
    //获取夺宝记录信息
    private void doIndianaRecord(String token,String pager,String status){
        RequestQueue mQueue = MyApplication.requestQueue;
        final String JSONDataUrl = I.URLModuleUser + I.URLIndianaLog + "?token=" + token + "&page=" + pager + "&status=" + status;
        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);
        // reqPage is captured for the callbacks, which compare it with the live Apps.Page to spot
        // replies overtaken by a refresh or by a newer page request.
        final int reqPage = Integer.parseInt(pager);

        // The last argument makes the dialog cancelable. It is dismissed after the reply has
        // been handled or the request has failed.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "请稍后...",
                "正在获取中...", false, true);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                JSONDataUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG, response.toString());
                // A reply arriving after the fragment is detached is dropped before any view is
                // touched.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response.toString());
                    // state 0 means no data; msg carries the server text that is toasted for later
                    // pages.
                    int state = object.getInt("state");
                    String msg = object.getString("msg");
                    // 判断是否有数据
                    if (reqPage != 1 && Apps.Page == 1) {
                        // A later-page reply that lands after a refresh reset Apps.Page to 1 is
                        // skipped, so stale rows are not appended to the fresh list. E.g. pull-up
                        // sends page 2, the user refreshes, then page 2 answers: Apps.Page is 1,
                        // so the reply is ignored.
                        Log.d(TAG, "忽略过期的分页结果");
                    } else if (state == 0 && reqPage == 1) {
                        // Empty first page: the no-data container is shown and filled with
                        // FragmentNoData, while the list keeps whatever adapter it had.
                        layNoData.setVisibility(View.VISIBLE);
                        setNoDataView();
                    } else if (state == 0 && reqPage != 1) {
                        // Empty later page marks the end of the list. The counter steps back only
                        // if no newer request moved it, so the next pull-up retries the same page
                        // number.
                        layNoData.setVisibility(View.GONE);
                        if (Apps.Page == reqPage) {
                            Apps.Page--;
                        }
                        T.showShort(getActivity(),msg);
                    } else {
                        layNoData.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        // Page 1 replaces indianaRecordGson and later pages append to it. A later
                        // page arriving before any page 1 data starts the list itself.
                        if (reqPage == 1 || indianaRecordGson == null) {
                            indianaRecordGson = gson.fromJson(response.toString(),IndianaRecord.class);
                        } else {
                            IndianaRecord indianaRecord = gson.fromJson(response.toString(),IndianaRecord.class);
                            indianaRecordGson.getData().addAll(indianaRecord.getData());
                        }
                        // Rows are rebuilt from the whole accumulated list, not just this page.
                        loadIndianaRecordData();
                    }
                    if (progressDialog.isShowing()) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply still closes the dialog, but Apps.Page is left as it is on
                    // this path.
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
                // E.g. Page went from 2 to 3 for this request and it fails: Page returns to 2. If
                // a refresh already set it to 1, it is left alone.
                if (reqPage != 1 && Apps.Page == reqPage) {
                    Apps.Page--;
                }
                if (getActivity() != null) {
                    T.showShort(getActivity(), "网络请求失败，请稍后重试");
                }
            }
        });
        // The shared application queue runs the request, and Volley delivers both callbacks on the
        // main thread.
        mQueue.add(jsonObjectRequest);
    }

    /**
     * Uses replace, so each call leaves a single FragmentNoData in no_data. fragmentType
     * "1" is passed as its argument.
     */
    private void setNoDataView(){
        FragmentManager fManager = this.getChildFragmentManager();
        FragmentTransaction transaction = fManager.beginTransaction();
        Fragment fragmentNoData = new FragmentNoData();
        Bundle b = new Bundle();
        b.putString("fragmentType", "1");
        fragmentNoData.setArguments(b);
        transaction.replace(R.id.no_data,fragmentNoData);

        // commit() only schedules the transaction; the FragmentNoData view appears on a later
        // main-thread pass.
        transaction.commit();
    }

    /**
     * Maps every record held in indianaRecordGson, across all pages so far, to a TimeIndianaRecord
     * row, then hands the full list to the adapter.
     */
    private void loadIndianaRecordData() {
        ArrayList<TimeIndianaRecord> items = new ArrayList<>(indianaRecordGson.getData().size());
        for (int i = 0; i < indianaRecordGson.getData().size(); i++) {
            TimeIndianaRecord item = new TimeIndianaRecord();
            item.setsGid(indianaRecordGson.getData().get(i).getGid());
            item.setsVid(indianaRecordGson.getData().get(i).getVid());
            item.setsGoodsFvid(indianaRecordGson.getData().get(i).getFvid());
            item.setsGoodsName(indianaRecordGson.getData().get(i).getGoods().getGoods_name());      // 商品名称
            item.setsGoodImg(indianaRecordGson.getData().get(i).getGoods().getGoods_thumb());       // 商品图片
            item.setsGoodsNum(String.valueOf(indianaRecordGson.getData().get(i).getTotal()));    // 投注人次
            item.setsStatus(String.valueOf(indianaRecordGson.getData().get(i).getSelf()));
            item.setsGoodsTenType(indianaRecordGson.getData().get(i).getGoods().getGoods_bets());       // 商品种类
            item.setsAwardName(indianaRecordGson.getData().get(i).getVol().getUser());        // 中奖人名称
            item.setsAwardNum(indianaRecordGson.getData().get(i).getVol().getTimes());
            // A non-zero lasttime is multiplied by 1000 and stored as text, e.g. 90 becomes
            // "90000"; zero stores the fixed 已揭晓 label instead.
            if (indianaRecordGson.getData().get(i).getVol().getLasttime() != 0){
                item.setsEndTime(String.valueOf(indianaRecordGson.getData().get(i).getVol().getLasttime() * 1000));
            }else {
                item.setsEndTime("已揭晓");
            }
            item.setsGoodsStatus(indianaRecordGson.getData().get(i).getVol().getStatus());
            item.setsGoodsAll(indianaRecordGson.getData().get(i).getVol().getGoods_price());                     // 商品总需人次
            item.setsGoodsLast(indianaRecordGson.getData().get(i).getVol().getLast());                  // 剩余人次
            items.add(item);
        }
        // Page 1 installs a new adapter. Later pages reuse it, or install one if none exists yet.
        if (Apps.Page == 1 || adapter == null) {
            adapter = new TimeIndianaRecordAdapter(getActivity(), items);
            listIndianaRecordOldList.setAdapter(adapter);
        } else {
            Log.d(TAG, "更新");
            // The adapter receives the full rebuilt list, not only the new page; this branch
            // follows the live Apps.Page rather than the page of the reply.
            adapter.notifyDataSetChanged(items);
        }
    }

    private void initView(View view) {
        // Each label gets its own MyClickListener instance, which chooses what to do by view id.
        txtNowMonth = (TextView) view.findViewById(R.id.main_show_dialog_btn);
        txtNowMonth.setOnClickListener(new MyClickListener());

        txtProMonth = (TextView) view.findViewById(R.id.main_show_dialog_btn_pre);
        txtProMonth.setOnClickListener(new MyClickListener());

        txtNextMonth = (TextView) view.findViewById(R.id.main_show_dialog_btn_next);
        txtNextMonth.setOnClickListener(new MyClickListener());

        layNoData = (LinearLayout) view.findViewById(R.id.no_data);

        listIndianaRecordOldList = (ListView) view.findViewById(R.id.content_view);
        //刷新加载
        PullToRefreshLayout pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        // Refresh restarts at page 1, while load-more advances the shared counter before
        // refreshView, which undoes the step whenever no request can be sent.
        pullToRefreshLayout.setOnRefreshListener(new MyListener() {
            /**
             * 加载最新数据
             */
            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

                super.onRefresh(pullToRefreshLayout);
                Apps.Page=1;
                refreshView();
            }

            /**
             * 加载更多
             */
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
                Apps.Page++;
                refreshView();
            }
        });
        listIndianaRecordOldList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false marks the long press as not handled.
                return false;
            }
        });
        listIndianaRecordOldList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes indianaRecordGson's data directly; this matches the adapter
                // because its rows were built from the same list in the same order.
                String sGid = indianaRecordGson.getData().get(position).getGid();
                String sVid = indianaRecordGson.getData().get(position).getVid();
                Intent it = new Intent(getActivity(),ShopGoodsViewActivity.class);
                it.putExtra("gid",sGid);
                it.putExtra("vid", sVid);
                startActivity(it);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    /**
     * Fills the list with five identical fixed VolleyItem rows through VolleyListAdapter, setting
     * Apps.volleyImgFlag to 6 first. On page 1 a new adapter is installed, and on other pages
     * mAdapter is updated, so it must already exist.
     */
    private void setData(){
        Apps.volleyImgFlag = 6;
        ArrayList<VolleyItem> items = new ArrayList<>(5);
        for (int i = 0; i < 5; i++) {
            VolleyItem item = new VolleyItem();
            item.setIndianaRecordTitle("【第36期】宝马470-4港生代速度ssssss");
            item.setIndianaRecordAwardName("王八蛋");
            item.setIndianaRecordAwardNum("1000222");
            item.setIndianaRecordAwardTime("2015-11-22 12:22:22");
            item.setIndianaRecordAwardMyNum("11111111");
            items.add(item);
        }
        if (Apps.Page == 1) {
            mAdapter = new VolleyListAdapter(getActivity(), mQueue, items);
            listIndianaRecordOldList.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged(items);
        }
    }

    /**
     * Builds a wheel over MONTHS with offset 1 and initial selection 3. Picks are only logged, and
     * the positive button has a null listener, so pressing it just closes the dialog.
     */
    private void showMonthSelectDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        View outerView = layoutInflater.inflate(R.layout.wheel_view, null);
        WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view_wv);
        wv.setOffset(1);
        wv.setItems(Arrays.asList(MONTHS));
        wv.setSeletion(3);
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d(TAG, "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle("选择月份")
                .setView(outerView)
                .setPositiveButton("查看", null);
        builder.show();
    }

    /**
     * Message 1 refreshes the adapter and re-sends itself 1 ms later, so once started it repeats
     * until message 1 is removed from the queue; adapter must be set before the first one arrives.
     */
    class handler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                adapter.notifyDataSetChanged();
                handler.sendEmptyMessageDelayed(1, 1);
            }
        }
    }
}
