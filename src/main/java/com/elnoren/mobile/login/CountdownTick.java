package com.elnoren.mobile.login;

/**
 * Posted once per interval by CountdownTimer.
 */
class CountdownTick implements Runnable {

    final CountdownTimer timer;

    CountdownTick(CountdownTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        timer.onTick();
    }
}
