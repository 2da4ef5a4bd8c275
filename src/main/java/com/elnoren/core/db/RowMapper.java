/*
 * mapRow reads only the row the cursor is on and may throw SQLiteException.
 */
package com.elnoren.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

/**
 * 把游标当前行转成一个对象。
 */
public interface RowMapper<T> {

    T mapRow(Cursor cursor) throws SQLiteException;
}
