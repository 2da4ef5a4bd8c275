/*
 * Callback interface that hands a single boolean result back to its caller.
 */
package com.elnoren.mobile.chat.ui;

public interface BooleanCallback {
    void onResult(boolean value);
}
