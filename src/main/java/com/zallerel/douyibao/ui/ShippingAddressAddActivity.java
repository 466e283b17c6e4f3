/*
 * Shows a form for adding a new shipping address or editing one passed in through intent extras,
 * then posts it to the server with Volley. The province, city and area come from a city picker
 * started for a result. Its reply is a space-separated string that onActivityResult splits into
 * the sShip* fields. On save, checkPostAddess validates the inputs in a fixed order and hands them
 * to goToNewAdd. That method checks the stored token before doPostAddress sends the request. On a
 * server state of 1 the activity returns result code 701 to its caller and closes.
 */
package com.zallerel.douyibao.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.utils.CommontUtils;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.utils.TokenExpiresUtils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址添加/编辑
 */
public class ShippingAddressAddActivity extends BaseActivity {
	private String TAG = "ShippingAddressAddActivity";

	private Button btnShipAddSave;
	private TextView txtRightSave;
	private TextView txtMsg;
	private EditText editShipAddName;
	private EditText editShipAddPhone;
	private TextView editShipAddCity;
	private EditText editShipAddArea;
	private EditText editShipAddAddress;
	private RelativeLayout layAddressSelect;
	private CheckBox checkDefault;
	private Intent it;

	/**
	 * Filled from the extras in edit mode and overwritten from the edit fields each time a save
	 * passes the empty-field checks.
	 */
	private String sShipName, sShipPhone, sShipAddress;
	
