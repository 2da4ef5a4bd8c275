/*
 * Gson type token for ArrayList<String>, which ConversationTopManager uses to read the stored key
 * list.
 */
package com.elnoren.mobile.chat.conversation;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class TopIdsType extends TypeToken<ArrayList<String>> {

    final ConversationTopManager owner;

    TopIdsType(ConversationTopManager owner) {
        this.owner = owner;
    }
}
