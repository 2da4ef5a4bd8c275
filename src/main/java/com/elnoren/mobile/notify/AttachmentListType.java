package com.elnoren.mobile.notify;

import com.elnoren.mobile.group.Attachment;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Gson type of the notice's attachment JSON list.
 */
class AttachmentListType extends TypeToken<ArrayList<Attachment>> {

    final NoticeInfo owner;

    AttachmentListType(NoticeInfo owner) {
        this.owner = owner;
    }
}
