/*
 * Positive-button listener of the delete confirmation that runs
 * TeacherCourseFragment.deleteTeachClass for the TeachClass it was built with, whatever button
 * index it receives.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.DialogInterface;

import com.elnoren.fanya.common.model.TeachClass;

class DeleteTeachClassListener implements DialogInterface.OnClickListener {
	final TeacherCourseFragment owner;
	final TeachClass teachClass;

	DeleteTeachClassListener(TeacherCourseFragment owner, TeachClass teachClass) {
		this.owner = owner;
		this.teachClass = teachClass;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.deleteTeachClass(teachClass);
	}
}
