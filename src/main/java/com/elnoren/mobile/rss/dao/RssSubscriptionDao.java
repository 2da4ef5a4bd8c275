package com.elnoren.mobile.rss.dao;

import android.content.Context;

import com.elnoren.core.db.TableManager;
import com.elnoren.mobile.dao.BaseDao;

/**
 * A user's subscription to a channel, as the library sync drops it: the channel's rows in
 * tb_rss_collections for that user, in every unit.
 */
public class RssSubscriptionDao extends BaseDao {
    private static RssSubscriptionDao instance;

    public static synchronized RssSubscriptionDao getInstance(Context context) {
        if (instance == null) {
            instance = new RssSubscriptionDao(context);
        }
        return instance;
    }

    private RssSubscriptionDao(Context context) {
        super(context);
        TableManager.register(dbHelper.getWritableDatabase(), new RssCollectionsTable(), RssCollectionsTable.TABLE_NAME);
    }

    /**
     * Drops the channel siteId from the user's subscriptions; returns whether any was dropped.
     * action 1 is a removal, the only one the sync sends.
     */
    public synchronized boolean removeEntry(String siteId, String owner, int action) {
        if (action != 1) {
            return false;
        }
        return dbHelper.getWritableDatabase().delete(RssCollectionsTable.TABLE_NAME, "site_id = ? AND owner = ?",
                new String[]{siteId == null ? "" : siteId, owner == null ? "" : owner}) > 0;
    }
}
