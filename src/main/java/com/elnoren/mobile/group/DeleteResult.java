package com.elnoren.mobile.group;

/**
 * The server's answer to a removal: how many were removed.
 */
public class DeleteResult {

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
