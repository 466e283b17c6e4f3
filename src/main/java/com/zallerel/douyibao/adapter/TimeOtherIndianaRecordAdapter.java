/*
 * Shows TimeIndianaRecord entries as list rows, picking one of three row sub-layouts from each
 * record's goods status. Purchase buttons open ShopGoodsViewActivity with the record's gid and
 * vid, and the "look more" link goes through refreshView, which checks the stored token before
 * opening either a detail web page or LoginActivity. start() runs a background thread that counts
 * down the end-time strings held in the same record objects that getView reads.
 * notifyDataSetChanged(list) swaps the list that both sides use. Status-3 rows also run their own
 * DramaScriptCountView from the end time and post a sticky RefreshOtherIndianaEvent when it
 * finishes.
 */
package com.zallerel.douyibao.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.entity.TimeIndianaRecord;
import com.zallerel.douyibao.event.RefreshOtherIndianaEvent;
import com.zallerel.douyibao.ui.LoginActivity;
import com.zallerel.douyibao.ui.ShopGoodsViewActivity;
import com.zallerel.douyibao.ui.WebURLWelcomeActivity;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.utils.TokenExpiresUtils;
import com.zallerel.douyibao.views.DramaScriptCountView;
import com.zallerel.douyibao.views.MyTextProgress;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * BaseAdapter over a caller-supplied list; every row is built by getView from the record at the
 * same index.
 */
public class TimeOtherIndianaRecordAdapter extends BaseAdapter {

    /**
     * Held by reference rather than copied, so the countdown thread's setsEndTime calls change the
     * caller's records too.
     */
    private List<TimeIndianaRecord> list;

    private LayoutInflater layoutInflater;

    /**
     * One Intent field shared by all click handlers; each handler assigns a new Intent to it
     * before starting an activity.
     */
    private Intent it;

    /**
     * Thread from the most recent start() call; null until start() is first called.
     */
    private Thread thread;
    /**
     * Package-private counter shared between the countdown thread, which rewrites it on every
     * pass, and notifyDataSetChanged(list), which zeroes it.
     */
    int result = 0;
    private String TAG = "TimeOtherIndianaRecordAdapter";

    /**
     * 构造函数
     *
     * @param context
     * @param list
     */
    public TimeOtherIndianaRecordAdapter(Context context, List<TimeIndianaRecord> list) {
        this.list = list;
        // The inflater is also the only source of a Context after construction; click handlers and
        // refreshView all use layoutInflater.getContext().
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so it does not follow a record when the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are inflated and looked up only when there is no recycled row; a recycled row
        // brings its holder back through the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_item_indiana_record_other_new, parent, false);
            viewHolder.rlBgRecord = (RelativeLayout) convertView.findViewById(R.id.item_indiana_record_bg);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.item_indiana_record_title);
            viewHolder.tvFvid= (TextView) convertView.findViewById(R.id.item_indiana_record_award_fvid);
            viewHolder.tvMoneyLast = (TextView) convertView.findViewById(R.id.item_indiana_record_count);
            viewHolder.tvLook = (TextView) convertView.findViewById(R.id.item_indiana_record_look_more);
            viewHolder.newestImg = (ImageView) convertView.findViewById(R.id.item_indiana_record_img);
            viewHolder.recordStatus = (ImageView) convertView.findViewById(R.id.item_indiana_record_lucky_type);   //中奖图片
            viewHolder.tvGoodsTenType= (TextView) convertView.findViewById(R.id.item_indiana_record_type);   //满十元标记

