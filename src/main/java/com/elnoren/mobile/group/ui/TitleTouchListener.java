package com.elnoren.mobile.group.ui;

import android.view.MotionEvent;
import android.view.View;

/** Touching the title field closes the attachment panel so that the keyboard can come up. */
class TitleTouchListener implements View.OnTouchListener {
    final CreateTopicActivity activity;

    TitleTouchListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN
                && activity.operaState == CreateTopicActivity.OPERA_STATE_OPEN) {
            activity.closeOperaPanel();
        }
        return false;
    }
}
