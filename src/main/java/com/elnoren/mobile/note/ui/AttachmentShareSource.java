/*
 * Supplies an attachment to the attachment manager untouched: getAttachments puts the given item
 * alone in a new list, and getItemClass reports Attachment as the handled type.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.note.AttachmentManager;

import java.util.ArrayList;
import java.util.List;

class AttachmentShareSource implements AttachmentManager.AttachmentProvider<Attachment> {
    final CreateNoteFragment owner;

    AttachmentShareSource(CreateNoteFragment owner) {
        this.owner = owner;
    }

    @Override
    public List<Attachment> getAttachments(Attachment item) {
        // A new list per call; a null item becomes a single null element.
        List<Attachment> list = new ArrayList<>();
        list.add(item);
        return list;
    }

    @Override
    public Class<Attachment> getItemClass() {
        // Runtime class token for the erased type parameter.
        return Attachment.class;
    }
}
