/*
 * Maps the popup menu's three actions onto the fragment. Create folder opens the notebook editor,
 * create note calls openCreateNote, and the other action opens the notebook list.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.note.widget.NotePopupMenu;

class WidgetActionListener implements NotePopupMenu.MenuActionListener {
    final NoteListFragment fragment;

    WidgetActionListener(NoteListFragment fragment) {
        this.fragment = fragment;
    }

    public void onCreateFolder() {
        fragment.openNoteBookEdit();
    }

    public void onCreateNote() {
        fragment.openCreateNote();
    }

    public void onCreateOther() {
        fragment.openNoteBookList();
    }
}
