/*
 * Shows and edits the signed-in user's profile. refreshView checks the stored token and either
 * opens login or calls doMyShow. doMyShow parses the Volley response with Gson into userGson, and
 * loadUserData writes it into the views. The same path runs at start and again on each
 * RefreshMySelfEvent from EventBus. The nickname and phone rows start editors for a result, which
 * onActivityResult copies into the text views. The avatar row opens a popup whose buttons start
 * the camera or the gallery.
 */
package com.zallerel.douyibao.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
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
import com.zallerel.douyibao.entity.User;
import com.zallerel.douyibao.event.RefreshMySelfEvent;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.utils.TokenExpiresUtils;
import com.zallerel.douyibao.views.SelectPicPopupWindow;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料: avatar, nickname, ID and phone of the signed-in user, loaded from the user-show call.
 * The rows open the nickname editor (result 602, "alter_name"), the phone editor (result 601,
 * "alter_phone"), the address list and the photo popup for the avatar.
 */
public class MySelfActivity extends BaseActivity {

    /**
     * These request codes are how onActivityResult tells the camera result from the gallery
     * result.
     */
    private static final int PHOTO_TAKE = 1;
    private static final int PHOTO_PICK = 2;

    private ImageView imgPhoto;
    private TextView txtNickName, txtUserId, txtPhone;
    private RelativeLayout layPhoto, layNickName, layPhone, layAddress;
    private SelectPicPopupWindow menuWindow;
    /**
     * Holds the whole user-show response as parsed by Gson; it is set only on state 1 and read by
     * loadUserData right after.
     */
    private User userGson;
    private Intent it;
    private String TAG = "MySelfActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_self);
        initView();
        initData();
        // The handler is found by its name; a RefreshMySelfEvent reloads the profile.
        EventBus.getDefault().registerSticky(this, "RefreshMySelfActivity", RefreshMySelfEvent.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops event delivery to this destroyed activity; without it the bus would
        // keep a reference to the activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * This method must stay public and keep its name, because that name is passed to
     * registerSticky; renaming it silently breaks the refresh.
     */
    public void RefreshMySelfActivity(RefreshMySelfEvent event) {
        refreshView();
    }

    private void initData() {
        refreshView();
    }

    private void initView() {
        imgPhoto = (ImageView) findViewById(R.id.my_self_content_photo_img);
        txtNickName = (TextView) findViewById(R.id.my_self_content_name_txt);
        txtUserId = (TextView) findViewById(R.id.my_self_content_id_txt);
        txtPhone = (TextView) findViewById(R.id.my_self_content_phone_txt);
        layPhoto = (RelativeLayout) findViewById(R.id.my_self_content_photo);
        layPhoto.setOnClickListener(new MyClickListener());
        layNickName = (RelativeLayout) findViewById(R.id.my_self_content_name);
        layNickName.setOnClickListener(new MyClickListener());
        layPhone = (RelativeLayout) findViewById(R.id.my_self_content_phone);
        layPhone.setOnClickListener(new MyClickListener());
        layAddress = (RelativeLayout) findViewById(R.id.my_self_content_address);
        layAddress.setOnClickListener(new MyClickListener());
    }

    /**
     * A missing or expired token opens the login screen instead of loading.
     */
    private void refreshView() {
        // With no saved token, the lookup returns the given default, which the next line treats as
        // not signed in.
        String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();
        if (oldTk.equals("")) {
            it = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(it);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (TokenExpiresUtils.compareDate(getApplicationContext())) {
            Log.d(TAG, "当前token有效");
            doMyShow(oldTk);
        } else {
            it = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(it);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            Log.v(TAG, "当前token过期，请重新登录");
        }
    }

    //获取个人信息
    private void doMyShow(String oldTk) {
        RequestQueue requestQueue = MyApplication.requestQueue;
        // The token travels as a query parameter on this GET request, and the request body is
        // null.
        String JSONDataUrl = I.URLModuleUser + I.URLMyShow + "?token=" + oldTk;
        Log.v(TAG, I.URLModuleUser + I.URLMyShow);
        // The arguments are indeterminate false and cancelable true, so Back can close the dialog
        // while the request keeps running.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在获取中...", false, true);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, response.toString());
                        try {
                            // The response is parsed again so that state, data and msg can be
                            // read; getInt and getString throw JSONException if a key is missing,
                            // which jumps to the catch.
                            JSONObject json = new JSONObject(response.toString());
                            int state = json.getInt("state");
                            String data = json.getString("data");
                            String msg = json.getString("msg");
                            if (state == 1) {
                                Gson gson = new Gson();
                                userGson = gson.fromJson(response.toString(), User.class);
                                // The phone number is taken from the raw data object and passed
                                // in, while the other fields come from userGson.
                                loadUserData(new JSONObject(data).getString("mobile"));
                            } else {
                                T.showShort(getApplicationContext(), msg);
                            }
                            if (progressDialog.isShowing() && progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A parse failure only closes the dialog; the views keep whatever they
                            // showed before.
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("aaa", error.toString());
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        // On a network or HTTP error the previous view contents stay, and only a
                        // toast is shown.
                        T.showShort(getApplicationContext(), "获取失败，请稍后重试");
                    }
                }
        );
        requestQueue.add(jsonObjectRequest);
    }

    private void loadUserData(String mobile) {
        txtNickName.setText(userGson.getData().getNickname());
        txtUserId.setText("ID:" + userGson.getData().getUid());
        txtPhone.setText(mobile);
        // An empty avatar URL keeps the layout's default image; getAvatar must not return null at
        // this point, or equals would throw.
        if (!userGson.getData().getAvatar().equals("")) {
            ImageLoader.getInstance().displayImage(userGson.getData().getAvatar(), imgPhoto, Apps.options);
        }
    }

    public void OnBack(View v) {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This switches on resultCode, not requestCode. The editors report which edit was made
        // through their result code, and only the RESULT_OK branch checks requestCode to know
        // which photo intent returned.
        switch (resultCode) {
            case 601: // 修改手机号码
                txtPhone.setText(data.getStringExtra("alter_phone"));
                break;
            case 602: // 修改昵称
                txtNickName.setText(data.getStringExtra("alter_name"));
                break;
            case RESULT_OK: // 头像: shown here only; the server has no avatar upload call
                if (requestCode == PHOTO_TAKE) {
                    // Without an output URI, the camera returns only a small thumbnail bitmap in
                    // the "data" extra.
                    imgPhoto.setImageBitmap((Bitmap) data.getExtras().get("data"));
                } else if (requestCode == PHOTO_PICK) {
                    // The gallery returns a content URI, which the image view loads itself.
                    imgPhoto.setImageURI(data.getData());
                }
                break;
            default:
                break;
        }
    }

    //头像弹出框的按钮
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is closed first, so it goes away whichever button was tapped.
            menuWindow.dismiss();
            switch (v.getId()) {
                case R.id.btn_take_photo:
                    it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(it, PHOTO_TAKE);
                    break;
                case R.id.btn_pick_photo:
                    it = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(it, PHOTO_PICK);
                    break;
                default:
                    break;
            }
        }
    };

    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.my_self_content_photo:
                    // A new popup is built on each tap, and menuWindow keeps the latest so that
                    // itemsOnClick can dismiss it.
                    menuWindow = new SelectPicPopupWindow(MySelfActivity.this, itemsOnClick, 2, 0, 0);
                    menuWindow.showAtLocation(findViewById(R.id.my_self_main),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case R.id.my_self_content_name:
                    it = new Intent(getApplicationContext(), AlterUserNameActivity.class);
                    // onActivityResult matches on the editor's returned result code 602, not on
                    // this request code.
                    startActivityForResult(it, 602);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.my_self_content_phone:
                    it = new Intent(getApplicationContext(), AlterPhoneActivity.class);
                    startActivityForResult(it, 601);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.my_self_content_address:
                    it = new Intent(getApplicationContext(), ShippingAddressActivity.class);
                    // This uses plain startActivity, because the address list sends nothing back
                    // to this screen.
                    startActivity(it);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                default:
                    break;
            }
        }
    }
}
