/*
 * Opens CloudFileDetailActivity for a cloud-disk attachment. It packs the converted file and the
 * attachment's author, uid, id and info JSON into one Bundle under the "args" extra.
 */
package com.elnoren.mobile.clouddisk;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elnoren.mobile.clouddisk.ui.CloudFileDetailActivity;
import com.elnoren.mobile.group.Attachment;

class CloudFileOpenListener implements View.OnClickListener {
    final CloudDiskAttachmentView view;
    final Attachment attachment;

    CloudFileOpenListener(CloudDiskAttachmentView view, Attachment attachment) {
        this.view = view;
        this.attachment = attachment;
    }

    @Override
    public void onClick(View view) {
        // Uses the attachment view's context, not the clicked view passed in.
        Intent intent = new Intent(this.view.context, CloudFileDetailActivity.class);
        Bundle args = new Bundle();
        args.putParcelable("cloudFile", this.view.toCloudDiskFile(attachment));
        args.putBoolean("fromMy",true);
        // Author is added only when present, so the receiver finds no author key rather than a
        // null value.
        if (attachment.getAtt_clouddisk().getAuthor() != null) {
            args.putString("author", attachment.getAtt_clouddisk().getAuthor());
        }
        args.putString("uid", attachment.getAtt_clouddisk().getUid());
        args.putString("id", attachment.getAtt_clouddisk().getFileId());
        args.putString("infoJsonStr", attachment.getAtt_clouddisk().getInfoJsonStr());

        intent.putExtra("args", args);
        this.view.context.startActivity(intent);
    }
}
