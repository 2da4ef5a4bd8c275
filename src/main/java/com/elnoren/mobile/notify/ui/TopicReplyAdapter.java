package com.elnoren.mobile.notify.ui;

import android.content.Context;

import com.elnoren.mobile.contacts.FriendListManager;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.ReplyAuth;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.group.UserAuth;
import com.elnoren.mobile.group.ui.TopicImageViewerActivity;
import com.elnoren.mobile.live.LiveStatusManager;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.resource.flower.UserFlower;

import java.util.List;

/**
 * Comments of a notice. Rows are drawn as topic replies; what the user does on a row is handed
 * to the notice screen as ReplyListener and ReplyActionListener calls.
 */
public class TopicReplyAdapter extends com.elnoren.mobile.group.ui.TopicReplyAdapter implements
        com.elnoren.mobile.group.ui.TopicReplyAdapter.ReplyActionListener,
        com.elnoren.mobile.group.ui.TopicReplyAdapter.ReplyCallback {

    private ReplyListener replyListener;
    private ReplyActionListener replyActionListener;
    private boolean refreshing;

    public TopicReplyAdapter(Context context, List<TopicReply> replies, OperationAuth operationAuth,
                             FriendListManager friendManager, LiveStatusManager liveHelper) {
        super(context, replies, operationAuth, friendManager, liveHelper);
        setActionListener(this);
        setReplyCallback(this);
    }

    /**
     * The notice stands as the topic the comments belong to; its sender may pin and delete them.
     */
    public void setNotice(NoticeInfo notice) {
        Topic topic = new Topic();
        topic.setId(notice.getId());
        topic.setTitle(notice.getTitle());
        topic.setCreaterId(notice.getCreaterId());
        if (notice.getSend_sign() == 1) {
            ReplyAuth replyAuth = new ReplyAuth();
            replyAuth.setTopSet(1);
            replyAuth.setDelete(1);
            UserAuth userAuth = new UserAuth();
            userAuth.setReplyAuth(replyAuth);
            topic.setUserAuth(userAuth);
        }
        setTopic(topic);
    }

    public void setReplyListener(ReplyListener replyListener) {
        this.replyListener = replyListener;
    }

    public void setReplyActionListener(ReplyActionListener replyActionListener) {
        this.replyActionListener = replyActionListener;
    }

    /**
     * Rows are drawn again once a refresh ends, e.g. after a friend was added from a profile.
     */
    public void setRefreshing(boolean refreshing) {
        boolean ended = this.refreshing && !refreshing;
        this.refreshing = refreshing;
        if (ended || !refreshing) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void onReplyClick(TopicReply reply) {
        if (replyListener != null) {
            replyListener.onReply(reply);
        }
    }

    @Override
    public void onRefresh() {
        if (replyListener != null) {
            replyListener.onChanged();
        }
    }

    @Override
    public void onPraiseClick(TopicReply reply) {
        if (replyListener != null) {
            replyListener.onPraise(reply, getPosition(reply));
        }
    }

    /**
     * -1 comes from a tap on an avatar or a name; a row index comes from a confirmed delete.
     */
    @Override
    public void onReplyClickAt(TopicReply reply, int index) {
        if (replyListener == null) {
            return;
        }
        if (index < 0) {
            replyListener.onUserClick("" + (reply.getCreater_id() != 0 ? reply.getCreater_id() : reply.getReplyToUid()));
        } else {
            replyListener.onDelete(reply);
        }
    }

    @Override
    public void onReplyLongClick(TopicReply reply) {
        if (replyListener != null) {
            replyListener.onContentClick(reply);
        }
    }

    @Override
    public void onReplyToReply(TopicReply top, TopicReply root) {
        if (replyListener != null) {
            replyListener.onReplyToReply(top, root);
        }
    }

    @Override
    public void onAddFriendClick(TopicReply reply) {
        if (replyListener != null) {
            replyListener.onAvatarClick(reply);
        }
    }

    @Override
    public UserFlower getUserFlower(TopicReply reply) {
        return replyListener == null ? null : replyListener.getUserFlower(reply);
    }

    /**
     * The pin item of the row menu.
     */
    @Override
    public void onTopicReplyEdit(TopicReply reply) {
        if (replyActionListener != null) {
            replyActionListener.toggleTop(reply);
        }
    }

    @Override
    public void onReplyImageClick(TopicReply reply, int index) {
        java.util.ArrayList<String> urls = new java.util.ArrayList<String>();
        for (int i = 0; reply.getImg_data() != null && i < reply.getImg_data().size(); i++) {
            urls.add(reply.getImg_data().get(i).getImgUrl());
        }
        TopicImageViewerActivity.launch(getContext(), urls, index);
    }

    @Override
    public void onKeywordClick(String keyword) {
    }

    /**
     * The report item of the row menu.
     */
    @Override
    public void onReply(TopicReply reply) {
        if (replyListener != null) {
            replyListener.onReport(reply);
        }
    }

    /**
     * What the notice screen does for the comment list itself.
     */
    public interface ReplyActionListener {
        void toggleTop(TopicReply reply);
    }
}
