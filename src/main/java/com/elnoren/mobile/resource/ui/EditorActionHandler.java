/*
 * Treats an editor action on the row checkbox as consumed only when ClickUtils.isFastClick()
 * returns true; otherwise the TextView's default handling runs.
 */
package com.elnoren.mobile.resource.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import com.android.common.utils.ClickUtils;

class EditorActionHandler implements TextView.OnEditorActionListener {

    final ResourceListAdapter adapter;

    EditorActionHandler(ResourceListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning true from onEditorAction tells the TextView the action was handled.
        return ClickUtils.isFastClick();
    }
}
