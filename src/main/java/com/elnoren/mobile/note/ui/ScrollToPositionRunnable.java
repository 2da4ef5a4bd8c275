package com.elnoren.mobile.note.ui;

/**
 * Selects reply list row position + 1, so position 0 selects row 1.
 */
class ScrollToPositionRunnable implements Runnable {
    final NoteDetailFragment owner;
    final int position;

    ScrollToPositionRunnable(NoteDetailFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        owner.replyListView.setSelection(position + 1);
    }
}
