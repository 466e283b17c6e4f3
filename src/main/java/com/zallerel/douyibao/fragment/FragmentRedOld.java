/*
 * Shows the signed-in user's red packets fetched with status "1" as a paged, pull-to-refresh list.
 * onCreateView wires the views and then asks for page 1. Pulling down resets page to 1 and pulling
 * up raises it by one; both then go through refreshView, which checks the stored token before
 * doRedUse sends a Volley GET for the current page. The response listener either shows the no-data
 * child fragment, or merges the parsed RedUse into redUseGson and rebuilds the rows in
 * loadRedListData. The page field is shared by all of these, and a later page that fails or comes
 * back empty lowers it again, so the next pull-up asks for the same page.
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

public class FragmentRedOld extends Fragment {
	
	private String TAG="FragmentRedOld";
	/**
	 * Sent unchanged as the status query parameter of every request this fragment makes.
	 */
	private String sStatus="1";
	/**
	 * 1-based number of the page last asked for. Load-more raises it before the request is sent,
	 * and the token check and response listeners lower it again when that request cannot be sent,
	 * fails or comes back empty.
	 */
	private int page=1;

	private ListView listRedOldList;
	private LinearLayout layNoData;
	private VolleyListAdapter mAdapter;
	
	private Intent it;
	private RequestQueue mQueue;
	/**
	 * Holds every packet loaded since the last page-1 response. Later pages are appended to its
	 * data list, and loadRedListData renders the whole of it.
	 */
	private RedUse redUseGson;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_red_old, null);
		
		initView(view);
		
		// initView has to run first: initData leads to doRedUse, whose listener writes to
		// layNoData and listRedOldList.
		initData();
		
		return view;
	}

	private void initData() {
		// Resets paging so the first request asks for page 1 and its response replaces any earlier
		// list.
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
			listRedOldList.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged(mPicList);
		}
	
	}

	
	/**
	 * The request is sent only when a token is stored and TokenExpiresUtils.compareDate accepts
	 * it. Otherwise LoginActivity opens, nothing is fetched and a page raised by load-more is
	 * lowered again.
	 */
	private void refreshView() {
		//status为1 为已使用红包
		
		String oldTk=SharedPreferencesUtils.getParam(getActivity(), Apps.APP_TOKEN, "").toString();
		
		// A missing token comes back as the empty default passed to getParam.
		if(oldTk.equals("") ){
			if (page != 1){
				page = page - 1;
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
				if (page != 1){
					page = page - 1;
				}
				//如果登陆过期则需要重新登陆
				it=new Intent(getActivity(),LoginActivity.class);
				startActivity(it);
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				Log.v(TAG, "当前token过期，请重新登录");
			}
		}
		
	}

	//获取已使用红包
	private void doRedUse(String token,String status) {
		RequestQueue requestQueue = MyApplication.requestQueue;
		// For the second load-more this builds a URL ending in "&page=2&status=1".
		String JSONDataUrl = I.URLModuleUser+I.URLMyRed+"?token="+token+"&page="+page+"&status="+status;
		Log.v(TAG, "JSONDataUrl page="+page+" status="+status);
		// The last argument makes this cancelable by the user. The response and error listeners
		// close it once the request ends.
		final ProgressDialog progressDialog = ProgressDialog.show(getActivity(),"请稍后...","正在获取中...",false,true);
		// Captures the page this request is for, because page can change before the response
		// arrives (a refresh, another load-more or a rollback). The listeners compare the two.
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
							// For example, load-more sends page 2 and a pull-down then sets page
							// back to 1. When the page-2 reply arrives, 2 > 1, so it ends here
							// without touching redUseGson.
							progressDialog.dismiss();
							return;
						}
						try {
							JSONObject json = new JSONObject(response.toString());
			                // A state of 0 is treated as no data, and any other value goes to the
			                // Gson branch. getInt and getString throw JSONException when a key is
			                // missing, which lands in the catch below.
			                int state=json.getInt("state");
			                String sRedData=json.getString("data");
			                String msg=json.getString("msg");
			                
			                // An empty first page shows the no-data view and leaves the list and
			                // redUseGson as they were.
			                if(state==0 && reqPage==1){
			                	layNoData.setVisibility(View.VISIBLE);
			                	setNoDataView();
			                }else if(state==0 && reqPage!=1){
			                	layNoData.setVisibility(View.GONE);
			                	// Rolls back only if nothing has moved page since this request, so
			                	// the next load-more asks for reqPage again. For example, an empty
			                	// page 3 brings page back to 2.
			                	if(page==reqPage){
			                		page=page-1;
			                	}
			                }else{
			                	Gson gson = new Gson();
			                	// Page 1 replaces the accumulated data. A later page is appended,
			                	// unless no page has been parsed yet, in which case it becomes the
			                	// first data.
			                	if(reqPage==1 || redUseGson==null){
			                		redUseGson = gson.fromJson(response.toString(), RedUse.class);
			                	}else{
			                		RedUse mRedGson= gson.fromJson(response.toString(), RedUse.class);
			                		redUseGson.getData().addAll(mRedGson.getData());
			                	}
			                	layNoData.setVisibility(View.GONE);
			                	// Rebuilds the rows from all of redUseGson, not just this page.
			                	loadRedListData();
			                }
			                if (progressDialog.isShowing() && progressDialog != null){
								progressDialog.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Same rollback as for an empty later page, so a page that failed to
							// parse can be retried by pulling up again.
							if (reqPage != 1 && page == reqPage){
								page = page - 1;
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
						if (reqPage != 1 && page == reqPage){
							page = page - 1;
						}
						if (progressDialog.isShowing()){
							progressDialog.dismiss();
						}
					}
				});
		// The request runs on the app-wide queue held by MyApplication.
		requestQueue.add(jsonObjectRequest);
	}
	
	/**
	 * This uses replace rather than add, so the no_data container holds a single FragmentNoData of
	 * type "3" however often an empty first page comes back.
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
	 * Rebuilds the full row list from redUseGson, so it may only run after a response has set
	 * redUseGson. It sets Apps.volleyImgFlag to 7 before the adapter sees the rows, and each row's
	 * status is the packet's own status.
	 */
	private void loadRedListData() {
		Apps.volleyImgFlag=7;
		ArrayList<VolleyItem> mPicList=new ArrayList<VolleyItem>(redUseGson.getData().size());
		for(int i=0; i<redUseGson.getData().size(); i++){
			VolleyItem vi=new VolleyItem();
			vi.setRedOldMoney(redUseGson.getData().get(i).getValue());
			vi.setRedOldTiTle(redUseGson.getData().get(i).getTitle());
			vi.setRedOldStartTime(redUseGson.getData().get(i).getTime());
			vi.setRedOldTime(redUseGson.getData().get(i).getEndtime());
			vi.setRedOldArea(redUseGson.getData().get(i).getIntro());
			vi.setRedOldStatus(redUseGson.getData().get(i).getStatus());
			mPicList.add(vi);
		}
		// Page 1 builds a fresh adapter and drops the old rows. Later pages pass the whole
		// accumulated list to the adapter, or build one if no page has made it yet.
		if(page==1 || mAdapter==null){
			mAdapter = new VolleyListAdapter(getActivity(),mQueue,mPicList);
			listRedOldList.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged(mPicList);
		}
	
	}
	
	private void initView(View view) {
		layNoData=(LinearLayout) view.findViewById(R.id.no_data);
		listRedOldList=(ListView) view.findViewById(R.id.content_view);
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
		
		listRedOldList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View arg1,
					int arg2, long arg3) {
				return false;
			}
			
		});
		
		listRedOldList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int arg2,
					long arg3) {
				
			}
			
		});
	}
	

}
