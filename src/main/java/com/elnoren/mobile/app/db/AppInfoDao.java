/*
 * Has its own static cache, which hides the parent's field, so this getInstance returns a
 * different object from the parent's for the same cataId; both still work on the same appInfo
 * table.
 */
package com.elnoren.mobile.app.db;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * 另一个包名下的应用存储，与 com.elnoren.mobile.app.dao.AppInfoDao 读写同一张表。
 */
public class AppInfoDao extends com.elnoren.mobile.app.dao.AppInfoDao {

    private static final Map<String, AppInfoDao> instances = new HashMap<String, AppInfoDao>();

    public static synchronized AppInfoDao getInstance(Context context, String cataId) {
        String key = cataId == null ? "" : cataId;
        AppInfoDao dao = instances.get(key);
        if (dao == null) {
            dao = new AppInfoDao(context.getApplicationContext(), key);
            instances.put(key, dao);
        }
        return dao;
    }

    private AppInfoDao(Context context, String cataId) {
        super(context, cataId);
    }
}
