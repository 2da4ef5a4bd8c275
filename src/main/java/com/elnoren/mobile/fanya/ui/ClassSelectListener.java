/*
 * Handles a tap in the class menu: it shows the chosen class name in the fragment's label, closes
 * the popup, and records the choice in CourseDetailFragment2.clazzId and AppConfig.clazz.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.fanya.aphone.ui.course.ClassMenuAdapter;
import com.elnoren.fanya.aphone.ui.course.CourseDetailFragment2;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.model.Clazz;

class ClassSelectListener implements AdapterView.OnItemClickListener {
    final ClassMenuAdapter adapter;
    final TeacherCourseFragment fragment;

    ClassSelectListener(TeacherCourseFragment fragment, ClassMenuAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String clsName = adapter.getClazz(position).name;
        fragment.classCheckedText.setText(clsName);

        fragment.classMenuPopup.dismiss();

        // AppConfig.clazz changes only when an entry of AppConfig.course.clazzList has an equal
        // id, so with no match it keeps its old value. The loop never stops early, so if ids
        // repeat, the last match wins.
        CourseDetailFragment2.clazzId = adapter.getClazz(position).id;
        for (Clazz clazz : AppConfig.course.clazzList) {
            if (clazz.id.equals(CourseDetailFragment2.clazzId)) {
                AppConfig.clazz = clazz;
            }
        }
    }
}
