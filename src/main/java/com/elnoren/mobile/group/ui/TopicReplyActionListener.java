package com.elnoren.mobile.group.ui;

import com.elnoren.mobile.group.AtToInfo;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.resource.flower.UserFlower;

import java.util.ArrayList;
import java.util.List;

/**
 * What the user does on a reply of the topic screen, handed on to its TopicBodyFragment: answer,
 * like, pin, edit, delete, report, open the author or add the author as a friend.
 */
class TopicReplyActionListener implements TopicReplyAdapter.ReplyActionListener, TopicReplyAdapter.ReplyCallback {
    final TopicBodyFragment fragment;

    TopicReplyActionListener(TopicBodyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReplyClick(TopicReply reply) {
        fragment.replyTo(reply);
    }

    @Override
    public void onRefresh() {
        fragment.loadTopReplies();
    }

    @Override
    public void onPraiseClick(TopicReply reply) {
        fragment.praiseReply(reply);
    }

    /** -1 comes from a tap on an avatar or a name; a row index from a confirmed delete. */
    @Override
    public void onReplyClickAt(TopicReply reply, int index) {
        if (index < 0) {
            fragment.openLoginInfo("" + (reply.getCreater_id() != 0 ? reply.getCreater_id() : reply.getReplyToUid()));
        } else {
            fragment.deleteReply(reply);
        }
    }

    @Override
    public void onReplyLongClick(TopicReply reply) {
        fragment.replyTo(reply);
    }

    /** The edit item of the row menu: the reply and the reply it answers. */
    @Override
    public void onReplyToReply(TopicReply top, TopicReply root) {
        fragment.setEditTarget(top, root);
    }

    @Override
    public void onAddFriendClick(TopicReply reply) {
        fragment.openValidateFriend("" + reply.getCreater_id(), false);
    }

    @Override
    public UserFlower getUserFlower(TopicReply reply) {
        return fragment.getFlower(reply.getCreater_id());
    }

    /** The pin item of the row menu. */
    @Override
    public void onTopicReplyEdit(TopicReply reply) {
        fragment.toggleTop(reply);
    }

    @Override
    public void onReplyImageClick(TopicReply reply, int index) {
        ArrayList<String> urls = new ArrayList<String>();
        if (reply.getImg_data() != null) {
            for (TopicImage image : reply.getImg_data()) {
                urls.add(image.getImgUrl());
            }
        }
        TopicImageViewerActivity.launch(fragment.hostActivity, urls, index);
    }

    /** A tapped @-mention ("@name", the mention's content) opens the profile of whom it names. */
    @Override
    public void onKeywordClick(String keyword) {
        AtToInfo mention = findMention(fragment.replies, keyword);
        if (mention != null) {
            fragment.openLoginInfo(mention.getUid());
        }
    }

    private static AtToInfo findMention(List<TopicReply> replies, String content) {
        for (int i = 0; replies != null && i < replies.size(); i++) {
            TopicReply reply = replies.get(i);
            for (int j = 0; reply.getAtTo() != null && j < reply.getAtTo().size(); j++) {
                if (reply.getAtTo().get(j).getContent() != null && reply.getAtTo().get(j).getContent().equals(content)) {
                    return reply.getAtTo().get(j);
                }
            }
            AtToInfo inChild = findMention(reply.getSecond_data(), content);
            if (inChild != null) {
                return inChild;
            }
        }
        return null;
    }

    /** The report item of the row menu. */
    @Override
    public void onReply(TopicReply reply) {
        fragment.openReport("reply", reply.getId());
    }
}
