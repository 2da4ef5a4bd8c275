/*
 * Builds its layout in code, with a title, a ViewSubPetal flower and a line of counts stacked and
 * centred. showData fills all three views from one SubFlowerData.
 */
package com.elnoren.mobile.resource.flower;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a special's petals and its four figures (subscriptions, reads, praises, topics).
 */
public class SubFlowerDialog extends Dialog {

    private final TextView titleView;
    private final ViewSubPetal petalView;
    private final TextView countView;

    public SubFlowerDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // pad is 16dp in pixels. At density 2 it is 32px, so the petal view (8 pads) is 256px
        // square, i.e. 128dp.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        root.setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(16);
        root.addView(titleView);
        petalView = new ViewSubPetal(context);
        root.addView(petalView, new LinearLayout.LayoutParams(pad * 8, pad * 8));
        countView = new TextView(context);
        countView.setTextColor(Color.DKGRAY);
        root.addView(countView);
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void showData(String title, SubFlowerData data) {
        titleView.setText(title);
        petalView.setData(data);
        // data is dereferenced here, so it must not be null, although ViewSubPetal.setData itself
        // accepts null. The labels are shown in the order subscriptions, reads, praises, topics.
        countView.setText("订阅 " + data.getSubCount() + "  阅读 " + data.getReadCount()
                + "  赞 " + data.getPraiseCount() + "  话题 " + data.getTopicCount());
    }
}
