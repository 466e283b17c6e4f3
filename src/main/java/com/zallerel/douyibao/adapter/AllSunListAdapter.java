/*
 * Fills feed rows for a list of shared posts: the poster's nickname and avatar, a formatted time,
 * the goods title, the post title, an issue label, the text content and up to three photos.
 * getView picks one of two binding paths by the global Apps.volleyImgFlag. The 101 path also makes
 * the avatar open the poster's page, while the 102 path binds the same fields without that tap.
 * Each bind first wipes the row with clearRow and then fills it inside a try block, so a failure
 * leaves a partly filled row. The whole data object is swapped through
 * notifyDataSetChanged(AllSunList), and images load through the Universal Image Loader singleton
 * with Apps.options.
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
import com.zallerel.douyibao.entity.AllSunList;
import com.zallerel.douyibao.ui.SunShareOtherActivity;
import com.zallerel.douyibao.utils.DateUtils;
import com.zallerel.douyibao.views.CircleImageView;

/**
 * Reads every row straight from allSunList.getData() on each call, so that object and its data
 * list must be non-null before the list view asks for a count.
 */
public class AllSunListAdapter extends BaseAdapter {
    private final String TAG = getClass().getSimpleName();
    /**
     * Built from the constructor's context. It also supplies the context used to start the
     * poster's page after an avatar tap.
     */
    private LayoutInflater mInflater;
    private ImageLoader mImageLoader;
    private RequestQueue mQueue;
    /**
     * Replaced as a whole by notifyDataSetChanged(AllSunList). getCount, getItem and getView all
     * read it at call time.
     */
    private AllSunList allSunList;
    /**
     * Holds the last Intent built by an avatar tap; each tap overwrites it.
     */
    private Intent it;

    /**
     * Keeps the passed data object by reference and derives only the inflater from the context;
     * the context itself is not stored.
     */
    public AllSunListAdapter(Context context, AllSunList allsun) {
        allSunList = allsun;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        // An empty data list gives zero rows, while a null one throws here.
        return allSunList.getData().size();
    }

