/*
 * A topic row built in code: a head with avatar, author, time and menu icon, then title, text, an
 * attachment label, and a footer with praise and reply counts, plus a thin colored strip hidden at
 * first. bind fills all views from one Topic and hides the title, text and attachment label when
 * they have nothing to show. onClick tells the tapped view apart by identity and calls one
 * Callback method with the bound topic; the avatar and the author name both lead to the creator's
 * profile. Before both a callback and a topic are set, taps do nothing.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.util.DateUtils;

/**
 * One topic of a group's list: its author and time, title, text, the first attachment, and its
 * praise and reply counts. The praise count praises, the reply count opens the topic, the menu
 * icon opens the topic's menu.
 */
public class TopicItemView extends LinearLayout implements View.OnClickListener {

    public interface Callback {
        void onTopicShare(Topic topic);

        void onTopicLike(Topic topic);

        void onTopicPosition(int pos);

        void onTopicComment(Topic topic);

        void onTopicMenuShow(View popupAlign, View popupAsView, Topic topic);

        void onAttachmentClick(View popupAlign, Topic topic, Attachment topAttachment);

        void onTopicOpen(Topic topic);

        UserFlower onTopicCreatorFlower(Topic topic);

        void onTopicCreatorProfile(Topic topic);
    }

    final ImageView avatarView;
    final TextView authorView;
    final TextView timeView;
    final TextView titleView;
    final TextView contentView;
    final TextView attachmentView;
    final TextView praiseView;
    final TextView replyView;
    final ImageView menuView;
    /** Marks the row while its menu is open (the menu shows it, and hides it on closing). */
    final View tipView;
    private Topic topic;
    private Callback callback;

    public TopicItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // 12dp in pixels; it also sizes the avatar (three times, a 36dp square) and the strip
        // below.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        LinearLayout head = new LinearLayout(context);
        head.setGravity(Gravity.CENTER_VERTICAL);
        avatarView = new ImageView(context);
        head.addView(avatarView, new LayoutParams(pad * 3, pad * 3));
        LinearLayout names = new LinearLayout(context);
        names.setOrientation(VERTICAL);
        names.setPadding(pad, 0, 0, 0);
        authorView = text(context, 15, 0xff333333);
        timeView = text(context, 12, 0xff999999);
        names.addView(authorView);
        names.addView(timeView);
        head.addView(names, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        menuView = new ImageView(context);
        menuView.setImageResource(R.drawable.ic_down);
        head.addView(menuView);
        addView(head);
        titleView = text(context, 16, 0xff333333);
        contentView = text(context, 14, 0xff666666);
        // Long text is cut to three lines ending in an ellipsis.
        contentView.setMaxLines(3);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        attachmentView = text(context, 14, 0xff0099ff);
        addView(titleView);
        addView(contentView);
        addView(attachmentView);
        LinearLayout foot = new LinearLayout(context);
        // Pushes the praise and reply counts to the end of the footer.
        foot.setGravity(Gravity.END);
        praiseView = text(context, 13, 0xff999999);
        replyView = text(context, 13, 0xff999999);
        replyView.setPadding(pad, 0, 0, 0);
        foot.addView(praiseView);
        foot.addView(replyView);
        addView(foot);
        tipView = new View(context);
        tipView.setBackgroundColor(0xff0099ff);
        tipView.setVisibility(GONE);
        // Full width and pad/6 high: at density 2, pad is 24 px and the strip 4 px.
        addView(tipView, new LayoutParams(LayoutParams.MATCH_PARENT, pad / 6));
        avatarView.setOnClickListener(this);
        authorView.setOnClickListener(this);
        menuView.setOnClickListener(this);
        praiseView.setOnClickListener(this);
        replyView.setOnClickListener(this);
        attachmentView.setOnClickListener(this);
    }

    /**
     * Sizes given here are in sp, the unit TextView.setTextSize(float) uses.
     */
    private static TextView text(Context context, int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(sp);
        view.setTextColor(color);
        return view;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void bind(Topic topic) {
        this.topic = topic;
        AvatarLoader.loadAvatar(getContext(), avatarView, topic.getPhoto(), R.drawable.icon_user_head_portrait);
        authorView.setText(topic.getCreaterName());
        // A time of 0 or below shows nothing instead of a converted date.
        timeView.setText(topic.getCreate_time() > 0 ? DateUtils.converTime(topic.getCreate_time()) : "");
        titleView.setText(topic.getTitle());
        titleView.setVisibility(TextUtils.isEmpty(topic.getTitle()) ? GONE : VISIBLE);
        contentView.setText(topic.getContent());
        contentView.setVisibility(TextUtils.isEmpty(topic.getContent()) ? GONE : VISIBLE);
        // Only the first attachment counts; a null or empty list hides the label.
        Attachment first = firstAttachment();
        attachmentView.setVisibility(first == null ? GONE : VISIBLE);
        attachmentView.setText(first == null ? "" : "[附件]");
        // For example, isPraise 1 and count 5 give "已赞 5" and a selected praise view; any other
        // isPraise gives "赞 5".
        praiseView.setText((topic.getIsPraise() == 1 ? "已赞 " : "赞 ") + topic.getPraise_count());
        praiseView.setSelected(topic.getIsPraise() == 1);
        replyView.setText("回复 " + topic.getReply_count());
    }

    private Attachment firstAttachment() {
        // Null and empty lists both give null, which bind and onClick pass on as no attachment.
        return topic.getAttachment() == null || topic.getAttachment().isEmpty() ? null : topic.getAttachment().get(0);
    }

    @Override
    public void onClick(View v) {
        if (callback == null || topic == null) {
            return;
        }
        if (v == menuView) {
            // The icon anchors the menu, and the strip goes along as the second view.
            callback.onTopicMenuShow(menuView, tipView, topic);
        } else if (v == praiseView) {
            callback.onTopicLike(topic);
        } else if (v == replyView) {
            callback.onTopicOpen(topic);
        } else if (v == attachmentView) {
            callback.onAttachmentClick(attachmentView, topic, firstAttachment());
        } else {
            callback.onTopicCreatorProfile(topic);
        }
    }
}
