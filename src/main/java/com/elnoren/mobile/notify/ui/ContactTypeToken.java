/*
 * Subclassing Gson's TypeToken keeps the ArrayList<ContactPersonInfo> argument in the generic
 * superclass, where Gson reads it to build the list.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Gson type of the saved draft's ContactPersonInfo receivers.
 */
class ContactTypeToken extends TypeToken<ArrayList<ContactPersonInfo>> {
    final CreateNoticeActivity activity;

    ContactTypeToken(CreateNoticeActivity activity) {
        this.activity = activity;
    }
}
