/*
 * Stores per-user course resources in tb_res_course and registers that table with TableManager
 * when the DAO is built. Rows are identified by user id, catalog id and key, with the resource
 * owner used as the user id. The resource order is stored in sn, which queryByUser sorts
 * ascending. Reads map rows with the shared ResourceCourseRowMapper, batch writes use one
 * transaction, and replaceAll swaps a user's whole list.
 */
package com.elnoren.mobile.resource.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.core.db.RowMapper;
import com.elnoren.core.db.TableManager;
import com.elnoren.mobile.dao.BaseDao;
import com.elnoren.mobile.resource.Resource;

import java.util.ArrayList;
import java.util.List;

public class ResourceCourseDao extends BaseDao {
    public static final RowMapper<Resource> ROW_MAPPER = new ResourceCourseRowMapper();
    private static ResourceCourseDao instance;
    private String userCataKeySelection;
    private String userSelection;

    /**
     * Created on the first call, with that call's context.
     */
    public static ResourceCourseDao getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceCourseDao(context);
        }
        return instance;
    }

    /**
     * userSelection matches every row of one user; userCataKeySelection narrows to one resource,
     * the identity used by find, delete and update.
     */
    public ResourceCourseDao(Context context) {
        super(context);
        this.userSelection = "user_id = ? ";
        this.userCataKeySelection = "user_id = ? AND cata_id = ? AND key = ? ";
        TableManager.register(dbHelper.getWritableDatabase(), new ResourceCourseTable(), "tb_res_course");
    }

    private ContentValues toContentValues(Resource resource) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("user_id", resource.getOwner());
        contentValues.put("cata_id", resource.getCataid());
        contentValues.put("key", resource.getKey());
        contentValues.put("content", resource.getContent());
        contentValues.put("sn", Integer.valueOf(resource.getOrder()));
        return contentValues;
    }

    public List<Resource> queryByUser(String userId) {
        return query(dbHelper.getReadableDatabase().query("tb_res_course", null, this.userSelection, new String[]{userId}, null, null, "sn ASC"), ROW_MAPPER);
    }

    /**
     * Only the first matching row is mapped. The cursor is closed in finally, so it is released
     * even if mapping throws, and null means no row matched.
     */
    public Resource findByKey(String userId, String cataId, String key) {
        Cursor cursor = dbHelper.getReadableDatabase().query("tb_res_course", null, this.userCataKeySelection, new String[]{userId, cataId, key}, null, null, null);
        try {
            return cursor.moveToNext() ? ROW_MAPPER.mapRow(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Maps a full row just to test whether one exists.
     */
    public boolean exists(String userId, String cataId, String key) {
        return findByKey(userId, cataId, key) != null;
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the row.
     */
    public long insert(Resource resource) {
        return dbHelper.getWritableDatabase().insert("tb_res_course", null, toContentValues(resource));
    }

    public void insertAll(List<Resource> list) {
        List<ContentValues> valuesList = new ArrayList<>();
        for (Resource resource : list) {
            valuesList.add(toContentValues(resource));
        }
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        for (ContentValues insert : valuesList) {
            database.insert("tb_res_course", null, insert);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Deletes all rows for userId and inserts the list within one transaction. Inserted rows carry
     * each resource's own owner, so an entry whose owner differs from userId is stored under that
     * other user. A null list throws before the transaction begins.
     */
    public void replaceAll(String userId, List<Resource> list) {
        List<ContentValues> valuesList = new ArrayList<>();
        for (Resource resource : list) {
            valuesList.add(toContentValues(resource));
        }
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        database.beginTransaction();
        database.delete("tb_res_course", this.userSelection, new String[]{userId});
        for (ContentValues insert : valuesList) {
            database.insert("tb_res_course", null, insert);
        }
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    public int deleteByKey(String userId, String cataId, String key) {
        return dbHelper.getWritableDatabase().delete("tb_res_course", this.userCataKeySelection, new String[]{userId, cataId, key});
    }

    public int deleteByUser(String userId) {
        return dbHelper.getWritableDatabase().delete("tb_res_course", this.userSelection, new String[]{userId});
    }

    /**
     * Matches on the resource's owner, catalog and key, rewrites all five columns and returns the
     * number of rows changed.
     */
    public int update(Resource resource) {
        return dbHelper.getWritableDatabase().update("tb_res_course", toContentValues(resource), this.userCataKeySelection, new String[]{resource.getOwner(), resource.getCataid(), resource.getKey()});
    }
}
