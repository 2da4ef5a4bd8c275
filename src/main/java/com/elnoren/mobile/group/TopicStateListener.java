package com.elnoren.mobile.group;

/** A TopicStateObserver of a topic's detail screen. */
public interface TopicStateListener extends TopicStateObserver {
}
