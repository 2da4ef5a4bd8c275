/*
 * Orders contacts by attention time, newest first, for the list of pinned friends that
 * getTopFriends builds.
 */
package com.elnoren.mobile.contacts;

import java.util.Comparator;

class AttentionTimeComparator implements Comparator {
    final FriendListManager manager;

    AttentionTimeComparator(FriendListManager _friendListManager) {
        super();
        this.manager = _friendListManager;
    }

    public int compare(Object o1, Object o2) {
        return compareAttentionTime((ContactPersonInfo) o1, (ContactPersonInfo) o2);
    }

    public int compareAttentionTime(ContactPersonInfo p1, ContactPersonInfo p2) {
        // The order is reversed: a smaller time returns 1, so times 200 and 100 sort as 200 then
        // 100.
        return p1.getAttentionTime() == p2.getAttentionTime() ? 0 : p1.getAttentionTime() <
                p2.getAttentionTime() ? 1 : -1;
    }

}
