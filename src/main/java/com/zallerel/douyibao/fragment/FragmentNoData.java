/*
 * Shows an empty-state screen whose picture, text and favourites panel depend on the fragmentType
 * argument, with a horizontal list of suggested goods fetched for the logged-in user below it.
 * onCreateView binds the views, then initData picks the texts and calls refreshView. refreshView
 * checks the stored token: a missing or expired token opens LoginActivity, and a valid one starts
 * doCartFav. A successful reply is parsed into cartFavGson, and loadCartFavData builds the list.
 * Tapping an item opens the goods page with that item's gid and vid.
 */
package com.zallerel.douyibao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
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
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.CartFav;
import com.zallerel.douyibao.ui.LoginActivity;
import com.zallerel.douyibao.ui.MainHomeActivity;
import com.zallerel.douyibao.ui.ShopGoodsViewActivity;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.utils.TokenExpiresUtils;
import com.zallerel.douyibao.views.MyRecyclerView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 没有数据提示
 */
public class FragmentNoData extends Fragment {
    private String TAG = "FragmentNoData";
    private ImageView imgPhoto;
    /**
     * Set only by a state 1 reply, and read later by the list's item clicks.
     */
    private CartFav cartFavGson;
    private Intent it;
    private RelativeLayout layFav;
    private MyRecyclerView rvFav;
    private CartFavAdapter mAdapterFav;
    private TextView txtDesc;
    private Button btnGoToShop;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_no_data, null);

        initView(view);

        initData();

        return view;
    }

    private void initData() {
        // The arguments must carry fragmentType as a decimal string. Integer.valueOf throws
        // NumberFormatException on null or non-numeric text.
        String fragmentType = getArguments().getString("fragmentType");
        switch (Integer.valueOf(fragmentType)) {
            case 0: //购物车
                imgPhoto.setBackgroundResource(R.mipmap.shop_cart_empty);
                txtDesc.setText("您的清单空空如也哦，立即许愿");
                layFav.setVisibility(View.VISIBLE);
                break;
            case 1: //许愿记录
                imgPhoto.setBackgroundResource(R.mipmap.ic_no_record_data);
                txtDesc.setText("亲还没有许愿记录哦，立即许愿");
                layFav.setVisibility(View.GONE);
                break;
            case 2: //幸运记录
                imgPhoto.setBackgroundResource(R.mipmap.ic_no_record_data);
                txtDesc.setText("亲还没有幸运记录哦，立即许愿");
                layFav.setVisibility(View.GONE);
                break;
            case 3: //红包
                imgPhoto.setBackgroundResource(R.mipmap.ic_no_red);
                txtDesc.setText("亲还没有任何红包哦");
                layFav.setVisibility(View.VISIBLE);
                break;
            // Any other value keeps the image, text and panel visibility that the layout defines.
            default:

                break;
        }

        // The favourites request runs for every type. On success, loadCartFavData makes the panel
        // visible, except for types 1 and 2, which hid it above.
        refreshView(1);
    }

    private void initView(View view) {
        imgPhoto = (ImageView) view.findViewById(R.id.no_data_content_img); //图
        txtDesc = (TextView) view.findViewById(R.id.no_data_content_msg_txt); //内容
        btnGoToShop = (Button) view.findViewById(R.id.no_data_content_btn_duo); //按钮
        // Apps.isPro only changes the button label. The click action is the same either way.
        if (Apps.isPro) {
            btnGoToShop.setText("随便逛逛");
        } else {
            btnGoToShop.setText("立即许愿");
        }

        btnGoToShop.setOnClickListener(new MyClickListener());

        //查看其他宝贝
        layFav = (RelativeLayout) view.findViewById(R.id.no_data_content_fav);
        rvFav = (MyRecyclerView) view.findViewById(R.id.no_data_content_fav_fav);
    }

    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                // This button is the only view given this listener, so other ids fall through to
                // default.
                case R.id.no_data_content_btn_duo: //现在就去许愿
                    Intent it = new Intent(getActivity(), MainHomeActivity.class);
                    Apps.FRAGMENTTAB = 1;
                    startActivity(it);
                    getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The flag picks the action taken with a valid token, and only 1 does anything. Every outcome
     * with no usable token sends the user to login.
     */
    private void refreshView(int flag) {
        // A stored token equal to "" counts as not logged in.
        String oldTk = SharedPreferencesUtils.getParam(getActivity(), Apps.APP_TOKEN, "").toString();
        if (oldTk.equals("")) {
            it = new Intent(getActivity(), LoginActivity.class);
            startActivity(it);
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else if (TokenExpiresUtils.compareDate(getActivity())) {

            Log.d(TAG, "当前token：" + oldTk);
            switch (flag) {
                case 1:
                    doCartFav(oldTk);
                    break;
                default:
                    break;
            }

        } else {
            it = new Intent(getActivity(), LoginActivity.class);
            startActivity(it);
            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            Log.v(TAG, "当前token过期，请重新登录");
        }
    }

    private void doCartFav(String token) {

        RequestQueue requestQueue = MyApplication.requestQueue;
        // The token is the only query parameter.
        String JSONDataUrl = I.URLModuleCart + I.URLCartFav +
                "?token=" + token;

        Log.v(TAG, JSONDataUrl);

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                JSONDataUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG, response.toString());
                // The reply can land after the fragment is detached. Returning here avoids
                // touching views and toasts without an Activity.
                if (getActivity() == null) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response.toString());
                    int state = jsonObject.getInt("state");
                    // The value is discarded, but a reply with no data key throws here and ends in
                    // the catch with nothing shown.
                    jsonObject.getString("data");
                    String msg = jsonObject.getString("msg");

                    // Only state 1 counts as success. Any other value hides the panel and shows
                    // the server's message.
                    if (state == 1) {
                        Gson gson = new Gson();
                        cartFavGson = gson.fromJson(response.toString(),
                                CartFav.class);

                        loadCartFavData();
                    } else {
                        //获取不到购物车猜你喜欢
                        layFav.setVisibility(View.GONE);
                        T.showShort(getActivity(), msg);
                        // Exact server message text. Only this message sends the user to login
                        // from here.
                        if (msg.equals("token已失效")) {
                            it = new Intent(getActivity(), LoginActivity.class);
                            startActivity(it);
                            getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only logged, so the panel keeps the visibility initData gave
                // it.
                Log.e("aaa", error.toString());
            }
        });

        // 建立联系
        requestQueue.add(jsonObjectRequest);

    }

    private void loadCartFavData() {
        // Re-read from the arguments with the same parse rules, since the value is not kept in a
        // field.
        int fragmentType = Integer.valueOf(getArguments().getString("fragmentType"));
        // Types 1 and 2 keep the panel hidden even on success. The list is still filled but stays
        // out of view.
        if (fragmentType != 1 && fragmentType != 2) {
            layFav.setVisibility(View.VISIBLE);
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvFav.setLayoutManager(linearLayoutManager);
        // A new adapter is built on each successful reply over that reply's cartFavGson.
        mAdapterFav = new CartFavAdapter(getActivity(), cartFavGson);
        mAdapterFav.setOnItemClickLitener(new CartFavAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                Log.v(TAG, "点击了" + position);

                // The position indexes cartFavGson's data list, the same object the adapter was
                // built from.
                String sGid = cartFavGson.getData().get(position).getGid();
                String sVid = cartFavGson.getData().get(position).getVid();
                Intent it = new Intent(getActivity(), ShopGoodsViewActivity.class);
                it.putExtra("gid", sGid);
                it.putExtra("vid", sVid);
                startActivity(it);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        rvFav.setAdapter(mAdapterFav);
    }

}
