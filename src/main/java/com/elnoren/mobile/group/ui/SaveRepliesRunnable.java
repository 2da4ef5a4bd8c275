/*
 * Saves a snapshot of replies to the topic cache under the fragment's current topic id, when run.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.TopicCache;
import com.elnoren.mobile.group.TopicReply;

import java.util.ArrayList;
import java.util.List;

/** Keeps the replies just loaded on the device, off the main thread. */
class SaveRepliesRunnable implements Runnable {
    final TopicBodyFragment fragment;
    final List<TopicReply> replies;

    SaveRepliesRunnable(TopicBodyFragment fragment, List<TopicReply> replies) {
        this.fragment = fragment;
        // The copy is taken at construction, so later changes to the caller's list do not change
        // what is saved.
        this.replies = new ArrayList<>(replies);
    }

    @Override
    public void run() {
        // Nothing is saved when the fragment has no current topic or no host activity at that
        // time.
        if (fragment.currentTopic != null && fragment.hostActivity != null) {
            new TopicCache(fragment.hostActivity).saveReplies(fragment.currentTopic.getId(), replies);
        }
    }
}
