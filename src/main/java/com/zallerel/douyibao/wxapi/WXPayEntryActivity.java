/*
 * Receives WeChat's payment result: onCreate passes the launching intent to the WeChat API, which
 * calls back onResp on this activity. onResp shows a success or failure toast and closes the
 * screen.
 */
package com.zallerel.douyibao.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果: 微信支付后打开此页面, 提示结果并关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This activity is passed as the event handler, so the response carried in the intent is
        // delivered to onResp.
        WXAPIFactory.createWXAPI(this, null).handleIntent(getIntent(), this);
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
        } else {
            // 用户取消或支付失败
            Toast.makeText(this, "订单已取消或支付失败", Toast.LENGTH_SHORT).show();
        }
        // Finishes in both branches, so the screen only lasts as long as the toast call.
        finish();
    }
}
