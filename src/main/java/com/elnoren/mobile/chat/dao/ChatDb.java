/*
 * Keeps one SQLite table keyed by group id, with member ids stored as one comma-joined string and
 * the count as an integer. saveGroupHelp writes a whole row and getGroupHelp rebuilds a
 * ChatGroupHelp from it. The helper is a process-wide singleton built on the application context.
 */
package com.elnoren.mobile.chat.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.elnoren.mobile.chat.bean.ChatGroupHelp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Local store of chat groups' member ids and member counts, for groups whose members the IM
 * service has not handed over yet.
 */
public class ChatDb extends SQLiteOpenHelper {

    private static final String DB_NAME = "chat.db";
    private static final int DB_VERSION = 1;
    static final String TABLE_GROUP = "chat_group";
    static final String COL_ID = "group_id";
    static final String COL_MEMBERS = "members";
    static final String COL_SIZE = "members_size";

    private static ChatDb instance;

    private ChatDb(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Synchronized so that concurrent first calls build only one helper; using the application
     * context keeps the singleton from holding an activity.
     */
    public static synchronized ChatDb getInstance(Context context) {
        if (instance == null) {
            instance = new ChatDb(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_GROUP + " (" + COL_ID + " TEXT PRIMARY KEY, "
                + COL_MEMBERS + " TEXT, " + COL_SIZE + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table, losing every stored row.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_GROUP);
        onCreate(db);
    }

    /** Inserts or replaces the group's row. */
    public void saveGroupHelp(ChatGroupHelp help) {
        if (help == null || TextUtils.isEmpty(help.getId())) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(COL_ID, help.getId());
        // Ids are joined with commas, so ["a","b"] becomes "a,b", and a null list is stored as "".
        // The list reads back the same only if no id contains a comma.
        values.put(COL_MEMBERS, help.getListMember() == null ? "" : TextUtils.join(",", help.getListMember()));
        values.put(COL_SIZE, help.getMembersSize());
        // CONFLICT_REPLACE makes a second save for the same id overwrite the row instead of
        // failing on the primary key.
        getWritableDatabase().insertWithOnConflict(TABLE_GROUP, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The group's row, or null when none is stored. */
    public ChatGroupHelp getGroupHelp(String groupId) {
        try (Cursor cursor = getReadableDatabase().query(TABLE_GROUP, new String[]{COL_MEMBERS, COL_SIZE},
                COL_ID + " = ?", new String[]{groupId}, null, null, null)) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            ChatGroupHelp help = new ChatGroupHelp();
            help.setId(groupId);
            String members = cursor.getString(0);
            // An empty string reads back as an empty list rather than the [""] that splitting it
            // would give; the ArrayList copy lets callers change the list.
            help.setListMember(TextUtils.isEmpty(members) ? new ArrayList<String>()
                    : new ArrayList<>(Arrays.asList(members.split(","))));
            help.setMembersSize(cursor.getInt(1));
            return help;
        }
    }
}
