/*
 * Binds a list of saved shipping addresses to rows showing name, phone, the joined address and a
 * default marker, and opens the address editor when a row's edit icon is tapped. The adapter keeps
 * the caller's list by reference and reads it on every getCount and getView call, so changes to
 * that list appear once the hosting view is told to refresh. Rows are recycled through a
 * ViewHolder stored as the view's tag.
 */
package com.zallerel.douyibao.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallerel.douyibao.R;
import com.zallerel.douyibao.entity.AddListEntry;
import com.zallerel.douyibao.ui.ShippingAddressAddActivity;

import java.util.List;

public class AddressListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Reused across edit taps; each click builds a fresh Intent into it before starting the
     * editor.
     */
    private Intent it;
    private List<AddListEntry.DataEntity> list;

    public AddressListAdapter(Context context, List<AddListEntry.DataEntity> list) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {

        // A null list counts as empty, so the list view shows no rows instead of failing.
        if (list != null && !list.isEmpty()) {
            return list.size();
        } else {
            return 0;
        }

    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id matches the same entry only while the list
        // order is unchanged.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Child views are inflated and looked up once per row view; recycled views get their
        // holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.list_item_address_info, null);
            viewHolder.tv_name = (TextView) convertView
                    .findViewById(R.id.shipping_address_content_lay1_add_name);
            viewHolder.tv_phone = (TextView) convertView
                    .findViewById(R.id.shipping_address_content_lay1_add_phone);
            viewHolder.tv_address = (TextView) convertView
                    .findViewById(R.id.shipping_address_content_lay1_add_address);
            viewHolder.tv_is_default = (TextView) convertView
                    .findViewById(R.id.shipping_address_content_lay1_default);
            viewHolder.iv_edit = (ImageView) convertView
                    .findViewById(R.id.shipping_address_content_lay1_edit);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.tv_name.setText(list.get(position).getName());
        viewHolder.tv_phone.setText(list.get(position).getMobile());
        // The four parts are joined with no separator: province A, city B, area C and address D
        // show as ABCD.
        viewHolder.tv_address.setText(list.get(position).getProvince()+list.get(position).getCity()+list.get(position).getArea()+list.get(position).getAddress());
        // A new listener is set on every bind, so a recycled row always edits the entry at its
        // current position, which the listener captures through the final parameter.
        viewHolder.iv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                it = new Intent(context,
                        ShippingAddressAddActivity.class);
                // Android requires this flag when an activity is started from a Context that is
                // not an Activity.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Passes type 1 together with every field of the tapped entry, so the editor
                // receives its id, owner and current values.
                it.putExtra("new_type", 1);
                it.putExtra("new_id", list.get(position).getId());
                it.putExtra("new_userid", list.get(position).getUserid());
                it.putExtra("new_name", list.get(position).getName());
                it.putExtra("new_phone", list.get(position).getMobile());
                it.putExtra("new_province", list.get(position).getProvince());
                it.putExtra("new_city", list.get(position).getCity());
                it.putExtra("new_area", list.get(position).getArea());
                it.putExtra("new_address", list.get(position).getAddress());
                it.putExtra("new_is_default", list.get(position).getIs_default());
                context.startActivity(it);
            }
        });
        // Only the exact string "1" shows the default marker. Both branches set the visibility
        // because a recycled row keeps whatever state it was last given.
        if (list.get(position).getIs_default().equals("1")) {
            viewHolder.tv_is_default.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tv_is_default.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView tv_name;
        private TextView tv_phone;
        private TextView tv_address;
        private TextView tv_is_default;
        private ImageView iv_edit;

    }
}
