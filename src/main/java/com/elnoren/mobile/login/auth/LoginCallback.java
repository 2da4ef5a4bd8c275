/*
 * Callback that receives either the authorized user or a failure message.
 */
package com.elnoren.mobile.login.auth;

/**
 * 第三方授权的结果。
 */
public interface LoginCallback {
    void onAuthSuccess(AuthUser user);

    void onAuthFailed(String message);
}
