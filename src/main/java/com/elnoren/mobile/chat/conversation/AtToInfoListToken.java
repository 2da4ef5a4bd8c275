/*
 * Subclassing TypeToken keeps the generic type ArrayList<AtToInfo> available at runtime, so Gson
 * can deserialize JSON into that list type.
 */
package com.elnoren.mobile.chat.conversation;

import com.elnoren.mobile.group.AtToInfo;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class AtToInfoListToken extends TypeToken<ArrayList<AtToInfo>> {
    final ChatManager chatManager;

    AtToInfoListToken(ChatManager chatManager) {
        this.chatManager = chatManager;
        }
    }
