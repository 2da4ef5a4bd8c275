/*
 * Gives a note item's content view four lines minus the lines of its visible title, counting at
 * most two title lines. A three-line title leaves two lines for content, and a hidden title leaves
 * four.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;

class NoteItemLinesRunnable implements Runnable {
    final NoteItem item;

    NoteItemLinesRunnable(NoteItem item) {
        this.item = item;
    }

    @Override
    public void run() {
        int titleLineCount = 0;
        if (item.titleView.getVisibility() == View.VISIBLE) {
            titleLineCount = item.titleView.getLineCount();
            titleLineCount = titleLineCount > 2 ? 2 : titleLineCount;
        }
        item.contentView.setMaxLines(4 - titleLineCount);
    }
}
