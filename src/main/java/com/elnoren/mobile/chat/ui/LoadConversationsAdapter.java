/*
 * Reuses the conversation rows of ConversationAdapter and shows their check box, ticked for each
 * conversation found in a separate selected list. Selection is by id, not by object, so a fresh
 * copy of a conversation still shows as ticked.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elnoren.mobile.chat.ConversationInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Conversation rows for picking chats: each row shows a check box that is ticked while the
 * conversation is among the selected ones (matched by id).
 */
public class LoadConversationsAdapter extends ConversationAdapter {

    /**
     * Starts empty, so no row is ticked until a list is set.
     */
    private ArrayList<ConversationInfo> selectedItems = new ArrayList<>();

    public LoadConversationsAdapter(Context context, List<ConversationInfo> conversations) {
        super(context, conversations);
    }

    public void setSelectedItems(ArrayList<ConversationInfo> selectedItems) {
        // Keeps the caller's list itself, so later changes to it appear the next time the rows are
        // bound.
        this.selectedItems = selectedItems;
    }

    public void setConversationActionListener(ConversationActionListener listener) {
        setListener(listener);
    }

    /**
     * Linear scan over the selected list; an entry whose id is null never matches, so such
     * conversations cannot show as ticked.
     */
    private boolean isSelected(ConversationInfo info) {
        for (ConversationInfo item : selectedItems) {
            if (item.getId() != null && item.getId().equals(info.getId())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // Relies on the base adapter having stored a ConversationViewHolder as the row's tag.
        ConversationViewHolder holder = (ConversationViewHolder) view.getTag();
        // Both views are set visible and the tick is set on every bind, so a recycled row never
        // keeps the state of the conversation it showed before.
        holder.checkArea.setVisibility(View.VISIBLE);
        holder.selectBox.setVisibility(View.VISIBLE);
        holder.selectBox.setChecked(isSelected(getConversation(position)));
        return view;
    }
}
