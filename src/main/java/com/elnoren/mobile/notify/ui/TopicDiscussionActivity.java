package com.elnoren.mobile.notify.ui;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.AttachmentBuilder;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.PublishParams;
import com.fanzhou.task.JsonTask;

import java.util.ArrayList;
import java.util.List;

/**
 * A topic discussion: a notice tagged "topicDiscuss", sent to the chat members given as
 * "selPersonInfo". Once sent, the discussion goes back to the chat as "attachmentList" to be
 * posted there. With "notice" it edits a discussion already sent, as the notice editor does.
 */
public class TopicDiscussionActivity extends CreateNoticeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText("话题讨论");
    }

    @Override
    protected PublishParams buildNoticeRequest() {
        PublishParams request = super.buildNoticeRequest();
        if (request != null) {
            request.setTag("topicDiscuss");
        }
        return request;
    }

    /**
     * The sent discussion is loaded, to hand it back as a chat attachment.
     */
    @Override
    protected void onSendSuccess(int id) {
        new JsonTask<NoticeInfo>(this, ApiUrls.getNoticeDetailUrl(this, id, 1), NoticeInfo.class,
                new TopicNoticeCallback(this)).execute();
    }

    final void returnTopic(NoticeInfo notice) {
        Intent data = new Intent();
        if (notice != null) {
            List<Attachment> attachments = AttachmentBuilder.attachmentsFromNotice(this, notice);
            if (attachments != null) {
                data.putParcelableArrayListExtra("attachmentList", new ArrayList<Attachment>(attachments));
            }
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
