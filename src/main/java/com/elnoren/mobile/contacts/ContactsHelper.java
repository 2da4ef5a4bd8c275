/*
 * A contract that a list uses to ask whether a given uid belongs to a friend.
 */
package com.elnoren.mobile.contacts;

/**
 * 列表中判断作者是否为好友；FriendListManager 以它的好友缓存实现。
 */
public interface ContactsHelper {

    boolean isFriend(String uid);
}
