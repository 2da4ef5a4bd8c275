/*
 * Reads phone numbers with their display names in the background and hands the rows to
 * SystemContactsFragment. Each number becomes one ContactPersonInfo of type 2. The result is
 * delivered only while the fragment is still added.
 */
package com.elnoren.mobile.contacts.ui;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.elnoren.mobile.contacts.ContactPersonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone's contacts (one row per number, by name) off the main thread; with a keyword
 * only names or numbers containing it are kept.
 */
class SystemContactsLoadTask extends AsyncTask<Void, Void, List<ContactPersonInfo>> {
    final SystemContactsFragment fragment;
    final String keyword;

    SystemContactsLoadTask(SystemContactsFragment fragment, String keyword) {
        this.fragment = fragment;
        // A null keyword becomes "", and an empty keyword disables the filter below.
        this.keyword = keyword == null ? "" : keyword.trim();
    }

    @Override
    protected List<ContactPersonInfo> doInBackground(Void... params) {
        List<ContactPersonInfo> list = new ArrayList<ContactPersonInfo>();
        // Column order matters: index 0 is the name and 1 is the number.
        String[] columns = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER};
        Cursor cursor = null;
        try {
            cursor = fragment.activity.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, columns, null, null,
                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(0);
                // Spaces and hyphens are removed, so "12 34-56" becomes "123456" and a keyword of
                // digits can match it.
                String phone = cursor.getString(1) == null ? "" : cursor.getString(1).replaceAll("[\\s-]", "");
                // A row is skipped only when neither the name nor the cleaned number contains the
                // keyword. With keyword "34", number "123456" is kept whatever the name.
                if (keyword.length() > 0 && (name == null || !name.contains(keyword)) && !phone.contains(keyword)) {
                    continue;
                }
                ContactPersonInfo person = new ContactPersonInfo();
                // A contact without a name shows its number as the name.
                person.setName(name == null ? phone : name);
                person.setPhone(phone);
                person.setType(2);
                list.add(person);
            }
        } catch (SecurityException e) {
            // Without the contacts permission the list stays empty.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<ContactPersonInfo> list) {
        // The fragment may have left during the query; its views would then be gone.
        if (fragment.isAdded()) {
            fragment.onContactsLoaded(list);
        }
    }
}
