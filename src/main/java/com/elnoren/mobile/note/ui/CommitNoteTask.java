/*
 * Saves a note on a background thread, then on the UI thread records its cid and sends red packet
 * attachments.
 */
package com.elnoren.mobile.note.ui;

import android.os.AsyncTask;

import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteSyncManager;

import java.util.UUID;

class CommitNoteTask extends AsyncTask<Void, Void, Void> {
    final CreateNoteFragment owner;
    final Note note;

    CommitNoteTask(CreateNoteFragment owner, Note note) {
        this.owner = owner;
        this.note = note;
    }

    @Override
    protected Void doInBackground(Void... params) {
        owner.noteDao.saveNote(note);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Records the saved note's cid in the shared static field before the red packets are sent.
        CreateNoteFragment.sNoteCid = note.getCid();

        owner.sendRedPacketAttachments();

        // Only when the editor is exiting: the static cid is cleared and a fresh random request id
        // is stored, so the sync for this commit can be tracked.
        if (owner.isExiting) {
            CreateNoteFragment.sNoteCid = null;
            owner.pendingCommitCid = UUID.randomUUID().toString();
            NoteSyncManager.getInstance(owner.context).requestSyncWith(owner.pendingCommitCid,
                    "type_commit_note", note.getCid());
            // Opened state 1 or 3 keeps the screen open with a loading text; any other state, or
            // no notebook, closes the activity at once.
            if (owner.noteBook != null && (owner.noteBook.getOpenedState() == 1
                    || owner.noteBook.getOpenedState() == 3)) {
                owner.loadingText.setText("正在发表...");
            } else {
                owner.closeActivity();
            }
        }
    }
}
