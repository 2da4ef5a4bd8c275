/*
 * Turns a tap on a row of the edit popup into the matching EditMenu action, then closes the popup.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

class EditMenuItemClickListener implements AdapterView.OnItemClickListener {
	
	final EditMenu owner;
	final PopupWindow window;

	EditMenuItemClickListener(EditMenu owner, PopupWindow window) {
		this.owner = owner;
		this.window = window;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// With no listener set, no action fires and the window is not dismissed. For each known
		// position the action runs first, so the callback executes while the popup is still
		// showing.
		if (owner.listener != null) {
			if (position == 0) {
				owner.listener.onEdit();
				window.dismiss();
			} else if (position == 1) {
				owner.listener.onDelete();
				window.dismiss();
			} else if (position == 2) {
				owner.listener.onNew();
				window.dismiss();
			}
		}
	}
}
