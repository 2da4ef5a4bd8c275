/*
 * Forwards each reply-row action from the reply adapter to the notice detail fragment. Reply and
 * reply-click both open the editor, while delete, praise and report go straight through. Flower
 * data is looked up by each reply's creator id.
 */
package com.elnoren.mobile.notify.ui;

import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.group.ui.TopicReplyAdapter;
import com.elnoren.mobile.resource.flower.UserFlower;

class ReplyActionListener implements TopicReplyAdapter.ReplyListener {

    final NoticeDetailFragment owner;

    ReplyActionListener(NoticeDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onReply(TopicReply reply) {
        owner.showReplyEditor(reply);
    }

    @Override
    public void onDelete(TopicReply reply) {
        owner.deleteReply(reply);
    }

    /**
     * The edit item of a comment's menu: the comment opens in the editor.
     */
    @Override
    public void onReplyToReply(TopicReply sourceReply, TopicReply reply) {
        // Passes sourceReply, not reply, with -1 as the position given to startEditReply.
        owner.startEditReply(sourceReply, -1);
    }

    @Override
    public void onUserClick(String userId) {
        // onFlowerUpdate runs before the profile opens.
        owner.onFlowerUpdate();
        owner.openUserProfile(userId);
    }

    @Override
    public void onReplyClick(TopicReply reply, int position) {
        owner.showReplyEditor(reply);
    }

    @Override
    public void onPraise(TopicReply reply, int position) {
        owner.praiseReply(reply);
    }

    /**
     * Content taps and change notices are ignored.
     */
    @Override
    public void onContentClick(TopicReply reply) {

    }

    @Override
    public void onReport(TopicReply reply) {
        owner.reportMobile(reply);
    }

    @Override
    public void onChanged() {

    }

    @Override
    public UserFlower getUserFlower(TopicReply reply) {
        return owner.getReplyFlower(reply.getCreater_id());
    }

    @Override
    public void onAvatarClick(TopicReply reply) {
        // The creator id is converted to a string before it is passed to showUserInfo.
        owner.showUserInfo("" + reply.getCreater_id(), false);
    }
}
