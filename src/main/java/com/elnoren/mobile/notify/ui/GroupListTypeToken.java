package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.group.Group;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * A subclass keeps ArrayList<Group> in its generic superclass, which Gson reads to get the full
 * element type despite erasure.
 */
class GroupListTypeToken extends TypeToken<ArrayList<Group>> {
    final CreateHomeWorkActivity activity;

    GroupListTypeToken(CreateHomeWorkActivity activity) {
        this.activity = activity;
    }
}
