/*
 * Orders ImageItems newest first by token time for sortByTokenTime. With times 5 and 9,
 * compare(item5, item9) returns 1, so the item with 9 sorts ahead; equal times return 0.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.ImageItem;

import java.util.Comparator;

class TokenTimeComparator implements Comparator<Object> {
    final ReplyEditorFragment fragment;

    TokenTimeComparator(ReplyEditorFragment replyEditorFragment) {
        this.fragment = replyEditorFragment;
    }

    public int compareByTokenTime(ImageItem imageItem, ImageItem imageItem2) {
        return imageItem2.getTokenTime() == imageItem.getTokenTime() ? 0 : imageItem2.getTokenTime() > imageItem.getTokenTime() ? 1 : -1;
    }

    public int compare(Object lhs, Object rhs) {
        return compareByTokenTime((ImageItem) lhs, (ImageItem) rhs);
    }
}
