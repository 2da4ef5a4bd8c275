package com.elnoren.mobile.chat.ui;

/**
 * Loads the course chat's classroom attachments a moment after it opens.
 */
class AttachmentLoadRunnable implements Runnable {

    final CourseChatActivity activity;

    AttachmentLoadRunnable(CourseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!activity.isFinishing()) {
            activity.chatExtHelper.loadAttachments(activity.chatId, new AttachmentListCallback(activity));
        }
    }
}
