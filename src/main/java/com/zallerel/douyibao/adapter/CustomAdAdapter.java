/*
 * Feeds a list view with ad entries, each row showing a title, intro text and image taken from the
 * YiWoAd given to the constructor or to notifyDataSetChanged(YiWoAd). Rows are reused through a
 * ViewHolder kept as the view's tag, so child views are looked up once per inflated row.
 */
package com.zallerel.douyibao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.entity.YiWoAd;

public class CustomAdAdapter extends BaseAdapter {

	private final String TAG = this.getClass().getSimpleName();
	private LayoutInflater mInflater;
	private RequestQueue mQueue;
	private ImageLoader mImageLoader;

	private YiWoAd ads;
    private Intent it;

	public CustomAdAdapter(Context context, YiWoAd list) {
		this.ads = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return ads.getData().size();
	}

	@Override
	public Object getItem(int position) {
		return ads.getData().get(position);
	}

	/**
	 * Splits on commas. Trailing empty pieces are dropped, so "x,y," gives two strings.
	 */
	public static String[] convertStrToArray(String str) {
		return str.split(",");
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with a null parent means the layout root's own layout parameters are not
			// applied.
			convertView = mInflater.inflate(R.layout.list_item_custom_ad,
					null);
			holder = new ViewHolder();
			holder.txtCustomAdName = (TextView) convertView
					.findViewById(R.id.item_custom_ad_name);
            holder.txtCustomAdDesc = (TextView) convertView
                    .findViewById(R.id.item_custom_ad_content);
			holder.imgPhoto = (ImageView) convertView
					.findViewById(R.id.item_custom_ad_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null stops binding where it occurs. Nothing is cleared beforehand, so views not yet
		// set keep what the reused row last showed.
		try {
            holder.txtCustomAdName.setText(ads.getData().get(position)
                    .getTitle());
            holder.txtCustomAdDesc.setText(ads.getData().get(position)
                    .getIntro());
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(ads.getData().get(position).getImage(), holder.imgPhoto,
					Apps.options);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Replaces the data first, so the rebind that notifyDataSetChanged triggers reads the new
	 * list.
	 */
	public void notifyDataSetChanged(YiWoAd list) {
		this.ads = list;
		notifyDataSetChanged();
	}

	/*
	 * 2.定义ViewHolder
	 * ，创建一个ViewHolder类以便减少加载对象的次数
	 * ，将所需的对象成员都封装到ViewHolder中，为了方便创建类
	 * ，我们将其设定为私有的静态的内部类（注意：此处是静态类）
	 */
	private static class ViewHolder {
		TextView txtCustomAdName;
		TextView txtCustomAdDesc;
		ImageView imgPhoto;
	}

}
