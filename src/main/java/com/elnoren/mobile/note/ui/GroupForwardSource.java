/*
 * Turns a chosen group into a note attachment: getAttachments has AttachmentFactory build one
 * attachment and returns it in a new single-element list, and getItemClass reports Group as the
 * accepted item type.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.forward.AttachmentFactory;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.note.AttachmentManager;

import java.util.ArrayList;
import java.util.List;

class GroupForwardSource implements AttachmentManager.AttachmentProvider<Group> {
    final CreateNoteFragment owner;

    GroupForwardSource(CreateNoteFragment owner) {
        this.owner = owner;
    }

    @Override
    public List<Attachment> getAttachments(Group item) {
        // Conversion is delegated to the factory; no fields are copied here.
        Attachment mAttachment = AttachmentFactory.createGroupAttachment(item);
        List<Attachment> list = new ArrayList<>();
        list.add(mAttachment);
        return list;
    }

    @Override
    public Class<Group> getItemClass() {
        return Group.class;
    }
}
