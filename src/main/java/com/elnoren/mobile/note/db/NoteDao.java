/*
 * Reads and writes note rows through a single shared instance, and keeps each row's state in
 * edit_status. saveNote inserts with status 3, or updates with status 1 or 4. upsertNote writes
 * the version code with status 0. markNoteDeleted and resetOrphanNotes set status 2, which several
 * list queries skip. Rows are turned into Note objects by the shared NoteRowMapper, and writes get
 * their columns from buildValues.
 */
package com.elnoren.mobile.note.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elnoren.core.db.RowMapper;
import com.elnoren.mobile.dao.BaseDao;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteSorter;
import com.google.gson.Gson;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class NoteDao extends BaseDao {

    private NoteSorter noteStorage;
    /**
     * Always the application context, because the private constructor is only called from
     * getInstance; it is used to look up the current user id.
     */
    private Context context;

    private NoteDao(Context context) {
        super(context);
        this.context = context;
        this.noteStorage = new NoteSorter(context);
    }

    /**
     * Creates the instance lazily under the class lock; storing the application context keeps the
     * static field from holding an activity.
     */
    public static synchronized NoteDao getInstance(Context context) {
        if (instance == null) {
            instance = new NoteDao(context.getApplicationContext());
        }

        return instance;
    }

    public static final RowMapper<Note> rowMapper = new NoteRowMapper();

    public List<Note> getAllNotes() {
        SQLiteDatabase db = dbHelper.getReadableDb();
        Cursor cursor = db.query(NoteTable.TABLE_NAME,
                null, NoteTable.USER_ID + " =?", new String[]{AccountManager.getInstance(context).getCurrentUserId()}, null, null, NoteTable.UPDATE_TIME + " desc");
        return query(cursor, rowMapper);
    }

    public List<Note> getActiveNotes() {
        SQLiteDatabase db = dbHelper.getReadableDb();
        // Same as getAllNotes, but leaves out rows with edit_status 2, the value markNoteDeleted
        // writes.
        Cursor cursor = db.query(NoteTable.TABLE_NAME,
                null, NoteTable.USER_ID + " =? and " + NoteTable.EDIT_STATUS + " != ?", new String[]{AccountManager.getInstance(context).getCurrentUserId(), "2"}, null, null, NoteTable.UPDATE_TIME + " desc");
        return query(cursor, rowMapper);

    }

    public List<Note> getRootNotes() {
        SQLiteDatabase db = dbHelper.getReadableDb();
        // Root notes have a null or empty notebook id; statuses 2 and 5 are excluded, and only the
        // current user's rows are read.
        Cursor cursor = db.query(NoteTable.TABLE_NAME, null, "(" + NoteTable.NOTEBOOK_LOCAL_ID + " is null or "
                        + NoteTable.NOTEBOOK_LOCAL_ID + "=" + "'' " + ")"
                        + "and " + NoteTable.EDIT_STATUS + " != ?" + " and " + NoteTable.EDIT_STATUS + " != ?" + " and " + NoteTable.USER_ID + " =?",
                new String[]{"2", "5", AccountManager.getInstance(context).getCurrentUserId()}, null, null, NoteTable.UPDATE_TIME + " desc");

        List<Note> notes = query(cursor, rowMapper);
        // Collections.sort is stable, so notes that compare equal keep the newest-update-first
        // order from the query.
        Collections.sort(notes);
        return notes;
    }

    public List<Note> getNotesInNotebook(String notebookCid) {
        List<Note> notes;
        // A null or empty notebook id means the root level; for example, "" returns the same list
        // as getRootNotes.
        if (TextUtils.isEmpty(notebookCid)) {
            notes = getRootNotes();

        } else {
            SQLiteDatabase db = dbHelper.getReadableDb();
            // This branch filters only by notebook id and status, not by user.
            Cursor cursor = db.query(NoteTable.TABLE_NAME,
                    null, NoteTable.NOTEBOOK_LOCAL_ID + " =? " + " and " + NoteTable.EDIT_STATUS + " != ?" + " and " + NoteTable.EDIT_STATUS + " != ?",
                    new String[]{notebookCid, "2", "5"}, null, null, NoteTable.UPDATE_TIME + " desc");
            notes = query(cursor, rowMapper);
            Collections.sort(notes);
        }
        return notes;
    }

    public List<Note> getNotesByStatus(int status) {
        SQLiteDatabase db = dbHelper.getReadableDb();
        Cursor cursor = db.query(NoteTable.TABLE_NAME,
                null, NoteTable.EDIT_STATUS + " = ?", new String[]{String.valueOf(status)}, null, null, NoteTable.UPDATE_TIME + " desc");
        List<Note> notes = query(cursor, rowMapper);
        Collections.sort(notes);
        return notes;
    }

    public List<Note> searchNotes(String title) {
        SQLiteDatabase db = dbHelper.getReadableDb();
        // The title is wrapped for a substring match, so "plan" becomes "%plan%"; % or _ inside
        // the title act as wildcards, and a null title becomes "%null%".
        Cursor cursor = db.query(NoteTable.TABLE_NAME,
                null, NoteTable.TITLE + " like ? and " + NoteTable.USER_ID + " =?", new String[]{"%" + title + "%", AccountManager.getInstance(context).getCurrentUserId()}, null, null, NoteTable.UPDATE_TIME + " desc");
        return query(cursor, rowMapper);
    }

    public Note getNote(String cid) {
        SQLiteDatabase db = dbHelper.getReadableDb();
        String userId = AccountManager.getInstance(context).getCurrentUserId();
        // An empty string replaces a missing user id, so the bound argument is never null; the
        // lookup then matches only rows stored with an empty user id.
        if (userId == null) {
            userId = "";
        }
        Cursor cursor = db.query(NoteTable.TABLE_NAME,
                null, getLocalIdClause() + "and " + NoteTable.USER_ID + " =?", new String[]{cid, userId}, null, null, null);
        return get(cursor, rowMapper);
    }

    /**
     * 将笔记标记为已删除
     */
    public boolean markNoteDeleted(Note note) {
        // This also changes the caller's object; only edit_status is written.
        note.setEditStatus(2);
        return updateEditStatus(note);
    }

    /**
     * 删除笔记
     */
    public boolean deleteNote(Note note) {
        synchronized (this) {
            SQLiteDatabase db = dbHelper.getReadableDb();
            // Deletes by local id for any user; returns true only when at least one row was
            // removed.
            int rows = db.delete(NoteTable.TABLE_NAME,
                    getLocalIdClause(), new String[]{note.getCid()});
            return rows > 0;
        }
    }

    public boolean deleteAllNotes() {
        synchronized (this) {
            SQLiteDatabase db = dbHelper.getWritableDb();
            db.delete(NoteTable.TABLE_NAME,
                    null, null);
            return true;
        }
    }

    public void resetOrphanNotes() {
        SQLiteDatabase db = dbHelper.getWritableDb();
        // Sets status 2 on notes whose non-empty notebook id is not among notebooks with a status
        // other than 2; for example, a note in notebook "a" is marked when "a" has no row or its
        // row has status 2. Under SQL rules, a null local_id in that subquery makes NOT IN match
        // nothing.
        String sql = "update " + NoteTable.TABLE_NAME + " set " + NoteTable.EDIT_STATUS
                + " =? where " + NoteTable.NOTEBOOK_LOCAL_ID
                + " != ?  and " + NoteTable.NOTEBOOK_LOCAL_ID
                + " is not null  and " + NoteTable.NOTEBOOK_LOCAL_ID + " not in (select "
                + NoteBookTable.LOCAL_ID + " from " + NoteBookTable.TABLE_NAME + " where " + NoteBookTable.EDIT_STATUS + " != ?)";
        db.execSQL(sql, new String[]{"2", "", "2"});
    }

    /**
     * 记录用户的修改
     */
    public boolean updateNote(Note note, boolean recordEdit) {
        synchronized (this) {
            boolean result = false;
            Note note_old = getNote(note.getCid());
            // Skips the write when the stored note equals the new one, unless the stored status is
            // 5 and the new one is not; for example, stored 5 and new 1 still writes.
            if (note_old != null && (note.getEditStatus() == 5 || note_old.getEditStatus() != 5) && note.equals(note_old)) {
                return false;
            }
            SQLiteDatabase db = dbHelper.getWritableDb();
            // Only status 0 is replaced, by 1 when the edit is recorded and by 4 otherwise;
            // statuses 3 and 5 stay as they are.
            if (note.getEditStatus() == 0) {
                note.setEditStatus(recordEdit ? 1 : 4);
            }
            // Set after the equality check, so an unchanged note keeps its old timestamp.
            note.setUpdateTime(System.currentTimeMillis());
            // The version code is left out, so the stored version stays as it was.
            int rows = db.update(getTableName(),
                    buildValues(note, false), getLocalIdClause(), new String[]{note.getCid()});
            if (rows > 0) {
                result = true;
            }
            return result;
        }

    }

    private boolean updateNoteVersion(Note note) {
        synchronized (this) {
            SQLiteDatabase db = dbHelper.getWritableDb();
            note.setEditStatus(0);
            int rows = db.update(getTableName(),
                    buildValues(note, true), getLocalIdClause(), new String[]{note.getCid()});
            return rows > 0;
        }
    }

    public boolean updateEditStatus(Note note) {
        synchronized (this) {
            SQLiteDatabase db = dbHelper.getWritableDb();
            int rows = db.update(getTableName(),
                    buildStatusValues(note), getLocalIdClause(), new String[]{note.getCid()});
            return rows > 0;
        }
    }

    public boolean noteExists(final String cid) {
        // Null or empty ids count as absent, so saveNote and upsertNote insert them; this check
        // ignores the user id.
        if (TextUtils.isEmpty(cid)) return false;
        SQLiteDatabase db = dbHelper.getReadableDb();
        Cursor cursor = db.query(getTableName(),
                null, getLocalIdClause(), new String[]{cid}, null, null, null);
        return exist(cursor);
    }

    private boolean insertNote(Note note) {
        synchronized (this) {
            boolean result = false;
            SQLiteDatabase db = dbHelper.getWritableDb();
            // A missing id gets a random UUID, written back into the note so the caller learns it.
            if (TextUtils.isEmpty(note.getCid())) {
                note.setCid(UUID.randomUUID().toString());
            }

            if (note.getCreateTime() <= 0) {
                note.setCreateTime(System.currentTimeMillis());
            }
            note.setUpdateTime(System.currentTimeMillis());

            // New rows get status 3 unless the caller set 5.
            if (note.getEditStatus() != 5) {
                note.setEditStatus(3);
            }

            long rowId = db.insert(NoteTable.TABLE_NAME, null, buildValues(note, false));
            // insert returns -1 on failure, so only a positive row id counts as success.
            if (rowId > 0) {
                result = true;
            }
            return result;
        }
    }

    /**
     * Unlike insertNote, the id is not generated, the update time is kept as given, and the
     * version code is written with status 0.
     */
    private boolean insertNoteVersion(Note note) {
        synchronized (this) {
            SQLiteDatabase db = dbHelper.getWritableDb();
            if (note.getCreateTime() <= 0) {
                note.setCreateTime(System.currentTimeMillis());
            }
            note.setEditStatus(0);

            long rowId = db.insert(getTableName(), null, buildValues(note, true));
            return rowId > 0;
        }
    }

    public boolean saveNote(Note note) {
        // The existence check and the write take the lock separately.
        if (noteExists(note.getCid())) {
            return updateNote(note, true);
        } else {
            return insertNote(note);
        }
    }

    public boolean upsertNote(Note note) {
        if (noteExists(note.getCid())) {
            return updateNoteVersion(note);
        } else {
            return insertNoteVersion(note);
        }
    }

    public void assignUserId() {
        String userId = AccountManager.getInstance(context).getCurrentUserId();
        // Nothing changes without a current user; rows with a null user_id do not match = "".
        if (!TextUtils.isEmpty(userId)) {
            SQLiteDatabase db = dbHelper.getWritableDb();
            String sql = "update " + NoteTable.TABLE_NAME + " set " + NoteTable.USER_ID + "=? where " + NoteTable.USER_ID + "=?";
            db.execSQL(sql, new String[]{userId, ""});
        }
    }

    private ContentValues buildValues(Note note, boolean addVersion) {
        ContentValues values = new ContentValues();
        values.put(NoteTable.NOTEBOOK_LOCAL_ID, note.getNotebookCid());
        values.put(NoteTable.CONTENT, note.getContent());
        values.put(NoteTable.TITLE, note.getTitle());
        values.put(NoteTable.LOCAL_ID, note.getCid());
        if (addVersion) {
            values.put(NoteTable.VERSION_CODE, note.getVersion());
        }
        values.put(NoteTable.EDIT_STATUS, note.getEditStatus());
        values.put(NoteTable.STICK, note.getTop());
        values.put(NoteTable.TYPE, note.getType());
        // The user id always comes from the current account, not from the note.
        values.put(NoteTable.USER_ID, AccountManager.getInstance(context).getCurrentUserId());
        values.put(NoteTable.CREATE_TIME, note.getCreateTime());
        values.put(NoteTable.UPDATE_TIME, note.getUpdateTime());
        // Stored as text, so 1.5 becomes "1.5", which NoteRowMapper parses back.
        values.put(NoteTable.SORT, String.valueOf(note.getSort()));
        // Gson writes a null list as the text "null", which reads back as a null list.
        values.put(NoteTable.ATTACHMENT, new Gson().toJson(note.getAttachment()));
        return values;
    }

    private ContentValues buildStatusValues(Note note) {
        ContentValues values = new ContentValues();
        values.put(NoteTable.EDIT_STATUS, note.getEditStatus());
        return values;
    }

    private String getTableName() {
        return NoteTable.TABLE_NAME;
    }

    private String getLocalIdClause() {
        return NoteTable.LOCAL_ID + " = ?";
    }

    private static NoteDao instance;

}
