/*
 * Declares the tb_res_course table for the shared table machinery by returning its name, five
 * column names and their SQL types from fixed arrays.
 */
package com.elnoren.mobile.resource.dao;

import com.elnoren.core.db.Table;

/**
 * Schema of tb_res_course; COLUMNS and COLUMN_TYPES pair up by index.
 */
public class ResourceCourseTable extends Table {

    public static final String TABLE_NAME = "tb_res_course";

    public static final String[] COLUMNS = {
        "user_id",
        "cata_id",
        "key",
        "content",
        "sn",
    };

    /**
     * Each type keeps a leading space so it can follow its column name directly; the last entry
     * makes sn an integer column and the other four text.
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
