/*
 * Hosts the app's five-tab main screen and keeps the shopping-cart badge in step with the server.
 * onCreate registers this activity for sticky RefreshBuyNumEvent delivery, binds the tab host, may
 * open a screen chosen by Apps.luckyAward, and then adds the tabs. Each onResume and each refresh
 * event asks the server for the cart's first page, stores the returned total in the shared
 * Apps.SHOPCARTNUM and redraws the badge. A value of 1 in the static Apps.FRAGMENTTAB makes the
 * next resume switch to the first tab, after which the flag is cleared. Pressing Back twice within
 * two seconds leaves the app.
 */
package com.zallerel.douyibao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.CartGoods2;
import com.zallerel.douyibao.event.RefreshBuyNumEvent;
import com.zallerel.douyibao.fragment.FragmentHome;
import com.zallerel.douyibao.fragment.FragmentMy;
import com.zallerel.douyibao.fragment.FragmentNewest;
import com.zallerel.douyibao.fragment.FragmentShopCart;
import com.zallerel.douyibao.fragment.FragmentSquareNew;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.utils.TokenExpiresUtils;
import com.zallerel.douyibao.views.TabFragmentHost;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class MainHomeActivity extends BaseActivity {

    private String TAG = MainHomeActivity.class.getName();
    public TabFragmentHost mTabHost;
    private Intent it;
    public static MainHomeActivity instance = null;
    private TabWidget tabs;
    /**
     * TabTag, LayoutTab, ClassTab and StyleTab are parallel arrays indexed by tab position. They must
     * keep the same length and order, because InitTabView loops over TabTag.length and indexes the
     * other three with the same i.
     */
    private String[] TabTag = {"tab1", "tab2", "tab3", "tab4", "tab5"};
    private Integer[] LayoutTab = {R.layout.tab_main_home, R.layout.tab_main_newest,
            R.layout.tab_main_square, R.layout.tab_main_shopcart, R.layout.tab_main_my};
    private Class[] ClassTab = {FragmentHome.class, FragmentNewest.class, FragmentSquareNew.class,
            FragmentShopCart.class, FragmentMy.class};
    private Integer[] StyleTab = {R.color.white, R.color.white, R.color.white, R.color.white,
            R.color.white};
    private CartGoods2 cartGoods2Gson;
    private TextView txt_add,shap_num;
    /**
     * Time of the last Back press that showed the exit toast. It starts at 0, so the first press
     * always shows the toast.
     */
    private long mExitTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_main);
        // The string names the handler method RefreshBuyNumActivity below and must match it
        // exactly. Sticky registration also delivers an event posted before this activity existed.
        // onDestroy unregisters.
        EventBus.getDefault().registerSticky(this, "RefreshBuyNumActivity", RefreshBuyNumEvent.class);

        // setupView must come first, because initValue ends in InitTabView, which adds tabs to the
        // host that setup() prepares.
        setupView();
        initValue();
        setLinstener();
        fillData();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the badge picks up cart changes made on other screens.
        refreshView(1);
        setFirstFragment();
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
        EventBus.getDefault().unregister(this);
	}

    private void setFirstFragment() {
        // FRAGMENTTAB is a one-shot request. It is reset to 0 so that later resumes stay on
        // whichever tab the user picked.
        switch (Apps.FRAGMENTTAB) {
            case 1:
                mTabHost.setCurrentTabByTag("tab1");
                Apps.FRAGMENTTAB = 0;
                break;

            default:
                break;
        }
    }

    private void setupView() {
        mTabHost = (TabFragmentHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);
    }

    private void initValue() {
        try {
            // Case 1 opens the winning records and case 2 opens a goods page with the gid and vid
            // from Apps.readyJpush. Case 3 and any other value open nothing. InitTabView is inside
            // the same try, so a NullPointerException raised here, such as readyJpush being null
            // in case 2, means no tabs are added.
            switch (Apps.luckyAward) {
                case 1:
                    it = new Intent(getApplicationContext(), WinningRecordActivity.class);
                    startActivity(it);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case 2:
                    it = new Intent(getApplicationContext(), ShopGoodsViewActivity.class);
                    it.putExtra("gid", Apps.readyJpush.getGid());
        			it.putExtra("vid", Apps.readyJpush.getVid());
                    startActivity(it);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case 3:
                    break;
            }

            if (Apps.luckyAward == 1){
            }
            InitTabView();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void setLinstener() {

    }

    private void fillData() {

    }

    private void InitTabView() {
        // Every tab fragment receives this same empty Bundle as its arguments.
        Bundle b = new Bundle();
        for (int i = 0; i < TabTag.length; i++) {
            View indicator = getIndicatorView(i);
            mTabHost.addTab(mTabHost.newTabSpec(TabTag[i]).setIndicator(indicator),
                    ClassTab[i], b);
        }

        mTabHost.getTabWidget().setDividerDrawable(R.color.white);
    }

    /**
     * Looks the views up again on each call. A count above zero is shown as text, so 3 becomes
     * "3", and zero or a negative count hides the badge.
     */
    public void setShopcartNum (int num) {
        txt_add = (TextView) findViewById(R.id.text_add);
        shap_num = (TextView) findViewById(R.id.shap);
        if (num > 0) {
            shap_num.setVisibility(View.VISIBLE);
            shap_num.setText(num+"");
        }else {
            shap_num.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates the indicator layout for tab i with no parent. Only index 1 relabels its text,
     * choosing between two titles by Apps.isPro, and every tab takes its background from
     * StyleTab[i].
     */
    private View getIndicatorView(int i) {
        View v = getLayoutInflater().inflate(LayoutTab[i], null);
        RelativeLayout tv_lay = (RelativeLayout) v.findViewById(R.id.layout_back);
        if (i == 1) {
            TextView textView1 = (TextView) v.findViewById(R.id.textView1);
            if (Apps.isPro){
                textView1.setText("最新上架");
            } else {
                textView1.setText("最新揭晓");
            }
        }
        tv_lay.setBackgroundResource(StyleTab[i]);
        return v;
    }

    public void showHomeTab() {
        Log.v(TAG, "点击第3个Fragment中的button跳转到第1个Fragment");
        mTabHost.setCurrentTabByTag("tab1");
    }

    /**
     * 按键监听事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // super.onKeyDown is not called for Back, so a Back press is handled only by mainExit.
        boolean ret = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mainExit();
            ret = false;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * 应用退出操作
     */
    private void mainExit() {
        // Example: with mExitTime 0, a press at 10000 ms shows the toast and stores 10000. A press
        // at 11500 is 1500 ms later, which is within 2000, so the app exits. A press at 12500
        // instead is 2500 ms later, so it shows the toast again and stores 12500.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            Toast.makeText(getApplicationContext(), "再按一次退出！", Toast.LENGTH_SHORT).show();
            mExitTime = System.currentTimeMillis();
        } else {
            // Sends the user to the home screen, waits one second, then finishes and ends the
            // process with System.exit(0).
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            SystemClock.sleep(1000);
            finish();
            System.exit(0);
        }
    }

    private void refreshView(int type) {
        String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();
        // An empty stored token means the user is not logged in, and only a toast is shown.
        // Otherwise compareDate decides whether the token is still valid. Only type 1 has an
        // action, which is the cart request.
        if (oldTk.equals("")) {
            T.showShort(getApplicationContext(), "您还未登录，请先登录");
        } else if (TokenExpiresUtils.compareDate(getApplicationContext())) {
            Log.d(TAG, "当前token有效");
            switch (type) {
                case 1:
                    // The badge is the cart's count from its first page.
                    doCartGoods(oldTk, "1");
                    break;
            }
        } else {
            T.showShort(getApplicationContext(), "token 过期，重新登录");
            Log.v(TAG, "当前token过期，请重新登录");
        }
    }

    private void doCartGoods(String token, String page){
        RequestQueue requestQueue = MyApplication.requestQueue;
        String JSONDataUrl = I.URLModuleCart + I.URLCart + "?token=" + token + "&page=" + page;
        // The log line leaves out the query string, so the token is not written to the log.
        Log.v(TAG, "JSONDataUrl=" + I.URLModuleCart + I.URLCart);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,JSONDataUrl,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, response.toString());
                        try {
                            // getInt, getString("data") and getString("msg") each throw
                            // JSONException when their key is missing. The catch below then leaves
                            // the badge unchanged.
                            JSONObject object = new JSONObject(response.toString());
                            int state = object.getInt("state");
                            object.getString("data");
                            String msg = object.getString("msg");

                            // State 1 stores the total globally and updates the badge, which a
                            // total of zero hides. State 0 with a message containing "为空"
                            // ("empty") clears the count and hides the badge. Any other state
                            // changes nothing.
                            if (state == 1) {
                                Gson gson = new Gson();
                                cartGoods2Gson = gson.fromJson(response.toString(), CartGoods2.class);
                                // The total goes into the static Apps.SHOPCARTNUM as well as the
                                // badge, so it stays readable after this callback.
                                Apps.SHOPCARTNUM = cartGoods2Gson.getData().getTotal();
                                setShopcartNum(Apps.SHOPCARTNUM);
                            }else if (state == 0 && msg.contains("为空")){
                                Apps.SHOPCARTNUM = 0;
                                setShopcartNum(Apps.SHOPCARTNUM);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error is only logged, and the badge keeps its previous
                // number.
                Log.e("aaa", error.toString());
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * The EventBus handler named in registerSticky. The event's contents are not read; any
     * delivery triggers a cart refresh.
     */
    public void RefreshBuyNumActivity(RefreshBuyNumEvent event) {
        refreshView(1);
    }

}
