/*
 * Handles the result of the validate-mode LoginTask started by LoginFragment.loginWithCredentials.
 * Before the request it shows the fragment's loading view with the validating text. A result of 1
 * sets validation state 2 in UserPrefs and stores the typed account and password as pendingUser.
 * It stores a unit whose dxfid is the stored uid as pendingUnit, then starts the real login
 * through the account service. A result of 0 hides the loading view and toasts the server's error
 * message.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.login.UserPrefs;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.util.ToastUtils;

class ValidateLoginTask extends TaskCallback {
    final Activity hostActivity;
    final String password;
    final String username;
    final LoginFragment loginFragment;

    ValidateLoginTask(LoginFragment loginFragment, Activity activity,
                             String account, String password) {
        this.loginFragment = loginFragment;
        this.hostActivity = activity;
        this.username = account;
        this.password = password;
    }

    @Override
    public void onPreExecute() {
        loginFragment.loadingView.setVisibility(View.VISIBLE);
        loginFragment.loadingTextView.setText(R.string.validating);
    }

    @Override
    public void onPostExecute(Object result) {
        TData loginResult = (TData) result;
        if (loginResult.getResult() == 1) {
            UserPrefs.setValidateState(hostActivity, 2);
            // LoginFragment.onLoginResult later writes these back as AccountManager's current user
            // and unit while in validate mode.
            loginFragment.pendingUser = new UserInfo();
            loginFragment.pendingUser.setName(username);
            loginFragment.pendingUser.setPassword(password);
            loginFragment.pendingUnit = new UnitInfo();
            loginFragment.pendingUnit.setDxfid(UserPrefs.getUid(hostActivity));

            loginFragment.accountServiceBinder.startLoginTask(loginFragment.getActivity(),
                    loginFragment.pendingUnit, loginFragment.pendingUser);
        } else if (loginResult.getResult() == 0) {
            loginFragment.loadingView.setVisibility(View.GONE);
            ToastUtils.showToast(hostActivity, loginResult.getErrorMsg());
        }
    }
}
