package com.elnoren.mobile.group.branch;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/** The footer of the search list that starts the search again when tapped. */
public class RefreshFooterView extends TextView {

    public RefreshFooterView(Context context) {
        super(context);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
        setGravity(Gravity.CENTER);
        setTextColor(0xff0099ff);
        reset();
    }

    public void reset() {
        setText("刷新");
        setVisibility(GONE);
    }
}
