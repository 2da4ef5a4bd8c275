/*
 * A lazily built, process-wide instance over one SQLite table. SearchHistory objects go in through
 * toValues and come out through fromCursor, by column name. Insert writes the new row id back into
 * the object. Update matches by id when there is one, and by type and keyword otherwise. The table
 * has no unique key on type and keyword, so the same pair can appear in several rows.
 */
package com.elnoren.mobile.search.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elnoren.mobile.search.SearchHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索记录表，按搜索类型区分，各搜索界面共用。
 */
public class SearchHistoryDao {

    private static final String DB_NAME = "search_history.db";
    private static final String TABLE = "search_history";

    private static SearchHistoryDao instance;
    private final SQLiteOpenHelper helper;

    /**
     * Synchronisation keeps two threads from each creating a helper.
     */
    public static synchronized SearchHistoryDao getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the instance from holding an activity for the life of
            // the process.
            instance = new SearchHistoryDao(context.getApplicationContext());
        }
        return instance;
    }

    private SearchHistoryDao(Context context) {
        helper = new SearchHistoryDbHelper(context, DB_NAME);
    }

    public long insert(SearchHistory history) {
        // SQLiteDatabase.insert returns -1 on failure, and that value is stored as the id. Because
        // -1 is not positive, a later update falls back to matching by type and keyword.
        long id = helper.getWritableDatabase().insert(TABLE, null, toValues(history));
        history.setId(id);
        return id;
    }

    /** 按 id 更新，没有 id 时按类型和关键词更新。 */
    public boolean update(SearchHistory history) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // A positive id updates only that row. Otherwise, for example type 2 with keyword "java",
        // every row with that pair is updated.
        if (history.getId() > 0) {
            return db.update(TABLE, toValues(history), "_id = ?", new String[]{String.valueOf(history.getId())}) > 0;
        }
        return db.update(TABLE, toValues(history), "type = ? AND keyword = ?",
                new String[]{String.valueOf(history.getSearchType()), history.getKeyword()}) > 0;
    }

    /** 某类型下的这个关键词，没有时返回 null。 */
    public SearchHistory query(int type, String keyword) {
        // With no ordering given, duplicate rows yield whichever one the database returns first.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, null, "type = ? AND keyword = ?",
                new String[]{String.valueOf(type), keyword}, null, null, null);
        try {
            return cursor.moveToFirst() ? fromCursor(cursor) : null;
        } finally {
            // The cursor is closed even if reading the row throws.
            cursor.close();
        }
    }

    /** 某类型的全部记录，最近搜索的在前。 */
    public List<SearchHistory> queryByType(int type) {
        List<SearchHistory> list = new ArrayList<SearchHistory>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE, null, "type = ?",
                new String[]{String.valueOf(type)}, null, null, "time DESC, _id DESC");
        try {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public int deleteByType(int type) {
        // Returns the number of rows removed, which is 0 when the type has none.
        return helper.getWritableDatabase().delete(TABLE, "type = ?", new String[]{String.valueOf(type)});
    }

    /**
     * The id is left out, so insert lets AUTOINCREMENT assign it and update never changes _id.
     */
    private static ContentValues toValues(SearchHistory history) {
        ContentValues values = new ContentValues();
        values.put("keyword", history.getKeyword());
        values.put("type", history.getSearchType());
        values.put("count", history.getSearchCount());
        values.put("time", history.getSearchTime());
        return values;
    }

    private static SearchHistory fromCursor(Cursor cursor) {
        SearchHistory history = new SearchHistory();
        // Columns are found by name, which works because every query selects all columns.
        history.setId(cursor.getLong(cursor.getColumnIndex("_id")));
        history.setKeyword(cursor.getString(cursor.getColumnIndex("keyword")));
        history.setSearchType(cursor.getInt(cursor.getColumnIndex("type")));
        history.setSearchCount(cursor.getInt(cursor.getColumnIndex("count")));
        history.setSearchTime(cursor.getLong(cursor.getColumnIndex("time")));
        return history;
    }

    static final class SearchHistoryDbHelper extends SQLiteOpenHelper {

        SearchHistoryDbHelper(Context context, String name) {
            // Version 1: raising this number makes onUpgrade run on existing databases.
            super(context, name, null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // count and time default to 0, and nothing stops the same type and keyword from
            // appearing in more than one row.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, keyword TEXT, "
                    + "type INTEGER, count INTEGER DEFAULT 0, time INTEGER DEFAULT 0)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Upgrading drops the table, so all saved history is lost.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}
