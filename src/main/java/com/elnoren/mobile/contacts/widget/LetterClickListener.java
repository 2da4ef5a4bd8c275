/*
 * Turns a tap on a letter item into a scroll of the owning list to that letter's group.
 */
package com.elnoren.mobile.contacts.widget;

import android.view.View;

class LetterClickListener implements android.view.View.OnClickListener {

    LetterClickListener(ContactsPersonList contactsPersonList) {
        super();
        owner = contactsPersonList;
    }

    @Override
    public void onClick(View v) {
        String letter = ((LetterItemView) v).getLetter();
        owner.scrollToLetter(letter);
    }

    final ContactsPersonList owner;
}
