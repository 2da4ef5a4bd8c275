package com.elnoren.mobile.note.widget;

/**
 * After images are inserted, focuses the text item after them so it scrolls into view.
 */
class ScrollToItemTask implements Runnable {
    final ContentView owner;
    final int position;

    ScrollToItemTask(ContentView owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        owner.focusItemWithOptions(Math.min(position, owner.getChildCount() - 1), true, true);
    }
}
