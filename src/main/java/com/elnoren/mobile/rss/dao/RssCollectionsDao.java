/*
 * A lazily created, process-wide singleton over tb_rss_collections that registers the table when
 * it is constructed. Each row is keyed by site id, unit id and owner, which KEY_SELECTION matches
 * for exists, update and delete. A null in any key part becomes the empty string both when writing
 * and when querying, so a null owner and an empty owner name the same row. The whole channel is
 * stored as Gson text in channel_json and query parses it back, so every field outside the key
 * columns lives only in that text.
 */
package com.elnoren.mobile.rss.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elnoren.core.db.TableManager;
import com.elnoren.mobile.dao.BaseDao;
import com.elnoren.mobile.rss.RssCollectionsInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels (newspapers, RSS, video, audio) each user keeps in his library, by site id, unit
 * and owner.
 */
public class RssCollectionsDao extends BaseDao {
    static final String TABLE = RssCollectionsTable.TABLE_NAME;
    /**
     * The same three-part key serves every single-row operation. insert does not check it, so
     * callers such as RssChannelAddTask call exists first to avoid duplicates.
     */
    static final String KEY_SELECTION = "site_id = ? AND unit_id = ? AND owner = ?";
    private static RssCollectionsDao instance;

    public static synchronized RssCollectionsDao getInstance(Context context) {
        if (instance == null) {
            instance = new RssCollectionsDao(context);
        }
        return instance;
    }

    private RssCollectionsDao(Context context) {
        super(context);
        // Registers the table on the writable database before any query can run against it.
        TableManager.register(dbHelper.getWritableDatabase(), new RssCollectionsTable(), TABLE);
    }

    /**
     * Turns null into "" so that bound arguments are never null and keys match whether they were
     * written or looked up with null.
     */
    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private ContentValues toContentValues(RssCollectionsInfo info) {
        ContentValues values = new ContentValues();
        values.put("site_id", nz(info.getSiteId()));
        values.put("unit_id", nz(info.getUnitId()));
        values.put("owner", nz(info.getOwner()));
        values.put("cata_id", info.getCataId());
        // Serialises the full RssCollectionsInfo, including siteId, owner and unitId, so query
        // recovers them from the JSON alone.
        values.put("channel_json", new Gson().toJson(info));
        return values;
    }

    public boolean exists(String siteId, String unitId, String owner) {
        return exist(dbHelper.getReadableDatabase().query(TABLE, null, KEY_SELECTION, new String[]{nz(siteId), nz(unitId), nz(owner)}, null, null, null));
    }

    public boolean isCollected(String siteId, String unitId, String owner) {
        return exists(siteId, unitId, owner);
    }

    public synchronized boolean insert(RssCollectionsInfo info) {
        // SQLiteDatabase.insert returns the new row id, or -1 on failure, hence the > 0 test.
        return dbHelper.getWritableDatabase().insert(TABLE, null, toContentValues(info)) > 0;
    }

    public synchronized boolean update(RssCollectionsInfo info) {
        // Rewrites every column of the matching row. It returns false when no row matches and does
        // not insert one.
        return dbHelper.getWritableDatabase().update(TABLE, toContentValues(info), KEY_SELECTION,
                new String[]{nz(info.getSiteId()), nz(info.getUnitId()), nz(info.getOwner())}) > 0;
    }

    /** The channels the owner keeps in the unit, in the order they were kept. */
    public List<RssCollectionsInfo> query(String unitId, String owner) {
        List<RssCollectionsInfo> list = new ArrayList<RssCollectionsInfo>();
        Cursor cursor = dbHelper.getReadableDatabase().query(TABLE, new String[]{"channel_json"}, "unit_id = ? AND owner = ?",
                new String[]{nz(unitId), nz(owner)}, null, null, "rowid");
        try {
            while (cursor.moveToNext()) {
                list.add(new Gson().fromJson(cursor.getString(0), RssCollectionsInfo.class));
            }
        } finally {
            // Closes the cursor even when Gson throws on a malformed row.
            cursor.close();
        }
        return list;
    }

    public synchronized boolean delete(String siteId, String unitId, String owner) {
        // Returns true only when at least one row was removed.
        return dbHelper.getWritableDatabase().delete(TABLE, KEY_SELECTION, new String[]{nz(siteId), nz(unitId), nz(owner)}) > 0;
    }
}
