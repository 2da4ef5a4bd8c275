/*
 * Routes a tap on a tab to the LoadMoreCallback. Tab 0 selects the first tab, and any other value,
 * not only 1, selects the second.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

/**
 * The talent / shared-data tabs under the library list.
 */
class TabClickListener implements View.OnClickListener {
    final ResourceAdapter.LoadMoreCallback callback;
    final int tab;

    TabClickListener(ResourceAdapter.LoadMoreCallback callback, int tab) {
        this.callback = callback;
        this.tab = tab;
    }

    @Override
    public void onClick(View v) {
        if (tab == 0) {
            callback.onFirstTabSelected();
        } else {
            callback.onSecondTabSelected();
        }
    }
}
