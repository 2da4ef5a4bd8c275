/*
 * A singleton over tb_rss_read_record that creates the table when it is first constructed, if it
 * does not exist yet. insert always appends a new row and never updates one. get orders by the
 * autoincrement _id descending, so the user's most recent insert comes first.
 */
package com.elnoren.mobile.rss.dao;

import android.content.ContentValues;
import android.content.Context;

import com.elnoren.mobile.dao.BaseDao;
import com.elnoren.mobile.rss.RssReadRecord;

/**
 * When each user last read in the reader, by reader type (2 is the channel reader).
 */
public class RssReadRecordDao extends BaseDao {
    private static RssReadRecordDao instance;

    public static synchronized RssReadRecordDao getInstance(Context context) {
        if (instance == null) {
            instance = new RssReadRecordDao(context);
        }
        return instance;
    }

    private RssReadRecordDao(Context context) {
        super(context);
        dbHelper.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS tb_rss_read_record (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "user_id TEXT, type INTEGER, time INTEGER)");
    }

    public RssReadRecord get(String userId) {
        // A null user id is looked up as the empty string.
        return get(dbHelper.getReadableDatabase().query("tb_rss_read_record", null, "user_id = ?", new String[]{userId == null ? "" : userId},
                null, null, "_id DESC"), new ReadRecordRowMapper());
    }

    public boolean insert(RssReadRecord record) {
        ContentValues values = new ContentValues();
        values.put("user_id", record.getUserId());
        values.put("type", record.getType());
        // A time of 0 means unset, and the current time in milliseconds is stored instead.
        values.put("time", record.getTime() == 0 ? System.currentTimeMillis() : record.getTime());
        return dbHelper.getWritableDatabase().insert("tb_rss_read_record", null, values) > 0;
    }
}
