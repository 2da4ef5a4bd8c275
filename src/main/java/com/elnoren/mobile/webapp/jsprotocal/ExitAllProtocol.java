/*
 * Returns to the main tab screen on request. FLAG_ACTIVITY_CLEAR_TOP closes the activities above
 * an existing MainTabActivity, and FLAG_ACTIVITY_SINGLE_TOP lets that instance receive the intent
 * instead of being recreated; the argument is ignored.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.main.ui.MainTabActivity;
import com.fanzhou.ui.WebClient;

public class ExitAllProtocol extends BaseJsProtocol {

    public ExitAllProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        this.protocolName = "CLIENT_EXIT_ALL";
    }

    @Override
    public void handleRequest(String arg) {
        Intent tabIntent = new Intent(activity, MainTabActivity.class);
        tabIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        tabIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(tabIntent);
    }
}
