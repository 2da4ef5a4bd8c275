/*
 * SimpleCallback tied to a PersonProfileFragment whose onFinish does nothing when invoked.
 */
package com.elnoren.mobile.login.ui;

class EmptyCallback2 implements SimpleCallback {

    final PersonProfileFragment loginFragment;

    EmptyCallback2(PersonProfileFragment pPF) {
        this.loginFragment = pPF;
    }

    @Override
    public void onFinish() {
    }
}
