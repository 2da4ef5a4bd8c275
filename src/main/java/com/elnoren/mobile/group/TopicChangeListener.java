package com.elnoren.mobile.group;

/** A TopicStateObserver that reacts to nothing until a subclass overrides what it needs. */
public abstract class TopicChangeListener implements TopicStateObserver {

    @Override
    public void onTopicChanged(Topic topic, NotifyFrom from) {
        // 默认不处理
    }

    @Override
    public void onTopicStateChanged(boolean isPraise, NotifyFrom from, Topic topic) {
        // 默认不处理
    }
}
