/*
 * Lets the user change their nickname. The entered name must be non-empty and contain none of a
 * fixed set of ASCII and full-width punctuation marks, and the stored token must be present and
 * accepted by TokenExpiresUtils.compareDate. The name is then POSTed with an empty sex value, and
 * the token goes in the query. On state 1 the name is returned to the caller under result code 602
 * and the screen closes; any other state shows the server's message.
 */
package com.zallerel.douyibao.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.utils.TokenExpiresUtils;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AlterUserNameActivity extends BaseActivity {
	
	private EditText editAlterUserName;
	private Button btnSaveUserName;
	private Intent it;
	private String TAG = "AlterUserNameActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alter_username);
		initView();
		initData();
	}

	private void initData() {
		
	}

	private void initView() {
		editAlterUserName = (EditText) findViewById(R.id.alter_username_content_lay1_username_edit);
		btnSaveUserName = (Button) findViewById(R.id.alter_username_content_lay1_username_btn_save);
		btnSaveUserName.setOnClickListener(new MyClickListener());
		
	}
	
	//修改个人信息
	private void doEditUser(final String nickname, final String sex, final String token){
		
		RequestQueue requestQueue = MyApplication.requestQueue;
		
		System.out.println("url="+I.URLModuleUser + I.URLEditUser);
		
		final ProgressDialog progressDialog = ProgressDialog.show(
				AlterUserNameActivity.this, "请稍后...", "正在修改中...", false, true);
		
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				I.URLModuleUser + I.URLEditUser
						+ "?token=" + token, new Response.Listener<String>() {
					
					@Override
					public void onResponse(String response) {
						
						Log.d(TAG, "response -> " + response);

						try {
							
							JSONObject jsonObject = new JSONObject(response);
							int state = jsonObject.getInt("state");
							// The value is not used, but a missing "data" key throws, so neither
							// the result nor the toast is produced.
							jsonObject.getString("data");
							String msg = jsonObject.getString("msg");
							
							if (progressDialog.isShowing()
									&& progressDialog != null) {
								progressDialog.dismiss();
							}
							
							if(state == 1){
								
								// The intent that launched this screen is reused as the result,
								// with the new name added under "alter_name".
								it = getIntent();
								it.putExtra("alter_name", nickname);
								setResult(602, it);
								finish();
								overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
								// This runs after finish() with the same token that was sent; it
								// executes because finish does not stop the current callback.
								TokenExpiresUtils.doToken(getApplicationContext(), token);
								
							}else{
								T.showShort(getApplicationContext(), msg);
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
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						T.showShort(getApplicationContext(), "修改失败，请检查网络后重试");
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				HttpDoI hpd = new HttpDoI();
				// goToEditUser always passes "" for sex, so only the nickname carries a value.
				Map<String, String> hm = hpd.getHttpEditUserName(nickname,sex);
				return hm;
			}
		};

		requestQueue.add(stringRequest);
		
		
	}
	
	
	private void checkUserName(){
		
		if(editAlterUserName.getText().toString() == null || editAlterUserName.getText().toString().length() <= 0){
			T.showShort(getApplicationContext(), "用户名为空");
		}else{
			
			//特殊符号
			String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
			
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(editAlterUserName.getText().toString());
			
			if(m.find()){
				
				//存在特殊字符
				T.showShort(getApplicationContext(), "用户名不允许输入特殊符号！");
				
			}else{
				goToEditUser();
			}
			
		}
		
	}
	
	private void goToEditUser(){
		
		String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();
		
		// Unlike a valid token, a missing token only shows a toast; no request is sent and no
		// login screen is opened.
		if(oldTk.equals("")){
			T.showShort(getApplicationContext(), "请先登录");
		}else{
			
			// The name is read again from the field at this point, so it is the text that passed
			// the check just before.
			if(TokenExpiresUtils.compareDate(getApplicationContext())){
				//调接口
				doEditUser(editAlterUserName.getText().toString(),"",oldTk);
			}else{
				T.showShort(getApplicationContext(), "token失效，请重新登录");
				Log.v(TAG, "当前token过期，请重新登录");
			}
		}
		
	}
	
	
	/**
	 * Takes a View, so it can serve as a click handler, and closes with a fade.
	 */
	public void OnBack(View v) {
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.alter_username_content_lay1_username_btn_save:
				
				//检测用户名是否含有特殊字符
				checkUserName();
				
				break;
			default:
				break;
			}
		}
	}
	
}
