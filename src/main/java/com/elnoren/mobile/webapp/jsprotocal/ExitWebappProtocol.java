/*
 * Closes the web app and passes the exit down the activity stack. finishWithResult returns
 * RESULT_OK with this protocol's name. When an instance in the activity below receives that result
 * in onActivityResult, it finishes the same way, so the chain unwinds one screen at a time.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Intent;

import com.fanzhou.ui.WebClient;

public class ExitWebappProtocol extends BaseJsProtocol {

    public ExitWebappProtocol(Activity activity, WebClient webClient) {
        super(activity, webClient);
        this.protocolName = "CLIENT_EXIT_WEBAPP";
    }

    @Override
    public void handleRequest(String arg) {
        finishWithResult();
    }

    public void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("protocalName", getProtocolName());
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null){
            // The extra key is spelled "protocalName" both where it is written and where it is
            // read, and changing only one side breaks the chain.
            String protocolName = data.getStringExtra("protocalName");
            if (matchesProtocol(protocolName)){
               finishWithResult();
            }
        }
    }
}
