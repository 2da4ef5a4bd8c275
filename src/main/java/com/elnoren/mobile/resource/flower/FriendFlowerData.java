/*
 * Holds one friend's uid with the figures (count) his flower is drawn from; plain getters and
 * setters, no checks.
 */
package com.elnoren.mobile.resource.flower;

/**
 * A friend's flower figures.
 */
public class FriendFlowerData {

    private String uid;
    private UserFlowerData count;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public UserFlowerData getCount() {
        return count;
    }

    public void setCount(UserFlowerData count) {
        this.count = count;
    }
}
