/*
 * Binds Newest.DataEntity records to list_item_open_awards_new rows, caching child views in a
 * ViewHolder tag and choosing a panel from each record's status. A status-0 row starts a
 * DramaScriptCountView countdown from lasttime. Its interval listener writes the remaining seconds
 * back into the shared list at the index stored in the timer's tag, and its end listener posts a
 * sticky RefreshNewsEvent. Statuses 1 and 9 reset the timer to zero and fill the result panel. New
 * data arrives through notifyDataSetChanged(List).
 */
package com.zallerel.douyibao.adapter;

import android.content.Context;
import android.text.Html;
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
import com.zallerel.douyibao.event.RefreshNewsEvent;
import com.zallerel.douyibao.utils.DateUtils;
import com.zallerel.douyibao.views.DramaScriptCountView;

import de.greenrobot.event.EventBus;

import java.util.List;

public class TimeVolleyListAdapter4 extends BaseAdapter{
	/**
	 * Shared by reference with the caller. Countdown callbacks update lasttime in place, so the
	 * data outlives scrolling and rebinds.
	 */
	private List<Newest.DataEntity> list;
	private LayoutInflater layoutInflater;
	private Thread thread;
	int result = 0;
	public TimeVolleyListAdapter4(Context context, List<Newest.DataEntity> list) {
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
		// The position serves as the id, so an id names a slot in the list, not a record.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		// A null convertView means a new row is inflated unattached and its children are looked up
		// once. A recycled row reuses the holder kept in its tag.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = this.layoutInflater.inflate(R.layout.list_item_open_awards_new, parent, false);
			viewHolder.tvTimer =(DramaScriptCountView) convertView.findViewById(R.id.item_open_awards_money_lasttime);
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
		// goods_bets is compared as text, and only "10" shows the label. The else branch is needed
		// to hide it on recycled rows.
		if(list.get(position).getGoods().getGoods_bets().equals("10")){
			viewHolder.tvAwardTenType.setVisibility(View.VISIBLE);
		}else{
			viewHolder.tvAwardTenType.setVisibility(View.INVISIBLE);
		}
		viewHolder.tvMoneyLast.setText(Html.fromHtml("期号:<font color='#000000'>"+list.get(position).getFvid()+"</font>"));
		viewHolder.tvName.setText(list.get(position).getGoods().getGoods_name());
		ImageLoader.getInstance().displayImage(list.get(position).getGoods().getGoods_thumb(), viewHolder.newestImg, Apps.options);
		// Status 0 shows rl1 with a running timer, and 1 and 9 show rl2. Any other status leaves
		// the recycled row's panels and timer as they were.
		switch (list.get(position).getStatus()) {
		case 0:
			viewHolder.rlAlwaysAward.setVisibility(View.VISIBLE);
			viewHolder.rlNeverAward.setVisibility(View.INVISIBLE);
			//开始倒计时
			int tempTime = list.get(position).getLasttime();
			// Seconds become milliseconds, so a lasttime of 45 starts from 45000.
			viewHolder.tvTimer.start(tempTime*1000);
			// The interval listener reads this index back to find which record to update. A
			// recycled timer therefore writes to the record bound to it most recently.
			viewHolder.tvTimer.setTag(position);

			// Each callback stores remainTime in whole seconds, and 7999 ms truncates to 7. A
			// later rebind restarts the timer from that saved value rather than the original
			// lasttime.
			viewHolder.tvTimer.setOnCountdownIntervalListener(  
                    10, new DramaScriptCountView.OnCountdownIntervalListener() {  
  
                        @Override  
                        public void onInterval(DramaScriptCountView cv, long remainTime) {  
                            // 修改adapter集合数据  
                            try{
	                            // A stale index or an emptied list raises an exception that is
	                            // caught and printed, so it stays inside the callback.
	                            if(list!=null&&list.size()>0){  
	                                list.get((Integer)cv.getTag()).setLasttime((int)(remainTime/1000));  
                            	}  
                        	}catch (Exception e) {
                        		e.printStackTrace();
							}
                              
                        }  
  
                    });  
            // Being sticky, the event also reaches subscribers that register after the countdown
            // ends. Nothing here changes the record's status.
            viewHolder.tvTimer.setOnCountdownEndListener(new DramaScriptCountView.OnCountdownEndListener() {  
                @Override  
                public void onEnd(DramaScriptCountView cv) { 
                	EventBus.getDefault().postSticky(new RefreshNewsEvent("RefreshNewestActivity"));
                }  
            });    
			break;
		case 1:
			// start(0) clears any countdown a recycled row kept from a status-0 record.
			viewHolder.tvTimer.start(0);
			viewHolder.rlAlwaysAward.setVisibility(View.INVISIBLE);
			viewHolder.rlNeverAward.setVisibility(View.VISIBLE);
			// The winner name, lucky number, participation count and reveal time come from the
			// record, the time formatted without seconds.
			viewHolder.tvAwardName.setText(list.get(position).getUser().getName());
			viewHolder.tvAwardLuckyNum.setText(list.get(position).getNumber());
			viewHolder.tvAwardNum.setText(Html.fromHtml("参与人次:<font color='#000000'>"+list.get(position).getTimes()+"</font>"));
			viewHolder.tvAwardTime.setText(Html.fromHtml("揭晓:<font color='#000000'>"+DateUtils.getStrTime4NoSecond(list.get(position).getOpentime())+"</font>"));
			break;
		// Status 9 reuses rl2 but shows the same fixed waiting text in every field.
		case 9:
			viewHolder.tvTimer.start(0);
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
	 * 自定义回调接口listener
	 */
	class MyOnCountdownIntervalListener implements DramaScriptCountView.OnCountdownIntervalListener{
		  
        /**
         * Fixed at construction, so this listener always updates one index, unlike the getView
         * listener, which reads its index from the timer's tag.
         */
        private int postion;  
        public MyOnCountdownIntervalListener(int postion){  
            this.postion = postion;  
        }  
  
        @Override  
        public void onInterval(DramaScriptCountView cv, long remainTime) {  
            // 修改adapter集合数据  
            try{
	            if(list!=null&&list.size()>0){  
	                list.get(postion).setLasttime((int)(remainTime/1000));  
            	}  
        	}catch (Exception e) {
        		e.printStackTrace();
			}
                  
        }  
    }  
	
	/**
	 * Repoints the adapter at the new list and then redraws, so visible rows and their timers
	 * rebind from it.
	 */
	public void notifyDataSetChanged(List<Newest.DataEntity> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}
	
	
	/**
	 * tvTimer is the countdown view, and the rest are the static fields of rl1 and rl2. All of
	 * them are found once per inflated row.
	 */
	public class ViewHolder {
		 DramaScriptCountView tvTimer;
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
