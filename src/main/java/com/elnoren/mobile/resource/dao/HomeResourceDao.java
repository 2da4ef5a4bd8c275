/*
 * Singleton data access for the homeResource table, which holds resources per owner and unit with
 * a top flag and a resOrder sort key. Owner filters go through ownerSelection, where an empty
 * owner matches rows whose owner is null, and the queries list rows by resOrder descending. New
 * rows go one above the current maximum order, and updateOrders renumbers a whole list inside one
 * transaction. Rows become Resource objects through HomeResourceRowMapper.
 */
package com.elnoren.mobile.resource.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.elnoren.core.db.RowMapper;
import com.elnoren.mobile.dao.BaseDao;
import com.elnoren.mobile.resource.Resource;
import com.fanzhou.util.EmptyUtils;
import com.fanzhou.util.StringUtils;

import java.util.List;

public class HomeResourceDao extends BaseDao {
    private static HomeResourceDao instance;
    private final RowMapper<Resource> ROW_MAPPER = new HomeResourceRowMapper(this);

    private HomeResourceDao(Context context) {
        super(context);
    }

    /**
     * The first caller's context builds the single instance; contexts passed later are ignored.
     */
    public static HomeResourceDao getInstance(Context context) {
        if (instance == null) {
            synchronized (HomeResourceDao.class) {
                if (instance == null) {
                    instance = new HomeResourceDao(context);
                }
            }
        }
        return instance;
    }

    public List<Resource> queryByUnit(String owner, String unitId) {
        return query(dbHelper.getReadableDatabase().query("homeResource", null, ownerSelection(owner) + "unitId = ?", new String[]{unitId}, null, null, "resOrder desc "), this.ROW_MAPPER);
    }

    /**
     * top selects rows with topSign 1 or 0; unitId fills the first placeholder and the flag the
     * second.
     */
    public List<Resource> queryByTop(String owner, String unitId, boolean top) {
        return query(dbHelper.getReadableDatabase().query("homeResource", null, unitSelection(owner) + " and topSign = ?", new String[]{unitId, top ? "1" : "0"}, null, null, "resOrder desc "), this.ROW_MAPPER);
    }

    /**
     * A new row gets resOrder max+1 for its owner and unit, so existing orders 1..4 give 5. The
     * result is true when the new row id is positive.
     */
    public synchronized boolean insert(Resource resource) {
        return dbHelper.getWritableDatabase().insert("homeResource", null, toContentValues(resource, true)) > 0;
    }

    /**
     * resOrder is left unchanged because toContentValues is asked to skip it; the match is on
     * owner, unit, key and catalog.
     */
    public synchronized boolean update(Resource resource) {
        return dbHelper.getWritableDatabase().update("homeResource", toContentValues(resource, false), ownerSelection(resource.getOwner()) + "unitId = ? and key = ? and cataId = ?", new String[]{resource.getUnitId(), resource.getKey(), resource.getCataid()}) > 0;
    }

