/*
 * Runnable that writes its fixed progress value into the fragment's avatar progress text when run;
 * for example, 37 is shown as 37%.
 */
package com.elnoren.mobile.login.ui;

class ProgressTextUpdater implements Runnable {

    final PersonProfileFragment loginFragment;
    final int progress;

    ProgressTextUpdater(PersonProfileFragment loginFragment, int progress) {
        this.loginFragment = loginFragment;
        this.progress = progress;
    }

    @Override
    public void run() {
        loginFragment.avatarProgressText.setText(progress + "%");
    }
}
