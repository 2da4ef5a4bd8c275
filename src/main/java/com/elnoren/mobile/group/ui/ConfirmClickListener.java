/*
 * Click handler for the confirm button: it makes the group selector fragment return its current
 * selection and close the activity.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final GroupSelectorFragment fragment;

    ConfirmClickListener(GroupSelectorFragment fm) {
        fragment = fm;
    }


    @Override
    public void onClick(View v) {
        fragment.finishWithResult();
    }
}
