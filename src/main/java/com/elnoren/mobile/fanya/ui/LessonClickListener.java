/*
 * Passes a click to the owner adapter's listener as onLessonOpen with the bound Lesson. The
 * listener is checked at click time, so nothing happens if none is set.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

import com.elnoren.fanya.common.model.Lesson;

class LessonClickListener implements View.OnClickListener {
	final LessonListAdapter owner;
	final Lesson lesson;

	LessonClickListener(LessonListAdapter owner, Lesson lesson) {
		this.owner = owner;
		this.lesson = lesson;
	}

	@Override
	public void onClick(View view) {
		if (owner.listener != null) {
			owner.listener.onLessonOpen(lesson);
		}
	}
}
