/*
 * Stand-in for Alipay's com.alipay.sdk.app.PayTask (the Alipay SDK is not served by any registry).
 * No payment is ever made: pay() answers, in Alipay's result form, that the payment was cancelled
 * (resultStatus 6001). Nothing makes it answer paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
