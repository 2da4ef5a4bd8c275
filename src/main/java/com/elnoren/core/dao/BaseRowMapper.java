package com.elnoren.core.dao;

import com.elnoren.core.db.AbstractRowMapper;

/**
 * 行映射基类，带按列名读取的方法。
 */
public abstract class BaseRowMapper<T> extends AbstractRowMapper<T> implements RowMapper<T> {
}
