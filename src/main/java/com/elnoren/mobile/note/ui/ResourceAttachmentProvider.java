/*
 * Lets the attachment manager turn a Resource into attachments by delegating to
 * AttachmentBuilder.attachmentsFromResource with the fragment's activity, and reports Resource as
 * its item class; it is the resource counterpart of NoteAttachmentProvider.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.AttachmentBuilder;
import com.elnoren.mobile.note.AttachmentManager;
import com.elnoren.mobile.resource.Resource;

import java.util.List;

class ResourceAttachmentProvider implements AttachmentManager.AttachmentProvider<Resource> {
    final CreateNoteFragment host;

    ResourceAttachmentProvider(CreateNoteFragment fragment) {
        host = fragment;
    }

    @Override
    public List<Attachment> getAttachments(Resource item) {
        return AttachmentBuilder.attachmentsFromResource(host.activity, 
                item);
    }

    @Override
    public Class<Resource> getItemClass() {
        return Resource.class;
    }
}
