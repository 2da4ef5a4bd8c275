package com.elnoren.mobile.group.ui;

import com.google.gson.reflect.TypeToken;

import java.util.List;

/** The type of a list of image paths kept as JSON in a reply draft. */
class ImageListType extends TypeToken<List<String>> {
    final Object owner;

    ImageListType(Object owner) {
        this.owner = owner;
    }
}
