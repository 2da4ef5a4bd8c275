package com.elnoren.mobile.resource.dao;

import android.content.Context;

/**
 * The personal library's subscriptions under the name the checkable resource list asks them by;
 * {@link ResourceDao} keeps them.
 */
public class SubscriptionDao {

    private SubscriptionDao() {
    }

    public static ResourceDao getInstance(Context context) {
        return ResourceDao.getInstance(context);
    }
}
