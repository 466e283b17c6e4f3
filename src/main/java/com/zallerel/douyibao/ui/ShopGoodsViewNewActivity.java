/*
 * Shows one period of a goods item. It reads gid and vid from the launching Intent, fetches the
 * item detail through a signed GET, and fills the slideshow, counts, progress bar, status texts
 * and bottom bars from the parsed GoodsViewDetails. checkLogin runs on each resume,
 * pull-to-refresh and login result, and decides whether the stored token is sent. A successful
 * detail load then calls refreshView, which can override the bottom bars that loadGoodsInfoData
 * just set. Buying opens a SelectPicPopupWindow whose confirm button hands a one-item OrderBets
 * list to SubmitOrderActivity, while adding to the cart confirms in a dialog before posting.
 * countGoodsNum is state shared by two Handlers, a TimerTask and a background thread, which read
 * and decrement it.
 */
package com.zallerel.douyibao.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.adapter.VolleyListAdapter;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.GoodsViewDetails;
import com.zallerel.douyibao.entity.OrderBets;
import com.zallerel.douyibao.entity.ParticipateRecord;
import com.zallerel.douyibao.entity.Past;
import com.zallerel.douyibao.entity.VolInfo;
import com.zallerel.douyibao.entity.VolleyItem;
import com.zallerel.douyibao.fragment.FragmentParticipateRecord;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.listener.MyListener;
import com.zallerel.douyibao.utils.DateUtils;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.utils.TokenExpiresUtils;
import com.zallerel.douyibao.views.CircleImageView;
import com.zallerel.douyibao.views.MyTextProgress;
import com.zallerel.douyibao.views.PullToRefreshLayout;
import com.zallerel.douyibao.views.SelectPicPopupWindow;
import com.zallerel.douyibao.views.SlideShowView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情页
 */
public class ShopGoodsViewNewActivity extends BaseActivity {
	private static final String TAG = "ShopGoodsViewNewActivity";
	/**
	 * Static reference set in onCreate and cleared in onDestroy. It points at the most recently created instance.
	 */
	public static ShopGoodsViewNewActivity instance = null;
	private ImageView imgLeft, imgRightShare, imgGoodsInfoThumb, imgGoShopCart;// navigator
	private CircleImageView imgGoodsProPhoto;// 头像
	private Button btnNowBuy, btnAddList, btnJiSuan, btnBottomOldGo,
			btnBottomLogin;// navigator、运算明细
	private LinearLayout layBottomOld, layBottomNew, layBottomLogin;
	private RelativeLayout btnOldAward, btnShaiDan, btnRecord, layPreTop,
			layGetToken;// 往期揭晓、晒单、参与记录等
	private TextView txtBottomOldVol, txtGoodsInfoStatus, txtGoodsInfoVol,
			txtGoodsInfoDesc, txtGoodsInfoParticipateMsg, txtGoodsInfoName,
			txtGoodsInfoAllPrice, txtGoodsInfoLeftPrice, txtParticipateMsg,
			txtRecordTime, txtPreAwardNum, txtPreAwardTop, txtPreAwardUserName,
			txtPreOpenTime, txtLuckyNum;// txtLuckyNum: 我的幸运号码
	private SlideShowView mSlideShowView;// top_pic
	/**
	 * Shared Intent slot reused by initData and most click branches; each branch overwrites it
	 * before starting the next screen.
	 */
	private Intent it;
	/**
	 * Per-entry bet step read from goods_bets on each "buy now" click and passed to the popup as
	 * its increment.
	 */
	private int countBets;

	private ListView listParticipateRecordList;// 最新参与
	private MyTextProgress proGoods;// 进度条
	private VolleyListAdapter mAdapter;
	private RequestQueue mQueue;
	private ParticipateRecord participateRecordGson;// 最新参与记录
	private GoodsViewDetails goodsViewDetailsGson; // 商品详细
	/**
	 * Both come from the Intent extras "gid" and "vid" and are reused for every request, the
	 * fragment arguments and the Intents to child screens.
	 */
	private String goods_gid, goods_vid;// 商品id,期数id

	/**
	 * Final, so once cancelled in onDestroy or by the TimerTask it cannot take new tasks for the
	 * rest of this instance.
	 */
	final Timer timer = new Timer();//定时器
	private Thread thread;//倒计时线程
	/**
	 * Incremented by the start() thread each time countGoodsNum steps from 1 to 0.
	 */
	int result = 0;
	private SelectPicPopupWindow menuWindow; // 自定义的弹出框类
	/**
	 * Remaining quantity for a purchase-limited item, computed in the buy click as (goods_max -
	 * bought) * goods_bets and passed to the popup as its maximum.
	 */
	private int sGoodsBuyMax = 0;// 限购商品达到限购条件后，剩余的可购数量
	/**
	 * Reused for every "buy now" confirm; it is cleared first so it holds exactly one OrderBets
	 * when sent.
	 */
	private List<OrderBets> orderBetsList = new ArrayList<OrderBets>();// 立即购买
	/**
	 * Countdown value shared across threads; handler and the TimerTask treat it as seconds,
	 * handler2 treats it as milliseconds, and each stops changing it once it reaches 0.
	 */
	private int countGoodsNum = 0;// 未开奖的商品的剩余时间

