/*
 * Lists the entries of a QhbAllList and lets the user share any entry whose status is 1. getView
 * parses each entry's status: 0 greys out the action text and makes it unclickable; 1 makes it
 * blue and clickable. A click on that text calls gotoShare with the entry's id. gotoShare builds a
 * share dialog from the fixed QhbShare data passed to the constructor, with the id appended to its
 * link. notifyDataSetChanged(QhbAllList) replaces the list data, while the share data stays fixed.
 */
package com.zallerel.douyibao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.entity.QhbAllList;
import com.zallerel.douyibao.entity.QhbShare;
import com.zallerel.douyibao.utils.T;

public class QhbAllListAdapter extends BaseAdapter {

    private final String TAG = this.getClass().getSimpleName();
    private LayoutInflater mInflater;
    private Intent it;
    private QhbAllList gson;
    /**
     * Supplies the title, description, logo and base link for every share; it is read only when a
     * share is launched.
     */
    private QhbShare qhbShare;
    private RequestQueue mQueue;
    private ImageLoader mImageLoader;

    public QhbAllListAdapter(Context context, QhbAllList gson, QhbShare qhb) {
        this.gson = gson;
        this.qhbShare = qhb;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE); // LayoutInflater
    }

    @Override
    public int getCount() {
        return gson.getData().size();
    }

    @Override
    public Object getItem(int position) {
        return gson.getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates and caches the child views once per new row, so recycled rows skip the lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_qhb_all, null);
            holder = new ViewHolder();
            holder.txtQhbName = (TextView) convertView
                    .findViewById(R.id.item_qhb_all_title);
            holder.txtQhbStartTime = (TextView) convertView
                    .findViewById(R.id.item_qhb_all_starttime);
            holder.txtQhbEndTime = (TextView) convertView
                    .findViewById(R.id.item_qhb_all_endtime);
            holder.txtQhbDesc = (TextView) convertView
                    .findViewById(R.id.item_qhb_all_desc);
            holder.txtQhbUse = (TextView) convertView
                    .findViewById(R.id.item_qhb_all_use);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {
            holder.txtQhbName.setText(gson.getData().get(position).getName());
            // Each date line is a fixed label followed by the raw time string from the entry.
            holder.txtQhbStartTime.setText("生效期:" + gson.getData().get(position).getTime());
            holder.txtQhbEndTime.setText("有效期:" + gson.getData().get(position).getExpiretime());
            // The status string goes through Integer.valueOf, so "0" and "1" pick the cases. A
            // non-numeric status throws NumberFormatException, which the NullPointerException
            // catch below does not take, so it leaves getView. Any other number matches no case,
            // so the last two text views keep what they showed for the entry this recycled view
            // last held, listener included.
            switch (Integer.valueOf(gson.getData().get(position).getStatus())) {
                case 0:
                    holder.txtQhbDesc.setText("红包无法派送");
                    holder.txtQhbUse.setText("已过期");
                    // With clickable off, touches no longer fire a listener that an earlier
                    // status-1 bind may have left on this recycled view.
                    holder.txtQhbUse.setClickable(false);
                    holder.txtQhbUse.setTextColor(mInflater.getContext().getResources().getColor(R.color.grey));
                    break;
                case 1:
                    holder.txtQhbDesc.setText("红包可派送");
                    holder.txtQhbUse.setText("使用");
                    holder.txtQhbUse.setClickable(true);
                    // The listener runs after getView returns, so the try does not cover it. It
                    // reads gson and the captured position at click time, so after
                    // notifyDataSetChanged it uses the new list; a non-numeric id throws there.
                    holder.txtQhbUse.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passing null leaves the platform unset in gotoShare; this is the
                            // method's only caller.
                            gotoShare(null, Integer.valueOf(gson.getData().get(position).getId()));
                            T.showShort(mInflater.getContext(), "我要分享群红包");
                        }
                    });
                    holder.txtQhbUse.setTextColor(mInflater.getContext().getResources().getColor(R.color.blue));
                    break;
            }

        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Sets the new data before the base notify so the rebind reads it; qhbShare is left unchanged.
     */
    public void notifyDataSetChanged(QhbAllList qhbAllListAdapter) {
        this.gson = qhbAllListAdapter;
        super.notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView txtQhbName;
        TextView txtQhbStartTime;
        TextView txtQhbEndTime;
        TextView txtQhbDesc;
        TextView txtQhbUse;
    }

    /**
     * 分享
     *
     * @param platformToShare 直接分享的平台
     * @param qhb_id          红包id
     */
    private void gotoShare(String platformToShare, int qhb_id) {
        // Title link, content url and site url all use qhb_link with the decimal id appended, so
        // id 42 adds "42" to the end. The getData calls on qhbShare run inside the click handler,
        // so null share data throws there.
        final OnekeyShare oks = new OnekeyShare();
        oks.setSilent(true);

        //指定平台分享
        if (platformToShare != null) {
            // The platform is set only when a name is given.
            oks.setPlatform(platformToShare);
        }
        //自定义分享界面
        oks.setTheme(OnekeyShareTheme.CLASSIC);
        oks.setDialogMode();//作为dialog弹出
        // 关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(qhbShare.getData().getQhb_title());
        // titleUrl是标题的网络链接
        oks.setTitleUrl(qhbShare.getData().getQhb_link() + qhb_id);//点击标题跳转到的超链接
        // text是分享文本
        oks.setText(qhbShare.getData().getQhb_desc());
        // imageUrl是图片的网络路径
        oks.setImageUrl(qhbShare.getData().getQhb_logo());
        // url是分享内容的链接
        oks.setUrl(qhbShare.getData().getQhb_link() + qhb_id);//点击文字分享跳转到得超链接
        // comment是我对这条分享的评论
        oks.setComment("分享");
        // site是分享此内容的网站名称
        oks.setSite("逗一宝");
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl(qhbShare.getData().getQhb_link() + qhb_id);
        // Venue name and description are fixed strings, the same for every entry.
        oks.setVenueName("逗一宝");
        oks.setVenueDescription("逗一宝，1元夺宝!");
        // 启动分享GUI
        oks.show(mInflater.getContext());

    }
}
