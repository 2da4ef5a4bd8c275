/*
 * Opens LoginInfoActivity for a note's creator when the avatar is tapped. The "uid" extra receives
 * getCreaterId exactly as the note returns it, without conversion.
 */
package com.elnoren.mobile.note.widget;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.note.NoteInfo;

class NoteAvatarClickListener implements View.OnClickListener {
    final DynamicItemView owner;
    final NoteInfo note;

    NoteAvatarClickListener(DynamicItemView owner, NoteInfo note) {
        this.owner = owner;
        this.note = note;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.getContext(), LoginInfoActivity.class);
        intent.putExtra("uid", note.getCreaterId());
        owner.getContext().startActivity(intent);
    }
}
