package com.elnoren.mobile.note.ui;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * The Gson type of a draft's image list, a list of URLs or local paths.
 */
class ImageListType extends TypeToken<List<String>> {
    final AbstractReplyActivity owner;

    ImageListType(AbstractReplyActivity owner) {
        this.owner = owner;
    }
}
