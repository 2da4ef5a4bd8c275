/*
 * Click handler that opens the fragment's note menu anchored at the clicked view.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

class ViewClickListener implements View.OnClickListener {
    final CreateNoteFragment host;

    ViewClickListener(CreateNoteFragment fragment) {
        host = fragment;
    }

    @Override
    public void onClick(View v) {
        host.showNoteMenu(v);
    }
}
