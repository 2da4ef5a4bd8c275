package com.elnoren.mobile.note.event;

import com.elnoren.mobile.note.NoteGroup;

/**
 * A tab of the notes title bar was chosen: the tab's view id and the group selected with it.
 */
public class NoteTitleTabEvent {

    private final int tabId;
    private final NoteGroup noteGroup;

    public NoteTitleTabEvent(int tabId, NoteGroup noteGroup) {
        this.tabId = tabId;
        this.noteGroup = noteGroup;
    }

    public int getTabId() {
        return tabId;
    }

    public NoteGroup getNoteGroup() {
        return noteGroup;
    }
}
