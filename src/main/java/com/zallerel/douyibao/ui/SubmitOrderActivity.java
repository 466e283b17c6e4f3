/*
 * Checkout screen that takes an order's goods list and total from the starting Intent, loads the
 * user's balance from the server, lets the user pick balance, a red packet, WeChat or Alipay, and
 * then posts the order. initData reads the extras, fills the collapsible goods list and calls
 * refreshView. refreshView either fetches the balance through doMyShow or opens login and sets
 * waitLogin so that onResume tries again. The pay button settles payType, payHBid and payYu, and
 * goToOrderPay checks the stored token before doOrderPay posts them with the goods JSON. A
 * successful reply is handed to the WeChat or Alipay SDK or opens PayResultActivity; Alipay runs
 * on a background thread and reports back through mHandler.
 */
package com.zallerel.douyibao.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.OrderBets;
import com.zallerel.douyibao.entity.User;
import com.zallerel.douyibao.utils.DateUtils;
import com.zallerel.douyibao.utils.PayResult;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.utils.TokenExpiresUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields hold view references and the order state shared by the listeners and network
 * callbacks; payType, payHBid and payYu are the three values posted with each order as method,
 * hbid and yu.
 */
public class SubmitOrderActivity extends BaseActivity {

    private ListView listShopAll;
    private RelativeLayout layShopAll;
    private ImageView imgLeft;
    private Button btnShopAll;
    private Button btnRedUse; // 使用红包
    private TextView txtTotalNum; // 待支付，总额
    private Button btnPay; // 确认支付
    private TextView txtBalance; // 余额剩余
    private CheckBox checkBalance; // 选择余额支付
    private RadioGroup rgPayCouple; // 支付方式组合
    private RadioButton rbAlipay; // 支付宝
    private RadioButton rbWeixinPay; // 微信支付
    private RadioButton rbOtherPay;
    private RadioButton rbCardPay; // 银行卡
    private AlertDialog alertDialogDelete;
    private User userData;
    /**
     * 1 means the goods list is treated as shown and 0 as hidden; because it starts at 1, the
     * first tap on the goods button hides the list and sets 0.
     */
    private int shopAllType = 1; // 显示、隐藏这一小块商品列表
    /**
     * The total arrives as a string from the "order_total_bets" extra and is parsed with
     * Double.valueOf on the pay and red packet paths, so it must be numeric; initData also
     * compares it to "0" as an exact string.
     */
    private String orderTotalNum; // 总条数
    /**
     * Codes as handled in doOrderPay: "9" balance, "1" WeChat, "2" Alipay, "3" card; sent as the
     * method parameter.
     */
    private String payType = "9"; // 默认支付方式
    /**
     * Stays empty until a red packet is returned in onActivityResult.
     */
    private String payHBid = ""; // 红包id
    /**
     * Kept as a string and subtracted from orderTotalNum when the red packet result arrives and
     * when the pay button is pressed.
     */
    private String payHBMoney = "0"; // 红包金额
    /**
     * Starts as the full total so the balance checkbox compares the balance against the whole
     * amount; the pay button later replaces it with the balance share or "0".
     */
    private String payYu = "0"; // 余额
    private Intent it;
    private String TAG = "SubmitOrderActivity";
    /**
     * Assigned only in onCreate, so it points at the most recently created instance.
     */
    public static SubmitOrderActivity instance = null;
    /**
     * Null until doMyShow gets a state 1 reply; the balance checkbox refuses to stay ticked while
     * it is null.
     */
    private User userGson;
    private Window windowDelete;
    /**
     * initData replaces this list with the "order_bets" extra, and setShopAllMsg calls size() on
     * it straight away, so that extra must be present.
     */
    private List<OrderBets> orderBetsList2 = new ArrayList<OrderBets>(); // 不能为空
    /**
     * Reset and summed again by setMapGoods on each order attempt.
     */
    private int cBets;
    /**
     * What codes for mHandler; SDK_PAY_FLAG carries the raw Alipay result string as msg.obj.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    // Set when refreshView sends the user to login, so the balance loads on return.
    private boolean waitLogin = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_submit_order);
        instance = this;
        // initView must run before initData, which writes into the views that initView looks up.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only after refreshView has sent the user to login; if login was abandoned the token
        // is still missing or stale, the flag stays set, and the check repeats on the next resume.
        if (waitLogin && !SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString().equals("")
                && TokenExpiresUtils.compareDate(getApplicationContext())) {
            // Cleared before refreshView so that later resumes do not fetch the balance again.
            waitLogin = false;
            refreshView();
        }
    }

    private void initData() {
        it = getIntent();
        // Unchecked cast: the extra must hold a serializable List of OrderBets.
        orderBetsList2 = (List<OrderBets>) it.getSerializableExtra("order_bets");
        orderTotalNum = it.getStringExtra("order_total_bets");
        txtTotalNum.setText(orderTotalNum);
        // payYu starts equal to the full total, which is what the balance checkbox compares
        // against.
        payYu = orderTotalNum;
        setShopAllMsg();
        // The balance request started here answers asynchronously, so userGson can still be null
        // when the checkbox listener below first runs.
        refreshView();
        // 设置余额选中，其他隐藏
        if (orderTotalNum.equals("0")) {
            btnRedUse.setVisibility(View.GONE);
            checkBalance.setChecked(true);
            // Not clickable, so the user cannot untick balance for a free order.
            checkBalance.setClickable(false);
            rgPayCouple.setVisibility(View.GONE);
            payType = "3";
            btnPay.setClickable(true); //是否可点击
            btnPay.setBackgroundResource(R.drawable.button_red_style);
            btnPay.setTextColor(getResources().getColor(R.color.btn_txt_pre_style));
        } else {
            // The listener is attached only when the total is not "0".
            checkBalance.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Balance not loaded yet: unticking here calls this listener again with
                        // false, which runs the else branch and shows the payment radio group.
                        if (userGson == null) {
                            buttonView.setChecked(false);
                            return;
                        }
                        Log.v(TAG, "userData.getAmount()=" + userGson.getData().getAmount() + payYu);
                        // Strict comparison: a balance equal to payYu counts as too little.
                        // Example: balance "10", payYu "10" takes the else branch and disables the
                        // pay button. A value that is not numeric throws NumberFormatException.
                        if (Double.valueOf(userGson.getData().getAmount()) > Double.valueOf(payYu)) { // 余额里钱多于此次消费金额
                            payType = "9";
                            btnPay.setClickable(true);
                            btnPay.setBackgroundResource(R.drawable.button_red_style);
                            btnPay.setTextColor(getResources().getColor(R.color.btn_txt_pre_style));
                            rbAlipay.setChecked(false);
                            rbWeixinPay.setChecked(false);
                            rbAlipay.setClickable(false);
                            rbWeixinPay.setClickable(false);
                            // Hiding the group is what the pay click later checks to decide on a
                            // balance-only order.
                            rgPayCouple.setVisibility(View.GONE);
                        } else {
                            // The balance does not cover the total: pay stays disabled until a
                            // radio choice re-enables it in MyRadioGroupCheckedChangeListener.
                            btnPay.setClickable(false);
                            btnPay.setBackgroundResource(R.drawable.button_red_opposite_style);
                            btnPay.setTextColor(getResources().getColor(R.color.btn_txt_pre_opposite_style));
                            rbAlipay.setClickable(true);
                            rbWeixinPay.setClickable(true);
                            rgPayCouple.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // Unticking balance also disables pay until a payment method is chosen in
                        // the radio group.
                        btnPay.setClickable(false);
                        btnPay.setBackgroundResource(R.drawable.button_red_opposite_style);
                        btnPay.setTextColor(getResources().getColor(R.color.btn_txt_pre_opposite_style));
                        rbAlipay.setClickable(true);
                        rbWeixinPay.setClickable(true);
                        rgPayCouple.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Builds one map per order item for SimpleAdapter; the from-key array and the to-id array pair
     * up by position.
     */
    private void setShopAllMsg() {
        ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
        // The label counts list entries, not the summed counts: two items with num 3 and 5 show 2.
        btnShopAll.setText("共" + orderBetsList2.size() + "件商品");
        for (int i = 0; i < orderBetsList2.size(); i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("bets_count", orderBetsList2.get(i).getNum() + "次");
            map.put("bets_title", orderBetsList2.get(i).getTitle());
            listItem.add(map);
        }
        SimpleAdapter mSimpleAdapter = new SimpleAdapter(this, listItem, R.layout.list_item_order_bets,
                new String[]{"bets_title", "bets_count"}, new int[]{R.id.item_order_bets_title, R.id.item_order_bets_count});
        listShopAll.setAdapter(mSimpleAdapter);
    }

