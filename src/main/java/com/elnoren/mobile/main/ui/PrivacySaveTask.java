package com.elnoren.mobile.main.ui;

import android.os.AsyncTask;

import com.fanzhou.util.HttpUtils;

/**
 * Sends one privacy setting off the main thread.
 */
class PrivacySaveTask extends AsyncTask<String, Void, Void> {

    @Override
    protected Void doInBackground(String... params) {
        HttpUtils.getString(params[0], true);
        return null;
    }
}
