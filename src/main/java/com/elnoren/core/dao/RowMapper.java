package com.elnoren.core.dao;

/**
 * The dao package's row mapper. It is a com.elnoren.core.db.RowMapper, so a DAO that takes the
 * db mapper takes this one too.
 */
public interface RowMapper<T> extends com.elnoren.core.db.RowMapper<T> {
}
