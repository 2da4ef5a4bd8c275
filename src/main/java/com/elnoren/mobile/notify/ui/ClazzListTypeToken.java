/*
 * Gson TypeToken subclass that captures ArrayList<Clazz> at runtime, letting JSON be read as a
 * typed list.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.fanya.common.model.Clazz;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class ClazzListTypeToken extends TypeToken<ArrayList<Clazz>> {
    final CreateHomeWorkActivity activity;

    ClazzListTypeToken(CreateHomeWorkActivity activity) {
        this.activity = activity;
    }
}
