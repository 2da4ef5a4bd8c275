package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Attachment;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/** The type of a list of attachments kept or sent as JSON. */
class LocalTypeToken extends TypeToken<List<Attachment>> {
    final Object owner;

    LocalTypeToken(Object owner) {
        this.owner = owner;
    }
}
