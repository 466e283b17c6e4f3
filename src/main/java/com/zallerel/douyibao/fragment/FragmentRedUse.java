/*
 * Lists the user's red packets fetched with status "0" as a paged, pull-to-refresh list. When the
 * hosting activity was started with red_use set to 1, tapping a row sends that packet back to the
 * caller. initData reads that flag from the activity's intent and then starts page 1 through
 * refreshView, which checks the stored token before doRedUse sends a Volley GET for the current
 * page. Responses replace or extend redUseGson, and loadRedListData rebuilds every row from it.
 * The item click handler reads redUseGson by list position, so the rows and that data must stay in
 * the same order.
 */
package com.zallerel.douyibao.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.adapter.VolleyListAdapter;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.Red;
import com.zallerel.douyibao.entity.RedUse;
import com.zallerel.douyibao.entity.VolleyItem;
import com.zallerel.douyibao.listener.MyListener;
import com.zallerel.douyibao.ui.LoginActivity;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.TokenExpiresUtils;
import com.zallerel.douyibao.views.PullToRefreshLayout;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRedUse extends Fragment {
	
	private String TAG="FragmentRedUse";
	/**
	 * Sent unchanged as the status query parameter of every request this fragment makes.
	 */
	private String sStatus="0";
	/**
	 * 1-based number of the page last asked for. Load-more raises it, and the token check or the
	 * response listeners lower it when that page cannot be fetched or comes back empty.
	 */
	private int page=1;
	/**
	 * Value and numeric id of the tapped packet, put into the result intent as "wallet" and
	 * "redid".
	 */
	private String useCanRed;
	private int useCanRedId;
	/**
	 * Copied from the hosting activity's intent. A value of 1 lets a tap return a packet, and any
	 * other value (0 by default) leaves taps with only a log line. It is also written into each
	 * row's status.
	 */
	private int redUseFlag=0;

	private ListView listRedUseList;
	private LinearLayout layNoData;
	private VolleyListAdapter mAdapter;
	
	private Intent it;
	private RequestQueue mQueue;
	private RedUse redUseGson;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_red_use, null);
		
		initView(view);
		
		initData();
		return view;
	}

	private void initData() {
		//获取到可使用的红包的标记，若1则可使用，若不是则不作任何处理
		it=getActivity().getIntent();
		// An intent without the extra gives 0.
		redUseFlag=it.getIntExtra("red_use", 0);
		Log.v(TAG, "redUseFlag="+redUseFlag);
		
		page=1;
		refreshView();
	}
	private void setData() {
		Apps.volleyImgFlag=8;
		ArrayList<VolleyItem> mPicList=new ArrayList<VolleyItem>(5);
		for(int i=0; i<5; i++){
			VolleyItem vi=new VolleyItem();
			vi.setRedOldMoney("25");
			vi.setRedOldTiTle("商家赠送红包");
			vi.setRedOldTime("有效期:2015.11.21-2015.12.26");
			vi.setRedOldArea("(全场通用)");
			
			mPicList.add(vi);
		}
		if(page==1){
			mAdapter = new VolleyListAdapter(getActivity(),mQueue,mPicList);
			listRedUseList.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged(mPicList);
		}
	
	}

	
	private void refreshView() {
		//status为0 是可以使用的红包
		
		String oldTk=SharedPreferencesUtils.getParam(getActivity(), Apps.APP_TOKEN, "").toString();
		
		if(oldTk.equals("") ){
			// Only a raised page is rolled back, so page 1 stays at 1.
			if(page>1){
				page=page-1;
			}
			//没有token则需要重新登陆
			it=new Intent(getActivity(),LoginActivity.class);
			startActivity(it);
			getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}else{
			//判断token是否过期
			if(TokenExpiresUtils.compareDate(getActivity())){
				Log.d(TAG, "当前token有效");
				doRedUse(oldTk,sStatus);
			}else{
				if(page>1){
					page=page-1;
				}
				//如果登陆过期则需要重新登陆
				it=new Intent(getActivity(),LoginActivity.class);
				startActivity(it);
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				Log.v(TAG, "当前token过期，请重新登录");
			}
		}
		
	}

	//获取可使用的红包
	private void doRedUse(String token,final String status) {
		RequestQueue requestQueue = MyApplication.requestQueue;
		// For the second load-more this builds a URL ending in "&page=2&status=0".
		String JSONDataUrl = I.URLModuleUser+I.URLMyRed+"?token="+token+"&page="+page+"&status="+status;
		Log.v(TAG, "JSONDataUrl page="+page+" status="+status);
		// The user can cancel this dialog. The response and error listeners close it once the
		// request ends.
		final ProgressDialog progressDialog = ProgressDialog.show(getActivity(),"请稍后...","正在获取中...",false,true);
		// Captures the page this request is for, because refreshes, further load-mores or
		// rollbacks can change page before the reply arrives.
		final int reqPage = page;
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, JSONDataUrl, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.e(TAG, response.toString());
						// The fragment may have been detached while the request was in flight, and
						// the steps below need its activity and views.
						if (getActivity() == null) {
							return;
						}
						// A later page asked for before a refresh no longer fits the list and is
						// dropped.
						if (reqPage > page) {
							// For example, page 2 is requested and a pull-down then resets page to
							// 1. The late page-2 reply (2 > 1) ends here without touching
							// redUseGson.
							progressDialog.dismiss();
							return;
						}
						try {
							JSONObject json = new JSONObject(response.toString());
			                // A state of 0 means no data. A missing key makes getInt or getString
			                // throw JSONException, which lands in the catch below.
			                int state=json.getInt("state");
			                String sRedData=json.getString("data");
			                String msg=json.getString("msg");
			                
			                if(state==0 && reqPage==1){
			                	layNoData.setVisibility(View.VISIBLE);
			                	setNoDataView();
			                }else if(state==0 && reqPage!=1){
			                	layNoData.setVisibility(View.GONE);
			                	// Rolls back only if page still equals reqPage. For example, an
			                	// empty page 3 brings page back to 2, and the next pull-up asks
			                	// for 3 again.
			                	if(page==reqPage){
			                		page=page-1;
			                	}
			                }else{
			                	Gson gson = new Gson();
			                	// Page 1 replaces the accumulated data. A later page is appended,
			                	// or becomes the first data if nothing has been parsed yet.
			                	if(reqPage==1 || redUseGson==null){
			                		redUseGson = gson.fromJson(response.toString(), RedUse.class);
			                	}else{
			                		RedUse mRedGson= gson.fromJson(response.toString(), RedUse.class);
			                		redUseGson.getData().addAll(mRedGson.getData());
			                	}
			                	layNoData.setVisibility(View.GONE);
			                	// Rebuilds every row from redUseGson, keeping the order that the
			                	// tap handler relies on.
			                	loadRedListData();
			                }
			                if (progressDialog.isShowing() && progressDialog != null){
								progressDialog.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A page that fails to parse is rolled back like an empty one, so it
							// can be retried.
							if(reqPage!=1 && page==reqPage){
								page=page-1;
							}
							if (progressDialog.isShowing()){
								progressDialog.dismiss();
							}
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 处理错误
						Log.e("aaa", error.toString());
						// A network or server error on a later page rolls page back the same way.
						if(reqPage!=1 && page==reqPage){
							page=page-1;
						}
						if (progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						// After detaching there is no activity to supply the Toast's context.
						if(getActivity()!=null){
							Toast.makeText(getActivity(), "获取失败，请稍后重试", Toast.LENGTH_SHORT).show();
						}
					}
				});
		// The request runs on the app-wide queue held by MyApplication.
		requestQueue.add(jsonObjectRequest);
	}
	
	
	private void packetRed(String sRed){
		try {
			JSONArray array = new JSONArray(sRed);
			for (int i = 0; i < array.length(); i++) {
				JSONObject json2 = array.getJSONObject(i);
			
				String id = json2.getString("id");
				String hb_id = json2.getString("hb_id");
				String title = json2.getString("title");
				String intro = json2.getString("intro");
				String value = json2.getString("value");
				String time = json2.getString("time");
				String endtime = json2.getString("endtime");
				String status = json2.getString("status");
				Red red=new Red(id, title, intro, value, status, "", "", hb_id, endtime);
			}
			loadRedListData();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * This uses replace, so each empty first page puts a single FragmentNoData of type "3" in no_data.
	 */
	private void setNoDataView() {
		// The child manager ties the placeholder fragment to this fragment's lifecycle.
		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		FragmentNoData fragmentNoData = new FragmentNoData();
		Bundle fragArgs = new Bundle();
		fragArgs.putString("fragmentType", "3");
		fragmentNoData.setArguments(fragArgs);
        ft.replace(R.id.no_data,fragmentNoData);
        ft.commit();
	}

	/**
	 * Builds one row per entry of redUseGson, in its order, so a list position indexes the same
	 * packet. Each row carries the packet id, and its status is redUseFlag rather than the
	 * packet's own status. Apps.volleyImgFlag is set to 8 before the adapter sees the rows.
	 */
	private void loadRedListData() {
		Apps.volleyImgFlag=8;
		ArrayList<VolleyItem> mPicList=new ArrayList<VolleyItem>(redUseGson.getData().size());
		for(int i=0; i<redUseGson.getData().size(); i++){
			VolleyItem vi=new VolleyItem();
			vi.setRedOldMoney(redUseGson.getData().get(i).getValue());
			vi.setRedOldTiTle(redUseGson.getData().get(i).getTitle());
			vi.setRedOldStartTime(redUseGson.getData().get(i).getTime());
			vi.setRedOldTime(redUseGson.getData().get(i).getEndtime());
			vi.setRedOldArea(redUseGson.getData().get(i).getIntro());
			vi.setRedOldStatus(String.valueOf(redUseFlag));
			vi.setRedOldId(redUseGson.getData().get(i).getId());
			mPicList.add(vi);
		}
		// Page 1 creates a new adapter. Later pages give the full accumulated list to the adapter,
		// or create one if no page has made it yet.
		if(page==1 || mAdapter==null){
			mAdapter = new VolleyListAdapter(getActivity(),mQueue,mPicList);
			listRedUseList.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged(mPicList);
		}
	
	}
	
	
	private void initView(View view) {
		layNoData=(LinearLayout) view.findViewById(R.id.no_data);
		listRedUseList=(ListView) view.findViewById(R.id.content_view);
		// Both pull gestures go through refreshView, which reads page, so each listener sets page
		// before calling it.
		PullToRefreshLayout ptrl = ((PullToRefreshLayout) view.findViewById(R.id.refresh_view));
        ptrl.setOnRefreshListener(new MyListener(){
			
        	@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        		super.onLoadMore(pullToRefreshLayout);
        		// Raised before the request so that doRedUse puts the next page in its URL.
        		page=page+1;
				refreshView();
        		
			}

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				super.onRefresh(pullToRefreshLayout);
				// Resetting to 1 makes the next response replace redUseGson and build a new
				// adapter. A reply for any later page still outstanding is then dropped.
				page=1;
				refreshView();
			}
        	
        	
        });
		
		listRedUseList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View arg1,
					int arg2, long arg3) {
				return false;
			}
			
		});
		
		listRedUseList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long arg3) {
				//可以使用的红包就返回
				if(redUseFlag==1){
					// The position indexes redUseGson.getData() directly, which holds because
					// loadRedListData makes exactly one row per entry in the same order.
					// Integer.valueOf throws NumberFormatException if the id is not a decimal
					// integer.
					useCanRed=redUseGson.getData().get(position).getValue();
					useCanRedId=Integer.valueOf(redUseGson.getData().get(position).getId());
					Log.v(TAG, "可使用红包"+useCanRed+useCanRedId);
					//将可使用的红包传回上一页面
					it=new Intent();
				   	it.putExtra("wallet", useCanRed);
				   	it.putExtra("redid", useCanRedId);
					// setResult comes before finish, so code 301 and the two extras are delivered
					// when this activity closes.
					getActivity().setResult(301, it);
					getActivity().finish();
				   	getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					
				}else{
					Log.v(TAG, "不能使用红包");
				}
				
			}
			
		});
		
	}

}
