/*
 * Limits the content to six lines minus the title's laid-out line count, so a two-line title
 * leaves four lines and a hidden title leaves all six.
 */
package com.elnoren.mobile.note.widget;

import android.view.View;

class TitleLineLimitRunner implements Runnable {
    final NoteShareItemView view;


    TitleLineLimitRunner(NoteShareItemView view)
    {
        this.view = view;
    }

    @Override
    public void run() {
        int titleLine = view.titleView.getVisibility() == View.VISIBLE ? view.titleView.getLineCount() : 0;
        view.contentView.setMaxLines(6 - titleLine);
    }
}
