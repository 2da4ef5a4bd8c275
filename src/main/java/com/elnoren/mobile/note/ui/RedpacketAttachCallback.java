package com.elnoren.mobile.note.ui;

import com.fanzhou.task.TaskListener;

/**
 * Listener of the red packet attachment update sent after a comment; its answer is not shown.
 */
class RedpacketAttachCallback extends TaskListener {
    final NoteReplyEditorActivity owner;

    RedpacketAttachCallback(NoteReplyEditorActivity owner) {
        this.owner = owner;
    }
}
