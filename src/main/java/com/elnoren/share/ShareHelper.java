/*
 * Shows an "分享到" list dialog and handles the pick. The first three entries go to the listener, and
 * any pick the listener does not carry out, including "更多", falls back to a system text share
 * built from the listener's ShareBean.
 */
package com.elnoren.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;

import com.elnoren.share.document.ShareBean;

/**
 * The share sheet: WeChat friend, WeChat moments and Yixin go to the listener; a choice the
 * listener does not carry out, and "更多", share the bean's text through the system chooser.
 */
public class ShareHelper {
    /**
     * Order matters: onChoice treats index 0 as WeChat friend, 1 as moments and 2 as Yixin; any
     * other index goes straight to the system share.
     */
    static final String[] CHOICES = {"微信好友", "微信朋友圈", "易信", "更多"};

    final Activity activity;
    final OnShareListener listener;

    public ShareHelper(Activity activity, OnShareListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void showShare() {
        new AlertDialog.Builder(activity)
                .setTitle("分享到")
                .setItems(CHOICES, new ShareChoiceListener(this))
                .show();
    }

    void onChoice(int which) {
        boolean shared = false;
        if (which == 0) {
            shared = listener.shareByWeixinFriend();
        } else if (which == 1) {
            shared = listener.shareByWeixinFriends();
        } else if (which == 2) {
            shared = listener.shareByYixin();
        }
        // Reached for "更多" and whenever the listener returns false, so a failed app share still
        // offers the system chooser.
        if (!shared) {
            shareBySystem();
        }
    }

    void shareBySystem() {
        ShareBean bean = listener.getShareBean();
        // With no bean, nothing is shared and no chooser appears.
        if (bean == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        // The text is the content and the url, each only if non-empty, with a newline between them
        // when both are present. If both are empty, the text is an empty string.
        if (!TextUtils.isEmpty(bean.getContent())) {
            text.append(bean.getContent());
        }
        if (!TextUtils.isEmpty(bean.getUrl())) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(bean.getUrl());
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, bean.getSubject());
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        // Always goes through a chooser titled "分享到", even when only one app can take plain text.
        activity.startActivity(Intent.createChooser(intent, "分享到"));
    }
}
