/*
 * Receives WeChat share callbacks for ForwardBarView: a RESULT_OK outcome sets RESULT_OK on the
 * host activity and finishes it, any other code leaves it open, and the chosen target is ignored.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;

class ShareResultListener implements WeixinShareHelper.ShareCallback {
    final ForwardBarView forwardBarView;
    ShareResultListener(ForwardBarView forwardBarView) {
        this.forwardBarView = forwardBarView;
    }
    @Override
    public void onShareTargetChosen(boolean paramBoolean) {
    }
    @Override
    public void onShareResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            this.forwardBarView.activity.setResult(Activity.RESULT_OK);
            this.forwardBarView.activity.finish();
        }
    }
}
