/*
 * Turns a tb_resource_log row back into a ResourceLog by reading the five columns ResourceLogDao
 * writes: user id, catalog id, resource key, the resource JSON, and update_time as a long. mapRow
 * delegates to readResourceLog.
 */
package com.elnoren.mobile.resource.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.elnoren.core.db.AbstractRowMapper;
import com.elnoren.mobile.resource.ui.ResourceLog;

final class ResourceLogRowMapper extends AbstractRowMapper {
    ResourceLogRowMapper() {
    }

    @Override
    public ResourceLog mapRow(Cursor cursor) throws SQLiteException {
        return readResourceLog(cursor);
    }

    public ResourceLog readResourceLog(Cursor cursor) throws SQLiteException {
        ResourceLog resourceLog = new ResourceLog();
        resourceLog.setUserId(getString(cursor, "user_id"));
        resourceLog.setCataid(getString(cursor, "cataid"));
        resourceLog.setKey(getString(cursor, "resource_key"));
        resourceLog.setResourceJson(getString(cursor, "resource_json"));
        resourceLog.setUpdateTime(getLong(cursor, "update_time"));
        return resourceLog;
    }
}
