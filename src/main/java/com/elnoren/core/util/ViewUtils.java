/*
 * Looks up a view by id and returns it as whatever View subclass the call site expects. The cast
 * is unchecked because generics are erased, so a wrong type fails with ClassCastException where
 * the caller assigns the result, and an unknown id gives null.
 */
package com.elnoren.core.util;

import android.app.Activity;
import android.view.View;

/**
 * findViewById with the result cast to the type the caller asks for.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        return (T) parent.findViewById(id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    public static <T extends View> T findViewById(View parent, int id) {
        return findView(parent, id);
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }
}
