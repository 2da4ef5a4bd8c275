/*
 * Gathers live stream names from a list of replies and hands them to the detail fragment's live
 * status manager in one call.
 */
package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.live.LiveParams;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

class CollectStreamNamesRunnable implements Runnable {
    final NoteDetailFragment owner;
    final List replies;

    CollectStreamNamesRunnable(NoteDetailFragment owner, List replies) {
        this.owner = owner;
        this.replies = replies;
    }

    @Override
    public void run() {
        List<String> streamNames = new ArrayList<>();
        List tmpReplies = new ArrayList<>();
        // Unchecked cast: every element must be a TopicReply, otherwise the loop throws
        // ClassCastException.
        for (TopicReply reply : (List<TopicReply>) replies) {
            List<Attachment> list = reply.getAttachment();
            if (list != null && !list.isEmpty()) {
                // Only the first attachment of each reply is inspected; later attachments are
                // ignored.
                Attachment att = list.get(0);
                AttChatCourse aco = att.getAtt_chat_course();
                // Replies are skipped when the chat course is missing, its type is not 4, its live
                // params are missing or the stream name is empty.
                if (aco != null && aco.getType() == 4) {
                    LiveParams params = aco.getLiveParams();
                    if (params != null && !StringUtils.isEmpty(params.getStreamName())) {
                        // No de-duplication: two replies with the same stream add it twice.
                        streamNames.add(params.getStreamName());
                    }
                }
            }
        }
        // Called even when nothing matched, with an empty list.
        owner.liveStatusManager.updateStreamNames(streamNames);
    }
}
