/*
 * Shows a paged list of posts fetched from the server and opens a web detail page when one is
 * tapped. The current page number lives in the static Apps.Page, so every request, callback and
 * pull gesture reads and writes the same value. initData and a pull-down set it to 1, and a
 * pull-up raises it by one, before doAllSunList sends a signed GET. The response either replaces
 * allSunListGson (page 1) or appends to its data list. loadAllSunData then binds a new adapter or
 * refreshes the existing one.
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
import com.zallerel.douyibao.adapter.AllSunListAdapter;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.AllSunList;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.listener.MyListener;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.views.PullToRefreshLayout;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AllSunListActivity extends BaseActivity {

	private ImageView imgLeft;
	private TextView txtMsgAllSun;
	private ListView listAllSunList;
	
	private AllSunListAdapter mAdapter;
	
	private RequestQueue mQueue;
	private Intent it;
	/**
	 * Holds every page loaded so far. Item clicks index into its data list, so it stays null until
	 * a page-1 response with a nonzero state has been parsed.
	 */
	private AllSunList allSunListGson;
	
	private String TAG = "AllSunListActivity";
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_sun_list);
		initView();
		initData();
	}

	private void initData(){
		// Apps.Page is static and shared, so it has to be reset here; otherwise a value left by an
		// earlier screen would be sent as the first page.
		Apps.Page = 1;
		doAllSunList(Apps.Page);
	}
	
	
	private void initView() {
		imgLeft = (ImageView) findViewById(R.id.rl_top_left);
		imgLeft.setOnClickListener(new MyClickListener());
		
		txtMsgAllSun = (TextView) findViewById(R.id.all_sun_list_content_msg_txt);
		
		listAllSunList = (ListView) findViewById(R.id.content_view);
		
		PullToRefreshLayout refresh = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		refresh.setOnRefreshListener(new MyListener(){
			
			//上拉加载
			@Override
			public void onLoadMore(PullToRefreshLayout view) {
				super.onLoadMore(view);
				// The page is advanced before the request is sent. If that page comes back empty
				// (state 0) or fails, the callbacks step it back, so the next pull-up asks for the
				// same page again.
				Apps.Page = Apps.Page + 1;
				doAllSunList(Apps.Page);
			}
			
			//下拉刷新
			@Override
			public void onRefresh(PullToRefreshLayout view) {
				super.onRefresh(view);
				Apps.Page = 1;
				doAllSunList(Apps.Page);
			}
			
		});
		
		
		listAllSunList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Returning false leaves the long press unconsumed, so nothing happens on it.
				return false;
			}
		});
		 
		listAllSunList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				
				it = new Intent(getApplicationContext(), WebURLWelcomeActivity.class);
				Apps.urlOpenType = 1;
				// The position is used directly as an index into allSunListGson's data. This lines
				// up only because the adapter is built over that same object.
				it.putExtra("startUrl", I.URLDomain+"index.php?m=post&c=index&a=show&id="+allSunListGson.getData().get(postion).getId());
				it.putExtra("startTitle", "晒单详情");
				startActivity(it);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				
			}
		});
		
	}
	
	//获取晒单
	private void doAllSunList(final int page){
		
		RequestQueue requestQueue = MyApplication.requestQueue;
		
		HttpDoI hd = new HttpDoI();
		 
		// Only the "signature" entry of this map is used; it is appended to the query next to the
		// page and appkey.
		Map<String, String> hm = hd.getHttpAllSunList(String.valueOf(page));
		
		String JSONDataUrl = I.URLModuleSun + I.URLSunAll +"?page="
				+ page
				+ "&appkey="
				+ I.appkey 
				+ "&signature="
				+ hm.get("signature");

		Log.v(TAG, "JSONDataUrl="+JSONDataUrl);
		
		// The dialog is cancelable, so the user can close it while the request is still running;
		// the callbacks below check isShowing before dismissing.
		final ProgressDialog progressDialog = ProgressDialog.show(AllSunListActivity.this, "请稍后...", "正在获取中...",false, true); 
		
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
				JSONDataUrl,
				null, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {

						Log.e(TAG, response.toString());
						try {
							JSONObject jsonObject = new JSONObject(response.toString());
							int state = jsonObject.getInt("state");
							// The value is thrown away, but getString throws if "data" is missing.
							// That skips every UI update; the catch closes the dialog.
							jsonObject.getString("data");
							String msg = jsonObject.getString("msg");
							
							// A later page asked for before a refresh, or a page 1 asked for
							// before paging on, no longer fits the list and is dropped.
							if((page == 1) != (Apps.Page == 1)){
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								return;
							}
							// With state 0, page 1 shows the server's message in place of the
							// list, while a later page only shows a toast.
							if(state == 0 && Apps.Page == 1){
								txtMsgAllSun.setVisibility(View.VISIBLE);
								txtMsgAllSun.setText(msg);
							}else if(state == 0 && Apps.Page != 1){
								txtMsgAllSun.setVisibility(View.GONE);
								// For example, a pull-up from 2 to 3 that gets state 0 puts
								// Apps.Page back to 2.
								Apps.Page = Apps.Page - 1;
								T.showShort(getApplicationContext(), msg);
							}else{
								txtMsgAllSun.setVisibility(View.GONE);
								Gson gson = new Gson();
								
								// Page 1 replaces the whole model, and later pages add their items
								// to the end of the existing list.
								if(Apps.Page == 1){
									allSunListGson = gson.fromJson(response.toString(), AllSunList.class);
								}else{
									AllSunList list = gson.fromJson(response.toString(), AllSunList.class);
									allSunListGson.getData().addAll(list.getData());
								}
								loadAllSunData();
							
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
					public void onErrorResponse(VolleyError error) {
						Log.e("aaa", error.toString());
						// Only the request for the current, non-first page rolls the counter back.
						// For example, a failed page 3 while Apps.Page is 3 makes it 2, but if a
						// refresh has already set it to 1, the value is left alone.
						if(page == Apps.Page && page != 1){
							Apps.Page = Apps.Page - 1;
						}
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
					
		});
		
		requestQueue.add(jsonObjectRequest);
		
	
	}
	
	
	private void loadAllSunData(){
		
		//表示该ListView加载完成
		Apps.volleyImgFlag = 101;
		
		// On page 1 a new adapter is built over the new model. On later pages the items were
		// appended in place, so a change notification is enough.
		if(Apps.Page == 1){
			mAdapter = new AllSunListAdapter(getApplicationContext(), allSunListGson);
			listAllSunList.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
		
	}
	
	 
	/**
	 * Handles the top-left back image, which closes the screen with a fade.
	 */
	private class MyClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_top_left:
				finish();
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;

			default:
				break;
			}
		}
	}

}
