package com.elnoren.mobile.resource.flower;

/**
 * A user's flower (star) count.
 */
public class UserFlower {

    private String uid;
    private String puid;
    private int count;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getPuid() {
        return puid;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
