package com.elnoren.mobile.graphicwork;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lifting the finger after a long press stops listening; the recognizer then sends its last
 * result. The touch is not consumed, so the long press still fires.
 */
class StartTouchListener implements View.OnTouchListener {
    final RecorderActivity activity;

    StartTouchListener(RecorderActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && activity.listening) {
            activity.listening = false;
            activity.recognizer.stopListening();
            activity.downSpeakView.setText("按住说话");
        }
        return false;
    }
}
