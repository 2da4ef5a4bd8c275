/*
 * Hides the soft keyboard on any list touch.
 */
package com.elnoren.mobile.note.ui;

import android.view.MotionEvent;
import android.view.View;

class SearchTouchListener implements View.OnTouchListener {
    final NoteBookSelectorFragment fragment;

    SearchTouchListener(NoteBookSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        fragment.hideKeyboard();
        // Returning false lets the list still handle scrolling and clicks.
        return false;
    }
}
