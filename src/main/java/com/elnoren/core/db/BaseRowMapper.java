package com.elnoren.core.db;

/**
 * 行映射基类，列读取方法见 AbstractRowMapper。
 */
public abstract class BaseRowMapper<T> extends AbstractRowMapper<T> {
}
