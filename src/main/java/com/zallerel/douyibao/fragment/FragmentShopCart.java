/*
 * Shows the shopping cart for the stored login token: a login prompt when there is no valid token,
 * otherwise either the paged cart list with a totals bar or, when the cart is empty, a horizontal
 * "guess you like" list. onResume, the refresh event and pull-to-refresh go through refreshView,
 * which checks the token and calls doCartGoods or doCartFav; each Volley response is parsed with
 * Gson into cartGoods2Gson or cartFavGson. Then setBetsList and loadGoodsListData turn the carts
 * into adapter rows and totals. The static Apps.Page counter is shared by the requests, the pull
 * listener and the adapter choice, and betsList holds one amount per cart at the same index. A
 * long press opens openDelCart, whose confirm goes through refreshView2 and doCartDel, and a
 * successful delete reloads page 1.
 */
package com.zallerel.douyibao.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.adapter.CartFavAdapter;
import com.zallerel.douyibao.adapter.VolleyListAdapter;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.CartFav;
import com.zallerel.douyibao.entity.CartGoods;
import com.zallerel.douyibao.entity.CartGoods2;
import com.zallerel.douyibao.entity.Goods;
import com.zallerel.douyibao.entity.OrderBets;
import com.zallerel.douyibao.entity.VolleyItem;
import com.zallerel.douyibao.event.RefreshBetsEvent;
import com.zallerel.douyibao.event.RefreshBuyNumEvent;
import com.zallerel.douyibao.event.RefreshShopCartEvent;
import com.zallerel.douyibao.listener.MyListener;
import com.zallerel.douyibao.ui.LoginActivity;
import com.zallerel.douyibao.ui.MainHomeActivity;
import com.zallerel.douyibao.ui.ShopGoodsViewActivity;
import com.zallerel.douyibao.ui.SubmitOrderActivity;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.utils.TokenExpiresUtils;
import com.zallerel.douyibao.views.MyRecyclerView;
import com.zallerel.douyibao.views.PullToRefreshLayout;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 购物车
 */
