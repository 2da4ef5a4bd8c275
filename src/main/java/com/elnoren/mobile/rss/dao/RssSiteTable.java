package com.elnoren.mobile.rss.dao;

import com.elnoren.core.db.Table;

/**
 * Schema of tb_rss_site: the cached items of every channel, one row per item. COLUMNS and
 * COLUMN_TYPES pair up by index.
 */
public class RssSiteTable extends Table {

    public static final String TABLE_NAME = "tb_rss_site";

    public static final String[] COLUMNS = {
        "item_id",
        "channel_uuid",
        "item_json",
        "read_users",
        "sn",
    };

    public static final String[] COLUMN_TYPES = {
        " text",
        " text",
        " text",
        " text",
        " integer",
    };

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

    @Override
    public String[] getColumns() {
        return COLUMNS;
    }

    @Override
    public String[] getColumnTypes() {
        return COLUMN_TYPES;
    }
}
