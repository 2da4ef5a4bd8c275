package com.elnoren.mobile.note.widget;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {
    final NoteBodyView owner;

    DeleteClickListener(NoteBodyView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        // Forwards only. Without a listener the click is ignored.
        if (owner.noteBodyListener != null) {
            owner.noteBodyListener.onDeleteClick();
        }
    }

}
