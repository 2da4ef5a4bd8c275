/*
 * Declares the note table's 16 columns and their SQL types as two parallel arrays, and rebuilds
 * the table on upgrades from versions below 25. NoteDao builds its queries and values from these
 * column constants, and NoteRowMapper reads rows by the same names.
 */
package com.elnoren.mobile.note.db;

import android.database.sqlite.SQLiteDatabase;

import com.elnoren.core.db.Table;
import com.elnoren.core.db.TableUtils;

public class NoteTable extends Table {

    public static final String TABLE_NAME = "note";
    public static final String ID = "id";
    public static final String LOCAL_ID = "local_id";
    public static final String USER_ID = "user_id";
    public static final String NOTEBOOK_LOCAL_ID = "notebook_local_id";
    public static final String CONTENT = "content";
    public static final String CREATE_TIME = "create_time";
    public static final String TITLE = "title";
    public static final String VERSION_CODE = "version_code";
    public static final String STICK = "stick";
    public static final String TYPE = "type";
    public static final String EDIT_STATUS = "edit_status";
    public static final String UPDATE_TIME = "update_time";
    public static final String QUOTE_INFO = "quoteInfo";
    public static final String TRANS_INFO = "transInfo";
    public static final String ATTACHMENT = "attachment";
    public static final String SORT = "sort";

    /**
     * Kept in step with COLUMN_TYPES; for example, VERSION_CODE at position 5 is " integer" and
     * SORT at position 15 is " text".
     */
    public static final String[] COLUMNS = {
            ID,
            TITLE,
            LOCAL_ID,
            NOTEBOOK_LOCAL_ID,
            CONTENT,
            VERSION_CODE,
            EDIT_STATUS,
            STICK,
            TYPE,
            USER_ID,
            CREATE_TIME,
            UPDATE_TIME,
            QUOTE_INFO,
            TRANS_INFO,
            ATTACHMENT,
            SORT
    };

    /**
     * Sort and attachment are text: sort holds a formatted double and attachment holds a JSON
     * list.
     */
    public static final String[] COLUMN_TYPES = {
            " integer",
            " text",
            " text",
            " text",
            " text",
            " integer",
            " integer",
            " integer",
            " integer",
            " text",
            " integer",
            " integer",
            " text",
            " text",
            " text",
            " text"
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
        boolean flag = false;

        // Any old version below 25 drops and recreates the table, discarding its notes; newer
        // versions are left unchanged and false is returned.
        if (oldVersion < 25) {
            TableUtils.dropTable(db, getTableName());
            TableUtils.createTable(db, this, getTableName());
            flag = true;
        }
        return flag;
    }

}
