/*
 * Builds the square screen and sends taps on its tiles, its ad image and its ad grid to other
 * screens. The wish-wall tile goes through refreshView, which checks the stored token and its
 * expiry before opening a sign-in web page, and opens the login screen otherwise. doYiWo fetches
 * ad data and parses it twice into two separate objects. loadYiWoAdData shows entry 0 in the image
 * and removes it from the copy backing the grid, so grid position p maps to entry p+1 of
 * yiWoAdGson. Every web launch sets Apps.urlOpenType to 1 and reuses the shared field it.
 */
package com.zallerel.douyibao.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.adapter.CustomAdAdapter;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.YiWoAd;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.listener.MyListener;
import com.zallerel.douyibao.ui.AllSunListActivity;
import com.zallerel.douyibao.ui.LoginActivity;
import com.zallerel.douyibao.ui.WebURLWelcomeActivity;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.TokenExpiresUtils;
import com.zallerel.douyibao.views.MyGridView;
import com.zallerel.douyibao.views.PullToRefreshLayout;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广场的Fragment
 */
public class FragmentSquare extends Fragment {
	private String TAG = "FragmentSquare";
	private RequestQueue mQueue;
	/**
	 * Shared by every navigation path in this fragment; it holds only the most recently built
	 * Intent.
	 */
	private Intent it;
	private MyGridView listCustomAd;
	private RelativeLayout layLiveShow;
	private RelativeLayout layWishWall;
	private RelativeLayout laySoonOnline;
	private ImageView imgCustomAd;
	private CustomAdAdapter mAdapter;
	/**
	 * The full parsed ad list, entry 0 included; clicks on the ad image and the grid read links
	 * and titles from here.
	 */
	private YiWoAd yiWoAdGson;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the root layout params from the container are not applied to the
		// inflated view.
		View view = inflater.inflate(R.layout.fragment_square, null);
		initView(view);
		initData();

