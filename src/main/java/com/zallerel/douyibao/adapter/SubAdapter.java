/*
 * Lists one text row per name in the given array. Row views are reused through a ViewHolder kept
 * in each view's tag. The count and the items come straight from the array, and the id is the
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

/**
 * Right-hand list of the goods picker: the goods names of one category. The caller also passes
 * that category's position, which the rows do not need.
 */
public class SubAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private String[] names;

    /**
     * The position argument is not stored. The names array is kept by reference, so a null array
     * makes getCount throw.
     */
    public SubAdapter(Context context, String[] names, int position) {
        this.names = names;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and findViewById happen only for new rows. A recycled row only has its text
        // reset.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_sub_list, null);
            holder = new ViewHolder();
            holder.txtName = (TextView) convertView.findViewById(R.id.item_sub_list_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txtName.setText(names[position]);
        return convertView;
    }

    private static class ViewHolder {
        TextView txtName;
    }
}
