/*
 * Opens the readers list for the bound note through BaseActivity.startFragment, with the note's
 * cid as "noteId". Unlike NoteReadClickListener, the "readCount" value is read from the note when
 * clicked and is not fixed when the listener is built.
 */
package com.elnoren.mobile.note.widget;

import android.content.Intent;
import android.view.View;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.ui.NoteReadersFragment;

class ReadersClickListener2 implements View.OnClickListener {
    final NoteShareItemView view;
    final NoteInfo noteInfo;
    final BaseActivity activity;
    
    ReadersClickListener2(NoteShareItemView  view, NoteInfo noteInfo, BaseActivity activity)
    {
        this.view = view;
        this.noteInfo = noteInfo;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The intent targets a fragment class for startFragment; the host view supplies only the
        // context.
        Intent intent = new Intent(view.getContext(), NoteReadersFragment.class);
        intent.putExtra("noteId", noteInfo.getCid());
        intent.putExtra("readCount", noteInfo.getReadPersonCount());
        activity.startFragment(intent);
    }
}
