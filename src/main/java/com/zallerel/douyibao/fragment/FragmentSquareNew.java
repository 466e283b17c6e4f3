/*
 * Shows a fixed page from the app domain in a WebView with JavaScript enabled. Every link the page
 * tries to load opens in WebURLWelcomeActivity instead. Returning true from the WebViewClient
 * stops the WebView from navigating itself.
 */
package com.zallerel.douyibao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.I;
import com.zallerel.douyibao.ui.WebURLWelcomeActivity;

public class FragmentSquareNew extends Fragment {
    private WebView web;
    private Intent it;
    private ImageView imgLeft;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_square_new, null);
        initView(view);
        // initView must run first, because initData uses the web field assigned there.
        initData();

        return view;
    }

    private void initData() {
        web.loadUrl(I.URLDomain+"article/index/fc");
        web.getSettings().setJavaScriptEnabled(true);
        // 点击网页里的链接时在新页面中打开
        web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link opens a new screen with the fixed title, and urlOpenType is set to 1
                // first.
                it = new Intent(getActivity(), WebURLWelcomeActivity.class);
                Apps.urlOpenType = 1;
                it.putExtra("startUrl", url);
                it.putExtra("startTitle", "逗一宝");
                startActivity(it);
                getActivity().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                Log.i("url", "shouldOverrideUrlLoading..." + url);
                // true tells the WebView that the URL was handled, so the embedded page stays
                // where it is.
                return true;
            }
        });
    }
    /**
     * 初始化控件
     *
     * @param view
     */
    private void initView(View view) {
        web = (WebView) view.findViewById(R.id.web);
    }
}
