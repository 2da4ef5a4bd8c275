/*
 * Timer task that asks the input method manager to show the soft keyboard for the ISBN field;
 * showKeyboardDelayed schedules it 300 ms after the manual input panel opens.
 */
package com.elnoren.mobile.resource.home;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

class KeyboardShowTask extends TimerTask {
    final UnitHomeFragment unitHome;

    KeyboardShowTask(UnitHomeFragment unitHome) {
        this.unitHome = unitHome;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) unitHome.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(unitHome.isbnInput, 0);
    }
}
