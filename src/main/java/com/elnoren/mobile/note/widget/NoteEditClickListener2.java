/*
 * Opens ShowNoteActivity for the host view's current note, with its cid as "noteId" and "edit" set
 * to true.
 */
package com.elnoren.mobile.note.widget;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.note.ui.ShowNoteActivity;

class NoteEditClickListener2 implements View.OnClickListener {
    final NoteShareItemView view;


    NoteEditClickListener2(NoteShareItemView  view)
    {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(view.getContext(), ShowNoteActivity.class);
        // noteInfo is read at click time, so this one listener follows every later setNoteInfo on
        // the view.
        intent.putExtra("noteId", view.noteInfo.getCid());
        intent.putExtra("edit", true);
        view.getContext().startActivity(intent);
    }
}
