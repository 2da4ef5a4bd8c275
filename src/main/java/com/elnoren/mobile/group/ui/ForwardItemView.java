/*
 * A vertical, horizontally centred cell with a fixed-size icon over a grey, centred title;
 * setIconAndTitle fills both.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** One target of the share/forward panel: its icon above its name. */
public class ForwardItemView extends LinearLayout {

    final ImageView iconView;
    final TextView titleView;

    public ForwardItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // 8dp of padding converted to pixels by screen density; e.g. at density 2, pad is 16 px
        // and the icon below is pad * 6 = 96 px square, which is 48dp.
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams(pad * 6, pad * 6));
        titleView = new TextView(context);
        titleView.setTextColor(0xff666666);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView);
    }

    public void setIconAndTitle(int iconRes, String title) {
        iconView.setImageResource(iconRes);
        titleView.setText(title);
    }
}
