/*
 * Shows the signed-in user's winning records in a pull-to-refresh list and offers a share dialog
 * for a group red envelope. Data loads page by page through the static counter Apps.Page, which
 * initData and onRefresh reset to 1 and onLoadMore raises before calling refreshView. refreshView
 * checks the stored token, then doIndianaRecord sends a Volley GET. A first page replaces
 * winnerRecordGson, later pages are appended to it, and loadIndianaRecordData rebuilds the adapter
 * items from it. When Apps.luckyAward is 1 on start, an award dialog opens; its button calls
 * doRedConfig, which fetches share settings into qhbShareGson and then calls gotoShare.
 */
package com.zallerel.douyibao.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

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
import com.zallerel.douyibao.entity.QhbShare;
import com.zallerel.douyibao.entity.VolleyItem;
import com.zallerel.douyibao.entity.WinnerRecord;
import com.zallerel.douyibao.fragment.FragmentNoData;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.listener.MyListener;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.utils.TokenExpiresUtils;
import com.zallerel.douyibao.views.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 中奖纪录
 */
public class WinningRecordActivity extends BaseActivity {

    //list view
    private ListView listIndianaRecordOldList;
    private String sStatus = "2";
    //网络请求
    private RequestQueue mQueue;
    //自定义Adapter
    private VolleyListAdapter mAdapter;
    /**
     * Parsed records of every page loaded so far; list positions index straight into its data
     * list, because the adapter items are built from it in the same order.
     */
    private WinnerRecord winnerRecordGson;
    private LinearLayout layNoData;

    // TAG
    private static final String TAG = "WinningRecordActivity";

    private Intent it;

    private ImageView imgLeft;

