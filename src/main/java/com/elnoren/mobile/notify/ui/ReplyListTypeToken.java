package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.group.Attachment;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Gson type of the attachment list a web picker returns.
 */
class ReplyListTypeToken extends TypeToken<ArrayList<Attachment>> {
    final NoticeReplyEditorActivity activity;

    ReplyListTypeToken(NoticeReplyEditorActivity activity) {
        this.activity = activity;
    }
}
