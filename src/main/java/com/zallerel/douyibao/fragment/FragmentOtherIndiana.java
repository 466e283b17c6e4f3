/*
 * Lists, one page at a time, the participation records of the user named by the "other_username"
 * argument, with pull-to-refresh, load-more and tap-to-open goods details. initData, the refresh
 * callbacks and the RefreshOtherIndianaActivity event handler all call doUserBuy, which sends a
 * signed GET request. Its response either shows the server's message or parses the records with
 * Gson into indianaRecordGson. loadOtherSunData then converts those records into TimeIndianaRecord
 * rows for TimeOtherIndianaRecordAdapter. The fragment listens for the sticky refresh event from
 * onAttach until onDestroy.
 */
package com.zallerel.douyibao.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.adapter.TimeOtherIndianaRecordAdapter;
import com.zallerel.douyibao.adapter.VolleyListAdapter;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.IndianaRecord;
import com.zallerel.douyibao.entity.TimeIndianaRecord;
import com.zallerel.douyibao.event.RefreshOtherIndianaEvent;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.listener.MyListener;
import com.zallerel.douyibao.ui.ShopGoodsViewActivity;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.views.PullToRefreshLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

/**
 * 其他参与记录
 */
public class FragmentOtherIndiana extends Fragment {
    private String TAG = "FragmentOtherIndiana";
    private RequestQueue mQueue;
    /**
     * Arguments bundle; every request, including event-driven reloads, reads the target user from
     * its "other_username" key.
     */
    private Bundle data;
    private TextView txtMsgSunShareOther;
    private ListView listOtherSunList;
    private TimeOtherIndianaRecordAdapter adapter;
    private VolleyListAdapter mAdapter;
    private Intent it;
    /**
     * Holds all records received since the last page-1 response. List positions index into its
     * data list in the same order the rows were built.
     */
    private IndianaRecord indianaRecordGson;
    /**
     * Most recently requested page. Load-more raises it before sending, empty or failed later
     * pages lower it back, and loadOtherSunData reads it to choose between a new adapter and an
     * update.
     */
    private int mPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_other_indiana,null);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        try{
            data=getArguments();
            // mPage belongs to this fragment only; each response is handled by the page it
            // requested.
            mPage=1;
            doUserBuy(data.getString("other_username"),mPage);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initView(View view) {
        txtMsgSunShareOther=(TextView)view.findViewById(R.id.other_sun_share_content_msg_txt);
        listOtherSunList=(ListView) view.findViewById(R.id.content_view);
        PullToRefreshLayout ptrl = ((PullToRefreshLayout) view.findViewById(R.id.refresh_view));
        ptrl.setOnRefreshListener(new MyListener() {

            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
                // Raised before the request goes out; the response handlers undo this if the page
                // is empty or fails.
                mPage++;
                doUserBuy(data.getString("other_username"),mPage);
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                mPage=1;
                doUserBuy(data.getString("other_username"), mPage);
            }
        });

        listOtherSunList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent,View view,int position,long id) {
                return false;
            }
        });

        listOtherSunList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes indianaRecordGson directly because loadOtherSunData
                // adds rows in record order.
                String sGid = indianaRecordGson.getData().get(position).getGid();
                String sVid = indianaRecordGson.getData().get(position).getVid();
                Intent it = new Intent(getActivity(), ShopGoodsViewActivity.class);
                it.putExtra("gid", sGid);
                it.putExtra("vid", sVid);
                startActivity(it);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    /**
     * The listeners capture page and compare it with mPage to tell whether the counter has moved
     * since this request was sent.
     */
    private void doUserBuy(String username, int page) {
        RequestQueue requestQueue= MyApplication.requestQueue;

        HttpDoI hd=new HttpDoI();
        Map hm = hd.getHttpOtherBuy(username, String.valueOf(page));
        // The username is URI-encoded in the URL but passed unencoded to HttpDoI for the
        // signature, which is computed for the same page.
        String JSONDataUrl  = I.URLModuleCommon+I.URLOtherBuy+"?page="+page+"&username="+Uri.encode(username)+"&appkey="+I.appkey+"&signature="+ (String)hm.get("signature");
        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);

        // The user can cancel this dialog. Each listener path dismisses it only if it is still
        // showing.
        final ProgressDialog progressDialog=ProgressDialog.show(getActivity(),"请稍后...","正在获取中...",false,true);
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG,"doUserBuy"+response.toString());

                try {
                    // A missing "state", "data" or "msg" throws here and goes to the catch, which
                    // dismisses the dialog and leaves the list as it was.
                    JSONObject object=new JSONObject(response.toString());
                    int state=object.getInt("state");
                    String data=object.getString("data");
                    String msg=object.getString("msg");
                    // An empty first page shows the server message where the list would be.
                    if(state==0&&page==1){
                        txtMsgSunShareOther.setVisibility(View.VISIBLE);
                        txtMsgSunShareOther.setText(msg);
                    }else if(state==0&&page!=1){
                        txtMsgSunShareOther.setVisibility(View.GONE);
                        // For example, mPage is 4 and page 4 is empty, so mPage drops to 3 and the
                        // next load-more retries 4. If a refresh has already set mPage to 1, it is
                        // left alone.
                        if(mPage==page) --mPage;
                        T.showShort(getActivity(),msg);
                    }
                    else{
                        txtMsgSunShareOther.setVisibility(View.GONE);
                        Gson gson=new Gson();
                        // Page 1 replaces all held records; later pages append to those already
                        // held.
                        if(page==1){
                            indianaRecordGson=gson.fromJson(response.toString(), IndianaRecord.class);
                        }else{
                            IndianaRecord sunother=gson.fromJson(response.toString(), IndianaRecord.class);
                            indianaRecordGson.getData().addAll(sunother.getData());
                        }
                        loadOtherSunData();
                    }
                    if(progressDialog!=null&&progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if(progressDialog!=null&&progressDialog.isShowing()){
                        progressDialog.dismiss();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.e("aaa",arg0.toString());
                // Failed requests use the same rollback rule. Page 1 is skipped because the
                // counter cannot go lower.
                if(page!=1&&mPage==page) --mPage;
                if(progressDialog!=null&&progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
            }
        });
        requestQueue.add(jsonObjectRequest);
    }
    /*********************
     * 显示BS返回数据*
     */
    private void loadOtherSunData(){
        // Rebuilds a row for every held record, not just the latest page, so the adapter always
        // receives the whole list.
        ArrayList<TimeIndianaRecord> items=new ArrayList<TimeIndianaRecord>(indianaRecordGson.getData().size());
        for(int i=0;i<indianaRecordGson.getData().size();i++){
            TimeIndianaRecord item=new TimeIndianaRecord();
            item.setsGid(indianaRecordGson.getData().get(i).getGid());
            item.setsVid(indianaRecordGson.getData().get(i).getVid());
            item.setsGoodsFvid(indianaRecordGson.getData().get(i).getFvid());
            item.setsGoodsName(indianaRecordGson.getData().get(i).getGoods().getGoods_name());
            item.setsGoodImg(indianaRecordGson.getData().get(i).getGoods().getGoods_thumb());
            // Total and self are numbers in the record; the row stores them as strings.
            item.setsGoodsNum(String.valueOf(indianaRecordGson.getData().get(i).getTotal()));
            item.setsStatus(String.valueOf(indianaRecordGson.getData().get(i).getSelf()));
            item.setsGoodsTenType(indianaRecordGson.getData().get(i).getGoods().getGoods_bets());
            item.setsAwardName(indianaRecordGson.getData().get(i).getVol().getUser());
            item.setsAwardNum(indianaRecordGson.getData().get(i).getVol().getTimes());
            Log.d("endtime","endtime="+String.valueOf(indianaRecordGson.getData().get(i).getVol().getLasttime()*1000));
            // A nonzero lasttime is multiplied by 1000 and stored as digits, so 1200 becomes
            // "1200000". Zero stores the text "已揭晓" instead, so this field holds either form.
            if(indianaRecordGson.getData().get(i).getVol().getLasttime()!=0){
                item.setsEndTime(String.valueOf(indianaRecordGson.getData().get(i).getVol().getLasttime() * 1000));
            }else{
                item.setsEndTime("已揭晓");
            }
            item.setsGoodsStatus(indianaRecordGson.getData().get(i).getVol().getStatus());
            item.setsGoodsAll(indianaRecordGson.getData().get(i).getVol().getGoods_price());
            item.setsGoodsLast(indianaRecordGson.getData().get(i).getVol().getLast());
            items.add(item);
        }
        // Decides by the current mPage: 1 installs a new adapter with the full list, and any other
        // value passes the full list to the existing adapter.
        if(mPage==1){
            adapter=new TimeOtherIndianaRecordAdapter(getActivity(),items);
            listOtherSunList.setAdapter(adapter);
        }else{
            Log.d(TAG,"更新");
            adapter.notifyDataSetChanged(items);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Sticky registration by method name: RefreshOtherIndianaActivity receives
        // RefreshOtherIndianaEvent, including the last one posted before registering. That
        // delivery can come before onCreateView has run.
        EventBus.getDefault().registerSticky(this,"RefreshOtherIndianaActivity",RefreshOtherIndianaEvent.class);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the subscription made in onAttach, so no more events reach this fragment after
        // destruction.
        EventBus.getDefault().unregister(this);
    }

    public void RefreshOtherIndianaActivity(RefreshOtherIndianaEvent event) {
        // Reloads from page 1, the same as a pull-down refresh. Before the view exists,
        // initData loads page 1 itself.
        if(txtMsgSunShareOther==null){
            return;
        }
        mPage=1;
        doUserBuy(data.getString("other_username"),mPage);
    }

    /**
     * Each message with what 1 refreshes the adapter and queues another one after 1 ms, so once
     * started the refresh keeps repeating. adapter must already be set when the first message
     * arrives.
     */
    Handler handler= new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                adapter.notifyDataSetChanged();
                handler.sendEmptyMessageDelayed(1,1);
            }
        }
    };
}
