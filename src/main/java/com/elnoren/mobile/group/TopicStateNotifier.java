/*
 * Keeps one process-wide list of observers and sends each topic change or praise event to every
 * registered observer. Screens register and unregister their observers. The notify methods copy
 * the list under the lock and call the observers outside it, so an observer can unregister itself
 * during a callback. A feed topic (Topic4Newest) is first turned into a plain Topic holding its
 * id, title, praise state and counts.
 */
package com.elnoren.mobile.group;

import java.util.ArrayList;
import java.util.List;

/** Passes changes of a topic made on one screen to the other screens that show it. */
public class TopicStateNotifier {

    private static TopicStateNotifier instance;

    private final List<TopicStateObserver> observers = new ArrayList<>();

    /**
     * Creates the single instance on first use. The method is synchronized on the class, so two
     * threads cannot each create one.
     */
    public static synchronized TopicStateNotifier getInstance() {
        if (instance == null) {
            instance = new TopicStateNotifier();
        }
        return instance;
    }

    public synchronized void registerObserver(TopicStateObserver observer) {
        // Null observers and observers already registered are ignored, so each observer is called
        // at most once per event.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unregisterObserver(TopicStateObserver observer) {
        observers.remove(observer);
    }

    /**
     * The copy is taken under the lock, and callers iterate it without holding the lock.
     */
    private synchronized List<TopicStateObserver> snapshot() {
        return new ArrayList<>(observers);
    }

    public void notifyTopicChanged(Topic topic, NotifyFrom from) {
        for (TopicStateObserver observer : snapshot()) {
            observer.onTopicChanged(topic, from);
        }
    }

    public void notifyTopic(Topic topic, NotifyFrom from) {
        notifyTopicChanged(topic, from);
    }

    public void notifyUpdated(Topic topic, NotifyFrom from) {
        notifyTopicChanged(topic, from);
    }

    public void notifyPraising(boolean isPraise, NotifyFrom from, Topic topic) {
        for (TopicStateObserver observer : snapshot()) {
            observer.onTopicStateChanged(isPraise, from, topic);
        }
    }

    public void notifyUpdated(Topic4Newest topic, NotifyFrom from) {
        notifyTopicChanged(asTopic(topic), from);
    }

    public void notifyPraising(boolean isPraise, NotifyFrom from, Topic4Newest topic) {
        notifyPraising(isPraise, from, asTopic(topic));
    }

    /** A feed topic as the observers read it: its id and praise state. */
    private static Topic asTopic(Topic4Newest feedTopic) {
        // A null feed topic gives a null Topic, which observers receive as is.
        if (feedTopic == null) {
            return null;
        }
        Topic topic = new Topic();
        topic.setId(feedTopic.getId());
        topic.setTitle(feedTopic.getTitle());
        topic.setIsPraise(feedTopic.getIsPraise());
        topic.setPraise_count(feedTopic.getPraise_count());
        topic.setReply_count(feedTopic.getReply_count());
        return topic;
    }

    public void setPraising(boolean isPraise, NotifyFrom from) {
        notifyPraising(isPraise, from, (Topic) null);
    }
}
