/*
 * Gson type token for ArrayList<Attachment> that gives LoadAttachmentsTask the generic list type
 * to parse; the task field is only stored.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.Attachment;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class AttachmentListType extends TypeToken<ArrayList<Attachment>> {
    final LoadAttachmentsTask task;

    AttachmentListType(LoadAttachmentsTask task) {
        this.task = task;
    }
}
