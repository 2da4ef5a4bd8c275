/*
 * Handles the CLIENT_SHOW_KEYBOARD request from the page by making the WebClient's WebView
 * focusable and asking the system InputMethodManager to show the soft keyboard for it with
 * SHOW_IMPLICIT.
 */
package com.elnoren.mobile.webapp.jsprotocal;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fanzhou.ui.WebClient;

/**
 * 显示软键盘
 */

public class KeyboardShowAction extends BaseJsProtocol {

    public KeyboardShowAction(Activity context, WebClient webClient) {
        super(context, webClient);
        protocolName = "CLIENT_SHOW_KEYBOARD";
    }

    /**
     * The params string is ignored, so every call does the same thing.
     */
    @Override
    public void handleMessage(String paramsJson) {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        View currentFocus = webClient.getWebView();
        currentFocus.setFocusable(true);
        inputMethodManager.showSoftInput(currentFocus, InputMethodManager.SHOW_IMPLICIT);
    }
}
