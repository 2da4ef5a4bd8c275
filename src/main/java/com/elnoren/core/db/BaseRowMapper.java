package com.elnoren.core.db; public abstract class BaseRowMapper<T> implements RowMapper<T> { }
