/*
 * Click handler that opens the notebook editor by calling openNoteBookEditor on the
 * NoteBookSelectorFragment it was built with.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

class AddNoteBookClickListener implements View.OnClickListener {
    final NoteBookSelectorFragment fragment;

    AddNoteBookClickListener(NoteBookSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.openNoteBookEditor();
    }
}
