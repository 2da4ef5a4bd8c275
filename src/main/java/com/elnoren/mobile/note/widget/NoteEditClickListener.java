/*
 * Opens ShowNoteActivity for this note in edit mode. It passes the note's cid under "noteId" and
 * true under "edit", and starts the activity from the NoteItem's context.
 */
package com.elnoren.mobile.note.widget;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.ui.ShowNoteActivity;

class NoteEditClickListener implements View.OnClickListener {
	
	final NoteItem owner;
	final NoteInfo info;
	
	NoteEditClickListener(NoteItem owner, NoteInfo info) {
		this.owner = owner;
		this.info = info;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.getContext(), ShowNoteActivity.class);
		intent.putExtra("noteId", info.getCid());
		intent.putExtra("edit", true);
		owner.getContext().startActivity(intent);
	}
}
