/*
 * Turns the current cursor row of tb_rss_read_record into an RssReadRecord by looking columns up
 * by name, so the column order of the query does not matter. RssReadRecordDao.get uses it.
 */
package com.elnoren.mobile.rss.dao;

import android.database.Cursor;

import com.elnoren.core.db.AbstractRowMapper;
import com.elnoren.mobile.rss.RssReadRecord;

final class ReadRecordRowMapper extends AbstractRowMapper<RssReadRecord> {
    @Override
    public RssReadRecord mapRow(Cursor cursor) {
        RssReadRecord record = new RssReadRecord();
        record.setId(getString(cursor, "_id"));
        record.setUserId(getString(cursor, "user_id"));
        record.setType(getInt(cursor, "type"));
        record.setTime(getLong(cursor, "time"));
        return record;
    }
}
