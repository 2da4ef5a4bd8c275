/*
 * Handles an avatar tap by telling the owner's listener two things in order, first onBodyClick and
 * then onAuthorClick; with no listener set the tap is ignored.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;

final class AvatarClickListener implements View.OnClickListener {
    final NoteBodyView owner;

    AvatarClickListener(NoteBodyView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.noteBodyListener != null) {
            owner.noteBodyListener.onBodyClick();
            owner.noteBodyListener.onAuthorClick();
        }
    }
}
