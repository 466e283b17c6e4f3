/*
 * Lets a signed-in user buy gold. Six amount buttons and a payment-method radio group set the
 * rechargeMoney and rechargeType fields, and the recharge button checks the stored token before
 * posting both fields to the server through the shared Volley queue. A successful reply holds
 * either WeChat payment fields, which are handed to the WeChat SDK, or an Alipay order string,
 * which PayTask pays on a worker thread whose result comes back to mHandler. The sixth button
 * opens SelectPicPopupWindow for a custom amount. The sticky SetChargeGoldEvent handler then
 * copies Apps.goldCount into rechargeMoney, but only while Apps.rechargeOtherType is 1, and
 * onDestroy undoes the event registration made in initView.
 */
package com.zallerel.douyibao.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.event.SetChargeGoldEvent;
import com.zallerel.douyibao.utils.PayResult;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.utils.TokenExpiresUtils;
import com.zallerel.douyibao.views.SelectPicPopupWindow;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeGoldActivity extends BaseActivity {

    private String TAG = "RechargeGoldActivity";
    /**
     * Popup for choosing another amount. It is rebuilt on every click of the sixth amount button
     * and shown at the bottom of the sc_rl_content view.
     */
    private SelectPicPopupWindow menuWindow; // 自定义的头像编辑弹出框
    /**
     * The what codes that mHandler switches on: SDK_PAY_FLAG carries the raw result string from
     * the Alipay thread, and for SDK_CHECK_FLAG msg.obj is only toasted.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private Intent it;

    /**
     * Sent unchanged as pay_id. Only "2" (Alipay) or "1" (WeChat) is ever assigned, and "2" stays
     * until the user picks another radio button.
     */
    private String rechargeType = "2";   //充值方式
    /**
     * Decimal text sent unchanged as the money parameter. It starts at 20, the first preset, and
     * is replaced by a preset click or by the custom amount from SetChargeGoldActivity. The sixth
     * button parses it with Integer.valueOf, so it has to stay numeric.
     */
    private String rechargeMoney = "20";   //充值金额

    /**
     * After any amount click, exactly one of these buttons has the filled button_red_style and the
     * rest have the outlined style. The sixth button also shows the custom amount as its label.
     */
    private Button btn1RechargeMoney, btn2RechargeMoney, btn3RechargeMoney, btn4RechargeMoney, btn5RechargeMoney, btn6RechargeMoney;
    private RadioGroup radioGroupRechargeType;
    private RadioButton radio1Recharge, radio2Recharge, radio3Recharge;
    private Button btnRechargeGold;

    /**
     * Built in onCreate with the App Indexing API added.
     */
    private GoogleApiClient client; //谷歌服务

    //弹出框内的点击不做处理
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            v.getId();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView, because initView looks up every view by id and
        // the lookups would return null without it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_gold);
        initView();
        initData();

        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    private void initData() {

    }

    /**
     * Registers for the custom-amount event and wires the listeners. All seven buttons get their
     * own MyClickListener instance, but each instance tells the buttons apart only by view id, so
     * any of them would do.
     */
    private void initView() {

        // The EventBus 2 sticky registration names the handler method by string, so
        // SetChargeGoldActivity must keep that exact name and its single SetChargeGoldEvent
        // parameter. Because the registration is sticky, the last event already posted is
        // delivered at once; the flag is cleared first so an earlier visit's amount is ignored.
        Apps.rechargeOtherType = 0;
        EventBus.getDefault().registerSticky(this, "SetChargeGoldActivity", SetChargeGoldEvent.class);   //充值其他金额

        btnRechargeGold=(Button)findViewById(R.id.recharge_gold_btn_recharge);
        btnRechargeGold.setOnClickListener(new MyClickListener());

        radioGroupRechargeType=(RadioGroup)findViewById(R.id.submit_order_content_radio_button);
        // The listener is attached after the layout is inflated, so a checked state set at
        // inflation never reaches it. Until the user changes the selection, rechargeType keeps its
        // field default of "2".
        radioGroupRechargeType.setOnCheckedChangeListener(new MyRadioGroupCheckedChangeListener());

        radio1Recharge=(RadioButton)findViewById(R.id.submit_order_content_radio_button_ra1);
        radio2Recharge=(RadioButton)findViewById(R.id.submit_order_content_radio_button_ra2);
        radio3Recharge=(RadioButton)findViewById(R.id.submit_order_content_radio_button_ra3);

        btn1RechargeMoney=(Button)findViewById(R.id.recharge_gold_lay1_ra_type_ra1);
        btn1RechargeMoney.setOnClickListener(new MyClickListener());

        btn2RechargeMoney=(Button)findViewById(R.id.recharge_gold_lay1_ra_type_ra2);
        btn2RechargeMoney.setOnClickListener(new MyClickListener());

        btn3RechargeMoney=(Button)findViewById(R.id.recharge_gold_lay1_ra_type_ra3);
        btn3RechargeMoney.setOnClickListener(new MyClickListener());

        btn4RechargeMoney=(Button)findViewById(R.id.recharge_gold_lay1_ra_type_ra4);
        btn4RechargeMoney.setOnClickListener(new MyClickListener());

        btn5RechargeMoney=(Button)findViewById(R.id.recharge_gold_lay1_ra_type_ra5);
        btn5RechargeMoney.setOnClickListener(new MyClickListener());

        btn6RechargeMoney=(Button)findViewById(R.id.recharge_gold_lay1_ra_type_ra6);
        btn6RechargeMoney.setOnClickListener(new MyClickListener());

    }

    /**
     * One handler for the recharge button and all six amount buttons, dispatched on view id; an id
     * with no case does nothing. Each preset case repaints all six buttons instead of only the old
     * and new choice, so the previous selection never has to be tracked.
     */
    private class MyClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.recharge_gold_btn_recharge:  //充值
                    // Only runs the sign-in and token checks; the order request itself is made in
                    // doRechargeGold.
                    refreshView();
                    break;

                case R.id.recharge_gold_lay1_ra_type_ra1:
                    // Example: tap this button, keep the first payment option, then press
                    // recharge, and the POST body carries money=20 and pay_id=2.
                    rechargeMoney="20";
                    btn1RechargeMoney.setBackgroundResource(R.drawable.button_red_style);
                    btn2RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn3RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn4RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn5RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn6RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);

                    btn1RechargeMoney.setTextColor(getResources().getColor(R.color.btn_txt_pre_style));
                    btn2RechargeMoney.setTextColor(getResources().getColor(R.color.btn_txt_pre_opposite_style));
                    btn3RechargeMoney.setTextColor(getResources().getColor(R.color.btn_txt_pre_opposite_style));
                    btn4RechargeMoney.setTextColor(getResources().getColor(R.color.btn_txt_pre_opposite_style));
                    btn5RechargeMoney.setTextColor(getResources().getColor(R.color.btn_txt_pre_opposite_style));
                    btn6RechargeMoney.setTextColor(getResources().getColor(R.color.btn_txt_pre_opposite_style));
                    break;
                case R.id.recharge_gold_lay1_ra_type_ra2:
                    rechargeMoney="50";
                    btn1RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn2RechargeMoney.setBackgroundResource(R.drawable.button_red_style);
                    btn3RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn4RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn5RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn6RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);

                    btn1RechargeMoney.setTextColor(getResources().getColor(R.color.btn_txt_pre_opposite_style));
                    btn2RechargeMoney.setTextColor(getResources().getColor(R.color.btn_txt_pre_style));
                    btn3RechargeMoney.setTextColor(getResources().getColor(R.color.btn_txt_pre_opposite_style));
                    btn4RechargeMoney.setTextColor(getResources().getColor(R.color.btn_txt_pre_opposite_style));
                    btn5RechargeMoney.setTextColor(getResources().getColor(R.color.btn_txt_pre_opposite_style));
                    btn6RechargeMoney.setTextColor(getResources().getColor(R.color.btn_txt_pre_opposite_style));
                    break;
                case R.id.recharge_gold_lay1_ra_type_ra3:
                    rechargeMoney="100";
                    btn1RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn2RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn3RechargeMoney.setBackgroundResource(R.drawable.button_red_style);
                    btn4RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn5RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn6RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);

                    btn1RechargeMoney.setTextColor(getResources().getColor(R.color.btn_txt_pre_opposite_style));
                    btn2RechargeMoney.setTextColor(getResources().getColor(R.color.btn_txt_pre_opposite_style));
                    btn3RechargeMoney.setTextColor(getResources().getColor(R.color.btn_txt_pre_style));
                    btn4RechargeMoney.setTextColor(getResources().getColor(R.color.btn_txt_pre_opposite_style));
                    btn5RechargeMoney.setTextColor(getResources().getColor(R.color.btn_txt_pre_opposite_style));
                    btn6RechargeMoney.setTextColor(getResources().getColor(R.color.btn_txt_pre_opposite_style));
                    break;
                case R.id.recharge_gold_lay1_ra_type_ra4:
                    // Presets map to 20, 50, 100, 500 and 1000 for buttons one to five.
                    rechargeMoney="500";
                    btn1RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn2RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn3RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn4RechargeMoney.setBackgroundResource(R.drawable.button_red_style);
                    btn5RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn6RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);

                    btn1RechargeMoney.setTextColor(getResources().getColor(R.color.btn_txt_pre_opposite_style));
                    btn2RechargeMoney.setTextColor(getResources().getColor(R.color.btn_txt_pre_opposite_style));
                    btn3RechargeMoney.setTextColor(getResources().getColor(R.color.btn_txt_pre_opposite_style));
                    btn4RechargeMoney.setTextColor(getResources().getColor(R.color.btn_txt_pre_style));
                    btn5RechargeMoney.setTextColor(getResources().getColor(R.color.btn_txt_pre_opposite_style));
                    btn6RechargeMoney.setTextColor(getResources().getColor(R.color.btn_txt_pre_opposite_style));
                    break;
                case R.id.recharge_gold_lay1_ra_type_ra5:
                    rechargeMoney="1000";
                    btn1RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn2RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn3RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn4RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn5RechargeMoney.setBackgroundResource(R.drawable.button_red_style);
                    btn6RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);

                    btn1RechargeMoney.setTextColor(getResources().getColor(R.color.btn_txt_pre_opposite_style));
                    btn2RechargeMoney.setTextColor(getResources().getColor(R.color.btn_txt_pre_opposite_style));
                    btn3RechargeMoney.setTextColor(getResources().getColor(R.color.btn_txt_pre_opposite_style));
                    btn4RechargeMoney.setTextColor(getResources().getColor(R.color.btn_txt_pre_opposite_style));
                    btn5RechargeMoney.setTextColor(getResources().getColor(R.color.btn_txt_pre_style));
                    btn6RechargeMoney.setTextColor(getResources().getColor(R.color.btn_txt_pre_opposite_style));
                    break;
                // Unlike the presets, this case leaves rechargeMoney unchanged until
                // SetChargeGoldActivity accepts an event, so pressing recharge before that still
                // sends the previously chosen amount.
                case R.id.recharge_gold_lay1_ra_type_ra6:
                    btn1RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn2RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn3RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn4RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn5RechargeMoney.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btn6RechargeMoney.setBackgroundResource(R.drawable.button_red_style);

                    btn1RechargeMoney.setTextColor(getResources().getColor(R.color.btn_txt_pre_opposite_style));
                    btn2RechargeMoney.setTextColor(getResources().getColor(R.color.btn_txt_pre_opposite_style));
                    btn3RechargeMoney.setTextColor(getResources().getColor(R.color.btn_txt_pre_opposite_style));
                    btn4RechargeMoney.setTextColor(getResources().getColor(R.color.btn_txt_pre_opposite_style));
                    btn5RechargeMoney.setTextColor(getResources().getColor(R.color.btn_txt_pre_opposite_style));
                    btn6RechargeMoney.setTextColor(getResources().getColor(R.color.btn_txt_pre_style));

                    // The flag lets SetChargeGoldActivity accept a later event, after initView
                    // cleared it to 0 on entry. The popup is built with the current amount as an
                    // int, so choosing the 500 preset first makes it start from 500.
                    Apps.rechargeOtherType = 1;
                    //点击的其他金额
                    menuWindow = new SelectPicPopupWindow(
                            RechargeGoldActivity.this, itemsOnClick, 3,Integer.valueOf(rechargeMoney),0);
                    //显示窗口
                    menuWindow.showAtLocation(
                            RechargeGoldActivity.this.findViewById(R.id.sc_rl_content),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                    break;
            }
        }
    }
    /**
     * Maps the three radio ids to a payment method: the first gives "2" and the second gives "1".
     * The third shows a not-yet-available toast, resets rechargeType to "2" and makes the recharge
     * button unclickable with the outlined style; choosing either of the first two undoes that.
     */
    private class MyRadioGroupCheckedChangeListener implements RadioGroup.OnCheckedChangeListener{

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId){
                case R.id.submit_order_content_radio_button_ra1:
                    rechargeType="2";
                    btnRechargeGold.setClickable(true);
                    btnRechargeGold.setBackgroundResource(R.drawable.button_red_style);
                    btnRechargeGold.setTextColor(getResources().getColor(R.color.btn_txt_pre_style));
                    break;
                case R.id.submit_order_content_radio_button_ra2:
                    rechargeType="1";
                    btnRechargeGold.setClickable(true);
                    btnRechargeGold.setBackgroundResource(R.drawable.button_red_style);
                    btnRechargeGold.setTextColor(getResources().getColor(R.color.btn_txt_pre_style));
                    break;
                case R.id.submit_order_content_radio_button_ra3:
                    T.showShort(getApplicationContext(),"暂未开通");
                    rechargeType="2";
                    btnRechargeGold.setClickable(false);
                    btnRechargeGold.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btnRechargeGold.setTextColor(getResources().getColor(R.color.btn_txt_pre_opposite_style));
                    break;
            }
        }
    }

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * handleMessage runs there and can show toasts for results posted by the Alipay worker thread.
     * For SDK_PAY_FLAG, PayResult parses the status out of the raw string, and only that status
     * decides which toast appears.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    System.out.println("resultStatus" + resultStatus);
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(RechargeGoldActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(RechargeGoldActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(RechargeGoldActivity.this, "订单已取消或支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                }
                // msg.obj is turned into text by string concatenation, so whatever object is put
                // there is shown through its toString.
                case SDK_CHECK_FLAG: {
                    Toast.makeText(RechargeGoldActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        };
    };

    /**
     * Public, with a single View parameter, which is the signature an android:onClick handler
     * needs. The fade pair is set right after finish so it replaces the default closing animation.
     */
    public void OnBack(View v) {
        finish();
        overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }
    /**
     * Chooses one of three outcomes. An empty stored token shows a sign-in prompt. A false result
     * from TokenExpiresUtils.compareDate shows a re-login prompt. Only a true result sends the
     * current rechargeMoney and rechargeType to doRechargeGold.
     */
    private void refreshView()
    {
        String Tk ="";

        //获取之前保存的token
        Object oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "");
        // An empty value, including the "" default passed above, counts as not signed in.
        Tk=oldTk.toString();

        if (Tk.equals("")){
            T.showShort(getApplicationContext(), "请先登录");
        }else {
            // 加载数据前 需判断 token是否已经过期
            boolean isEX =  TokenExpiresUtils.compareDate(getApplicationContext());//判断Token是否失效
            if (isEX) {
                Log.d(TAG,"已登录");
                doRechargeGold(Tk,rechargeMoney,rechargeType);  //充值金币
            }else {
                T.showShort(getApplicationContext(), "token失效，请重新登录");
                Log.v(TAG,"当前token过期，请重新登录");
            }
        }
    }

    /**
     * payInfo is the order string the server returned in data, passed to the SDK without change.
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and its result
     * string comes back to mHandler under SDK_PAY_FLAG.
     */
    public void Alipay(String payInfo) {
        final String orderInfo = payInfo;   // 订单信息
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask gets this activity so the SDK can show its payment screens over it.
                PayTask alipay = new PayTask(RechargeGoldActivity.this);
                String result = alipay.pay(orderInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * 充值金币
     * 参数：
     * 名	类型	说明	可否为空
     token	string	用户token，通过.login接特口获得	N
     money	int	充值金额	N
     pay_id	int	充值方式1：微信支付2：支付宝支付	N
     * @param token
     * @param money
     * @param pay_id
     */
    private void doRechargeGold(final String token,final String money,final String pay_id) {
        // Uses the application-wide queue. Volley delivers responses on the main thread, which is
        // why the listeners below can dismiss the dialog and show toasts directly.
        RequestQueue requestQueue = MyApplication.requestQueue;  //获取请求队列
        System.out.println("url=" + I.URLModuleUser + I.URLRecharge);

        // The last argument makes the dialog cancelable, but the request is not tied to it. Every
        // path below (success, bad JSON or network error) dismisses it if it is still showing.
        final ProgressDialog progressDialog = ProgressDialog.show(RechargeGoldActivity.this, "请稍后...", "正在充值中...", false, true);

        // The token goes in the URL query, while money and pay_id go in the form body through
        // getParams. All three are strings, so the int fields in the parameter notes are sent as
        // decimal text.
        StringRequest request = new StringRequest(
                Request.Method.POST, I.URLModuleUser + I.URLRecharge + "?token=" + token,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "response -> " + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            // The reply must be a JSON object with an int state plus data and msg;
                            // state 1 means the server accepted the order and data holds the
                            // payment details.
                            int state = obj.getInt("state");
                            // getString throws JSONException if data or msg is missing, even on a
                            // failed state. Everything after this line is then skipped, and the
                            // catch below closes the dialog and reports the failure.
                            final String data = obj.getString("data");
                            final String msg = obj.getString("msg");

                            // Dismissed before branching so the payment screens opened below are
                            // not covered. The later check then finds it closed and does nothing.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            if (state == 1) {    //请求成功

                                // rechargeType is only ever "1" or "2", so Integer.valueOf cannot
                                // throw here, and the default branch is never reached from this
                                // screen.
                                switch (Integer.valueOf(pay_id)) {
                                    case 1:    //微信支付
                                        //调用微信支付
                                        PayReq req = new PayReq();
                                        // The API object is created with a null app id and
                                        // registered below with the appid from the server reply,
                                        // so the registered id is the one the order was signed
                                        // for.
                                        IWXAPI msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
                                        // For WeChat, data is itself a JSON object string. Each of
                                        // appid, partnerid, prepayid, package, noncestr, timestamp
                                        // and sign must be present, or getString throws and the
                                        // catch shows the failure toast.
                                        JSONObject object2 = new JSONObject(data);
                                        req.appId = object2.getString("appid");
                                        req.partnerId = object2.getString("partnerid");
                                        req.prepayId = object2.getString("prepayid");
                                        req.packageValue = object2.getString("package");
                                        req.nonceStr = object2.getString("noncestr");
                                        req.timeStamp = object2.getString("timestamp");
                                        req.sign = object2.getString("sign");


                                        Log.v(TAG, "object2.getString(\"appid\")=" + object2.getString("appid"));
                                        msgApi.registerApp(object2.getString("appid"));            //注册微信支付
                                        // Hands the request to WeChat and returns; this method
                                        // only starts the payment and receives no outcome for it.
                                        msgApi.sendReq(req);
                                        break;
                                    case 2: {  //支付宝支付
                                        // For Alipay, data is the order string and goes to Alipay
                                        // as it is.
                                        Alipay(data); //调用支付

                                    }
                                    break;
                                    default:
                                        break;
                                }
                            } else {
                                // For any state other than 1, the server's msg is shown unchanged.
                                T.showShort(getApplicationContext(), msg);
                            }

                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            T.showShort(getApplicationContext(), "充值失败");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request is logged, the dialog is closed and a short message is shown.
                        Log.e(TAG, error.getMessage(), error);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        T.showShort(getApplicationContext(), "充值失败");
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the POST body and form-encodes the two entries.
                // Example: the 100 preset with WeChat chosen gives money=100&pay_id=1.
                Map<String, String> m = new HashMap<>();
                m.put("money", money);
                m.put("pay_id", pay_id);
                return m;
            }
        };

        // add only queues the request; the listeners run later, so this method returns while the
        // dialog is still showing.
        requestQueue.add(request);

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerSticky in initView. Without it, EventBus would keep a reference to
        // the finished activity and could still call SetChargeGoldActivity on it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 设置充值其他金额
     */
    public void SetChargeGoldActivity(SetChargeGoldEvent event){
        // The event object itself is never read; the amount comes from Apps.goldCount. Because of
        // the flag, the handler does nothing unless the sixth button has been pressed since this
        // screen opened, so a sticky event delivered at registration is dropped.
        if (Apps.rechargeOtherType == 1){
            Log.v(TAG,"设置金币" + Apps.goldCount);
            // The custom amount replaces the preset as it is and also becomes the sixth button's
            // label, so the user can see the value that will be sent.
            rechargeMoney = Apps.goldCount;
            btn6RechargeMoney.setText(Apps.goldCount);
        }
    }

}
