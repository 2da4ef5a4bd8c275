/*
 * Sends a list of attachments through the activity one at a time, pausing GAP_MS between each.
 * Each is handed to the main thread through publishProgress, so sends happen in list order; five
 * attachments take about half a second.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;

import com.elnoren.mobile.group.Attachment;

import java.util.List;

/**
 * Sends several attachments one after the other, a moment apart, so they arrive in order.
 */
class SendAttachmentsTask extends AsyncTask<Void, Attachment, Void> {

    /**
     * Pause after each attachment, in milliseconds.
     */
    private static final long GAP_MS = 100;

    final ChattingActivity activity;
    final List<Attachment> attachments;

    SendAttachmentsTask(ChattingActivity activity, List<Attachment> attachments) {
        this.activity = activity;
        this.attachments = attachments;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        for (Attachment attachment : attachments) {
            publishProgress(attachment);
            try {
                Thread.sleep(GAP_MS);
            } catch (InterruptedException e) {
                // An interrupt, e.g. from cancel(true), drops the attachments not yet sent.
                return null;
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(Attachment... values) {
        // Attachments reaching a finishing activity are dropped.
        if (!activity.isFinishing()) {
            activity.sendAttachment(values[0]);
        }
    }
}
