/*
 * Main-thread follow-up to a notebook commit event for NoteBookEditFragment: it hides the spinner
 * and, when the event reports a network, either shares a new shared notebook or closes the screen;
 * otherwise it shows a no-network toast.
 */
package com.elnoren.mobile.note.ui;

import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.note.event.NoteCommitEvent;
import com.fanzhou.util.ToastUtils;

class CommitFinishRunnable implements Runnable {
    final NoteBookEditFragment fragment;
    final NoteCommitEvent event;

    CommitFinishRunnable(NoteBookEditFragment fragment, NoteCommitEvent event) {
        this.fragment = fragment;
        this.event = event;
    }

    @Override
    public void run() {
        fragment.progressView.setVisibility(View.GONE);
        if (event.hasNetwork()) {
            // An existing shared book with picked uids was already shared from saveNoteBook, so
            // nothing happens here.
            if (fragment.noteBook.getOpenedState() == 2 && fragment.shareUids != null) {
                if (fragment.isNewBook) {
                    fragment.shareNoteBook();
                }
            } else {
                fragment.activity.finish();
            }
        } else {
            ToastUtils.showToastRes(fragment.activity, R.string.message_no_network);
        }
    }
}
