/*
 * Binds each entry of an IntegralDetail's data list to one list row, showing its text, its coin
 * amount with a leading plus, and its time formatted by DateUtils.getStrTime2. Rows reuse inflated
 * views through a ViewHolder kept in the row's tag. The adapter reads straight from the held
 * object, and notifyDataSetChanged(IntegralDetail) swaps that object before asking the list to
 * rebind.
 */
package com.zallerel.douyibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.entity.IntegralDetail;
import com.zallerel.douyibao.utils.DateUtils;

public class IntegralDetailAdapter extends BaseAdapter {
	
	private final String TAG = getClass().getSimpleName();
	private RequestQueue mQueue;
	
	private IntegralDetail gson;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;


	/**
	 * The passed object must be non-null and must return a non-null list from getData(), because
	 * getCount dereferences both with no check.
	 */
	public IntegralDetailAdapter(Context context, IntegralDetail gson) {
		this.gson = gson;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// A null object or a null list throws here, outside the catch in getView.
		return gson.getData().size();
	}

	public Object getItem(int position) {
		return gson.getData().get(position);
	}

	public long getItemId(int position) {
		return 0;
	}
	
	private static class ViewHolder {
		TextView txtAllSunGoodsName;
		TextView txtAllSunGoodsPrice;
		TextView txtAllSunGoodsLast;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			// Inflation happens only for a fresh row; recycled rows take the holder stored with
			// setTag at the end of this branch.
			convertView = mInflater.inflate(R.layout.list_item_inregral_detail, null);
			holder = new ViewHolder();
			
			holder.txtAllSunGoodsName = (TextView) convertView.findViewById(R.id.item_integral_detail_lay1_txt1);
			holder.txtAllSunGoodsPrice = (TextView) convertView.findViewById(R.id.item_integral_detail_lay1_txt2);
			holder.txtAllSunGoodsLast = (TextView) convertView.findViewById(R.id.item_integral_detail_lay1_txt3);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A NullPointerException from the entry or its getters is caught, so a row can keep the
		// previous item's text in any field not yet set when the exception was thrown.
		try {
			holder.txtAllSunGoodsName.setText(gson.getData().get(position).getTxt());
			// For example, a coin value of 5 is shown as "+5".
			holder.txtAllSunGoodsPrice.setText("+"+gson.getData().get(position).getCoin());
			holder.txtAllSunGoodsLast.setText(DateUtils.getStrTime2(gson.getData().get(position).getTime()));
			
		} catch (NullPointerException e) {
			
			e.printStackTrace();
		}
		
		return convertView;
	}

	/**
	 * Replaces the held data object and then rebinds every visible row from it.
	 */
	public void notifyDataSetChanged(IntegralDetail gson) {
		this.gson = gson;
		notifyDataSetChanged();
	}

}
