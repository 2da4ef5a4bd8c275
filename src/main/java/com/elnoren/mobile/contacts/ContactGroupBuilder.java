/*
 * buildGroups puts people into 27 fixed slots by the first letter of their full pinyin and returns
 * only the non-empty slots in slot order, so groups come out A to Z with "#" last. flattenPersons
 * concatenates the group lists back into one list in group order. A null input to either method
 * gives an empty list.
 */
package com.elnoren.mobile.contacts;

import java.util.ArrayList;
import java.util.List;

/**
 * 把联系人按全拼首字母分组（A-Z，其余归入 "#" 排在最后），或把分组展开成一个列表。
 */
public class ContactGroupBuilder {

    public static List<ContactPersonGroup> buildGroups(List<ContactPersonInfo> persons) {
        // For example, full pinyin "zhang" goes to slot 25, "Z", while null or "1ab" goes to slot
        // 26, "#". Within a slot, people keep their input order.
        ContactPersonGroup[] letters = new ContactPersonGroup[27];
        if (persons != null) {
            for (ContactPersonInfo person : persons) {
                int index = letterIndex(person.getFullpinyin());
                if (letters[index] == null) {
                    letters[index] = new ContactPersonGroup(index == 26 ? "#" : String.valueOf((char) ('A' + index)));
                }
                letters[index].getPersonList().add(person);
            }
        }
        List<ContactPersonGroup> groups = new ArrayList<ContactPersonGroup>();
        for (ContactPersonGroup group : letters) {
            if (group != null) {
                groups.add(group);
            }
        }
        return groups;
    }

    public static List<ContactPersonInfo> flattenPersons(ArrayList<ContactPersonGroup> groups) {
        List<ContactPersonInfo> persons = new ArrayList<ContactPersonInfo>();
        if (groups != null) {
            for (ContactPersonGroup group : groups) {
                persons.addAll(group.getPersonList());
            }
        }
        return persons;
    }

    /** 0-25 为字母 A-Z，26 为 "#"。 */
    private static int letterIndex(String pinyin) {
        if (pinyin != null && pinyin.length() > 0) {
            // The first character is uppercased, so "li" and "Li" both land in slot 11, "L".
            char c = Character.toUpperCase(pinyin.charAt(0));
            if (c >= 'A' && c <= 'Z') {
                return c - 'A';
            }
        }
        return 26;
    }
}
