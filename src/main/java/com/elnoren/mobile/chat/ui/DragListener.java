package com.elnoren.mobile.chat.ui;

import android.util.Log;
import android.view.DragEvent;
import android.view.View;

import com.elnoren.mobile.chat.ConversationInfo;

/**
 * 会话列表未读数拖拽监听
 */
class DragListener implements View.OnDragListener {
    final ConversationAdapter.ConversationViewHolder holder;
    final ConversationInfo info;

    DragListener(ConversationAdapter.ConversationViewHolder holder, ConversationInfo info) {
        this.holder = holder;
        this.info = info;
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        // Handles each of the expected events
        int action = dragEvent.getAction();

        if (action != DragEvent.ACTION_DRAG_LOCATION){
            Log.d("ConversationAdapter", "action:"+action+"; x="+dragEvent.getX()+
                    ";y="+dragEvent.getY());
        }

        switch (action) {

            case DragEvent.ACTION_DRAG_STARTED:

                // Determines if this View can accept the dragged data
                if (dragEvent.getClipDescription().hasMimeType(android.content.ClipDescription.MIMETYPE_TEXT_PLAIN)) {

                    view.setVisibility(View.GONE);

                    // returns true to indicate that the View can accept the
                    // dragged data.
                    return true;

                }

                // Returns false. During the current drag and drop operation, this
                // View will
                // not receive events again until ACTION_DRAG_ENDED is sent.
                return false;


            case DragEvent.ACTION_DRAG_LOCATION:
            case DragEvent.ACTION_DRAG_ENTERED:
            case DragEvent.ACTION_DRAG_EXITED:
                return true;

            case DragEvent.ACTION_DROP:

                view.setVisibility(View.VISIBLE);
                view.setOnDragListener(null);
                return true;

            case DragEvent.ACTION_DRAG_ENDED:

                if (holder.adapter.listener != null) {
                    holder.adapter.listener.onDropToGroup(info);
                }

                view.setOnDragListener(null);
                return true;

            // An unknown action type is received.
            default:
                break;
        }

        return false;
    }
}
