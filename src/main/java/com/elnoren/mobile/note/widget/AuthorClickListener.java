/*
 * Forwards a click on the author name to the owning view's NoteBodyListener as onAuthorClick, and
 * does nothing while no listener is set.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;

final class AuthorClickListener implements View.OnClickListener {
    final NoteBodyView owner;

    AuthorClickListener(NoteBodyView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.noteBodyListener != null) {
            owner.noteBodyListener.onAuthorClick();
        }
    }

}
