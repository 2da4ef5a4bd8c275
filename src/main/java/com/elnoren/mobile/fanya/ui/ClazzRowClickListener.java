/*
 * Click listener for one class row that remembers its Clazz and forwards it to
 * TeacherCourseFragment.openClazz.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

import com.elnoren.fanya.common.model.Clazz;

class ClazzRowClickListener implements View.OnClickListener {
	final TeacherCourseFragment owner;
	final Clazz clazz;

	ClazzRowClickListener(TeacherCourseFragment owner, Clazz clazz) {
		this.owner = owner;
		this.clazz = clazz;
	}

	@Override
	public void onClick(View v) {
		owner.openClazz(clazz);
	}
}
