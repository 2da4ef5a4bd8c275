/*
 * Rebuilds a NoteBook from one note_book row, reading the columns NoteBookDao.toContentValues
 * writes: local_id back into the cid, open into the opened state, stick into the top flag.
 */
package com.elnoren.mobile.note.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.elnoren.core.dao.BaseRowMapper;
import com.elnoren.mobile.note.NoteBook;

final class NoteBookRowMapper extends BaseRowMapper {
    @Override
    public Object mapRow(Cursor cursor) throws SQLiteException {
        return readNoteBook(cursor);
    }

    public NoteBook readNoteBook(Cursor c) throws SQLiteException {
        NoteBook noteBook = new NoteBook();

        noteBook.setCid(getString(c, "local_id"));
        noteBook.setName(getString(c, "name"));
        noteBook.setIntroduce(getString(c, "introduce"));
        noteBook.setVersion(getInt(c, "version_code"));
        noteBook.setEditStatus(getInt(c, "edit_status"));
        noteBook.setOpenedState(getInt(c, "open"));
        noteBook.setTop(getInt(c, "stick"));
        noteBook.setFriendsGroupId(getString(c, "friends_groupid"));
        noteBook.setPcid(getString(c, "p_cid"));
        double sort = 0;
        // Sort is stored as text. A null or unparsable value makes parseDouble throw, and the
        // stack trace is printed while sort stays 0, so the row still loads.
        try {
            sort = Double.parseDouble(getString(c, "sort"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        noteBook.setSort(sort);
        noteBook.setCreateTime(getLong(c, "create_time"));
        noteBook.setUpdateTime(getLong(c, "update_time"));
        return noteBook;
    }
}
