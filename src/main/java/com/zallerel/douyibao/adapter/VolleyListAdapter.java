/*
 * Binds rows for many different list screens from one shared list of VolleyItem entries, with the
 * static Apps.volleyImgFlag choosing the row layout and which item fields are shown. getView runs
 * the one branch whose flag value matches: it inflates that branch's layout when no recycled view
 * is passed, caches the child views in a ViewHolder stored as the view's tag, then fills them,
 * loading pictures through the Universal Image Loader singleton with Apps.options. The cart branch
 * writes buy counts back into the shared items and posts a sticky RefreshBetsEvent after each
 * change, while record and wish rows open other activities on click. A holder only has the fields
 * of the branch that created it, so views built under one flag value cannot be filled by another
 * branch.
 */
package com.zallerel.douyibao.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.entity.VolleyItem;
import com.zallerel.douyibao.event.RefreshBetsEvent;
import com.zallerel.douyibao.ui.LoginActivity;
import com.zallerel.douyibao.ui.LuckyAwardViewActivity;
import com.zallerel.douyibao.ui.MyLuckyNumberActivity;
import com.zallerel.douyibao.ui.SunShareActivity;
import com.zallerel.douyibao.ui.WishHelpTaActivity;
import com.zallerel.douyibao.ui.WishShareH5Activity;
import com.zallerel.douyibao.utils.BitmapCache;
import com.zallerel.douyibao.utils.DateUtils;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.utils.TokenExpiresUtils;
import com.zallerel.douyibao.views.CircleImageView;
import com.zallerel.douyibao.views.MyTextProgress;

import de.greenrobot.event.EventBus;

import java.util.List;

public class VolleyListAdapter extends BaseAdapter {
    /**
     * Tag for the Log calls, taken from the runtime class, so a subclass logs under its own name.
     */
    private final String TAG = this.getClass().getSimpleName();
    String imageUriIcon = "drawable://" + R.mipmap.ic_launcher;
    String imageUriWeixin = "drawable://" + R.mipmap.ic_pay_weixin;
    String imageUriAlipay = "drawable://" + R.mipmap.ic_pay_alipay;
    String imageUriCardPay = "drawable://" + R.mipmap.ic_pay_card;
    /**
     * Built from the constructor's Context, and its getContext() is the only Context the adapter
     * keeps, so every toast and startActivity call below goes through it.
     */
    private LayoutInflater mInflater;
    // 要显示的item
    private List<VolleyItem> items;
    // 点击的位置
    private int touchedPosition = 0;

    /**
     * Held only so the constructor can build the Volley ImageLoader over it.
     */
    private RequestQueue mQueue;
    // 加载图片
    private ImageLoader mImageLoader;
    /**
     * One Intent field shared by every click handler and by refreshView; each use builds a fresh
     * Intent into it before starting the activity, so it carries nothing from one call to the
     * next.
     */
    private Intent it;

    /**
     * Keeps the caller's list itself, not a copy, so the buy counts the cart handlers write into
     * its items are seen by the caller. The Context is used here only to get the inflater.
     */
    public VolleyListAdapter(Context context, RequestQueue queue, List<VolleyItem> itms) {
        Log.d(TAG, "new VolleyListAdapter");
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = itms;
        this.mQueue = queue;
        // Volley's ImageLoader takes an ImageCache, so a BitmapCache is passed as that cache next
        // to the queue.
        this.mImageLoader = new ImageLoader(mQueue, new BitmapCache());
    }

    /**
     * Row count is the size of whatever list was last handed in through the constructor or
     * notifyDataSetChanged(List).
     */
    public int getCount() {
        return items.size();
    }

