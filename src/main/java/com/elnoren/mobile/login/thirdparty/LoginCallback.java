/*
 * Receives either the platform login result or an error message.
 */
package com.elnoren.mobile.login.thirdparty;

/**
 * 第三方平台登录的结果。
 */
public interface LoginCallback {
    void onSuccess(LoginResult result);

    void onError(String message);
}
