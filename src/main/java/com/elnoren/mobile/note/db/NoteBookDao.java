/*
 * Reads and writes the note_book table for whoever AccountManager reports as the current user;
 * most queries filter on that id and toContentValues stamps it on every written row. The
 * edit_status column tracks sync state: locally inserted books get 3, local edits 1, deletions 2,
 * and rows stored from the server 0. Listings skip 2, and some lookups also skip 4. Books form a
 * tree through p_cid, and listNoteBooksWithCounts walks it to roll note counts up into parents.
 * Most writes lock on the singleton; reads do not.
 */
package com.elnoren.mobile.note.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elnoren.core.dao.RowMapper;
import com.elnoren.mobile.dao.BaseDao;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteSorter;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

public class NoteBookDao extends BaseDao {

    private static NoteBookDao instance;
    private Context context;
    /**
     * Supplies the parent's sort value from which insertNoteBook derives a new book's sort.
     */
    private NoteSorter sortCalculator;

    private NoteBookDao(Context context) {
        super(context);
        this.context = context;
        sortCalculator = new NoteSorter(context);
    }

    public static synchronized NoteBookDao getInstance(Context context) {
        if(instance == null) {
            instance = new NoteBookDao(context.getApplicationContext());
        }
        return instance;
    }

    public static final RowMapper<NoteBook> bookMapper = new NoteBookRowMapper();

    /**
     * Returns every book of the user, deleted and nested ones included, newest update first.
     */
    public List<NoteBook> listUserNoteBooks() {
        String whereClause = String.format("%s=?", "user_id");
        String orderClause = "update_time desc";

        SQLiteDatabase database = dbHelper.getReadDatabase();
        Cursor cursor = database.query(getTableName(), null, whereClause, new String[]{AccountManager.getInstance(context).getCurrentUserId()}, null, null, orderClause);
        return query(cursor, bookMapper);
    }

    // user_id 相同；排除已删除的
    public List<NoteBook> listVisibleNoteBooks() {
        return queryNoteBooks(false);
    }

    /**
     * Both branches return only root books (p_cid null or empty). plainBook true keeps deleted
     * rows; false drops edit status 2 but still keeps 4.
     */
    public List<NoteBook> queryNoteBooks(boolean plainBook) {
        String whereClause;
        String orderClause = "update_time desc";
        Cursor cursor;
        SQLiteDatabase database = dbHelper.getReadDatabase();
        if(plainBook) {
            whereClause = String.format("%s=? and (%s is null or %s=?)", "user_id", "p_cid", "p_cid");
            String[] whereArgs = new String[]{AccountManager.getInstance(context).getCurrentUserId(), ""};
            cursor = database.query(getTableName(), null, whereClause, whereArgs, null, null, orderClause);
        } else {
            whereClause = String.format("%s=? and %s!=? and (%s is null or %s=?)", "user_id", "edit_status", "p_cid", "p_cid");
            String[] whereArgs = new String[]{AccountManager.getInstance(context).getCurrentUserId(), "2", ""};
            cursor = database.query(getTableName(), null, whereClause, whereArgs, null, null, orderClause);
        }
        return query(cursor, bookMapper);
    }

    public List<NoteBook> listRootNoteBooks() {
        return listNoteBooksWithCounts(null);
    }

    public int totalNoteCount() {
        int total = 0;

        // Each root's count already includes its whole subtree, so summing roots counts each
        // listed note once. A root whose opened state is 0 drops out together with everything
        // rolled into it.
        List<NoteBook> rootBooks = listRootNoteBooks();
        if(rootBooks != null && !rootBooks.isEmpty()) {
            for(NoteBook book : rootBooks) {
                // openedState 为 0 的不统计
                if(book.getOpenedState() == 0) continue;
                int numCount = book.getNumCount();
                total += numCount;
            }
        }

        return total;
    }

