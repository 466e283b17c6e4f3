package com.zallerel.douyibao.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.fragment.FragmentRedOld;
import com.zallerel.douyibao.fragment.FragmentRedUse;

/**
 * 我的红包: usable packets and used/expired packets as two tabs. The "red_use" extra is read by
 * FragmentRedUse from this activity's intent; with red_use 1 a tapped packet is returned by that
 * fragment (setResult 301 with "wallet" and "redid") and this activity is finished there.
 */
public class MyRedUseActivity extends BaseActivity {
    private RadioGroup radioCenter;
    private FragmentManager fragmentManager;
    private FragmentRedUse contentFragment1;                //[fragment1]可使用
    private FragmentRedOld contentFragment2;                //[fragment2]已使用/已过期
    private String TAG = "MyRedUseActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_red_use);
        initView();
        initData();
    }

    private void initData() {
        if (fragmentManager.findFragmentById(R.id.my_red_content_frag) != null) return;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        contentFragment1 = new FragmentRedUse();
        ft.add(R.id.my_red_content_frag, contentFragment1);
        ft.commitAllowingStateLoss();
    }

    private void initView() {
        radioCenter = (RadioGroup) findViewById(R.id.my_red_content_rg);
        radioCenter.setOnCheckedChangeListener(new MyRadioGroupCheckedChangeListener());
        fragmentManager = getSupportFragmentManager();
    }

    public void OnBack(View v) {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Replacing (not adding) keeps one list alive at a time: both fragments set the shared
     * Apps.volleyImgFlag that VolleyListAdapter reads.
     */
    private class MyRadioGroupCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            switch (checkedId) {
                case R.id.my_red_content_radio_use:
                    contentFragment1 = new FragmentRedUse();
                    ft.replace(R.id.my_red_content_frag, contentFragment1);
                    break;
                case R.id.my_red_content_radio_old:
                    contentFragment2 = new FragmentRedOld();
                    ft.replace(R.id.my_red_content_frag, contentFragment2);
                    break;
            }
            ft.commitAllowingStateLoss();
        }
    }
}
