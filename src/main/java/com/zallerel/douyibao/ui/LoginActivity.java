/*
 * Runs a screen with two panes, phone registration and phone-plus-password login, and also offers
 * third-party sign-in through ShareSDK. Registration asks for an SMS code in doVerify, which
 * starts a 60-second countdown on the code button. checkReg then validates the fields and stores
 * them, opens the agreement screen for a result, and doRegister posts the stored values when that
 * result comes back. Third-party sign-in runs authorize, then the ShareSDK callbacks, then
 * UIHandler messages, then handleMessage, then doLoginOauth2; the loginOauth* fields carry the
 * platform data between these steps. Each successful server reply saves the token and its expiry
 * to shared preferences, sets result 801 when the caller passed loginType 801, and finishes the
 * screen.
 */
package com.zallerel.douyibao.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.mob.tools.utils.UIHandler;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.utils.CommontUtils;
import com.zallerel.douyibao.utils.DateUtils;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.views.SegmentControl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PlatformActionListener so ShareSDK reports sign-in results here. It also implements
 * Handler.Callback so those results can be posted through UIHandler and handled in handleMessage.
 */
public class LoginActivity extends BaseActivity implements PlatformActionListener, Handler.Callback {
	// 切换控制view
	private SegmentControl segBtn;
	/**
	 * Exactly one of these two panes is visible at a time. setViewLogin, setViewRegister and the
	 * segment listener toggle them.
	 */
	private RelativeLayout layLogin, layRegister;
	// 注册的相关view
	private EditText editRegisterPhone, editRegisterVerify, editRegisterPwd,
			editRegisterTwoPwd;
	/**
	 * btnVerify also shows the countdown text while a TimeCount is running.
	 */
	private Button btnRegister, btnVerify;
	private CheckBox checkRegisterPact; // 注册协议确定框
	private TextView txtRegisterPact; // 阅读注册协议
	// 登录的相关view
	private EditText editLoginAccount, editLoginPwd;
	private Button btnLogin;
	private TextView txtForget, txtLoginQQ, txtLoginWeibo, txtLoginWeixin,
			txtLoginDesc; // 说明
	
	// 正在loading...的显示
	private ProgressDialog progressDialog;

	/**
	 * A new countdown is created in doVerify on each successful code request.
	 */
	private TimeCount time;
	/**
	 * Shared by every navigation. initData reads the launching intent from this field before any
	 * click overwrites it.
	 */
	private Intent it;
	/**
	 * Read from the "loginType" extra and 0 when the extra is absent. Only 801 changes behavior:
	 * the three success paths then call setResult(801) before finishing.
	 */
	private int loginType = 0; // 登录后的跳转方式
	
	// 注册的相数据
	private String sRegPwd, sRegTel, sRegCode;
	
	// 第三方登录的相关数据
	private String loginOauthType = "", loginOauthNickName = "",
			loginOauthTypeAvatar = "", loginOauthOpenid = "";

