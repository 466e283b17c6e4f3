/*
 * Shows an article page in a WebView and, when the start button is pressed, passes the sun_id,
 * sun_gid and sun_vid extras it received on to SunShareActivity. onCreate binds the views before
 * initData reads the extras and loads the page. A static field holds the current instance, and
 * onDestroy clears it.
 */
package com.zallerel.douyibao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.apps.I;

public class GoSunActivity extends BaseActivity {

    private Button startSun;
    private WebView web;
    private Intent it;
    /**
     * These are read from the launching intent in initData and forwarded unchanged by the click
     * handler. Each one is null if its extra was absent.
     */
    private String sId;
    private String sGid;
    private String sVid;
    public static GoSunActivity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A static reference to the most recently created instance. Each onCreate overwrites it,
        // and onDestroy clears it when it still points to this instance.
        instance = this;

        setContentView(R.layout.activity_go_sun);

        // initView must run first, because initData uses the web field that it assigns.
        initView();
        initData();
    }

    private void initData() {
        // Any exception while reading extras or setting up the WebView is only printed, so the
        // page may simply stay blank.
        try {
            it = getIntent();
            sId = it.getStringExtra("sun_id");
            sGid = it.getStringExtra("sun_gid");
            sVid = it.getStringExtra("sun_vid");

            // 指定Html文件的加载点
            web.loadUrl(I.URLDomain+"article/index/show?id=13");
            // 设置WebView支持JavaScript解析
            web.getSettings().setJavaScriptEnabled(true);
            // Without a WebViewClient, tapped links would go to an outside handler. This client
            // loads each URL in the same WebView and returns true to keep navigation inside it.
            web.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // 如果要让页面在本控件上加载，则需要在本方法内返回一个true.
                    view.loadUrl(url);
                    return true;
                }
            });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initView() {
        web = (WebView) findViewById(R.id.web);
        startSun = (Button) findViewById(R.id.sun_btn_start);
        startSun.setOnClickListener(new MyClickListener());
    }

    private class MyClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.sun_btn_start:
                    // The three ids are forwarded as they arrived, including nulls.
                    it = new Intent(getApplicationContext(),SunShareActivity.class);
                    it.putExtra("sun_id",sId);
                    it.putExtra("sun_vid",sVid);
                    it.putExtra("sun_gid",sGid);
                    startActivity(it);
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                default:
                    break;
            }
        }
    }

    public void OnBack(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // The check stops the destruction of an older instance from clearing the reference to a
        // newer one that has already replaced it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

}
