/*
 * Each getInstance call makes a new instance bound to one channel uuid, and that uuid scopes every
 * query and write. Items are stored one row each as Gson text, with a sequence number sn that sets
 * their order. save appends new items after the current count and rewrites known ones in place,
 * while list pages through the rows in sn order. RssChannelOnlineLoadTask saves what it fetches,
 * RssChannelLocalLoadTask reads pages back, and addReadUser records readers in a comma-separated
 * column.
 */
package com.elnoren.mobile.rss.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.elnoren.core.db.AbstractRowMapper;
import com.elnoren.core.db.RowMapper;
import com.elnoren.core.db.TableManager;
import com.elnoren.mobile.dao.BaseDao;
import com.elnoren.mobile.rss.RssChannelItemInfo;
import com.elnoren.mobile.rss.RssSiteInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one channel kept for reading offline, in the order the server gave them, and who
 * has read each.
 */
public class RssSiteDao extends BaseDao {
    /**
     * The number of rows per page in list. Page 3 covers the rows at offsets 40 to 59 in sn order.
     */
    public static final int PAGE_SIZE = 20;
    static final String TABLE = RssSiteTable.TABLE_NAME;
    private static final RowMapper<RssSiteInfo> MAPPER = new SiteRowMapper();
    private final String channelUuid;

    public static RssSiteDao getInstance(Context context, String channelUuid) {
        return new RssSiteDao(context, channelUuid);
    }

    private RssSiteDao(Context context, String channelUuid) {
        super(context);
        // A null uuid becomes "", so the bound query arguments are never null.
        this.channelUuid = channelUuid == null ? "" : channelUuid;
        TableManager.register(dbHelper.getWritableDatabase(), new RssSiteTable(), TABLE);
    }

    public int count() {
        return queryForInt(dbHelper.getReadableDatabase().rawQuery("SELECT count(*) FROM " + TABLE + " WHERE channel_uuid = ?", new String[]{channelUuid}));
    }

    public RssSiteInfo get(String itemId) {
        return get(dbHelper.getReadableDatabase().query(TABLE, null, "channel_uuid = ? AND item_id = ?", new String[]{channelUuid, itemId == null ? "" : itemId}, null, null, null), MAPPER);
    }

    /** Marks the item read by the user. */
    public synchronized void addReadUser(String itemId, String userId) {
        // Nothing is written for an item that has not been saved yet.
        RssSiteInfo site = get(itemId);
        if (site == null) {
            return;
        }
        String users = site.getAlreadyReadedUsers();
        // Wrapping both sides in commas matches whole ids only. For users "12,3", user "1"
        // searches ",12,3," for ",1," and finds nothing, so it gets added. An id already present
        // returns early.
        if (users != null && ("," + users + ",").contains("," + userId + ",")) {
            return;
        }
        ContentValues values = new ContentValues();
        // The first reader replaces a null or empty value, and later readers are appended after a
        // comma.
        values.put("read_users", users == null || users.isEmpty() ? userId : users + "," + userId);
        dbHelper.getWritableDatabase().update(TABLE, values, "channel_uuid = ? AND item_id = ?", new String[]{channelUuid, itemId});
    }

    /** Keeps the items, after those already kept; an item kept before is rewritten in place. */
    public synchronized void save(List<RssChannelItemInfo> items) {
        Gson gson = new Gson();
        // The next sn starts at the row count, so new items follow the ones already kept. With 20
        // rows kept, three new items get sn 20, 21 and 22.
        int next = count();
        for (RssChannelItemInfo item : items) {
            ContentValues values = new ContentValues();
            values.put("item_json", gson.toJson(item));
            // An item that is already kept keeps its sn and its readers, and only item_json
            // changes.
            if (get(item.getId()) != null) {
                dbHelper.getWritableDatabase().update(TABLE, values, "channel_uuid = ? AND item_id = ?", new String[]{channelUuid, item.getId()});
            } else {
                values.put("item_id", item.getId());
                values.put("channel_uuid", channelUuid);
                // next advances only on an insert, so updated items leave no gaps in sn.
                values.put("sn", next++);
                dbHelper.getWritableDatabase().insert(TABLE, null, values);
            }
        }
    }

    /** One page (from 1) of the kept items. */
    public List<RssChannelItemInfo> list(int page) {
        List<RssSiteInfo> sites = query(dbHelper.getReadableDatabase().query(TABLE, null, "channel_uuid = ?", new String[]{channelUuid},
                null, null, "sn ASC", ((Math.max(1, page) - 1) * PAGE_SIZE) + "," + PAGE_SIZE), MAPPER);
        List<RssChannelItemInfo> items = new ArrayList<RssChannelItemInfo>();
        Gson gson = new Gson();
        for (RssSiteInfo site : sites) {
            items.add(gson.fromJson(site.getItemJson(), RssChannelItemInfo.class));
        }
        return items;
    }

    /**
     * Maps columns by name, so the query may return them in any order.
     */
    static final class SiteRowMapper extends AbstractRowMapper<RssSiteInfo> {
        @Override
        public RssSiteInfo mapRow(Cursor cursor) {
            RssSiteInfo site = new RssSiteInfo();
            site.setId(getString(cursor, "item_id"));
            site.setChannelUuid(getString(cursor, "channel_uuid"));
            site.setItemJson(getString(cursor, "item_json"));
            site.setAlreadyReadedUsers(getString(cursor, "read_users"));
            return site;
        }
    }
}
