/*
 * Keeps a per-user copy of the resource library in SQLite and answers folder, group and order
 * questions about it. Every row is identified by owner, unit id, key and cataid; these four values
 * are written through the same null-to-empty mapping that the lookups use, so a row stored with a
 * null field can be found again. One shared instance registers the table when it is created.
 * Writes and read-then-write steps synchronize on that instance, while plain reads do not. Folder
 * trees are walked through the cfid column, and a folder row's key holds the cfid of its contents.
 */
package com.elnoren.mobile.resource.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.core.db.RowMapper;
import com.elnoren.core.db.TableManager;
import com.elnoren.mobile.dao.BaseDao;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.flower.SubFlowerData;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.StringUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的资源库（本地副本）：tb_resource 中每个用户、单位下的订阅资源，一行一个 cataid + key，
 * cfid 为所在文件夹（0 为根目录），sn 为排序。文件夹本身是 cataid 为 100000017 的资源，
 * 其 key 即文件夹的 cfid。
 */
public class ResourceDao extends BaseDao {
    public static final String TABLE = "tb_resource";
    public static final String CATA_FOLDER = "100000017";
    public static final String CATA_GROUP = "100000013";
    private static final RowMapper<Resource> ROW_MAPPER = new ResourceRowMapper();
    /**
     * This is the four-part identity of a row. exists, get, update, saveOrder and delete all match
     * on it, always with keyArgs in the same order.
     */
    private static final String KEY_SELECTION = "owner = ? AND unit_id = ? AND key = ? AND cataid = ?";
    private static final String OWNER_SELECTION = "owner = ? AND unit_id = ?";
    /**
     * This is created lazily under the class lock in getInstance and is never cleared afterwards.
     */
    private static ResourceDao instance;

