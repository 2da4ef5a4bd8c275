/*
 * Opens the login-info screen for the creator of the note captured at construction, putting the
 * creator id in the "uid" extra and starting it from the host view's context.
 */
package com.elnoren.mobile.note.widget;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.note.NoteInfo;

class AvatarProfileClickListener implements View.OnClickListener {
    final NoteShareItemView view;
    final NoteInfo noteInfo;


    AvatarProfileClickListener(NoteShareItemView  view, NoteInfo noteInfo)
    {
        this.view = view;
        this.noteInfo = noteInfo;
    }

    @Override
    public void onClick(View v) {
        // The note was captured when the listener was built, so a rebind needs a new listener.
        Intent intent = new Intent(view.getContext(), LoginInfoActivity.class);
        intent.putExtra("uid", noteInfo.getCreaterId());
        view.getContext().startActivity(intent);
    }
}
