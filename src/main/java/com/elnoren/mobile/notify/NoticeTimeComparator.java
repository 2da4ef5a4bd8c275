/*
 * Orders NoticeInfo objects newest first by insertTime. The raw compare casts both arguments, so
 * any other element type throws ClassCastException.
 */
package com.elnoren.mobile.notify;

import java.util.Comparator;

/**
 * 发送信息时间排序
 */
class NoticeTimeComparator implements Comparator {

    final NoticeManager manager;

    NoticeTimeComparator(NoticeManager manager) {
        this.manager = manager;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByInsertTime((NoticeInfo) o1, (NoticeInfo) o2);
    }

    /**
     * Larger insertTime sorts first. Equal times return 0.
     */
    public int compareByInsertTime(NoticeInfo o1, NoticeInfo o2) {
        if (o1.getInsertTime() > o2.getInsertTime())
            return -1;
        if (o1.getInsertTime() == o2.getInsertTime())
            return 0;
        return 1;
    }

}
