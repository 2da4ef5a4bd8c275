/*
 * Orders replies with a higher top value first, then by create time. The time order is ascending
 * when the fragment's reply order is 0 and descending otherwise.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.group.TopicReply;

import java.util.Comparator;

class ReplyOrderComparator implements Comparator {

    final NoticeDetailFragment owner;

    ReplyOrderComparator(NoticeDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public int compare(Object object1, Object object2) {
        // Raw Comparator, so both arguments must be TopicReply or the cast throws.
        return compareReplies((TopicReply) object1, (TopicReply) object2);
    }

    public int compareReplies(TopicReply lhs, TopicReply rhs) {
        int result = 0;
        if (lhs.getTop() == rhs.getTop()) {
            if (lhs.getCreate_time() == rhs.getCreate_time()) {
                result = 0;
            } else if (owner.replyOrder.getOrders() == 0) {
                // For example, times 100 and 200 with order 0 give -1, so the earlier reply comes
                // first; any other order gives 1.
                result = lhs.getCreate_time() >= rhs.getCreate_time() ? 1 : -1;
            } else {
                result = lhs.getCreate_time() >= rhs.getCreate_time() ? -1 : 1;
            }
        } else if (lhs.getTop() > rhs.getTop()) {
            result = -1;
        } else if (lhs.getTop() <= rhs.getTop()) {
            result = 1;
        }
        return result;
    }
}
