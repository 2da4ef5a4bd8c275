/*
 * Closes the hosting activity when the page sends "CLIENT_EXIT_LEVEL". The argument is ignored,
 * and finishActivity can also be called directly.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;

import com.fanzhou.ui.WebClient;

public class ExitLevelProtocol extends BaseJsProtocol{
    private Activity activity;
    public ExitLevelProtocol(Activity activity, WebClient webClient) {
		super(activity, webClient);
		this.activity = activity;
		this.protocolName = "CLIENT_EXIT_LEVEL";
	}
    
    @Override
    public void handleRequest(String arg) {
        finishActivity();
    }
    
    public void finishActivity() {
        activity.finish();
    }

}