            viewHolder.tvAwardName = (TextView) convertView.findViewById(R.id.item_indiana_record_lay2_rl1_txt2);
            viewHolder.tvAwardNum = (TextView) convertView.findViewById(R.id.item_indiana_record_lay2_rl1_txt3);
            viewHolder.btnAwardBuy= (Button) convertView.findViewById(R.id.item_indiana_record_lay2_rl1_btn_buy);
            viewHolder.txtShopAll = (TextView)convertView.findViewById(R.id.item_indiana_record_lay2_rl2_count_txt);
            viewHolder.txtShopLast = (TextView)convertView.findViewById(R.id.item_indiana_record_lay2_rl2_left);
            viewHolder.myTextProgress = (MyTextProgress)convertView.findViewById(R.id.item_indiana_record_lay2_rl2_pgsBar);
            viewHolder.btnNeverAdd = (Button)convertView.findViewById(R.id.item_indiana_record_lay2_rl2_btn_add);
            viewHolder.tvTimer = (DramaScriptCountView) convertView.findViewById(R.id.item_indiana_record_lay2_rl3_txt2);
            viewHolder.btnAwardIngBuy = (Button)convertView.findViewById(R.id.item_indiana_record_lay2_rl3_btn_buy);
            //三个布局
            viewHolder.rlAlwaysAward = (RelativeLayout)convertView.findViewById(R.id.item_indiana_record_lay2_rl1);
            viewHolder.rlNeverAward = (RelativeLayout)convertView.findViewById(R.id.item_indiana_record_lay2_rl2);
            viewHolder.rlAwardIng = (RelativeLayout)convertView.findViewById(R.id.item_indiana_record_lay2_rl3);

            // The tag set here is what lets the else branch reuse the lookups instead of calling
            // findViewById again.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        // The tag appears only for the exact string "10". Both branches set visibility because a
        // recycled row keeps whatever state its previous record left.
        if(list.get(position).getsGoodsTenType().equals("10")){
            viewHolder.tvGoodsTenType.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tvGoodsTenType.setVisibility(View.GONE);
        }

        viewHolder.tvFvid.setText(list.get(position).getsGoodsFvid());
        viewHolder.tvName.setText(list.get(position).getsGoodsName());
        ImageLoader.getInstance().displayImage(list.get(position).getsGoodImg(), viewHolder.newestImg, Apps.options);

