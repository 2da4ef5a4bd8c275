/*
 * Handles a group chosen in the picker: it opens topic creation for that group and finishes the
 * fragment's activity, while picking a notebook does nothing. The note is kept, with its edit
 * status set to 5, when it already has status 5, a non-blank title or content, or any attachment.
 * Title and content are trimmed first, so whitespace-only text counts as empty.
 */
package com.elnoren.mobile.note.ui;

import android.text.TextUtils;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.widget.GroupPicker;

class GroupPickListener implements GroupPicker.GroupPickCallback {
    final CreateNoteFragment host;

    GroupPickListener(CreateNoteFragment fragment) {
        host = fragment;
    }

    @Override
    public void onNoteBookPicked(NoteBook noteBook) {}

    @Override
    public void onGroupPicked(Group group) {
        String title = host.titleEdit.getText().toString().trim();
        String content = host.contentView.getContentItems().getContentText().trim();

        if((host.note.getEditStatus() == 5) || (!TextUtils.isEmpty(content)) || (!TextUtils.isEmpty(title)) || (!host.attachmentManager.isEmpty())) {
            host.openCreateTopic(host.activity, group);
            host.note.setEditStatus(5);
            host.activity.finish();
        } else {
            // an untouched empty note is removed instead of kept
            host.openCreateTopic(host.activity, group);
            host.noteDao.deleteNote(host.note);
            host.activity.finish();
        }
    }
}
