package com.elnoren.mobile.note.widget;

import android.view.View;

/**
 * 打赏
 */
final class RewardClickListener implements View.OnClickListener {
    final NoteBodyView owner;

    RewardClickListener(NoteBodyView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (owner.noteBodyListener != null) {
            // The button starts a reward; RewardClickableSpan opens the list of rewards.
            owner.noteBodyListener.onPraiseClick();
        }
    }
}
