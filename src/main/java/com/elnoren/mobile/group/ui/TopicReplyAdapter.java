/*
 * Binds a list of topic replies into Android list rows. Each row shows the author, floor, time,
 * praise count, content with clickable mentions and links, up to nine images, attachments and a
 * nested list of answers. getView inflates a row, fills a ViewHolder, then calls one bind method
 * per part, and each of these wires taps to the ReplyActionListener set by setActionListener.
 * Answers are drawn inside their parent's row by bindSubReplies; a long press on one opens
 * showPopupMenu, whose delete entry goes through showDeleteDialog. Topic, keyword and highlight id
 * are read at bind time, so set them before rows are drawn or call notifyDataSetChanged.
 */
package com.elnoren.mobile.group.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.ClipboardManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.ResUtil;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.CustomDialog;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.chat.widget.ChatCourseView;
import com.elnoren.mobile.contacts.ContactsHelper;
import com.elnoren.mobile.group.AtToInfo;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.ReplyAuth;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.group.ViewAttachment;
import com.elnoren.mobile.live.LiveParams;
import com.elnoren.mobile.live.LiveStatusChecker;
import com.elnoren.mobile.login.LoginManager;
import com.elnoren.mobile.notify.widget.AttachmentItemView;
import com.elnoren.mobile.resource.flower.StatisUserDataView;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.widget.TextDrawable;
import com.fanzhou.image.loader.ImageLoader;
import com.fanzhou.util.CommonUtils;
import com.fanzhou.util.DisplayUtil;
import com.fanzhou.util.StringUtil;
import com.fanzhou.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Rows come from the list handed to ArrayAdapter, so getItem, getCount and getPosition work on
 * top-level replies only. Answers live inside each item's second data and never appear as rows of
 * their own.
 */
public class TopicReplyAdapter extends ArrayAdapter<TopicReply> {
    private ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Shared by every instance and passed to ArrayAdapter as the row resource, though getView
     * inflates it itself.
     */
    private static int itemLayout = R.layout.item_topic_reply;
    /**
     * May be null. Every handler checks it before calling, so with no listener most taps do
     * nothing; row taps then fall through to itemClickListener.
     */
    public ReplyActionListener actionListener;
    public Context context;

    // replies newer than this are shown with a highlighted time
    private static final long RECENT_REPLY_INTERVAL = 360 * 1000;
    /**
     * Only the popup's fixed first button calls this, passing the long-pressed answer to onReply.
     */
    ReplyCallback replyCallback;
    protected LayoutInflater inflater;
    /**
     * Read once from LoginManager in the constructor; showPopupMenu compares its id with an
     * answer's creator id to grant edit and delete.
     */
    protected UserInfo userInfo;
    protected OperationAuth operationAuth;
    private Topic topic;
    private ContactsHelper contactsHelper;
    /**
     * Starts at 0, so until setHighlightReplyId runs, only an answer whose id is 0 gets the tinted
     * background.
     */
    private int highlightReplyId;
    /**
     * May be null (the three-argument constructor passes null); live course cards then keep
     * whatever card status they already carry.
     */
    private LiveStatusChecker liveChecker;
    boolean selectable;
    /**
     * Passed to StringUtil.highlight with a red color on every content bind; set through
     * setKeyword or setSearchKeyword.
     */
    private String keyword;
    Listener replyListener;
    android.widget.AdapterView.OnItemClickListener itemClickListener;

    @SuppressWarnings("deprecation")
    public TopicReplyAdapter(Context context, List<TopicReply> objects, OperationAuth operationAuth, ContactsHelper contactsHelper, LiveStatusChecker liveChecker) {
        super(context, itemLayout, objects);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.userInfo = LoginManager.get(context).getLoginUser();
        this.operationAuth = operationAuth;
        this.contactsHelper = contactsHelper;
        this.liveChecker = liveChecker;
    }

    /**
     * The topic supplies the viewer's reply permissions that showPopupMenu reads; with no topic,
     * or no user auth on it, a fresh default ReplyAuth is used instead.
     */
    public void setTopic(Topic topic) {
        this.topic = topic;
    }

    public ReplyCallback getReplyCallback() {
        return replyCallback;
    }

    public void setReplyCallback(ReplyCallback replyCallback) {
        this.replyCallback = replyCallback;
    }

