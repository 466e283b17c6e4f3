/*
 * Shows who received from a QhbView result, one row per entry in its data's user list. Each row is
 * built or recycled through a ViewHolder and bound inside a try that prints and swallows
 * NullPointerException. A row shows the nickname, time, the value followed by "元", and the avatar,
 * which loads asynchronously. The status image is hidden on every bind.
 * notifyDataSetChanged(QhbView) replaces the source object so the list rebinds from its user list.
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
import com.zallerel.douyibao.entity.QhbView;

public class QhbReceiveListAdapter extends BaseAdapter {

    private final String TAG = this.getClass().getSimpleName();
    private LayoutInflater mInflater;
    private Intent it;
    private QhbView gson;
    private RequestQueue mQueue;
    private ImageLoader mImageLoader;

    public QhbReceiveListAdapter(Context context, QhbView qhbViewAdapter) {
        this.gson = qhbViewAdapter;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE); // LayoutInflater
    }

    @Override
    public int getCount() {
        // Counts go through data then user with no guard, so a null at either step throws here,
        // outside the catch in getView.
        return gson.getData().getUser().size();
    }

    @Override
    public Object getItem(int position) {
        return gson.getData().getUser().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches the child views once per new row; recycled rows reuse the tag's
        // holder.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_red_receive, null);
            holder = new ViewHolder();
            holder.txtQhbReceiveName = (TextView) convertView
                    .findViewById(R.id.item_red_receive_txt1);
            holder.txtQhbReceiveTime = (TextView) convertView
                    .findViewById(R.id.item_red_receive_txt2);
            holder.txtQhbReceiveMoney = (TextView) convertView
                    .findViewById(R.id.item_red_receive_money);
            holder.imgReceicePhoto = (ImageView) convertView
                    .findViewById(R.id.item_red_receive_img);
            holder.imgReceiceStatus = (ImageView) convertView
                    .findViewById(R.id.item_red_receive_lucky_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            holder.txtQhbReceiveName.setText(gson.getData().getUser().get(position).getNickname());
            holder.txtQhbReceiveTime.setText(gson.getData().getUser().get(position).getTime());
            // String concatenation appends the currency suffix, so a value of "5" shows "5元" and a
            // null value shows "null元".
            holder.txtQhbReceiveMoney.setText(gson.getData().getUser().get(position).getValue() + "元");
            // The avatar loads asynchronously through the shared Universal Image Loader instance
            // with Apps.options.
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(gson.getData().getUser().get(position).getAvatar(), holder.imgReceicePhoto, Apps.options);
            // Set GONE on every bind, so the status image never shows, whatever the layout's
            // default.
            holder.imgReceiceStatus.setVisibility(View.GONE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Sets the new source before the base notify, so the counts and rows read on rebind come from
     * it.
     */
    public void notifyDataSetChanged(QhbView qhbViewAdapter) {
        this.gson = qhbViewAdapter;
        super.notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView txtQhbReceiveName;
        TextView txtQhbReceiveTime;
        TextView txtQhbReceiveMoney;
        ImageView imgReceicePhoto;
        ImageView imgReceiceStatus;
    }

}
