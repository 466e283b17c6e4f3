/*
 * Searches goods by keyword with paged GET requests sent through Volley, and shows the results in
 * a pull-to-refresh grid. The search button saves the keyword in sEtSearch and resets the shared
 * Apps.Page counter to 1. Pulling up moves to the next page and pulling down restarts at page 1,
 * and each of these calls doSearch. The response handler drops stale replies, then shows the empty
 * message, rolls the page back, or parses with Gson to replace or append results.
 * loadGoodsSearchData then binds or refreshes the adapter.
 */
package com.zallerel.douyibao.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.adapter.GoodSearchAdapter;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.GoodsSearch;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.listener.MyListener;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.views.PullToRefreshLayout;
import com.zallerel.douyibao.views.PullableGirdView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchGoodsActivity extends BaseActivity {
	private String TAG = "SearchGoodsActivity";
	private EditText editKeyWord;
	private Button btnSearch;
	private TextView txtMsgSearchGoods;
	private PullableGirdView listGoodsSearchList;
	private GoodSearchAdapter mAdapter;

	/**
	 * Results accumulated for the current keyword; the adapter is built on this object, so pages
	 * appended to its data list show up after a notify.
	 */
	private GoodsSearch goodsSearchGson;
	private RequestQueue mQueue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_goods);

		initView();
		initData();
	}

	private void initData() {

	}

	private void initView() {
		// 输入关键字
		editKeyWord = (EditText) findViewById(R.id.search_goods_lay2_edit_search);
		// 搜索按钮
		btnSearch = (Button) findViewById(R.id.search_goods_lay2_btn_search);
		btnSearch.setOnClickListener(new MyClickListener());

		// 提示信息
		txtMsgSearchGoods = (TextView) findViewById(R.id.search_goods_lay3_msg_txt);

		// 列表
		listGoodsSearchList = (PullableGirdView) findViewById(R.id.content_view2);

		// Load-more and refresh both search again with the keyword saved by the last button press,
		// not the current text of the edit field.
		PullToRefreshLayout ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view2));
		ptrl.setOnRefreshListener(new MyListener() {

			@Override
			public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
				super.onLoadMore(pullToRefreshLayout);
				// The counter is raised before the request so that the reply passes the staleness
				// check. If the reply has no items or the request fails, the counter drops back,
				// e.g. 3 back to 2.
				Apps.Page = Apps.Page + 1;

				doSearch(sEtSearch, Apps.Page);
			}

			@Override
			public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
				super.onRefresh(pullToRefreshLayout);
				Apps.Page = 1;
				doSearch(sEtSearch, Apps.Page);
			}

		});

		// 点击列表中的商品
		listGoodsSearchList
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						return false;
					}
				});
		listGoodsSearchList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

					}

				});

	}

	/**
	 * 
	 * 通过volley || url get方式提交，返回json格式数据
	 * 
	 */
	private String sEtSearch;

	/**
	 * page and s_keyword are captured as finals so that the callbacks can compare them with the
	 * latest Apps.Page and sEtSearch when the reply arrives.
	 */
	private void doSearch(final String s_keyword, final int page) {
		RequestQueue mQueue = MyApplication.requestQueue;

		HttpDoI HDI = new HttpDoI();
		// Of the returned map only the signature is used; it is computed from the raw keyword and
		// the page as a string.
		Map<String, String> p = HDI.getHttpShopSearch(s_keyword,
				String.valueOf(page));

		// 关键字需URL编码后再拼接
		String keywordParam = s_keyword;
		try {
			// Encoding is skipped for a null keyword, which string concatenation then writes as
			// the text null.
			if (s_keyword != null) {
				// UTF-8 form encoding, so a space becomes a plus sign: "red cup" becomes red+cup.
				keywordParam = URLEncoder.encode(s_keyword, "UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String JSONDataUrl = I.URLModuleShop + I.URLSearch + "?keyword="
				+ keywordParam + "&page=" + page + "&appkey=" + I.appkey
				+ "&signature=" + p.get("signature");
		Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);
		// The dialog is cancelable, but cancelling it does not cancel the queued request.
		final ProgressDialog progressDialog = ProgressDialog.show(this, "请稍后...",
				"正在获取中...", false, true);

		JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
				Request.Method.GET,
				JSONDataUrl,
				null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.e(TAG, "search=" + response.toString());
						try {
							// Drops replies overtaken by newer actions. For example, after pages
							// up to 3 were loaded and the user refreshes, Apps.Page is 1, so a
							// late page-3 reply (3 > 1) is ignored. A reply for an older keyword
							// is also ignored.
							if (page > Apps.Page
									|| !TextUtils.equals(s_keyword, sEtSearch)) {
								if (progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								return;
							}

							JSONObject responseB = new JSONObject(
									response.toString());

							// A missing state or msg key throws JSONException, which is caught
							// below and only dismisses the dialog.
							int state = responseB.getInt("state");
							String strMsg = responseB.getString("msg");

							if ((state == 0) && (page == 1)) {
								// "搜索不到"显示出来
								txtMsgSearchGoods.setVisibility(View.VISIBLE);
								txtMsgSearchGoods.setText(strMsg);
								// Clearing the list shared with the adapter empties the grid
								// without building a new adapter.
								if (goodsSearchGson != null && mAdapter != null) {
									goodsSearchGson.getData().clear();
									mAdapter.notifyDataSetChanged();
								}

							} else if ((state == 0) && (page != 1)) {
								// 没有更多结果，页码退回上一页
								// "搜索不到"消息隐藏
								txtMsgSearchGoods.setVisibility(View.GONE);
								Apps.Page = Apps.Page - 1;
								T.showShort(getApplicationContext(), strMsg);
							} else {
								// "搜索不到"消息隐藏
								txtMsgSearchGoods.setVisibility(View.GONE);

								Gson gson = new Gson();
								// Page 1, or any page while no result is held, replaces the whole
								// result and gets a new adapter. Later pages append their items
								// to the list held by this object.
								if (page == 1 || goodsSearchGson == null) {
									//先生成goodsSearchGson
									goodsSearchGson = gson.fromJson(
											response.toString(),
											GoodsSearch.class);
									// Clearing the adapter makes loadGoodsSearchData build a new
									// one on the replaced result object.
									mAdapter = null;
								} else {
									GoodsSearch gs = gson.fromJson(
											response.toString(),
											GoodsSearch.class);
									//如果Page>1，追加对象
									goodsSearchGson.getData().addAll(
											gs.getData());
								}
								// 加载数据
								loadGoodsSearchData();

							}

							if (progressDialog.isShowing()
									&& progressDialog != null) {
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
						// Rolls back only a later page that is still the newest request. For
						// example, a failing page 3 with Apps.Page at 3 drops it to 2; if a
						// refresh has already set Apps.Page to 1, the counter is left alone.
						if (page != 1 && page == Apps.Page) {
							Apps.Page = Apps.Page - 1;
						}
						if (progressDialog.isShowing()
								&& progressDialog != null) {
							progressDialog.dismiss();
						}
						T.showShort(getApplicationContext(), "网络有问题哦");

						Log.e("aaa", error.toString());
					}
				});

		// Requests go on the application-wide queue held by MyApplication.
		mQueue.add(jsonObjectRequest);

	}

	/**
	 * 加载商品搜索数据
	 */
	private void loadGoodsSearchData() {
		// A new adapter is built when none is held for goodsSearchGson. Later pages only notify,
		// because their items were appended to the object the adapter was built from.
		if (mAdapter == null) {
			// Built on the application context and on the current goodsSearchGson object, which
			// later pages extend in place.
			mAdapter = new GoodSearchAdapter(getApplicationContext(),
					goodsSearchGson);
			listGoodsSearchList.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}

	}

	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			// 搜索商品
			case R.id.search_goods_lay2_btn_search:
				// Snapshot of the keyword; load-more, refresh and the staleness check all read
				// this value.
				sEtSearch = editKeyWord.getText().toString();
				Apps.Page = 1;
				doSearch(sEtSearch, Apps.Page);
				break;
			default:
				break;
			}

		}

	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void OnBack(View v) {
		finish();
	}

}
