/*
 * Lets the menu key close the class-picker popup while it is showing. It returns true only in that
 * case. Other keys, and the menu key while the popup is closed, are left to other handlers.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.view.KeyEvent;
import android.view.View;

/**
 * 班级选择列表的菜单键处理
 * 
 */
class ClassMenuKeyListener implements View.OnKeyListener {
    final CourseDetailFragment2 fragment;

    ClassMenuKeyListener(CourseDetailFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handle = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_MENU:
            if (fragment.classMenu.isShowing()) {
                fragment.classMenu.dismiss();// 隐藏listView
                handle = true;
            }
            break;
        }
        return handle;
    }
}
