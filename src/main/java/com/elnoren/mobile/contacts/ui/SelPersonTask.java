/*
 * Drives SelPersonActivity around a background task: before it runs, the progress view and a wait
 * message are shown. After it finishes, progress is hidden, and a result of 1 sets RESULT_OK and
 * closes the activity.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.view.View;

import com.fanzhou.task.TaskCallback;

class SelPersonTask extends TaskCallback {

    final SelPersonActivity activity;

    SelPersonTask(final SelPersonActivity selPersonActivity) {
        activity = selPersonActivity;
    }

    @Override
    public void onPreExecute() {
        activity.progressView.setVisibility(View.VISIBLE);
        activity.loadingView.setText("请稍等...");
    }

    @Override
    public void onPostExecute(Object result) {
        activity.progressView.setVisibility(View.GONE);
        // The result is cast to Integer; any value other than 1 leaves the activity open.
        if ((Integer) result == 1) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
