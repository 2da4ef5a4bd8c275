/*
 * Turns a chosen conversation into a note attachment: getAttachments builds one attachment through
 * AttachmentFactory and returns it alone in a list, while getItemClass tells the attachment
 * manager this provider takes ConversationInfo items.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.forward.AttachmentFactory;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.note.AttachmentManager;

import java.util.ArrayList;
import java.util.List;

class ConversationForwardSource implements AttachmentManager.AttachmentProvider<ConversationInfo> {
    final CreateNoteFragment owner;

    ConversationForwardSource(CreateNoteFragment owner) {
        this.owner = owner;
    }

    @Override
    public List<Attachment> getAttachments(ConversationInfo item) {
        // The factory does the conversion; this provider only wraps its result.
        Attachment mAttachment = AttachmentFactory.createConversationAttachment(item);
        List<Attachment> list = new ArrayList<>();
        list.add(mAttachment);
        return list;
    }

    @Override
    public Class<ConversationInfo> getItemClass() {
        return ConversationInfo.class;
    }
}
