/*
 * Handles a popup-menu choice by dismissing the popup and then matching the chosen label against
 * two string resources. Create course opens course creation, and sort resource opens the course
 * editor.
 */
package com.elnoren.mobile.resource;

import com.elnoren.mobile.R;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.MenuPopupWindow;

class CourseMenuListener implements MenuPopupWindow.OnMenuItemClickListener {
    final ResCourseActivity activity;
    final MenuPopupWindow dialog;
    CourseMenuListener(ResCourseActivity activity, MenuPopupWindow dialog)
    {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onMenuItemClick(String s)
    {
        dialog.dismiss();
        // Labels are compared by their text, so any other label only dismisses the popup.
        if (StringUtils.isEqual(s, activity.getString(R.string.create_course)))
            activity.openCreateCourse();
        else
        if (StringUtils.isEqual(s, activity.getString(R.string.sort_resource)))
            activity.openCourseEditor();
    }
}
