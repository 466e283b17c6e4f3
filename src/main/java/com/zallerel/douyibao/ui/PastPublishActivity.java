/*
 * Lists the past results of one goods item, given by the "gid" intent extra, one page at a time.
 * Loading follows a set path: initData, pull-to-refresh and pull-up all call doParticipateRecord
 * with a page taken from the static Apps.Page. That method sends a signed GET on the shared Volley
 * queue. On success the parsed PastPublish data replaces or extends pastPublishGson, and
 * loadParticipateRecordData turns all of it into list rows. Tapping a row opens the goods screen
 * for that past issue and closes both this list and the goods screen it came from.
 */
package com.zallerel.douyibao.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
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
import com.zallerel.douyibao.entity.PastPublish;
import com.zallerel.douyibao.entity.VolleyItem;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.listener.MyListener;
import com.zallerel.douyibao.utils.DateUtils;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.utils.TokenExpiresUtils;
import com.zallerel.douyibao.views.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品过往揭晓列表
 * 
 */
public class PastPublishActivity extends BaseActivity {
	private static final String TAG = "PastPublishActivity";
	private Intent it;
	private TextView txtPastPublishMsg; // 提醒信息
	/**
	 * Parsed results of all pages loaded so far. It is null until the first successful response,
	 * and row taps index into it by position.
	 */
	private PastPublish pastPublishGson;
	private VolleyListAdapter mAdapter;
	private RequestQueue mQueue;
	private ListView listPastPublishList;
	private String gid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_past_publish);
		initView();
		initData();
	}

	private void initData() {
		it=getIntent();
		gid=it.getStringExtra("gid");
		// Apps.Page is shared with other screens, so it is reset before the first request.
		Apps.Page=1;
		doParticipateRecord(gid,String.valueOf(Apps.Page));
	}

	private void initView() {
		txtPastPublishMsg=(TextView)findViewById(R.id.past_publish_content_msg_txt);
		// 获得ListView对象：
		listPastPublishList = (ListView) findViewById(R.id.content_view);
		PullToRefreshLayout ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(new MyListener() {

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				super.onLoadMore(pullToRefreshLayout);
				// Incremented before the request; an empty or failed later page steps it back in
				// the handlers.
				Apps.Page++;
				doParticipateRecord(gid,String.valueOf(Apps.Page));
			}

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				super.onRefresh(pullToRefreshLayout);
				Apps.Page = 1;
				doParticipateRecord(gid,String.valueOf(Apps.Page));
			}
		});
		// 数据列表长按事件
		listPastPublishList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return false;
			}
		});
		// 数据列表点击事件
		listPastPublishList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The record's id is sent as "vid" together with this screen's gid, so the goods
				// screen opens at that past issue.
				String sVid=pastPublishGson.getData().get(position).getId();
				Intent it=new Intent(getApplicationContext(),ShopGoodsViewActivity.class);
				it.putExtra("gid", gid);
				it.putExtra("vid", sVid);
				startActivity(it);
				// Finishing both this list and the goods screen reached through its static
				// instance leaves only the newly started goods screen, instead of stacking a
				// second one.
				finish();
				ShopGoodsViewActivity.instance.finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			}
		});
	}
	// ***************************测试是否登录模块*******************************
	// 刷新token配置
	private void refreshView() {
		String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();
		if (oldTk.equals("")) {
			T.showShort(getApplicationContext(), "请先登录");
		} else {
			boolean cTE = TokenExpiresUtils.compareDate(getApplicationContext());
			if (cTE) {
				Log.d(TAG, "已登录");
			} else {
				T.showShort(getApplicationContext(), "用户登录时间过期，请重新登录");
				Log.v(TAG, "当前token过期，请重新登录");
			}
		}
	}

	private class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			}
		}
	}
	/**
	 * 请求过往揭晓接口
	 */
	private void doParticipateRecord(String gid,String page) {
		RequestQueue requestQueue = MyApplication.requestQueue;
		HttpDoI hd = new HttpDoI();
		Map<String, String> hm = hd.getHttpShopPastpublish(gid,page);
		// gid and page must match what was passed to getHttpShopPastpublish, whose map supplies
		// the "signature" value.
		String JSONDataUrl = I.URLModuleShop + I.URLShopPastPublish + "?gid=" + gid +"&page=" + page +  "&appkey=" + I.appkey + "&signature=" + hm.get("signature");
		Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);
		// Captured so the handlers act on the page this request asked for, not on Apps.Page at
		// reply time.
		final int reqPage = Integer.parseInt(page);
		final ProgressDialog progressDialog = ProgressDialog.show(PastPublishActivity.this, "请稍后...", "正在获取中...", false, true);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.e(TAG, response.toString());
				try {
					JSONObject object = new JSONObject(response.toString());
					// A missing "state" or "msg" throws JSONException, which the catch below logs
					// before closing the dialog.
					int state = object.getInt("state");
					String msg = object.getString("msg");
													
					// State 0 on page 1 shows the server message in place of results and keeps any
					// stored data.
					if(state==0&&reqPage==1) {
						txtPastPublishMsg.setVisibility(View.VISIBLE);
						txtPastPublishMsg.setText(msg);
					}else if(state==0&&reqPage!=1) {
						txtPastPublishMsg.setVisibility(View.GONE);
						if(Apps.Page==reqPage){
							Apps.Page--;
						}
						T.showShort(getApplicationContext(), msg);
					}else {
						Gson gson = new Gson();
						// The first page replaces the stored data. Later pages append, or are stored
						// when nothing has been stored yet.
						if(reqPage==1||pastPublishGson==null){
							pastPublishGson = gson.fromJson(response.toString(), PastPublish.class);					
						}else{
							PastPublish pP = gson.fromJson(response.toString(), PastPublish.class);
							pastPublishGson.getData().addAll(pP.getData());
						}
						txtPastPublishMsg.setVisibility(View.GONE);
						loadParticipateRecordData();
					}
					if(progressDialog.isShowing()&&progressDialog!=null){
						progressDialog.dismiss();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
					progressDialog.dismiss();
				}				
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e("aaa", error.toString());
				// A failed later page is rolled back the same way; a failed page 1 keeps the
				// counter at 1.
				if(reqPage!=1&&Apps.Page==reqPage){
					Apps.Page--;
				}
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				T.showShort(getApplicationContext(), "网络请求失败，请稍后重试");
			}
		});
		requestQueue.add(jsonObjectRequest);
	}
	/*
	 * 加载列表数据到数据结构,便于存放到适配器中
	 */
	private void loadParticipateRecordData() {
		//图片索引
		Apps.volleyImgFlag=10;
		// Rows are rebuilt from the whole stored list each time, so the adapter always gets every
		// loaded result.
		ArrayList<VolleyItem> items = new ArrayList<VolleyItem>(pastPublishGson.getData().size());
		for (int i = 0; i < pastPublishGson.getData().size(); i++) {
			VolleyItem item = new VolleyItem();
			item.setPastVol("第" + pastPublishGson.getData().get(i).getFvid() + "期");
			// The open time is formatted without seconds and wrapped in "(揭晓时间:…)".
			item.setPastTime("(揭晓时间:" + DateUtils.getStrTime4NoSecond(pastPublishGson.getData().get(i).getOpentime()) + ")");
			item.setPastName(pastPublishGson.getData().get(i).getNickname());
			item.setPastUID(pastPublishGson.getData().get(i).getUid()+"(唯一不变标识)");
			// Region and IP are joined with no separator inside the parentheses.
			item.setPastId("(" +pastPublishGson.getData().get(i).getRegion()+pastPublishGson.getData().get(i).getIp()+")");
			item.setPastNum(pastPublishGson.getData().get(i).getNumber());
			item.setPastCount(pastPublishGson.getData().get(i).getTimes());
			item.setPastImg(pastPublishGson.getData().get(i).getAvatar());
			items.add(item);
		}
		// Page 1, or the first load when no adapter exists yet, creates and installs the adapter.
		// Later pages pass the full list to the existing one.
		if(Apps.Page==1||mAdapter==null){
			Log.v(TAG, "Apps.Page=" + Apps.Page);
			mAdapter = new VolleyListAdapter(getApplicationContext(), mQueue,items);
			listPastPublishList.setAdapter(mAdapter);	
		}else{
			mAdapter.notifyDataSetChanged(items);
		}
	}
	/**
	 * 返回前一页面
	 * 
	 * @param view
	 */
	public void OnBack(View view) {
		finish();
	}
}
