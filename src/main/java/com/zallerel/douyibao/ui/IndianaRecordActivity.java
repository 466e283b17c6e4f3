/*
 * Keeps a single records list on screen at a time. onCreate binds the radio group and fragment
 * manager first, then adds the all-records list only if the container is empty. After that, each
 * tab check commits a replace with a newly built fragment. The three fragment fields only hold the
 * last instance made for each tab, and no code in this class reads them back.
 */
package com.zallerel.douyibao.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.fragment.FragmentIndianaAll;
import com.zallerel.douyibao.fragment.FragmentIndianaNow;
import com.zallerel.douyibao.fragment.FragmentIndianaOld;

/**
 * 夺宝记录: the user's participation records in three tabs (all, running, announced). Each tab
 * builds a new fragment and replaces the container, so only one list is alive at a time.
 */
public class IndianaRecordActivity extends BaseActivity {
    private RadioGroup radioCenter;
    private FragmentManager fragmentManager;
    private FragmentIndianaAll contentFragment1;                //[fragment1]全部
    private FragmentIndianaNow contentFragment2;                //[fragment2]进行中
    private FragmentIndianaOld contentFragment3;                //[fragment3]已揭晓
    private String TAG = "IndianaRecordActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indiana_record);
        // initView must run before initData, because initData uses the fragment manager that
        // initView fetches.
        initView();
        initData();
    }

    private void initData() {
        // After the activity is recreated (for example on rotation), the manager has already
        // restored the fragment in the container, so adding another would stack a second list over
        // it.
        if (fragmentManager.findFragmentById(R.id.indiana_record_content_frag) != null) return;
        FragmentTransaction ft = fragmentManager.beginTransaction();
        contentFragment1 = new FragmentIndianaAll();
        ft.add(R.id.indiana_record_content_frag, contentFragment1);
        // This commit is allowed even after the activity's state was saved; the transaction may
        // then be lost if the activity is restored later.
        ft.commitAllowingStateLoss();
    }

    private void initView() {
        radioCenter = (RadioGroup) findViewById(R.id.indiana_record_content_rg);
        radioCenter.setOnCheckedChangeListener(new MyRadioGroupCheckedChangeListener());
        fragmentManager = getSupportFragmentManager();
    }

    public void OnBack(View v) {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private class MyRadioGroupCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // An id that is none of the three tabs leaves the transaction empty, and committing an
            // empty transaction changes nothing on screen.
            switch (checkedId) {
                case R.id.indiana_record_content_radio_all:
                    contentFragment1 = new FragmentIndianaAll();
                    ft.replace(R.id.indiana_record_content_frag, contentFragment1);
                    break;
                case R.id.indiana_record_content_radio_now:
                    contentFragment2 = new FragmentIndianaNow();
                    ft.replace(R.id.indiana_record_content_frag, contentFragment2);
                    break;
                case R.id.indiana_record_content_radio_old:
                    contentFragment3 = new FragmentIndianaOld();
                    ft.replace(R.id.indiana_record_content_frag, contentFragment3);
                    break;
            }
            ft.commitAllowingStateLoss();
        }
    }
}
