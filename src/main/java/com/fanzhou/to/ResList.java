/*
 * Plain holder for one page of resources and its paging numbers. The int and long fields start at
 * 0 and list starts at null until set.
 */
package com.fanzhou.to;

import com.elnoren.mobile.resource.Resource;

import java.util.List;

/**
 * 一页资源：page 当前页，pageCount 总页数，pid 频道，lastRequestTime 服务器给的请求时间。
 */
public class ResList {
    /**
     * With no setters called, this reads as page 0 of 0.
     */
    private int page;
    private int pageCount;
    private int pid;
    private long lastRequestTime;
    /**
     * setList keeps the caller's list itself, so later changes to that list show through getList.
     */
    private List<Resource> list;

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

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public long getLastRequestTime() {
        return lastRequestTime;
    }

    public void setLastRequestTime(long lastRequestTime) {
        this.lastRequestTime = lastRequestTime;
    }

    public List<Resource> getList() {
        return list;
    }

    public void setList(List<Resource> list) {
        this.list = list;
    }
}
