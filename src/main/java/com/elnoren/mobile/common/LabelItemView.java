/*
 * Builds the row in code with no layout file: a square icon, then a label that takes the remaining
 * width. setIcon and setLabel fill these, and subclasses reach both views through the protected
 * fields.
 */
package com.elnoren.mobile.common;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 列表头上的一行入口：左边图标，右边文字。
 */
public class LabelItemView extends LinearLayout {
    protected final ImageView iconView;
    protected final TextView labelView;

    public LabelItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12dp converted to pixels for this display's density. It serves as the padding on every
        // side and as the gap before the label. Tripled, it gives the icon's 36dp square.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(padding * 3, padding * 3));
        labelView = new TextView(context);
        labelView.setTextColor(0xFF333333);
        labelView.setPadding(padding, 0, 0, 0);
        // Width 0 with weight 1 makes the label fill whatever width the icon leaves, so any view
        // added after it sits at the right end of the row.
        addView(labelView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    public void setLabel(String label) {
        labelView.setText(label);
    }
}
