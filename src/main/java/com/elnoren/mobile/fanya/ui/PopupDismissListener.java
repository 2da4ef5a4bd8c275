/*
 * When the popup it is attached to is dismissed, resets the fragment's checked-class text to the
 * bg_blue colour and its select icon to select_down.
 */
package com.elnoren.mobile.fanya.ui;

import android.widget.PopupWindow;

import com.elnoren.fanya.aphone.R;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final TeacherCourseFragment owner;

    PopupDismissListener(TeacherCourseFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onDismiss() {
        owner.classCheckedText.setTextColor(owner.activity.getResources().getColor(R.color.bg_blue));
        owner.selectIcon.setImageResource(R.drawable.select_down);
    }
}
