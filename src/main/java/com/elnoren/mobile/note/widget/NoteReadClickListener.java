/*
 * Opens the readers list for a note through BaseActivity.startFragment, with the note's cid as
 * "noteId" and, as "readCount", the count that was given at construction.
 */
package com.elnoren.mobile.note.widget;

import android.content.Intent;
import android.view.View;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.ui.NoteReadersFragment;

class NoteReadClickListener implements View.OnClickListener {
    final DynamicItemView itemView;
    final NoteInfo noteInfo;
    final int readCount;
    final BaseActivity activity;

    NoteReadClickListener(DynamicItemView itemView, NoteInfo noteInfo, int readCount, BaseActivity activity) {
        this.itemView = itemView;
        this.noteInfo = noteInfo;
        this.readCount = readCount;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The intent names a fragment class and goes to startFragment rather than startActivity;
        // the item view only supplies the context.
        Intent intent = new Intent(itemView.getContext(), NoteReadersFragment.class);
        intent.putExtra("noteId", noteInfo.getCid());
        // This count is fixed when the listener is built and is not read from the note again.
        intent.putExtra("readCount", readCount);
        activity.startFragment(intent);
    }
}
