/*
 * SimpleCallback whose onFinish does nothing, for callers that need a callback but no completion
 * handling.
 */
package com.elnoren.mobile.login.ui;

class EmptyCallback implements SimpleCallback {

    final UserDetailFragment fragment;

    EmptyCallback(UserDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFinish() {

    }
}
