/*
 * Single data-access object for the chat_message table, built on BaseDao's dbHelper. The first
 * getInstance creates the table if needed, and saveMessage then inserts or replaces one row per
 * id.
 */
package com.elnoren.mobile.module.message.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.mobile.dao.BaseDao;
import com.elnoren.mobile.module.message.ChatMessage;

/**
 * 本地消息表，按 id 保存（同 id 替换）。
 */
public class ChatMessageManager extends BaseDao {

    private static final String TABLE = "chat_message";
    private static ChatMessageManager instance;

    /**
     * synchronized so two threads can't build two instances; the application context is kept
     * because it outlives any activity passed in.
     */
    public static synchronized ChatMessageManager getInstance(Context context) {
        if (instance == null) {
            instance = new ChatMessageManager(context.getApplicationContext());
        }
        return instance;
    }

    private ChatMessageManager(Context context) {
        super(context);
        // Runs once per process, on the first getInstance; IF NOT EXISTS makes it harmless when
        // the table is already there.
        dbHelper.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                + " (id TEXT PRIMARY KEY, title TEXT, type TEXT, content TEXT, time INTEGER)");
    }

    public boolean saveMessage(ChatMessage message) {
        // This mutates the caller's message, so after saving, getTime() returns the stamped value.
        if (message.getTime() == 0) {
            message.setTime(System.currentTimeMillis());
        }
        ContentValues values = new ContentValues();
        values.put("id", message.getId());
        values.put("title", message.getTitle());
        values.put("type", message.getType());
        values.put("content", message.getContent());
        values.put("time", message.getTime());
        // CONFLICT_REPLACE deletes any old row with the same id first; -1 means the insert failed,
        // which gives false.
        return dbHelper.getWritableDatabase().insertWithOnConflict(TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }
}
