/*
 * Shows the signed-in user's points and lets them convert points in steps of 1000. Each onResume
 * calls refreshView(1), which reads the stored token and sends the user to LoginActivity if the
 * token is empty or TokenExpiresUtils.compareDate rejects it; otherwise it calls doMyShow. The
 * doMyShow reply is parsed into userGson, the stored token and expiry are overwritten, and
 * loadUserData fills the labels and sets maxPointNum. The minus, plus and max controls move
 * nowPointNum, and the exchange button runs refreshView(2), which posts nowPointNum*1000 through
 * doExchange and, on state 1, opens a dialog whose controls reload the data.
 */
package com.zallerel.douyibao.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.User;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.utils.TokenExpiresUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的积分页面
 * */
public class MyIntegralActivity extends BaseActivity {
    private RelativeLayout layIntegralDetail,layIntegralExp;
    private TextView txtPointDesc,txtAllPoint,txtPoint1,txtPoint2,txtPoint3,txtPointMax;
    private Button btnPointSub,btnPointAdd,btnPointExchange,btnPointExchangeRecord,btnPointDetail;
    private EditText etPoint;
    /**
     * Number of 1000-point steps chosen for exchange; etPoint shows it times 1000, so 3 steps show
     * 3000. The minus button stops at 0 and the plus button stops at maxPointNum.
     */
    private int nowPointNum=0;
    /**
     * Count of whole 1000-point steps in the balance, set by loadUserData; a coin value of 2500
     * gives 2. It stays 0 until a reply has loaded, so the plus button refuses every press before
     * that.
     */
    private int maxPointNum=0;//默认最大值
    private int pointSize;
    private String TAG="MyIntegralActivity";
    private Intent it;
    /**
     * Last successful doMyShow reply mapped by Gson; loadUserData reads every figure from here, so
     * it must be set before that call.
     */
    private User userGson;
    /**
     * Kept in a field so the success dialog's inner click listeners can dismiss it.
     */
    private Dialog dialog;
    /**
     * Set when refreshView opens LoginActivity for an empty token. If the screen resumes and still
     * finds no token, it finishes instead of opening login a second time, so the two screens do
     * not keep opening each other. Finding a token clears it.
     */
    private boolean loginOpened=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_integral);
        initView();
        initData();
    }

    private void initData() {

    }
    /**
     * Each clickable view gets its own MyClickListener instance, but all of them route through the
     * same switch on view id, so a new control needs both a listener here and a case there.
     */
    private void initView(){

        txtPointDesc=(TextView)findViewById(R.id.my_integral_content_lay1_point_tip);
        etPoint=(EditText)findViewById(R.id.my_integral_content_lay1_point_num_edt);
        txtAllPoint=(TextView)findViewById(R.id.my_integral_content_lay1_point_all);
        txtPoint1=(TextView)findViewById(R.id.my_integral_content_lay1_point1);
        txtPoint2=(TextView)findViewById(R.id.my_integral_content_lay1_point2);
        txtPoint3=(TextView)findViewById(R.id.my_integral_content_lay1_point3);

        txtPointMax=(TextView)findViewById(R.id.my_integral_content_lay1_point_max);
        txtPointMax.setOnClickListener(new MyClickListener());

        btnPointSub=(Button)findViewById(R.id.my_integral_content_lay1_point_num_subbt);
        btnPointSub.setOnClickListener(new MyClickListener());
        btnPointAdd=(Button)findViewById(R.id.my_integral_content_lay1_point_num_addbt);
        btnPointAdd.setOnClickListener(new MyClickListener());

        //兑换积分按钮
        btnPointExchange=(Button)findViewById(R.id.my_integral_content_lay1_btn_exchange);
        btnPointExchange.setOnClickListener(new MyClickListener());
        //兑换记录
        btnPointExchangeRecord=(Button)findViewById(R.id.my_integral_content_lay2_rl1_btn1);
        btnPointExchangeRecord.setOnClickListener(new MyClickListener());

        btnPointDetail=(Button)findViewById(R.id.my_integral_content_lay2_rl2_btn1);
        btnPointDetail.setOnClickListener(new MyClickListener());

        layIntegralDetail=(RelativeLayout)findViewById(R.id.my_integral_content_lay2_rl1);
        layIntegralDetail.setOnClickListener(new MyClickListener());

        layIntegralExp=(RelativeLayout)findViewById(R.id.my_integral_content_lay2_rl2);
        layIntegralExp.setOnClickListener(new MyClickListener());


    }
    @Override
    protected void onResume() {
        // The balance is fetched again every time the screen comes to the front, for example after
        // LoginActivity closes.
        super.onResume();
        refreshView(1);
    }

    /*
	 * 刷新视图
	 */
    private void refreshView(int type) {
        /*
         * 取出本地token
         */
        String oldTk=SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN,"").toString();
        // type selects what happens once the token passes: 1 loads the balance through doMyShow, 2
        // exchanges nowPointNum steps through doExchange, and any other value does nothing. An
        // empty stored token leads to LoginActivity instead.
        if(oldTk.equals("")) {
            // This is the second resume in a row with no token: login was already shown and came
            // back without storing one, so the screen closes.
            if(loginOpened){
                finish();
                return;
            }
            loginOpened=true;
            it=new Intent(getApplicationContext(),LoginActivity.class);
            startActivity(it);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }else{
            loginOpened=false;
            //token存在，验证是否过期
            if(TokenExpiresUtils.compareDate(getApplicationContext())){
                Log.d(TAG, "当前token："+oldTk);
                switch (type){
                    case 1:
                        doMyShow(oldTk);
                        break;
                    case 2:
                        doExchange(oldTk,nowPointNum);
                        break;
                }

            }else{
                //token过期，掉转到登录页面
                it=new Intent(getApplicationContext(),LoginActivity.class);
                // The expired-token path opens login but leaves loginOpened false, so the next
                // resume opens login again rather than finishing.
                startActivity(it);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                Log.v(TAG, "当前token过期，请重新登录");
            }
        }
    }

    /**
     * Posts an exchange of coin steps for the current token. The token goes in the query string
     * and the amount goes in the form body built by getParams. The progress dialog is cancelable,
     * so the reply can arrive after the user closed it; each path therefore checks isShowing
     * before dismissing. Only state 1 opens the success dialog.
     */
    private void doExchange(final String token, final int coin){
        RequestQueue requestQueue=MyApplication.requestQueue;
        System.out.println("url="+I.URLModuleUser+I.URLExchange);
        //创建进度条
        final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...",
                "正在兑换中...", false, true);
        StringRequest stringRequest=new StringRequest(Request.Method.POST, I.URLModuleUser + I.URLExchange + "?token=" + token,
        		new Response.Listener<String>() {
        			@Override
        			public void onResponse(String response) {
        				Log.d(TAG,"response -> " + response);
        				try {
        					JSONObject object = new JSONObject(response);
        					
        					int state = object.getInt("state");// 状态码
        					// The value is discarded; the read only makes a reply without a data
        					// field throw JSONException and take the failure path.
        					object.getString("data");// 数据
        					String msg=object.getString("msg");
        					
        					if (progressDialog.isShowing() && progressDialog != null) {
        		                progressDialog.dismiss();
        		            }
        					// msg is shown for every parsed reply, whether or not the exchange
        					// succeeded.
        					T.showShort(getApplicationContext(), msg);
        					if(state==1){
        						// The balance is not reloaded here; it reloads when either control
        						// of the success dialog is pressed.
        						setIntegralSuccessView();
        					}
        				} catch (JSONException e) {
        					e.printStackTrace();
        					if (progressDialog.isShowing()) {
        		                progressDialog.dismiss();
        		            }
        					T.showShort(getApplicationContext(), "兑换失败，请稍后重试");
        				}
        			}
        		}, new Response.ErrorListener() {
        			@Override
        			public void onErrorResponse(VolleyError error) {
        				if (progressDialog.isShowing()) {
        					progressDialog.dismiss();
        				}
        				T.showShort(getApplicationContext(), "网络错误，请稍后重试");
        				Log.e(TAG, error.getMessage(), error);
        			}
        		}
        ){
        	
        	@Override
        	protected Map<String ,String > getParams() {
        		HttpDoI hpd = new HttpDoI();
        		// Sends the amount in points, so 2 steps are sent as "2000". Volley calls
        		// getParams when it builds the POST body after this method has returned, and coin
        		// is the value captured when doExchange was called.
        		return hpd.getHttpExchange(String.valueOf(coin*1000));

        	};
        };
        requestQueue.add(stringRequest);
    }
    /*
     * 兑换积分成功显示窗口
     */
    private void setIntegralSuccessView(){
        // Builds the success dialog from dialog_integral_view. setContentView on the window comes
        // after show so it replaces the layout the AlertDialog installs when first shown. The
        // alpha of 0.9 makes the whole window slightly see-through, and outside touches do not
        // close it.
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.dialog_integral_view, null);
        dialog = new AlertDialog.Builder(this, R.style.MessageDialogStyle).create();
        dialog.show();
        //设置背景色透明度
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.9f;
        window.setAttributes(lp);

        // 将自定义的xml布局添加进AlertDialog
        window.setContentView(layout);

        // 添加显示组件
        Button btn = (Button) layout.findViewById(R.id.dialog_integral_view_btn);
        // 为按钮绑定监听器
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload runs before dismiss so maxPointNum and the totals come from the new
                // balance; nowPointNum is not reset.
                refreshView(1);
                dialog.dismiss();
            }
        });
        ImageView imgCancel=(ImageView) layout.findViewById(R.id.dialog_integral_view_cancel);
        // 为按钮绑定监听器
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshView(1);
                dialog.dismiss();
            }
        });

    }
    /**
     * Fetches the user's profile with a GET that carries the token in the query string. On state 1
     * the whole reply is mapped onto User, and loadUserData fills the screen. Any other state
     * shows msg, and the exact msg "token已失效" also opens LoginActivity.
     */
    private void doMyShow(String oldTk){
        RequestQueue requestQueue = MyApplication.requestQueue;
        String JSONDataUrl = I.URLModuleUser+I.URLMyShow+"?token="+oldTk;
        Log.v(TAG,JSONDataUrl);
        //创建进度条
        final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...",
                "正在获取中...", false, true);
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.GET,JSONDataUrl,null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, response.toString());
                        try {
                            JSONObject object = new JSONObject(response.toString());

                            int state = object.getInt("state");// 状态码
                            // Read only so that a reply without data fails into the JSONException
                            // path.
                            object.getString("data");// 数据
                            String msg=object.getString("msg");
                            if (state == 1) {
                                Gson gson = new Gson();
                                userGson = gson.fromJson(response.toString(),User.class);
                                //更新token
                                SharedPreferencesUtils.setParam(getApplicationContext(), Apps.APP_TOKEN, userGson.getData().getToken());
                                SharedPreferencesUtils.setParam(getApplicationContext(),Apps.APP_TOKEN_EXPIRES,userGson.getData().getToken_time());
                                loadUserData();
                            } else {
                                T.showShort(getApplicationContext(), msg);
                                if(msg.equals("token已失效")){
                                    it=new Intent(getApplicationContext(),LoginActivity.class);
                                    startActivity(it);
                                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                                }

                            }
                            if (progressDialog.isShowing() && progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                T.showShort(getApplicationContext(), "网络错误，请稍后重试");
                Log.e("aaa",volleyError.toString());

            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Fills the labels from userGson and derives the step limit. The coin string is divided by
     * 1000 with integer division, so 2500 gives maxPointNum 2 and anything under 1000 gives 0. A
     * parse failure or missing field is caught and printed. Labels set before the failing step
     * keep their new text, and maxPointNum keeps its previous value if the failure comes before it
     * is assigned.
     */
    private void loadUserData() {
        try {
            pointSize=Integer.valueOf(userGson.getData().getApp().getExchange());
            txtPointDesc.setText("提示:1000积分="+userGson.getData().getApp().getExchange()+"金币");
            txtAllPoint.setText(userGson.getData().getCoin()+"积分");
            maxPointNum=Integer.parseInt(userGson.getData().getCoin())/1000;
            Log.d(TAG,"最大兑换次数="+maxPointNum);

            if(userGson.getData().getCoin_tg()!=0){
                txtPoint1.setText(String.valueOf(userGson.getData().getCoin_tg()));
            }else{
                txtPoint1.setText("0");
            }
            if(userGson.getData().getCoin_qd()!=0){
                txtPoint2.setText(String.valueOf(userGson.getData().getCoin_qd()));
            }else{
                txtPoint2.setText("0");
            }
            if(userGson.getData().getCoin_xf()!=0){
                txtPoint3.setText(String.valueOf(userGson.getData().getCoin_xf()));
            }else{
                txtPoint3.setText("0");
            }


        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*
         * 左上角返回按钮
        */
    public void OnBack(View v) {
        // It is public and takes a View so a layout can bind it through android:onClick.
        finish();
    }


    /**
     * Routes every click on the screen by view id. The step buttons and the max label only change
     * nowPointNum and the shown amount; nothing is sent until the exchange button, which refuses
     * zero. The record button and its row both open MyIntegralExRecordActivity, and the detail
     * button and its row both open MyIntegralDetialActivity.
     */
    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.my_integral_content_lay1_point_num_subbt:
                    // At 1 step, minus gives 0 and shows 0; at 0 it only shows the minimum
                    // message.
                    if(nowPointNum-1>=0){
                        nowPointNum=nowPointNum-1;
                        etPoint.setText(String.valueOf(nowPointNum*1000));
                    }else{
                        T.showShort(getApplicationContext(),"已经是最小兑换积分了");
                    }
                    break;
                case R.id.my_integral_content_lay1_point_num_addbt:
                    // With maxPointNum 2, presses go 0, 1, 2, and a third press shows the maximum
                    // message.
                    if(nowPointNum+1>maxPointNum){
                        T.showShort(getApplicationContext(),"已经是最大兑换积分了");
                    }else{
                        nowPointNum=nowPointNum+1;
                        etPoint.setText(String.valueOf(nowPointNum*1000));
                    }
                    break;
                case R.id.my_integral_content_lay1_point_max:
                    // Jumps straight to the whole-thousand limit, so a balance of 2500 shows 2000.
                    nowPointNum=maxPointNum;
                    etPoint.setText(String.valueOf(nowPointNum*1000));
                    break;
                case R.id.my_integral_content_lay1_btn_exchange:
                    if(nowPointNum!=0){
                        refreshView(2);
                    }else{
                        T.showShort(getApplicationContext(),"兑换积分不能为零");
                    }
                    break;
                case R.id.my_integral_content_lay2_rl1_btn1:
                    it=new Intent(getApplicationContext(), MyIntegralExRecordActivity.class);
                    startActivity(it);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.my_integral_content_lay2_rl2_btn1:
                    it=new Intent(getApplicationContext(), MyIntegralDetialActivity.class);
                    startActivity(it);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;

                case R.id.my_integral_content_lay2_rl1:
                    it=new Intent(getApplicationContext(), MyIntegralExRecordActivity.class);
                    startActivity(it);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);


                    break;
                case  R.id.my_integral_content_lay2_rl2:
                    it=new Intent(getApplicationContext(), MyIntegralDetialActivity.class);
                    startActivity(it);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                default:
                    break;
            }
        }
    }

}
