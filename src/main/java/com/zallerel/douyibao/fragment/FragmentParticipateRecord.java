/*
 * Lists the purchase records for one goods item and issue (the goods_gid and goods_vid arguments)
 * in a pull-to-refresh list, and a tapped row opens that buyer's share page. initData and the pull
 * listeners set the shared static Apps.Page and call doParticipateRecord with the page as text,
 * and the callbacks capture that page as reqPage. A success either replaces participateRecordGson
 * (page 1) or appends to it, and then loadParticipateRecordData rebuilds every row from the
 * accumulated model. Failures and state-0 replies on later pages undo the load-more increment only
 * while Apps.Page still equals the requested page, and replies for a page above Apps.Page are
 * discarded.
 */
package com.zallerel.douyibao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.ParticipateRecord;
import com.zallerel.douyibao.entity.VolleyItem;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.listener.MyListener;
import com.zallerel.douyibao.ui.SunShareOtherActivity;
import com.zallerel.douyibao.utils.DateUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.views.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品详情 – 参与记录
 */
public class FragmentParticipateRecord extends Fragment {

	/**
	 * Item and issue ids, read once from the arguments and reused for every page request.
	 */
	private String goods_gid, goods_vid;
	private TextView txtParticipateMsg;

	private ListView listParticipateRecordList;

	private RequestQueue mQueue;	// 图片加载
	private VolleyListAdapter mAdapter;		// 参与记录适配器

	private String TAG = "FragmentParticipateRecord";

	private Intent it;

	/**
	 * All records loaded so far: a page-1 success replaces it and later pages extend it.
	 */
	private ParticipateRecord participateRecordGson;

