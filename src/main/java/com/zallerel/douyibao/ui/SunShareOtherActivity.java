/*
 * Shows another user's profile header, with photo, nickname and ID taken from intent extras, above
 * one fragment container. A radio group swaps three fragments into that container. Each fragment
 * gets the username as its "other_username" argument, and getName exposes the same value. initView
 * must run first, because initData needs the views and fragmentManager that it sets.
 */
package com.zallerel.douyibao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.Apps;
import com.zallerel.douyibao.apps.BaseActivity;
import com.zallerel.douyibao.fragment.FragmentOtherAward;
import com.zallerel.douyibao.fragment.FragmentOtherIndiana;
import com.zallerel.douyibao.fragment.FragmentOtherSun;
import com.zallerel.douyibao.views.CircleImageView;

public class SunShareOtherActivity extends BaseActivity {
    private ImageView imgLeft;
    private CircleImageView imgPhoto;
    private TextView txtUsername;
    private TextView txtUserId;
    private RadioGroup radioCenter;
    private FragmentManager fragmentManager;
    private FragmentOtherIndiana contentFragment1;              //[fragment1]参与记录
    private FragmentOtherAward contentFragment2;                //[fragment2]获得商品
    private FragmentOtherSun contentFragment3;                  //[fragment3]晒单分享
    private Intent it;
    /**
     * Set from the "other_username" extra in initData. It is null when that extra is missing, and
     * getName then returns null.
     */
    public String sUsername = "";
    private String TAG = "SunShareOtherActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sun_share_other);
        initView();
        initData();
    }

    private void initData() {
        // Every step below sits inside one catch-all. An exception is only printed, and the steps
        // after it in this method do not run.
        try {
            it = getIntent();
            sUsername = it.getStringExtra("other_username");
            ImageLoader.getInstance().displayImage(it.getStringExtra("other_img"), imgPhoto, Apps.options);
            txtUsername.setText(it.getStringExtra("other_nickname"));
            // A missing "other_id" extra shows as "ID:null", because string concatenation turns
            // null into the text "null".
            txtUserId.setText("ID:" + it.getStringExtra("other_id"));
            FragmentTransaction ft = fragmentManager.beginTransaction();
            contentFragment1 = new FragmentOtherIndiana();
            Bundle bu = new Bundle();
            bu.putString("other_username", sUsername);
            contentFragment1.setArguments(bu);
            // When the container is empty, the first fragment is added; the radio buttons later
            // replace it.
            if (fragmentManager.findFragmentById(R.id.other_sun_share_content_lay3_frag) == null) {
                ft.add(R.id.other_sun_share_content_lay3_frag, contentFragment1);
            }
            // commitAllowingStateLoss commits even after the state has been saved, at the cost of
            // the change possibly being lost if the activity is restored.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        imgLeft = (ImageView) findViewById(R.id.rl_top_left);
        imgLeft.setOnClickListener(new MyClickListener());
        imgPhoto = (CircleImageView) findViewById(R.id.other_sun_share_content_lay1_img);
        txtUsername = (TextView) findViewById(R.id.other_sun_share_content_lay1_name);
        txtUserId = (TextView) findViewById(R.id.other_sun_share_content_lay1_num);
        radioCenter = (RadioGroup) findViewById(R.id.other_sun_share_content_lay3_rg);
        radioCenter.setOnCheckedChangeListener(new MyRadioGroupCheckedChangeListener());
        // Kept for initData and the radio listener, both of which start their transactions from
        // it.
        fragmentManager = getSupportFragmentManager();
    }

    public String getName(){
        return sUsername;
    }

    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            //标题栏
            switch (v.getId()) {
                case R.id.rl_top_left:
                    finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
            }
        }
    }

    /**
     * Each selection builds a new fragment instance and replaces whatever is in the container. A
     * tab shown again therefore starts fresh instead of keeping its earlier state.
     */
    private class MyRadioGroupCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            Bundle bu = new Bundle();
            // A checked id not listed here leaves the transaction empty, so the commit below
            // changes nothing.
            switch (checkedId) {
                case R.id.radio1:
                    contentFragment1 = new FragmentOtherIndiana();
                    bu.putString("other_username", sUsername);
                    contentFragment1.setArguments(bu);
                    ft.replace(R.id.other_sun_share_content_lay3_frag, contentFragment1);
                    break;
                case R.id.radio2:
                    contentFragment2 = new FragmentOtherAward();
                    bu.putString("other_username", sUsername);
                    contentFragment2.setArguments(bu);
                    ft.replace(R.id.other_sun_share_content_lay3_frag, contentFragment2);
                    break;
                case R.id.radio3:
                    contentFragment3 = new FragmentOtherSun();
                    bu.putString("other_username", sUsername);
                    contentFragment3.setArguments(bu);
                    ft.replace(R.id.other_sun_share_content_lay3_frag, contentFragment3);
                    break;
            }
            ft.commitAllowingStateLoss();
        }
    }
}