        viewHolder.tvMoneyLast.setText(list.get(position).getsGoodsNum());
        // Status "1" turns on the status image and the yellow background. Any other value resets
        // both, so a recycled highlighted row is not shown highlighted by mistake.
        if(list.get(position).getsStatus().equals("1")){
            //假设中奖则为黄色背景
            viewHolder.recordStatus.setVisibility(View.VISIBLE);
            viewHolder.rlBgRecord.setBackgroundResource(R.drawable.lay_bg_yellow);

        }else{
            //否则为默认边框背景
            viewHolder.recordStatus.setVisibility(View.GONE);
            viewHolder.rlBgRecord.setBackgroundResource(R.drawable.lay_boder);
        }
        // A new listener is set on each bind so it captures this row's position. refreshView acts
        // only for menu id 1.
        viewHolder.tvLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshView(1,position);
            }
        });
        //显示项目listView布局的选择
        switch (Integer.valueOf(list.get(position).getsGoodsStatus())){
            // getsGoodsStatus is parsed with Integer.valueOf. Values 1 to 3 each show exactly one
            // of the three sub-layouts; any other value leaves the visibilities the recycled row
            // already had.
            case 1:
                viewHolder.rlAlwaysAward.setVisibility(View.GONE);
                viewHolder.rlNeverAward.setVisibility(View.VISIBLE);
                viewHolder.rlAwardIng.setVisibility(View.GONE);

                viewHolder.txtShopAll.setText("总需" + list.get(position).getsGoodsAll());
                viewHolder.txtShopLast.setText("剩余" + list.get(position).getsGoodsLast());
                // Fraction already sold, from the remaining and total counts. For example, total
                // "100" and remaining "25" give 1 - 25/100 = 0.75.
                double count = 1 - Double.parseDouble(list.get(position).getsGoodsLast()) / Double.parseDouble(list.get(position).getsGoodsAll());
                // The cast truncates, so 0.755 gives 75 rather than 76.
                viewHolder.myTextProgress.setProgress((int)(count * 100));
                viewHolder.btnNeverAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        T.showShort(layoutInflater.getContext(), "跟买");
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed when the inflater's
                        // context is not an Activity.
                        it = new Intent(layoutInflater.getContext(), ShopGoodsViewActivity.class);
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        it.putExtra("gid", list.get(position).getsGid());
                        it.putExtra("vid", list.get(position).getsVid());
                        layoutInflater.getContext().startActivity(it);
                    }
                });
                break;
            // Shows the award layout with the award name and its count followed by "人次".
            case 2:
                viewHolder.rlAlwaysAward.setVisibility(View.VISIBLE);
                viewHolder.rlNeverAward.setVisibility(View.GONE);
                viewHolder.rlAwardIng.setVisibility(View.GONE);
                viewHolder.tvAwardName.setText(list.get(position).getsAwardName());
                viewHolder.tvAwardNum.setText(list.get(position).getsAwardNum() + "人次");

                viewHolder.btnAwardBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        T.showShort(layoutInflater.getContext(), "购买");
                        it = new Intent(layoutInflater.getContext(), ShopGoodsViewActivity.class);
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        it.putExtra("gid", list.get(position).getsGid());
                        it.putExtra("vid", list.get(position).getsVid());
                        layoutInflater.getContext().startActivity(it);
                    }
                });
                break;
            case 3:
                // Status 3 depends on the end time: "已揭晓" shows the same award layout as status 2,
                // and anything else is taken as a remaining count for the countdown layout.
                final String endTime = list.get(position).getsEndTime();
                if(endTime.equals("已揭晓")){
                    viewHolder.rlAlwaysAward.setVisibility(View.VISIBLE);
                    viewHolder.rlNeverAward.setVisibility(View.GONE);
                    viewHolder.rlAwardIng.setVisibility(View.GONE);
                    viewHolder.tvAwardName.setText(list.get(position).getsAwardName());
                    viewHolder.tvAwardNum.setText(list.get(position).getsAwardNum() + "人次");

                    viewHolder.btnAwardBuy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            T.showShort(layoutInflater.getContext(), "再次购买");
                            it = new Intent(layoutInflater.getContext(), ShopGoodsViewActivity.class);
                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            it.putExtra("gid", list.get(position).getsGid());
                            it.putExtra("vid", list.get(position).getsVid());
                            layoutInflater.getContext().startActivity(it);
                        }
                    });
                }else{
                    viewHolder.rlAlwaysAward.setVisibility(View.GONE);
                    viewHolder.rlNeverAward.setVisibility(View.GONE);
                    viewHolder.rlAwardIng.setVisibility(View.VISIBLE);

                            // The end time must parse as an int. The start() thread keeps
                            // decreasing the stored value, so each rebind restarts the timer from
                            // the current remaining count.
                            int tempTime = Integer.parseInt(endTime);
                            viewHolder.tvTimer.start(tempTime);
                    // The listener is replaced on every bind. postSticky keeps the last event for
                    // subscribers that register after it is posted.
                    viewHolder.tvTimer.setOnCountdownEndListener(new DramaScriptCountView.OnCountdownEndListener() {
                        @Override
                        public void onEnd(DramaScriptCountView cv) {
                            EventBus.getDefault().postSticky(new RefreshOtherIndianaEvent("RefreshOtherIndianaActivity"));

                        }
                    });

                    viewHolder.btnAwardIngBuy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This is the only buy button here that opens the goods page without
                            // showing a toast first.
                            it = new Intent(layoutInflater.getContext(), ShopGoodsViewActivity.class);
                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            it.putExtra("gid", list.get(position).getsGid());
                            it.putExtra("vid", list.get(position).getsVid());
                            layoutInflater.getContext().startActivity(it);
                        }
                    });
                }

                break;
        }
        return convertView;
    }


    /**
     * Caches the row's views once per inflated row. The three RelativeLayouts are alternatives,
     * and getView shows one of them per status.
     */
    public class ViewHolder {
        RelativeLayout rlBgRecord;
        TextView tvName;
        TextView tvFvid;
        TextView tvMoneyLast;
        ImageView  newestImg;
        ImageView recordStatus;

        TextView tvGoodsTenType;
        TextView tvLook;
        TextView tvAwardName;   //获奖名称
        TextView tvAwardNum;   //获奖人次

        TextView txtShopAll;     //商品总人次
        TextView txtShopLast;    //商品剩余
        MyTextProgress myTextProgress;

        DramaScriptCountView tvTimer;   //揭晓倒计时


        Button btnNeverAdd;     //跟买按钮
        Button btnAwardBuy;       //购买按钮
        Button btnAwardIngBuy;       //正在揭晓布局的购买按钮

        RelativeLayout rlAlwaysAward;   //已中奖布局_rl1
        RelativeLayout rlNeverAward;    //未中奖布局_rl2
        RelativeLayout rlAwardIng;  //正在揭晓布局_rl3
    }
    /**
     * 校验登录状态后打开商品详情页
     */
    private void refreshView(final int menuId,int position) {
        // The stored token is read with an empty-string default, so a missing token and an empty
        // one are treated the same.
        String oldTk = SharedPreferencesUtils.getParam(layoutInflater.getContext(), Apps.APP_TOKEN, "")
                .toString();
        // With no token, LoginActivity is started without FLAG_ACTIVITY_NEW_TASK, unlike the buy
        // buttons.
        if (oldTk.equals("")) {   //先判断有无存储token
            it = new Intent(layoutInflater.getContext(), LoginActivity.class);
            layoutInflater.getContext().startActivity(it);
        } else if (TokenExpiresUtils.compareDate(layoutInflater.getContext())) {   //判断当前token是否过期
            // This branch runs when TokenExpiresUtils.compareDate returns true.
            Log.d(TAG, "当前token有效");
            switch (menuId) {
                case 1:
                    it = new Intent(layoutInflater.getContext(), WebURLWelcomeActivity.class);
                    Apps.urlOpenType = 1;
                    // The token, gid and vid are joined into the query string as raw text. For
                    // example, token "abc", gid "5" and vid "9" give
                    // ...log_show?token=abc&gid=5&vid=9. The static Apps.urlOpenType is set to 1
                    // before the activity starts.
                    it.putExtra("startUrl", I.URLDomain + "member/user/log_show?token=" + oldTk + "&gid=" + list.get(position).getsGid() +
                            "&vid=" + list.get(position).getsVid());
                    it.putExtra("startTitle", "商品详情");
                    layoutInflater.getContext().startActivity(it);
                    break;
                // Menu ids other than 1 do nothing, even with a valid token.
                default:
                      break;
            }

        } else {
            it = new Intent(layoutInflater.getContext(), LoginActivity.class);
            layoutInflater.getContext().startActivity(it);
            Log.v(TAG, "当前token过期，请重新登录");
        }
    }
    /**
     * Starts a background countdown. About every millisecond, each end time that is not "已揭晓"
     * or negative drops by one, and "1" becomes "已揭晓". Only the data changes; rows show the new
     * values on the next getView. Each call stops the thread of the previous call and starts a
     * new one.
     */
    public void start() {
        // Interrupting the old thread makes its sleep throw InterruptedException, which ends that
        // thread's loop, so only one countdown thread runs per call.
        if (thread != null) {
            thread.interrupt();
        }
        thread = new Thread() {
            @Override
            public void run() {
                while (true) {
                    try {
                        // list is reread on every pass, so a list swapped in by
                        // notifyDataSetChanged(list) is picked up. result counts the items that
                        // are "已揭晓" or negative after each pass, whether revealed by this thread
                        // or before.
                        if (list == null || result == list.size()){
                            break;
                        }
                        // One pass per sleep of about 1 ms, and each pass lowers every counting
                        // value by exactly one.
                        sleep(1);
                        // Zeroed before each recount so the count reflects only this pass.
                        result = 0;
                        for (TimeIndianaRecord person : list) {
                            if ("已揭晓".equals(person.getsEndTime())){
                                result++;
                                continue;
                            }
                            // "1" goes straight to "已揭晓" and never to "0". Trace: "3" → "2" → "1"
                            // → "已揭晓". A stored "0" becomes "-1" and is then counted as finished
                            // on the next pass.
                            if ("1".equals(person.getsEndTime())){
                                person.setsEndTime("已揭晓");
                                result++;
                            }else if (Integer.parseInt(person.getsEndTime()) < 0){
                                result++;
                            }else {
                                // Any other value is parsed and lowered by one. A non-numeric
                                // string throws NumberFormatException, which the catch below does
                                // not handle, so the thread stops.
                                person.setsEndTime("" + (Integer.parseInt(person.getsEndTime()) - 1));
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // An interrupt from a later start() call ends the loop here.
                        break;
                    }
                }
            }
        };
        // The thread runs until result equals the list size, or until it is interrupted.
        thread.start();
    }

    /**
     * 自定义刷新方法
     * @param list
     */
    public void notifyDataSetChanged(List<TimeIndianaRecord> list) {
        // The backing list is replaced before notifying. The counter result is reset.
        this.list = list;
        result = 0;
        // The plain notifyDataSetChanged() makes the list call getView again, which is when the
        // end times changed by the thread actually appear.
        this.notifyDataSetChanged();
    }
}
