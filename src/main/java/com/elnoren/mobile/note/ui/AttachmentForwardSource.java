/*
 * Supplies an attachment to the attachment manager unchanged: getAttachments wraps the given item
 * in a one-element list, and getItemClass reports Attachment as the accepted type.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.note.AttachmentManager;

import java.util.ArrayList;
import java.util.List;

class AttachmentForwardSource implements AttachmentManager.AttachmentProvider<Attachment> {
    final CreateNoteFragment owner;

    AttachmentForwardSource(CreateNoteFragment owner) {
        this.owner = owner;
    }

    @Override
    public List<Attachment> getAttachments(Attachment item) {
        // A fresh ArrayList each call; a null item gives a list containing null.
        List<Attachment> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    @Override
    public Class<Attachment> getItemClass() {
        // Explicit class token, since the type parameter is erased at runtime.
        return Attachment.class;
    }
}
