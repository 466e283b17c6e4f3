/*
 * Builds list rows from two parallel arrays. names sets the row count, and images gives the icon
 * at the same index. selectedPosition is set from outside and picks the single row drawn in the
 * selected colours. It starts at -1, so no row is selected until the caller sets one.
 */
package com.zallerel.douyibao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallerel.douyibao.R;

/**
 * Left-hand category list of the goods picker: an icon and a name per row, the selected row
 * highlighted. Names beyond the icon array get no icon.
 */
public class SecondListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context context;
    private String[] names;
    private int[] images;
    private int selectedPosition = -1;

    public SecondListAdapter(Context context, String[] names, int[] images) {
        this.context = context;
        this.names = names;
        this.images = images;
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * This only stores the index. The caller must call notifyDataSetChanged before the highlight
     * moves, because getView reads the value only when it binds a row.
     */
    public void setSelectedPosition(int position) {
        selectedPosition = position;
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
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_second_list, null);
            holder = new ViewHolder();
            holder.imgIcon = (ImageView) convertView.findViewById(R.id.item_second_list_img);
            holder.txtName = (TextView) convertView.findViewById(R.id.item_second_list_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.txtName.setText(names[position]);
        // With 5 names and 3 images, rows 0 to 2 get icons. Rows 3 and 4 hide the icon with
        // INVISIBLE, so the row keeps its space and the names stay aligned.
        if (position < images.length) {
            holder.imgIcon.setImageResource(images[position]);
            holder.imgIcon.setVisibility(View.VISIBLE);
        } else {
            holder.imgIcon.setVisibility(View.INVISIBLE);
        }
        // Both branches set the background and the text colour. A recycled row may still carry the
        // selected colours from another position, so skipping either branch would leave a stale
        // highlight.
        if (position == selectedPosition) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.screens_list_selected_bg));
            holder.txtName.setTextColor(context.getResources().getColor(R.color.screens_accent));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.screens_list_bg));
            holder.txtName.setTextColor(context.getResources().getColor(R.color.screens_text));
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView imgIcon;
        TextView txtName;
    }
}
