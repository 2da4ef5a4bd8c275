package com.elnoren.mobile.login.ui;

/**
 * A screen that follows AccountService logins (before the request, user loaded, failed result).
 */
public interface LoginListener extends LoginCallback {
}
