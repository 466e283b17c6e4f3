package com.zallerel.douyibao.ui;

import android.os.Bundle;
import android.view.View;

import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.BaseActivity;

/**
 * 帮助: fixed questions and answers, shipped in the layout's strings; no server call.
 */
public class SupportHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support_help);
    }

    public void OnBack(View v) {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }
}
