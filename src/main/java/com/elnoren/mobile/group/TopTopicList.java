package com.elnoren.mobile.group;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of topics with the current user's rights on them: the pinned topics of a group, and the
 * data of a topic-list answer (allCount topics in all pages, the group's topic folders and its
 * last update).
 */
public class TopTopicList {

    private ArrayList<Topic> list;
    private int allCount;
    private UserAuth userAuth;
    private List<TopicFolder> folder_list;
    private long update_time;

    public ArrayList<Topic> getList() {
        return list;
    }

    public void setList(ArrayList<Topic> list) {
        this.list = list;
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public UserAuth getUserAuth() {
        return userAuth;
    }

    public void setUserAuth(UserAuth userAuth) {
        this.userAuth = userAuth;
    }

    public List<TopicFolder> getFolder_list() {
        return folder_list;
    }

    public void setFolder_list(List<TopicFolder> folder_list) {
        this.folder_list = folder_list;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }
}
