/*
 * Opens the wish's HTML share page in an embedded WebView, taking the wish id from the wish_id
 * intent extra. initView must run before initData, because initData uses the web field that
 * initView looks up.
 */
package com.zallerel.douyibao.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.apps.I;

/**
 * 心愿分享，Html5界面
 */
public class WishShareH5Activity extends BaseActivity {


    /**
     * activity中的控件
     */
    private WebView web;                                           // 网页浏览控件
    private Intent it;                                             // 跳转传递数据意图

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_share_h5);
        initView();
        initData();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initData() {
        it = getIntent();
        String id = it.getStringExtra("wish_id");                   // 获取心愿ID
        // The id is appended unescaped as the id query value; a missing extra yields the text null
        // there.
        web.loadUrl(I.URLDomain + "index.php?m=wish&c=index&a=show&id=" + id);

        web.getSettings().setJavaScriptEnabled(true);               // 使WebView支持javascript
        web.setWebViewClient(new WebViewClient() {

            // 重写WebViewClient类的该方法，点击后不调用系统的浏览器
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                // Returning true marks the load as handled here, since view.loadUrl has already
                // started it.
                return true;
            }

        });
    }

    private void initView() {
        web = (WebView) findViewById(R.id.web);
    }

    // 按钮点击事件
    public void OnBack(View v) {
        this.finish();
    }
}
