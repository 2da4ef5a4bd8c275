/*
 * Closes the screen that hosts the NoteItem, setting result code 3 first. The item's context must
 * be an Activity, or the cast fails.
 */
package com.elnoren.mobile.note.widget;

import android.app.Activity;
import android.view.View;

class NoteCloseClickListener implements View.OnClickListener {
	
	final NoteItem owner;
	
	NoteCloseClickListener(NoteItem owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Activity act = (Activity) owner.getContext();
		act.setResult(3);
		act.finish();
	}
}