	/**
	 * Province, city and area are set only by initData or by the picker result, never parsed back
	 * from the displayed text, so typing cannot change them.
	 */
	private String sShipCity = "";
	private String sShipArea = "";
	/**
	 * Stays empty for a new address; in edit mode it holds the "new_id" extra and is sent as the
	 * id parameter.
	 */
	private String sShipId = "";
	/**
	 * Read from "new_type": 1 means edit with prefilled fields; 0 or any other value leaves every
	 * field empty.
	 */
	private int sShipType = 0;
	private String sShipProvince = "";
	/**
	 * Holds "1" for default and "0" otherwise, matching the checkbox state at save time.
	 */
	private String sShipIsDefault = "0";
	/*
	 * province:省份
	 * city:地级市
	 * area:区/县
	 */

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ship_address_new);
		initView();
		initData();
	}

	private void initData() {
		txtMsg.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		Intent it=getIntent();
		sShipType = it.getIntExtra("new_type", 0);
		// Only case 1 reads extras; a caller passing another type gets an empty form.
		switch(sShipType){
			case 0:
				sShipId = "";
				break;
			case 1:
				sShipId = it.getStringExtra("new_id");
				sShipName = it.getStringExtra("new_name");
				sShipPhone = it.getStringExtra("new_phone");
				sShipProvince = it.getStringExtra("new_province");
				sShipCity = it.getStringExtra("new_city");
				sShipArea = it.getStringExtra("new_area");
				sShipAddress = it.getStringExtra("new_address");
				// A missing "new_is_default" extra gives null, and "1".equals(null) is false, so
				// the box starts unchecked.
				sShipIsDefault = it.getStringExtra("new_is_default");
				
				editShipAddName.setText(sShipName);
				editShipAddPhone.setText(sShipPhone);
				// Edit mode joins the parts with hyphens, while a picker result joins them with
				// spaces; the picker receives whichever form is currently shown.
				editShipAddCity.setText(sShipProvince + "-" + sShipCity + "-" + sShipArea);
				editShipAddAddress.setText(sShipAddress);
				if("1".equals(sShipIsDefault)) {
					checkDefault.setChecked(true);
				} else {
					checkDefault.setChecked(false);
				}
				break;
		}
	}

	/**
	 * Must run before initData, which writes into these views.
	 */
	private void initView() {
		txtRightSave = (TextView) findViewById(R.id.rl_top_right);
		txtRightSave.setOnClickListener(new MyClickListener());
		txtMsg = (TextView) findViewById(R.id.shipping_address_new_content_lay1_msg);
		editShipAddName = (EditText) findViewById(R.id.shipping_address_new_content_lay2_ship_name_edit);
		editShipAddPhone = (EditText) findViewById(R.id.shipping_address_new_content_lay2_ship_phone_edit);
		editShipAddCity = (TextView) findViewById(R.id.shipping_address_new_content_lay2_ship_city_edit);
		editShipAddArea = (EditText) findViewById(R.id.shipping_address_new_content_lay2_ship_area_edit);
		editShipAddAddress = (EditText) findViewById(R.id.shipping_address_new_content_lay2_ship_add_edit);
		btnShipAddSave = (Button) findViewById(R.id.shipping_address_new_content_btn_save);
		btnShipAddSave.setOnClickListener(new MyClickListener());
		
		layAddressSelect = (RelativeLayout) findViewById(R.id.shipping_address_new_content_lay2_ship_city);
		layAddressSelect.setOnClickListener(new MyClickListener());

		checkDefault = (CheckBox) findViewById(R.id.shipping_address_new_content_check_defalt);
		// Toggling the default box also enables or disables the bottom save button.
		checkDefault.setOnCheckedChangeListener(new ShippingAddressAddActivity.CheckBoxChangeListener());
	}

	/**
	 * Sends nothing unless a token is stored and TokenExpiresUtils.compareDate returns true;
	 * otherwise only a toast and a log line result.
	 */
	private void goToNewAdd(final String sSubmit, final String sId, final String sName, final String sPhone, final String sProvince, final String sCity, final String sArea, final String sAddress, final String is_default) {
		final String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();
		if (oldTk.equals("")) {
			T.showShort(getApplicationContext(), "请先登录");
		} else {
			if (TokenExpiresUtils.compareDate(getApplicationContext())) {
				doPostAddress(oldTk, sSubmit, sId, sName, sPhone, sProvince, sCity, sArea, sAddress, is_default);
			} else {
				T.showShort(getApplicationContext(), "token失效，请重新登录");
				Log.v(TAG, "当前token过期，请重新登录");
			}
		}
	}
	
	/**
	 * 添加收货地址网络接入
	 * @param token
	 */
	private void doPostAddress(final String token, final String submit, final String id, final String name, final String mobile, final String province, final String city, final String area, final String address, final String id_default) {
		RequestQueue requestQueue = MyApplication.requestQueue;
		System.out.println("url=" + I.URLModuleUser + I.URLAddress);
		
		// The dialog is cancelable and is dismissed when a response arrives. On a network
		// error or malformed JSON it is dismissed and a failure message is shown.
		final ProgressDialog progressDialog = ProgressDialog.show(ShippingAddressAddActivity.this, "请稍后...", "正在添加中...", false, true);
		// The token travels in the query string, while the form fields come from getParams below.
		StringRequest stringRequest = new StringRequest(Request.Method.POST, I.URLModuleUser + I.URLAddress + "?token=" + token, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d(TAG, "response -> " + response);
				try {
					JSONObject object = new JSONObject(response);
					int state = object.getInt("state");
					// The value is unused, but a response without "data" throws here, so it is
					// handled like unparsable JSON: dismiss and a failure toast.
					object.getString("data");
					String msg = object.getString("msg");
					
					if (progressDialog.isShowing() && progressDialog != null) {
						progressDialog.dismiss();
					}
					
					// State 1 closes the screen with result 701 and the original intent. Any other
					// state only shows the server message and keeps the form open for another try.
					if (state == 1) {
						//显示信息
						T.showShort(getApplicationContext(), msg);
						
						it = getIntent();
						setResult(701, it);
						finish();
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					} else {
						T.showShort(getApplicationContext(), msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					T.showShort(getApplicationContext(), "保存失败，请稍后重试");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, error.getMessage(), error);
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				T.showShort(getApplicationContext(), "保存失败，请稍后重试");
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				HttpDoI hpd = new HttpDoI();
				return hpd.getHttpNewAddress(submit, id, name, mobile, province, city, area, address, id_default);
			}
		};
		requestQueue.add(stringRequest);
	}

	/**
	 * Finishes without setResult, so the caller receives the default canceled result and does not
	 * treat it as a save.
	 */
	public void OnBack(View v) {
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * Checks run in this order and stop at the first failure with a toast. The order is name,
	 * phone, phone format via CommontUtils, region text, detailed address, then special characters
	 * in the name. The area edit field is never read.
	 */
	private void checkPostAddess() {
		if(editShipAddName.getText().toString() != null && editShipAddName.getText().toString().length() > 0) {
			if(editShipAddPhone.getText().toString() != null && editShipAddPhone.getText().toString().length() > 0) {
				if(!CommontUtils.isPhoneNumberValid(editShipAddPhone.getText().toString())) {
					T.showShort(getApplicationContext(), "请输入正确的收货人手机号码");
				} else {
					if(editShipAddCity.getText().toString() != null && editShipAddCity.getText().toString().length() > 0) {
						if(editShipAddAddress.getText().toString() != null && editShipAddAddress.getText().toString().length() > 0) {
							sShipName = editShipAddName.getText().toString();
							sShipPhone = editShipAddPhone.getText().toString();
							sShipAddress = editShipAddAddress.getText().toString();
							if (checkDefault.isChecked()) {
								sShipIsDefault = "1";
							} else {
								sShipIsDefault = "0";
							}

							//检测收货人姓名不允许包含特殊符号
							String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
							
							Pattern p = Pattern.compile(regEx);
							Matcher m = p.matcher(sShipName);
							if(m.find()) {
								T.showShort(getApplicationContext(), "收货人姓名不允许输入特殊符号！");
							} else {
								// The submit argument is always "1"; new and edit differ only by
								// whether sShipId is empty.
								goToNewAdd("1", sShipId, sShipName, sShipPhone, sShipProvince, sShipCity, sShipArea, sShipAddress, sShipIsDefault);
							}
						} else {
							T.showShort(getApplicationContext(), "请输入收货地址");
						}
					} else {
						T.showShort(getApplicationContext(), "请选择收货城市");
					}
				}
			} else {
				T.showShort(getApplicationContext(), "请输入收货人手机号码");
			}
		} else {
			T.showShort(getApplicationContext(), "请输入收货人姓名");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// 1001 matches the request started by the region row, and 1002 is the picker's success
		// code; any other result leaves the fields unchanged.
		if(requestCode == 1001 && resultCode == 1002) {
			String sTmp = data.getStringExtra("address");
			// The part count picks the branch. For "A B C D", province is A, city B, area C and
			// the address D. Three parts clear the area, and two parts keep only the province. One
			// part or five or more change nothing. A space inside the detailed address raises the
			// count, so a different branch applies or none does.
			String[] sourceStrArray = sTmp.split(" ");

			switch(sourceStrArray.length){
				case 4:
					for (int i = 0; i < sourceStrArray.length; i++) {
						Log.d(TAG, "sourceStrArray["+ i +"]=" + sourceStrArray[i]);
					}
					sShipProvince = sourceStrArray[0];
					sShipCity = sourceStrArray[1];
					sShipArea = sourceStrArray[2];
					editShipAddCity.setText(sourceStrArray[0] + " " + sourceStrArray[1] + " " + sourceStrArray[2]);
					editShipAddAddress.setText(sourceStrArray[3]);
					break;
				case 3:
					for (int i = 0; i < sourceStrArray.length; i++) {
						Log.d(TAG, "sourceStrArray["+ i +"]=" + sourceStrArray[i]);
					}
					sShipProvince = sourceStrArray[0];
					sShipCity = sourceStrArray[1];
					sShipArea = "";
					editShipAddCity.setText(sourceStrArray[0] + " " + sourceStrArray[1]);
					editShipAddAddress.setText(sourceStrArray[2]);
					break;
				case 2:
					for (int i = 0; i < sourceStrArray.length; i++) {
						Log.d(TAG, "sourceStrArray["+ i +"]=" + sourceStrArray[i]);
					}
					sShipProvince = sourceStrArray[0];
					sShipCity = "";
					sShipArea = "";
					editShipAddCity.setText(sourceStrArray[0]);
					editShipAddAddress.setText(sourceStrArray[1]);
					break;
			}
		}
	}

	private class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.shipping_address_new_content_lay2_ship_city:
					Intent it = new Intent(getApplicationContext(), SelectCitiesDialogActivity.class);
					// Sends the current region text and address joined by a space so the picker
					// can start from the existing values.
					it.putExtra("address", editShipAddCity.getText().toString() + " " + editShipAddAddress.getText().toString());
					startActivityForResult(it, 1001);
					break;
				case R.id.shipping_address_new_content_btn_save:
					checkPostAddess();
					break;
				case R.id.rl_top_right:
					checkPostAddess();
					break;
			}
		}
	}

	/**
	 * Only the bottom button is affected; the top-right save text stays clickable whatever the
	 * checkbox state.
	 */
	public class CheckBoxChangeListener implements CheckBox.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (isChecked) {
				btnShipAddSave.setClickable(true);
				btnShipAddSave.setEnabled(true);
				btnShipAddSave.setBackgroundResource(R.drawable.button_red_style);
				btnShipAddSave.setTextColor(getResources().getColor(R.color.btn_txt_pre_style));
			} else {
				btnShipAddSave.setClickable(false);
				btnShipAddSave.setEnabled(false);
				btnShipAddSave.setBackgroundResource(R.drawable.button_red_opposite_style);
				btnShipAddSave.setTextColor(getResources().getColor(R.color.btn_txt_pre_opposite_style));
			}
		}
	}
}
