/*
 * Scans replies for live-stream attachments and gives the fragment's live helper the stream names
 * found, in reply order.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.live.LiveParams;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

class LiveStreamCollectRunnable implements Runnable {

    final NoticeDetailFragment owner;

    /**
     * Raw list: every element is cast to TopicReply, so any other element type throws
     * ClassCastException in run.
     */
    final List replies;

    LiveStreamCollectRunnable(NoticeDetailFragment owner, List replies) {
        this.owner = owner;
        this.replies = replies;
    }

    @Override
    public void run() {
        List<String> streams = new ArrayList<>();
        List<Attachment> attchs = new ArrayList<>();
        for (Object obj : replies) {
            TopicReply reply = (TopicReply) obj;
            List<Attachment> attClass = reply.getAttachment();
            if (attClass == null || attClass.isEmpty()) {
                continue;
            }
            // Only the first attachment of each reply is checked, so later attachments never add a
            // stream.
            Attachment att = attClass.get(0);
            AttChatCourse ac = att.getAtt_chat_course();
            // Only chat-course type 4 with a non-empty stream name counts. For example, three
            // replies where only one carries such an attachment give a one-item list.
            if (ac != null && ac.getType() == 4) {
                LiveParams lp = ac.getLiveParams();
                if (lp != null && !StringUtils.isEmpty(lp.getStreamName())) {
                    streams.add(lp.getStreamName());
                }
            }
        }
        // setStreamNames is called even when nothing matched, and then it receives an empty list.
        owner.liveHelper.setStreamNames(streams);
    }
}
