package com.elnoren.core.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

/**
 * Creates, drops and extends tables from a Table's schema.
 */
public final class TableUtils {

    private TableUtils() {
    }

    /**
     * Types pair with columns by index. A column past the end of the types array, or any column
     * when that array is null, is written with no type. Example: columns {id, name} with types
     * {"INTEGER"} give CREATE TABLE IF NOT EXISTS t (id INTEGER, name).
     */
    private static String buildCreateSql(Table table, String tableName) {
        String[] columns = table.getColumns();
        String[] types = table.getColumnTypes();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
        for (int i = 0; i < columns.length; i++) {
            if (i > 0) {
                sql.append(", ");
            }
            sql.append(columns[i]);
            if (types != null && i < types.length) {
                sql.append(' ').append(types[i].trim());
            }
        }
        return sql.append(')').toString();
    }

    public static void createTable(SQLiteDatabase db, Table table, String tableName) {
        db.execSQL(buildCreateSql(table, tableName));
    }

    public static void dropTable(SQLiteDatabase db, String tableName) {
        db.execSQL("DROP TABLE IF EXISTS " + tableName);
    }

    public static boolean tableExists(SQLiteDatabase db, String tableName) {
        // The name is bound as an argument. The result is true when sqlite_master has at least one
        // row for it.
        Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[]{tableName});
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    private static Set<String> getColumnNames(SQLiteDatabase db, String tableName) {
        Set<String> names = new HashSet<String>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                // Names are lower-cased to match the lower-cased schema names checked in
                // addMissingColumns.
                names.add(cursor.getString(nameIndex).toLowerCase());
            }
        } finally {
            cursor.close();
        }
        return names;
    }

    /**
     * Adds each schema column the stored table lacks and returns how many were added.
     */
    public static int addMissingColumns(SQLiteDatabase db, Table table, String tableName) {
        Set<String> existing = getColumnNames(db, tableName);
        String[] columns = table.getColumns();
        String[] types = table.getColumnTypes();
        int added = 0;
        for (int i = 0; i < columns.length; i++) {
            if (!existing.contains(columns[i].toLowerCase())) {
                String type = types != null && i < types.length ? " " + types[i].trim() : "";
                // SQLite's ADD COLUMN takes one column per statement, so each missing column gets
                // its own ALTER TABLE.
                db.execSQL("ALTER TABLE " + tableName + " ADD COLUMN " + columns[i] + type);
                added++;
            }
        }
        return added;
    }
}
