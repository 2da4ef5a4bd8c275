package com.fanzhou.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps a screen's view in a {@link RefreshLayout} once enabled, so pulling the screen down calls
 * the listener; not enabled, the view is returned as it is.
 */
public class SwipeBackWrapper {

    private final Context context;
    private boolean enabled;
    private RefreshLayout.OnRefreshListener listener;

    public SwipeBackWrapper(Context context) {
        this.context = context;
    }

    public void enable() {
        enabled = true;
    }

    public void setOnSwipeBackListener(RefreshLayout.OnRefreshListener listener) {
        this.listener = listener;
    }

    public View wrap(View view) {
        if (!enabled || view == null) {
            return view;
        }
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        RefreshLayout layout = new RefreshLayout(context);
        layout.setContent(view);
        layout.setOnRefreshListener(listener);
        return layout;
    }
}
