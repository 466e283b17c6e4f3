/*
 * Drives the home screen: it binds the layout's views, then fires Volley GET requests for the
 * banner slides, the rolling winner messages and the first page of the goods grid. Each request is
 * signed with a signature from HttpDoI and parsed with Gson into a model field that later click
 * handlers index by position. The static Apps.Page counter is shared state: category taps and
 * pull-to-refresh reset it to 1, load-more raises it, and doGoodsHomeShop compares each response's
 * own page with it to drop, replace or append results. Taps go through one id-switching listener,
 * and actions that need a login pass through refreshView's token check first.
 */
package com.zallerel.douyibao.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.adapter.MyGridViewShopAdapter;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.AdHome;
import com.zallerel.douyibao.entity.GoodsHome;
import com.zallerel.douyibao.entity.GoodsHot;
import com.zallerel.douyibao.entity.LuckyMsg;
import com.zallerel.douyibao.entity.ShareInfo;
import com.zallerel.douyibao.entity.VolleyItem;
import com.zallerel.douyibao.event.RefreshBuyNumEvent;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.listener.MyListener;
import com.zallerel.douyibao.ui.AllSunListActivity;
import com.zallerel.douyibao.ui.AntGYActivity;
import com.zallerel.douyibao.ui.FoundActivity;
import com.zallerel.douyibao.ui.GoodsCategoryActivity;
import com.zallerel.douyibao.ui.GoodsTenActivity;
import com.zallerel.douyibao.ui.LiveShowActivity;
import com.zallerel.douyibao.ui.LoginActivity;
import com.zallerel.douyibao.ui.SearchGoodsNewActivity;
import com.zallerel.douyibao.ui.ShopGoodsViewActivity;
import com.zallerel.douyibao.ui.SupportHelpActivity;
import com.zallerel.douyibao.ui.TaskActivity;
import com.zallerel.douyibao.ui.WebURLWelcomeActivity;
import com.zallerel.douyibao.ui.WishWallActivity;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.utils.TokenExpiresUtils;
import com.zallerel.douyibao.views.PagerSlidingTabStrip;
import com.zallerel.douyibao.views.PullToRefreshLayout;
import com.zallerel.douyibao.views.PullableScrollViewDown;
import com.zallerel.douyibao.views.SlideShowView;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页Fragment
 */

@SuppressWarnings("ResourceType")
public class FragmentHome extends Fragment implements PullableScrollViewDown.OnScrollListener {

    private static final String TAG = "FragmentHome";
    private PullableScrollViewDown homeScroll;
    private LinearLayout mSelectLayout;
    private PagerSlidingTabStrip tabs;
    private DisplayMetrics dm;
    private SubFragment1 subFragment1;
    private SubFragment2 subFragment2;
    private SubFragment3 subFragment3;
    private SubFragment4 subFragment4;
    private RelativeLayout txtHomeType, txtHomeTask, txtHomeFound, txtHomeQuestion;
    private GridView girdShopGoods2;
    /**
     * Parsed response models, each set when its request returns state 1; goodsHomeGson is replaced
     * on page 1 and appended to on later pages. Grid, banner, ticker and share-list handlers read
     * these at tap time by position, so each must still hold the data its view was built from.
     */
    private AdHome adHomeGson;
    private GoodsHome goodsHomeGson;
    private GoodsHot goodsHotGson;
    private LuckyMsg luckyMsgGson;
    private ShareInfo shareInfoGson;
    private Button btn1, btn2, btn3, btn4, btnLastAc, btnLastHot;
    /**
     * One Intent field shared by most navigation handlers; every use assigns it just before
     * startActivity, so nothing is carried in it from one tap to the next.
     */
    private Intent it;
    private ImageView imgLeft, imgRight, imgLastAcRightBottom, imgLastAcPhoto, imgLastAcRightTop;
    private PullToRefreshLayout pullToRefreshLayout;
    private SlideShowView mSlideShowView;
    private RelativeLayout layLastAcLeft, layLastAcRightTop, layLastAcRightBottom, layLastHotLeft, layLastHotRight, layLastHotGridview;
    private ViewFlipper viewFliAd;
    private TextView txtLastAcTitle, txtLastAcRightTop, txtLastAcRightBottom, txtLastAcRightBottomDesc, txtLastAcRightTopDesc, txtGoodsHomeMsg, txtGy;
    private LinearLayout layLast;
    private MyGridViewShopAdapter goodsHomeAdapter;

    /**
     * Current list filter, sent with every goods request, including refresh and load-more. sSort
     * is changed only in the radio4 branch, so after that branch picks asc the other categories
     * are also requested with listorder=asc. sFirstClick chooses the next order there: 0 sends
     * desc and becomes 1, and 1 sends asc and becomes 0.
     */
    private String sType = "hot";
    private String sSort = "desc";
    private int sFirstClick = 0;