		return view;
	}

	private void initData() {
	}

	/**
	 * 判断token是否过期，跳转
	 * @param type
	 */
	private void refreshView(int type){
		// A missing token reads as the default "", which is treated as not logged in.
		final String oldTk= SharedPreferencesUtils.getParam(getActivity(), Apps.APP_TOKEN, "").toString();
		if(oldTk.equals("")){
			it= new Intent(getActivity(), LoginActivity.class);
			startActivity(it);
			getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		}else{
			// This branch runs when compareDate returns true, which the log below reports as a
			// still valid token.
			if(TokenExpiresUtils.compareDate(getActivity())){
				Log.d(TAG, "当前token有效");
				// Only type 1 has a case; any other type does nothing while the token is valid.
				switch (type){
					case 1:
						it= new Intent(getActivity(), WebURLWelcomeActivity.class);
						Apps.urlOpenType=1;
						// The stored token goes into the query string exactly as saved.
						it.putExtra("startUrl", I.URLDomain+"member/user/sign?token="+oldTk);
						it.putExtra("startTitle", "签到");
						startActivity(it);
						getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				}
			}
			else {
				it= new Intent(getActivity(), LoginActivity.class);
				startActivity(it);
				getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				Log.v(TAG,"当前token过期，请重新登录");
			}
		}
	}

	/**
	 * 初始化控件
	 *
	 * @param view
	 */
	private void initView(View view) {
		// Each clickable tile gets its own MyClickListener, which tells the tiles apart by view
		// id.
		layLiveShow = (RelativeLayout) view.findViewById(R.id.square_content_live_show);
		layLiveShow.setOnClickListener(new MyClickListener());
		layWishWall = (RelativeLayout) view.findViewById(R.id.square_content_wish_wall);
		layWishWall.setOnClickListener(new MyClickListener());
		laySoonOnline = (RelativeLayout) view.findViewById(R.id.square_content_soon_online);
		laySoonOnline.setOnClickListener(new MyClickListener());
		listCustomAd = (MyGridView) view.findViewById(R.id.square_content_custom_ad_list);
		imgCustomAd = (ImageView) view
				.findViewById(R.id.square_content_ad_online);
		imgCustomAd.setOnClickListener(new MyClickListener());
		// Returning false leaves the long press unconsumed.
		listCustomAd.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> a, View v,
										   int position, long id) {
				return false;
			}
		});
		listCustomAd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position,
									long id) {
				// The catches swallow any failure, so a tap made before ad data has loaded
				// (yiWoAdGson still null) simply does nothing.
				try {
					// 列表数据已去掉第一条，所以位置要加1
					it = new Intent(getActivity(), WebURLWelcomeActivity.class);
					Apps.urlOpenType = 1;
					// Example: tapping grid cell 0 opens entry 1, because the grid adapter was
					// built from yi after its entry 0 was removed.
					it.putExtra("startUrl", yiWoAdGson.getData().get(position+1).getLink());
					it.putExtra("startTitle", yiWoAdGson.getData().get(position+1).getTitle());
					startActivity(it);
					getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				} catch (NullPointerException e) {
					e.printStackTrace();
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		PullToRefreshLayout ptrl = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		ptrl.setOnRefreshListener(new MyListener() {
			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				super.onRefresh(pullToRefreshLayout);
			}

		});
	}

	// 逗一宝公告接口http
	YiWoAd yi;
	/**
	 * Builds a signed GET URL, shows a cancelable progress dialog and queues the request on the
	 * shared application queue. Both callbacks dismiss the dialog.
	 */
	private void doYiWo() {
		RequestQueue requestQueue = MyApplication.requestQueue;
		HttpDoI hd = new HttpDoI();
		Map<String, String> hm = hd.getHttpYiWoAd();
		String JSONDataUrl = I.URLModuleAdHome + I.URLYiWoAd
				+ "?appkey=" + I.appkey
				+ "&signature=" + hm.get("signature");
		Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);
		final ProgressDialog progressDialog =
				ProgressDialog.show(getActivity(), "请稍后...", "正在获取中...", false, true);

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				JsonObjectRequest.Method.GET, JSONDataUrl, null,
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.e(TAG, "逗一宝公告=" + response.toString());
						// If the fragment is detached, the response is dropped before any parsing
						// or UI work.
						if (getActivity() == null) {
							return;
						}
						try {
							JSONObject object = new JSONObject(response.toString());
							int state = object.getInt("state");
							// getInt and getString throw JSONException when "state" or "msg" is
							// missing; the catch dismisses the dialog.
							object.getString("msg");
							if (state == 1) {// 成功
								Gson gson = new Gson();
								yiWoAdGson = gson.fromJson(response.toString(), YiWoAd.class);
								// This second, independent parse lets loadYiWoAdData remove entry
								// 0 from yi without changing yiWoAdGson.
								yi= gson.fromJson(response.toString(), YiWoAd.class);
								loadYiWoAdData();
							}
							// Runs for both success and any other state, so the dialog closes in
							// either case.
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
				if (progressDialog.isShowing() && progressDialog != null) {
					progressDialog.dismiss();
				}
				if (getActivity() != null) {
					com.zallerel.douyibao.utils.T.showShort(getActivity(),
							"网络延迟，请稍后再试");
				}
				Log.e("aaa", arg0.toString());
			}
		});
		requestQueue.add(jsonObjectRequest);
	}

	private void loadYiWoAdData() {
		// With no entries, neither the image nor the grid adapter is set.
		if (yiWoAdGson.getData() == null || yiWoAdGson.getData().isEmpty()) {
			return;
		}
		ImageLoader.getInstance().displayImage(yiWoAdGson.getData().get(0).getImage(),
				imgCustomAd, Apps.options);
		// Example for page 1 with 4 entries: the image shows entry 0 and a new adapter shows the
		// other 3. On any other page the existing adapter is only notified, so mAdapter must
		// already exist from an earlier page 1 load.
		if (Apps.Page == 1) {
			yi.getData().remove(0);
			mAdapter = new CustomAdAdapter(getActivity(), yi);
			listCustomAd.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}

	}

	private class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.square_content_live_show:
					it= new Intent(getActivity(), AllSunListActivity.class);
					startActivity(it);
					getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					break;
				case R.id.square_content_wish_wall:
					// Unlike the live-show tile, the wish wall requires a valid login.
					refreshView(1);
					break;
				case R.id.square_content_soon_online:
					com.zallerel.douyibao.utils.T.showShort(getActivity(),"活动即将上线");
					break;
				case R.id.square_content_ad_online:
					// Before ad data arrives, or when the list is empty, a tap on the ad image is
					// ignored.
					if (yiWoAdGson == null || yiWoAdGson.getData() == null
							|| yiWoAdGson.getData().isEmpty()) {
						break;
					}
					it = new Intent(getActivity(), WebURLWelcomeActivity.class);
					Apps.urlOpenType = 1;
					it.putExtra("startUrl", yiWoAdGson.getData().get(0).getLink());
					it.putExtra("startTitle", yiWoAdGson.getData().get(0).getTitle());
					startActivity(it);
					getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					break;
			}
		}
	}

}
