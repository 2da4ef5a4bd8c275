/*
 * Receives DataLoadTask's result on the main thread and passes it to the privacy screen.
 */
package com.elnoren.mobile.main.ui;

import com.elnoren.mobile.main.Model;
import com.fanzhou.task.TaskListener;

import java.util.List;

/**
 * Privacy items loaded: shows them on the privacy screen.
 */
class PrivacyLoadedListener extends TaskListener {

    final PersonalPrivacySetActivity activity;

    PrivacyLoadedListener(PersonalPrivacySetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPostExecute(Object result) {
        // The result is either null or the loaded list; null reaches showItems, which then shows
        // the failure text.
        activity.showItems((List<Model.PersonalPrivacy>) result);
    }
}
