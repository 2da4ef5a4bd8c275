package com.elnoren.mobile.contacts.ui;

import android.app.Activity;

import com.fanzhou.task.TaskListener;

/**
 * Closes the screen after a friend removal; RESULT_OK only when the server removed the friend.
 */
class ValidateResultTask extends TaskListener {
    final ValidateFriendActivity activity;

    ValidateResultTask(ValidateFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object result) {
        if (result instanceof Integer && (Integer) result == 1) {
            activity.setResult(Activity.RESULT_OK);
        }
        activity.finish();
    }
}
