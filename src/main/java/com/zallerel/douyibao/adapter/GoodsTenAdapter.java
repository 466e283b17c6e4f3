/*
 * Feeds a list view with goods from a GoodsTen, using the same row layout as the other goods
 * lists: sold progress, name, total price, remaining count and thumbnail. Each bind clears the
 * bar, texts and image and cancels the pending image load before filling the row, so partial data
 * shows blanks rather than a previous item. Data is swapped with notifyDataSetChanged(GoodsTen),
 * and child views are cached in a ViewHolder stored as the row's tag.
 */
package com.zallerel.douyibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.math.BigDecimal;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.entity.GoodsTen;
import com.zallerel.douyibao.views.MyTextProgress;

public class GoodsTenAdapter extends BaseAdapter {

	private final String TAG = this.getClass().getSimpleName();
	private LayoutInflater mInflater;
	private RequestQueue mQueue;
	private ImageLoader mImageLoader;

	/**
	 * Holds the current data. getCount and getItem read its getData() list, which must be
	 * non-null.
	 */
	private GoodsTen goodsTen;

	public GoodsTenAdapter(Context context, GoodsTen list) {
		this.goodsTen = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return goodsTen.getData().size();
	}

	@Override
	public Object getItem(int position) {
		return goodsTen.getData().get(position);
	}

	/**
	 * Splits on commas. Trailing empty pieces are dropped.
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
			convertView = mInflater.inflate(R.layout.list_item_shop_goods_home,
					null);
			holder = new ViewHolder();
			holder.txtAllSunGoodsName = (TextView) convertView.findViewById(R.id.item_shop_goods2_title);
			holder.txtAllSunGoodsPrice = (TextView) convertView.findViewById(R.id.item_shop_goods2_num_last);
			holder.txtAllSunGoodsLast = (TextView) convertView.findViewById(R.id.item_shop_goods2_count);
			holder.imgPhoto = (ImageView) convertView.findViewById(R.id.item_shop_goods2_img);
			holder.myTextProgress = (MyTextProgress) convertView.findViewById(R.id.item_shop_goods2_num_count_pgsBar);
            holder.goodsType = (TextView) convertView
                    .findViewById(R.id.item_shop_goods2_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null stops binding at that point, and later views stay cleared.
		holder.myTextProgress.setProgress(0);
		holder.txtAllSunGoodsName.setText("");
		holder.txtAllSunGoodsPrice.setText("");
		holder.txtAllSunGoodsLast.setText("");
		// Stops a load still pending for this row's previous item from landing after the reset.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().cancelDisplayTask(holder.imgPhoto);
		holder.imgPhoto.setImageDrawable(null);
		try {
            // Sold fraction truncated to an int: price 100 and last 50 give 1 - 0.5 = 0.5 and a
            // bar of 50, and last equal to price gives 0. Only a NullPointerException is caught,
            // so a non-numeric value throws NumberFormatException out of getView.
            double jdt = 1 - (Double.parseDouble(goodsTen.getData().get(position).getLast())
                    / Double.parseDouble(goodsTen.getData().get(position).getGoods_price()));

            holder.myTextProgress.setProgress((int) (jdt * 100));
            holder.txtAllSunGoodsName.setText(goodsTen.getData().get(position).getGoods_name());
            holder.txtAllSunGoodsPrice.setText("总需:" + goodsTen.getData().get(position).getGoods_price());
            // Both values may be whole or decimal number strings. Price 100 and last 40 shows 60.
            holder.txtAllSunGoodsLast.setText(new BigDecimal(goodsTen.getData().get(position).getGoods_price()).subtract(
                    new BigDecimal(goodsTen.getData().get(position).getLast())).stripTrailingZeros().toPlainString());

            // Requested last, so any earlier null leaves the image cleared.
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(goodsTen.getData().get(position).getGoods_thumb(), holder.imgPhoto,
                    Apps.options);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Replaces the data before the rebind it requests.
	 */
	public void notifyDataSetChanged(GoodsTen list) {
		this.goodsTen = list;
		notifyDataSetChanged();
	}

	/*
	 * 2.定义ViewHolder
	 * ，创建一个ViewHolder类以便减少加载对象的次数
	 * ，将所需的对象成员都封装到ViewHolder中，为了方便创建类
	 * ，我们将其设定为私有的静态的内部类（注意：此处是静态类）
	 */
	private static class ViewHolder {
		TextView txtAllSunGoodsName;
		TextView txtAllSunGoodsPrice;
		TextView txtAllSunGoodsLast;
		ImageView imgPhoto;
		MyTextProgress myTextProgress;
        TextView goodsType;

    }

}
