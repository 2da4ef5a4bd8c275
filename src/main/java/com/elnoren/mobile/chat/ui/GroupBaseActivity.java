package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;

/**
 * The "start…" chat command: sends the text after "start" once a second, numbered, until "end"
 * is typed or ten messages went out. Only one such run goes at a time.
 */
class GroupBaseActivity extends AsyncTask<Void, String, Void> {

    private static final int MAX_MESSAGES = 10;

    final ChattingActivity activity;
    final String text;

    GroupBaseActivity(ChattingActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    protected void onPreExecute() {
        activity.isLiveCommandRunning = true;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        String body = text.substring("start".length()).trim();
        for (int i = 1; i <= MAX_MESSAGES && activity.isLiveCommandRunning; i++) {
            publishProgress(body + " " + i);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return null;
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        if (activity.isLiveCommandRunning && !activity.isFinishing()) {
            activity.sendText(values[0]);
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        activity.isLiveCommandRunning = false;
    }
}
