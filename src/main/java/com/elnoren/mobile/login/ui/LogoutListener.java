package com.elnoren.mobile.login.ui;

/**
 * A screen that follows AccountService logouts (onFinish once the session is cleared).
 */
public interface LogoutListener extends SimpleCallback {
}
