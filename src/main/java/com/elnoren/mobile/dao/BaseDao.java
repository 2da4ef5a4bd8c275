/*
 * Gives each DAO the app's one SQLite helper and small readers that turn a cursor into objects, a
 * single object, a yes/no, or an int. Every reader treats a null cursor as no rows and closes the
 * cursor in a finally block, even when the row mapper throws. DbHelper is a lazily created
 * singleton that builds and upgrades the tables listed in its javadoc.
 */
package com.elnoren.mobile.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.core.db.RowMapper;
import com.elnoren.core.db.Table;
import com.elnoren.core.db.TableManager;
import com.elnoren.mobile.note.db.NoteBookTable;
import com.elnoren.mobile.note.db.NoteImgTable;
import com.elnoren.mobile.note.db.NoteTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库（笔记、笔记本、笔记图片、首页资源、资源分类配置）的 DAO 基类：
 * 提供数据库和把游标读成对象的方法，读完即关闭游标。
 */
public class BaseDao {

    /**
     * Shared by all DAOs, because getInstance returns one helper per process.
     */
    protected final DbHelper dbHelper;

    protected BaseDao(Context context) {
        dbHelper = DbHelper.getInstance(context);
    }

    /** 每一行读成一个对象。 */
    protected <T> List<T> query(Cursor cursor, RowMapper<T> mapper) {
        List<T> list = new ArrayList<T>();
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                list.add(mapper.mapRow(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /** 第一行读成对象，没有时返回 null。 */
    protected <T> T get(Cursor cursor, RowMapper<T> mapper) {
        if (cursor == null) {
            return null;
        }
        try {
            // Rows after the first are ignored.
            return cursor.moveToFirst() ? mapper.mapRow(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    protected boolean exist(Cursor cursor) {
        if (cursor == null) {
            return false;
        }
        try {
            // True when the query returned at least one row.
            return cursor.getCount() > 0;
        } finally {
            cursor.close();
        }
    }

    /** 第一行第一列的整数，没有时为 0。 */
    protected int queryForInt(Cursor cursor) {
        if (cursor == null) {
            return 0;
        }
        try {
            // Also 0 when the first column holds 0, so "no row" and 0 look the same.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * 应用的数据库。笔记相关表按各自的 Table 建立和升级，首页资源与资源分类配置两张表在此建立；
     * 其余表由各 DAO 通过 TableManager 注册。
     */
    public static class DbHelper extends SQLiteOpenHelper {

        private static final String DB_NAME = "elnoren_mobile.db";
        /**
         * Raising this number makes SQLite call onUpgrade with the old and new versions on the
         * next open.
         */
        private static final int DB_VERSION = 45;

        private static DbHelper instance;

        /**
         * Synchronized so two threads cannot create two helpers; the application context keeps the
         * singleton from holding an activity.
         */
        public static synchronized DbHelper getInstance(Context context) {
            if (instance == null) {
                instance = new DbHelper(context.getApplicationContext());
            }
            return instance;
        }

        private DbHelper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        /**
         * New Table objects are built on every call.
         */
        private static Table[] tables() {
            return new Table[]{new NoteTable(), new NoteBookTable(), new NoteImgTable()};
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            for (Table table : tables()) {
                TableManager.register(db, table, table.getTableName());
            }
            createResourceTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Each note table handles its own version step; the resource tables use CREATE IF NOT
            // EXISTS, so an upgrade from any older version adds them and leaves existing ones
            // alone.
            for (Table table : tables()) {
                table.onUpgrade(db, oldVersion, newVersion);
            }
            createResourceTables(db);
        }

        private void createResourceTables(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE IF NOT EXISTS homeResource (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "cataId TEXT, cataName TEXT, key TEXT, content TEXT, owner TEXT, unitId TEXT, "
                    + "topSign INTEGER DEFAULT 0, resOrder INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE IF NOT EXISTS resControl (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "cataId TEXT, cataName TEXT, accountKey TEXT, available INTEGER DEFAULT 0, "
                    + "loginId INTEGER DEFAULT 0, loginUrl TEXT, needLogin INTEGER DEFAULT 0, "
                    + "otherConfig TEXT, usableUrl TEXT)");
        }

        /**
         * This and the three methods below are alternative names for SQLiteOpenHelper's own
         * database getters.
         */
        public SQLiteDatabase getReadableDb() {
            return getReadableDatabase();
        }

        public SQLiteDatabase getWritableDb() {
            return getWritableDatabase();
        }

        public SQLiteDatabase getReadDatabase() {
            return getReadableDatabase();
        }

        public SQLiteDatabase getWriteDatabase() {
            return getWritableDatabase();
        }
    }
}
