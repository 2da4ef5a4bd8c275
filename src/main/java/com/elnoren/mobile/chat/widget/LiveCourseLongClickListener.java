/*
 * Long-press handler for a live course card that calls the view's longClickCallback when one is
 * set. It always returns true, so the press is consumed even without a callback.
 */
package com.elnoren.mobile.chat.widget;

import android.view.View;

class LiveCourseLongClickListener implements View.OnLongClickListener {

    final LiveCourseView view;

    LiveCourseLongClickListener(LiveCourseView view) {
        this.view = view;
    }

    @Override
    public boolean onLongClick(View v) {
        if (view.longClickCallback != null) {
            view.longClickCallback.onLongClick();
        }
        return true;
    }
}
