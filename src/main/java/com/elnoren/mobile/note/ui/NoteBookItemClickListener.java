/*
 * Row click handler for the note list: it skips header rows and reads the adapter item at the
 * position. A notebook either toggles its selection or opens as a sub-list. A note either toggles
 * its selection or opens ShowNoteActivity with its cid as noteId.
 */
package com.elnoren.mobile.note.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.widget.NoteBookItem;

class NoteBookItemClickListener implements AdapterView.OnItemClickListener {
    final NoteListFragment fragment;

    NoteBookItemClickListener(NoteListFragment fragment) {
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions count header views, so with one header, position 0 returns before any item
        // lookup.
        if (position < fragment.listView.getHeaderViewsCount())
            return;
        Object item = parent.getItemAtPosition(position);
        if (item instanceof NoteBook) {
            // 点击笔记本
            NoteBook noteBook = (NoteBook) item;
            NoteBookItem noteBookItem = (NoteBookItem) view;

            // The row's own checkbox state, not the fragment's choiceMode, decides whether a
            // notebook tap toggles selection.
            if (noteBookItem.selectCheckBox.isChecked()) {
                fragment.toggleNoteBookSelection(noteBook);
            } else {
                fragment.openSubNoteBook(noteBook);
            }
        } else if (item instanceof Note) {
            // 点击笔记
            Note note = (Note) item;

            // In choice mode a note tap changes only its selection and never opens it.
            if (fragment.choiceMode) {
                fragment.toggleNoteSelection(note);
            } else {
                Intent intent = new Intent(fragment.activity, ShowNoteActivity.class);
                intent.putExtra("noteId", note.getCid());
                fragment.startActivity(intent);
            }
        }
    }
}