    /**
     * Returns the entity itself, so a caller can change it in place and the next bind shows the
     * change.
     */
    public Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The row id is the entity's own id rather than its position in the list.
     */
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    /**
     * Picks the branch by Apps.volleyImgFlag. The branches are separate if statements, but each
     * tests a different value, so at most one runs per call. With a flag value no branch tests,
     * convertView is returned untouched, which is null for a fresh row. Each branch catches
     * NullPointerException around its binding, so a null view or field stops that row's binding
     * partway and leaves the remaining views showing what an earlier bind put there.
     */
    @Override
    // 每加载一个item都会调用getView方法
    public View getView(int position, View convertView, ViewGroup parent) {
        /** 幸运活动列表 */
        if (Apps.volleyImgFlag == 1) {
            // Holder pattern used by every branch: inflate and look up children only when the list
            // passes no view to recycle, otherwise reuse the lookups stored in the view's tag.
            // Inflating with a null parent means the root element's own layout_ attributes are not
            // applied against the list.
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_live_show, null);
                holder = new ViewHolder();
                holder.nameAc = (TextView) convertView.findViewById(R.id.item_live_show_name);
                holder.distanceAc = (TextView) convertView.findViewById(R.id.item_live_show_diatance);
                holder.liveBanner = (ImageView) convertView.findViewById(R.id.item_live_show_bg);
                // The tag links the view to its holder for later reuse; the holder has only the
                // fields this branch looked up, and the rest stay null.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 得到当前item的数据模型
            VolleyItem item = items.get(position);
            try {
                // Name and distance text come straight from the item; TextView shows a null string
                // as empty text.
                holder.nameAc.setText(item.getNameAc());
                holder.distanceAc.setText(item.getDistanceAc());
                // Loads the banner asynchronously into the ImageView through the library
                // singleton, using the shared display options from Apps.
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.getBgAc(), holder.liveBanner, Apps.options);
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            }

        }

        /** 最新揭晓列表 */
        if (Apps.volleyImgFlag == 2) {
            // Latest-reveal rows; besides null views, this branch also swallows any other
            // exception raised while binding.
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_open_awards, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.item_open_awards_title);
                holder.moneyLast = (TextView) convertView.findViewById(R.id.item_open_awards_money_last);
                holder.newestImg = (ImageView) convertView.findViewById(R.id.item_open_awards_img);
                holder.newestLast = (TextView) convertView.findViewById(R.id.item_open_awards_money_lasttime);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 得到当前item的数据模型
            VolleyItem item = items.get(position);
            try {
                // Title, remaining amount and end time are shown as strings straight from the
                // item, with no formatting.
                holder.title.setText(item.getTitle());
                holder.moneyLast.setText(item.getMoneyLast());
                holder.newestLast.setText(item.getTimeEnd());
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.getNewestImg(), holder.newestImg, Apps.options);
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /** 购物车列表 */
        if (Apps.volleyImgFlag == 3) {
            // Cart rows. The holder is final because the click and text listeners below capture
            // it, and since the count field is editable this branch has to keep the typed value,
            // the item's buy count and the buttons in step.
            final ViewHolder goodsHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_shop_cart, null);
                goodsHolder = new ViewHolder();
                goodsHolder.goodsName = (TextView) convertView.findViewById(R.id.item_shop_cart_title);
                goodsHolder.goodsNumLast = (TextView) convertView.findViewById(R.id.item_shop_cart_num_last);
                goodsHolder.goodsType = (TextView) convertView.findViewById(R.id.item_shop_cart_type);
                goodsHolder.goodsCount = (EditText) convertView.findViewById(R.id.item_shop_cart_pop_num_edt);
                goodsHolder.goodsBanner = (ImageView) convertView.findViewById(R.id.item_shop_cart_img);
                goodsHolder.goodsAdd = (Button) convertView.findViewById(R.id.item_shop_cart_pop_num_addbt);
                goodsHolder.goodsSub = (Button) convertView.findViewById(R.id.item_shop_cart_pop_num_subbt);
                goodsHolder.goodsBaoAll = (Button) convertView.findViewById(R.id.item_shop_cart_bao_all);
                convertView.setTag(goodsHolder);
            } else {
                goodsHolder = (ViewHolder) convertView.getTag();
            }

            // 得到当前item的数据模型
            VolleyItem item = items.get(position);
            try {
                // The buttons are cleared first, so a bind that stops early leaves them doing
                // nothing instead of acting with another entry's step and cap.
                goodsHolder.goodsAdd.setOnClickListener(null);
                goodsHolder.goodsSub.setOnClickListener(null);
                goodsHolder.goodsBaoAll.setOnClickListener(null);
                goodsHolder.goodsName.setText(item.getGoodsName());
                // Worked example: 100 needed and 40 left shows 总需:100人次 | 剩余:40人次.
                goodsHolder.goodsNumLast.setText("总需:" + item.getGoodsNumAll() + "人次 | 剩余:" + item.getGoodsNumLast() + "人次");
                // Each control carries its row position as a tag, rewritten on every bind, so the
                // handlers read the position back at click or edit time instead of holding the
                // position of a row this view showed earlier.
                goodsHolder.goodsCount.setTag(position);
                goodsHolder.goodsAdd.setTag(position);
                goodsHolder.goodsSub.setTag(position);
                goodsHolder.goodsBaoAll.setTag(position);
                // The watcher from an earlier bind is removed first, so setting the text fires no
                // watcher; this bind adds its own further down.
                if (goodsHolder.goodsWatcher != null) {
                    goodsHolder.goodsCount.removeTextChangedListener(goodsHolder.goodsWatcher);
                }
                // Shows the stored count; no watcher is attached at this moment, so this write
                // neither changes the item nor posts an event.
                goodsHolder.goodsCount.setText(item.getGoodsBuyCount());
                // A null type throws NullPointerException here. The catch then skips the remaining
                // setup, so the buttons stay without click listeners for this bind.
                if (item.getGoodsType().equals("1")) {
                    goodsHolder.goodsType.setVisibility(View.VISIBLE);
                } else {
                    goodsHolder.goodsType.setVisibility(View.GONE);
                }
                // Apps.isPro hides the needed and remaining line; otherwise it is shown again,
                // since a recycled view may have had it hidden.
                if (Apps.isPro) {
                    goodsHolder.goodsNumLast.setVisibility(View.GONE);
                } else {
                    goodsHolder.goodsNumLast.setVisibility(View.VISIBLE);
                }
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.getGoodsBanner(), goodsHolder.goodsBanner, Apps.options);
                //商品购买上限类型
                final int maxType = item.getGoodsMaxType();//0是无限制 1是限制
                //每次点击购买的人次
                final int c = Integer.valueOf(item.getGoodsBuyStep());
                //商品购买上限，最多能够购买人次
                final int last = Integer.valueOf(item.getGoodsNumMax());
                // The tag was set to this position a few lines up, so the check is always true and
                // the listener is attached on every bind that gets this far.
                if ((Integer) goodsHolder.goodsAdd.getTag() == position) {
                    final ViewHolder holder = goodsHolder;
                    // Adds one step to the count shown in the field, never passing the cap.
                    // Example with c = 5 and last = 20: 10 becomes 15; 17 becomes 20 through the
                    // capped branch; 20 stays as it is and shows the limit toast, because 25
                    // exceeds the cap and 20 is not below it.
                    goodsHolder.goodsAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {// 购买数量
                            // The count is read back from the EditText rather than from the item,
                            // so anything typed in by hand counts. Empty or non-numeric text leaves
                            // the count as it is.
                            int num;
                            try {
                                num = Integer.valueOf(holder.goodsCount.getText().toString());
                            } catch (NumberFormatException ex) {
                                return;
                            }
                            if ((c + num) <= last) {//最大商品数量，可以连续点击添加
                                num += c;
                                // The item is found through the position tag the button got on its
                                // latest bind.
                                VolleyItem items2 = items.get((Integer) v.getTag());
                                items2.setGoodsBuyCount("" + num);
                                // This setText fires the row's watcher, which recomputes the
                                // item's count from the new text with its own cap and rounding and
                                // posts another refresh event, so the count written just above can
                                // be replaced. With c = 5, a field showing a typed 7 becomes 12
                                // here, and the watcher then stores 10.
                                holder.goodsCount.setText(String.valueOf(num));
                                //通知购物车购买项，商品数量发生了变化
                                EventBus.getDefault().postSticky(new RefreshBetsEvent("RefreshBetsActivity"));
                            } else if ((c + num) > last && num < last) {//添加数量达到上限
                                // Reached when one more step would overshoot but the count is
                                // still under the cap, for example 17 with step 5 and cap 20, so
                                // the count is raised to exactly the cap, which need not be a
                                // multiple of the step.
                                num = last;
                                items.get((Integer) v.getTag()).setGoodsBuyCount("" + num);
                                // Same order as the step branch: item first, then the field text,
                                // then the event. The field write runs the watcher, which keeps
                                // the cap unchanged because a value at the cap is not rounded.
                                holder.goodsCount.setText(String.valueOf(num));
                                //通知购物车购买项，商品数量发生了变化
                                EventBus.getDefault().postSticky(new RefreshBetsEvent("RefreshBetsActivity"));
                            } else {
                                // Reached when the count is already at or above the cap. A
                                // hand-typed value such as 30 with cap 20 can cause this, because
                                // the watcher caps only the item and never rewrites the field.
                                T.showShort(mInflater.getContext(), "亲，已达购买上限");
                            }

                        }
                    });

                }
                // Takes one step off the count, only while the result stays above zero. With c =
                // 5: 10 becomes 5; 5 shows the toast because 0 is not above zero; 6 becomes 1. As
                // with adding, the setText below also runs the watcher, which rounds that 1 down
                // to 0 with step 5.
                if ((Integer) goodsHolder.goodsSub.getTag() == position) {
                    final ViewHolder holder = goodsHolder;
                    goodsHolder.goodsSub.setOnClickListener(new View.OnClickListener() {// 购买数量
                        @Override
                        public void onClick(View v) {
                            int num;
                            try {
                                num = Integer.valueOf(holder.goodsCount.getText().toString());
                            } catch (NumberFormatException ex) {
                                return;
                            }
                            if ((num - c) > 0) {
                                num -= c;
                                VolleyItem items2 = items.get((Integer) v.getTag());
                                items2.setGoodsBuyCount("" + num);
                                holder.goodsCount.setText(String.valueOf(num));
                                //通知购物车购买项，商品数量发生了变化
                                EventBus.getDefault().postSticky(new RefreshBetsEvent("RefreshBetsActivity"));
                            } else {
                                T.showShort(mInflater.getContext(), "亲，不能再少了，您太小气了!");
                            }
                        }
                    });
                }
                // Sets the count straight to the cap, ignoring the step. The setText again runs
                // the watcher, which keeps the cap because a value at or above last is stored
                // without rounding.
                if ((Integer) goodsHolder.goodsBaoAll.getTag() == position) {
                    final ViewHolder holder = goodsHolder;
                    goodsHolder.goodsBaoAll.setOnClickListener(new View.OnClickListener() {// 购买数量

                        @Override
                        public void onClick(View v) {
                            int num;
                            // The button always sets the count to last, whatever the field holds.
                            num = last;
                            VolleyItem items2 = items.get((Integer) v.getTag());
                            items2.setGoodsBuyCount("" + num);
                            holder.goodsCount.setText(String.valueOf(num));
                            // Only maxType 0 and 1 show a toast; any other value still sets the
                            // count and posts the event.
                            switch (maxType) {
                                case 0:
                                    T.showShort(mInflater.getContext(), "这是普通商品，可以全部购买");
                                    break;
                                case 1:
                                    T.showShort(mInflater.getContext(), "这是限购商品，最多购买" + num
                                            + "件");
                                    break;
                            }
                            //通知购物车购买项，商品数量发生了变化
                            EventBus.getDefault().postSticky(new RefreshBetsEvent("RefreshBetsActivity"));
                        }
                    });
                }
                // Watcher for hand edits in the count field. It updates only the item and never
                // the field's text, so it cannot trigger itself.
                if ((Integer) goodsHolder.goodsCount.getTag() == position) {
                    final ViewHolder holder = goodsHolder;

                    // addTextChangedListener adds a watcher rather than replacing one, so the
                    // holder keeps this bind's watcher for removal on the next bind. It fires on
                    // each text change, including the setText calls in the click handlers.
                    goodsHolder.goodsWatcher = new TextWatcher() {
                        // 编辑框数量变化监听
                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            int num;
                            final String s2 = s.toString();
                            Log.v("num=", "s2=" + s2);
                            if (s2 != null && !s2.equals("")) {
                                int num2;
                                try {
                                    num2 = Integer
                                            .parseInt(s2);
                                } catch (NumberFormatException ex) {
                                    return;
                                }
                                // Integer.parseInt accepts a leading minus sign, so this branch
                                // can be reached. Text such as "-" alone or digits beyond the int
                                // range leaves the count as it is.
                                if (num2 < 0) {// 当前购买数量不能小于0
                                    // The toast is the only reaction to a negative number: the
                                    // item keeps its old count while the field still shows the
                                    // negative text.
                                    T.showShort(mInflater.getContext(), "请输入一个大于0的数字");
                                } else {// 当前购买数量不能大于全部期数
                                    num = num2;
                                    // A value at or above the cap is stored as the cap itself
                                    // without rounding, so with c = 5 and last = 22, "30" stores
                                    // 22 while "21" stores 20.
                                    if (num >= last) {
                                        num = last;
                                    } else {// 边缘化值
                                        // Integer division rounds the typed count down to a
                                        // multiple of c. With c=5, "13" gives 13/5*5 = 10, "7"
                                        // gives 5 and "3" gives 0. With last=20, "25" is first
                                        // capped to 20. A c of 0 makes this throw
                                        // ArithmeticException.
                                        num = num / c * c;
                                    }
                                    // The row position comes from the EditText's tag set on the
                                    // latest bind, so the write goes to the item this row now
                                    // shows.
                                    items.get((Integer) holder.goodsCount.getTag()).setGoodsBuyCount("" + num);
                                }
                            }
                            //通知购物车购买项，商品数量发生了变化
                            EventBus.getDefault().postSticky(new RefreshBetsEvent("RefreshBetsActivity"));
                        }
                    };
                    // Attached last, after the field already shows the stored count, so this
                    // bind's own setText never reaches the watcher.
                    goodsHolder.goodsCount.addTextChangedListener(goodsHolder.goodsWatcher);
                }
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        /** 积分商城第1类列表 */
        if (Apps.volleyImgFlag == 4) {
            // Points-mall rows: a progress bar for the share bought, the total needed, the bought
            // count and a type label.
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_shop_goods1, null);
                holder = new ViewHolder();
                holder.shopGoods1Name = (TextView) convertView.findViewById(R.id.item_shop_goods1_title);
                holder.shopGoods1NumLast = (TextView) convertView.findViewById(R.id.item_shop_goods1_num_last);
                holder.shopGoods1Count = (TextView) convertView.findViewById(R.id.item_shop_goods1_count);
                holder.shopGoods1Thumb = (ImageView) convertView.findViewById(R.id.item_shop_goods1_img);
                holder.myTextProgress = (MyTextProgress) convertView.findViewById(R.id.item_shop_goods1_num_count_pgsBar);
                holder.goodsType = (TextView) convertView.findViewById(R.id.item_shop_goods1_type);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 得到当前item的数据模型
            VolleyItem item = items.get(position);
            try {
                // Bought over total, times 100, truncated. For example 37 of 120 gives 0.308 and
                // so 30. A total of 0 makes the double division infinite, or NaN for 0/0. Casting
                // NaN to int gives 0, and casting infinity gives Integer.MAX_VALUE. An empty or
                // non-numeric count or total gives 0.
                double s;
                try {
                    s = Double.parseDouble(item.getShopGoods1BuyCount()) / Double.parseDouble(item.getShopGoods1NumLast());
                } catch (NumberFormatException e) {
                    s = 0;
                }
                holder.myTextProgress.setProgress((int) (s * 100));
                holder.shopGoods1Name.setText(item.getShopGoods1Name());
                holder.shopGoods1NumLast.setText("总需" + item.getShopGoods1NumLast() + "人次");
                holder.shopGoods1Count.setText(item.getShopGoods1BuyCount());
                // The constant-first equals tolerates a null type, which simply hides the label.
                if ("1".equals(item.getGoodsType())) {
                    holder.goodsType.setVisibility(View.VISIBLE);
                } else {
                    holder.goodsType.setVisibility(View.GONE);
                }
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.getShopGoods1Thumb(), holder.shopGoods1Thumb, Apps.options);
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            }
        }
        /** 充值列表 */
        if (Apps.volleyImgFlag == 5) {
            // Recharge rows: name, amount and time text, plus an icon chosen from the payment type
            // string.
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_recharge_list, null);
                holder = new ViewHolder();
                holder.rechargeType = (TextView) convertView.findViewById(R.id.item_recharge_title);
                holder.rechargeMoney = (TextView) convertView.findViewById(R.id.item_recharge_money);
                holder.rechargeTime = (TextView) convertView.findViewById(R.id.item_recharge_time);
                holder.rechargeImg = (ImageView) convertView.findViewById(R.id.item_recharge_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 得到当前item的数据模型
            VolleyItem item = items.get(position);
            try {
                holder.rechargeType.setText(item.getRechargeListName());
                holder.rechargeMoney.setText(item.getRechargeListMoney());
                holder.rechargeTime.setText(item.getRechargeListTime());
                // Types are matched by exact string. "余额" and "后台充值" share an icon, and every
                // unmatched type, a null one included, gets the card icon.
                if ("余额".equals(item.getRechargeListType())) {
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUriIcon, holder.rechargeImg, Apps.options);
                } else if ("微信".equals(item.getRechargeListType())) {
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUriWeixin, holder.rechargeImg, Apps.options);
                } else if ("支付宝".equals(item.getRechargeListType())) {
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUriAlipay, holder.rechargeImg, Apps.options);
                } else if ("后台充值".equals(item.getRechargeListType())) {
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUriIcon, holder.rechargeImg, Apps.options);
                } else {
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(imageUriCardPay, holder.rechargeImg, Apps.options);
                }
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            }
        }
        /**
         * 夺宝记录列表
         */
        if (Apps.volleyImgFlag == 6) {
            // Record rows with two alternate layouts, one with a progress bar and one with draw
            // results, picked from the record status, plus text buttons that open the
            // lucky-number, share-order and logistics screens.
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_indiana_record, null);
                holder = new ViewHolder();
                holder.indianaRecordTitle = (TextView) convertView.findViewById(R.id.item_indiana_record_title);
                holder.indianaRecordAwardName = (TextView) convertView.findViewById(R.id.item_indiana_record_award_name);
                holder.indianaRecordAwardNum = (TextView) convertView.findViewById(R.id.item_indiana_record_award_num);
                holder.indianaRecordAwardLookNum = (TextView) convertView.findViewById(R.id.item_indiana_record_my_award_num_txt);
                holder.indianaRecordMyAwardNum = (TextView) convertView.findViewById(R.id.item_indiana_record_my_award_num);
                holder.indianaRecordAwardTime = (TextView) convertView.findViewById(R.id.item_indiana_record_award_time);
                holder.indianaRecordImg = (ImageView) convertView.findViewById(R.id.item_indiana_record_img);
                // rl1
                holder.indianaRecordLay1 = (RelativeLayout) convertView.findViewById(R.id.item_indiana_record_lay1_rl1);
                // rl2
                holder.indianaRecordLay2 = (RelativeLayout) convertView.findViewById(R.id.item_indiana_record_lay1_rl2);
                holder.indianaRecordAll = (TextView) convertView.findViewById(R.id.item_indiana_record_all);
                holder.indianaRecordLast = (TextView) convertView.findViewById(R.id.item_indiana_record_last);
                holder.indianaRecordProgress = (MyTextProgress) convertView.findViewById(R.id.item_indiana_record_pgsBar);
                holder.tvIndianaTenType = (TextView) convertView.findViewById(R.id.item_indiana_record_type);
                holder.tvLogisticsStatus = (TextView) convertView.findViewById(R.id.item_indiana_record_lay2_logistics_statuss);
                holder.tvIndianaAll = (TextView) convertView.findViewById(R.id.item_indiana_record_award_all);
                holder.indianaRecordCount = (TextView) convertView.findViewById(R.id.item_indiana_record_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 得到当前item的数据模型
            VolleyItem item = items.get(position);
            try {
                holder.indianaRecordTitle.setText(item.getIndianaRecordTitle());

                // Only the exact type "10" shows the label; INVISIBLE, unlike GONE, keeps the
                // label's space in the layout.
                if ("10".equals(item.getIndianaRecordTenType())) {
                    holder.tvIndianaTenType.setVisibility(View.VISIBLE);
                } else {
                    holder.tvIndianaTenType.setVisibility(View.INVISIBLE);
                }
                Log.v("sdsd", "item.getIndianaRecordStatus()=" + item.getIndianaRecordStatus());

                // Status 1 shows progress and status 2 shows results. A null or non-numeric status
                // throws NumberFormatException, which the NullPointerException catch below does
                // not take, so it leaves getView. Any other number changes neither layout, so the
                // row keeps the visibility its layout or an earlier bind set.
                switch (Integer.valueOf(item.getIndianaRecordStatus())) {
                    case 1:// 显示进度
                        holder.indianaRecordLay1.setVisibility(View.GONE);
                        holder.indianaRecordLay2.setVisibility(View.VISIBLE);
                        holder.indianaRecordAll.setText(item.getIndianaRecordAll());
                        holder.indianaRecordLast.setText(item.getIndianaRecordLast());
                        holder.indianaRecordAwardLookNum.setVisibility(View.VISIBLE);
                        holder.indianaRecordMyAwardNum.setVisibility(View.GONE);


                        // Progress is the share already taken: 1 minus remaining over total, times
                        // 100, truncated. Example: total 200 and 50 remaining gives 0.75 and so
                        // 75. A total of 0 with a positive remainder gives negative infinity,
                        // which casts to Integer.MIN_VALUE; a null field throws
                        // NullPointerException, caught below.
                        double s = 1 - Double.parseDouble(item
                                .getIndianaRecordLast())
                                / Double.parseDouble(item.getIndianaRecordAll());
                        Log.v(TAG, "s=" + s + "ss=" + (int) (s * 100));
                        holder.indianaRecordProgress.setProgress((int) (s * 100));

                        break;
                    case 2:// 正常显示中奖的号码/幸运号码/
                        // A positive last-time keeps the progress layout even at status 2. This
                        // path fills the totals but does not set the progress bar, so the bar
                        // keeps the value it last held.
                        if (item.getIndianaRecordLastTime() > 0) {
                            holder.indianaRecordLay1.setVisibility(View.GONE);
                            holder.indianaRecordLay2.setVisibility(View.VISIBLE);
                            holder.indianaRecordAll.setText(item.getIndianaRecordAll());
                            holder.indianaRecordLast.setText(item.getIndianaRecordLast());
                            holder.indianaRecordAwardLookNum.setVisibility(View.VISIBLE);
                            holder.indianaRecordMyAwardNum.setVisibility(View.GONE);
                        } else {
                            // Otherwise the results layout shows, with both the lucky-number and
                            // share-order buttons visible.
                            holder.indianaRecordLay1.setVisibility(View.VISIBLE);
                            holder.indianaRecordLay2.setVisibility(View.GONE);
                            // 查看幸运号码/晒单
                            holder.indianaRecordAwardLookNum.setVisibility(View.VISIBLE);
                            holder.indianaRecordMyAwardNum.setVisibility(View.VISIBLE);
                            holder.indianaRecordCount.setText(item.getIndianaRecordCount());
                            holder.indianaRecordAwardName.setText(item.getGoodsVid());
                            holder.indianaRecordAwardNum.setText(item.getIndianaRecordAwardNum());
                            holder.indianaRecordAwardTime.setText(item.getIndianaRecordAwardTime());
                            // The total is shown with the 人次 suffix, for example 120人次.
                            holder.tvIndianaAll.setText(item.getGoodsNumAll() + "人次");
                        }
                        break;
                }
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.getIndianaRecordImg(), holder.indianaRecordImg, Apps.options);
                // The three ids are captured per bind, and the three listeners are set again on
                // each bind that gets this far, so the buttons act on the record now shown in the
                // row.
                final String id = item.getIndianaRecordWinId();
                final String vid = item.getIndianaRecordWinVid();
                final String gid = item.getIndianaRecordWinGid();
                holder.indianaRecordAwardLookNum.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {// 查看幸运号码
                        // FLAG_ACTIVITY_NEW_TASK lets the start work from the inflater's Context
                        // even when that Context is not an Activity.
                        it = new Intent(mInflater.getContext(), MyLuckyNumberActivity.class);
                        it.putExtra("log_gid", gid);
                        it.putExtra("log_vid", vid);
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mInflater.getContext().startActivity(it);
                    }
                });
                holder.indianaRecordMyAwardNum.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {// 晒单
                        it = new Intent(mInflater.getContext(), SunShareActivity.class);
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        it.putExtra("sun_id", id);
                        it.putExtra("sun_vid", vid);
                        it.putExtra("sun_gid", gid);
                        mInflater.getContext().startActivity(it);
                    }
                });
                // The logistics text shows the item's status string and opens the award view for
                // the same win id.
                holder.tvLogisticsStatus.setText(item.getIndianaRecordLogisticsStatus());
                holder.tvLogisticsStatus.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {// 查看物流
                        it = new Intent(mInflater.getContext(), LuckyAwardViewActivity.class);
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        it.putExtra("award_id", id);
                        mInflater.getContext().startActivity(it);
                    }
                });
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            }
        }
        /** 旧版红包列表 */
        if (Apps.volleyImgFlag == 7) {
            // Old red-packet rows: amount, title, start and expiry dates formatted by DateUtils,
            // and a status stamp image.
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_my_red_old, null);
                holder = new ViewHolder();
                holder.redOldMoney = (TextView) convertView.findViewById(R.id.item_my_red_old_lay_left_red_num);
                holder.redOldTitle = (TextView) convertView.findViewById(R.id.item_my_red_old_lay_right_red_title);
                holder.redOldtime = (TextView) convertView.findViewById(R.id.item_my_red_old_lay_right_red_time);
                holder.redOldArea = (TextView) convertView.findViewById(R.id.item_my_red_old_lay_right_red_area);
                holder.redOldStatus = (ImageView) convertView.findViewById(R.id.item_my_red_old_lay_use_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 得到当前item的数据模型
            VolleyItem item = items.get(position);
            try {
                holder.redOldMoney.setText(item.getRedOldMoney());
                holder.redOldTitle.setText(item.getRedOldTiTle());
                holder.redOldtime.setText("生效期:" + DateUtils.getStrTime(item.getRedOldStartTime()));
                holder.redOldArea.setText("有效期:" + DateUtils.getStrTime(item.getRedOldTime()));
                // A switch on a String throws NullPointerException for a null status, which is
                // caught here. Only "-1" and "1" set a stamp, so any other value keeps whatever
                // image the recycled view held.
                switch (item.getRedOldStatus()) {
                    case "-1":
                        holder.redOldStatus.setImageResource(R.mipmap.ic_red_old_expried);
                        break;
                    case "1":
                        holder.redOldStatus.setImageResource(R.mipmap.ic_red_old_used);
                        break;
                }
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            }
        }
        /** 可使用红包列表 */
        if (Apps.volleyImgFlag == 8) {
            // Usable red-packet rows reuse the red-packet holder fields against another layout,
            // with a text marker in place of the stamp image.
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_my_red_use, null);
                holder = new ViewHolder();
                holder.redOldMoney = (TextView) convertView.findViewById(R.id.item_my_red_use_lay_left_red_num);
                holder.redOldTitle = (TextView) convertView.findViewById(R.id.item_my_red_use_lay_right_red_title);
                holder.redOldtime = (TextView) convertView.findViewById(R.id.item_my_red_use_lay_right_red_time);
                holder.redOldArea = (TextView) convertView.findViewById(R.id.item_my_red_use_lay_right_red_area);
                holder.redOldUsStatus = (TextView) convertView.findViewById(R.id.item_my_red_use_lay_use);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 得到当前item的数据模型
            VolleyItem item = items.get(position);
            try {
                holder.redOldMoney.setText(item.getRedOldMoney());
                holder.redOldTitle.setText(item.getRedOldTiTle());
                holder.redOldtime.setText("生效期:" + DateUtils.getStrTime(item.getRedOldStartTime()));
                holder.redOldArea.setText("有效期:" + DateUtils.getStrTime(item.getRedOldTime()));
                // Only "0" hides and "1" shows the marker; other values leave it as it was, and a
                // null status throws NullPointerException, which is caught.
                switch (item.getRedOldStatus()) {
                    case "0":
                        holder.redOldUsStatus.setVisibility(View.GONE);
                        break;
                    case "1":
                        holder.redOldUsStatus.setVisibility(View.VISIBLE);
                        break;
                }
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            }
        }
        /** 参与记录列表 */
        if (Apps.volleyImgFlag == 9) {
            // Participation rows; the IP is wrapped in parentheses by string concatenation, so a
            // null IP shows as (null).
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_participate_record, null);
                holder = new ViewHolder();
                holder.participateName = (TextView) convertView.findViewById(R.id.item_participate_name);
                holder.participateCount = (TextView) convertView.findViewById(R.id.item_participate_count);
                holder.participateIp = (TextView) convertView.findViewById(R.id.item_participate_ip);
                holder.participateTime = (TextView) convertView.findViewById(R.id.item_participate_time);
                holder.participateImg = (CircleImageView) convertView.findViewById(R.id.item_participate_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 得到当前item的数据模型
            VolleyItem item = items.get(position);
            try {
                holder.participateName.setText(item.getParticipateName());
                holder.participateCount.setText(item.getParticipateCount());
                holder.participateTime.setText(item.getParticipateTime());
                holder.participateIp.setText("(" + item.getParticipateIp() + ")");
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.getParticipateImg(), holder.participateImg, Apps.options);
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            }
        }
        /** 往期揭晓列表 */
        if (Apps.volleyImgFlag == 10) {
            // Past-reveal rows: period, time, name, ids, number, count and a round avatar.
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_past_publish, null);
                holder = new ViewHolder();
                holder.pastVol = (TextView) convertView.findViewById(R.id.item_past_publish_lay1_vol);
                holder.pastTime = (TextView) convertView.findViewById(R.id.item_past_publish_lay1_time);
                holder.pastName = (TextView) convertView.findViewById(R.id.item_past_publish_name);
                holder.pastId = (TextView) convertView.findViewById(R.id.item_past_publish_id);
                holder.pastNum = (TextView) convertView.findViewById(R.id.item_past_publish_num);
                holder.pastCount = (TextView) convertView.findViewById(R.id.item_past_publish_count);
                holder.pastImg = (CircleImageView) convertView.findViewById(R.id.item_past_publish_img);
                holder.pastUID = (TextView) convertView.findViewById(R.id.item_past_publish_ip_txt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 得到当前item的数据模型
            VolleyItem item = items.get(position);
            try {
                holder.pastVol.setText(item.getPastVol());
                holder.pastTime.setText(item.getPastTime());
                holder.pastName.setText(item.getPastName());
                // The id view is filled from getPastUID, and the UID view, set a few lines down,
                // is filled from getPastId.
                holder.pastId.setText(item.getPastUID());
                holder.pastNum.setText(item.getPastNum());
                holder.pastCount.setText(item.getPastCount());
                holder.pastUID.setText(item.getPastId());
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.getPastImg(), holder.pastImg, Apps.options);
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            }
        }
        /** 心愿墙列表 */
        if (Apps.volleyImgFlag == 11) {
            // Wish-wall rows: title, description, phone, end date, two pictures, a help progress
            // bar and help and share buttons.
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_wish_wall, null);
                holder = new ViewHolder();
                holder.wishWallPhone = (TextView) convertView.findViewById(R.id.item_wish_wall_lay1_phone);
                holder.wishWallTitle = (TextView) convertView.findViewById(R.id.item_wish_wall_title);
                holder.wishWallDesc = (TextView) convertView.findViewById(R.id.item_wish_wall_desc);
                holder.wishWallBtnHelp = (Button) convertView.findViewById(R.id.item_wish_wall_lay3_btn_help);
                holder.wishWallBtnShare = (ImageView) convertView.findViewById(R.id.item_wish_wall_lay1_btn_share);
                holder.wishWallphoto = (ImageView) convertView.findViewById(R.id.item_wish_wall_lay1_photo);
                holder.wishWallImg = (ImageView) convertView.findViewById(R.id.item_wish_wall_img);
                holder.wishWallProgress = (MyTextProgress) convertView.findViewById(R.id.item_wish_wall_lay3_pgsBar);
                holder.wishWallEndTime = (TextView) convertView.findViewById(R.id.item_wish_wall_lay1_txt_endtime);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 得到当前item的数据模型
            final VolleyItem item = items.get(position);
            try {
                // Cleared first, so a bind that stops early leaves no other wish's progress or
                // buttons on the row.
                holder.wishWallProgress.setProgress(0);
                holder.wishWallBtnHelp.setOnClickListener(null);
                holder.wishWallBtnShare.setOnClickListener(null);
                holder.wishWallTitle.setText(item.getWishWallTitle());
                holder.wishWallDesc.setText(item.getWishWallDesc());
                holder.wishWallPhone.setText(item.getWishWallphone());
                // DateUtils.getStrTime formats the raw end time, which follows the 到期: prefix.
                holder.wishWallEndTime.setText("到期:" + DateUtils.getStrTime(item.getWishWallEndTime()));
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.getWishWallPhoto(), holder.wishWallphoto, Apps.options);
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.getWishWallImg(), holder.wishWallImg, Apps.options);

                // Help progress is 1 minus remaining help over total help, times 100, truncated:
                // total 100 with 30 remaining gives 70. A non-numeric value throws
                // NumberFormatException, which is not caught here and leaves getView after the
                // buttons were already cleared.
                double s = 1 - Double.parseDouble(item
                        .getWishWallLastHelp())
                        / Double.parseDouble(item.getWishWallAllHelp());
                Log.v(TAG, "s=" + s + "ss=" + (int) (s * 100));
                holder.wishWallProgress.setProgress((int) (s * 100));

                final String wish_id = item.getWishWallId();
                // The help handler reads the title and photo from the captured final item when
                // clicked, while wish_id was read during the bind.
                holder.wishWallBtnHelp.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {// 我要帮他
                        it = new Intent(mInflater.getContext(), WishHelpTaActivity.class);
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        it.putExtra("wish_id", wish_id);
                        it.putExtra("wish_title", item.getWishWallTitle());
                        it.putExtra("wish_img", item.getWishWallPhoto());
                        mInflater.getContext().startActivity(it);
                    }
                });
                holder.wishWallBtnShare.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {// 分享心愿
                        it = new Intent(mInflater.getContext(), WishShareH5Activity.class);
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        it.putExtra("wish_id", wish_id);
                        mInflater.getContext().startActivity(it);
                    }
                });
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            }
        }
        /** 公告列表 */
        if (Apps.volleyImgFlag == 12) {
            // Announcement rows: title, text, time and picture, with no click handling.
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_anno, null);
                holder = new ViewHolder();
                holder.annoTitle = (TextView) convertView.findViewById(R.id.item_anno_title);
                holder.annoDesc = (TextView) convertView.findViewById(R.id.item_anno_desc);
                holder.annoTime = (TextView) convertView.findViewById(R.id.item_anno_time);
                holder.annoImg = (ImageView) convertView.findViewById(R.id.item_anno_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 得到当前item的数据模型
            final VolleyItem item = items.get(position);
            try {
                holder.annoTitle.setText(item.getAnnoTitle());
                holder.annoDesc.setText(item.getAnnoDesc());
                holder.annoTime.setText(item.getAnnoTime());
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.getAnnoPhoto(), holder.annoImg, Apps.options);

            } catch (NullPointerException ne) {
                ne.printStackTrace();
            }
        }
        /** 消息类型列表 */
        if (Apps.volleyImgFlag == 13) {
            // Message-type rows: a title and an icon only.
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_msg_type, null);
                holder = new ViewHolder();
                holder.msgTitle = (TextView) convertView.findViewById(R.id.item_msg_title);
                holder.msgImg = (ImageView) convertView.findViewById(R.id.item_msg_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 得到当前item的数据模型
            final VolleyItem item = items.get(position);
            try {
                holder.msgTitle.setText(item.getMsgTitle());
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.getMsgImg(), holder.msgImg, Apps.options);

            } catch (NullPointerException ne) {
                ne.printStackTrace();
            }
        }
        /** 我的消息列表 */
        if (Apps.volleyImgFlag == 14) {
            // My-message rows: title, text and time only, so no images are loaded.
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_my_msg, null);
                holder = new ViewHolder();
                holder.msgListTitle = (TextView) convertView.findViewById(R.id.item_my_msg_title);
                holder.msglistDesc = (TextView) convertView.findViewById(R.id.item_my_msg_desc);
                holder.msgListTime = (TextView) convertView.findViewById(R.id.item_my_msg_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 得到当前item的数据模型
            final VolleyItem item = items.get(position);
            try {
                holder.msgListTitle.setText(item.getMsgListTitle());
                holder.msglistDesc.setText(item.getMsgListDesc());
                holder.msgListTime.setText(item.getMsgListTime());

            } catch (NullPointerException ne) {
                ne.printStackTrace();
            }
        }
        /** 自选商品列表 */
        if (Apps.volleyImgFlag == 15) {
            // Self-selected goods rows: title, description and picture.
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_select_goods, null);
                holder = new ViewHolder();
                holder.selectGoodsListTitle = (TextView) convertView.findViewById(R.id.item_select_goods_title);
                holder.selectGoodsListDesc = (TextView) convertView.findViewById(R.id.item_select_goods_desc);
                holder.selectGoodsListImg = (ImageView) convertView.findViewById(R.id.item_select_goods_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 得到当前item的数据模型
            final VolleyItem item = items.get(position);
            try {
                holder.selectGoodsListTitle.setText(item.getSelectGoodsListTitle());
                holder.selectGoodsListDesc.setText(item.getSelectGoodsListDesc());
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.getSelectGoodsListImg(), holder.selectGoodsListImg, Apps.options);

            } catch (NullPointerException ne) {
                ne.printStackTrace();
            }
        }
        /** 我要帮他列表 */
        if (Apps.volleyImgFlag == 16) {
            // Help-log rows: phone, time and amount text plus a picture.
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_wish_help_ta, null);
                holder = new ViewHolder();
                holder.txtWishLogPhone = (TextView) convertView.findViewById(R.id.item_wish_help_ta_title);
                holder.txtWishLogTime = (TextView) convertView.findViewById(R.id.item_wish_help_ta_time);
                holder.txtWishLogMoney = (TextView) convertView.findViewById(R.id.item_wish_help_ta_money);
                holder.imgWishLogImg = (ImageView) convertView.findViewById(R.id.item_wish_help_ta_img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 得到当前item的数据模型
            final VolleyItem item = items.get(position);
            try {
                holder.txtWishLogPhone.setText(item.getWishLogPhone());
                holder.txtWishLogTime.setText(item.getWishLogTime());
                holder.txtWishLogMoney.setText(item.getWishLogMoney());
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.getWishLogImg(), holder.imgWishLogImg, Apps.options);

            } catch (NullPointerException ne) {
                ne.printStackTrace();
            }
        }
        /** 我的心愿单列表 */
        if (Apps.volleyImgFlag == 17) {
            // My-wishlist rows. The bar is reset to 0 first, so a null total or remainder, which
            // throws NullPointerException during parsing, leaves 0 rather than another wish's
            // value.
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_my_wish_list, null);
                holder = new ViewHolder();
                holder.txtMyWishListTitle = (TextView) convertView.findViewById(R.id.item_my_wish_list_title);
                holder.txtMyWishListStartTime = (TextView) convertView.findViewById(R.id.item_my_wish_list_start_time);
                holder.txtMyWishListEndTime = (TextView) convertView.findViewById(R.id.item_my_wish_list_end_time);
                holder.txtMyWishListStatus = (TextView) convertView.findViewById(R.id.item_my_wish_list_rl2_status);
                holder.imgMyWishListPhoto = (ImageView) convertView.findViewById(R.id.item_my_wish_list_img);
                holder.progressMyWishList = (MyTextProgress) convertView.findViewById(R.id.item_my_wish_list_rl2_pgsBar);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 得到当前item的数据模型
            final VolleyItem item = items.get(position);
            try {
                holder.progressMyWishList.setProgress(0);
                holder.txtMyWishListTitle.setText(item.getMyWishListTitle());
                holder.txtMyWishListStartTime.setText(item.getMyWishListStartTime());
                holder.txtMyWishListEndTime.setText(item.getMyWishListEndTime());
                holder.txtMyWishListStatus.setText(item.getMyWishListStatus());
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.getMyWishListPhoto(), holder.imgMyWishListPhoto, Apps.options);
                // Same remaining-over-total share as the wish wall: total 40 with 10 remaining
                // gives 75.
                double s = 1 - Double.parseDouble(item
                        .getMyWishListLast())
                        / Double.parseDouble(item.getMyWishListAll());
                Log.v(TAG, "s=" + s + "ss=" + (int) (s * 100));
                holder.progressMyWishList.setProgress((int) (s * 100));

            } catch (NullPointerException ne) {
                ne.printStackTrace();
            }
        }

        /** 好友邀请记录 */
        if (Apps.volleyImgFlag == 18) {
            // Invite rows: name and status text only.
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_found_record, null);
                holder = new ViewHolder();
                holder.txtInviteLogName = (TextView) convertView.findViewById(R.id.item_invite_log_txt1);
                holder.txtInviteLogStatus = (TextView) convertView.findViewById(R.id.item_invite_log_txt3);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 得到当前item的数据模型
            final VolleyItem item = items.get(position);
            try {
                holder.txtInviteLogName.setText(item.getInviteLogName());
                holder.txtInviteLogStatus.setText(item.getInviteLogStatus());
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            }
        }
        /** 开奖记录列表 */
        if (Apps.volleyImgFlag == 30) {
            // Draw-record rows on a second layout, with the same status rules as the record branch
            // above but without the ten-type label or the logistics text.
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_item_indiana_record_other, null);
                holder = new ViewHolder();
                holder.indianaRecordTitle = (TextView) convertView.findViewById(R.id.item_indiana_record_title);
                holder.indianaRecordAwardName = (TextView) convertView.findViewById(R.id.item_indiana_record_award_name);
                holder.indianaRecordAwardNum = (TextView) convertView.findViewById(R.id.item_indiana_record_award_num);
                holder.indianaRecordAwardLookNum = (TextView) convertView.findViewById(R.id.item_indiana_record_my_award_num_txt);
                holder.indianaRecordMyAwardNum = (TextView) convertView.findViewById(R.id.item_indiana_record_my_award_num);
                holder.indianaRecordAwardTime = (TextView) convertView.findViewById(R.id.item_indiana_record_award_time);
                holder.indianaRecordImg = (ImageView) convertView.findViewById(R.id.item_indiana_record_img);
                // rl1
                holder.indianaRecordLay1 = (RelativeLayout) convertView.findViewById(R.id.item_indiana_record_lay1_rl1);
                // rl2
                holder.indianaRecordLay2 = (RelativeLayout) convertView.findViewById(R.id.item_indiana_record_lay1_rl2);
                holder.indianaRecordAll = (TextView) convertView.findViewById(R.id.item_indiana_record_all);
                holder.indianaRecordLast = (TextView) convertView.findViewById(R.id.item_indiana_record_last);
                holder.indianaRecordProgress = (MyTextProgress) convertView.findViewById(R.id.item_indiana_record_pgsBar);
                holder.indianaRecordCount = (TextView) convertView.findViewById(R.id.item_indiana_record_count);
                holder.tvIndianaAll = (TextView) convertView.findViewById(R.id.item_indiana_record_award_all);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // 得到当前item的数据模型
            VolleyItem item = items.get(position);
            try {
                holder.indianaRecordTitle.setText(item.getIndianaRecordTitle());

                Log.v("sdsd", "item.getIndianaRecordStatus()=" + item.getIndianaRecordStatus());

                // Same status handling as above: 1 shows progress, 2 shows progress or results
                // depending on the last-time value, and a non-numeric status throws
                // NumberFormatException out of getView.
                switch (Integer.valueOf(item.getIndianaRecordStatus())) {
                    case 1:// 显示进度
                        holder.indianaRecordLay1.setVisibility(View.GONE);
                        holder.indianaRecordLay2.setVisibility(View.VISIBLE);
                        holder.indianaRecordAll.setText(item.getIndianaRecordAll());
                        holder.indianaRecordLast.setText(item.getIndianaRecordLast());
                        holder.indianaRecordAwardLookNum.setVisibility(View.VISIBLE);
                        holder.indianaRecordMyAwardNum.setVisibility(View.GONE);

                        // Example: total 80 with 20 remaining gives 0.75 and a progress of 75.
                        double s = 1 - Double.parseDouble(item
                                .getIndianaRecordLast())
                                / Double.parseDouble(item.getIndianaRecordAll());
                        Log.v(TAG, "s=" + s + "ss=" + (int) (s * 100));
                        holder.indianaRecordProgress.setProgress((int) (s * 100));

                        break;
                    case 2:// 正常显示中奖的号码/幸运号码/
                        if (item.getIndianaRecordLastTime() > 0) {
                            holder.indianaRecordLay1.setVisibility(View.GONE);
                            holder.indianaRecordLay2.setVisibility(View.VISIBLE);
                            holder.indianaRecordAll.setText(item.getIndianaRecordAll());
                            holder.indianaRecordLast.setText(item.getIndianaRecordLast());
                            holder.indianaRecordAwardLookNum.setVisibility(View.VISIBLE);
                            holder.indianaRecordMyAwardNum.setVisibility(View.GONE);
                        } else {
                            holder.indianaRecordLay1.setVisibility(View.VISIBLE);
                            holder.indianaRecordLay2.setVisibility(View.GONE);
                            // 查看幸运号码/晒单
                            holder.indianaRecordAwardLookNum.setVisibility(View.VISIBLE);
                            holder.indianaRecordMyAwardNum.setVisibility(View.VISIBLE);
                            holder.indianaRecordCount.setText(item.getIndianaRecordCount());
                            holder.indianaRecordAwardName.setText(item.getGoodsVid());
                            holder.tvIndianaAll.setText(item.getGoodsNumAll() + "人次");
                            holder.indianaRecordAwardNum.setText(item.getIndianaRecordAwardNum());
                            holder.indianaRecordAwardTime.setText(item.getIndianaRecordAwardTime());
                        }
                        break;
                }
                com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(item.getIndianaRecordImg(), holder.indianaRecordImg, Apps.options);
                final String id = item.getIndianaRecordWinId();
                final String vid = item.getIndianaRecordWinVid();
                final String gid = item.getIndianaRecordWinGid();
                // These handlers match the record branch's, with id, vid and gid captured per bind
                // so they stay tied to this row's record.
                holder.indianaRecordAwardLookNum.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {// 查看幸运号码
                        it = new Intent(mInflater.getContext(), MyLuckyNumberActivity.class);
                        it.putExtra("log_gid", gid);
                        it.putExtra("log_vid", vid);
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mInflater.getContext().startActivity(it);
                    }
                });
                holder.indianaRecordMyAwardNum.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {// 晒单
                        it = new Intent(mInflater.getContext(), SunShareActivity.class);
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        it.putExtra("sun_id", id);
                        it.putExtra("sun_vid", vid);
                        it.putExtra("sun_gid", gid);
                        mInflater.getContext().startActivity(it);
                    }
                });
            } catch (NullPointerException ne) {
                ne.printStackTrace();
            }
        }
        // The recycled or newly inflated view, bound by at most one branch.
        return convertView;
    }

    // 刷新数据
    public void notifyDataSetChanged(List<VolleyItem> items) {
        // Replaces the list reference and asks the list to rebind. The cart handlers read the
        // items field when they run, so until their rows are rebound they look up their old
        // position tags in the new list.
        this.items = items;
        this.notifyDataSetChanged();
    }

    // 列表项控件缓存
    private static class ViewHolder {
        // 幸运活动列表
        TextView nameAc;
        TextView distanceAc;
        ImageView liveBanner;
        // 最新揭晓列表 tv
        TextView title;
        TextView moneyLast;
        TextView newestLast;
        // 最新揭晓列表 img
        ImageView newestImg;
        // 购物车列表 img
        ImageView goodsBanner;
        // 购物车列表 tv
        TextView goodsName;
        // 购物车列表 数量
        EditText goodsCount;
        /**
         * Cart controls; each gets the row position as its tag on every cart bind.
         */
        Button goodsAdd;
        Button goodsSub;
        Button goodsBaoAll;
        /**
         * The watcher added on the latest cart bind, kept so the next bind can remove it before
         * rewriting the field; null until the first cart bind.
         */
        TextWatcher goodsWatcher;
        // 购物车列表 人次、类型
        TextView goodsNumLast;
        TextView goodsType;
        // 积分商城第1类列表
        TextView shopGoods1Name;
        TextView shopGoods1Count;
        TextView shopGoods1NumLast;
        ImageView shopGoods1Thumb;
        MyTextProgress myTextProgress;
        // 充值列表
        TextView rechargeType;
        TextView rechargeMoney;
        TextView rechargeTime;
        ImageView rechargeImg;
        // 夺宝记录列表
        TextView indianaRecordTitle;
        TextView indianaRecordAwardName;
        TextView indianaRecordAwardNum;
        TextView indianaRecordAwardLookNum;
        TextView indianaRecordMyAwardNum;
        TextView indianaRecordAwardTime;
        ImageView indianaRecordImg;
        RelativeLayout indianaRecordLooklay;
        // rl1
        RelativeLayout indianaRecordLay1;
        // rl2
        RelativeLayout indianaRecordLay2;
        TextView indianaRecordAll;
        TextView indianaRecordLast;
        MyTextProgress indianaRecordProgress;
        TextView tvIndianaTenType;
        TextView tvLogisticsStatus;
        TextView tvIndianaAll;
        TextView indianaRecordCount;
        // 红包列表
        // 金额
        TextView redOldMoney;
        // 标题
        TextView redOldTitle;
        // 有效期
        TextView redOldArea;
        // 生效期
        TextView redOldtime;
        // 使用状态
        ImageView redOldStatus;
        //可使用红包使用状态
        TextView redOldUsStatus;
        // 参与记录列表
        TextView participateName;
        TextView participateCount;
        TextView participateIp;
        TextView participateTime;
        CircleImageView participateImg;
        // 往期揭晓列表
        TextView pastVol;
        TextView pastTime;
        TextView pastName;
        TextView pastId;
        TextView pastNum;
        TextView pastCount;
        CircleImageView pastImg;
        TextView pastUID;
        // 心愿墙列表
        TextView wishWallTitle;
        TextView wishWallDesc;
        TextView wishWallPhone;
        TextView wishWallEndTime;
        ImageView wishWallphoto;
        ImageView wishWallImg;
        Button wishWallBtnHelp;
        ImageView wishWallBtnShare;
        MyTextProgress wishWallProgress;
        // 公告列表
        TextView annoTitle, annoDesc, annoTime;
        ImageView annoImg;
        // 消息类型列表
        TextView msgTitle;
        ImageView msgImg;
        // 消息列表
        TextView msgListTitle;
        TextView msgListTime;
        TextView msglistDesc;
        // 自选商品列表
        TextView selectGoodsListTitle;
        TextView selectGoodsListDesc;
        ImageView selectGoodsListImg;
        // 我要帮他列表
        TextView txtWishLogPhone;
        TextView txtWishLogTime;
        TextView txtWishLogMoney;
        ImageView imgWishLogImg;
        // 我的心愿单列表
        TextView txtMyWishListTitle;
        TextView txtMyWishListStartTime;
        TextView txtMyWishListEndTime;
        TextView txtMyWishListStatus;
        ImageView imgMyWishListPhoto;
        MyTextProgress progressMyWishList;
        // 好友邀请记录
        TextView txtInviteLogName;
        TextView txtInviteLogStatus;
        ImageView imgInviteLogPhoto;
    }

    /**
     * Starts the login screen when the stored token is empty or when TokenExpiresUtils.compareDate
     * returns false; only a non-empty token that passes that check reaches the switch on ope_id,
     * whose only case is default.
     */
    private void refreshView(int ope_id, String gid, String num, String vid) {
        //token过期判断
        String oldTk = SharedPreferencesUtils.getParam(mInflater.getContext(), Apps.APP_TOKEN, "").toString();
        if (oldTk.equals("")) {
            it = new Intent(mInflater.getContext(), LoginActivity.class);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mInflater.getContext().startActivity(it);
        } else {
            if (TokenExpiresUtils.compareDate(mInflater.getContext())) {
                Log.d(TAG, "当前token：" + oldTk);
                switch (ope_id) {
                    default:
                        break;
                }
            } else {
                // An expired token starts login in the same way as a missing one.
                it = new Intent(mInflater.getContext(), LoginActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mInflater.getContext().startActivity(it);
                Log.v(TAG, "当前token过期，请重新登录");
            }
        }
    }
}
