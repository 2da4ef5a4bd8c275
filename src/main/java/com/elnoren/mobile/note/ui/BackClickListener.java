/*
 * Click handler that sends a click to the back-press handling of the selector fragment's host
 * activity, which onAttach stores in the fragment.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final NoteBookSelectorFragment fragment;

    BackClickListener(NoteBookSelectorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.activity.onBackPressed();
    }
}
