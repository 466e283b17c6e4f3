/*
 * Binds a user's purchase records to list rows and keeps their countdowns moving. getView inflates
 * or reuses a row, caches its views in a ViewHolder, and shows one of three panels chosen by the
 * record's goods status: progress toward the total needed, the winner's details, or a countdown to
 * the draw. Buttons in the rows open the goods page with the record's gid and vid. The look-more
 * link goes through refreshView, which checks the stored token before opening the number-detail
 * web page. start() runs a background thread that edits the end times of the shared record list in
 * place, and notifyDataSetChanged(List) swaps that list for both the rows and the thread.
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
import com.zallerel.douyibao.event.RefreshIndianaEvent;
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
 * The adapter keeps the caller's list without copying it, so edits made by the caller or by the
 * countdown thread show up in the rows the next time they bind.
 */
public class TimeIndianaRecordAdapter extends BaseAdapter{
    private LayoutInflater layoutInflater;
    private List<TimeIndianaRecord> list;
    /**
     * Number of records the countdown thread found finished on its last pass; compared with the
     * list size to stop that thread.
     */
    int result = 0;
    /**
     * One Intent field is reused by every click handler and by refreshView; each builds a fresh
     * Intent into it just before starting the activity, so nothing from an earlier click carries
     * over.
     */
    private Intent it;
    private String TAG = "TimeIndianaRecordAdapter";
    public TimeIndianaRecordAdapter(Context context, List<TimeIndianaRecord> list) {
        this.list = list;
        // No Context field is kept, so the inflater's getContext() is the source of the Context
        // for toasts, intents and preferences everywhere else in the adapter.
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        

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
        // The row position doubles as the id, so ids are not stable when the list changes.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        // Views are inflated and looked up only for a new row; a recycled row brings its
        // ViewHolder back through the view tag set below.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.list_item_indiana_record_new, parent,
                    false);
            /*初始-----------------------------------------------------------------------------*/
            viewHolder.rlBgRecord = (RelativeLayout) convertView.findViewById(R.id.item_indiana_record_bg);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.item_indiana_record_title);
            viewHolder.tvFvid = (TextView) convertView.findViewById(R.id.item_indiana_record_award_fvid);
            viewHolder.tvMoneyLast = (TextView) convertView.findViewById(R.id.item_indiana_record_count);//剩余价格
            viewHolder.tvLook = (TextView) convertView.findViewById(R.id.item_indiana_record_look_more);
            viewHolder.newestImg = (ImageView) convertView.findViewById(R.id.item_indiana_record_img);

            viewHolder.recordStatus = (ImageView) convertView.findViewById(R.id.item_indiana_record_lucky_type);//得奖
            viewHolder.tvGoodsTenType = (TextView) convertView.findViewById(R.id.item_indiana_record_type);//十元专区
            /*中奖中------------------------------------------------------------------------*/
            viewHolder.tvAwardName = (TextView) convertView.findViewById(R.id.item_indiana_record_lay2_rl1_txt2);
            viewHolder.tvAwardNum = (TextView) convertView.findViewById(R.id.item_indiana_record_lay2_rl1_txt3);
            viewHolder.btnAwardBuy = (Button) convertView.findViewById(R.id.item_indiana_record_lay2_rl1_btn_buy);
            /*揭晓中------------------------------------------------------------------------*/
            viewHolder.txtShopAll = (TextView) convertView.findViewById(R.id.item_indiana_record_lay2_rl2_count_txt);
            viewHolder.txtShopLast = (TextView) convertView.findViewById(R.id.item_indiana_record_lay2_rl2_left);
            viewHolder.myTextProgress = (MyTextProgress) convertView.findViewById(R.id.item_indiana_record_lay2_rl2_pgsBar);
            viewHolder.btnNeverAdd = (Button) convertView.findViewById(R.id.item_indiana_record_lay2_rl2_btn_add);
            /*是否开奖中------------------------------------------------------------------------*/
            viewHolder.tvTimer = (DramaScriptCountView) convertView.findViewById(R.id.item_indiana_record_lay2_rl3_txt2);
            viewHolder.btnAwardIngBuy = (Button) convertView.findViewById(R.id.item_indiana_record_lay2_rl3_btn_buy);
            /*框----------------------------------------------------------------------------*/
            viewHolder.rlAlwaysAward = (RelativeLayout) convertView.findViewById(R.id.item_indiana_record_lay2_rl1);
            viewHolder.rlNeverAward = (RelativeLayout) convertView.findViewById(R.id.item_indiana_record_lay2_rl2);
            viewHolder.rlAwardIng = (RelativeLayout) convertView.findViewById(R.id.item_indiana_record_lay2_rl3);
            viewHolder.rlAwardErr = (RelativeLayout) convertView.findViewById(R.id.item_indiana_record_lay2_rl4);//异常揭晓
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();

        }


        
        // The ten-type label shows only when that field is exactly "10"; a null field would throw
        // here.
        if(list.get(position).getsGoodsTenType().equals("10")){
            viewHolder.tvGoodsTenType.setVisibility(View.VISIBLE);
        }else{
            viewHolder.tvGoodsTenType.setVisibility(View.GONE);
        }
        viewHolder.tvFvid.setText(list.get(position).getsGoodsFvid());
        viewHolder.tvName.setText(list.get(position).getsGoodsName());

        ImageLoader.getInstance().displayImage(list.get(position).getsGoodImg(), viewHolder.newestImg, Apps.options);
        viewHolder.tvMoneyLast.setText(list.get(position).getsGoodsNum());

        // Both branches set the background, so a recycled row never keeps the yellow background or
        // the status icon of the record it showed before.
        if(list.get(position).getsStatus().equals("1")){//是否新值
            viewHolder.recordStatus.setVisibility(View.VISIBLE);
            viewHolder.rlBgRecord.setBackgroundResource(R.drawable.lay_bg_yellow);
        }else{
            viewHolder.recordStatus.setVisibility(View.GONE);
            viewHolder.rlBgRecord.setBackgroundResource(R.drawable.lay_boder);
        }


        // Listeners are set again on every bind, because a recycled row would otherwise keep the
        // listener for its former position.
        viewHolder.tvLook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshView(1, position);
            }
        });
        // Hidden before the switch so an error panel left over from a recycled row goes away; only
        // case 3 with a negative end time shows it again.
        viewHolder.rlAwardErr.setVisibility(View.GONE);
        //中奖，揭晓，中奖状态
        switch (Integer.valueOf(list.get(position).getsGoodsStatus()))
        {
            // The status string is parsed with Integer.valueOf, so a non-numeric value throws;
            // status 1 shows the progress panel.
            case 1://商品作为底单未开始
                viewHolder.rlAlwaysAward.setVisibility(View.GONE);
                viewHolder.rlNeverAward.setVisibility(View.VISIBLE);
                viewHolder.rlAwardIng.setVisibility(View.GONE);
                //揭晓中
                viewHolder.txtShopAll.setText("总需"+list.get(position).getsGoodsAll());
                viewHolder.txtShopLast.setText("剩余"+list.get(position).getsGoodsLast());

                //设置进度条
                double count =  1 - Double.parseDouble(list.get(position).getsGoodsLast()) / Double.parseDouble(list.get(position).getsGoodsAll());
                // Progress is the share already sold: with all "200" and last "50", count is 1 -
                // 50/200 = 0.75 and proCount is 75; the cast truncates, so 0.999 gives 99.
                int proCount = (int)(100 * count);
                viewHolder.myTextProgress.setProgress(proCount);

                viewHolder.btnNeverAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        T.showShort(layoutInflater.getContext(), "追加");
                        // Opens the goods page for the same gid and vid; FLAG_ACTIVITY_NEW_TASK
                        // lets the start work when the inflater's context is not an activity.
                        it = new Intent(layoutInflater.getContext(), ShopGoodsViewActivity.class);
                        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        it.putExtra("gid", list.get(position).getsGid());
                        it.putExtra("vid",list.get(position).getsVid());
                        layoutInflater.getContext().startActivity(it);
                    }
                });
                break;
            // Status 2 shows the winner's name and the count followed by 人次, with a buy-again
            // button.
            case 2://中奖,
                viewHolder.rlAlwaysAward.setVisibility(View.VISIBLE);
                viewHolder.rlNeverAward.setVisibility(View.GONE);
                viewHolder.rlAwardIng.setVisibility(View.GONE);
                viewHolder.tvAwardName.setText(list.get(position).getsAwardName());
                viewHolder.tvAwardNum.setText(list.get(position).getsAwardNum()+"人次");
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
                break;
            // Status 3 depends on the end time that the start() thread rewrites: "已揭晓" shows the
            // same winner panel as status 2, and any other value must parse as an integer.
            case 3:
                final String endTime = list.get(position).getsEndTime();
                if(endTime.equals("已揭晓")){
                    viewHolder.rlAlwaysAward.setVisibility(View.VISIBLE);
                    viewHolder.rlNeverAward.setVisibility(View.GONE);
                    viewHolder.rlAwardIng.setVisibility(View.GONE);
                    viewHolder.tvAwardName.setText(list.get(position).getsAwardName());
                    viewHolder.tvAwardNum.setText(list.get(position).getsAwardNum()+"人次");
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
                }else {
                    viewHolder.rlAlwaysAward.setVisibility(View.GONE);
                    viewHolder.rlNeverAward.setVisibility(View.GONE);
                    viewHolder.rlAwardIng.setVisibility(View.VISIBLE);
                    // Example: end time "90" starts the timer at 90, while "-5" shows the error
                    // panel instead and never reaches the timer.
                    int tempTime = Integer.parseInt(endTime);
                    if (tempTime < 0) {
                        viewHolder.rlAwardErr.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.rlAwardErr.setVisibility(View.GONE);
                        // start is called on each bind with the current value, which the start()
                        // thread keeps lowering by one per pass, so a row that binds again picks
                        // up from the updated count.
                        viewHolder.tvTimer.start(tempTime);
                        viewHolder.tvTimer.setOnCountdownEndListener(new DramaScriptCountView.OnCountdownEndListener() {
                            @Override
                            public void onEnd(DramaScriptCountView cv) {
                                // The event is posted as sticky, so a subscriber that registers
                                // after the countdown ends still receives the latest one.
                                EventBus.getDefault().postSticky(new RefreshIndianaEvent("RefreshIndianaActivity"));
                            }
                        });
                    }
                    viewHolder.btnAwardIngBuy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            it = new Intent(layoutInflater.getContext(), ShopGoodsViewActivity.class);
                            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            it.putExtra("gid", list.get(position).getsGid());
                            it.putExtra("vid", list.get(position).getsVid());
                            layoutInflater.getContext().startActivity(it);
                        }
                    });
                }
                break;
            // Any other status changes no panel visibility, leaving the panels as the row's
            // previous bind set them.
            default:
                break;

        }
        return convertView;
    }

    /**
     * An empty stored token, or a false result from TokenExpiresUtils.compareDate, sends the user
     * to LoginActivity. A true result lets type pick the action, and only type 1 does anything.
     */
    private void refreshView(int type, int pos){
        String  oldTk = SharedPreferencesUtils.getParam(layoutInflater.getContext(), Apps.APP_TOKEN, "").toString();
        if(oldTk.equals("")){//没有登录,登录
            it = new Intent(layoutInflater.getContext(), LoginActivity.class);
            layoutInflater.getContext().startActivity(it);;
        }else if(TokenExpiresUtils.compareDate(layoutInflater.getContext())){//没有过期
            Log.d(TAG, "当前token：" + oldTk);
            switch (type){
                case 1:
                    it = new Intent(layoutInflater.getContext(), WebURLWelcomeActivity.class);
                    Apps.urlOpenType =1;
                    // The detail URL carries the token, gid and vid as query parameters, for
                    // example I.URLDomain followed by member/user/log_show?token=abc&gid=7&vid=3.
                    it.putExtra("startUrl", I.URLDomain + "member/user/log_show?token="+oldTk + "&gid="+list.get(pos).getsGid()+"&vid="+list.get(pos).getsVid());
                    it.putExtra("startTitle", "号码详情");
                    layoutInflater.getContext().startActivity(it);
                    break;
            }
        }else{
            it = new Intent(layoutInflater.getContext(), LoginActivity.class);
            layoutInflater.getContext().startActivity(it);;
            Log.v(TAG, "当前token过期，请重新登录");
        }
    }

    /**
     * Caches one row's views and is stored as the row's tag, so getView runs findViewById only
     * when it inflates a row.
     */
    public class ViewHolder {
        TextView tvName, tvLook, tvMoneyLast, tvGoodsTenType, tvFvid;
        RelativeLayout rlBgRecord;
        ImageView newestImg, recordStatus;
        /*中奖中------------------------------------------------------------------------*/
        TextView tvAwardName, tvAwardNum;
        Button btnAwardBuy;
        /*揭晓中------------------------------------------------------------------------*/
        TextView txtShopAll, txtShopLast;
        MyTextProgress myTextProgress;
        Button btnNeverAdd;
        /*是否开奖中------------------------------------------------------------------------*/
        DramaScriptCountView tvTimer;
        Button btnAwardIngBuy;
        /*框-----------------------------------------------------------------------------*/
        RelativeLayout rlAlwaysAward, rlNeverAward, rlAwardIng, rlAwardErr;


    }





    /**
     * Null until the first start() call, then it holds the most recently started countdown thread.
     */
    private Thread thread;

    /**
     * The thread only edits the records; it never notifies the adapter, so rows show the new end
     * times only when getView binds them again. Each call stops the thread of the previous call.
     */
    public void start(){
        if(thread != null){
            // Interrupting wakes the old thread from sleep with InterruptedException, which ends
            // its loop; if the flag is set mid-pass, that thread's next sleep throws at once.
            thread.interrupt();
        }
        thread = new Thread(){
            @Override
            public void run()
            {
                while(true)
                {
                    try
                    {
                        // The list field is read on every pass, so a list swapped in by
                        // notifyDataSetChanged(List) is picked up here, and result is counted
                        // again on every pass.
                        if(list!=null){
                            // The thread stops once every record counted as finished on the last
                            // pass; an empty list stops it at once because both values are zero.
                            if(result == list.size())
                                break;
                            sleep(1);
                            // Reset before counting so that result reflects only this pass.
                            result = 0;
                            for (TimeIndianaRecord person : list) {
                                // Records that are already "已揭晓" or have a negative end time
                                // are skipped but still counted in result.
                                String endTime = person.getsEndTime();
                                if("已揭晓".equals(endTime)){
                                    result += 1;
                                    continue;
                                }
                                // Each pass lowers a pending end time by one, and "1" becomes
                                // "已揭晓": "3" goes to "2", then "1", then "已揭晓". A "0" becomes "-1"
                                // and is counted as negative on the next pass.
                                if("1".equals(endTime)){
                                    person.setsEndTime("已揭晓");
                                    result += 1;
                                }else if(Integer.parseInt(endTime) < 0){
                                    result += 1;
                                }else
                                    person.setsEndTime(""+(Integer.parseInt(endTime) - 1));
                            }
                        }else
                            break;
                    } catch (InterruptedException e)
                    {
                        // An interrupt from the next start() call ends this thread here.
                        e.printStackTrace();
                        break;
                    }
                }
            }
        };
        thread.start();
    }


    /**
     * Replaces the list that the rows and the countdown thread both read, then makes the visible
     * rows bind again; the new list is not copied either.
     */
    public void notifyDataSetChanged(List<TimeIndianaRecord> list){
        this.list = list;
        notifyDataSetChanged();
    }
}
