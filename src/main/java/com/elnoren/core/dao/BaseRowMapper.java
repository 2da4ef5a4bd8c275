package com.elnoren.core.dao; public abstract class BaseRowMapper<T> implements RowMapper<T> { }