    @Override
    public Object getItem(int position) {
        return allSunList.getData().get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only the values 101 and 102 bind anything. For any other flag the row view is returned
        // exactly as it was passed in.
        if (Apps.volleyImgFlag == 101) {
            ViewHolder holder;
            // A new row is inflated and its child views are looked up once, then the holder rides
            // on the view's tag for later recycling.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_sun_share, null);
                holder = new ViewHolder();
                holder.txtAllSunName = (TextView) convertView
                        .findViewById(R.id.item_sun_share_rl2_name);
                holder.txtAllSunGoodsTime = (TextView) convertView
                        .findViewById(R.id.item_sun_share_rl2_time);
                holder.txtAllSunGoodsName = (TextView) convertView
                        .findViewById(R.id.item_sun_share_rl2_goods_name);
                holder.txtAllSunGoodsDesc = (TextView) convertView
                        .findViewById(R.id.item_sun_share_rl2_goods_desc);
                holder.txtAllSunGoodsNum = (TextView) convertView
                        .findViewById(R.id.item_sun_share_rl2_goods_num);
                holder.txtAllSunGoodsContent = (TextView) convertView
                        .findViewById(R.id.item_sun_share_rl2_goods_content);

                holder.imgPhoto = (CircleImageView) convertView
                        .findViewById(R.id.item_sun_share_rl1_photo);
                holder.imgAllSunGoodsPhoto1 = (ImageView) convertView
                        .findViewById(R.id.item_sun_share_rl2_goods_img1);
                holder.imgAllSunGoodsPhoto2 = (ImageView) convertView
                        .findViewById(R.id.item_sun_share_rl2_goods_img2);
                holder.imgAllSunGoodsPhoto3 = (ImageView) convertView
                        .findViewById(R.id.item_sun_share_rl2_goods_img3);
                
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A null anywhere in the entry stops binding at that point. Fields set earlier show
            // the new entry, and later ones stay cleared.
            clearRow(holder);
            // Drops any listener left from this view's earlier row. If binding fails before the
            // listener below is set, tapping the avatar does nothing instead of opening a
            // different poster's page.
            holder.imgPhoto.setOnClickListener(null);
            try {
                holder.txtAllSunName.setText(allSunList.getData().get(position).getNickname());
                holder.txtAllSunGoodsTime.setText(DateUtils.getStrTime3(allSunList.getData().get(position).getTime()));
                holder.txtAllSunGoodsName.setText(allSunList.getData().get(position).getGoods_title());
                holder.txtAllSunGoodsDesc.setText(allSunList.getData().get(position).getTitle());
                // Puts fixed text on both sides of the fvid value, so an fvid of 12 shows as 第12期.
                holder.txtAllSunGoodsNum.setText("第" + allSunList.getData().get(position).getFvid() + "期");
                holder.txtAllSunGoodsContent.setText(allSunList.getData().get(position).getContent());

                // Loads asynchronously into the circular avatar view; clearRow has already
                // cancelled any load still pending from this view's previous row.
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(allSunList.getData().get(position).getAvatar(), holder.imgPhoto, Apps.options);

                // Each case sets all three visibilities because recycled rows carry the previous
                // state. A count above 3 matches no case, so the image views stay hidden.
                switch (allSunList.getData().get(position).getPhotos().size()){
                    case 0:
                        holder.imgAllSunGoodsPhoto1.setVisibility(View.GONE);
                        holder.imgAllSunGoodsPhoto2.setVisibility(View.GONE);
                        holder.imgAllSunGoodsPhoto3.setVisibility(View.GONE);
                        break;
                    case 1:
                        holder.imgAllSunGoodsPhoto1.setVisibility(View.VISIBLE);
                        holder.imgAllSunGoodsPhoto2.setVisibility(View.GONE);
                        holder.imgAllSunGoodsPhoto3.setVisibility(View.GONE);

                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(allSunList.getData().get(position).getPhotos().get(0), holder.imgAllSunGoodsPhoto1, Apps.options);
                        break;
                    case 2:
                        holder.imgAllSunGoodsPhoto1.setVisibility(View.VISIBLE);
                        holder.imgAllSunGoodsPhoto2.setVisibility(View.VISIBLE);
                        holder.imgAllSunGoodsPhoto3.setVisibility(View.GONE);

                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(allSunList.getData().get(position).getPhotos().get(0), holder.imgAllSunGoodsPhoto1, Apps.options);
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(allSunList.getData().get(position).getPhotos().get(1), holder.imgAllSunGoodsPhoto2, Apps.options);
                        break;
                    case 3:
                        holder.imgAllSunGoodsPhoto1.setVisibility(View.VISIBLE);
                        holder.imgAllSunGoodsPhoto2.setVisibility(View.VISIBLE);
                        holder.imgAllSunGoodsPhoto3.setVisibility(View.VISIBLE);

                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(allSunList.getData().get(position).getPhotos().get(0), holder.imgAllSunGoodsPhoto1, Apps.options);
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(allSunList.getData().get(position).getPhotos().get(1), holder.imgAllSunGoodsPhoto2, Apps.options);
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(allSunList.getData().get(position).getPhotos().get(2), holder.imgAllSunGoodsPhoto3, Apps.options);
                        break;
                }

                // The listener captures the final position, so a tap reads the entry at tap time
                // from the current allSunList. If the data was swapped after binding, that entry
                // can differ from the one shown.
                holder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Started from the inflater's context with FLAG_ACTIVITY_NEW_TASK, which
                        // Android requires when that context is not an Activity. The extras carry
                        // the poster's username, nickname, uid and avatar URL.
                        it = new Intent(mInflater.getContext(), SunShareOtherActivity.class);
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        it.putExtra("other_username",allSunList.getData().get(position).getUsername());
                        it.putExtra("other_nickname",allSunList.getData().get(position).getNickname());
                        it.putExtra("other_id",allSunList.getData().get(position).getUid());
                        it.putExtra("other_img",allSunList.getData().get(position).getAvatar());
                        mInflater.getContext().startActivity(it);
                    }
                });
            } catch (NullPointerException | NumberFormatException e) {
                // Only these two exception types are swallowed. The stack trace is printed and the
                // row keeps whatever was bound before the failure.
                e.printStackTrace();
            }
        }

        // Binds the same fields with the same holder layout as the 101 path, but attaches no
        // avatar listener.
        if (Apps.volleyImgFlag == 102) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_sun_share, null);
                holder = new ViewHolder();
                holder.txtAllSunName = (TextView) convertView
                        .findViewById(R.id.item_sun_share_rl2_name);
                holder.txtAllSunGoodsTime = (TextView) convertView
                        .findViewById(R.id.item_sun_share_rl2_time);
                holder.txtAllSunGoodsName = (TextView) convertView
                        .findViewById(R.id.item_sun_share_rl2_goods_name);
                holder.txtAllSunGoodsDesc = (TextView) convertView
                        .findViewById(R.id.item_sun_share_rl2_goods_desc);
                holder.txtAllSunGoodsNum = (TextView) convertView
                        .findViewById(R.id.item_sun_share_rl2_goods_num);
                holder.txtAllSunGoodsContent = (TextView) convertView
                        .findViewById(R.id.item_sun_share_rl2_goods_content);

                holder.imgPhoto = (CircleImageView) convertView
                        .findViewById(R.id.item_sun_share_rl1_photo);
                holder.imgAllSunGoodsPhoto1 = (ImageView) convertView
                        .findViewById(R.id.item_sun_share_rl2_goods_img1);
                holder.imgAllSunGoodsPhoto2 = (ImageView) convertView
                        .findViewById(R.id.item_sun_share_rl2_goods_img2);
                holder.imgAllSunGoodsPhoto3 = (ImageView) convertView
                        .findViewById(R.id.item_sun_share_rl2_goods_img3);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Same wipe as in the 101 path, so a failure part-way through leaves the later fields
            // empty instead of showing the previous row's values.
            clearRow(holder);
            try {
                holder.txtAllSunName.setText(allSunList.getData().get(position).getNickname());
                holder.txtAllSunGoodsTime.setText(DateUtils.getStrTime3(allSunList.getData().get(position).getTime()));
                holder.txtAllSunGoodsName.setText(allSunList.getData().get(position).getGoods_title());
                holder.txtAllSunGoodsDesc.setText(allSunList.getData().get(position).getTitle());
                holder.txtAllSunGoodsNum.setText("第" + allSunList.getData().get(position).getFvid() + "期");
                holder.txtAllSunGoodsContent.setText(allSunList.getData().get(position).getContent());

                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(allSunList.getData().get(position).getAvatar(), holder.imgPhoto, Apps.options);

                // Uses the same table as the 101 path: for example, a post with 2 photos shows
                // slots 1 and 2 and hides slot 3.
                switch (allSunList.getData().get(position).getPhotos().size()){
                    case 0:
                        holder.imgAllSunGoodsPhoto1.setVisibility(View.GONE);
                        holder.imgAllSunGoodsPhoto2.setVisibility(View.GONE);
                        holder.imgAllSunGoodsPhoto3.setVisibility(View.GONE);
                        break;
                    case 1:
                        holder.imgAllSunGoodsPhoto1.setVisibility(View.VISIBLE);
                        holder.imgAllSunGoodsPhoto2.setVisibility(View.GONE);
                        holder.imgAllSunGoodsPhoto3.setVisibility(View.GONE);

                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(allSunList.getData().get(position).getPhotos().get(0), holder.imgAllSunGoodsPhoto1, Apps.options);
                        break;
                    case 2:
                        holder.imgAllSunGoodsPhoto1.setVisibility(View.VISIBLE);
                        holder.imgAllSunGoodsPhoto2.setVisibility(View.VISIBLE);
                        holder.imgAllSunGoodsPhoto3.setVisibility(View.GONE);

                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(allSunList.getData().get(position).getPhotos().get(0), holder.imgAllSunGoodsPhoto1, Apps.options);
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(allSunList.getData().get(position).getPhotos().get(1), holder.imgAllSunGoodsPhoto2, Apps.options);
                        break;
                    case 3:
                        holder.imgAllSunGoodsPhoto1.setVisibility(View.VISIBLE);
                        holder.imgAllSunGoodsPhoto2.setVisibility(View.VISIBLE);
                        holder.imgAllSunGoodsPhoto3.setVisibility(View.VISIBLE);

                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(allSunList.getData().get(position).getPhotos().get(0), holder.imgAllSunGoodsPhoto1, Apps.options);
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(allSunList.getData().get(position).getPhotos().get(1), holder.imgAllSunGoodsPhoto2, Apps.options);
                        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(allSunList.getData().get(position).getPhotos().get(2), holder.imgAllSunGoodsPhoto3, Apps.options);
                        break;
                }
            } catch (NullPointerException | NumberFormatException e) {
                // As in the 101 path, the error is printed and the partly bound row is still
                // returned.
                e.printStackTrace();
            }
        }
        // The view returned is the one bound above, whether it was newly inflated or recycled.
        return convertView;
    }

    /**
     * Swaps in a whole new data object before refreshing, because getCount and getView read this
     * field instead of a copied list. The argument and its data list must be non-null, since
     * getCount dereferences both.
     */
    public void notifyDataSetChanged(AllSunList allSunList) {
        this.allSunList = allSunList;
        this.notifyDataSetChanged();
    }

    /**
     * Splits on every comma using String.split, which drops trailing empty parts: "a,,b" gives
     * three elements with an empty middle one, while "a,b,," gives two. A null str throws
     * NullPointerException.
     */
    public static String[] convertStrToArray(String str) {
        String[] strArray = str.split(","); //拆分字符为"," ,然后把结果交给数组strArray
        return strArray;
    }

    /**
     * Resets every field a bind may set, so a recycled row never shows text, an avatar or photos
     * left over from an earlier position.
     */
    private static void clearRow(ViewHolder holder) {
        holder.txtAllSunName.setText(null);
        holder.txtAllSunGoodsTime.setText(null);
        holder.txtAllSunGoodsName.setText(null);
        holder.txtAllSunGoodsDesc.setText(null);
        holder.txtAllSunGoodsNum.setText(null);
        holder.txtAllSunGoodsContent.setText(null);
        // Cancelling first stops an avatar download still running for the earlier row from
        // finishing into this view after the new image is requested.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().cancelDisplayTask(holder.imgPhoto);
        holder.imgPhoto.setImageDrawable(null);
        // Hiding all photo slots here means a bind that fails before the photo switch leaves them
        // hidden.
        holder.imgAllSunGoodsPhoto1.setVisibility(View.GONE);
        holder.imgAllSunGoodsPhoto2.setVisibility(View.GONE);
        holder.imgAllSunGoodsPhoto3.setVisibility(View.GONE);
    }

    /**
     * Cached once per inflated row view as its tag; getView and clearRow read and write the fields
     * directly.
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
