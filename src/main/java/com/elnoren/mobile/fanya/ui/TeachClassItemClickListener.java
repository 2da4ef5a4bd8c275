/*
 * Routes a tap on the teach class list to TeacherCourseFragment.openClassLessonUrl with the
 * adapter item at the tapped position. The cast throws if that item is not a TeachClass.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.fanya.common.model.TeachClass;

class TeachClassItemClickListener implements AdapterView.OnItemClickListener {
    final TeacherCourseFragment owner;

    TeachClassItemClickListener(TeacherCourseFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        TeachClass teachClass = (TeachClass) adapterView.getItemAtPosition(position);
        owner.openClassLessonUrl(teachClass);
    }
}
