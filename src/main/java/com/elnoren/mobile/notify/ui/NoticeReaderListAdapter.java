/*
 * Adapter for a notice's readers. It adds each reader's read time to the row built by
 * FriendsAdapter.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ui.FriendsAdapter;
import com.elnoren.mobile.contacts.widget.FriendItemView;
import com.elnoren.mobile.util.TimeFormatter;

import java.util.List;

public class NoticeReaderListAdapter extends FriendsAdapter {
    public NoticeReaderListAdapter(Context context, List infos) {
        super(context, infos);
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        convertView = super.getView(i, convertView, viewGroup);
        FriendItemView view = (FriendItemView) convertView;
        ContactPersonInfo info = getContact(i);
        // A read time of 0 hides the time view, and any other value shows it formatted by
        // TimeFormatter. Visibility is set in both branches because a recycled row may carry the
        // state of a previous reader.
        if (info.getReaderTime() == 0) {
            view.timeView.setVisibility(View.GONE);
        } else {
            view.timeView.setVisibility(View.VISIBLE);
            view.timeView.setText(TimeFormatter.format(info.getReaderTime()));
        }
        return convertView;
    }
}
