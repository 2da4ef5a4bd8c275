/*
 * Handler for the message list's reload view that starts the message load again through the
 * fragment held by the loader callback.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

class LoaderRetryClickListener implements View.OnClickListener {
    final MessageListFragment.MessageLoaderCallback loaderCallback;

    LoaderRetryClickListener(MessageListFragment.MessageLoaderCallback loaderCallback) {
        this.loaderCallback = loaderCallback;
    }

    @Override
    public void onClick(View v) {
        loaderCallback.fragment.loadMessages();
    }
}
