/*
 * Adapter for group conversation rows that changes the label of each row's swipe delete action
 * depending on whether the user owns the group.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.chat.ConversationInfo;

import java.util.List;

public class GroupConversationAdapter extends ConversationAdapter {

    public GroupConversationAdapter(Context context, List<ConversationInfo> conversations) {
        super(context, conversations);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Relies on the base adapter having set a ConversationViewHolder as the row view's tag.
        View view = super.getView(position, convertView, parent);
        ConversationViewHolder vh = (ConversationViewHolder) view.getTag();

        ConversationInfo item = getConversation(position);

        // Own groups show 解散 (dissolve) and other groups show 退出 (leave). This matches the delete
        // flag that is passed on confirm.
        if (item.isMyGroup()) {
            vh.deleteView.setText("解散");
        } else {
            vh.deleteView.setText("退出");
        }
        vh.updateMargins(false, true);

        return view;
    }
}
