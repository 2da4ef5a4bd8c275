package com.elnoren.core.db; public interface RowMapper<T> { }
