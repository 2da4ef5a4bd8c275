/*
 * Subclassing Gson's TypeToken keeps the ArrayList<ContactsDepartmentInfo> argument in the generic
 * superclass, where Gson reads it to build the list.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Gson type of the saved draft's ContactsDepartmentInfo receivers.
 */
class DeptTypeToken extends TypeToken<ArrayList<ContactsDepartmentInfo>> {
    final CreateNoticeActivity activity;

    DeptTypeToken(CreateNoticeActivity activity) {
        this.activity = activity;
    }
}
