/*
 * Keeps recent notify receivers in a small SQLite table, one row per user, object id and target
 * type, with the receiver held as JSON text. saveHistory removes any matching row and inserts a
 * fresh one, so the row gets a new, higher _id. getHistories reads one user's rows oldest first,
 * with ties on updateTime falling back to _id. deleteHistory removes one key.
 */
package com.elnoren.mobile.notify.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.mobile.notify.NotifyHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * 通知最近使用的接收对象，每个用户、对象 id 和类型一行。
 */
public class NotifyHistoryDao {

    private static final String DB_NAME = "notify_history.db";
    private static final String TABLE = "notify_history";

    /**
     * Built on the application context so the helper doesn't hold on to the caller's activity.
     */
    private final SQLiteOpenHelper helper;

    public NotifyHistoryDao(Context context) {
        helper = new NotifyHistoryDbHelper(context.getApplicationContext());
    }

    /** 同一用户、id 和类型的记录被替换，更新时间随之更新。 */
    public void saveHistory(NotifyHistory history) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("userId", history.getUserId());
        values.put("id", history.getId());
        values.put("targetType", history.getTargetType());
        values.put("json", history.getJson());
        values.put("updateTime", history.getUpdateTime());
        // Deleting first keeps each key to one row; when nothing matches this is a plain insert.
        // targetType is bound as text, and the INTEGER column's affinity makes it compare as a
        // number.
        db.delete(TABLE, "userId = ? AND id = ? AND targetType = ?", new String[]{history.getUserId(),
                history.getId(), String.valueOf(history.getTargetType())});
        db.insert(TABLE, null, values);
    }

    /** 用户的全部记录，最早使用的在前。 */
    public List<NotifyHistory> getHistories(String userId) {
        List<NotifyHistory> list = new ArrayList<NotifyHistory>();
        // Null columns reads all of them; each one is looked up by name below.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, null, "userId = ?", new String[]{userId},
                null, null, "updateTime ASC, _id ASC");
        try {
            while (cursor.moveToNext()) {
                NotifyHistory history = new NotifyHistory();
                history.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                history.setId(cursor.getString(cursor.getColumnIndex("id")));
                history.setTargetType(cursor.getInt(cursor.getColumnIndex("targetType")));
                history.setJson(cursor.getString(cursor.getColumnIndex("json")));
                history.setUpdateTime(cursor.getLong(cursor.getColumnIndex("updateTime")));
                list.add(history);
            }
        } finally {
            // Closed in finally so a failing row read still releases the cursor.
            cursor.close();
        }
        return list;
    }

    public void deleteHistory(String userId, String id, int targetType) {
        // Removing a key that isn't stored changes nothing.
        helper.getWritableDatabase().delete(TABLE, "userId = ? AND id = ? AND targetType = ?",
                new String[]{userId, id, String.valueOf(targetType)});
    }

    static final class NotifyHistoryDbHelper extends SQLiteOpenHelper {

        NotifyHistoryDbHelper(Context context) {
            super(context, DB_NAME, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // updateTime falls back to 0 for rows inserted without it.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, userId TEXT, id TEXT, "
                    + "targetType INTEGER, json TEXT, updateTime INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Any version change drops the table and recreates it empty, so stored history is
            // lost.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