    public int countNotes(String cid) {
        // Counts the user's notes whose notebook_local_id equals the cid, excluding edit status 2
        // and 4.
        String sql = String.format("select count(1),max(%s) from %s where %s = ? and %s != ? and %s != ? and %s = ?",
                "update_time", "note", "notebook_local_id", "edit_status", "edit_status", "user_id");
        SQLiteDatabase database = dbHelper.getReadDatabase();
        Cursor cursor = database.rawQuery(sql, new String[]{cid, "2", "4", AccountManager.getInstance(context).getCurrentUserId()});
        int total = 0;
        // An aggregate query without GROUP BY always yields one row, so the loop reads it once,
        // and no matching notes gives 0.
        while(cursor.moveToNext()) {
            total = cursor.getInt(0);
        }
        cursor.close();
        return total;
    }

    /**
     * Recursive roll-up: a book's count is its own notes plus its children's already rolled-up
     * counts. For example, 3 own notes, a child with 2 and a grandchild with 1 give 3 + (2 + 1) =
     * 6. This issues one countNotes query per book in the subtree. A null or empty list is
     * returned unchanged.
     */
    public List<NoteBook> listNoteBooksWithCounts(String parentBookCid) {
        List<NoteBook> books = listChildNoteBooks(parentBookCid);
        if(books == null || books.isEmpty()) return books;
        for(NoteBook book : books) {
            int count = countNotes(book.getCid());
            List<NoteBook> children = listNoteBooksWithCounts(book.getCid());
            if(children != null && !children.isEmpty()) {
                for(NoteBook child : children) {
                    count += child.getNumCount();
                }
            }
            book.setNumCount(count);
        }
        // Reorders by NoteBook's natural ordering, replacing the query's update_time order.
        Collections.sort(books);
        return books;
    }

    public List<NoteBook> listChildNoteBooks(String parentBookCid) {
        List<NoteBook> books;
        // An empty or null parent means the visible root books. Child lookups below exclude only
        // status 2, not 4.
        if(TextUtils.isEmpty(parentBookCid)) {
            books = listVisibleNoteBooks();
        } else {
            String orderClause = "update_time desc";
            SQLiteDatabase database = dbHelper.getReadDatabase();
            Cursor cursor = database.query(getTableName(), null, "edit_status!=? and user_id=? and p_cid=?", new String[]{"2", AccountManager.getInstance(context).getCurrentUserId(), parentBookCid}, null, null, orderClause);
            books = query(cursor, bookMapper);
        }
        return books;
    }

    /**
     * A book is matched by name under one parent, or at root when pCid is empty; when several rows
     * match, get decides which one is returned.
     */
    public NoteBook getNoteBookByName(String pCid, String name) {
        Cursor cursor;
        SQLiteDatabase database = dbHelper.getReadDatabase();
        String userId = AccountManager.getInstance(context).getCurrentUserId();
        if(TextUtils.isEmpty(pCid)) {
            String selection = String.format("%s=? and %s!=? and %s!=? and %s=? and (%s is null or %s=?)", "name", "edit_status", "edit_status", "user_id", "p_cid", "p_cid");
            String[] selectionArgs = new String[]{name, "2", "4", userId, ""};
            cursor = database.query(getTableName(), null, selection, selectionArgs, null, null, null);
        } else {
            String selection = String.format("%s=? and %s!=? and %s!=? and %s=? and  %s=?", "name", "edit_status", "edit_status", "user_id", "p_cid");
            String[] selectionArgs = new String[]{name, "2", "4", userId, pCid};
            cursor = database.query(getTableName(), null, selection, selectionArgs, null, null, null);
        }
        NoteBook book = get(cursor, bookMapper);
        return book;
    }

    public NoteBook getNoteBookByGroupId(String groupId) {
        String whereClause = "friends_groupid=? and edit_status!=? and edit_status!=? and user_id=?";

        SQLiteDatabase database = dbHelper.getReadDatabase();
        Cursor cursor = database.query(getTableName(), null, whereClause, new String[]{groupId, "2", "4", AccountManager.getInstance(context).getCurrentUserId()}, null, null, null);
        NoteBook book = get(cursor, bookMapper);

        return book;
    }

    public NoteBook getNoteBookByLocalId(String noteBookLocalId) {
        SQLiteDatabase database = dbHelper.getReadDatabase();
        // There is no edit status filter, so deleted books are found too; updateNoteBookIfChanged
        // relies on this to compare against any stored row.
        Cursor cursor = database.query(getTableName(), null, cidWhereClause()+" and user_id=?", new String[]{noteBookLocalId, AccountManager.getInstance(context).getCurrentUserId()}, null, null, null);
        NoteBook book = get(cursor, bookMapper);
        return book;
    }

