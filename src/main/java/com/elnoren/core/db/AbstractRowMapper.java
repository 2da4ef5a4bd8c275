package com.elnoren.core.db; public abstract class AbstractRowMapper<T> implements RowMapper<T> { }