	/**
	 * Log tag used by most of the Log calls in this class.
	 */
	private static final String TAG = "LoginActivity";
	/**
	 * The MSG_ codes are the what values sent through UIHandler and dispatched in handleMessage.
	 * The five values 1 to 5 are distinct, so each maps to one case.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR = 4;
	private static final int MSG_AUTH_COMPLETE = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// ShareSDK must be initialised before authorize builds a Platform object. onDestroy stops
		// it again.
		ShareSDK.initSDK(this);

		// initView must run first, because initData writes into the edit fields that initView
		// looks up.
		initView();
		initData();
	}

	private void initData() {
		it = getIntent();
		// A caller that passes no "loginType" extra gets 0, so success finishes without setting a
		// result.
		loginType = it.getIntExtra("loginType", 0);

		// Both the register phone field and the login account field are prefilled with the phone
		// saved under Apps.APP_TEL, which doLogin writes on success. The field is empty when
		// nothing is saved.
		editRegisterPhone.setText(SharedPreferencesUtils.getParam(
				getApplicationContext(), Apps.APP_TEL, "").toString());
		editLoginAccount.setText(SharedPreferencesUtils.getParam(
				getApplicationContext(), Apps.APP_TEL, "").toString());

		// 初始化页面
		setViewLogin();
	}

	/**
	 * 设置成为登录.
	 */
	private void setViewLogin() {
		// 默认显示登录
		segBtn.setSelectedIndex(1);
		// Index 1 is the login segment, matching case 1 in the segment listener.
		layRegister.setVisibility(View.GONE);
		layLogin.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置成为注册.
	 */
	private void setViewRegister() {
		// Index 0 is the register segment, matching case 0 in the segment listener.
		segBtn.setSelectedIndex(0);
		layRegister.setVisibility(View.VISIBLE);
		layLogin.setVisibility(View.GONE);
	}

	private void initView() {
		txtLoginDesc = (TextView) findViewById(R.id.login_content_desc);
		// Each view gets its own MyClickListener instance. They all dispatch by view id, so
		// sharing one would behave the same.
		txtLoginDesc.setOnClickListener(new MyClickListener());
		
		segBtn = (SegmentControl) findViewById(R.id.segment_control);
		// The listener only swaps pane visibility. It uses layRegister and layLogin, which are
		// assigned just below but before any click can occur.
		segBtn.setOnSegmentControlClickListener(new SegmentControl.OnSegmentControlClickListener() {
			@Override
			public void onSegmentControlClick(int index) {
				switch (index) {
				case 0:
					layRegister.setVisibility(View.VISIBLE);
					layLogin.setVisibility(View.GONE);
					break;

				case 1:
					layRegister.setVisibility(View.GONE);
					layLogin.setVisibility(View.VISIBLE);
					break;
				}// switch
			}// onClick
		});// segment setonclick

		layRegister = (RelativeLayout) findViewById(R.id.register_content);
		layLogin = (RelativeLayout) findViewById(R.id.login_content);

		// 注册的相关views
		editRegisterPhone = (EditText) findViewById(R.id.register_content_lay1_rl1_edit_phone);
		editRegisterPwd = (EditText) findViewById(R.id.register_content_lay1_rl3_edit_pwd);
		editRegisterTwoPwd = (EditText) findViewById(R.id.register_content_lay1_rl4_edit_two_pwd);
		editRegisterVerify = (EditText) findViewById(R.id.register_content_lay1_rl2_edit_verify);
		btnVerify = (Button) findViewById(R.id.register_content_lay1_rl1_btn_verify);
		btnVerify.setOnClickListener(new MyClickListener());

		btnRegister = (Button) findViewById(R.id.register_content_btn_register);
		btnRegister.setOnClickListener(new MyClickListener());
		// The register button starts enabled and styled as active. CheckBoxChangeListener turns it
		// off and on again as the agreement box is toggled.
		btnRegister.setClickable(true);
		btnRegister.setEnabled(true);
		btnRegister.setBackgroundResource(R.drawable.button_red_style);
		btnRegister.setTextColor(getResources().getColor(
				R.color.btn_txt_pre_style));

		checkRegisterPact = (CheckBox) findViewById(R.id.register_content_check_pact);
		checkRegisterPact.setOnCheckedChangeListener(new CheckBoxChangeListener());
		txtRegisterPact = (TextView) findViewById(R.id.register_content_txt_pact);
		txtRegisterPact.setOnClickListener(new MyClickListener());

		// 登录相关
		editLoginAccount = (EditText) findViewById(R.id.login_content_lay1_rl1_phone);
		editLoginPwd = (EditText) findViewById(R.id.login_content_lay1_rl2_edit_pwd);
		btnLogin = (Button) findViewById(R.id.login_content_btn_login);
		btnLogin.setOnClickListener(new MyClickListener());
		txtForget = (TextView) findViewById(R.id.login_content_txt_forget);
		txtForget.setOnClickListener(new MyClickListener());

		txtLoginQQ = (TextView) findViewById(R.id.login_content_lay2_qq);
		txtLoginQQ.setOnClickListener(new MyClickListener());
		txtLoginWeixin = (TextView) findViewById(R.id.login_content_lay2_weixin);
		txtLoginWeixin.setOnClickListener(new MyClickListener());
		txtLoginWeibo = (TextView) findViewById(R.id.login_content_lay2_weibo);
		txtLoginWeibo.setOnClickListener(new MyClickListener());
	}

	/**
	 * Routes every click by view id: register, code request, login, forgotten password, the three
	 * third-party logins, the agreement text and the description link.
	 */
	private class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.register_content_btn_register:
				checkReg();
				break;
			case R.id.register_content_lay1_rl1_btn_verify:
				checkVerify();
				break;

			case R.id.login_content_btn_login:
				checkLogin();
				break;

			case R.id.login_content_txt_forget:
				// Passes the current account text as "reset_phone" and starts the reset screen
				// with request code 501. onActivityResult reads the same extra back.
				it = new Intent(getApplicationContext(),
						ResetPwdActivity.class);
				it.putExtra("reset_phone", editLoginAccount.getText()
						.toString());
				startActivityForResult(it, 501);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				break;

			case R.id.login_content_lay2_weixin: // 微信登陆
				// Only WeChat shows the field progressDialog, which handleMessage dismisses on the
				// next UIHandler message. QQ and Weibo start without a dialog.
				progressDialog = ProgressDialog.show(LoginActivity.this,
						"请稍后...", "正在登录中...", false, true);
				// The type is set before authorize because doLoginOauth2 later reads this field,
				// not the platform name.
				loginOauthType = "wechat";
				authorize(new Wechat(getApplicationContext()));
				break;

			case R.id.login_content_lay2_qq: // qq登陆
				loginOauthType = "qq";
				authorize(new QQ(getApplicationContext()));
				break;

			case R.id.login_content_lay2_weibo: // weibo登陆
				loginOauthType = "weibo";
				authorize(new SinaWeibo(getApplicationContext()));
				break;

			case R.id.register_content_txt_pact:
				it = new Intent(getApplicationContext(),
						ReadAgreementActivity.class);
				startActivity(it);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				break;
				
			case R.id.login_content_desc: // 说明
				it = new Intent(getApplicationContext(), WebURLWelcomeActivity.class);
				// The shared Apps.urlOpenType is set to 1 before the web screen starts.
				Apps.urlOpenType = 1;
				it.putExtra("startUrl", I.URLDomain + "index.php?m=article&c=index&a=show&id=4");
				it.putExtra("startTitle", "逗一宝");
				startActivity(it);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			} // switch
		}
	}

	/**
	 * 信息检查.
	 */
	private void checkVerify() {
		// The length test covers the empty case. A non-empty number rejected by
		// CommontUtils.isPhoneNumberValid gets a different toast, and only a valid number reaches
		// doVerify.
		if (editRegisterPhone.getText().toString() != null
				&& editRegisterPhone.getText().toString().length() > 0) {
			if (CommontUtils.isPhoneNumberValid(editRegisterPhone.getText()
					.toString())) {
				String tel = editRegisterPhone.getText().toString();
				doVerify(tel);
			} else {
				T.showShort(getApplicationContext(), "请输入正确的手机号码");
			}
		} else {
			T.showShort(getApplicationContext(), "请输入手机号码");
		}
	}

	/**
	 * 信息检查.
	 */
	private void checkReg() {
		// Checks run in this order: phone present, phone valid, code present, password present,
		// confirmation present, the two passwords equal. The first failure shows its own toast and
		// stops. For example, a valid phone with an empty code stops at the code message.
		if (editRegisterPhone.getText().toString() != null
				&& editRegisterPhone.getText().toString().length() > 0) {
			if (!CommontUtils.isPhoneNumberValid(editRegisterPhone.getText()
					.toString())) {
				T.showShort(getApplicationContext(), "请输入正确的手机号码");
			} else {
				// 判断验证码
				if (editRegisterVerify.getText().toString() != null
						&& editRegisterVerify.getText().toString().length() > 0) {
					// 判断密码
					if (editRegisterPwd.getText().toString() != null
							&& editRegisterPwd.getText().toString().length() > 0) {
						if (editRegisterTwoPwd.getText().toString() != null
								&& editRegisterTwoPwd.getText().toString()
										.length() > 0) {
							if (!editRegisterTwoPwd.getText().toString()
									.equals(editRegisterPwd.getText()
											.toString())) {
								T.showShort(getApplicationContext(), "两次输入的密码不一样");
							} else {
								// The values go into fields, not a request, because the request is
								// sent later from onActivityResult after the agreement screen
								// returns. The password is read from the confirmation field, which
								// equals the first field at this point.
								sRegPwd = editRegisterTwoPwd.getText()
										.toString();
								sRegTel = editRegisterPhone.getText()
										.toString();
								sRegCode = editRegisterVerify.getText()
										.toString();

								// 阅读协议
								Log.v(TAG,
										"Apps.userJpushId="
												+ Apps.userJpushId);
								// Request code 10444 ties this launch to the registration branch
								// in onActivityResult.
								it = new Intent(getApplicationContext(),
										ReadAgreementActivity.class);
								startActivityForResult(it, 10444);
								overridePendingTransition(
										android.R.anim.fade_in,
										android.R.anim.fade_out);
							}
						} else {
							T.showShort(getApplicationContext(), "请输入二次密码");
						}
					} else {
						T.showShort(getApplicationContext(), "请输入密码");
					}
				} else {
					T.showShort(getApplicationContext(), "请输入正确的手机验证码");
				}
			} // phone
		} else {
			T.showShort(getApplicationContext(), "请输入手机号码");
		}
	}

	/**
	 * 登录检查.
	 */
	private void checkLogin() {
		// Same order as checkReg: account present, valid phone, password present. Then doLogin
		// runs with the current Apps.userJpushId.
		if (editLoginAccount.getText().toString() != null
				&& editLoginAccount.getText().toString().length() > 0) {
			if (!CommontUtils.isPhoneNumberValid(editLoginAccount.getText()
					.toString())) {
				T.showShort(getApplicationContext(), "请输入正确的手机号码");
			} else {
				// 判断密码
				if (editLoginPwd.getText().toString() != null
						&& editLoginPwd.getText().toString().length() > 0) {
					String sLoginAcc = editLoginAccount.getText().toString();
					String sLoginPwd = editLoginPwd.getText().toString();
					Log.v(TAG, "Apps.userJpushId=" + Apps.userJpushId);
					doLogin(sLoginAcc, sLoginPwd, Apps.userJpushId);
				} else {
					T.showShort(getApplicationContext(), "请输入正确的密码");
				}
			} // phone
		} else {
			T.showShort(getApplicationContext(), "请输入手机号码");
		}
	}

	/**
	 * 获取短信验证码.
	 * 
	 * @param phone
	 *            the phone
	 */
	private void doVerify(String phone) {
		RequestQueue requestQueue = MyApplication.requestQueue;
		HttpDoI hd = new HttpDoI();
		// The map from getHttpVerify must contain "signature". It is the only entry read from it.
		Map<String, String> hm = hd.getHttpVerify(phone);
		// Builds a GET URL on the user module's code path with mobile, appkey and signature query
		// parameters.
		String JSONDataUrl = I.URLModuleUser + I.URLCode + "?" + "mobile="
				+ phone + "&appkey=" + I.appkey + "&signature="
				+ hm.get("signature");
		Log.v(TAG, JSONDataUrl);

		// This local dialog shadows the progressDialog field, so only the callbacks below dismiss
		// it. The final true makes it cancelable, and cancelling it does not cancel the request.
		final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...",
				"正在获取中...", false, true);

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Method.GET,
				JSONDataUrl, null, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.e(TAG, response.toString());

						try {
							JSONObject object;
							object = new JSONObject(response.toString());
							// The reply must hold an int "state" and a string "msg". A missing key
							// throws JSONException and ends in the parse-failure toast.
							int state = object.getInt("state");
							String msg = object.getString("msg");

							if (progressDialog.isShowing()
									&& progressDialog != null) {
								progressDialog.dismiss();
							}

							T.showShort(getApplicationContext(), msg);
							// State 1 means the code was sent. TimeCount(60000, 1000) then ticks
							// about once a second for a minute.
							if (state == 1) {
								// 获取验证码成功
								time = new TimeCount(60000, 1000);// 构造CountDownTimer对象
								time.start();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							progressDialog.dismiss();
							T.showShort(getApplicationContext(), "数据解析失败");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.e("aaa", arg0.toString());
						progressDialog.dismiss();
						T.showShort(getApplicationContext(), "网络异常，请稍后重试");
					}
				});

		// Volley delivers both callbacks on the main thread, so they update views and dialogs
		// directly.
		requestQueue.add(jsonObjectRequest);
	}

	/* 定义一个倒计时的内部类 */
	private class TimeCount extends CountDownTimer {
		/**
		 * Arguments are the total time and the tick interval, both in milliseconds.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the original label and lets the button request a new code.
			btnVerify.setText("获取验证码");
			btnVerify.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Clickability is switched off again on each tick. The label shows whole seconds by
			// integer division, so 59,800 ms left reads 59 and 999 ms reads 0.
			btnVerify.setClickable(false);
			btnVerify.setText(millisUntilFinished / 1000 + "秒后重新获取");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Chooses an action by the result code the child screen sets. The request code is not
		// consulted, so these branches run only when the child returns 501 or 10444 as its result.
		switch (resultCode) {
		case 501: // 密码重置
			// Expects the returned intent to carry extras with "reset_phone". That value replaces
			// the login account text.
			String p = data.getExtras().getString("reset_phone");
			System.out.println("phone=" + p);
			editLoginAccount.setText(p);
			break;
		case 10444: // 注册提交.
			// Sends the fields saved by checkReg. They stay null if this result arrives without
			// checkReg having run in this instance.
			doRegister(sRegTel, sRegPwd, sRegCode, Apps.userJpushId);
			break;
		}
	}

	/**
	 * 注册触发function.
	 * 
	 * @param phone
	 *            the phone
	 * @param pwd
	 *            the pwd
	 * @param code
	 *            the code
	 */
	private void doRegister(final String phone, final String pwd,
			final String code, final String jid) {
		RequestQueue requestQueue = MyApplication.requestQueue;
		System.out.println("url=" + I.URLModuleUser + I.URLRegister);

		final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...",
				"正在注册中...", false, true);

		// Sends a form POST. Volley calls getParams below when it builds the request body.
		StringRequest stringRequest = new StringRequest(Method.POST,
				I.URLModuleUser + I.URLRegister, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d(TAG, "response -> " + response);

						try {
							JSONObject object;
							object = new JSONObject(response);
							// "data" is read before state is checked, so a reply without "data"
							// goes to the parse-failure toast even when state is not 1.
							int state = object.getInt("state");
							String data = object.getString("data");
							String msg = object.getString("msg");

							if (progressDialog.isShowing()
									&& progressDialog != null) {
								progressDialog.dismiss();
							}

							T.showShort(LoginActivity.this, msg);
							// On state 1, "data" is a nested JSON string with "token" and
							// "token_time", and both are saved. Unlike doLogin, the phone is not
							// saved under APP_TEL here.
							if (state == 1) {
								// 注册提交成功
								JSONObject jsonObject2 = new JSONObject(data);

								String token = jsonObject2.getString("token");
								String token_time = jsonObject2
										.getString("token_time");
								SharedPreferencesUtils.setParam(
										getApplicationContext(),
										Apps.APP_TOKEN, token);
								SharedPreferencesUtils.setParam(
										getApplicationContext(),
										Apps.APP_TOKEN_EXPIRES, token_time);

								// The expiry is converted by DateUtils.getStrTime only for this
								// log line.
								Log.d(TAG, "appexpires=" + DateUtils.getStrTime(token_time));

								switch (loginType) {
								case 801:
									setResult(801);
									break;

								}

								// Finishes only on success. On any other state the screen stays
								// open with the server's message shown.
								finish();
								overridePendingTransition(
										android.R.anim.fade_in,
										android.R.anim.fade_out);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							progressDialog.dismiss();
							T.showShort(getApplicationContext(), "数据解析失败");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						progressDialog.dismiss();
						T.showShort(getApplicationContext(), "网络异常，请稍后重试");
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// getParams builds the form fields from the captured phone, password, code and
				// device id each time Volley asks.
				HttpDoI hpd = new HttpDoI();
				Map<String, String> map = hpd.getHttpRegister(phone, pwd, code, jid);
				return map;
			}
		};

		requestQueue.add(stringRequest);
	}

	/**
	 * 登录触发function.
	 * 
	 * @param phone
	 *            the phone
	 * @param pwd
	 *            the pwd
	 * @param jid
	 *            极光设备id
	 */
	private void doLogin(final String phone, final String pwd, final String jid) {
		RequestQueue requestQueue = MyApplication.requestQueue;
		System.out.println("url=" + I.URLModuleUser + I.URLLogin);

		final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...",
				"正在登录中...", false, true);

		// Same request and reply handling as doRegister, with a different path and form fields.
		StringRequest stringRequest = new StringRequest(Method.POST,
				I.URLModuleUser + I.URLLogin, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d(TAG, "response -> " + response);

						try {
							JSONObject object;
							object = new JSONObject(response);
							int state = object.getInt("state");

							String data = object.getString("data");
							String msg = object.getString("msg");

							if (progressDialog.isShowing()
									&& progressDialog != null) {
								progressDialog.dismiss();
							}

							T.showShort(LoginActivity.this, msg);
							if (state == 1) {
								// 登陆成功
								JSONObject jsonObject2 = new JSONObject(data);
								String token = jsonObject2.getString("token");
								String token_time = jsonObject2
										.getString("token_time");
								// Login also stores "money_gy" under APP_MONEY_GY and the phone
								// under APP_TEL. initData uses APP_TEL to prefill both phone
								// fields next time.
								SharedPreferencesUtils.setParam(
										getApplicationContext(),
										Apps.APP_MONEY_GY,
										jsonObject2.getString("money_gy"));
								SharedPreferencesUtils.setParam(
										getApplicationContext(), Apps.APP_TEL,
										phone);
								SharedPreferencesUtils.setParam(
										getApplicationContext(),
										Apps.APP_TOKEN, token);
								SharedPreferencesUtils.setParam(
										getApplicationContext(),
										Apps.APP_TOKEN_EXPIRES, token_time);

								Log.d(TAG, "appexpires=" + DateUtils.getStrTime(token_time));

								switch (loginType) {
								case 801:
									setResult(801);
									break;
								}

								finish();
								overridePendingTransition(
										android.R.anim.fade_in,
										android.R.anim.fade_out);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							progressDialog.dismiss();
							T.showShort(getApplicationContext(), "数据解析失败");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						progressDialog.dismiss();
						T.showShort(getApplicationContext(), "网络异常，请稍后重试");
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				HttpDoI hpd = new HttpDoI();
				Map<String, String> map = hpd
						.getHttpLogin(phone, pwd, jid);
				return map;
			}
		};

		requestQueue.add(stringRequest);
	}

	/**
	 * Closes the screen without setting a result.
	 */
	public void OnBack(View v) {
		finish();
	}

	/**
	 * If the platform already holds a valid session with a user id, the id, name and icon go into
	 * the loginOauth* fields and login runs directly, skipping showUser.
	 */
	private void authorize(Platform plat) {
		// isValid covers an existing authorization. Without one, the code skips to registering the
		// listener and fetching the user.
		if (plat.isValid()) {
			String userId = plat.getDb().getUserId();
			if (!TextUtils.isEmpty(userId)) {
				Log.v(TAG, "信息已有");
				// 拿到openid用户信息，进行首次登录提交
				loginOauthOpenid = plat.getDb().getUserId();
				loginOauthNickName = plat.getDb().getUserName();
				loginOauthTypeAvatar = plat.getDb().getUserIcon();

				// 已经授权，直接提交去登录
				UIHandler.sendEmptyMessage(MSG_USERID_FOUND, this);
				// MSG_USERID_FOUND is queued before MSG_LOGIN, so its toast shows first and the
				// login toast follows.
				login(plat.getName(), userId, null);
				return;
			} else {
				Log.v(TAG, "信息mei有");
				// 记录openid用户信息
				loginOauthOpenid = plat.getDb().getUserId();
				loginOauthNickName = plat.getDb().getUserName();
				loginOauthTypeAvatar = plat.getDb().getUserIcon();
			}
		}
		// SSOSetting(false) allows SSO, and showUser(null) fetches the signed-in user's own
		// profile. The outcome arrives in onComplete, onError or onCancel.
		plat.setPlatformActionListener(this);
		// true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(false);
		// 获取用户资料
		plat.showUser(null);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Only the user-info action is handled. Other actions are ignored here.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_COMPLETE, this);
			Log.v(TAG, "三方登录信息=" + platform.getDb().toString() + "res="
					+ res.toString() + "type=" + platform.getName() + "openid="
					+ platform.getDb().getUserId() + "usernam="
					+ platform.getDb().getUserName() + "userava="
					+ platform.getDb().getUserIcon());
			// 数据提交到后台
			// 第三方登录过来，封装数据，直接进行后台提交
			loginOauthOpenid = platform.getDb().getUserId();
			// The profile fields are taken from the platform database after authorization and
			// overwrite any earlier values.
			loginOauthNickName = platform.getDb().getUserName();
			loginOauthTypeAvatar = platform.getDb().getUserIcon();
			login(platform.getName(), platform.getDb().getUserId(), res);
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_ERROR, this);
		}
		// Every error is printed, but a toast is shown only for the user-info action.
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(MSG_AUTH_CANCEL, this);
		}
	}

	/**
	 * Only the platform name travels in the message. The account data reaches doLoginOauth2
	 * through the loginOauth* fields.
	 */
	private void login(String plat, String userId, HashMap<String, Object> userInfo) {
		Message msg = new Message();
		msg.what = MSG_LOGIN;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// The WeChat dialog field is dismissed on every message, whichever code arrives.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		switch (msg.what) {
		case MSG_USERID_FOUND: {
			Toast.makeText(this, R.string.userid_found, Toast.LENGTH_SHORT)
					.show();
			System.out.println("-------用户信息已存在--------");
		}
			break;
		case MSG_LOGIN: {
			// The platform name in msg.obj is formatted into the logining string.
			String text = getString(R.string.logining, msg.obj);
			Toast.makeText(this, text, Toast.LENGTH_SHORT).show();

			Log.v(TAG, "type=" + loginOauthType + "jid=" + Apps.userJpushId
					+ "id=" + loginOauthOpenid + "name=" + loginOauthNickName
					+ "ava=" + loginOauthTypeAvatar);

			System.out.println("-------login--------");
			// 第三方登录业务数据提交
			doLoginOauth2(loginOauthType, Apps.userJpushId, loginOauthOpenid,
					loginOauthNickName, loginOauthTypeAvatar);
		}
			break;
		case MSG_AUTH_CANCEL: {
			Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT)
					.show();
			System.out.println("-------MSG_AUTH_CANCEL--------");
		}
			break;
		case MSG_AUTH_ERROR: {
			Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT)
					.show();
			System.out.println("-------MSG_AUTH_ERROR--------");
		}
			break;
		case MSG_AUTH_COMPLETE: {
			Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT)
					.show();
			System.out.println("--------MSG_AUTH_COMPLETE-------");
		}
			break;
		}
		// Returning false lets the handler continue its own processing after this callback.
		return false;
	}

	/**
	 * Do login oauth2.
	 * 
	 * @param type
	 *            the type
	 * @param jid
	 *            the jid
	 * @param openid
	 *            the openid
	 * @param nickname
	 *            the nickname
	 * @param avatar
	 *            the avatar
	 */
	private void doLoginOauth2(final String type, final String jid,
			final String openid, final String nickname, final String avatar) {
		RequestQueue requestQueue = MyApplication.requestQueue;
		System.out.println("url=" + I.URLModuleUser + I.URLLoginOauth2);

		// Like doLogin, this shows a local dialog that the field-based dismissal in handleMessage
		// does not reach.
		final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...",
				"正在注册登录中...", false, true);

		StringRequest stringRequest = new StringRequest(Method.POST,
				I.URLModuleUser + I.URLLoginOauth2, new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d(TAG, "response -> " + response);

						try {
							JSONObject object;
							object = new JSONObject(response);
							int state = object.getInt("state");
							String data = object.getString("data");
							String msg = object.getString("msg");

							if (progressDialog.isShowing()
									&& progressDialog != null) {
								progressDialog.dismiss();
							}

							T.showShort(LoginActivity.this, msg);
							// Success follows the same path as doRegister: save the token and
							// expiry, set result 801 if requested, and finish.
							if (state == 1) {
								// 注册提交成功
								JSONObject jsonObject2 = new JSONObject(data);

								String token = jsonObject2.getString("token");
								String token_time = jsonObject2
										.getString("token_time");
								SharedPreferencesUtils.setParam(
										getApplicationContext(),
										Apps.APP_TOKEN, token);
								SharedPreferencesUtils.setParam(
										getApplicationContext(),
										Apps.APP_TOKEN_EXPIRES, token_time);

								Log.d(TAG, "appexpires=" + DateUtils.getStrTime(token_time));

								switch (loginType) {
								case 801:
									setResult(801);
									break;

								}

								finish();
								overridePendingTransition(
										android.R.anim.fade_in,
										android.R.anim.fade_out);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							progressDialog.dismiss();
							T.showShort(getApplicationContext(), "数据解析失败");
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						progressDialog.dismiss();
						T.showShort(getApplicationContext(), "网络异常，请稍后重试");
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				HttpDoI hpd = new HttpDoI();
				// The form fields are the platform type, device id, openid, nickname and avatar
				// captured when the request was built.
				Map<String, String> map = hpd.getHttpLoginOauth(type, jid,
						openid, nickname, avatar);
				return map;
			}
		};

		requestQueue.add(stringRequest);

	}
	
	/**
	 * Ties the register button to the agreement checkbox. Checked enables it with the active
	 * style, and unchecked disables it with the opposite style and text color.
	 */
	public class CheckBoxChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if(isChecked) {
				btnRegister.setClickable(true);
				btnRegister.setEnabled(true);
				btnRegister.setBackgroundResource(R.drawable.button_red_style);
				btnRegister.setTextColor(getResources().getColor(R.color.btn_txt_pre_style));
			}else {
				btnRegister.setClickable(false);
				btnRegister.setEnabled(false);
				btnRegister.setBackgroundResource(R.drawable.button_red_opposite_style);
				btnRegister.setTextColor(getResources().getColor(R.color.btn_txt_pre_opposite_style));
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances ShareSDK.initSDK from onCreate.
		ShareSDK.stopSDK(getApplicationContext());
	}
	
	private TextWatcher editWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

}
