/*
 * A holder of one uid and its note count. The class has getters only and no setters.
 */
package com.elnoren.mobile.contacts;

/**
 * 一个好友公开的笔记数，由 getFriendsOpenedNoteCount 返回。
 */
public class FriendNoteInfo {

    private String uid;
    private int noteCount;

    public String getUid() {
        return uid;
    }

    public int getNoteCount() {
        return noteCount;
    }
}
