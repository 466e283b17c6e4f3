/*
 * Shows the web detail page of one goods item, built from I.URLDomain and the "gid" intent extra,
 * in a WebView with JavaScript on. Links the page opens are loaded in the same view, and OnBack
 * closes the screen.
 */
package com.zallerel.douyibao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.apps.I;

public class ShopGoodsViewWebActivity extends BaseActivity {
    private WebView web;
    private Intent it;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_goods_view_web);
        initView();
        initData();
    }

    private void initData() {
        it = getIntent();
        String gid = it.getStringExtra("gid");
        web.loadUrl(I.URLDomain + "goods/index/detail?gid=" + gid);
        web.getSettings().setJavaScriptEnabled(true); // 设置WebView属性，能够执行Javascript脚本
        // 在当前WebView中打开点击的链接
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Loading the URL here and returning true keeps every link inside this WebView
                // instead of an outside browser.
                return true;
            }
        });
    }

    private void initView() {
        web = (WebView) findViewById(R.id.web);
    }

    /**
     * Public with a single View parameter, the form an XML onClick attribute calls.
     */
    public void OnBack(View view) {
        finish();
    }
}
