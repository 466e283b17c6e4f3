/*
 * Feeds a list view with winner records, one row each, showing the issue number, goods name and
 * thumbnail, a marker when the goods bets value is "10", and a button whose label and target
 * depend on whether the record has been posted. getCount, getItem and getView all read the
 * WinnerRecord given to the constructor or to notifyDataSetChanged(WinnerRecord), which swaps in
 * new data and asks the list to rebind. Each row view is inflated once and then reused. Its child
 * views are found once and kept in a ViewHolder stored as the row's tag.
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
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.entity.WinnerRecord;
import com.zallerel.douyibao.ui.GoSunActivity;
import com.zallerel.douyibao.ui.WebURLWelcomeActivity;

/**
 * 获奖记录adapter
 */
public class AwardSunNewAdapter extends BaseAdapter {

	private final String TAG = this.getClass().getSimpleName();
	private LayoutInflater mInflater;
	private RequestQueue mQueue;
	private ImageLoader mImageLoader;

	/**
	 * Holds the current data. getCount calls getData().size() on it, so it and its data list must
	 * be non-null whenever the list asks for a count.
	 */
	private WinnerRecord gson;

	public AwardSunNewAdapter(Context context, WinnerRecord list) {
		this.gson = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return gson.getData().size();
	}

	@Override
	public Object getItem(int position) {
		return gson.getData().get(position);
	}

	/**
	 * Splits on commas, so "a,b" gives two strings. Trailing empty pieces are dropped, so "a,,"
	 * gives one.
	 */
	public static String[] convertStrToArray(String str) {
		return str.split(",");
	}

	/**
	 * Every row reports id 0, so ids cannot tell rows apart.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item_my_sun_new,
					null);
			holder = new ViewHolder();
			holder.txtAllSunGoodsName = (TextView) convertView
					.findViewById(R.id.item_indiana_record_title);
			holder.txtFvid = (TextView) convertView
					.findViewById(R.id.item_indiana_record_award_fvid_txt);
			holder.tvSun = (TextView) convertView
					.findViewById(R.id.item_indiana_record_award_btn_sun);
			holder.tvGoodsTenType = (TextView) convertView
					.findViewById(R.id.item_indiana_record_type);
			holder.imgPhoto = (ImageView) convertView
					.findViewById(R.id.item_indiana_record_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A null goods or bets field is bound as empty. Any other null field stops binding where it
		// occurs. Views not reached yet keep what the recycled row last showed.
		try {

			holder.txtFvid.setText("期号:"
					+ gson.getData().get(position).getFvid());
			holder.txtAllSunGoodsName
					.setText(gson.getData().get(position).getGoods() == null ? ""
							: gson.getData().get(position).getGoods().getGoods_name());

			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
					gson.getData().get(position).getGoods() == null ? null
							: gson.getData().get(position).getGoods().getGoods_thumb(),
					holder.imgPhoto, Apps.options);

			// Only the exact string "10" shows the marker. INVISIBLE hides it but keeps its space,
			// so the row layout does not shift.
			if (gson.getData().get(position).getGoods() != null
					&& "10".equals(gson.getData().get(position).getGoods().getGoods_bets())) {
				holder.tvGoodsTenType.setVisibility(View.VISIBLE);
			} else {
				holder.tvGoodsTenType.setVisibility(View.INVISIBLE);
			}

			if (gson.getData().get(position).getIs_post() == 0) {
				holder.tvSun.setText("立即晒单");
			} else {
				holder.tvSun.setText("查看晒单");
			}

			// A new listener is set on each bind, so a reused button acts for its current
			// position. It reads the data again at click time, so it uses whatever record sits at
			// that position then.
			holder.tvSun.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (gson.getData().get(position).getIs_post() == 0) {
						Intent it = new Intent(mInflater.getContext(),
								GoSunActivity.class);
						// The context comes from the inflater and may not be an activity. Starting
						// an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						it.putExtra("sun_id", gson.getData().get(position).getId());
						it.putExtra("sun_vid", gson.getData().get(position).getVid());
						it.putExtra("sun_gid", gson.getData().get(position).getGid());
						mInflater.getContext().startActivity(it);
					} else {
						Intent it = new Intent(mInflater.getContext(),
								WebURLWelcomeActivity.class);
						it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// Shared static state, set before the web screen starts.
						Apps.urlOpenType = 1;
						it.putExtra("startUrl", I.URLDomain + "index.php?m=post&c=index&a=show&id=" + gson.getData().get(position).getId());
						it.putExtra("startTitle", "晒单详情");
						mInflater.getContext().startActivity(it);
					}
				}
			});

		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Replaces the data first, so the rebind that notifyDataSetChanged triggers reads the new
	 * record.
	 */
	public void notifyDataSetChanged(WinnerRecord list) {
		this.gson = list;
		notifyDataSetChanged();
	}

	private static class ViewHolder { /*
										 * 2.定义ViewHolder
										 * ，创建一个ViewHolder类以便减少加载对象的次数
										 * ，将所需的对象成员都封装到ViewHolder中，为了方便创建类
										 * ，我们将其设定为私有的静态的内部类（注意：此处是静态类）
										 */
		TextView txtAllSunGoodsName;
		TextView txtFvid;
		ImageView imgPhoto;
		TextView tvSun;
		TextView tvGoodsTenType;
	}

}
