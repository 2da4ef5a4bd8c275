/*
 * Listener attached to the login binder for the auto-login screen. Whichever of the two outcomes
 * arrives first sets the activity result and finishes the screen.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.text.TextUtils;

import com.elnoren.mobile.login.LoginResult;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.ToastUtils;

/**
 * Ends the auto-login screen: RESULT_OK once the user is loaded, RESULT_CANCELED with the server's
 * message when the login fails.
 */
class AutoLoginListener implements LoginCallback {

    final AutoLoginActivity activity;

    AutoLoginListener(AutoLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBeforeLoad() {
    }

    @Override
    public void onUserLoaded(UnitInfo unitInfo, UserInfo userInfo) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    @Override
    public void onLoginResult(LoginResult loginResult) {
        // A null result, or one with an empty message, closes the screen without a toast.
        if (loginResult != null && !TextUtils.isEmpty(loginResult.getMessage())) {
            ToastUtils.showToast(activity, loginResult.getMessage());
        }
        // Every call to onLoginResult ends with RESULT_CANCELED, whatever the result contains.
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
