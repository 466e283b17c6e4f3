/*
 * Shows a web page whose URL is I.URLDomain plus article/index/gy, with the "gy_token" Intent
 * extra passed as the token query parameter, in a WebView with JavaScript enabled.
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

/**
 * 文章
 * 
 */
public class AntGYActivity extends BaseActivity{
	
	private WebView web;

	private Intent it;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ant_gy);
		
		// initView runs first so that web is assigned before initData loads the page into it.
		initView();
		initData();
	}
	
	private void initData() {
		it = getIntent();
		String id = it.getStringExtra("gy_token");
		web.loadUrl(I.URLDomain+"article/index/gy?token="+id); 
		web.getSettings().setJavaScriptEnabled(true); 
		web.setWebViewClient(new WebViewClient() {  
			@Override  
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	            //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边  
	            view.loadUrl(url);  
	            // True means this handler has already loaded the link itself with view.loadUrl.
	            return true;  
	        }  
        });
	}
	
	private void initView() {
		web = (WebView) findViewById(R.id.web);
	}

	public void OnBack(View v){
		finish();
	}

	
}
