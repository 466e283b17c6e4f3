/*
 * Binds each entry of an IntegralRecord's data list to a row: the coin amount with a leading
 * minus, the money amount with a leading plus, and the time formatted by DateUtils.getStrTime2. It
 * inflates the same row layout and view ids as the detail adapter and recycles rows through a
 * ViewHolder stored in the tag. Calling notifyDataSetChanged(IntegralRecord) replaces the held
 * object and rebinds.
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
import com.zallerel.douyibao.entity.IntegralRecord;
import com.zallerel.douyibao.utils.DateUtils;

public class IntegralRecordAdapter extends BaseAdapter {
	
	private final String TAG = getClass().getSimpleName();
	private RequestQueue mQueue;
	
	private IntegralRecord gson;
	private LayoutInflater mInflater;
	private ImageLoader mImageLoader;


	/**
	 * The object and its getData() list must be non-null, since getCount and getItem use them
	 * unchecked.
	 */
	public IntegralRecordAdapter(Context context, IntegralRecord gson) {
		this.gson = gson;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// The row count always follows the current object's list; replacing the object changes it
		// on the next layout pass.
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
			// A fresh row is inflated only when the list hands in no view to recycle; otherwise
			// the stored holder is reused.
			convertView = mInflater.inflate(R.layout.list_item_inregral_detail, null);
			holder = new ViewHolder();
			
			holder.txtAllSunGoodsName = (TextView) convertView.findViewById(R.id.item_integral_detail_lay1_txt1);
			holder.txtAllSunGoodsPrice = (TextView) convertView.findViewById(R.id.item_integral_detail_lay1_txt2);
			holder.txtAllSunGoodsLast = (TextView) convertView.findViewById(R.id.item_integral_detail_lay1_txt3);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// For example, coin 100 and money 10 are shown as "-100" and "+10"; the three fields are
		// written in that order.
		try {
				holder.txtAllSunGoodsName.setText("-"+gson.getData().get(position).getCoin());
				holder.txtAllSunGoodsPrice.setText("+"+gson.getData().get(position).getMoney());
				holder.txtAllSunGoodsLast.setText(DateUtils.getStrTime2(gson.getData().get(position).getTime()));
			} catch (NullPointerException e) {
				
				// Any NullPointerException from the entry is swallowed, so fields after the
				// failing one keep the recycled row's old text.
				e.printStackTrace();
			}
		
		return convertView;
	}

	/**
	 * Swaps in a new record object and asks the attached list to rebind every visible row.
	 */
	public void notifyDataSetChanged(IntegralRecord gson) {
		this.gson = gson;
		notifyDataSetChanged();
	}

}
