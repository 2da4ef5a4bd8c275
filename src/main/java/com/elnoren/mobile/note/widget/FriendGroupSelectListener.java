/*
 * Passes a group chosen in the group popup to the title bar. It skips the call when the group
 * equals the one already selected.
 */
package com.elnoren.mobile.note.widget;

import com.elnoren.mobile.note.NoteGroup;

class FriendGroupSelectListener implements NoteGroupSelectPopup.OnNoteGroupSelectListener {
	
	final NoteListTitleBar titleBar;

	FriendGroupSelectListener(NoteListTitleBar titleBar) {
		this.titleBar = titleBar;
	}
	
	@Override
	public void onGroupSelected(NoteGroup group) {
		// reset runs during construction and assigns selNoteGroup, so it is never null here.
		if (!titleBar.selNoteGroup.equals(group)) {
			titleBar.setSelFriendGroup(group);
		}
	}
}
