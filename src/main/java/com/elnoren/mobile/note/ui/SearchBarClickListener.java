/*
 * Click handler whose only action is the fragment's setResultAndFinish, whichever view was
 * clicked.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

class SearchBarClickListener implements View.OnClickListener {
    final NoteListFragment fragment;

    SearchBarClickListener(NoteListFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        fragment.setResultAndFinish();
    }
}
