/*
 * Takes the order number, amount and two avatar URLs from the Intent sent by WishHelpTaActivity
 * and shows them. The pay button posts the order number and the chosen method to the pay endpoint.
 * The reply's "data" is used per method: for method 1 it is parsed into WeChat PayReq fields and
 * sent through IWXAPI, and for method 2 it is handed whole to the Alipay PayTask on a background
 * thread. The Alipay result returns to the main thread through mHandler, which shows a toast by
 * resultStatus and finishes the screen on "9000".
 */
package com.zallerel.douyibao.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.utils.PayResult;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.views.CircleImageView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WishHelpTaPayActivity extends BaseActivity {
	public static WishHelpTaPayActivity instance = null;
	private Intent it;
	private TextView txtWishPayNum, txtWishPay;
	private CircleImageView imgWishMyPhoto, imgWishHostPhoto;
	private RadioGroup rgPayCouple;
	private Button btnWishPay;
	/**
	 * These fields are static, so every instance shares them; each onCreate overwrites them from
	 * its own Intent.
	 */
	private static String wishNum, wishMoney, wishAvatar, wishHostImg;
	/**
	 * "1" selects the WeChat branch and "2" the Alipay branch in doWishPay, so WeChat is used
	 * until another option is picked.
	 */
	private String wishPayType = "1";
	private String TAG = "WishHelpTaPayActivity";

	// 支付宝
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wish_help_ta_pay);
		// The views must be looked up before initData fills them.
		initView();
		initData();
	}

	private void initData() {
		it = getIntent();
		wishNum = it.getStringExtra("wish_num");
		txtWishPayNum.setText(wishNum);
		wishMoney = it.getStringExtra("wish_money");
		// The amount string is shown with a yuan suffix; for example, "5" is shown as "5元".
		txtWishPay.setText(wishMoney + "元");
		wishAvatar = it.getStringExtra("wish_avatar");
		ImageLoader.getInstance().displayImage(wishAvatar, imgWishMyPhoto,
				Apps.options);
		wishHostImg = it.getStringExtra("wish_img");
		ImageLoader.getInstance().displayImage(wishHostImg, imgWishHostPhoto,
				Apps.options);
		Log.v("wish_num", "wish_num=" + wishNum);
	}

	private void initView() {
		txtWishPayNum = (TextView) findViewById(R.id.wish_help_ta_pay_content_lay1_num);
		btnWishPay = (Button) findViewById(R.id.wish_help_ta_pay_content_submit);
		btnWishPay.setOnClickListener(new MyClickListener());
		txtWishPay = (TextView) findViewById(R.id.wish_help_ta_pay_content_lay2_money);
		imgWishMyPhoto = (CircleImageView) findViewById(R.id.wish_help_ta_pay_content_lay2_my_photo);
		imgWishHostPhoto = (CircleImageView) findViewById(R.id.wish_help_ta_pay_content_lay2_ta_photo);
		rgPayCouple = (RadioGroup) findViewById(R.id.wish_help_ta_pay_content_lay3_radio_group);
		rgPayCouple
				.setOnCheckedChangeListener(new MyRadioGroupCheckedChangeListener());

	}

	// 监听器
	private class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wish_help_ta_pay_content_submit:
				// Sends whichever method was last selected, together with the order number from
				// the Intent.
				doWishPay(wishPayType, wishNum);
				break;
			}
		}

	}

	// 选择组
	private class MyRadioGroupCheckedChangeListener implements
			RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.wish_help_ta_pay_content_radio_btn_alipay:
				wishPayType = "2";
				T.showShort(
						getApplicationContext(),
						"支付宝支付" + wishPayType);
				break;
			case R.id.wish_help_ta_pay_content_radio_btn_weixinpay:
				wishPayType = "1";
				T.showShort(
						getApplicationContext(),
						"微信支付" + wishPayType);
				break;
			case R.id.submit_order_content_radio_btn_cardpay:
				// The card option only shows a toast and leaves wishPayType unchanged, so the
				// previously selected method is still used on submit.
				T.showShort(getApplicationContext(), "暂未开通");
				break;
			}

		}

	}

	private void doWishPay(final String method, final String sn) {
		RequestQueue requestQueue = MyApplication.requestQueue;
		System.out.println("url=" + I.URLModuleWish + I.URLWishPay);
		final ProgressDialog progressDialog = ProgressDialog.show(this,
				"请稍后...", "正在支付中...", false, true);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				I.URLModuleWish + I.URLWishPay,
				new com.android.volley.Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d(TAG, "response -> " + response);
						try {
							JSONObject object = new JSONObject(response);
							int state = object.getInt("state");
							String data = object.getString("data");
							String msg = object.getString("msg");
							// The dialog is dismissed before branching, so it is closed whether
							// the order succeeds or fails.
							if (progressDialog.isShowing()
									&& progressDialog != null) {
								progressDialog.dismiss();
							}
							if (state == 1) {
								T.showShort(getApplicationContext(), msg);
								// The method is "1" or "2" as set by the radio listener; any other
								// value matches no case and only the toast is shown.
								switch (Integer.valueOf(method)) {
								// 微信
								case 1:
									PayReq req = new PayReq();
									IWXAPI msgApi = WXAPIFactory
											.createWXAPI(
													getApplicationContext(),
													null);
									// Only the WeChat branch parses "data" as a JSON object; the
									// Alipay branch passes the same string through unparsed as the
									// order info.
									JSONObject object2 = new JSONObject(data);
									req.appId = object2.getString("appid"); // 开放平台申请的appId
									req.partnerId = object2
											.getString("partnerid"); // 支付账号ID
									req.prepayId = object2.getString("prepayid"); // 微信app生成的预支付会话标识
									req.packageValue = object2
											.getString("package");
									req.nonceStr = object2.getString("noncestr"); // 随机字符串
									req.timeStamp = object2.getString("timestamp"); // 时间戳
									req.sign = object2.getString("sign");// 签名
									Log.v(TAG,
											"object2.getString(\"appid\")="
													+ object2
															.getString("appid"));
									// The app is registered with the appid from the reply before
									// the request is sent.
									msgApi.registerApp(object2
											.getString("appid"));
									msgApi.sendReq(req);
									break;
								// 支付宝
								case 2:
									Alipay(data);
									break;
								}
							} else {
								T.showShort(getApplicationContext(), msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							progressDialog.dismiss();
							T.showShort(getApplicationContext(), "支付请求失败，请重试");
						}
					}
				}, new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						T.showShort(getApplicationContext(), "支付请求失败，请重试");
					}
				}) {
			protected Map<String, String> getParams() {
				HttpDoI hpd = new HttpDoI();
				return hpd.getHttpWishPay(method, sn);
			}
		};
		requestQueue.add(stringRequest);
	}

	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void Alipay(final String data) {
		// PayTask.pay blocks until the user leaves the Alipay flow, so it runs on a new thread and
		// posts its result back instead of touching the UI directly.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(WishHelpTaPayActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(data);

				// The raw result string travels in msg.obj; PayResult parses it on the main
				// thread.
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
	 * 返回
	 * 
	 * @param v
	 */
	public void OnBack(View v) {
		this.finish();
	}

	/**
	 * 支付宝返回消息
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				System.out.println("resultStatus"+resultStatus);
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(WishHelpTaPayActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					// On success the screen finishes and returns to the activity below it in the
					// back stack.
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					finish();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						// For "8000" and any other status the screen stays open, so the user can
						// press pay again.
						Toast.makeText(WishHelpTaPayActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(WishHelpTaPayActivity.this, "订单已取消或支付失败",
								Toast.LENGTH_SHORT).show();

					}
				}

				break;
			}
			case SDK_CHECK_FLAG: {
				// This shows whatever object the sender placed in msg.obj.
				Toast.makeText(WishHelpTaPayActivity.this, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};
}
