/*
 * Shows one period of one shop item, named by the gid and vid extras. It loads the item's details
 * from the shop API and records who took part, in pages. checkLogin sends the details request,
 * with the saved token if it is still valid, and the response feeds loadGoodsInfoData and
 * refreshView. Those draw one of three states: in progress, counting down to the draw, or drawn.
 * The static Apps.Page is shared by the refresh and load-more handlers, the record response
 * handler and the code-grid builder. Buying opens a quantity popup that leads to order submission,
 * and adding to the cart posts a sticky EventBus event that redraws the cart badge.
 */
package com.zallerel.douyibao.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.adapter.VolleyListAdapter;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.GoodsViewDetails;
import com.zallerel.douyibao.entity.OrderBets;
import com.zallerel.douyibao.entity.ParticipateRecord;
import com.zallerel.douyibao.entity.Past;
import com.zallerel.douyibao.entity.VolInfo;
import com.zallerel.douyibao.entity.VolleyItem;
import com.zallerel.douyibao.event.RefreshBuyNumEvent;
import com.zallerel.douyibao.fragment.FragmentParticipateRecord;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.listener.MyListener;
import com.zallerel.douyibao.utils.DateUtils;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.utils.TokenExpiresUtils;
import com.zallerel.douyibao.views.CircleImageView;
import com.zallerel.douyibao.views.MyTextProgress;
import com.zallerel.douyibao.views.PullToRefreshLayout;
import com.zallerel.douyibao.views.SelectPicPopupWindow;
import com.zallerel.douyibao.views.SlideShowView;
import com.zallerel.douyibao.views.YGridView;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商铺商品详情
 */
public class ShopGoodsViewActivity extends BaseActivity {
    /**
     * Set in onCreate to the most recently created instance, so other code can reach the activity
     * through the class.
     */
    public static ShopGoodsViewActivity instance = null;
    private ImageView imgLeft, imgRightShare, imgGoShopCart, imgGoodsInfoThumb;
    private CircleImageView imgGoodsProPhoto;
    private Button btnNowBuy, btnAddList, btnLookJisuan, btnBottomLogin, btnBottomOldGo, btnJiSuan;
    private RelativeLayout btnOldAward, btnShaiDan, btnRecord, layPreTop, layPreTab1
            , layPreTab2, layGetToken;
    private SlideShowView mSlideShowView;
    private TextView txtGoodsInfoDesc, txtGoodsInfoParticipateMsg, txtGoodsInfoStatus,
            txtPreAwardNum, txtRecordTime
            , txtPreAwardUserName, txtPreAwardTop, txtPreOpenTime, txtLuckyNum, txtGoodsInfoVol
            , txtGoodsInfoAllPrice, txtPreOpenIdentity, txtPreOpenUID,txtGoodsInfoName
            , txtGoodsInfoLeftPrice, txtEndTime, txtEndFvid, txtBottomOldVol,txtFvid,shap;

    private LinearLayout layBottomOld, layBottomNew, layBottomLogin;
    private YGridView myGridViewPart;
    private MyTextProgress proGoods;
    private TextView txtParticipateMsg;
    private ListView listParticipateRecordList;

    private Thread thread = null;
    /**
     * Cancelled in onDestroy together with the countdown timer and the pending messages on
     * handler2.
     */
    final Timer timer = new Timer();
    private final String TAG = "ShopGoodsViewActivity";
    int result = 0;
    /**
     * Replaced each time a detail response shows a positive time left before the draw. The old one
     * is cancelled first, so two countdowns never write to the same label.
     */
    private TimeCount timeDown; //倒计时
    /**
     * Adapter for the grid of the user's codes, built in setPartNum from the comma-separated codes
     * string.
     */
    private SimpleAdapter sim_adapter;
    /**
     * Adapter for the record list. It is created on page 1 and refreshed with the full rebuilt
     * item list on later pages.
     */
    private VolleyListAdapter mAdapter;
    /**
     * Set from the application-wide Volley queue in doParticipateRecord, then handed to the record
     * adapter so it can load avatars.
     */
    private RequestQueue mQueue;

