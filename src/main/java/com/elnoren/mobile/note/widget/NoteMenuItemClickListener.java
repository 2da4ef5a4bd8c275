/*
 * Handles taps in NotePopupMenu's note popup: row 0 starts a new note and row 1 triggers the other
 * action. Once a listener exists, the popup closes.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

class NoteMenuItemClickListener implements AdapterView.OnItemClickListener {
	
	final NotePopupMenu owner;
	final PopupWindow window;

	NoteMenuItemClickListener(NotePopupMenu owner, PopupWindow window) {
		this.owner = owner;
		this.window = window;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (owner.listener != null) {
			if (position == 0) {
				owner.listener.onCreateNote();
			} else if (position == 1) {
				owner.listener.onCreateOther();
			}
			window.dismiss();
		}
	}
}
