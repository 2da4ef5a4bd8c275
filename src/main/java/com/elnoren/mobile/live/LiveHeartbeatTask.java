/*
 * Sends a repeating viewer login report for a stream while playback continues. The background step
 * builds the URL from the stream name, the login uid and the controller's user info, then clears
 * autoPlay after the request returns. onPostExecute runs on the main thread and posts the
 * controller's playRunnable again ten seconds later, as long as playback is active and live params
 * are set.
 */
package com.elnoren.mobile.live;

import android.os.AsyncTask;

import com.elnoren.mobile.ApiUrls;
import com.fanzhou.util.HttpUtils;
import com.orhanobut.logger.Logger;

class LiveHeartbeatTask extends AsyncTask<String, Void, String> {

    final LiveController controller;

    LiveHeartbeatTask(LiveController controller) {
        this.controller = controller;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            final String streamName = params[0];
            // When getMainType() is 1 the email goes into the phone slot; for any other type the
            // phone number is sent.
            final String phone = controller.userInfo.getMainType() == 1 ? controller.userInfo.getEmail() : controller.userInfo.getPhone();
            final String url = ApiUrls.liveLoginUrl(streamName, controller.loginUid, phone, controller.userInfo.getRealName(),
                    controller.userInfo.getNickName(), !controller.autoPlay ? 1 : 0);
            // Send the request.
            String response = HttpUtils.getContent(url);
            // Auto-Play only activated in first successful request.
            controller.autoPlay = false;
            Logger.d(response);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String response) {
        // This runs even when the request threw, so the next report is scheduled whether or not
        // this one succeeded.
        if (controller.playing && controller.liveParams != null) { // Start next sending.
            controller.delayHandler.removeCallbacks(controller.playRunnable);
            // Removing the pending copy first leaves exactly one playRunnable queued after this
            // call, even if an earlier post was still waiting.
            controller.delayHandler.postDelayed(controller.playRunnable, 10000L);
        }
    }
}
