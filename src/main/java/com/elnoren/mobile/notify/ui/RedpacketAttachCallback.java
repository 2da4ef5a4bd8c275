package com.elnoren.mobile.notify.ui;

import com.fanzhou.task.TaskListener;

/**
 * Listener of the red packet attachment update sent after a comment; its answer is not shown.
 */
class RedpacketAttachCallback extends TaskListener {
    final NoticeReplyEditorActivity owner;

    RedpacketAttachCallback(NoticeReplyEditorActivity owner) {
        this.owner = owner;
    }
}
