/*
 * Lists the entries of goodss through CountTimeAdapter, with each row showing a fixed name and a
 * fixed 100-second value written as minutes and seconds. When the view is set up it posts message
 * 1 to a Handler. That message redraws the adapter and re-posts itself after 1000 ms only when
 * isNeedCountTime is true.
 */
package com.zallerel.douyibao.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.entity.Newest;

import java.util.ArrayList;

public class TestActivity extends BaseActivity {

	private ListView lv;
	private CountTimeAdapter adapter;
	/**
	 * Both the adapter's row count and its items are read from this list.
	 */
	private ArrayList<Newest> goodss = new ArrayList<>(); // 存放json

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		initView();
		initData();
	}

	private void initData() {
	}

	private void initView() {
		lv = (ListView) findViewById(R.id.lv);

		for (int i = 0; i < 20; i++) {
		}
		adapter = new CountTimeAdapter();
		lv.setAdapter(adapter);

		// The first refresh is posted after setAdapter, so the handler always finds a non-null
		// adapter.
		handler.sendEmptyMessage(1);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				boolean isNeedCountTime = false;
				
				for (int i = 0; i < goodss.size(); i++) {
				}
				adapter.notifyDataSetChanged();
				// The one-second loop continues only while this flag is true; otherwise it stops
				// after a single redraw.
				if (isNeedCountTime) {
					handler.sendEmptyMessageDelayed(1, 1000);
				}
				break;

			default:
				break;
			}
		};
	};

	private class CountTimeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Row count follows goodss, so an empty list draws no rows.
			return goodss.size();
		}

		@Override
		public Object getItem(int position) {
			return goodss.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when the ListView offers no recycled view; otherwise the old
			// row is reused and its texts overwritten.
			if (convertView == null) {
				convertView = View.inflate(TestActivity.this, R.layout.list_item_invite_rank, null);
			}

			TextView nameTV = (TextView) convertView.findViewById(R.id.item_invite_rank_txt1);
			TextView timeTV = (TextView) convertView.findViewById(R.id.item_invite_rank_txt2);
			nameTV.setText("adasda");
			long seconds = 100;
			// Minutes come from integer division and seconds from the remainder, so 100 gives
			// 100/60 = 1 and 100%60 = 40, shown as "1分40秒".
			timeTV.setText(seconds / 60 + "分" + seconds % 60 + "秒");
			return convertView;
		}

	}

	//点击事件
 	private class MyClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			}

		}
	}
}
