/*
 * Lets a user reset their password by phone. The phone field is prefilled from the "reset_phone"
 * intent extra, the verify button requests an SMS code, and the reset button posts the new
 * password. Each button first runs a validation step (checkVerify or checkReSet) that toasts on
 * the first failing field, and only then calls the matching network method on
 * MyApplication.requestQueue. A successful code request starts TimeCount, which holds the verify
 * button unclickable for 60 seconds. A successful reset returns result code 501 carrying the phone
 * and closes the screen.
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

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdActivity extends BaseActivity {

    private String TAG = "ResetPwdActivity";
    private Intent it;
    private Button btnVerify;
    private Button btnReSet;
    private EditText editReSetPhone;
    private EditText editReSetVerify;
    private EditText editReSetPwd;
    private EditText editReSetTwoPwd;
    /**
     * Countdown for the verify button; a new one is created on each successful code request.
     */
    private TimeCount time;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        initView();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Reuses the launching intent, and the phone it carries becomes the starting value of the
        // phone field.
        it = getIntent();
        String sReset = it.getStringExtra("reset_phone");
        Log.v(TAG,sReset);
        editReSetPhone.setText(sReset);
    }

    /**
     * 初始化View
     */
    private void initView(){
        editReSetPhone = (EditText) this.findViewById(R.id.reset_pwd_content_lay1_rl1_edit_phone);
        editReSetPwd = (EditText) this.findViewById(R.id.reset_pwd_content_lay1_rl3_edit_pwd);
        editReSetTwoPwd = (EditText) this.findViewById(R.id.reset_pwd_content_lay1_rl4_edit_two_pwd);
        editReSetVerify = (EditText) this.findViewById(R.id.reset_pwd_content_lay1_rl2_edit_verify);

        btnVerify = (Button) this.findViewById(R.id.reset_pwd_content_lay1_rl1_btn_verify);
        btnVerify.setOnClickListener(new MyClickListener());
        btnReSet = (Button) this.findViewById(R.id.reset_pwd_content_lay1_username_btn_reset);
        btnReSet.setOnClickListener(new MyClickListener());

    }

    /**
     * Checks that the phone field is not empty and then passes CommontUtils.isPhoneNumberValid,
     * toasting the first failure. Only a number that passes both reaches doVerify.
     */
    private void checkVerify() {
        if (editReSetPhone.getText().toString() == null || editReSetPhone.getText().toString().length() <= 0){
            com.zallerel.douyibao.utils.T.showShort(getApplicationContext(), "请输入手机号码");
        } else {
            if (!CommontUtils.isPhoneNumberValid(editReSetPhone.getText().toString())){
                com.zallerel.douyibao.utils.T.showShort(getApplicationContext(),"请输入正确的手机号码");
            } else {
                String tel = editReSetPhone.getText().toString();
                doVerify(tel);
            }
        }
    }

    /**
     * Requests a verification code with a GET whose query carries the phone, I.appkey, and the
     * signature that HttpDoI.getHttpVerify computes for that phone. A cancelable progress dialog
     * is shown, and the success, parse-failure and error paths each close it.
     */
    private void doVerify(String phone){

        RequestQueue mRequestQueue = MyApplication.requestQueue;
        Map<String,String> hm;
        HttpDoI hd = new HttpDoI();
        hm = hd.getHttpVerify(phone);

        String JSONDataUrl = I.URLModuleUser+I.URLCode+"?mobile="+phone+"&appkey="
                +I.appkey+"&signature="+hm.get("signature");

        Log.v(TAG, JSONDataUrl);
        final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在获取中...", false, true);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET, JSONDataUrl , null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, response.toString());

                        try {
                            JSONObject jsonObjectMsg = new JSONObject(response.toString());
                            int state = jsonObjectMsg.getInt("state");
                            String sMsg = jsonObjectMsg.getString("msg");
                            // Only state 1 starts the 60-second countdown, which ticks once a
                            // second. Any other state shows the server's msg and leaves the button
                            // usable.
                            if(state==1){
                                time = new TimeCount(60000, 1000);
                                time.start();
                            } else {
                                com.zallerel.douyibao.utils.T.showShort(getApplicationContext(), sMsg);
                            }
                            if (!(progressDialog == null) && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            // A parse failure here closes the dialog without showing a toast.
                            e.printStackTrace();
                            if (!(progressDialog == null) && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("aaa", error.toString());
                if (!(progressDialog == null) && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                com.zallerel.douyibao.utils.T.showShort(getApplicationContext(), "获取失败，请稍后重试");
            }

        });
        mRequestQueue.add(jsonObjectRequest);
    }

    /**
     * Runs the checks in a fixed order: phone present, phone valid, code present, password
     * present, repeat present, both passwords equal. The first failure toasts and stops, so a
     * valid phone with an empty code field never reaches the password checks. doReSet is called
     * only when all of them pass.
     */
    private void checkReSet() {
        if (editReSetPhone.getText().toString() == null || editReSetPhone.getText().toString().length() <= 0){
            com.zallerel.douyibao.utils.T.showShort(getApplicationContext(), "请输入手机号码");
        } else {
            if (!CommontUtils.isPhoneNumberValid(editReSetPhone.getText().toString())){
                com.zallerel.douyibao.utils.T.showShort(getApplicationContext(),"请输入正确的手机号码");
            } else {
                if (editReSetVerify.getText().toString() == null || editReSetVerify.getText().toString().length() <= 0){
                    com.zallerel.douyibao.utils.T.showShort(getApplicationContext(), "请输入正确的手机验证码");
                } else {
                    if (editReSetPwd.getText().toString() == null || editReSetPwd.getText().toString().length() <= 0){
                        com.zallerel.douyibao.utils.T.showShort(getApplicationContext(), "请输入密码");
                    } else {

                        if (editReSetTwoPwd.getText().toString() == null || editReSetTwoPwd.getText().toString().length() <= 0) {
                            com.zallerel.douyibao.utils.T.showShort(getApplicationContext(), "请输入二次密码");
                        } else {
                            if (!editReSetTwoPwd.getText().toString().equals(editReSetPwd.getText().toString())){
                                com.zallerel.douyibao.utils.T.showShort(getApplicationContext(), "两次输入的密码不一样");
                            } else {
                                String sRegPwd = editReSetTwoPwd.getText().toString();
                                String sRegTel = editReSetPhone.getText().toString();
                                String sRegCode = editReSetVerify.getText().toString();
                                Log.v(TAG,"Apps.userJpushId="+Apps.userJpushId);
                                doReSet(sRegTel,sRegPwd,sRegCode);
                            }
                        }

                    }

                }
            }
        }

    }

    /**
     * Posts the reset to I.URLModuleUser + I.URLFind as a form request. A state-1 reply shows msg,
     * sets result 501 on the launching intent with "reset_phone" holding the phone, and finishes.
     * Any other state only shows msg, so the user can correct the fields and retry.
     */
    private void doReSet(final String phone, final String pwd, final String code){

        RequestQueue mRequestQueue = MyApplication.requestQueue;
        System.out.println("url="+I.URLModuleUser+I.URLFind);

        final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在重置中...", false, true);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, I.URLModuleUser+I.URLFind,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(TAG, "response -> " + response);

                        // state, data and msg must all be present. A missing key or a non-JSON
                        // body lands in the catch, which closes the dialog and shows a
                        // reset-failed toast.
                        try {
                            JSONObject jsonObjectMsg = new JSONObject(response);
                            // 获取JSON返回代码
                            int iState = jsonObjectMsg.getInt("state");
                            // 获取JSON返回数据
                            String sDatas = jsonObjectMsg.getString("data");
                            // 获取JSON返回消息
                            String sMsg = jsonObjectMsg.getString("msg");

                            // The dialog is closed before the outcome is checked, so it is gone on
                            // every parsed reply.
                            if (!(progressDialog == null) && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            com.zallerel.douyibao.utils.T.showShort(getApplicationContext(), sMsg);

                            if (iState == 1){
                                it = getIntent();
                                it.putExtra("reset_phone",phone);
                                setResult(501, it);
                                finish();
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (!(progressDialog == null) && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            com.zallerel.douyibao.utils.T.showShort(getApplicationContext(), "重置失败，请稍后重试");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.getMessage(), error);
                if (!(progressDialog == null) && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                com.zallerel.douyibao.utils.T.showShort(getApplicationContext(), "重置失败，请稍后重试");
            }
        }) {
            // Volley calls this when it builds the POST body. The phone, password and code are the
            // final parameters captured when the request was made, so later edits to the fields do
            // not change a request already queued.
            @Override
            protected Map<String, String> getParams() {
                HttpDoI hpd = new HttpDoI();
                return hpd.getHttpFind(phone, pwd, code);
            }
        };
        mRequestQueue.add(stringRequest);
    }


    /**
     * Closes the screen without setting a result; its View parameter matches the signature of a
     * layout onClick binding.
     */
    public void OnBack(View view) {
        finish();
    }

    /**
     * Routes the two buttons by view id. During the 60 seconds, the countdown, not this listener,
     * is what keeps the verify button from being pressed.
     */
    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            switch (v.getId()){

                case R.id.reset_pwd_content_lay1_rl1_btn_verify:
                    checkVerify();

                    break;
                case R.id.reset_pwd_content_lay1_username_btn_reset:
                    checkReSet();
                    break;
                default:
                    break;

            }
        }
    }

    // 定义一个倒计时的内部类
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        /**
         * Restores the button's label and makes it clickable again once the countdown ends.
         */
        @Override
        public void onFinish() {// 计时完毕时触发
            btnVerify.setText("获取验证码");
            btnVerify.setClickable(true);
        }

        /**
         * Runs once per interval and shows the whole seconds left through integer division, so
         * 45,600 ms shows 45. Clickability is switched off here, which keeps the button disabled
         * from the first tick until onFinish.
         */
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            btnVerify.setClickable(false);
            btnVerify.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }
    }

}
