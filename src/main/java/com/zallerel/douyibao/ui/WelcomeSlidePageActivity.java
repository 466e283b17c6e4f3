/*
 * Shows the intro slide pages from the layout and leaves them for MainHomeActivity when the button
 * text is tapped.
 */
package com.zallerel.douyibao.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.w.song.widget.scroll.SlidePageView;

import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.BaseActivity;

public class WelcomeSlidePageActivity extends BaseActivity {

    private String tag = "SlidePageViewDemoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_slidepageview_ui);

        SlidePageView slidePageViewTest = (SlidePageView) findViewById(R.id.slidepageviewtest_ui_SlidePageView_test);

        TextView textview = (TextView) findViewById(R.id.button);
        textview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent it = new Intent(WelcomeSlidePageActivity.this,MainHomeActivity.class);
                startActivity(it);
                // Finishing removes the intro from the back stack, so pressing back on the home
                // screen does not return here.
                finish();
            }
        });
    }
}
