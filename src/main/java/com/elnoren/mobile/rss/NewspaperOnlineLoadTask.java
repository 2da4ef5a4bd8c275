package com.elnoren.mobile.rss;

import android.content.Context;

/**
 * Fetches one page of a newspaper's issues; each issue carries the version (reVersion) the next
 * page is asked from.
 */
public class NewspaperOnlineLoadTask extends RssChannelOnlineLoadTask {
    public NewspaperOnlineLoadTask(Context context) {
        super(context);
    }
}
