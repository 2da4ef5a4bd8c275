package com.elnoren.mobile.contacts.ui;

import android.os.AsyncTask;

import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.ConcurrentModificationException;
import java.util.List;

/**
 * Background task that gives flower data to each person in the list who still lacks it, using the
 * fragment's applyFlowerData, and then has the fragment redisplay its current list on the main
 * thread.
 */
class FillFlowerDataTask extends AsyncTask<Void, Void, Void> {
    final ContactSelectFragment owner;
    /**
     * A raw list whose elements are cast to ContactPersonInfo one by one; any other element type
     * throws a ClassCastException in the background thread.
     */
    final List contacts;

    FillFlowerDataTask(ContactSelectFragment owner, List contacts) {
        this.owner = owner;
        this.contacts = contacts;
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (contacts != null) {
            // If the list changes on another thread during the loop, the exception stops it early:
            // people not yet reached keep no flower data, but onPostExecute still runs.
            try {
                for (Object oc : contacts) {
                    ContactPersonInfo ci = (ContactPersonInfo) oc;
                    if (ci.getUserFlowerData() == null) {
                        // Only persons whose getUserFlowerData is null are passed on, so a second
                        // run skips those already filled.
                        owner.applyFlowerData(ci);
                    }
                }
            } catch (ConcurrentModificationException e) {
                //ignore
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // This runs even when contacts is null or the loop stopped early, so the list is always
        // redrawn once the task ends.
        owner.applyCurrentList();
    }
}
