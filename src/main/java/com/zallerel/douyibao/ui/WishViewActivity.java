/*
 * Shows the details of one wish, identified by the wish_id intent extra. doWishView sends a signed
 * GET and, when the reply's state is not 0, parses it into wishViewGson with Gson. loadWishData
 * then fills the header and the completion progress, and loadWishPhotoList fills the reply list.
 * The bottom buttons read wishViewGson and wishId to open the help record screen, share the wish,
 * or open the help screen; share and help do nothing while wishViewGson is still null. A touch
 * listener on the reply list lets it scroll inside the outer ScrollView.
 */
package com.zallerel.douyibao.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.WishView;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.utils.DateUtils;
import com.zallerel.douyibao.utils.ShareSDKUtils;
import com.zallerel.douyibao.views.CircleImageView;
import com.zallerel.douyibao.views.HorizontalListView;
import com.zallerel.douyibao.views.MyTextProgress;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 许愿-心愿详情界面
 *
 */
public class WishViewActivity extends BaseActivity {

    private String TAG = "WishViewActivity";

    /**
     * activity中的控件
     */

    private ImageView imgWishPhoto;                           //心愿展示图
    private TextView txtWishName;                             //心愿名称
    private TextView txtWishPrice;                            //心愿价格
    private CircleImageView imgWishPersonPhoto;               //许愿人头像
    private TextView txtWishPhone;                            //许愿人昵称
    private TextView txtWishDesc;                              //心愿详情
    private TextView txtWishTime;                             //许愿时间
    private TextView txtWishLastPerson;                       //还剩人数
    private TextView txtProCount;                             //进度条百分比
    private MyTextProgress proWish;                         //进度条
    private ScrollView scrWishScroll;                         //滚动条控制
    private Button btnHelp;                                  //帮TA按钮
    private RelativeLayout layTalk;                          //心愿评论
    private RelativeLayout layShare;                         //心愿分享
    private ListView listWishTalk;                            //心愿评论
    private HorizontalListView listWishPhoto;                 //参与心愿的用户头像列表
    /**
     * Reused for each outgoing intent built by the click handler.
     */
    private Intent it;                                        //跳转传递数据意图

    /**
     * activity中的变量
     */
    private String wishId;                                    //心愿ID

