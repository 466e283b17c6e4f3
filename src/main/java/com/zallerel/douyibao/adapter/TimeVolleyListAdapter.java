/*
 * Shows VolleyItem records as rows with an issue number, a title, an image, and either the
 * winner's name or a countdown formatted from the end time. start() runs a background thread that
 * lowers each item's end-time string in place until every item reads "已揭晓". Because getView reads
 * those same objects, the countdown changes on screen only when rows are rebound.
 * notifyDataSetChanged(list) triggers that rebinding and also replaces the list the thread scans.
 */
package com.zallerel.douyibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.entity.VolleyItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * BaseAdapter over a caller-supplied list; the item id is the position.
 */
public class TimeVolleyListAdapter extends BaseAdapter {

    private List<VolleyItem> list;

    private LayoutInflater layoutInflater;
    /**
     * Thread of the most recent start() call; result is the finished count that the thread
     * compares with the list size to stop.
     */
    private Thread thread;
    int result = 0;
    /**
     * 构造函数
     *
     * @param context
     * @param list
     */
    public TimeVolleyListAdapter(Context context, List<VolleyItem> list) {
        this.list = list;
        // Kept for inflating rows in getView.
        layoutInflater = LayoutInflater.from(context);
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_item_open_awards, parent, false);
            viewHolder.tvTimer= (TextView) convertView.findViewById(R.id.item_open_awards_money_lasttime);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.item_open_awards_title);
            viewHolder.tvMoneyLast = (TextView) convertView.findViewById(R.id.item_open_awards_money_last);
            viewHolder.newestImg = (ImageView) convertView.findViewById(R.id.item_open_awards_img);
            viewHolder.tvAwardName= (TextView) convertView.findViewById(R.id.item_open_awards_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.tvMoneyLast.setText("期号:"+list.get(position).getGoodsVid());
        viewHolder.tvName.setText(list.get(position).getTitle());
        ImageLoader.getInstance().displayImage(list.get(position).getNewestImg(), viewHolder.newestImg, Apps.options);
        String timeEnd = list.get(position).getTimeEnd();
        // A revealed row shows the text "已揭晓" itself and the winner's name.
        if(timeEnd.equals("已揭晓")){
            viewHolder.tvTimer.setText(timeEnd);
            viewHolder.tvAwardName.setText("获奖用户:"+list.get(position).getNewestAwardName());
        }else {
            // Cleared because a recycled row may still hold a previous winner's name.
            viewHolder.tvAwardName.setText("");
            //实例化Date对象
                        int tempTime = Integer.parseInt(timeEnd);
                        // The value is read as milliseconds and formatted in UTC so no zone offset
                        // is added. For example, "65432" gives "01:05:432", and dropping the last
                        // character shows "01:05:43". mm holds only minutes within an hour, so
                        // 3600000 shows as "00:00:00".
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss:SSS");
                        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                        Date date = new Date(tempTime);
                        String time = simpleDateFormat.format(date);
                        viewHolder.tvTimer.setText("即将揭晓\n" + time.substring(0,time.length()-1));
        }

        return convertView;
    }
    /**
     * About every millisecond, each unrevealed end time drops by one and "1" becomes "已揭晓". Views
     * update only on the next getView. Each call stops the previous thread and starts another.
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
                        // result counts the items that are "已揭晓" after each pass, whether
                        // revealed by this thread or before. list is reread on every pass.
                        if (list == null || result == list.size()){
                            break;
                        }
                        // About 1 ms between passes, and each pass lowers every unrevealed value
                        // by one.
                        sleep(1);
                        result = 0;
                        for (VolleyItem person : list) {
                            if ("已揭晓".equals(person.getTimeEnd())){
                                result++;
                                continue;
                            }
                            // "1" becomes "已揭晓" instead of "0", so "2" → "1" → "已揭晓".
                            if ("1".equals(person.getTimeEnd())){
                                person.setTimeEnd("已揭晓");
                                result++;
                            }else {
                                // Other values are parsed and lowered by one. A non-numeric string
                                // throws NumberFormatException, which is not caught here, so the
                                // thread stops.
                                person.setTimeEnd("" + (Integer.parseInt(person.getTimeEnd()) - 1));
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
        };
        thread.start();
    }
    /**
     * 自定义刷新方法
     * @param list
     */
    public void notifyDataSetChanged(List<VolleyItem> list) {
        // result is left unchanged here; a running thread recounts it on its next pass against the
        // new list.
        this.list = list;
        this.notifyDataSetChanged();
    }

    public class ViewHolder {
        TextView tvName;
        TextView tvMoneyLast;
        ImageView  newestImg;
        TextView tvTimer;
        TextView tvAwardName;
    }
}
