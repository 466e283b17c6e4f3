/*
 * Shows the user's invite screen, with a summary of invite counts and rewards, an invite record
 * list and an invite ranking, switched between by three tab buttons. onCreate binds the views,
 * then refreshView reads the saved token and either opens LoginActivity or sends three independent
 * Volley GET requests, each with its own progress dialog. A response whose state is nonzero is
 * parsed with Gson into inviteGson, inviteLogGson or inviteRankGson, and the matching load method
 * copies that object into the views. Volley delivers these callbacks on the main thread, so the
 * load methods can update views directly. The help rows open article pages in
 * WebURLWelcomeActivity, and the share button calls ShareSDKUtils3.
 */
package com.zallerel.douyibao.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.adapter.VolleyListAdapter;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.Invite;
import com.zallerel.douyibao.entity.InviteLog;
import com.zallerel.douyibao.entity.InviteRank;
import com.zallerel.douyibao.entity.VolleyItem;
import com.zallerel.douyibao.utils.ShareSDKUtils3;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.TokenExpiresUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找人
 */
public class FoundActivity extends BaseActivity {

	private String TAG = "FoundActivity";
	/**
	 * Reused for every navigation intent: login redirects and the help pages.
	 */
	private Intent it;

	private Button btnFoundRule, btnFoundRecode, btnFoundRank;
	private RelativeLayout layFoundRule, layFoundRecode, layFoundRank;
	private RelativeLayout layHelpQuestion1, layHelpQuestion2, layHelpQuestion3;
	private TextView txtFoundTitleMsg;

	private TextView txtLeiJiInvateNum, txtSuccessInvateNum;

	private TextView txtMyTuDi, txtMyTuSun, txtLeijiAward, txtRedCode;
	private Button btnShare;
	/**
	 * Null until the first invite record response arrives. After that, later loads pass their rows
	 * to this same adapter instead of creating a new one.
	 */
	private VolleyListAdapter mAdapter;

	private RequestQueue mQueue;

	/**
	 * Each of these holds the last parsed response of its request and is read only by the matching
	 * load method. It stays null until a response with a nonzero state arrives.
	 */
	private Invite inviteGson;
	private InviteLog inviteLogGson;
	private InviteRank inviteRankGson;

	private RelativeLayout layQuestion1, layQuestion2;

	private ListView listFoundRecord;
	private ListView listInviteRank;