    /**
     * volley使用
     */
    private WishView wishViewGson;                            //心愿的gson类


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_view);
        initView();
        initData();
    }

    private void initData() {
        it = getIntent();
        wishId = it.getStringExtra("wish_id");
        doWishView(wishId);
    }

    private void initView() {
        layShare = (RelativeLayout) findViewById(R.id.wish_view_content_bottom_btn_share);
        // One shared listener class handles the three bottom buttons by view id.
        layShare.setOnClickListener(new MyClickListener());
        layTalk = (RelativeLayout) findViewById(R.id.wish_view_content_bottom_btn_talk);
        layTalk.setOnClickListener(new MyClickListener());
        btnHelp = (Button) findViewById(R.id.wish_view_content_bottom_btn_help);
        btnHelp.setOnClickListener(new MyClickListener());
        imgWishPhoto = (ImageView) findViewById(R.id.wish_view_content_lay1_img);
        txtWishName = (TextView) findViewById(R.id.wish_view_content_lay1_title);
        imgWishPersonPhoto = (CircleImageView) findViewById(R.id.wish_view_content_lay2_photo);
        txtWishPhone = (TextView) findViewById(R.id.wish_view_content_lay2_phone);
        txtWishDesc = (TextView) findViewById(R.id.wish_view_content_lay2_desc);
        txtWishTime = (TextView) findViewById(R.id.wish_view_content_lay2_date);
        txtWishPrice = (TextView) findViewById(R.id.wish_view_content_lay1_Money);
        txtWishLastPerson = (TextView) findViewById(R.id.wish_view_content_lay3_count_txt);
        proWish = (MyTextProgress) findViewById(R.id.wish_view_content_lay3_pgsBar);
        txtProCount = (TextView) findViewById(R.id.wish_view_content_lay3_count_pro_txt);
        listWishPhoto = (HorizontalListView) findViewById(R.id.wish_view_content_lay3_rl_photo_list);
        scrWishScroll = (ScrollView) findViewById(R.id.wish_view_content_scroll);
        listWishTalk = (ListView) findViewById(R.id.wish_view_content_lay3_rl_list);
        // While a finger is on the reply list, the outer ScrollView is told not to intercept, so
        // drags scroll the list instead of the page; on ACTION_UP interception is allowed again.
        // Returning false lets the list still process the event itself.
        listWishTalk.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                if (action == MotionEvent.ACTION_UP) {
                    scrWishScroll.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrWishScroll.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
    }

    /**
     * 获取心愿详情
     */
    public void doWishView(String id) {

        //创建volley请求队列
        RequestQueue requestQueue = MyApplication.requestQueue;

        //获取请求签名
        HttpDoI hd = new HttpDoI();
        // Only the signature entry of this map is used in the URL.
        Map<String, String> map = hd.getHttpWishShow(id);

        //拼接URL
        String JSONDataUrl = I.URLModuleWish + I.URLWishShow + "?id=" +id + "&appkey=" + I.appkey + "&signature=" + map.get("signature");
        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);

        // The last argument makes the dialog cancelable by the user; each branch below also
        // dismisses it once the reply or error is handled.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在获取中...", false, true);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(JsonObjectRequest.Method.GET, JSONDataUrl, null,
                new com.android.volley.Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, response.toString());
                        //state不为0时解析心愿数据
                        try {

                            JSONObject jsonObject = new JSONObject(response.toString());
                            int state = jsonObject.getInt("state");
                            // The value is discarded, but reading it sends a reply without msg to
                            // the JSONException branch, which skips the parse.
                            jsonObject.getString("msg");
                            // A state of 0 leaves the views and wishViewGson as they were, and the
                            // dialog is still dismissed.
                            if (state != 0) {
                                Gson gson = new Gson();
                                wishViewGson = gson.fromJson(response.toString(), WishView.class);
                                loadWishData();
                            }


                            if (progressDialog.isShowing() && progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("aaa", error.toString());
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Shown only for network or server errors; a reply with state 0 gives no message.
                Toast.makeText(WishViewActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
            }
        });

        requestQueue.add(jsonObjectRequest);
    }


    private void loadWishData() {
        // Filling stops at the first null in the parsed data: views set earlier keep their new
        // values, and later ones, including the progress and the reply list, are left unchanged.
        try {
            ImageLoader.getInstance().displayImage(wishViewGson.getData().getThumb(), imgWishPhoto, Apps.options);
            txtWishName.setText(wishViewGson.getData().getName());
            txtWishPrice.setText("￥:" + wishViewGson.getData().getPrice());
            ImageLoader.getInstance().displayImage(wishViewGson.getData().getAvatar(), imgWishPersonPhoto, Apps.options);
            txtWishPhone.setText(wishViewGson.getData().getNickname());
            txtWishDesc.setText(wishViewGson.getData().getMessage());
            txtWishTime.setText(DateUtils.getStrTime(wishViewGson.getData().getAddtime()));
            // Participants are price minus last. For example, price "10" and last 3 give "参与7人完成".
            // Price may be a whole or decimal number string.
            txtWishLastPerson.setText("参与" + new BigDecimal(wishViewGson.getData().getPrice()).subtract(BigDecimal.valueOf(wishViewGson.getData().getLast())).toPlainString() + "人完成");
            // 设置百分比格式
            new DecimalFormat("###.00");

            // 计算完成百分比，取整
            double s = 1 -  (Double.parseDouble(String.valueOf(wishViewGson.getData().getLast())) / Double.parseDouble(wishViewGson.getData().getPrice()));
            // Example: last 3 and price "10" give s = 1 - 0.3 = 0.7 and ss = 70, shown as 70%; the
            // int cast truncates, so last 1 and price "3" give 0.666… and 66.
            int ss = (int)(s * 100);
            Log.v(TAG, "s=" + s + "ss=" + ss);
            // The same integer drives the bar and its text, so the two agree.
            proWish.setProgress(ss);
            txtProCount.setText(ss + "%");
            // The reply list is built only after every header field was set without a
            // NullPointerException.
            loadWishPhotoList();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void loadWishPhotoList() {



        // Removes the first and last characters of the avatars' string form, then splits the rest
        // on commas; a string form like "[a, b]" gives "a" and " b", keeping the leading space.
        // The pieces are only printed, and listWishPhoto is not filled here.
        String strPhoto = wishViewGson.getData().getAvatars().toString().substring(1, wishViewGson.getData().getAvatars().toString().length() - 1);
        Log.v(TAG, "头像数组=" + wishViewGson.getData().getAvatars().toString().substring(1, wishViewGson.getData().getAvatars().toString().length() - 1));
        String[] strarray = strPhoto.split("[,]");
        for (int i = 0; i < strarray.length; i++) {
            System.out.println(strarray[i]);
        }

        // 生成动态数组，加入数据
        ArrayList<HashMap<String, String>> mylist = new ArrayList<>();
        // One map per reply: the name, the payment time formatted by DateUtils.getStrTime2, and
        // the avatar.
        for (int i = 0; i < wishViewGson.getData().getReply().size(); i++) {
            HashMap<String, String> map = new HashMap<>();
            map.put("ItemTitle", wishViewGson.getData().getReply().get(i).getName());
            map.put("ItemText", DateUtils.getStrTime2(wishViewGson.getData().getReply().get(i).getPaytime()));
            map.put("ItemImg", wishViewGson.getData().getReply().get(i).getAvatar());
            mylist.add(map);

        }
        // Keys and view ids pair by position, so the two arrays must stay in the same order.
        SimpleAdapter mSchedule = new SimpleAdapter(this, mylist, R.layout.list_item_wish_talk_record, new String[]{"ItemTitle", "ItemText",
                "ItemImg"}, new int[]{R.id.item_wish_talk_record_title, R.id.item_wish_talk_record_time,
                R.id.item_wish_talk_record_img});
        listWishTalk.setAdapter(mSchedule);
    }







    // 按钮点击事件
    public void OnBack(View v) {
        this.finish();
    }

    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.wish_view_content_bottom_btn_talk:                        // 心愿评论
                    // Passes the wish id under wish_id, the extra WishHelpTaRecordActivity reads
                    // to page through this wish's payment log.
                    it = new Intent(getApplicationContext(), WishHelpTaRecordActivity.class);
                    it.putExtra("wish_id",wishId);
                    startActivity(it);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;

                case R.id.wish_view_content_bottom_btn_share:                          // 心愿分享
                    // Share needs the parsed details, so taps before a successful reply are
                    // ignored.
                    if (wishViewGson == null) {
                        break;
                    }
                    // The whole parsed detail object is handed to ShareSDKUtils.showShare.
                    ShareSDKUtils.showShare(getApplicationContext(),null,false,wishViewGson);
                    break;

                case R.id.wish_view_content_bottom_btn_help:                          // 帮TA
                    if (wishViewGson == null) {
                        break;
                    }
                    it = new Intent(getApplicationContext(), WishHelpTaActivity.class);
                    // Passes the wish name, its id, and the avatar shown as the wisher's photo
                    // (under wish_img) to WishHelpTaActivity.
                    it.putExtra("wish_title",wishViewGson.getData().getName());
                    it.putExtra("wish_id",wishId);
                    it.putExtra("wish_img",wishViewGson.getData().getAvatar());
                    startActivity(it);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;

            }
        }
    }

}
