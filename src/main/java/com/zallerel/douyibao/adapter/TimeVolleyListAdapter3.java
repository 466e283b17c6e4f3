/*
 * Binds Newest.DataEntity records to list_item_open_awards_new rows and drives status-0 countdowns
 * through an external CountDownTask keyed by row view. Until setCountDownTask supplies a task,
 * getView fills only static fields, and expired rows cancel nothing. Each tick stores the
 * remaining seconds in the record and writes the formatted time into the row's timer TextView.
 * Replacing either the task or the list triggers a full redraw, so visible rows register again
 * with the current task.
 */
package com.zallerel.douyibao.adapter;

import android.content.Context;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.entity.Newest;
import com.zallerel.douyibao.utils.DateTimeUtil;
import com.zallerel.douyibao.utils.DateUtils;
import com.zallerel.douyibao.utils.Objects;

import io.github.erehmi.countdown.CountDownTask;
import io.github.erehmi.countdown.CountDownTimers;

import java.util.List;

public class TimeVolleyListAdapter3 extends BaseAdapter {
    private List<Newest.DataEntity> list;
    private LayoutInflater layoutInflater;

    /**
     * Null until setCountDownTask is called. While it is null, no countdown starts and none is
     * cancelled.
     */
    private CountDownTask mCountDownTask;

    /**
     * Redraws only when the task actually changes, and Objects.equals treats two nulls as equal.
     * Every visible status-0 row then registers its view with the new task.
     */
    public void setCountDownTask(CountDownTask task) {
        if (!Objects.equals(mCountDownTask, task)) {
            mCountDownTask = task;
            notifyDataSetChanged();
        }
    }

    /**
     * Does nothing without a task. The listener closes over the record object rather than a
     * position, so ticks keep updating that object even after notifyDataSetChanged(List) replaces
     * the list.
     */
    private void startCountDown(Newest.DataEntity countDownInfo, View view) {
        if (mCountDownTask != null) {
            // lasttime is in seconds, so 90 becomes 90000. Each tick writes the time left back to
            // lasttime, so a rebind goes on from there.
            mCountDownTask.until(view, countDownInfo.getLasttime() * 1000, 10L, new CountDownTimers.OnCountDownListener() {
                @Override
                public void onTick(View view, long millisUntilFinished) {
                    Log.d("onTick", "onTick: "+millisUntilFinished);
                    countDownInfo.setLasttime((int) (millisUntilFinished / 1000));
                    doOnTick(view, millisUntilFinished);
                }
                @Override
                public void onFinish(View view) {
                    Log.d("onTick", "onTick: onFinish");
                }
            });
        }
    }

    // 刷新当前条目的倒计时文字
    private void doOnTick(View view, long millisUntilFinished) {
        // The timer is found from the view the task hands back, not from the ViewHolder. This
        // works for whichever row view was registered.
        TextView tvTimer = (TextView) view.findViewById(R.id.item_open_awards_money_lasttime);
        tvTimer.setText(DateTimeUtil.getTime(millisUntilFinished));
    }

    /**
     * Keeps the caller's list by reference. No countdown task exists yet, so status-0 rows show no
     * ticking until one is set.
     */
    public TimeVolleyListAdapter3(Context context, List<Newest.DataEntity> list) {
		this.list = list;
		this.layoutInflater = LayoutInflater.from(context);
	}

