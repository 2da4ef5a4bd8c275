/*
 * Makes the count phrase in setRewardCount tappable: a tap reports the stored count to
 * onRewardClick. Drawing only sets a fixed blue, and skips the superclass, so the default link
 * underline is not applied.
 */
package com.elnoren.mobile.note.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * 奖励
 */
class RewardClickableSpan extends ClickableSpan {
    final NoteBodyView owner;
    final int position;

    RewardClickableSpan(NoteBodyView owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (owner.noteBodyListener != null) {
            owner.noteBodyListener.onRewardClick(position);
        }
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(0xff0066cc);
    }
}
