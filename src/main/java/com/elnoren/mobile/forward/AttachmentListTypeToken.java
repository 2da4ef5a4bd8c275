/*
 * Subclass of Gson's TypeToken whose getType() yields ArrayList<Attachment>, so the editor can
 * deserialize a JSON array into typed attachments.
 */
package com.elnoren.mobile.forward;

import com.elnoren.mobile.group.Attachment;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class AttachmentListTypeToken extends TypeToken<ArrayList<Attachment>> {

    final ForwardEditorActivity activity;

    AttachmentListTypeToken(ForwardEditorActivity activity) {
        this.activity = activity;
    }
}
