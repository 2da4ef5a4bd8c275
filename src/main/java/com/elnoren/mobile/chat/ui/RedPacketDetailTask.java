/*
 * Fetches a URL, parses the body as JSON and hands the outcome to the fragment on the main thread:
 * a claim goes to onReceived or, failing, to showStatus; a status query always goes to showStatus.
 * Any network or parse error counts as a failed response.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;

import com.fanzhou.util.HttpUtils;

import org.json.JSONObject;

/**
 * Asks about a red packet, or takes it: the packet's status ({"result":1,"msg":{"status":..}}) or
 * the claim ({"result":1,"msg":{packetId, createId, receiveId, receiveName, receiveOver}}).
 */
class RedPacketDetailTask extends AsyncTask<String, Void, JSONObject> {

    final RedPacketDetailFragment fragment;
    /**
     * Set in doInBackground and read in onPostExecute; AsyncTask makes the background write
     * visible to the main thread.
     */
    private boolean receive;

    RedPacketDetailTask(RedPacketDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected JSONObject doInBackground(String... urls) {
        receive = urls[0].startsWith(RedPacketDetailFragment.RECEIVE_URL);
        try {
            return new JSONObject(HttpUtils.getString(urls[0]));
        } catch (Exception e) {
            e.printStackTrace();
            // A null result takes the failure paths below.
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        // Skipped once the fragment has lost its activity.
        if (fragment.getActivity() == null) {
            return;
        }
        JSONObject msg = result == null ? null : result.optJSONObject("msg");
        // A response counts as good only with "result" 1 and a "msg" object.
        boolean ok = result != null && result.optInt("result") == 1 && msg != null;
        if (receive) {
            if (ok) {
                fragment.onReceived(msg.toString());
            } else {
                // Status 0 hides the button and shows "errorMsg", or the fragment's default text
                // when there is none.
                fragment.showStatus(0, result == null ? null : result.optString("errorMsg", null));
            }
        } else {
            // A failed status query becomes status 0 with no message, which shows the unpaid text.
            fragment.showStatus(ok ? msg.optInt("status") : 0, ok ? msg.optString("statusMsg", null) : null);
        }
    }
}
