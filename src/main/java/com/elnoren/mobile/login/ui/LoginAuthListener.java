/*
 * Reacts to a third-party authorization result for a LoginFragment by showing a toast for success,
 * failure or cancellation; only success goes further, handing the platform and returned data to
 * handleAuthSuccess.
 */
package com.elnoren.mobile.login.ui;

import com.fanzhou.util.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

class LoginAuthListener implements UMAuthListener {

    final LoginFragment loginFragment;

    LoginAuthListener(LoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        // The toast is shown before handleAuthSuccess runs, so it still appears if that step
        // throws.
        ToastUtils.showText(loginFragment.getActivity(), "授权成功");
        loginFragment.handleAuthSuccess(platform, data);
    }

    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        ToastUtils.showText(loginFragment.getActivity(), "授权失败");
    }

    @Override
    public void onCancel(SHARE_MEDIA platform, int action) {
        ToastUtils.showText(loginFragment.getActivity(), "授权取消");
    }
}
