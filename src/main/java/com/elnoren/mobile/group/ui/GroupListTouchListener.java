/*
 * Touch handler for the group list that hides the soft keyboard whenever the list is touched.
 */
package com.elnoren.mobile.group.ui;

import android.view.MotionEvent;
import android.view.View;

class GroupListTouchListener implements View.OnTouchListener {
    final GroupSelectorFragment fragment;

    GroupListTouchListener(GroupSelectorFragment fm) {
        fragment = fm;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.hideKeyboard();
        // Returning false leaves the event unconsumed, so the list still scrolls and handles item
        // clicks.
        return false;
    }
}
