/*
 * When the group popup closes, sets the title bar's first tab back to the white down arrow,
 * replacing the up arrow that showFriendPopup set.
 */
package com.elnoren.mobile.note.widget;

import android.widget.PopupWindow;

import com.elnoren.mobile.R;

class TitleBarDismissListener implements PopupWindow.OnDismissListener {
	
	final NoteListTitleBar titleBar;
	
	TitleBarDismissListener(NoteListTitleBar titleBar) {
		this.titleBar = titleBar;
	}

	@Override
	public void onDismiss() {
	  titleBar.friendButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.white_ic_down, 0);
	}
}
