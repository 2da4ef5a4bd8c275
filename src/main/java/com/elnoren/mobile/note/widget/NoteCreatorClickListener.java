/*
 * Opens the note creator's LoginInfoActivity profile from the owner view's context. The raw
 * getCreaterId value is put under "uid", the same extra the topic listeners fill.
 */
package com.elnoren.mobile.note.widget;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.note.NoteInfo;

class NoteCreatorClickListener implements View.OnClickListener {
    final DynamicItemView owner;
    final NoteInfo note;

    NoteCreatorClickListener(DynamicItemView owner, NoteInfo note) {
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
