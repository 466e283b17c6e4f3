/*
 * Shows a paged list of activities for one city, fetched by form POST through the shared Volley
 * queue, and gates entry to each activity's goods screen behind a login token and a per-activity
 * password. A tap stores the row's id and name in fields, and refreshView then checks the saved
 * token, then a saved unlock expiry, and either opens ShopGoodsActivity or asks for the password.
 * A correct password stores an expiry one day ahead, so later taps skip the prompt until it
 * passes. Paging state lives in the static Apps.Page, which the pull listeners change before each
 * request and the response handlers read or roll back. Picking a city from a fetched list replaces
 * sCity and reloads page 1.
 */
package com.zallerel.douyibao.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.adapter.VolleyListAdapter;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.City;
import com.zallerel.douyibao.entity.Lives;
import com.zallerel.douyibao.entity.VolleyItem;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.listener.MyListener;
import com.zallerel.douyibao.utils.CharsetJsonRequest;
import com.zallerel.douyibao.utils.DateUtils;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.utils.TokenExpiresUtils;
import com.zallerel.douyibao.views.MyPwdDialog;
import com.zallerel.douyibao.views.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动列表主界面
 */
public class LiveShowActivity extends BaseActivity {
	private static final String TAG = "LiveShowActivity";
	private ImageView imgLeft;
	private TextView txtRight,txtLiveShowMsg;
	private ListView listLiveShowList;
	private VolleyListAdapter mAdapter;
	private RequestQueue mQueue;
	/**
	 * Set on each list tap before refreshView runs, and read again later by the password response
	 * handler and in the "live_time" and "live_id" preference keys.
	 */
	public String liveId = null;
	/**
	 * Holds every row loaded so far across pages, in the same order as the adapter items, so a
	 * tapped position indexes it directly; it is cleared only when a page-1 response arrives.
	 */
	private List<Lives> livesListData = new ArrayList<>();
	private String liveName = null;
	private List<City> cityListData = new ArrayList<>();
	/**
	 * Sent with every list request and replaced only by a choice in the city dialog.
	 */
	private String sCity = "杭州";//默认杭州
	/**
	 * Kept in a field so the dialog's own listeners can dismiss it.
	 */
	private MyPwdDialog dialog;
	private Intent it;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_show);
		mQueue = MyApplication.requestQueue;
		initView();
		initData();
	}

	private void initData(){
		// Starting at page 1 makes the first response build a fresh adapter instead of appending
		// to one.
		Apps.Page = 1;
		doLiveLists2(sCity, Apps.Page);
	}

	private void initView(){
		txtRight = (TextView)findViewById(R.id.rl_top_right);
		txtRight.setOnClickListener(new MyClickListener());
		imgLeft = (ImageView)findViewById(R.id.rl_top_left);//返回按钮
		imgLeft.setOnClickListener(new MyClickListener());
		
		
		txtLiveShowMsg = (TextView)findViewById(R.id.live_show_content_msg_txt);
		listLiveShowList = (ListView)findViewById(R.id.content_view);
		//下拉刷新加载
	    PullToRefreshLayout ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
	    ptrl.setOnRefreshListener(new MyListener() {
			
			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				super.onLoadMore(pullToRefreshLayout);
				// The counter moves before the request is sent; the response or error handler
				// steps it back if that page turns out empty or fails. For example, Page 3 with an
				// empty reply returns to 2, so the next pull asks for 3 again.
				++Apps.Page;
				doLiveLists2(sCity, Apps.Page);
			}
			
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				super.onRefresh(pullToRefreshLayout);
				// Resetting to 1 also makes any later-page reply still in flight fail the page
				// check in doLiveLists2 and be dropped.
				Apps.Page = 1;
				doLiveLists2(sCity, Apps.Page);
			}
		});
	    
	    listLiveShowList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent,
					View view, int position, long id) 
			{
				// Returning false leaves the long press unconsumed, so it triggers nothing here.
				return false;
			}
		});
	    listLiveShowList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				// A NumberFormatException thrown by Long.valueOf in refreshView, on a stored
				// expiry that is not numeric, lands in the catch below, so such a tap is logged
				// and otherwise ignored.
				try
				{
					liveName = livesListData.get(position).getLive_name();
					liveId = livesListData.get(position).getLive_id();
					refreshView();
				}
				catch (NullPointerException e) {
					e.printStackTrace();
				}
				catch(NumberFormatException e)
				{
					e.printStackTrace();
				}	
				
			}
		});
	}
	
	private class MyClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// One listener class serves both header views, so the view id picks the action.
			switch(v.getId()){
			case R.id.rl_top_left:
				//返回主界面按钮
				finish();//关闭当前界面
				// Called right after finish so the closing uses a fade instead of the default
				// transition.
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			case R.id.rl_top_right:
				//选择城市
				doLiveCity();
				break;	
			}
		}

	}

	private void setData(){
		Apps.volleyImgFlag = 1;
	    ArrayList<VolleyItem> mList = new ArrayList<VolleyItem>(5);
		for (int i = 0; i < 5; i++) {
			final VolleyItem item = new VolleyItem();
			item.setNameAc("黄小儿酒吧");
			item.setDistanceAc("距离:100km");
			mList.add(item);
		}
		if (Apps.Page == 1) {
			mAdapter = new VolleyListAdapter(this,mQueue,mList);
			listLiveShowList.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged(mList);
		}
	}
	
	public static Date getAddDayDate(int number) {
		Calendar ca = Calendar.getInstance();
		ca.add(Calendar.DAY_OF_YEAR, number);
		return ca.getTime();
	}
	
	/**
	 * 进入商品列表界面
	 */
	private void refreshView(){
		//当前token
		String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(),Apps.APP_TOKEN, "").toString();
		// The preference read defaults to an empty string, so an empty token means no login has
		// been saved.
		if(oldTk.equals("")){
			//用户没有登录，跳转到登录界面
			it = new Intent(getApplicationContext(),LoginActivity.class);
			startActivity(it);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}
		else{
			//判断当前用户的token是否过期
			if(TokenExpiresUtils.compareDate(getApplicationContext())){
				Log.d(TAG, "当前token有效");
				//判断当前活动是否已经验证过密码：
				//1、判断内存中是否有存储，2、存储是否在有效期内
				//1、判断内存中是否有存储
				String time1 = SharedPreferencesUtils.getParam(getApplicationContext(),"live_time"+liveId, "").toString();
				if(!time1.equals("")){
					//内存存在，判断是否过期？
					String time2 = String.valueOf(System.currentTimeMillis()/1000);
					//判断sp内存中的时间戳是否大于此时此刻的时间戳？大于就存活，否则就过期
					String psw = SharedPreferencesUtils.getParam(getApplicationContext(),"live_id"+liveId, "").toString();
					Log.v(TAG, "存储时间判断：time1="+time1+"time2="+time2+"\nt1="+DateUtils.getStrTime(time1)+"\tt2="+DateUtils.getStrTime(time2));
					// Both sides are compared as numbers of seconds. For example, a stored 5000
					// against a current 4000 opens the goods screen directly, while a current 6000
					// asks for the password again.
					if(Long.valueOf(time1) > Long.valueOf(time2)){
						//存储时间未过期
						//跳转到商品列表界面（带参liveName）
						Intent it = new Intent(getApplicationContext(),ShopGoodsActivity.class);
						it.putExtra("live_name", liveName);
						it.putExtra("live_id", liveId);
						startActivity(it);
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
					else{
						//存储时间已过期，活动过期，重新输入密码
						openPsw(oldTk);
					}
				}
				else{
					//存储不存在，提示输入密码
					openPsw(oldTk);
				}
				
			}
			else{
				//当前token过期，重新登录
				it = new Intent(getApplicationContext(),LoginActivity.class);
				startActivity(it);
				overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				Log.v(TAG, "当前token过期，请重新登录");
			}
		}
	}
	
	/**
	 * The token is passed through so doLivePwd can put it in the request URL.
	 */
	private void openPsw(final String old){
		 dialog = new MyPwdDialog(this, R.style.MyDialog,
				new MyPwdDialog.LeaveMyPwdDialogListener() {
					@Override
					public void onClick(View view) {
						switch (view.getId()) {
						case R.id.dialog_pwd_lay1_cancel:
							dialog.dismiss();
							break;
						default:
							break;
						}
					}
		},
		//设置密码输入框逻辑来源
		new MyPwdDialog.MyPwdInputFinishListener() {//输入密码完成回调
					@Override
					public void onInputFinish(String psd) {
						
						//密码发送给服务器，判断返回的数据结果，没问题就存储起来
						doLivePwd(liveId,psd,old);
						
						dialog.dismiss();
						Log.v(TAG, "活动密码输入完成");
					}
		});
		 dialog.show();
	}
	
	/**
	 * 验证激活密码
	 */
	private void doLivePwd(final String liveid, final String pwd,String token){
		//用自定义请求数据获取
		RequestQueue queue = MyApplication.requestQueue;
		final String url = I.URLModuleLive + I.URLLivePwd;
		System.out.println("url="+I.URLModuleLive + I.URLLivePwd);
		// The last argument makes the progress dialog cancelable with back; both listeners still
		// dismiss it when the reply comes.
		final ProgressDialog pb = ProgressDialog.show(this, "请稍后...", "正在验证中...",
				false, true);
		//获取自定义结构的数据
		StringRequest sr = new StringRequest(Request.Method.POST,url+"?token="+token, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d(TAG, "response -> " + response);
				try {
					JSONObject re = new JSONObject(response);
					// Any of the three keys missing throws JSONException, which skips navigation
					// and only closes the progress dialog in the catch.
					int state = re.getInt("state");
					String data = re.getString("data");
					String msg = re.getString("msg");
					if (pb.isShowing() && pb != null) {
						pb.dismiss();
					}
					//对请求数据进一步处理
					if(state == 1){
						//跳转到商品列表界面（带参liveName）
						Intent it = new Intent(getApplicationContext(),ShopGoodsActivity.class);
						it.putExtra("live_name", liveName);
						it.putExtra("live_id", liveId);
						startActivity(it);
						overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						String stime = String.valueOf(System.currentTimeMillis()/1000);
						// The expiry is derived from a date one day ahead and must end up as a
						// numeric seconds value, because refreshView parses it with Long.valueOf
						// and compares it with currentTimeMillis/1000.
						String sAddDayTime = DateUtils.getTime(DateUtils.ConverToString2(DateUtils.getAddDayDate(1)));
						Log.v(TAG, "pro="+DateUtils.getStrTime(stime)+"next="+DateUtils.ConverToString2(DateUtils.getAddDayDate(1))+"data1="+stime+"data2="+sAddDayTime);
						SharedPreferencesUtils.setParam(getApplicationContext(), "live_time"+liveId, sAddDayTime);
						// The expiry and password are saved only after a successful check, so a
						// failed or cancelled attempt leaves any earlier unlock record untouched.
						SharedPreferencesUtils.setParam(getApplicationContext(), "live_id"+liveId, pwd);
						
						Log.d(TAG, "livetime="+SharedPreferencesUtils.getParam(getApplicationContext(), "live_time"+liveId, "").toString());
					}else{
						//验证失败
						T.showShort(getApplicationContext(), msg);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					pb.dismiss();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, error.getMessage(), error);
				if (pb.isShowing()) {
					pb.dismiss();
				}
				T.showShort(getApplicationContext(), "验证失败，请稍后重试");
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				HttpDoI hpd = new HttpDoI();
				Map<String, String> hm = hpd.getHttpLivePwd(liveid, pwd);
				return hm;
			}
		};
		
		queue.add(sr);
	}

	/**
	 * 地级市
	 */
	private void doLiveCity(){
		RequestQueue queue = MyApplication.requestQueue;
		HttpDoI hd = new HttpDoI();
		Map<String, String> hm = hd.getHttpLiveCity();
		// The signature comes from the map built by HttpDoI and is sent in the query string
		// together with the app key on a GET.
		String JSONDataUrl = I.URLModuleLive + I.URLLiveCity+"?appkey="+I.appkey+"&signature="+hm.get("signature");
		Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);
		final ProgressDialog pb = ProgressDialog.show(this, "请稍后...", "正在获取中...",
				false, true);
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,JSONDataUrl, null, 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.e(TAG, response.toString());
						try {
							JSONObject re = new JSONObject(response.toString());
							int state = re.getInt("state");
							String data = re.getString("data");
							String msg = re.getString("msg");
							if(state == 1){
								// Clearing first keeps the list from growing with duplicate cities
								// each time the picker is opened.
								cityListData.clear();
								packetCity(data);
							}
							else{
								T.showShort(getApplicationContext(), msg);
							}
							// Runs after both the success and the failure branch, so the progress
							// dialog closes either way.
							if(pb.isShowing() && pb != null){
								pb.dismiss();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							pb.dismiss();
						}
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.e("aaa", arg0.toString());
						pb.dismiss();
					}
				});
		queue.add(jsonObjectRequest);
	}

	/**
	 * Every element needs "id" and "name"; a missing key ends parsing in the catch before
	 * selectCity, so no dialog appears and any cities already added stay until the next successful
	 * fetch clears them.
	 */
	private void packetCity(String data){
		try {
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject2 = jsonArray.getJSONObject(i);
				String id = jsonObject2.getString("id");
				String name = jsonObject2.getString("name");
				City city = new City(id,name);
				cityListData.add(city);
				Log.d(TAG, "城市第"+i+"条："+cityListData.get(i).toString());
			}
			// Called only after the whole array is parsed, so the dialog lists every city from
			// this response.
			selectCity();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * dou益列表数据
	 * @param sCity 城市
	 * @param page 定义页数
	 */
	private void doLiveLists2(final String sCity,final int page){
		//用自定义请求数据获取
		RequestQueue queue = MyApplication.requestQueue;
		final String url = I.URLModuleLive + I.URLLiveLists;
		System.out.println("url="+I.URLModuleLive + I.URLLiveLists);
		final ProgressDialog pb = ProgressDialog.show(this, "请稍后...", "正在获取中...",
				false, true);
		//获取自定义结构的数据
		StringRequest sr = new StringRequest(Request.Method.POST,url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.d(TAG, "response -> " + response);
				// A later page asked for before a refresh no longer fits the list and is dropped.
				if (page > Apps.Page) {
					pb.dismiss();
					return;
				}
				try {
					JSONObject re = new JSONObject(response);
					int state = re.getInt("state");
					String data = re.getString("data");
					String msg = re.getString("msg");
					if (pb.isShowing() && pb != null) {
						pb.dismiss();
					}
					//对请求数据进一步处理
					if(state == 0&&page == 1){
						//第一页数据为空
						txtLiveShowMsg.setVisibility(View.VISIBLE);
						txtLiveShowMsg.setText(msg);
						livesListData.clear();
					}
					else if(state == 0&&page != 1){
						//最后一页数据为空
						if (Apps.Page == page) {
							--Apps.Page;
						}
						T.showShort(getApplicationContext(), msg);
					}
					else
					{
						//数据非空
						if(page == 1){
							//清空数据后重新导入
							livesListData.clear();
						}
						txtLiveShowMsg.setVisibility(View.GONE);
						//打包数据
						packetLives(data);
					}
					// Runs for all three outcomes, and relies on Apps.Page to choose between a new
					// adapter and an update.
					loadLivesListData();
				} catch (JSONException e) {
					e.printStackTrace();
					pb.dismiss();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, error.getMessage(), error);
				if (pb.isShowing()) {
					pb.dismiss();
				}
				// Page 1 is never rolled back, so the counter stays at 1 or more after a failed
				// request.
				if (page > 1 && Apps.Page == page) {
					--Apps.Page;
				}
			}
		}) {	
			@Override
			protected Map<String, String> getParams() {
				HttpDoI hpd = new HttpDoI();
				Map<String, String> hm = hpd.getHttpLiveLists(sCity, page);
				return hm;
			}
		};
		
		queue.add(sr);
	}
	
	/**
	 * dou益列表数据
	 * @param city 城市
	 */
	private void doLiveLists(String city){
		String strUTF8 = null;
		RequestQueue queue = MyApplication.requestQueue;
		HttpDoI hd = new HttpDoI();
		Map<String, String> hm = hd.getHttpLiveLists(city,Apps.Page);
		String JSONDataUrl = I.URLModuleLive + I.URLLiveLists+"?page="+String.valueOf(Apps.Page)+"&city="+city+"&appkey="+I.appkey+"&signature="+hm.get("signature");
		
		try {
			 strUTF8 = URLEncoder.encode(JSONDataUrl, "UTF-8");
			 System.out.println(strUTF8);
			 strUTF8 = URLDecoder.decode(JSONDataUrl, "UTF-8");
			 System.out.println(strUTF8);
		} catch (UnsupportedEncodingException e) {
		 e.printStackTrace();
		}
		final ProgressDialog pb = ProgressDialog.show(this, "请稍后...", "正在获取中...",
				false, true);
		CharsetJsonRequest jsonObjectRequest = new CharsetJsonRequest(Request.Method.GET,strUTF8, null, 
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.e(TAG, response.toString());
						try {
							JSONObject re = new JSONObject(response.toString());
							int state = re.getInt("state");
							String data = re.getString("data");
							String msg = re.getString("msg");
							if(state == 0&&Apps.Page == 1){
								//第一页数据为空
								txtLiveShowMsg.setVisibility(View.VISIBLE);
								txtLiveShowMsg.setText(msg);
								livesListData.clear();
							}
							else if(state == 0&&Apps.Page != 1){
								//最后一页数据为空
								txtLiveShowMsg.setVisibility(View.VISIBLE);
								txtLiveShowMsg.setText(msg);
								--Apps.Page;
								T.showShort(getApplicationContext(), msg);
							}
							else
							{
								//数据非空
								if(Apps.Page == 1){
									//清空数据后重新导入
									livesListData.clear();
								}
								txtLiveShowMsg.setVisibility(View.GONE);
								//打包数据
								packetLives(data);
							}
							if(pb.isShowing() && pb != null){
								pb.dismiss();
							}
							loadLivesListData();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, 
				new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Log.e("aaa", arg0.toString());
					}
				}){
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				HashMap<String,String> headers = new HashMap<>();
				//请求头
				headers.put("Accept", "*/*");
				headers.put("Content-Type", "application/json");
				return headers;
			}
		};
		queue.add(jsonObjectRequest);
	}
	
	/**
	 * Each element must carry all six keys; a missing one stops the loop in the catch, keeping the
	 * rows added before it.
	 */
	private void packetLives(String data){
		try {
			JSONArray jsonArray = new JSONArray(data);
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject2 = jsonArray.getJSONObject(i);
				String live_id = jsonObject2.getString("live_id");
				String live_banner = jsonObject2.getString("live_banner");
				String live_name = jsonObject2.getString("live_name");
				String live_status = jsonObject2.getString("live_status");
				String mchid = jsonObject2.getString("mchid");
				String city = jsonObject2.getString("city");
				Lives live = new Lives(live_id,live_banner,live_name,live_status,mchid,city);
				livesListData.add(live);
				Log.d(TAG, "活动第"+i+"条："+livesListData.get(i).toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 加载活动列表数据
	 */
	private void loadLivesListData(){
		Apps.volleyImgFlag = 1;
		Log.v(TAG, "livesListData.size()="+livesListData.size());
		ArrayList<VolleyItem> mList = new ArrayList<VolleyItem>(livesListData.size());
		for (int i = 0; i < livesListData.size(); i++) {
			final VolleyItem item = new VolleyItem();
			item.setNameAc(livesListData.get(i).getLive_name());
			item.setDistanceAc("距离:"+ "100km");
			item.setBgAc(livesListData.get(i).getLive_banner());
			mList.add(item);
		}
		if (Apps.Page == 1) {
			mAdapter = new VolleyListAdapter(this,mQueue,mList);
			listLiveShowList.setAdapter(mAdapter);
		} else {
			// Updating needs an adapter created by an earlier page-1 load, since only that branch
			// assigns mAdapter.
			mAdapter.notifyDataSetChanged(mList);
		}
	}
	
	private void selectCity(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择城市");
		// The names are copied in the same order as cityListData, so the dialog's item index maps
		// straight to a city.
		String[] car = new String[cityListData.size()];
		for (int i = 0; i < cityListData.size(); i++) {
			car[i] = cityListData.get(i).getName();
		}
		builder.setItems(car, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The chosen name is shown in the header's right text and becomes the city
						// for every later request, starting again from page 1.
						txtRight.setText(car[which]);
						sCity = car[which];
						Apps.Page = 1;
						doLiveLists2(sCity, Apps.Page);
					}
		});
		builder.show();
	}

}
