/*
 * Runs a two-step share for one win. initData reads the three ids from the intent and calls
 * refreshView(1) at once; with a valid token, this posts the start request, and a refusal or
 * network error closes the screen. The submit button checks the title and content in checkSun,
 * then calls refreshView(2) to post the insert request. On state 1, this screen and any open
 * GoSunActivity close. Both requests put the token in the URL and send their fields as form
 * parameters built by HttpDoI.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 晒单: posts a share for one win ("sun_id" = the win record, "sun_gid"/"sun_vid" = its goods and
 * period). The share-start call opens the post for that win; the share-insert call sends the title
 * and text. The app has no photo upload call, so photos go as "".
 */
public class SunShareActivity extends BaseActivity {

    private EditText editTitle, editContent;
    private Button btnSubmit;
    private Intent it;
    /**
     * sId is sent by both requests; sGid and sVid are sent only by the start request.
     */
    private String sId, sGid, sVid;
    private String TAG = "SunShareActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sun_share);
        initView();
        initData();
    }

    private void initData() {
        it = getIntent();
        sId = it.getStringExtra("sun_id");
        sGid = it.getStringExtra("sun_gid");
        sVid = it.getStringExtra("sun_vid");
        // The start check runs before the user can type, so a win that cannot be shared closes the
        // screen early.
        refreshView(1);
    }

    private void initView() {
        editTitle = (EditText) findViewById(R.id.sun_share_content_title_edit);
        editContent = (EditText) findViewById(R.id.sun_share_content_content_edit);
        btnSubmit = (Button) findViewById(R.id.sun_share_content_btn_submit);
        btnSubmit.setOnClickListener(new MyClickListener());
    }

    /**
     * type 1 opens the post (share start), type 2 sends it (share insert). A missing or expired
     * token opens the login screen instead.
     */
    private void refreshView(int type) {
        String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();
        if (oldTk.equals("")) {
            it = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(it);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (TokenExpiresUtils.compareDate(getApplicationContext())) {
            Log.d(TAG, "当前token有效");
            // Any other type does nothing, even with a valid token.
            switch (type) {
                case 1:
                    doSunStart(oldTk, sId, sGid, sVid);
                    break;
                case 2:
                    doSunInsert(oldTk, sId, editTitle.getText().toString(), editContent.getText().toString(), "");
                    break;
                default:
                    break;
            }
        } else {
            it = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(it);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            Log.v(TAG, "当前token过期，请重新登录");
        }
    }

    //开始晒单：服务器确认这条中奖记录可以晒单
    private void doSunStart(String token, final String id, final String gid, final String vid) {
        RequestQueue requestQueue = MyApplication.requestQueue;
        Log.v(TAG, "url=" + I.URLModuleSun + I.URLShareStart);
        // The dialog is cancelable: Back closes it, but the request still completes and its
        // handler still runs.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在获取中...", false, true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                I.URLModuleSun + I.URLShareStart + "?token=" + token, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "response -> " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int state = jsonObject.getInt("state");
                    String msg = jsonObject.getString("msg");
                    // The dialog is dismissed before the state check, so it is already closed if
                    // the screen then finishes.
                    if (progressDialog.isShowing() && progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // Any other state means this win cannot be shared (already shared, not the
                    // user's): the message is shown and the screen closes.
                    if (state != 1) {
                        T.showShort(getApplicationContext(), msg);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.toString());
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                T.showShort(getApplicationContext(), "网络异常，请稍后重试");
                // A network failure on the start call closes the screen, unlike a failure on the
                // insert call.
                finish();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HttpDoI hpd = new HttpDoI();
                return hpd.getHttpSunStart(id, gid, vid);
            }
        };
        requestQueue.add(stringRequest);
    }

    //提交晒单
    private void doSunInsert(String token, final String id, final String title, final String content,
                             final String photos) {
        RequestQueue requestQueue = MyApplication.requestQueue;
        Log.v(TAG, "url=" + I.URLModuleSun + I.URLShareInsert);
        final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在提交中...", false, true);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                I.URLModuleSun + I.URLShareInsert + "?token=" + token, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d(TAG, "response -> " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int state = jsonObject.getInt("state");
                    String msg = jsonObject.getString("msg");
                    if (progressDialog.isShowing() && progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    // The server's message is shown for every state, whether or not the share
                    // succeeded.
                    T.showShort(getApplicationContext(), msg);
                    // On any other state the screen stays open with the typed text, so the user
                    // can submit again.
                    if (state == 1) {
                        // The intro page that led here is closed too.
                        if (GoSunActivity.instance != null) {
                            GoSunActivity.instance.finish();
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
                Log.e(TAG, error.toString());
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The screen stays open with its input after a network error, so the user can try
                // the submit again.
                T.showShort(getApplicationContext(), "网络异常，晒单未提交，请稍后重试");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HttpDoI hpd = new HttpDoI();
                return hpd.getHttpSunInsert(id, title, content, photos);
            }
        };
        requestQueue.add(stringRequest);
    }

    private void checkSun() {
        // The checks run in order and stop at the first empty field, so only one toast shows; text
        // made only of spaces counts as filled.
        if (editTitle.getText().toString().length() <= 0) {
            T.showShort(getApplicationContext(), "请输入晒单标题");
        } else if (editContent.getText().toString().length() <= 0) {
            T.showShort(getApplicationContext(), "请输入晒单内容");
        } else {
            // The token is checked again at submit time, because it may have expired while the
            // user was typing.
            refreshView(2);
        }
    }

    public void OnBack(View v) {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sun_share_content_btn_submit:
                    checkSun();
                    break;
                default:
                    break;
            }
        }
    }
}
