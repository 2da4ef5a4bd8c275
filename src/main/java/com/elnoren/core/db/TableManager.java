package com.elnoren.core.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Makes sure a DAO's table exists before the DAO queries it: a new table is created, a stored
 * one gets the columns its schema added since.
 */
public final class TableManager {

    private TableManager() {
    }

    public static synchronized void register(SQLiteDatabase db, Table table, String tableName) {
        if (TableUtils.tableExists(db, tableName)) {
            TableUtils.addMissingColumns(db, table, tableName);
        } else {
            TableUtils.createTable(db, table, tableName);
        }
    }
}
