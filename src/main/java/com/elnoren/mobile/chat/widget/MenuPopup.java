/*
 * Wraps a CourseMenuView in a focusable PopupWindow sized to its content and closes that window
 * once a menu item is picked. The listener must be set before createPopup, because it is handed to
 * the menu only when the popup is built. The popup receives itself as the menu's pick callback, so
 * run() dismisses whichever window was created last.
 */
package com.elnoren.mobile.chat.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The course menu as a popup; a pick closes it.
 */
public class MenuPopup implements Runnable {

    private CourseMenuView.CourseMenuListener listener;
    private PopupWindow window;

    public void setOnMenuClickListener(CourseMenuView.CourseMenuListener listener) {
        this.listener = listener;
    }

    public PopupWindow createPopup(Activity activity, int columns) {
        CourseMenuView menu = new CourseMenuView(activity, columns);
        menu.setCourseMenuListener(listener);
        menu.setOnPicked(this);
        window = new PopupWindow(menu, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable must be set, even a fully transparent one, for touches outside the
        // popup to dismiss it.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        return window;
    }

    @Override
    public void run() {
        // Before createPopup has run, there is no window, and a pick does nothing.
        if (window != null) {
            window.dismiss();
        }
    }
}
