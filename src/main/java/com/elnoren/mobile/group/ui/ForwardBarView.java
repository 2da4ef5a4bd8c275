/*
 * Builds a forward panel whose tiles send shared content to the app's own screens, the clipboard
 * or WeChat. The content is a topic, note, subject, region or course, picked by the int under
 * "from" in the args bundle. The constructors inflate the bar and create the tiles; setup must
 * then be called with the host activity and args, because the click handlers and share builders
 * read activity, args and sourceType. setup picks the visible tiles and lays them out four per
 * row. Each tile's listener calls one package-private method here, and most of these start another
 * screen and finish the host activity.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.fanya.common.model.AttCourse;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ui.SelectChatFragment;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ui.ContactSelectorActivity;
import com.elnoren.mobile.contacts.ui.ContactsSelectorActivity;
import com.elnoren.mobile.group.AttSubject;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.AttachmentParser;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.note.ContentItems;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.ui.NoteBookSelectorActivity;
import com.elnoren.mobile.notify.ui.CreateNoticeActivity;
import com.elnoren.mobile.resource.Region;
import com.elnoren.mobile.wxapi.WXShareBean;
import com.fanzhou.util.DisplayUtil;
import com.fanzhou.util.StringUtil;
import com.fanzhou.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 转发Chat Bar通用组件，适用转发文章、课程、资源及笔记
 */
public class ForwardBarView extends LinearLayout{

    /**
     * Request codes for the screens opened below; the values are distinct, so a result handler can
     * tell which target answered.
     */
    public static final int REQUEST_GROUP = 0xFF01;
    public static final int REQUEST_NOTE = 0xFF02;
    public static final int REQUEST_CHAT = 0xFF03;
    public static final int REQUEST_NOTICE = 0xFF04;
    public static final int REQUEST_RESERVED = 0xFF05;
    public static final int REQUEST_CONTACTS = 0xFF06;
    public static final int REQUEST_CONTACT_SELECTOR = 0xFF07;

    private Context context;
    private LinearLayout barView;
    private LinearLayout itemContainer;
    private TextView historyTag;
    private ForwardItemView copyLinkItem;
    private ForwardItemView noteItem;
    private ForwardItemView groupItem;
    private ForwardItemView messageItem;
    private ForwardItemView noticeItem;
    private ForwardItemView courseItem;
    private ForwardItemView contactsItem;
    private ForwardItemView weixinItem;
    private ForwardItemView emailItem;
    private ForwardItemView momentsItem;
    private ForwardItemView weiboItem;
    private ForwardItemView smsItem;
    /**
     * Tiles chosen by setup, in display order; a tile's position in this list decides its row and
     * column.
     */
    private List<ForwardItemView> items = new ArrayList<>();

    /**
     * Package-private so ShareResultListener can set the result on the host activity and finish
     * it; null until setup runs.
     */
    Activity activity;
    /**
     * Created in setup from the host activity; null before that, so the WeChat share methods need
     * setup first.
     */
    private WeixinShareHelper shareHelper;
    /**
     * Forward arguments handed to every target screen; openContactSelector also writes the select
     * mode into this same bundle, so later intents built from it carry that key too.
     */
    private Bundle args;
    /**
     * Value under "from" in args; the copy, share and tile-selection branches switch on it, and a
     * value outside 1, 2, 3, 4, 6, 16 and 17 matches none of them.
     */
    private int sourceType;


    public ForwardBarView(Context context) {
        super(context);
        initView(context);
    }

