/*
 * Lists the newest winning records. Entries whose reveal countdown is still running show the
 * remaining time; revealed entries show the winning number, the winner, the goods value and the
 * participant count. setData merges entries into the list, skipping ids it already has, and turns
 * each entry's lasttime from seconds into milliseconds. A background thread started from setData
 * lowers every entry's millisecond counter by 10 after each 10 ms sleep. Both sides lock on
 * wInfoList. getView reads the counters, so the shown countdown changes only when rows are
 * rebound. stop() ends the thread by clearing the thread field.
 */
package com.zallerel.douyibao.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.entity.WinningInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class NewestAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * The constructor replaces this with the caller's list itself, so setData's clear and add
	 * change that caller-owned list. Passing null makes getCount throw.
	 */
	private ArrayList<WinningInfo.DataEntity> wInfoList = new ArrayList<>();
	/**
	 * Holds the ids already added, as strings, for duplicate checks; it is cleared together with
	 * the list when setData replaces the data.
	 */
	private ArrayList<String> ids = new ArrayList<>();
	private LayoutInflater layoutInflater;
	BitmapUtils bitmapUtils;
	private final DateFormat df;
	private final SimpleDateFormat simpleDateFormat;
	private final Date date;

	public NewestAdapter(Context context, ArrayList<WinningInfo.DataEntity> wInfoList) {
		super();
		this.context = context;
		this.wInfoList = wInfoList;
		this.layoutInflater = LayoutInflater.from(context);
		bitmapUtils = new BitmapUtils(context);
		df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		this.context = context;
		// This formats a duration rather than a clock time. For example, 83456 ms gives
		// "01:23:456", which getView cuts to "01:23:45". Durations of an hour or more show only
		// the minutes within the hour.
		this.simpleDateFormat = new SimpleDateFormat("mm:ss:SSS");
		this.simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		this.date = new Date();
	}

	@Override
	public int getCount() {
		return wInfoList.size() == 0 ? 0 : wInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return wInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = layoutInflater.inflate(R.layout.newest_list_item, parent,false);
			holder.titleTV = (TextView) convertView.findViewById(R.id.titleTV);
			holder.priceTV = ((TextView) convertView.findViewById(R.id.priceTV));//中奖号码
			holder.timeTV = ((TextView) convertView.findViewById(R.id.timeTV));//揭晓倒计时
			
			holder.winnickTV = ((TextView) convertView.findViewById(R.id.winnickTV));//中奖人
			
			holder.numsTV = ((TextView) convertView.findViewById(R.id.numsTV));//次数
			holder.sumTV = ((TextView) convertView.findViewById(R.id.timeSumTV));//总价值
			holder.ntimeTV = ((TextView) convertView.findViewById(R.id.ntimeTV));//揭晓时间
			
			holder.imgView = ((ImageView) convertView.findViewById(R.id.imgView));
			holder.winheadImg = ((ImageView) convertView.findViewById(R.id.winheadImg));
			holder.timeLin = ((LinearLayout) convertView.findViewById(R.id.timeLin));
			holder.knowRel = ((RelativeLayout) convertView.findViewById(R.id.knowRel));
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		WinningInfo.DataEntity info = wInfoList.get(position);
		// A positive counter means the reveal is still pending: the countdown row is shown, the
		// reveal time reads "just now", and the winner block and number are hidden.
		if (info.getMillis() > 0) {
			date.setTime(info.getMillis());
			String format = simpleDateFormat.format(date);
			holder.timeTV.setText(format.substring(0, format.length() - 1));//揭晓倒计时
			holder.ntimeTV.setText("揭晓时间："+"刚刚");
			holder.knowRel.setVisibility(View.GONE);
			holder.timeLin.setVisibility(View.VISIBLE);
			holder.priceTV.setVisibility(View.GONE);
		} else {
			holder.knowRel.setVisibility(View.VISIBLE);
			holder.timeLin.setVisibility(View.GONE);
			holder.priceTV.setVisibility(View.VISIBLE);
			holder.ntimeTV.setText("揭晓时间："+info.getOpentime());
		}
		// Each view's tag holds the value it last displayed, so an image or text is set again only
		// when a recycled row shows a different value.
		if (holder.imgView.getTag() == null || !holder.imgView.getTag().equals(info.getGoods().getGoods_thumb())) {
			bitmapUtils.display(holder.imgView, info.getGoods().getGoods_thumb());
			holder.imgView.setTag(info.getGoods().getGoods_thumb());
		}
		if (holder.winheadImg.getTag() == null || !holder.winheadImg.getTag().equals(info.getUser().getAvatar())) {
			bitmapUtils.display(holder.winheadImg, info.getUser().getAvatar());
			holder.winheadImg.setTag(info.getUser().getAvatar());
		}
		
		if (holder.titleTV.getTag() == null || !holder.titleTV.getTag().equals(info.getUser().getName())) {
			holder.titleTV.setText(info.getUser().getName());
			holder.titleTV.setTag(info.getUser().getName());
		}
		if (holder.priceTV.getTag() == null || !holder.priceTV.getTag().equals(info.getNumber())) {//中奖号码
			Spanned price = Html.fromHtml("中奖号码："+ "<font color='#D93B56'>"+ info.getNumber()+"</font>");
			holder.priceTV.setText(price);
			holder.priceTV.setTag(info.getNumber());
		}
		if (holder.winnickTV.getTag() == null || !holder.winnickTV.getTag().equals(info.getUser().getName())) {
			Spanned win = Html.fromHtml("中奖者："+ "<font color='#4BA9E5'>"+info.getUser().getName()+"</font>");
				holder.winnickTV.setText(win);
				holder.winnickTV.setTag(info.getUser().getName());
			}
					
		if (holder.sumTV.getTag() == null || !holder.sumTV.getTag().equals(info.getGoods().getGoods_price())) {
			// For example, a price of 199 is shown as "价值：￥199.00".
			holder.sumTV.setText("价值：￥"+info.getGoods().getGoods_price()+".00");
			holder.sumTV.setTag(info.getGoods().getGoods_price());
		}
		if (holder.numsTV.getTag() == null || !holder.numsTV.getTag().equals(info.getTimes())) {
			Spanned num = Html.fromHtml("本次伙拼："+"<font color='#D93B56'>"+info.getTimes()+"</font>人次");
			holder.numsTV.setText(num);
			holder.numsTV.setTag(info.getTimes());
		}
		return convertView;
	}

	/**
	 * A true flag discards the current entries before merging, while false appends to them.
	 * Entries whose id is already present are skipped, including repeats within the same call.
	 * Mutation happens under the list lock because the countdown thread iterates the same list.
	 * notifyDataSetChanged runs after the lock is released, on the caller's thread.
	 */
	public void setData(List<WinningInfo.DataEntity> elements, boolean b) {
		synchronized (wInfoList) {
		if (b) {
			wInfoList.clear();
			ids.clear();
		}
		start();
		if (elements != null) {
			for (WinningInfo.DataEntity element : elements) {
				if (!ids.contains(String.valueOf(element.getId()))) {
					// The value goes from seconds to milliseconds; for example, 90 becomes 90000.
					long l = element.getLasttime()*1000;
					element.setMillis(l);
					wInfoList.add(element);
					ids.add(String.valueOf(element.getId()));
				}
			}
		}
		}
		notifyDataSetChanged();
	}
	
	private volatile Thread thread;
	/**
	 * The thread adds one to this on each tick for every entry already at zero; start resets it to
	 * 0.
	 */
	int result = 0;
	/**
	 * Starts at most one background thread until stop; later calls only reset result. The thread
	 * never calls notifyDataSetChanged, so shown countdowns change only when rows are rebound.
	 */
	public void start() {
		result = 0;
		if (thread == null) {
			// counts every entry's remaining time down in 10 ms steps
			thread = new Thread() {
				@Override
				public void run() {
					long l;
					// The volatile field lets this thread see stop() set it to null, or see a
					// later start() install a new thread, and then leave the loop.
					while (thread == this) {
						try {
							if (wInfoList != null && !wInfoList.isEmpty()) {
								sleep(10);
								synchronized (wInfoList) {
								for (WinningInfo.DataEntity winfo : wInfoList) {
									l = winfo.getMillis();
									if (0 >= l) {
										winfo.setMillis(0);
										result++;
									} else {
										// Each pass subtracts exactly 10 after a sleep of at least
										// 10 ms, so the counters can fall behind real time.
										winfo.setMillis(l - 10);
									}
								}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

			};
			thread.start();
		}
	}

	/**
	 * Ends the countdown thread; the screen that shows this adapter calls it when it closes.
	 */
	public void stop() {
		thread = null;
	}
	public static class Holder {
		public RelativeLayout knowRel;//揭晓
		public TextView timeTV;
		public TextView titleTV;
		public TextView priceTV;
		public TextView winnickTV;
		public TextView numsTV;
		public TextView ntimeTV;
		public TextView sumTV;
		public LinearLayout timeLin;
		ImageView imgView;
		ImageView winheadImg;
	}
}
