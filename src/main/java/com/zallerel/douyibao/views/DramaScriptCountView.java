package com.zallerel.douyibao.views;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Countdown label for a draw that is about to be announced. start(ms) counts down to zero and shows
 * the time left as "mm:ss:SS" (minutes, seconds, hundredths), redrawn every 10 ms. While running it
 * reports the time left to an OnCountdownIntervalListener at its interval, and at zero it calls the
 * OnCountdownEndListener once.
 */
public class DramaScriptCountView extends TextView {

    private static final long TICK = 10;

    /** SystemClock.elapsedRealtime() at which the countdown reaches zero. */
    private long endTime;
    private long interval;
    /** Time left at which the interval listener is called next. */
    private long nextIntervalAt;
    private OnCountdownIntervalListener mOnCountdownIntervalListener;
    private OnCountdownEndListener mOnCountdownEndListener;

    private Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            long remainTime = endTime - SystemClock.elapsedRealtime();
            if (remainTime <= 0) {
                setText(format(0));
                if (mOnCountdownEndListener != null) {
                    mOnCountdownEndListener.onEnd(DramaScriptCountView.this);
                }
                return;
            }
            setText(format(remainTime));
            if (mOnCountdownIntervalListener != null && remainTime <= nextIntervalAt) {
                mOnCountdownIntervalListener.onInterval(DramaScriptCountView.this, remainTime);
                nextIntervalAt = remainTime - interval;
            }
            postDelayed(this, TICK);
        }
    };

    public DramaScriptCountView(Context context) {
        super(context);
    }

    public DramaScriptCountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DramaScriptCountView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 开始倒计时. A new start replaces a running countdown (list rows are reused). A time of zero
     * or less shows "00:00:00" and starts nothing.
     *
     * @param millisecond time left in ms
     */
    public void start(long millisecond) {
        removeCallbacks(tickTask);
        if (millisecond <= 0) {
            setText(format(0));
            return;
        }
        endTime = SystemClock.elapsedRealtime() + millisecond;
        nextIntervalAt = millisecond - interval;
        setText(format(millisecond));
        postDelayed(tickTask, TICK);
    }

    /**
     * 设置倒计时间隔回调
     *
     * @param interval ms between two calls
     */
    public void setOnCountdownIntervalListener(long interval, OnCountdownIntervalListener onCountdownIntervalListener) {
        this.interval = interval;
        this.mOnCountdownIntervalListener = onCountdownIntervalListener;
        nextIntervalAt = endTime - SystemClock.elapsedRealtime() - interval;
    }

    /**
     * 设置倒计时结束回调
     */
    public void setOnCountdownEndListener(OnCountdownEndListener onCountdownEndListener) {
        this.mOnCountdownEndListener = onCountdownEndListener;
    }

    private String format(long remainTime) {
        long minute = remainTime / 60000;
        long second = remainTime % 60000 / 1000;
        long hundredth = remainTime % 1000 / 10;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", minute, second, hundredth);
    }

    @Override
    protected void onDetachedFromWindow() {
        // A view that left the screen stops counting, so it keeps no screen alive.
        removeCallbacks(tickTask);
        super.onDetachedFromWindow();
    }

    public interface OnCountdownIntervalListener {
        /**
         * @param remainTime time left in ms
         */
        void onInterval(DramaScriptCountView cv, long remainTime);
    }

    public interface OnCountdownEndListener {
        void onEnd(DramaScriptCountView cv);
    }
}
