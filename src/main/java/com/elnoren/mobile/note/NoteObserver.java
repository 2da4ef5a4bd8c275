package com.elnoren.mobile.note;

import com.elnoren.mobile.group.NotifyFrom;

/**
 * Told by NoteInfoNotifier when a screen changes a note or its praise state.
 */
public interface NoteObserver {

    void onNoteChanged(NoteInfo changedNote, NotifyFrom notify);

    void onPraiseSate(boolean state, NotifyFrom notify, NoteInfo changedNote);

    void onReplyCountChanged(long count);
}
