/*
 * Turns a chosen notebook into a note attachment: getAttachments lets AttachmentFactory build one
 * attachment and returns it in a fresh one-element list, while getItemClass reports NoteBook as
 * the item type handled.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.forward.AttachmentFactory;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.note.AttachmentManager;
import com.elnoren.mobile.note.NoteBook;

import java.util.ArrayList;
import java.util.List;

class NoteBookForwardSource implements AttachmentManager.AttachmentProvider<NoteBook> {
    final CreateNoteFragment owner;

    NoteBookForwardSource(CreateNoteFragment owner) {
        this.owner = owner;
    }

    @Override
    public List<Attachment> getAttachments(NoteBook item) {
        // The factory builds the attachment; this class only puts it in a list.
        Attachment mAttachment = AttachmentFactory.createNotebookAttachment(item);
        List<Attachment> list = new ArrayList<>();
        list.add(mAttachment);
        return list;
    }

    @Override
    public Class<NoteBook> getItemClass() {
        return NoteBook.class;
    }
}
