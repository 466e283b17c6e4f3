/*
 * Loads the signed-in user's paged records from the server and shows them in a pull-to-refresh
 * list, with a no-data view for an empty first page. Pull-down, load-more, the first view and a
 * sticky RefreshIndianaEvent all move the shared Apps.Page counter and then call refreshView.
 * refreshView checks the stored token and, if it is usable, doDoIndianaRecord sends a GET request.
 * The response callback either drops stale pages, rolls the counter back, or merges rows into
 * indianaRecordGson, and then rebuilds the adapter rows from it. Tapping a row opens
 * ShopGoodsViewActivity for that row's gid and vid.
 */
package com.zallerel.douyibao.fragment;

import android.app.ProgressDialog;
import android.content.Context;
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
import com.zallerel.douyibao.event.RefreshIndianaEvent;
import com.zallerel.douyibao.listener.MyListener;
import com.zallerel.douyibao.ui.ShopGoodsViewActivity;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.utils.TokenExpiresUtils;
import com.zallerel.douyibao.views.PullToRefreshLayout;
import com.zallerel.douyibao.views.WheelView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentIndianaNow extends Fragment {

    private static final String TAG = "FragmentIndianaNow";
    private ListView listIndianaRecordNowList;
    private VolleyListAdapter mAdapter;
    private RequestQueue mQueue;
    private TextView txtNowMonth, txtProMonth, txtNextMonth;
    private LinearLayout layNoData;
    /**
     * Item clicks index this object's data list by list position, so it must stay in the same
     * order as the adapter rows.
     */
    private IndianaRecord indianaRecordGson;
    /**
     * Sent as the status query parameter on every request. The shown code never changes it from
     * "1".
     */
    private String sStatus = "1";

    TimeIndianaRecordAdapter adapter;

    // Message 1 refreshes the list and schedules the next refresh
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                adapter.notifyDataSetChanged();
                handler.sendEmptyMessageDelayed(1, 1L);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views must be bound before initData runs, because the response callbacks write to
        // layNoData and the list view.
        View view = inflater.inflate(R.layout.fragment_indiana_record_now, null);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        // Resetting to page 1 makes the first response replace any held rows instead of appending
        // to them.
        Apps.Page = 1;
        refreshView();
    }

    private void refreshView() {

        // An empty string means no token is stored, so no request is sent.
        String oldTk = SharedPreferencesUtils.getParam(getActivity(), Apps.APP_TOKEN, "").toString();

        if (oldTk.equals("")) {
            // Undoes the increment from a load-more so the counter matches the pages actually
            // loaded. For example, a load-more from page 2 sets it to 3, and this puts it back to
            // 2. It never goes below 1.
            if (Apps.Page > 1) {
                Apps.Page--;
            }
            T.showShort(getActivity(), "请先登录");
        } else {
            // Only the true branch sends a request. A false result gets the same page rollback as
            // a missing token.
            if (TokenExpiresUtils.compareDate(getActivity())) {
                Log.d(TAG, "已登录");
                doIndianaRecord(oldTk, String.valueOf(Apps.Page), sStatus);
            } else {
                if (Apps.Page > 1) {
                    Apps.Page--;
                }
                T.showShort(getActivity(), "用户登录时间过期，请重新登录");
                Log.v(TAG, "当前token过期，请重新登录");
            }
        }
    }

    /**
     * Each call puts a new FragmentNoData into R.id.no_data in place of any earlier one, with
     * fragmentType "1" passed as its argument.
     */
    private void setNoDataView() {

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        FragmentNoData fragmentNoData = new FragmentNoData();

        Bundle bundle = new Bundle();
        bundle.putString("fragmentType", "1");
        fragmentNoData.setArguments(bundle);
        transaction.replace(R.id.no_data, fragmentNoData);
        transaction.commit();
    }

    /**
     * 获取夺宝记录
     */
    private void doIndianaRecord(String token, String page, String status) {

        // Uses the application-wide queue; the mQueue field is not used here.
        RequestQueue requestQueue = MyApplication.requestQueue;

        String JSONDataUrl = I.URLModuleUser + I.URLIndianaLog + "?token=" + token + "&page=" + page + "&status=" + status;

        // Logs the same URL without the token parameter.
        Log.v(TAG, "JSONDataUrl=" + I.URLModuleUser + I.URLIndianaLog + "?page=" + page + "&status=" + status);
        // Captures the requested page so the callbacks can compare it with Apps.Page, which may
        // have moved while the request was in flight.
        final int reqPage = Integer.parseInt(page);

        // The final true makes the dialog cancelable; both callbacks dismiss it when it is still
        // showing.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "请稍后...", "正在获取中...", false, true);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,
                JSONDataUrl,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, response.toString());
                        // Once the fragment is detached there is no activity for toasts or views,
                        // so the callback stops here.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response.toString());

                            // A missing state or msg key throws JSONException, which is handled by
                            // the catch below.
                            int state = jsonObject.getInt("state");
                            String msg = jsonObject.getString("msg");

                            // Drops a later page that arrives after a refresh has reset the
                            // counter. For example, load-more sets page 2, the user pulls to
                            // refresh (page 1), and then the page-2 reply arrives. reqPage is 2
                            // and Apps.Page is 1, so it is ignored and cannot append onto fresh
                            // page-1 rows.
                            if (reqPage != 1 && Apps.Page == 1) {
                                Log.d(TAG, "忽略过期的分页结果");
                            } else if (state == 0 && reqPage == 1) {
                                // A state of 0 on page 1 means the list is empty, so the no-data
                                // view is shown.
                                layNoData.setVisibility(View.VISIBLE);
                                setNoDataView();
                            } else if (state == 0 && reqPage != 1) {
                                layNoData.setVisibility(View.GONE);
                                // Only rolls back if no newer page request has moved the counter.
                                // With Apps.Page at 3 and reqPage 3, the counter becomes 2, so the
                                // next load-more asks for page 3 again.
                                if (Apps.Page == reqPage) {
                                    Apps.Page--;
                                }
                                T.showShort(getActivity(), msg);
                            } else {

                                // Any state other than 0 is treated as success and parsed as an
                                // IndianaRecord.
                                layNoData.setVisibility(View.GONE);

                                Gson gson = new Gson();
                                // Page 1 replaces the held result; later pages append to its data
                                // list, or start it when none is held, so indianaRecordGson always
                                // holds every row loaded so far, in list order.
                                if (reqPage == 1 || indianaRecordGson == null) {
                                    indianaRecordGson = gson.fromJson(response.toString(), IndianaRecord.class);
                                } else {
                                    IndianaRecord moreIndianaRecordGson = gson.fromJson(response.toString(), IndianaRecord.class);
                                    indianaRecordGson.getData().addAll(moreIndianaRecordGson.getData());

                                }
                                loadIndianaRecordData();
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
                    public void onErrorResponse(VolleyError error) {
                        Log.e("aaa", error.toString());
                        // A failed later page gets the same rollback rule; a failed page 1 leaves
                        // the counter at 1.
                        if (reqPage != 1 && Apps.Page == reqPage) {
                            Apps.Page--;
                        }
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
        );
        requestQueue.add(jsonObjectRequest);
    }

    private void loadIndianaRecordData() {

        // Converts the whole accumulated data list, not just the newest page, into one display row
        // per entry, in the same order.
        ArrayList<TimeIndianaRecord> itemLst = new ArrayList<TimeIndianaRecord>(indianaRecordGson.getData().size());

        for (int i = 0; i < indianaRecordGson.getData().size(); i++) {
            TimeIndianaRecord item = new TimeIndianaRecord();

            item.setsGid(indianaRecordGson.getData().get(i).getGid());
            item.setsVid(indianaRecordGson.getData().get(i).getVid());
            item.setsGoodsFvid(indianaRecordGson.getData().get(i).getFvid());
            item.setsGoodsName(indianaRecordGson.getData().get(i).getGoods().getGoods_name());
            item.setsGoodImg(indianaRecordGson.getData().get(i).getGoods().getGoods_thumb());
            item.setsGoodsNum(String.valueOf(indianaRecordGson.getData().get(i).getTotal()));
            item.setsStatus(String.valueOf(indianaRecordGson.getData().get(i).getSelf()));
            item.setsGoodsTenType(indianaRecordGson.getData().get(i).getGoods().getGoods_bets());
            item.setsAwardName(indianaRecordGson.getData().get(i).getVol().getUser());
            item.setsAwardNum(indianaRecordGson.getData().get(i).getVol().getTimes());
            // A nonzero lasttime is multiplied by 1000 and stored as text; for example, 1500
            // becomes "1500000". Zero is shown as a fixed label instead.
            if (indianaRecordGson.getData().get(i).getVol().getLasttime() != 0) {
                item.setsEndTime(String.valueOf(indianaRecordGson.getData().get(i).getVol().getLasttime() * 1000));
            } else {
                item.setsEndTime("已揭晓");
            }
            item.setsGoodsStatus(indianaRecordGson.getData().get(i).getVol().getStatus());
            item.setsGoodsAll(indianaRecordGson.getData().get(i).getVol().getGoods_price());
            item.setsGoodsLast(indianaRecordGson.getData().get(i).getVol().getLast());

            itemLst.add(item);
        }

        // Page 1, or a later page before any adapter exists, creates and attaches a new adapter;
        // later pages hand the full row list to the existing one.
        if (Apps.Page == 1 || adapter == null) {
            adapter = new TimeIndianaRecordAdapter(getActivity(), itemLst);
            listIndianaRecordNowList.setAdapter(adapter);

        } else {
            Log.d(TAG, "更新");
            adapter.notifyDataSetChanged(itemLst);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Delivery is by method name, so RefreshIndianaActivity must keep this exact name. Because
        // the registration is sticky, a previously posted event is delivered as soon as the
        // fragment attaches.
        EventBus.getDefault().registerSticky(this, "RefreshIndianaActivity", RefreshIndianaEvent.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onAttach so a destroyed fragment stops receiving refresh
        // events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Restarts from page 1 so the reloaded list replaces the held rows.
     */
    public void RefreshIndianaActivity(RefreshIndianaEvent mRefreshIndianaEvent) {
        Apps.Page = 1;
        refreshView();
    }

    private void initView(View view) {

        txtNowMonth = (TextView) view.findViewById(R.id.main_show_dialog_btn);
        // All three month labels share this listener class, but its switch only acts on
        // main_show_dialog_btn.
        txtNowMonth.setOnClickListener(new MyClickListener());
        txtProMonth = (TextView) view.findViewById(R.id.main_show_dialog_btn_pre);
        txtProMonth.setOnClickListener(new MyClickListener());
        txtNextMonth = (TextView) view.findViewById(R.id.main_show_dialog_btn_next);
        txtNextMonth.setOnClickListener(new MyClickListener());

        layNoData = (LinearLayout) view.findViewById(R.id.no_data);

        listIndianaRecordNowList = (ListView) view.findViewById(R.id.content_view);
        PullToRefreshLayout ptrl = ((PullToRefreshLayout) view.findViewById(R.id.refresh_view));
        ptrl.setOnRefreshListener(new MyListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
                // Incremented before the request. refreshView and the response callbacks decrement
                // it again if this page cannot be loaded.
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

        listIndianaRecordNowList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false reports the long press as not handled.
                return false;
            }
        });

        listIndianaRecordNowList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row position matches the index in indianaRecordGson because adapter rows are
                // built from that list in the same order.
                String sGid = indianaRecordGson.getData().get(position).getGid();
                String sVid = indianaRecordGson.getData().get(position).getVid();
                Intent it = new Intent(getActivity(), ShopGoodsViewActivity.class);
                it.putExtra("gid", sGid);
                it.putExtra("vid", sVid);
                startActivity(it);
                // Replaces the default activity transition with a fade in both directions.
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.main_show_dialog_btn:
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    View outerView = inflater.inflate(R.layout.wheel_view, null);
                    WheelView wv = (WheelView) outerView.findViewById(R.id.wheel_view_wv);
                    // The wheel shows the twelve MONTHS labels. The chosen item is only logged,
                    // and the positive button has no listener, so the query does not change.
                    wv.setOffset(1);
                    wv.setItems(Arrays.asList(MONTHS));
                    wv.setSeletion(3);
                    wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                        @Override
                        public void onSelected(int selectedIndex, String item) {
                            Log.d(TAG, "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                        }
                    });

                    new AlertDialog.Builder(getActivity())
                            .setTitle("选择月份")
                            .setView(outerView)
                            .setPositiveButton("查看", null)
                            .show();
                    break;
            }
        }
    }

    /**
     * Twelve month labels in calendar order, used as the items of the month wheel.
     */
    private static final String[] MONTHS = new String[]{"1月", "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月", "12月",};

    private void setData() {

        Apps.volleyImgFlag = 6;

        ArrayList<VolleyItem> itemLst = new ArrayList<VolleyItem>(5);
        for (int i = 0; i < 5; i++) {
            VolleyItem item = new VolleyItem();
            item.setIndianaRecordTitle("【第36期】宝马470-4港生代速度ssssss");
            item.setIndianaRecordAwardName("王八蛋");
            item.setIndianaRecordAwardNum("1000222");
            item.setIndianaRecordAwardTime("2015-11-22 12:22:22");
            item.setIndianaRecordAwardMyNum("11111111");
            itemLst.add(item);
        }

        if (Apps.Page == 1) {
            mAdapter = new VolleyListAdapter(getActivity(), mQueue, itemLst);
            listIndianaRecordNowList.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged(itemLst);
        }
    }
}
