/*
 * Shows the paged list of participation records for one goods item and issue, picked by the "gid"
 * and "vid" intent extras. initData loads page 1, pull-to-refresh reloads page 1, and pull-up asks
 * for the next page, each through doParticipateRecord, which sends a signed GET through the shared
 * Volley queue. Its response handler either shows the server message or parses the records with
 * Gson into participateRecordGson. loadParticipateRecordData then rebuilds the list rows from all
 * stored records. The current page lives in the static Apps.Page, which other screens share.
 */
package com.zallerel.douyibao.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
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
import com.zallerel.douyibao.entity.ParticipateRecord;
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
 * 商品参与记录详情
 * 
 */
public class ParticipateRecordActivity extends BaseActivity {
	private static final String TAG = "ParticipateRecord";
	private ImageView imgLeft;
	private Intent it;
	private TextView txtParticipateMsg; // 提醒信息
	/**
	 * Parsed records of every page loaded so far. It is null until the first successful response,
	 * and the row tap handler indexes into it by list position.
	 */
	private ParticipateRecord participateRecordGson;
	private VolleyListAdapter mAdapter;
	private RequestQueue mQueue;
	private ListView listParticipateRecordList;
	private String gid;
	private String vid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_participate_record);
		// Kept for the adapter, which receives this queue to load row images.
		mQueue = MyApplication.requestQueue;
		initView();
		initData();
	}

	private void initData() {
		it=getIntent();
		gid=it.getStringExtra("gid");
		vid=it.getStringExtra("vid");
		// Apps.Page is static and shared, so it must be reset here or a page count left by another
		// screen would be requested.
		Apps.Page=1;
		doParticipateRecord(gid,vid,String.valueOf(Apps.Page));
	}

	private void initView() {
		// 左上图标的点击监听
		imgLeft = (ImageView) findViewById(R.id.rl_top_left);
		imgLeft.setOnClickListener(new MyClickListener());
		txtParticipateMsg=(TextView)findViewById(R.id.participate_record_content_msg_txt);
		// 获得ListView对象：
		listParticipateRecordList = (ListView) findViewById(R.id.content_view);
		PullToRefreshLayout ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(new MyListener() {

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				super.onLoadMore(pullToRefreshLayout);
				// The page is advanced before the request. If that page fails or comes back empty,
				// the response handlers step it back.
				Apps.Page++;
				doParticipateRecord(gid,vid,String.valueOf(Apps.Page));
			}

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				super.onRefresh(pullToRefreshLayout);
				Apps.Page = 1;
				doParticipateRecord(gid,vid,String.valueOf(Apps.Page));
			}
		});
		// 数据列表长按事件
		listParticipateRecordList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return false;
			}
		});
		// 数据列表点击事件
		listParticipateRecordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are built one per stored record in the same order, so the list position is
				// also the index of the record here.
				String sGid=participateRecordGson.getData().get(position).getGid();
				String sVid=participateRecordGson.getData().get(position).getVid();
				Intent it=new Intent(getApplicationContext(),ShopGoodsViewActivity.class);
				it.putExtra("gid", sGid);
				it.putExtra("vid", sVid);
				startActivity(it);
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
			case R.id.rl_top_left:
				finish();
				ParticipateRecordActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 请求商品参与接口
	 */
	private void doParticipateRecord(String gid,String vid,String page) {
		RequestQueue requestQueue = MyApplication.requestQueue;
		HttpDoI hd = new HttpDoI();
		Map<String, String> hm = hd.getHttpShopParticipate(gid,vid,page);
		// The query carries the same gid, vid and page passed to getHttpShopParticipate, plus the
		// "signature" entry from the map it returns, so changing one without the other makes them
		// disagree.
		String JSONDataUrl = I.URLModuleShop + I.URLShopParticipate + "?gid=" + gid +"&vid=" + vid +"&page=" + page +  "&appkey=" + I.appkey + "&signature=" + hm.get("signature");
		Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);
		// The page is captured per request, so the handlers compare against the page this request
		// asked for rather than whatever Apps.Page holds when the reply arrives.
		final int reqPage = Integer.parseInt(page);
		final ProgressDialog progressDialog = ProgressDialog.show(ParticipateRecordActivity.this, "请稍后...", "正在获取中...", false, true);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				Log.e(TAG, response.toString());
				try {
					JSONObject object = new JSONObject(response.toString());
					int state = object.getInt("state");
					String msg = object.getString("msg");
													
					// State 0 on page 1 means there are no records: the server message is shown
					// over the list and stored records are left untouched.
					if(state==0&&reqPage==1) {
						txtParticipateMsg.setVisibility(View.VISIBLE);
						txtParticipateMsg.setText(msg);
					}else if(state==0&&reqPage!=1) {
						txtParticipateMsg.setVisibility(View.GONE);
						if(Apps.Page==reqPage){
							Apps.Page--;
						}
						T.showShort(getApplicationContext(), msg);
					}else {
						Gson gson = new Gson();
						// Page 1 replaces the stored records. Later pages append to them, or
						// store them when nothing has been stored yet.
						if(reqPage==1||participateRecordGson==null){
							participateRecordGson = gson.fromJson(response.toString(), ParticipateRecord.class);					
						}else{
							ParticipateRecord pR = gson.fromJson(response.toString(), ParticipateRecord.class);
							participateRecordGson.getData().addAll(pR.getData());
						}
						txtParticipateMsg.setVisibility(View.GONE);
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
				// Same rollback as for an empty later page; a failed page 1 leaves the counter at
				// 1.
				if(reqPage!=1&&Apps.Page==reqPage){
					Apps.Page--;
				}
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				T.showShort(getApplicationContext(), "获取失败，请稍后重试");
			}
		});
		requestQueue.add(jsonObjectRequest);
	}
	/*
	 * 加载列表数据到数据结构,便于存放到适配器中
	 */
	private void loadParticipateRecordData() {
		//图片索引
		Apps.volleyImgFlag=9;
		// Rows are rebuilt from every stored record, not only the newest page, so the adapter
		// always receives the full list.
		ArrayList<VolleyItem> items = new ArrayList<VolleyItem>(participateRecordGson.getData().size());
		for (int i = 0; i < participateRecordGson.getData().size(); i++) {
			VolleyItem item = new VolleyItem();
			item.setParticipateName(participateRecordGson.getData().get(i).getNickname());
			// Each row shows the nickname, the count as "参与[n]次", the IP with an "IP:" prefix, and
			// the pay time formatted by DateUtils.
			item.setParticipateCount("参与[" +participateRecordGson.getData().get(i).getNum()+"]次");
			item.setParticipateIp("IP:" +participateRecordGson.getData().get(i).getIp());
			item.setParticipateTime(DateUtils.getStrTime(participateRecordGson.getData().get(i).getPaytime()));
			item.setParticipateImg(participateRecordGson.getData().get(i).getAvatar());
			items.add(item);
		}
		// Page 1, or no adapter yet, installs a new adapter; otherwise the existing one is handed
		// the full list. This check reads Apps.Page now, not the page of the request.
		if(Apps.Page==1||mAdapter==null){
			Log.v(TAG, "Apps.Page=" + Apps.Page);
			mAdapter = new VolleyListAdapter(getApplicationContext(), mQueue,items);
			listParticipateRecordList.setAdapter(mAdapter);	
		}else{
			mAdapter.notifyDataSetChanged(items);
		}
	}
}
