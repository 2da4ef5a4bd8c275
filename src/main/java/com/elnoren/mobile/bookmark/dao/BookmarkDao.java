/*
 * Keeps Bookmark objects in a SQLite table keyed by id, mapping each field to a column of the same
 * name. save writes a whole row with replace-on-conflict, and query rebuilds a Bookmark through
 * BookmarkRowMapper via BaseDao.get.
 */
package com.elnoren.mobile.bookmark.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.core.db.RowMapper;
import com.elnoren.mobile.bookmark.Bookmark;
import com.elnoren.mobile.dao.BaseDao;

/**
 * 收藏表，按 id 存取，新收藏在前。
 */
public class BookmarkDao extends BaseDao {

    private static final String TABLE = "bookmark";

    private final RowMapper<Bookmark> mapper = new BookmarkRowMapper();

    public BookmarkDao(Context context) {
        super(context);
        // Created with IF NOT EXISTS on each new DAO, so building a BookmarkDao again keeps the
        // existing table and its rows.
        dbHelper.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id TEXT PRIMARY KEY, "
                + "puid TEXT, courseId TEXT, courseName TEXT, chapterId TEXT, chapterName TEXT, content TEXT, "
                + "specialUrl TEXT, chapterUrl TEXT, type INTEGER, insertTime INTEGER)");
    }

    /** {@link #save} under the name the folder shelf calls it by. */
    public boolean addBookmark(Bookmark bookmark) {
        return save(bookmark);
    }

    /** 新增，已有同 id 的收藏时替换。 */
    public boolean save(Bookmark bookmark) {
        ContentValues values = new ContentValues();
        values.put("id", bookmark.getId());
        values.put("puid", bookmark.getPuid());
        values.put("courseId", bookmark.getCourseId());
        values.put("courseName", bookmark.getCourseName());
        values.put("chapterId", bookmark.getChapterId());
        values.put("chapterName", bookmark.getChapterName());
        values.put("content", bookmark.getContent());
        values.put("specialUrl", bookmark.getSpecialUrl());
        values.put("chapterUrl", bookmark.getChapterUrl());
        values.put("type", bookmark.getType());
        values.put("insertTime", bookmark.getInsertTime());
        // CONFLICT_REPLACE removes the old row with the same id and inserts this one, so every
        // column is overwritten, including insertTime; only -1 counts as failure.
        return dbHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    /** 没有时返回 null。 */
    public Bookmark query(String id) {
        // Selects all columns, which BookmarkRowMapper needs because it looks up each column by
        // name.
        return get(dbHelper.getReadableDatabase().query(TABLE, null, "id = ?", new String[]{id}, null, null, null), mapper);
    }

    public boolean delete(String id) {
        // True only when a row with this id was removed; an unknown id gives false.
        return dbHelper.getWritableDatabase().delete(TABLE, "id = ?", new String[]{id}) > 0;
    }

    /**
     * Turns the cursor's current row into a Bookmark; looking columns up by name keeps it
     * independent of the column order in the table.
     */
    static class BookmarkRowMapper implements RowMapper<Bookmark> {
        @Override
        public Bookmark mapRow(Cursor c) {
            Bookmark b = new Bookmark();
            b.setId(c.getString(c.getColumnIndex("id")));
            b.setPuid(c.getString(c.getColumnIndex("puid")));
            b.setCourseId(c.getString(c.getColumnIndex("courseId")));
            b.setCourseName(c.getString(c.getColumnIndex("courseName")));
            b.setChapterId(c.getString(c.getColumnIndex("chapterId")));
            b.setChapterName(c.getString(c.getColumnIndex("chapterName")));
            b.setContent(c.getString(c.getColumnIndex("content")));
            b.setSpecialUrl(c.getString(c.getColumnIndex("specialUrl")));
            b.setChapterUrl(c.getString(c.getColumnIndex("chapterUrl")));
            b.setType(c.getInt(c.getColumnIndex("type")));
            b.setInsertTime(c.getLong(c.getColumnIndex("insertTime")));
            return b;
        }
    }
}
