/*
 * Runs the splash screen: it starts JPush, registers a broadcast receiver, then fetches a startup
 * config with Volley that may replace the picture with a remote one and set app-wide values such
 * as Apps.isPro and Apps.AppUserBG. Both the response and error callbacks start this activity as a
 * Runnable on a new thread, which waits five seconds and then opens either the slide-page intro on
 * first launch or MainHomeActivity. Tapping the picture sets firstGoMain and jumps to
 * WebURLWelcomeActivity, so when the timer thread wakes it only calls finish. The static
 * startUpGson carries the parsed config to the click handler.
 */
package com.zallerel.douyibao.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.Startup;
import com.zallerel.douyibao.utils.JPushUtil;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎页面
 */

public class WelcomeActivity extends InstrumentedActivity implements Runnable {

	private ImageView imgStartup;

	/**
	 * Reused by the click handler for the intent to WebURLWelcomeActivity.
	 */
	private Intent it;

	private Boolean isFirstOpen;

	// 为保存startup的json，声明为静态全局变量
	public static Startup startUpGson;
	private static final String TAG = "WelcomeActivity";

	/**
	 * Static so other code can tell whether this screen is between onResume and onPause.
	 */
	public static boolean isForeground = false;

	/**
	 * Set to 1 on the main thread when the picture is tapped and read by run after its sleep; 1
	 * suppresses the timer's own navigation.
	 */
	private int firstGoMain = 0;

	// JPush
	public static final String MESSAGE_RECEIVED_ACTION = "com.zallerel.douyibao.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";

	// for receive system message:
	private MessageReceiver mMessageReceiver;// =====>>>> Key to receive push
												// message!!!

