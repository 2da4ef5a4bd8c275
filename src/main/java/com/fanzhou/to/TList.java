/*
 * One page of results with its counts. The counts are set apart from the list and never derived
 * from it.
 */
package com.fanzhou.to;

import java.util.ArrayList;
import java.util.List;

/**
 * 一页列表：list 是本页的数据，allCount 是总数，pageCount 是总页数，page 是当前页。
 */
public class TList<T> {
    private List<T> list;
    private int allCount;
    private int pageCount;
    private int page;

    /** 追加一条；列表还没有时先建一个。 */
    public void add(T item) {
        // Example: with list null, add(a) creates [a], and a following add(b) gives [a, b].
        if (list == null) {
            list = new ArrayList<T>();
        }
        // allCount and pageCount do not change here. Appending writes into whatever list setList
        // gave, so the caller's list grows too.
        list.add(item);
    }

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

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
