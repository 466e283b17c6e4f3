/*
 * Shows a web page whose address and heading come from the "startUrl" and "startTitle" intent
 * extras, and keeps any link the page follows inside the same WebView. The top-left back image
 * either just closes the screen or, when the shared Apps.urlOpenType flag is not 1, first opens
 * MainHomeActivity so that leaving the splash-ad page still reaches the home screen.
 */
package com.zallerel.douyibao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.BaseActivity;

public class WebURLWelcomeActivity extends BaseActivity {

	private Intent it;
	private ImageView imgLeft;
	private TextView txtTitle;
	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_url_welcome);
		// Views must be looked up before initData, which writes to txtTitle and web.
		initView();
		initData();
	}

	private void initData() {
		// 从intent中取出startUrl，设置给webview
		it = getIntent();
		String startURL = it.getStringExtra("startUrl");
		String startTitle = it.getStringExtra("startTitle");

		txtTitle.setText(startTitle);
		web.loadUrl(startURL);
		web.getSettings().setJavaScriptEnabled(true);

		web.setWebViewClient(new WebViewClient() {
			// Loading the URL here and returning true keeps navigation in this WebView instead of
			// handing the link to another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

	}

	private void initView() {
		imgLeft = (ImageView) findViewById(R.id.rl_top_left);
		imgLeft.setOnClickListener(new MyClickListener());
		txtTitle = (TextView) findViewById(R.id.top_title);
		web = (WebView) findViewById(R.id.web);

	}

	private class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回
			case R.id.rl_top_left:
				// A value of 1 marks a page opened from inside the app; resetting it to 0 means
				// the next open takes the splash-ad path unless something sets it again.
				if (Apps.urlOpenType == 1) {
					// 返回
					Apps.urlOpenType = 0;
					finish();
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				} else {
					// 开屏广告
					it = new Intent(getApplicationContext(),
							MainHomeActivity.class);
					startActivity(it);
					finish();
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
				}

				break;

			}
		}

	}

}
