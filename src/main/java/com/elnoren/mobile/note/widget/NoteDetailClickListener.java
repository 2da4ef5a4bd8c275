/*
 * Opens the list of users who praised a note when the praise row is tapped. It runs only when the
 * owner's context is a BaseActivity: the note id and praise count go in as extras and
 * NotePraiseListFragment is started through startFragment. In any other context the tap is
 * ignored.
 */
package com.elnoren.mobile.note.widget;

import android.content.Intent;
import android.view.View;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.ui.NotePraiseListFragment;

final class NoteDetailClickListener implements View.OnClickListener {
    final NoteBodyView owner;
    final NoteInfo info;

    NoteDetailClickListener(NoteBodyView owner, NoteInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void onClick(View view) {
        if (owner.context instanceof BaseActivity) {
            BaseActivity baseactivity = (BaseActivity) owner.context;
            Intent intent = new Intent(owner.context, NotePraiseListFragment.class);
            intent.putExtra("noteId", info.getCid());
            intent.putExtra("praiseCount", info.getPraise_count());
            baseactivity.startFragment(intent);
        }
    }
}
