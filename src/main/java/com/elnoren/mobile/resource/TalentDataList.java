/*
 * Plain holder for one page of talent entries: the page number, the page count and that page's
 * list, with no parceling or logic.
 */
package com.elnoren.mobile.resource;

import java.util.List;

/**
 * One page of talent recommendations.
 */
public class TalentDataList {

    private int page;
    private int pageCount;
    /**
     * Stays null until set.
     */
    private List<TalentData> list;

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public List<TalentData> getList() {
        return list;
    }

    public void setList(List<TalentData> list) {
        this.list = list;
    }
}
