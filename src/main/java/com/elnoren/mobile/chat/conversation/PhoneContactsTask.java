/*
 * Queries the phone-number rows of the contacts provider on a background thread and turns each row
 * into a ContactPersonInfo. The results are delivered to the callback on the main thread.
 */
package com.elnoren.mobile.chat.conversation;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.task.TaskCallback;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the name and number of each phone contact and hands the list to the callback. A phone
 * without contacts, or without the permission to read them, gives an empty list.
 */
class PhoneContactsTask extends AsyncTask<Void, Void, List<ContactPersonInfo>> {

    private final Context context;
    private final TaskCallback callback;

    PhoneContactsTask(Context context, TaskCallback callback) {
        // The application context keeps the running task from holding on to the calling screen.
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    @Override
    protected List<ContactPersonInfo> doInBackground(Void... voids) {
        List<ContactPersonInfo> list = new ArrayList<>();
        Gson gson = new Gson();
        // Try-with-resources closes the cursor even when reading fails.
        try (Cursor cursor = context.getContentResolver().query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
            // The query can return null, and the loop then ends with an empty list.
            while (cursor != null && cursor.moveToNext()) {
                JsonObject contact = new JsonObject();
                contact.addProperty("name", cursor.getString(0));
                // Only digits and plus signs are kept. For example, "+86 138-0000 0000" becomes
                // "+8613800000000", and a null number stays null.
                contact.addProperty("phone", cursor.getString(1) == null ? null : cursor.getString(1).replaceAll("[^0-9+]", ""));
                // A person with several numbers appears once per number, because each row of this
                // query is one phone entry.
                list.add(gson.fromJson(contact, ContactPersonInfo.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<ContactPersonInfo> contacts) {
        callback.onPostExecute(contacts);
    }
}
