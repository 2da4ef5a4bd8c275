/*
 * Stores note image metadata in the note_imgs table, keyed by the image code held in the id
 * column. saveNoteImage upserts by that code and is what NoteInfoLoader calls for each image of a
 * loaded note. Unlike NoteBookDao, rows carry no user id or edit status, and no method takes a
 * lock.
 */
package com.elnoren.mobile.note.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elnoren.core.dao.RowMapper;
import com.elnoren.mobile.dao.BaseDao;
import com.elnoren.mobile.note.NoteImage;

import java.util.List;

public class NoteImageDao extends BaseDao {

    private static NoteImageDao instance;

    private NoteImageDao(Context context) {
        super(context);
    }

    public static synchronized NoteImageDao getInstance(Context context) {
        if(instance == null) {
            instance = new NoteImageDao(context.getApplicationContext());
        }
        return instance;
    }

    public static final RowMapper<NoteImage> imageMapper = new NoteImageRowMapper();

    /**
     * Returns every stored image in the order SQLite returns them.
     */
    public List<NoteImage> listNoteImages() {
        SQLiteDatabase database = dbHelper.getReadDatabase();
        Cursor cursor = database.query(getTableName(), null, null, null, null, null, null);
        return query(cursor, imageMapper);
    }

    public NoteImage getNoteImageByCode(String code) {
        SQLiteDatabase database = dbHelper.getReadDatabase();
        Cursor cursor = database.query(getTableName(), null, codeWhereClause(), new String[]{code}, null, null, null);
        NoteImage image = get(cursor, imageMapper);
        return image;
    }

    /**
     * Finds the image whose local_path equals the given file path exactly.
     */
    public NoteImage getNoteImageByLocalPath(String localPath) {
        SQLiteDatabase database = dbHelper.getReadDatabase();
        Cursor cursor = database.query(getTableName(), null, "local_path =?", new String[]{localPath}, null, null, null);
        NoteImage image = get(cursor, imageMapper);
        return image;
    }

    public boolean deleteNoteImage(String cid) {
        // The argument is matched against the id column, so it must be the image code.
        SQLiteDatabase database = dbHelper.getReadDatabase();
        int affected = database.delete(getTableName(), codeWhereClause(), new String[]{cid});
        return affected > 0;
    }

    public boolean deleteAllNoteImages() {
        SQLiteDatabase database = dbHelper.getWriteDatabase();
        // Clears the whole table and always reports true.
        database.delete(getTableName(), null, null);
        return true;
    }

    public boolean updateNoteImage(NoteImage noteImage) {
        SQLiteDatabase database = dbHelper.getWriteDatabase();
        // Overwrites every column of the row with the same code; false when no such row exists.
        int affected = database.update(getTableName(), toContentValues(noteImage), codeWhereClause(), new String[]{noteImage.getCode()});
        return affected > 0;
    }

    public boolean insertNoteImage(NoteImage noteImage) {
        SQLiteDatabase database = dbHelper.getWriteDatabase();
        // SQLiteDatabase.insert returns -1 on failure, so only a positive row id counts as
        // success.
        long id = database.insert(getTableName(), null, toContentValues(noteImage));
        return id > 0;
    }

    /**
     * All or nothing: the first failed insert stops the loop, and without setTransactionSuccessful
     * endTransaction rolls back the earlier inserts; an empty list returns true.
     */
    public boolean insertNoteImages(List<NoteImage> images) {
        SQLiteDatabase database = dbHelper.getWriteDatabase();
        database.beginTransaction();
        boolean success = true;
        for(NoteImage image : images) {
            long id = database.insert(getTableName(), null, toContentValues(image));
            if(id <= 0) {
                success = false;
                break;
            }
        }
        if(success) {
            database.setTransactionSuccessful();
        }
        database.endTransaction();
        return success;
    }

    public boolean saveNoteImage(NoteImage noteImage) {
        // The existence query and the following write are separate statements with no lock between
        // them.
        if(existsNoteImage(noteImage.getCode()+"")) {
            return updateNoteImage(noteImage);
        } else {
            return insertNoteImage(noteImage);
        }
    }

    private ContentValues toContentValues(NoteImage noteImage) {
        ContentValues values = new ContentValues();
        // The code doubles as the row key matched by codeWhereClause.
        values.put("id", noteImage.getCode());
        values.put("img_url", noteImage.getImgUrl());// 图片url
        values.put("litimg", noteImage.getLitimg());// 小图片url
        values.put("width", noteImage.getWidth());// 宽度
        values.put("height", noteImage.getHeight());
        values.put("lit_width", noteImage.getLitWidth());
        values.put("lit_height", noteImage.getLitHeight());
        values.put("local_path", noteImage.getLocalPath());
        return values;
    }

    public boolean existsNoteImage(String cid) {
        // An empty or null code counts as absent without querying.
        if(TextUtils.isEmpty(cid)) return false;
        String table = getTableName();
        String whereClause = codeWhereClause();
        SQLiteDatabase database = dbHelper.getReadDatabase();
        Cursor cursor = database.query(table, null, whereClause, new String[]{cid}, null, null, null);
        return exist(cursor);
    }

    private String getTableName() {
        return "note_imgs";
    }

    private String codeWhereClause() {
        return "id = ?";
    }

}
