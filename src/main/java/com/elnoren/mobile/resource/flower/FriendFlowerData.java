package com.elnoren.mobile.resource.flower;

/**
 * A friend's flower count.
 */
public class FriendFlowerData {

    private String uid;
    private int count;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
