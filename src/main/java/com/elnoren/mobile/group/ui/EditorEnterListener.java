/*
 * Editor action handler that reports the action as consumed only when ClickUtils.isFastClick()
 * returns true. Otherwise it returns false and the default editor handling goes ahead.
 */
package com.elnoren.mobile.group.ui;

import android.view.KeyEvent;
import android.widget.TextView;

import com.android.common.utils.ClickUtils;

class EditorEnterListener implements TextView.OnEditorActionListener {

    final GroupProfileEditorActivity activity;

    EditorEnterListener(GroupProfileEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        return ClickUtils.isFastClick();
    }

}
