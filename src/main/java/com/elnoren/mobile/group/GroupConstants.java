package com.elnoren.mobile.group;

/** Group types as web pages name them. */
public class GroupConstants {

    public static final String GROUP_TYPE_PRIMARY = "1";
    public static final String GROUP_TYPE_SECONDARY = "2";
}
