/*
 * Delivers a chat login failure. Error code -1005 first triggers the manager's handleLoginError,
 * and then the code and message go to the LoginCallback's callback when one is set.
 */
package com.elnoren.mobile.chat.conversation;

class ChatLoginErrorNotifier implements Runnable {
    final LoginCallback loginHelper;
    final int errorCode;
    final String errorMessage;

    ChatLoginErrorNotifier(LoginCallback loginHelper, int errorCode, String errorMessage) {
        this.loginHelper = loginHelper;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override public void run() {
        if (errorCode == -1005) {
            loginHelper.manager.handleLoginError();
            }

        if (loginHelper.callback != null)
            loginHelper.callback.onError(errorCode, errorMessage);
    }
    }
