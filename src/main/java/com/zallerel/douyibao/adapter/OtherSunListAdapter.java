/*
 * Adapts a SunOther result, one list row per entry in its data list, for an AdapterView. getView
 * inflates and binds rows only while Apps.volleyImgFlag equals 103. Each bind follows the same
 * steps: reuse or build a ViewHolder, wipe the row with clearRow, then fill the text fields and
 * start asynchronous image loads from the entry at that position. notifyDataSetChanged(SunOther)
 * swaps the whole data object so the list can rebind. convertStrToArray is a standalone comma
 * splitter.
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
import com.zallerel.douyibao.entity.SunOther;
import com.zallerel.douyibao.utils.DateUtils;
import com.zallerel.douyibao.views.CircleImageView;

public class OtherSunListAdapter extends BaseAdapter {

    private final String TAG = this.getClass().getSimpleName();
    private LayoutInflater mInflater;
    private Intent it;
    private SunOther sunOther;
    private RequestQueue mQueue;
    private ImageLoader mImageLoader;

    public OtherSunListAdapter(Context context, SunOther allsun) {
        this.sunOther = allsun;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE); // LayoutInflater
    }

    @Override
    public int getCount() {
        // Reads the list on every call, so it always matches the current sunOther; a null data
        // list throws here, outside the catch in getView.
        return sunOther.getData().size();
    }

    @Override
    public Object getItem(int position) {
        return sunOther.getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // For any other flag value nothing is inflated or bound and convertView is returned as
        // received, which is null when the list offers no recycled view.
        if (Apps.volleyImgFlag==103) {
            ViewHolder holder;
            // A fresh row is inflated once and its child views are looked up once and cached in
            // the tag; recycled rows reuse that holder instead of searching the tree again.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_sun_share,
                        null);
                holder = new ViewHolder();
                holder.txtAllSunName = (TextView) convertView
                        .findViewById(R.id.item_sun_share_rl2_name); // 头名称
                holder.txtAllSunGoodsTime = (TextView) convertView
                        .findViewById(R.id.item_sun_share_rl2_time); // 时间
                holder.txtAllSunGoodsName = (TextView) convertView
                        .findViewById(R.id.item_sun_share_rl2_goods_name); // 商品名称
                holder.txtAllSunGoodsDesc = (TextView) convertView
                        .findViewById(R.id.item_sun_share_rl2_goods_desc); // 描述
                holder.txtAllSunGoodsNum = (TextView) convertView
                        .findViewById(R.id.item_sun_share_rl2_goods_num); // 期号
                holder.txtAllSunGoodsContent = (TextView) convertView
                        .findViewById(R.id.item_sun_share_rl2_goods_content); // 内容
                holder.imgPhoto = (CircleImageView) convertView
                        .findViewById(R.id.item_sun_share_rl1_photo); // 图片
                holder.imgAllSunGoodsPhoto1 = (ImageView) convertView
                        .findViewById(R.id.item_sun_share_rl2_goods_img1); // 图片1
                holder.imgAllSunGoodsPhoto2 = (ImageView) convertView
                        .findViewById(R.id.item_sun_share_rl2_goods_img2); // 图片2
                holder.imgAllSunGoodsPhoto3 = (ImageView) convertView
                        .findViewById(R.id.item_sun_share_rl2_goods_img3); // 图片3
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A null anywhere in these chains stops binding at that point. Fields already set show
            // the new item, and the rest stay cleared.
            clearRow(holder);
            // Catching inside the row keeps one bad entry from throwing out of getView; the stack
            // trace is printed and the partly filled row is still returned.
            try {
             holder.txtAllSunName.setText(sunOther.getData()
                      .get(position).getNickname());
             holder.txtAllSunGoodsTime.setText(DateUtils
                      .getStrTime3(sunOther.getData().get(position)
                              .getTime()));
             holder.txtAllSunGoodsName.setText(sunOther.getData()
                      .get(position).getGoods_title());
             holder.txtAllSunGoodsDesc.setText(sunOther.getData()
                      .get(position).getTitle());
             // String concatenation places the fvid between the two characters, so fvid 12 shows
             // "第12期" and a null fvid shows the text "null" instead of throwing.
             holder.txtAllSunGoodsNum.setText("第"
                      + sunOther.getData().get(position).getFvid() + "期");
             holder.txtAllSunGoodsContent.setText(sunOther.getData()
                      .get(position).getContent());
             // The avatar loads asynchronously through the shared Universal Image Loader instance
             // with the app-wide Apps.options.
             com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(sunOther.getData().get(position).getAvatar(), holder.imgPhoto, Apps.options);

                // The photo count decides how many of the three slots show, filled in list order;
                // two photos make slots 1 and 2 visible with URLs 0 and 1. A count above three
                // matches no case, so all slots stay GONE as clearRow left them, and a null photo
                // list throws a caught NullPointerException.
                switch (sunOther.getData().get(position).getPhotos().size()) {
                    case 0:
                        holder.imgAllSunGoodsPhoto1.setVisibility(View.GONE);
                        holder.imgAllSunGoodsPhoto2.setVisibility(View.GONE);
                        holder.imgAllSunGoodsPhoto3.setVisibility(View.GONE);
                        break;
                    case 1:
                        holder.imgAllSunGoodsPhoto1.setVisibility(View.VISIBLE);
                        holder.imgAllSunGoodsPhoto2.setVisibility(View.GONE);
                        holder.imgAllSunGoodsPhoto3.setVisibility(View.GONE);
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(sunOther.getData().get(position)
                                        .getPhotos().get(0).toString(),
                                holder.imgAllSunGoodsPhoto1, Apps.options);
                        break;
                    case 2:
                        holder.imgAllSunGoodsPhoto1.setVisibility(View.VISIBLE);
                        holder.imgAllSunGoodsPhoto2.setVisibility(View.VISIBLE);
                        holder.imgAllSunGoodsPhoto3.setVisibility(View.GONE);
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(sunOther.getData().get(position)
                                        .getPhotos().get(0).toString(),
                                holder.imgAllSunGoodsPhoto1, Apps.options);
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(sunOther.getData().get(position)
                                        .getPhotos().get(1).toString(),
                                holder.imgAllSunGoodsPhoto2, Apps.options);
                        break;
                    case 3:
                        holder.imgAllSunGoodsPhoto1.setVisibility(View.VISIBLE);
                        holder.imgAllSunGoodsPhoto2.setVisibility(View.VISIBLE);
                        holder.imgAllSunGoodsPhoto3.setVisibility(View.VISIBLE);
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(sunOther.getData().get(position)
                                        .getPhotos().get(0).toString(),
                                holder.imgAllSunGoodsPhoto1, Apps.options);
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(sunOther.getData().get(position)
                                        .getPhotos().get(1).toString(),
                                holder.imgAllSunGoodsPhoto2, Apps.options);
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(sunOther.getData().get(position)
                                        .getPhotos().get(2).toString(),
                                holder.imgAllSunGoodsPhoto3, Apps.options);
                }

            } catch (NullPointerException | NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }

    /**
     * The new data object must be set before the base call, because that call makes the list
     * re-read getCount and rebind visible rows from this field.
     */
    public void notifyDataSetChanged(SunOther allSunListAdapter) {
        this.sunOther = allSunListAdapter;
        super.notifyDataSetChanged();
    }

    /**
     * String.split treats "," as a regex and drops trailing empty strings, so "a,,b," gives ["a",
     * "", "b"]; a string without a comma gives a one-element array, and null throws
     * NullPointerException.
     */
    public static String[] convertStrToArray(String str) {
        String[] strArray = null;
        strArray = str.split(","); // 拆分字符为"," 然后把结果交给数组strArray
        return strArray;
    }

    /**
     * Resets every field of a recycled row before binding, so nothing from the entry this view
     * showed before survives a bind that stops early. The avatar task is cancelled before its
     * drawable is cleared, so a slower request for the old entry cannot draw onto the new row
     * afterwards.
     */
    private static void clearRow(ViewHolder holder) {
        holder.txtAllSunName.setText(null);
        holder.txtAllSunGoodsTime.setText(null);
        holder.txtAllSunGoodsName.setText(null);
        holder.txtAllSunGoodsDesc.setText(null);
        holder.txtAllSunGoodsNum.setText(null);
        holder.txtAllSunGoodsContent.setText(null);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().cancelDisplayTask(holder.imgPhoto);
        holder.imgPhoto.setImageDrawable(null);
        holder.imgAllSunGoodsPhoto1.setVisibility(View.GONE);
        holder.imgAllSunGoodsPhoto2.setVisibility(View.GONE);
        holder.imgAllSunGoodsPhoto3.setVisibility(View.GONE);
    }

    /**
     * Caches the child views of one inflated row and is stored as that row's tag.
     */
    private static class ViewHolder {
        TextView txtAllSunName;
        TextView txtAllSunGoodsTime;
        TextView txtAllSunGoodsName;
        TextView txtAllSunGoodsDesc;
        TextView txtAllSunGoodsNum;
        TextView txtAllSunGoodsContent;
        CircleImageView imgPhoto;
        ImageView imgAllSunGoodsPhoto1;
        ImageView imgAllSunGoodsPhoto2;
        ImageView imgAllSunGoodsPhoto3;
    }

}
