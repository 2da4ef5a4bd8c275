/*
 * Singleton data access for resControl rows, one lookup key being the catalog id, with columns for
 * availability, login flags and URLs. Reads map rows through ResControlRowMapper. Writes convert a
 * ResControl with toContentValues, so insert and update always write all nine columns.
 */
package com.elnoren.mobile.resource.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.core.db.RowMapper;
import com.elnoren.mobile.dao.BaseDao;
import com.elnoren.mobile.resource.ResControl;

import java.util.ArrayList;
import java.util.List;

public class ResControlDao extends BaseDao {
    private static ResControlDao instance;
    private final RowMapper<ResControl> ROW_MAPPER = new ResControlRowMapper(this);

    private ResControlDao(Context context) {
        super(context);
    }

    /**
     * The first caller's context creates the shared instance.
     */
    public static ResControlDao getInstance(Context context) {
        if (instance == null) {
            synchronized (ResourceDao.class) {
                if (instance == null) {
                    instance = new ResControlDao(context);
                }
            }
        }
        return instance;
    }

    public List<ResControl> queryAll() {
        return query(dbHelper.getReadableDatabase().rawQuery("select * from resControl", null), this.ROW_MAPPER);
    }

    public ResControl findByCata(String cataId) {
        return get(dbHelper.getReadableDatabase().query("resControl", null, "cataId = ?", new String[]{cataId}, null, null, null), this.ROW_MAPPER);
    }

    /**
     * All values are built before the transaction opens, and the rows are inserted in one
     * transaction so the batch commits together. A null or empty list does nothing. Insert results
     * are not checked, so a rejected row is skipped while the rest commit.
     */
    public void insertAll(List<ResControl> list) {
        if (list != null && !list.isEmpty()) {
            List<ContentValues> valuesList = new ArrayList<>();
            for (ResControl control : list) {
                valuesList.add(toContentValues(control));
            }
            SQLiteDatabase database = dbHelper.getWritableDatabase();
            database.beginTransaction();
            for (ContentValues insert : valuesList) {
                database.insert("resControl", null, insert);
            }
            database.setTransactionSuccessful();
            database.endTransaction();
        }
    }

    public synchronized boolean insert(ResControl resControl) {
        return dbHelper.getWritableDatabase().insert("resControl", null, toContentValues(resControl)) > 0;
    }

    public synchronized boolean deleteByCata(String cataId) {
        return dbHelper.getWritableDatabase().delete("resControl", "cataId = ?", new String[]{cataId}) > 0;
    }

    public synchronized boolean deleteAll() {
        return dbHelper.getWritableDatabase().delete("resControl", null, null) > 0;
    }

    /**
     * Rewrites every column of the row whose cataId matches, cataId included, taken from the same
     * object.
     */
    public synchronized boolean update(ResControl resControl) {
        return dbHelper.getWritableDatabase().update("resControl", toContentValues(resControl), "cataId = ?", new String[]{resControl.getCataid()}) > 0;
    }

    public boolean exists(String cataId) {
        return exist(dbHelper.getReadableDatabase().query("resControl", null, "cataId = ?", new String[]{cataId}, null, null, null));
    }

    /**
     * available, loginId and needLogin are stored as integers, and getUsable's value goes into the
     * usableUrl column.
     */
    private ContentValues toContentValues(ResControl resControl) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("accountKey", resControl.getAccountKey());
        contentValues.put("available", Integer.valueOf(resControl.getAvailable()));
        contentValues.put("cataId", resControl.getCataid());
        contentValues.put("cataName", resControl.getCataName());
        contentValues.put("loginId", Integer.valueOf(resControl.getLoginId()));
        contentValues.put("loginUrl", resControl.getLoginUrl());
        contentValues.put("needLogin", Integer.valueOf(resControl.getNeedLogin()));
        contentValues.put("otherConfig", resControl.getOtherConfig());
        contentValues.put("usableUrl", resControl.getUsable());
        return contentValues;
    }
}
