/*
 * Declares the tb_resource_log table for the shared table machinery by returning its name, five
 * column names and their SQL types from fixed arrays.
 */
package com.elnoren.mobile.resource.dao;

import com.elnoren.core.db.Table;

/**
 * Schema of tb_resource_log; COLUMNS and COLUMN_TYPES pair up by index.
 */
public class ResourceLogTable extends Table {

    public static final String TABLE_NAME = "tb_resource_log";

    public static final String[] COLUMNS = {
        "user_id",
        "cataid",
        "resource_key",
        "resource_json",
        "update_time",
    };

    /**
     * Index i here is the type of COLUMNS[i], so update_time is the only integer column.
     */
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
