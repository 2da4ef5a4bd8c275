/*
 * Delete-button listener for one lesson row. It reads the adapter's listener at click time, so a
 * listener set after binding still gets the call, and with none set the click does nothing.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

import com.elnoren.fanya.common.model.Lesson;

class LessonDeleteClickListener implements View.OnClickListener {
	final LessonListAdapter owner;
	final Lesson lesson;

	LessonDeleteClickListener(LessonListAdapter owner, Lesson lesson) {
		this.owner = owner;
		this.lesson = lesson;
	}

	@Override
	public void onClick(View view) {
		if (owner.listener != null) {
			owner.listener.onLessonDelete(lesson);
		}
	}
}
