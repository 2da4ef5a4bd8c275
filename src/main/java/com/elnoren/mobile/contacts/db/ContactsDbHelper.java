/*
 * Opens the single contacts.db SQLite database shared by the person and department caches, and
 * defines its two tables.
 */
package com.elnoren.mobile.contacts.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 通讯录缓存库：persons 保存人（同一个人在每个分类 cata 下各一行），departments 保存部门。
 * 每行的 json 是整条记录，其余列用于按分类和 id 查找。
 */
public class ContactsDbHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "contacts.db";
    private static final int DB_VERSION = 1;

    private static ContactsDbHelper instance;

    public static synchronized ContactsDbHelper getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the shared instance from holding on to an Activity.
            instance = new ContactsDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    private ContactsDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite key (uid, cata) gives a person one row per category. A CONFLICT_REPLACE
        // insert therefore replaces only the row with the same pair.
        db.execSQL("CREATE TABLE persons (uid TEXT NOT NULL, cata INTEGER NOT NULL, json TEXT, "
                + "PRIMARY KEY (uid, cata))");
        db.execSQL("CREATE TABLE departments (id TEXT PRIMARY KEY, pid TEXT, custom INTEGER, json TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops both tables and recreates them empty, so all cached rows are
        // lost.
        db.execSQL("DROP TABLE IF EXISTS persons");
        db.execSQL("DROP TABLE IF EXISTS departments");
        onCreate(db);
    }
}
