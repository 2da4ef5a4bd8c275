/*
 * A ViewGroup that flows children left to right and starts a new row when the next child would
 * pass the right padding. onMeasure and onLayout apply the same wrap rule in turn, so layout
 * places children where measuring counted them. Gone children take no space and add no gap. Each
 * row's height is its tallest child, with paddingVertical between rows.
 */
package com.elnoren.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行的容器：子视图从左到右排列，放不下时换到下一行。
 * paddingHor/paddingVertical 是子视图之间的水平、垂直间距，textMargin 是行首缩进。
 */
public class WordWrapView extends ViewGroup {

    private int paddingHor = 10;
    private int paddingVertical = 10;
    private int textMargin = 10;

    public WordWrapView(Context context) {
        super(context);
    }

    public WordWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaddingHor(int paddingHor) {
        this.paddingHor = paddingHor;
        requestLayout();
    }

    public void setPaddingVertical(int paddingVertical) {
        this.paddingVertical = paddingVertical;
        requestLayout();
    }

    public void setTextMargin(int textMargin) {
        this.textMargin = textMargin;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        // With an unbounded width nothing wraps, and the measured width becomes the width of the
        // single row.
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int x = getPaddingLeft() + textMargin;
        int y = getPaddingTop();
        int lineHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Children may be as wide as the whole width (or any width when unbounded), and their
            // height is left unconstrained.
            child.measure(MeasureSpec.makeMeasureSpec(maxWidth, unbounded ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            // Wraps only when the child is not first on its row, so a child wider than the row
            // still gets a row to itself. For example, width 300, no padding, margin 10, gap 10
            // and children 120 wide: the first spans 10 to 130, the second 140 to 260, and the
            // third would end at 390, so it moves down.
            if (!unbounded && x > getPaddingLeft() + textMargin && x + w > maxWidth - getPaddingRight()) {
                x = getPaddingLeft() + textMargin;
                y += lineHeight + paddingVertical;
                lineHeight = 0;
            }
            x += w + paddingHor;
            // The trailing gap after the last child is not counted in the width.
            widest = Math.max(widest, x - paddingHor);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        int height = y + lineHeight + getPaddingBottom();
        // A bounded width always takes the full given size, even if the rows are narrower.
        int width = unbounded ? widest + getPaddingRight() : maxWidth;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the actual assigned width. If it differs from the width measured against, rows may
        // break in different places than were counted.
        int maxWidth = r - l;
        int x = getPaddingLeft() + textMargin;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same wrap rule as in measuring, without the unbounded case.
            if (x > getPaddingLeft() + textMargin && x + w > maxWidth - getPaddingRight()) {
                x = getPaddingLeft() + textMargin;
                y += lineHeight + paddingVertical;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + paddingHor;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
