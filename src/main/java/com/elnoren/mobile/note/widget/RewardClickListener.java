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
            // The button always passes 0, unlike RewardClickableSpan, which passes the count.
            owner.noteBodyListener.onRewardClick(0);
        }
    }
}
