/*
 * Relays topic row events to the fragment held by the callbacks object. Share opens the topic
 * body, like praises the topic, comment and open both show the detail view, attachment clicks show
 * the topic menu, and the creator's flower is looked up by creator id.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.fanzhou.util.DensityUtils;

class TopicMenuCallback implements TopicItemView.Callback {
	final TopicListFragment.TopicListCallbacks topicPresenter;
	
	TopicMenuCallback(TopicListFragment.TopicListCallbacks p) {
		topicPresenter = p;
	}

	@Override
	public void onTopicShare(Topic topic) {
		topicPresenter.fragment.openTopicBody(topic);
	}

	@Override
	public void onTopicLike(Topic topic) {
		topicPresenter.fragment.praiseTopic(topic);
	}

	@Override
	public void onTopicPosition(int pos) {
		// The position is passed unchanged to openLoginInfo, the same method the profile callback
		// calls with a creator id.
		topicPresenter.fragment.openLoginInfo(pos);
	}

	@Override
	public void onTopicComment(Topic topic) {
		topicPresenter.fragment.openTopicDetail(topic);
	}

	@Override
	public void onTopicMenuShow(View popupAlign, View popupAsView, Topic topic) {
		// The header callback passes 0, while this popup is offset by 53 dp converted to pixels
		// for the activity's screen.
		topicPresenter.fragment.showTopicPopup(
				popupAlign, popupAsView, topic, 
				DensityUtils.dp2px(topicPresenter.fragment.activity, 53.0f));
	}
	

	@Override
	public void onAttachmentClick(View popupAlign, Topic topic, Attachment topAttachment) {
		topicPresenter.fragment.showTopicMenu(popupAlign, topic, topAttachment);
	}

	@Override
	public void onTopicOpen(Topic topic) {
		topicPresenter.fragment.openTopicDetail(topic);
	}

	@Override
	public UserFlower onTopicCreatorFlower(Topic topic) {
		return topicPresenter.fragment.findFlowerUser(topic.getCreaterId());
	}

	@Override
	public void onTopicCreatorProfile(Topic topic) {
		topicPresenter.fragment.openLoginInfo(topic.getCreaterId());
	}
	

}
