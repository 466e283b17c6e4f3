/*
 * Inflates the wish comment layout and closes when the back button calls OnBack; the initView and
 * initData steps run by onCreate have empty bodies, so no data is loaded.
 */
package com.zallerel.douyibao.ui;

import android.os.Bundle;
import android.view.View;

import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.BaseActivity;

/**
 * 心愿评论界面
 *
 */
public class WishTalkActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wish_talk);
        initView();
        initData();
    }


    private void initData() {

    }

    private void initView() {

    }



    // 按钮点击事件
    public void OnBack(View v) {
        this.finish();
    }

    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

            }
        }
    }

}
