/*
 * Gson type token for ArrayList<Attachment>, which AttachmentLoadTask uses to parse the data
 * array; owner is only stored.
 */
package com.elnoren.mobile.chat.conversation;

import com.elnoren.mobile.group.Attachment;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class AttachmentListType extends TypeToken<ArrayList<Attachment>> {

    final AttachmentLoadTask owner;

    AttachmentListType(AttachmentLoadTask owner) {
        this.owner = owner;
    }
}