    // 标记为已删除
    public boolean markDeleted(NoteBook book) {
        book.setEditStatus(2);
        return updateNoteBook(book);
    }

    public boolean updateNoteBook(NoteBook book) {
        // Only edit_status is written; other changed fields on the book are not saved. The row is
        // matched by cid alone, regardless of user.
        ContentValues values = buildStatusValues(book);
        String whereClause = cidWhereClause();
        synchronized (this) {
            SQLiteDatabase database = dbHelper.getWriteDatabase();
            int affected = database.update(getTableName(), values, whereClause, new String[]{book.getCid()});
            return affected > 0;
        }
    }

    private ContentValues buildStatusValues(NoteBook book) {
        ContentValues values = new ContentValues();
        values.put("edit_status", book.getEditStatus());
        return values;
    }

    public boolean deleteNoteBook(NoteBook book) {
        synchronized (this) {
            SQLiteDatabase database = dbHelper.getReadDatabase();
            // 先删除笔记
            database.delete("note", "notebook_local_id=?", new String[]{book.getCid()});
            // 再删除笔记本
            int affected = database.delete(getTableName(), cidWhereClause(), new String[]{book.getCid()});
            // True only when the notebook row itself was removed.
            return affected <= 0 ? false : true;
        }
    }

    public boolean deleteAllNoteBooks() {
        synchronized (this) {
            SQLiteDatabase database = dbHelper.getWriteDatabase();
            // Removes rows of every user, not only the current one, and always reports true.
            database.delete(getTableName(), null, null);
            return true;
        }
    }

    public boolean updateNoteBookIfChanged(NoteBook newNoteBook) {
        synchronized (this) {
            // The read happens inside the lock, so other locked writes cannot slip between the
            // comparison and the update.
            NoteBook oldNoteBook = getNoteBookByLocalId(newNoteBook.getCid());
            // When equals finds no change, nothing is written and false is returned. Otherwise the
            // passed object itself is changed to status 1 with the current time, and every column
            // is written.
            if (!newNoteBook.equals(oldNoteBook)) {
                SQLiteDatabase database = dbHelper.getWriteDatabase();
                newNoteBook.setEditStatus(1);
                newNoteBook.setUpdateTime(System.currentTimeMillis());
                ContentValues values = toContentValues(newNoteBook);
                int affected = database.update(getTableName(), values, cidWhereClause(), new String[]{newNoteBook.getCid()});
                return affected > 0;
            }
        }
        return false;
    }

    /**
     * Accepts the server copy: status 0 and all its fields overwrite the local row, dropping any
     * unsynced local edit.
     */
    private boolean markSynced(NoteBook noteBook) {
        synchronized (this) {
            noteBook.setEditStatus(0);
            SQLiteDatabase database = dbHelper.getWriteDatabase();
            int affected = database.update(getTableName(), toContentValues(noteBook), cidWhereClause(), new String[]{noteBook.getCid()});
            return affected > 0;
        }
    }

    public boolean insertNoteBook(NoteBook noteBook) {
        synchronized (this) {
            SQLiteDatabase database = dbHelper.getWriteDatabase();
            // cid 为空时本地生成
            if(TextUtils.isEmpty(noteBook.getCid())) {
                noteBook.setCid(UUID.randomUUID().toString());
            }
            if(noteBook.getCreateTime() <= 0) noteBook.setCreateTime(System.currentTimeMillis());
            // 生成排序序列
            double parentSort = sortCalculator.getSortForParent(noteBook.getPcid());
            // A parent sort of 0 gives 0; otherwise the book takes the midpoint between the
            // parent's sort and 1. For example, a parent sort of 0.5 gives (0.5 + 1) / 2 = 0.75.
            if(parentSort == 0) {
                noteBook.setSort(0);
            } else {
                noteBook.setSort((parentSort+1)/2);
            }
            noteBook.setUpdateTime(System.currentTimeMillis());
            // Status 3 marks a locally created book still waiting to be committed.
            noteBook.setEditStatus(3);
            long id = database.insert(getTableName(), null, toContentValues(noteBook));
            // SQLiteDatabase.insert returns -1 on failure, so any positive row id means success.
            return id > 0;
        }
    }