    /**
     * Inflates without a parent, so the XML root's layout params are not resolved against the
     * container. initView must run before initData, because initData writes txtGy and its request
     * callbacks fill the views that initView binds.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, null);
        initView(view);
        initData();
        return view;
    }


    /**
     * Re-reads the stored GY value on every resume, so a value saved while another screen was in
     * front shows here. An empty stored value leaves the current text unchanged, and any exception
     * is printed and ignored.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            Log.d(TAG, "gy=" + SharedPreferencesUtils.getParam(getActivity(), Apps.APP_MONEY_GY, "").toString());
            if (!SharedPreferencesUtils.getParam(getActivity(), Apps.APP_MONEY_GY, "").toString().equals("")) {
                txtGy.setText(SharedPreferencesUtils.getParam(getActivity(), Apps.APP_MONEY_GY, "").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Data
     */
    private void initData() {
        // Runs the same preference read as onResume, then starts the three requests. doAdHome and
        // doLucky each open their own progress dialog, and the goods request opens none.
        try {
            Log.d(TAG, "gy=" + SharedPreferencesUtils.getParam(getActivity(), Apps.APP_MONEY_GY, "").toString());
            if (!SharedPreferencesUtils.getParam(getActivity(), Apps.APP_MONEY_GY, "").toString().equals("")) {
                txtGy.setText(SharedPreferencesUtils.getParam(getActivity(), Apps.APP_MONEY_GY, "").toString());
            }
            doAdHome();
            doLucky();
            // Resetting the shared counter first makes reqPage 1, so the goods response replaces
            // the model and builds a new adapter instead of appending.
            Apps.Page = 1;
            doGoodsHomeShop(sType, sSort, "" + Apps.Page);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 初始化View
     */
    private void initView(View view) {
        viewFliAd = (ViewFlipper) view.findViewById(R.id.viewfli);
        imgRight = (ImageView) view.findViewById(R.id.rl_top_right);
        // Each view gets its own MyClickListener instance. The listener holds no state and
        // dispatches only on the clicked view's id, so a newly bound clickable view also needs a
        // case there.
        imgRight.setOnClickListener(new MyClickListener());
        txtGy = (TextView) view.findViewById(R.id.rl_top_gy);
        imgLeft = (ImageView) view.findViewById(R.id.rl_top_left);
        imgLeft.setOnClickListener(new MyClickListener());
        mSlideShowView = (SlideShowView) view.findViewById(R.id.home_pages);
        //找到按钮并实例化
        btnLastAc = (Button) view.findViewById(R.id.home_content_lay1_btn_last_ac);
        layLastAcLeft = (RelativeLayout) view.findViewById(R.id.home_content_lay1_btn_last_ac_left);
        layLastAcLeft.setOnClickListener(new MyClickListener());
        txtLastAcTitle = (TextView) view.findViewById(R.id.home_content_lay1_btn_last_ac_left_title_txt);
        imgLastAcPhoto = (ImageView) view.findViewById(R.id.home_content_lay1_btn_last_ac_left_img);
        layLastAcRightTop = (RelativeLayout) view.findViewById(R.id.home_content_lay1_btn_last_ac_right_top);
        layLastAcRightTop.setOnClickListener(new MyClickListener());
        txtLastAcRightTop = (TextView) view.findViewById(R.id.home_content_lay1_btn_last_ac_right_top_title_txt);
        txtLastAcRightTopDesc = (TextView) view.findViewById(R.id.home_content_lay1_btn_last_ac_right_top_title);
        imgLastAcRightTop = (ImageView) view.findViewById(R.id.home_content_lay1_btn_last_ac_right_top_img);
        layLastAcRightBottom = (RelativeLayout) view.findViewById(R.id.home_content_lay1_btn_last_ac_right_bottom);
        layLastAcRightBottom.setOnClickListener(new MyClickListener());
        txtLastAcRightBottom = (TextView) view.findViewById(R.id.home_content_lay1_btn_last_ac_right_bottom_title_txt);
        txtLastAcRightBottomDesc = (TextView) view.findViewById(R.id.home_content_lay1_btn_last_ac_right_bottom_title);
        imgLastAcRightBottom = (ImageView) view.findViewById(R.id.home_content_lay1_btn_last_ac_right_bottom_img);
        btnLastHot = (Button) view.findViewById(R.id.home_content_lay2_btn_last_hot);
        layLastHotLeft = (RelativeLayout) view.findViewById(R.id.home_content_lay2_btn_last_hot_left);
        layLastHotLeft.setOnClickListener(new MyClickListener());
        layLastHotRight = (RelativeLayout) view.findViewById(R.id.home_content_lay2_btn_last_hot_right);
        layLastHotRight.setOnClickListener(new MyClickListener());
        // layLast is the latest-activity block that pro mode hides; layLastHotGridview is the hot
        // section that doGoodsHot shows or hides depending on the response state.
        layLast = (LinearLayout) view.findViewById(R.id.home_content_lay0);
        layLastHotGridview = (RelativeLayout) view.findViewById(R.id.home_content_lay2);
        //功能按钮
        txtHomeType = (RelativeLayout) view.findViewById(R.id.home_content_lay0_btn_type);
        txtHomeType.setOnClickListener(new MyClickListener());
        txtHomeTask = (RelativeLayout) view.findViewById(R.id.home_content_lay0_btn_task);
        txtHomeTask.setOnClickListener(new MyClickListener());
        txtHomeFound = (RelativeLayout) view.findViewById(R.id.home_content_lay0_btn_found);
        txtHomeFound.setOnClickListener(new MyClickListener());
        txtHomeQuestion = (RelativeLayout) view.findViewById(R.id.home_content_lay0_btn_question);
        txtHomeQuestion.setOnClickListener(new MyClickListener());
        btn1 = (Button) view.findViewById(R.id.radio1);
        btn1.setOnClickListener(new MyClickListener());
        btn2 = (Button) view.findViewById(R.id.radio2);
        btn2.setOnClickListener(new MyClickListener());
        btn3 = (Button) view.findViewById(R.id.radio3);
        btn3.setOnClickListener(new MyClickListener());
        btn4 = (Button) view.findViewById(R.id.radio4);
        btn4.setOnClickListener(new MyClickListener());
        txtGoodsHomeMsg = (TextView) view.findViewById(R.id.home_content_lay12_grid_msg);
        homeScroll = (PullableScrollViewDown) view.findViewById(R.id.home_scroll);
        mSelectLayout = (LinearLayout) view.findViewById(R.id.home_select_lay1);
        // Pro mode hides the latest-activity block and the progress and total-count sort buttons,
        // which leaves only the popularity and newest tabs. Otherwise all of them are made
        // visible.
        if (Apps.isPro) {
            layLast.setVisibility(View.GONE);
            btn4.setVisibility(View.GONE);
            btn3.setVisibility(View.GONE);
        } else {
            btn3.setVisibility(View.VISIBLE);
            btn4.setVisibility(View.VISIBLE);
            layLast.setVisibility(View.VISIBLE);
        }
        // 下拉刷新
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
        // Refresh repeats initData's three requests without re-reading the stored GY value, and
        // restarts the goods list at page 1 with the current sType and sSort. The
        // RefreshBuyNumEvent is posted sticky, so an EventBus subscriber that registers later
        // still receives the last one.
        pullToRefreshLayout.setOnRefreshListener(new MyListener() {
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                super.onRefresh(pullToRefreshLayout);
                doAdHome();
                doLucky();
                Apps.Page = 1;
                doGoodsHomeShop(sType, sSort, "" + Apps.Page);
                EventBus.getDefault().postSticky(new RefreshBuyNumEvent("RefreshBuyNumActivity"));
            }

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // 加载更多操作
                super.onLoadMore(pullToRefreshLayout);
                // Incremented before the request; doGoodsHomeShop steps it back if the server
                // returns state 0 or the request fails.
                Apps.Page++;
                doGoodsHomeShop(sType, sSort, "" + Apps.Page);
            }

        });
        girdShopGoods2 = (GridView) view.findViewById(R.id.home_content_lay12_grid_shop);

    }

