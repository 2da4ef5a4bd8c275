package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.widget.GroupPicker;

/** Picking the shared notebook in the title switches to writing a note there. */
class GroupPickerListener implements GroupPicker.GroupPickCallback {
    final CreateTopicActivity activity;

    GroupPickerListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNoteBookPicked(NoteBook noteBook) {
        activity.confirmSwitchNoteBook(noteBook);
    }
}