    private boolean insertLocalNoteBook(NoteBook noteBook) {
        synchronized (this) {
            SQLiteDatabase database = dbHelper.getWriteDatabase();
            // A server-sourced book must already carry a cid; its sort and update time are kept as
            // given, and status 0 marks it as synced.
            if(TextUtils.isEmpty(noteBook.getCid())) return false;
            if(noteBook.getCreateTime() <= 0) noteBook.setCreateTime(System.currentTimeMillis());
            noteBook.setEditStatus(0);
            long id = database.insert(getTableName(), null, toContentValues(noteBook));
            return id > 0;
        }
    }

    /**
     * All or nothing: the first failed insert stops the loop, and skipping
     * setTransactionSuccessful makes endTransaction roll back the earlier inserts. Rows are
     * written exactly as given, and an empty list returns true.
     */
    public boolean insertNoteBooks(List<NoteBook> books) {
        SQLiteDatabase database = dbHelper.getWriteDatabase();
        database.beginTransaction();
        boolean success = true;
        for(NoteBook book : books) {
            long id = database.insert(getTableName(), null, toContentValues(book));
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

    /**
     * 会抛弃本地修改，直接保存笔记本
     */
    public boolean saveNoteBook(NoteBook book) {
        if(existsNoteBook(book.getCid())) {
            return markSynced(book);
        } else {
            return insertLocalNoteBook(book);
        }
    }

    // 本地没有则插入，已有则更新
    public boolean upsertNoteBook(NoteBook newNoteBook) {
        // This is the local edit path. An existing book is written only when it changed, with
        // status 1; a new one is inserted with status 3.
        if (existsNoteBook(newNoteBook.getCid())) {
            return updateNoteBookIfChanged(newNoteBook);
        } else {
            return insertNoteBook(newNoteBook);
        }
    }

    public void claimOrphanNoteBooks() {
        String userId = AccountManager.getInstance(context).getCurrentUserId();
        // With no logged-in user nothing changes. Only rows whose user_id is the empty string are
        // claimed; SQL equality never matches NULL.
        if(TextUtils.isEmpty(userId)) return;
        String sql = "update note_book set user_id=? where user_id=?";
        SQLiteDatabase database = dbHelper.getWriteDatabase();
        database.execSQL(sql, new String[]{userId, ""});
    }

    private ContentValues toContentValues(NoteBook noteBook) {
        ContentValues values = new ContentValues();
        values.put("name", noteBook.getName());
        values.put("introduce", noteBook.getIntroduce());
        values.put("local_id", noteBook.getCid());
        values.put("version_code", noteBook.getVersion());
        values.put("edit_status", noteBook.getEditStatus());
        values.put("open", noteBook.getOpenedState());
        values.put("friends_groupid", noteBook.getFriendsGroupId());
        values.put("stick", noteBook.getTop());
        // The owner written is always the current user, never a value carried on the book.
        values.put("user_id", AccountManager.getInstance(context).getCurrentUserId());
        // The double is stored as text, for example 0.75 as "0.75", and NoteBookRowMapper parses
        // it back.
        values.put("sort", noteBook.getSort()+"");
        values.put("create_time", noteBook.getCreateTime());
        values.put("update_time", noteBook.getUpdateTime());
        values.put("p_cid", noteBook.getPcid());

        return values;
    }

    public boolean existsNoteBook(String cid) {
        // An empty or null cid counts as absent without a query. The match ignores user_id, so a
        // row of another account with the same cid counts as existing.
        if(TextUtils.isEmpty(cid)) return false;
        String table = getTableName();
        String whereClause = cidWhereClause();
        SQLiteDatabase database = dbHelper.getReadDatabase();
        Cursor cursor = database.query(table, null, whereClause, new String[]{cid}, null, null, null);
        return exist(cursor);
    }

    private String getTableName() {
        return "note_book";
    }

    private String cidWhereClause() {
        // The cid is stored in the local_id column.
        return "local_id = ?";
    }

}
