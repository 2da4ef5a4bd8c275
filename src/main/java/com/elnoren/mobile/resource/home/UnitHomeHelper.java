package com.elnoren.mobile.resource.home;

import android.app.Activity;

import com.fanzhou.util.InputUtils;

/**
 * Puts the unit homepage back to rest when it is left or tapped: the keyboard of the ISBN input
 * goes away.
 */
final class UnitHomeHelper {

    private UnitHomeHelper() {
    }

    static void reset(Activity activity) {
        InputUtils.hideKeyboard(activity);
    }
}
