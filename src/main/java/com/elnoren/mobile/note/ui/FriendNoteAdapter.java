/*
 * Extends the friend list adapter with an insert-time label: each row comes from the parent's
 * getView, is cast to FriendItemView, and its time view is shown or hidden for that row's contact.
 */
package com.elnoren.mobile.note.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ui.FriendsAdapter;
import com.elnoren.mobile.contacts.widget.FriendItemView;
import com.elnoren.mobile.util.TimeFormatter;

import java.util.List;

public class FriendNoteAdapter extends FriendsAdapter {


    public FriendNoteAdapter(Context context, List list) {
        super(context, list);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        FriendItemView itemView = (FriendItemView) view;
        ContactPersonInfo contact = getContact(position);

        // An insert time of 0 hides the label. Rows are recycled, so both branches set visibility
        // explicitly; otherwise a reused row could keep another contact's time.
        if (contact.getInsertTime() == 0) {
            itemView.timeView.setVisibility(View.GONE);
        } else {
            itemView.timeView.setVisibility(View.VISIBLE);
            itemView.timeView.setText(TimeFormatter.formatTime(contact.getInsertTime()));
        }
        return view;
    }
}
