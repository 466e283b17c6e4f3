/*
 * Loads pages of goods from goods/api/ready with an xUtils GET request signed by a double MD5, and
 * shows them in a YGridView through TimeVolleyListAdapter2. Pull-to-refresh resets to page 1.
 * Load-more fetches the next page only when the last page was full, and a failed later page rolls
 * the page number back. A Handler loop runs every delayMillis ms while type is 0, redrawing the
 * adapter only when runCountdown is true. runCountdown is switched by onResume/onPause and by
 * scroll-idle events. onDestroy stops the loop and cancels any pending request.
 */
package com.zallerel.douyibao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.adapter.TimeVolleyListAdapter2;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.entity.Newest;
import com.zallerel.douyibao.utils.StrMd5;
import com.zallerel.douyibao.views.YGridView;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TimeDownNewsActivity extends BaseActivity {

    private YGridView listView;
    private SwipeRefreshLayout srl;
    private TimeVolleyListAdapter2 adapter;
    private Newest newestGson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timedown);
        // type must be 0 before init, because init creates the adapter only for type 0 and the
        // handler loop checks it too.
        type = 0;
        // init must run before gainWinList, since gainWinList calls srl, which is assigned during
        // init.
        init();
        gainWinList();
        if (type == 0) {
            handler.sendEmptyMessage(1);//发送刷新界面消息
        }
    }

    /**
     * This list is only the adapter's starting data; later updates hand it newestGson.getData().
     */
    ArrayList<Newest.DataEntity> wInfoList = new ArrayList<>();
    public static Gson gson = new Gson();
    /**
     * Holds the size of the most recent page alone, and load-more compares it with pagesize.
     */
    private int count;// 本次获取的商品个数
    private int pagenow = 1;// 第几页
    private int pagesize = 10;// 每页10个数据
    private HttpUtils http = new HttpUtils();
    /**
     * Kept so that a new request can cancel the previous one and onDestroy can cancel whatever is
     * pending.
     */
    private HttpHandler<String> httpHandler;
    private String url = I.URLDomain + "goods/api/ready";
    private String TAG="TimeDownNewsActivity";

    private void init() {
        listView = (YGridView) findViewById(android.R.id.list);
        if (type == 0) {
            adapter = new TimeVolleyListAdapter2(this, wInfoList);
            listView.setAdapter(adapter);
        }
        initSwipeRefreshLayoutOrListView();

    }

    // 获取中奖信息
    public void gainWinList() {

        // requestParams可用于传递参数
        RequestParams params = new RequestParams();
        params.addBodyParameter("page", "" + pagenow);
        params.addBodyParameter("appkey", I.appkey);

        // 字符排序算法md5(md5(*&appkey+*&page))
        // 对字符串数组进行排序
        Comparator<Object> cmp = Collator.getInstance(Locale.ENGLISH);
        Map<String, String> map = new HashMap<String, String>();
        map.put("page", "" + pagenow);
        map.put("appkey", I.appkey);
        String[] arr = {"appkey", "page"};
        Arrays.sort(arr, cmp);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < arr.length; i++) {
            sb.append(map.get(arr[i]));
        }
        String tmpsig = StrMd5.md5(sb.toString());
        String msig = StrMd5.md5(tmpsig);
        params.addBodyParameter("signature", msig);

        srl.setRefreshing(true);
        // Cancelling the earlier request keeps a stale page from arriving after the newer one and
        // corrupting the accumulated list.
        if (httpHandler != null) {
            httpHandler.cancel();
        }
        httpHandler = http.send(
                HttpRequest.HttpMethod.GET,
                url +
                        "?page=" + pagenow +
                        "&appkey=" + I.appkey +
                        "&signature="+msig,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        srl.setRefreshing(false);
                        listView.onLoadingMoreComplete();// 上拉停止更新

                        Log.d("arg0.result", "arg0.result=" + arg0.result);

                        // Page 1 replaces newestGson and later pages append to it, so a later page
                        // needs a page-1 result already held.
                        if (pagenow==1)
                            newestGson = gson.fromJson(arg0.result, Newest.class);
                        else {
                            Newest addressGsons = gson.fromJson(arg0.result, Newest.class);
                            newestGson.getData().addAll(addressGsons.getData());
                        }

                        // The body is parsed once more only to count this page's items separately
                        // from the accumulated list.
                        Newest winningInfo = gson.fromJson(arg0.result, Newest.class);

                        count = winningInfo.getData().size(); // 个数
                        if (count > 0) {
                            if (type == 0) {
                                adapter.notifyDataSetChanged(newestGson.getData());
                            }

                        } else {
                            if (type == 0) {
                                adapter.notifyDataSetChanged(newestGson.getData());
                            }
                            showToast("链接服务器失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        srl.setRefreshing(false);
                        listView.onLoadingMoreComplete();// 上拉停止更新
                        // Going back one page lets the next load-more request the same page again;
                        // page 1 is never decremented.
                        if (pagenow > 1) {
                            pagenow--;
                        }
                        showToast("链接服务器失败");
                    }
                });
    }

    private void initSwipeRefreshLayoutOrListView() {
        srl = (SwipeRefreshLayout) findViewById(R.id.srl);
        // 刷新颜色
        srl.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_bright);

        // 初始状态
        // 这个半圆高度不变，结束后消失
        srl.setProgressViewOffset(false, 0, 50);
        srl.setRefreshing(false);
        // 刷新监听
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A refresh restarts at page 1, so the response replaces the accumulated list
                // instead of appending.
                pagenow = 1;
                gainWinList();
            }
        });

        // 点击goodsView
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Log.d("sdsds","positon="+position);
                Intent it = new Intent(getApplicationContext(), ShopGoodsViewActivity.class);
                // The tapped position indexes newestGson's data directly, so it assumes the grid
                // shows that list in the same order.
                it.putExtra("gid", newestGson.getData().get(position).getGid());    //gid
                it.putExtra("vid", newestGson.getData().get(position).getVid());    //vid
                startActivity(it);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // 上拉加载
        listView.setOnLoadingMoreListener(new YGridView.OnLoadingMoreListener() {

            @Override
            public void onClickLoadErroView(YGridView XRefreshListView) {
            }

            @Override
            public void onLoadingMore(YGridView XRefreshListView) {
                // 获取到的数据不少于pagesize才加载
                if (pagesize <= count) {
                    pagenow++;
                    gainWinList();
                }
            }
        });

        listView.setOnScrollStateIdle(new YGridView.OnScrollStateIdle() {

            @Override
            public void scrollStateIdle(boolean idle) {
                // Redraws pause while the grid scrolls and resume once it is idle.
                runCountdown = idle;
            }
        });

    }

    //是否需要循环
    public static boolean runCountdown;
    //延迟毫秒
    public static final int delayMillis = 10;
    //listView类型
    public static int type;

    //处理倒计时
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1:
                    if (type == 0) {// 只有最新更新
                        if (runCountdown) {
                            adapter.notifyDataSetChanged();
                        }
                        // The loop re-posts itself every 10 ms whether or not it redrew, so only
                        // runCountdown decides whether the adapter is refreshed.
                        handler.sendEmptyMessageDelayed(1, delayMillis);//循环
                    }
                    break;

                default:
                    break;
            }
        }
    };

    Toast toast;

    private void showToast(CharSequence t) {
        // One Toast is created lazily and reused, so a later message replaces the shown text
        // instead of queueing another toast.
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), "",
                    Toast.LENGTH_SHORT);
        }
        toast.setText("" + t);
        toast.show();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws resume when the screen is shown again.
        runCountdown = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Redraws stop while the screen is not in front, although the loop itself keeps posting.
        runCountdown = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message, which ends the 10 ms loop.
        handler.removeCallbacksAndMessages(null);
        if (httpHandler != null) {
            httpHandler.cancel();
        }
    }

}
