package com.elnoren.mobile.group;

/** The groups of the signed-in user held in memory; cleared when the user logs out. */
public class GroupCache {

    private static GroupCache instance;

    public static synchronized GroupCache getInstance() {
        if (instance == null) {
            instance = new GroupCache();
        }
        return instance;
    }

    public void clear() {
        GroupCacheManager.getInstance().clearCache();
        GroupManager.getInstance().clear();
    }
}
