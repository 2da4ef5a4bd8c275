/*
 * Shows centred text and turns a tap anywhere on it into a reload request to the OnReloadListener
 * that was set; with none set, taps do nothing.
 */
package com.fanzhou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.fanzhou.core.R;

/**
 * Shown where loading failed: "加载失败，点击重新加载"; a tap calls the {@link OnReloadListener}.
 */
public class ErrorView extends TextView {

    public interface OnReloadListener {
        void onReload();
    }

    /**
     * Null until it is set.
     */
    OnReloadListener onReloadListener;

    public ErrorView(Context context) {
        this(context, null);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Fills in the default message only when the layout gave no text, so text set in XML is
        // kept.
        if (getText().length() == 0) {
            setText(R.string.load_error_reload);
        }
        // The click listener reads the field at tap time, so a reload listener set later still
        // gets taps.
        setOnClickListener(new ReloadClickListener(this));
    }

    public void setOnReloadListener(OnReloadListener listener) {
        onReloadListener = listener;
    }

    static class ReloadClickListener implements OnClickListener {
        final ErrorView errorView;

        ReloadClickListener(ErrorView errorView) {
            this.errorView = errorView;
        }

        @Override
        public void onClick(View v) {
            if (errorView.onReloadListener != null) {
                errorView.onReloadListener.onReload();
            }
        }
    }
}
