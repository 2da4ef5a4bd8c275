package com.elnoren.core.db;

import android.database.Cursor;

/**
 * RowMapper with by-name column readers. A column the cursor lacks, or a null value, reads as
 * null for text and 0 for numbers.
 */
public abstract class AbstractRowMapper<T> implements RowMapper<T> {

    protected String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) {
            return null;
        }
        return cursor.getString(index);
    }

    protected int getInt(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) {
            return 0;
        }
        return cursor.getInt(index);
    }

    protected long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index < 0 || cursor.isNull(index)) {
            return 0L;
        }
        return cursor.getLong(index);
    }
}
