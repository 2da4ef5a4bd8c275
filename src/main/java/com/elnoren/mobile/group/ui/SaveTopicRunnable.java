package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicCache;

/** Keeps the topic's body just loaded on the device, off the main thread. */
class SaveTopicRunnable implements Runnable {
    final TopicBodyFragment fragment;
    final Topic topic;

    SaveTopicRunnable(TopicBodyFragment fragment, Topic topic) {
        this.fragment = fragment;
        this.topic = topic;
    }

    @Override
    public void run() {
        if (fragment.hostActivity != null && topic.getTopicBody() != null) {
            new TopicCache(fragment.hostActivity).saveTopic(topic);
        }
    }
}
