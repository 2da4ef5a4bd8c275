/*
 * Waits for the first layout of HisSubscripeFragment's title. If the title wrapped, it limits the
 * title to two smaller lines ending in an ellipsis, then unregisters itself.
 */
package com.elnoren.mobile.resource.ui;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.ViewTreeObserver;

class TitleLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final HisSubscripeFragment fragment;
    final SpannableString title;

    TitleLayoutListener(HisSubscripeFragment fragment, SpannableString title) {
        this.fragment = fragment;
        this.title = title;
    }

    @Override
    public void onGlobalLayout() {
        if (fragment.titleView.getLineCount() > 1) {
            fragment.titleView.setMaxLines(2);
            fragment.titleView.setTextSize(16f);
            fragment.titleView.setEllipsize(TextUtils.TruncateAt.END);
            // The same title is set again so it is laid out with the new size and line limit.
            fragment.titleView.setText(title);
        }
        // Removing the listener here makes the check run only once.
        fragment.titleView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
