/*
 * Gson type token whose generic superclass records ArrayList<Attachment>, so Gson can recover the
 * element type despite erasure and build Attachment objects from a JSON array.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Attachment;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class AttachmentListTypeToken extends TypeToken<ArrayList<Attachment>> {

    final TopicReplyEditorActivity activity;

    AttachmentListTypeToken(TopicReplyEditorActivity pActivity) {
        activity = pActivity;
    }
}
