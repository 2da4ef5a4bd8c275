/*
 * Rebuilds a Resource from a tb_res_course row, mirroring ResourceCourseDao's toContentValues:
 * user_id goes back into owner and sn into order. mapRow delegates to readResource, and the DAO
 * shares one instance.
 */
package com.elnoren.mobile.resource.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.elnoren.core.db.AbstractRowMapper;
import com.elnoren.mobile.resource.Resource;

final class ResourceCourseRowMapper extends AbstractRowMapper {
    ResourceCourseRowMapper() {
    }

    @Override
    public Resource mapRow(Cursor cursor) throws SQLiteException {
        return readResource(cursor);
    }

    public Resource readResource(Cursor cursor) throws SQLiteException {
        Resource resource = new Resource();
        resource.setOwner(getString(cursor, "user_id"));
        resource.setCataid(getString(cursor, "cata_id"));
        resource.setKey(getString(cursor, "key"));
        resource.setContent(getString(cursor, "content"));
        resource.setOrder(getInt(cursor, "sn"));
        return resource;
    }
}
