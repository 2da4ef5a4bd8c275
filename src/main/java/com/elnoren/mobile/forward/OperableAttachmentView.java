/*
 * Shows one Attachment inside an inflated card layout, with a delete button that stays hidden
 * until setDeletable(true) is called. setData hands the attachment to the inner ViewAttachment in
 * a non-operable state and adjusts the card for types 15 and 19. A click on the delete button is
 * passed, together with that same attachment, to the registered OnOperationListener.
 */
package com.elnoren.mobile.forward;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.widget.ChatCourseAttachmentView;
import com.elnoren.mobile.chat.widget.LiveCourseView;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ViewAttachment;

public class OperableAttachmentView extends RelativeLayout implements View.OnClickListener {
    private View rootView;
    private ViewAttachment attachmentView;
    private ImageButton deleteButton;

    private Attachment attachment;
    private OnOperationListener operationListener;

    public OperableAttachmentView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Inflating with this view as root attaches the layout to it; the delete button starts hidden
     * and has no click listener.
     */
    private void initView(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_operable_attachment, this);
        rootView = root.findViewById(R.id.vRoot);
        attachmentView = (ViewAttachment) root.findViewById(R.id.view_attachment);
        deleteButton = (ImageButton)root.findViewById(R.id.btn_delete);
        deleteButton.setVisibility(View.GONE);
    }

    public void setData(Attachment attachment) {
        this.attachment = attachment;
        attachmentView.setAttachment(attachment, false);
        attachmentView.setOperable(false);
        // For type 15 the inner view is cast by course type: type 4 requires a LiveCourseView and
        // hides its details link, and any other type requires a ChatCourseAttachmentView and shows
        // its detail. Type 19 switches to a card background and a close icon.
        if (attachment.getAttachmentType() == 15) {
            if (attachment.getAtt_chat_course().getType() != 4) {//非直播
                ((ChatCourseAttachmentView) attachmentView.getViewAttachment()).showDetail();
            } else {
                ((LiveCourseView) attachmentView.getViewAttachment()).seeDetails.setVisibility(GONE);
            }
        } else if (attachment.getAttachmentType() == 19) {
            rootView.setBackgroundResource(R.drawable.bg_red_packet_card);
            deleteButton.setImageResource(R.drawable.white_attachment_close);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                // The listener is called without a null check, so it has to be set before the
                // button is made deletable.
                operationListener.onDeleteClicked(attachment);
                break;
            default:
                break;
        }
    }

    public void setDeletable(boolean enable) {
        // Visibility and click handling change together, so enabling the button also routes its
        // clicks to onClick.
        deleteButton.setVisibility(enable ? VISIBLE : GONE);
        deleteButton.setOnClickListener(enable ? this : null);
    }

    public void setOnOperationListener(OnOperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public interface OnOperationListener {
        void onDeleteClicked(Attachment attachment);
    }
}
