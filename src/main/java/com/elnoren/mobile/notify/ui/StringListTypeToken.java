/*
 * Subclassing TypeToken captures List<String> as a full generic type that Gson can use to parse
 * JSON string arrays.
 */
package com.elnoren.mobile.notify.ui;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class StringListTypeToken extends TypeToken<List<String>> {

    final NoticeDetailFragment owner;

    StringListTypeToken(NoticeDetailFragment owner) {
        this.owner = owner;
    }
}
