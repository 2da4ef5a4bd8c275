/*
 * Orders contacts by insert time, newest first; getFriendsByRecent sorts the shared friend list
 * with it.
 */
package com.elnoren.mobile.contacts;

import java.util.Comparator;

class InsertTimeComparator implements Comparator {
    final FriendListManager manager;

    InsertTimeComparator(FriendListManager _friendListManager) {
        super();
        this.manager = _friendListManager;
    }

    public int compare(Object o1, Object o2) {
        return compareInsertTime((ContactPersonInfo) o1, (ContactPersonInfo) o2);
    }

    public int compareInsertTime(ContactPersonInfo p1, ContactPersonInfo p2) {
        // Returns 1 when p1 is older, so times 100 and 300 sort as 300 then 100.
        return p1.getInsertTime() == p2.getInsertTime() ? 0 : p1.getInsertTime() <
                p2.getInsertTime() ? 1 : -1;
    }

}
