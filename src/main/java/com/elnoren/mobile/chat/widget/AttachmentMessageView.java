/*
 * Wraps a ViewAttachment child, found once inflation finishes, and hands it an Attachment that is
 * either passed in directly or parsed from a JSON string with Gson. Long clicks on the inner
 * content are reported to the caller as long clicks on this wrapper, so the caller registers one
 * listener on the outer view.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ViewAttachment;
import com.google.gson.Gson;

public class AttachmentMessageView extends RelativeLayout {
    public ViewAttachment attachmentView;


    public AttachmentMessageView(Context context) {
        super(context);
    }

    public AttachmentMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // attachmentView is assigned only here, so every setter below needs the layout to be
        // inflated first and to contain v_attach_message.
        attachmentView = (ViewAttachment) findViewById(R.id.v_attach_message);
        attachmentView.setChatCourseMode(false);
    }

    public void setAttachmentStr(String attachmentStr) {
        if (TextUtils.isEmpty(attachmentStr)) {
            attachmentView.setVisibility(View.VISIBLE);
        } else {
            Gson gson = new Gson();
            // Gson throws on malformed JSON and nothing here catches it, so a bad attribute string
            // propagates to the caller.
            Attachment attachment = gson.fromJson(attachmentStr, Attachment.class);
            attachmentView.setAttachment(attachment, true);
        }
    }

    public void setAttachment(Attachment attachment) {
        if (attachment == null) {
            attachmentView.setVisibility(View.VISIBLE);
        } else {
            // The source and course mode are set before setAttachment, so the child renders the
            // new attachment with these settings.
            attachmentView.setFrom(CommonConstants.FROM_CHAT);
            attachmentView.setChatCourseMode(false);
            attachmentView.setAttachment(attachment, true);
            AttChatCourse courseJson = attachment.getAtt_chat_course();
            // Only a chat course of type 4 turns course mode on. It is reset to off above for
            // every attachment.
            if (courseJson != null && courseJson.getType() == 4) {
                attachmentView.setChatCourseMode(true);
            }
        }
    }

    @Override
    public void setOnLongClickListener(final OnLongClickListener l) {
        super.setOnLongClickListener(l);
        if (l == null) {
            attachmentView.setOnContentLongClickListener(null);
        } else {
            attachmentView.setOnContentLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The wrapper, not the inner content view v, is passed on, so the caller sees
                    // the same source as for a direct long click on this view.
                    return l.onLongClick(AttachmentMessageView.this);
                }
            });
        }

    }
}
