package com.elnoren.mobile.app.db;

import android.content.Context;

/**
 * 另一个包名下的应用存储，与 com.elnoren.mobile.app.dao.AppInfoDao 是同一个存储。
 */
public class AppInfoDao {

    private AppInfoDao() {
    }

    public static com.elnoren.mobile.app.dao.AppInfoDao getInstance(Context context, String cataId) {
        return com.elnoren.mobile.app.dao.AppInfoDao.getInstance(context, cataId);
    }
}
