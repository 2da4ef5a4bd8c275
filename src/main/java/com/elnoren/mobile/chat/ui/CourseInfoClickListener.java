package com.elnoren.mobile.chat.ui;

import android.view.View;

/**
 * The course chat's menu button: opens the course menu.
 */
class CourseInfoClickListener implements View.OnClickListener {

    final CourseChatActivity activity;

    CourseInfoClickListener(CourseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showPopupWindow(v);
    }
}
