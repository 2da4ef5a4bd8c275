package com.elnoren.util;

import android.app.Activity;
import android.view.View;

/**
 * findViewById with the result cast to the type the caller asks for.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static <T extends View> T findView(View parent, int id) {
        return com.elnoren.core.util.ViewUtils.findView(parent, id);
    }

    public static <T extends View> T findView(Activity activity, int id) {
        return com.elnoren.core.util.ViewUtils.findView(activity, id);
    }
}
