/*
 * Mirrors praise changes reported from the topic body into the fragment's cached topics and
 * maintains its list of topics being praised; notices from other sources are ignored. The top
 * topics and the main topics are updated in two separate passes, but only a change in the main
 * list triggers an adapter redraw.
 */
package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicChangeListener;

class TopicNotifyListener extends TopicChangeListener {
	final TopicListFragment topicFragment;
	
	TopicNotifyListener(TopicListFragment fragment) {
		topicFragment = fragment;
	}

	@Override
	public void onTopicChanged(Topic t, NotifyFrom from) {
		if (from == NotifyFrom.TOPICBODY) {
			boolean hasChange = false;
			for (Topic mTopic : topicFragment.topTopics) {
				if (mTopic.getId() == t.getId()) {
					// When the flag flips from 0 to 1 the count rises by one, e.g. 5 becomes 6;
					// from 1 to 0 it falls by one, clamped so that a count of 0 stays 0.
					if (mTopic.getIsPraise() == 0 && t.getIsPraise() == 1) {
						mTopic.setPraise_count(mTopic.getPraise_count() + 1);
					} else if (mTopic.getIsPraise() == 1 && t.getIsPraise() == 0) {
						int count = mTopic.getPraise_count() - 1;
						mTopic.setPraise_count(count < 0 ? 0 : count);
					}
					
					// The flag is copied even when it is unchanged, and the loop stops at the
					// first matching id.
					mTopic.setIsPraise(t.getIsPraise());
					break;
				}
			}
			
			for (Topic mTopic : topicFragment.topics) {
				if (mTopic.getId() == t.getId()) {
					if (mTopic.getIsPraise() == 0 && t.getIsPraise() == 1) {
						mTopic.setPraise_count(mTopic.getPraise_count() + 1);
						hasChange = true;
					} else if (mTopic.getIsPraise() == 1 && t.getIsPraise() == 0) {
						int count = mTopic.getPraise_count() - 1;
						hasChange = true;
						mTopic.setPraise_count(count < 0 ? 0 : count);
					}
					mTopic.setIsPraise(t.getIsPraise());
					break;
				}
			}
			
			if (hasChange) {
				topicFragment.topicAdapter.notifyDataSetChanged();
			}
			return;
		}
	}

	@Override
	public void onTopicStateChanged(boolean isPraise, NotifyFrom from, Topic t) {
		if (from == NotifyFrom.TOPICBODY) {
			if (isPraise) {
				boolean inList = false;
				for (int i = 0; i < topicFragment.praisingTopics.size(); i++) {
					Topic mTopic = topicFragment.praisingTopics.get(i);
					if (t.getId() == mTopic.getId()) {
						inList = true;
						break;
					}
				}
				// A topic is added only if no entry has its id, so a repeated praise notice adds
				// no duplicate; an unpraise removes only the first match.
				if (!inList) {
					topicFragment.praisingTopics.add(t);
				}
			} else {
				for (int i = 0; i < topicFragment.praisingTopics.size(); i++) {
					Topic mTopic = topicFragment.praisingTopics.get(i);
					if (t.getId() == mTopic.getId()) {
						topicFragment.praisingTopics.remove(i);
						break;
					}
				}
			}
			return;
		}
	}
}
