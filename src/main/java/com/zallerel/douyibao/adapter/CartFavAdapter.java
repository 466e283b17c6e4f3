/*
 * Shows cart favourites in a RecyclerView, each item as a title, thumbnail and progress bar driven
 * by its percent value. Child views are looked up once in onCreateViewHolder and kept on the
 * holder, and onBindViewHolder fills them from the CartFav passed to the constructor. A caller may
 * register an OnItemClickLitener, which then receives the item view and position of a clicked row.
 */
package com.zallerel.douyibao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.entity.CartFav;
import com.zallerel.douyibao.views.MyTextProgress;

public class CartFavAdapter extends RecyclerView.Adapter<CartFavAdapter.ViewHolder>
{
    /**
     * Backing data. getItemCount calls getData().size() on it, so neither may be null.
     */
    private CartFav cartFav1;
    private Context context;
    private LayoutInflater mInflater;

    public CartFavAdapter(Context context, CartFav list)
    {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        cartFav1 = list;
    }
	
    public interface OnItemClickLitener
    {
        void onItemClick(View view, int position);
    }

    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Only rows bound after this call get a click handler. Rows already on screen gain one when
     * they are next bound.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public int getItemCount()
    {
        return cartFav1.getData().size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        // Passing the parent with attachToRoot false applies its layout parameters and leaves
        // attaching the view to RecyclerView.
        View view = mInflater.inflate(R.layout.list_item_cart_fav, viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);

		viewHolder.tvTitle = (TextView) view.findViewById(R.id.item_cart_fav_title);
		viewHolder.imgPhoto = (ImageView) view.findViewById(R.id.item_cart_fav_img);
        viewHolder.myTextProgress = (MyTextProgress) view.findViewById(R.id.item_cart_fav_num_count_pgsBar);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position)
    {
        // Holders are reused, so the bar and click handler are reset first. Otherwise a row that
        // fails below would keep another item's progress and handler.
        viewHolder.myTextProgress.setProgress(0);
        viewHolder.itemView.setOnClickListener(null);
        try
        {
            CartFav cf = cartFav1;
            viewHolder.tvTitle.setText(cf.getData().get(position).getName());
            ImageLoader.getInstance().displayImage(cf.getData().get(position).getThumb(), viewHolder.imgPhoto, Apps.options);
            // Percent is a fraction: "0.456" gives 45.6, cast down to progress 45. A null or
            // non-numeric value is caught below and leaves the bar at 0 with no click listener.
            double dd = Double.parseDouble(cf.getData().get(position).getPercent());
            viewHolder.myTextProgress.setProgress((int) (dd * 100));

            if (mOnItemClickLitener != null) {
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports the position captured when this row was bound.
                        mOnItemClickLitener.onItemClick(viewHolder.itemView, position);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	/*
	 * 2.定义ViewHolder
	 * ，创建一个ViewHolder类以便减少加载对象的次数
	 * ，将所需的对象成员都封装到ViewHolder中，为了方便创建类
	 * ，我们将其设定为公有的静态的内部类（注意：此处是静态类）
	 */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        ImageView imgPhoto;
        MyTextProgress myTextProgress;

        public ViewHolder(View v) {
            super(v);
        }
    }
}
