/*
 * Shows the logged-in user's record list, fetched page by page from the server and shown in a
 * pull-to-refresh ListView. initView wires the refresh, load-more and item-click listeners, and
 * initData then starts at page 1. refreshView checks the stored token, doIndianaRecord runs a
 * Volley GET, and the response is parsed with Gson into an IndianaRecord that grows across pages.
 * loadIndianaRecordData then rebuilds the adapter rows from that record. The page counter is the
 * static Page imported from Apps, so it is shared with any other code using it. Every path that
 * fetches nothing steps it back, and a sticky RefreshIndianaEvent reloads page 1.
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

import static com.zallerel.douyibao.apps.Apps.APP_TOKEN;
import static com.zallerel.douyibao.apps.Apps.Page;
import static com.zallerel.douyibao.apps.Apps.volleyImgFlag;
import static com.zallerel.douyibao.apps.I.URLIndianaLog;
import static com.zallerel.douyibao.apps.I.URLModuleUser;

public class FragmentIndianaAll extends Fragment {
    private static final String TAG = "FragmentIndianaAll";
    private TextView txtNowMonth, txtProMonth, txtNextMonth;
    private ListView listIndianaRecordNowList;
    private TimeIndianaRecordAdapter adapter;
    private VolleyListAdapter mAdapter;
    private RequestQueue mQueue;
    /**
     * Sent as the status query parameter. Nothing in this class assigns it, so it stays empty.
     */
    private String sStatus = "";
    /**
     * Container made visible only when page 1 comes back with state 0. FragmentNoData is placed
     * into it.
     */
    private LinearLayout layNoData;

    // Keeps refreshing the list adapter while message 1 is queued
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                adapter.notifyDataSetChanged();
                handler.sendEmptyMessageDelayed(1, 1L);
            }
        }
    };

    /**
     * initView must run before initData, because the response handler writes to layNoData and the
     * ListView that initView looks up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_indiana_record_now, null);
        initView(view);
        initData();
        return view;

    }

    /**
     * Resets the shared Page so a new view always starts from the first page, wherever other code
     * left the counter.
     */
    private void initData() {
        Page = 1;
        refreshView();
    }


    /**
     * Parsed records of every page loaded since the last page-1 load. Item clicks index into its
     * data list by ListView position.
     */
    private IndianaRecord indianaRecordGson;

    /**
     * Requests only when a token is stored and compareDate accepts it; otherwise a toast is shown
     * and a Page raised by load-more is stepped back.
     */
    private void refreshView() {
        // The empty default means no token is stored, which is treated as not logged in.
        String oldTk = SharedPreferencesUtils.getParam(getActivity(), APP_TOKEN, "").toString();
        if (oldTk.equals("")) {
            if (Page > 1) {
                Page--;
            }
            T.showShort(getActivity(), "请先登录");
        } else {
            // A false result from compareDate is handled as an expired login, as the toast says.
            if (TokenExpiresUtils.compareDate(getActivity())) {
                Log.d(TAG, "已登录");
                doIndianaRecord(oldTk, String.valueOf(Page), sStatus);
            } else {
                if (Page > 1) {
                    Page--;
                }
                T.showShort(getActivity(), "用户登录时间过期，请重新登录");
                Log.v(TAG, "当前token过期，请重新登录");
            }
        }
    }

    /**
     * Puts a FragmentNoData with fragmentType "1" in the no_data container; each call replaces the
     * previous instance.
     */
    private void setNoDataView() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragmentNoData = new FragmentNoData();
        Bundle args = new Bundle();
        args.putString("fragmentType", "1");
        fragmentNoData.setArguments(args);
        ft.replace(R.id.no_data, fragmentNoData);
        ft.commit();
    }

    /**
     * Fetches one page of records with a GET request and hands the result to
     * loadIndianaRecordData. Token, page and status are concatenated into the query string as
     * given, with no encoding.
     */
    private void doIndianaRecord(String token, String page, String status) {
        RequestQueue mQueue = MyApplication.requestQueue;
        String JSONDataUrl = URLModuleUser + URLIndianaLog + "?token=" + token + "&page=" + page
                + "&status=" + status;
        // The logged URL is rebuilt without the token.
        Log.v(TAG, "JSONDataUrl=" + URLModuleUser + URLIndianaLog + "?page=" + page + "&status=" + status);
        // The dialog is cancelable, but cancelling it does not cancel the queued request.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "请稍后...",
                "正在获取中...", false, true);
        // Captured so a late response can be checked against the current Page. For example,
        // load-more asks for page 3, then a pull-to-refresh sets Page to 1. The page-3 reply then
        // sees "3" versus "1" and is dropped.
        final String requestedPage = page;
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null, new Response
                .Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG, response.toString());
                // A fragment no longer attached has no activity, so the handler returns before
                // touching views or showing toasts.
                if (getActivity() == null) {
                    return;
                }
                if (!requestedPage.equals(String.valueOf(Page))) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    return;
                }
                try {
                    // Both "state" and "msg" are required. If either is missing, a JSONException
                    // is thrown and handled by the catch below.
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int state = jsonObject.getInt("state");
                    String msg = jsonObject.getString("msg");
                    // State 0 on page 1 shows the no-data view. On a later page it steps Page
                    // back, so the next load-more asks for the same page again. For example, an
                    // empty page 4 leaves Page at 3 and toasts the server's msg.
                    if (state == 0 && Page == 1) {
                        layNoData.setVisibility(View.VISIBLE);
                        setNoDataView();
                    } else if (state == 0 && Page != 1) {
                        layNoData.setVisibility(View.GONE);
                        Page--;
                        T.showShort(getActivity(), msg);
                    } else {
                        layNoData.setVisibility(View.GONE);
                        Gson gson = new Gson();
                        // Page 1, or a first result, replaces the parsed record, and later pages
                        // append their data to it.
                        if (Page == 1 || indianaRecordGson == null) {
                            indianaRecordGson = gson.fromJson(response.toString(), IndianaRecord.class);
                        } else {
                            IndianaRecord indianaRecord = gson.fromJson(response.toString(), IndianaRecord.class);
                            indianaRecordGson.getData().addAll(indianaRecord.getData());
                        }
                        // Runs only when state is nonzero, after the new page has been merged into
                        // indianaRecordGson.
                        loadIndianaRecordData();
                    }
                    if (progressDialog.isShowing() && progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (progressDialog.isShowing() && progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.e("aaa", arg0.toString());
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // A failure steps Page back only when it belongs to the current page and Page is
                // above 1. A stale failure from an earlier page therefore leaves the counter
                // alone.
                if (requestedPage.equals(String.valueOf(Page)) && Page > 1) {
                    Page--;
                }
            }
        });
        // Uses the application-wide queue from MyApplication.
        mQueue.add(jsonObjectRequest);
    }


    /**
     * Rebuilds the whole row list from every accumulated record on each call, in the same order as
     * the data list. Row i therefore always matches getData().get(i), which the item-click handler
     * relies on.
     */
    private void loadIndianaRecordData() {
        ArrayList<TimeIndianaRecord> mVolleyItems = new ArrayList<>(indianaRecordGson.getData().size());
        for (int i = 0; i < indianaRecordGson.getData().size(); i++) {
            TimeIndianaRecord indianaRecord = new TimeIndianaRecord();
            indianaRecord.setsGid(indianaRecordGson.getData().get(i).getGid());
            indianaRecord.setsVid(indianaRecordGson.getData().get(i).getVid());
            indianaRecord.setsGoodsFvid(indianaRecordGson.getData().get(i).getFvid());
            indianaRecord.setsGoodsName(indianaRecordGson.getData().get(i).getGoods().getGoods_name());//商品名称
            indianaRecord.setsGoodImg(indianaRecordGson.getData().get(i).getGoods().getGoods_thumb());//商品图片
            indianaRecord.setsGoodsNum(String.valueOf(indianaRecordGson.getData().get(i).getTotal()));//本期共参与
            indianaRecord.setsStatus(String.valueOf(indianaRecordGson.getData().get(i).getSelf()));//本期参与
            indianaRecord.setsGoodsTenType(indianaRecordGson.getData().get(i).getGoods().getGoods_bets());//几元购的商品
            indianaRecord.setsAwardName(indianaRecordGson.getData().get(i).getVol().getUser());//获奖者
            indianaRecord.setsAwardNum(indianaRecordGson.getData().get(i).getVol().getTimes());//幸运号码
            Log.d("endtime", "endtime=" + String.valueOf(indianaRecordGson.getData().get(i).getVol().getLasttime() * 1000));
            // A nonzero lasttime is stored multiplied by 1000 as a string, for example 1500
            // becomes "1500000". Zero stores the fixed announced label instead of a time.
            if (indianaRecordGson.getData().get(i).getVol().getLasttime() != 0) {
                indianaRecord.setsEndTime(String.valueOf(indianaRecordGson.getData().get(i).getVol().getLasttime() * 1000));//揭晓时间
            } else {
                indianaRecord.setsEndTime("已揭晓");//揭晓时间
            }
            indianaRecord.setsGoodsStatus(indianaRecordGson.getData().get(i).getVol().getStatus());//本期状态
            indianaRecord.setsGoodsAll(indianaRecordGson.getData().get(i).getVol().getGoods_price());//本期所需人次
            indianaRecord.setsGoodsLast(indianaRecordGson.getData().get(i).getVol().getLast());
            mVolleyItems.add(indianaRecord);
        }
        // Page 1, or a missing adapter, creates a new adapter. Later pages hand the whole
        // accumulated list to the existing adapter.
        if (Page == 1 || adapter == null) {
            adapter = new TimeIndianaRecordAdapter(this.getActivity(), mVolleyItems);
            listIndianaRecordNowList.setAdapter(adapter);
        } else {
            Log.d(TAG, "更新");
            adapter.notifyDataSetChanged(mVolleyItems);
        }
    }

    private void initView(View view) {
        txtNowMonth = (TextView) view.findViewById(R.id.main_show_dialog_btn);
        txtNowMonth.setOnClickListener(new MyClickListener());
        txtProMonth = (TextView) view.findViewById(R.id.main_show_dialog_btn_pre);
        txtProMonth.setOnClickListener(new MyClickListener());
        txtNextMonth = (TextView) view.findViewById(R.id.main_show_dialog_btn_next);
        txtNextMonth.setOnClickListener(new MyClickListener());

        layNoData = (LinearLayout) view.findViewById(R.id.no_data);
        listIndianaRecordNowList = (ListView) view.findViewById(R.id.content_view);
        // Pull-to-refresh restarts from page 1. Load-more increments Page before requesting, and
        // refreshView or the response handlers undo that step when nothing is fetched.
        PullToRefreshLayout ptrl = ((PullToRefreshLayout) view.findViewById(R.id.refresh_view));
        ptrl.setOnRefreshListener(new MyListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                Page = 1;
                refreshView();
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
                Page++;
                refreshView();
            }
        });
        listIndianaRecordNowList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        listIndianaRecordNowList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used directly as an index into the accumulated data, which
                // matches the row order built in loadIndianaRecordData.
                String sGid = indianaRecordGson.getData().get(position).getGid();
                String sVid = indianaRecordGson.getData().get(position).getVid();
                Intent it = new Intent(getActivity(), ShopGoodsViewActivity.class);
                it.putExtra("gid", sGid);
                it.putExtra("vid", sVid);
                startActivity(it);
                // Replaces the default activity transition with a fade.
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().registerSticky(this, "RefreshIndianaActivity", RefreshIndianaEvent.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads from page 1 and ignores the event's text.
     */
    public void RefreshIndianaActivity(RefreshIndianaEvent event) {
        Page = 1;
        refreshView();
    }

    /**
     * Only the main_show_dialog_btn case opens a dialog: a wheel of the twelve MONTHS labels with
     * offset 1 and 3 passed to setSeletion. The chosen month is only logged and is not sent with
     * any request. The positive button has no listener, so clicking it just closes the dialog.
     */
    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.main_show_dialog_btn:
                    final View outerView = LayoutInflater.from(getActivity()).inflate(R.layout.wheel_view, null);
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

                    new AlertDialog.Builder(getActivity())
                            .setTitle("选择月份")
                            .setView(outerView)
                            .setPositiveButton("查看", null)
                            .show();
                    break;

                default:
                    break;
            }
        }

    }

    private void setData() {
        volleyImgFlag = 6;
        ArrayList<VolleyItem> mVolleyItems = new ArrayList<VolleyItem>(5);
        for (int i = 0; i < 5; i++) {
            VolleyItem indianaRecord = new VolleyItem();
            indianaRecord.setIndianaRecordTitle("【第36期】宝马470-4港生代速度ssssss");
            indianaRecord.setIndianaRecordAwardName("王八蛋");
            indianaRecord.setIndianaRecordAwardNum("1000222");
            indianaRecord.setIndianaRecordAwardTime("2015-11-22 12:22:22");
            indianaRecord.setIndianaRecordAwardMyNum("11111111");
            mVolleyItems.add(indianaRecord);
        }
        if (Page == 1) {
            mAdapter = new VolleyListAdapter(this.getActivity(), mQueue, mVolleyItems);
            listIndianaRecordNowList.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged(mVolleyItems);
        }
    }

    /**
     * Twelve month labels, January first, fed to the WheelView in this order.
     */
    private static final String[] MONTHS = new String[]{"1月",
            "2月", "3月", "4月", "5月", "6月", "7月", "8月", "9月", "10月", "11月",
            "12月"};


}
