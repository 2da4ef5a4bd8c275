package com.elnoren.mobile.chat.widget;

import android.view.View;

/** A long press on the course card goes to its host's long-click callback, as on the live card. */
class ChatCourseLongClickListener implements View.OnLongClickListener {

    final ChatCourseView view;

    ChatCourseLongClickListener(ChatCourseView view) {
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