    /**
     * The award dialog built by setLuvkyAwardView; it is dismissed by its close icon or by a
     * completed share in gotoShare.
     */
    private Dialog dialog;
    /**
     * Share settings filled by doRedConfig before gotoShare reads them.
     */
    private QhbShare qhbShareGson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_winning_record);
        initView();
        initData();
    }

    private void initData() {//初始化数据
        // Apps.Page is static and shared, so it is reset here; otherwise a page count left over
        // from an earlier visit would make the first request ask for a later page.
        Apps.Page = 1;
        refreshView();
        //判断是否有群红包弹出
        if (Apps.luckyAward == 1) {//点击推送组团成功红包动画
            setLuvkyAwardView();
            // The flag is cleared after use, so the dialog appears once for each time something
            // sets it back to 1.
            Apps.luckyAward = 0;
        }
    }

    private void setLuvkyAwardView() {
        //创建对话框布局
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_award_view, null);
        //创建对话框
        dialog = new AlertDialog.Builder(this, R.style.MessageDialogStyle).create();
        //显示对话框,必须放到setContentView前面
        dialog.show();
        //设置是否点击外部关闭对话框
        dialog.setCanceledOnTouchOutside(false);
        //获取窗体信息
        Window window = dialog.getWindow();
        //设置透明
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.9f;
        window.setAttributes(lp);

        window.setContentView(layout);
        //初始化数据
        TextView tv1 = (TextView) layout.findViewById(R.id.dialog_award_view_txt1);
        TextView tv2 = (TextView) layout.findViewById(R.id.dialog_award_view_txt2);
        // Text comes from the push data held in Apps.redJpush, so that object must be set before
        // the flag is raised.
        tv1.setText("[期号:" + Apps.redJpush.getFvid() + "]");
        tv2.setText(Apps.redJpush.getTitle());
        //初始化控件
        Button btn = (Button) layout.findViewById(R.id.dialog_award_view_btn);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                T.showShort(getApplicationContext(), "分享红包");
                doRedConfig();
            }
        });
        ImageView imgCancel = (ImageView) layout.findViewById(R.id.dialog_award_view_cancel);
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    private void doRedConfig() {
        RequestQueue requestQueue = MyApplication.requestQueue;
        HttpDoI hd = new HttpDoI();
        Map<String, String> hm = hd.getHttpShare();
        // The signature comes from HttpDoI.getHttpShare and goes in the query string next to the
        // appkey.
        String JSONDataUrl = I.URLModuleRedBag + I.URLRedBagConfig + "?appkey=" + I.appkey + "&signature=" + hm.get("signature");
        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG, "redconfig=" + response.toString());

                try {
                    JSONObject object = new JSONObject(response.toString());
                    int state = object.getInt("state");
                    String msg = object.getString("msg");
                    // Any other state shows msg to the user.
                    if (state == 1) {//返回成功
                        Gson gson = new Gson();
                        // Only a state of 1 gets parsed into QhbShare, so gotoShare always reads
                        // settings from a successful reply.
                        qhbShareGson = gson.fromJson(response.toString(), QhbShare.class);
                        //分享群红包
                        gotoShare(null);
                    } else {
                        T.showShort(getApplicationContext(), msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    T.showShort(getApplicationContext(), "分享失败群红包");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                T.showShort(getApplicationContext(), "网络有问题哦");
                Log.e("aaa", error.toString());
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    private void initView() {

        //初始化对象
        imgLeft = (ImageView) findViewById(R.id.rl_top_left);

        layNoData = (LinearLayout) findViewById(R.id.no_data);
        listIndianaRecordOldList = (ListView) findViewById(R.id.content_view);

        PullToRefreshLayout refreshView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        // onLoadMore raises the page before fetching and onRefresh resets it to 1; refreshView and
        // the response handlers undo the increase when nothing is loaded.
        refreshView.setOnRefreshListener(new MyListener() {
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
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

        listIndianaRecordOldList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Returning false leaves the long press unconsumed, so it triggers nothing here.
                return false;
            }
        });
        listIndianaRecordOldList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                winnerRecordGson.getData().get(position).getGid();
                winnerRecordGson.getData().get(position).getVid();
                it = new Intent(getApplicationContext(), LuckyAwardViewActivity.class);
                // The record's id is passed as "award_id" to LuckyAwardViewActivity, which shows
                // that win's details.
                it.putExtra("award_id", winnerRecordGson.getData().get(position).getId());
                startActivity(it);

            }
        });

        MyClickListener clickListener = new MyClickListener();
       // Only the back icon uses this listener; MyClickListener finishes the activity with a fade.
       imgLeft.setOnClickListener(clickListener);

    }

    /**
     * 刷新数据
     */
    private void refreshView() {//刷新
        // An empty string is the default when no token is saved, and it is treated as not logged
        // in.
        String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();
        if (oldTk.equals("")) {
            // This undoes the increase from onLoadMore when no request is sent. For example, page
            // 2 goes to 3 on load-more, and with no token it drops back to 2. A refresh at page 1
            // stays at 1.
            if (Apps.Page > 1) {
                Apps.Page--;
            }
            T.showShort(getApplicationContext(), "请先登录");
        } else {
            // A true result from compareDate counts as a valid session; any other result is
            // handled as an expired token.
            if (TokenExpiresUtils.compareDate(getApplicationContext())) {
                Log.d(TAG, "已登录");
                doIndianaRecord(oldTk, String.valueOf(Apps.Page), sStatus);
            } else {
                if (Apps.Page > 1) {
                    Apps.Page--;
                }
                T.showShort(getApplicationContext(), "用户登录时间过期，请重新登录");
                Log.v(TAG, "当前token过期，请重新登录");
            }
        }
    }

    private void setNoDataView() {//设置无数据填充
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        FragmentNoData fragmentNoData = new FragmentNoData();
        Bundle bundle = new Bundle();
        // FragmentNoData receives its "fragmentType" argument through this bundle.
        bundle.putString("fragmentType", "2");
        fragmentNoData.setArguments(bundle);

        // The no-data fragment is placed into the R.id.no_data container, which the
        // empty-first-page branch makes visible first.
        transaction.replace(R.id.no_data, fragmentNoData);
        transaction.commit();
    }

    private void doIndianaRecord(final String token, final String page, final String status) {
        RequestQueue requestQueue = MyApplication.requestQueue;

        String JSONDataUrl = I.URLModuleUser + I.URLMyLucky + "?token=" + token + "&page=" + page;
        Log.v(TAG, "JSONDataUrl=" + I.URLModuleUser + I.URLMyLucky + "?page=" + page);

        // The progress dialog can be cancelled by the user. The success, exception and
        // network-error paths each dismiss it.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在获取中...", false, true);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG, response.toString());

                try {
                //对Json数据的操作
                    //注意数据键值
                    JSONObject object = new JSONObject(response.toString());
                    int state = object.getInt("state");
                    String msg = object.getString("msg");
                    // Branches test the page this request asked for, not Apps.Page, because the
                    // user may pull again before the reply arrives and change the shared counter.
                    boolean firstPage = "1".equals(page);
                    if (state == 0 && firstPage) {//返回成功,但是无数据
                        layNoData.setVisibility(View.VISIBLE);
                        if (mAdapter != null) {
                            // The adapter gets an empty list so records from an earlier load no
                            // longer show.
                            mAdapter.notifyDataSetChanged(new ArrayList<VolleyItem>());
                        }

                        setNoDataView();
                    } else if (state == 0 && !firstPage) {//返回成功无数据并页数>1
                        layNoData.setVisibility(View.GONE);
                        // The rollback only happens while Apps.Page still equals the requested
                        // page. For example, load-more asks for "3" and gets state 0, so Page goes
                        // from 3 to 2. If a refresh has already reset Page to 1, "1" does not
                        // equal "3" and nothing changes.
                        if (String.valueOf(Apps.Page).equals(page)) {
                            Apps.Page--;
                        }
                        T.showShort(getApplicationContext(), msg);
                    } else {//返回成功有数据
                        if (Apps.Page == 1) {//第一页数据

                        }
                        layNoData.setVisibility(View.GONE);
                        Gson gson = new Gson();
                            if (firstPage) {//第一页数据
                                winnerRecordGson = gson.fromJson(response.toString(), WinnerRecord.class);
                                loadIndianaRecordData();
                            } else {
                                WinnerRecord mOldRecord = gson.fromJson(response.toString(), WinnerRecord.class);
                                //将分页所获取的数据追加到原数据上
                                winnerRecordGson.getData().addAll(mOldRecord.getData());
                                //加载收据
                                loadIndianaRecordData();

                            }
                    }

                    if (progressDialog.isShowing() && progressDialog != null) {
                        progressDialog.dismiss();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // The server's msg is shown when present; otherwise the fixed failure text is
                    // shown.
                    T.showShort(getApplicationContext(), response.optString("msg", "获取数据失败"));
                    // Same rule as above: a failed later page undoes its increase only if no newer
                    // request has moved the counter. A failed page 1 is never decremented.
                    if (!"1".equals(page) && String.valueOf(Apps.Page).equals(page)) {
                        Apps.Page--;
                    }
                    if (progressDialog.isShowing() && progressDialog != null) {
                        progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("aaa", error.toString());
                // A network error applies the same page rollback as a parse failure, so the next
                // load-more asks for the failed page again.
                if (!"1".equals(page) && String.valueOf(Apps.Page).equals(page)) {
                    Apps.Page--;
                }
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }

            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * 动态加载Json数据到List
     */
    private void loadIndianaRecordData() {

        // A shared image flag is set in Apps before the adapter is built.
        Apps.volleyImgFlag = 6;

        // The list is rebuilt from every accumulated record, not just the newest page, so its size
        // equals the total loaded so far.
        ArrayList<VolleyItem> items = new ArrayList<>(winnerRecordGson.getData().size());
        for (int i = 0; i < winnerRecordGson.getData().size(); i++) {
            VolleyItem item = new VolleyItem();

            item.setGoodsVid(winnerRecordGson.getData().get(i).getFvid());
            item.setIndianaRecordTitle(winnerRecordGson.getData().get(i).getGoods().getGoods_name());
            // Every row gets status "2" and the winner text "自己", since every record here is one
            // of the user's own wins.
            item.setIndianaRecordStatus("2");
            item.setIndianaRecordAwardName("自己");//中奖者：自己
            item.setIndianaRecordAwardNum(winnerRecordGson.getData().get(i).getNumber());
            item.setIndianaRecordLastTime(-1);
            item.setIndianaRecordCount(winnerRecordGson.getData().get(i).getNum());
            item.setIndianaRecordWinId(winnerRecordGson.getData().get(i).getId());
            //显示夺宝期中商品的总价
            item.setGoodsNumAll(winnerRecordGson.getData().get(i).getGoods().getGoods_price());
            item.setIndianaRecordWinVid(winnerRecordGson.getData().get(i).getVid());
            item.setIndianaRecordWinGid(winnerRecordGson.getData().get(i).getGid());//中奖vid和gid
            item.setIndianaRecordAwardTime(winnerRecordGson.getData().get(i).getOpentime());
            item.setIndianaRecordTenType(winnerRecordGson.getData().get(i).getGoods().getGoods_bets());
            //物流状态
            item.setIndianaRecordLogisticsStatus(winnerRecordGson.getData().get(i).getStatus());
            //图片地址
            item.setIndianaRecordImg(winnerRecordGson.getData().get(i).getGoods().getGoods_thumb());

            items.add(item);
        }
        //第一次创建Adapter
        if (Apps.Page == 1 || mAdapter == null) {
            mAdapter = new VolleyListAdapter(getApplicationContext(), mQueue, items);
            listIndianaRecordOldList.setAdapter(mAdapter);
        } else {
            //再次刷新时只需调用notifyDataSetChanged即可
            mAdapter.notifyDataSetChanged(items);
        }

    }

    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_top_left:
                    WinningRecordActivity.this.finish();
                    // The fade pair replaces the default exit animation when the back icon closes
                    // the screen.
                    WinningRecordActivity.this.overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                    break;
                default:
                    break;
            }
        }
    }

    private void gotoShare(String platformToShare) {
        OnekeyShare oks = new OnekeyShare();
        // The share link on the next lines is the server link followed by Apps.qhbId.
        oks.setSilent(true);
        if (platformToShare != null) {
            oks.setPlatform(platformToShare);
        }
        oks.setTheme(OnekeyShareTheme.CLASSIC);// 设置主题
        oks.setDialogMode();
        oks.disableSSOWhenAuthorize();
        //title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle(qhbShareGson.getData().getQhb_title());
        //titleUrl QQ和QQ空间跳转链接
        oks.setTitleUrl(qhbShareGson.getData().getQhb_link() + Apps.qhbId);
        //text是分享文本，所有平台都需要这个字段
        oks.setText(qhbShareGson.getData().getQhb_desc());
        //imageUrl是图片的网络路径
        oks.setImageUrl(qhbShareGson.getData().getQhb_logo());
        //url在微信、Facebook等平台中使用
        oks.setUrl(qhbShareGson.getData().getQhb_link() + Apps.qhbId);
        //comment是我对这条分享的评论，仅在人人网和QQ空间使用
        oks.setComment("分享");

        //site是分享此内容的网站名称，仅在QQ空间使用
        oks.setSite("逗一宝");
        //siteUrl是分享此内容的网站地址，仅在QQ空间使用
        oks.setSiteUrl(qhbShareGson.getData().getQhb_link() + Apps.qhbId);

        oks.setVenueName("逗一宝");
        oks.setVenueDescription("逗一宝，1元夺宝!");

        //添加一个回调监听
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
                T.showShort(getApplicationContext(), "分享成功群红包");

                //取消dialog对话框
                dialog.dismiss();
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                T.showShort(getApplicationContext(), "分享失败群红包");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                T.showShort(getApplicationContext(), "取消分享群红包");
            }
        });

        oks.show(getApplicationContext());
    }

}
