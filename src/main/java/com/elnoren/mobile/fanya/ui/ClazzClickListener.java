/*
 * Forwards a row click to the adapter's listener with the Clazz bound when the row was drawn. The
 * listener is read at click time, and nothing happens if none is set.
 */
package com.elnoren.mobile.fanya.ui;

import android.view.View;

import com.elnoren.fanya.common.model.Clazz;

class ClazzClickListener implements View.OnClickListener {
	final ClazzAdapter adapter;
	final Clazz clazz;

	ClazzClickListener(ClazzAdapter adapter, Clazz clazz) {
		this.adapter = adapter;
		this.clazz = clazz;
	}

	@Override
	public void onClick(View view) {
		if (adapter.listener != null) {
			adapter.listener.onClazzSelected(clazz);
		}
	}
}
