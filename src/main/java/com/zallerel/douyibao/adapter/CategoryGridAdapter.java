/*
 * Fills a grid with one cell per entry in the GoodsType's data list, showing that entry's name.
 * getCount, getItem and getView all read the same list, and the id of an item is just its
 * position.
 */
package com.zallerel.douyibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zallerel.douyibao.R;
import com.zallerel.douyibao.entity.GoodsType;

/**
 * 商品分类宫格: one cell per category, showing its name. The cell click is the activity's.
 */
public class CategoryGridAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private GoodsType gson;

    /**
     * The adapter keeps the GoodsType reference rather than a copy, so later changes to its data
     * show after notifyDataSetChanged. A GoodsType whose getData() is null makes getCount throw.
     */
    public CategoryGridAdapter(Context context, GoodsType list) {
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

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A cell is inflated only when no recycled one is offered. A recycled cell carries its
        // ViewHolder in its tag, so findViewById runs once per cell.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_category_grid, null);
            holder = new ViewHolder();
            holder.txtName = (TextView) convertView.findViewById(R.id.item_category_grid_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txtName.setText(gson.getData().get(position).getName());
        return convertView;
    }

    private static class ViewHolder {
        TextView txtName;
    }
}
