/*
 * Caches departments in the departments table of ContactsDbHelper. Each row is keyed by id, with
 * pid and custom as lookup columns and the whole object stored as Gson JSON. Writes replace any
 * row with the same id, and reads parse the JSON back in rowid order. getDepartments finds the top
 * level within one custom group, and getSubDepts goes one level down by pid. Every method that
 * touches the database is synchronized itself or goes through a synchronized method.
 */
package com.elnoren.mobile.contacts.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地缓存的通讯录部门：单位通讯录（custom 0）和自定义通讯录（custom 1）。
 */
public class ContactCacheManager {

    /**
     * Used only by this class's getInstance. The data-package subclass creates its own instances,
     * which share the same ContactsDbHelper.
     */
    private static ContactCacheManager instance;

    private final ContactsDbHelper helper;
    private final Gson gson = new Gson();

    public static synchronized ContactCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new ContactCacheManager(context);
        }
        return instance;
    }

    protected ContactCacheManager(Context context) {
        helper = ContactsDbHelper.getInstance(context);
    }

    /**
     * A null list throws NullPointerException, while null departments and departments without an
     * id are skipped. All inserts share one transaction, so an exception partway through rolls
     * back every row.
     */
    public synchronized void insertDepartments(List<ContactsDepartmentInfo> depts) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (ContactsDepartmentInfo dept : depts) {
                if (dept == null || dept.getId() == null) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("id", dept.getId());
                values.put("pid", dept.getPid());
                values.put("custom", dept.getCustom());
                values.put("json", gson.toJson(dept));
                // With CONFLICT_REPLACE on id, inserting a cached id again replaces the whole row,
                // including a changed custom value.
                db.insertWithOnConflict("departments", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void deleteById(String id) {
        helper.getWritableDatabase().delete("departments", "id = ?", new String[]{id});
    }

    public void clear() {
        clearAll();
    }

    public void clearCache() {
        clearAll();
    }

    public synchronized void clearAll() {
        helper.getWritableDatabase().delete("departments", null, null);
    }

    public synchronized void clearUnitDepartments() {
        helper.getWritableDatabase().delete("departments", "custom = 0", null);
    }

    public synchronized void clearCustomDepartments() {
        helper.getWritableDatabase().delete("departments", "custom = 1", null);
    }

    /**
     * unit 为 true 时是单位通讯录，否则是自定义通讯录；只取最上层的部门（没有上级，或上级不在缓存中）。
     */
    public List<ContactsDepartmentInfo> getDepartments(boolean unit) {
        List<ContactsDepartmentInfo> all = query("custom = ?", new String[]{unit ? "0" : "1"});
        List<String> ids = new ArrayList<String>();
        for (ContactsDepartmentInfo dept : all) {
            ids.add(dept.getId());
        }
        List<ContactsDepartmentInfo> roots = new ArrayList<ContactsDepartmentInfo>();
        for (ContactsDepartmentInfo dept : all) {
            // A department whose parent lies outside this group, or is not cached, counts as top
            // level. Rows A (pid null) and B (pid A) return only A. B alone returns B.
            if (dept.getPid() == null || !ids.contains(dept.getPid())) {
                roots.add(dept);
            }
        }
        return roots;
    }

    public List<ContactsDepartmentInfo> getSubDepts(String parentId) {
        // Matches on pid alone, so children from either custom group are returned.
        return query("pid = ?", new String[]{parentId});
    }

    /** 名称含有关键字的部门（不分大小写）。 */
    public List<ContactsDepartmentInfo> searchDepts(String keyword, boolean unit) {
        List<ContactsDepartmentInfo> result = new ArrayList<ContactsDepartmentInfo>();
        // A null or blank keyword leaves key empty. The length check below then returns no
        // departments rather than all of them.
        String key = keyword == null ? "" : keyword.trim().toLowerCase();
        for (ContactsDepartmentInfo dept : query("custom = ?", new String[]{unit ? "0" : "1"})) {
            if (key.length() > 0 && dept.getName() != null && dept.getName().toLowerCase().contains(key)) {
                result.add(dept);
            }
        }
        return result;
    }

    private synchronized List<ContactsDepartmentInfo> query(String where, String[] args) {
        List<ContactsDepartmentInfo> list = new ArrayList<ContactsDepartmentInfo>();
        Cursor cursor = helper.getReadableDatabase().query("departments", new String[]{"json"}, where, args,
                null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                list.add(gson.fromJson(cursor.getString(0), ContactsDepartmentInfo.class));
            }
        } finally {
            cursor.close();
        }
        return list;
    }
}
