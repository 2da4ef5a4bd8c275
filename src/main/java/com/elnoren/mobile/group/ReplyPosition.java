/*
 * Plain holder of two ints for a reply's place, record and allCount, set and read through getters
 * and setters. Both start at 0.
 */
package com.elnoren.mobile.group;

/**
 * Where a reply stands in a topic's list.
 */
public class ReplyPosition {

    private int record;
    private int allCount;

    public int getRecord() {
        return record;
    }

    public void setRecord(int record) {
        this.record = record;
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

}
