/*
 * A login platform that reports its result through the callback it was given.
 */
package com.elnoren.mobile.login.thirdparty;

/**
 * 一个第三方登录平台。
 */
public interface LoginPlatform {
    void login();

    void setLoginCallback(LoginCallback callback);
}
