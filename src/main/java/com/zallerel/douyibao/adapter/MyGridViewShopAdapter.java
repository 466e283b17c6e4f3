/*
 * Fills a grid of goods cells with a name, an image, a type label and a sold-ratio progress bar,
 * and gives each cell a button that adds the item to the shopping cart. A button press runs
 * setAddShop, then refreshView, then doAddGoods. refreshView checks the stored token and its
 * expiry and opens LoginActivity when the token is missing or expired. doAddGoods posts a Volley
 * request with the token in the query string and shows a cancelable progress dialog. On a success
 * state it raises the shared Apps.SHOPCARTNUM counter and posts sticky EventBus events so that
 * cart and buy-count screens refresh. The Apps.isPro flag hides the progress widgets.
 */
package com.zallerel.douyibao.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.VolleyItem;
import com.zallerel.douyibao.event.RefreshBuyNumEvent;
import com.zallerel.douyibao.event.RefreshShopCartEvent;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.ui.LoginActivity;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.utils.TokenExpiresUtils;
import com.zallerel.douyibao.views.MyTextProgress;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGridViewShopAdapter extends BaseAdapter {
	
	private String TAG= "MyGridViewShopAdapter";

	private class ViewHolder {
		Button btnShopGoodsAdd;

		TextView tvShopGoods1Name;
		TextView tvshopGoods1NumLast;
		TextView tvshopGoods1Count;
		TextView goodsType;
		
		ImageView imgshopGoods1Thumb;
		
		MyTextProgress myTextProgress;
		
	}
	Context context;
	List<VolleyItem> items;

	public MyGridViewShopAdapter(Context context, List<VolleyItem> items) {
		this.context = context;
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_shop_goods_add, null);
			// Setting the tag before filling the holder is harmless, because the tag refers to the
			// same holder object that is filled below.
			convertView.setTag(viewHolder);

			viewHolder.btnShopGoodsAdd = (Button) convertView
					.findViewById(R.id.item_shop_goods_add_btn_add);

			viewHolder.tvShopGoods1Name = (TextView) convertView
					.findViewById(R.id.item_shop_goods_add_title);

			viewHolder.tvshopGoods1NumLast = (TextView) convertView
					.findViewById(R.id.item_shop_goods_add_num_last);
			
			viewHolder.tvshopGoods1Count = (TextView) convertView
					.findViewById(R.id.item_shop_goods_add_count);
			
			viewHolder.imgshopGoods1Thumb = (ImageView) convertView
					.findViewById(R.id.item_shop_goods_add_img);
			
			viewHolder.myTextProgress = (MyTextProgress) convertView
					.findViewById(R.id.item_shop_goods_add_num_count_pgsBar);
			
			viewHolder.goodsType = (TextView)convertView.findViewById(R.id.item_shop_goods_add_type);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Both values arrive as strings. E.g. "30" / "120" = 0.25, shown as 25 and "25%". An
		// empty or non-numeric string counts as 0. A "0" divisor gives Infinity or NaN,
		// which the int casts turn into Integer.MAX_VALUE or 0.
		double count;
		try {
			count = Double.parseDouble(items.get(position).getShopGoods1BuyCount())/ Double.parseDouble(items.get(position).getShopGoods1NumLast());
		} catch (NumberFormatException e) {
			count = 0;
		}
		viewHolder.myTextProgress.setProgress((int)(count * 100));
		if (Apps.isPro) {
			viewHolder.goodsType.setVisibility(View.GONE);
		} else {
			viewHolder.goodsType.setVisibility(View.VISIBLE);
		}
		// The label's final visibility comes from this check: it is shown only when getGoodsType()
		// returns "1". A null type throws here.
		if (items.get(position).getGoodsType().equals("1")) {
			viewHolder.goodsType.setVisibility(View.VISIBLE);
				
		}else {
			viewHolder.goodsType.setVisibility(View.GONE);
		}
		viewHolder.tvShopGoods1Name.setText(items.get(position).getShopGoods1Name());
		viewHolder.tvshopGoods1Count.setText((int)(count * 100) + "%");
		// The image loads through the shared Universal Image Loader instance using display options
		// held in Apps.
		ImageLoader.getInstance().displayImage(items.get(position).getShopGoods1Thumb(), viewHolder.imgshopGoods1Thumb,Apps.options);
		// A new listener is set on each bind and captures the current position, so a recycled
		// button always adds the item now shown in its cell.
		viewHolder.btnShopGoodsAdd.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
					setAddShop(position);
			}
		});

		// In isPro mode the percentage, the remaining count and the progress bar are all hidden.
		if (Apps.isPro) {
			viewHolder.tvshopGoods1Count.setVisibility(View.GONE);
			viewHolder.tvshopGoods1NumLast.setVisibility(View.GONE);
			viewHolder.myTextProgress.setVisibility(View.GONE);
		} else {
			viewHolder.tvshopGoods1Count.setVisibility(View.VISIBLE);
			viewHolder.tvshopGoods1NumLast.setVisibility(View.VISIBLE);
			viewHolder.myTextProgress.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * Type 1 is the only type refreshView acts on; it carries the item's gid, vid and num.
	 */
	private void setAddShop(int position) {
		refreshView(1,
				items.get(position).getHomeGoodsGid(),
				items.get(position).getHomeGoodsVid(),
				items.get(position).getHomeGoodsNum());
		
		
	}

	public void notifyDataSetChanged(List<VolleyItem> items) {
		this.items = items;
		notifyDataSetChanged();
	}
	
	/**
	 * An empty stored token or an expired one opens LoginActivity instead of sending a request.
	 * When compareDate returns true the token counts as valid, and type 1 leads to doAddGoods
	 * while any other type does nothing.
	 */
	private void refreshView(int type, String gid, String vid, String num) {
		String oldTk = SharedPreferencesUtils.getParam(context,
				Apps.APP_TOKEN, "").toString();
		if (oldTk.equals("")) {
			it = new Intent(context, LoginActivity.class);
			context.startActivity(it);
		} else {
			if (TokenExpiresUtils.compareDate(context)) {
				Log.d(TAG, "当前token有效");
				switch (type) {
				case 1:
					doAddGoods(gid, vid, num, oldTk);
					break;
				default:
					break;
				}
			} else {
				it = new Intent(context, LoginActivity.class);
				context.startActivity(it);
				Log.v(TAG, "当前token过期，请重新登录");
			}
		}
	}
	private Window windowDelete;
	private Intent it;
	private void doAddGoods(final String gid, final String vid, final String num,
			final String token) {
		RequestQueue requestQueue = MyApplication.requestQueue;
		System.out.println("url=" + I.URLModuleCart + I.URLCartAdd);
		// The dialog is cancelable, so the user can dismiss it while the request is still pending.
		final ProgressDialog progressDialog = ProgressDialog.show(context, "请稍后...",
				"正在添加中...", false, true);
		StringRequest stringRequest = new StringRequest(Request.Method.POST,
				I.URLModuleCart + I.URLCartAdd + "?token=" + token,
				new Response.Listener<String>() {
					public void onResponse(String response) {
						Log.d(TAG, "response -> " + response);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);
							// The response must contain state, data and msg. If any key is
							// missing, a JSONException dismisses the dialog and shows the
							// add-failed toast.
							int state = jsonObject.getInt("state");
							String data = jsonObject.getString("data");

							String msg = jsonObject.getString("msg");
							if (progressDialog.isShowing()&&progressDialog!=null) {
								progressDialog.dismiss();
							}
							// State 1 means success. postSticky keeps the latest event of each
							// type, so screens that register later still receive the refresh.
							if (state == 1) {
								T.showShort(context, msg);
								Apps.SHOPCARTNUM++;
								EventBus.getDefault().postSticky(new RefreshShopCartEvent("RefreshShopCartActivity"));
								EventBus.getDefault().postSticky(new RefreshBuyNumEvent("RefreshBuyNumActivity"));
							} else {
								T.showShort(context, msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
							T.showShort(context, "添加失败");
						}
					}
				}, new Response.ErrorListener() {
					// On a network error the dialog is dismissed and no toast is shown.
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				HttpDoI hpd = new HttpDoI();
				return hpd.getHttpShopCartAdd(gid, vid, num);
			}
		};
		// The request joins the application-wide Volley queue, which delivers both listeners on
		// the main thread.
		requestQueue.add(stringRequest);
	}
	
	
}
