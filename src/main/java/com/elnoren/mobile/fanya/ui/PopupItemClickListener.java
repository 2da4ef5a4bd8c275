/*
 * Maps a tapped menu entry to a PopupActionListener call by comparing its text with six localized
 * string resources, then closes the popup.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.elnoren.mobile.R;
import com.fanzhou.util.StringUtils;

class PopupItemClickListener implements AdapterView.OnItemClickListener {
    final CoursePopupWindow coursePopupWindow;
    /**
     * This is the same adapter the ListView shows, so getItem(position) returns the tapped label.
     */
    final ArrayAdapter adapter;

    PopupItemClickListener(CoursePopupWindow coursePopupWindow, ArrayAdapter adapter) {
        this.coursePopupWindow = coursePopupWindow;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        // Matching is by label, not position, so the order and subset of entries in the menu array
        // do not matter. An entry matching none of the six strings, or any tap with no listener
        // set, triggers no action.
        if (StringUtils.isEqual((String)adapter.getItem(position), coursePopupWindow.context.getResources().getString(R.string.course_teach))
                && coursePopupWindow.listener != null) {
            coursePopupWindow.listener.onTeach();
        } else if (StringUtils.isEqual((String)adapter.getItem(position), coursePopupWindow.context.getResources().getString(R.string.course_manage))
                && coursePopupWindow.listener != null) {
            coursePopupWindow.listener.onManage();
        } else if (StringUtils.isEqual((String)adapter.getItem(position), coursePopupWindow.context.getResources().getString(R.string.course_statistics))
                && coursePopupWindow.listener != null) {
            coursePopupWindow.listener.onStatistics();
        } else if (StringUtils.isEqual((String)adapter.getItem(position), coursePopupWindow.context.getResources().getString(R.string.student_manage))
                && coursePopupWindow.listener != null) {
            coursePopupWindow.listener.onStudentManage();
        } else if (StringUtils.isEqual((String)adapter.getItem(position), coursePopupWindow.context.getResources().getString(R.string.course_edit))
                && coursePopupWindow.listener != null) {
            coursePopupWindow.listener.onEdit();
        } else if (StringUtils.isEqual((String)adapter.getItem(position), coursePopupWindow.context.getResources().getString(R.string.course_exam))
                && coursePopupWindow.listener != null) {
            coursePopupWindow.listener.onExam();
        }
        // Runs after every branch, including the no-match and no-listener cases, so any tap closes
        // the menu.
        coursePopupWindow.popupWindow.dismiss();
    }
}