    /**
     * 监听Scroll
     */
    @Override
    public void onScroll(int l) {

        int maxValue = Math.max(l, mSelectLayout.getTop());

    }

    /**
     * Styles the tab strip. The dp and sp sizes are turned into pixels through dm's density, and
     * the int cast truncates the result: 2dp at density 1.5 gives 3px, and 1dp at density 1.5
     * gives 1px.
     */
    private void setTabsValue() {
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
        // Alpha is zero in this ARGB value, so the dividers are drawn fully transparent.
        tabs.setDividerColor(Color.parseColor("#00000000"));
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 1, dm));
        // 设置Tab Indicator的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 12, dm));
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColor(Color.parseColor("#d43b33"));
        // 设置选中Tab文字的颜色
        tabs.setSelectedTextColor(Color.parseColor("#d43b33"));
        // 取消点击Tab时的背景色
        tabs.setTabBackground(0);
    }

    /**
     * PagerAdapter
     */
    public class MyPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Four titles fix the page count at four. getItem maps positions 0 to 3 onto sub-fragment
         * fields that are created on first request and returned again after that; any other
         * position yields null.
         */
        private final String[] titles = {"人气", "最新", "进度", "总需人次"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {// 根据位置来判断每一项,我们显示Fragment
                case 0:
                    if (subFragment1 == null) {
                        subFragment1 = new SubFragment1();
                    }
                    fragment = subFragment1;
                    break;
                case 1:
                    if (subFragment2 == null) {
                        subFragment2 = new SubFragment2();
                    }
                    fragment = subFragment2;
                    break;
                case 2:
                    if (subFragment3 == null) {
                        subFragment3 = new SubFragment3();
                    }
                    fragment = subFragment3;
                    break;

                case 3:
                    if (subFragment4 == null) {
                        subFragment4 = new SubFragment4();
                    }
                    fragment = subFragment4;
                    break;
            }
            return fragment;
        }

    }

    /**
     * Builds the slide request URL from the module path, the appkey and the signature that HttpDoI
     * computes for this call. Only state 1 replaces adHomeGson and rebuilds the banner, so any
     * other state keeps the previous slides.
     */
    private void doAdHome() {
        RequestQueue requestQueue = MyApplication.requestQueue;
        HttpDoI hd = new HttpDoI();
        Map<String, String> hm = hd.getHttpAdHome();
        String JSONDataUrl = I.URLModuleAdHome + I.URLSlide + "?"
                + "appkey" + "=" + I.appkey + "&" + "signature" + "="
                + hm.get("signature");
        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);
        // The arguments are indeterminate false and cancelable true, so the user can dismiss it
        // with back. The callbacks still run afterwards and dismiss it only if it is still
        // showing.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "请稍后...", "正在获取中...", false, true);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jo) {

                        Log.e(TAG, "ad=" + jo.toString());
                        try {
                            // getInt and getString throw JSONException when state or msg is
                            // missing or state is not numeric. That skips the banner update and
                            // lands in the catch, which still closes the dialog.
                            JSONObject jsonObject = new JSONObject(jo.toString());
                            //获取result对象中的键值对并通过key进行获取
                            int sta = jsonObject.getInt("state");
                            String msg = jsonObject.getString("msg");
                            if (sta == 1) {
                                Gson gson = new Gson();
                                adHomeGson = gson.fromJson(jo.toString(), AdHome.class);
                                LoadURIImg();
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
            // On a network or HTTP failure the dialog closes, and an alert is shown only while the
            // fragment still has an activity, because the alert builder needs that activity as its
            // context.
            @Override
            public void onErrorResponse(VolleyError arg0) {
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
                Log.e("aaa", arg0.toString());
                if (getActivity() != null) {
                    setAlertDialog();
                }
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Shows a fixed network-problem message with a single button. The empty listener is enough,
     * because an AlertDialog button closes the dialog after calling it. Callers must make sure
     * getActivity() is not null.
     */
    public void setAlertDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage("网络出现问题，请检查");
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * 加载轮播图片
     */
    private void LoadURIImg() {
        //存放图片URL地址
        try {
            // Copies each slide's image URL in server order, so slide position i shows data item
            // i, and the click listener looks up that same index. Types 1 and 2 both set
            // Apps.urlOpenType to 1 and open the web activity with the item's link and title. Type
            // 3 opens goods details only outside pro mode, and other types do nothing. Any
            // exception is printed and the banner keeps its earlier images.
            List<String> imageUris = new ArrayList<String>();
            for (int i = 0; i < adHomeGson.getData().size(); i++) {
                //向图片URL列表中添加URL
                String imgUri = adHomeGson.getData().get(i).getImage();
                Log.d(TAG, imgUri);
                imageUris.add(imgUri);
            }
            //设置监听
            mSlideShowView.setOnViewClickLitener(new SlideShowView.OnViewClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    switch (adHomeGson.getData().get(position).getType()) {
                        case "1":
                            //url
                            it = new Intent(getActivity(), WebURLWelcomeActivity.class);
                            Apps.urlOpenType = 1;
                            it.putExtra("startUrl", adHomeGson.getData().get(position).getLink());
                            it.putExtra("startTitle", adHomeGson.getData().get(position).getTitle());
                            startActivity(it);
                            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            break;
                        case "2":
                            //webview
                            it = new Intent(getActivity(), WebURLWelcomeActivity.class);
                            Apps.urlOpenType = 1;
                            it.putExtra("startUrl", adHomeGson.getData().get(position).getLink());
                            it.putExtra("startTitle", adHomeGson.getData().get(position).getTitle());
                            startActivity(it);
                            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            break;
                        case "3":
                            //goods
                            if (!Apps.isPro) {
                                // This local Intent shadows the field, so this branch leaves the
                                // shared it untouched.
                                Intent it = new Intent(getActivity(), ShopGoodsViewActivity.class);
                                it.putExtra("gid", adHomeGson.getData().get(position).getGid());
                                it.putExtra("vid", adHomeGson.getData().get(position).getVid());
                                startActivity(it);
                                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            }
                            break;
                        default:
                            break;
                    }
                }
            });
            mSlideShowView.setImageUris(imageUris);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Login gate for actions that need an account. An empty stored token, or one for which
     * TokenExpiresUtils.compareDate returns false, sends the user to LoginActivity instead. With a
     * valid token, type 1 opens tasks, type 2 opens the found screen, type 3 opens AntGYActivity
     * with the token in the gy_token extra, and any other type does nothing.
     */
    private void refreshView(int type) {
        String oldTk = SharedPreferencesUtils.getParam(getActivity(), Apps.APP_TOKEN, "").toString();
        if (!oldTk.equals("")) {
            if (TokenExpiresUtils.compareDate(getActivity())) {
                Log.d(TAG, "当前token：" + oldTk);
                switch (type) {
                    case 1:
                        //任务
                        it = new Intent(getActivity(), TaskActivity.class);
                        startActivity(it);
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        break;
                    case 2:
                        //发现
                        it = new Intent(getActivity(), FoundActivity.class);
                        startActivity(it);
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        break;
                    case 3:
                        it = new Intent(getActivity(), AntGYActivity.class);
                        it.putExtra("gy_token", oldTk);
                        startActivity(it);
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        break;

                    default:
                        break;
                }
            } else {
                it = new Intent(getActivity(), LoginActivity.class);
                startActivity(it);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                Log.v(TAG, "当前token过期，请重新登录");
            }
        } else {
            it = new Intent(getActivity(), LoginActivity.class);
            startActivity(it);
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }

    }

    /**
     * Follows the same request pattern as doAdHome against the hot-goods path. State 1 shows the
     * hot section and fills girdShopGoods2, the same grid the home goods list uses, so its adapter
     * and click listeners take the place of the list's. Any other state hides the section.
     */
    private void doGoodsHot() {
        RequestQueue requestQueue = MyApplication.requestQueue;
        HttpDoI hd = new HttpDoI();
        Map<String, String> hm = hd.getHttpShopHot();
        String JSONDataUrl = I.URLModuleShop + I.URLShopHot + "?"
                + "appkey" + "=" + I.appkey + "&" + "signature" + "="
                + hm.get("signature");
        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "请稍后...", "正在获取中...", false, true);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jo) {

                        Log.e(TAG, "hot=" + jo.toString());
                        try {
                            JSONObject jsonObject = new JSONObject(jo.toString());
                            //获取result对象中的键值对并通过key进行获取
                            int sta = jsonObject.getInt("state");
                            String msg = jsonObject.getString("msg");
                            if (sta == 1) {
                                Gson gson = new Gson();
                                goodsHotGson = gson.fromJson(jo.toString(), GoodsHot.class);
                                layLastHotGridview.setVisibility(View.VISIBLE);
                                loadGoodsHotData();
                            } else {
                                layLastHotGridview.setVisibility(View.GONE);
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
            // Errors here only close the dialog and log; unlike the other requests, no message is
            // shown to the user.
            @Override
            public void onErrorResponse(VolleyError arg0) {
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
                Log.e("aaa", arg0.toString());
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Builds one grid item per hot goods entry, all with goods type 0, and installs a fresh
     * adapter on each call. An item tap reads goodsHotGson at the tapped position, which matches
     * the order in which the items were built here.
     */
    private void loadGoodsHotData() {
        List<VolleyItem> items = new ArrayList<VolleyItem>();
        Log.d(TAG, "gson=" + goodsHotGson.getData().size());
        for (int i = 0; i < goodsHotGson.getData().size(); i++) {
            VolleyItem item = new VolleyItem();
            item.setShopGoods1Name(goodsHotGson.getData().get(i).getGoods_name());
            item.setShopGoods1NumLast(goodsHotGson.getData().get(i).getGoods_price());
            // Price minus last, for example "50" and "12" give "38"; both must be number strings.
            item.setShopGoods1BuyCount(new BigDecimal(goodsHotGson.getData().get(i).getGoods_price()).subtract(new BigDecimal(goodsHotGson.getData().get(i).getLast())).toPlainString());
            item.setGoodsType("0");
            item.setShopGoods1Thumb(goodsHotGson.getData().get(i).getGoods_thumb());
            items.add(item);
        }
        MyGridViewShopAdapter adapter = new MyGridViewShopAdapter(getActivity(), items);
        girdShopGoods2.setAdapter(adapter);
        // Returning true consumes the long press, so it is not followed by the item click.
        girdShopGoods2.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return true;
            }
        });
        girdShopGoods2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击后跳转到商品详情
                String sGid = goodsHotGson.getData().get(position).getGoods_id();
                String sVid = goodsHotGson.getData().get(position).getGoods_volume();

                Intent it = new Intent(getActivity(), ShopGoodsViewActivity.class);
                it.putExtra("gid", sGid);
                it.putExtra("vid", sVid);
                startActivity(it);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            }

        });
    }

    /**
     * Fetches recent winners for the ticker, signed with getHttpShare, the same signer doShare
     * uses. A response that arrives after the fragment lost its activity returns at once, since
     * getData builds TextViews with that context. Otherwise the dialog is closed before parsing,
     * and state 1 replaces luckyMsgGson and rebuilds the ticker.
     */
    private void doLucky() {
        RequestQueue requestQueue = MyApplication.requestQueue;
        HttpDoI hd = new HttpDoI();
        Map<String, String> hm = hd.getHttpShare();
        String JSONDataUrl = I.URLModuleCommon + I.URLLucky + "?"
                + "appkey" + "=" + I.appkey + "&" + "signature" + "="
                + hm.get("signature");
        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "请稍后...", "正在获取中...", false, true);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jo) {
                        Log.e(TAG, "lucky=" + jo.toString());
                        if (getActivity() == null) {
                            return;
                        }
                        if (progressDialog.isShowing() && progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(jo.toString());
                            //获取result对象中的键值对并通过key进行获取
                            int sta = jsonObject.getInt("state");
                            String msg = jsonObject.getString("msg");
                            if (sta == 1) {
                                Gson gson = new Gson();
                                luckyMsgGson = gson.fromJson(jo.toString(), LuckyMsg.class);
                                loadLuckyData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (getActivity() != null) {
                    T.showShort(getActivity(), "网络有问题哦");
                }
                Log.e("aaa", arg0.toString());
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Clears the flipper first, so repeated refreshes replace the lines instead of adding to them.
     * It then adds one view per message, sets the push-up animations and starts automatic
     * flipping.
     */
    private void loadLuckyData() {
        List<TextView> list = getData();
        viewFliAd.removeAllViews();
        int size = list.size();
        for (int i = 0; i < size; i++) {
            viewFliAd.addView(list.get(i));
        }
        //设置翻转动画
        viewFliAd.setInAnimation(getActivity(), R.anim.push_up_in);
        viewFliAd.setOutAnimation(getActivity(), R.anim.push_up_out);
        viewFliAd.startFlipping();
    }

    /**
     * In pro mode the server data is ignored and two fixed greeting lines are returned, in red and
     * blue. Otherwise one line is made per winner, joining name, time and goods name inside font
     * tags that Html.fromHtml turns into colored spans. The text size of 12 is in sp, the TextView
     * default unit.
     */
    private List<TextView> getData() {
        List<TextView> list = new ArrayList<>();
        if (Apps.isPro) {
            TextView tv = new TextView(getActivity());
            tv.setLines(1);
            tv.setSingleLine(true);
            tv.setTextSize(12);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            int i = Color.parseColor("#d83e3b");
            tv.setTextColor(i);
            String textStr1 = "    欢迎来到逗一宝!";
            tv.setText(textStr1);
            list.add(tv);
            TextView tv1 = new TextView(getActivity());
            tv1.setLines(1);
            tv1.setSingleLine(true);
            tv1.setTextSize(12);
            tv1.setGravity(Gravity.CENTER_VERTICAL);
            int i1 = Color.parseColor("#55c8f4");
            tv1.setTextColor(i1);
            String textStr2 = "    请尽情疯抢吧!";
            tv1.setText(textStr2);
            list.add(tv1);
        } else {
            for (int i = 0; i < luckyMsgGson.getData().size(); i++) {
                TextView tv = new TextView(getActivity());
                tv.setLines(1);
                tv.setSingleLine(true);
                tv.setTextSize(12);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                String textStr1 = "<font color=\"#55c8f4\">" + luckyMsgGson.getData().get(i).getTime() + "</font>";
                String textStr2 = "<font color=\"#d83e3b\">" + luckyMsgGson.getData().get(i).getName() + "</font>";
                String textStr3 = "<font color=\"#0078FF\">" + luckyMsgGson.getData().get(i).getGoods_name() + "</font>";
                tv.setText(Html.fromHtml("\t恭喜" + textStr2 + textStr1 + "夺得" + textStr3));
                // gid and vid are copied into final locals on each iteration, so each line's
                // listener opens its own goods even after a later refresh replaces luckyMsgGson.
                final String sGid = luckyMsgGson.getData().get(i).getGid();
                final String sVid = luckyMsgGson.getData().get(i).getVid();
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //点击跳转至商品详情
                        it = new Intent(getActivity(), ShopGoodsViewActivity.class);
                        it.putExtra("gid", sGid);
                        it.putExtra("vid", sVid);
                        startActivity(it);
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                });
                list.add(tv);
            }
        }
        return list;
    }

    /**
     * Follows the same request pattern as doLucky against the share path. State 1 stores the share
     * options and opens the chooser dialog, and a response that arrives after the fragment lost
     * its activity returns at once.
     */
    private void doShare() {
        RequestQueue requestQueue = MyApplication.requestQueue;
        HttpDoI hd = new HttpDoI();
        Map<String, String> hm = hd.getHttpShare();
        String JSONDataUrl = I.URLModuleCommon + I.URLShare + "?"
                + "appkey" + "=" + I.appkey + "&" + "signature" + "="
                + hm.get("signature");
        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "请稍后...", "正在获取中...", false, true);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jo) {
                        Log.e(TAG, "share=" + jo.toString());
                        if (getActivity() == null) {
                            return;
                        }
                        if (progressDialog.isShowing() && progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(jo.toString());
                            //获取result对象中的键值对并通过key进行获取
                            int sta = jsonObject.getInt("state");
                            String msg = jsonObject.getString("msg");
                            if (sta == 1) {
                                Gson gson = new Gson();
                                shareInfoGson = gson.fromJson(jo.toString(), ShareInfo.class);
                                loadShareData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                if (progressDialog.isShowing() && progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (getActivity() != null) {
                    T.showShort(getActivity(), "网络有问题哦");
                }
                Log.e("aaa", arg0.toString());
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * The custom layout is put on the dialog window after show(), once the AlertDialog has set up
     * its own content, so it replaces that content instead of being overwritten. Each share option
     * becomes a two-line row of title and description through SimpleAdapter's key-to-id mapping.
     * Tapping a row shares that option and closes the dialog; the close icon only closes it.
     */
    private void loadShareData() {
        RelativeLayout mViewShare;
        ListView listSearch;
        mViewShare = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.dialog_list_share_style, null);
        final Dialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.show();
        dialog.getWindow().setContentView(mViewShare);

        listSearch = (ListView) mViewShare.findViewById(R.id.dialog_share_lay2_list);
        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < shareInfoGson.getData().size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("share_title", shareInfoGson.getData().get(i).getShare_title());
            map.put("share_desc", shareInfoGson.getData().get(i).getShare_desc());
            listItem.add(map);
        }
        SimpleAdapter mSimpleAdapter = new SimpleAdapter(getActivity(), listItem,//需要绑定的数据
                android.R.layout.simple_list_item_2,
                new String[]{"share_title", "share_desc"},
                new int[]{android.R.id.text1, android.R.id.text2});
        listSearch.setAdapter(mSimpleAdapter);
        listSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
                gotoShare(arg2);
                dialog.dismiss();
            }

        });

        ImageView btnClose = (ImageView) mViewShare.findViewById(R.id.dialog_share_lay1_cancel);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * arg2 is the tapped row, which indexes shareInfoGson.getData() in the same order the rows
     * were built. The option's link serves as title URL, content URL and site URL. Silent mode,
     * the classic theme, dialog mode and disabled SSO authorization configure OnekeyShare before
     * show opens it.
     */
    private void gotoShare(int arg2) {
        OnekeyShare oks = new OnekeyShare();
        oks.setSilent(true);
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle(shareInfoGson.getData().get(arg2).getShare_title());
        oks.setTitleUrl(shareInfoGson.getData().get(arg2).getShare_link());
        oks.setText(shareInfoGson.getData().get(arg2).getShare_desc());
        oks.setImageUrl(shareInfoGson.getData().get(arg2).getShare_logo());
        oks.setUrl(shareInfoGson.getData().get(arg2).getShare_link());
        oks.setComment("分享");
        oks.setSite("逗一宝");
        oks.setSiteUrl(shareInfoGson.getData().get(arg2).getShare_link());

        oks.setVenueName("逗一宝");
        oks.setVenueDescription("逗一宝，1元夺宝!");
        oks.show(getActivity());
    }

    /**
     * Requests one page of the goods list for a category and order; the same three values go into
     * both the query string and HttpDoI's signature. No progress dialog is shown, so refresh,
     * load-more and category taps do not block the screen.
     */
    public void doGoodsHomeShop(String type, String sort, String page) {
        RequestQueue requestQueue = MyApplication.requestQueue;
        HttpDoI hd = new HttpDoI();
        Map<String, String> hm = hd.getHttpShopHomeShop(type, sort, page);
        String JSONDataUrl = I.URLModuleShop + I.URLHomeShop + "?"
                + "type" + "=" + type + "&"
                + "listorder" + "=" + sort + "&"
                + "page" + "=" + page + "&"
                + "appkey" + "=" + I.appkey + "&" + "signature" + "="
                + hm.get("signature");
        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);
        // page must be a decimal integer string, as each caller builds it with "" + Apps.Page;
        // anything else throws NumberFormatException here, before the request is queued.
        final int reqPage = Integer.parseInt(page);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject jo) {
                        Log.e(TAG, "shoptype=" + jo.toString());
                        // A later page asked for before a refresh no longer fits the grid and is
                        // dropped.
                        if (reqPage > Apps.Page) {
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(jo.toString());
                            //获取result对象中的键值对并通过key进行获取
                            int sta = jsonObject.getInt("state");
                            String msg = jsonObject.getString("msg");
                            // The page this request was sent with decides, not Apps.Page as it is
                            // when the response arrives. State 0 on page 1 means there is nothing
                            // to list, so the server message is shown in place of the grid.
                            if (sta == 0 && reqPage == 1) {
                                txtGoodsHomeMsg.setVisibility(View.VISIBLE);
                                txtGoodsHomeMsg.setText(msg);
                            } else if (sta == 0 && reqPage != 1) {
                                txtGoodsHomeMsg.setVisibility(View.GONE);
                                // The counter is stepped back only if it still equals this page.
                                // After two quick load-mores to pages 2 and 3, an empty reply for
                                // page 2 leaves Apps.Page at 3.
                                if (Apps.Page == reqPage) {
                                    Apps.Page--;
                                }
                                T.showShort(getActivity(), msg);
                            } else {
                                Gson gson = new Gson();
                                // Page 1 replaces the whole model, and a later page appends its
                                // entries to the existing list, so goodsHomeGson must already hold
                                // page 1. For example, pages of 10 and 10 entries leave 20, and
                                // loadGoodsHomeData then rebuilds all 20 items.
                                if (reqPage == 1) {
                                    goodsHomeGson = gson.fromJson(jo.toString(), GoodsHome.class);
                                } else {
                                    GoodsHome goodsSub = gson.fromJson(jo.toString(), GoodsHome.class);
                                    goodsHomeGson.getData().addAll(goodsSub.getData());
                                }
                                txtGoodsHomeMsg.setVisibility(View.GONE);
                                loadGoodsHomeData();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            // This broad catch also takes runtime exceptions from the append or
                            // from loadGoodsHomeData's number parsing; they are printed and the
                            // grid keeps what it showed.
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Example: Apps.Page is 2 after load-more and the page 2 request fails, so the
                // counter returns to 1 and the next load-more asks for page 2 again. A failed page
                // 1 request leaves the counter at 1.
                if (reqPage != 1 && Apps.Page == reqPage) {
                    Apps.Page--;
                }
                if (getActivity() != null) {
                    T.showShort(getActivity(), "网络有问题哦");
                }
                Log.e("aaa", arg0.toString());
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Rebuilds the full item list from every accumulated entry, not only from the newest page.
     * Apps.Page as it stands now picks the path: 1 creates a new adapter, and any higher value
     * hands the whole list to the existing adapter's notifyDataSetChanged(items).
     */
    private void loadGoodsHomeData() {
        List<VolleyItem> items = new ArrayList<VolleyItem>();
        Log.d(TAG, "gson=" + goodsHomeGson.getData().size());
        for (int i = 0; i < goodsHomeGson.getData().size(); i++) {
            VolleyItem item = new VolleyItem();
            item.setHomeGoodsGid(goodsHomeGson.getData().get(i).getGoods_id());
            item.setHomeGoodsVid(goodsHomeGson.getData().get(i).getGoods_volume());
            item.setHomeGoodsNum(goodsHomeGson.getData().get(i).getGoods_bets());
            item.setShopGoods1Name(goodsHomeGson.getData().get(i).getGoods_name());
            item.setShopGoods1NumLast(goodsHomeGson.getData().get(i).getGoods_price());
            // Integer subtraction: a price of "100" and a last of "37" give "63". Unlike the hot
            // list's BigDecimal, a decimal or empty value throws NumberFormatException, which
            // doGoodsHomeShop's catch absorbs, so the grid is not updated.
            item.setShopGoods1BuyCount(String.valueOf(Integer.valueOf(goodsHomeGson.getData().get(i).getGoods_price()) - Integer.valueOf(goodsHomeGson.getData().get(i).getLast())));
            // Exact string match: only a goods_bets of "10" marks the item as type 1, and "10.0"
            // or any other value gives type 0.
            if (goodsHomeGson.getData().get(i).getGoods_bets().equals("10")) {
                item.setGoodsType("1");
            } else
                item.setGoodsType("0");
            item.setShopGoods1Thumb(goodsHomeGson.getData().get(i).getGoods_thumb());
            items.add(item);
        }
        if (Apps.Page == 1) {
            goodsHomeAdapter = new MyGridViewShopAdapter(getActivity(), items);
            girdShopGoods2.setAdapter(goodsHomeAdapter);
        } else {
            goodsHomeAdapter.notifyDataSetChanged(items);
        }
        girdShopGoods2.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return true;
            }
        });
        girdShopGoods2.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //点击后跳转到商品详情
                String sGid = goodsHomeGson.getData().get(position).getGoods_id();
                // position indexes the accumulated goodsHomeGson list, whose order matches the
                // items built above, so rows added by a later page map to the entries appended
                // after page 1.
                String sVid = goodsHomeGson.getData().get(position).getGoods_volume();

                Intent it = new Intent(getActivity(), ShopGoodsViewActivity.class);
                it.putExtra("gid", sGid);
                it.putExtra("vid", sVid);
                startActivity(it);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

            }

        });
    }

    /**
     * 点击监听器
     */
    private class MyClickListener implements View.OnClickListener {

        /**
         * Dispatches on the clicked view's id. Each sort button colors itself with app_color and
         * the others with text_color3, sets sType, resets Apps.Page to 1 and requests page 1, so a
         * later page still in flight is dropped when it arrives. The top-left icon opens search
         * without a login check, and the top-right icon goes through refreshView.
         */
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rl_top_left:
                    it = new Intent(getActivity(), SearchGoodsNewActivity.class);
                    startActivity(it);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.rl_top_right:
                    refreshView(3);
                    break;
                case R.id.radio1://人气
                    btn1.setTextColor(getResources().getColor(R.color.app_color));
                    btn2.setTextColor(getResources().getColor(R.color.text_color3));
                    btn3.setTextColor(getResources().getColor(R.color.text_color3));
                    btn4.setTextColor(getResources().getColor(R.color.text_color3));
                    sType = "hot";
                    Apps.Page = 1;
                    doGoodsHomeShop(sType, sSort, "" + Apps.Page);
                    break;
                case R.id.radio2://最新
                    btn1.setTextColor(getResources().getColor(R.color.text_color3));
                    btn2.setTextColor(getResources().getColor(R.color.app_color));
                    btn3.setTextColor(getResources().getColor(R.color.text_color3));
                    btn4.setTextColor(getResources().getColor(R.color.text_color3));
                    sType = "new";
                    Apps.Page = 1;
                    doGoodsHomeShop(sType, sSort, "" + Apps.Page);
                    break;
                case R.id.radio3://进度
                    btn1.setTextColor(getResources().getColor(R.color.text_color3));
                    btn2.setTextColor(getResources().getColor(R.color.text_color3));
                    btn3.setTextColor(getResources().getColor(R.color.app_color));
                    btn4.setTextColor(getResources().getColor(R.color.text_color3));
                    sType = "progress";
                    Apps.Page = 1;
                    doGoodsHomeShop(sType, sSort, "" + Apps.Page);
                    break;
                case R.id.radio4://总需人次
                    btn1.setTextColor(getResources().getColor(R.color.text_color3));
                    btn2.setTextColor(getResources().getColor(R.color.text_color3));
                    btn3.setTextColor(getResources().getColor(R.color.text_color3));
                    btn4.setTextColor(getResources().getColor(R.color.app_color));
                    // The order is read from sFirstClick before it flips. The first tap sends desc
                    // and shows the down arrow, the second sends asc with the up arrow, and taps
                    // keep alternating; switching away and back does not reset this.
                    sType = "person";
                    Apps.Page = 1;
                    // 每次点击在升序和降序之间切换
                    if (sFirstClick == 1) {
                        sSort = "asc";
                        doGoodsHomeShop(sType, sSort, "" + Apps.Page);
                        sFirstClick = 0;
                        // Bounds come from the drawable's minimum size, because
                        // setCompoundDrawables draws nothing for a drawable without bounds.
                        Drawable startDra = ContextCompat.getDrawable(getContext(), R.mipmap.ic_sort_up);
                        startDra.setBounds(0, 0, startDra.getMinimumWidth(), startDra.getMinimumHeight());
                        btn4.setCompoundDrawables(null, null, startDra, null);
                    } else {
                        sSort = "desc";
                        doGoodsHomeShop(sType, sSort, "" + Apps.Page);
                        sFirstClick = 1;
                        Drawable startDra = ContextCompat.getDrawable(getContext(), R.mipmap.ic_sort_down);
                        startDra.setBounds(0, 0, startDra.getMinimumWidth(), startDra.getMinimumHeight());
                        btn4.setCompoundDrawables(null, null, startDra, null);
                    }
                    break;
                case R.id.home_content_lay0_btn_type:
                    it = new Intent(getActivity(), GoodsCategoryActivity.class);
                    startActivity(it);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.home_content_lay0_btn_task:
                    it = new Intent(getActivity(), GoodsTenActivity.class);
                    startActivity(it);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.home_content_lay0_btn_found:
                    //所有晒单
                    it = new Intent(getActivity(), AllSunListActivity.class);
                    startActivity(it);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.home_content_lay0_btn_question:
                    it = new Intent(getActivity(), SupportHelpActivity.class);
                    startActivity(it);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.home_content_lay1_btn_last_ac_left://最新活动-上
                    T.showShort(getActivity(), "最新活动top");
                    break;
                case R.id.home_content_lay1_btn_last_ac_right_top://最新活动-右上
                    it = new Intent(getActivity(), LiveShowActivity.class);
                    startActivity(it);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.home_content_lay1_btn_last_ac_right_bottom://最新活动-右下
                    //许愿墙
                    it = new Intent(getActivity(), WishWallActivity.class);
                    startActivity(it);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.home_content_lay2_btn_last_hot_left://最新热门-上
                    T.showShort(getActivity(), "最新热门top");
                    break;
                case R.id.home_content_lay2_btn_last_hot_right://最新热门-右
                    T.showShort(getActivity(), "最新热门right");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sets sType like the sort buttons in MyClickListener, but it sends the current Apps.Page
     * without resetting it to 1 and changes no button colors or sort order. After a load-more, a
     * category change through it therefore asks for a later page of the new category.
     */
    private class MyRadioGroupCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkId) {
            switch (checkId) {
                case R.id.radio1:
                    sType = "hot";
                    doGoodsHomeShop(sType, sSort, "" + Apps.Page);
                    break;
                case R.id.radio2:
                    sType = "new";
                    doGoodsHomeShop(sType, sSort, "" + Apps.Page);
                    break;
                case R.id.radio3:
                    sType = "progress";
                    doGoodsHomeShop(sType, sSort, "" + Apps.Page);
                    break;
                case R.id.radio4:
                    sType = "person";
                    doGoodsHomeShop(sType, sSort, "" + Apps.Page);
                    break;
                default:
                    break;
            }
        }

    }

}
