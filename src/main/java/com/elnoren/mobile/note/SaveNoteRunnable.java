package com.elnoren.mobile.note;

import com.elnoren.mobile.note.db.NoteDao;

/**
 * Keeps the loaded copy of the user's own note, unless the local copy has unsynced edits.
 */
final class SaveNoteRunnable implements Runnable {
    final NoteInfoLoader owner;
    final NoteInfo note;

    SaveNoteRunnable(NoteInfoLoader owner, NoteInfo note) {
        this.owner = owner;
        this.note = note;
    }

    @Override
    public void run() {
        NoteDao dao = NoteDao.getInstance(owner.getContext());
        Note local = dao.getNote(note.getCid());
        if (local == null || local.getEditStatus() == 0) {
            dao.upsertNote(note);
        }
    }
}
