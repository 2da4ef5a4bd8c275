/*
 * Reflects a forward task's upload progress in the editor. While uploading, the right button is
 * disabled and the loading view is shown; both are restored at the end. On success the editor
 * closes with RESULT_OK.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.view.View;

class ForwardUploadListener implements ForwardTask.ProgressCallback {
    final ForwardToGroupEditorActivity activity;

    ForwardUploadListener(ForwardToGroupEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onUploadStart() {
        // The button stays disabled until onUploadEnd enables it again.
        activity.rightButton.setEnabled(false);
        activity.loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onUploadEnd() {
        activity.loadingView.setVisibility(View.GONE);
        activity.rightButton.setEnabled(true);
    }

    @Override
    public void onUploadDone() {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
