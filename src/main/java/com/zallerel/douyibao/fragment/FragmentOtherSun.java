/*
 * Shows one user's shared-order posts in a pull-to-refresh list, and a tapped row opens that
 * post's detail page in a web activity. initData and the pull listeners set the shared static
 * Apps.Page and call doSunShareOther, which signs and sends a Volley GET for that page of the
 * username passed in the arguments. The reply either shows the server message (first page), rolls
 * Apps.Page back and toasts (later pages), or parses into sunOtherGson and hands it to
 * loadOtherSunData. Page 1 replaces the model and adapter, and later pages append to them, so
 * load-more only has an effect after page 1 has succeeded.
 */
package com.zallerel.douyibao.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.adapter.OtherSunListAdapter;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.SunOther;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.listener.MyListener;
import com.zallerel.douyibao.ui.WebURLWelcomeActivity;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.views.PullToRefreshLayout;
import com.zallerel.douyibao.views.PullableListView;

import java.util.Map;

import org.json.JSONObject;

/**
 * 晒单分享 – 某个用户的晒单分享列表
 */
public class FragmentOtherSun extends Fragment {

	private TextView txtMsgSunShareOther;
	private PullableListView listOtherSunList;

	private RequestQueue mQueue;// 图片加载
	private OtherSunListAdapter mAdapter;// 单个用户的晒单分享列表适配器

	/**
	 * Fragment arguments, kept so the pull listeners can re-read other_username for each request.
	 */
	private Bundle data;
	private String TAG = "FragmentOtherSun";

	private Intent it;
	/**
	 * Model of every page loaded so far: a page-1 success replaces it, later pages extend it, and
	 * the tap handler indexes into it.
	 */
	private SunOther sunOtherGson;

	public FragmentOtherSun() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_other_sun, null);
		initView(view);
		initData();

		return view;
	}

	private void initData() {
		// If there are no arguments, the null dereference is caught here and nothing is requested.
		try {
			data = getArguments();

			Apps.Page = 1;// 第一次进来

			// 加载晒单数据,这里很接近晒单分享页面
			doSunShareOther(data.getString("other_username"), Apps.Page);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView(View view) {
		txtMsgSunShareOther = (TextView) view
				.findViewById(R.id.other_sun_share_content_msg_txt);
		listOtherSunList = (PullableListView) view
				.findViewById(R.id.content_view);

		PullToRefreshLayout pullToRefreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(new MyListener() {

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				super.onLoadMore(pullToRefreshLayout);
				// 加载更多数据
				Apps.Page++;
				// Apps.Page has already been incremented, e.g. from 1 to 2, and a failed or
				// state-0 reply for page 2 rolls it back to 1 in the callbacks.
				doSunShareOther(data.getString("other_username"), Apps.Page);
			}

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				super.onRefresh(pullToRefreshLayout);
				// 刷新数据
				Apps.Page = 1;
				// Restarting at page 1 makes the reply replace sunOtherGson and rebuild the
				// adapter.
				doSunShareOther(data.getString("other_username"), Apps.Page);
			}
		});

		listOtherSunList
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {

						return false;
					}
				});
		;
		listOtherSunList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// 获得单个用户的晒单分享
						it = new Intent(getActivity(), WebURLWelcomeActivity.class);
						Apps.urlOpenType = 1;
						// position indexes sunOtherGson's data list, the list the adapter was
						// built on, so the row's id picks the post that is shown.
						it.putExtra("startUrl", I.URLDomain + "index.php?m=post&c=index&a=show&id=" + sunOtherGson.getData().get(position).getId());
						it.putExtra("startTitle", "晒单详情");
						startActivity(it);
						getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

					}
				});
	}

	/************************************************************************
	 * Volley网络数据加载————————————获取某个用户的晒单分享
	 ***********************************************************************/
	private void doSunShareOther(String username, int page) {
		// Volley网络数据加载
		RequestQueue requestQueue = MyApplication.requestQueue;

		// 1.获取签名signature
		HttpDoI hd = new HttpDoI();
		// HttpDoI computes the signature from the same username and page text that go into the
		// query below.
		Map<String, String> hm = hd.getHttpSunOneUser(username, page + "");
		String signature = hm.get("signature");

		final String JSONDataUrl = I.URLModuleSun + I.URLShareOneUser + "?page="
				+ page + "&username=" + Uri.encode(username) + "&appkey=" + I.appkey
				+ "&signature=" + signature;

		Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);

		// The user can cancel the dialog, and otherwise every callback path dismisses it,
		// including when parsing throws.
		final ProgressDialog progressDialog = ProgressDialog.show(
				getActivity(), "请稍后...", "正在获取中...", false, true);

		// 2.补充网络请求内容
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET, JSONDataUrl, null,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						// 把返回的数据以log的形式打印出来
						Log.e(TAG, response.toString());

						try {
							JSONObject json = new JSONObject(response.toString());
							int state = json.getInt("state");
							String msg = json.getString("msg");
							// Branching uses the page argument, not Apps.Page as it is when the
							// response arrives.
							if (state == 0 && page == 1) {// 报错,并且是第一页

								txtMsgSunShareOther.setVisibility(View.VISIBLE);
								txtMsgSunShareOther.setText(msg);

							} else if (state == 0 && page != 1) {// 报错,并且不是第一页
								txtMsgSunShareOther.setVisibility(View.GONE);

								// The rollback only happens if no refresh or further load has
								// changed Apps.Page in the meantime; e.g. Page 2 with a state-0
								// reply for page 2 becomes 1, so the next pull asks for page 2
								// again.
								if (Apps.Page == page) {
									Apps.Page--;
								}

								T.showShort(getActivity(), msg);

							} else {
								// 成功,则加载数据
								txtMsgSunShareOther.setVisibility(View.GONE);

								// Gson解析json数据
								Gson gson = new Gson();

								// 第一次加载数据,构造出来单个用户的晒单分享列表
								if (page == 1) {
									sunOtherGson = gson.fromJson(
											response.toString(),
											SunOther.class);
								} else {
									// 加载更多
									SunOther rg = gson.fromJson(response.toString(),
											SunOther.class);
									// Appends in place. If no page-1 reply has succeeded,
									// sunOtherGson is null, and the exception is caught below,
									// where only the dialog is dismissed.
									sunOtherGson.getData().addAll(rg.getData());
								}
								Log.d("tag", "zzzzzzzzzzzzzzzz");
								loadOtherSunData(page);
							}

							if (progressDialog.isShowing()
									&& progressDialog != null) {
								progressDialog.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();

							if (progressDialog.isShowing()
									&& progressDialog != null) {
								progressDialog.dismiss();
							}
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError arg0) {
						// 错误信息
						Log.e("aaa", arg0.toString());

						// Undo the increment made in onLoadMore so the same page is asked for again.
						if (Apps.Page != 1) {
							Apps.Page--;
						}

						if (progressDialog.isShowing()
								&& progressDialog != null) {
							progressDialog.dismiss();
						}
					}
				});

		// 3.把Request对象添加到RequestQueue队列中
		requestQueue.add(jsonObjectRequest);
	}

	private void loadOtherSunData(int page) {

		Apps.volleyImgFlag = 103;

		// Page 1 builds a fresh adapter, which drops the old list after a refresh. Later pages
		// only notify, because their rows were appended into the data of the same sunOtherGson
		// object the adapter was built with.
		if (page == 1) {
			mAdapter = new OtherSunListAdapter(getActivity(),
					sunOtherGson);
			listOtherSunList.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
	}
}
