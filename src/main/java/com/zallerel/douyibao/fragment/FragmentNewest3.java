/*
 * Shows the newest-results list as a pull-to-refresh grid and fills it page by page from a signed
 * GET request. The current page lives in the shared static Apps.Page. onResume, pull-down refresh
 * and a sticky RefreshNewsEvent reset it to 1, load-more raises it, and an empty or failed later
 * page lowers it again. doGoodsReady sends the request. Its listener replaces the list on page 1
 * or appends on later pages, then hands the list to the adapter through loadNewestData. Item taps
 * read gid and vid from newestGson, whose data list is the very list object shown once a page-1
 * reply has arrived.
 */
package com.zallerel.douyibao.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.adapter.TimeVolleyListAdapter3;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.Newest;
import com.zallerel.douyibao.event.RefreshNewsEvent;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.listener.MyListener;
import com.zallerel.douyibao.ui.ShopGoodsViewActivity;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.views.PullToRefreshLayout;
import com.zallerel.douyibao.views.PullableGirdView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最新揭晓
 */
public class FragmentNewest3 extends Fragment {
    private String TAG = "FragmentNewest3";
    private RequestQueue mQueue;
    /**
     * Holds the last page-1 reply. After it arrives, data refers to its data list, so appended
     * pages land in it too and a tap position indexes both.
     */
    private Newest newestGson;
    /**
     * Starts empty so the adapter can be built in initData before any reply exists.
     */
    private List<Newest.DataEntity> data = new ArrayList<>();
    private TimeVolleyListAdapter3 adapter;
    private TextView txtNewestMsg;
    private Intent it;
    private ProgressDialog progressDialog;
    private PullableGirdView listNewOpenAwardsList;
    /**
     * Set in onCreateView and cleared by the first doGoodsReady, so the progress dialog appears on
     * the first onResume only.
     */
    private boolean isFirst;//第一次进入才显示提示框

    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_newest, null);
        initView(view);
        isFirst = true;//第一次进入APP，显示获取数据中提示框
        return view;
    }

    /**
     * Runs on every onResume, so coming back to the fragment builds a new adapter over the current
     * list and reloads page 1.
     */
    private void initData() {
        Apps.Page = 1;

        adapter = new TimeVolleyListAdapter3(getActivity(), data);
        //设置宝贝adapter
        listNewOpenAwardsList.setAdapter(adapter);
        doGoodsReady(String.valueOf(Apps.Page));
    }

    private void initView(View view) {
        //内容部分
        txtNewestMsg = (TextView) view.findViewById(R.id.newest_content_msg_txt);
        //内容
        listNewOpenAwardsList = (PullableGirdView) view.findViewById(R.id.content_view2);

        //下拉刷新
        ((PullToRefreshLayout) view.findViewById(R.id.refresh_view2))
                .setOnRefreshListener(new MyListener() {

                    @Override
                    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                        super.onLoadMore(pullToRefreshLayout);
                        // The page is raised before the request. If that page comes back empty or
                        // fails, the listener lowers it again.
                        Apps.Page = Apps.Page + 1;
                        doGoodsReady(String.valueOf(Apps.Page));
                    }

                    @Override
                    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                        super.onRefresh(pullToRefreshLayout);
                        // Resetting to 1 makes the reply replace the whole list instead of
                        // appending.
                        Apps.Page = 1;
                        doGoodsReady(String.valueOf(Apps.Page));
                    }
                });


        //长按Item项
        listNewOpenAwardsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Returning false leaves the long press unconsumed, so no long-press action
                // happens here.
                return false;
            }
        });

        //点击Item项
        listNewOpenAwardsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent it = new Intent(getActivity(), ShopGoodsViewActivity.class);
                // The position indexes newestGson's list, which holds the same items as the shown
                // list because data was assigned from it on page 1.
                it.putExtra("gid", newestGson.getData().get(position).getGid());
                it.putExtra("vid", newestGson.getData().get(position).getVid());

                startActivity(it);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            v.getId();
        }
    }

    /**
     * The page string goes into the query and, parsed as reqPage, decides in the listener whether
     * a reply replaces, extends or is dropped. HttpDoI computes the signature from the same page
     * string.
     */
    private void doGoodsReady(final String page) {

        RequestQueue requestQueue = MyApplication.requestQueue;
        HttpDoI hd = new HttpDoI();
        Map<String, String> hm = hd.getHttpShopReady(page);

        String JSONDataUrl = I.URLModuleShop + I.URLShopReady +
                "?page=" + page +
                "&appkey=" + I.appkey +
                "&signature=" + hm.get("signature");

        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);

        isFirst = false;
        // Captured now so the listener compares against the page this request asked for. Apps.Page
        // may have moved by the time the reply comes.
        final int reqPage = Integer.parseInt(page);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                JSONDataUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG, response.toString());
                // A later page asked for before a refresh no longer fits the list and is dropped.
                if (reqPage > Apps.Page) {
                    // Example: load-more asks for page 3, then a pull-down sets Apps.Page to 1.
                    // The page-3 reply arrives, 3 > 1 holds, and it returns here.
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int state = jsonObject.getInt("state");
                    String msg = jsonObject.getString("msg");

                    // The branch is chosen from the page this request was built with, not from
                    // the shared Apps.Page as it stands when the reply arrives.
                    if (state == 0 && reqPage == 1) {
                        //获取不到最新揭晓商品
                        txtNewestMsg.setVisibility(View.VISIBLE);
                        txtNewestMsg.setText(msg);
                        // newestGson is null until a successful page-1 reply, and then there is
                        // nothing to clear.
                        if (newestGson != null) {
                            //先清空，再刷新
                            newestGson.getData().clear();
                            data.clear();
                            loadNewestData();
                        }

                    } else if (state == 0 && reqPage != 1) {
                        //获取不到最新揭晓商品
                        txtNewestMsg.setVisibility(View.GONE);
                        // The page is lowered only if no other request moved it meanwhile.
                        // Example: Apps.Page 3, reqPage 3, state 0 gives Page 2, so the next
                        // load-more asks for page 3 again.
                        if (Apps.Page == reqPage) {
                            Apps.Page -= 1;       //判断为0并且不等于1时，Page-1不继续刷新
                        }
                        if (getActivity() != null) {
                            T.showShort(getActivity(), msg);
                        }
                        // Compared with the exact message text from the server. Only this message
                        // empties the list on a later page.
                        if (msg.equals("token已失效")) {
                            if (newestGson != null) {
                                newestGson.getData().clear();
                            }
                            data.clear();
                            loadNewestData();
                        }
                    } else {
                        txtNewestMsg.setVisibility(View.GONE);

                        Gson gson = new Gson();
                        // newestGson == null covers a later page arriving before any page-1 data.
                        // That reply is then taken as the whole list.
                        if (reqPage == 1 || newestGson == null) {
                            //先清空，再刷新
                            data.clear();
                            newestGson = gson.fromJson(response.toString(),
                                    Newest.class);
                            // data now points at the parsed list, not the list first given to the
                            // adapter, so loadNewestData passes it on explicitly.
                            data = newestGson.getData();

                        } else { //否则是下一页
                            Newest cts = gson.fromJson(response.toString(),
                                    Newest.class);
                            // Because data is newestGson's list here, this also extends the list
                            // that item clicks index.
                            data.addAll(cts.getData());
                        }

                        loadNewestData();
                    }

                    // Reached for every state except a dropped stale reply, so the first-load
                    // dialog closes after any handled reply.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("aaa", error.toString());
                // Same rule as an empty later page: undo the raise only if this request's page is
                // still current.
                if (reqPage != 1 && Apps.Page == reqPage) {
                    Apps.Page -= 1;
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });

        // 建立联系
        requestQueue.add(jsonObjectRequest);
    }

    //事件注册
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers the method named RefreshNewestActivity for sticky RefreshNewsEvent posts, so
        // an event posted before attach is still delivered. onDestroy unregisters it.
        EventBus.getDefault().registerSticky(this,
                "RefreshNewestActivity", RefreshNewsEvent.class);
    }

    //接收事件
    public void RefreshNewestActivity(RefreshNewsEvent event) {
        Apps.Page = 1;//重新刷新时，默认为第一页

        doGoodsReady(String.valueOf(Apps.Page));
    }

    //重写OnResume
    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            progressDialog = ProgressDialog.show(getActivity(), "请稍后...",
                    "正在获取中...", false, true);
        }

        // Called after the dialog is shown, so the first request starts while the dialog is up.
        initData();
    }

    //事件销毁
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void loadNewestData() {
        // Passes the current data reference because page 1 swaps the list object that data points
        // to.
        adapter.notifyDataSetChanged(data);
    }
}
