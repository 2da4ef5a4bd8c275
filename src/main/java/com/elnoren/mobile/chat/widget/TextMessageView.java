/*
 * A text-message bubble: padding around a single TextView whose width is capped, so long text
 * wraps inside the bubble.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bubble of a text message: one text view with links and smileys.
 */
public class TextMessageView extends LinearLayout {

    public TextView contentView;

    public TextMessageView(Context context) {
        super(context);
        init(context);
    }

    public TextMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Both sizes are in dp, converted to pixels. At density 2.0 the padding is 20px and the
        // maximum width is 440px.
        int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        contentView = new TextView(context);
        // This size is in sp, so it follows the user's font scale.
        contentView.setTextSize(16);
        contentView.setTextColor(0xFF333333);
        contentView.setMaxWidth((int) (220 * context.getResources().getDisplayMetrics().density));
        addView(contentView);
    }
}