    /**
     * Delegates with no contacts helper and no live checker, so no add-friend buttons and no live
     * status lookups.
     */
    public TopicReplyAdapter(Context context, List<TopicReply> objects, OperationAuth operationAuth) {
        this(context, objects, operationAuth, null, null);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        convertView = inflater.inflate(itemLayout, null);
        ViewHolder holder = new ViewHolder();
        holder.avatar = (CircleImageView) convertView.findViewById(R.id.ivAvatar);
        holder.author = (TextView) convertView.findViewById(R.id.tvAuthor);
        holder.organization = (TextView) convertView.findViewById(R.id.tvOrganization);
        holder.userFlower = (StatisUserDataView) convertView.findViewById(R.id.userFlower);
        holder.addFriendButton = (Button) convertView.findViewById(R.id.btnFriends);
        holder.praiseButton = (Button) convertView.findViewById(R.id.btnPraise);
        holder.replyButton = (Button) convertView.findViewById(R.id.btnReply);
        holder.floor = (TextView) convertView.findViewById(R.id.tvFloor);
        holder.replyTime = (TextView) convertView.findViewById(R.id.tvReplyTime);
        holder.replyContainer = (RelativeLayout) convertView.findViewById(R.id.rlReply);
        holder.replyContentContainer = (RelativeLayout) convertView.findViewById(R.id.rlReplyContent);
        holder.replyContent = (TextView) convertView.findViewById(R.id.tvReplyContent);
        holder.replyImages = (LinearLayout) convertView.findViewById(R.id.llReplyImage);
        holder.topTag = (TextView) convertView.findViewById(R.id.tvTopTag);
        holder.bottomBar = (RelativeLayout) convertView.findViewById(R.id.rlBottom);
        holder.imageViews = new ArrayList<ImageView>();
        // Nine image slots, found by resource name ivImage0 to ivImage8; this is the most images
        // bindImages can show in a row.
        for (int i = 0; i < 9; i++) {
            ImageView imageView = (ImageView) holder.replyImages.findViewById(ResUtil.getId(context, "ivImage" + i));
            holder.imageViews.add(imageView);
        }
        holder.editTip = (TextView) convertView.findViewById(R.id.tvReplyEditTip);
        holder.coverView = convertView.findViewById(R.id.viewCover);
        holder.subReplies = (LinearLayout) convertView.findViewById(R.id.llSubReplies);
        holder.attachments = (LinearLayout) convertView.findViewById(R.id.ll_attachment);
        convertView.setTag(holder);

        final TopicReply reply = getItem(position);
        // A tap on the avatar reports the reply with index -1, the same value answer name taps
        // use.
        CommonUtils.loadImage(context, holder.avatar, reply.getPhoto(), R.drawable.icon_user_head_portrait);
        holder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onReplyClickAt(reply, -1);
                }
            }
        });

        holder.author.setText(reply.getCreater_name());
        holder.organization.setText(reply.getCreaterFacility());
        // The organization line is hidden when it equals this one fixed facility name and shown
        // otherwise.
        if (StringUtil.isEqual("示例公司", reply.getCreaterFacility())) {
            holder.organization.setVisibility(View.GONE);
        } else {
            holder.organization.setVisibility(View.VISIBLE);
        }

        bindFlower(holder, reply);

        bindAddFriend(holder, reply);

        holder.floor.setText(reply.getFloor());

        bindReplyTime(holder, reply);

        bindPraise(holder, reply);

        holder.replyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onReplyClick(reply);
                }
            }
        });

        // The reply button, the reply container and the whole row (when a listener is set) all
        // route to onReplyClick.
        holder.replyContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onReplyClick(reply);
                }
            }
        });

        bindContent(holder, reply, position);

        bindImages(holder, reply, position);

        // The edit tip shows only when the reply carries update text; otherwise it is hidden and
        // emptied.
        if (StringUtil.isEmpty(reply.getUpdateText())) {
            holder.editTip.setVisibility(View.GONE);
            holder.editTip.setText("");
        } else {
            holder.editTip.setText(reply.getUpdateText());
            holder.editTip.setVisibility(View.VISIBLE);
        }

        // The parent row's cover starts hidden; showPopupMenu only ever shows an answer row's
        // cover.
        holder.coverView.setVisibility(View.GONE);
        // The content container and the whole row each get their own long-click handler bound to
        // the same reply and holder.
        holder.replyContentContainer.setOnLongClickListener(new ReplyLongClickListener(this, reply, holder));
        convertView.setOnLongClickListener(new ReplyLongClickListener(this, reply, holder));
        bindSubReplies(holder, reply, position);

        final int itemPosition = position;
        // With an action listener, a row tap goes to onReplyClick. Only without one is
        // itemClickListener called, with a null parent, the row position and the reply id as item
        // id. With neither set, the tap does nothing.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onReplyClick(reply);
                } else if (itemClickListener != null) {
                    itemClickListener.onItemClick(null, v, itemPosition, reply.getId());
                }
            }
        });

        bindTopTag(holder, reply);
        bindAttachments(reply, holder);

        // After layout, the organization text is given the bottom bar's width minus the add-friend
        // button's width when that button is visible. Example: a 900 px bar and a button measuring
        // 200 px leave 700 px. The button is measured with unspecified specs, so its natural width
        // is used rather than its laid-out width.
        holder.bottomBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                holder.organization.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int bottomBarWidth = holder.bottomBar.getWidth();
                int addFriendWidth = 0;
                if (holder.addFriendButton != null && holder.addFriendButton.getVisibility() == View.VISIBLE) {
                    int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                    holder.addFriendButton.measure(width, height);
                    addFriendWidth = holder.addFriendButton.getMeasuredWidth();

                }
                int allWidth = bottomBarWidth - addFriendWidth;

                ViewGroup.LayoutParams lp = holder.organization.getLayoutParams();
                // Layout params are reset only when the width actually changes, so the same width
                // is not pushed again on each callback.
                if (lp.width != allWidth) {
                    lp.width = allWidth;
                    holder.organization.setLayoutParams(lp);
                }
            }
        });

        return convertView;
    }

    /**
     * Clears the container, then adds one AttachmentItemView per attachment with 5 dp margins on
     * all sides. A null or empty list hides the container.
     */
    private void bindAttachments(TopicReply reply, ViewHolder holder) {
        holder.attachments.removeAllViews();
        if (reply.getAttachment() != null && !reply.getAttachment().isEmpty()) {
            List<Attachment> attachments = reply.getAttachment();
            for (int i = 0; i < attachments.size(); i++) {
                Attachment attachment = attachments.get(i);
                AttachmentItemView attachmentView = new AttachmentItemView(context);
                int padding = DisplayUtil.dp2px(getContext(), 5);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(padding, padding, padding, padding);
                attachmentView.setLayoutParams(params);

                // type 15 is a chat course card, course type 4 is a live stream
                if (liveChecker != null && attachment.getAttachmentType() == 15) {
                    AttChatCourse chatCourse = attachment.getAtt_chat_course();
                    if (chatCourse.getType() == 4) {
                        LiveParams liveParams = chatCourse.getLiveParams();
                        if (liveParams != null) {
                            int status = liveChecker.queryStatus(liveParams.getStreamName());
                            chatCourse.setCardStatus(status);
                        }
                    }
                }
                holder.attachments.addView(attachmentView);
                // The view is added to the container before setAttachment; after binding, its
                // delete button and top divider are hidden in this list.
                attachmentView.setAttachment(attachment, true);
                attachmentView.deleteButton.setVisibility(View.GONE);
                attachmentView.topLine.setVisibility(View.GONE);
                // On course cards, only live courses (type 4) keep their status area; every other
                // course type has it hidden.
                if (attachmentView.attachmentView.contentView instanceof ChatCourseView) {
                    ChatCourseView chatCourseView = (ChatCourseView) attachmentView.attachmentView.contentView;
                    if (attachment.getAtt_chat_course().getType() != 4) {
                        chatCourseView.hideStatus();
                    }
                }
                holder.attachments.setVisibility(View.VISIBLE);
                ViewAttachment viewAttachment = (ViewAttachment) attachmentView.findViewById(R.id.viewAttachment);
                // A long press on attachment content is handled like a long press on the reply
                // itself.
                viewAttachment.setOnContentLongClickListener(new ViewAttachment.OnContentLongClickListener() {
                    @Override
                    public void onContentLongClick(int attachmentType, int position) {
                        if (actionListener != null) {
                            actionListener.onReplyLongClick(reply);
                        }
                    }
                });
            }
        } else {
            holder.attachments.setVisibility(View.GONE);
        }
    }

    protected void bindTopTag(final TopicReplyAdapter.ViewHolder holder, TopicReply reply) {
        holder.topTag.setVisibility(reply.getTop() == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Grey when the reply is older than RECENT_REPLY_INTERVAL, red otherwise. A reply exactly
     * 360000 ms old still counts as recent, which matches the <= test used for answers.
     */
    private void bindReplyTime(TopicReplyAdapter.ViewHolder holder, TopicReply reply) {
        holder.replyTime.setText(CommonUtils.formatTime(reply.getCreate_time()));
        if (System.currentTimeMillis() - reply.getCreate_time() > RECENT_REPLY_INTERVAL) {
            holder.replyTime.setTextColor(Color
                    .parseColor("#FFCCCCCC"));
        } else {
            holder.replyTime.setTextColor(Color
                    .parseColor("#FFFF3333"));
        }
    }

    private void bindPraise(TopicReplyAdapter.ViewHolder holder, final TopicReply reply) {
        // Any isPraise value other than 0 shows the praised icon.
        if (reply.getIsPraise() == 0) {
            holder.praiseButton.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_do_praise), null, null, null);
        } else {
            holder.praiseButton.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.ic_do_praised), null, null, null);
        }

        // A zero or negative count shows an empty label rather than 0.
        if (reply.getPraiseCount() <= 0) {
            holder.praiseButton.setText("");
        } else {
            holder.praiseButton.setText(reply.getPraiseCount() + "");
        }
        holder.praiseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onPraiseClick(reply);
                }
            }
        });
    }

    /**
     * Rich binding runs when the reply has mentions or non-empty content. If anything on that path
     * throws, the raw content is set instead and the view is hidden when the content is empty.
     * With neither mentions nor content, the view is hidden and its text and listeners are
     * cleared.
     */
    private void bindContent(TopicReplyAdapter.ViewHolder holder, final TopicReply reply, final int position) {
        if ((reply.getAtTo() != null && !reply.getAtTo().isEmpty()) || !StringUtil.isEmpty(reply.getContent())) {
            try {
                bindContentText(holder, reply);
                Pattern pattern = Pattern.compile("((http[s]{0,1}|ftp)://)?(((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|"
                        + "([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))(:\\d+"
                        + ")?)|(([a-zA-Z0-9\\-]+\\.)+((hk)|(tw)|(cn\\.com)|(com\\.cn)|(com)|(top)|"
                        + "(cn)|(wang)|(net)|(org)|(co)|(cc)|(me)|(pw)|(la)|(asia)|(biz)|"
                        + "(mobi)|(name)|(info)|(tm)|(tv)|(tel)|(us)|(website)|(host)|(press)|(ren)))(:\\d+)?)(/[a-zA-Z0-9\\.\\-~"
                        + "!@#$%^&#$%^&amp;*+?:_/=&#$%^&amp;*+?:_/=&lt;&#$%^&amp;*+?:_/=&lt;&gt;]*)?");
                Linkify.addLinks(holder.replyContent, pattern, "http://");
                // Needed so the mention spans and the links added above receive taps.
                holder.replyContent.setMovementMethod(LinkMovementMethod.getInstance());
                holder.replyContent.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null) {
                            actionListener.onReplyClick(reply);
                        }
                    }
                });
                holder.replyContent.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (actionListener != null) {
                            actionListener.onReplyLongClick(reply);
                        }
                        // Returning true consumes the long press, so no click fires after it.
                        return true;
                    }
                });
                holder.replyContent.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
                holder.replyContent.setText(reply.getContent());
                holder.replyContent.setVisibility(StringUtil.isEmpty(reply.getContent()) ? View.GONE : View.VISIBLE);
            }
        } else {
            holder.replyContent.setVisibility(View.GONE);
            holder.replyContent.setText("");
            holder.replyContent.setOnClickListener(null);
            holder.replyContent.setOnLongClickListener(null);
        }
    }

    /**
     * With mentions, the content is wrapped in a SpannableString so applyAtSpans can attach
     * clickable ranges before keyword highlighting. Without mentions, the plain content goes
     * straight to highlighting.
     */
    private void bindContentText(TopicReplyAdapter.ViewHolder holder, TopicReply reply) {
        List<AtToInfo> atToInfoList = reply.getAtTo();
        if (atToInfoList != null && !atToInfoList.isEmpty()) {
            SpannableString spannableString = new SpannableString(reply.getContent());

            applyAtSpans(spannableString, atToInfoList);

            spannableString = StringUtil.highlight(spannableString, keyword, Color.parseColor("#FFFF0000"));

            holder.replyContent.setText(spannableString);
        } else {
            holder.replyContent.setText(StringUtil.highlight(reply.getContent(), keyword, Color.parseColor("#FFFF0000")));
        }
    }

    private void applyAtSpans(SpannableString spannableString, List<AtToInfo> atToInfoList) {
        for (final AtToInfo atInfo : atToInfoList) {
            String[] displayNames = atInfo.getDisplayNames();

            for (int i = 0; i < displayNames.length; i++) {
                String displayName = displayNames[i];
                int index = 0;
                while (index < spannableString.length()) {
                    // Searching from the current index finds each later occurrence exactly once.
                    index = spannableString.toString().indexOf(displayName, index);
                    if (index < 0) {
                        break;
                    }
                    spannableString.setSpan(new ClickableSpan() {

                        @Override
                        public void onClick(View widget) {
                            if (actionListener != null) {
                                actionListener.onKeywordClick(atInfo.getContent());
                            }
                        }
                    }, index, index + displayName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Moves past the match by the name's full length (the -1 and +1 cancel), so
                    // matches never overlap.
                    index += displayName.length() - 1 + 1;
                }
            }
        }
    }

    /**
     * Hides all nine slots, then shows the first min(9, n) images, each sized to its small width
     * and height. The URL list given to the viewer holds every image, so with 12 images the viewer
     * can page through all 12 although only 9 appear in the row.
     */
    private void bindImages(TopicReplyAdapter.ViewHolder holder, final TopicReply reply, final int position) {
        final ArrayList<ImageView> imageViews = holder.imageViews;
        List<TopicImage> imgs = reply.getImg_data();
        if (imgs != null && !imgs.isEmpty()) {
            for (int i = 0; i < imageViews.size(); i++) {
                ImageView imageView = imageViews.get(i);
                imageView.setVisibility(View.GONE);
            }
            final ArrayList<String> images = new ArrayList<String>();
            for (TopicImage topicImage : imgs) {
                images.add(topicImage.getImgUrl());
            }
            // Stops when either the slots or the images run out.
            for (int i = 0; i < imageViews.size() && i < imgs.size(); i++) {
                final ImageView imageView = imageViews.get(i);
                TopicImage topicImage = imgs.get(i);
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.width = topicImage.getLitWidth();
                layoutParams.height = topicImage.getLitHeight();
                imageView.setLayoutParams(layoutParams);
                CommonUtils.loadImage(context, imageView, topicImage.getLitimg(),
                        android.R.color.transparent, R.drawable.ic_default_image);
                final int index = i;
                imageView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The tapped slot's index opens the viewer at the same image within the
                        // full list.
                        openImageViewer(images, index);
                    }
                });
                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (actionListener != null) {
                            actionListener.onReplyLongClick(reply);
                        }
                        return true;
                    }
                });
                imageView.setVisibility(View.VISIBLE);

            }
            holder.replyImages.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onReplyClick(reply);
                    }
                }
            });
            holder.replyImages.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (actionListener != null) {
                        actionListener.onReplyLongClick(reply);
                    }
                    return true;
                }
            });
            holder.replyImages.setVisibility(View.VISIBLE);
        } else {
            holder.replyImages.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates one row per answer and appends it to the holder's container. The container comes
     * fresh from getView, so rows do not pile up across binds. An answer whose id equals
     * highlightReplyId gets a tinted background; the others get a transparent one.
     */
    private void bindSubReplies(TopicReplyAdapter.ViewHolder holder, TopicReply reply, int position) {
        List<TopicReply> subReplies = reply.getSecond_data();
        if (subReplies != null && !subReplies.isEmpty()) {
            for (int i = 0; i < subReplies.size(); i++) {
                final TopicReply subReply = subReplies.get(i);
                View subConvertView = inflater.inflate(R.layout.item_sub_reply, null);
                if (subReply.getId() == highlightReplyId) {
                    subConvertView.setBackgroundColor(Color.parseColor("#FFE9EEF4"));
                } else {
                    subConvertView.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
                }
                // Tapping anywhere on an answer row reports that answer, not its parent, to
                // onReplyClick.
                subConvertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null) {
                            actionListener.onReplyClick(subReply);
                        }
                    }
                });
                holder.subReplies.addView(subConvertView);
                TextView tvReply = (TextView) subConvertView.findViewById(R.id.tvReply);
                RelativeLayout rlImage = (RelativeLayout) subConvertView.findViewById(R.id.rlImage);
                View coverView = subConvertView.findViewById(R.id.viewCover);
                coverView.setVisibility(View.GONE);
                TextView editTip = (TextView) subConvertView.findViewById(R.id.tvReplyEditTip);
                bindSubReplyText(tvReply, subReply);
                tvReply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null) {
                            actionListener.onReplyClick(subReply);
                        }
                    }
                });
                // A long press on the answer text always opens the action popup, anchored to this
                // answer's row, with the parent reply passed as root.
                tvReply.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        showPopupMenu(subReply, reply, subConvertView, tvReply, coverView);
                        return true;
                    }
                });
                // Answer edit tips are set in monospace italic here; the parent's tip keeps the
                // layout's style.
                editTip.setTypeface(Typeface.MONOSPACE, Typeface.ITALIC);
                if (StringUtil.isEmpty(subReply.getUpdateText())) {
                    editTip.setVisibility(View.GONE);
                } else {
                    editTip.setText(subReply.getUpdateText());
                    editTip.setVisibility(View.VISIBLE);
                }
                bindSubReplyImages(subReply, position, reply, rlImage, subConvertView, tvReply, coverView);
            }
        } else {
            holder.subReplies.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a single line: the author, then " 回复 " and the target's name when the answer replies
     * to someone, a full-width colon, the content, two spaces and the time. Blank names become two
     * spaces so the author and target spans are never empty.
     */
    private void bindSubReplyText(TextView textView, TopicReply subReply) {
        String creater = subReply.getCreater_name();
        if (StringUtil.isBlank(creater)) {
            creater = "  ";
        }

        TopicReply replyTo = subReply.getReplyTo();
        String replyToName = "";
        String reply = "";
        if (replyTo != null) {
            replyToName = replyTo.getReplyToName();
            if (StringUtil.isBlank(replyToName)) {
                replyToName = "  ";
            }

            reply = " 回复 ";
        }

        // Example: author "Li", target "Wang" and content "ok" give "Li 回复 Wang：ok  ", 15
        // characters long. The author is 0 to 2, the connector 2 to 6, the name 6 to 10, the colon
        // at 10, the content 11 to 13 and the spaces 13 to 15; the time text starts at 15.
        String contentWithoutTime = creater
                + reply
                + replyToName + "："
                + subReply.getContent() + "  ";
        String time = CommonUtils.formatTime(subReply.getCreate_time());
        // Uses <= where bindReplyTime uses >, so both treat a reply exactly at the interval as
        // recent.
        boolean greenTime = System.currentTimeMillis() - subReply.getCreate_time() <= RECENT_REPLY_INTERVAL;
        // The time is drawn as a TextDrawable in an ImageSpan laid over the time characters, so it
        // keeps its own size 12 and color whatever the text view's style.
        TextDrawable drawable = new TextDrawable(context);
        drawable.setText(time);
        if (greenTime) {
            drawable.setTextColor(ColorStateList.valueOf(0xffff3333));
        } else {
            drawable.setTextColor(ColorStateList.valueOf(0xffcccccc));
        }
        drawable.setTextSize(12);
        // Bounds must be set before the ImageSpan uses the drawable; they come from the drawable's
        // intrinsic size once its text and size are set.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        SpannableString spannableString = new SpannableString(contentWithoutTime + time);
        // A tap on the author name reports the answer itself with index -1.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (actionListener != null) {
                    actionListener.onReplyClickAt(subReply, -1);
                }
            }
        }, 0, creater.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        final TopicReply finalReplyTo = replyTo;
        // With no target, this span is empty because both ends equal the author length, and its
        // handler also checks for null.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (actionListener != null && finalReplyTo != null) {
                    actionListener.onReplyClickAt(finalReplyTo, -1);
                }
            }
        }, (creater + reply).length(), (creater + reply + replyToName).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // Names are blue and the connector and content grey; the target's blue range also covers
        // the colon.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066CC")), 0, creater.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF666666")), creater.length(), (creater + reply).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066CC")), (creater + reply).length(), (creater + reply + replyToName + "：").length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF666666")), (creater + reply + replyToName + "：").length(), (contentWithoutTime).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Mention spans are added after the color spans and cover every occurrence, which can
        // include the author or target name when it also appears as a mention name.
        if (subReply.getAtTo() != null && !subReply.getAtTo().isEmpty()) {
            applyAtSpans(spannableString, subReply.getAtTo());
        }
        spannableString.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), contentWithoutTime.length(), (contentWithoutTime + time).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString = StringUtil.highlight(spannableString, keyword, Color.parseColor("#FFFF0000"));
        // The auto-link mask is set before setText so that web addresses and emails in the text
        // become links when the text is set.
        textView.setAutoLinkMask(Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES);
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Shows at most three square thumbnails, plus the more indicator when there are over three
     * images; with none, the image area stays hidden.
     */
    private void bindSubReplyImages(final TopicReply subReply, final int position, final TopicReply reply, final View rlImage, final View subConvertView, final TextView tvReply, View coverView) {
        rlImage.setVisibility(View.GONE);
        List<TopicImage> subImages = subReply.getImg_data();
        if (subImages != null && !subImages.isEmpty()) {
            ArrayList<String> images = new ArrayList<>();
            for (TopicImage topicImage : subImages) {
                images.add(topicImage.getImgUrl());
            }
            ImageView ivImage0 = (ImageView) rlImage.findViewById(R.id.ivImage0);
            ivImage0.setVisibility(View.GONE);
            ImageView ivImage1 = (ImageView) rlImage.findViewById(R.id.ivImage1);
            ivImage1.setVisibility(View.GONE);
            ImageView ivImage2 = (ImageView) rlImage.findViewById(R.id.ivImage2);
            ivImage2.setVisibility(View.GONE);
            ImageView ivMore = (ImageView) rlImage.findViewById(R.id.ivMore);
            ivMore.setVisibility(View.GONE);

            // Each thumbnail side is a third of the screen width less 74 dp. On a 1080 px screen
            // where 74 dp is 222 px, each side is (1080 - 222) / 3 = 286 px.
            int width = (DisplayUtil.getScreenWidth(context) - DisplayUtil.dp2px(context, 74)) / 3;

            for (int i = 0; i < subImages.size() && i < 3; i++) {
                TopicImage topicImage = subImages.get(i);
                final ImageView imageView;
                if (i == 0) {
                    imageView = ivImage0;
                } else if (i == 1) {
                    imageView = ivImage1;
                } else if (i == 2) {
                    imageView = ivImage2;
                } else {
                    break;
                }
                setImageSize(imageView, width, width);
                CommonUtils.loadImage(context, imageView, topicImage.getLitimg(),
                        android.R.color.transparent, R.drawable.ic_default_image);
                final int index = i;
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The viewer gets every image URL of the answer, so an answer with five
                        // images opens a viewer with all five even though only three thumbnails
                        // show.
                        openImageViewer(images, index);
                    }
                });
                imageView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Here the popup opens only when an action listener is set, unlike the
                        // long press on the answer text, which opens it in every case.
                        if (actionListener != null) {
                            showPopupMenu(subReply, reply, subConvertView, tvReply, coverView);
                        }
                        return true;
                    }
                });
                imageView.setVisibility(View.VISIBLE);
            }

            rlImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null) {
                        actionListener.onReplyClick(subReply);
                    }
                }
            });
            rlImage.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (actionListener != null) {
                        showPopupMenu(subReply, reply, subConvertView, tvReply, coverView);
                    }
                    return true;
                }
            });
            if (subImages.size() > 3) {
                ivMore.setVisibility(View.VISIBLE);
            }
            rlImage.setVisibility(View.VISIBLE);
        }
    }

    @SuppressWarnings("deprecation")
    protected void showPopupMenu(TopicReply reply, final TopicReply root, View subConvertView, TextView popupView, final View coverView) {
        View v = inflater.inflate(com.elnoren.mobile.R.layout.pw_toolbar_1, null);
        LinearLayout rootView = (LinearLayout) v.findViewById(R.id.llItems);
        final PopupWindow popupWindow = new PopupWindow(v,
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(
                context.getResources().getColor(android.R.color.transparent)));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                coverView.setVisibility(View.GONE);
            }
        });
        final Button reportButton = (Button) v.findViewById(R.id.btn);
        // The first button comes from the popup layout, so it always appears; a tap dismisses the
        // popup and calls replyCallback.onReply with the answer.
        reportButton.setText("举报");
        reportButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (replyCallback != null) {
                    replyCallback.onReply(reply);
                }
            }
        });

        View v1 = inflater.inflate(R.layout.pw_toolbar_item, null);
        final Button button1 = (Button) v1.findViewById(R.id.btn1);
        button1.setText("复制");
        button1.setOnClickListener(new View.OnClickListener() {

            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the full text of the given text view. For an answer this includes the
                // author prefix and the time characters, not just the content.
                clipboardManager.setText(popupView.getText().toString());
            }
        });
        rootView.addView(v1);

        ReplyAuth auth = null;
        if (topic != null && topic.getUserAuth() != null) {
            auth = topic.getUserAuth().getReplyAuth();
        }
        if (auth == null) {
            auth = new ReplyAuth();
        }
        // The pin entry appears when topSet is 1. Its label follows the answer's top value of 0 or
        // 1; any other value keeps the layout's default label.
        if (auth.getTopSet() == 1) {
            View v2 = inflater.inflate(R.layout.pw_toolbar_item, null);
            rootView.addView(v2);
            final Button button2 = (Button) v2.findViewById(R.id.btn1);
            int top = reply.getTop();
            if (top == 0) {
                button2.setText("置顶");
            } else if (top == 1) {
                button2.setText("取消置顶");
            }
            button2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    if (actionListener != null) {
                        actionListener.onTopicReplyEdit(reply);
                    }
                }
            });
        }

        // Edit and delete are granted to the answer's creator, compared as a string with the
        // signed-in user's id, or to anyone whose reply permission flag for that action is 1.
        boolean updateAuth = StringUtil.isEqual("" + reply.getCreater_id(), userInfo.getId()) || auth.getUpdate() == 1;
        if (updateAuth) {
            View v2 = inflater.inflate(R.layout.pw_toolbar_item, null);
            final Button button2 = (Button) v2.findViewById(R.id.btn1);
            rootView.addView(v2);
            button2.setText("编辑");
            button2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    if (actionListener != null) {
                        // The edit entry calls onReplyToReply with the answer and its parent
                        // reply.
                        actionListener.onReplyToReply(reply, root);
                    }
                }
            });

        }
        boolean deleteAuth = StringUtil.isEqual("" + reply.getCreater_id(), userInfo.getId()) || auth.getDelete() == 1;
        if (deleteAuth) {
            View v3 = inflater.inflate(R.layout.pw_toolbar_item, null);
            final Button button3 = (Button) v3.findViewById(R.id.btn1);
            rootView.addView(v3);
            button3.setText("删除");
            button3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                    showDeleteDialog(reply);
                }
            });
        }
        // Measured with unspecified specs to get the popup's natural size before it is shown.
        v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = v.getMeasuredWidth();
        int height = v.getMeasuredHeight();
        int screenWidth = DisplayUtil.getScreenWidth(context);
        // showAsDropDown places the popup below the anchor, so subtracting the row's height and
        // the popup's height moves it above the row. Horizontally the offset centers it on the
        // screen width, then shifts it 42 dp left. Example: a 1080 px screen, a 400 px popup and
        // 42 dp = 126 px give an x offset of 340 - 126 = 214 px.
        popupWindow.showAsDropDown(subConvertView, (screenWidth - width) / 2 - DisplayUtil.dp2px(context, 42), -subConvertView.getHeight() - height);
        PopupManager.getInstance().add(popupWindow);
        coverView.setVisibility(View.VISIBLE);
    }

    /**
     * Asks for confirmation before a delete. The message warns that nested answers go too when the
     * reply has any.
     */
    public void showDeleteDialog(final TopicReply reply) {
        CustomDialog dialog = new CustomDialog(context);
        String body = "真的要删除此回复吗？";
        if (reply.getSecond_data() != null && reply.getSecond_data().size() != 0) {
            body = "亲，删除回复后评论也会被删除哦，真的要删除回复吗？";
        }
        dialog.setMessage(body);
        dialog.setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    // Confirming passes the index of the row that shows the reply to
                    // onReplyClickAt: an answer is not among the items but in its thread's row
                    // (-1 is a tap on an avatar or a name).
                    int index = getPosition(reply);
                    // Stops at the first row whose answers contain the reply, matched through
                    // List.contains; if no row holds it, -1 is passed on.
                    for (int i = 0; index < 0 && i < getCount(); i++) {
                        if (getItem(i).getSecond_data() != null && getItem(i).getSecond_data().contains(reply)) {
                            index = i;
                        }
                    }
                    actionListener.onReplyClickAt(reply, index);
                }
            }
        });
        dialog.show();
    }

    private void openImageViewer(ArrayList<String> images, int index) {
        // Opens the full-screen viewer on the given URL list, starting at the given index.
        TopicImageViewerActivity.launch(context, images, index);
    }

    private void setImageSize(ImageView ivImage1, int width, int height) {
        ViewGroup.LayoutParams layoutParams = ivImage1.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        ivImage1.setLayoutParams(layoutParams);
    }

    /**
     * Hidden by default. The flower view is shown only when the listener returns flower data and
     * bindData returns 1. The author passed in is rebuilt from the reply's creator id and name.
     */
    private void bindFlower(final TopicReplyAdapter.ViewHolder holder, final TopicReply reply) {
        holder.userFlower.setVisibility(View.GONE);
        if (actionListener != null) {
            UserFlower userFlower = actionListener.getUserFlower(reply);
            if (userFlower != null) {
                UserInfo author = new UserInfo();
                author.setId("" + reply.getCreater_id());
                author.setRealName(reply.getCreater_name());
                if (holder.userFlower.bindData(userFlower.getCount(), author) == 1) {
                    holder.userFlower.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Hidden by default. The button is shown only when a contacts helper exists and the reply's
     * creator is not among its friends; a tap reports the reply to onAddFriendClick.
     */
    private void bindAddFriend(final TopicReplyAdapter.ViewHolder holder, final TopicReply reply) {
        holder.addFriendButton.setVisibility(View.GONE);
        if (contactsHelper != null) {
            if (contactsHelper.isFriend("" + reply.getCreater_id())) {
                // 已经是好友关系
            } else {
                // 不是好友关系
                holder.addFriendButton.setVisibility(View.VISIBLE);
                holder.addFriendButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (actionListener != null) {
                            actionListener.onAddFriendClick(reply);
                        }
                    }
                });
            }
        }
    }

    /**
     * Stored as the row's tag and holds the views getView looks up once, so the bind methods and
     * listeners reach them directly.
     */
    public static final class ViewHolder {
        public CircleImageView avatar;
        public TextView author;
        public TextView organization;
        public StatisUserDataView userFlower;
        public Button addFriendButton;
        public Button praiseButton;
        public Button replyButton;
        public TextView floor;
        public TextView replyContent;
        public RelativeLayout replyContentContainer;
        public LinearLayout replyImages;
        public ArrayList<ImageView> imageViews;
        public TextView replyTime;
        public RelativeLayout replyContainer;
        public TextView editTip;
        public View coverView;
        public LinearLayout subReplies;
        public TextView topTag;
        public RelativeLayout bottomBar;
        public LinearLayout attachments;
    }

    /**
     * Receives the taps this adapter forwards. onReplyClickAt gets -1 for avatar and name taps and
     * a row index from delete confirmation; getUserFlower is queried while a row is being bound.
     */
    public static interface ReplyActionListener {
        void onReplyClick(TopicReply reply);

        void onRefresh();

        void onPraiseClick(TopicReply reply);

        void onReplyClickAt(TopicReply reply, int index);

        void onReplyLongClick(TopicReply reply);

        void onReplyToReply(TopicReply top, TopicReply root);

        void onAddFriendClick(TopicReply reply);

        UserFlower getUserFlower(TopicReply reply);

        void onTopicReplyEdit(TopicReply reply);

        void onReplyImageClick(TopicReply reply, int index);

        void onKeywordClick(String keyword);
    }

    /**
     * Called only by the popup's fixed first button, with the long-pressed answer.
     */
    public static interface ReplyCallback {
        public void onReply(TopicReply reply);
    }

    /**
     * What the user does on a comment of a notice (notify.ui.TopicReplyAdapter hands it on).
     */
    public interface ReplyListener {
        void onReply(TopicReply reply);

        void onDelete(TopicReply reply);

        void onReplyToReply(TopicReply sourceReply, TopicReply reply);

        void onUserClick(String userId);

        void onReplyClick(TopicReply reply, int position);

        void onPraise(TopicReply reply, int position);

        void onContentClick(TopicReply reply);

        void onReport(TopicReply reply);

        void onChanged();

        UserFlower getUserFlower(TopicReply reply);

        void onAvatarClick(TopicReply reply);
    }

    public void setActionListener(ReplyActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Same as setKeyword: rows already drawn keep their old highlighting until they are bound
     * again.
     */
    public void setSearchKeyword(String keyword) {
        setKeyword(keyword);
    }

    public void setReplyListener(Listener replyListener) {
        this.replyListener = replyListener;
    }

    /** A tap on a reply row, when no reply action listener takes it. */
    public void setOnItemClickListener(android.widget.AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /** A signed-out viewer sees the replies without their actions. */
    public void setLoggedIn(boolean loggedIn) {
        // Writes the same flag as setSelectable, then calls notifyDataSetChanged so that visible
        // rows are bound again.
        this.selectable = loggedIn;
        notifyDataSetChanged();
    }

    /**
     * Takes effect on the next bind; nothing here triggers a redraw.
     */
    public void setHighlightReplyId(int highlightReplyId) {
        this.highlightReplyId = highlightReplyId;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * What the topic screen offers on its replies: whether reply actions are shown, and pinning or
     * unpinning a reply.
     */
    public interface Listener {
        boolean isReplyActionEnabled();

        void toggleTop(TopicReply reply);
    }
}
