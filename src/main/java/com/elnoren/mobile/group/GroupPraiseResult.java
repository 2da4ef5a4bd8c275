package com.elnoren.mobile.group;

/**
 * The server's answer to liking a group: the new count.
 */
public class GroupPraiseResult {

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
