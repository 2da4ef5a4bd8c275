package com.elnoren.mobile.group;

/** Told by TopicStateNotifier when a topic changes or a praise of it starts or ends. */
public interface TopicStateObserver {

    void onTopicChanged(Topic topic, NotifyFrom from);

    /** isPraise: a praise request is under way; topic is null when the screen sent none. */
    void onTopicStateChanged(boolean isPraise, NotifyFrom from, Topic topic);
}
