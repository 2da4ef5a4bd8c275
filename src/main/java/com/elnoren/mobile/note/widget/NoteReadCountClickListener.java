/*
 * On tap, builds an intent naming NoteReadersFragment with the note's cid under "noteId" and its
 * reader count under "readCount". It hands the intent to the host activity's startFragment. The
 * NoteItem only supplies the context for the intent.
 */
package com.elnoren.mobile.note.widget;

import android.content.Intent;
import android.view.View;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.ui.NoteReadersFragment;

class NoteReadCountClickListener implements View.OnClickListener {
	
	final NoteItem owner;
	final NoteInfo info;
	final BaseActivity host;
	
	NoteReadCountClickListener(NoteItem owner, NoteInfo info, BaseActivity host) {
		this.owner = owner;
		this.info = info;
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(owner.getContext(), NoteReadersFragment.class);
		intent.putExtra("noteId", info.getCid());
		intent.putExtra("readCount", info.getReadPersonCount());
		host.startFragment(intent);
	}
}
