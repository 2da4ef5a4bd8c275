/*
 * Callback with a single completion hook and no result data.
 */
package com.elnoren.mobile.login.ui;

/**
 * 只需要完成回调的情况
 */
public interface SimpleCallback {
    public void onFinish();
}
