/*
 * Timer task that posts a note save to the fragment's handler on each run, so the save runs on
 * that handler's thread instead of the timer thread.
 */
package com.elnoren.mobile.note.ui;

import java.util.TimerTask;

class RepeatTimerTask extends TimerTask {
    final CreateNoteFragment host;

    RepeatTimerTask(CreateNoteFragment fragment) {
        host = fragment;
    }

    @Override
    public void run() {
        host.handler.post(new RefreshRunnable(this));
    }
}
