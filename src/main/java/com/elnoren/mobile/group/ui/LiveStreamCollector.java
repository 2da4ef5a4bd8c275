/*
 * Runnable that scans a list of topics and collects the non-empty stream names of those whose
 * first attachment carries a chat course of type 4 with live parameters. It then hands the whole
 * list to the fragment's live manager in one call.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.live.LiveParams;
import com.fanzhou.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

class LiveStreamCollector implements Runnable {
	final TopicListFragment topicFragment;
	final List topics;
	
	LiveStreamCollector(TopicListFragment f, List list) {
		topicFragment = f;
		topics = list;
	}
	
	@Override
	public void run() {
		List<String> streamNames = new ArrayList<String>();
		for (Object object : topics) {
			// Each element is cast to Topic, so the list must hold only topics.
			Topic mTopic = (Topic) object;
			List<Attachment> attachments = mTopic.getAttachment();
			if (attachments != null && !attachments.isEmpty()) {
				AttChatCourse attChatCourse = attachments.get(0).getAtt_chat_course();
				if (attChatCourse != null && attChatCourse.getType() == 4) {
					LiveParams liveParam = attChatCourse.getLiveParams();
					if (liveParam != null 
							&& !StringUtils.isEmpty(liveParam.getStreamName())) {
						streamNames.add(liveParam.getStreamName());
					}
				}
			}
		}
		
		// The live manager is called even when no names were found, and then receives an empty
		// list.
		topicFragment.liveManager.updateStreamNames(streamNames);
	}
}
