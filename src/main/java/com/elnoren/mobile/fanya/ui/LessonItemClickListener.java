/*
 * Forwards a tap on the lesson list to LessonListFragment.openLessonUrl with the adapter item at
 * that position, cast to Lesson. openLessonUrl ignores a null item.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;
import android.widget.AdapterView;

import com.elnoren.fanya.common.model.Lesson;

class LessonItemClickListener implements AdapterView.OnItemClickListener {
    final LessonListFragment owner;

    LessonItemClickListener(LessonListFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Lesson lesson = (Lesson) adapterView.getItemAtPosition(position);
        owner.openLessonUrl(lesson);
    }
}
