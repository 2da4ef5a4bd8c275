package com.elnoren.mobile.chat.manager;

import android.content.Context;

import com.elnoren.mobile.chat.conversation.LiveStatusManager;

/**
 * The live-card manager under the name the notice detail uses.
 */
public class ChatManager extends LiveStatusManager {

    protected ChatManager(Context context) {
        super(context);
    }

    public static ChatManager getInstance(Context context) {
        return new ChatManager(context);
    }
}
