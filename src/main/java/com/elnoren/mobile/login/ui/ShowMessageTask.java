/*
 * Runnable that ends an avatar operation: it hides progress, makes the avatar clickable again and
 * reloads it.
 */
package com.elnoren.mobile.login.ui;

import android.view.View;

import com.fanzhou.util.ToastUtils;

class ShowMessageTask implements Runnable {

    final PersonProfileFragment loginFragment;
    final String message;

    ShowMessageTask(PersonProfileFragment loginFragment, String message) {
        this.loginFragment = loginFragment;
        this.message = message;
    }

    @Override
    public void run() {
        loginFragment.showProgress(View.GONE);
        loginFragment.avatarView.setClickable(true);
        loginFragment.loadAvatar();
        // The toast is skipped for a null message or when the fragment is no longer added to its
        // activity.
        if (message != null && loginFragment.isAdded())
            ToastUtils.showText(loginFragment.activity, message);
    }
}
