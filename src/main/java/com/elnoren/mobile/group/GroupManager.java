package com.elnoren.mobile.group;

/** The count of unread group join requests of the signed-in user. */
public class GroupManager {

    private static GroupManager instance;

    private int unreadCount;

    public static synchronized GroupManager getInstance() {
        if (instance == null) {
            instance = new GroupManager();
        }
        return instance;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void clear() {
        unreadCount = 0;
    }
}
