/*
 * Stand-in for JPush's cn.jpush.android.api.InstrumentedActivity (the JPush push SDK is not
 * served by any registry). The SDK's class is an Activity base that reports screen statistics;
 * here it is a plain Activity.
 */
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
