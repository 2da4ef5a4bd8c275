/*
 * Comparator that sorts ImageItem objects by token time, smallest first.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.ImageItem;

import java.util.Comparator;

class TokenTimeComparator2 implements Comparator {

    final AlbumFragment albumFragment;

    TokenTimeComparator2(AlbumFragment albumFragment) {
        this.albumFragment = albumFragment;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        ImageItem p1 = (ImageItem) lhs;
        ImageItem p2 = (ImageItem) rhs;
        return compareTokenTime(p1, p2);
    }

    /**
     * Returns only -1, 0 or 1: times 5 and 9 give -1, 9 and 5 give 1, and equal times give 0.
     */
    public int compareTokenTime(ImageItem p1, ImageItem p2) {
        if (p2.getTokenTime() == p1.getTokenTime()) {
            return 0;
        }
        if (p2.getTokenTime() < p1.getTokenTime()) {
            return 1;
        }
        return -1;
    }
}
