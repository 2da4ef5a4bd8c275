package com.elnoren.share;

import android.content.DialogInterface;

/**
 * Hands the picked share target to the ShareHelper.
 */
final class ShareChoiceListener implements DialogInterface.OnClickListener {
    private final ShareHelper helper;

    ShareChoiceListener(ShareHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        helper.onChoice(which);
    }
}
