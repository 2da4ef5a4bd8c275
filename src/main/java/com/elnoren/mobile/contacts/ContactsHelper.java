package com.elnoren.mobile.contacts;

import android.content.Context;

/**
 * 列表中判断作者是否为好友，读 FriendListManager 的好友缓存。
 */
public class ContactsHelper {

    private final FriendListManager friendListManager;

    public ContactsHelper(Context context) {
        friendListManager = new FriendListManager(context);
    }

    public boolean isFriend(String uid) {
        return friendListManager.isFriend(uid);
    }
}
