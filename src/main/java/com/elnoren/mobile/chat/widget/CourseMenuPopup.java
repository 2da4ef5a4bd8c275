package com.elnoren.mobile.chat.widget;

import android.app.Activity;
import android.widget.PopupWindow;

/**
 * The course menu popup under the names the course chat uses.
 */
public class CourseMenuPopup extends MenuPopup {

    public void setMenuListener(CourseMenuView.CourseMenuListener listener) {
        setOnMenuClickListener(listener);
    }

    public PopupWindow create(Activity activity, int columns) {
        return createPopup(activity, columns);
    }
}