    /**
     * Holds every record loaded so far: a page-1 response replaces it and later pages append to
     * its data list. List clicks index into it by position, which matches because the adapter
     * items are built from it in the same order.
     */
    private ParticipateRecord participateRecordGson;
    /**
     * Stays null until the first detail response with state 1 arrives. The click handlers and the
     * share action read prices, limits and period data from it.
     */
    private GoodsViewDetails goodsViewDetailsGson;
    private String goods_gid; //商品gid
    private String goods_vid; //商品vid
    private Intent it;
    private SelectPicPopupWindow menuWindow; //自定义对话框
    /**
     * The per-item bet count, parsed from goods_bets each time the buy button is tapped.
     */
    private int countBets;//商品需要币数
    /**
     * The most bets the user may still choose: remaining items times bets per item. For example, a
     * limit of 5 items with 2 bought and 10 bets each gives (5 - 2) * 10 = 30.
     */
    private int sGoodsBuyMax = 0;
    /**
     * Cleared before each order, so it carries exactly the one entry built for the current
     * purchase.
     */
    private List<OrderBets> orderBetsList = new ArrayList<>();
    /**
     * Milliseconds left until the draw, taken from the period's lasttime in seconds times 1000.
     * For example, 90 gives 90000.
     */
    private int countGoodsNum = 0;
    /**
     * The add-to-cart confirmation dialog, created once in openAddCart and reused. doAddGoods
     * dismisses it on success, failure and error.
     */
    private AlertDialog alertDialogDelete;
    private Window windowDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before the extras are read. No request is sent here: onResume, which
        // follows onCreate, starts both loads once goods_gid and goods_vid are set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_goods_view);
        instance = this;
        initView();
        initData();
    }

    private void initData() {
        // The gid and vid extras identify the item and period. Every request and every launched
        // screen uses them, and they are null if the caller left them out.
        it = getIntent();
        goods_gid = it.getStringExtra("gid");
        goods_vid = it.getStringExtra("vid");
    }

    private void initView() {
        // Sticky registration for the method named RefreshBuyNumActivity: the last posted
        // RefreshBuyNumEvent is delivered right away, so a cart count changed elsewhere is shown
        // on open. onDestroy unregisters it.
        EventBus.getDefault().registerSticky(this, "RefreshBuyNumActivity", RefreshBuyNumEvent.class);
        imgLeft = (ImageView) findViewById(R.id.rl_top_left);
        imgLeft.setOnClickListener(new MyClickListener());
        imgRightShare = (ImageView) findViewById(R.id.rl_top_right);
        imgRightShare.setOnClickListener(new MyClickListener());
        btnNowBuy = (Button) findViewById(R.id.shop_goods_view_lay_bottom_btn_buy);
        btnNowBuy.setOnClickListener(new MyClickListener());
        btnAddList = (Button) findViewById(R.id.shop_goods_view_lay_bottom_btn_add);
        btnAddList.setOnClickListener(new MyClickListener());
        imgGoShopCart = (ImageView) findViewById(R.id.shop_goods_view_lay_bottom_img_go_shop_cart);
        imgGoShopCart.setOnClickListener(new MyClickListener());
        btnJiSuan = (Button) findViewById(R.id.show_goods_content_lay2_jisuan);btnJiSuan.setOnClickListener(new MyClickListener());

        txtGoodsInfoStatus = (TextView) findViewById(R.id.show_goods_content_lay1_shop_status);
        txtGoodsInfoVol = (TextView) findViewById(R.id.show_goods_content_lay1_shop_vol);
        txtGoodsInfoDesc = (TextView) findViewById(R.id.show_goods_content_lay1_shop_desc);
        txtGoodsInfoParticipateMsg = (TextView) findViewById(R.id.show_goods_content_lay1_rl_txt);
        myGridViewPart = (YGridView) findViewById(R.id.show_goods_content_lay1_rl_grid);
        mSlideShowView = (SlideShowView) findViewById(R.id.show_goods_content_lay1_pages);
        btnOldAward = (RelativeLayout) findViewById(R.id.show_goods_content_lay3_btn_old_award);
        btnOldAward.setOnClickListener(new MyClickListener());
        btnShaiDan = (RelativeLayout) findViewById(R.id.show_goods_content_lay3_btn_sai_list);
        btnShaiDan.setOnClickListener(new MyClickListener());
        btnRecord = (RelativeLayout) findViewById(R.id.show_goods_content_lay3_btn_record);
        btnRecord.setOnClickListener(new MyClickListener());
        txtRecordTime = (TextView) findViewById(R.id.show_goods_content_lay3_btn_record_time);

        txtGoodsInfoName = (TextView) findViewById(R.id.show_goods_content_lay1_shop_name);
        imgGoodsInfoThumb = (ImageView) findViewById(R.id.show_goods_content_lay1_img);
        txtGoodsInfoAllPrice = (TextView) findViewById(R.id.show_goods_content_lay1_count);
        txtGoodsInfoLeftPrice = (TextView) findViewById(R.id.show_goods_content_lay1_left);
        layPreTop = (RelativeLayout) findViewById(R.id.show_goods_content_lay2);
        layPreTab2 = (RelativeLayout) findViewById(R.id.show_goods_content_lay1_tab_rl2);
        layPreTab1 = (RelativeLayout) findViewById(R.id.show_goods_content_lay1_tab_rl1);
        txtEndTime = (TextView) findViewById(R.id.show_goods_content_lay1_tab_rl2_endtime);
        txtEndFvid = (TextView) findViewById(R.id.show_goods_content_lay1_tab_rl2_fvid);
        btnLookJisuan = (Button) findViewById(R.id.show_goods_content_lay1_tab_rl2_jisuan);
        btnLookJisuan.setOnClickListener(new MyClickListener());

        txtPreAwardTop = (TextView) findViewById(R.id.show_goods_content_lay2_top_txt);
        txtPreAwardUserName = (TextView) findViewById(R.id.show_goods_content_lay2_award_name);
        txtPreAwardNum = (TextView) findViewById(R.id.show_goods_content_lay2_award_count);
        txtPreOpenTime = (TextView) findViewById(R.id.show_goods_content_lay2_award_time);
        txtPreOpenIdentity = (TextView) findViewById(R.id.show_goods_content_lay2_award_identity);
        txtPreOpenUID = (TextView) findViewById(R.id.show_goods_content_lay2_award_uid);
        txtLuckyNum = (TextView) findViewById(R.id.show_goods_content_lay2_luck_num);
        imgGoodsProPhoto = (CircleImageView) findViewById(R.id.show_goods_content_lay2_award_icon_txt);
        imgGoodsProPhoto.setOnClickListener(new MyClickListener());
        proGoods = (MyTextProgress) findViewById(R.id.show_goods_content_lay1_pgsBar);

        layBottomOld = (LinearLayout) findViewById(R.id.shop_goods_view_lay_bottom_rl2);
        layBottomNew = (LinearLayout) findViewById(R.id.shop_goods_view_lay_bottom_rl1);
        txtBottomOldVol = (TextView)findViewById(R.id.shop_goods_view_lay_bottom_rl2_vol_txt);
        btnBottomOldGo = (Button)findViewById(R.id.shop_goods_view_lay_bottom_rl2_btn_go);btnBottomOldGo.setOnClickListener(new MyClickListener());
        layBottomLogin = (LinearLayout) findViewById(R.id.shop_goods_view_lay_bottom_rl3);
        layBottomLogin.setOnClickListener(new MyClickListener());
        btnBottomLogin = (Button) findViewById(R.id.shop_goods_view_lay_bottom_rl3_btn_login);
        btnBottomLogin.setOnClickListener(new MyClickListener());
        layGetToken = (RelativeLayout) findViewById(R.id.show_goods_content_lay3);
        txtFvid = (TextView)findViewById(R.id.show_goods_content_lay2_award_fvid);

        // In the isPro build the past-awards entry is hidden and the buy button is relabelled as a
        // direct purchase.
        if(Apps.isPro){
            btnOldAward.setVisibility(View.GONE);
            btnNowBuy.setText("立即购买");
        }
        PullToRefreshLayout ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
        // 设置下拉刷新和上拉加载的回掉接口
        ptrl.setOnRefreshListener(new MyListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                // A pull also reloads the item details, so the period state and countdown are
                // redrawn along with the records.
                checkLogin();
                // The page must be reset before the request, because the response handler uses
                // the page its request asked for to decide whether to replace or append.
                Apps.Page=1;
                doParticipateRecord(goods_gid,goods_vid,String.valueOf(Apps.Page));
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
                // The shared page is advanced before the request goes out. The response and error
                // handlers step it back when that page turns out empty or fails, so the next pull
                // asks for the same page again.
                Apps.Page++;
                doParticipateRecord(goods_gid,goods_vid,String.valueOf(Apps.Page));
            }
        });

        // Returning false leaves a long press unconsumed, so it also counts as a normal click.
        myGridViewPart.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                return false;
            }
        });
        // Every tapped cell's text is shown as a toast. Only the trailing view-all cell added by
        // setPartNum opens the full lucky-number list, passing the ids as log_gid and log_vid. Any
        // exception from the cell lookup is only printed.
        myGridViewPart.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    TextView txt = (TextView) view.findViewById(R.id.item_search_hot);
                    T.showShort(getApplicationContext(), txt.getText().toString());
                    if (txt.getText().toString().equals("查看全部")) {
                        it = new Intent(getApplicationContext(), MyLuckyNumberActivity.class);
                        it.putExtra("log_gid", goods_gid);
                        it.putExtra("log_vid", goods_vid);
                        startActivity(it);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        txtParticipateMsg = (TextView) findViewById(R.id.participate_record_content_msg_txt);
        listParticipateRecordList = (ListView) findViewById(R.id.content_view);

        listParticipateRecordList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                return false;
            }
        });

        // The position maps straight into the accumulated record data, because the list items are
        // built from that data in the same order. The tapped participant's username, nickname, uid
        // and avatar are passed to that user's share page.
        listParticipateRecordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                it = new Intent(getApplicationContext(), SunShareOtherActivity.class);
                it.putExtra("other_username",participateRecordGson.getData().get(position).getUsername());
                it.putExtra("other_nickname",participateRecordGson.getData().get(position).getNickname());
                it.putExtra("other_id",participateRecordGson.getData().get(position).getUid());
                it.putExtra("other_img",participateRecordGson.getData().get(position).getAvatar());
                startActivity(it);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    /**
     * 获取商品参与记录
     *
     * @param gid  商品的gid
     * @param vid  商品的vid
     * @param page 页码
     */
    private void doParticipateRecord(final String gid, final String vid, final String page) {
        // The shared queue is kept in the field so that loadParticipateRecordData can hand it to a
        // new record adapter. The signature comes from HttpDoI for these same gid, vid and page
        // values, and the URL repeats them as query parameters.
        mQueue = MyApplication.requestQueue;
        HttpDoI hd = new HttpDoI();
        Map<String, String> hm = hd.getHttpShopParticipate(gid, vid, page);
        String JSONDataUrl = I.URLModuleShop + I.URLShopParticipate
                + "?gid=" + gid + "&vid=" + vid+ "&page=" + page+ "&appkey=" + I.appkey
                + "&signature=" + hm.get("signature");
        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);
        // page always comes from String.valueOf of an int, so the parse succeeds. Each response is
        // judged against this page, not against whatever Apps.Page holds by then.
        final int reqPage = Integer.parseInt(page);

        // The dialog can be cancelled by the user. It is dismissed once the request ends, whether
        // it succeeds or fails.
        final ProgressDialog progressDialog = ProgressDialog.show(ShopGoodsViewActivity.this, "请稍后...", "正在获取中...", false, true);

        // The state 0 cases work like this: page 1 shows the server message in place of the list;
        // a later page means no more records, so the page is stepped back; any other state is a
        // page of records.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, response.toString());
                        try {
                            JSONObject object = new JSONObject(response.toString());
                            int state = object.getInt("state");
                            String msg = object.getString("msg");
                            // A stale page is dropped without a UI change. For example, if page 3
                            // is in flight and a refresh sets Apps.Page to 1, the page 3 response
                            // has 3 > 1 and is ignored.
                            if (reqPage > Apps.Page) {
                                // A refresh reset the page after this later page was asked for.
                            } else if (state == 0 && reqPage==1) {
                                txtParticipateMsg.setVisibility(View.VISIBLE);
                                txtParticipateMsg.setText(msg);
                            }else if(state == 0 && reqPage!=1){
                                txtParticipateMsg.setVisibility(View.GONE);
                                if (Apps.Page == reqPage) {
                                    Apps.Page--;
                                }
                                T.showShort(getApplicationContext(), msg);
                            } else {
                                Gson gson = new Gson();
                                // Page 1 replaces the whole record set. Later pages are parsed on
                                // their own and their entries are added to the end of the existing
                                // list.
                                if(reqPage==1){
                                    participateRecordGson = gson.fromJson(response.toString(), ParticipateRecord.class);
                                }else {
                                    ParticipateRecord participate = gson.fromJson(response.toString(), ParticipateRecord.class);
                                    participateRecordGson.getData().addAll(participate.getData());
                                }
                                txtParticipateMsg.setVisibility(View.GONE);
                                loadParticipateRecordData();
                            }

                            if (progressDialog.isShowing() && progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        } finally {
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            // Network or parse failures of the request only roll back a load-more page that
            // nothing has moved since. Page 1 failures leave the page at 1.
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.e("aaa", arg0.toString());
                progressDialog.dismiss();
                if (reqPage > 1 && Apps.Page == reqPage) {
                    Apps.Page--;
                }
            }
        });
        mQueue.add(jsonObjectRequest);
    }

    /**
     * 加载参与记录数据 VolleyObject 展示
     */
    private void loadParticipateRecordData() {
        Apps.volleyImgFlag = 9;
        // Every record becomes one VolleyItem. The participation count and IP are wrapped in
        // display text, and paytime is turned into a date string by DateUtils.
        ArrayList<VolleyItem> items = new ArrayList<VolleyItem>(participateRecordGson.getData().size());
        for (int i = 0; i < participateRecordGson.getData().size(); i++) {
            VolleyItem item = new VolleyItem();
            item.setParticipateName(participateRecordGson.getData().get(i).getNickname());
            item.setParticipateCount("参与了" + participateRecordGson.getData().get(i).getNum() + "人次");
            item.setParticipateIp("IP:" + participateRecordGson.getData().get(i).getIp());
            item.setParticipateTime(DateUtils.getStrTime(participateRecordGson.getData().get(i).getPaytime()));
            item.setParticipateImg(participateRecordGson.getData().get(i).getAvatar());
            items.add(item);
        }
        // This uses Apps.Page as it stands when the response arrives. Page 1 builds a new adapter
        // on the list; later pages pass the full rebuilt item list, old records included, to the
        // adapter's notifyDataSetChanged.
        if(Apps.Page==1){
            Log.v(TAG, "Apps.Page=" + Apps.Page);
            mAdapter = new VolleyListAdapter(getApplicationContext(), mQueue, items);
            listParticipateRecordList.setAdapter(mAdapter);
        }else {
            mAdapter.notifyDataSetChanged(items);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkLogin();
        setShopcartNum(Apps.SHOPCARTNUM);
        Apps.Page=1;
        doParticipateRecord(goods_gid,goods_vid,String.valueOf(Apps.Page));
    }

    @Override
    protected void onDestroy() {
        // The countdown is cancelled so its ticks stop writing to the views of a finished screen.
        // Clearing handler2 drops any delayed message still queued.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (timeDown != null) {
            timeDown.cancel();
        }
        timer.cancel();
        handler2.removeCallbacksAndMessages(null);
    }

    /**
     * 刷新购买个数
     *
     * @param event
     */
    public void RefreshBuyNumActivity(RefreshBuyNumEvent event) {
        if (Apps.SHOPCARTNUM != 0) {
            setShopcartNum(Apps.SHOPCARTNUM);
        }
    }

    private void setNoDataView() {
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        FragmentParticipateRecord fragmentParticipateRecord = new FragmentParticipateRecord();
        Bundle bundle = new Bundle();
        bundle.putString("goods_gid", this.goods_gid);
        bundle.putString("goods_vid", this.goods_vid);
        fragmentParticipateRecord.setArguments(bundle);
        transaction.add(R.id.participate_record_content, fragmentParticipateRecord);
        transaction.commit();
    }

    private void refreshView() {
        // The saved token picks the bottom bar. With no token or an expired one, both purchase
        // bars are hidden and the login bar is shown. With a valid token, only the login bar is
        // hidden, leaving whichever purchase bar loadGoodsInfoData chose. The details section is
        // shown in every case.
        String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();
        if (oldTk.equals("")) {
            layBottomOld.setVisibility(View.GONE);
            layBottomNew.setVisibility(View.GONE);
            layBottomLogin.setVisibility(View.VISIBLE);
            layGetToken.setVisibility(View.VISIBLE);
        } else if (TokenExpiresUtils.compareDate(getApplicationContext())){
            Log.d(TAG, "当前token有效");
            layBottomLogin.setVisibility(View.GONE);
            layGetToken.setVisibility(View.VISIBLE);
        }else{
            layBottomOld.setVisibility(View.GONE);
            layBottomNew.setVisibility(View.GONE);
            layBottomLogin.setVisibility(View.VISIBLE);
            layGetToken.setVisibility(View.VISIBLE);
            Log.v(TAG, "当前token过期，请重新登录");
        }
    }

    /**
     * 获取商品详情
     *
     * @param gid   商品gid
     * @param vid   商品vid
     * @param token 用户账户验证
     */
    private void doGoodsView(String gid, String vid, String token) {
        // An empty token asks for the anonymous view of the item. The logged URL leaves out the
        // token and signature, but the request carries both.
        RequestQueue mQueue = MyApplication.requestQueue;
        HttpDoI hd = new HttpDoI();
        Map<String, String> hm = hd.getHttpShopGoodsView(gid, vid, token);
        String JSONDataUrl = I.URLModuleShop + I.URLShopShow
                + "?gid=" + gid + "&vid=" + vid + "&token=" + token + "&appkey=" + I.appkey
                + "&signature=" + hm.get("signature");
        Log.v(TAG, "JSONDataUrl=" + I.URLModuleShop + I.URLShopShow + "?gid=" + gid + "&vid=" + vid);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, response.toString());
                        try {
                            JSONObject object = new JSONObject(response.toString());
                            int state = object.getInt("state");
                            String msg = object.getString("msg");
                            // State 1 is the only success: the data is parsed, drawn, and then
                            // refreshView runs after loadGoodsInfoData so login state can hide the
                            // purchase bars it showed.
                            if (state == 1) {
                                Gson gson = new Gson();
                                goodsViewDetailsGson = gson.fromJson(response.toString(), GoodsViewDetails.class);
                                Log.d("vol","vol=-1");
                                loadGoodsInfoData();
                                Log.d("vol","vol=-2");
                                refreshView();
                            } else {
                                T.showShort(getApplicationContext(), msg);
                                // Of the failure messages, only the paused-period text and the
                                // no-such-item text close the screen. Any other message is only
                                // shown as a toast, and network errors are only logged.
                                if(msg.equals("本期已暂停")){
                                    finish();
                                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                }else if(msg.equals("没有该商品")){
                                    finish();
                                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                }
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        } catch (Exception e1) {
                            e1.printStackTrace();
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

    private void packetGoodsInfo(String data) {
        try {
            JSONObject jsonObject2 = new JSONObject(data);
            String goods_id2 = jsonObject2.getString("goods_id");
            String mchid = jsonObject2.getString("mchid");
            String typeid2 = jsonObject2.getString("typeid");
            String goods_thumb2 = jsonObject2.getString("goods_thumb");
            String goods_name2 = jsonObject2.getString("goods_name");
            String goods_desc2 = jsonObject2.getString("goods_desc");
            String goods_album2 = jsonObject2.getString("goods_album");
            String goods_volume2 = jsonObject2.getString("goods_volume");
            String goods_bets2 = jsonObject2.getString("goods_bets");
            String goods_status2 = jsonObject2.getString("goods_status");
            String vol_info2 = jsonObject2.getString("vol_info");

            JSONObject jsonObject3 = new JSONObject(vol_info2);
            String mchid2 = jsonObject3.getString("mchid");
            String gid = jsonObject3.getString("gid");
            String vid = jsonObject3.getString("vid");
            String goods_price2 = jsonObject3.getString("goods_price");
            String last = jsonObject3.getString("last");
            String number = jsonObject3.getString("number");
            String status = jsonObject3.getString("status");
            String opentime = jsonObject3.getString("opentime");
            String percent = jsonObject3.getString("percent");
            String nickname = jsonObject3.getString("nickname");
            String num = jsonObject3.getString("num");
            String avatar = jsonObject3.getString("avatar");
            String times = jsonObject3.getString("times");
            String lasttime = jsonObject3.getString("lasttime");

            String past_string = jsonObject2.getString("past");
            JSONObject jsonObject4 = new JSONObject(past_string);
            String pNickName = jsonObject4.getString("nickname");
            String pAvatar = jsonObject4.getString("avatar");
            String pTimes = jsonObject4.getString("time");
            String pOpentime = jsonObject4.getString("opentime");

            Past past = new Past(pNickName, pAvatar, pTimes, pOpentime);
            VolInfo volinfo = new VolInfo(mchid2, gid, vid, goods_price2, last, number, status, opentime,
                    percent, nickname, num, times, avatar, lasttime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加购物车
     *
     * @param gid   商品gid
     * @param vid   商品vid
     * @param num   商品个数
     * @param token 用户账户验证
     */
    private void doAddGoods(final String gid, final String vid, final String num, final String token) {
        // The token goes in the query string and the form body comes from getParams, which Volley
        // calls when it builds the POST body. The progress dialog can be cancelled by the user.
        RequestQueue mQueue = MyApplication.requestQueue;
        System.out.println("url=" + I.URLModuleCart + I.URLCartAdd);
        final ProgressDialog progressDialog = ProgressDialog.show(ShopGoodsViewActivity.this, "请稍后...",
                "正在添加中...", false, true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, I.URLModuleCart + I.URLCartAdd + "?token=" + token,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "response -> " + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            int state = object.getInt("state");
                            String data = object.getString("data");
                            String msg = object.getString("msg");
                            if (progressDialog.isShowing() && progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            if (state == 1) {
                                T.showShort(getApplicationContext(), msg);
                                // Success only bumps the local cart count by one entry, whatever
                                // num was. The sticky event makes registered subscribers, this
                                // screen included, redraw the badge, and the token is passed to
                                // TokenExpiresUtils.doToken.
                                Apps.SHOPCARTNUM = Apps.SHOPCARTNUM + 1;
                                EventBus.getDefault().postSticky(new RefreshBuyNumEvent("RefreshBuyNumActivity"));
                                alertDialogDelete.dismiss();
                                TokenExpiresUtils.doToken(getApplicationContext(),token);
                            } else {
                                alertDialogDelete.dismiss();
                                T.showShort(getApplicationContext(), msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                            alertDialogDelete.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
                progressDialog.dismiss();
                alertDialogDelete.dismiss();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HttpDoI hpd = new HttpDoI();
                Map<String, String> hm = hpd.getHttpShopCartAdd(gid, vid, num);
                return hm;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * 加载拉新商品数据
     */
    private void loadGoodsInfoData() {
        // The whole render sits in one try block, so a missing field or a failed parse stops
        // drawing at that point and the error is only printed.
        try {
            final List<String> imageUris = new ArrayList<String>();
            imageUris.clear();
            // Each album entry's file URL goes, in order, to the slideshow at the top.
            for (int i = 0; i < goodsViewDetailsGson.getData().getGoods_album().size(); i++) {
                String imgUri = goodsViewDetailsGson.getData().getGoods_album().get(i).getFileurl();
                Log.d(TAG, "imgUri=" + imgUri);
                imageUris.add(imgUri);
            }
            mSlideShowView.setImageUris(imageUris);

            if (!goodsViewDetailsGson.getData().getGoods_name().equals("")) {
                txtGoodsInfoName.setText(goodsViewDetailsGson.getData().getGoods_name());
            }
            if (!goodsViewDetailsGson.getData().getGoods_desc().equals("")) {
                txtGoodsInfoDesc.setText(goodsViewDetailsGson.getData().getGoods_desc());
            }else{
                txtGoodsInfoDesc.setVisibility(View.GONE);
            }
            if (!goodsViewDetailsGson.getData().getVol_info().getStarttime().equals("")) {
                String strTime = DateUtils.getStrTime(goodsViewDetailsGson.getData().getVol_info().getStarttime());
                txtRecordTime.setText("(" + strTime + "开始)");
            }
            if (!goodsViewDetailsGson.getData().getGoods_thumb().equals("")) {
                ImageLoader.getInstance().displayImage(goodsViewDetailsGson.getData().getGoods_thumb(), imgGoodsInfoThumb, Apps.options);
            }
            Log.d("vol","vol=4");

            // A times value of "0" means the user has no codes in this period. Any other value
            // shows the count and fills the code grid.
            if(goodsViewDetailsGson.getData().getTimes().equals("0")){
                txtGoodsInfoParticipateMsg.setText("此次您没有参与");
                txtGoodsInfoParticipateMsg.setGravity(Gravity.CENTER);
            }else {
                txtGoodsInfoParticipateMsg.setText("您参与了:" + goodsViewDetailsGson.getData().getTimes() + "人次");
                txtGoodsInfoParticipateMsg.setGravity(Gravity.LEFT);
                setPartNum();
            }
            Log.d("vol","vol=3");

            // The viewed vid counts as the current period only when it equals the id of the latest
            // period. Otherwise the period is over, and the screen shows either the draw countdown
            // or the drawn result.
            if (Integer.valueOf(goodsViewDetailsGson.getData().getLatest().getId()) == goodsViewDetailsGson.getData().getVol_info().getVid()) {
                //本期商品在开始中
                Log.d("vol", "vol=0");
                if(Apps.SHOPCARTNUM!=0){
                    setShopcartNum(Apps.SHOPCARTNUM);
                }
                if (goodsViewDetailsGson.getData().getVol_info().getStatus() == 1) {
                    Log.d("vol", "vol=1");
                    //本期正在进行抢购
                    txtGoodsInfoStatus.setText("进行中");
                    layPreTab2.setVisibility(View.GONE);
                    layPreTab1.setVisibility(View.VISIBLE);
                    if(Apps.isPro){layPreTab1.setVisibility(View.GONE);}
                    layPreTop.setVisibility(View.GONE);
                    txtGoodsInfoVol.setText("第" + goodsViewDetailsGson.getData().getVol_info().getFvid() + "期");
                    txtGoodsInfoAllPrice.setText(goodsViewDetailsGson.getData().getVol_info().getGoods_price() + "人次");
                    String str1 = "<font color='#0078FF'>" + goodsViewDetailsGson.getData().getVol_info().getLast() + "</font>人次";
                    Spanned price = Html.fromHtml(str1);
                    txtGoodsInfoLeftPrice.setText(price);
                    DecimalFormat df  = new DecimalFormat("###.00");
                    // The divisor is a double, so the division is floating point. For example, a
                    // price of "100" with 25 remaining gives s = 1 - 25 / 100.0 = 0.75, and the
                    // progress bar gets (int) 75.
                    double s = 1-goodsViewDetailsGson.getData().getVol_info().getLast()/Double.parseDouble(goodsViewDetailsGson.getData().getVol_info().getGoods_price());
                    Log.v(TAG,"s="+s+"ss="+(int)(100*s));
                    proGoods.setProgress((int)(100*s));
                }
                // An item taken off sale replaces the buy bar with a notice and no go button, in
                // both the current and the ended branch. Otherwise the current period shows the
                // buy bar.
                if(goodsViewDetailsGson.getData().getGoods_status().equals("0")){
                    T.showShort(getApplicationContext(),"商品已下架");
                    txtGoodsInfoStatus.setText("已下架");
                    layBottomNew.setVisibility(View.GONE);
                    layBottomOld.setVisibility(View.VISIBLE);
                    btnBottomOldGo.setVisibility(View.GONE);
                    txtBottomOldVol.setText("商品已下架，您可以先看看其他商品");
                }else{
                    layBottomNew.setVisibility(View.VISIBLE);
                    layBottomOld.setVisibility(View.INVISIBLE);
                }
            } else {
                //本期商品已经结束
                //剩余时间倒计时
                if (goodsViewDetailsGson.getData().getVol_info().getLasttime() > 0) {
                    txtGoodsInfoStatus.setText("开奖中");
                    layPreTab2.setVisibility(View.VISIBLE);
                    if(Apps.isPro){
                        layPreTab2.setVisibility(View.GONE);
                    }
                    layPreTab1.setVisibility(View.GONE);
                    layPreTop.setVisibility(View.GONE);
                    if (!goodsViewDetailsGson.getData().getVol_info().getFvid().equals("")) {
                        txtEndFvid.setText("期数:" + goodsViewDetailsGson.getData().getVol_info().getFvid());
                    }
                    if (goodsViewDetailsGson.getData().getVol_info().getLasttime() != 0) {
                        countGoodsNum = goodsViewDetailsGson.getData().getVol_info().getLasttime()*1000;
                        Log.v(TAG, "count2=" + countGoodsNum);
                        // Formatting in UTC makes the Date act as a duration. For example, 75000
                        // ms gives "01:15:000", and cutting the last character shows "01:15:00".
                        // The TimeCount ticks every 10 ms from there.
                        SimpleDateFormat formatter = new SimpleDateFormat("mm:ss:SSS"); //初始化Formatter的转换格式。
                        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                        Date date = new Date(countGoodsNum);
                        String str = formatter.format(date);
                        txtEndTime.setText("揭晓倒计时:" + str.substring(0,str.length() - 1));
                        if (timeDown != null) {
                            timeDown.cancel();
                        }
                        timeDown = new TimeCount(countGoodsNum, 10);
                        timeDown.start();
                    }
                }else {
                    txtGoodsInfoStatus.setText("已揭晓");
                    layPreTab2.setVisibility(View.GONE);
                    layPreTab1.setVisibility(View.GONE);
                    layPreTop.setVisibility(View.VISIBLE);
                    if (goodsViewDetailsGson.getData().getLatest().equals("1")) {
                        layPreTop.setVisibility(View.GONE);
                    } else {
                        //本期商品显示上一期获奖记录
                        if (!goodsViewDetailsGson.getData().getVol_info().getNumber().equals("")) {
                            txtLuckyNum.setText("幸运号码：" + goodsViewDetailsGson.getData().getVol_info().getNumber());
                        }
                        if (!goodsViewDetailsGson.getData().getVol_info().getFvid().equals("")) {
                            txtFvid.setText(goodsViewDetailsGson.getData().getVol_info().getFvid() + "");
                        }
                        if (goodsViewDetailsGson.getData().getVol_info().getOpentime() != 0) {
                            txtPreOpenTime.setText(DateUtils.getStrTime(String.valueOf(goodsViewDetailsGson.getData().getVol_info().getOpentime())));
                        }
                        if (!goodsViewDetailsGson.getData().getVol_info().getNickname().equals("")) {
                            txtPreAwardUserName.setText(goodsViewDetailsGson.getData().getVol_info().getNickname());
                        }
                        if (goodsViewDetailsGson.getData().getVol_info().getTimes() != 0) {
                            txtPreAwardNum.setText(goodsViewDetailsGson.getData().getVol_info().getTimes() + "");
                        }
                        if (!goodsViewDetailsGson.getData().getVol_info().getUid().equals("")) {
                            txtPreOpenUID.setText(goodsViewDetailsGson.getData().getVol_info().getUid());
                        }
                        // The IP and region line is guarded by the uid check, not by the IP or
                        // region themselves.
                        if (!goodsViewDetailsGson.getData().getVol_info().getUid().equals("")) {
                            txtPreOpenIdentity.setText("("+goodsViewDetailsGson.getData().getVol_info().getIp()+" "+
                                    goodsViewDetailsGson.getData().getVol_info().getRegion()+")");
                        }
                        if (!goodsViewDetailsGson.getData().getVol_info().getAvatar().equals("")) {
                            ImageLoader.getInstance().displayImage(goodsViewDetailsGson.getData().getVol_info().getAvatar(), imgGoodsProPhoto, Apps.options);
                        }
                    }
                }

                if(goodsViewDetailsGson.getData().getGoods_status().equals("0")){
                    T.showShort(getApplicationContext(),"商品已下架");
                    txtGoodsInfoStatus.setText("已下架");
                    layBottomNew.setVisibility(View.GONE);
                    layBottomOld.setVisibility(View.VISIBLE);
                    btnBottomOldGo.setVisibility(View.GONE);
                    txtBottomOldVol.setText("商品已下架，您可以先看看其他商品");
                }else{
                    // For an ended period still on sale, the bottom bar offers the current period,
                    // labelled with the latest period's fvid. Its button reopens this screen on
                    // the latest period's id.
                    layBottomNew.setVisibility(View.INVISIBLE);
                    layBottomOld.setVisibility(View.VISIBLE);
                    btnBottomOldGo.setVisibility(View.VISIBLE);
                    txtBottomOldVol.setText("【第" + goodsViewDetailsGson.getData().getLatest().getFvid()
                            + "期】活动正在火热进行中...");
                }
            }

            // The isPro build hides the status, participation text, record entry and record list,
            // whichever branch ran above.
            if(Apps.isPro){
                btnOldAward.setVisibility(View.GONE);
                txtGoodsInfoStatus.setVisibility(View.GONE);
                txtGoodsInfoParticipateMsg.setVisibility(View.GONE);
                btnRecord.setVisibility(View.GONE);
                listParticipateRecordList.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置参与号码数量
     */
    private void setPartNum() {
        // codes is split on commas. On page 1 the grid gets a header cell, one cell per code and a
        // trailing view-all cell. For example, "1001,1002" gives four cells: header, 1001, 1002,
        // view all.
        ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
        String[] strings = goodsViewDetailsGson.getData().getCodes().split(",");
        for(int i = 0;i<strings.length;i++){
            Log.d(TAG,"第"+i+"个"+strings[i]);
        }
        // This reads the shared record page. A detail response that arrives while records are
        // paged past 1 only tells the existing adapter to redraw.
        if(Apps.Page == 1){//第一次加载展示第一页
            Map<String, String> map=new HashMap<String,String>();
            map.put("text","许愿号码:");
            list.add(map);
            for (int i = 0; i < strings.length; i++){
                Map<String, String> mapNum=new HashMap<String,String>();
                mapNum.put("text", strings[i]);
                list.add(mapNum);
            }
            Map<String, String> mapAll=new HashMap<String,String>();
            mapAll.put("text","查看全部");
            list.add(mapAll);

            String from[] = {"text"};
            int[] to = {R.id.item_search_hot};
            sim_adapter = new SimpleAdapter(this, list, R.layout.list_item_part_num, from, to);
            myGridViewPart.setAdapter(sim_adapter);

        }else {
            sim_adapter.notifyDataSetChanged();
        }
    }

    public void start() {
        thread = new Thread() {

            @Override
            public void run() {

                while (true) {
                    try {
                        sleep(10);
                        if (countGoodsNum != 0) {
                            // count每10ms减少10
                            if (countGoodsNum == 10) {
                                countGoodsNum = 0;
                                result++;
                            } else
                                countGoodsNum -= 10;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();
    }


    public void setShopcartNum(int num){
        // The badge view is looked up again on each call. It shows the number, and it is visible
        // only for a count above zero.
        shap = (TextView)findViewById(R.id.shap);
        Log.d(TAG,"setShopcartNum: "+num);
        shap.setText(num+"");
        if(num>0)
        {
            shap.setVisibility(View.VISIBLE);

        }

        else
            shap.setVisibility(View.GONE);
    }


    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (countGoodsNum == 0) {
                    System.out.println("定时器停止了");
                } else {
                    countGoodsNum--;
                    Log.v(TAG, "count=" + countGoodsNum);
                    txtEndTime.setText("倒计时：" + (countGoodsNum/60)+":"+(countGoodsNum%60));
                }
            }
        }
    };

    TimerTask task = new TimerTask() {
        public void run() {
            if (countGoodsNum == 0) {
                System.out.println("定时器停止了");
                timer.cancel(); //结束定时器
            } else {
                countGoodsNum--;
                Log.v(TAG, "count=" + countGoodsNum);
                txtEndTime.setText("倒计时：" + (countGoodsNum/60)+":"+(countGoodsNum%60));
            }
        }
    };

    /*每10毫秒刷新揭晓倒计时*/
    Handler handler2 = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (countGoodsNum == 0) {
                    txtEndTime.setText("已揭晓");
                    checkLogin();
                    refreshView();
                } else {
                    SimpleDateFormat formatter = new SimpleDateFormat("mm:ss:SSS");
                    formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date date = new Date(countGoodsNum);
                    String str = formatter.format(date);
                    txtEndTime.setText("揭晓倒计时:" + str.substring(0,str.length() - 1));
                    handler2.sendEmptyMessageDelayed(1, 10);
                }
            }
        }
    };

    class ThreadShow implements Runnable {

        @Override
        public void run() {
            while (true) {
                try {
                    Thread.sleep(1000);
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /*定时器倒计时*/
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // The remaining milliseconds are formatted as a duration, as in the first label set in
            // loadGoodsInfoData. For example, 5230 ms gives "00:05:230", shown as "00:05:23".
            SimpleDateFormat formatter = new SimpleDateFormat("mm:ss:SSS"); //初始化Formatter的转换格式。
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            Date date = new Date(millisUntilFinished);
            String str = formatter.format(date);
            txtEndTime.setText("揭晓倒计时:" + str.substring(0,str.length() - 1));
        }
        @Override
        public void onFinish() {
            // When the countdown ends, the details are fetched again to pick up the drawn result.
            // refreshView applies the login-based bottom bar now, and runs again once the new
            // response is drawn.
            txtEndTime.setText("已揭晓");
            checkLogin();
            refreshView();
        }
    }

    private void goToCartAdd() {
        // Uses the same three-way token check as checkLogin. Only a present, unexpired token sends
        // the request, with goods_bets as the quantity, so one cart add puts one item's worth of
        // bets in the cart.
        String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();
        if (oldTk.equals("")) {
            T.showShort(getApplicationContext(), "请先登录");
        } else if (TokenExpiresUtils.compareDate(getApplicationContext())){
            //加入购物车
            doAddGoods(goods_gid, goods_vid, goodsViewDetailsGson.getData().getGoods_bets(), oldTk);
        }else{
            T.showShort(getApplicationContext(), "token失效，请重新登录");
            Log.v(TAG, "当前token过期，请重新登录");
        }
    }

    /**
     * One listener serves all the screen's buttons and picks the action by view id. The purchase
     * cases read goodsViewDetailsGson, so they rely on a detail response having arrived.
     */
    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent it;
            switch (v.getId()) {
                case R.id.rl_top_left:
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.rl_top_right://分享
                    gotoShare();
                    break;
                case R.id.show_goods_content_lay3_btn_sai_list://所有晒单
                    it = new Intent(getApplicationContext(), ShopGoodsViewWebActivity.class);
                    it.putExtra("gid", goods_gid);
                    startActivity(it);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.show_goods_content_lay3_btn_old_award://往期商品
                    it = new Intent(getApplicationContext(), PastPublishActivity.class);
                    it.putExtra("gid", goods_gid);
                    startActivity(it);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.show_goods_content_lay3_btn_record://所有参与记录
                    it = new Intent(getApplicationContext(), ParticipateRecordActivity.class);
                    it.putExtra("gid", goods_gid);
                    it.putExtra("vid", goods_vid);
                    startActivity(it);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.shop_goods_view_lay_bottom_btn_buy://立马购买
                    countBets = Integer.valueOf(goodsViewDetailsGson.getData().getGoods_bets());
                    Log.d("loca", "loca=3");
                    // A goods_max of "0" means no purchase limit: the popup gets 1, the bets per
                    // item and the period's remaining count. Otherwise the limit is checked
                    // against the items already bought. If none are left, only a message appears;
                    // if some are, the popup is capped at the remaining bets held in sGoodsBuyMax.
                    if (goodsViewDetailsGson.getData().getGoods_max().equals("0")) {
                        menuWindow = new SelectPicPopupWindow(ShopGoodsViewActivity.this, itemsOnClick, 1, countBets,
                                goodsViewDetailsGson.getData().getVol_info().getLast());
                        //显示窗口
                        menuWindow.showAtLocation(ShopGoodsViewActivity.this.findViewById(R.id.shop_goods_view_lay_bottom_rl1),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
                    } else if (Integer.valueOf(goodsViewDetailsGson.getData().getGoods_max()) <= goodsViewDetailsGson.getData().getBought()) {
                        T.showShort(getApplicationContext(), "该商品限购" + goodsViewDetailsGson.getData().getGoods_max() + "件，不能再购买");
                    } else {
                        sGoodsBuyMax = (Integer.valueOf(goodsViewDetailsGson.getData().getGoods_max()) - goodsViewDetailsGson.getData().getBought()) * Integer.valueOf(goodsViewDetailsGson.getData().getGoods_bets());
                        T.showShort(getApplicationContext(), "该商品为限购商品，您还能买" + (Integer.valueOf(goodsViewDetailsGson.getData().getGoods_max()) - goodsViewDetailsGson.getData().getBought()) + "件");
                        menuWindow = new SelectPicPopupWindow(ShopGoodsViewActivity.this, itemsOnClick, 1, countBets, sGoodsBuyMax);
                        menuWindow.showAtLocation(ShopGoodsViewActivity.this.findViewById(R.id.shop_goods_view_lay_bottom_rl1),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置
                    }
                    break;
                case R.id.shop_goods_view_lay_bottom_btn_add://添加购物车
                    // Uses the same limit rule as the buy button: unlimited, or still under the
                    // limit, opens the confirmation. Reaching the limit only shows a message.
                    if (goodsViewDetailsGson.getData().getGoods_max().equals("0")) {
                        openAddCart();
                    } else if (Integer.valueOf(goodsViewDetailsGson.getData().getGoods_max()) <= goodsViewDetailsGson.getData().getBought()) {
                        T.showShort(getApplicationContext(), "商品已达购买限制,不能加入购物车");
                    } else {
                        openAddCart();
                    }
                    break;
                case R.id.shop_goods_view_lay_bottom_img_go_shop_cart://进入购物车
                    it = new Intent(getApplicationContext(), ShopCart2Activity.class);
                    startActivity(it);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.show_goods_content_lay2_award_icon_txt://获奖者头像
                    it = new Intent(getApplicationContext(), SunShareOtherActivity.class);
                    it.putExtra("other_username",goodsViewDetailsGson.getData().getVol_info().getUsername());
                    it.putExtra("other_nickname",goodsViewDetailsGson.getData().getVol_info().getNickname());
                    it.putExtra("other_id",goodsViewDetailsGson.getData().getVol_info().getUid());
                    it.putExtra("other_img",goodsViewDetailsGson.getData().getVol_info().getAvatar());
                    startActivity(it);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.show_goods_content_lay1_tab_rl2_jisuan://幸运号码计算方式(倒计时んdiv中查看)
                    it = new Intent(getApplicationContext(), CalculationActivity.class);
                    it.putExtra("gid", goods_gid);
                    it.putExtra("vid", goods_vid);
                    startActivity(it);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.show_goods_content_lay2_jisuan://幸运号码计算方式(已揭晓div中查看)
                    it = new Intent(getApplicationContext(), CalculationActivity.class);
                    it.putExtra("gid", goods_gid);
                    it.putExtra("vid", goods_vid);
                    startActivity(it);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.shop_goods_view_lay_bottom_rl2_btn_go://进入本期活动
                    // Reopens this screen on the latest period of the same item and finishes the
                    // current one, so going back does not return to the ended period.
                    it = new Intent(getApplicationContext(),ShopGoodsViewActivity.class);
                    it.putExtra("gid",goods_gid);
                    it.putExtra("vid",goodsViewDetailsGson.getData().getLatest().getId());
                    startActivity(it);
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.shop_goods_view_lay_bottom_rl3_btn_login:
                    it = new Intent(getApplicationContext(), LoginActivity.class);
                    // Started for a result with code 801. onActivityResult reacts to a result code
                    // of 801, not to this request code.
                    it.putExtra("loginType", 801);
                    startActivityForResult(it, 801);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
            }
        }
    }

    private void gotoShare(){
        // Nothing is shared before the details have loaded, because the title, text and image come
        // from them.
        if (goodsViewDetailsGson == null) {
            return;
        }
        final OnekeyShare oks = new OnekeyShare();
        oks.setSilent(false);
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        // 令编辑页面显示为Dialog模式
        oks.setDialogMode();
        // 在自动授权时可以禁用SSO方式
        oks.disableSSOWhenAuthorize();
        // title标题，微信、QQ和QQ空间等平台使用
        oks.setTitle("我正在参加“逗一宝”抽奖活动：【"+goodsViewDetailsGson.getData().getGoods_name() + "】,你也赶快来参加吧!");
        oks.setTitleUrl(I.URLShareDomain + "dl.html");
        oks.setText("我正在参加“逗一宝”抽奖活动：【"+goodsViewDetailsGson.getData().getGoods_name() + "】,你也赶快来参加吧!");
        oks.setImageUrl(goodsViewDetailsGson.getData().getGoods_thumb());
        oks.setUrl(I.URLShareDomain + "dl.html");
        oks.setComment("分享");
        oks.setSite("逗一宝");
        oks.setSiteUrl(I.URLShareDomain + "dl.html");

        oks.setVenueName("逗一宝");
        oks.setVenueDescription("逗一宝，1元夺宝!");
        // Each outcome of the share sheet is reported only as a short toast.
        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                T.showShort(getApplicationContext(),"分享成功");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                T.showShort(getApplicationContext(),"分享失败");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                T.showShort(getApplicationContext(),"分享取消");
            }
        });
        oks.show(getApplicationContext());
    }

    /*为弹出窗口实现监听类*/
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        // Handles the quantity popup's confirm button. It reads the chosen bets from the popup and
        // builds a single-entry order list for this period. ArrayList is Serializable, so the list
        // can travel as an extra next to the total.
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_go_duo:
                        orderBetsList.clear();
                        int bets = menuWindow.getBetsNum();
                        Log.v(TAG, "bets=" + bets);
                        it = new Intent(getApplicationContext(), SubmitOrderActivity.class);
                        OrderBets orderBets = new OrderBets(goods_gid, goods_vid, String.valueOf(bets), goodsViewDetailsGson.getData().getGoods_name());
                        orderBetsList.add(orderBets);

                        it.putExtra("order_total_bets", String.valueOf(bets));
                        it.putExtra("order_bets", (Serializable) orderBetsList);
                        startActivity(it);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        menuWindow.dismiss();
                    break;

                default:
                    break;
            }
        }

    };

    private void openAddCart(){
        // The dialog is created once and shown on every call. Its window content is replaced each
        // time with the custom layout, and its title, text and button listeners are set again.
        if(alertDialogDelete == null)
        {
            alertDialogDelete = new AlertDialog.Builder(this).create();
            alertDialogDelete.setCancelable(true);
            alertDialogDelete.show();
        }else
        {
            alertDialogDelete.show();
        }
        windowDelete = alertDialogDelete.getWindow();
        // Clearing this flag lets the dialog window take input-method focus.
        windowDelete.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        windowDelete.setContentView(R.layout.aertdialog_back);
        //标题
        TextView title = (TextView) windowDelete.findViewById(R.id.title);
        title.setText("加入购物车");
        //内容
        TextView desc = (TextView) windowDelete.findViewById(R.id.desc);
        // The isPro build leaves the period number out of the confirmation text.
        if(Apps.isPro){
            desc.setText("将"+goodsViewDetailsGson.getData().getGoods_name()+"添加到购物车吗？");
        }else {
            desc.setText("将第【" + goodsViewDetailsGson.getData().getVol_info().getFvid() + "】期"+ goodsViewDetailsGson.getData().getGoods_name()+"添加到购物车吗？");
        }
        //按钮
        TextView cancle = (TextView) windowDelete.findViewById(R.id.b_cancle);
        TextView ok = (TextView)windowDelete.findViewById(R.id.b_ok);
        ok.setText("确定添加");

        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialogDelete.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goToCartAdd();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the result code that the login screen returns. That reloads the details with the
        // new token and redraws the bottom bar for the new login state.
        switch (resultCode) {
            case 801:
                checkLogin();
                refreshView();
                break;
        }
    }

    private void checkLogin() {
        // Despite its name, this always loads the item details. The saved token is sent only when
        // it is present and unexpired, and an empty string is sent otherwise, so expired logins
        // get the anonymous view.
        String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();
        if (oldTk.equals("")) {
            doGoodsView(goods_gid, goods_vid, "");
        } else if (TokenExpiresUtils.compareDate(getApplicationContext())){
            Log.d(TAG, "当前token未过期");
            doGoodsView(goods_gid, goods_vid, oldTk);
        }else{
            doGoodsView(goods_gid, goods_vid, "");
        }
    }
}
