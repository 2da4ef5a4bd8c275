package com.elnoren.mobile.note.ui;

import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.resource.flower.UserFlower;

/**
 * Routes reply list callbacks to the detail fragment; cancel, reply-to-reply and long click do
 * nothing.
 */
class ReplyActionListener implements ReplyAdapter.ReplyCallback {
    final NoteDetailFragment owner;

    ReplyActionListener(NoteDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onUserClick(String uid) {
        // Notifies the fragment of a note body action before the user info opens.
        owner.onNoteBodyAction();
        owner.openUserInfo(uid);
    }

    @Override
    public void onReplyItemClick(TopicReply reply, int position) {
        // An item click and a reply click both start a reply to that reply.
        owner.replyTo(reply);
    }

    @Override
    public void onReplyClick(TopicReply reply) {
        owner.replyTo(reply);
    }

    @Override
    public void onReplyToReply(TopicReply src, TopicReply reply) {
    }

    @Override
    public void onDeleteReply(TopicReply reply) {
        owner.deleteReply(reply);
    }

    @Override
    public void onEditReply(TopicReply reply, int position) {
        owner.editReply(reply, position);
    }

    @Override
    public void onReplyLongClick(TopicReply reply) {
    }

    @Override
    public void onPraiseReply(TopicReply reply) {
        owner.praiseReply(reply);
    }

    @Override
    public UserFlower getUserFlower(TopicReply user) {
        // The flower is looked up by the reply's creator id.
        return owner.getFlower(user.getCreater_id());
    }

    @Override
    public void onAddFriend(TopicReply user) {
        // Concatenation with an empty string turns the creator id into the string form
        // startValidateFriend takes.
        owner.startValidateFriend(user.getCreater_id() + "", false);
    }
}
