/*
 * Timer task that opens the soft keyboard for the fragment's ISBN input. The fragment must still
 * be attached when it runs, because getActivity() returns null otherwise.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class ShowKeyboardTask2 extends TimerTask {

    final SubscriptionFragment host;

    ShowKeyboardTask2(SubscriptionFragment outer){
        host = outer;
    }

    @Override
    public void run() {
        InputMethodManager inputManager = (InputMethodManager) host.getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(host.isbnInput, 0);
    }

}
