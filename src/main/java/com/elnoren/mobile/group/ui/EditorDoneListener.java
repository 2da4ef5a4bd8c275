/*
 * Editor action handler that consumes the action only when ClickUtils.isFastClick() returns true.
 * Otherwise it returns false, so the TextView's default handling runs.
 */
package com.elnoren.mobile.group.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import com.android.common.utils.ClickUtils;

class EditorDoneListener implements TextView.OnEditorActionListener {

    final GroupProfileEditorActivity activity;

    EditorDoneListener(GroupProfileEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return ClickUtils.isFastClick();
    }

}
