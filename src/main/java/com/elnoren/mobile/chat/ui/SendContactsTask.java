/*
 * Turns each contact into a text card and sends it through the activity's normal text path on the
 * main thread, one message per contact and in list order.
 */
package com.elnoren.mobile.chat.ui;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.List;

/**
 * Sends contacts into the chat as text cards (name and phone), one message each.
 */
class SendContactsTask extends AsyncTask<Void, String, Void> {

    final ChattingActivity activity;
    final List<ContactPersonInfo> contacts;

    SendContactsTask(ChattingActivity activity, List<ContactPersonInfo> contacts) {
        this.activity = activity;
        this.contacts = contacts;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        for (ContactPersonInfo contact : contacts) {
            // A card is "[名片] " and the show name, plus a phone line only when a phone number is
            // present, e.g. "[名片] X\n电话：123" for show name X and phone 123.
            StringBuilder card = new StringBuilder("[名片] ").append(contact.getShowName());
            if (!TextUtils.isEmpty(contact.getPhone())) {
                card.append("\n电话：").append(contact.getPhone());
            }
            publishProgress(card.toString());
        }
        return null;
    }

    /**
     * Sends on the main thread without checking whether the activity is finishing.
     */
    @Override
    protected void onProgressUpdate(String... values) {
        activity.sendText(values[0]);
    }
}
