/*
 * Shows a wish's photo and title from the launching Intent, lets the user pick a donation amount,
 * and posts a donation order to the server; on success it opens WishHelpTaPayActivity with the
 * returned order number. Login state is checked again on every onResume from the stored token and
 * its expiry, and that decides whether the token is sent or a name and phone must be typed in. The
 * sixth radio option opens a popup for a custom amount. That amount arrives later as an EventBus
 * event handled by SetChargeGoldActivity, which acts only while the shared Apps.rechargeOtherType
 * flag is 2.
 */
package com.zallerel.douyibao.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.event.SetChargeGoldEvent;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.utils.CommontUtils;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.utils.TokenExpiresUtils;
import com.zallerel.douyibao.views.CircleImageView;
import com.zallerel.douyibao.views.SelectPicPopupWindow;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class WishHelpTaActivity extends BaseActivity {

	private SelectPicPopupWindow menuWindow; // 自定义的弹出框类
	private Intent it;
	private ImageView imgWishMoneyRight;
	private TextView txtRightLogin, txtWishTitle;
	private CircleImageView imgWishPhoto;
	private RelativeLayout layWishMoney, layLoginWish;
	private RadioGroup rgWishMoneySelect;
	private Button btnSubmit;
	private EditText editName, editPhone, editComment;
	/**
	 * wishMoney starts at "1", the same value radio1 sets, so a submit without touching the group
	 * sends 1. wishToken is left empty whenever the user must enter a name and phone.
	 */
	private String wishId, wishTitle, wishPhoto, wishMoney = "1", wishName,
			wishPhone, wishContent, wishToken;
	private RadioButton radioButton6;
	private String TAG = "WishHelpTaActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wish_help_ta);
		// initView must run first, because initData writes into txtWishTitle and imgWishPhoto,
		// which initView looks up.
		initView();
		initData();
	}

	private void initData() {
		it = getIntent();
		wishId = it.getStringExtra("wish_id");
		wishPhoto = it.getStringExtra("wish_img");
		ImageLoader.getInstance().displayImage(wishPhoto, imgWishPhoto,
				Apps.options);
		wishTitle = it.getStringExtra("wish_title");
		txtWishTitle.setText(wishTitle);
		Log.v("wish_id", "wish_id=" + wishId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because this runs on every resume, coming back from LoginActivity switches the form to
		// the logged-in layout without recreating the screen.
		refreshView();
	}

	private void initView() {
		// Events reach this class only through the method named "SetChargeGoldActivity", so
		// renaming that method silently stops custom amounts from arriving. Sticky registration
		// also delivers an event posted before this screen existed; the flag is cleared first so
		// an earlier visit's amount is ignored. onDestroy unregisters it.
		Apps.rechargeOtherType = 0;
		EventBus.getDefault().registerSticky(this, "SetChargeGoldActivity",
				SetChargeGoldEvent.class);

		txtRightLogin = (TextView) findViewById(R.id.rl_top_right);
		txtRightLogin.setOnClickListener(new MyClickListener());
		layWishMoney = (RelativeLayout) findViewById(R.id.wish_help_ta_content_lay1_rl1_money);
		layWishMoney.setOnClickListener(new MyClickListener());
		txtWishTitle = (TextView) findViewById(R.id.wish_help_ta_content_lay1_title);
		imgWishPhoto = (CircleImageView) findViewById(R.id.wish_help_ta_content_top_photo);
		rgWishMoneySelect = (RadioGroup) findViewById(R.id.wish_help_ta_content_lay1_rl1_rg);
		rgWishMoneySelect
				.setOnCheckedChangeListener(new MyRadioGroupCheckedChangeListener());
		imgWishMoneyRight = (ImageView) findViewById(R.id.wish_help_ta_content_lay1_rl1_money_img);
		layLoginWish = (RelativeLayout) findViewById(R.id.wish_help_ta_content_lay1_rl2);
		btnSubmit = (Button) findViewById(R.id.wish_help_ta_content_submit);
		btnSubmit.setOnClickListener(new MyClickListener());
		editName = (EditText) findViewById(R.id.wish_help_ta_content_lay1_rl2_name_edit);
		editPhone = (EditText) findViewById(R.id.wish_help_ta_content_lay1_rl2_phone_edit);
		editComment = (EditText) findViewById(R.id.wish_help_ta_content_lay1_rl3_comment_edit);
		radioButton6 = (RadioButton) findViewById(R.id.radio6);
	}

	// 检测登录
	private void refreshView() {
		// The token defaults to "" when none is stored, so the empty check below also covers a
		// user who never logged in.
		String oldTk = SharedPreferencesUtils.getParam(
				getApplicationContext(), Apps.APP_TOKEN, "").toString();
		if (oldTk.equals("")) {
			layLoginWish.setVisibility(View.VISIBLE);
			txtRightLogin.setVisibility(View.VISIBLE);
			wishToken = "";
		} else {
			// A stored token is used only when compareDate returns true; an expired token is
			// treated exactly like no token, and wishToken is reset to "".
			if (TokenExpiresUtils.compareDate(getApplicationContext())) {
				Log.d(TAG, "已登录");
				layLoginWish.setVisibility(View.GONE);
				txtRightLogin.setVisibility(View.GONE);
				wishToken = oldTk;
			} else {
				layLoginWish.setVisibility(View.VISIBLE);
				txtRightLogin.setVisibility(View.VISIBLE);
				wishToken = "";
				Log.v(TAG, "当前token过期，请重新登录");
			}
		}
	}

	private void doWishDonate(final String wish_id, final String money,
			final String mobile, final String name, final String token,
			final String message) {
		RequestQueue requestQueue = MyApplication.requestQueue;
		System.out.println("url=" + I.URLModuleWish + I.URLWishDonate);
		// The dialog is cancelable, so the user can dismiss it with back, but the queued request
		// still runs and its callbacks still fire.
		final ProgressDialog progressDialog = ProgressDialog.show(this,
				"请稍后...", "正在下单中...", false, true);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				I.URLModuleWish + I.URLWishDonate,
				new com.android.volley.Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d(TAG, "response -> " + response);
						try {
							JSONObject object = new JSONObject(response);
							// A missing "state", "data" or "msg" key makes getInt or getString
							// throw JSONException, which lands in the catch below and shows the
							// failure toast.
							int state = object.getInt("state");
							String data = object.getString("data");
							String msg = object.getString("msg");
							if (progressDialog.isShowing()
									&& progressDialog != null) {
								progressDialog.dismiss();
							}
							// A state of 1 means the order was created. "data" is itself a JSON
							// string and is parsed again for order_sn and avatar, which the pay
							// screen needs.
							if (state == 1) {
								T.showShort(getApplicationContext(), msg);
								it = new Intent(getApplicationContext(),
										WishHelpTaPayActivity.class);
								JSONObject object2 = new JSONObject(data);
								it.putExtra("wish_num",
										object2.getString("order_sn"));
								// The amount passed here is the value captured at submit time, not
								// the live wishMoney field.
								it.putExtra("wish_money", money);
								it.putExtra("wish_avatar",
										object2.getString("avatar"));
								it.putExtra("wish_img", wishPhoto);
								startActivity(it);
								overridePendingTransition(android.R.anim.fade_in,
										android.R.anim.fade_out);
							} else {
								T.showShort(getApplicationContext(), msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							progressDialog.dismiss();
							T.showShort(getApplicationContext(), "下单失败，请稍后重试");
						}
					}
				}, new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						T.showShort(getApplicationContext(), "下单失败，请稍后重试");
					}
				}) {
			// Volley calls this when it builds the request body, so the form values are the final
			// copies captured by doWishDonate's parameters.
			protected Map<String, String> getParams() {
				HttpDoI hpd = new HttpDoI();
				return hpd.getHttpWishDonate(wish_id, money, mobile, name,
						token, message);
			}
		};
		requestQueue.add(stringRequest);
	}

	public void OnBack(View v) {
		this.finish();
	}

	// 监听器
	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_top_right:
				it = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(it);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				break;
			case R.id.wish_help_ta_content_lay1_rl1_money:
				// Tapping the amount row toggles the radio group's visibility and swaps the arrow
				// icon to match.
				if (rgWishMoneySelect.getVisibility() == View.VISIBLE) {
					rgWishMoneySelect.setVisibility(View.GONE);
					imgWishMoneyRight
							.setImageResource(R.mipmap.ic_arrow_right);
				} else {
					rgWishMoneySelect.setVisibility(View.VISIBLE);
					imgWishMoneyRight.setImageResource(R.mipmap.ic_action_bom);
				}
				break;
			case R.id.wish_help_ta_content_submit:
				checkEditEmpty();
				break;
			}
		}

	}

	// 检查输入并提交
	private void checkEditEmpty() {
		// A logged-in user sends only the token and the comment, with empty mobile and name. A
		// logged-out user sends name and phone with an empty token.
		if (!wishToken.equals("")) {
			wishContent = editComment.getText().toString();
			doWishDonate(wishId, wishMoney, "", "", wishToken, wishContent);
		} else {
			// Checks run in order: name present, phone present, phone format, then name
			// punctuation; only the first failing check shows a toast, and nothing is sent.
			if (editName.getText().toString() == null
					|| editName.getText().toString().length() <= 0) {
				T.showShort(getApplicationContext(), "请输入姓名");
			} else if (editPhone.getText().toString() == null
					|| editPhone.getText().toString().length() <= 0) {
				T.showShort(getApplicationContext(), "请输入手机号码");
			} else if (!CommontUtils.isPhoneNumberValid(editPhone.getText()
					.toString())) {
				T.showShort(getApplicationContext(), "请输入正确的手机号码");
			} else {
				wishName = editName.getText().toString();
				wishPhone = editPhone.getText().toString();
				wishContent = editComment.getText().toString();
				// The character class holds ASCII and full-width punctuation. For example, the
				// name "Tom!" makes find() match '!' and the request is blocked.
				String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
				Pattern p = Pattern.compile(regEx);
				Matcher m = p.matcher(wishName);
				if (m.find()) {
					T.showShort(getApplicationContext(), "姓名不允许输入特殊符号！");
				} else {
					doWishDonate(wishId, wishMoney, wishPhone, wishName, "",
							wishContent);
				}
			}
		}
	}

	// 选择组
	private class MyRadioGroupCheckedChangeListener implements
			RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each fixed option maps to an amount string; radio6 keeps the previous amount until
			// the popup's event replaces it.
			switch (checkedId) {
			case R.id.radio1:
				wishMoney = "1";
				break;
			case R.id.radio2:
				wishMoney = "5";
				break;
			case R.id.radio3:
				wishMoney = "10";
				break;
			case R.id.radio4:
				wishMoney = "20";
				break;
			case R.id.radio5:
				wishMoney = "50";
				break;
			case R.id.radio6:
				// The flag is set to 2 before the popup opens so that SetChargeGoldActivity
				// accepts the event the popup produces. The popup receives the current amount as
				// an int.
				Apps.rechargeOtherType=2;
				menuWindow = new SelectPicPopupWindow(
						WishHelpTaActivity.this, itemsOnClick, 3,Integer.valueOf(wishMoney),0);
				menuWindow.showAtLocation(
						findViewById(R.id.wish_help_ta_content_submit),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 修改充值
	 */
	public void SetChargeGoldActivity(SetChargeGoldEvent event) {
		// Events are ignored unless the flag is 2, and initView resets the flag to 0. For example,
		// if Apps.goldCount is "30", then wishMoney becomes "30" and radio6 shows "30".
		if(Apps.rechargeOtherType==2){
			Log.v(TAG, "设置心愿充值"+Apps.goldCount);
			wishMoney=Apps.goldCount;
			radioButton6.setText(Apps.goldCount);
		}
	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			}

		}

	};
	protected void onDestroy() {
		super.onDestroy();
		// This pairs with registerSticky in initView, so the bus stops delivering events to a
		// destroyed screen.
		EventBus.getDefault().unregister(this);
	}
}
