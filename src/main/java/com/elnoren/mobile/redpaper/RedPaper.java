package com.elnoren.mobile.redpaper;

/**
 * One tip shown on the reward bar: who gave it.
 */
public class RedPaper {

    private String uname;

    public String getUname() {
        return uname;
    }
}
