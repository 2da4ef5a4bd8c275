/*
 * Hides the soft keyboard for an activity's window; dismissKeyboard is another name for
 * hideKeyboard.
 */
package com.fanzhou.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 收起软键盘。
 */
public class InputUtils {

    /** 收起当前获得焦点的输入框的软键盘。 */
    public static void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            // With nothing focused, the decor view's window token still identifies the activity's
            // window, so the keyboard can still be hidden.
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, and then nothing is hidden.
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public static void dismissKeyboard(Activity activity) {
        hideKeyboard(activity);
    }
}
