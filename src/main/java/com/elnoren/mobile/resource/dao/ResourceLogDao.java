/*
 * Keeps each user's resource history in tb_resource_log: one row per user, catalog and resource
 * key, holding the resource as JSON and the time it was last touched. The table is registered with
 * TableManager when the DAO is built. The selection strings from userSelection and
 * userCataKeySelection are shared by lookups, updates and deletes. ResourceLogSaver calls
 * findByKey first to decide between insert and update.
 */
package com.elnoren.mobile.resource.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elnoren.core.db.RowMapper;
import com.elnoren.core.db.TableManager;
import com.elnoren.mobile.dao.BaseDao;
import com.elnoren.mobile.resource.ui.ResourceLog;

import java.util.List;

public class ResourceLogDao extends BaseDao {
    public static final RowMapper<ResourceLog> ROW_MAPPER = new ResourceLogRowMapper();
    private static ResourceLogDao instance;

    public static ResourceLogDao getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceLogDao(context);
        }
        return instance;
    }

    public ResourceLogDao(Context context) {
        super(context);
        TableManager.register(dbHelper.getWritableDatabase(), new ResourceLogTable(), "tb_resource_log");
    }

    private ContentValues toContentValues(ResourceLog resourceLog) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("user_id", resourceLog.getUserId());
        contentValues.put("cataid", resourceLog.getCataid());
        contentValues.put("resource_key", resourceLog.getKey());
        contentValues.put("resource_json", resourceLog.getResourceJson());
        contentValues.put("update_time", Long.valueOf(resourceLog.getUpdateTime()));
        return contentValues;
    }

    /**
     * Newest first and capped at 50 rows; older rows stay in the table but are not returned.
     */
    public List<ResourceLog> queryByUser(String userId) {
        return query(dbHelper.getReadableDatabase().rawQuery("SELECT * FROM tb_resource_log WHERE " + userSelection() + " ORDER BY update_time DESC LIMIT 50", new String[]{userId}), ROW_MAPPER);
    }

    /**
     * Only the first match is mapped. The cursor is closed in finally even if mapping throws, and
     * null means no row.
     */
    public ResourceLog findByKey(String userId, String cataId, String key) {
        Cursor cursor = dbHelper.getReadableDatabase().query("tb_resource_log", null, userCataKeySelection(), new String[]{userId, cataId, key}, null, null, null);
        try {
            return cursor.moveToNext() ? ROW_MAPPER.mapRow(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public long insert(ResourceLog resourceLog) {
        return dbHelper.getWritableDatabase().insert("tb_resource_log", null, toContentValues(resourceLog));
    }

    public int deleteByUser(String userId) {
        return dbHelper.getWritableDatabase().delete("tb_resource_log", userSelection(), new String[]{userId});
    }

    public int deleteByKey(String userId, String cataId, String key) {
        return dbHelper.getWritableDatabase().delete("tb_resource_log", userCataKeySelection(), new String[]{userId, cataId, key});
    }

    /**
     * Rewrites every column, the key columns included, from the same object, and returns the count
     * of rows changed.
     */
    public int update(ResourceLog resourceLog) {
        return dbHelper.getWritableDatabase().update("tb_resource_log", toContentValues(resourceLog), userCataKeySelection(), new String[]{resourceLog.getUserId(), resourceLog.getCataid(), resourceLog.getKey()});
    }

    /**
     * Each selection ends with a space because queryByUser joins it straight into the raw query
     * before ORDER BY.
     */
    public String userSelection() {
        return "user_id = ? ";
    }

    public String userCataKeySelection() {
        return "user_id = ? AND cataid = ? AND resource_key = ? ";
    }
}
