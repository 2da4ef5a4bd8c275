/*
 * Click handler that builds an Intent aimed at NoteReadersFragment. It puts the note's cid under
 * noteId and the shown readCount under readCount, then passes the Intent to the activity's
 * startFragment to open.
 */
package com.elnoren.mobile.note.widget;

import android.content.Intent;
import android.view.View;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.ui.NoteReadersFragment;

/**
 * Opens the readers of a note in the feed through the host's startFragment.
 */
class NoteReadersClickListener implements View.OnClickListener {
    final DynamicItemView owner;
    final NoteInfo info;
    final int readCount;
    final BaseActivity activity;

    NoteReadersClickListener(DynamicItemView owner, NoteInfo info, int readCount, BaseActivity activity) {
        this.owner = owner;
        this.info = info;
        this.readCount = readCount;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The owner view's context only builds the Intent; the activity that was passed in starts
        // it.
        Intent intent = new Intent(owner.getContext(), NoteReadersFragment.class);
        intent.putExtra("noteId", info.getCid());
        intent.putExtra("readCount", readCount);
        activity.startFragment(intent);
    }
}
