/*
 * Search-bar click handler that opens the chat search screen. It passes the fragment's arguments
 * plus the current selection and its count, using REQUEST_SELECT_CHAT.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

class SearchChatClickListener implements View.OnClickListener {

    final SelectChatFragment fragment;

    SearchChatClickListener(SelectChatFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(fragment.getActivity(), SelectChatSearchActivity.class);
        // This is the fragment's own arguments bundle, not a copy, so the keys written below stay
        // in it too.
        Bundle args = fragment.getArguments();
        if (args == null) {
            args = new Bundle();
        }
        args.putInt("selCount", fragment.selectedItems.size());
        args.putParcelableArrayList("selectedItems", fragment.selectedItems);
        intent.putExtras(args);
        fragment.getActivity().startActivityForResult(intent, SelectChatFragment.REQUEST_SELECT_CHAT);
    }
}
