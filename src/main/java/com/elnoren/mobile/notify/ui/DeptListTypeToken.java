/*
 * Gson TypeToken subclass that captures ArrayList<ContactsDepartmentInfo> at runtime, letting JSON
 * be read as a typed list of departments.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class DeptListTypeToken extends TypeToken<ArrayList<ContactsDepartmentInfo>> {
    final CreateHomeWorkActivity activity;

    DeptListTypeToken(CreateHomeWorkActivity activity) {
        this.activity = activity;
    }
}
