/*
 * Shows one announcement as a web page: the "anno_id" Intent extra becomes the aid parameter of
 * the announce show URL under I.URLDomain, and the page loads into the layout's WebView with
 * JavaScript enabled.
 */
package com.zallerel.douyibao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
public class AnnoViewActivity extends BaseActivity{

	private String TAG = "AnnoViewActivity";
	
	private WebView web;

	private Intent it;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anno_view);
		
		// initView must run first, because initData calls methods on web, which stays null until
		// findViewById assigns it.
		initView();
		initData();
	}
	
	private void initData() {
		it = getIntent();
		String AnnoId = it.getStringExtra("anno_id");
		Log.v(TAG, "AnnoId="+AnnoId);
		
		web.loadUrl(I.URLDomain+"index.php?m=announce&c=index&a=show&aid="+AnnoId); 
		web.getSettings().setJavaScriptEnabled(true); 
		web.setWebViewClient(new WebViewClient() {  
			@Override  
	        public boolean shouldOverrideUrlLoading(WebView view, String url) {  
	            //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边  
	            view.loadUrl(url);  
	            // Returning true tells the WebView the URL is already handled, since view.loadUrl
	            // above has loaded it.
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
