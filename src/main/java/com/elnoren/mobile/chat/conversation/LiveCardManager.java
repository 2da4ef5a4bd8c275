package com.elnoren.mobile.chat.conversation;

import android.content.Context;

/**
 * The live-card manager under the name the note detail uses.
 */
public class LiveCardManager extends LiveStatusManager {

    protected LiveCardManager(Context context) {
        super(context);
    }

    public static LiveCardManager getInstance(Context context) {
        return new LiveCardManager(context);
    }
}
