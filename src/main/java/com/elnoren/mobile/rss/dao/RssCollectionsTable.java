package com.elnoren.mobile.rss.dao;

import com.elnoren.core.db.Table;

/**
 * Schema of tb_rss_collections: the channels each user keeps, one row per site, unit and owner,
 * the channel itself as Gson text. COLUMNS and COLUMN_TYPES pair up by index.
 */
public class RssCollectionsTable extends Table {

    public static final String TABLE_NAME = "tb_rss_collections";

    public static final String[] COLUMNS = {
        "site_id",
        "unit_id",
        "owner",
        "cata_id",
        "channel_json",
    };

    public static final String[] COLUMN_TYPES = {
        " text",
        " text",
        " text",
        " text",
        " text",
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
