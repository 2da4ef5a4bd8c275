/*
 * Extends the icon-and-label row with a grey count view. Because the count is added after the
 * weighted label, it sits at the right edge. setTextSize changes only the label, not the count.
 */
package com.elnoren.mobile.common;

import android.content.Context;
import android.widget.TextView;

/**
 * 共享入口：图标、文字和右边的数量（例如共享的笔记本数）。
 */
public class ShareEntryView extends LabelItemView {
    private final TextView numberView;

    public ShareEntryView(Context context) {
        super(context);
        numberView = new TextView(context);
        numberView.setTextColor(0xFF999999);
        addView(numberView);
    }

    public void setTextSize(float size) {
        labelView.setTextSize(size);
    }

    public void setNoteNumber(String number) {
        numberView.setText(number);
    }
}
