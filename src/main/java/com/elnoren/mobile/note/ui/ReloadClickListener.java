/*
 * Reloads the selector's notebook list from the local cache when the reload view is clicked.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
    final NoteBookSelectorFragment fragment;

    ReloadClickListener(NoteBookSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.loadNoteBooks();
    }
}
