/*
 * Orders Clazz objects by lastUnreadTime, newest first. compare returns 1 when the second class is
 * later, -1 when the first is later, and 0 when they are equal.
 */
package com.elnoren.mobile.fanya.ui;

import com.elnoren.fanya.common.model.Clazz;

import java.util.Comparator;

final class ClazzUnreadComparator implements Comparator {
    @Override
    public int compare(Object first, Object second) {
        return compareUnread((Clazz) first, (Clazz) second);
    }

    public int compareUnread(Clazz class1, Clazz class2) {
        if (class2.lastUnreadTime == class1.lastUnreadTime) {
            return 0;
        }
        if (class2.lastUnreadTime > class1.lastUnreadTime) {
            return 1;
        }
        return -1;
    }
}
