/*
 * Click handler for the create-new-chat header row, which opens the person picker through
 * openSelectPerson.
 */
package com.elnoren.mobile.chat.ui;

import android.view.View;

class CreateChatClickListener implements View.OnClickListener {

    final SelectChatFragment fragment;

    CreateChatClickListener(SelectChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.openSelectPerson();
    }
}
