/*
 * Turns one database cursor row into a ResControl, reading each column by name, so the query's
 * column order does not matter. Each name must match the stored column exactly.
 */
package com.elnoren.mobile.resource.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;

import com.elnoren.core.db.AbstractRowMapper;
import com.elnoren.mobile.resource.ResControl;

/**
 * Reads back the columns ResControlDao.toContentValues writes.
 */
class ResControlRowMapper extends AbstractRowMapper<ResControl> {
    /**
     * Set once, by the DAO that creates this mapper.
     */
    final ResControlDao owner;

    ResControlRowMapper(ResControlDao owner) {
        this.owner = owner;
    }

    @Override
    public ResControl mapRow(Cursor cursor) throws SQLiteException {
        ResControl resControl = new ResControl();
        resControl.setAccountKey(getString(cursor, "accountKey"));
        // available and needLogin are read as ints, not booleans.
        resControl.setAvailable(getInt(cursor, "available"));
        resControl.setCataid(getString(cursor, "cataId"));
        resControl.setCataName(getString(cursor, "cataName"));
        resControl.setLoginId(getInt(cursor, "loginId"));
        resControl.setLoginUrl(getString(cursor, "loginUrl"));
        resControl.setNeedLogin(getInt(cursor, "needLogin"));
        resControl.setOtherConfig(getString(cursor, "otherConfig"));
        // The usableUrl column is stored through setUsable.
        resControl.setUsable(getString(cursor, "usableUrl"));
        return resControl;
    }
}
