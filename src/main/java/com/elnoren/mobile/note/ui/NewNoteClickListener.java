/*
 * Click handler that ignores the clicked view and calls the fragment's setResultAndFinish.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

class NewNoteClickListener implements View.OnClickListener {
    final NoteListFragment fragment;

    NewNoteClickListener(NoteListFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        fragment.setResultAndFinish();
    }
}
