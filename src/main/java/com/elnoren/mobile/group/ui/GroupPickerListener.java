package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.widget.GroupPicker;

/** The title's picker: a notebook switches to writing a note there, a group takes the topic. */
class GroupPickerListener implements GroupPicker.GroupPickCallback {
    final CreateTopicActivity activity;

    GroupPickerListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNoteBookPicked(NoteBook noteBook) {
        activity.confirmSwitchNoteBook(noteBook);
    }

    /** The topic goes to the group picked. */
    @Override
    public void onGroupPicked(Group group) {
        activity.group = group;
    }
}
