package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.group.Attachment;

import java.util.List;

/**
 * Sends the attachments the chat was opened with, once the chat is set up.
 */
class AttachmentsRunnable implements Runnable {

    final ChattingActivity activity;
    final List<Attachment> attachments;

    AttachmentsRunnable(ChattingActivity activity, List<Attachment> attachments) {
        this.activity = activity;
        this.attachments = attachments;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.sendAttachments(attachments);
        }
    }
}
