package com.elnoren.core.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * A table's schema: its name and its columns, with getColumns() and getColumnTypes() paired by
 * index.
 */
public abstract class Table {

    public abstract String getTableName();

    public abstract String[] getColumns();

    public abstract String[] getColumnTypes();

    /**
     * Adds the columns the stored table lacks, keeping its rows. Returns true when the table
     * changed.
     */
    public boolean onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        return TableUtils.addMissingColumns(db, this, getTableName()) > 0;
    }
}
