package com.elnoren.mobile.notify.ui;

import com.elnoren.fanya.common.model.Clazz;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Gson type of the saved draft's Clazz receivers.
 */
class ClazzTypeToken extends TypeToken<ArrayList<Clazz>> {
    final CreateNoticeActivity activity;

    ClazzTypeToken(CreateNoticeActivity activity) {
        this.activity = activity;
    }
}
