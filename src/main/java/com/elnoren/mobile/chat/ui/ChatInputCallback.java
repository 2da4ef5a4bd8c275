/*
 * Callbacks that a chat input area reports to: smiley picks, typed text, sending and key codes.
 */
package com.elnoren.mobile.chat.ui;

import com.elnoren.mobile.chat.util.SmileUtils;

public interface ChatInputCallback {
    void onSmileSelected(SmileUtils.Smile smile);

    boolean onTextEntered(CharSequence text);

    void onSend();

    void onKeyAction(int code);
}
