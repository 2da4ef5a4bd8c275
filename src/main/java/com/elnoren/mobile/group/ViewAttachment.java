package com.elnoren.mobile.group;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.chat.widget.ChatCourseAttachmentView;
import com.elnoren.mobile.chat.widget.LiveCourseView;
import com.elnoren.mobile.clouddisk.CloudDiskAttachmentView;
import com.elnoren.mobile.group.widget.UserForwordInfo;
import com.elnoren.mobile.note.AttNote;
import com.elnoren.mobile.resource.StudyRoomAttachmentView;

/**
 * An attachment card (a topic, a note, a group, a special, a user, ...) as topics, notices, notes and
 * messages show it: a title and a line under it. A long press on the card goes to the content
 * long-click listener. attachmentView, content, contentView and innerView all name the card.
 */
public class ViewAttachment extends LinearLayout implements View.OnLongClickListener {

    /** Told of a long press on the card: alone, with the card, or with the attachment's type and place. */
    public interface OnContentLongClickListener {
        default void onContentLongClick() {
        }

        default void onContentLongClick(View view) {
        }

        default void onContentLongClick(int attachmentType, int position) {
        }
    }

    public interface OnAttachmentLongClickListener {
        void onLongClick();

        default void onLongPressed() {
            onLongClick();
        }
    }

    public View attachmentView;
    public View content;
    public View contentView;
    public View innerView;
    final TextView titleView;
    final TextView descView;
    private Attachment attachment;
    private boolean cardMode;
    private boolean chatCourseMode;
    private boolean expanded = true;
    private boolean operable = true;
    /** Where the card is shown (CommonConstants.FROM_*); set through setFrom. */
    public int from;
    /** The card body a subclass inflates in place of the default one. */
    protected View itemView;
    protected View rootView;
    private int position;
    private OnContentLongClickListener contentLongClickListener;
    /** The card of a cloud-disk file (type 18), a study room (type 22) or a course (type 15), made when first bound to that type. */
    private ViewAttachment typeCardView;
    private static final int LIVE_CARD = -4;
    private int typeCardType;
    private View.OnLongClickListener viewLongClickListener;
    /** Told of a long press on a subclass's card (both names are read by the card types). */
    public OnAttachmentLongClickListener longClickCallback;
    public OnAttachmentLongClickListener longClickListener;

    public ViewAttachment(Context context) {
        this(context, null);
    }

    public ViewAttachment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(VERTICAL);
        card.setGravity(Gravity.CENTER_VERTICAL);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        card.setPadding(pad, pad, pad, pad);
        card.setBackgroundColor(0xfff5f5f5);
        titleView = new TextView(context);
        titleView.setTextColor(0xff333333);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        descView = new TextView(context);
        descView.setTextColor(0xff999999);
        descView.setMaxLines(2);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        card.addView(titleView);
        card.addView(descView);
        addView(card, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        attachmentView = card;
        content = card;
        contentView = card;
        innerView = card;
        card.setOnLongClickListener(this);
    }

    public View getViewAttachment() {
        return innerView;
    }

    public Attachment getAttachment() {
        return attachment;
    }

