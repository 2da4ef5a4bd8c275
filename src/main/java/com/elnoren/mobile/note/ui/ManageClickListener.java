/*
 * Any click on the view opens the note for editing through the owning fragment.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

class ManageClickListener implements View.OnClickListener {
    final NoteDetailFragment.NoteLoader parent;

    ManageClickListener(NoteDetailFragment.NoteLoader parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        parent.owner.editNote();
    }
}
