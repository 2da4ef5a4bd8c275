/*
 * Background load for MailListFragment: fetches the list URL off the main thread, then hands the
 * text, or an empty string when the fetch returns null, to showMails on the UI thread. Both steps
 * check that the fragment is still attached, first through getActivity and then through isAdded,
 * since the fragment may leave while the request is pending.
 */
package com.elnoren.mobile.mail.ui;

import android.app.Activity;

import com.fanzhou.util.HttpUtils;

class MailListLoadRunnable implements Runnable {

    final MailListFragment fragment;
    final String url;

    MailListLoadRunnable(MailListFragment fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void run() {
        final String json = HttpUtils.get(url);
        Activity activity = fragment.getActivity();
        if (activity != null) {
            activity.runOnUiThread(new MailsLoadedRunnable(this, json == null ? "" : json));
        }
    }

    static class MailsLoadedRunnable implements Runnable {
        final MailListLoadRunnable owner;
        final String json;

        MailsLoadedRunnable(MailListLoadRunnable owner, String json) {
            this.owner = owner;
            this.json = json;
        }

        @Override
        public void run() {
            if (owner.fragment.isAdded()) {
                owner.fragment.showMails(json);
            }
        }
    }
}