	/**
	 * Builds the screen once per creation. Data is fetched only here, so the lists and counts are
	 * not refreshed when the user returns to this activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_found_user);

		// initView must run first, because initData writes to txtFoundTitleMsg and refreshView's
		// callbacks write to the other views it binds.
		initView();
		initData();
	}

	private void initData() {
		// This banner text is fixed in code and does not come from any response.
		txtFoundTitleMsg.setText("每日邀请的前10位有效徒弟可获得收益500金元宝/人\t全国累计611111万人拜师，累计发放红包1888888万" +
				"\nPS:有效徒弟是指参与一次许愿的徒弟");
		refreshView();
	}

	private void initView() {
		layHelpQuestion1 = (RelativeLayout) findViewById(R.id.found_user_content_lay4_rl7_question1);
		// Each clickable view gets its own MyClickListener instance. They all share one onClick,
		// which tells them apart by view id.
		layHelpQuestion1.setOnClickListener(new MyClickListener());
		layHelpQuestion2 = (RelativeLayout) findViewById(R.id.found_user_content_lay4_rl7_question2);
		layHelpQuestion2.setOnClickListener(new MyClickListener());
		layHelpQuestion3 = (RelativeLayout) findViewById(R.id.found_user_content_lay4_rl7_question3);
		layHelpQuestion3.setOnClickListener(new MyClickListener());

		btnFoundRule = (Button) findViewById(R.id.found_user_content_lay3_btn1);
		btnFoundRule.setOnClickListener(new MyClickListener());
		layFoundRule = (RelativeLayout) findViewById(R.id.found_user_content_lay4);
		btnFoundRecode = (Button) findViewById(R.id.found_user_content_lay3_btn2);
		btnFoundRecode.setOnClickListener(new MyClickListener());
		layFoundRecode = (RelativeLayout) findViewById(R.id.found_user_content_lay5);
		btnFoundRank = (Button) findViewById(R.id.found_user_content_lay3_btn3);
		btnFoundRank.setOnClickListener(new MyClickListener());
		layFoundRank = (RelativeLayout) findViewById(R.id.found_user_content_lay6);
		txtFoundTitleMsg = (TextView) findViewById(R.id.found_user_content_lay1_title);
		btnShare = (Button) findViewById(R.id.found_user_content_lay4_rl6_share);
		btnShare.setOnClickListener(new MyClickListener());
		txtLeiJiInvateNum = (TextView) findViewById(R.id.found_user_content_lay2_leiji);
		txtSuccessInvateNum = (TextView) findViewById(R.id.found_user_content_lay2_invite);
		txtMyTuDi = (TextView) findViewById(R.id.found_user_content_lay4_rl1_txt13);
		txtMyTuSun = (TextView) findViewById(R.id.found_user_content_lay4_rl2_txt3);
		txtLeijiAward = (TextView) findViewById(R.id.found_user_content_lay4_rl3_txt3);
		txtRedCode = (TextView) findViewById(R.id.found_user_content_lay4_rl4_txt3);
		listFoundRecord = (ListView) findViewById(R.id.found_user_content_lay5_rv);

		listInviteRank = (ListView) findViewById(R.id.found_user_content_lay6_rl2_list);

	}

	/**
	 * 更新本窗口数据
	 * 1：檢查token；
	 * 2：更新My徒弟，My徒孫，累计获得奖励;
	 * 3：更新邀请记录列表信息；
	 * 4：更新邀请排行列表信息
	 */
	private void refreshView() {
		// ---1：檢查token；---
		String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();
		// A missing token is stored as the default empty string, so an empty value means no login.
		// LoginActivity is then started on top, and this activity is not finished, so it stays on
		// the back stack with no data loaded.
		if (oldTk.equals("")) {
			it = new Intent(getApplicationContext(), LoginActivity.class);
			startActivity(it);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		} else if (TokenExpiresUtils.compareDate(getApplicationContext())) {
			// This branch runs only when TokenExpiresUtils.compareDate returns true. The three
			// requests that follow do not depend on each other, so their responses may arrive in
			// any order.
			Log.d(TAG, "当前token：***");
			// ---2：更新My徒弟，My徒孫，累计获得奖励;---
			doInvite(oldTk);
			// ---3：更新邀请记录列表信息；---
			doInvateLog(oldTk);
			// ---4：更新邀请排行列表信息---
			doInvateRank(oldTk);
		} else {
			// When compareDate returns false, the user is sent to log in again, just as with an
			// empty token.
			it = new Intent(getApplicationContext(), LoginActivity.class);
			startActivity(it);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			Log.v(TAG, "当前token过期，请重新登录");
		}
	}

