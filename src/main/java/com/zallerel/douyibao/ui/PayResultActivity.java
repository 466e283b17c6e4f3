/*
 * Shows the payment result screen and handles three actions: back, view records, and continue.
 * Back and view-records finish this screen. They also close the order screens below it through
 * their static instances, based on the shared Apps.backType. Continue opens the home screen on a
 * chosen tab.
 */
package com.zallerel.douyibao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.BaseActivity;

/**
 * 支付结果界面
 * 
 */
public class PayResultActivity extends BaseActivity {
	private ImageView imgLeft;
	private Intent it;
	private Button btnLookRecord;//查看记录
	private Button btnContinueDuo;//继续夺宝

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_result);
		initView();
		initData();
	}

	private void initData() {
		
	}

	private void initView() {
		// 左上图标的点击监听
		imgLeft = (ImageView) findViewById(R.id.rl_top_left);
		imgLeft.setOnClickListener(new MyClickListener());
		//查看记录
		btnLookRecord=(Button)findViewById(R.id.pay_result_content_lay1_btn_look_record);
		btnLookRecord.setOnClickListener(new MyClickListener());
		//继续夺宝
		btnContinueDuo=(Button)findViewById(R.id.pay_result_content_lay1_btn_continue_duo);
		btnContinueDuo.setOnClickListener(new MyClickListener());
	}

	private class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_top_left:
				finish();
				PayResultActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				// backType 0 closes the submit-order screen, and 1 also closes the cart screen.
				// Any other value closes only this screen.
				switch (Apps.backType) {
				case 0:
					SubmitOrderActivity.instance.finish();
					break;
				case 1:
					SubmitOrderActivity.instance.finish();
					ShopCart2Activity.instance.finish();
					break;
				}
				break;
			case R.id.pay_result_content_lay1_btn_look_record:
				//查看记录
				it = new Intent(getApplicationContext(), IndianaRecordActivity.class);
				startActivity(it);
				PayResultActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				finish();
				// The same cleanup as back is run, so the record screen opens without the order
				// screens beneath it.
				switch (Apps.backType) {
				case 0:
					SubmitOrderActivity.instance.finish();
					break;
				case 1:
					SubmitOrderActivity.instance.finish();
					ShopCart2Activity.instance.finish();
					break;
				}
				break;
			case R.id.pay_result_content_lay1_btn_continue_duo:
				//继续夺宝
				Intent it2 = new Intent(getApplicationContext(), MainHomeActivity.class);
				// Set before starting the home screen so it can read tab 1. This screen is not
				// finished here.
				Apps.FRAGMENTTAB = 1;
				startActivity(it2);
				PayResultActivity.this.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
				break;
			default:
				break;
			}
		}
	}
}