    /**
     * Each clickable view gets its own MyClickListener; every instance routes by view id, so
     * sharing one would work the same.
     */
    private void initView() {
        imgLeft = (ImageView) findViewById(R.id.rl_top_left);
        imgLeft.setOnClickListener(new MyClickListener());
        //查看所有订单
        btnShopAll = (Button) findViewById(R.id.submit_order_content_btn_shop_all);
        btnShopAll.setOnClickListener(new MyClickListener());
        //列表
        listShopAll = (ListView) findViewById(R.id.submit_order_content_lay_more_list);
        //大布局
        layShopAll = (RelativeLayout) findViewById(R.id.submit_order_content_lay_more);
        //使用红包
        btnRedUse = (Button) findViewById(R.id.submit_order_content_btn_red_use);
        btnRedUse.setOnClickListener(new MyClickListener());
        //确认支付
        btnPay = (Button) findViewById(R.id.submit_order_content_pay);
        btnPay.setOnClickListener(new MyClickListener());

        //总金额
        txtTotalNum = (TextView) findViewById(R.id.submit_order_content_lay_other_num);

        //支付种类组合
        rgPayCouple = (RadioGroup) findViewById(R.id.submit_order_content_radio_group);
        rgPayCouple.setOnCheckedChangeListener(new MyRadioGroupCheckedChangeListener());
        //第三方支付
        rbOtherPay = (RadioButton) findViewById(R.id.submit_order_content_radio_btn_otherpay);
        //微信
        rbWeixinPay = (RadioButton) findViewById(R.id.submit_order_content_radio_btn_weixinpay);
        //支付宝
        rbAlipay = (RadioButton) findViewById(R.id.submit_order_content_radio_btn_alipay);
        //银行卡
        rbCardPay = (RadioButton) findViewById(R.id.submit_order_content_radio_btn_cardpay);
        //余额
        txtBalance = (TextView) findViewById(R.id.submit_order_content_btn_pay_balance_txt);
        //余额支付是否选中
        checkBalance = (CheckBox) findViewById(R.id.submit_order_content_btn_pay_balance_check);
    }

