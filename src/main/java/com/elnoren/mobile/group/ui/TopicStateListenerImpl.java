package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicStateListener;

/**
 * Keeps the topic detail in step with praises made on the topic list: while the list praises,
 * the detail does not start a praise of its own, and a changed praise state of the shown topic
 * is copied into it.
 */
class TopicStateListenerImpl implements TopicStateListener {
    final TopicBodyFragment fragment;

    TopicStateListenerImpl(TopicBodyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTopicChanged(Topic t, NotifyFrom from) {
        if (from != NotifyFrom.TOPICLIST || t == null) {
            return;
        }
        Topic current = fragment.currentTopic;
        if (current != null && current.getId() == t.getId()) {
            current.setIsPraise(t.getIsPraise());
            current.setPraise_count(t.getPraise_count());
            if (fragment.topicBody != null) {
                fragment.topicBody.setIsPraise(t.getIsPraise());
                fragment.topicBody.setPraise_count(t.getPraise_count());
            }
        }
    }

    @Override
    public void onTopicStateChanged(boolean isPraise, NotifyFrom from, Topic t) {
        if (from == NotifyFrom.TOPICLIST) {
            fragment.praising = isPraise;
        }
    }
}