    @Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order and not record identity.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A null convertView means a new row is inflated unattached and its children are cached in
		// a holder. Recycled rows take the holder from their tag.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = this.layoutInflater.inflate(R.layout.list_item_open_awards_new, parent, false);
			// Here the timer is a plain TextView, and only doOnTick writes its text.
			viewHolder.tvTimer =(TextView) convertView.findViewById(R.id.item_open_awards_money_lasttime);
			viewHolder.tvName =(TextView) convertView.findViewById(R.id.item_open_awards_title);
			viewHolder.tvMoneyLast =(TextView) convertView.findViewById(R.id.item_open_awards_money_last);
			viewHolder.newestImg =(ImageView) convertView.findViewById(R.id.item_open_awards_img);
			viewHolder.tvAwardName =(TextView) convertView.findViewById(R.id.item_open_awards_name);
			viewHolder.tvAwardLuckyNum =(TextView) convertView.findViewById(R.id.item_open_awards_luckynum);
			viewHolder.rlAlwaysAward =(RelativeLayout) convertView.findViewById(R.id.item_open_awards_rl1);
			viewHolder.rlNeverAward =(RelativeLayout) convertView.findViewById(R.id.item_open_awards_rl2);
			viewHolder.tvAwardNum =(TextView) convertView.findViewById(R.id.item_open_awards_num_txt);
			viewHolder.tvAwardTime =(TextView) convertView.findViewById(R.id.item_open_awards_time_txt);
			viewHolder.tvAwardTenType =(TextView) convertView.findViewById(R.id.item_open_awards_type);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only the exact string "10" shows the type label. Any other value hides it again on a
		// recycled row.
		if(list.get(position).getGoods().getGoods_bets().equals("10")){
			viewHolder.tvAwardTenType.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tvAwardTenType.setVisibility(View.INVISIBLE);
		}
		viewHolder.tvMoneyLast.setText(Html.fromHtml("期号:<font color='#000000'>"+list.get(position).getFvid()+"</font>"));
		viewHolder.tvName.setText(list.get(position).getGoods().getGoods_name());
		ImageLoader.getInstance().displayImage(list.get(position).getGoods().getGoods_thumb(), viewHolder.newestImg, Apps.options);
		// Status 0 shows rl1 and manages the countdown, and 1 and 9 show rl2. Other values leave
		// the recycled row's panels untouched.
		switch (list.get(position).getStatus()) {
		case 0:
			viewHolder.rlAlwaysAward.setVisibility(View.VISIBLE);
			viewHolder.rlNeverAward.setVisibility(View.INVISIBLE);
			Newest.DataEntity dataEntity = list.get(position);
			int tempTime = dataEntity.getLasttime();
			// A positive lasttime registers this row view with the task. Zero or less cancels
			// whatever countdown the recycled view was tied to, so another record's ticks stop
			// rewriting its text.
			if (tempTime > 0) {
				startCountDown(dataEntity, convertView);
			} else {
				if (mCountDownTask != null) {
					mCountDownTask.cancel(convertView);
				}
			}
			break;
		case 1:
			// Fills the result panel from the record's user name, number, times and opentime, the
			// last formatted without seconds.
			viewHolder.rlAlwaysAward.setVisibility(View.INVISIBLE);
			viewHolder.rlNeverAward.setVisibility(View.VISIBLE);
			viewHolder.tvAwardName.setText(list.get(position).getUser().getName());
			viewHolder.tvAwardLuckyNum.setText(list.get(position).getNumber());
			viewHolder.tvAwardNum.setText(Html.fromHtml("参与人次:<font color='#000000'>"+list.get(position).getTimes()+"</font>"));
			viewHolder.tvAwardTime.setText(Html.fromHtml("揭晓:<font color='#000000'>"+ DateUtils.getStrTime4NoSecond(list.get(position).getOpentime())+"</font>"));
			break;
		// Same rl2 panel, with fixed waiting text in all four fields instead of record data.
		case 9:
			viewHolder.rlAlwaysAward.setVisibility(View.INVISIBLE);
			viewHolder.rlNeverAward.setVisibility(View.VISIBLE);
			viewHolder.tvAwardName.setText("等待时时彩开奖");
			viewHolder.tvAwardLuckyNum.setText("等待时时彩开奖");
			viewHolder.tvAwardNum.setText(Html.fromHtml("参与人次:<font color='#000000'>等待时时彩开奖</font>"));
			viewHolder.tvAwardTime.setText(Html.fromHtml("揭晓:<font color='#000000'>等待时时彩开奖</font>"));
			break;
		default:
			break;
		}
		return convertView;
	}

    /**
     * Replaces the list reference and then redraws every visible row from the new records.
     */
    public void notifyDataSetChanged(List<Newest.DataEntity> list) {
        this.list = list;
        this.notifyDataSetChanged();
    }
    /**
     * One holder per inflated row, found once in getView and reused through the view's tag.
     */
    public class ViewHolder {
		TextView tvTimer;
		 TextView tvName;
		 TextView tvAwardNum;
		 TextView tvAwardName;
		 TextView tvAwardLuckyNum;
		 TextView tvAwardTime;
		 TextView tvMoneyLast;
		 TextView tvAwardTenType;
		 ImageView newestImg;
		 RelativeLayout rlAlwaysAward;
		 RelativeLayout rlNeverAward;
	}
}
