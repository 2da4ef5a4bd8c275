/*
 * Lets the password field's keyboard Done action submit the form: it runs the fragment's doLogin,
 * hides the keyboard and consumes the event.
 */
package com.elnoren.mobile.login.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class LoginEditorActionListener implements TextView.OnEditorActionListener {
    final LoginFragment loginFragment;

    LoginEditorActionListener(LoginFragment loginFragment){
        this.loginFragment = loginFragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            loginFragment.doLogin();
            loginFragment.hideKeyboard(v);
            handled = true;
        }
        // Returning false for any other action leaves it to the default editor handling.
        return handled;
    }
}
