package com.elnoren.mobile.group.ui;

/**
 * Once the topic is shown, starts its replies, once: the pinned replies and then the first page,
 * or, when a target reply was given, its place first, then the pinned replies and the page that
 * holds it (which is then highlighted).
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