    /**
     * Sets topSign and moves resOrder to the current maximum for the owner and unit. With orders
     * 1..4, the row at 2 gets 4 and shares the top value with the row that already had it.
     */
    public synchronized boolean updateTopSign(Resource resource) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        int maxOrder = maxOrder(resource.getOwner(), resource.getUnitId());
        ContentValues contentValues = new ContentValues();
        contentValues.put("topSign", Integer.valueOf(resource.getTopsign()));
        contentValues.put("resOrder", Integer.valueOf(maxOrder));
        return database.update("homeResource", contentValues, ownerSelection(resource.getOwner()) + "unitId = ? and key = ? and cataId = ?", new String[]{resource.getUnitId(), resource.getKey(), resource.getCataid()}) > 0;
    }

    public synchronized boolean updateContent(Resource resource) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        String selection = ownerSelection(resource.getOwner()) + "unitId = ? and key = ? and cataId = ?";
        ContentValues contentValues = new ContentValues();
        contentValues.put("content", resource.getContent());
        return database.update("homeResource", contentValues, selection, new String[]{resource.getUnitId(), resource.getKey(), resource.getCataid()}) > 0;
    }

    /**
     * Owner is compared by plain equality here rather than through ownerSelection; updateOrders
     * only calls this with a non-empty owner.
     */
    public synchronized boolean updateOrder(String key, String owner, String unitId, int order) {
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("resOrder", Integer.valueOf(order));
        return database.update("homeResource", contentValues, "key = ? and owner = ? and unitId = ?", new String[]{key, owner, unitId}) > 0;
    }

    /**
     * Renumbers rows in list order and skips empty keys, so keys [a, "", b] set a to 1 and b to 2.
     * Because queries sort descending, the first key ends up listed last. A key with no matching
     * row stops the loop and leaves the transaction unmarked, so everything rolls back and false
     * is returned. A null list, an empty owner or an empty list also give false. updateOrder is
     * synchronized on this same DAO, and the reentrant lock lets the nested call proceed.
     */
    public synchronized boolean updateOrders(List<String> keys, String unitId, String owner) {
        boolean updated = false;
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        if (database.isOpen() && keys != null) {
            if (!EmptyUtils.isEmpty(owner)) {
                database.beginTransaction();
                try {
                    int i = 0;
                    for (String key : keys) {
                        if (!EmptyUtils.isEmpty(key)) {
                            i++;
                            updated = updateOrder(key, owner, unitId, i);
                            if (!updated) {
                                break;
                            }
                        }
                    }
                    if (updated) {
                        database.setTransactionSuccessful();
                    }
                } catch (Exception e) {
                    // the transaction is rolled back and false is returned
                    updated = false;
                } finally {
                    database.endTransaction();
                }
            }
        }
        return updated;
    }

    /**
     * Gives the highest resOrder for the owner, and for the unit too when unitId is non-empty.
     * Both values are escaped because the statement is raw SQL rather than bound arguments.
     */
    private int maxOrder(String owner, String unitId) {
        String ownerClause = owner == null ? "owner is null" : "owner = " + DatabaseUtils.sqlEscapeString(owner);
        return queryForInt(dbHelper.getReadableDatabase().rawQuery("select max(resOrder) from homeResource where " + ownerClause + (StringUtils.isEmpty(unitId) ? "" : " and unitId = " + DatabaseUtils.sqlEscapeString(String.valueOf(unitId))), null));
    }

    public boolean exists(String owner, String unitId, String key, String cataId) {
        return exist(dbHelper.getReadableDatabase().query("homeResource", null, ownerSelection(owner) + "unitId = ? and key = ? and cataId = ?", new String[]{unitId, key, cataId}, null, null, null));
    }

    public synchronized boolean deleteResource(Resource resource) {
        return deleteByKey(resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid());
    }

    public synchronized boolean deleteByKey(String owner, String unitId, String key, String cataId) {
        return dbHelper.getReadableDatabase().delete("homeResource", ownerSelection(owner) + "unitId = ? and key = ? and cataId = ?", new String[]{unitId, key, cataId}) > 0;
    }

    public synchronized boolean deleteAll() {
        return dbHelper.getWritableDatabase().delete("homeResource", null, null) > 0;
    }

    /**
     * Builds an owner clause ending in "and " so callers append the next condition directly. An
     * empty or null owner becomes "owner is null"; otherwise the escaped value is inlined.
     */
    private String ownerSelection(String owner) {
        return StringUtils.isEmpty(owner) ? "owner is null and " : "owner = " + DatabaseUtils.sqlEscapeString(owner) + " and ";
    }

    private String unitSelection(String owner) {
        return ownerSelection(owner) + "unitId = ?";
    }

    /**
     * withOrder is true only for insert, so updates through this method never reorder a row.
     */
    private ContentValues toContentValues(Resource resource, boolean withOrder) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("cataId", resource.getCataid());
        contentValues.put("cataName", resource.getCataName());
        contentValues.put("key", resource.getKey());
        contentValues.put("topSign", Integer.valueOf(resource.getTopsign()));
        contentValues.put("content", resource.getContent());
        contentValues.put("owner", resource.getOwner());
        contentValues.put("unitId", resource.getUnitId());
        if (withOrder) {
            // new entries go after the current highest order
            contentValues.put("resOrder", Integer.valueOf(maxOrder(resource.getOwner(), resource.getUnitId()) + 1));
        }
        return contentValues;
    }
}
