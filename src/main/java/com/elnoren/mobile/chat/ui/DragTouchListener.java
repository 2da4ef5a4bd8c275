/*
 * Starts a drag of a conversation's unread badge on finger down, but only for conversation types
 * 1, 2 and 11; any other action or type falls through. The drag carries the conversation id as
 * plain text, the MIME type the drag listener checks before accepting.
 */
package com.elnoren.mobile.chat.ui;

import android.content.ClipData;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.elnoren.mobile.chat.ConversationInfo;

class DragTouchListener implements View.OnTouchListener {
    final ConversationAdapter.ConversationViewHolder holder;
    final ConversationInfo info;

    DragTouchListener(ConversationAdapter.ConversationViewHolder holder, ConversationInfo info) {
        this.holder = holder;
        this.info = info;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            int type = info.getType();
            if (type == 1 || type == 2 || type == 11) {
                Log.d("ConversationAdapter", "tv_unread_count onTouch:");
                holder.startDragListener(view, info);
                ClipData.Item item = new ClipData.Item(info.getId());
                // The conversation id serves both as the clip label and as the text of the single
                // clip item.
                ClipData dragData = new ClipData(info.getId(), new String[]{android.content.ClipDescription.MIMETYPE_TEXT_PLAIN}, item);
                View.DragShadowBuilder myShadow = new View.DragShadowBuilder(view);

                // Returning true consumes the down event. Returning false in every other case lets
                // the view handle the touch normally.
                view.startDrag(dragData, myShadow, null, 0);
                return true;
            }
        }
        return false;
    }
}
