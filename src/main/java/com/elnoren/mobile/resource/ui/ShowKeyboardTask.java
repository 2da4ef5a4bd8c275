/*
 * Timer task that asks the input method manager to show the soft keyboard for the fragment's ISBN
 * field.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask {
    final MyAndFriendsSubDataFragment fragment;

    ShowKeyboardTask(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        InputMethodManager inputManager = (InputMethodManager) fragment.getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 requests the keyboard without SHOW_IMPLICIT or SHOW_FORCED.
        inputManager.showSoftInput(fragment.isbnEditText, 0);
    }
}
