package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The course card as attachments show it, with the changes its hosts ask for: no action bar, no
 * live status, a flatter look inside a note, or the details shown.
 */
public class ChatCourseAttachmentView extends ChatCourseView {

    public ChatCourseAttachmentView(Context context) {
        super(context);
    }

    public ChatCourseAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void hideBottomBar() {
        actionView.setVisibility(GONE);
        divider.setVisibility(GONE);
    }

    public void hideLiveStatus() {
        hideStatus();
    }

    /** Inside a note the card has no frame of its own. */
    public void adjustForNote() {
        cardView.setBackgroundColor(0);
        hideBottomBar();
    }

    public void showDetail() {
        actionView.setVisibility(VISIBLE);
        divider.setVisibility(VISIBLE);
        subtitleView.setMaxLines(Integer.MAX_VALUE);
    }
}
