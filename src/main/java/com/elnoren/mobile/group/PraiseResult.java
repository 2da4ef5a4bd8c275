package com.elnoren.mobile.group;

/**
 * The server's answer to praising a topic: the new count.
 */
public class PraiseResult {

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
