/*
 * Shows the user's invite screen: a QR code, three per-level point rates, an ad carousel and a
 * share button. Each onResume runs refreshView, which checks the cached token and either sends the
 * user to LoginActivity or calls doMyShow to fetch the profile; doAdHome fetches the carousel ads
 * on every resume whether or not a token exists. A successful doMyShow stores userGson, re-caches
 * the token and its expiry, and fills the views through loadUserData. gotoShare builds the share
 * content from userGson, so it does nothing until a profile has loaded.
 */
package com.zallerel.douyibao.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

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
import com.zallerel.douyibao.entity.InviteAD;
import com.zallerel.douyibao.entity.User;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.utils.TokenExpiresUtils;
import com.zallerel.douyibao.views.SlideShowView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BuyAllianceActivity extends BaseActivity {

	private String TAG = "BuyAllianceActivity";

	private ImageView imgCode;
	private TextView txtPoint1;
	private TextView txtPoint2;
	private TextView txtPoint3;
	private Button btnShare;

	private SlideShowView mSlideShowView;

	/**
	 * Set only by a successful doMyShow response; gotoShare returns early while it is null.
	 */
	private User userGson;
	/**
	 * Replaced on each successful ad response; the carousel click listener reads it at click time,
	 * so position indexes the latest data.
	 */
	private InviteAD adHomeGson;

	/**
	 * Shared Intent, reused by most of the navigations that start another screen.
	 */
	private Intent it;

	/**
	 * Set when the login screen is first opened for a missing token and stays true for the
	 * activity's lifetime. If the user comes back with the token still empty, the activity
	 * finishes instead of opening login again.
	 */
	private boolean loginOpened;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alliance_links);

		initView();
		initData();
	}

	/**
	 * Empty: all data loads in onResume, so it refreshes each time the screen returns, for example
	 * after LoginActivity.
	 */
	private void initData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Type 1 is the only type that does anything: it loads the user profile.
		refreshView(1);
		doAdHome();
	}

	/**
	 * 数据刷新
	 */
	private void refreshView(int type) {
		// An empty string, the default, means no token has been cached.
		String oldTk = SharedPreferencesUtils.getParam(
				getApplicationContext(), Apps.APP_TOKEN, "").toString();// 获取缓存的token

		if (oldTk.equals("")) {

			// Trace: on the first resume with no token, loginOpened is false, so it becomes true
			// and login opens. If the user leaves login without signing in, the next resume finds
			// the token still empty and finishes this screen.
			if (loginOpened) {
				finish();
				return;
			}
			loginOpened = true;
			it = new Intent(getApplicationContext(), LoginActivity.class);
			startActivity(it);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);

		} else {

			// The true branch is taken as the cached token still being valid.
			if (TokenExpiresUtils.compareDate(getApplicationContext())) {

				// 缓存的token在有效期内
				Log.d(TAG, "当前token有效");

				switch (type) {
				case 1:
					doMyShow(oldTk);
					break;

				default:
					break;
				}

			} else {
				// The expired-token path opens login without the loginOpened guard, so it repeats
				// on every resume while the token stays expired.
				it = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(it);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				Log.v(TAG, "当前token过期，请重新登录");
			}
		}
	}

	private void doAdHome() {
		RequestQueue requestQueue = MyApplication.requestQueue;

		HttpDoI hd = new HttpDoI();
		// The request is signed with the "signature" entry from this map, together with I.appkey.
		Map<String, String> hm = hd.getHttpAdHome();

		String JSONDataUrl = I.URLModuleAdHome + I.URLInviteImg + "?appkey="
				+ I.appkey + "&signature=" + hm.get("signature");
		Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);

		// The last argument makes the dialog cancelable, so the user can dismiss it before the
		// response arrives.
		final ProgressDialog progressDialog = ProgressDialog.show(this,
				"请稍后...", "正在获取中...", false, true);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
				JSONDataUrl, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.e(TAG, "ad=" + response.toString());
						try {
							JSONObject object = new JSONObject(
									response.toString());
							int state = object.getInt("state");
							// getString throws JSONException when "msg" is absent; the catch then
							// only dismisses the dialog, and the carousel stays as it was.
							object.getString("msg");
							// State 1 is success. Any other state leaves the carousel unchanged,
							// and the dialog is still dismissed below.
							if (state == 1) {
								Gson gson = new Gson();
								adHomeGson = gson.fromJson(response.toString(),
										InviteAD.class);
								LoadURIImg();// 加载轮播

							}
							if (progressDialog.isShowing()
									&& progressDialog != null) {
								progressDialog.dismiss();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							progressDialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {

						if (progressDialog.isShowing()
								&& progressDialog != null) {
							progressDialog.dismiss();
						}
						Log.e("aaa", arg0.toString());
						setAlertDialog();
					}
				});

		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * Collects image URIs in the same order as getData, so the carousel position i passed to
	 * onItemClick maps to getData().get(i).
	 */
	private void LoadURIImg() {
		try {
			List<String> imageUris = new ArrayList<String>();// 图片uri的集合
			// A null data list throws here, and the outer catch swallows it, leaving the carousel
			// unset.
			for (int i = 0; i < adHomeGson.getData().size(); i++) {
				String imgUri = adHomeGson.getData().get(i).getImage();
				Log.d(TAG, imgUri);
				imageUris.add(imgUri); // 往集合中添加图片uri
			}

			// 轮播图点击事件
			mSlideShowView
					.setOnViewClickLitener(new SlideShowView.OnViewClickLitener() {
						@Override
						public void onItemClick(View view, int position) {
							// Types "1" and "2" both open WebURLWelcomeActivity with the ad's link
							// and title and set Apps.urlOpenType to 1. Type "3" opens the goods
							// page with gid and vid. Other types are ignored.
							switch (adHomeGson.getData().get(position)
									.getType()) {
							case "1": // 1=跳转外链
								it = new Intent(getApplicationContext(),
										WebURLWelcomeActivity.class);
								Apps.urlOpenType = 1;
								it.putExtra("startUrl", adHomeGson.getData()
										.get(position).getLink());
								it.putExtra("startTitle", adHomeGson.getData()
										.get(position).getTitle());
								startActivity(it);
								overridePendingTransition(
										android.R.anim.fade_in,
										android.R.anim.fade_out);
								break;
							case "2":
								it = new Intent(getApplicationContext(),
										WebURLWelcomeActivity.class);
								Apps.urlOpenType = 1;
								it.putExtra("startUrl", adHomeGson.getData()
										.get(position).getLink());
								it.putExtra("startTitle", adHomeGson.getData()
										.get(position).getTitle());
								startActivity(it);
								overridePendingTransition(
										android.R.anim.fade_in,
										android.R.anim.fade_out);
								break;
							case "3": // 3=商城商品
								Intent it = new Intent(getApplicationContext(),
										ShopGoodsViewActivity.class);
								it.putExtra("gid", adHomeGson.getData()
										.get(position).getGid());
								it.putExtra("vid", adHomeGson.getData()
										.get(position).getVid());
								startActivity(it);
								overridePendingTransition(
										android.R.anim.fade_in,
										android.R.anim.fade_out);
								break;
							default:
								break;
							}
						}
					});

			// 设置要显示的图片数据
			mSlideShowView.setImageUris(imageUris);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void doMyShow(String oldTk) {
		RequestQueue requestQueue = MyApplication.requestQueue;
		// The cached token is sent as a query parameter.
		String JSONDataUrl = I.URLModuleUser + I.URLMyShow + "?token=" + oldTk;
		Log.v(TAG, I.URLModuleUser + I.URLMyShow);

		final ProgressDialog progressDialog = ProgressDialog.show(this,
				"请稍后...", "正在获取中...", false, true);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
				JSONDataUrl, null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						try {
							JSONObject object = new JSONObject(
									response.toString());
							int state = object.getInt("state");
							// Requires a "data" key; if it is missing, a JSONException sends
							// control to the catch, which only dismisses the dialog.
							object.getString("data");
							String msg = object.getString("msg");
							if (state == 1) {
								Gson gson = new Gson();
								userGson = gson.fromJson(response.toString(),
										User.class);
								// The response carries a token and expiry that overwrite the
								// cached pair, so later refreshView checks use the new values.
								SharedPreferencesUtils.setParam(
										getApplicationContext(), Apps.APP_TOKEN,
										userGson.getData().getToken());// 刷新并缓存tk
								SharedPreferencesUtils.setParam(
										getApplicationContext(),
										Apps.APP_TOKEN_EXPIRES, userGson
												.getData().getToken_time());// 刷新并缓存登录过期日期
								loadUserData();
							} else {
								T.showShort(getApplicationContext(), msg);
								// Only this exact server message sends the user to login; any
								// other failure message just shows as a toast.
								if (msg.equals("token已失效")) {
									it = new Intent(getApplicationContext(),
											LoginActivity.class);
									startActivity(it);
									overridePendingTransition(
											android.R.anim.fade_in,
											android.R.anim.fade_out);
								}
							}
							if (progressDialog.isShowing()
									&& progressDialog != null) {
								progressDialog.dismiss();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							progressDialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// Unlike doAdHome, a network error here only closes the dialog and logs
						// the error.
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						Log.e("aaa", arg0.toString());
					}
				});

		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * Requires userGson from a successful doMyShow; a null nested object throws, which the catch
	 * swallows, leaving the views unchanged.
	 */
	private void loadUserData() {
		try {
			ImageLoader.getInstance().displayImage(userGson.getData().getQrcode(), imgCode, Apps.options); // 二维码

			// Each rate is shown with a unit suffix; for example, a level_1 value of 10 shows as
			// "10积分/元".
			txtPoint1.setText(userGson.getData().getApp().getLevel_1()
					+ "积分/元");
			txtPoint2.setText(userGson.getData().getApp().getLevel_2()
					+ "积分/元");
			txtPoint3.setText(userGson.getData().getApp().getLevel_3()
					+ "积分/元");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		btnShare = (Button) findViewById(R.id.alliance_links_content_lay1_rl2_btn_share);
		// The share button is the only view wired to MyClickListener here.
		btnShare.setOnClickListener(new MyClickListener());
		imgCode = (ImageView) findViewById(R.id.alliance_links_content_lay1_rl1_img_code);
		txtPoint1 = (TextView) findViewById(R.id.alliance_links_content_lay2_rl1_txt);
		txtPoint2 = (TextView) findViewById(R.id.alliance_links_content_lay2_rl2_txt);
		txtPoint3 = (TextView) findViewById(R.id.alliance_links_content_lay2_rl3_txt);
		mSlideShowView = (SlideShowView) findViewById(R.id.alliance_links_content_pages);
	}

	/** 分享 */
	private void gotoShare(String platformToShare) {
		// Tapping share before the profile has loaded does nothing.
		if (userGson == null) {
			return;
		}
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(true);
		// A platform is set only when one is passed; the share button passes null.
		if (platformToShare != null) {
			oks.setPlatform(platformToShare);
		}
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		oks.setTitle("哇，一元还能获得这些好东西，必须拿出来分享！");
		// The same invite link, built from URLShareDomain and the user's uid, is also used for the
		// URL and the site URL below.
		oks.setTitleUrl(I.URLShareDomain + "member/user/invite?uid="
				+ userGson.getData().getUid()); // 链接
		oks.setText("小积分，大梦想，逗一宝一份许愿，换来意外惊喜！");
		// The user's QR code image is the picture that gets shared.
		oks.setImageUrl(userGson.getData().getQrcode());
		oks.setUrl(I.URLShareDomain + "member/user/invite?uid="
				+ userGson.getData().getUid());
		oks.setComment("分享");
		oks.setSite("逗一宝");
		oks.setSiteUrl(I.URLShareDomain + "member/user/invite?uid="
				+ userGson.getData().getUid());
		oks.setVenueName("逗一宝");
		oks.setVenueDescription("逗一宝，1元夺宝!");
		oks.show(getApplicationContext());
	}

	/** 返回 */
	public void OnBack(View v) {
		finish();
	}

	/**
	 * Dispatches on view id; only the share button is handled, and other ids fall through to
	 * default.
	 */
	private class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.alliance_links_content_lay1_rl2_btn_share:
				gotoShare(null); // 分享
				break;
			default:
				break;
			}
		}
	}

}
