/*
 * Builds the multipart request body for a new topic reply and hands the outcome back through the
 * editor's handler. Parts are added in this order: attachment images, then subject and content,
 * then the image list. If any step throws, ReplyFailureNotifier is posted and no request is made;
 * otherwise ReplyLoaderStarter is posted with the finished entity.
 */
package com.elnoren.mobile.group.ui;

import java.util.List;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

class ReplySubmitTask implements Runnable {

    final TopicReplyEditorActivity activity;
    final List attachments;
    final String subject;
    final String content;
    final List imageList;
    final List voiceList;

    ReplySubmitTask(TopicReplyEditorActivity tra,
                    List alb,
                    String sa,
                    String ca,
                    List ilb,
                    List vlb) {
        activity = tra;
        attachments = alb;
        subject = sa;
        content = ca;
        imageList = ilb;
        voiceList = vlb;
    }

    @Override
    public void run() {
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        try {
            activity.addImageParts(entity, attachments);
            activity.addContentParts(entity, subject, content);
            activity.addAttachmentPart(entity, imageList);
        } catch (Exception e) {
            e.printStackTrace();
            activity.handler.post(new ReplyFailureNotifier(this));
            // Returning here ensures a partly built entity is never posted for sending.
            return;
        }
        activity.handler.post(new ReplyLoaderStarter(this, entity));
    }
}
