/*
 * A holder that pairs a category number with the people in it. The class defines only getters.
 */
package com.elnoren.mobile.contacts.bean;

import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.List;

/**
 * 按分类返回的通讯录成员（getUsersPage）：cata 为分类，list 为其中的人。
 */
public class CataPersons {

    private int cata;
    private List<ContactPersonInfo> list;

    public int getCata() {
        return cata;
    }

    public List<ContactPersonInfo> getList() {
        return list;
    }
}
