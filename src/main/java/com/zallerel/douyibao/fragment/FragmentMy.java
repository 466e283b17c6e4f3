/*
 * Builds the user account screen: it inflates the layout, gives each clickable view a
 * MyClickListener, and switches between logged-in and logged-out panels based on a token kept in
 * shared preferences. Most taps go through refreshView with an integer code, which checks that the
 * stored token exists and, through TokenExpiresUtils, that it hasn't expired before starting the
 * target activity; code 1 instead fetches the profile through doMyShow. Profile and sign-in calls
 * are Volley GET requests on the application's shared queue, each with a cancelable progress
 * dialog. A successful profile fetch saves the returned token, its expiry and money_gy, then fills
 * the header views through loadUserData. onResume and pull-to-refresh both run that profile
 * refresh.
 */
package com.zallerel.douyibao.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.User;
import com.zallerel.douyibao.listener.MyListener;
import com.zallerel.douyibao.ui.AntGYActivity;
import com.zallerel.douyibao.ui.BuyAllianceActivity;
import com.zallerel.douyibao.ui.IndianaRecordActivity;
import com.zallerel.douyibao.ui.LoginActivity;
import com.zallerel.douyibao.ui.MyAnnounceMsgActivity;
import com.zallerel.douyibao.ui.MyIntegralActivity;
import com.zallerel.douyibao.ui.MyRedUseActivity;
import com.zallerel.douyibao.ui.MySelfActivity;
import com.zallerel.douyibao.ui.MySunShareActivity;
import com.zallerel.douyibao.ui.RechargeGoldActivity;
import com.zallerel.douyibao.ui.RechargeRecordActivity;
import com.zallerel.douyibao.ui.SupportHelpActivity;
import com.zallerel.douyibao.ui.TaskActivity;
import com.zallerel.douyibao.ui.WebURLWelcomeActivity;
import com.zallerel.douyibao.ui.WinningRecordActivity;
import com.zallerel.douyibao.utils.DateUtils;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.utils.TokenExpiresUtils;
import com.zallerel.douyibao.views.PullToRefreshLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的
 */
public class FragmentMy extends Fragment {
    /**
     * Tag for most log calls here; the Volley error callbacks log under a different tag.
     */
    private static final String TAG = "FragmentMy";
    /**
     * Clickable rows plus the header pair layNewLogin and layNewNeverLogin, which refreshView
     * always sets to opposite visibilities to show either the logged-in header or the login
     * header.
     */
    private RelativeLayout layMySelf, layMyRed, layMyAddress, layMyDuo, layMyWin, layMyHelp,
            layMyRecharge, layMyBuyOther,layMyShowOrder,
            layMyBtnCheck, layMyBtn7, layMyBtnGY,
            layNewLogin, layNewNeverLogin,
            layGoRecharge, layGoShare, layGoQiang, layCheckSign;
    /**
     * layAlreadyLogin is found by the same id as the PullToRefreshLayout in initView; every
     * visibility change in this class sets it and layNeverLogin to opposite states.
     */
    private RelativeLayout layNeverLogin, layAlreadyLogin;

    private Button btnGotoLogin, btnNewLogin, btnNewRecharge;
    private TextView txtNickName, txtOpenId, txtPoint, txtYuanbao, txtNewMoney, txtNewName;
    private ImageView imgUserPhoto, imgMyLevel, imgNewMsg, imgNewCenter, imgNewPhoto, imgTopBg, imgTopBg2;
    private User userData;//实体类
    /**
     * Profile parsed by Gson in doMyShow; loadUserData reads every value from it, so it must be
     * assigned before loadUserData runs.
     */
    private User userGson;//gson解析json数据

