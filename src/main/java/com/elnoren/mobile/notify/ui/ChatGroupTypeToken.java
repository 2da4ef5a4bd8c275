package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Gson type of the saved draft's AttChatGroup receivers.
 */
class ChatGroupTypeToken extends TypeToken<ArrayList<AttChatGroup>> {
    final CreateNoticeActivity activity;

    ChatGroupTypeToken(CreateNoticeActivity activity) {
        this.activity = activity;
    }
}
