/*
 * Bridges TopicReplyAdapter's row events to the outside. It registers itself as the base adapter's
 * action listener and forwards events to a ReplyCallback, while a separate ReplyAdapterListener
 * can observe or block reply clicks. Every call made on the callback passes through active()
 * first, except getUserFlower, which only needs a callback to be set. Image clicks, keyword clicks
 * and topic-reply edits are dropped here.
 */
package com.elnoren.mobile.note.ui;

import android.content.Context;

import com.elnoren.mobile.contacts.ContactsHelper;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.group.ui.TopicReplyAdapter;
import com.elnoren.mobile.live.LiveStatusChecker;
import com.elnoren.mobile.resource.flower.UserFlower;

import java.util.List;

/**
 * The comments of a note: the topic reply list, with its row actions passed on to a note's
 * ReplyCallback. An avatar or name tap opens the commenter, a confirmed delete deletes, "编辑"
 * edits; while loading, actions are ignored.
 */
public class ReplyAdapter extends TopicReplyAdapter implements TopicReplyAdapter.ReplyActionListener {

    /**
     * Optional hook that sees reply clicks and can veto them through isReplyDisabled.
     */
    public interface ReplyAdapterListener {
        void onReplyClick(TopicReply reply);

        boolean isReplyDisabled();
    }

    public interface ReplyCallback {
        void onCancel();

        void onUserClick(String uid);

        void onReplyItemClick(TopicReply reply, int position);

        void onReplyClick(TopicReply reply);

        void onReplyToReply(TopicReply src, TopicReply reply);

        void onDeleteReply(TopicReply reply);

        void onEditReply(TopicReply reply, int position);

        void onReplyLongClick(TopicReply reply);

        void onPraiseReply(TopicReply reply);

        UserFlower getUserFlower(TopicReply user);

        void onAddFriend(TopicReply user);
    }

    private ReplyAdapterListener adapterListener;
    private ReplyCallback replyCallback;
    /**
     * While true, active() drops every callback action, so taps made during a load are lost rather
     * than queued.
     */
    private boolean loading;

    public ReplyAdapter(Context context, List<TopicReply> objects, OperationAuth operationAuth,
                        ContactsHelper contactsHelper, LiveStatusChecker liveChecker) {
        super(context, objects, operationAuth, contactsHelper, liveChecker);
        // Registering itself is what routes the base adapter's row events to the overrides below.
        setActionListener(this);
    }

    public void setReplyAdapterListener(ReplyAdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public void setReplyActionListener(ReplyCallback replyCallback) {
        this.replyCallback = replyCallback;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * True only when no load is running and a callback has been set.
     */
    private boolean active() {
        return !loading && replyCallback != null;
    }

    @Override
    public void onReplyClick(TopicReply reply) {
        // A disabled state stops the click here, so it reaches neither the listener nor the
        // callback.
        if (adapterListener != null && adapterListener.isReplyDisabled()) {
            return;
        }
        // The listener is told even while loading; only the callback waits on active().
        if (adapterListener != null) {
            adapterListener.onReplyClick(reply);
        }
        if (active()) {
            replyCallback.onReplyClick(reply);
        }
    }

    @Override
    public void onRefresh() {
        notifyDataSetChanged();
    }

    @Override
    public void onPraiseClick(TopicReply reply) {
        if (active()) {
            replyCallback.onPraiseReply(reply);
        }
    }

    /**
     * -1 comes from an avatar or a name; an index from a confirmed delete.
     */
    @Override
    public void onReplyClickAt(TopicReply reply, int index) {
        if (!active()) {
            return;
        }
        if (index < 0) {
            // A creater id of 0 falls back to the reply-to uid, and the number is turned into a
            // string: for example, creater 0 with replyToUid 12 gives "12".
            replyCallback.onUserClick("" + (reply.getCreater_id() != 0 ? reply.getCreater_id() : reply.getReplyToUid()));
        } else {
            // Any index of 0 or more counts as a delete; the index itself is not passed on.
            replyCallback.onDeleteReply(reply);
        }
    }

    @Override
    public void onReplyLongClick(TopicReply reply) {
        if (active()) {
            replyCallback.onReplyLongClick(reply);
        }
    }

    /**
     * The "编辑" item of a comment's menu.
     */
    @Override
    public void onReplyToReply(TopicReply top, TopicReply root) {
        if (active()) {
            // top is what gets edited, and the position passed is where root sits in this adapter.
            replyCallback.onEditReply(top, getPosition(root));
        }
    }

    @Override
    public void onAddFriendClick(TopicReply reply) {
        if (active()) {
            replyCallback.onAddFriend(reply);
        }
    }

    @Override
    public UserFlower getUserFlower(TopicReply reply) {
        // Not gated by loading, so flower data can still be asked for during a load; without a
        // callback the result is null.
        return replyCallback == null ? null : replyCallback.getUserFlower(reply);
    }

    @Override
    public void onTopicReplyEdit(TopicReply reply) {
        // Comments of a note are not pinned.
    }

    @Override
    public void onReplyImageClick(TopicReply reply, int index) {
    }

    @Override
    public void onKeywordClick(String keyword) {
    }
}
