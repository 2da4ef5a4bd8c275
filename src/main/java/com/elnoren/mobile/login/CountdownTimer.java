/*
 * Counts down on the main looper. start reports the full count at once and posts the tick every
 * interval seconds; each tick subtracts interval, then either reports the remainder and posts
 * again, or sets 0 and reports finished then reset. start(10, 3) reports 10, 7, 4, 1, then
 * finished. Calling start again first removes a pending tick, so two chains never run.
 */
package com.elnoren.mobile.login;

import android.os.Handler;
import android.os.Looper;

/**
 * 重新获取验证码的倒计时：start 后每隔 interval 秒报一次剩余秒数，到 0 时先报结束、再报复位。
 */
public class CountdownTimer {

    public interface CountdownListener {
        void onCountdownFinished();

        void onCountdownTick(int second);

        void onCountdownReset();
    }

    /**
     * Bound to the main looper, so the listener is always called on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CountdownListener listener;
    private int secondsLeft;
    private int interval;
    private final Runnable tick = new CountdownTick(this);

    /** One interval passed: report the seconds left, or the end. */
    final void onTick() {
        secondsLeft -= interval;
        if (secondsLeft > 0) {
            if (listener != null) {
                listener.onCountdownTick(secondsLeft);
            }
            handler.postDelayed(tick, interval * 1000L);
        } else {
            secondsLeft = 0;
            if (listener != null) {
                listener.onCountdownFinished();
                listener.onCountdownReset();
            }
        }
    }

    public void setCountdownListener(CountdownListener listener) {
        this.listener = listener;
    }

    public void start(int seconds, int interval) {
        handler.removeCallbacks(tick);
        this.secondsLeft = seconds;
        this.interval = interval;
        if (listener != null) {
            listener.onCountdownTick(seconds);
        }
        handler.postDelayed(tick, interval * 1000L);
    }
}