	public FragmentParticipateRecord() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_participate_record, null);
		initView(view);
		initData();
		return view;
	}

	private void initData() {
		// 商品ID
		goods_gid = getArguments().getString("goods_gid");

		// 期数
		goods_vid = getArguments().getString("goods_vid");

		Apps.Page = 1;// 第一次进来

		// 加载参与记录数据
		doParticipateRecord(goods_gid, goods_vid, Apps.Page + "");
	}

	private void initView(View view) {

		txtParticipateMsg = (TextView) view
				.findViewById(R.id.participate_record_content_msg_txt);
		listParticipateRecordList = (ListView) view.findViewById(R.id.content_view);

		PullToRefreshLayout pullToRefreshLayout = (PullToRefreshLayout) view
				.findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(new MyListener() {

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				super.onLoadMore(pullToRefreshLayout);
				// 加载更多数据
				Apps.Page++;
				// Apps.Page has already been incremented here, e.g. from 2 to 3, and a failure or
				// state-0 reply for page 3 sets it back to 2.
				doParticipateRecord(goods_gid, goods_vid, Apps.Page + "");
			}

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				super.onRefresh(pullToRefreshLayout);
				// 刷新数据
				Apps.Page = 1;
				// Resetting to 1 also causes any later-page reply still in flight to be dropped,
				// since its reqPage is then above Apps.Page.
				doParticipateRecord(goods_gid, goods_vid, Apps.Page + "");
			}
		});

		listParticipateRecordList
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {

						return false;
					}
				});
		;
		listParticipateRecordList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 跳转到某个用户晒单分享
						it = new Intent(getActivity(),
								SunShareOtherActivity.class);
						// position indexes the accumulated record list, which
						// loadParticipateRecordData maps into rows one to one and in order.
						it.putExtra("other_username", participateRecordGson.getData().get(position).getUsername());
						it.putExtra("other_nickname", participateRecordGson.getData().get(position).getNickname());
						it.putExtra("other_id", participateRecordGson.getData().get(position).getUid());
						it.putExtra("other_img", participateRecordGson.getData().get(position).getAvatar());
						startActivity(it);
						getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
				});
	}

	/************************************************************************
	 * Volley网络数据加载————————————参与记录
	 ***********************************************************************/
	private void doParticipateRecord(String gid, String vid, String page) {
		// Volley网络数据加载
		RequestQueue requestQueue = MyApplication.requestQueue;

		// 1.获取签名signature
		HttpDoI hd = new HttpDoI();
		// HttpDoI computes the signature from the same gid, vid and page text that are placed in
		// the query below.
		Map<String, String> hm = hd.getHttpShopParticipate(gid, vid, page);
		String signature = hm.get("signature");

		final String JSONDataUrl = I.URLModuleShop + I.URLShopParticipate + "?gid="
				+ gid + "&vid=" + vid + "&page=" + page + "&appkey="
				+ I.appkey + "&signature=" + signature;

		Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);
		// Parsed once, so the callbacks can compare the page this request asked for with Apps.Page
		// as it is when they run.
		final int reqPage = Integer.parseInt(page);

		// 2.补充网络请求内容
		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null,
				new Response.Listener<JSONObject>() {
					public void onResponse(JSONObject response) {
						// 把返回的数据以log的形式打印出来
						Log.e(TAG, response.toString());
						// A later page asked for before a refresh no longer fits the list and is
						// dropped.
						if (reqPage > Apps.Page) {
							return;
						}

						try {
							JSONObject json = new JSONObject(
									response.toString());
							int state = json.getInt("state");
							String msg = json.getString("msg");
							if (state == 0 && reqPage == 1) {// 报错,并且是第一页

								txtParticipateMsg.setVisibility(View.VISIBLE);
								txtParticipateMsg.setText(msg);

							} else if (state == 0 && reqPage != 1) {// 报错,并且不是第一页
								txtParticipateMsg.setVisibility(View.GONE);

								// Skipped when Apps.Page has moved on, e.g. a refresh set it to 1,
								// so it is not pushed down to 0.
								if (Apps.Page == reqPage) {
									Apps.Page--;
								}

								T.showShort(getActivity(), msg);

							} else {
								// 成功,则加载数据

								// Gson解析json数据
								Gson gson = new Gson();

								// 第一次加载数据,构造出来参与记录列表
								if (reqPage == 1) {
									participateRecordGson = gson.fromJson(
											response.toString(), ParticipateRecord.class);

								} else {
									// 加载更多
									ParticipateRecord participateRecord = gson.fromJson(
											response.toString(), ParticipateRecord.class);
									// Appends in place. With no earlier page-1 success the model
									// is null, and the exception is caught below and handled like
									// a parse failure.
									participateRecordGson.getData().addAll(participateRecord.getData());
								}

								txtParticipateMsg.setVisibility(View.GONE);
								loadParticipateRecordData();
							}

						} catch (JSONException e) {
							// A parse failure leaves the model and the list unchanged, and undoes
							// the increment made in onLoadMore.
							e.printStackTrace();
							if (reqPage != 1 && Apps.Page == reqPage) {
								Apps.Page--;
							}
						} catch (Exception e) {
							e.printStackTrace();
							// The same rollback applies to any other failure, such as a null model
							// or a null data list.
							if (reqPage != 1 && Apps.Page == reqPage) {
								Apps.Page--;
							}
						}
					}
				}, new Response.ErrorListener() {
					public void onErrorResponse(VolleyError arg0) {
						// 错误信息
						Log.e("aaa", arg0.toString());
						// Undo the increment made in onLoadMore so the same page is asked for again.
						if (reqPage != 1 && Apps.Page == reqPage) {
							Apps.Page--;
						}
					}
				});

		// 3.把Request对象添加到RequestQueue队列中
		requestQueue.add(jsonObjectRequest);
	}

	private void loadParticipateRecordData() {

		Apps.volleyImgFlag = 9;
		// Rows are rebuilt for every record loaded so far, not only the new page, so the adapter
		// always receives the full list.
		ArrayList<VolleyItem> volleyItems = new ArrayList<VolleyItem>(
				participateRecordGson.getData().size());

		for (int i = 0; i < participateRecordGson.getData().size(); i++) {
			VolleyItem volleyItem = new VolleyItem();

			// 购买的用户名
			volleyItem.setParticipateName(participateRecordGson.getData().get(i).getNickname());
			// 购买的次数
			volleyItem.setParticipateCount("参与了"+participateRecordGson.getData().get(i).getNum()+"人次");
			// 购买者的IP
			volleyItem.setParticipateIp("IP:"+participateRecordGson.getData().get(i).getIp());
			// 购买的时间
			volleyItem.setParticipateTime(DateUtils.getStrTime(participateRecordGson.getData().get(i).getPaytime()));
			// 购买者头像
			volleyItem.setParticipateImg(participateRecordGson.getData().get(i).getAvatar());

			volleyItems.add(volleyItem);
		}

		// This branches on Apps.Page as it is now, not on reqPage. Page 1 builds a new adapter,
		// which replaces the list after a refresh, and later pages pass the whole rebuilt list to
		// the existing adapter.
		if (Apps.Page == 1) {
			Log.v(TAG, "Apps.Page=" + Apps.Page);

			mAdapter = new VolleyListAdapter(getActivity(), this.mQueue,
					volleyItems);
			listParticipateRecordList.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged(volleyItems);
		}
	}
}