	/**
	 * 邀请，请求数据我的徒弟，收获等信息
	 * @param token
	 */
	private void doInvite(String token) {
		// Uses the shared application-wide queue from MyApplication, not the mQueue field, which
		// is never assigned here.
		RequestQueue mQueue = MyApplication.requestQueue;
		// The token goes in as a raw query parameter, for example base + path + "?token=abc". The
		// log line below leaves the token out of the URL it prints.
		String JSONDataUrl = I.URLModuleUser + I.URLInvite+"?token="+token;
		Log.v(TAG, "JSONDataUrl=" + I.URLModuleUser + I.URLInvite);

		// The arguments mean indeterminate=false and cancelable=true, so the user can dismiss the
		// dialog with back while the request keeps running.
		final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在获取中...",
				false, true);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, JSONDataUrl, null,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						Log.e(TAG, response.toString());
						try {
							JSONObject jsonObjectJSON = new JSONObject(response.toString());
							// getInt and getString throw JSONException if "state", "data" or "msg"
							// is missing. The catch block then closes the dialog, and no data is
							// shown.
							int status = jsonObjectJSON.getInt("state");
							String data = jsonObjectJSON.getString("data");
							String msg = jsonObjectJSON.getString("msg");
							// Only a nonzero state leads to parsing. When the state is 0, the
							// views keep their current content.
							if(status!=0){
								Gson gson = new Gson();
								// Gson maps the whole response, not just "data", onto Invite,
								// which then exposes the payload through getData().
								inviteGson = gson.fromJson(response.toString(), Invite.class);
								loadInvateData();
							}
							// 关闭Loading
							if (progressDialog.isShowing() && progressDialog != null) {
								progressDialog.dismiss();
							}
						} catch (JSONException e) {
							// A parse failure is only printed. The dialog is still dismissed, so
							// the screen does not stay blocked.
							e.printStackTrace();
							progressDialog.dismiss();
						}
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				Log.e("aaa", arg0.toString());
				// A network or HTTP error also closes the dialog and leaves the views unchanged.
				progressDialog.dismiss();
			}
		});

		// Adding the request to the queue is what sends it. The listeners above run later, after
		// this method has returned.
		mQueue.add(jsonObjectRequest);
	}

	/**
	 *邀请列表，请求数据邀请记录列表信息
	 * @param token
	 */
	private void doInvateLog(String token) {
		// Same flow as doInvite, but for the invite record endpoint, with the result going to
		// inviteLogGson and loadInvateLogData.
		RequestQueue mQueue = MyApplication.requestQueue;
		String JSONDataUrl = I.URLModuleUser + I.URLInviteLog + "?token=" + token;
		Log.v(TAG, "JSONDataUrl=" + I.URLModuleUser + I.URLInviteLog);

		final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在获取中...",
				false, true);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, JSONDataUrl, null,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						Log.e(TAG, response.toString());
						try {
							JSONObject jsonObjectJSON = new JSONObject(response.toString());
							int status = jsonObjectJSON.getInt("state");
							String data = jsonObjectJSON.getString("data");
							String msg = jsonObjectJSON.getString("msg");
							// Only a nonzero state replaces inviteLogGson and rebuilds the record
							// rows.
							if(status!=0){
								Gson gson = new Gson();
								inviteLogGson = gson.fromJson(response.toString(), InviteLog.class);
								loadInvateLogData();
							}
							// 关闭Loading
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
			public void onErrorResponse(VolleyError arg0) {
				Log.e("aaa", arg0.toString());
				progressDialog.dismiss();
			}
		});

		mQueue.add(jsonObjectRequest);
	}

	/**
	 * 邀请排行，请求数据邀请排行信息
	 * @param token
	 */
	private void doInvateRank(String token) {
		// Same flow as doInvite, but for the ranking endpoint, with the result going to
		// inviteRankGson and loadInvateRankData.
		RequestQueue mQueue = MyApplication.requestQueue;
		String JSONDataUrl = I.URLModuleUser + I.URLInviteRank+"?token="+token;
		Log.v(TAG, "JSONDataUrl=" + I.URLModuleUser + I.URLInviteRank);

		final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...", "正在获取中...",
				false, true);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, JSONDataUrl, null,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						Log.e(TAG, response.toString());
						try {
							JSONObject jsonObjectJSON = new JSONObject(response.toString());
							int status = jsonObjectJSON.getInt("state");
							String data = jsonObjectJSON.getString("data");
							String msg = jsonObjectJSON.getString("msg");
							// Only a nonzero state replaces inviteRankGson and rebuilds the
							// ranking list.
							if(status!=0){
								Gson gson = new Gson();
								inviteRankGson = gson.fromJson(response.toString(), InviteRank.class);
								loadInvateRankData();
							}
							// 关闭Loading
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
			public void onErrorResponse(VolleyError arg0) {
				Log.e("aaa", arg0.toString());
				progressDialog.dismiss();
			}
		});

		mQueue.add(jsonObjectRequest);
	}

	/**
	 * 加载邀请记录Volley到本窗口
	 */
	private void loadInvateLogData() {
		// Sets a static flag shared through Apps before the rows are built.
		Apps.volleyImgFlag = 18;
		// Builds one VolleyItem per entry in getData(). An empty list gives an empty adapter.
		ArrayList<VolleyItem> VolleyItems = new ArrayList<VolleyItem>(inviteLogGson.getData().size());
		for (int i = 0; i < inviteLogGson.getData().size(); i++) {
			VolleyItem volleyItem = new VolleyItem();
			volleyItem.setInviteLogPhoto(inviteLogGson.getData().get(i).getAvatar());
			volleyItem.setInviteLogName(inviteLogGson.getData().get(i).getNickname());
			// The status string is parsed as an int. A value of 0 shows 进行中, 1 shows 已完成, and any
			// other value leaves the status text unset.
			switch (Integer.valueOf(inviteLogGson.getData().get(i).getStatus())) {
				case 0:
					volleyItem.setInviteLogStatus("进行中");
					break;
				case 1:
					volleyItem.setInviteLogStatus("已完成");
					break;
				default:
			}
			VolleyItems.add(volleyItem);
		}

		// The first load builds a new adapter and binds it. Later loads hand the rows to it.
		if (mAdapter == null) {
			Log.v(TAG, "Apps.Page="+Apps.Page);
			mAdapter = new VolleyListAdapter(getApplicationContext(), MyApplication.requestQueue, VolleyItems);
			listFoundRecord.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged(VolleyItems);
		}
	}

	/**
	 * 加载邀请排行到本窗口
	 */
	private void loadInvateRankData() {
		// 新建List
		ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
		// Ranking position comes from list order, not from a response field. The first entry gets
		// "1", the second "2", and so on.
		for (int i = 0; i < inviteRankGson.getData().size(); i++) {
			// 新建Map
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("ItemId", String.valueOf(i + 1));
			map.put("ItemName", inviteRankGson.getData().get(i).getNickname());
			map.put("ItemNum", String.valueOf(inviteRankGson.getData().get(i).getInvite_num()));
			mylist.add(map);
		}

		// 新建适配器
		SimpleAdapter mSchedule = new SimpleAdapter(FoundActivity.this,
				mylist,// 数据来源
				R.layout.list_item_invite_rank,// ListItem的XML实现(布局)
				// 下面三个对应map的Key
				new String[]{"ItemId", "ItemName", "ItemNum"},
				// ListItem的XML文件里面的三个TextView ID
				new int[]{R.id.item_invite_rank_txt1, R.id.item_invite_rank_txt2, R.id.item_invite_rank_txt3});
		// 给ListView绑定适配器
		listInviteRank.setAdapter(mSchedule);
	}

	/**
	 * 加载邀请数据到本窗口
	 */
	private void loadInvateData() {
		// If any getter chain throws NullPointerException, for example when getData() returns
		// null, the remaining setText calls are skipped, and any views already set keep their new
		// values.
		try {
			txtLeiJiInvateNum.setText(String.valueOf(inviteGson.getData().getInvite_moeny()));
			// Suffixes are added in code. An invite_num of 3, for example, is shown as "3位".
			txtSuccessInvateNum.setText(String.valueOf(inviteGson.getData().getInvite_num())+"位");
			txtMyTuDi.setText(String.valueOf(inviteGson.getData().getChild())+"个");
			txtMyTuSun.setText(String.valueOf(inviteGson.getData().getGs()) + "个");
			txtLeijiAward.setText(String.valueOf(inviteGson.getData().getMoney()) + "金元宝");
			txtRedCode.setText(inviteGson.getData().getUid());
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 监听事件
	 */
	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			// The three tab buttons act as one group. The pressed tab gets button_white_style and
			// the pressed text color, the other two get the opposite style, and only the matching
			// layout is made visible.
			switch (view.getId()) {
				case R.id.found_user_content_lay3_btn1:
					btnFoundRule.setBackgroundResource(R.drawable.button_white_style);
					btnFoundRule.setTextColor(getResources().getColor(R.color.btn_txt_pre_style));
					btnFoundRecode.setBackgroundResource(R.drawable.button_white_opposite_style);
					btnFoundRecode.setTextColor(getResources().getColor(R.color.btn_txt_pre_grey_opposite_style));
					btnFoundRank.setBackgroundResource(R.drawable.button_white_opposite_style);
					btnFoundRank.setTextColor(getResources().getColor(R.color.btn_txt_pre_grey_opposite_style));
					layFoundRule.setVisibility(View.VISIBLE);
					layFoundRecode.setVisibility(View.GONE);
					layFoundRank.setVisibility(View.GONE);
					break;
				case R.id.found_user_content_lay3_btn2:
					btnFoundRecode.setBackgroundResource(R.drawable.button_white_style);
					btnFoundRecode.setTextColor(getResources().getColor(R.color.btn_txt_pre_style));
					btnFoundRule.setBackgroundResource(R.drawable.button_white_opposite_style);
					btnFoundRule.setTextColor(getResources().getColor(R.color.btn_txt_pre_grey_opposite_style));
					btnFoundRank.setBackgroundResource(R.drawable.button_white_opposite_style);
					btnFoundRank.setTextColor(getResources().getColor(R.color.btn_txt_pre_grey_opposite_style));
					layFoundRecode.setVisibility(View.VISIBLE);
					layFoundRule.setVisibility(View.GONE);
					layFoundRank.setVisibility(View.GONE);
					break;
				case R.id.found_user_content_lay3_btn3:
					btnFoundRank.setBackgroundResource(R.drawable.button_white_style);
					btnFoundRank.setTextColor(getResources().getColor(R.color.btn_txt_pre_style));
					btnFoundRecode.setBackgroundResource(R.drawable.button_white_opposite_style);
					btnFoundRecode.setTextColor(getResources().getColor(R.color.btn_txt_pre_grey_opposite_style));
					btnFoundRule.setBackgroundResource(R.drawable.button_white_opposite_style);
					btnFoundRule.setTextColor(getResources().getColor(R.color.btn_txt_pre_grey_opposite_style));
					layFoundRank.setVisibility(View.VISIBLE);
					layFoundRecode.setVisibility(View.GONE);
					layFoundRule.setVisibility(View.GONE);
					break;
				case R.id.found_user_content_lay4_rl6_share:
					// Opens the share UI with an application context, a null second argument and
					// false.
					ShareSDKUtils3.showShare(getApplicationContext(), null, false);
					break;
				case R.id.found_user_content_lay4_rl7_question1:
					// Each help row sets Apps.urlOpenType to 1 before starting
					// WebURLWelcomeActivity with a startUrl built from I.URLDomain and an article
					// id, plus a startTitle.
					it = new Intent(getApplicationContext(), WebURLWelcomeActivity.class);
					Apps.urlOpenType = 1;
					it.putExtra("startUrl", I.URLDomain + "index.php?m=article&c=index&a=show&id=7");
					it.putExtra("startTitle", "为什么要收徒？");
					startActivity(it);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					break;
				case R.id.found_user_content_lay4_rl7_question2:
					// Same as question1, but with article id 8.
					it = new Intent(getApplicationContext(), WebURLWelcomeActivity.class);
					Apps.urlOpenType = 1;
					it.putExtra("startUrl", I.URLDomain + "index.php?m=article&c=index&a=show&id=8");
					it.putExtra("startTitle", "如何收取更多徒弟");
					startActivity(it);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					break;
				case R.id.found_user_content_lay4_rl7_question3:
					// Same as question1, but with article id 9.
					it = new Intent(getApplicationContext(), WebURLWelcomeActivity.class);
					Apps.urlOpenType = 1;
					it.putExtra("startUrl", I.URLDomain + "index.php?m=article&c=index&a=show&id=9");
					it.putExtra("startTitle", "招募帮助3");
					startActivity(it);
					overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Closes this screen. Its View parameter suggests it is bound from the layout's onClick
	 * attribute.
	 */
	public void OnBack(View view) {
		finish();
	}

}
