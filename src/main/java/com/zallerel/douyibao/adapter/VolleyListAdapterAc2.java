/*
 * Renders shopping-cart rows from a list of VolleyItem, each with a name, the total and remaining
 * counts, a banner image and plus and minus buttons for the buy count. Rows are built only when
 * Apps.volleyImgFlag is 3. A button click reads the number in the row's field and moves it by the
 * item's buy step. The count stays above zero and no higher than the remaining count. The result
 * is written into both the item and the field, and a sticky RefreshBetsEvent is posted.
 */
package com.zallerel.douyibao.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.entity.VolleyItem;
import com.zallerel.douyibao.event.RefreshBetsEvent;
import com.zallerel.douyibao.ui.ShopCartActivity;
import com.zallerel.douyibao.utils.BitmapCache;
import com.zallerel.douyibao.utils.T;

import de.greenrobot.event.EventBus;

import java.util.List;

public class VolleyListAdapterAc2 extends BaseAdapter {

  private final String TAG = getClass().getSimpleName();
  private LayoutInflater mInflater;
  private List<VolleyItem> items;
  private ShopCartActivity AActivity;
  private RequestQueue mQueue;
  private ImageLoader mImageLoader;
  String imageUriWeixin = "drawable://" + R.mipmap.ic_pay_weixin;
  String imageUriAlipay = "drawable://" + R.mipmap.ic_pay_alipay;
  String imageUriCardPay = "drawable://" + R.mipmap.ic_pay_card;


  public VolleyListAdapterAc2(ShopCartActivity context,
                              RequestQueue queue, List<VolleyItem> itemList) {

    Log.d(TAG, "new VolleyListAdapter");
    mInflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    items = itemList;
    AActivity = context;
    mQueue = queue;
    mImageLoader = new ImageLoader(mQueue, new BitmapCache());

    mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    return items.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Row ids come from the items' own ids rather than from positions.
    return items.get(position).getId();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // For any other flag value the given convertView is returned unbound, which is null when the
    // list has no recycled view to offer.
    if (Apps.volleyImgFlag == 3) {
      final ViewHolder holder;
      // Views are looked up once per inflation and cached in the tag, so recycled rows reuse the
      // holder.
      if (convertView == null) {
        convertView = mInflater.inflate(R.layout.list_item_shop_cart, null);
        holder = new ViewHolder();
        holder.goodsName = (TextView) convertView.findViewById(R.id.item_shop_cart_title);
        holder.goodsNumLast = (TextView) convertView.findViewById(R.id.item_shop_cart_num_last);
        holder.goodsCount = (EditText) convertView.findViewById(R.id.item_shop_cart_pop_num_edt);
        holder.goodsBanner = (ImageView) convertView.findViewById(R.id.item_shop_cart_img);
        holder.goodsAdd = (Button) convertView.findViewById(R.id.item_shop_cart_pop_num_addbt);
        holder.goodsSub = (Button) convertView.findViewById(R.id.item_shop_cart_pop_num_subbt);
        convertView.setTag(holder);
      } else {
        holder = (ViewHolder) convertView.getTag();
      }
      VolleyItem item = items.get(position);
      // Only NullPointerException is caught here; a non-numeric step or remaining count makes
      // Integer.valueOf throw out of getView.
      try {
        holder.goodsName.setText(item.getGoodsName());
        holder.goodsNumLast.setText("总需:" + item.getGoodsNumAll() + " | 剩余:" + item.getGoodsNumLast());
        holder.goodsCount.setText(item.getGoodsBuyCount());
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(
            item.getGoodsBanner(), holder.goodsBanner, Apps.options);
        // The step size is the cart's amount that the item was built with. The field shows the
        // item's current buy count, which plus and minus store back in the item.
        final int c = Integer.valueOf(item.getGoodsBuyStep());//设置购买数量为每次购买的起始数
        final int last = Integer.valueOf(item.getGoodsNumLast());//设置最大购买量为剩余数量
        // Listeners are set again on every bind, so a recycled row acts on the item now at this
        // position, not the one it showed before.
        final ViewHolder holder1 = holder;
        //购物车增加按钮监听
        holder.goodsAdd.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            int num;
            try {
              // Reads the field, not the item, so a hand-typed count is the base; empty or
              // non-numeric text makes the click do nothing.
              num = Integer.valueOf(holder1.goodsCount.getText().toString());
            } catch (NumberFormatException ex) {
              return;
            }
            // Example with step 5 and 20 remaining: 15 becomes 20, and a further press would need
            // 25, so the toast shows and the count stays.
            if (c + num <= last) {
              num += c;
              item.setGoodsBuyCount(String.valueOf(num));
              holder1.goodsCount.setText(String.valueOf(num));
              // Sticky, so a subscriber that registers after the click still receives the latest
              // event.
              EventBus.getDefault().postSticky(new RefreshBetsEvent("RefreshBetsActivity"));//通知界面更新
            } else {
              T.showShort(mInflater.getContext(), "亲，不能再多了，您全包啦!");
            }
            Log.v("num", "num=" + num);
          }
        });
        //购物车减少按钮监听
        holder.goodsSub.setOnClickListener(new View.OnClickListener() {

          @Override
          public void onClick(View v) {
            int num;
            try {
              num = Integer.valueOf(holder1.goodsCount.getText().toString());
            } catch (NumberFormatException ex) {
              return;
            }
            // Strictly greater than zero: with step 5, 10 drops to 5, but 5 cannot drop to 0, so
            // this button never takes the count to zero or below.
            if (num - c > 0) {
              num = num - c;
              Log.v("num", "num=" + num);
              item.setGoodsBuyCount(String.valueOf(num));
              holder1.goodsCount.setText(String.valueOf(num));
              EventBus.getDefault().postSticky(new RefreshBetsEvent("RefreshBetsActivity"));//通知界面更新
            } else {
              T.showShort(mInflater.getContext(), "亲，不能再少了，您太小气了!");
            }
          }
        });
      } catch (NullPointerException e) {
        e.printStackTrace();
      }
    }
    return convertView;
  }

  /**
   * Replaces the list reference and redraws; the buttons edit these same item objects, so their
   * changes show in the caller's list.
   */
  public void notifyDataSetChanged(List<VolleyItem> list) {
    items = list;
    notifyDataSetChanged();
  }

  private static class ViewHolder {
    Button goodsAdd;
    Button goodsSub;
    TextView goodsName;

    TextView goodsNumLast;
    EditText goodsCount;

    ImageView goodsBanner;
  }

}
