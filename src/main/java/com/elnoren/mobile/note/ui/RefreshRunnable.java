/*
 * Saves the fragment's note when run; RepeatTimerTask posts it to the fragment's handler.
 */
package com.elnoren.mobile.note.ui;

class RefreshRunnable implements Runnable {
    final RepeatTimerTask timerTask;

    RefreshRunnable(RepeatTimerTask timerTask) {
        this.timerTask = timerTask;
    }

    @Override
    public void run() {
        timerTask.host.saveNote();
    }
}
