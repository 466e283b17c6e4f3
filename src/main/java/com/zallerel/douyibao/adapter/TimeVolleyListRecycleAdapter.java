/*
 * Binds a list of VolleyItem records to RecyclerView rows. Each row either counts down to a draw
 * or shows the draw's result, depending on whether the item's timeEnd reads "已揭晓". The same list
 * is shared with a background thread started by start(), which rewrites each timeEnd string in
 * place. Rows pick up the new value only when they are rebound. Row clicks go to an optional
 * callback, which reaches only rows bound after it is set.
 */
package com.zallerel.douyibao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.entity.VolleyItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class TimeVolleyListRecycleAdapter extends RecyclerView.Adapter<TimeVolleyListRecycleAdapter.ViewHolder> {


    private LayoutInflater mInflater;

    private List<VolleyItem> list;
    /**
     * Counts items the tick thread found at "已揭晓" in its last pass. The thread stops once this
     * equals the list size.
     */
    int result = 0;
    private Context context;


    private OnItemClickLitener mOnItemClickLitener;


    public TimeVolleyListRecycleAdapter(Context context, List<VolleyItem> list) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        this.list = list;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = mInflater.inflate(R.layout.list_item_open_awards_new, viewGroup, false);
        ViewHolder vh = new ViewHolder(v);
        vh.tvTimer = (TextView) v.findViewById(R.id.item_open_awards_money_lasttime);
        vh.tvName = (TextView) v.findViewById(R.id.item_open_awards_title);
        vh.tvMoneyLast = (TextView) v.findViewById(R.id.item_open_awards_money_last);
        vh.newestImg = (ImageView) v.findViewById(R.id.item_open_awards_img);
        vh.tvAwardName = (TextView) v.findViewById(R.id.item_open_awards_name);
        vh.tvAwardLuckyNum = (TextView) v.findViewById(R.id.item_open_awards_luckynum);

        // rl1 holds the countdown state and rl2 the revealed-result details; binding toggles them
        // with INVISIBLE, so both keep their layout space.
        vh.rlAlwaysAward = (RelativeLayout) v.findViewById(R.id.item_open_awards_rl1);
        vh.rlNeverAward = (RelativeLayout) v.findViewById(R.id.item_open_awards_rl2);
        vh.tvAwardNum = (TextView) v.findViewById(R.id.item_open_awards_num_txt);
        vh.tvAwardTime = (TextView) v.findViewById(R.id.item_open_awards_time_txt);
        vh.tvAwardTenType = (TextView) v.findViewById(R.id.item_open_awards_type);
        return vh;
    }

    /**
     * Swaps in a new list and redraws every row; a running countdown thread moves on to the new
     * list at its next pass, because it reads this field each time.
     */
    public void notifyDataSetChanged(List<VolleyItem> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    //将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        try {
            // Only the exact string "10" shows the tag; INVISIBLE rather than GONE keeps the row's
            // layout fixed.
            if ("10".equals(list.get(position).getNewestAwardTenType())) {
                viewHolder.tvAwardTenType.setVisibility(View.VISIBLE);
            } else {
                viewHolder.tvAwardTenType.setVisibility(View.INVISIBLE);
            }
            viewHolder.tvMoneyLast.setText("期号:" + list.get(position).getGoodsVid() + "");
            viewHolder.tvName.setText(list.get(position).getTitle());
            ImageLoader.getInstance().displayImage(list.get(position).getNewestImg(), viewHolder.newestImg, Apps.options);
            if (!list.get(position).getTimeEnd().equals("已揭晓")) {
                viewHolder.rlAlwaysAward.setVisibility(View.VISIBLE);
                viewHolder.rlNeverAward.setVisibility(View.INVISIBLE);
                // timeEnd is read as milliseconds; a value that is neither numeric nor the reveal
                // text throws here and is swallowed by the catch below, leaving this row partly
                // bound.
                int tempTime = Integer.parseInt(list.get(position).getTimeEnd());
                SimpleDateFormat sdf = new SimpleDateFormat("mm:ss:SSS");
                // UTC keeps the device's zone offset from shifting a duration that is formatted as
                // a time of day.
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date tempDate = new Date(tempTime);
                String tempStr = sdf.format(tempDate);
                // Dropping the last digit leaves hundredths: 65432 ms formats as "01:05:432" and
                // shows as "01:05:43". Durations of an hour or more wrap, since the pattern has no
                // hour field.
                viewHolder.tvTimer.setText("即将揭晓" + "\n" + tempStr.substring(0, tempStr.length() - 1));
            } else {
                viewHolder.rlAlwaysAward.setVisibility(View.INVISIBLE);
                viewHolder.rlNeverAward.setVisibility(View.VISIBLE);
                viewHolder.tvTimer.setText(list.get(position).getTimeEnd());
                viewHolder.tvAwardName.setText(list.get(position).getNewestAwardName());
                viewHolder.tvAwardLuckyNum.setText(list.get(position).getNewestAwardLuckyNum());
                viewHolder.tvAwardNum.setText("参与人次:" + list.get(position).getNewestAwardNum());
                viewHolder.tvAwardTime.setText("揭晓:" + list.get(position).getNewestAwardTime());
            }
//  如果设置了回调，则设置点击事件
            if (mOnItemClickLitener != null) {
                // position is captured at bind time, so the callback gets the index the row had
                // when it was last bound.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                    }
                });
            }
        } catch (Exception e) {
            // Any failure while binding is only logged; the row keeps whatever views were already
            // set.
            e.printStackTrace();
        }
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView newestImg;
        TextView tvTimer;
        TextView tvName;
        TextView tvMoneyLast;
        TextView tvAwardName;
        TextView tvAwardLuckyNum;
        TextView tvAwardNum;
        TextView tvAwardTime;
        TextView tvAwardTenType;
        RelativeLayout rlAlwaysAward;
        RelativeLayout rlNeverAward;

        public ViewHolder(View arg0) {
            super(arg0);

        }

    }

    /**
     * Counts down every item's timeEnd in place, one unit per pass, on a background thread. It
     * does not notify the adapter, so the display changes only when rows are rebound. Each call
     * stops the thread of the previous call.
     */
    public void start() {
        if (thread != null) {
            thread.interrupt();
        }
        thread = new Thread() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // Ends the thread when there is no list, or when every item has reached
                        // "已揭晓" in the last pass of this loop.
                        if (list == null || result == list.size()) return;
                        // Each pass waits at least one millisecond and subtracts one, so the
                        // countdown can run slower than real time.
                        sleep(1);
                        // Recounted from zero each pass, so the stop check above sees only the
                        // latest pass.
                        result = 0;
                        for (VolleyItem person : list) {
                            if (!"已揭晓".equals(person.getTimeEnd())) {
                                // A count of "1" goes straight to the reveal text, so "0" is never
                                // stored: "3" becomes "2", then "1", then "已揭晓" over three passes.
                                // A non-numeric value throws NumberFormatException, which the
                                // catch below does not handle, and that ends the thread.
                                if ("1".equals(person.getTimeEnd())) {
                                    person.setTimeEnd("已揭晓");
                                    result++;
                                } else person.setTimeEnd((Integer.parseInt(person.getTimeEnd()) - 1) + "");
                            } else result++;
                        }
                    } catch (InterruptedException e) {
                        // An interrupt that arrives during the loop sets the flag, and the next
                        // sleep throws at once, so the thread ends within one pass.
                        e.printStackTrace();
                        return;
                    }
                }
            }
        };
        thread.start();
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);
    }

    /**
     * Most recent countdown thread, kept so the next start() call can interrupt it.
     */
    private Thread thread;


}
