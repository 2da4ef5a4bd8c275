/*
 * Declares the note_book table's columns and their SQL types as two parallel arrays, and migrates
 * the table when the database is upgraded. For old versions below 25 the table is dropped and
 * rebuilt from these arrays. For old versions 39 through 41 the rows are kept, but the open flag
 * and the friends group id are reset.
 */
package com.elnoren.mobile.note.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.core.db.Table;
import com.elnoren.core.db.TableUtils;

public class NoteBookTable extends Table {
    public static final String TABLE_NAME = "note_book";
    public static final String ID = "id";
    public static final String LOCAL_ID="local_id";
    public static final String P_CID="p_cid";
    public static final String USER_ID="user_id";
    public static final String NAME="name";
    public static final String INTRODUCE="introduce";
    public static final String VERSION_CODE="version_code";
    public static final String EDIT_STATUS="edit_status";
    public static final String OPEN="open";
    public static final String FRIENDS_GROUPID ="friends_groupid";
    public static final String STICK="stick";
    public static final String SORT ="sort";
    public static final String CREATE_TIME="create_time";
    public static final String UPDATE_TIME="update_time";
    
    /**
     * Kept in step with COLUMN_TYPES, 14 entries each; for example, position 11 is SORT, typed "
     * text", and position 12 is CREATE_TIME, typed " integer".
     */
    public static final String[] COLUMNS={
        ID,
        LOCAL_ID,
        P_CID,
        NAME,
        INTRODUCE,
        FRIENDS_GROUPID,
        VERSION_CODE,
        EDIT_STATUS,
        OPEN,
        STICK,
        USER_ID,
        SORT ,
        CREATE_TIME,
        UPDATE_TIME
    };
    
    public static final String[] COLUMN_TYPES={
        " integer",
        " text",
        " text",
        " text",
        " text",
        " text",
        " integer",
        " integer",
        " integer",
        " integer",
        " text",
        " text",
        " integer",
        " integer"
    };

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public String[] getColumnTypes() {
        return COLUMN_TYPES;
    }

    @Override
    public boolean onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Any old version below 25 drops and recreates the table, discarding existing notebook
        // rows; only this branch returns true.
        if (oldVersion < 25) {
            TableUtils.dropTable(db, getTableName());
            TableUtils.createTable(db, this, getTableName());
            return true;
        } else if (oldVersion > 38 && oldVersion < 42) {
            // The bounds are exclusive, so only old versions 39, 40 and 41 reach this branch; 38
            // or 42 change nothing.
            ContentValues values = new ContentValues();

            values.put(OPEN, 0);
            values.put(FRIENDS_GROUPID, "");
            // SQLite matches column names case-insensitively, so the upper-case name still refers
            // to friends_groupid; rows where it is already null are left alone.
            db.update(TABLE_NAME, values, "FRIENDS_GROUPID is not null", null);
        }
        return false;
    }

}
