/*
 * Finishes the hosting activity when the attached view is clicked, which leaves the shelf screen
 * entirely.
 */
package com.elnoren.mobile.resource.ui;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final FolderShelfFragment fragment;

    FinishClickListener(FolderShelfFragment f) {
        this.fragment = f;
    }

    @Override
    public void onClick(View v) {
        fragment.getActivity().finish();
    }
}
