/*
 * Click handler tied to one notebook. When the view is tapped, it asks its NoteItem to open that
 * notebook.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;

import com.elnoren.mobile.note.NoteBook;

class NoteBookClickListener implements View.OnClickListener {
	
	final NoteItem owner;
	final NoteBook book;
	
	NoteBookClickListener(NoteItem owner, NoteBook book) {
		this.owner = owner;
		this.book = book;
	}

	@Override
	public void onClick(View v) {
		owner.openNoteBook(book);
	}
}