    public void setAttachment(Attachment attachment, boolean showDetail) {
        this.attachment = attachment;
        if (attachment == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        int type = attachment.getAttachmentType();
        int cardType = typeCardType(attachment);
        boolean typeCard = cardType != 0;
        if (typeCard && (typeCardView == null || typeCardType != cardType)) {
            removeView(typeCardView);
            typeCardView = cardType == Attachment.TYPE_CLOUD_FILE ? new CloudDiskAttachmentView(getContext())
                    : cardType == Attachment.TYPE_STUDY_ROOM ? new StudyRoomAttachmentView(getContext())
                    : cardType == LIVE_CARD ? new LiveCourseView(getContext()) : new ChatCourseAttachmentView(getContext());
            typeCardType = cardType;
            ((View) typeCardView.titleView.getParent()).setVisibility(GONE);
            addView(typeCardView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (typeCardView != null) {
            typeCardView.setVisibility(typeCard ? VISIBLE : GONE);
            ((View) titleView.getParent()).setVisibility(typeCard ? GONE : VISIBLE);
        }
        // a course card (type 15) is the card its hosts reach under each name
        View card = type == Attachment.TYPE_CHAT_COURSE && typeCard ? typeCardView : (View) titleView.getParent();
        attachmentView = card;
        content = card;
        contentView = card;
        innerView = card;
        if (typeCard) {
            typeCardView.bindAttachment(attachment, showDetail);
            return;
        }
        String title = null;
        String desc = null;
        switch (attachment.getAttachmentType()) {
            case Attachment.TYPE_TOPIC:
                AttTopic topic = attachment.getAtt_topic();
                if (topic != null) {
                    title = TextUtils.isEmpty(topic.getTitle()) ? topic.getCreatorName() : topic.getTitle();
                    desc = topic.getContent();
                }
                break;
            case Attachment.TYPE_NOTE:
                AttNote note = attachment.getAtt_note();
                if (note != null) {
                    title = note.getTitle();
                    desc = note.getContentTxt();
                }
                break;
            case Attachment.TYPE_SUBJECT:
                AttSubject subject = attachment.getAtt_subject();
                if (subject != null) {
                    title = subject.getSubjectTitle();
                    desc = subject.getChapterTitle() != null ? subject.getChapterTitle() : subject.getSubjectDescription();
                }
                break;
            case Attachment.TYPE_GROUP:
                AttGroupInfo group = attachment.getAtt_group();
                if (group != null) {
                    title = group.getGroupName();
                    desc = group.getCreatorName();
                }
                break;
            case Attachment.TYPE_CHAT_GROUP:
                AttChatGroup chatGroup = attachment.getAtt_chat_group();
                title = chatGroup == null ? null : chatGroup.getGroupName();
                break;
            case Attachment.TYPE_PERSONAL_INFO:
                UserForwordInfo user = attachment.getAtt_user();
                if (user != null) {
                    title = user.getName();
                    desc = user.getSchoolname();
                }
                break;
            default:
                break;
        }
        titleView.setText(TextUtils.isEmpty(title) ? typeName(attachment.getAttachmentType()) : title);
        descView.setText(desc);
        descView.setVisibility(showDetail && expanded && !TextUtils.isEmpty(desc) ? VISIBLE : GONE);
    }

    /**
     * The card that shows the attachment in place of the title card: a cloud-disk file, a study
     * room, a classroom activity (ChatCourseAttachmentView) or a live (LiveCourseView, course type
     * 4); 0 for none.
     */
    static int typeCardType(Attachment attachment) {
        int type = attachment.getAttachmentType();
        if (type == Attachment.TYPE_CHAT_COURSE) {
            AttChatCourse course = attachment.getAtt_chat_course();
            return course == null ? 0 : course.getType() == 4 ? LIVE_CARD : type;
        }
        return type == Attachment.TYPE_CLOUD_FILE || type == Attachment.TYPE_STUDY_ROOM ? type : 0;
    }

    static String typeName(int type) {
        switch (type) {
            case Attachment.TYPE_TOPIC:
                return "[话题]";
            case Attachment.TYPE_NOTE:
                return "[笔记]";
            case Attachment.TYPE_GROUP:
                return "[小组]";
            case Attachment.TYPE_NOTICE:
                return "[通知]";
            case Attachment.TYPE_COURSE:
                return "[课程]";
            case Attachment.TYPE_CLOUD_FILE:
                return "[云盘文件]";
            case Attachment.TYPE_RED_PACKET:
                return "[红包]";
            default:
                return "[附件]";
        }
    }

    public void showAttachment(Attachment attachment, boolean showDetail) {
        setAttachment(attachment, showDetail);
    }

    public void bindAttachment(Attachment attachment, boolean showDetail) {
        setAttachment(attachment, showDetail);
    }

    public void setCardMode(boolean cardMode) {
        this.cardMode = cardMode;
    }

    public void setChatCourseMode(boolean chatCourseMode) {
        this.chatCourseMode = chatCourseMode;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (attachment != null) {
            setAttachment(attachment, true);
        }
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /** A disabled card takes no long press; a card type that shows it otherwise overrides this. */
    public boolean setAttachmentEnabled(boolean enabled) {
        setOperable(enabled);
        return true;
    }

    /** An inoperable card takes no long press. */
    public void setOperable(boolean operable) {
        this.operable = operable;
        innerView.setLongClickable(operable);
    }

    /**
     * Takes an OnContentLongClickListener, a View.OnLongClickListener or an OnAttachmentLongClickListener;
     * null removes them all.
     */
    public void setOnContentLongClickListener(Object listener) {
        this.contentLongClickListener = listener instanceof OnContentLongClickListener
                ? (OnContentLongClickListener) listener : null;
        this.viewLongClickListener = listener instanceof View.OnLongClickListener
                ? (View.OnLongClickListener) listener : null;
        this.longClickCallback = listener instanceof OnAttachmentLongClickListener
                ? (OnAttachmentLongClickListener) listener : null;
        this.longClickListener = longClickCallback;
    }

    @Override
    public boolean onLongClick(View v) {
        if (!operable) {
            return false;
        }
        if (viewLongClickListener != null) {
            return viewLongClickListener.onLongClick(this);
        }
        if (longClickCallback != null) {
            longClickCallback.onLongClick();
            return true;
        }
        if (contentLongClickListener != null && attachment != null) {
            contentLongClickListener.onContentLongClick();
            contentLongClickListener.onContentLongClick(this);
            contentLongClickListener.onContentLongClick(attachment.getAttachmentType(), position);
            return true;
        }
        return false;
    }
}
