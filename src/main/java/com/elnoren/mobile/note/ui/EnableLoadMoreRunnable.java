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
        // A load-more list asks for its next page once loading is on and its footer is in view:
        // here the first page of comments, right below the note.
        owner.loadReplies();
    }
}
