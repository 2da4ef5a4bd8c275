package com.elnoren.mobile.rss.db;

import android.content.Context;

/**
 * The channels each user keeps, under the name some callers import them by; it hands on to
 * {@link com.elnoren.mobile.rss.dao.RssCollectionsDao} as the rss.data name does.
 */
public class RssCollectionsDao extends com.elnoren.mobile.rss.data.RssCollectionsDao {

    private RssCollectionsDao(Context context) {
        super(context);
    }

    public static RssCollectionsDao getInstance(Context context) {
        return new RssCollectionsDao(context);
    }
}
