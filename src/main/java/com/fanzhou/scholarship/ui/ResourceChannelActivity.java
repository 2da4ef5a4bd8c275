package com.fanzhou.scholarship.ui;

import com.fanzhou.ui.NotInstalledActivity;

/**
 * The scholarship resource channels; a module this app does not include, so this is a plain
 * stand-in screen. The channel numbers name where a topic list was opened from.
 */
public class ResourceChannelActivity extends NotInstalledActivity {

    public static final int CHANNEL_FIRST = 1;
    public static final int CHANNEL_SECOND = 2;
    public static final int CHANNEL_THIRD = 3;

    @Override
    protected String getModuleName() {
        return "学术资源";
    }
}
