/*
 * Stores AppInfo objects in SQLite, one DAO per cataId, with each record keyed by cataId, aid,
 * owner and unitId and the whole object kept as Gson JSON in content. Key values pass through nvl,
 * so null and the empty string are stored and searched alike. exists, query, update and delete all
 * build their WHERE arguments through args, in the same order as the placeholders in WHERE.
 */
package com.elnoren.mobile.app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.dao.BaseDao;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户订阅的应用，每个资源分类（cataId）一个实例；一条记录以应用号、所有者、单位区分，内容存 JSON。
 */
public class AppInfoDao extends BaseDao {

    private static final String TABLE = "appInfo";
    private static final String WHERE = "cataId = ? AND aid = ? AND owner = ? AND unitId = ?";
    /**
     * Shared cache keyed by cataId; because null is mapped to "", getInstance(ctx, null) and
     * getInstance(ctx, "") return the same DAO.
     */
    private static final Map<String, AppInfoDao> instances = new HashMap<String, AppInfoDao>();

    private final String cataId;
    private final Gson gson = new Gson();

    public static synchronized AppInfoDao getInstance(Context context, String cataId) {
        String key = cataId == null ? "" : cataId;
        AppInfoDao dao = instances.get(key);
        if (dao == null) {
            // The application context is kept, so the cached DAO does not hold on to an activity.
            dao = new AppInfoDao(context.getApplicationContext(), key);
            instances.put(key, dao);
        }
        return dao;
    }

    protected AppInfoDao(Context context, String cataId) {
        super(context);
        this.cataId = cataId;
        // Runs on every new instance; IF NOT EXISTS leaves an existing table and its rows
        // untouched.
        dbHelper.getWritableDatabase().execSQL("CREATE TABLE IF NOT EXISTS " + TABLE
                + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, cataId TEXT, aid TEXT, owner TEXT, unitId TEXT, "
                + "appOrder INTEGER DEFAULT 0, content TEXT)");
    }

    private String[] args(String aid, String owner, String unitId) {
        // The order must match the four placeholders of WHERE: cataId, aid, owner, unitId.
        return new String[]{cataId, nvl(aid), nvl(owner), nvl(unitId)};
    }

    private static String nvl(String s) {
        return s == null ? "" : s;
    }

    private ContentValues toValues(AppInfo app) {
        ContentValues values = new ContentValues();
        // cataId comes from this DAO, not from app.getCataId(), so a record is always filed under
        // the DAO that wrote it.
        values.put("cataId", cataId);
        values.put("aid", nvl(app.getAid()));
        values.put("owner", nvl(app.getOwner()));
        values.put("unitId", nvl(app.getUnitId()));
        values.put("appOrder", app.getOrder());
        values.put("content", gson.toJson(app));
        return values;
    }

    public boolean exists(String aid, String owner, String unitId) {
        return exist(dbHelper.getReadableDatabase().query(TABLE, null, WHERE, args(aid, owner, unitId), null, null, null));
    }

    public AppInfo query(String aid, String owner, String unitId) {
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, new String[]{"content"}, WHERE,
                args(aid, owner, unitId), null, null, null);
        try {
            // Reads only the first matching row; an empty result gives null.
            return cursor.moveToFirst() ? gson.fromJson(cursor.getString(0), AppInfo.class) : null;
        } finally {
            cursor.close();
        }
    }

    public boolean insert(AppInfo app) {
        // SQLite insert returns the new row id or -1, so false means the insert failed; nothing
        // here looks for an existing row with the same keys.
        return dbHelper.getWritableDatabase().insert(TABLE, null, toValues(app)) > 0;
    }

    public boolean update(AppInfo app) {
        // The key is taken from the app itself, so update rewrites content and appOrder but cannot
        // move a record to other keys; it returns false when no row matched.
        return dbHelper.getWritableDatabase().update(TABLE, toValues(app), WHERE,
                args(app.getAid(), app.getOwner(), app.getUnitId())) > 0;
    }

    public boolean delete(String aid, String owner, String unitId) {
        return dbHelper.getWritableDatabase().delete(TABLE, WHERE, args(aid, owner, unitId)) > 0;
    }
}
