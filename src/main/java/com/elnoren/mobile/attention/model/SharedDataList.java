/*
 * Holds one page of shared items plus allCount, the total; SharedDataFragment reads only list and
 * treats a null list as empty.
 */
package com.elnoren.mobile.attention.model;

import java.util.List;

/**
 * 一页好友分享的资料及总数。
 */
public class SharedDataList {

    private int allCount;
    private List<SharedData> list;

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public List<SharedData> getList() {
        return list;
    }

    public void setList(List<SharedData> list) {
        this.list = list;
    }
}
