package com.elnoren.mobile.note.ui;

/**
 * Re-enables load-more, ends the pending load and unblocks the send button.
 */
class EnableLoadMoreRunnable implements Runnable {
    final NoteDetailFragment owner;

    EnableLoadMoreRunnable(NoteDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.replyListView.setLoadMoreEnable(true);
        owner.replyListView.loadMoreComplete();
        owner.replyEditText.setEnabled(true);
        // With loading on, the first page of comments is asked for, right below the note.
        owner.loadReplies();
    }
}
