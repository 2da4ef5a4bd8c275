/*
 * Opens the reader list for the note the owner shows at click time, passing its id and read count
 * as extras to NoteReadListFragment through the given activity. setData attaches it only when the
 * read count is above zero.
 */
package com.elnoren.mobile.note.widget;

import android.content.Intent;
import android.view.View;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.note.ui.NoteReadListFragment;

/**
 * 阅读
 */
final class ReadCountClickListener implements View.OnClickListener {
    final NoteBodyView owner;
    final BaseActivity activity;

    ReadCountClickListener(NoteBodyView owner, BaseActivity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.context, NoteReadListFragment.class);
        intent.putExtra("noteId", owner.noteInfo.getCid());
        intent.putExtra("readCount", owner.noteInfo.getReadPersonCount());
        activity.startFragment(intent);
    }
}