public class FragmentShopCart extends Fragment {
    private String TAG = "FragmentShopCart";
    /**
     * layNeverLogin and layAlreadyLogin are always switched as a pair, one visible and one gone.
     * Inside the logged-in panel, layCarMsg (empty cart with guesses) and layCarListMsg (the list)
     * are switched the same way. layNeverSubmit is the totals and submit bar, shown only after a
     * non-empty cart page parses.
     */
    private RelativeLayout layNeverLogin,layAlreadyLogin,layNeverSubmit,layCarMsg,layCarListMsg;
    private ImageView imgLeft;
    private ListView listShopCartList;
    private TextView txtEdit,txtTotalNum,txtTotalMoney;
    private Button btnGotoLogin,btnCartSubmit,btnNeverMsgNowDuo;
    private RequestQueue mQueue;
    /**
     * Holds the carts from every page loaded since the last page-1 response: page 1 replaces the
     * object, and later pages append only their carts to it.
     */
    private CartGoods2 cartGoods2Gson;
    /**
     * Set by the latest successful guess-list response; both item click listeners index its data
     * by the clicked position, so it must be loaded before a click.
     */
    private CartFav cartFavGson;
    /**
     * Rebuilt by each loadGoodsListData with one row per cart, in cart order; RefreshBetsActivity
     * reads the buy counts back from it.
     */
    private ArrayList<VolleyItem> items;
    private VolleyListAdapter mAdapter;
    private CartFavAdapter mAdapterFav;
    private AlertDialog alertDialogDelete;
    private Window windowDelete;
    /**
     * One integer per cart entry, at the same index as the carts. Its sum is the total shown and
     * sent at checkout, and each element becomes an order line's amount.
     */
    private List<Integer> betsList=new ArrayList<>();
    /**
     * Cleared and refilled on each submit click, then passed to SubmitOrderActivity as a
     * Serializable extra.
     */
    private List<OrderBets> orderBetsList=new ArrayList<>();
    private MyRecyclerView rvFav;
    /**
     * Intent field shared by several click paths and the token-expired path in doCartFav; each
     * path assigns it before starting an activity.
     */
    private Intent it;
    /**
     * delpos is the list position of the last long press, which the delete confirm button reads
     * later. cartDelType is set to 1 when a delete is confirmed and cleared back to 0 inside
     * loadGoodsListData.
     */
    private int delpos,cartDelType=0;//删除类型
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the views are wired here; initData does nothing, and the first cart load happens in
        // onResume.
        View view = inflater.inflate(R.layout.fragment_shopcart, null);
        initView(view);
        initData();
        return view;
    }
    /**
     * 页面刷新
     * 1刷新购物车数据信息
     * 2刷新猜你喜欢数据
     */
    private void refreshView(int type) {
        // An empty string, the default when no token was ever saved, counts as never logged in.
        String oldTk = SharedPreferencesUtils.getParam(getActivity(), Apps.APP_TOKEN, "").toString();
        if(oldTk.equals("")){
            T.showShort(getActivity(), "请先登录");
            layNeverLogin.setVisibility(View.VISIBLE);
            layAlreadyLogin.setVisibility(View.GONE);
        }else{
            // A false result is handled as an expired token: the login panel is shown and no
            // request is sent.
            boolean flag = TokenExpiresUtils.compareDate(getActivity());
            if (flag) {
                // Type 1 shows the logged-in panel and fetches the page currently held in
                // Apps.Page. Type 2 only fetches the guess list and leaves the panels as they are.
                // Any other value does nothing.
                switch (type){
                    case 1:
                        Log.d(TAG, "已登录");
                        layNeverLogin.setVisibility(View.GONE);
                        layAlreadyLogin.setVisibility(View.VISIBLE);
                        //获取购物车数据
                        doCartGoods(oldTk,String.valueOf(Apps.Page));
                        break;
                    case 2:
                        doCartFav(oldTk);
                        break;
                    default:
                        break;
                }
            } else {
                layNeverLogin.setVisibility(View.VISIBLE);
                layAlreadyLogin.setVisibility(View.GONE);

                Log.v(TAG,"当前token过期，请重新登录");
            }
        }
    }
    /**
     * 页面刷新
     * 删除整个商品信息
     */
    private void refreshView2(String id) {
        // Runs the same token checks as refreshView, but sends a delete for the given cart id. Its
        // expired branch also shows a message, which refreshView's expired branch does not.
        String oldTk = SharedPreferencesUtils.getParam(getActivity(), Apps.APP_TOKEN, "").toString();
        if(oldTk.equals("")){
            T.showShort(getActivity(), "请先登录");
            layNeverLogin.setVisibility(View.VISIBLE);
            layAlreadyLogin.setVisibility(View.GONE);
        }else{
            boolean flag = TokenExpiresUtils.compareDate(getActivity());
            if (flag) {
                Log.d(TAG, "已登录");
                layNeverLogin.setVisibility(View.GONE);
                layAlreadyLogin.setVisibility(View.VISIBLE);
                doCartDel(oldTk,id);
            } else {
                layNeverLogin.setVisibility(View.VISIBLE);
                layAlreadyLogin.setVisibility(View.GONE);
                T.showShort(getActivity(), "用户登录时间过期，请重新登录");
                Log.v(TAG,"当前token过期，请重新登录");
            }
        }
    }
    private void initData() {

    }

    /**
     * Every clickable header and button shares MyClickListener, which dispatches on the view id,
     * so new buttons need a matching case there.
     */
    private void initView(View view) {
        imgLeft = (ImageView) view.findViewById(R.id.rl_top_left);
        imgLeft.setOnClickListener(new MyClickListener());
        txtEdit = (TextView) view.findViewById(R.id.rl_top_right);
        txtEdit.setOnClickListener(new MyClickListener());
        layNeverLogin= (RelativeLayout) view.findViewById(R.id.shopcart_content_never_login);
        layAlreadyLogin= (RelativeLayout) view.findViewById(R.id.shopcart_content_already_login);
        btnGotoLogin= (Button) view.findViewById(R.id.shopcart_content_never_login_btn_login);
        btnGotoLogin.setOnClickListener(new MyClickListener());
        layCarMsg= (RelativeLayout) view.findViewById(R.id.shopcart_content_already_login_rl1);
        layCarListMsg= (RelativeLayout) view.findViewById(R.id.shopcart_content_already_login_rl2);
        btnNeverMsgNowDuo= (Button) view.findViewById(R.id.shopcart_content_already_login_rl1_btn_duo);
        btnNeverMsgNowDuo.setOnClickListener(new MyClickListener());
        layNeverSubmit= (RelativeLayout) view.findViewById(R.id.shopcart_content_already_login_lay1);
        txtTotalNum= (TextView) view.findViewById(R.id.shopcart_content_already_login_lay1_count_txt);
        txtTotalMoney= (TextView) view.findViewById(R.id.shopcart_content_already_login_lay1_gold_txt);
        btnCartSubmit= (Button) view.findViewById(R.id.shopcart_content_already_login_submit);
        btnCartSubmit.setOnClickListener(new MyClickListener());
        listShopCartList = (ListView) view.findViewById(R.id.content_view);
        PullToRefreshLayout ptrl = ((PullToRefreshLayout) view.findViewById(R.id.refresh_view));
        ptrl.setOnRefreshListener(new MyListener(){
            @Override
            public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
                // 加载下一页
                super.onLoadMore(pullToRefreshLayout);
                // Load-more only acts while the cart list is showing, not the empty-cart panel.
                // Apps.Page is raised before the request, and doCartGoods lowers it again if that
                // page comes back empty or fails. Example: Page 2 becomes 3, the server answers
                // state 0, and Page returns to 2.
                if(layCarMsg.getVisibility()==View.GONE) {
                    Apps.Page += 1;
                    refreshView(1);
                }
            }
            @Override
            public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
                // 从第一页重新加载
                super.onRefresh(pullToRefreshLayout);
                // Resetting to page 1 makes the response replace cartGoods2Gson instead of
                // appending to it.
                if(layCarMsg.getVisibility()==View.GONE) {
                    Apps.Page = 1;
                    refreshView(1);
                }
            }
        });
        listShopCartList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is saved so the dialog's confirm button can look up the cart id
                // later, after this callback has returned.
                delpos=position;
                openDelCart(position);
                return false;
            }
        });
        listShopCartList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.v(TAG,"短点击");
            }
        });
        rvFav= (MyRecyclerView) view.findViewById(R.id.shopcart_content_already_login_rl1_fav_fav);
        // Same action as the listener set on the adapter in loadCartFavData: it opens the goods
        // page with the gid and vid of the clicked guess.
        rvFav.setOnItemClickListener(new MyRecyclerView.MyItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                Log.v(TAG,"点击了"+postion);
                String sGid=cartFavGson.getData().get(postion).getGid();
                String sVid=cartFavGson.getData().get(postion).getVid();
                Intent it = new Intent(getActivity(), ShopGoodsViewActivity.class);
                //用一个datastring携带跳转的信息过去
                it.putExtra("gid", sGid);
                it.putExtra("vid", sVid);
                startActivity(it);
                getActivity().overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }
        });
        // Apps.isPro also decides in loadGoodsListData whether item names get the period prefix.
        if(Apps.isPro){
            btnNeverMsgNowDuo.setText("立即购买");
        }else{
            btnNeverMsgNowDuo.setText("立即许愿");
        }
    }
    /**
     * 删除商品，后台调用
     * @param token
     * @param id
     */
    private void doCartDel(String token,String id) {
        // Uses the application-wide queue; the mQueue field is only handed to the list adapter.
        RequestQueue requestQueue = MyApplication.requestQueue;
        // The token and id go straight into the query string. The log line below leaves out both.
        String JSONDataUrl = I.URLModuleCart + I.URLCartDel + "?token=" + token + "&id=" + id;
        Log.v(TAG, "JSONDataUrl=" + I.URLModuleCart + I.URLCartDel);

        // The dialog is cancelable, so the user can close it while the request is still running.
        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "请稍后...", "正在删除中...", false, true);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG, response.toString());
                // Once the fragment is detached there is no activity for UI calls, so the response
                // is ignored.
                if (getActivity() == null) {
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.toString());
                    // The server's msg is shown whatever the state; only state 1 counts as a
                    // successful delete.
                    int state = jsonObject.getInt("state");
                    String data = jsonObject.getString("msg");
                    T.showShort(getActivity(),data);
                    if(state==1){
                        // On success the confirm dialog closes, the cart reloads from page 1, and
                        // the buy-count event is posted sticky so a subscriber that registers
                        // later still gets the last one.
                        alertDialogDelete.dismiss();
                        //刷新购物车数据
                        Apps.Page = 1;
                        refreshView(1);
                        //更新tab数模
                        EventBus.getDefault().postSticky(new RefreshBuyNumEvent("RefreshBuyNumActivity"));
                    }
                    // The progress dialog is cleared after a response parses, on bad JSON or on a
                    // network error.
                    if (progressDialog.isShowing() && progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A network error only closes the progress dialog; the confirm dialog stays open.
                Log.e("aaa", arg0.toString());
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
        requestQueue.add(jsonObjectRequest);
    }
    /**
     * 获取购物车数据
     * @param token
     * @param page
     */
    private void doCartGoods(String token,String page) {
        RequestQueue requestQueue = MyApplication.requestQueue;
        String JSONDataUrl = I.URLModuleCart + I.URLCart + "?token=" + token + "&page=" + page;
        Log.v(TAG, "JSONDataUrl=" + I.URLModuleCart + I.URLCart + "?page=" + page);
        // reqPage is captured at send time so the callbacks can compare it with Apps.Page when the
        // response arrives.
        final int reqPage = Integer.parseInt(page);

        final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "请稍后...", "正在获取中...", false, true);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG, response.toString());
                if (getActivity() == null) {
                    return;
                }
                // A later page asked for before a refresh no longer fits the list and is dropped.
                if (reqPage > Apps.Page) {
                    progressDialog.dismiss();
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.toString());
                    // State 0 means no carts were returned. The two branches below split on
                    // whether that happened on the first page, where the cart is empty, or on a
                    // later page, where the list has simply ended.
                    int state = jsonObject.getInt("state");
                    //状态为0,购物车为空
                    String data = jsonObject.getString("data");
                    String msg=jsonObject.getString("msg");
                    // An empty first page switches to the empty-cart panel and hides the totals
                    // bar. msg then picks the login panel for an expired token, or starts the
                    // guess-list request for an empty cart.
                    if(state==0 && reqPage==1){
                        //购物车是空的不显示,显示猜你喜欢
                        layCarMsg.setVisibility(View.VISIBLE);
                        layCarListMsg.setVisibility(View.GONE);
                        betsList.clear();
                        layNeverSubmit.setVisibility(View.GONE);
                        if(msg.equals("token已失效")){
                            layNeverLogin.setVisibility(View.VISIBLE);
                            layAlreadyLogin.setVisibility(View.GONE);

                        }else if(msg.equals("购物车为空")){
                            //获取猜你喜欢数据
                            refreshView(2);

                        }
                        // Emptying the old carts and rebuilding gives the list an empty adapter,
                        // so rows from an earlier load are not left on screen.
                        if(cartGoods2Gson!=null){
                            cartGoods2Gson.getData().getCarts().clear();
                            loadGoodsListData();
                        }
                    }else if(state==0 && reqPage!=1){
                        layCarMsg.setVisibility(View.GONE);
                        layCarListMsg.setVisibility(View.VISIBLE);
                        if (Apps.Page == reqPage) {
                            Apps.Page = Apps.Page - 1;
                        }
                        if(msg.equals("token已失效")){
                            layNeverLogin.setVisibility(View.VISIBLE);
                            layAlreadyLogin.setVisibility(View.GONE);
                            cartGoods2Gson.getData().getCarts().clear();
                            loadGoodsListData();
                        }
                    }else{
                        Gson gson = new Gson();
                        // For page 1, or when nothing was loaded yet, the whole object is replaced
                        // and betsList starts over. For later pages only the carts are appended,
                        // so fields such as the total keep their first-page values.
                        if(reqPage==1 || cartGoods2Gson==null) {
                            cartGoods2Gson = gson.fromJson(response.toString(), CartGoods2.class);
                            betsList.clear();
                        }else{
                            CartGoods2 allSun=gson.fromJson(response.toString(), CartGoods2.class);
                            cartGoods2Gson.getData().getCarts().addAll(allSun.getData().getCarts());
                        }
                        // Apps.SHOPCARTNUM takes the server's total, not the count of carts loaded
                        // so far.
                        Apps.SHOPCARTNUM=cartGoods2Gson.getData().getTotal();
                        // betsList must be rebuilt before loadGoodsListData, because that method
                        // sums it for the total label.
                        setBetsList();
                        layNeverSubmit.setVisibility(View.VISIBLE);

                        layCarMsg.setVisibility(View.GONE);
                        layCarListMsg.setVisibility(View.VISIBLE);

                        //加载适配器数据
                        loadGoodsListData();
                    }
                    if (progressDialog.isShowing() && progressDialog != null) {
                        progressDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.e("aaa", arg0.toString());
                // A failed later page rolls back the increment made by load-more, under the same
                // equality guard as an empty page; page 1 is never lowered.
                if (reqPage != 1 && Apps.Page == reqPage) {
                    Apps.Page = Apps.Page - 1;
                }
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // The message is skipped once the fragment is detached.
                if (getActivity() != null) {
                    T.showShort(getActivity(), "网络有问题哦");
                }
            }
        });
        requestQueue.add(jsonObjectRequest);
    }
    /**
     * 统计购买总金额
     */
    private void setBetsList(){
        // Rebuilt from scratch so it holds exactly one entry per accumulated cart, in cart order.
        betsList.clear();
        for(int i=0;i<cartGoods2Gson.getData().getCarts().size();i++){
            // Each cart's amount is parsed as an int. A non-numeric value throws
            // NumberFormatException, which the JSONException handlers around the callers do not
            // catch.
            betsList.add(Integer.valueOf(cartGoods2Gson.getData().getCarts().get(i).getAmount()));
        }
    }
    /**
     * 数据三级解析
     * @param data
     */
    private void packetCartGoods(String data) {
        try {
            JSONArray jsonArray = new JSONArray(data);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject2 = jsonArray.getJSONObject(i);
                //被包装类
                String id = jsonObject2.getString("id");
                String vid = jsonObject2.getString("vid");
                String gid = jsonObject2.getString("gid");
                String amount = jsonObject2.getString("amount");
                //第一次包装类
                JSONObject jsonObject3=new JSONObject(jsonObject2.getString("goods"));
                String goods_id=jsonObject3.getString("goods_id");
                String goods_thumb=jsonObject3.getString("goods_thumb");
                String goods_name=jsonObject3.getString("goods_name");
                String goods_price=jsonObject3.getString("goods_price");
                String goods_volume=jsonObject3.getString("goods_volume");
                String goods_bets=jsonObject3.getString("goods_bets");
                String last=jsonObject3.getString("last");
                //第二次包装类
                Goods goods=new Goods( goods_id, goods_name, goods_thumb, goods_price, goods_bets, last,goods_volume);
                betsList.add(Integer.valueOf(goods_bets));
                CartGoods cartGoods=new CartGoods(id,vid,gid,amount,goods);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * 统计购买总金额
     * @param list
     * @return
     */
    private String setTotalMoney(List<Integer> list){
        // Plain integer sum; an empty list gives "0". Example: [2, 3, 5] gives "10".
        int money=0;
        for(int i=0;i<list.size();i++){
            money += list.get(i);
        }
        return String.valueOf(money);
    }
    /**
     * 加载购物车商品数据
     */
    private void loadGoodsListData() {
        // freeBuy and freeMoney start at zero on every rebuild and are read after the adapter step
        // to choose the label wording.
        Apps.freeBuy=0;
        Apps.freeMoney=0;
        Apps.volleyImgFlag = 3;
        //添加数据
        items = new ArrayList<VolleyItem>(cartGoods2Gson.getData().getCarts().size());
        for (int i = 0; i < cartGoods2Gson.getData().getCarts().size(); i++) {
            VolleyItem vi = new VolleyItem();
            // In pro mode the plain goods name is shown. Otherwise a non-empty fvid adds a period
            // prefix. Example: fvid "12" and name "Phone" give "第[12]期 Phone".
            if(Apps.isPro){
                vi.setGoodsName(cartGoods2Gson.getData().getCarts().get(i).getGoods().getGoods_name());
            }else{
                if("".equals(cartGoods2Gson.getData().getCarts().get(i).getFvid())||cartGoods2Gson.getData().getCarts().get(i).getFvid()==null) {
                    vi.setGoodsName(cartGoods2Gson.getData().getCarts().get(i).getGoods().getGoods_name());
                }else{
                    vi.setGoodsName("第["+cartGoods2Gson.getData().getCarts().get(i).getFvid()+"]期 "+cartGoods2Gson.getData().getCarts().get(i).getGoods().getGoods_name());
                }
            }
            // A goods_max of 0 sets the limit to the remaining stock ("last") with type 0. A max
            // above what was already bought sets the limit to the remaining purchases times
            // goods_bets, with type 1. Example: max 5, bought 2, bets 10 gives 30. If max is at or
            // below bought, neither the limit nor the type is set.
            if(Integer.valueOf(cartGoods2Gson.getData().getCarts().get(i).getGoods().getGoods_max())==0){
                //总共可买
                vi.setGoodsNumMax(cartGoods2Gson.getData().getCarts().get(i).getGoods().getLast());
                vi.setGoodsMaxType(0);
            }else if(Integer.valueOf(cartGoods2Gson.getData().getCarts().get(i).getGoods().getGoods_max())>cartGoods2Gson.getData().getCarts().get(i).getBought()){
                int max=Integer.valueOf(cartGoods2Gson.getData().getCarts().get(i).getGoods().getGoods_max());
                int bought=cartGoods2Gson.getData().getCarts().get(i).getBought();
                int bets=Integer.valueOf(cartGoods2Gson.getData().getCarts().get(i).getGoods().getGoods_bets());
                int sBuyMax=(max-bought)*bets;
                vi.setGoodsNumMax(String.valueOf(sBuyMax));
                vi.setGoodsMaxType(1);
            }
            // The buy count and the step both come from the cart's amount.
            vi.setGoodsNumLast(cartGoods2Gson.getData().getCarts().get(i).getGoods().getLast());
            vi.setGoodsNumAll(cartGoods2Gson.getData().getCarts().get(i).getGoods().getGoods_price());
            vi.setGoodsBuyCount(cartGoods2Gson.getData().getCarts().get(i).getAmount());
            vi.setGoodsBuyStep(cartGoods2Gson.getData().getCarts().get(i).getAmount());
            vi.setGoodsType("0");
            vi.setGoodsBanner(cartGoods2Gson.getData().getCarts().get(i).getGoods().getGoods_thumb());
            items.add(vi);
        }
        // Page 1 builds a fresh adapter over items, as does a later page when no adapter exists
        // yet. Later pages hand the grown list to the existing adapter.
        if(Apps.Page==1 || mAdapter==null){
            mAdapter = new VolleyListAdapter(getActivity(), mQueue, items);
            listShopCartList.setAdapter(mAdapter);
        }else if(Apps.Page==1 && cartDelType==1){
            cartDelType=0;
            mAdapter.notifyDataSetChanged(items);
        }else{
            mAdapter.notifyDataSetChanged(items);
        }
        // The item count is the number of carts loaded; the free-item note appears only when
        // freeBuy is nonzero. The total is the plain betsList sum; freeMoney is only noted here
        // and is subtracted only at checkout.
        if(Apps.freeBuy!=0){
            txtTotalNum.setText("共" + cartGoods2Gson.getData().getCarts().size() + "件商品("+Apps.freeBuy+"项免减）");
        }else{
            txtTotalNum.setText("共" + cartGoods2Gson.getData().getCarts().size() + "件商品");
        }
        if(Apps.freeMoney!=0){
            txtTotalMoney.setText("总价:" + setTotalMoney(betsList) + "元(免减" + Apps.freeMoney + "元)");
        }else{
            txtTotalMoney.setText("总价:" + setTotalMoney(betsList) + "元");
        }


    }
    /**
     * 获取猜你喜欢数据
     */
    private void doCartFav(String token) {
        // No progress dialog is shown; a failed request is only logged, and the guess panel keeps
        // whatever it showed before.
        RequestQueue requestQueue = MyApplication.requestQueue;
        String JSONDataUrl = I.URLModuleCart + I.URLCartFav + "?token=" + token;
        Log.v(TAG, I.URLModuleCart + I.URLCartFav);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, JSONDataUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG, response.toString());
                if (getActivity() == null) {
                    return;
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response.toString());
                    int state = jsonObject.getInt("state");
                    String data = jsonObject.getString("data");
                    String msg = jsonObject.getString("msg");
                    // State 1 replaces cartFavGson and rebuilds the horizontal list. Otherwise
                    // only the token-expired message acts, by opening LoginActivity; any other
                    // message is ignored.
                    if (state == 1) {
                        Gson gson = new Gson();
                        cartFavGson = gson.fromJson(response.toString(), CartFav.class);
                        loadCartFavData();
                    } else {
                        if (msg.equals("token已失效")) {
                            T.showShort(getActivity(), msg);
                            it = new Intent(getActivity(), LoginActivity.class);
                            startActivity(it);
                            getActivity().overridePendingTransition(android.R.anim.fade_in,
                                    android.R.anim.fade_out);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                Log.e("aaa", arg0.toString());
            }
        });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * 加载猜你喜欢数据
     */
    private void loadCartFavData() {
        // A new layout manager and adapter are set on every load, so the whole guess list is
        // replaced instead of updated.
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity());
            /*设置RecyclerView 布局
            LinearLayoutManager 线性布局
            GridLayoutManager   网格布局
            StaggeredGridLayoutManager  流错布局*/
            // 设置布局管理器
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // The horizontal orientation must be set on the manager before it is attached to rvFav.
        rvFav.setLayoutManager(linearLayoutManager);
        mAdapterFav=new CartFavAdapter(getActivity(),cartFavGson);
        mAdapterFav.setOnItemClickLitener(new CartFavAdapter.OnItemClickLitener() {

            @Override
            public void onItemClick(View view, int position) {
                Log.v(TAG,"点击了"+position);
                String sGid=cartFavGson.getData().get(position).getGid();
                String sVid=cartFavGson.getData().get(position).getVid();
                Intent it = new Intent(getActivity(), ShopGoodsViewActivity.class);
                //用一个datastring携带跳转的信息过去
                it.putExtra("gid", sGid);
                it.putExtra("vid", sVid);
                startActivity(it);
                getActivity().overridePendingTransition(android.R.anim.fade_in,
                        android.R.anim.fade_out);
            }
        });
        // 设置适配器
        rvFav.setAdapter(mAdapterFav);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 102 reloads the cart at the current Apps.Page without resetting it to 1;
        // other codes are ignored.
        switch (requestCode) {
            case 102:
                refreshView(1);
                break;
        }
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Events are routed to the methods named by the string arguments, so renaming
        // RefreshBetsActivity or RefreshShopCartActivity breaks delivery. Sticky registration also
        // delivers the last matching event posted before attach. Both are undone by the unregister
        // in onDestroy.
        EventBus.getDefault().registerSticky(this, "RefreshBetsActivity", RefreshBetsEvent.class);
        EventBus.getDefault().registerSticky(this, "RefreshShopCartActivity", RefreshShopCartEvent.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        // shopCartType 1 lets RefreshBetsActivity recalculate. Page is reset so every return to
        // this screen reloads from the first page.
        Apps.shopCartType=1;
        Apps.Page=1;
        refreshView(1);
        Log.v(TAG,"backtype="+Apps.backType);
        // backType 1 shows the back arrow; the arrow's click sets backType back to 0 and finishes
        // the host activity.
        if(Apps.backType==1){
            imgLeft.setVisibility(View.VISIBLE);
        }else{
            imgLeft.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    /**
     * Rebuilds betsList from each row's current buy count instead of the server amounts, then
     * redraws both labels. It reads items and cartGoods2Gson, so it only runs while shopCartType
     * is 1.
     */
    public void RefreshBetsActivity(RefreshBetsEvent event){
        if(Apps.shopCartType==1){
            betsList.clear();
            for(int i=0;i<items.size();i++){
                betsList.add(Integer.parseInt(items.get(i).getGoodsBuyCount()));
            }
            if(Apps.freeBuy!=0){
                txtTotalNum.setText("共" + cartGoods2Gson.getData().getCarts().size() + "件商品("+Apps.freeBuy+"项免减）");
            }else{
                txtTotalNum.setText("共" + cartGoods2Gson.getData().getCarts().size() + "件商品");
            }
            if(Apps.freeMoney!=0){
                txtTotalMoney.setText("总价:" + setTotalMoney(betsList) + "元(免减" + Apps.freeMoney + "元)");
            }else{
                txtTotalMoney.setText("总价:" + setTotalMoney(betsList) + "元");
            }
        }
    }
    /**
     * Reloads the same way onResume does: page reset to 1, cart fetched, back arrow set from
     * backType.
     */
    public void RefreshShopCartActivity(RefreshShopCartEvent event){
        Log.d("shopcart","刷新购物车信息");
        Apps.shopCartType=1;
        Apps.Page=1;
        refreshView(1);
        Log.v(TAG,"backtype="+Apps.backType);
        if(Apps.backType==1){
            imgLeft.setVisibility(View.VISIBLE);
        }else{
            imgLeft.setVisibility(View.GONE);
        }
    }
    /*删除商品提示框*/
    private void openDelCart(int position) {
        // The dialog is created once and reused. Its content view and both listeners are set again
        // on each open, so the text shows the entry just long-pressed.
        if (alertDialogDelete == null) {
            alertDialogDelete = new AlertDialog.Builder(getActivity()).create();
            alertDialogDelete.setCancelable(true);
            alertDialogDelete.show();
        } else {
            alertDialogDelete.show();
        }

        windowDelete = alertDialogDelete.getWindow();
        windowDelete.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        //添加自定义内容
        windowDelete.setContentView(R.layout.aertdialog_back);
        TextView tip = (TextView) windowDelete.findViewById(R.id.title);
        tip.setText("删除商品");
        TextView desc = (TextView) windowDelete.findViewById(R.id.desc);
        // The text always uses the period number, even in pro mode, where the list names have no
        // prefix.
        desc.setText("您确定要删除第【" + cartGoods2Gson.getData().getCarts().get(position).getFvid() + "】期" + cartGoods2Gson.getData().getCarts().get(position).getGoods().getGoods_name() + "吗?");
        TextView cancle = (TextView) windowDelete.findViewById(R.id.b_cancle);
        TextView ok = (TextView) windowDelete.findViewById(R.id.b_ok);
        ok.setText("确定删除");
        cancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alertDialogDelete.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Log.v(TAG, "删除");
                // The delete request for the delpos entry is sent, and the rows are rebuilt at
                // once from the carts already loaded; the reload that reflects the deletion comes
                // from doCartDel's success callback.
                cartDelType=1;
                //点击后会有一个删除请求，同时刷新购物车
                refreshView2(cartGoods2Gson.getData().getCarts().get(delpos).getId());
                //删除后 更新列表数据
                loadGoodsListData();
            }
        });
    }
    private class MyClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.shopcart_content_already_login_submit:
                    // The total is parsed back from the summed string. Each betsList entry is
                    // paired with the cart at the same index to make an order line with gid, vid,
                    // amount and goods name.
                    int bets= Integer.valueOf(setTotalMoney(betsList));
                    Log.v(TAG,"bets="+bets);
                    it = new Intent(getActivity(), SubmitOrderActivity.class);
                    orderBetsList.clear();
                    for(int i=0;i<betsList.size();i++){
                        OrderBets ob=new OrderBets(cartGoods2Gson.getData().getCarts().get(i).getGid(),cartGoods2Gson.getData().getCarts().get(i).getVid(),betsList.get(i).toString(),cartGoods2Gson.getData().getCarts().get(i).getGoods().getGoods_name());
                        orderBetsList.add(ob);
                    }
                    //用一个datastring携带跳转的信息过去
                    it.putExtra("order_total_bets", String.valueOf(Integer.valueOf(setTotalMoney(betsList))-Apps.freeMoney));
                    it.putExtra("order_bets", (Serializable) orderBetsList);
                    startActivity(it);
                    getActivity().overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                    break;
                case R.id.rl_top_left:
                    // Clearing backType before finishing keeps the next screen from treating
                    // itself as opened with a back arrow.
                    Apps.backType=0;
                    getActivity().finish();
                    getActivity().overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                    break;
                case R.id.rl_top_right:
                    T.showShort(getActivity(), "编辑");
                    break;
                case R.id.shopcart_content_never_login_btn_login:
                    it = new Intent(getActivity(), LoginActivity.class);
                    startActivity(it);
                    getActivity().overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                    break;
                case R.id.shopcart_content_already_login_rl1_btn_duo:
                    // When backType is 0 the host activity is cast to MainHomeActivity and
                    // switched to its home tab. Otherwise a new MainHomeActivity is started with
                    // Apps.FRAGMENTTAB set to 1.
                    if(Apps.backType==0){
                        MainHomeActivity ma=(MainHomeActivity) getActivity();
                        ma.showHomeTab();
                    }else{
                        Intent it = new Intent(getActivity(), MainHomeActivity.class);
                        Apps.FRAGMENTTAB=1;
                        startActivity(it);
                        getActivity().overridePendingTransition(android.R.anim.fade_in,
                                android.R.anim.fade_out);
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