	/**
	 * handler redraws a seconds countdown on each what==1 message from ThreadShow; handler2
	 * redraws a millisecond countdown and re-posts to itself.
	 */
	Handler handler, handler2;
	TimerTask task;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because every findViewById there looks inside
		// it.
		setContentView(R.layout.activity_shop_goods_view_new);
		instance = this;
		// Views are bound first; initData only reads extras and builds the countdown objects, and
		// the first detail fetch comes from onResume, which follows onCreate.
		initView();
		initData();
	}

	private void initData() {
		it = getIntent();
		goods_gid = it.getStringExtra("gid");// 商品ID
		goods_vid = it.getStringExtra("vid");// 期VID

		// Must run after gid and vid are read above, because it copies them into the fragment's
		// argument Bundle.
		setNoDataView();// 参与记录放于此

		// 倒计时
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only messages with what==1 act; at 0 the value is left alone, so further ticks
				// do nothing.
				if (msg.what == 1) {
					if (countGoodsNum == 0) {
						System.out.println("定时器停止了");
					} else {
						countGoodsNum = countGoodsNum - 1;
						Log.v(TAG, "count=" + countGoodsNum);
						// Shows minutes and seconds without zero padding; for example 125 becomes
						// 124 and displays "倒计时：2:4".
						txtLuckyNum.setText("倒计时：" + (countGoodsNum / 60) + ":"
								+ (countGoodsNum % 60));
					}
				}
			}
		};

		// Same decrement and display as handler, but at 0 it cancels the shared timer, which ends
		// every task on that Timer.
		task = new TimerTask() {
			@Override
			public void run() {
				if (countGoodsNum == 0) {
					System.out.println("定时器停止了");
					timer.cancel();//关闭定时器
				} else {
					countGoodsNum = countGoodsNum - 1;
					Log.v(TAG, "count=" + countGoodsNum);
					txtLuckyNum.setText("倒计时：" + (countGoodsNum / 60) + ":"
							+ (countGoodsNum % 60));
				}
			}
		};

		// 倒计时
		handler2 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// At 0 it marks the period as revealed and reloads both the detail data and the
				// login-dependent bottom bars.
				if (msg.what == 1) {
					if (countGoodsNum == 0) {
						txtLuckyNum.setText("已揭晓");
						checkLogin();//刷新
						refreshView();
					} else {
						// countGoodsNum is used as milliseconds from the epoch and formatted in
						// UTC, so the time zone adds no offset.
						final SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
								"mm:ss:SSS");// 分:秒:毫秒
						simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
						final Date date = new Date(countGoodsNum);
						final String ms = simpleDateFormat.format(date);
						// Drops the last millisecond digit; for example 65432 formats as
						// "01:05:432" and is shown as "01:05:43".
						txtLuckyNum.setText("即将揭晓" + ms.substring(0, ms.length() - 1));// 去掉毫秒的最后一位
						// Re-posts itself after 1 ms, so the display keeps redrawing until the
						// counter reaches 0 and the branch above runs.
						handler2.sendEmptyMessageDelayed(1, 1);
					}
				}
			}
		};
	}

	/**
	 * 加入购物车对话框
	 */
	private void openAddCart() {
		// Title and message come from the loaded detail (period fvid and goods name), so this
		// needs goodsViewDetailsGson to be set. Only the positive button triggers goToCartAdd; the
		// negative button just closes the dialog.
		new AlertDialog.Builder(this)
		.setTitle("加入购物车")
		.setMessage("将第【" + goodsViewDetailsGson.getData().getVol_info().getFvid() + "】期" + goodsViewDetailsGson.getData().getGoods_name()
						+ "加入购物车吗？")
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
							int which) {
						// 加入购物车
						goToCartAdd();
					}

				})
		.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(
							DialogInterface dialog,
							int which) {
						// 我再看看

					}
				}).show();
	}

	/**
	 * Binds every view and attaches one new MyClickListener per clickable view; MyClickListener
	 * picks the action by view id.
	 */
	private void initView() {
		imgLeft = (ImageView) findViewById(R.id.rl_top_left);
		imgLeft.setOnClickListener(new MyClickListener());
		imgRightShare = (ImageView) findViewById(R.id.rl_top_right);
		imgRightShare.setOnClickListener(new MyClickListener());

		// ---底部
		btnNowBuy = (Button) findViewById(R.id.shop_goods_view_lay_bottom_btn_buy);// 立即购买
		btnNowBuy.setOnClickListener(new MyClickListener());
		btnAddList = (Button) findViewById(R.id.shop_goods_view_lay_bottom_btn_add);// 加入购物车
		btnAddList.setOnClickListener(new MyClickListener());
		imgGoShopCart = (ImageView) findViewById(R.id.shop_goods_view_lay_bottom_img_go_shop_cart);// 去购物车
		imgGoShopCart.setOnClickListener(new MyClickListener());

		// ---头部
		btnJiSuan = (Button) findViewById(R.id.show_goods_content_lay2_jisuan);// 运算明细
		btnJiSuan.setOnClickListener(new MyClickListener());// 跳转运算明细页面
		txtGoodsInfoStatus = (TextView) findViewById(R.id.show_goods_content_lay1_shop_status);// 揭晓状态
		txtGoodsInfoVol = (TextView) findViewById(R.id.show_goods_content_lay1_shop_vol);// 期数
		txtGoodsInfoDesc = (TextView) findViewById(R.id.show_goods_content_lay1_shop_desc);// 描述
		txtGoodsInfoParticipateMsg = (TextView) findViewById(R.id.show_goods_content_lay1_rl_txt);// 参与的情况
		mSlideShowView = (SlideShowView) findViewById(R.id.show_goods_content_lay1_pages);// 商品轮播图

		// ---可能型按钮
		btnOldAward = (RelativeLayout) findViewById(R.id.show_goods_content_lay3_btn_old_award);// 往期揭晓
		btnOldAward.setOnClickListener(new MyClickListener());
		btnShaiDan = (RelativeLayout) findViewById(R.id.show_goods_content_lay3_btn_sai_list);//晒单分享
		btnShaiDan.setOnClickListener(new MyClickListener());
		btnRecord = (RelativeLayout) findViewById(R.id.show_goods_content_lay3_btn_record);// 参与记录
		btnRecord.setOnClickListener(new MyClickListener());
		txtRecordTime = (TextView) findViewById(R.id.show_goods_content_lay3_btn_record_time);// 参与记录中的时间

		// --商品概况
		txtGoodsInfoName = (TextView) findViewById(R.id.show_goods_content_lay1_shop_name);// 商品名称
		imgGoodsInfoThumb = (ImageView) findViewById(R.id.show_goods_content_lay1_img);// 商品图
		txtGoodsInfoAllPrice = (TextView) findViewById(R.id.show_goods_content_lay1_count);// 商品总需
		txtGoodsInfoLeftPrice = (TextView) findViewById(R.id.show_goods_content_lay1_left);// 商品剩余
		layPreTop = (RelativeLayout) findViewById(R.id.show_goods_content_lay2);// 前顶头
		txtPreAwardTop = (TextView) findViewById(R.id.show_goods_content_lay2_top_txt);// 开奖
		txtPreAwardUserName = (TextView) findViewById(R.id.show_goods_content_lay2_award_name);
		txtPreAwardNum = (TextView) findViewById(R.id.show_goods_content_lay2_award_count);
		txtPreOpenTime = (TextView) findViewById(R.id.show_goods_content_lay2_award_time);
		txtLuckyNum = (TextView) findViewById(R.id.show_goods_content_lay2_luck_num);//我的幸运号码

		// 头像
		imgGoodsProPhoto = (CircleImageView) findViewById(R.id.show_goods_content_lay2_award_icon_txt);

		// ---进度条
		proGoods = (MyTextProgress) findViewById(R.id.show_goods_content_lay1_pgsBar);

		// ---底部
		layBottomOld = (LinearLayout) findViewById(R.id.shop_goods_view_lay_bottom_rl2);// 底2
		layBottomNew = (LinearLayout) findViewById(R.id.shop_goods_view_lay_bottom_rl1);// 底1
		txtBottomOldVol = (TextView) findViewById(R.id.shop_goods_view_lay_bottom_rl2_vol_txt);// 最新期数
		btnBottomOldGo = (Button) findViewById(R.id.shop_goods_view_lay_bottom_rl2_btn_go);// 立即进入
		btnBottomOldGo.setOnClickListener(new MyClickListener());
		// 登录按钮
		layBottomLogin = (LinearLayout) findViewById(R.id.shop_goods_view_lay_bottom_rl3);
		layBottomLogin.setOnClickListener(new MyClickListener());
		btnBottomLogin = (Button) findViewById(R.id.shop_goods_view_lay_bottom_rl3_btn_login);
		btnBottomLogin.setOnClickListener(new MyClickListener());
		// ---顶部
		layGetToken = (RelativeLayout) findViewById(R.id.show_goods_content_lay3);

		PullToRefreshLayout ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		// Pull-to-refresh reloads the detail through checkLogin, which picks the token to send.
		ptrl.setOnRefreshListener( new MyListener(){
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				super.onRefresh(pullToRefreshLayout);
				checkLogin();
			}
		});
	}

	/**
	 * 参与记录
	 * 
	 * @param gid
	 * @param vid
	 * @param page
	 */
	private void doParticipateRecord(String gid, String vid, final String page) {
		// Uses the app-wide Volley queue; HttpDoI supplies the signature for gid, vid and page,
		// and it is appended as a query parameter next to appkey.
		RequestQueue requestQueue = MyApplication.requestQueue;
		HttpDoI hd = new HttpDoI();
		Map<String, String> hm = hd.getHttpShopParticipate(gid, vid, page);

		final String JSONDataUrl = I.URLModuleShop + I.URLShopParticipate
				+ "?gid=" + gid + "&vid=" + vid + "&page=" + page + "&appkey="
				+ I.appkey + "&signature=" + hm.get("signature");
		Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);
		// The last argument makes the dialog cancellable by the user; it is dismissed only on the
		// success path after parsing.
		final ProgressDialog progressDialog = ProgressDialog.show(this,
				"请稍后...", "正在获取中...", false, true);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, JSONDataUrl, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.e(TAG, response.toString());
						try {
							JSONObject object = new JSONObject(response
									.toString());
							final int state = object.getInt("state");
							String msg = object.getString("msg");
							// state 0 means no rows; on page 1 the server message is shown in
							// place of the list.
							if (state == 0 && Apps.Page == 1) {
								txtParticipateMsg.setVisibility(View.VISIBLE);
								txtParticipateMsg.setText(msg);
							} else if (state == 0 && Apps.Page != 1) {
								// On a later page an empty answer steps the shared Apps.Page back
								// by one, so the next load asks for the same page again, and the
								// message is toasted.
								txtParticipateMsg.setVisibility(View.GONE);
								Apps.Page -= 1;
								T.showShort(
										getApplicationContext(), msg);
							} else {
								// Page 1 replaces participateRecordGson; later pages parse a new
								// object and append its rows, so participateRecordGson must
								// already hold page 1.
								Gson gson = new Gson();
								if (Apps.Page == 1) {
									participateRecordGson = gson.fromJson(
											response.toString(),
											ParticipateRecord.class);
								} else {
									ParticipateRecord participate = gson
											.fromJson(response.toString(),
													ParticipateRecord.class);
									participateRecordGson.getData().addAll(
											participate.getData());
								}
								txtParticipateMsg.setVisibility(View.GONE);
								loadParticipateRecordData();
							}
							// Any exception during parsing skips this dismiss and is only printed.
							if (progressDialog.isShowing()
									&& progressDialog != null) {
								progressDialog.dismiss();
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.e("aaa", arg0.toString());
					}
				});
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * 参与记录列表填充
	 */
	private void loadParticipateRecordData() {
		Apps.volleyImgFlag = 9;
		ArrayList<VolleyItem> items = new ArrayList<VolleyItem>(
				participateRecordGson.getData().size());
		// Maps each record to a VolleyItem: nickname, "参与了N人次", "IP:" prefix, paytime formatted by
		// DateUtils, and avatar URL.
		for (int i = 0; i < participateRecordGson.getData().size(); i++) {
			VolleyItem item = new VolleyItem();
			item.setParticipateName(participateRecordGson.getData().get(i)
					.getNickname());
			item.setParticipateCount("参与了"
					+ participateRecordGson.getData().get(i).getNum() + "人次");
			item.setParticipateIp("IP:"
					+ participateRecordGson.getData().get(i).getIp());
			item.setParticipateTime(DateUtils
					.getStrTime(participateRecordGson.getData().get(i)
							.getPaytime()));
			item.setParticipateImg(participateRecordGson.getData().get(i)
					.getAvatar());
			items.add(item);
		}
		// Page 1 creates a fresh adapter with only this page's items; later pages hand the new
		// items to notifyDataSetChanged on the existing adapter.
		if (Apps.Page == 1) {
			Log.v(TAG, "Apps.Page=" + Apps.Page);
			// 创建VolleyItemAdapter适配器
			mAdapter = new VolleyListAdapter(getApplicationContext(), mQueue,
					items);
			listParticipateRecordList.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged(items);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the detail every time the page returns to the foreground, which also covers the
		// first load after onCreate.
		checkLogin();

	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only if a newer instance has not already replaced it.
		if (instance == this) {
			instance = null;
		}
		// Timer.cancel ends the timer thread and discards any scheduled tasks, so nothing keeps
		// firing after the page is gone.
		timer.cancel();
		super.onDestroy();
	}

	/**
	 * 底部显示及参与记录布局
	 */
	private void setNoDataView() {
		FragmentManager fragmentManager = getSupportFragmentManager();
		// If the container already holds a fragment, for example one restored by the
		// FragmentManager, no second one is added.
		if (fragmentManager.findFragmentById(R.id.participate_record_content) != null) {
			return;
		}
		// The fragment receives gid and vid under the keys goods_gid and goods_vid.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		FragmentParticipateRecord fragmentParticipateRecord = new FragmentParticipateRecord();
		Bundle bundle = new Bundle();
		bundle.putString("goods_gid", goods_gid);
		bundle.putString("goods_vid", goods_vid);
		fragmentParticipateRecord.setArguments(bundle);
		transaction.add(R.id.participate_record_content,
				fragmentParticipateRecord);
		transaction.commit();
	}

	/**
	 * Sets login-dependent visibility from the stored token. With no token or an expired token,
	 * both buy bars are hidden and the login bar is shown; with a valid token only the login bar
	 * is hidden, so the buy bars keep what loadGoodsInfoData chose.
	 */
	private void refreshView() {
		// 记住登录
		String oldTk = SharedPreferencesUtils.getParam(
				getApplicationContext(), Apps.APP_TOKEN, "").toString();
		// An empty string is the default returned when no token has been saved, so this branch
		// means not logged in.
		if (oldTk.equals("")) {
			// 旧页状态
			layBottomOld.setVisibility(View.GONE);
			layBottomNew.setVisibility(View.GONE);
			layBottomLogin.setVisibility(View.VISIBLE);//显示登录按钮
			layGetToken.setVisibility(View.VISIBLE);// 顶部倒计时的显示与隐藏
			txtGoodsInfoParticipateMsg.setVisibility(View.GONE);// 显示他参与了多少不参与了
		} else if (TokenExpiresUtils.compareDate(getApplicationContext())) {
			// compareDate returning true means the stored token has not expired.
			Log.d(TAG, "当前token有效");
			layBottomLogin.setVisibility(View.GONE);//隐藏登录按钮
			layGetToken.setVisibility(View.VISIBLE);// 顶部倒计时的显示与隐藏
			txtGoodsInfoParticipateMsg.setVisibility(View.VISIBLE);// 显示他参与了多少不参与了
		} else {
			// 旧页状态
			layBottomOld.setVisibility(View.GONE);
			layBottomNew.setVisibility(View.GONE);
			layBottomLogin.setVisibility(View.VISIBLE);//显示登录按钮
			layGetToken.setVisibility(View.VISIBLE);// 顶部倒计时的显示与隐藏
			txtGoodsInfoParticipateMsg.setVisibility(View.GONE);// 显示他参与了多少不参与了
			Log.v(TAG, "当前token过期，请重新登录");
		}
	}

	/**
	 * json解析商品详细
	 * 
	 * @param gid
	 * @param vid
	 */
	private void doGoodsView(String gid, String vid, String token) {
		// Loads the goods detail for one period. The token may be empty for guests; HttpDoI signs
		// gid, vid and token, and the signature goes into the query string.
		RequestQueue requestQueue = MyApplication.requestQueue;
		HttpDoI hd = new HttpDoI();
		Map<String, String> hm = hd.getHttpShopGoodsView(gid, vid,token);

		// 组装url
		final String JSONDataUrl = I.URLModuleShop + I.URLShopShow + "?gid="
				+ gid + "&vid=" + vid + "&token=" + token + "&appkey=" + I.appkey
				+ "&signature=" + hm.get("signature");
		// 日志中不输出token
		Log.v(TAG, "JSONDataUrl=" + I.URLModuleShop + I.URLShopShow + "?gid="
				+ gid + "&vid=" + vid);
		// Cancellable dialog; it is dismissed on success, on a JSONException and on a network
		// error.
		final ProgressDialog progressDialog = ProgressDialog.show(this,
				"请稍后...", "正在获取中...", false, true);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, JSONDataUrl, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.e(TAG, response.toString());
						try {
							JSONObject object = new JSONObject(response
									.toString());
							final int state = object.getInt("state");
							String msg = object.getString("msg");
							// state 1 is success: the response is parsed into
							// goodsViewDetailsGson, the views are filled, then refreshView adjusts
							// the bottom bars for the login state.
							if (state == 1) {
								Gson gson = new Gson();
								goodsViewDetailsGson = gson.fromJson(
										response.toString(),
										GoodsViewDetails.class);
								loadGoodsInfoData();
								refreshView();
							} else {
								T.showShort(getApplicationContext(),
										msg);
								// 本期已暂停时关闭页面
								if (msg.equals("本期已暂停")) {
									// Only this exact server message closes the page; other
									// failures leave it open with the message toasted.
									finish();
									overridePendingTransition(
											android.R.anim.fade_in,
											android.R.anim.fade_out);
								}
							}

							if (progressDialog.isShowing()
									&& progressDialog != null) {
								progressDialog.dismiss();
							}
						} catch (JSONException e1) {
							// A malformed body still dismisses the dialog here; other exceptions
							// are only printed.
							e1.printStackTrace();
							progressDialog.dismiss();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.e("aaa", arg0.toString());
						// Network failures dismiss the dialog and show a network-error toast.
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						T.showShort(getApplicationContext(), "获取失败，请检查网络");
					}
				});
		requestQueue.add(jsonObjectRequest);
	}

	/**
	 * 分解产品详情
	 * 
	 * @param data
	 */
	private void packetGoodsInfo(String data) {
		// Reads the top-level goods fields, then the nested vol_info and past objects, each parsed
		// from its string form. getString throws JSONException on any missing key, which ends the
		// method at that key with only a printed stack trace.
		try {
			JSONObject jsonObject2 = new JSONObject(data.toString());
			jsonObject2.getString("goods_id");// 产品id
			jsonObject2.getString("mchid");// 商家id
			jsonObject2.getString("typeid");// 分组
			jsonObject2.getString("goods_thumb");// 图片
			jsonObject2.getString("goods_name");// 商品名称
			jsonObject2.getString("goods_desc");// 商品描述
			jsonObject2.getString("goods_album");// 轮播图
			jsonObject2.getString("goods_volume");// 销售期数
			jsonObject2.getString("goods_bets");// 投注金额
			jsonObject2.getString("goods_status");// 商品状态
			/*-----本期基础信息------*/
			JSONObject jsonObject3 = new JSONObject(jsonObject2.getString(
					"vol_info").toString());
			String mchid2 = jsonObject3.getString("mchid");// 本期mchid
			String gid = jsonObject3.getString("gid");// 商品id
			String vid = jsonObject3.getString("vid");// 本期vid
			String goods_price2 = jsonObject3.getString("goods_price");// 总价
			String last = jsonObject3.getString("last");// 剩余总价
			String number = jsonObject3.getString("number");// 参与总人次
			String status = jsonObject3.getString("status");// 状态
			String opentime = jsonObject3.getString("opentime");// 开奖时间
			String percent = jsonObject3.getString("percent");// 全程百分比
			String nickname = jsonObject3.getString("nickname");// 最新参与
			String num = jsonObject3.getString("num");// 最新参与数量
			String avatar = jsonObject3.getString("avatar");// 头像
			String times = jsonObject3.getString("times");// 最新参与次数
			String lasttime = jsonObject3.getString("lasttime");// 结束时间
			/*-----上期------*/
			JSONObject jsonObject4 = new JSONObject(jsonObject2.getString(
					"past").toString());
			String pNickName = jsonObject4.getString("nickname");// 姓名
			String pAvatar = jsonObject4.getString("avatar");// 头像
			String pTimes = jsonObject4.getString("time");// 期数
			String pOpentime = jsonObject4.getString("opentime");// 开奖时间
			// 装到返回结果中
			Past past_sub = new Past(pNickName, pAvatar, pTimes, pOpentime);
			VolInfo volInfo_sub = new VolInfo(mchid2, gid, vid, goods_price2,
					last, number, status, opentime, percent, nickname, num,
					times, avatar, lasttime);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 加入购物车
	 */
	private void doAddGoods(final String gid, final String vid,
			final String num, final String token) {

		// Posts to the cart endpoint with the token in the query string; gid, vid and num go in
		// the form body built by getParams.
		RequestQueue requestQueue = MyApplication.requestQueue;
		// StringRequest post请求
		System.out.println("url=" + I.URLModuleCart + I.URLCartAdd);
		final ProgressDialog progressDialog = ProgressDialog.show(this,
				"请稍后...", "正在添加中...", false, true);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				I.URLModuleCart + I.URLCartAdd + "?token=" + token,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.d(TAG, "response -> " + response);
						try {
							JSONObject object = new JSONObject(response);
							final int state = object.getInt("state");
							String data = object.getString("data");
							String msg = object.getString("msg");
							// The dialog is closed before the state check, so both outcomes toast
							// the server message with no dialog on screen.
							if (progressDialog.isShowing()
									&& progressDialog != null) {
								progressDialog.dismiss();
							}
							// On state 1 the token that was used is handed to
							// TokenExpiresUtils.doToken; other states only show the message.
							if (state == 1) {
								T.showShort(
										getApplicationContext(), msg);

								// 刷新token
								TokenExpiresUtils.doToken(
										getApplicationContext(), token);
							} else {
								T.showShort(
										getApplicationContext(), msg);
							}
						} catch (JSONException e) {
							// A malformed body still closes the dialog.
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
						T.showShort(getApplicationContext(), "添加失败，请检查网络");
					}
				}) {
			// 在这里设置需要post的参数
			@Override
			protected Map<String, String> getParams() {
				// Volley calls this when it builds the POST body; HttpDoI returns the signed
				// parameter map for gid, vid and num.
				HttpDoI hpd = new HttpDoI();
				Map<String, String> params = hpd.getHttpShopCartAdd(gid, vid,
						num);
				return params;
			}
		};
		requestQueue.add(stringRequest);
	}

	/**
	 * 商品相关信息填充
	 */
	private void loadGoodsInfoData() {
		// Fills the page from goodsViewDetailsGson. The whole body sits in a NullPointerException
		// catch, so a null field stops the fill at that point and later views keep their previous
		// content.
		try {
			List<String> imageUris = new ArrayList<String>();// 产品轮播图片

			// 获取相册图片,加上首页
			imageUris.add(goodsViewDetailsGson.getData().getGoods_thumb());
			// The thumbnail goes first, then each album fileurl in order; for example one thumb
			// and two album images give three slides.
			for (int i = 0; i < goodsViewDetailsGson.getData().getGoods_album()
					.size(); i++) {
				String imgUri = goodsViewDetailsGson.getData()
						.getGoods_album().get(i).getFileurl();
				Log.d(TAG, "imgUri=" + imgUri);
				imageUris.add(imgUri);
			}
			// The slideshow gets the full list in one call.
			mSlideShowView.setImageUris(imageUris);// 图片轮播图

			// 商品大致信息
			txtGoodsInfoName.setText(goodsViewDetailsGson.getData().getGoods_name());
			// An empty description hides the view instead of showing a blank line.
			if (!goodsViewDetailsGson.getData().getGoods_desc().equals("")) {
				txtGoodsInfoDesc.setText(goodsViewDetailsGson.getData().getGoods_desc());
			} else {
				txtGoodsInfoDesc.setVisibility(View.GONE);
			}
			// 参与记录内容
			 txtRecordTime.setText("(" + DateUtils.getStrTime(goodsViewDetailsGson.getData().getVol_info().getStarttime())
			 + "开始)");

			// Period number, total and remaining counts are shown with the unit "人次".
			txtGoodsInfoVol.setText("第"
					+ goodsViewDetailsGson.getData().getVol_info().getFvid() + "期");// 期数
			txtGoodsInfoAllPrice.setText(goodsViewDetailsGson.getData().getVol_info()
					.getGoods_price() + "人次");// 总价格
			txtGoodsInfoLeftPrice
					.setText(goodsViewDetailsGson.getData().getVol_info()
							.getLast()
							+ "人次");// 剩余价格

			// 加载图片
			if (!goodsViewDetailsGson.getData().getGoods_thumb().equals("")) {// 图片不为空，显示图片
				ImageLoader.getInstance().displayImage(
						goodsViewDetailsGson.getData().getGoods_thumb(),
						imgGoodsInfoThumb, Apps.options);
			}

			DecimalFormat df = new DecimalFormat("###.00");
			// Progress is the sold share: last 25 of goods_price "100" gives s = 1 - 25/100 = 0.75
			// and progress 75. The int cast truncates, so 0.755 also shows 75.
			double s = 1 - (goodsViewDetailsGson
					.getData().getVol_info().getLast() / Double
					.parseDouble(goodsViewDetailsGson.getData()
							.getVol_info().getGoods_price()));
			int ss = (int) (s * 100);
			Log.v(TAG, "s=" + s + "ss=" + ss);
			proGoods.setProgress((int) (s * 100));

			// A times value of "0" means the user has no entries in this period; otherwise the
			// count and the codes are shown.
			if (goodsViewDetailsGson.getData().getTimes().equals("0")) {
				txtGoodsInfoParticipateMsg.setText("您没有参与此次许愿");
				txtGoodsInfoDesc.setGravity(Gravity.CENTER);
			} else {
				txtGoodsInfoParticipateMsg.setText("您参与了："
						+ goodsViewDetailsGson.getData().getTimes()
						+ "次\n许愿号码:" + goodsViewDetailsGson.getData().getCodes());// 我参与了N次账，幸运号码，
				txtGoodsInfoDesc.setGravity(Gravity.LEFT);
			}

			// 按钮的及背景控制
			if (Integer.valueOf(goodsViewDetailsGson.getData()
					.getLatest().getId()).intValue() == Integer.valueOf(goodsViewDetailsGson
					.getData().getVol_info().getVid()).intValue()) {// 活动还在进行中
				// This branch runs when the latest period id equals this page's vid, meaning this
				// is the current period. goods_status "0" means the item is off the shelf and
				// hides both bottom bars; otherwise the buy bar shows and the old-period bar is
				// made INVISIBLE.
				if (goodsViewDetailsGson.getData().getGoods_status()
						.equals("0")) {// 商品已下架
					T.showShort(getApplicationContext(), "商品已下架");
					layBottomNew.setVisibility(View.GONE);// 底1
					layBottomOld.setVisibility(View.GONE);// 底2
				} else {
					layBottomNew.setVisibility(View.VISIBLE);// 底1
					layBottomOld.setVisibility(View.INVISIBLE);// 底2
				}
				// A positive lasttime marks a period that is being drawn; otherwise it is still
				// running.
				if (goodsViewDetailsGson.getData().getVol_info().getLasttime()>0) {
					txtGoodsInfoStatus.setText("开奖中");
				}else {
					txtGoodsInfoStatus.setText("进行中");
				}
				// In both branches here and in the ended-period block below, layPreTop ends up
				// hidden; only the header text differs.
				if (goodsViewDetailsGson.getData().getVol_info().getLasttime() == 0) {
					if (goodsViewDetailsGson.getData().getLatest()
							.equals("1")) {// 第一期
						layPreTop.setVisibility(View.GONE);
					} else {
						layPreTop.setVisibility(View.GONE);
					}
					txtPreAwardTop.setText("上期幸运用户");
				} else {
					layPreTop.setVisibility(View.GONE);
				}
			} else {// 活动已结束
				// This branch runs for a past period: the old-period bar offers a jump to the
				// latest period unless the item is off the shelf.
				if (goodsViewDetailsGson.getData().getGoods_status()
						.equals("0")) {// 商品已下架
					T.showShort(getApplicationContext(), "商品已下架");
					layBottomNew.setVisibility(View.GONE);// 底1
					layBottomOld.setVisibility(View.GONE);// 底2
				} else {
					layBottomNew.setVisibility(View.INVISIBLE);// 底1
					layBottomOld.setVisibility(View.VISIBLE);// 底2
				}
				// The latest period's fvid is shown so the user can see which period "立即进入" opens.
				txtBottomOldVol.setText("【第"
						+ goodsViewDetailsGson.getData().getLatest()
								.getFvid() + "期】活动正在火热进行中...");
				if (goodsViewDetailsGson.getData().getVol_info().getLasttime()>0) {
					txtGoodsInfoStatus.setText("开奖中");
				}else {
					txtGoodsInfoStatus.setText("已揭晓");
				}
				if (goodsViewDetailsGson.getData()
						.getLatest().equals("1")) {// 第一期
					layPreTop.setVisibility(View.GONE);
				} else {
					layPreTop.setVisibility(View.GONE);
				}
				// While the past period is still being drawn, the header, open time and winner
				// name all show the drawing state.
				if (goodsViewDetailsGson.getData().getVol_info().getLasttime() > 0) {
					txtPreAwardTop.setText("本期开奖中");
					txtPreOpenTime.setText("开奖中");
					txtPreAwardUserName.setText("开奖中");
				} else {
					txtPreAwardTop.setText("本期幸运用户");
				}
			}
			// 按钮的及背景控制 end.

		} catch (NullPointerException ex) {
			// Only NullPointerException is caught; a NumberFormatException from the
			// Integer.valueOf calls above goes up to doGoodsView's general catch.
			ex.printStackTrace();
		}
	}

	// 定时器开启关闭
    public void start() {
        // Starts a thread that loops forever, sleeping about 1 ms per pass and lowering
        // countGoodsNum. Reaching 1 sets it to 0 and bumps result, and at 0 it stays idle. Each
        // call starts a new thread and overwrites the field.
        thread = new Thread() {
            @Override
            public void run() {
                while (true) {
                    try {
                        sleep(1);
                        if (countGoodsNum == 0) {
                        } else if (countGoodsNum == 1) {
                            countGoodsNum = 0;
                            result++;
                        } else {
                            countGoodsNum--;
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
        };
        thread.start();
    }
    
    /**
     * Posts a what==1 message to handler about once per second in an endless loop; handler does
     * the decrement and redraw on the main thread.
     */
    class ThreadShow implements Runnable{

		@Override
		public void run() {
			while (true) {
				try {
					Thread.sleep(1000);
					Message msg=new Message();
					msg.what=1;
					handler.sendMessage(msg);
				} catch (Exception e) {
					
					e.printStackTrace();
				}
			}
			
		}//end method run
    	
    }

	/**
	 * 加入购物车
	 */
	private void goToCartAdd() {
		// Adds the current period to the cart only with a stored, unexpired token; the quantity
		// sent is the item's goods_bets value. No token gives "请先登录" and an expired one gives a
		// re-login toast.
		String oldTk = SharedPreferencesUtils.getParam(
				getApplicationContext(), Apps.APP_TOKEN, "").toString();
		if (oldTk.equals("")) {
			T.showShort(getApplicationContext(), "请先登录");
		} else if (TokenExpiresUtils.compareDate(getApplicationContext())) {
			// 加入购物车
			doAddGoods(goods_gid, goods_vid, goodsViewDetailsGson.getData()
					.getGoods_bets(), oldTk);
		} else {
			T.showShort(getApplicationContext(),
					"token失效，请重新登录");
			Log.v(TAG, "当前token过期，请重新登录");
		}
	}

	/**
	 * 分享
	 */
	private void gotoShare() {
		// Returns early until the detail has loaded, since the title and image come from it.
		if (goodsViewDetailsGson == null) {
			return;
		}
		// Configures one-key sharing in dialog mode with SSO disabled; title and text are the same
		// sentence built from the goods name, and the image is the goods thumbnail.
		OnekeyShare oks = new OnekeyShare();
		oks.setSilent(false);
		oks.setTheme(OnekeyShareTheme.CLASSIC);
		oks.setDialogMode();

		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// 分享标题
		oks.setTitle("我正在参加“逗一宝”抽奖活动：【"
				+ goodsViewDetailsGson.getData().getGoods_name()
				+ "】,你也赶快来参加吧!");
		// 标题的超链接
		oks.setTitleUrl(I.URLShareDomain + "dl.html");
		// 分享文本内容
		oks.setText("我正在参加“逗一宝”抽奖活动：【"
				+ goodsViewDetailsGson.getData().getGoods_name()
				+ "】,你也赶快来参加吧!");
		// 分享商品图
		oks.setImageUrl(goodsViewDetailsGson.getData().getGoods_thumb());
		// 分享默认url
		oks.setUrl(I.URLShareDomain + "dl.html");
		oks.setComment("分享");
		oks.setSite("逗一宝");
		oks.setSiteUrl(I.URLShareDomain + "dl.html");
		oks.setVenueName("逗一宝");
		oks.setVenueDescription("逗一宝，1元夺宝!");
		// 分享监听
		oks.setCallback(new PlatformActionListener() {
			// Each callback just toasts the outcome: success, failure or cancel.
			@Override
			public void onComplete(Platform platform, int i,
					HashMap<String, Object> hashMap) {
				T.showShort(getApplicationContext(),
						"分享成功");
			}

			@Override
			public void onError(Platform platform, int i, Throwable throwable) {
				T.showShort(getApplicationContext(),
						"分享失败");
			}

			@Override
			public void onCancel(Platform platform, int i) {
				T.showShort(getApplicationContext(),
						"分享取消");
			}
		});
		// 启动分享
		oks.show(getApplicationContext());
	}

	/**
	 * Routes every click by view id. The buy, add-cart and jump-to-latest branches read
	 * goodsViewDetailsGson, so they depend on a finished detail load.
	 */
	private class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.shop_goods_view_lay_bottom_btn_buy:
				// 如果商品没有设置限购
				countBets = Integer.valueOf(goodsViewDetailsGson.getData().getGoods_bets());
				// goods_max "0" means no purchase limit; the popup's maximum is then the period's
				// remaining count from vol_info.
				if (goodsViewDetailsGson.getData().getGoods_max().equals("0")) {
					// 自定义布局的Popupwindow
					menuWindow = new SelectPicPopupWindow(
							ShopGoodsViewNewActivity.this,
							itemsOnClick,1,countBets,goodsViewDetailsGson.getData().getVol_info().getLast());
					// 显示窗口
					menuWindow.showAtLocation(
							ShopGoodsViewNewActivity.this
									.findViewById(R.id.shop_goods_view_lay_bottom_rl1),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
				} else {
					int goods_max=Integer.valueOf(goodsViewDetailsGson.getData().getGoods_max());//可限购总数量
					int bought=goodsViewDetailsGson.getData().getBought();//已购买数量
					// With a limit, the remaining allowance is (goods_max - bought) * goods_bets;
					// for example max 5, bought 2 and bets 10 give 30, shown in the toast and
					// passed as the popup's maximum.
					if (goods_max>bought) {
						//计算剩余可购买数量
						sGoodsBuyMax = (Integer.valueOf(goodsViewDetailsGson
								.getData().getGoods_max()) - goodsViewDetailsGson
								.getData().getBought())
								* Integer.valueOf(goodsViewDetailsGson.getData().getGoods_bets());
						T.showShort(getApplicationContext(), "该商品为限购商品"
								+ "，您还能买" + sGoodsBuyMax + "件");
						// 自定义布局的Popupwindow
						menuWindow = new SelectPicPopupWindow(
								ShopGoodsViewNewActivity.this,
								itemsOnClick,1,countBets,sGoodsBuyMax);
						// 显示窗口
						menuWindow.showAtLocation(
								ShopGoodsViewNewActivity.this
										.findViewById(R.id.shop_goods_view_lay_bottom_rl1),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
						return;
					}else {
						// Once bought reaches goods_max, no popup opens and only the limit message
						// is shown.
						T.showShort(getApplicationContext(), "该商品限购"
								+goodsViewDetailsGson.getData().getGoods_max()+"件，不能再购买");
						return;
					}
					
				}
				break;
			case R.id.shop_goods_view_lay_bottom_btn_add:
				// The cart accepts the item when there is no limit or the user is still under it;
				// otherwise it only toasts.
				if (goodsViewDetailsGson.getData().getGoods_max().equals("0")
						|| Integer.valueOf(goodsViewDetailsGson.getData().getGoods_max()) > goodsViewDetailsGson.getData().getBought()) {// 本期没达到限购
					openAddCart();
				}else {
					T.showShort(getApplicationContext(),
							"商品已达购买限制,不能加入购物车");
				}
				break;
			case R.id.shop_goods_view_lay_bottom_img_go_shop_cart:
				// Opens the cart screen without closing this page.
				it = new Intent(getApplicationContext(),
						ShopCart2Activity.class);
				startActivity(it);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				break;
			case R.id.shop_goods_view_lay_bottom_rl2_btn_go:
				// Opens the latest period in ShopGoodsViewActivity, using the latest id as vid,
				// and closes this page so back does not return to the old period.
				it = new Intent(getApplicationContext(),
						ShopGoodsViewActivity.class);
				it.putExtra("gid", goods_gid);
				it.putExtra("vid", goodsViewDetailsGson.getData().getLatest()
						.getId());
				startActivity(it);
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				break;

			case R.id.rl_top_left:// 返回
				finish();
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				break;
			case R.id.rl_top_right:// 分享
				gotoShare();// 调用分享接口
				break;
			case R.id.show_goods_content_lay2_jisuan:// 运算详情
				// Declares a local Intent named it that shadows the field inside this switch;
				// later cases assign to this local.
				Intent it = new Intent(getApplicationContext(),
						CalculationActivity.class);
				it.putExtra("gid", goods_gid);
				it.putExtra("vid", goods_vid);
				startActivity(it);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				break;
			case R.id.show_goods_content_lay3_btn_sai_list://晒单分享
				it = new Intent(getApplicationContext(),
						ShopGoodsViewWebActivity.class);
				it.putExtra("gid", goods_gid);
				startActivity(it);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				break;
			case R.id.show_goods_content_lay3_btn_old_award:// 往期揭晓
				it = new Intent(getApplicationContext(),
						PastPublishActivity.class);
				it.putExtra("gid", goods_gid);
				startActivity(it);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				break;
			case R.id.show_goods_content_lay3_btn_record:
				it = new Intent(getApplicationContext(),
						ParticipateRecordActivity.class);
				it.putExtra("gid", goods_gid);
				it.putExtra("vid", goods_vid);
				startActivity(it);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				break;
			case R.id.shop_goods_view_lay_bottom_rl3_btn_login:// 登录按钮
				// Login opens with request code 801 and extra loginType 801; onActivityResult
				// reloads when the result code is 801.
				it = new Intent(getApplicationContext(), LoginActivity.class);
				it.putExtra("loginType", 801);//登录返回跳转
				startActivityForResult(it, 801);// 登录
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				break;
			default:
				break;
			}
		}
	}
	
	
	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Handles the popup's confirm button; menuWindow must be the popup opened by the buy
			// click, because its chosen bet count is read here.
			switch (v.getId()) {
			case R.id.btn_go_duo:// 立即购买
				orderBetsList.clear();// 初始化状态
				int bets = menuWindow.getBetsNum();
				Log.v(TAG, "bets=" + bets);
				it = new Intent(getApplicationContext(),
						SubmitOrderActivity.class);

				//设置立即购买传递的OrderBets
				OrderBets orderBets = new OrderBets(
						goods_gid,
						goods_vid,
						String.valueOf(bets),
						goodsViewDetailsGson.getData().getGoods_name());
				// The same bet count goes out both as the order total and inside the single
				// OrderBets entry.
				orderBetsList.add(orderBets);
				it.putExtra("order_total_bets",
						String.valueOf(bets));
				// ArrayList is Serializable, so the list can travel as an Intent extra.
				it.putExtra("order_bets",
						(Serializable) orderBetsList);

				startActivity(it);
				overridePendingTransition(android.R.anim.fade_in,
						android.R.anim.fade_out);
				// The popup is dismissed after the next screen starts.
				menuWindow.dismiss();
				break;
			default:
				break;
			}
			
		}

	};
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on the result code, not the request code; only 801 reloads the detail and the
		// login-dependent bars.
		switch (resultCode) {
		case 801:
			checkLogin();//刷新
			refreshView();
			break;
		}
	}

	/**
	 * Picks the token for doGoodsView: the stored token only when it is non-empty and compareDate
	 * says it has not expired, otherwise an empty string, so guests and expired sessions get the
	 * same request.
	 */
	private void checkLogin(){
		String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(),
				Apps.APP_TOKEN, "").toString();//当前TOKEN
		if(oldTk.equals("")){//未登录
			doGoodsView(goods_gid, goods_vid, "");
		}else if(TokenExpiresUtils.compareDate(getApplicationContext())){//未过期
			// Only this branch sends the real token, so user-specific fields such as times and
			// codes depend on it.
			Log.d(TAG, "当前token未过期");
			doGoodsView(goods_gid, goods_vid, oldTk);
		}else {//已过期
			doGoodsView(goods_gid, goods_vid, "");
		}
	}
	
}// end main class
