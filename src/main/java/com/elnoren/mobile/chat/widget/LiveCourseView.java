/*
 * Card that shows a live course attachment in chat. setAttachment accepts only an attachment of
 * type 15 with course data. It fills title and subtitle, decides options-menu visibility, applies
 * the look for the course's card status through setCardStatus, and registers type-4 courses with
 * LiveStatusManager by stream name. It binds click handlers only when shown in a chatting view.
 * setCardStatus records the status on the course, where LiveCourseClickListener reads it on click
 * and setAttachmentEnabled reapplies it; a disabled card always gets the ended look.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.chat.AttCourseInfo;
import com.elnoren.mobile.chat.conversation.LiveStatusManager;
import com.elnoren.mobile.chat.ui.LargeCourseMessageActivity;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.group.widget.ItemMenuPopup;
import com.elnoren.mobile.live.LiveParams;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;

public class LiveCourseView extends ViewAttachment {
    private LayoutInflater inflater;
    private ImageView coverImage;
    /**
     * Package-private so the click listeners can start activities from it.
     */
    Context context;
    private TextView titleView;
    /**
     * Created on the first accepted attachment and hidden by LiveCourseClickListener after a
     * click, which is why it is package-private.
     */
    ItemMenuPopup optionsMenu;
    /**
     * Updated from onWindowVisibilityChanged and exposed through isWindowVisible.
     */
    private boolean windowVisible = false;
    private LiveStatusManager streamManager;
    private TextView contentView;

    private View mainContent;
    private TextView timeView;
    private TextView tipView;
    private TextView anchorView;
    public View seeDetails;
    /**
     * Course of the last accepted attachment. It stays set after a rejected attachment, so
     * setAttachmentEnabled can still restyle with its stored status.
     */
    private AttChatCourse course;
    private ViewGroup imageContainer;
    /**
     * When false, setCardStatus shows the ended look regardless of status; only
     * setAttachmentEnabled changes it.
     */
    private boolean cardEnabled = true;

    public LiveCourseView(Context context) {
        super(context);
        initView(context);
    }

    public LiveCourseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemView = inflater.inflate(R.layout.view_attachment_live, null);
        // The card is at least 70 dp tall even when title and subtitle are both hidden.
        this.itemView.setMinimumHeight(DensityUtils.dp2px(context, 70));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        addView(itemView, params);
        bindViews(itemView);
        // Kept for setAttachment, which registers type-4 cards with it.
        streamManager = LiveStatusManager.getInstance(context);
    }

    private void bindViews(View view) {
        coverImage = view.findViewById(R.id.ivImage);
        titleView = view.findViewById(R.id.tvTitle);
        contentView = view.findViewById(R.id.tvContent);
        imageContainer = view.findViewById(R.id.llImage);
        seeDetails = view.findViewById(R.id.llSeeDetails);
        tipView = view.findViewById(R.id.tvTip);
        mainContent = view.findViewById(R.id.vMainContent);
        timeView = view.findViewById(R.id.tvTime);
        anchorView = view.findViewById(R.id.tvAnchor);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        windowVisible = (visibility == View.VISIBLE);
        // Logs the card's title with the new visibility; titleView is bound in initView, before
        // any window change can arrive.
        Log.d("ViewChatCourse", titleView.getText().toString() + ":" + windowVisible);
    }

    public boolean isWindowVisible() {
        return windowVisible;
    }

    @Override
    public void setAttachment(Attachment attachment, boolean chattingView) {
        // Rejected attachments hide the card and clear its handlers, so a reused view no longer
        // reacts to clicks for earlier content.
        if (attachment == null || attachment.getAttachmentType() != 15 ||
                attachment.getAtt_chat_course() == null) {
            itemView.setVisibility(GONE);
            itemView.setOnClickListener(null);
            itemView.setOnLongClickListener(null);
            return;
        }
        itemView.setVisibility(VISIBLE);
        // The popup is created once per view and targets this card; later calls only change its
        // visibility.
        if (optionsMenu == null) {
            optionsMenu = new ItemMenuPopup(getContext());
            optionsMenu.setTargetView(this);
        }
        course = attachment.getAtt_chat_course();
        // Example: an empty subtitle hides contentView entirely rather than showing a blank line.
        if (StringUtils.isEmpty(course.getSubTitle())) {
            contentView.setVisibility(GONE);
        } else {
            contentView.setText(course.getSubTitle());
            contentView.setVisibility(VISIBLE);
        }

        if (StringUtils.isEmpty(course.getTitle())) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setText(course.getTitle());
            titleView.setVisibility(VISIBLE);
            // The title is kept to one line; the subtitle's length is not limited here.
            titleView.setSingleLine();
        }
        // The options menu shows only when the course status is 0 and the card sits in
        // LargeCourseMessageActivity; every other case hides it.
        if (course.getStatus() == 0) {
            if (context instanceof LargeCourseMessageActivity) {
                optionsMenu.setVisibility(VISIBLE);
            } else {
                optionsMenu.setVisibility(GONE);
            }
        } else {
            optionsMenu.setVisibility(GONE);
        }

        // A blank tip keeps the previous text. For an enabled card, setCardStatus below replaces
        // the tip in every branch, so this text remains only when the card is disabled.
        if (!StringUtils.isBlank(course.getCardStatusTip())) {
            tipView.setText(course.getCardStatusTip());
        }
        AttCourseInfo courseInfo = course.getCourseInfo();
        int cardStatus = course.getCardStatus();
        // The time view is hidden for every accepted attachment.
        timeView.setVisibility(GONE);
        setCardStatus(cardStatus);
        // Only type-4 courses with live params are bound to the status manager and get the anchor
        // label. Other courses keep whatever anchor text an earlier binding left.
        if (course.getType() == 4) {
            LiveParams liveParams = course.getLiveParams();
            if (liveParams != null) {
                streamManager.bindCard(liveParams.getStreamName(), this);
                anchorView.setText("主播:" + liveParams.getUserName());
            }
        }
        // Click and long-press handlers are attached only in a chatting view; otherwise handlers
        // from an earlier binding are left as they were.
        if (chattingView) {
            bindActions(course, courseInfo);
        }
    }

    /**
     * Applies background, tip text, icon and text colours for a card status. It can be called
     * again at any time to restyle the bound card.
     */
    public void setCardStatus(int status) {
        // A disabled card ignores the status. It hides the details strip, clears the background,
        // uses the ended icon and does not record the status on the course.
        if (!cardEnabled) {
            seeDetails.setVisibility(GONE);
            itemView.setBackgroundColor(Color.TRANSPARENT);
            coverImage.setImageResource(R.drawable.icon_live_end);
            titleView.setTextColor(0xFF333333);
            return;
        }
        // Storing the status on the course lets LiveCourseClickListener see the latest value and
        // lets setAttachmentEnabled reapply it.
        if (course != null) {
            course.setCardStatus(status);
        }
        seeDetails.setVisibility(VISIBLE);
        // Statuses 1 and 3 both get the streaming look, with white title and subtitle.
        if (status == 1 || status == 3) {
            // 正在直播
            itemView.setBackgroundResource(R.drawable.bg_live_streaming);
            seeDetails.setBackgroundResource(R.drawable.bg_live_streaming_tip);
            tipView.setText("正在直播");
            coverImage.setImageResource(R.drawable.icon_live_steaming);
            titleView.setTextColor(0xFFFFFFFF);
            contentView.setTextColor(0xFFFFFFFF);
        } else if (status == 4) {
            // 直播结束
            itemView.setBackgroundResource(R.drawable.bg_live_end);
            seeDetails.setBackgroundResource(R.drawable.bg_live_end_tip);
            tipView.setText("回看直播");
            coverImage.setImageResource(R.drawable.icon_live_end);
            titleView.setTextColor(0xFF333333);
            contentView.setTextColor(0xFF333333);
        } else if (status == 0) {
            // 直播未开始
            itemView.setBackgroundResource(R.drawable.bg_live_not_start);
            seeDetails.setBackgroundResource(R.drawable.bg_live_not_start_tip);
            tipView.setText("直播未开始");
            coverImage.setImageResource(R.drawable.icon_live_not_start);
            titleView.setTextColor(0xFF333333);
            contentView.setTextColor(0xFF333333);
        } else {
            // Any other value, for example 2, gets the neutral "查看详情" style with the not-started
            // icon.
            itemView.setBackgroundResource(R.drawable.bg_circle_border_ff0099ff);
            seeDetails.setBackgroundColor(0xFFF6F6F6);
            tipView.setText("查看详情");
            coverImage.setImageResource(R.drawable.icon_live_not_start);
            titleView.setTextColor(0xFF333333);
            contentView.setTextColor(0xFF333333);
        }
    }

    @Override
    public boolean setAttachmentEnabled(boolean enabled) {
        // The flag takes effect immediately by rerunning setCardStatus with the course's stored
        // status. With no course yet, it applies at the next setAttachment. Returns true in every
        // case.
        cardEnabled = enabled;
        if (course != null) {
            setCardStatus(course.getCardStatus());
        }
        return true;
    }

    /**
     * New listener objects are created on each binding and capture the course current at that
     * time.
     */
    private void bindActions(final AttChatCourse course, AttCourseInfo courseInfo) {
        itemView.setOnClickListener(new LiveCourseClickListener(this, course));
        itemView.setOnLongClickListener(new LiveCourseLongClickListener(this));
    }

    @Override
    public void setFrom(int from) {
        // Only FROM_LIVE changes padding: 18 dp on each side of the main content and 6 dp on each
        // side of the tip. Other values leave the current padding unchanged.
        if (from == CommonConstants.FROM_LIVE) {
            mainContent.setPadding(DensityUtils.dp2px(context, 18), 0, DensityUtils.dp2px(context, 18), 0);
            tipView.setPadding(DensityUtils.dp2px(context, 6), 0, DensityUtils.dp2px(context, 6), 0);
        }
    }
}
