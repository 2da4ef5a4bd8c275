package com.elnoren.mobile.note.event;

import com.elnoren.mobile.note.NoteGroup;

/**
 * Posted by the title bar on a tab click. It is a NoteTitleTabEvent, so the notes hub that
 * subscribes to NoteTitleTabEvent receives it.
 */
public class NoteTabClickEvent extends NoteTitleTabEvent {

    public NoteTabClickEvent(int tabId, NoteGroup noteGroup) {
        super(tabId, noteGroup);
    }
}
