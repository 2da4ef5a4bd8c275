/*
 * Bridges third-party authorization into the account login flow. When LoginStateManager reports
 * success, the authorized id, avatar, nickname and sex are copied into a fresh UserInfo and passed
 * to the bound account service; a failure only shows a toast.
 */
package com.elnoren.mobile.login.ui;

import com.elnoren.mobile.login.auth.AuthUser;
import com.elnoren.mobile.login.auth.LoginCallback;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.ToastUtils;

class AccountLoginListener implements LoginCallback  {
    final LoginFragment loginFragment;

    AccountLoginListener(LoginFragment loginFragment){
        this.loginFragment = loginFragment;
    }

    @Override
    public void onAuthSuccess(AuthUser loginResult) {
        UserInfo userInfo = new UserInfo();
        userInfo.setId(loginResult.getId());
        userInfo.setAvatarUrl(loginResult.getAvatarUrl());
        userInfo.setNickName(loginResult.getNickName());
        userInfo.setSex(loginResult.getSex());
        // Skipped when the service has not connected yet or the fragment is finishing, so a late
        // callback starts no login.
        if(loginFragment.accountServiceBinder != null && !loginFragment.isFinishing()){
            loginFragment.accountServiceBinder.startLoginTask(loginFragment.getActivity(),null,userInfo);
        }
    }

    @Override
    public void onAuthFailed(String message) {
        ToastUtils.showToast(loginFragment.getActivity(), "授权失败");
    }
}
