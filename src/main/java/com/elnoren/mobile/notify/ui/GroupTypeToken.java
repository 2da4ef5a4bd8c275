package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.group.Group;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Gson type of the saved draft's Group receivers.
 */
class GroupTypeToken extends TypeToken<ArrayList<Group>> {
    final CreateNoticeActivity activity;

    GroupTypeToken(CreateNoticeActivity activity) {
        this.activity = activity;
    }
}
