/*
 * Pairs an EMMessage with its text and a selection flag, initially false.
 */
package com.elnoren.mobile.chat;

import com.easemob.chat.EMMessage;

public class ChatMessageHolder {
    public boolean selected = false;

    public EMMessage message;

    public String text;
}