    /**
     * Reused for each navigation; every branch assigns a new Intent before starting an activity.
     */
    private Intent it;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public FragmentMy() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null root, so the layout's root layout_ attributes are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_my, null);
        initView(view);
        // Must follow initView because initData writes into the header image views that initView
        // looks up.
        initData();
        return view;

    }

    /**
     * Loads the same background URL into both header images; when Apps.AppUserBG is empty nothing
     * is loaded and the images stay as inflated.
     */
    private void initData() {
        if (!Apps.AppUserBG.equals("")) {
            ImageLoader.getInstance().displayImage(Apps.AppUserBG, imgTopBg, Apps.options);
            ImageLoader.getInstance().displayImage(Apps.AppUserBG, imgTopBg2, Apps.options);
        }

    }

    /**
     * 按登录状态刷新界面或跳转到对应页面
     * @param type 跳转页面类型
     */
    private void refreshView(int type) {
        // The token is read from preferences on every call, so a token saved by doMyShow is used
        // on the next tap.
        String oldTk = SharedPreferencesUtils.getParam(getActivity(), Apps.APP_TOKEN, "").toString();
        // No stored token: a toast is shown, the header switches to its logged-out pair, and no
        // activity is started for any type code. The pull-to-refresh view stays visible here,
        // unlike in refreshSign.
        if (oldTk.equals("")) {
            //没有token，要求登录
            T.showShort(getActivity(), "请先登录");
            layNeverLogin.setVisibility(View.GONE);
            layAlreadyLogin.setVisibility(View.VISIBLE);
            layNewLogin.setVisibility(View.GONE);
            layNewNeverLogin.setVisibility(View.VISIBLE);
        } else {
            //token存在，继续判断时间过了没
            if (TokenExpiresUtils.compareDate(getActivity())) {
                //当前时间早于过期时间
                Log.d(TAG, "已登录");
                // Type codes: 1 shows the logged-in header and fetches the profile; 2 and 31 to 45
                // each open one activity; any other value does nothing. Example: tapping
                // rl_content_lay3_btn_5 passes 35, which opens MyRedUseActivity with red_use set
                // to 0.
                switch (type) {
                    case 1:
                        // The logged-in header is shown before the request returns, so the views
                        // keep their previous values until loadUserData runs.
                        layNeverLogin.setVisibility(View.GONE);
                        layAlreadyLogin.setVisibility(View.VISIBLE);
                        layNewLogin.setVisibility(View.VISIBLE);
                        layNewNeverLogin.setVisibility(View.GONE);
                        //检查用户信息
                        doMyShow(oldTk);
                        break;
                    case 2:
                        it = new Intent(getActivity(), TaskActivity.class);
                        startActivity(it);
                        // overridePendingTransition has to come right after startActivity to
                        // replace the default animation with a fade; every navigation branch
                        // repeats this pair.
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        break;
                    case 31:
                        it = new Intent(getActivity(), WinningRecordActivity.class);
                        startActivity(it);
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        break;
                    case 32:
                        it = new Intent(getActivity(), MyIntegralActivity.class);
                        startActivity(it);
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        break;
                    case 33:
                        it = new Intent(getActivity(), IndianaRecordActivity.class);
                        startActivity(it);
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        break;
                    case 34:
                        it = new Intent(getActivity(), MySunShareActivity.class);
                        startActivity(it);
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        break;
                    case 35:
                        it = new Intent(getActivity(), MyRedUseActivity.class);
                        // The red_use extra is always 0 from this screen.
                        it.putExtra("red_use", 0);
                        startActivity(it);
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        break;
                    case 36:
                        it = new Intent(getActivity(), RechargeRecordActivity.class);
                        startActivity(it);
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        break;
                    case 37:
                        it = new Intent(getActivity(), BuyAllianceActivity.class);
                        startActivity(it);
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        break;
                    case 41:
                        it = new Intent(getActivity(), RechargeGoldActivity.class);
                        startActivity(it);
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        break;
                    case 42:
                        it = new Intent(getActivity(), MySelfActivity.class);
                        startActivity(it);
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        break;
                    case 43:
                        it = new Intent(getActivity(), MyAnnounceMsgActivity.class);
                        startActivity(it);
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        break;
                    case 44:
                        it = new Intent(getActivity(), WebURLWelcomeActivity.class);
                        // Static flag set to 1 before opening the web screen, as the customer
                        // service entry in onClick also does.
                        Apps.urlOpenType = 1;
                        // The token is appended unencoded to the sign page URL, e.g. token abc
                        // gives I.URLDomain + "member/user/sign?token=abc".
                        it.putExtra("startUrl", I.URLDomain + "member/user/sign?token=" + oldTk);
                        it.putExtra("startTitle", "签到");
                        startActivity(it);
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        break;
                    case 45:
                        it = new Intent(getActivity(), AntGYActivity.class);
                        // Hands the raw stored token to AntGYActivity under the gy_token key.
                        it.putExtra("gy_token", oldTk);
                        startActivity(it);
                        getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        break;
                    default:
                        break;
                }
            } else {
                //token已过期，要求重新登录
                layNeverLogin.setVisibility(View.GONE);
                layAlreadyLogin.setVisibility(View.VISIBLE);
                layNewLogin.setVisibility(View.GONE);
                layNewNeverLogin.setVisibility(View.VISIBLE);
                T.showShort(getActivity(), "用户登录时间过期，请重新登录");
                Log.v(TAG, "当前token过期，请重新登录");
            }
        }

    }

    /**
     * Login check for the sign-in tile. Unlike refreshView it toggles only the outer pair, showing
     * layNeverLogin when logged out, and the expired branch shows no toast.
     */
    private void refreshSign(String month,String day) {
        String oldTk = SharedPreferencesUtils.getParam(getActivity(), Apps.APP_TOKEN, "").toString();
        if (oldTk.equals("")) {
            //没有token，要求登录
            T.showShort(getActivity(), "请先登录");
            layNeverLogin.setVisibility(View.VISIBLE);
            layAlreadyLogin.setVisibility(View.GONE);
        } else {
            //token存在，继续判断时间过了没
            if (TokenExpiresUtils.compareDate(getActivity())) {
                //当前时间早于过期时间
                Log.d(TAG, "已登录");
                layNeverLogin.setVisibility(View.GONE);
                layAlreadyLogin.setVisibility(View.VISIBLE);
                // submit is always "1" from this path; month and day come from the click handler.
                doSign(oldTk,month,day,"1");

            } else {
                //token已过期，要求重新登录
                layNeverLogin.setVisibility(View.VISIBLE);
                layAlreadyLogin.setVisibility(View.GONE);
                Log.v(TAG, "当前token过期，请重新登录");
            }
        }

    }

    /**
     * 检查用户信息
     *
     * @param oldTk
     */
    private void doMyShow(String oldTk) {
        // Uses the application-wide Volley queue, so requests share its threads and cache.
        RequestQueue requestQueue = MyApplication.requestQueue;
        // Token is placed unencoded in the query, e.g. token abc gives I.URLModuleUser +
        // I.URLMyShow + "?token=abc".
        String JSONDataUrl = I.URLModuleUser + I.URLMyShow + "?token=" + oldTk;
        // The logged URL leaves out the token.
        Log.v(TAG, I.URLModuleUser + I.URLMyShow);
        // The dialog is cancelable, so back press can close it. Otherwise it is dismissed inside
        // onResponse, after the state has been handled, or inside onErrorResponse.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "请稍后...", "正在获取中...", false, true);
        // GET with a null body; Volley delivers both callbacks on the main thread, so they can
        // touch views directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // If the fragment was detached while the request ran, the handler returns
                        // without touching views or preferences.
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(response.toString());
                            // state, data and msg must all be present. A missing key throws
                            // JSONException, which skips the rest of the handler; the catch
                            // closes the dialog.
                            int state = json.getInt("state");
                            String data = json.getString("data");
                            String msg = json.getString("msg");
                            // state 1 means the token was accepted and the body carries the
                            // profile.
                            if (state == 1) {//token正确
                                Gson gson = new Gson();//gson对象
                                // Gson maps the whole response, not only data, so User wraps the
                                // profile, which is read through getData().
                                userGson = gson.fromJson(response.toString(), User.class);
                                // The server's latest token and expiry overwrite the stored ones,
                                // so the next refreshView check uses them; money_gy is stored
                                // alongside.
                                SharedPreferencesUtils.setParam(getActivity(), Apps.APP_MONEY_GY, userGson.getData().getMoney_gy());
                                SharedPreferencesUtils.setParam(getActivity(), Apps.APP_TOKEN, userGson.getData().getToken());
                                SharedPreferencesUtils.setParam(getActivity(), Apps.APP_TOKEN_EXPIRES, userGson.getData().getToken_time());
                                // Must run after userGson is assigned on the line above, since
                                // loadUserData reads only that field.
                                loadUserData();
                            } else {//token错误
                                // Any other state shows the server's msg; only an exact match with
                                // the message compared next switches to the logged-out panel, and
                                // other messages leave the layout as it was.
                                T.showShort(getActivity(), msg);
                                if (msg.equals("token已失效")){
                                    layNeverLogin.setVisibility(View.VISIBLE);
                                    layAlreadyLogin.setVisibility(View.GONE);
                                }

                            }
                            // The dialog is closed only after the result has been applied to views
                            // and preferences.
                            if (progressDialog.isShowing() && progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure still closes the dialog so it doesn't stay on
                            // screen.
                            progressDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network or HTTP failure: log, close the dialog, and toast only while the
                        // fragment is attached.
                        Log.e("aaa", error.toString());
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (getActivity() != null) {
                            T.showShort(getActivity(), "网络异常，请稍后重试");
                        }
                    }
                }
        );
        // The request starts once it is queued; nothing here cancels it if the fragment goes away.
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Parses a flat user JSON string. Each of the thirteen getString calls requires its key, so
     * one missing key jumps to the catch before anything is saved; only token and token_time are
     * written to preferences, and the display still comes from userGson through loadUserData.
     */
    private void packetUser(String data) {
        //解析数据成JsonObject
        //解析json
        try {
            JSONObject mJsonObject = new JSONObject(data);
            String avatar = mJsonObject.getString("avatar");
            String username = mJsonObject.getString("username");
            String nickname = mJsonObject.getString("nickname");
            String amount = mJsonObject.getString("amount");
            String point = mJsonObject.getString("point");
            String islock = mJsonObject.getString("islock");
            String openid = mJsonObject.getString("openid");
            String mobile = mJsonObject.getString("mobile");
            String sex = mJsonObject.getString("sex");
            String status = mJsonObject.getString("status");
            String token = mJsonObject.getString("token");
            String token_time = mJsonObject.getString("token_time");
            String uid = mJsonObject.getString("uid");

            //保存数据
            SharedPreferencesUtils.setParam(getActivity(), Apps.APP_TOKEN, token);
            SharedPreferencesUtils.setParam(getActivity(), Apps.APP_TOKEN_EXPIRES, token_time);
            Log.d(TAG, userData.toString());
            loadUserData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each field is written only when the profile holds a usable value, so an empty string or zero
     * uid leaves that view's previous content.
     */
    private void loadUserData() {
        //昵称
        if (!userGson.getData().getNickname().equals("")) {
            txtNickName.setText(userGson.getData().getNickname());
            txtNewName.setText(userGson.getData().getNickname());
        }
        //id
        if (userGson.getData().getUid() != 0) {
            // uid is an int; 0 counts as absent.
            txtOpenId.setText(String.valueOf(userGson.getData().getUid()));
        }
        //金币
        if (!userGson.getData().getAmount().equals("")) {
            // amount is parsed as a double and cast to int, which truncates toward zero: "12.9"
            // shows 12 and "-0.5" shows 0. A non-numeric amount makes parseDouble throw
            // NumberFormatException, which this method does not catch.
            txtPoint.setText(String.valueOf((int)Double.parseDouble(userGson.getData().getAmount())));
            txtNewMoney.setText(String.valueOf((int)Double.parseDouble(userGson.getData().getAmount())));
        }
        //元宝
        if (!userGson.getData().getCoin().equals("")) {
            // coin is shown as the raw string, with no numeric conversion as amount gets.
            txtYuanbao.setText(userGson.getData().getCoin());
        }
        //头像
        if (!userGson.getData().getAvatar().equals("")) {
            // The same avatar URL fills both the old and the new header photo.
            ImageLoader.getInstance().displayImage(userGson.getData().getAvatar(), imgUserPhoto, Apps.options);
            ImageLoader.getInstance().displayImage(userGson.getData().getAvatar(), imgNewPhoto, Apps.options);
        }
        //等级
        if (!userGson.getData().getGroup().getIcon().equals("")) {
            ImageLoader.getInstance().displayImage(userGson.getData().getGroup().getIcon(), imgMyLevel, Apps.options);
        }
    }

    /**
     * 初始化控件
     *
     * @param view
     */
    private void initView(View view) {
        // Each view gets its own MyClickListener instance; the listener holds no state, so all
        // instances behave the same and switch on the view id.
        layMySelf = (RelativeLayout) view.findViewById(R.id.rl_content_lay1);
        layMySelf.setOnClickListener(new MyClickListener());

        layNeverLogin = (RelativeLayout) view.findViewById(R.id.refresh_view_never_login);
        layAlreadyLogin = (RelativeLayout) view.findViewById(R.id.refresh_view);

        // Opens LoginActivity directly, with no token check.
        btnGotoLogin = (Button) view.findViewById(R.id.refresh_view_never_login_btn_login);
        btnGotoLogin.setOnClickListener(new MyClickListener());

        imgUserPhoto = (ImageView) view.findViewById(R.id.rl_content_lay1_my_photo);
        txtNickName = (TextView) view.findViewById(R.id.rl_content_lay1_my_name);
        txtOpenId = (TextView) view.findViewById(R.id.rl_content_lay1_my_id);
        txtPoint = (TextView) view.findViewById(R.id.rl_content_lay1_my_gold);
        txtYuanbao = (TextView) view.findViewById(R.id.rl_content_lay1_my_yuanbao);

        layGoQiang = (RelativeLayout) view.findViewById(R.id.rl_content_lay2_btn_qiang);
        layGoQiang.setOnClickListener(new MyClickListener());
        layGoShare = (RelativeLayout) view.findViewById(R.id.rl_content_lay2_btn_share);
        layGoShare.setOnClickListener(new MyClickListener());
        layGoRecharge = (RelativeLayout) view.findViewById(R.id.rl_content_lay2_btn_recharge);
        layGoRecharge.setOnClickListener(new MyClickListener());
        // The sign-in tile is routed through refreshSign rather than refreshView.
        layCheckSign = (RelativeLayout) view.findViewById(R.id.rl_content_lay2_btn_check_sign);
        layCheckSign.setOnClickListener(new MyClickListener());

        layMyRed = (RelativeLayout) view.findViewById(R.id.rl_content_lay3_btn_5);
        layMyRed.setOnClickListener(new MyClickListener());

        layMyDuo = (RelativeLayout) view.findViewById(R.id.rl_content_lay3_btn_3);
        layMyDuo.setOnClickListener(new MyClickListener());
        layMyWin = (RelativeLayout) view.findViewById(R.id.rl_content_lay3_btn_1);
        layMyWin.setOnClickListener(new MyClickListener());
        layMyRecharge = (RelativeLayout) view.findViewById(R.id.rl_content_lay3_btn_6);
        layMyRecharge.setOnClickListener(new MyClickListener());

        // Maps to code 37, BuyAllianceActivity, in MyClickListener.
        layMyBtn7 = (RelativeLayout) view.findViewById(R.id.rl_content_lay3_btn_7);
        layMyBtn7.setOnClickListener(new MyClickListener());
        // Maps to code 45, which passes the token to AntGYActivity.
        layMyBtnGY = (RelativeLayout) view.findViewById(R.id.rl_content_lay3_btn_gy);
        layMyBtnGY.setOnClickListener(new MyClickListener());
        // Maps to code 44, the web sign page.
        layMyBtnCheck = (RelativeLayout) view.findViewById(R.id.rl_content_lay3_btn_check);
        layMyBtnCheck.setOnClickListener(new MyClickListener());


        layMyShowOrder = (RelativeLayout) view.findViewById(R.id.rl_content_lay3_btn_4);
        layMyShowOrder.setOnClickListener(new MyClickListener());
        // Despite its field name this row maps to code 32, which opens MyIntegralActivity.
        layMyAddress = (RelativeLayout) view.findViewById(R.id.rl_content_lay3_btn_2);
        layMyAddress.setOnClickListener(new MyClickListener());
        // The help and buy rows open their screens without any login check.
        layMyHelp = (RelativeLayout) view.findViewById(R.id.rl_content_lay3_btn_help);
        layMyHelp.setOnClickListener(new MyClickListener());
        layMyBuyOther = (RelativeLayout) view.findViewById(R.id.rl_content_lay3_btn_buy);
        layMyBuyOther.setOnClickListener(new MyClickListener());
        imgMyLevel = (ImageView) view.findViewById(R.id.rl_content_lay1_my_level);

        //页面1指向
        btnNewRecharge = (Button) view.findViewById(R.id.rl_content_lay11_rl1_recharge);
        btnNewRecharge.setOnClickListener(new MyClickListener());
        imgNewMsg = (ImageView) view.findViewById(R.id.rl_content_lay11_my_msg);
        imgNewMsg.setOnClickListener(new MyClickListener());
        imgNewCenter = (ImageView) view.findViewById(R.id.rl_content_lay11_my_center);
        imgNewCenter.setOnClickListener(new MyClickListener());
        imgNewPhoto = (ImageView) view.findViewById(R.id.rl_content_lay11_my_photo);
        imgNewPhoto.setOnClickListener(new MyClickListener());
        txtNewMoney = (TextView) view.findViewById(R.id.rl_content_lay11_rl1_txt_money);
        txtNewName = (TextView) view.findViewById(R.id.rl_content_lay11_my_name);
        btnNewLogin = (Button) view.findViewById(R.id.rl_content_lay112_btn_login);
        btnNewLogin.setOnClickListener(new MyClickListener());

        // These two are the header pair that refreshView toggles; only refreshView changes them.
        layNewLogin = (RelativeLayout) view.findViewById(R.id.rl_content_lay111);
        layNewNeverLogin = (RelativeLayout) view.findViewById(R.id.rl_content_lay112);

        // bg2 goes to imgTopBg and bg to imgTopBg2; initData loads the same URL into both, so the
        // pairing has no visible effect.
        imgTopBg = (ImageView) view.findViewById(R.id.rl_content_lay11_bg2);
        imgTopBg2 = (ImageView) view.findViewById(R.id.rl_content_lay11_bg);
        //按Apps.isPro显示或隐藏部分入口
        if(Apps.isPro){
            layMyShowOrder.setVisibility(View.GONE);
            layMyDuo.setVisibility(View.GONE);
            layMyWin.setVisibility(View.GONE);
            imgNewMsg.setVisibility(View.GONE);
        }else {
            layMyShowOrder.setVisibility(View.VISIBLE);
            layMyDuo.setVisibility(View.VISIBLE);
            layMyWin.setVisibility(View.VISIBLE);
            imgNewMsg.setVisibility(View.VISIBLE);
        }

        //开启下拉刷新
        PullToRefreshLayout ptrl = ((PullToRefreshLayout) view.findViewById(R.id.refresh_view));
        ptrl.setOnRefreshListener(new MyListener() {

            @Override
            public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
                // 下拉刷新操作
                super.onRefresh(pullToRefreshLayout);
                refreshView(1);
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the fragment resumes, e.g. on return from LoginActivity, so a new token
        // is picked up; with no token every resume shows the login toast.
        refreshView(1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request code is handled; navigation in this class uses startActivity, not
        // startActivityForResult.
        switch (requestCode) {
            default:
                break;
        }
    }

    /**
     * Sends a sign-in for the given month and day; the server's msg is the only feedback shown.
     */
    private void doSign(String token,String month, String day,String submit){
        RequestQueue requestQueue = MyApplication.requestQueue;
        // Parameters are joined unencoded, e.g. token abc, month M, day D and submit 1 give
        // "?token=abc&month=M&day=D&submit=1" after the common module and sign paths.
        String JSONDataUrl = I.URLModuleCommon + I.URLSign + "?token=" + token+"&month="+month+"&day="+day+"&submit="+submit;
        // The logged URL leaves out the token.
        Log.v(TAG, I.URLModuleCommon + I.URLSign + "?month=" + month + "&day=" + day + "&submit=" + submit);
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "请稍后...", "正在获取中...", false, true);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The raw response is logged before the attach check, so it is logged even
                        // when the fragment is gone.
                        Log.e(TAG, response.toString());
                        if (getActivity() == null) {
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(response.toString());
                            int state = json.getInt("state");
                            String data = json.getString("data");
                            String msg = json.getString("msg");
                            // Success and failure both only toast the server's msg; no view or
                            // stored value changes either way.
                            if (state == 1) {//签到成功
                                T.showShort(getActivity(), msg);
                            } else {//签到失败
                                T.showShort(getActivity(), msg);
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
                        // Same cleanup as in doMyShow: close the dialog, then toast only while
                        // attached.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (getActivity() != null) {
                            T.showShort(getActivity(), "网络异常，签到失败");
                        }
                    }
                }
        );
        requestQueue.add(jsonObjectRequest);
    }



    /**
     * 点击事件处理
     */
    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Maps view ids to refreshView codes; several views share one code, e.g.
            // rl_content_lay1 and both recharge buttons all pass 41.
            switch (v.getId()) {
                case R.id.rl_content_lay3_btn_1:
                    refreshView(31);
                    break;
                case R.id.rl_content_lay3_btn_2:
                    refreshView(32);
                    break;
                case R.id.rl_content_lay3_btn_3:
                    refreshView(33);
                    break;
                case R.id.rl_content_lay3_btn_4:
                    refreshView(34);
                    break;
                case R.id.rl_content_lay3_btn_5:
                    refreshView(35);
                    break;
                case R.id.rl_content_lay3_btn_6:
                    refreshView(36);
                    break;
                case R.id.rl_content_lay3_btn_7:
                    refreshView(37);
                    break;
                case R.id.rl_content_lay3_btn_help:
                    it = new Intent(getActivity(), SupportHelpActivity.class);
                    startActivity(it);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                // Opens the customer service web page with no login check and no token in the URL.
                case R.id.rl_content_lay3_btn_buy:
                    it = new Intent(getActivity(), WebURLWelcomeActivity.class);
                    Apps.urlOpenType = 1;
                   // Started through the activity without the fade transition other branches use.
                   it.putExtra("startUrl", I.URLDomain+"member/user/service" );
                    it.putExtra("startTitle", "逗一宝客服");
                    getActivity().startActivity(it);
                    break;
                case R.id.rl_content_lay3_btn_gy:
                    refreshView(45);
                    break;
                case R.id.rl_content_lay3_btn_check:
                    refreshView(44);
                    break;
                case R.id.rl_content_lay2_btn_check_sign:
                    // Milliseconds are turned into whole seconds as a string, e.g. 1500000000123
                    // becomes "1500000000", which DateUtils then splits into month and day parts.
                    String timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
                    String month = DateUtils.getStrYearAndMonth(timeStamp);
                    String day= DateUtils.getStrDay(timeStamp);
                    refreshSign(month,day);
                    break;
                case R.id.rl_content_lay2_btn_recharge:
                    refreshView(41);
                    break;
                // The share tile only shows a toast; it opens no screen.
                case R.id.rl_content_lay2_btn_share:
                    T.showShort(getActivity(), "分享许愿");
                    break;
                // Code 2 opens TaskActivity after the login check.
                case R.id.rl_content_lay2_btn_qiang:
                    refreshView(2);
                    break;
                case R.id.rl_content_lay1:
                    refreshView(41);
                    break;
                case R.id.rl_content_lay11_my_msg:
                    refreshView(43);
                    break;
                case R.id.rl_content_lay11_my_center:
                    refreshView(42);
                    break;
                case R.id.rl_content_lay11_my_photo:
                    refreshView(42);
                    break;
                case R.id.rl_content_lay11_rl1_recharge:
                    refreshView(41);
                    break;
                // Both login buttons open LoginActivity without checking the token first.
                case R.id.rl_content_lay112_btn_login:
                    it = new Intent(getActivity(), LoginActivity.class);
                    startActivity(it);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.refresh_view_never_login_btn_login:
                    it = new Intent(getActivity(), LoginActivity.class);
                    startActivity(it);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                default:
                    break;
            }
        }
    }
}
