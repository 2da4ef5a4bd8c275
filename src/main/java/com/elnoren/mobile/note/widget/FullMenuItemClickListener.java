/*
 * Maps taps in the full popup to NotePopupMenu actions (0 creates a folder, 1 creates a note, 2
 * triggers the other action) and then dismisses the popup.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

class FullMenuItemClickListener implements AdapterView.OnItemClickListener {
	
	final NotePopupMenu owner;
	final PopupWindow window;

	FullMenuItemClickListener(NotePopupMenu owner, PopupWindow window) {
		this.owner = owner;
		this.window = window;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// When no listener is registered, no action runs and the popup stays open.
		if (owner.listener != null) {
			if (position == 0) {
				owner.listener.onCreateFolder();
			} else if (position == 1) {
				owner.listener.onCreateNote();
			} else if (position == 2) {
				owner.listener.onCreateOther();
			}
			window.dismiss();
		}
	}
}
