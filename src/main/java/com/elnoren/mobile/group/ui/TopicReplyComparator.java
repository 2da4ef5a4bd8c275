package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.TopicReply;

import java.util.Comparator;

/** Orders replies by time, oldest first or newest first as the topic's reply order says. */
class TopicReplyComparator implements Comparator<TopicReply> {
    final TopicBodyFragment fragment;

    TopicReplyComparator(TopicBodyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int compare(TopicReply lhs, TopicReply rhs) {
        int byTime = Long.compare(lhs.getCreate_time(), rhs.getCreate_time());
        boolean asc = fragment.replyOrderInfo == null
                || fragment.replyOrderInfo.getOrders() == TopicBodyFragment.ORDER_ASC;
        return asc ? byTime : -byTime;
    }
}
