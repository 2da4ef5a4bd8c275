package com.fanzhou.widget;

/**
 * A {@link SharePanel} under the name its callers use.
 */
public class MenuPopup extends SharePanel {

    public void setOnItemClickListener(Callback callback) {
        setCallback(callback);
    }
}