    /**
     * The first Context passed creates the shared instance; later calls reuse it.
     */
    public static synchronized ResourceDao getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceDao(context);
        }
        return instance;
    }

    private ResourceDao(Context context) {
        super(context);
        // The table is registered on the writable database before any query can run, because every
        // method below reads or writes TABLE.
        TableManager.register(dbHelper.getWritableDatabase(), new ResourceTable(), TABLE);
    }

    /**
     * Nulls become "" both in stored values and in selection arguments, so a resource written with
     * a null owner is matched later by a lookup that passes null.
     */
    private static String nz(String s) {
        return s == null ? "" : s;
    }

    private static String[] keyArgs(String owner, String unitId, String key, String cataid) {
        return new String[]{nz(owner), nz(unitId), nz(key), nz(cataid)};
    }

    /**
     * Only the four identity columns go through nz. cata_name and content can be stored as null,
     * and cfid, sn and topsign are written as the resource holds them.
     */
    private ContentValues toContentValues(Resource resource) {
        ContentValues values = new ContentValues();
        values.put("owner", nz(resource.getOwner()));
        values.put("unit_id", nz(resource.getUnitId()));
        values.put("cataid", nz(resource.getCataid()));
        values.put("cata_name", resource.getCataName());
        values.put("key", nz(resource.getKey()));
        values.put("content", resource.getContent());
        values.put("cfid", resource.getCfid());
        values.put("sn", resource.getOrder());
        values.put("topsign", resource.getTopsign());
        values.put("res_id", resource.getId());
        return values;
    }

    // ---- queries ----

    public boolean exists(String owner, String unitId, String key, String cataid) {
        return exist(dbHelper.getReadableDatabase().query(TABLE, null, KEY_SELECTION, keyArgs(owner, unitId, key, cataid), null, null, null));
    }

    public boolean isSubscribed(String owner, String unitId, String key, String cataid) {
        return exists(owner, unitId, key, cataid);
    }

    public Resource get(String owner, String unitId, String key, String cataid) {
        return get(dbHelper.getReadableDatabase().query(TABLE, null, KEY_SELECTION, keyArgs(owner, unitId, key, cataid), null, null, null), ROW_MAPPER);
    }

    public Resource getResource(UserInfo user, String key, String cataid) {
        return get(user.getId(), user.getUnitId(), key, cataid);
    }

    public Resource findResource(UserInfo user, String key, String cataid) {
        return getResource(user, key, cataid);
    }

    /**
     * All of the user's resources in the unit, folders included, in stored order.
     */
    public List<Resource> queryAll(String owner, String unitId) {
        // Rows with equal sn fall back to rowid, which keeps them in insertion order.
        return query(dbHelper.getReadableDatabase().query(TABLE, null, OWNER_SELECTION, new String[]{nz(owner), nz(unitId)}, null, null, "sn ASC, rowid ASC"), ROW_MAPPER);
    }

    public List<Resource> queryByOwner(String owner, String unitId) {
        return queryAll(owner, unitId);
    }

    public List<Resource> queryByUnit(String owner, String unitId) {
        return queryAll(owner, unitId);
    }

    /**
     * The items directly in one folder; a cfid of 0 or less is the root.
     */
    public List<Resource> queryByFolder(String owner, String unitId, long cfid) {
        // A cfid of 0 and any negative cfid both give the root list, the same rows that
        // queryMainList returns.
        if (cfid <= 0) {
            return queryMainList(owner, unitId);
        }
        return query(dbHelper.getReadableDatabase().query(TABLE, null, OWNER_SELECTION + " AND cfid = ?", new String[]{nz(owner), nz(unitId), String.valueOf(cfid)}, null, null, "sn ASC, rowid ASC"), ROW_MAPPER);
    }

    public List<Resource> queryByFolder(String owner, String unitId, String cfid) {
        long id;
        try {
            // If the text is not a number, including null, the id falls back to 0, so the root
            // list is returned. For example, "12" lists folder 12, and "abc" lists the root.
            id = Long.parseLong(cfid);
        } catch (Exception e) {
            id = 0;
        }
        return queryByFolder(owner, unitId, id);
    }

    /** The root of the library: items in no folder. */
    public List<Resource> queryMainList(String owner, String unitId) {
        // Root items are those with cfid 0 or below, which matches what queryByFolder treats as
        // the root.
        return query(dbHelper.getReadableDatabase().query(TABLE, null, OWNER_SELECTION + " AND cfid <= 0", new String[]{nz(owner), nz(unitId)}, null, null, "sn ASC, rowid ASC"), ROW_MAPPER);
    }

    /** Everything the user holds, in every folder. */
    public List<Resource> querySecondaryList(String owner, String unitId) {
        return queryAll(owner, unitId);
    }

    /** Every folder of the user, at any depth. */
    public List<Resource> queryTertiaryList(String owner, String unitId) {
        // Folder rows are matched by cataid alone, with no cfid filter, so nested folders are
        // included alongside top-level ones.
        return query(dbHelper.getReadableDatabase().query(TABLE, null, OWNER_SELECTION + " AND cataid = ?", new String[]{nz(owner), nz(unitId), CATA_FOLDER}, null, null, "sn ASC, rowid ASC"), ROW_MAPPER);
    }

    /** The bbs ids of the groups the user keeps in the library. */
    public List<String> getBbsIds(String owner, String unitId) {
        List<String> ids = new ArrayList<String>();
        List<Resource> groups = query(dbHelper.getReadableDatabase().query(TABLE, null, OWNER_SELECTION + " AND cataid = ?", new String[]{nz(owner), nz(unitId), CATA_GROUP}, null, null, "sn ASC"), ROW_MAPPER);
        for (Resource resource : groups) {
            Group group = ResourceUtils.toGroup(resource);
            // A group row is skipped if it cannot be converted or if its bbs id is empty, so the
            // list only holds usable ids.
            if (group != null && !StringUtils.isEmpty(group.getBbsid())) {
                ids.add(group.getBbsid());
            }
        }
        return ids;
    }

    /**
     * The counts a special carries in its content (subscriptions, reads, praises, topics), or null
     * when the user does not hold it.
     */
    public SubFlowerData findSubFlowerData(UserInfo user, String key, String cataid) {
        Resource resource = getResource(user, key, cataid);
        if (resource == null) {
            return null;
        }
        SubFlowerData data = new SubFlowerData();
        data.setKey(key);
        try {
            // If content is null it becomes "", and the parse then fails. The catch branch keeps
            // the column counts and leaves read and topic at 0.
            JSONObject json = new JSONObject(nz(resource.getContent()));
            // A key missing from the JSON falls back to the resource's own count. For example,
            // content {"subCount":5} gives subCount 5, praiseCount from getPraiseCnt(), and
            // readCount and topicCount 0.
            data.setSubCount(json.optInt("subCount", resource.getSubscriberCnt()));
            data.setReadCount(json.optInt("readCount"));
            data.setPraiseCount(json.optInt("praiseCount", resource.getPraiseCnt()));
            data.setTopicCount(json.optInt("topicCount"));
        } catch (Exception e) {
            data.setSubCount(resource.getSubscriberCnt());
            data.setPraiseCount(resource.getPraiseCnt());
        }
        return data;
    }

    // ---- writes ----

    /** Adds the resource at the end of its folder. Returns false when the insert failed. */
    public synchronized boolean insert(Resource resource) {
        // An order of 0 means no position has been set yet. For example, if the folder already
        // holds sn values 1, 2 and 5, maxOrder gives 5 and the new row gets 6. This also writes
        // the new order back into the caller's object.
        if (resource.getOrder() == 0) {
            resource.setOrder(maxOrder(resource) + 1);
        }
        // SQLiteDatabase.insert returns the new rowid, or -1 on failure, so only a positive id
        // counts as success.
        return dbHelper.getWritableDatabase().insert(TABLE, null, toContentValues(resource)) > 0;
    }

    public boolean add(Resource resource) {
        return insert(resource);
    }

    public boolean addResource(Resource resource) {
        return insert(resource);
    }

    public boolean insertResource(Resource resource) {
        return insert(resource);
    }

    public boolean insert4(Resource resource) {
        return insert(resource);
    }

    /** Replaces the stored list: every row keeps the order it is given. */
    public synchronized void insertAll(List<Resource> resources) {
        // All inserts share one transaction. An exception thrown inside the loop skips
        // setTransactionSuccessful, and endTransaction then rolls back every row of this call.
        // Unlike insert, sn is written exactly as given, with no maxOrder lookup.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (Resource resource : resources) {
                db.insert(TABLE, null, toContentValues(resource));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Rewrites the row of the same owner, unit, key and cataid. */
    public synchronized boolean update(Resource resource) {
        // Every column is rewritten, including sn and cfid, so the resource must carry its current
        // order and folder or those values are overwritten.
        return dbHelper.getWritableDatabase().update(TABLE, toContentValues(resource), KEY_SELECTION,
                keyArgs(resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid())) > 0;
    }

    public boolean updateResource(Resource resource) {
        return update(resource);
    }

    /** Updates the row, or inserts it when it is not stored yet. */
    public synchronized boolean save(Resource resource) {
        // The existence check and the write happen under the same instance lock, which update and
        // insert re-enter, so another synchronized writer cannot add the same row in between.
        if (exists(resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid())) {
            return update(resource);
        }
        return insert(resource);
    }

    public boolean saveResource(Resource resource) {
        return save(resource);
    }

    public synchronized boolean saveOrder(Resource resource, int order) {
        // The object's order changes even if no stored row matches and the method returns false.
        resource.setOrder(order);
        ContentValues values = new ContentValues();
        values.put("sn", order);
        return dbHelper.getWritableDatabase().update(TABLE, values, KEY_SELECTION,
                keyArgs(resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid())) > 0;
    }

    public synchronized boolean delete(String owner, String unitId, String key, String cataid) {
        return dbHelper.getWritableDatabase().delete(TABLE, KEY_SELECTION, keyArgs(owner, unitId, key, cataid)) > 0;
    }

    public boolean deleteResource(String owner, String unitId, String key, String cataid) {
        return delete(owner, unitId, key, cataid);
    }

    public boolean deleteResource(Resource resource) {
        return delete(resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid());
    }

    public boolean removeByKey(String owner, String unitId, String key, String cataid) {
        return delete(owner, unitId, key, cataid);
    }

    public boolean remove(Resource resource) {
        return deleteResource(resource);
    }

    /** Deletes the items directly in the folder. */
    public synchronized int deleteByFolder(String owner, String unitId, long cfid) {
        // Only rows whose cfid equals this id are removed. The contents of sub-folders stay until
        // deleteFolderResources reaches them.
        return dbHelper.getWritableDatabase().delete(TABLE, OWNER_SELECTION + " AND cfid = ?", new String[]{nz(owner), nz(unitId), String.valueOf(cfid)});
    }

    /** Deletes the folder, its sub-folders and everything in them. */
    public synchronized int deleteFolderResources(String owner, String unitId, long cfid) {
        int count = 0;
        // Sub-folders are emptied first, depth first. Each recursive call removes its folder's own
        // row, whose key is its cfid. Skipping a sub-folder whose cfid equals the current one
        // stops a folder that points to itself from recursing forever.
        for (Resource sub : queryByFolder(owner, unitId, cfid)) {
            if (CATA_FOLDER.equals(sub.getCataid())) {
                FolderInfo info = ResourceUtils.getFolderInfo(sub);
                if (info != null && info.getCfid() > 0 && info.getCfid() != cfid) {
                    count += deleteFolderResources(owner, unitId, info.getCfid());
                    continue;
                }
            }
        }
        // For example, take folder 7 holding one file and folder 9, where folder 9 holds two
        // items. The recursion for 9 counts 2 plus its row, giving 3. This step then removes the
        // file, giving 1, and folder 7's own row adds 1, for a total of 5.
        count += deleteByFolder(owner, unitId, cfid);
        if (delete(owner, unitId, String.valueOf(cfid), CATA_FOLDER)) {
            count++;
        }
        return count;
    }

    public int deleteFolder(String owner, String unitId, long cfid) {
        return deleteFolderResources(owner, unitId, cfid);
    }

    public synchronized int deleteByOwner(String owner, String unitId) {
        return dbHelper.getWritableDatabase().delete(TABLE, OWNER_SELECTION, new String[]{nz(owner), nz(unitId)});
    }

    /** A guest's list is rebuilt from the server each time. */
    public int clearForGuest(String owner, String unitId) {
        return deleteByOwner(owner, unitId);
    }

    public synchronized int deleteAll() {
        // This clears the rows of every owner and unit, not just the current user's.
        return dbHelper.getWritableDatabase().delete(TABLE, null, null);
    }

    private int maxOrder(Resource resource) {
        // The maximum is taken only among the same owner, unit and folder, so each folder numbers
        // its items independently.
        return queryForInt(dbHelper.getReadableDatabase().rawQuery("SELECT max(sn) FROM " + TABLE + " WHERE " + OWNER_SELECTION + " AND cfid = ?",
                new String[]{nz(resource.getOwner()), nz(resource.getUnitId()), String.valueOf(resource.getCfid())}));
    }
}
