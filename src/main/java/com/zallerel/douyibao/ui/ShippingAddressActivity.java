/*
 * Shows the signed-in user's shipping addresses in a list, reloads them from the server each time
 * the screen resumes, and deletes one after a long press. onCreate binds the views and reads the
 * "add_use" extra into addType. refreshView checks the stored token and its expiry before
 * dispatching to doGetAddress or doDelAddress; each queues a Volley request on the shared queue
 * and shows a progress dialog until the reply arrives. The parsed list is kept in addListEntry,
 * which the item click, the delete dialog and loadAddress all index by list position. In pick mode
 * a tapped item is returned to the caller with result code 634, and the add button opens the add
 * screen with request code 701.
 */
package com.zallerel.douyibao.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.adapter.AddressListAdapter;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.apps.MyApplication;
import com.zallerel.douyibao.entity.AddListEntry;
import com.zallerel.douyibao.imp.HttpDoI;
import com.zallerel.douyibao.utils.SharedPreferencesUtils;
import com.zallerel.douyibao.utils.T;
import com.zallerel.douyibao.utils.TokenExpiresUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:收货地址列表
 */
public class ShippingAddressActivity extends BaseActivity {
    private String TAG = "ShippingAddressActivity";
    private ImageView imgLeft;
    private TextView txtNewAdd;
    private TextView txtAddName;
    private TextView txtAddPhone;
    private TextView txtAddress;
    private RelativeLayout layAddress;
    private TextView txtNeverAddMsg;
    /**
     * Built on the first long press and reused afterwards; windowDelete is fetched again on every
     * show because the content view is set each time.
     */
    private AlertDialog alertDialogDelete;
    private Window windowDelete;
    /**
     * Last response whose state was 1, mapped by Gson; it is null until such a load succeeds, and
     * list positions index straight into its data.
     */
    private AddListEntry addListEntry;
    private ListView listAddress;
    private AddressListAdapter addListAdapter;
    /**
     * Taken from the "add_use" extra and defaulting to 0: 0 only browses addresses, while 1 lets a
     * tap pick one and return it.
     */
    private int addType = 0;
    /**
     * Shared by initData, the pick handler and the add button, so each of them overwrites it
     * before use.
     */
    private Intent it;
    /**
     * Id of the address chosen in the delete dialog; it is set just before refreshView(2) passes
     * it to doDelAddress.
     */
    private String sAdd_id = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ship_address);
        initView();
        initData();
    }

    private void initData() {
        it = getIntent();
        addType = it.getIntExtra("add_use", 0);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume covers the first display after onCreate as well as returns
        // from other screens.
        refreshView(1);

    }

    /**
     * 刷新Activity数据
     * type： 1 刷新地址列表 2 删除地址
     */
    private void refreshView(int type) {
        // An empty token, which is also the default when none is stored, is treated as not logged
        // in.
        String oldTk = SharedPreferencesUtils.getParam(getApplicationContext(), Apps.APP_TOKEN, "").toString();
        if (oldTk.equals("")) {
            T.showShort(getApplicationContext(), "请先登录");
        } else {
            // The stored expiry check must return true before any request is sent; otherwise only
            // a message is shown.
            boolean flag = TokenExpiresUtils.compareDate(getApplicationContext());
            if (flag != false) {
                Log.d(TAG, "已登录，当前token：" + oldTk);
                // A type other than 1 or 2 passes both checks but sends nothing.
                switch (type) {
                    case 1:
                        //获取地址
                        doGetAddress(oldTk);
                        break;
                    case 2:
                        //删除地址
                        doDelAddress(oldTk, sAdd_id);
                        break;
                }
            } else {
                T.showShort(getApplicationContext(), "token失效，请重新登录");
                Log.v(TAG, "当前token过期，请重新登录");
            }
        }
    }

    private void initView() {
        imgLeft = (ImageView) findViewById(R.id.rl_top_left);
        // Both top-bar views share one listener class that tells them apart by view id.
        imgLeft.setOnClickListener(new MyClickListener());
        txtNewAdd = (TextView) findViewById(R.id.rl_top_right);
        txtNewAdd.setOnClickListener(new MyClickListener());
        txtAddName = (TextView) findViewById(R.id.shipping_address_content_lay1_add_name);
        txtAddPhone = (TextView) findViewById(R.id.shipping_address_content_lay1_add_phone);
        txtAddress = (TextView) findViewById(R.id.shipping_address_content_lay1_add_address);
        layAddress = (RelativeLayout) findViewById(R.id.shipping_address_content_lay1);
        txtNeverAddMsg = (TextView) findViewById(R.id.shipping_address_content_msg_txt);
        listAddress = (ListView) findViewById(R.id.list_add);
        listAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // addType is read at click time, so its value from initData applies even though
                // listeners are attached earlier in onCreate.
                switch (addType) {
                    case 0://地址管理 不关闭
                        Log.d(TAG, "不能使用地址1");
                        break;
                    case 1:
                        // The launching intent is reused as the result, so the caller's own extras
                        // come back alongside the chosen address.
                        it = getIntent();
                        it.putExtra("add_id", addListEntry.getData().get(position).getId());
                        it.putExtra("add_name", addListEntry.getData().get(position).getName());
                        it.putExtra("add_phone", addListEntry.getData().get(position).getMobile());
                        // Parts are joined without separators, e.g. province "A", city "B" and
                        // address "C12" give "ABC12".
                        it.putExtra("add_address", addListEntry.getData().get(position).getProvince() +
                                addListEntry.getData().get(position).getCity() + addListEntry.getData().get(position).getAddress());
                        // Callers must check for result code 634 to read these extras.
                        setResult(634, it);
                        finish();

                        break;
                }
            }
        });
        // No addType check is made here, so deletion is offered in both browse and pick mode.
        listAddress.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                Log.d(TAG, "长按地址删除1");
                //长按删除地址
                showDelAdd(position);
                // Returning true consumes the long press, so no item click follows.
                return true;
            }
        });
    }

    private void showDelAdd(final int position) {
        // show() runs before setContentView so the custom layout replaces the content the dialog
        // installs when it is shown.
        if (null == alertDialogDelete) {
            alertDialogDelete = new AlertDialog.Builder(this).create();
            alertDialogDelete.setCancelable(true);
            alertDialogDelete.show();
        } else {
            alertDialogDelete.show();
        }
        windowDelete = alertDialogDelete.getWindow();
        // Clearing this flag lets the soft keyboard appear over the dialog.
        windowDelete.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // The layout and listeners are set again on each show, so the OK handler always uses the
        // position of the latest long press.
        windowDelete.setContentView(R.layout.aertdialog_back);
        ((TextView) windowDelete.findViewById(R.id.title)).setText("删除操作");
        ((TextView) windowDelete.findViewById(R.id.desc)).setText("删除当前地址");
        TextView cancle = (TextView) windowDelete.findViewById(R.id.b_cancle);
        TextView ok = (TextView) windowDelete.findViewById(R.id.b_ok);
        ok.setText("确定删除");
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogDelete.dismiss();

            }
        });
        // The dialog stays open during the request; doDelAddress closes it only after the server
        // reports success.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //请求删除地址，然后刷新地址
                Log.v(TAG, "删除地址");
                // Concatenation turns the entry's id into the string form that getParams sends.
                sAdd_id = "" + addListEntry.getData().get(position).getId();
                refreshView(2);
            }
        });
    }

    /**
     * 删除收货地址
     */
    private void doDelAddress(final String token, final String id) {
        RequestQueue requestQueue = MyApplication.requestQueue;
        System.out.println("url=" + I.URLModuleUser + I.URLAddressDel);
        // Passing true as the last argument makes the progress dialog cancelable with the back
        // key; cancelling does not stop the request.
        final ProgressDialog progressDialog = ProgressDialog.show(ShippingAddressActivity.this, "请稍后...", "正在删除中...", false, true);
        // The token travels in the query string, while the address id goes in the POST form body
        // built by getParams.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                I.URLModuleUser + I.URLAddressDel + "?token=" + token,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        Log.d(TAG, "response -> " + s);
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(s);
                            int ret = jsonObject.getInt("state");
                            // The value is unused, but a missing "data" key throws here and skips
                            // everything below; the catch then closes the progress dialog.
                            jsonObject.getString("data");
                            // The state, data and msg reads come before any dismissal, so a
                            // missing key jumps to the catch, which also closes the progress
                            // dialog.
                            String msg = jsonObject.getString("msg");

                            if (progressDialog.isShowing() && progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            // State 1 means deleted: the confirmation dialog is closed and the
                            // list reloads; any other state shows the server's msg and leaves the
                            // dialog open.
                            if (ret == 1) {
                                //删除成功，刷新地址
                                alertDialogDelete.dismiss();
                                refreshView(1);

                            } else {
                                //删除失败
                                T.showShort(getApplicationContext(), msg);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On a network or HTTP error both dialogs are left as they were except the
                // progress dialog.
                Log.e(TAG, volleyError.getMessage(), volleyError);
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                T.showShort(getApplicationContext(), "删除失败");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                HttpDoI hpd = new HttpDoI();
                return hpd.getHttpDelAddress(id);
            }
        };
        requestQueue.add(stringRequest);
    }


    //获取收货地址
    private void doGetAddress(String Token) {
        RequestQueue requestQueue = MyApplication.requestQueue;
        // Fetches with GET, the token carried in the query string like the delete request.
        String JSONDataUrl = I.URLModuleUser + I.URLAddress + "?token=" + Token;
        Log.v(TAG, JSONDataUrl);
        // This dialog is also cancelable, and closing it leaves the request running.
        final ProgressDialog progressDialog = ProgressDialog.show(ShippingAddressActivity.this, "请稍后...", "正在获取中...", false, true);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET,
                JSONDataUrl,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(TAG, response.toString());
                        JSONObject jsonObject = null;
                        try {
                            // The response is printed and parsed again so it can be read field by
                            // field before the Gson mapping.
                            jsonObject = new JSONObject(response.toString());
                            int ret = jsonObject.getInt("state");
                            // The value is unused, but a missing "data" key throws here and skips
                            // the view updates; the catch then closes the progress dialog.
                            jsonObject.getString("data");
                            String msg = jsonObject.getString("msg");
                            // State 1 means addresses exist; any other state is treated as an
                            // empty list and shows the server's msg.
                            if (ret == 1) {
                                //处理地址
                                Gson gson = new Gson();

                                // Gson maps the whole response, including its data array, onto
                                // AddListEntry, replacing the previous entry.
                                addListEntry = gson.fromJson(response.toString(), AddListEntry.class);
                                loadAddress();


                                layAddress.setVisibility(View.VISIBLE);
                                txtNeverAddMsg.setVisibility(View.GONE);
                                // Both branches set the label that MyClickListener compares
                                // against before it opens the add screen.
                                txtNewAdd.setText("添加地址");
                            } else {
                                //无地址,显示添加地址按钮txtNeverAddMsg
                                layAddress.setVisibility(View.GONE);
                                txtNeverAddMsg.setVisibility(View.VISIBLE);
                                txtNewAdd.setText("添加地址");
                                T.showShort(getApplicationContext(), msg);
                            }
                            if (progressDialog.isShowing() && progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // A failed load leaves the current list and label unchanged and only shows
                        // a short message.
                        Log.e("aaa", volleyError.toString());
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        T.showShort(getApplicationContext(), "获取地址失败");
                    }
                });
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Reads one address object's fields into locals; the first missing key throws, the exception
     * is printed, and the remaining fields are not read.
     */
    private void packetGetAddress(String response) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(response);
            String id = jsonObject.getString("id");
            String userid = jsonObject.getString("userid");
            String name = jsonObject.getString("name");
            String mobile = jsonObject.getString("mobile");
            String province = jsonObject.getString("province");
            String city = jsonObject.getString("city");
            String area = jsonObject.getString("area");
            String address = jsonObject.getString("address");
            String is_default = jsonObject.getString("is_default");

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void loadAddress() {
        try {
            // A new adapter is built over the current data list on each load, so list rows match
            // addListEntry positions.
            addListAdapter = new AddressListAdapter(getApplicationContext(), addListEntry.getData());
            listAddress.setAdapter(addListAdapter);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 701, the add screen, is handled, and it reloads whatever the result
        // code is.
        switch (requestCode) {
            case 701://添加地址返回
                refreshView(1);
                break;
        }

    }

    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_top_left:
                    // The fade transition is applied right after finish so it replaces the default
                    // exit animation.
                    ShippingAddressActivity.this.finish();
                    ShippingAddressActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                case R.id.rl_top_right:
                    // The add screen opens only when the button shows the label set after a load
                    // reply.
                    if (txtNewAdd.getText().equals("添加地址")) {
                        //跳转到添加地址
                        it = new Intent(getApplicationContext(), ShippingAddressAddActivity.class);
                        // The add screen gets "add_type" 0 and is started for result so that its
                        // return reaches onActivityResult with 701.
                        it.putExtra("add_type", 0);
                        startActivityForResult(it, 701);
                        ShippingAddressActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                    break;

                default:
                    break;
            }

        }
    }
}
