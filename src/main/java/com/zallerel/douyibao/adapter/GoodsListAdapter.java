/*
 * Feeds a list view with a goods list in the same row layout as the search results. Each row shows
 * sold progress, name, total price, remaining count and thumbnail from the GoodsList given to the
 * constructor or to notifyDataSetChanged(GoodsList). Every bind first clears the bar, texts and
 * image and cancels the row's pending image load, then fills the views in order. A row that stops
 * on a null therefore shows blanks rather than another item's values. Child views are found once
 * per inflated row and kept in a ViewHolder stored as its tag.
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
import com.zallerel.douyibao.entity.GoodsList;
import com.zallerel.douyibao.views.MyTextProgress;

/**
 * 显示商品列表
 */
public class GoodsListAdapter extends BaseAdapter {

    private final String TAG = this.getClass().getSimpleName();
    private LayoutInflater mInflater;
    private RequestQueue mQueue;
    private ImageLoader mImageLoader;

    /**
     * Holds the current data. getCount reads getData().size(), so it and its list must be
     * non-null.
     */
    private GoodsList gson;

    public GoodsListAdapter(Context context, GoodsList list) {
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
            holder.txtAllSunGoodsName = (TextView) convertView
                    .findViewById(R.id.item_shop_goods2_title);
            holder.txtAllSunGoodsPrice = (TextView) convertView
                    .findViewById(R.id.item_shop_goods2_num_last);
            holder.txtAllSunGoodsLast = (TextView) convertView
                    .findViewById(R.id.item_shop_goods2_count);
            holder.imgPhoto = (ImageView) convertView
                    .findViewById(R.id.item_shop_goods2_img);
            holder.myTextProgress = (MyTextProgress) convertView
                    .findViewById(R.id.item_shop_goods2_num_count_pgsBar);
            holder.goodsType = (TextView) convertView
                    .findViewById(R.id.item_shop_goods2_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null field stops binding where it occurs. Views after it stay cleared.
        holder.myTextProgress.setProgress(0);
        holder.txtAllSunGoodsName.setText("");
        holder.txtAllSunGoodsPrice.setText("");
        holder.txtAllSunGoodsLast.setText("");
        // Cancels any image load still pending for the item this row showed before, so it cannot
        // land on the row after it is reused for this position.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().cancelDisplayTask(holder.imgPhoto);
        holder.imgPhoto.setImageDrawable(null);
        try {
            // Sold fraction, 1 minus last over price, truncated to an int: price 200 and last 50
            // give 0.75 and a bar of 75. Because the parse comes first, a null last or price
            // leaves the whole row blank. A non-numeric value throws NumberFormatException, which
            // the catch below does not handle.
            double jdt = 1 - (Double.parseDouble(gson.getData().get(position).getLast())
                    / Double.parseDouble(gson.getData().get(position).getGoods_price()));

            holder.myTextProgress.setProgress((int) (jdt * 100));
            holder.txtAllSunGoodsName.setText(gson.getData().get(position)
                    .getGoods_name());
            holder.txtAllSunGoodsPrice.setText("总需:" + gson.getData().get(position)
                    .getGoods_price());
            // Both values may be whole or decimal number strings. Price 200 and last 50 shows 150.
            holder.txtAllSunGoodsLast.setText(new BigDecimal(
                            gson.getData().get(position).getGoods_price()).subtract(
                            new BigDecimal(gson.getData().get(position).getLast()))
                            .stripTrailingZeros().toPlainString());

            // The image is requested last, so a null earlier in the row leaves it empty.
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(gson.getData().get(position).getGoods_thumb(),
                    holder.imgPhoto, Apps.options);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Replaces the data before asking the list to rebind.
     */
    public void notifyDataSetChanged(GoodsList list) {
        this.gson = list;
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
