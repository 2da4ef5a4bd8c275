/*
 * Bound to a person row's delete view, this handler forwards the captured person to
 * onPersonDeleted when the adapter has an action listener.
 */
package com.elnoren.mobile.contacts.ui;

import android.view.View;

import com.elnoren.mobile.contacts.ContactPersonInfo;

class PersonDeleteIconListener implements View.OnClickListener {
    final ContactExpandableAdapter adapter;
    final ContactPersonInfo person;

    PersonDeleteIconListener(ContactExpandableAdapter adapter, ContactPersonInfo contactPersonInfo) {
        this.adapter = adapter;
        this.person = contactPersonInfo;
    }

    @Override
    public void onClick(View v) {
        if (this.adapter.actionListener != null) {
            this.adapter.actionListener.onPersonDeleted(this.person);
        }
    }
}
