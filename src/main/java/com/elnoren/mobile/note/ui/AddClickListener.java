/*
 * Add button handler: with a notebook open it calls openCreateNote; otherwise it shows the more
 * popup anchored to the clicked view.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

class AddClickListener implements View.OnClickListener {
    final NoteListFragment fragment;

    AddClickListener(NoteListFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        if (fragment.noteBook != null) {
            fragment.openCreateNote();
        } else {
            fragment.showMorePopup(v);
        }
    }
}
