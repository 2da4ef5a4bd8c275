/*
 * Turns one tb_resource cursor row back into a Resource, column by column, using the same column
 * names that ResourceDao.toContentValues writes. Every query in ResourceDao passes its rows
 * through this mapper.
 */
package com.elnoren.mobile.resource.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.elnoren.core.db.AbstractRowMapper;
import com.elnoren.mobile.resource.Resource;

/**
 * Reads back the columns ResourceDao writes.
 */
final class ResourceRowMapper extends AbstractRowMapper<Resource> {

    @Override
    public Resource mapRow(Cursor cursor) throws SQLiteException {
        Resource resource = new Resource();
        resource.setOwner(getString(cursor, "owner"));
        resource.setUnitId(getString(cursor, "unit_id"));
        resource.setCataid(getString(cursor, "cataid"));
        resource.setCataName(getString(cursor, "cata_name"));
        resource.setKey(getString(cursor, "key"));
        resource.setContent(getString(cursor, "content"));
        // cfid is read as a long, the type queryByFolder compares it with, while sn and topsign
        // are read as ints. res_id is read as text, which is how it is stored.
        resource.setCfid(getLong(cursor, "cfid"));
        resource.setOrder(getInt(cursor, "sn"));
        resource.setTopsign(getInt(cursor, "topsign"));
        resource.setId(getString(cursor, "res_id"));
        return resource;
    }
}
