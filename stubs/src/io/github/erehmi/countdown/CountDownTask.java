/*
 * Stand-in for io.github.erehmi.countdown.CountDownTask (that countdown library is not served by
 * any registry). It runs one countdown per view, on the main thread: until() starts a countdown of
 * the given length for a view, replacing the one that view had, and the listener hears onTick
 * every interval until onFinish. cancel() stops the countdown of a view.
 */
package io.github.erehmi.countdown;

import android.os.CountDownTimer;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class CountDownTask {

    private final Map<View, CountDownTimer> timers = new HashMap<View, CountDownTimer>();

    public void until(final View view, long millisInFuture, long countDownInterval,
            final CountDownTimers.OnCountDownListener listener) {
        cancel(view);
        CountDownTimer timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                listener.onTick(view, millisUntilFinished);
            }

            @Override
            public void onFinish() {
                timers.remove(view);
                listener.onFinish(view);
            }
        };
        timers.put(view, timer);
        timer.start();
    }

    public void cancel(View view) {
        CountDownTimer timer = timers.remove(view);
        if (timer != null) {
            timer.cancel();
        }
    }
}
