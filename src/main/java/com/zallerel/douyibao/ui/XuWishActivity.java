/*
 * Collects a new wish and submits it to the server. The user picks a goods item on another screen,
 * which returns its id and display fields under result code 401. They then choose a validity of
 * one week or one month, which becomes a formatted end time, and type a message. Submitting first
 * checks the stored token: an empty token, or one TokenExpiresUtils rejects, opens the login
 * screen instead. Otherwise the three values are POSTed with the token in the query string. On
 * success the screen sets result code 402 and finishes, and the caller reloads its list from that.
 */
package com.zallerel.douyibao.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.utils.DateUtils;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.utils.TokenExpiresUtils;

import java.text.SimpleDateFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XuWishActivity extends BaseActivity {
    private String TAG = "XuWishActivity";

    private RelativeLayout laySelectWish,laySelectWishValid,layShowWish;
    private Button btnAddWish;
    private EditText editWishMessage;
    private ImageView imgWishPhoto;
    private TextView txtWishValid,txtWishTitle,txtWishPrice;
    private Intent it;

    /**
     * All three start empty: wishGid is set only by the goods-picker result, wishValid only by the
     * validity dialog, and wishMessage is read from the text box at submit time.
     */
    private String wishGid="",wishValid="",wishMessage="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_xu);
        initView();
        initData();
    }

    private void initData() {

    }

    private void initView() {
        laySelectWish = (RelativeLayout) findViewById(R.id.xu_wish_content_lay1_rl3);
        laySelectWish.setOnClickListener(new MyClickListener());

        laySelectWishValid = (RelativeLayout) findViewById(R.id.xu_wish_content_lay3);
        laySelectWishValid.setOnClickListener(new MyClickListener());
        txtWishValid = (TextView) findViewById(R.id.xu_wish_content_lay3_valid_txt);


        layShowWish = (RelativeLayout) findViewById(R.id.xu_wish_content_lay1_rl2);
        btnAddWish = (Button) findViewById(R.id.xu_wish_content_submit);
        btnAddWish.setOnClickListener(new MyClickListener());

        editWishMessage = (EditText) findViewById(R.id.xu_wish_content_lay2_message_edit);
        imgWishPhoto = (ImageView) findViewById(R.id.xu_wish_content_lay1_rl2_img);
        txtWishTitle= (TextView) findViewById(R.id.xu_wish_content_lay1_rl2_title);
        txtWishPrice= (TextView) findViewById(R.id.xu_wish_content_lay1_rl2_Money);
    }
    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.xu_wish_content_lay1_rl3://选择商品
                    it = new Intent(getApplicationContext(), SelectGoodsGidActivity.class);
                    // Request code 401; the handler below switches on result code 401 and reads
                    // the chosen goods from its extras.
                    startActivityForResult(it, 401);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.xu_wish_content_lay3://心愿有效期
                    selectWishValid();
                    break;
                case R.id.xu_wish_content_submit:
                    // The submit button goes through the token check before anything is sent.
                    refreshView();
                    break;
            default:
                break;
            }
        }
    }
    //选择心愿有效期
    private void selectWishValid() {
        AlertDialog.Builder bbb = new AlertDialog.Builder(this);
        bbb.setTitle("选择心愿有效期");
        // The two labels are shown as-is in the dialog and copied to txtWishValid. Their index
        // picks the end-date rule below.
        final String[] car = {"一星期", "一个月"};
        bbb.setItems(car, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                txtWishValid.setText(car[which]);
                String timestampNow = String.valueOf(System.currentTimeMillis() / 1000);
                // The end time is sent in this "yyyy-MM-dd HH:mm:ss" form, so changing the pattern
                // changes what the server receives.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                switch (which) {
                    case 0:
                        // Index 0, one week: formats DateUtils.getAddDayDate(7).
                        String datanow= sdf.format(DateUtils.getAddDayDate(7));
                        Log.v(TAG, "datanow=" + datanow);
                        wishValid=datanow;
                        break;
                case 1:
                    // Index 1, one month: formats DateUtils.getAddMonthDate(1).
                    String datanow1=sdf.format(DateUtils.getAddMonthDate(1));
                    Log.v(TAG, "datanow=" + datanow1);
                    wishValid=datanow1;
                    break;
             }
          }   });

        bbb.show();
    }

    private void refreshView(){
        // A missing token key falls back to "", which takes the login branch.
        String oldTk= SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();
        if (oldTk.equals("")){
            it = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(it);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }else if (TokenExpiresUtils.compareDate(getApplicationContext())){
            Log.d(TAG, "当前token：***");
            wishMessage=editWishMessage.getText().toString();
            // Without a chosen goods item nothing is sent, and a toast asks the user to pick one
            // first. A missing validity is not checked and is sent as an empty end time.
            if (wishGid.equals("")){
                T.showShort(getApplicationContext(),"先请选择商品");
            }else{
                //添加心愿
                doWishAdd(oldTk,wishGid,wishMessage,wishValid);
            }
        }else{
            it = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(it);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            Log.v(TAG, "当前token过期，请重新登录");
        }
    }

    private void doWishAdd(final String token, final String gid, final String message, final String endtime) {
        RequestQueue requestQueue= MyApplication.requestQueue;
        StringRequest stringRequest=null;
        System.out.println("url="+ I.URLModuleWish + I.URLWishADD);
        final ProgressDialog progressDialog=ProgressDialog.show(this,"请稍后...","正在提交中...",false,true);
        // Only the token goes in the URL; gid, message and end time go in the POST form body built
        // by getParams.
        stringRequest=new StringRequest(Request.Method.POST,
                I.URLModuleWish + I.URLWishADD+"?token="+token,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.d(TAG, "response -> " + s);
                        try {
                            JSONObject  jsonObject=new JSONObject(s);
                            int state=jsonObject.getInt("state");
                            final String data= jsonObject.getString("data");
                            String msg= jsonObject.getString("msg");
                            // The dialog is dismissed before branching on state, so both success
                            // and server-side refusal clear it.
                            if (progressDialog.isShowing() && progressDialog!=null){
                                progressDialog.dismiss();
                            }
                            // State 1 is success: the toast shows the server message, and result
                            // code 402 tells WishWallActivity to reload page 1. Any other state
                            // keeps the form open with the server message.
                            if (state==1){
                                T.showShort(getApplicationContext(),msg);
                                it=new Intent();
                                setResult(402,it);
                                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                finish();
                            }else{
                                T.showShort(getApplicationContext(),msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unparseable replies and network errors both end with the dialog
                            // closed and a retry toast.
                            if (progressDialog.isShowing()){
                                progressDialog.dismiss();
                            }
                            T.showShort(getApplicationContext(),"提交失败，请稍后重试");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        Log.e(TAG, volleyError.getMessage(), volleyError);
                        if (progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        T.showShort(getApplicationContext(),"提交失败，请检查网络");
                    }
                }
        ){
            @Override
            protected Map<String, String> getParams() {
                HttpDoI mHttpHelper = new HttpDoI();
                Map<String, String> mapPostParams = mHttpHelper.getHttpWishAdd(gid,message,endtime);
                return mapPostParams;
            }
        };
        requestQueue.add(stringRequest);
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 401 carries gid, goods_price, goods_title and goods_img extras. Other codes,
        // including a cancelled picker, leave the form unchanged.
        switch (resultCode){
            case 401:
                Bundle getBundle = data.getExtras();
                // String.valueOf turns a missing gid into the text "null" rather than "", so the
                // empty check in refreshView would not catch it.
                wishGid=String.valueOf(getBundle.getString("gid"));
                Log.v(TAG, "wishGid=" + wishGid);
                txtWishPrice.setText("￥ "+getBundle.getString("goods_price"));
                txtWishTitle.setText(getBundle.getString("goods_title"));
                ImageLoader.getInstance().displayImage(getBundle.getString("goods_img"), imgWishPhoto, Apps.options);
                // Swaps the picker row for the preview of the chosen goods, so a second pick from
                // this screen is not offered.
                layShowWish.setVisibility(View.VISIBLE);
                laySelectWish.setVisibility(View.GONE);
                //按钮为可以使用状态
                btnAddWish.setClickable(true);
                // Submit is made clickable and given the active red style only once a goods item
                // has been chosen.
                btnAddWish.setEnabled(true);
                //设置按钮
                btnAddWish.setTextColor(getResources().getColor(R.color.btn_txt_pre_style));
                btnAddWish.setBackgroundResource(R.drawable.button_red_style);
                break;
        default:
                break;
        }
    }
    /**
     * Closes the form without setting a result, so the wall does not reload.
     */
    public void OnBack(View v) {
        finish();
    }
}
