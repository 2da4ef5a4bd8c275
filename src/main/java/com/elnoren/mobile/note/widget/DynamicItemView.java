/*
 * Renders one feed entry, either a group topic (type 1) or a note, inside a LinearLayout inflated
 * from item_share_dynamic. Construction finds the child views and wires the fixed click listeners
 * once. setDynamicDataInfo then stores the item, settles the follow, friend and attention
 * controls, and hands off to bindTopicToCircle or bindNote to fill text, images, attachment,
 * counts and per-item listeners. The stored dynamicInfo and contentItemListener are
 * package-visible state that the separate listener classes read at click time. The fromNoteBook
 * and fromHomeDynamic flags must be set before setDynamicDataInfo for them to affect a binding.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.chat.widget.ChatCourseAttachmentView;
import com.elnoren.mobile.contacts.FriendListManager;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.group.Group4Newest;
import com.elnoren.mobile.group.LastReply;
import com.elnoren.mobile.group.Topic4Newest;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.group.ui.GroupAvatar;
import com.elnoren.mobile.note.AttachmentMenu;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.NoteListener;
import com.elnoren.mobile.resource.flower.StatisUserDataView;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.util.RichTextUtil;
import com.elnoren.mobile.util.TimeFormatter;
import com.elnoren.util.DocumentOpener;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class DynamicItemView extends LinearLayout {
    /**
     * Package-visible so the listener classes can reach it. It may be null until
     * setContentItemListener is called, and the shown listeners check for that before calling it.
     */
    NoteListener contentItemListener;


    private TextView iconLabel;
    private ShareNoteItemImageLayout imageLayout;
    private TextView notebookName;
    private TextView timeText;
    private TextView titleText;
    private TextView contentText;

    private TextView replyCount;
    public TextView readCount;
    public TextView addFriend;
    private ImageView attentionIcon;
    private ImageView deleteIcon;
    private TextView creatorName;
    private TextView secondaryCreatorName;
    public TextView deleteButton;
    public ViewAttachment forwardInfoView;
    private ImageView praiseIcon;
    private TextView praiseCount;

    private CircleImageView avatar;
    private GroupAvatar groupAvatar;
    private StatisUserDataView flowerView;
    /**
     * The item from the latest setDynamicDataInfo call. Listeners read it when clicked, so a tap
     * always refers to the item bound at that moment.
     */
    DynamicDataInfo dynamicInfo;
    public View commentLayout;
    public TextView commentName;
    public TextView commentContent;
    public TextView commentTime;
    private ViewGroup replyLayout;
    private ViewGroup praiseLayout;

    /**
     * When true, the notebook label is hidden and gets no click listener.
     */
    private boolean fromNoteBook = false;
    /**
     * Defaults to true. It gates only the "+关注" follow button shown for friends who are not top
     * friends.
     */
    private boolean fromHomeDynamic = true;

    /**
     * Read once at construction. The delete-icon check for notes uses this cached value, while
     * bindNote asks AccountManager again.
     */
    public String currentUserId;
    private ImageLoader2 imageLoader = ImageLoader2.getInstance();

    private FriendListManager friendManager;
    private Handler handler = new Handler();

    public DynamicItemView(Context context) {
        super(context);
        initViews();
    }

    public DynamicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        friendManager = new FriendListManager(getContext());
        // Passing this view as the root attaches the inflated layout as its children, so the
        // findViewById calls below search that layout.
        LayoutInflater.from(getContext()).inflate(R.layout.item_share_dynamic, this);

        avatar = (CircleImageView) findViewById(R.id.ivAvatar);
        groupAvatar = (GroupAvatar) findViewById(R.id.ga_avatar);
        attentionIcon = (ImageView) findViewById(R.id.ivAttention);
        iconLabel = (TextView) findViewById(R.id.iv_icon);
        deleteIcon = (ImageView) findViewById(R.id.ivDel);
        addFriend = (TextView) findViewById(R.id.tvAddFriend);
        creatorName = (TextView) findViewById(R.id.tv_creator);
        secondaryCreatorName = (TextView) findViewById(R.id.tv_creator2);
        timeText = (TextView) findViewById(R.id.tv_time);
        titleText = (TextView) findViewById(R.id.tv_note_title);
        contentText = (TextView) findViewById(R.id.tv_note_content);
        deleteButton = (TextView) findViewById(R.id.tv_delete);
        praiseIcon = (ImageView) findViewById(R.id.ivPraise);
        praiseCount = (TextView) findViewById(R.id.tvPraise);
        replyCount = (TextView) findViewById(R.id.tvReply);

        notebookName = (TextView) findViewById(R.id.tv_notebook);
        imageLayout = (ShareNoteItemImageLayout) findViewById(R.id.vg_images);
        forwardInfoView = (ViewAttachment) DocumentOpener.findView(this, R.id.view_forward_info);
        readCount = (TextView) findViewById(R.id.tv_read_count);
        praiseLayout = (ViewGroup) findViewById(R.id.rlPraise);
        replyLayout = (ViewGroup) findViewById(R.id.rlReply);
        commentLayout = findViewById(R.id.llComment);
        commentName = (TextView) findViewById(R.id.tvCommentName);
        commentContent = (TextView) findViewById(R.id.tvComment);
        commentTime = (TextView) findViewById(R.id.tvCommentTime);
        flowerView = (StatisUserDataView) findViewById(R.id.userFlower);
        currentUserId = AccountManager.getInstance(getContext()).getCurrentUserId();
        bindListeners();
    }

    /**
     * These listeners take only the owner view, not the item, so binding them once is enough: they
     * read owner.dynamicInfo when clicked.
     */
    private void bindListeners() {
        praiseLayout.setOnClickListener(new ItemClickListener(this));
        replyLayout.setOnClickListener(new ReplyLayoutClickListener(this));
        commentLayout.setOnClickListener(new CommentClickListener(this));
        deleteButton.setOnClickListener(new DeleteClickListener(this));
        deleteIcon.setOnClickListener(new DeleteIconClickListener(this));
    }

    /**
     * Every control this touches is set explicitly on each path, so state left by an earlier
     * binding of the same view is overwritten. The order matters: relationship controls first,
     * then the type-specific override, then the bind method, which can change deleteIcon and
     * notebookName again.
     */
    public void setDynamicDataInfo(DynamicDataInfo info) {
        dynamicInfo = info;
        int type = info.getType();
        int isRecom = info.getIsRecom();
        // Baseline before branching: no attention badge and the delete icon shown. The branches
        // below only change what differs from this.
        attentionIcon.setVisibility(GONE);
        deleteIcon.setVisibility(VISIBLE);
        boolean isFriend = false;
        // A recommended item (isRecom 1) always offers the add button and skips the friend lookup,
        // so isFriend stays false for the bind methods.
        if (isRecom == 1) { // 推荐
            addFriend.setVisibility(VISIBLE);
            iconLabel.setVisibility(GONE);
            iconLabel.setText("推荐");
            notebookName.setVisibility(GONE);
        } else {
            iconLabel.setVisibility(GONE);
            notebookName.setVisibility(GONE);
            // isFriend is passed on to the bind methods, where it becomes the 1/0 flag for the
            // flower view.
            isFriend = friendManager.isFriend(info.getCreateId());
            if (isFriend) {
                addFriend.setVisibility(GONE);
                // The item's own creator gets neither the badge nor the follow button, even when
                // listed as a friend.
                if (!StringUtils.isEqual(ApiUrls.getUserId(getContext()), info.getCreateId())) {
                    // A top friend gets only the attention badge. Any other friend gets the "+关注"
                    // button, but only when fromHomeDynamic is set; otherwise no control is shown.
                    if (friendManager.isTopFriend(info.getCreateId())) {
                        attentionIcon.setVisibility(VISIBLE);
                    } else if (fromHomeDynamic) {
                        addFriend.setVisibility(VISIBLE);
                        addFriend.setText("+关注");
                        addFriend.setOnClickListener(new FollowUserClickListener(this, info));
                    }
                }
            } else {
                addFriend.setText("+好友");
                addFriend.setVisibility(VISIBLE);
                // Non-friends see "+好友" and lose the delete icon. For group topics,
                // bindTopicToCircle turns the delete icon back on.
                deleteIcon.setVisibility(GONE);
                addFriend.setOnClickListener(new AddFriendClickListener(this, info));
            }
        }
        // 添加显示类型
        if (type == 1) {
            //group topic
            Topic4Newest topic = info.getTopic();
            // A recommended topic keeps the "推荐" text set above rather than this one. The label is
            // hidden either way.
            if (isRecom != 1) {
                iconLabel.setVisibility(GONE);
                iconLabel.setText("小组");
            }
            // Group attention state overrides the friend-based controls above. Attention 0 shows a
            // follow-group button; attention 1 shows the badge and hides the button. Any other
            // value, or a null circle, leaves the earlier choice in place.
            Group4Newest circle = info.getCircle();
            if (null != circle) {
                if (circle.getAttention() == 0) {
                    addFriend.setVisibility(VISIBLE);
                    attentionIcon.setVisibility(GONE);
                    addFriend.setText("+关注");
                    addFriend.setOnClickListener(new FollowGroupClickListener(this, info));
                } else if (circle.getAttention() == 1) {
                    attentionIcon.setVisibility(VISIBLE);
                    addFriend.setVisibility(GONE);
                }
            }
            // The circle is fetched again here and may be null; bindTopicToCircle and
            // bindGroupAvatar handle that.
            bindTopicToCircle(topic, info.getCircle(), isFriend);
        } else {
            // note
            bindNote(info.getNote(), isFriend);
            // Hides the delete icon for the user's own notes. The comparison calls equals on
            // getCreateId, so that id must not be null.
            if (info.getCreateId().equals(currentUserId)) {
                deleteIcon.setVisibility(GONE);
            }
        }
        // Runs after both branches, so for notebook-origin lists it undoes the VISIBLE that
        // bindTopicToCircle set.
        if (fromNoteBook) {
            notebookName.setVisibility(GONE);
        } else {
            notebookName.setOnClickListener(new NotebookClickListener(this, info));
        }
    }

    /**
     * Switches the row to group mode: the group avatar replaces the circular user avatar, and the
     * secondary creator label replaces the primary one. It then fills content, attachment, praise,
     * reply and read counts from the topic. The comment row is always hidden for topics.
     */
    private void bindTopicToCircle(Topic4Newest topic, Group4Newest group, boolean isFriend) {
        avatar.setVisibility(GONE);
        groupAvatar.setVisibility(VISIBLE);
        secondaryCreatorName.setVisibility(VISIBLE);
        creatorName.setVisibility(GONE);
        // Set visible unconditionally, which overrides any earlier hiding of the delete icon in
        // setDynamicDataInfo.
        deleteIcon.setVisibility(VISIBLE);
        attentionIcon.setImageResource(R.drawable.icon_attention_avatars_yuan);
        List<TopicImage> content_imgs = topic.getContent_imgs();
        List<Attachment> attachment = topic.getAttachment();
        // Line limits depend on what else the row shows. Images or an attachment give title 3 and
        // content 3 lines; with neither, content gets 5. Images take precedence: a topic with both
        // images and an attachment takes the first branch.
        if (content_imgs != null && !content_imgs.isEmpty()) {
            imageLayout.setVisibility(VISIBLE);
            imageLayout.setTopicImageList(content_imgs);
            titleText.setMaxLines(3);
            contentText.setMaxLines(3);
        } else if (attachment != null && !attachment.isEmpty()) {
            imageLayout.setVisibility(GONE);
            titleText.setMaxLines(3);
            contentText.setMaxLines(3);
        } else {
            imageLayout.setVisibility(GONE);
            titleText.setMaxLines(3);
            contentText.setMaxLines(5);
        }

        // The topic's own deleteTopic flag, not an id comparison, decides whether the delete text
        // button appears.
        if (topic.getDeleteTopic() == 1) {
            deleteButton.setVisibility(VISIBLE);
        } else {
            deleteButton.setVisibility(GONE);
        }
        // Shows the group name when there is one. It is replaced further down by the topic's
        // circle name, and the label is forced visible here.
        notebookName.setText(group != null ? group.getName() : null);
        notebookName.setVisibility(VISIBLE);
        secondaryCreatorName.setText(topic.getCreaterName());
        secondaryCreatorName.setOnClickListener(new SecondaryCreatorClickListener(this, topic));
        String time = TimeFormatter.formatUpdateTime(topic.getUpdate_time());
        timeText.setText(time);
        // Tapping the group avatar calls the item listener's onDynamicShared with the current
        // item.
        groupAvatar.setOnClickListener(new ReplyClickListener(this));
        flowerView.setVisibility(GONE);
        bindGroupAvatar(group);
        final String content = topic.getContent();
        String title = topic.getTitle();
        if (StringUtils.isEmpty(title)) {
            titleText.setVisibility(GONE);
        } else {
            titleText.setVisibility(VISIBLE);
            RichTextUtil.setRichText(titleText, title);
        }
        if (TextUtils.isEmpty(content)) {
            contentText.setVisibility(GONE);
        } else {
            contentText.setVisibility(VISIBLE);
            RichTextUtil.setRichText(contentText, content);
        }
        final Attachment firstAttachment;
        if (topic.getAttachment() != null && !topic.getAttachment().isEmpty()) {
            firstAttachment = topic.getAttachment().get(0);
        } else {
            firstAttachment = null;
        }

        if (firstAttachment != null) {
            forwardInfoView.setVisibility(VISIBLE);
            forwardInfoView.setAttachment(firstAttachment, true);
            AttachmentMenu.setLongClickMenu(forwardInfoView, firstAttachment);
        } else {
            forwardInfoView.setVisibility(GONE);
        }
        // Topic rows never show the last-reply block; passing null hides commentLayout.
        setLastReplyView(null);

        if (topic.getIsPraise() == 0) {
            praiseIcon.setImageResource(R.drawable.ic_do_praise);
        } else {
            praiseIcon.setImageResource(R.drawable.ic_do_praised);
        }
        praiseCount.setText("" + topic.getPraise_count());
        replyCount.setText("" + topic.getReply_count());

        // Clears any arrow drawable left by a previous note binding.
        notebookName.setCompoundDrawables(null, null, null, null);
        notebookName.setText(topic.getCircleName());

        int readPersonCount = topic.getReadPersonCount();
        readCount.setText("阅读:" + readPersonCount);
        // A nonzero count is drawn in a different color, and it is also the only case that gets a
        // click listener below.
        if (readPersonCount >
                0) {
            readCount.setTextColor(0xff0099ff);
        } else {
            readCount.setTextColor(0xff999999);
        }

        // Turning clickability off first means a listener from an earlier binding no longer fires.
        // setOnClickListener below makes the view clickable again when a count exists.
        readCount.setClickable(false);

        // The readers screen is opened through BaseActivity.startFragment, so the listener is
        // attached only when the hosting context is a BaseActivity and the count is positive.
        if (getContext() instanceof BaseActivity) {
            BaseActivity mBaseActivity = (BaseActivity) getContext();
            if (readPersonCount > 0) {
                readCount.setOnClickListener(new TopicReadersClickListener(this, topic, readPersonCount, mBaseActivity));
            }
        }
    }

    /**
     * A null group clears the avatar with an empty list. Otherwise the logo's small image is
     * preferred, and the group's photo list is used only when there is no logo.
     */
    private void bindGroupAvatar(Group4Newest group) {
        if (null == group) {
            groupAvatar.setImage(new ArrayList<String>());
            return;
        }
        if (group.getLogo_img() != null) {
            groupAvatar.setImage(group.getLogo_img().getLitimg());
        } else {
            groupAvatar.setImage(group.getPhotoList());
        }
    }

    private void bindTopic(Topic4Newest topic, boolean isFriend) {
        List<TopicImage> content_imgs = topic.getContent_imgs();
        List<Attachment> attachment = topic.getAttachment();
        if (content_imgs != null && !content_imgs.isEmpty()) {
            imageLayout.setVisibility(VISIBLE);
            imageLayout.setTopicImageList(content_imgs);
            titleText.setMaxLines(3);
            contentText.setMaxLines(3);
        } else if (attachment != null && !attachment.isEmpty()) {
            imageLayout.setVisibility(GONE);
            titleText.setMaxLines(3);
            contentText.setMaxLines(3);
        } else {
            imageLayout.setVisibility(GONE);
            titleText.setMaxLines(3);
            contentText.setMaxLines(5);
        }

        if (("" + topic.getCreaterId()).equals(AccountManager.getInstance(getContext()).getCurrentUserId())) {
            deleteButton.setVisibility(VISIBLE);
        } else {
            deleteButton.setVisibility(GONE);
        }
        creatorName.setText(topic.getCreaterName());
        creatorName.setOnClickListener(new CreatorClickListener(this, topic));
        String time = TimeFormatter.formatUpdateTime(topic.getUpdate_time());
        timeText.setText(time);
        avatar.setOnClickListener(new TopicAvatarClickListener(this, topic));


        if (null != topic.getFlowerData()) {
            UserInfo userInfo = new UserInfo();
            userInfo.setId("" + topic.getCreaterId());
            userInfo.setRealName(topic.getCreaterName());
            flowerView.setUserData(topic.getFlowerData(), userInfo, isFriend ? 1 : 0);
            flowerView.setVisibility(VISIBLE);
        } else {
            flowerView.setVisibility(GONE);
        }

        String photoUrl = topic.getPhoto();
        loadAvatar(photoUrl);
        final String content = topic.getContent();
        String title = topic.getTitle();


        if (StringUtils.isEmpty(title)) {
            titleText.setVisibility(GONE);
        } else {
            titleText.setVisibility(VISIBLE);
            RichTextUtil.setRichText(titleText, title);
        }
        if (TextUtils.isEmpty(content)) {
            contentText.setVisibility(GONE);
        } else {
            contentText.setVisibility(VISIBLE);
            RichTextUtil.setRichText(contentText, content);
        }
        final Attachment firstAttachment;
        if (topic.getAttachment() != null && !topic.getAttachment().isEmpty()) {
            firstAttachment = topic.getAttachment().get(0);
        } else {
            firstAttachment = null;
        }

        if (firstAttachment != null) {
            forwardInfoView.setVisibility(VISIBLE);
            forwardInfoView.setAttachment(firstAttachment, true);
        } else {
            forwardInfoView.setVisibility(GONE);
        }
        LastReply lastReply = topic.getLastReply();
        setLastReplyView(null);

        if (topic.getIsPraise() == 0) {
            praiseIcon.setImageResource(R.drawable.ic_do_praise);
        } else {
            praiseIcon.setImageResource(R.drawable.ic_do_praised);
        }
        praiseCount.setText("" + topic.getPraise_count());
        replyCount.setText("" + topic.getReply_count());

        notebookName.setCompoundDrawables(null, null, null, null);
        notebookName.setText(topic.getCircleName());

        int readPersonCount = topic.getReadPersonCount();
        readCount.setText("阅读:" + readPersonCount);
        if (readPersonCount > 0) {
            readCount.setTextColor(0xff0099ff);
        } else {
            readCount.setTextColor(0xff999999);
        }

        readCount.setClickable(false);

        if (getContext() instanceof BaseActivity) {
            BaseActivity mBaseActivity = (BaseActivity) getContext();
            if (readPersonCount > 0) {
                readCount.setOnClickListener(new ReadersClickListener(this, topic, readPersonCount, mBaseActivity));
            }
        }
    }

    /**
     * Switches the row to user mode (circular avatar, primary creator name) and fills it from the
     * note. Unlike topics, it shows the note's last reply and gives the notebook label a right
     * arrow.
     */
    private void bindNote(NoteInfo info, boolean isFriend) {
        avatar.setVisibility(VISIBLE);
        groupAvatar.setVisibility(GONE);
        secondaryCreatorName.setVisibility(GONE);
        creatorName.setVisibility(VISIBLE);
        // Caps the creator name's width at 6 ems so it leaves room for the other header controls.
        creatorName.setMaxEms(6);
        attentionIcon.setImageResource(R.drawable.icon_attention_avatars);
        List<NoteImage> imgs = info.getImgs();
        ArrayList<Attachment> attachment = info.getAttachment();
        // Same line-limit rule as for topics: images or an attachment give 3 and 3 lines, neither
        // gives 3 and 5.
        if (imgs != null && !imgs.isEmpty()) {
            imageLayout.setVisibility(VISIBLE);
            imageLayout.setImageList(imgs);
            titleText.setMaxLines(3);
            contentText.setMaxLines(3);
        } else if (attachment != null && !attachment.isEmpty()) {
            imageLayout.setVisibility(GONE);
            titleText.setMaxLines(3);
            contentText.setMaxLines(3);
        } else {
            imageLayout.setVisibility(GONE);
            titleText.setMaxLines(3);
            contentText.setMaxLines(5);
        }

        // The delete text button is shown only when the creator id, as a string, equals the
        // current account's id.
        if (("" + info.getCreaterId()).equals(AccountManager.getInstance(getContext()).getCurrentUserId())) {
            deleteButton.setVisibility(VISIBLE);
        } else {
            deleteButton.setVisibility(GONE);
        }

        creatorName.setText(info.getCreaterName());
        creatorName.setOnClickListener(new NoteCreatorClickListener(this, info));

        String time = TimeFormatter.formatUpdateTime(info.getUpdateTime());
        timeText.setText(time);
        avatar.setOnClickListener(new NoteAvatarClickListener(this, info));


        // The flower view needs a UserInfo built from the creator's id and name; isFriend becomes
        // 1 or 0.
        if (null != info.getFlowerData()) {
            UserInfo userInfo = new UserInfo();
            userInfo.setId(info.getCreaterId());
            userInfo.setRealName(info.getCreaterName());
            flowerView.setUserData(info.getFlowerData(), userInfo, isFriend ? 1 : 0);
            flowerView.setVisibility(VISIBLE);
        } else {
            flowerView.setVisibility(GONE);
        }

        String photoUrl = info.getCreaterPic();
        loadAvatar(photoUrl);
        String content = info.getContent();
        // Trimming means content made only of whitespace becomes empty and hides the content line
        // below.
        if (content != null) {
            content = content.trim();
        }
        String title = info.getTitle();


        if (StringUtils.isEmpty(title)) {
            titleText.setVisibility(GONE);
        } else {
            titleText.setVisibility(VISIBLE);
            RichTextUtil.setRichText(titleText, title);
        }
        if (TextUtils.isEmpty(content)) {
            contentText.setVisibility(GONE);
        } else {
            contentText.setVisibility(VISIBLE);
            RichTextUtil.setRichText(contentText, content);
        }
        // The forwarded-attachment view uses getAttachment0, while the line limits above used the
        // attachment list.
        final Attachment firstAttachment = info.getAttachment0();
        if (firstAttachment != null) {
            forwardInfoView.setVisibility(VISIBLE);
            forwardInfoView.setAttachment(firstAttachment, true);
            // A course-type attachment view gets an extra note-specific adjustment after the
            // attachment is set.
            if (forwardInfoView.attachmentView instanceof ChatCourseAttachmentView) {
                ((ChatCourseAttachmentView) forwardInfoView.attachmentView).adjustForNote();
            }
            AttachmentMenu.setLongClickMenu(forwardInfoView, firstAttachment);
        } else {
            forwardInfoView.setVisibility(GONE);
        }

        // A null last reply hides the comment row, the same as for topics.
        setLastReplyView(info.getLastReply());

        if (info.getIsPraise() == 0) {
            praiseIcon.setImageResource(R.drawable.ic_do_praise);
        } else {
            praiseIcon.setImageResource(R.drawable.ic_do_praised);
        }
        praiseCount.setText("" + info.getPraise_count());
        replyCount.setText("" + info.getReply_count());
        Drawable arrow = getResources().getDrawable(R.drawable.ic_group_info_right_arrow);
        // setCompoundDrawables draws nothing unless the drawable's bounds are set, so they are
        // sized to its minimum width and height first.
        arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
        notebookName.setCompoundDrawables(null, null, arrow, null);
        notebookName.setText(info.getNotebookName());

        int readPersonCount = info.getReadPersonCount();
        readCount.setText("阅读:" + readPersonCount);
        if (readPersonCount > 0) {
            readCount.setTextColor(0xff0099ff);
        } else {
            readCount.setTextColor(0xff999999);
        }

        readCount.setClickable(false);

        if (getContext() instanceof BaseActivity) {
            BaseActivity mBaseActivity = (BaseActivity) getContext();
            if (readPersonCount > 0) {
                readCount.setOnClickListener(new NoteReadersClickListener(this, info, readPersonCount, mBaseActivity));
            }
        }
    }

    /**
     * Fills or hides the one-line latest-comment preview. A reply with blank content, such as one
     * holding only a picture, shows the "[图片]" placeholder instead of empty text.
     */
    private void setLastReplyView(LastReply lastReply) {
        if (lastReply != null) {
            commentLayout.setVisibility(VISIBLE);
            commentName.setText(lastReply.getName() + ":");
            if (StringUtils.isBlank(lastReply.getContent())) {
                commentContent.setText("[图片]");
            } else {
                commentContent.setText(lastReply.getContent());
            }
            commentTime.setText(TimeFormatter.formatReplyTime(lastReply.getTime()));
        } else {
            commentLayout.setVisibility(GONE);

        }
    }

    /**
     * Loads the user avatar into the circular view, falling back to the default head-portrait
     * drawable.
     */
    private void loadAvatar(String avatarUrl) {

        AvatarLoader.loadAvatar(getContext(), avatar, avatarUrl, R.drawable.icon_user_head_portrait);
    }

    public void setContentItemListener(NoteListener contentItemListener) {
        this.contentItemListener = contentItemListener;
    }

    /**
     * Takes effect on the next setDynamicDataInfo call, not on an item that is already bound.
     */
    public void setFromNoteBook(boolean fromNoteBook) {
        this.fromNoteBook = fromNoteBook;
    }

    /**
     * Like setFromNoteBook, this must be set before setDynamicDataInfo to change which follow
     * controls appear.
     */
    public void setFromHomeDynamic(boolean fromHomeDynamic) {
        this.fromHomeDynamic = fromHomeDynamic;
    }

}
