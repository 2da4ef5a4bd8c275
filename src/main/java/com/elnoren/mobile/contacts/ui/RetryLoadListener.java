/*
 * On a click of the reload view, it asks the loader callback to run loadData again, which repeats
 * the page that failed.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

// 视图-重新加载
final class RetryLoadListener implements View.OnClickListener {

    final SearchPersonFragment.ContactsLoaderCallback callback;

    RetryLoadListener(SearchPersonFragment.ContactsLoaderCallback contactsLoaderCallback) {
        callback = contactsLoaderCallback;
    }

    @Override
    public void onClick(View view) {
        callback.reload();
    }


}
