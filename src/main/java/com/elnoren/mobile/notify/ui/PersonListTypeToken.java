package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Subclassing TypeToken keeps ArrayList<ContactPersonInfo> at runtime, so Gson can deserialize
 * typed elements.
 */
class PersonListTypeToken extends TypeToken<ArrayList<ContactPersonInfo>> {
    final CreateHomeWorkActivity activity;

    PersonListTypeToken(CreateHomeWorkActivity activity) {
        this.activity = activity;
    }
}
