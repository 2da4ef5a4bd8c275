/*
 * Gson type token for ArrayList<Attachment>, which AttachmentPageTask uses to parse a page; owner
 * is only stored.
 */
package com.elnoren.mobile.chat.conversation;

import com.elnoren.mobile.group.Attachment;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class AttachmentPageType extends TypeToken<ArrayList<Attachment>> {

    final AttachmentPageTask owner;

    AttachmentPageType(AttachmentPageTask owner) {
        this.owner = owner;
    }
}
