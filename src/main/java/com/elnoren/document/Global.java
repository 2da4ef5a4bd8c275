package com.elnoren.document;

/**
 * What the last version check found: the newest version's name, its notes and download address,
 * and whether the update is forced.
 */
public final class Global {

    public static String verName = "";
    public static String updateInfo = "";
    public static String downloadUrl = "";
    public static boolean isForcedUpdate;

    private Global() {
    }
}
