/*
 * Sends a check code for a new phone number and restarts the resend countdown in
 * UserInfoEditFragment. The HTTP request runs on its own thread, started in onPreExecute, and its
 * response is not read. onPostExecute stops any running countdown by setting its seconds to zero,
 * then posts a new 60 second CheckCodeCountdown to the fragment's UI handler.
 */
package com.elnoren.mobile.login.ui;

import com.elnoren.mobile.AppUrls;
import com.fanzhou.task.TaskListener;
import com.fanzhou.util.HttpUtils;

/**
 * Sends the check code for a new phone number and starts the 60 second resend countdown.
 */
class SendCheckCodeTask extends TaskListener {

    final UserInfoEditFragment fragment;
    final String phone;

    SendCheckCodeTask(UserInfoEditFragment fragment, String phone) {
        this.fragment = fragment;
        this.phone = phone;
    }

    @Override
    public void onPreExecute() {
        new Thread(new SendCodeRequest(AppUrls.getSendPasswordUrl(phone))).start();
    }

    @Override
    public void onPostExecute(Object result) {
        if (fragment.countdownTask != null) {
            // The old countdown is zeroed before countdownTask is replaced, because once it is
            // replaced the fragment holds no reference to it.
            fragment.countdownTask.setSecondsLeft(0);
        }
        fragment.countdownTask = fragment.new CheckCodeCountdown(60);
        fragment.uiHandler.post(fragment.countdownTask);
    }

    /** The request itself, off the main thread. */
    static class SendCodeRequest implements Runnable {
        final String url;

        SendCodeRequest(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            HttpUtils.getString(url, true);
        }
    }
}
