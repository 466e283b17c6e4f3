/*
 * Feeds a list view with goods search results. Each row shows the name, total price, a
 * sold-progress bar, the remaining count and a thumbnail, plus a type label when the status is
 * "1". Data comes from the GoodsSearch passed to the constructor or to
 * notifyDataSetChanged(GoodsSearch). Rows are reused through a ViewHolder kept as the view's tag.
 * getView fills them without clearing them first, and resets only the bar and remaining count when
 * a null field stops binding.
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
import com.zallerel.douyibao.entity.GoodsSearch;
import com.zallerel.douyibao.views.MyTextProgress;

/**
 * 搜索商品列表显示
 */
public class GoodSearchAdapter extends BaseAdapter {

    private final String TAG = this.getClass().getSimpleName();
    private LayoutInflater mInflater;
    private RequestQueue mQueue;
    private ImageLoader mImageLoader;

    /**
     * Holds the current data. getCount reads getData().size(), so it and its list must be non-null
     * when the list is laid out.
     */
    private GoodsSearch gson;

    public GoodSearchAdapter(Context context, GoodsSearch list) {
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

        try {
            // Status is compared as a string. Any value other than "1", null included, hides the
            // label, and GONE frees its space.
            if ("1".equals(gson.getData().get(position).getStatus())){
                holder.goodsType.setVisibility(View.VISIBLE);
            } else {
                holder.goodsType.setVisibility(View.GONE);
            }
            holder.txtAllSunGoodsName.setText(gson.getData().get(position)
                    .getGoods_name());
            holder.txtAllSunGoodsPrice.setText("总需:" + gson.getData().get(position)
                    .getGoods_price());

            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(gson.getData().get(position).getGoods_thumb(),
                    holder.imgPhoto, Apps.options);

            // The bar shows the sold fraction, 1 minus last over price, truncated to an int. Price
            // 100 and last 25 give 0.75 and 75; price 3 and last 1 give 66.67, cast down to 66. A
            // null string throws here and is caught below. A non-numeric one throws
            // NumberFormatException, which this catch does not handle.
            double jdt = 1 - (Double.parseDouble(gson.getData().get(position).getLast())
                    / Double.parseDouble(gson.getData().get(position).getGoods_price()));

            holder.myTextProgress.setProgress((int) (jdt * 100));
            // Both values may be whole or decimal number strings. Price 100 and last 30 shows 70.
            holder.txtAllSunGoodsLast.setText(new BigDecimal(
                            gson.getData().get(position).getGoods_price()).subtract(
                            new BigDecimal(gson.getData().get(position).getLast()))
                            .stripTrailingZeros().toPlainString());
        } catch (NullPointerException e) {
            // Resets only the bar and remaining count. The label, name, price and image set before
            // the failure stay.
            holder.myTextProgress.setProgress(0);
            holder.txtAllSunGoodsLast.setText("");
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Swaps in new data, then asks the list to rebind.
     */
    public void notifyDataSetChanged(GoodsSearch list) {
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
