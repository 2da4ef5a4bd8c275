/*
 * Turns one cursor row of the note table into a Note. It reads each column by name, parses the
 * sort text into a double, and decodes the attachment JSON.
 */
package com.elnoren.mobile.note.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;

import com.elnoren.core.db.BaseRowMapper;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.note.Note;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

final class NoteRowMapper extends BaseRowMapper {

    @Override
    public Object mapRow(Cursor cursor) throws SQLiteException {
        return readNote(cursor);
    }

    public Note readNote(Cursor cursor) throws SQLiteException {
        Note note = new Note();
        note.setContent(getString(cursor, NoteTable.CONTENT));
        note.setTitle(getString(cursor, NoteTable.TITLE));
        note.setCreateTime(getLong(cursor, NoteTable.CREATE_TIME));
        note.setUpdateTime(getLong(cursor, NoteTable.UPDATE_TIME));
        note.setCid(getString(cursor, NoteTable.LOCAL_ID));
        note.setNotebookCid(getString(cursor, NoteTable.NOTEBOOK_LOCAL_ID));
        note.setVersion(getInt(cursor, NoteTable.VERSION_CODE));
        note.setEditStatus(getInt(cursor, NoteTable.EDIT_STATUS));
        note.setTop(getInt(cursor, NoteTable.STICK));
        note.setType(getInt(cursor, NoteTable.TYPE));
        // Sort is stored as text; a null or unparsable value such as "abc" makes parseDouble
        // throw, so the note keeps 0.
        double sort = 0;
        try {
            sort = Double.parseDouble(getString(cursor, NoteTable.SORT));
        } catch (Exception ex) {
            // 排序值无法解析时保持为 0
        }
        note.setSort(sort);

        String attachmentString = getString(cursor, NoteTable.ATTACHMENT);
        // Null or empty text leaves the attachment unset, while the stored text "null" decodes to
        // a null list.
        if (!TextUtils.isEmpty(attachmentString)) {
            // The TypeToken subclass gives Gson the full ArrayList<Attachment> type, which a plain
            // ArrayList.class would lose to erasure.
            Type groupAttachmentType = new NoteAttachmentType().getType();
            ArrayList<Attachment> nas
                    = new Gson().fromJson(attachmentString, groupAttachmentType);
            note.setAttachment(nas);
        }

        return note;
    }

}
