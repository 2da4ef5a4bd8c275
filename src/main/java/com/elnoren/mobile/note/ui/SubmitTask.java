package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.AtToInfo;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ImageItem;

import org.apache.http.entity.mime.MultipartEntity;

import java.util.List;

/**
 * Builds a comment's multipart body off the UI thread (text, images, attachments), then starts
 * the upload loader on the activity's handler.
 */
class SubmitTask implements Runnable {
    final AbstractReplyActivity activity;
    final List<ImageItem> imageList;
    final String text;
    final String atTo;
    final List<Attachment> attachmentList;
    final List<AtToInfo> atList;

    SubmitTask(AbstractReplyActivity activity, List<ImageItem> imageList, String text, String atTo,
               List<Attachment> attachmentList, List<AtToInfo> atList) {
        this.activity = activity;
        this.imageList = imageList;
        this.text = text;
        this.atTo = atTo;
        this.attachmentList = attachmentList;
        this.atList = atList;
    }

    /**
     * A part that cannot be built is only printed, and the comment is still sent with the parts
     * added so far.
     */
    @Override
    public void run() {
        MultipartEntity entity = new MultipartEntity();
        try {
            activity.addTextParts(entity, text, atTo);
            activity.addImageParts(entity, imageList);
            activity.addAttachmentPart(entity, attachmentList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.handler.post(new LoaderStarter(this, entity));
    }
}
