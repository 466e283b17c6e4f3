/*
 * Shows, in a pull-to-refresh list, the award records of the user named in the fragment arguments
 * under "other_username", loading them one page at a time from the server. initData and both
 * refresh callbacks all call doUserLucky, which sends a signed GET request. Its response either
 * shows the server's message or parses the records with Gson, and loadOtherSunData then turns
 * every record held so far into a list row. The page counter lives in the static Apps.Page.
 * winnerRecordGson holds all pages loaded so far, and item clicks read it by position.
 */
package com.zallerel.douyibao.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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
import com.zallerel.douyibao.adapter.VolleyListAdapter;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.VolleyItem;
import com.zallerel.douyibao.entity.WinnerRecord;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.listener.MyListener;
import com.zallerel.douyibao.ui.ShopGoodsViewActivity;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.views.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONObject;

public class FragmentOtherAward extends Fragment {

    private String TAG = "FragmentOtherAward";
    private RequestQueue mQueue;
    /**
     * Arguments bundle; every request reads the target user from its "other_username" key.
     */
    private Bundle data;
    private TextView txtMsgSunShareOther;
    private ListView listOtherSunList;
    private VolleyListAdapter mAdapter;
    private Intent it;
    /**
     * Holds all records received since the last page-1 response, in server order. List row
     * positions index straight into its data list, which the click handler relies on.
     */
    private WinnerRecord winnerRecordGson;
    /**
     * Page of the response being rendered. It is set just before loadOtherSunData, which uses it
     * to choose between installing a new adapter (page 1) and updating the existing one.
     */
    private int shownPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_other_award,null);
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        try{
            data=getArguments();
            // Apps.Page is static; each response is handled by the page it requested, not by
            // the counter's value when it arrives.
            Apps.Page=1;
            doUserLucky(data.getString("other_username"), Apps.Page);
        }catch(Exception e){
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
                // Advances the shared counter before sending. If that page comes back empty or
                // fails, the response handlers step it back.
                Apps.Page++;
                doUserLucky(data.getString("other_username"), Apps.Page);
            }

            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                // Going back to page 1 makes the response replace winnerRecordGson instead of
                // appending to it.
                Apps.Page=1;
                doUserLucky(data.getString("other_username"), Apps.Page);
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
                // The position maps directly into winnerRecordGson's data because loadOtherSunData
                // builds rows in that same order. The gid and vid pair is what
                // ShopGoodsViewActivity receives.
                String sGid=winnerRecordGson.getData().get(position).getGid();
                String sVid=winnerRecordGson.getData().get(position).getVid();
                Intent it = new Intent(getActivity(), ShopGoodsViewActivity.class);
                it.putExtra("gid", sGid);
                it.putExtra("vid",sVid);
                startActivity(it);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
    }

    /**
     * page is final so the listeners can compare the page this request asked for with the
     * counter's value when the response arrives. The signature comes from HttpDoI for the same
     * username and page, so those values must match the query string.
     */
    private void doUserLucky(String username, final int page) {
        RequestQueue requestQueue= MyApplication.requestQueue;

        HttpDoI hd=new HttpDoI();
        Map hm = hd.getHttpOtherLucky(username,String.valueOf(page));
        // The username is URI-encoded in the URL but passed unencoded to the signer.
        String JSONDataUrl  = I.URLModuleCommon+I.URLOtherLucky+"?page="+page+"&username="+Uri.encode(username)+"&appkey="+I.appkey+"&signature="+ (String)hm.get("signature");
        Log.v(TAG, "JSONDataUrl=" + JSONDataUrl);

        // The user can cancel this dialog. Every path through both listeners dismisses it only if
        // it is still showing.
        final ProgressDialog progressDialog=ProgressDialog.show(getActivity(),"请稍后...","正在获取中...",false,true);
        JsonObjectRequest jsonObjectRequest=new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG,"doUserLucky"+response.toString());

                try {
                    // getInt and getString throw if "state", "data" or "msg" is missing. That
                    // lands in the catch below, which only dismisses the dialog and leaves the
                    // list unchanged.
                    JSONObject object=new JSONObject(response.toString());
                    int state=object.getInt("state");
                    String data=object.getString("data");
                    String msg=object.getString("msg");
                    // State 0 on the first page means there is nothing to list, so the message
                    // text is shown in its place.
                    if(state==0&&page==1){
                        txtMsgSunShareOther.setVisibility(View.VISIBLE);
                        txtMsgSunShareOther.setText(msg);
                    }else if(state==0&&page!=1){
                        txtMsgSunShareOther.setVisibility(View.GONE);
                        // Rolls back only if nothing moved the counter in the meantime. For
                        // example, load-more sets Apps.Page to 3 and page 3 comes back empty, so
                        // it returns to 2 and the next load-more asks for 3 again. If a refresh
                        // has already reset it to 1, it stays 1.
                        if(Apps.Page==page) --Apps.Page;
                        T.showShort(getActivity(),msg);
                    }
                    else{
                        txtMsgSunShareOther.setVisibility(View.GONE);
                        Gson gson=new Gson();
                        // Page 1 replaces the whole record set; later pages append to the set
                        // already held.
                        if(page==1){
                            winnerRecordGson=gson.fromJson(response.toString(), WinnerRecord.class);
                        }else{
                            WinnerRecord sunother=gson.fromJson(response.toString(), WinnerRecord.class);
                            winnerRecordGson.getData().addAll(sunother.getData());
                        }
                        shownPage=page;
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
                // Same rollback rule as an empty page. A failed page 1 leaves the counter alone,
                // since it is already 1.
                if(page!=1&&Apps.Page==page) --Apps.Page;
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
        Apps.volleyImgFlag=30;
        // Rebuilds rows for every record held, not just the new page, so the adapter always gets
        // the full list. For example, after two pages of 10 records each it receives 20 items.
        ArrayList<VolleyItem> items=new ArrayList<VolleyItem>(winnerRecordGson.getData().size());
        for(int i=0;i<winnerRecordGson.getData().size();i++){
            VolleyItem item=new VolleyItem();
            item.setGoodsVid(winnerRecordGson.getData().get(i).getFvid());
            item.setIndianaRecordTitle(winnerRecordGson.getData().get(i).getGoods().getGoods_name());
            // Status, award name and last time are the same constants on every row; the other
            // fields are copied from the record and its goods.
            item.setIndianaRecordStatus("2");
            item.setIndianaRecordAwardName("自己");
            item.setIndianaRecordAwardNum(winnerRecordGson.getData().get(i).getNumber());
            item.setIndianaRecordLastTime(-1);
            item.setIndianaRecordCount(winnerRecordGson.getData().get(i).getNum());
            item.setIndianaRecordWinId(winnerRecordGson.getData().get(i).getId());
            item.setIndianaRecordWinVid(winnerRecordGson.getData().get(i).getVid());
            item.setIndianaRecordWinGid(winnerRecordGson.getData().get(i).getGid());
            item.setIndianaRecordAwardTime(winnerRecordGson.getData().get(i).getOpentime());

            item.setGoodsNumAll(winnerRecordGson.getData().get(i).getGoods().getGoods_price());
            item.setIndianaRecordImg(winnerRecordGson.getData().get(i).getGoods().getGoods_thumb());
            items.add(item);
        }
        // Page 1 installs a fresh adapter; later pages hand the full rebuilt list to the existing
        // adapter.
        if(shownPage==1){
            mAdapter=new VolleyListAdapter(getActivity(),mQueue,items);
            listOtherSunList.setAdapter(mAdapter);
        }else{
            mAdapter.notifyDataSetChanged(items);
        }
    }
}
