/*
 * Lets the attachment manager turn a Note into attachments. getAttachments delegates to
 * AttachmentBuilder.attachmentsFromNoteForced with the fragment's activity and true as the third
 * argument, and getItemClass reports Note as the item type.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.AttachmentBuilder;
import com.elnoren.mobile.note.AttachmentManager;
import com.elnoren.mobile.note.Note;

import java.util.List;

class NoteAttachmentProvider implements AttachmentManager.AttachmentProvider<Note> {
    final CreateNoteFragment host;

    NoteAttachmentProvider(CreateNoteFragment fragment) {
        host = fragment;
    }

    @Override
    public List<Attachment> getAttachments(Note item) {
        return AttachmentBuilder.attachmentsFromNoteForced(host.activity, 
                item, true);
    }

    @Override
    public Class<Note> getItemClass() {
        return Note.class;
    }
}
