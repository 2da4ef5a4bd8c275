/*
 * Turns one homeResource cursor row into a Resource, copying the catalog id and name, key, top
 * flag, content, owner and unit; mapRow simply delegates to readResource.
 */
package com.elnoren.mobile.resource.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.elnoren.core.db.AbstractRowMapper;
import com.elnoren.mobile.resource.Resource;

class HomeResourceRowMapper extends AbstractRowMapper {
    final HomeResourceDao owner;

    HomeResourceRowMapper(HomeResourceDao homeResourceDao) {
        this.owner = homeResourceDao;
    }

    @Override
    public Resource mapRow(Cursor cursor) throws SQLiteException {
        return readResource(cursor);
    }

    /**
     * resOrder is not read, so resources mapped here have no order set by this mapper.
     */
    public Resource readResource(Cursor cursor) throws SQLiteException {
        Resource resource = new Resource();
        resource.setCataid(getString(cursor, "cataId"));
        resource.setCataName(getString(cursor, "cataName"));
        resource.setKey(getString(cursor, "key"));
        resource.setTopsign(getInt(cursor, "topSign"));
        resource.setContent(getString(cursor, "content"));
        resource.setOwner(getString(cursor, "owner"));
        resource.setUnitId(getString(cursor, "unitId"));
        return resource;
    }
}
