/*
 * Holds a header letter and a mutable list that ContactGroupBuilder fills through getPersonList.
 * The list starts empty, and setPersonList replaces it.
 */
package com.elnoren.mobile.contacts;

import java.util.ArrayList;

/**
 * 按拼音首字母分成的一组联系人，headPinyin 为组头字母（"#" 为其他）。
 */
public class ContactPersonGroup {

    private String headPinyin;
    private ArrayList<ContactPersonInfo> personList = new ArrayList<ContactPersonInfo>();

    public ContactPersonGroup(String headPinyin) {
        this.headPinyin = headPinyin;
    }

    public String getHeadPinyin() {
        return headPinyin;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this group.
     */
    public ArrayList<ContactPersonInfo> getPersonList() {
        return personList;
    }

    public void setPersonList(ArrayList<ContactPersonInfo> personList) {
        this.personList = personList;
    }
}
