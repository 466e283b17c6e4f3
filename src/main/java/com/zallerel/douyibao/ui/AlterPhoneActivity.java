/*
 * Changes the user's bound phone number in two steps. First the entered number is checked and a
 * verification code is requested with a signed GET; a success starts a countdown that locks the
 * code button. Then the number and code are checked and, only if a stored token exists and
 * TokenExpiresUtils.compareDate accepts it, are POSTed along with the token. A missing or rejected
 * token opens LoginActivity instead. A successful bind returns the new number to the caller under
 * result code 601 and closes the screen.
 */
package com.zallerel.douyibao.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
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

import org.json.JSONException;
import org.json.JSONObject;

public class AlterPhoneActivity extends BaseActivity {
	
	private EditText editAlterPhone,editAlterVerify;
	private Button btnAlterPhone,btnVerify;
	
	private Intent it;
	/**
	 * Stays null until a code request succeeds. It is cancelled on a successful bind so that its
	 * callbacks stop updating the button once the screen has finished.
	 */
	private TimeCount time;
	private String TAG = "AlterPhoneActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_phone);
		initView();
		initData();
	}

	private void initData() {
		
	}
	
	
	private void initView(){
		
		editAlterPhone = (EditText) findViewById(R.id.alter_phone_content_lay1_phone_edit);
		editAlterVerify = (EditText) findViewById(R.id.alter_phone_content_lay1_verify_edit);
		btnVerify = (Button) findViewById(R.id.alter_phone_content_lay1_get_verify);
		btnVerify.setOnClickListener(new MyClickListener());
		btnAlterPhone = (Button) findViewById(R.id.alter_phone_content_bangding);
		btnAlterPhone.setOnClickListener(new MyClickListener());
		
	}
	
	/**
	 * Takes a View, so it can serve as a click handler. It finishes with the same fade used
	 * elsewhere in this screen.
	 */
	public void OnBack(View v) {
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	//点击获取验证码
	private void checkVerify(){
		
		// toString on the editable does not return null, so the empty-length test is the check
		// that matters here.
		if(editAlterPhone.getText().toString() == null || editAlterPhone.getText().toString().length() <= 0){
			
			T.showShort(getApplicationContext(), "请输入手机号码");
			
		}else{
			
			// The format check runs before any network call, so an invalid number never reaches
			// the server.
			if(CommontUtils.isPhoneNumberValid(editAlterPhone.getText().toString()) == false){
				T.showShort(getApplicationContext(), "请输入正确的手机号码");
			}else{
				
				//去获取验证码
				String tel = editAlterPhone.getText().toString();
				doVerify(tel);
				
			}
		}
		
		
	}
	
	//点击绑定手机
	private void checkAlterPhone(){
		
		if(editAlterPhone.getText().toString() == null || editAlterPhone.getText().toString().length() <= 0){
			
			T.showShort(getApplicationContext(), "请输入手机号码");
			
		}else{
			
			if(CommontUtils.isPhoneNumberValid(editAlterPhone.getText().toString()) == false){
				T.showShort(getApplicationContext(), "请输入正确的手机号码");
			}else{
				
				// The code is only checked for being non-empty; whether it is correct is left to
				// the server's state and message.
				if(editAlterVerify.getText().toString() == null || editAlterVerify.getText().toString().length() <= 0){
					
					T.showShort(getApplicationContext(), "请输入正确的手机验证码");
					
				}else{
					//判断是否已登录
					String sRegTel = editAlterPhone.getText().toString();
					String sRegCode = editAlterVerify.getText().toString();
					
					refreshView(sRegTel,sRegCode);
					
				}
				
			}
		}
		
		
	}
	
	//检查登录状态，token有效则绑定手机
	private void refreshView(String sRegTel,String sRegCode){
		
		// A token stored under Apps.APP_TOKEN, read with a default of "", is the only sign of
		// being logged in. An empty value goes straight to the login screen.
		String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();
		
		if(oldTk.equals("")){
			it = new Intent(getApplicationContext(), LoginActivity.class);
			startActivity(it);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}else{
			
			if(TokenExpiresUtils.compareDate(getApplicationContext())){
				Log.d(TAG, "当前token有效");
				//token有效，调接口
				doAlterPhone(oldTk, sRegTel, sRegCode);
				
			}else{
				it = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(it);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				Log.v(TAG, "当前token过期，请重新登录");
			}
			
			
		}
		
		
	}
	
	
	
	//修改绑定手机号码
	private void doAlterPhone(final String oldTk,final String phone,final String code){
		
		RequestQueue requestQueue = MyApplication.requestQueue;
		
		System.out.println("url="+I.URLModuleUser + I.URLAlterPhone);
		
		final ProgressDialog progressDialog = ProgressDialog.show(
				AlterPhoneActivity.this, "请稍后...", "正在绑定中...", false, true);
		
		// The token goes in the query string, and the phone and code go in the POST body through
		// getParams.
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				I.URLModuleUser + I.URLAlterPhone
						+ "?token=" + oldTk, new Response.Listener<String>() {
					
					@Override
					public void onResponse(String response) {
						
						Log.d(TAG, "response -> " + response);

						try {
							
							JSONObject jsonObject = new JSONObject(response);
							int state = jsonObject.getInt("state");
							// The value is discarded, but a missing "data" key throws and leads to
							// the catch, which skips both the toast and the result.
							jsonObject.getString("data");
							String msg = jsonObject.getString("msg");
							
							if (progressDialog.isShowing()
									&& progressDialog != null) {
								progressDialog.dismiss();
							}
							
							// The server message is shown whether the bind succeeded or not.
							T.showShort(getApplicationContext(), msg);
							
							if(state == 1){
								
								it = new Intent();
								it.putExtra("alter_phone", phone);
								// The caller receives the new number in the "alter_phone" extra
								// under result code 601.
								setResult(601, it);
								if (time != null) {
									time.cancel();
								}
								finish();
								overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
								
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
							progressDialog.dismiss();
						}
						
						
					}
				}, new Response.ErrorListener() {
					
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						T.showShort(getApplicationContext(), "绑定失败，请检查网络后重试");
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				HttpDoI hpd = new HttpDoI();
				Map<String, String> hm = hpd.getHttpAlterPhone(phone,code);
				return hm;
			}
		};

		requestQueue.add(stringRequest);
		
		
	}
	
	
	//获取验证码
	private void doVerify(String phone){
		
		RequestQueue requestQueue = MyApplication.requestQueue;
		
		HttpDoI hd = new HttpDoI();
		 
		Map<String, String> hm = hd.getHttpVerify(phone);
		
		// The phone number is sent in the query together with the appkey and the signature that
		// HttpDoI computes for that number.
		String JSONDataUrl = I.URLModuleUser + I.URLCode +"?mobile="
				+ phone
				+ "&appkey="
				+ I.appkey 
				+ "&signature="
				+ hm.get("signature");

		Log.v(TAG, JSONDataUrl);
		
		final ProgressDialog progressDialog = ProgressDialog.show(AlterPhoneActivity.this, "请稍后...", "正在获取中...",false, true); 
		
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
				JSONDataUrl,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						Log.e(TAG, response.toString());
						try {
							JSONObject jsonObject = new JSONObject(response.toString());
							int state = jsonObject.getInt("state");
							String msg = jsonObject.getString("msg");
							
							if (progressDialog.isShowing() && progressDialog != null) {
								progressDialog.dismiss();
							}
							T.showShort(getApplicationContext(), msg);
							if(state == 1){
								// Counts down from 60 seconds in one-second ticks. onTick, not the
								// constructor, is what disables the button.
								time = new TimeCount(60000, 1000);
								time.start();
							}
							
						
						} catch (JSONException e) {
							e.printStackTrace();
							progressDialog.dismiss();
							// A reply that is not valid JSON, or lacks state or msg, ends up here
							// and shows a parse-failure toast.
							T.showShort(getApplicationContext(), "数据解析失败");
						}
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("aaa", error.toString());
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						T.showShort(getApplicationContext(), "验证码获取失败，请检查网络后重试");
					}
					
		});
		
		requestQueue.add(jsonObjectRequest);
		
		
	}
	

	// 计时器
	private class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the countdown ends, the label is restored and the button can be tapped again.
			btnVerify.setText("获取验证码");
			btnVerify.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			btnVerify.setClickable(false);
			// Integer division truncates, so for example 45300 ms left shows "45秒后重新获取".
			btnVerify.setText(millisUntilFinished / 1000 + "秒后重新获取");
		}
	}
	
	//点击事件
	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Both buttons share this listener; the view id decides between requesting a code and
			// submitting the bind.
			switch (v.getId()) {
			//获取验证码
			case R.id.alter_phone_content_lay1_get_verify:
				
				checkVerify();
				
				break;
			//修改绑定手机号码
			case R.id.alter_phone_content_bangding:
				
				checkAlterPhone();
				
				break;
			default:
				break;
			}
		}
	}

}
