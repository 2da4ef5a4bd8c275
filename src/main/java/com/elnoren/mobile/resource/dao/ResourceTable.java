package com.elnoren.mobile.resource.dao;

import com.elnoren.core.db.Table;

/**
 * Schema of tb_resource, the personal library: one row per owner, unit, cataid and key.
 * COLUMNS and COLUMN_TYPES pair up by index.
 */
public class ResourceTable extends Table {

    public static final String TABLE_NAME = "tb_resource";

    public static final String[] COLUMNS = {
        "owner",
        "unit_id",
        "cataid",
        "cata_name",
        "key",
        "content",
        "cfid",
        "sn",
        "topsign",
        "res_id",
    };

    public static final String[] COLUMN_TYPES = {
        " text",
        " text",
        " text",
        " text",
        " text",
        " text",
        " integer",
        " integer",
        " integer",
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
