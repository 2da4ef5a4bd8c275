/*
 * Forwards a tap on the edit label to the owner's notifyEdit, which calls onEditClick only when a
 * listener is set.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;

final class EditClickListener implements View.OnClickListener {
    final NoteBodyView owner;

    EditClickListener(NoteBodyView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.notifyEdit();
    }
}
