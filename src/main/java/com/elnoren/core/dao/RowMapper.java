package com.elnoren.core.dao; public interface RowMapper<T> { }
