/*
 * Opens the note list page from the fragment after the login check.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Intent;
import android.view.View;

import com.elnoren.mobile.note.ui.NoteListFragment;

class NoteClickListener implements View.OnClickListener {
    final MyAndFriendsSubDataFragment fragment;

    NoteClickListener(MyAndFriendsSubDataFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // With no bound binder the page opens unchecked. A true result from checkLogin, given
        // request code 992, blocks it.
        if (fragment.accountServiceConnection == null || !fragment.accountServiceConnection.checkLogin(fragment.activity, 992, 0)) {
            Intent intent = new Intent(fragment.activity, NoteListFragment.class);
            // openedState is set to -1, and the intent goes through the fragment's openPage rather
            // than startActivity.
            intent.putExtra("openedState", -1);
            fragment.openPage(intent);
        }
    }
}
