/*
 * Opens the notebook selector from the note-sharing header, passing a copy of the fragment's
 * arguments plus openedState 1.
 */
package com.elnoren.mobile.group.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnoren.mobile.note.ui.NoteBookSelectorFragment;

class NoteShareClickListener implements View.OnClickListener {
    final GroupSelectorFragment fragment;

    NoteShareClickListener(GroupSelectorFragment fm) {
        fragment = fm;
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent(fragment.activity, NoteBookSelectorFragment.class);
        Bundle args = new Bundle(fragment.args);
        args.putInt("openedState", 1);
        intent.putExtras(args);
        // 0xFF22 equals REQUEST_NOTE, so the fragment's onActivityResult passes this result on to
        // its caller.
        fragment.startForResult(intent, 0xFF22);
    }
}