    /**
     * Routes back, goods toggle, red packet and pay clicks by view id.
     */
    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_top_left:
                    doExitOrder();
                    break;
                case R.id.submit_order_content_btn_shop_all: // 点击展开已购买的列表
                    // Toggles the list and swaps the arrow icon, keeping shopAllType in step with
                    // the visibility set here.
                    if (shopAllType == 0) {
                        layShopAll.setVisibility(View.VISIBLE);
                        Drawable drawableTop = getResources().getDrawable(R.mipmap.ic_action_bom);
                        btnShopAll.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableTop, null);
                        shopAllType = 1;
                    } else {
                        layShopAll.setVisibility(View.GONE);
                        Drawable drawableTop = getResources().getDrawable(R.mipmap.ic_arrow_right);
                        btnShopAll.setCompoundDrawablesWithIntrinsicBounds(null, null, drawableTop, null);
                        shopAllType = 0;
                    }
                    break;
                case R.id.submit_order_content_btn_red_use: // 点击使用红包
                    // Reuses the shared it field. onActivityResult switches on the result code, so
                    // the red packet screen has to return 301 as its result code for its choice to
                    // be applied.
                    it = new Intent(getApplicationContext(), MyRedUseActivity.class);
                    it.putExtra("red_use", 1);
                    startActivityForResult(it, 301);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.submit_order_content_pay:
                    if (checkBalance.isChecked() && rgPayCouple.getVisibility() != View.VISIBLE) {
                        payType = "9";
                        // With the balance box ticked and the third-party choices hidden (the
                        // balance is enough, or the total is 0), the balance covers the total
                        // minus any red packet and payType is "9". Otherwise the radio choice
                        // stands and yu is "0". Example: total "10", packet "3" gives yu "7.0".
                        payYu = String.valueOf(Math.max(0, Double.valueOf(orderTotalNum) - Double.valueOf(payHBMoney)));
                    } else {
                        payYu = "0";
                    }
                    // goToOrderPay reads payType and payYu as they were just set.
                    goToOrderPay(); // 下单
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Each radio choice sets payType and enables pay, except card, which disables it.
     */
    private class MyRadioGroupCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
            switch (checkedId) {
                case R.id.submit_order_content_radio_btn_otherpay:
                    payType = "9";
                    btnPay.setClickable(true);
                    btnPay.setBackgroundResource(R.drawable.button_red_style);
                    btnPay.setTextColor(getResources().getColor(R.color.btn_txt_pre_style));
                    break;
                case R.id.submit_order_content_radio_btn_weixinpay:
                    payType = "1";
                    btnPay.setClickable(true);
                    btnPay.setBackgroundResource(R.drawable.button_red_style);
                    btnPay.setTextColor(getResources().getColor(R.color.btn_txt_pre_style));
                    break;
                case R.id.submit_order_content_radio_btn_alipay:
                    payType = "2";
                    btnPay.setClickable(true);
                    btnPay.setBackgroundResource(R.drawable.button_red_style);
                    btnPay.setTextColor(getResources().getColor(R.color.btn_txt_pre_style));
                    break;
                // Card payment shows a not-yet-available notice and leaves pay disabled while
                // payType is "3".
                case R.id.submit_order_content_radio_btn_cardpay: // 暂未开通
                    T.showShort(getApplicationContext(), "暂未开通");
                    payType = "3";
                    btnPay.setClickable(false);
                    btnPay.setBackgroundResource(R.drawable.button_red_opposite_style);
                    btnPay.setTextColor(getResources().getColor(R.color.btn_txt_pre_opposite_style));
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 设置商品参数
     * @return
     */
    private JSONArray setMapGoods() {
        // Reset so that repeated pay clicks do not add to the previous total.
        cBets = 0;
        List<Map<String, String>> goodsMap = new ArrayList<Map<String, String>>();
        for (int i = 0; i < orderBetsList2.size(); i++) {
            Map<String, String> m = new HashMap<String, String>();
            m.put("vid", orderBetsList2.get(i).getVid());
            m.put("gid", orderBetsList2.get(i).getGid());
            m.put("num", orderBetsList2.get(i).getNum());
            // Integer.valueOf throws NumberFormatException when num is not an integer string.
            // Example: nums "2" and "3" leave cBets at 5.
            cBets += Integer.valueOf(orderBetsList2.get(i).getNum());
            goodsMap.add(m);
        }
        // Gives an array such as [{"vid":..,"gid":..,"num":"2"}] with num kept as a string; key
        // order inside each object follows HashMap and is not fixed.
        JSONArray json = new JSONArray(goodsMap);
        System.out.println("mmm=" + json.toString());
        return json;
    }

    /**
     * POSTs the order as form fields with the token in the query string. The reply must be JSON
     * with state, data and msg, where state 1 means success, and data's meaning depends on method.
     */
    private void doOrderPay(final String token, final String method, final String hbid, final String yu, final JSONArray mapGoods) {
        RequestQueue requestQueue = MyApplication.requestQueue;
        System.out.println("url=" + I.URLModuleOrderPay + I.URLOrder);
        // The last argument makes the dialog cancellable; cancelling it does not cancel the
        // request, whose callbacks still run.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在下单支付中...",
                false, true);
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, I.URLModuleOrderPay + I.URLOrder + "?token=" + token,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(TAG, "response -> " + response);
                        try {
                            JSONObject object = new JSONObject(response);
                            // getInt and getString throw JSONException when a key is missing,
                            // which leads to the catch block below.
                            int state = object.getInt("state");
                            String data = object.getString("data");
                            String msg = object.getString("msg");
                            // The dialog is dismissed before the switch, so SDK screens and the
                            // result screen do not open behind it.
                            if (progressDialog.isShowing() && progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            if (state == 1) {
                                Log.d(TAG, data);
                                // Parses the method string passed in, so a method outside 1, 2, 3
                                // and 9 does nothing after a successful reply.
                                switch (Integer.valueOf(method)) {
                                    case 1: // 微信支付
                                        PayReq req = new PayReq();
                                        IWXAPI msgApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
                                        // For WeChat, data must itself be a JSON string carrying
                                        // the seven request fields read below.
                                        JSONObject object2 = new JSONObject(data);

                                        req.appId = object2.getString("appid");
                                        req.partnerId = object2.getString("partnerid");
                                        req.prepayId = object2.getString("prepayid");
                                        req.packageValue = object2.getString("package");
                                        req.nonceStr = object2.getString("noncestr");
                                        req.timeStamp = object2.getString("timestamp");
                                        req.sign = object2.getString("sign");
                                        Log.v(TAG, "object2.getString(\"appid\")=" + object2.getString("appid"));
                                        // The app is registered with the server's appid before the
                                        // request is sent.
                                        msgApi.registerApp(object2.getString("appid"));
                                        msgApi.sendReq(req);
                                        break;
                                    case 2: // 支付宝
                                        // For Alipay, data is passed unchanged as the order string
                                        // given to PayTask.
                                        Alipay(data);
                                        break;
                                    case 3: // 刊卡付款
                                        // Card and balance orders are settled by this reply, so
                                        // the screen moves to the result page and closes.
                                        it = new Intent(getApplicationContext(), PayResultActivity.class);
                                        startActivity(it);
                                        overridePendingTransition(android.R.anim.fade_in,
                                                android.R.anim.fade_out);
                                        finish();
                                        break;
                                    case 9: // 余额支付
                                        it = new Intent(getApplicationContext(), PayResultActivity.class);
                                        startActivity(it);
                                        overridePendingTransition(android.R.anim.fade_in,
                                                android.R.anim.fade_out);
                                        finish();
                                        break;
                                    default:
                                        break;
                                }
                            } else {
                                // A state other than 1 passes the server's msg on and leaves the
                                // screen as it is, so the user can try again.
                                T.showShort(getApplicationContext(), msg);
                            }
                        } catch (JSONException e) {
                            // Also reached when the WeChat data is not valid JSON or lacks one of
                            // its fields.
                            e.printStackTrace();
                            progressDialog.dismiss();
                            T.showShort(getApplicationContext(), "服务器错误");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failure or error status: the dialog is closed and the order is not
                // placed.
                Log.e(TAG, error.getMessage(), error);
                progressDialog.dismiss();
                T.showShort(getApplicationContext(), "网络超时，请稍后再试");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();
                map.put("method", method);
                map.put("hbid", hbid);
                map.put("yu", yu);
                map.put("goods", mapGoods.toString());
                System.out.println("mmapap=" + map.toString());
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Requires a stored token that TokenExpiresUtils still accepts; unlike refreshView it does not
     * open login, so the user must sign in some other way.
     */
    private void goToOrderPay() {
        String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();
        if (oldTk.equals("")) {
            T.showShort(getApplicationContext(), "请先登录");
        } else {
            if (TokenExpiresUtils.compareDate(getApplicationContext())) {
                // The goods JSON is rebuilt on every attempt, which also recomputes cBets.
                doOrderPay(oldTk, payType, payHBid, payYu, setMapGoods());
            } else {
                T.showShort(getApplicationContext(), "token失效，请重新登录");
                Log.v(TAG, "当前token过期，请重新登录");
            }
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and can touch views even though the Alipay result comes from a worker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    // PayResult parses the raw result string returned by PayTask.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    System.out.println("resultStatus" +resultStatus);
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(SubmitOrderActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

                        // The formatted time is only logged.
                        String time = DateUtils.ConverToString2(new Date(System.currentTimeMillis()));
                        Log.v(TAG, time);
                        it = new Intent(SubmitOrderActivity.this, PayResultActivity.class);
                        it.putExtra("code", 0);
                        startActivity(it);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(SubmitOrderActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(SubmitOrderActivity.this, "订单已取消或支付失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                    break;
                case SDK_CHECK_FLAG:
                    Toast.makeText(SubmitOrderActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and posts the
     * result to mHandler instead of returning it.
     */
    public void Alipay(String data) {
        final String payInfo = data;
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(com.zallerel.douyibao.ui.SubmitOrderActivity.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo);

                // The result string travels as msg.obj under SDK_PAY_FLAG, which mHandler switches
                // on.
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
     * 刷新界面数据
     */
    private void refreshView() {
        // Three outcomes: no token or an expired one opens login with waitLogin set; a valid token
        // fetches the balance.
        String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();
        if (oldTk.equals("")) {
            // Set before starting login so that onResume knows to retry.
            waitLogin = true;
            it = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(it);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            if (TokenExpiresUtils.compareDate(getApplicationContext())) {
                Log.d(TAG, "当前token有效");
                doMyShow(oldTk);
            } else {
                // 回到登录
                waitLogin = true;
                it = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(it);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                Log.v(TAG, "当前token过期，请重新登录");
            }
        }
    }


    /**
     * GETs the user record with the token; on state 1 it keeps the parsed User, saves the returned
     * token and expiry, and shows the balance.
     */
    private void doMyShow(final String oldTk) {
        RequestQueue requestQueue = MyApplication.requestQueue;
        String JSONDataUrl = I.URLModuleUser + I.URLMyShow + "?token=" + oldTk;
        Log.v(TAG, I.URLModuleUser + I.URLMyShow);
        final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在获取中...",
                false, true);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG, response.toString());
                try {
                    JSONObject object = new JSONObject(response.toString());
                    int state = object.getInt("state");
                    // The value is discarded, but a missing data key still throws and leads to the
                    // catch branch.
                    object.getString("data");
                    String msg = object.getString("msg");
                    if (state == 1) {
                        Gson gson = new Gson();
                        // The whole response is mapped onto User, whose data field supplies the
                        // amount, token and token_time used below.
                        userGson = gson.fromJson(response.toString(), User.class);
                        // The stored token and expiry are overwritten with the server's values, so
                        // later checks in goToOrderPay and onResume use them.
                        SharedPreferencesUtils.setParam(getApplicationContext(), Apps.APP_TOKEN, userGson.getData().getToken());
                        SharedPreferencesUtils.setParam(getApplicationContext(), Apps.APP_TOKEN_EXPIRES, userGson.getData().getToken_time());
                        // 表内用户信息
                        txtBalance.setText("余额剩余:" + userGson.getData().getAmount());
                    } else {
                        T.showShort(getApplicationContext(), msg);
                    }
                    if (progressDialog.isShowing() && progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    T.showShort(getApplicationContext(), "服务器错误");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.e("aaa", arg0.toString());
                progressDialog.dismiss();
                T.showShort(getApplicationContext(), "网络超时，请稍后再试");
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * 解析数据
     *
     * @param object
     */
    private void packetUser(String object) {
        try {
            JSONObject jsonObject2 = new JSONObject(object);
            jsonObject2.getString("avatar");
            jsonObject2.getString("username");
            jsonObject2.getString("nickname");
            jsonObject2.getString("amount");
            jsonObject2.getString("point");
            jsonObject2.getString("islock");
            jsonObject2.getString("openid");
            jsonObject2.getString("mobile");
            jsonObject2.getString("sex");
            jsonObject2.getString("status");
            String token = jsonObject2.getString("token");
            String token_time = jsonObject2.getString("token_time");
            jsonObject2.getString("uid");

            // Same keys as doMyShow uses, so both paths update the same stored login.
            SharedPreferencesUtils.setParam(getApplicationContext(), Apps.APP_TOKEN, token);
            SharedPreferencesUtils.setParam(getApplicationContext(), Apps.APP_TOKEN_EXPIRES, token_time);
            Log.d(TAG, userData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code, not the request code. Example: total "10", wallet "3" gives
        // payYu "7.0"; wallet "12" gives "-2.0", which contains "-" and becomes "0".
        switch (resultCode) {
            case 301: // 使用红包的结果
                // data must be non-null with extras, or this line throws.
                Bundle b = data.getExtras();
                payHBMoney = b.getString("wallet");
                // getInt returns 0 when "redid" is absent, which makes payHBid "0".
                payHBid = String.valueOf(b.getInt("redid"));
                System.out.println(payHBMoney);
                btnRedUse.setText("红包抵扣（" + payHBMoney + "元）");
                payYu = String.valueOf(Double.valueOf(orderTotalNum) - Double.valueOf(payHBMoney));
                // The test is on the string form: an exact cover gives "0.0", an overshoot
                // contains "-", and both disable the WeChat and Alipay buttons.
                if (payYu.contains("-") || "0.0".equals(payYu) || "0".equals(payYu)) {
                    payYu = "0";
                    rbWeixinPay.setClickable(false);
                    rbAlipay.setClickable(false);
                } else {
                    rbWeixinPay.setClickable(true);
                    rbAlipay.setClickable(true);
                }
                // Only the shown figure changes; orderTotalNum stays the same, so choosing another
                // packet subtracts from the original total rather than from the previous result.
                txtTotalNum.setText(payYu);
                break;
            default:
                break;
        }
    }

    /**
     * 返回时提示确认是否离开
     */
    private void doExitOrder() {
        if (null == alertDialogDelete) {
            alertDialogDelete = new AlertDialog.Builder(this).create();
            alertDialogDelete.setCancelable(true);
            alertDialogDelete.show();
        } else {
            alertDialogDelete.show();
        }
        windowDelete = alertDialogDelete.getWindow();
        // Clearing ALT_FOCUSABLE_IM lets views in the custom layout take input focus.
        windowDelete.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Done after show, so the custom layout replaces the content the dialog set up when it was
        // shown.
        windowDelete.setContentView(R.layout.aertdialog_back);

        TextView title = (TextView) windowDelete.findViewById(R.id.title);
        title.setText("确认操作");
        TextView desc = (TextView) windowDelete.findViewById(R.id.desc);
        desc.setText("您的订单尚未支付，确定要终止支付操作吗?");
        TextView cancle = (TextView) windowDelete.findViewById(R.id.b_cancle);
        TextView ok = (TextView) windowDelete.findViewById(R.id.b_ok);
        ok.setText("我要离开");

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogDelete.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed before finish so it is not left attached to a closing
                // activity.
                alertDialogDelete.dismiss();
                finish();
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }
}
