/*
 * Long-press handler for note rows that always returns true, header rows included, so the press is
 * consumed.
 */
package com.elnoren.mobile.note.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.elnoren.mobile.note.NoteBook;

class NoteBookLongClickListener implements AdapterView.OnItemLongClickListener {
    final NoteListFragment fragment;

    NoteBookLongClickListener(NoteListFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onItemLongClick(
            AdapterView<?> parent, View view, int position, long id) {
        if (position < fragment.listView.getHeaderViewsCount())
            return true;
        Object item = parent.getItemAtPosition(position);
        // Only a notebook at root level with no keyword opens the notebook list; any other row
        // becomes the slide position and the list refreshes.
        if (TextUtils.isEmpty(fragment.keyword)
                && fragment.noteBook == null && item instanceof NoteBook) {
            fragment.openNoteBookList();
        } else {
            fragment.listView.setSlidePosition(position);
            fragment.onRefresh();
        }
        return true;
    }
}
