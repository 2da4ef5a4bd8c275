/*
 * Stored as a Result's data by DataParser.parseList, which always sets a list, empty when the
 * response had none.
 */
package com.fanzhou.loader;

import java.util.List;

/**
 * DataParser.parseList 解析出的列表：list 是数据，allCount 是总数。
 */
public class ListData<T> {
    private List<T> list;
    private int allCount;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }
}
