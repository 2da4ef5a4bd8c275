/*
 * Rebuilds a NoteImage from one note_imgs row, reading the same columns
 * NoteImageDao.toContentValues writes, with the id column going back into the code.
 */
package com.elnoren.mobile.note.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.elnoren.core.dao.BaseRowMapper;
import com.elnoren.mobile.note.NoteImage;

final class NoteImageRowMapper extends BaseRowMapper {
    @Override
    public Object mapRow(Cursor cursor) throws SQLiteException {
        return readNoteImage(cursor);
    }

    /**
     * The column names here must stay in step with NoteImageDao; sizes are read as ints and URLs
     * and paths as strings.
     */
    public NoteImage readNoteImage(Cursor c) throws SQLiteException {
        NoteImage image = new NoteImage();
        image.setCode(getString(c, "id"));
        image.setImgUrl(getString(c, "img_url"));
        image.setLitimg(getString(c, "litimg"));
        image.setWidth(getInt(c, "width"));
        image.setHeight(getInt(c, "height"));
        image.setLitWidth(getInt(c, "lit_width"));
        image.setLitHeight(getInt(c, "lit_height"));
        image.setLocalPath(getString(c, "local_path"));
        return image;
    }
}