    public ForwardBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Shared by both constructors: it inflates the bar layout, hides the history tag, then creates
     * the tiles without attaching them, because setup attaches them later.
     */
    private void initView(Context context) {
        this.context = context;
        // Orientation is set before addView, so the default params generated for the bar are the
        // vertical, full-width ones; the bar was inflated without a parent and so loses its XML
        // params.
        setOrientation(VERTICAL);
        barView = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.view_forward_bar, null);
        itemContainer = barView.findViewById(R.id.llItem);
        historyTag = barView.findViewById(R.id.tvHistoryTag);
        // Hidden by default; only setHistoryTagVisibility shows it again.
        historyTag.setVisibility(View.GONE);
        addView(barView);
        addItems(barView);
    }

    /**
     * Creates each tile with its icon, title and click handler; the order here has no effect on
     * display, since setup alone decides which tiles are shown and where.
     */
    private void addItems(View root) {
        copyLinkItem = createItem();
        copyLinkItem.setIconAndTitle(R.drawable.ic_forward_copy_link, "复制链接");
        copyLinkItem.setOnClickListener(new CopyLinkClickListener(this));

        noteItem = createItem();
        noteItem.setIconAndTitle(R.drawable.ic_forward_note, "笔记");
        noteItem.setOnClickListener(new NoteClickListener(this));

        groupItem = createItem();
        groupItem.setIconAndTitle(R.drawable.ic_forward_group, "小组");
        groupItem.setOnClickListener(new GroupClickListener(this));

        messageItem = createItem();
        messageItem.setIconAndTitle(R.drawable.ic_forward_message, context.getResources().getString(R.string.message_communication));
        messageItem.setOnClickListener(new MessageClickListener(this));

        noticeItem = createItem();
        noticeItem.setIconAndTitle(R.drawable.ic_forward_notice, context.getResources().getString(R.string.message_notice));
        noticeItem.setOnClickListener(new NoticeClickListener(this));

        courseItem = createItem();
        courseItem.setIconAndTitle(R.drawable.ic_forward_course, "课程");
        courseItem.setOnClickListener(new CourseClickListener(this));

        contactsItem = createItem();
        contactsItem.setIconAndTitle(R.drawable.ic_forward_contacts, "通讯录");
        contactsItem.setOnClickListener(new ContactsClickListener(this));

        weixinItem = createItem();
        weixinItem.setIconAndTitle(R.drawable.ic_forward_weixin, "微信好友");
        weixinItem.setOnClickListener(new WeixinFriendClickListener(this));

        emailItem = createItem();
        emailItem.setIconAndTitle(R.drawable.ic_forward_email, "邮件");

        momentsItem = createItem();
        momentsItem.setIconAndTitle(R.drawable.ic_forward_wx_friends, "朋友圈");
        momentsItem.setOnClickListener(new MomentsClickListener(this));

        weiboItem = createItem();
        weiboItem.setIconAndTitle(R.drawable.ic_forward_weibo_sina, "微博");

        smsItem = createItem();
        smsItem.setIconAndTitle(R.drawable.ic_forward_sms, "短信");
    }

    /**
     * Width 0 with weight 1 makes tiles split a row equally; against the row's weight sum of 4,
     * each tile takes a quarter of the width even when the row holds fewer than four.
     */
    private ForwardItemView createItem() {
        ForwardItemView item = new ForwardItemView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        item.setLayoutParams(lp);
        return item;
    }

    /**
     * Run this before any tile is clicked, with non-null args, since args.getInt is read here and
     * every handler relies on activity, args and sourceType.
     */
    public void setup(Activity activity, Bundle args) {
        this.activity = activity;
        // The share helper is built from activity, so activity has to be assigned first.
        initShareHelper();
        this.args = args;
        sourceType = args.getInt("from");
        // these sources always offer the copy-link item
        if (sourceType == 3 ||
                sourceType == 6 ||
                sourceType == 4 ||
                sourceType == 16 ||
                sourceType == 17) {
            items.add(copyLinkItem);
        } else if (sourceType == 1) {
            // Topics and notes offer copy-link only when they carry a non-empty share URL, which
            // is the same check copyShareLink applies before copying a note's link.
            Topic topic = args.getParcelable("topic");
            if (topic != null && !StringUtil.isEmpty(topic.getShareUrl())) {
                items.add(copyLinkItem);
            }
        } else if (sourceType == 2) {
            NoteInfo noteInfo = args.getParcelable("noteInfo");
            if (noteInfo != null && !StringUtil.isEmpty(noteInfo.getShareUrl())) {
                items.add(copyLinkItem);
            }
        }
        // These six in-app targets are offered for every source type, in this order, after the
        // optional copy-link tile.
        items.add(noteItem);
        items.add(groupItem);
        items.add(messageItem);
        items.add(noticeItem);
        items.add(courseItem);
        items.add(contactsItem);
        // The WeChat friend and moments tiles appear only if a share bean can be built for this
        // source; for example, a subject whose settings level is 400 or more gets neither tile.
        WXShareBean shareBean = buildShareBean(false);
        if (shareBean != null) {
            items.add(weixinItem);
            items.add(momentsItem);
        }
        int maxItemCount = 4;
        // Ceiling division: 9 tiles give (9 + 3) / 4 = 3 rows, and 6 tiles give (6 + 3) / 4 = 2
        // rows, the last one holding two tiles.
        int rowCount = (items.size() + maxItemCount - 1) / maxItemCount;
        LinearLayout[] ll = new LinearLayout[rowCount];
        for (int i = 0; i < items.size(); i++) {
            // A new row starts at every fourth tile, and each row after the first is preceded by a
            // 1 pixel grey divider spanning the full width.
            if (i % maxItemCount == 0) {
                if (i > 0) {
                    View divider = new View(context);
                    divider.setBackgroundColor(Color.parseColor("#FFD9D9D9"));
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    divider.setLayoutParams(lp);
                    itemContainer.addView(divider);
                }
                ll[i / maxItemCount] = new LinearLayout(context);
                ll[i / maxItemCount].setOrientation(LinearLayout.HORIZONTAL);
                ll[i / maxItemCount].setPadding(DisplayUtil.dpToPx(context, 12.0f), DisplayUtil.dpToPx(context, 16.0f), DisplayUtil.dpToPx(context, 12.0f), DisplayUtil.dpToPx(context, 6.0f));
                // Weight sum 4 keeps each tile at a quarter width, so a short final row leaves
                // blank space instead of stretching its tiles.
                ll[i / maxItemCount].setWeightSum(maxItemCount);
                itemContainer.addView(ll[i / maxItemCount]);
            }
            // Tile i goes into row i / 4; for example, zero-based tile 5 is the second tile of the
            // second row.
            ll[i / maxItemCount].addView(items.get(i));
        }
    }

    /**
     * Copies the link for the current source, then finishes the host activity whether or not
     * anything was copied; a source type with no branch below copies nothing and shows no toast,
     * but the activity still finishes.
     */
    final void copyShareLink() {
        if (sourceType == 1) {
            Topic topic = args.getParcelable("topic");
            // A missing topic yields empty text, which copyToClipboard reports with the failure
            // toast.
            String text = (topic != null) ? (topic.getShareUrl() + "\n") : "";
            copyToClipboard(text);
        } else if (sourceType == 2) {
            String text = "";
            NoteInfo noteInfo = args.getParcelable("noteInfo");
            if (noteInfo != null && !StringUtil.isEmpty(noteInfo.getShareUrl())) {
                text = noteInfo.getShareUrl() + "\n";
            }
            copyToClipboard(text);
        } else if (sourceType == 3 ||
                sourceType == 6 ||
                sourceType == 4) {
            // Only the first parsed attachment is used: category 0 copies the subject link and any
            // other category copies the chapter link. A null link leaves the text empty, and an
            // empty or null attachment list passes null.
            String atts = args.getString("subjectForwardInfo");
            List<Attachment> attachments = AttachmentParser.parseSubjectAttachments(sourceType, atts);
            if (attachments != null && !attachments.isEmpty()) {
                AttSubject att_subject = attachments.get(0).getAtt_subject();
                String text = "";
                if (att_subject != null) {
                    if (att_subject.getCategory() == 0) {
                        if (att_subject.getSubjectLink() != null) {
                            text = att_subject.getSubjectLink() + "\n";
                        }
                    } else {
                        if (att_subject.getChapterLink() != null) {
                            text = att_subject.getChapterLink() + "\n";
                        }
                    }
                }
                copyToClipboard(text);
            } else {
                copyToClipboard(null);
            }
        } else if (sourceType == 16) {
            // Regions are read from the same subjectForwardInfo key as subjects but parsed as
            // region attachments; the first region's app URL is copied.
            String atts = args.getString("subjectForwardInfo");
            List<Attachment> attachments = AttachmentParser.parseRegionAttachments(sourceType, atts);
            String text = "";
            if (attachments != null && !attachments.isEmpty()) {
                Region region = attachments.get(0).getAtt_region();
                if (region != null && region.getAppUrl() != null) {
                    text = region.getAppUrl() + "\n";
                }
                copyToClipboard(text);
            } else {
                copyToClipboard(null);
            }
        } else if (sourceType == 17) {
            // Courses come from the "course" key instead; the first course's knowledge URL is
            // copied.
            String atts = args.getString("course");
            List<Attachment> attachments = AttachmentParser.parseCourseAttachments(atts);
            String text = "";
            if (attachments != null && !attachments.isEmpty()) {
                AttCourse att_course = attachments.get(0).getAtt_course();
                if (att_course != null && att_course.getKnowledgeUrl() != null) {
                    text = att_course.getKnowledgeUrl() + "\n";
                }
                copyToClipboard(text);
            } else {
                copyToClipboard(null);
            }
        }
        // The forward screen ends right after the toast, for every source type.
        activity.finish();
    }

    /**
     * Puts the text on the system clipboard as unlabelled plain text and shows a success toast;
     * text that StringUtil.isEmpty rejects shows the failure toast instead and leaves the
     * clipboard untouched.
     */
    private void copyToClipboard(String text) {
        if (StringUtil.isEmpty(text)) {
            ToastUtil.showText(context, "复制失败");
        } else {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData cData = ClipData.newPlainText(null, text);
            clipboardManager.setPrimaryClip(cData);
            ToastUtil.showText(context, "复制成功");
        }
    }

    /**
     * Passes the whole args bundle nested under the single extra "args", unlike the chat, contacts
     * and notice targets, which copy its entries as top-level extras.
     */
    final void openNoteSelector() {
        Intent intent = new Intent(activity, NoteBookSelectorActivity.class);
        intent.putExtra("args", args);
        activity.startActivityForResult(intent, REQUEST_NOTE);
        // The host activity is finished right after the note selector is started.
        activity.finish();
    }

    /**
     * Unlike the other in-app targets, this one leaves the host activity running after starting
     * the group selector.
     */
    final void openGroupSelector() {
        Intent intent = new Intent(activity, GroupSelectorActivity.class);
        intent.putExtra("args", args);
        activity.startActivityForResult(intent, REQUEST_GROUP);
    }

    /**
     * SelectChatFragment is named as the intent class so that startFragmentForResult can read its
     * name and host it inside FragmentContainerActivity.
     */
    final void openChat() {
        Intent intent = new Intent(activity, SelectChatFragment.class);
        intent.putExtras(args);
        startFragmentForResult(intent, REQUEST_CHAT);
    }

    /**
     * Takes the same fragment-container path as openChat, with ContactsSelectorActivity's class
     * name becoming the "fragment" extra, and finishes the host activity.
     */
    final void openContacts() {
        Intent intent = new Intent(activity, ContactsSelectorActivity.class);
        intent.putExtras(args);
        startFragmentForResult(intent, REQUEST_CONTACTS);
    }

    /**
     * Notice creation receives the args entries as top-level extras, and the host activity
     * finishes right away.
     */
    final void openNotice() {
        Intent intent = new Intent(activity, CreateNoticeActivity.class);
        intent.putExtras(args);
        activity.startActivityForResult(intent, REQUEST_NOTICE);
        activity.finish();
    }

    final void openContactSelector() {
        Intent intent = new Intent(activity, ContactSelectorActivity.class);
        // Writes into the shared args bundle before copying it, so the forward select mode stays
        // in args for any target opened later from this view.
        args.putInt(CommonConstants.EXTRA_SELECT_MODE, CommonConstants.SELECT_MODE_FORWARD);
        intent.putExtras(args);
        startFragmentForResult(intent, REQUEST_CONTACT_SELECTOR);
    }

    /**
     * If the source yields no bean, the failure toast shows and the activity finishes; otherwise
     * the activity stays open until ShareResultListener receives RESULT_OK.
     */
    final void shareWeixinFriend() {
        WXShareBean wXShareBean = buildShareBean(false);
        if (wXShareBean == null) {
            ToastUtil.showText(context, "分享失败");
            activity.finish();
        } else {
            wXShareBean.setIsFrients(false);
            shareHelper.share2(wXShareBean);
        }
    }

    /**
     * Works like shareWeixinFriend but builds the bean in moments mode, which for source 6 folds
     * the description into the title.
     */
    final void shareMoments() {
        WXShareBean wXShareBean = buildShareBean(true);
        if (wXShareBean == null) {
            ToastUtil.showText(context, "分享失败");
            activity.finish();
        } else {
            shareHelper.share2(wXShareBean);
        }
    }

    /**
     * Dispatches on sourceType: 3, 4 and 6 use subject attachments, 1 the topic, 2 the note, 16
     * the region and 17 the course. Any other value returns null, which hides the WeChat tiles and
     * makes both share methods fail.
     */
    private WXShareBean buildShareBean(boolean moments) {
        WXShareBean shareBean = null;
        if (sourceType == 3) {
            shareBean = buildSubjectShare(moments);
        } else if (sourceType == 4) {
            shareBean = buildSubjectShare(moments);
        } else if (sourceType == 6) {
            shareBean = buildSubjectShare(moments);
        } else if (sourceType == 1) {
            shareBean = buildTopicShare(moments);
        } else if (sourceType == 2) {
            shareBean = buildNoteShare(moments);
        } else if (sourceType == 16) {
            shareBean = buildRegionShare(moments);
        } else if (sourceType == 17) {
            shareBean = buildCourseShare(moments);
        }
        return shareBean;
    }

    /**
     * Builds from the first course attachment under "course"; once the course object exists, a
     * bean is returned even if some of its fields are null.
     */
    private WXShareBean buildCourseShare(boolean moments) {
        WXShareBean wxShareBean = null;
        String courseString = args.getString("course");
        List<Attachment> attachments = AttachmentParser.parseCourseAttachments(courseString);
        if (attachments != null && !attachments.isEmpty()) {
            AttCourse att_course = attachments.get(0).getAtt_course();
            if (att_course != null) {
                String url = att_course.getKnowledgeUrl();
                String picPath = att_course.getKnowledgeLogo();
                String title = att_course.getKnowledgeLabel();
                String content = att_course.getKnowledgeContent();
                wxShareBean = new WXShareBean();
                wxShareBean.setWithTargetUrl(url);
                wxShareBean.setWithMedia(picPath);
                wxShareBean.setTitleText(title);
                wxShareBean.setWithText(content);
                wxShareBean.setIsFrients(moments);
            }
        }
        return wxShareBean;
    }

    /**
     * Uses only the first subject attachment and returns null unless that attachment has settings
     * with a level below 400.
     */
    private WXShareBean buildSubjectShare(boolean moments) {
        WXShareBean wxShareBean = null;
        String atts = args.getString("subjectForwardInfo");
        List<Attachment> attachments = AttachmentParser.parseSubjectAttachments(sourceType, atts);
        if (attachments != null && !attachments.isEmpty()
                && attachments.get(0).getAtt_subject() != null
                && attachments.get(0).getAtt_subject().getSettings() != null
                && attachments.get(0).getAtt_subject().getSettings().getLevel() < 400) {
            AttSubject att_subject = attachments.get(0).getAtt_subject();
            if (att_subject != null) {
                String url = null;
                String picPath = null;
                String title = null;
                String content = null;
                // For source 6, category 0 uses the subject fields, while category 1 takes the
                // category name as title and the chapter title as text. In moments mode the two
                // are joined into the title: title "A" and text "B" give "A\n - B".
                if (sourceType == 6) {
                    if (att_subject.getCategory() == 0) {
                        url = att_subject.getSubjectLink();
                        picPath = att_subject.getSubjectLogo();
                        // Null title and description are replaced with empty strings on the parsed
                        // object, so the joined moments title never contains the word null.
                        if (att_subject.getSubjectTitle() == null) {
                            att_subject.setSubjectTitle("");
                        }
                        if (att_subject.getSubjectDescription() == null) {
                            att_subject.setSubjectDescription("");
                        }
                        title = att_subject.getSubjectTitle();
                        content = att_subject.getSubjectDescription();
                        if (moments) {
                            title = att_subject.getSubjectTitle() + "\n" + " - " + att_subject.getSubjectDescription();
                        }
                    } else if (att_subject.getCategory() == 1) {
                        url = att_subject.getChapterLink();
                        picPath = att_subject.getChapterLogo();
                        title = att_subject.getCategoryName();
                        content = att_subject.getChapterTitle();
                        if (moments) {
                            title = att_subject.getCategoryName() + "\n" + " - " + att_subject.getChapterTitle();
                        }
                    }
                } else {
                    // Other subject sources use the subject fields for category 0 and the chapter
                    // fields for category 1; any other category leaves every field null, but a
                    // bean is still built.
                    if (att_subject.getCategory() == 0) {
                        url = att_subject.getSubjectLink();
                        picPath = att_subject.getSubjectLogo();
                        title = att_subject.getSubjectTitle();
                        content = att_subject.getSubjectDescription();
                    } else if (att_subject.getCategory() == 1) {
                        url = att_subject.getChapterLink();
                        picPath = att_subject.getChapterLogo();
                        title = att_subject.getChapterTitle();
                        content = att_subject.getChapterDescription();
                    }
                }

                wxShareBean = new WXShareBean();
                wxShareBean.setWithTargetUrl(url);
                wxShareBean.setWithMedia(picPath);
                wxShareBean.setTitleText(title);
                wxShareBean.setWithText(content);
                wxShareBean.setIsFrients(moments);
            }
        }
        return wxShareBean;
    }

    /**
     * Region shares use the app URL and logo, the region name as title and the creator name as
     * text.
     */
    private WXShareBean buildRegionShare(boolean moments) {
        WXShareBean wxShareBean = null;
        String atts = args.getString("subjectForwardInfo");
        List<Attachment> attachments = AttachmentParser.parseRegionAttachments(sourceType, atts);
        if (attachments != null && !attachments.isEmpty()) {
            Region region = attachments.get(0).getAtt_region();
            if (region != null) {
                String url = region.getAppUrl();
                String picPath = region.getAppLogo();
                String title = region.getName();
                String content = region.getCreatorName();
                wxShareBean = new WXShareBean();
                wxShareBean.setWithTargetUrl(url);
                wxShareBean.setWithMedia(picPath);
                wxShareBean.setTitleText(title);
                wxShareBean.setWithText(content);
                wxShareBean.setIsFrients(moments);
            }
        }
        return wxShareBean;
    }

    /**
     * Topic shares need a share URL that StringUtil.isBlank does not reject; no media path is set
     * on the bean.
     */
    private WXShareBean buildTopicShare(boolean moments) {
        WXShareBean wxShareBean = null;
        Topic topic = args.getParcelable("topic");
        if (topic != null && !StringUtil.isBlank(topic.getShareUrl())) {
            wxShareBean = new WXShareBean();
            wxShareBean.setWithTargetUrl(topic.getShareUrl());
            wxShareBean.setTitleText(topic.getTitle());
            wxShareBean.setWithText(topic.getContent());
            wxShareBean.setIsFrients(moments);
        }
        return wxShareBean;
    }

    /**
     * Returns null when there is no note or its share URL is empty; otherwise the note content
     * goes through ContentItems, and its text form becomes the share text.
     */
    private WXShareBean buildNoteShare(boolean moments) {
        WXShareBean wxShareBean = null;
        NoteInfo noteInfo = args.getParcelable("noteInfo");
        if (noteInfo == null) {
            return wxShareBean;
        }
        String url = noteInfo.getShareUrl();
        if (StringUtil.isEmpty(url)) {
            return wxShareBean;
        }
        wxShareBean = new WXShareBean();
        wxShareBean.setWithTargetUrl(url);
        wxShareBean.setTitleText(noteInfo.getTitle());
        ContentItems contentItems = new ContentItems(getContext());
        contentItems.setContentText(noteInfo.getContent());
        wxShareBean.setWithText(contentItems.getTxtContentText());
        wxShareBean.setIsFrients(moments);
        return wxShareBean;
    }


    /**
     * 启动fragment 类型的intent
     */
    public void startFragment(Intent intent) {
        // Rewrites the intent to launch FragmentContainerActivity in the same package, passes the
        // original class name as the "fragment" extra, then finishes the host activity; the
        // intent's extras are kept.
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            // 无className 时无法判断是否是Fragment类型的intent
            throw new IllegalArgumentException("intent must has a ComponentName with class is instance of Fragment");
        }
        intent.setClassName(cn.getPackageName(), FragmentContainerActivity.class.getName());
        // For example, an intent for SelectChatFragment ends up targeting
        // FragmentContainerActivity with "fragment" set to
        // com.elnoren.mobile.chat.ui.SelectChatFragment.
        intent.putExtra("fragment", cn.getClassName());
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 启动fragment 类型的intent
     */
    public void startFragmentForResult(Intent intent, int requestCode) {
        // Performs the same rewrite as startFragment but starts with a request code; the host
        // activity is finished right after.
        ComponentName cn = intent.getComponent();
        if (cn == null) {
            // 无className 时无法判断是否是Fragment类型的intent
            throw new IllegalArgumentException("intent must has a ComponentName with class is instance of Fragment");
        }
        intent.setClassName(cn.getPackageName(), FragmentContainerActivity.class.getName());
        intent.putExtra("fragment", cn.getClassName());
        activity.startActivityForResult(intent, requestCode);
        activity.finish();
    }

    /**
     * Shows or hides the history tag that initView hides; takes the View visibility constants.
     */
    public void setHistoryTagVisibility(int visibility) {
        historyTag.setVisibility(visibility);
    }

    private void initShareHelper() {
        shareHelper = new WeixinShareHelper(activity);
        // Sends WeChat share outcomes to ShareResultListener, which finishes the host activity
        // only on RESULT_OK.
        shareHelper.setCallback2(new ShareResultListener(this));
    }
}
