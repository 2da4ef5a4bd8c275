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
import com.elnoren.mobile.chat.ui.CourseChatActivity;
import com.elnoren.mobile.chat.widget.ChatCourseAttachmentView;
import com.elnoren.mobile.chat.widget.LiveCourseView;
import com.elnoren.mobile.clouddisk.CloudDiskAttachmentView;
import com.elnoren.mobile.group.widget.UserForwordInfo;
import com.elnoren.mobile.note.AttNote;
import com.elnoren.mobile.notify.widget.ChatCourseNoticeView;
import com.elnoren.mobile.notify.widget.TopicAttachmentView;
import com.elnoren.mobile.resource.StudyRoomAttachmentView;
import com.elnoren.mobile.settings.AppDownloadAttachmentView;

/**
 * An attachment card (a topic, a note, a group, a special, a user, ...) as topics, notices, notes and
 * messages show it: a title and a line under it. A long press on the card goes to the content
 * long-click listener; a tap on a card shown for reading opens what it names (AttachmentOpenListener).
 * attachmentView, content, contentView and innerView all name the card.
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
    private boolean showDetail;
    private boolean operable = true;
    /** Where the card is shown (CommonConstants.FROM_*); set through setFrom. */
    public int from;
    /** The card body a subclass inflates in place of the default one. */
    protected View itemView;
    protected View rootView;
    private int position;
    private OnContentLongClickListener contentLongClickListener;
    /**
     * The card of a cloud-disk file (type 18), a study room (type 22), a course (type 15), a notice
     * (type 8) or an app (type 24), made when first bound to that type.
     */
    private ViewAttachment typeCardView;
    private static final int LIVE_CARD = -4;
    private static final int CHAT_NOTICE_CARD = -8;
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
        this.showDetail = showDetail;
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
                    : cardType == Attachment.TYPE_NOTICE ? new TopicAttachmentView(getContext())
                    : cardType == CHAT_NOTICE_CARD ? new ChatCourseNoticeView(getContext())
                    : cardType == Attachment.TYPE_APP_DOWNLOAD ? new AppDownloadAttachmentView(getContext())
                    : cardType == LIVE_CARD ? new LiveCourseView(getContext()) : new ChatCourseAttachmentView(getContext());
            typeCardType = cardType;
            if (typeCardView.itemView == null) {
                // ChatCourseNoticeView inflates its card as rootView; TopicAttachmentView binds it as itemView
                typeCardView.itemView = typeCardView.rootView;
            }
            // a long press on the card goes to this view's listeners
            typeCardView.longClickCallback = new TypeCardLongClickListener(this);
            typeCardView.longClickListener = typeCardView.longClickCallback;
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
        boolean opens = false;
        switch (attachment.getAttachmentType()) {
            case Attachment.TYPE_TOPIC:
                AttTopic topic = attachment.getAtt_topic();
                if (topic != null) {
                    title = TextUtils.isEmpty(topic.getTitle()) ? topic.getCreatorName() : topic.getTitle();
                    desc = topic.getContent();
                    opens = topic.getAtt_group() != null;
                }
                break;
            case Attachment.TYPE_NOTE:
                AttNote note = attachment.getAtt_note();
                if (note != null) {
                    title = note.getTitle();
                    desc = note.getContentTxt();
                    opens = true;
                }
                break;
            case Attachment.TYPE_SUBJECT:
            case Attachment.TYPE_PERIODICAL:
                AttSubject subject = attachment.getAtt_subject();
                if (subject != null) {
                    title = subject.getSubjectTitle();
                    desc = subject.getChapterTitle() != null ? subject.getChapterTitle() : subject.getSubjectDescription();
                    opens = true;
                }
                break;
            case Attachment.TYPE_GROUP:
                AttGroupInfo group = attachment.getAtt_group();
                if (group != null) {
                    title = group.getGroupName();
                    desc = group.getCreatorName();
                    opens = true;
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
                    opens = true;
                }
                break;
            // these have no opener: their card reads the name they carry
            case Attachment.TYPE_NOTE_FOLDER:
                title = attachment.getAtt_notebook() == null ? null : attachment.getAtt_notebook().getName();
                break;
            case Attachment.TYPE_REGION:
                title = attachment.getAtt_region() == null ? null : attachment.getAtt_region().getName();
                break;
            case Attachment.TYPE_COURSE:
                title = attachment.getAtt_course() == null ? null : attachment.getAtt_course().getCourseName();
                break;
            case Attachment.TYPE_COURSE_INFO:
                title = attachment.getAtt_lesson() == null ? null : attachment.getAtt_lesson().getName();
                break;
            default:
                break;
        }
        titleView.setText(TextUtils.isEmpty(title) ? typeName(attachment.getAttachmentType()) : title);
        descView.setText(desc);
        descView.setVisibility(showDetail && expanded && !TextUtils.isEmpty(desc) ? VISIBLE : GONE);
        // a card shown for reading (showDetail) opens what it names on a tap; in an editor it takes none
        card.setOnClickListener(showDetail && opens ? new AttachmentOpenListener(this, attachment) : null);
        card.setClickable(showDetail && opens);
    }

    /**
     * The card that shows the attachment in place of the title card: a cloud-disk file, a study
     * room, a classroom activity (ChatCourseAttachmentView), a live (LiveCourseView, course type
     * 4), a notice (TopicAttachmentView; ChatCourseNoticeView in a class chat) or an app; 0 for none.
     */
    int typeCardType(Attachment attachment) {
        int type = attachment.getAttachmentType();
        if (type == Attachment.TYPE_CHAT_COURSE) {
            AttChatCourse course = attachment.getAtt_chat_course();
            return course == null ? 0 : course.getType() == 4 ? LIVE_CARD : type;
        }
        if (type == Attachment.TYPE_NOTICE && getContext() instanceof CourseChatActivity) {
            return CHAT_NOTICE_CARD;
        }
        return type == Attachment.TYPE_CLOUD_FILE || type == Attachment.TYPE_STUDY_ROOM
                || type == Attachment.TYPE_NOTICE || type == Attachment.TYPE_APP_DOWNLOAD ? type : 0;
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
        showAttachment(attachment, showDetail);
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
            setAttachment(attachment, showDetail);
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
