/*
 * Shows a prize notice built from the static Apps.redJpush, which must be set before this screen
 * opens, and offers to share a group red packet. Tapping the button shows a spinner, requests the
 * share configuration with an appkey and signature, and on state 1 parses it into qhbShareGson and
 * opens the share dialog. The spinner is dismissed on success, on a server error and on a parse
 * failure. A completed share closes the screen, while a failed or cancelled share leaves it open
 * for another try.
 */
package com.zallerel.douyibao.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.QhbShare;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.utils.T;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获奖页面分享
 */
public class WinningActivity extends BaseActivity {

	// 群红包获取
	private QhbShare qhbShareGson;

	/**
	 * Replaced by a new dialog on every tap of the share button; the request callbacks dismiss
	 * whichever one is current.
	 */
	private ProgressDialog mypDialog;
	private String TAG = "WinningActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_winning);
		initView();
	}

	private void initView() {
		TextView tv1 = (TextView) findViewById(R.id.dialog_award_view_txt1);
		TextView tv2 = (TextView) findViewById(R.id.dialog_award_view_txt2);
		// Apps.redJpush is dereferenced directly, so a null value fails in onCreate.
		tv1.setText("[期号:" + Apps.redJpush.getFvid() + "]");
		tv2.setText(Apps.redJpush.getTitle());

		Button btn = (Button) findViewById(R.id.dialog_award_view_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 群红包获取群红包分享的配置
				T.showShort(getApplicationContext(), "分享红包");
				showPro();
				doRedConfig();
			}
		});

		ImageView imgCancel = (ImageView) findViewById(R.id.dialog_award_view_cancel);
		imgCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 重置幸运获奖标记
		Apps.luckyAward = 0;

	}
	//加载圈
	private void showPro() {
		// Back can cancel the dialog, but the request keeps running and its callback still calls
		// dismiss.
		mypDialog = new ProgressDialog(this);
		// 设置进度条风格，风格为圆形，旋转的
		mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 设置ProgressDialog 提示信息
		mypDialog.setMessage("加载中...");
		// 设置ProgressDialog 的进度条是否不明确
		mypDialog.setIndeterminate(false);
		// 设置ProgressDialog 是否可以按退回按键取消
		mypDialog.setCancelable(true);
		// 显示
		mypDialog.show();
	}

	private void doRedConfig() {
		RequestQueue requestQueue = MyApplication.requestQueue;
		HttpDoI hd = new HttpDoI();
		// getHttpShare supplies the signature sent with the request.
		Map<String, String> hm = hd.getHttpShare();

		// The query carries only appkey and signature: the module path and config path, then
		// "?appkey=" plus I.appkey, then "&signature=" plus the value from hm.
		String JSONDataUrl = I.URLModuleRedBag + I.URLRedBagConfig + "?appkey="
				+ I.appkey + "&signature=" + hm.get("signature");
		android.util.Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, JSONDataUrl, null,
				new com.android.volley.Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {

						Log.e(TAG, "redconfig=" + response.toString());

						try {
							JSONObject jobject = new JSONObject(
									response.toString());
							int state = jobject.getInt("state");
							String msg = jobject.getString("msg");

							// Only state 1 counts as success; any other state shows the server's
							// msg text as a toast.
							if (state == 1) {
								// 给值
								Gson gson = new Gson();
								qhbShareGson = gson.fromJson(
										response.toString(), QhbShare.class);
								// Passing null leaves the platform unset, so the dialog lets the
								// user pick one.
								gotoShare(null);
							} else {
								// 弹出错误信息
								T.showShort(getApplicationContext(), msg);
							}

							// 关闭加载圈
							mypDialog.dismiss();

						} catch (Exception e) {
							e.printStackTrace();
							// Also dismissed here so a parse or share-setup failure does not leave
							// the spinner showing.
							mypDialog.dismiss();
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						T.showShort(getApplicationContext(), "网络有问题哦");
						Log.e("aaa", arg0.toString());
						// 关闭加载圈
						mypDialog.dismiss();
					}
				});
		requestQueue.add(jsonObjectRequest);
	}

    //获取分享
	private void gotoShare(final String platformToShare) {
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(true);
		// 分享的平台
		if (platformToShare != null) {
			oks.setPlatform(platformToShare);
		}

		// 设置Dialog的风格，注意这几行代码要在show()之前调用
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		// 以Dialog的模式展示,而不是直接跳转到编辑页面
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();

		// qhbShareGson is assigned just before gotoShare is called, so its data is in place; the
		// link plus Apps.qhbId serves as title URL, share URL and site URL.
		oks.setTitle(qhbShareGson.getData().getQhb_title()); // 标题
		oks.setTitleUrl(qhbShareGson.getData().getQhb_link() + Apps.qhbId); // 标题网址
		oks.setText(qhbShareGson.getData().getQhb_desc()); // 分享文本
		oks.setImageUrl(qhbShareGson.getData().getQhb_logo()); // 分享网络图片的网址
		oks.setUrl(qhbShareGson.getData().getQhb_link() + Apps.qhbId); // 待分享的链接
		oks.setComment("分享"); // 仅在QQ空间使用
		oks.setSite("逗一宝"); // QQ空间使用
		oks.setSiteUrl(qhbShareGson.getData().getQhb_link() + Apps.qhbId); // QQ空间跳转网址
		oks.setVenueName("逗一宝"); // 仅在Foursquare使用
		oks.setVenueDescription("逗一宝，1元夺宝!"); // 仅在Foursquare使用
		// 设置自定义的外部回调
		oks.setCallback(new PlatformActionListener() {

			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				T.showShort(getApplicationContext(), "分享失败群红包");

			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				T.showShort(getApplicationContext(), "分享成功群红包");
				// Only a completed share closes the screen; errors and cancels just show a toast.
				finish();
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				T.showShort(getApplicationContext(), "取消分享群红包");

			}
		});
		oks.show(getApplicationContext());
	}

}
