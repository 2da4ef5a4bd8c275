/*
 * Lets the menu key close the fragment's open class popup. The key counts as consumed only in that
 * case, so any other key, or the menu key with the popup closed, falls through to default
 * handling.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.KeyEvent;
import android.view.View;

class MenuKeyListener implements View.OnKeyListener {
    final TeacherCourseFragment fragment;

    MenuKeyListener(TeacherCourseFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean isConsumed = false;
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (fragment.classMenuPopup.isShowing()) {
                fragment.classMenuPopup.dismiss();
                isConsumed = true;
            }
        }
        return isConsumed;
    }
}
