/*
 * Click handler that opens the fragment's more popup, anchored to the clicked view, on every
 * click.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

class MenuClickListener implements View.OnClickListener {
    final NoteListFragment fragment;

    MenuClickListener(NoteListFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        fragment.showMorePopup(v);
    }
}
