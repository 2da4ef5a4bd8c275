package com.elnoren.mobile.group.ui;

/**
 * Once the topic is shown, starts its replies, once: from the page of the target reply (which is
 * then highlighted) when one was given, else the pinned replies and then the first page.
 */
class InitHighlightRunnable implements Runnable {
    final TopicBodyFragment fragment;

    InitHighlightRunnable(TopicBodyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.initialized || fragment.isActivityFinishing()) {
            return;
        }
        fragment.initialized = true;
        if (fragment.targetReplyId > 0) {
            fragment.loadReplyPosition();
        } else {
            fragment.loadTopReplies();
        }
    }
}