	private boolean isFirstLogin;// 是否为第一次登录

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
        // initialize JPush
        initJPush();
		initView();
		// Registered here and unregistered in onDestroy, so the pair spans the activity's life.
		registerMessageReceiver();
		initData();
	}

	private void initData() {
		// 取startup的json
		doGetStartUp();
	}

	private void initView() {

		try {
			imgStartup = (ImageView) findViewById(R.id.startup);
			// Setting a click listener makes the view clickable before the config arrives, which
			// is why the handler checks startUpGson for null.
			imgStartup.setOnClickListener(new MyClickListener());

			// 初始化通知栏沉定状态栏，只针对4.4以上版本
			if (Build.VERSION.SDK_INT >= 19) {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
			}

			// 要求需要Android系统权限 android.permission.READ_PHONE_STATE
			String udid = JPushUtil.getImei(getApplicationContext(), "");
			if (null != udid) {
				Log.d(TAG, "IMEI: " + udid);
			}

			String appKey = JPushUtil.getAppKey(getApplicationContext());
			// Only the log text is replaced when no key is found; nothing else here reads appKey.
			if (null == appKey)
				appKey = "AppKey异常";
			Log.d(TAG, "AppKey: " + appKey);

		} catch (Exception e) {
			// Any failure in this setup is logged and onCreate goes on to register the receiver
			// and fetch the config.
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the startup config. The response path, parsed or not, and the error path each start
	 * the timer thread that leaves this screen.
	 */
	private void doGetStartUp() {
		RequestQueue requestQueue = MyApplication.requestQueue;
		String JSONDataUrl = I.URLModuleCommon + I.URLStartUP;
		Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, JSONDataUrl, null,
				new com.android.volley.Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.e(TAG, response.toString());
						try {
							JSONObject jobject = new JSONObject(
									response.toString());
							// getInt and getString throw when a key is missing; the catch below
							// logs it and the timer thread is still started, leaving the picture
							// as the layout set it.
							int state = jobject.getInt("state");
							String data = jobject.getString("data");
							String msg = jobject.getString("msg");

							// 解析导航
							if (state == 0) {

								// 默认欢迎图
								imgStartup
										.setBackgroundResource(R.mipmap.ic_welcome);
							} else { // 有图片

								// 给值
								Gson gson = new Gson();
								// Parsed only on this branch; being static, it keeps any value
								// from an earlier launch in the same process and is otherwise
								// null. Example: production "0" sets Apps.isPro to true, while "1"
								// or a missing value sets it to false.
								startUpGson = gson.fromJson(response.toString(),
										Startup.class);

								// 判断此包为生产还是测试
								if ("0"
										.equals(startUpGson.getData()
												.getProduction())) { // 生产
									// 生产
									Apps.isPro = true;
								} else
									Apps.isPro = false;

								// 判断图片是否存在
								if (!startUpGson.getData().getStart_screen()
										.equals("")) { // 存在

									// 赋值给图片显示
									ImageLoader.getInstance().displayImage(
											startUpGson.getData()
													.getStart_screen(),
											imgStartup, Apps.options);

									// 如果链接不为空
									if (!startUpGson.getData().getStart_url()
											.equals("")) {
										// The picture can be tapped only when both the screen
										// image and the start URL are non-empty; an image with an
										// empty start_url stays unclickable.
										imgStartup.setClickable(true);
									} else { // 链接为空
										imgStartup.setClickable(false);
									}

								} else { // 图片不存在
									// 无法点击
									imgStartup.setClickable(false);
								}

								// 取保存的用户背景
								Apps.AppUserBG = startUpGson.getData()
										.getUser_bgpic();

							}

						} catch (JSONException e) {
							// Errors are swallowed here so that the thread start after the catch
							// still runs and the splash cannot stall on a bad response.
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						// 线程
						new Thread(WelcomeActivity.this).start();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						// On a failed request the picture is made unclickable and the same timer
						// starts, so the app still leaves the splash.
						Log.e(TAG, arg0.toString());
						// 无法点击
						imgStartup.setClickable(false);
						// 线程
						new Thread(WelcomeActivity.this).start();

					}
				});
		requestQueue.add(jsonObjectRequest);
	}

	@Override
	public void run() {
		try {
			// Sleeps on this worker thread, not the UI thread, for the five-second splash time.
			Thread.sleep(5000);

			// 判断是否为第一次登录
			isFirstLogin = (Boolean) SharedPreferencesUtils.getParam(
					getApplicationContext(), "isFirstLogin", true);
			// Defaults to false, so a fresh install shows the slide pages once; the flag is stored
			// as true on that launch.
			isFirstOpen = (Boolean) SharedPreferencesUtils.getParam(
					getApplicationContext(), "isFirstOpen", false);

			// 极光
			Apps.userJpushId = JPushInterface.getRegistrationID(this);
			System.out.println("jpush=" + Apps.userJpushId);

			// 0 表示没有点击 1表示点击过; a splash left with back starts nothing
			if (firstGoMain == 0 && !isFinishing()) {
				// Reached only when the picture was not tapped and the activity is not already
				// finishing, for example after the user pressed back, so no second screen opens.
				if (isFirstOpen == false) { // 没看过
					startActivity(new Intent(this, WelcomeSlidePageActivity.class));
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					// 存储 已经看过
					SharedPreferencesUtils.setParam(getApplicationContext(),
							"isFirstOpen", true);
				} else {
					startActivity(new Intent(this, MainHomeActivity.class));
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}

			}

			// Called on every path past the sleep, so the splash closes even when run started no
			// screen.
			finish();

		} catch (InterruptedException ex) {
		}

	}

	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.startup:
				// 开屏数据尚未取到
				if (startUpGson == null) {
					break;
				}
				// Marking the tap before starting the web page stops run from opening its own next
				// screen when its sleep ends.
				firstGoMain = 1;
				it = new Intent(getApplicationContext(), WebURLWelcomeActivity.class);
				it.putExtra("startUrl", startUpGson.getData().getStart_url());
				it.putExtra("startTitle", startUpGson.getData().getStart_title());
				startActivity(it);
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;

			}
		}

	}

    //极光 推送
    private void initJPush(){
        JPushInterface.init(this);
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        isForeground = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        JPushInterface.onResume(this);
    }
    
	@Override
	protected void onDestroy() {
		// Pairs with registerMessageReceiver, which onCreate calls.
		unregisterReceiver(mMessageReceiver);
		super.onDestroy();
	}
	
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// The priority orders this receiver among receivers of MESSAGE_RECEIVED_ACTION when the
		// broadcast is ordered.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}
	

	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				// Extras are appended only when JPushUtil.isEmpty reports them non-empty; the
				// built text is then just logged by setCostomMsg.
				if (!JPushUtil.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
				setCostomMsg(showMsg.toString());
			}
		}
	}

	private void setCostomMsg(String msg) {
		//show msg
		Log.d("aaaiddddd", msg);
	}
}
