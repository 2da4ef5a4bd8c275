/*
 * Click handler that closes the attachment's popup menu and then passes the attachment to
 * AttachmentMenu.forwardAttachment with the stored context.
 */
package com.elnoren.mobile.note;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.elnoren.mobile.group.Attachment;

/**
 * The "转发" button of an attachment's long-press menu.
 */
final class ForwardClickListener implements View.OnClickListener {
    final PopupWindow popup;
    final Context context;
    final Attachment attachment;

    ForwardClickListener(PopupWindow popup, Context context, Attachment attachment) {
        this.popup = popup;
        this.context = context;
        this.attachment = attachment;
    }

    @Override
    public void onClick(View v) {
        // The menu is dismissed first, so it is gone before forwarding starts, even if forwarding
        // opens another screen.
        popup.dismiss();
        AttachmentMenu.forwardAttachment(context, attachment);
    }
}
