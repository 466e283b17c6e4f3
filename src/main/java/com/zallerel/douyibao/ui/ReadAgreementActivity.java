/*
 * Acts as a single accept gate. The accept button sets result code 10444 and closes. OnBack closes
 * without setting a result, so the caller gets the default cancel code.
 */
package com.zallerel.douyibao.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zallerel.douyibao.R;
import com.zallerel.douyibao.apps.BaseActivity;

/**
 * 用户协议: the agreement text with an accept button. Accepting returns result code 10444, on
 * which LoginActivity sends the registration; Back returns nothing, so nothing is sent.
 */
public class ReadAgreementActivity extends BaseActivity {

    private Button btnAgree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_agreement);
        initView();
    }

    private void initView() {
        btnAgree = (Button) findViewById(R.id.read_agreement_content_btn_agree);
        btnAgree.setOnClickListener(new MyClickListener());
    }

    public void OnBack(View v) {
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.read_agreement_content_btn_agree:
                    // The result must be set before finish so that it reaches the caller; no data
                    // intent is attached.
                    setResult(10444);
                    finish();
                    // overridePendingTransition has to follow finish directly to replace the
                    // default closing animation.
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                default:
                    break;
            }
        }
    }
}
