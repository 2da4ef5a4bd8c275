package com.elnoren.mobile.group.ui;

/** After the replies are first shown, scrolls to the highlighted reply when it is among them. */
class InitHighlightRunnable implements Runnable {
    final TopicBodyFragment fragment;

    InitHighlightRunnable(TopicBodyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.replies == null || fragment.listView == null) {
            return;
        }
        int index = fragment.findReplyIndex(fragment.replies);
        if (index >= 0) {
            fragment.listView.setSelection(index + fragment.listView.getHeaderViewsCount());
        }
    }
}
