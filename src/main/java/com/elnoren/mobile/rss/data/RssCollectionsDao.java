package com.elnoren.mobile.rss.data;

import android.content.Context;

import com.elnoren.mobile.rss.RssCollectionsInfo;

/**
 * The channels each user keeps, under the name some callers import them by; it hands on to
 * {@link com.elnoren.mobile.rss.dao.RssCollectionsDao}, which keeps them.
 */
public class RssCollectionsDao {
    private final com.elnoren.mobile.rss.dao.RssCollectionsDao dao;

    protected RssCollectionsDao(Context context) {
        dao = com.elnoren.mobile.rss.dao.RssCollectionsDao.getInstance(context);
    }

    public static RssCollectionsDao getInstance(Context context) {
        return new RssCollectionsDao(context);
    }

    public boolean exists(String siteId, String unitId, String owner) {
        return dao.exists(siteId, unitId, owner);
    }

    public boolean insert(RssCollectionsInfo info) {
        return dao.insert(info);
    }
}
