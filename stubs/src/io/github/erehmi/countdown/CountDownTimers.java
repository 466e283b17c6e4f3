/*
 * Stand-in for io.github.erehmi.countdown.CountDownTimers (that countdown library is not served by
 * any registry). The app uses only its listener, which hears the ticks of a countdown that
 * CountDownTask runs for a view.
 */
package io.github.erehmi.countdown;

import android.view.View;

public class CountDownTimers {

    public interface OnCountDownListener {

        void onTick(View view, long millisUntilFinished);

        void onFinish(View view);
    }
}
