package com.zallerel.douyibao.apps;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the app's screens.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Returns a plain View, as findViewById did on the Android versions these screens were written
     * for. The generic one of newer versions makes popupWindow.showAtLocation(findViewById(id), ...)
     * match both showAtLocation(View, ...) and showAtLocation(IBinder, ...).
     */
    @Override
    public View findViewById(int id) {
        return super.findViewById(id);
    }

    /** 网络错误提示 */
    public void setAlertDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("网络出现问题，请检查");
        alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }
}
