/*
 * Shows the full body of a notice: title, sender, time, read count, linked text, image thumbnails,
 * attachments and the praise line. init inflates the layout, and bindViews wires up the small
 * listener classes in this package, which call back into package-visible members such as
 * showToolbar, openImageViewer, openUserProfile, listener2 and suppressClick. setData fills every
 * view from one NoticeInfo and rebuilds the images and attachments; showToolbar later checks the
 * notice stored there. User actions leave through NoticeBodyListener, and clicks this class does
 * not recognise fall through to the parent's onClick.
 */
package com.elnoren.mobile.notify.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.util.PopupManager;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.AttCourseInfo;
import com.elnoren.mobile.chat.util.ChatDateUtil;
import com.elnoren.mobile.chat.widget.ChatCourseAttachmentView;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.PraiseUser;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.ui.TopicBodyView;
import com.elnoren.mobile.group.ui.TopicImageViewerActivity;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.util.LinkTextHelper;
import com.elnoren.util.DocumentOpener;
import com.fanzhou.image.loader.ImageDisplayOptions;
import com.fanzhou.image.loader.ImageSize;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NoticeBodyView extends TopicBodyView {
    Context context;
    private LayoutInflater inflater2;
    private View bodyView2;
    int layoutHeight;
    TextView titleView4;
    TextView contentView2;
    private TextView senderNameView;
    private TextView senderTimeView;
    private View readerCountLayout;
    private TextView readerCountView;
    private TextView readerNamesView;
    private LinearLayout imagesLayout;
    private ViewGroup attachmentsContainer;
    private ImageSize imageSize;
    private ImageDisplayOptions imageOptions;
    private NoticeInfo notice;
    /**
     * Class id written into chat-course attachments; a blank value or "0" means none is written.
     * Like fromType, it must be set before setData to take effect.
     */
    private String clazzId;
    /**
     * Compared with CommonConstants.FROM_CHAT_COURSE when attachment rows are built in
     * forwardAttachment.
     */
    private int fromType;
    private View loadAllView2;
    private Handler handler;
    /**
     * Full-size image URLs in the same order as the thumbnails, so a thumbnail's index is its
     * viewer offset; each non-null setData replaces the list with a new one.
     */
    ArrayList<String> imageUrls2;
    /**
     * The account captured once in init; showToolbar compares its id with the notice creator to
     * decide whether to offer the recall button.
     */
    private UserInfo currentUser2;
    // set when a link inside the content was tapped, so the following content click is ignored
    boolean suppressClick = false;

    public NoticeBodyView(Context context) {
        super(context);
    }

    public NoticeBodyView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoticeBodyView(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context) {
        handler = new Handler();
        currentUser2 = AccountManager.getInstance(context).getCurrentUser();
        this.context = context;
        inflater2 = LayoutInflater.from(context);
        // Inflated without a parent, so the root params from the layout are dropped and the
        // match-width, wrap-height params passed to addView apply instead.
        bodyView2 = inflater2.inflate(R.layout.view_notify_body, null);
        RelativeLayout.LayoutParams relativeLayoutParams
                = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addView(bodyView2, relativeLayoutParams);

        int width = context.getResources().getInteger(R.integer.avatar_width);
        int height = context.getResources().getInteger(R.integer.avatar_height);
        imageSize = new ImageSize(width, height);

        BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
        // RGB_565 stores two bytes per pixel instead of four, which halves the memory for decoded
        // bitmaps; these options keep images in the memory cache only.
        decodingOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        imageOptions = new ImageDisplayOptions.ImageDisplayOptionsBuilder()
                .setCacheInMemory(true)
                .setCacheOnDisk(false)
                .setDecodingOptions(decodingOptions)
                .build();

        bindViews(bodyView2);
        // Registered once per init and called after each global layout of this view's tree.
        getViewTreeObserver().addOnGlobalLayoutListener(new NoticeLayoutListener(this));
    }

    private void bindViews(View bodyView) {
        titleView4 = (TextView) bodyView.findViewById(R.id.tvTitle);
        titleView4.setOnClickListener(this);
        titleView4.setOnLongClickListener(new ContentLongClickListener(this));
        // The title autolinks web and email addresses, and LinkMovementMethod makes those spans
        // react to taps. Only the content text gets LinkClickCallback, so only content links raise
        // suppressClick.
        titleView4.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        titleView4.setMovementMethod(LinkMovementMethod.getInstance());
        contentView2 = (TextView) bodyView.findViewById(R.id.tvContent);
        contentView2.setOnClickListener(this);
        senderNameView = (TextView) bodyView.findViewById(R.id.tv_sender_name);
        senderTimeView = (TextView) bodyView.findViewById(R.id.tv_sender_time);
        readerCountLayout = bodyView.findViewById(R.id.vg_reader_count);
        readerCountView = (TextView) bodyView.findViewById(R.id.tv_reader_count);
        readerNamesView = (TextView) bodyView.findViewById(R.id.tv_reader_names);
        attachmentsContainer = (ViewGroup) DocumentOpener.findView(this,
                R.id.view_attachments);
        imagesLayout = (LinearLayout) bodyView.findViewById(R.id.llImage);
        imagesLayout.setOnLongClickListener(new ImageLongClickListener(this));

        praisePanel = (RelativeLayout) bodyView.findViewById(R.id.rlPraiseUser);
        praiseUsersText = (TextView) bodyView.findViewById(R.id.tvPraiseUser);
        // Content long press uses TextLongClickListener and title long press uses
        // ContentLongClickListener; both open the toolbar and consume the press.
        contentView2.setOnLongClickListener(new TextLongClickListener(this));
        readerCountLayout.setOnClickListener(this);
        replyOrderButton = (Button) bodyView.findViewById(R.id.btnReplyOrder);
        replyOrderButton.setOnClickListener(new ReplyOrderClickListener(this));
        loadAllView2 = bodyView.findViewById(R.id.viewLoadAll);
        loadAllView2.setOnClickListener(new LoadAllClickListener(this));
    }

    @Override
    public void setLoadAllVisibility(int visibity) {
        // The null check keeps the call harmless while loadAllView2 is still unbound.
        if (loadAllView2 != null) {
            loadAllView2.setVisibility(visibity);
        }
    }

    /**
     * Notifies the inherited listener, then opens a focusable popup with a copy button, plus a
     * recall button when the signed-in user created the notice. The content stays highlighted grey
     * until CopyMenuDismissListener resets it. With no notice set, only the listener is notified.
     */
    final void showToolbar() {
        if (listener != null) {
            listener.onMenuOpening();
        }
        if (notice != null) {
            contentView2.setBackgroundColor(Color.parseColor("#FF999999"));
            View contentView = inflater2.inflate(R.layout.pw_toolbar_2, null);
            // The true flag makes the popup focusable; with a transparent background and outside
            // touches enabled, a tap outside closes it and fires the dismiss listener.
            final PopupWindow popupWindow = new PopupWindow(contentView,
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(context
                    .getResources().getColor(android.R.color.transparent)));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setOnDismissListener(new CopyMenuDismissListener(this));
            Button button = (Button) contentView.findViewById(R.id.btn);
            button.setText("复制");
            button.setOnClickListener(new DismissClickListener(this, popupWindow));

            // Ids are compared as strings: a creator id of 42 becomes "42" and must equal the
            // current user's id exactly for the recall button and its divider to show.
            if (currentUser2.getId().equals("" + notice.getCreaterId())) {
                contentView.findViewById(R.id.deliverline).setVisibility(View.VISIBLE);
                Button button1 = (Button) contentView.findViewById(R.id.btn1);
                button1.setVisibility(View.VISIBLE);
                button1.setText("撤回");
                button1.setOnClickListener(new ActionClickListener(this, popupWindow));
            }

            // Measuring with UNSPECIFIED specs gives the popup's natural size before it is shown,
            // which the placement below relies on.
            contentView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int popWidth = contentView.getMeasuredWidth();
            int popHeight = contentView.getMeasuredHeight();
            Rect contentRegion = new Rect();
            // When the content text is visible, its on-screen rectangle anchors the popup. When
            // only images are visible, the popup drops from contentView2, shifted by half the
            // screen width minus half its own width and lifted by its own height, and the method
            // returns early.
            if (contentView2.getVisibility() == View.VISIBLE) {
                contentView2.getGlobalVisibleRect(contentRegion);
            } else if (imagesLayout.getVisibility() == View.VISIBLE) {
                popupWindow.showAsDropDown(contentView2,
                        DensityUtils.getScreenWidth(context) / 2 - popWidth / 2,
                        -popHeight);
                PopupManager.getInstance().register(popupWindow);
                return;
            }
            // The popup sits just above the content's top edge but never closer than 30dp to the
            // top. E.g. a top of 200px and a popup of 120px give 80, which at 3x density is raised
            // to 90. If neither branch above ran, the rectangle stays empty, y starts at minus the
            // popup height and is raised to 30dp in the same way.
            int y = contentRegion.top - popHeight;
            int y2 = DensityUtils.dpToPx(getContext(), 30.0F);
            if (y < y2) {
                y = y2;
            }
            popupWindow.showAtLocation(NoticeBodyView.this, Gravity.TOP,
                    0, y);
            PopupManager.getInstance().register(popupWindow);
        }
    }

    /**
     * Copies only the content text to the clipboard; the title is not included.
     */
    final void copyTitleAndContent() {
        ClipboardManager clipboard = (ClipboardManager) context
                .getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setText(contentView2.getText().toString());
    }

    public void setFrom(int from) {
        fromType = from;
    }

    public void setClazzId(String clazzId) {
        this.clazzId = clazzId;
    }

    /**
     * Stores the notice and fills every view from it. A null notice is stored but leaves all views
     * as they were, and showToolbar then shows nothing. The content string is normalised and
     * written back, so the caller's NoticeInfo is changed.
     */
    public void setData(NoticeInfo notice) {
        this.notice = notice;
        if (notice != null) {
            // An empty or missing title shows the message_notice string resource instead.
            if (StringUtils.isEmpty(notice.getTitle())) {
                titleView4.setText(getResources().getString(R.string.message_notice));
            } else {
                titleView4.setText(notice.getTitle());
            }
            // The read count shows as read/total, e.g. 5/12.
            readerCountView.setText(notice.getCount_read() + "/" + notice.getCount_all());
            readerNamesView.setText(notice.getToNameStr());
            senderNameView.setText(notice.getCreaterName());
            // A new creator listener is installed on each call so that it holds the current
            // notice.
            senderNameView.setOnClickListener(new CreaterClickListener(this, notice));
            senderTimeView.setText(ChatDateUtil.formatTime(notice.getInsertTime()));
            if (StringUtils.isEmpty(notice.getContent())) {
                contentView2.setVisibility(View.GONE);
            } else {
                // Carriage returns become newlines before display, and the edited text is saved
                // back into the notice.
                String content = notice.getContent().replaceAll("\r", "\n");
                notice.setContent(content);
                SpannableString spannableString = new SpannableString(content);
                // Only for source type 3007 does the first occurrence of the wallet phrase become
                // a WalletLinkSpan; later occurrences stay plain, and a text without the phrase is
                // left unchanged.
                if (notice.getSourceType() == 3007) {
                    int start = content.indexOf("我的钱包");
                    if (start != -1) {
                        spannableString.setSpan(new WalletLinkSpan(this),
                                start, start + "我的钱包".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                // The text is applied to contentView2 with LinkClickCallback, so a tapped link
                // sets suppressClick.
                LinkTextHelper.setLinkText(getContext(), contentView2,
                        spannableString, new LinkClickCallback(this));
                contentView2.setVisibility(View.VISIBLE);
            }
            List<TopicImage> images = notice.getImgs();
            // A fresh URL list and an emptied strip are built on each call, so thumbnails and
            // viewer URLs from an earlier notice never mix with the current ones.
            imageUrls2 = new ArrayList<>();
            imagesLayout.removeAllViews();
            if (images != null && images.size() > 0) {
                for (int i = 0; i < images.size(); i++) {
                    TopicImage image = images.get(i);
                    View itemView = inflater2.inflate(R.layout.topic_image, null);
                    imagesLayout.addView(itemView);
                    ImageView imageView = (ImageView) itemView.findViewById(R.id.ivImage);
                    // The small-image size from the data overrides the layout only when its height
                    // is positive; the width is then taken as given, even if it is zero.
                    if (image.getLitHeight() > 0) {
                        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                        lp.width = image.getLitWidth();
                        lp.height = image.getLitHeight();
                        imageView.setLayoutParams(lp);
                    }
                    // The full-size URL goes into the viewer list while the thumbnail loads from
                    // the small-image URL, both at index i.
                    imageUrls2.add(image.getImgUrl());
                    loadImage(i, imageView, image.getLitimg());
                }
            }

            if (null != images && !images.isEmpty()) {
                imagesLayout.setVisibility(View.VISIBLE);
            } else {
                imagesLayout.setVisibility(View.GONE);
            }

            openRewardList();
            setPraiseUsers(notice);
        }
    }


    /**
     * Rebuilds the attachment rows from the notice's list, one AttachmentItemView per entry in
     * list order. A null list leaves any rows from an earlier call in place, while an empty list
     * clears them.
     */
    private void openRewardList() {
        List<Attachment> listAttachment = notice.getList_attachment();
        if (null != listAttachment) {
            attachmentsContainer.removeAllViews();
            for (Attachment attachment : listAttachment) {
                AttachmentItemView view = forwardAttachment(attachment);
                attachmentsContainer.addView(view);
            }
        }
    }

    /**
     * Builds a read-only, collapsed row with the delete button hidden and the arrow shown. A
     * fromType of FROM_CHAT_COURSE keeps the top line; any other source hides it.
     */
    private AttachmentItemView forwardAttachment(final Attachment attachment) {
        AttachmentItemView attachmentItemView = new AttachmentItemView(context);
        attachmentItemView.deleteButton.setVisibility(View.GONE);
        attachmentItemView.rightArrow.setVisibility(View.VISIBLE);
        attachmentItemView.setAttachment(attachment, true);
        attachmentItemView.attachmentView.setExpanded(false);
        if (fromType == CommonConstants.FROM_CHAT_COURSE) {
            attachmentItemView.attachmentView.setExpanded(false);
            attachmentItemView.rightArrow.setVisibility(View.VISIBLE);
        } else {
            attachmentItemView.topLine.setVisibility(View.GONE);
        }

        // For chat-course attachments the course view is hidden, and a usable clazzId is written
        // into the attachment's course info, which is created when absent; this changes the
        // Attachment held by the notice.
        if (attachmentItemView.attachmentView.contentView instanceof ChatCourseAttachmentView) {
            ChatCourseAttachmentView contentView = (ChatCourseAttachmentView) attachmentItemView.attachmentView.contentView;
            contentView.courseView.setVisibility(View.GONE);
            if (!StringUtils.isBlank(clazzId) && !"0".equals(clazzId)) {
                AttCourseInfo courseInfo = attachment.getAtt_chat_course().getCourseInfo();
                if (courseInfo == null) {
                    courseInfo = new AttCourseInfo();
                    attachment.getAtt_chat_course().setCourseInfo(courseInfo);
                }
                courseInfo.setClassid(clazzId);
            }
        }
        return attachmentItemView;
    }

    /**
     * Opens the login info screen with the user id passed as a string under "uid".
     */
    protected void openUserProfile(int userId) {
        Intent intent = new Intent(getContext(), LoginInfoActivity.class);
        intent.putExtra("uid", "" + userId);
        getContext().startActivity(intent);
    }

    /**
     * Loads the thumbnail through AvatarLoader with a default placeholder and binds a click that
     * opens the viewer; offset must match the URL's position in imageUrls2.
     */
    private void loadImage(final int offset, ImageView view, String url) {
        AvatarLoader.load(getContext(), view, url, R.drawable.ic_default_image);
        view.setOnClickListener(new ImageClickListener(this, offset));
    }

    /**
     * Packs the start offset and the URL list into a Bundle stored under "args" and starts
     * TopicImageViewerActivity with the context saved in init.
     */
    final void openImageViewer(int offset, ArrayList<String> urls) {
        Bundle bundle = new Bundle();
        bundle.putInt("offset", offset);
        bundle.putStringArrayList("imageUrlList", urls);
        Intent intent = new Intent(context, TopicImageViewerActivity.class);
        intent.putExtra("args", bundle);
        context.startActivity(intent);
    }

    /**
     * Callbacks sent to the host. onReadersClick, onEditClick, onOrderClick and onClearClick are
     * sent only when listener2 is set.
     */
    public static interface NoticeBodyListener {

        void onReadersClick();

        void onOrderClick();

        void onPraiseClick();

        void onEditClick();

        void onRecallClick();

        void onClearClick();

    }

    /**
     * Kept apart from the inherited listener, which only receives onMenuOpening in showToolbar.
     */
    NoticeBodyListener listener2;

    public void setNoticeBodyListener(NoticeBodyListener listener) {
        this.listener2 = listener;
    }

    /**
     * The read-count row triggers onReadersClick. The title or content triggers onEditClick,
     * unless suppressClick is set, in which case the flag is cleared and the click is dropped. Any
     * other view goes to the parent's onClick.
     */
    @Override
    public void onClick(View v) {
        if (v == readerCountLayout) {
            if (listener2 != null) {
                listener2.onReadersClick();
            }
        } else if (v == contentView2 || v.getId() == R.id.tvContent
                || v == titleView4) {
            // The flag is used up by exactly one click, so the next tap on the text reaches
            // onEditClick again.
            if (suppressClick) {
                suppressClick = false;
            } else {
                if (listener2 != null) {
                    listener2.onEditClick();
                }
            }
        } else {
            super.onClick(v);
        }
    }

    /**
     * Turns an epoch-millisecond time into a short label: minutes under an hour, hours under a
     * day, then month-day within the current year, or the full date otherwise. E.g. 90 minutes is
     * 5,400,000 ms, which gives 1 hour. Exactly 60,000 ms, or any future time, gets the just-now
     * label, because the test is strictly greater.
     */
    private String formatRelativeTime(long time) {
        SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
        long now = System.currentTimeMillis();
        long d = now - time;
        if (d > 1 * 60 * 1000) {
            if (d < 1 * 60 * 60 * 1000) {//1hour
                long m = d / (1 * 60 * 1000);
                return m + "分钟前";
            } else if (d < 24 * 60 * 60 * 1000) {
                long min = 60 * 60 * 1000;
                long h = d / min;
                return h + "小时前";
            } else if (yearFormat.format(new Date()).toString()
                    .equals(yearFormat.format(new Date(time)).toString())) {
                return new SimpleDateFormat("MM-dd").format(new Date(time))
                        .toString();
            } else {
                return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time))
                        .toString();
            }
        } else {
            return "刚刚";
        }
    }

    /**
     * Hides the praise panel for a null notice or when there are no praise users. Otherwise it
     * lists up to three names, followed by a suffix that includes the total only when praise_count
     * exceeds 3.
     */
    public void setPraiseUsers(NoticeInfo notice) {
        if (notice == null || notice.getPraise_users() == null
                || notice.getPraise_users().isEmpty()) {
            praiseUsersText.setText("");
            praisePanel.setVisibility(View.GONE);
        } else {
            praisePanel.setOnClickListener(new NoticeDetailClickListener(this, notice));
            List<PraiseUser> users = notice
                    .getPraise_users();
            String content = "";
            // A separator follows one of the first two names only when another user comes after
            // it: two users give A、B and five give A、B、C. Null names are skipped.
            for (int i = 0; i < users.size() && i < 3; i++) {
                PraiseUser user = users.get(i);
                String name = user.getUname();
                if (name != null) {
                    if (i < 2 && i < users.size() - 1) {
                        content += name + "、";
                    } else {
                        content += name;
                    }
                }
            }
            content += " ";
            SpannableString str;
            // The total comes from praise_count, not from the list size, so a list of 3 with a
            // count of 8 reads as three names followed by 8.
            if (notice.getPraise_count() <= 3) {
                str = new SpannableString(content + "赞过");
            } else {
                str = new SpannableString(content + "等" + notice.getPraise_count()
                        + "人赞过");
            }

            // The names and the trailing space are grey and the suffix is blue; the split point is
            // content.length(), which is why the space is appended before the suffix.
            str.setSpan(new ForegroundColorSpan(Color.parseColor("#FF666666")),
                    0, content.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            str.setSpan(
                    new ForegroundColorSpan(Color.parseColor("#FF0099FF")),
                    content.length(), str.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            praiseUsersText.setText(str);
            praisePanel.setVisibility(View.VISIBLE);
        }
    }
}
