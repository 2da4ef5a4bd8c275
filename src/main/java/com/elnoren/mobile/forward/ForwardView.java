/*
 * Builds a grid of option tiles, four per row, inside an inflated header, along with the share
 * payloads those options need. Callers run updateOptionAvailability to mark each ForwardOption
 * available or not from the ForwardParams, then call showOptions. showOptions filters and trims a
 * copy through limitOptions, gives click listeners only to available tiles, and lays the tiles out
 * in rows separated by thin lines. The copy-link, email, bookshelf and the two chat-share options
 * are enabled only when buildResource or buildShareBean can make a payload from exactly one
 * attachment. handleOptionClick maps an option label to one ForwardListener callback, so
 * setOnForwardListener has to be called before a matching option reaches it.
 */
package com.elnoren.mobile.forward;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.fanya.common.model.AttCourse;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.AttGroupInfo;
import com.elnoren.mobile.group.AttSubject;
import com.elnoren.mobile.group.AttTopic;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.SubjectSettings;
import com.elnoren.mobile.note.AttNote;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.resource.Region;
import com.elnoren.mobile.resource.ResNote;
import com.elnoren.mobile.resource.ResTopic;
import com.elnoren.mobile.resource.ResWeb;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.settings.AppDownLoadObj;
import com.elnoren.mobile.wxapi.WXShareBean;
import com.fanzhou.util.DensityUtil;
import com.fanzhou.util.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Vertical LinearLayout whose only direct child is the inflated header; option rows go into that
 * header's item container, not into this view itself.
 */
public class ForwardView extends LinearLayout {
    /**
     * Tiles per row, and also each row's weight sum; with every tile at weight 1, a tile takes a
     * quarter of the row width even in a short final row.
     */
    private static final int COLUMN_COUNT = 4;
    /**
     * Kept from construction so tiles, rows, separators and dp conversions can be created later.
     */
    private Context context;
    private LinearLayout header;
    private LinearLayout itemContainer;
    private TextView historyTag;

    /**
     * Receives the callbacks from handleOptionClick; it is null until setOnForwardListener is
     * called.
     */
    ForwardListener listener;

    /**
     * Both constructors go through initView, so the header and its child views exist whether the
     * view is created in code or inflated from XML.
     */
    public ForwardView(Context context) {
        super(context);
        initView(context);
    }

    public ForwardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Inflates header_forward and looks up ll_items and tv_history_tag; the history tag starts
     * GONE and only setHistoryTagVisibility changes it afterwards.
     */
    private void initView(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent means the root layout attributes of header_forward are not
        // applied; addView on this vertical LinearLayout then gives the header default layout
        // params.
        header = (LinearLayout) inflater.inflate(R.layout.header_forward, null);
        itemContainer = header.findViewById(R.id.ll_items);
        historyTag = header.findViewById(R.id.tv_history_tag);
        historyTag.setVisibility(GONE);
        this.addView(header);

    }

    public void setHistoryTagVisibility(int visibility) {
        historyTag.setVisibility(visibility);
    }

    /**
     * A width of 0 with weight 1 lets the row's weight sum, not the tile content, decide the
     * width: with a weight sum of 4, each tile gets one quarter.
     */
    private ForwardOptionView createItemView() {
        ForwardOptionView itemView = new ForwardOptionView(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        itemView.setLayoutParams(params);
        return itemView;
    }

    /**
     * 更新转发项目点击状态
     */
    public void updateOptionAvailability(List<ForwardOption> items, ForwardParams params) {
        // Matches each option by its exact label and overwrites its available flag; labels not
        // listed here keep whatever flag they already had. "好友" uses the same check as "通讯录", so
        // both are always marked available.
        for (ForwardOption item : items) {
            if (StringUtil.isEqual(item.getOption(), "复制链接")) {
                //复制链接
                item.setAvailable(isCopyLinkAvailable(params));
            } else if (StringUtil.isEqual(item.getOption(), "笔记")) {
                //笔记
                item.setAvailable(isNoteAvailable(params));
            } else if (StringUtil.isEqual(item.getOption(), "小组")) {
                //小组
                item.setAvailable(isGroupAvailable(params));
            } else if (StringUtil.isEqual(item.getOption(), "消息")) {
                //消息
                item.setAvailable(isMessageAvailable(params));
            } else if (StringUtil.isEqual(item.getOption(), "通知")) {
                //通知
                item.setAvailable(isNoticeAvailable(params));
            } else if (StringUtil.isEqual(item.getOption(), "课程")) {
                //课程
                item.setAvailable(isCourseAvailable(params));
            } else if (StringUtil.isEqual(item.getOption(), "通讯录")) {
                //通讯录
                item.setAvailable(isContactsAvailable(params));
            } else if (StringUtil.isEqual(item.getOption(), "微信")) {
                //微信
                item.setAvailable(isWeChatAvailable(params));
            } else if (StringUtil.isEqual(item.getOption(), "朋友圈")) {
                //朋友圈
                item.setAvailable(isFriendCircleAvailable(params));
            } else if (StringUtil.isEqual(item.getOption(), "书房")) {
                //书房
                item.setAvailable(isBookshelfAvailable(params));
            } else if (StringUtil.isEqual(item.getOption(), "好友")) {
                //好友
                item.setAvailable(isContactsAvailable(params));
            } else if (StringUtil.isEqual(item.getOption(), "邮箱")) {
                //邮箱
                item.setAvailable(isEmailAvailable(params));
            }
        }
    }

    /**
     * Shows the given options as tiles without altering the caller's list: the options are copied
     * before limitOptions removes, reorders and trims entries.
     */
    public void showOptions(List<ForwardOption> options, ForwardParams params) {
        List<ForwardOption> results = new ArrayList<>();
        results.addAll(options);
        // After this call, unavailable options are gone, except that "微信" and "朋友圈" may be
        // appended at the end when fewer than 7 available options remain.
        limitOptions(results);

        List<ForwardOptionView> items = new ArrayList<>();
        for (ForwardOption item : results) {
            final ForwardOptionView itemView = createItemView();
            itemView.setData(item);
            // Only available tiles get a click listener; an unavailable tile is still added to the
            // grid but does nothing when tapped.
            if (StringUtil.isEqual(item.getOption(), "复制链接")) {
                //复制链接
                if (item.isAvailable()) {
                    itemView.setOnClickListener(new FirstOptionClickListener(this));
                }
            } else if (StringUtil.isEqual(item.getOption(), "笔记")) {
                //笔记
                if (item.isAvailable()) {
                    itemView.setOnClickListener(new NoteClickListener(this));
                }
            } else if (StringUtil.isEqual(item.getOption(), "小组")) {
                //小组
                if (item.isAvailable()) {
                    itemView.setOnClickListener(new GroupClickListener(this));
                }
            } else if (StringUtil.isEqual(item.getOption(), "消息")) {
                //消息
                if (item.isAvailable()) {
                    itemView.setOnClickListener(new MessageClickListener(this));
                }
            } else if (StringUtil.isEqual(item.getOption(), "通知")) {
                //通知
                if (item.isAvailable()) {
                    itemView.setOnClickListener(new NoticeClickListener(this));
                }
            } else if (StringUtil.isEqual(item.getOption(), "课程")) {
                //课程
                if (item.isAvailable()) {
                    itemView.setOnClickListener(new CourseClickListener(this));
                }
            } else if (StringUtil.isEqual(item.getOption(), "通讯录")) {
                //通讯录
                if (item.isAvailable()) {
                    itemView.setOnClickListener(new ContactsClickListener(this));
                }
            } else if (StringUtil.isEqual(item.getOption(), "微信")) {
                //微信
                if (item.isAvailable()) {
                    itemView.setOnClickListener(new WeChatClickListener(this));
                }
            } else if (StringUtil.isEqual(item.getOption(), "朋友圈")) {
                //朋友圈
                if (item.isAvailable()) {
                    itemView.setOnClickListener(new FriendCircleClickListener(this));
                }
            } else if (StringUtil.isEqual(item.getOption(), "书房")) {
                //书房
                if (item.isAvailable()) {
                    itemView.setOnClickListener(new SecondOptionClickListener(this));
                }
            } else if (StringUtil.isEqual(item.getOption(), "好友")) {
                //好友
                if (item.isAvailable()) {
                    itemView.setOnClickListener(new ThirdOptionClickListener(this));
                }
            } else if (StringUtil.isEqual(item.getOption(), "邮箱")) {
                //邮箱
                if (item.isAvailable()) {
                    itemView.setOnClickListener(new FourthOptionClickListener(this));
                }
            }

            items.add(itemView);
        }
        // The extra "更多" tile depends on the original count, unavailable options included, not on
        // the trimmed list. Example: 12 options with 5 unavailable leave 7 tiles, and the "更多"
        // tile makes 8, filling two rows.
        if (options.size() > 8) {
            items.add(getForwardMoreItem());
        }
        // Clears earlier rows and separators, so a repeated call replaces the grid instead of
        // adding to it.
        itemContainer.removeAllViews();
        // Ceiling division gives the row count: 8 tiles make (8+3)/4 = 2 rows, and 9 tiles make 3
        // rows with one tile in the last.
        LinearLayout[] rows = new LinearLayout[(items.size() + COLUMN_COUNT - 1) / COLUMN_COUNT];
        for (int i = 0; i < items.size(); i++) {
            // A new row starts at every fourth tile; from the second row on, a 1-pixel grey line
            // is added to the container before the row.
            if (i % COLUMN_COUNT == 0) {
                if (i > 0) {
                    View splitLine = new View(context);
                    splitLine.setBackgroundColor(Color.parseColor("#FFD9D9D9"));
                    ViewGroup.LayoutParams lineParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    splitLine.setLayoutParams(lineParams);

                    itemContainer.addView(splitLine);
                }
                LinearLayout row = new LinearLayout(context);
                row.setOrientation(HORIZONTAL);
                // Padding of 12dp left and right, 16dp top and 6dp bottom, converted to pixels for
                // the current screen density.
                row.setPadding(DensityUtil.dp2px(context, 12), DensityUtil.dp2px(context, 16), DensityUtil.dp2px(context, 12), DensityUtil.dp2px(context, 6));
                row.setWeightSum(COLUMN_COUNT);
                itemContainer.addView(row);
                rows[i / COLUMN_COUNT] = row;
            }

            // i / COLUMN_COUNT selects the row for this tile; for example, tile index 5 goes into
            // rows[1], the row created at index 4.
            rows[i / COLUMN_COUNT].addView(items.get(i));
        }
    }

    /**
     * Edits the list in place: unavailable options are moved out first, then the list is either
     * topped up or trimmed, depending on how many options are left.
     */
    public static void limitOptions(List<ForwardOption> options) {
        List<ForwardOption> disabledOptions = new ArrayList<>();
        // Removing through the iterator avoids a ConcurrentModificationException while the list is
        // being walked; removed options keep their relative order in disabledOptions.
        Iterator<ForwardOption> iterator = options.iterator();
        while (iterator.hasNext()) {
            ForwardOption option = iterator.next();
            if (!option.isAvailable()) {
                iterator.remove();
                disabledOptions.add(option);
            }
        }
        // With fewer than 7 available options, only the first spaceCount disabled options are
        // checked, and of those only "微信" and "朋友圈" come back, appended at the end. Example: 5
        // available options and disabled [邮箱, 微信, 朋友圈] give spaceCount 2, so 邮箱 is skipped, 微信 is
        // appended, and 朋友圈 at index 2 is never reached.
        int spaceCount = 7 - options.size();
        if (spaceCount > 0) {
            for (int i = 0; i < spaceCount; i++) {
                if (i < disabledOptions.size()) {
                    ForwardOption option = disabledOptions.get(i);
                    if (StringUtil.isEqual(option.getOption(), "微信") || StringUtil.isEqual(option.getOption(), "朋友圈")) {
                        options.add(option);
                    }
                }
            }
        } else if (options.size() > 8) {
            List<ForwardOption> toBeRemoved = new ArrayList<>();
            // The sublist is copied before clear(), because a subList view cannot be used once its
            // backing list has been structurally changed.
            toBeRemoved.addAll(options.subList(0, 7));
            options.clear();
            options.addAll(toBeRemoved);
        }

    }

    /**
     * Ignores null items, empty labels and unavailable items; otherwise calls the one
     * ForwardListener method that matches the label. "更多" and unknown labels match no branch and
     * do nothing here. listener is used without a null check, so it must be set before a matching
     * option arrives.
     */
    public void handleOptionClick(ForwardOption item) {
        if (item == null || StringUtil.isEmpty(item.getOption())) return;
        if (!item.isAvailable()) return;
        if (StringUtil.isEqual(item.getOption(), "复制链接")) {
            //复制链接
            listener.onCopyLink();
        } else if (StringUtil.isEqual(item.getOption(), "笔记")) {
            //笔记
            listener.onNote();
        } else if (StringUtil.isEqual(item.getOption(), "小组")) {
            //小组
            listener.onGroup();
        } else if (StringUtil.isEqual(item.getOption(), "消息")) {
            //消息
            listener.onMessage();
        } else if (StringUtil.isEqual(item.getOption(), "通知")) {
            //通知
            listener.onNotice();
        } else if (StringUtil.isEqual(item.getOption(), "课程")) {
            //课程
            listener.onCourse();
        } else if (StringUtil.isEqual(item.getOption(), "通讯录")) {
            //通讯录
            listener.onContacts();
        } else if (StringUtil.isEqual(item.getOption(), "微信")) {
            //微信
            listener.onWeChat();
        } else if (StringUtil.isEqual(item.getOption(), "朋友圈")) {
            //朋友圈
            listener.onFriendCircle();
        } else if (StringUtil.isEqual(item.getOption(), "书房")) {
            //书房
            listener.onBookshelf();
        } else if (StringUtil.isEqual(item.getOption(), "好友")) {
            //好友
            listener.onFriend();
        } else if (StringUtil.isEqual(item.getOption(), "邮箱")) {
            //邮箱
            listener.onEmail();
        }
    }

    /**
     * Builds the "更多" tile from a fresh option that is always available and uses the same icon for
     * both states; its click goes to MoreClickListener rather than through the label switch in
     * showOptions.
     */
    private ForwardOptionView getForwardMoreItem() {
        ForwardOption item = new ForwardOption();
        item.setAvailable(true);
        item.setIcon("ic_forward_more");
        item.setDisabledIcon("ic_forward_more");
        item.setOption("更多");
        ForwardOptionView itemView = createItemView();
        itemView.setData(item);
        itemView.setOnClickListener(new MoreClickListener(this));
        return itemView;
    }

    /**
     * True only for exactly one attachment whose share URL from AttachmentFactory is non-empty.
     * getAttachmentList() must not return null here, since size() is called on it directly. Email
     * availability reuses this same check.
     */
    private boolean isCopyLinkAvailable(ForwardParams params) {
        List<Attachment> attachmentList = params.getAttachmentList();
        if (attachmentList.size() == 1) {
            String shareUrl = AttachmentFactory.getAttachmentShareUrl(attachmentList.get(0));
            return !StringUtil.isEmpty(shareUrl);
        }
        return false;
    }

    /**
     * Decided only by the source type, which must be one of 1 to 11, 16 to 18 or 20 to 24.
     * Example: a source type of 12 or 19 returns false.
     */
    private boolean isNoteAvailable(ForwardParams params) {
        int sourceType = params.getSourceType();
        if (sourceType == 1 || sourceType == 2 || sourceType == 3 || sourceType == 4 ||
                sourceType == 5 || sourceType == 6 || sourceType == 8 || sourceType == 9 ||
                sourceType == 11 || sourceType == 17 || sourceType == 18 || sourceType == 7 ||
                sourceType == 16 || sourceType == 20 || sourceType == 21 || sourceType == 23 ||
                sourceType == 22 || sourceType == 10 || sourceType == 24) return true;
        return false;
    }

    /**
     * Uses exactly the same source-type set as isNoteAvailable, so the note and group options are
     * always enabled or disabled together.
     */
    private boolean isGroupAvailable(ForwardParams params) {
        int sourceType = params.getSourceType();
        if (sourceType == 1 || sourceType == 2 || sourceType == 3 || sourceType == 4 ||
                sourceType == 5 || sourceType == 6 || sourceType == 8 || sourceType == 9 ||
                sourceType == 11 || sourceType == 17 || sourceType == 18 || sourceType == 7 ||
                sourceType == 16 || sourceType == 20 || sourceType == 21 || sourceType == 23 ||
                sourceType == 22 || sourceType == 10 || sourceType == 24) return true;
        return false;
    }

    /**
     * The message, notice, course and contacts options are always available, whatever the params
     * contain.
     */
    private boolean isMessageAvailable(ForwardParams params) {
        return true;
    }

    private boolean isNoticeAvailable(ForwardParams params) {
        return true;
    }

    private boolean isCourseAvailable(ForwardParams params) {
        return true;
    }

    private boolean isContactsAvailable(ForwardParams params) {
        return true;
    }

    /**
     * The target URL and the conditions for building a bean do not depend on isTimeLine, so this
     * check and isFriendCircleAvailable always give the same answer for the same params.
     */
    private boolean isWeChatAvailable(ForwardParams params) {
        return buildShareBean(params, false) != null;
    }

    private boolean isFriendCircleAvailable(ForwardParams params) {
        return buildShareBean(params, true) != null;
    }

    /**
     * Available whenever buildResource can turn the single attachment into a Resource; the
     * Resource built here is only tested for null and then dropped.
     */
    private boolean isBookshelfAvailable(ForwardParams params) {
        return buildResource(params) != null;
    }

    private boolean isEmailAvailable(ForwardParams params) {
        return isCopyLinkAvailable(params);
    }

    /**
     * Returns null unless there is exactly one attachment of a supported type with the data that
     * type needs. Each Resource gets a key, a fixed catalog id for its type, and its content as
     * Gson JSON of a typed object.
     */
    public Resource buildResource(ForwardParams params) {
        Resource mResource = null;
        List<Attachment> attachmentList = params.getAttachmentList();
        if (attachmentList == null || attachmentList.size() != 1) return mResource;

        Attachment currentAttachment = attachmentList.get(0);
        int attachmentType = currentAttachment.getAttachmentType();
        // Subject-like types 3 to 6 need a transfer key that splits on "_" into at least two
        // parts. For example, "abc_42" gives the source "abc", while the whole key stays both the
        // resource uid and the Resource key. A key without "_" yields no resource.
        if (attachmentType == 3 || attachmentType == 4 || attachmentType == 5 || attachmentType == 6) {
            AttSubject attSubject = currentAttachment.getAtt_subject();
            String[] objectTranskey = null;
            if (attSubject != null) {
                String transkey = attSubject.getTransferKey();
                if (!StringUtil.isEmpty(transkey)) {
                    objectTranskey = attSubject.getTransferKey().split("_");
                }
            }
            if (objectTranskey != null && objectTranskey.length > 1) {
                ResWeb resWeb = new ResWeb();
                resWeb.set_source_(objectTranskey[0]);
                resWeb.setResUid(attSubject.getTransferKey());
                resWeb.setToolbarType(2);
                // Category 0 takes the subject fields, and category 1 takes the chapter fields
                // plus the source config when settings exist; any other category still yields a
                // Resource whose logo, title and url stay unset.
                if (attSubject.getCategory() == 0) {
                    resWeb.setResLogo(attSubject.getSubjectLogo());
                    resWeb.setResTitle(attSubject.getSubjectTitle());
                    resWeb.setResUrl(attSubject.getSubjectLink());
                } else if (attSubject.getCategory() == 1) {
                    resWeb.setResLogo(attSubject.getChapterLogo());
                    resWeb.setResTitle(attSubject.getChapterTitle());
                    resWeb.setResUrl(attSubject.getChapterLink());
                    SubjectSettings settings = attSubject.getSettings();
                    if (settings != null) {
                        resWeb.setSourceConfig(settings.getSourceConfig());
                    }
                }

                mResource = new Resource();
                mResource.setKey(attSubject.getTransferKey());
                mResource.setCataid("100000015");
                mResource.setContent(new com.google.gson.Gson().toJson(resWeb));
            }
        } else if (attachmentType == 1) {
            AttTopic topic = currentAttachment.getAtt_topic();
            if (topic != null && !StringUtil.isEmpty(topic.getShareUrl())) {
                ResTopic resTopic = new ResTopic();
                resTopic.setCircleId(topic.getAtt_group().getId());
                resTopic.setBbsid(topic.getAtt_group().getBbsId());
                resTopic.setCircleName(topic.getAtt_group().getName());
                resTopic.setId("" + topic.getId());
                String title = topic.getTitle();
                // The title falls back first to the first 80 characters of the content, then to
                // "未命名话题" when both the title and the content are empty.
                if (StringUtil.isEmpty(title)) {
                    title = truncateText(topic.getContent());
                }
                if (StringUtil.isEmpty(title)) {
                    title = "未命名话题";
                }
                resTopic.setTitle(title);
                resTopic.setShareUrl(topic.getShareUrl());
                resTopic.setCreaterId(topic.getCreatorId());
                resTopic.setCreaterName(topic.getCreatorName());

                mResource = new Resource();
                mResource.setKey("" + topic.getId());
                mResource.setCataid("100000020");
                mResource.setContent(new com.google.gson.Gson().toJson(resTopic));
            }
        } else if (attachmentType == 2) {
            AttNote mNote = currentAttachment.getAtt_note();
            if (mNote != null && !StringUtil.isEmpty(mNote.getShareUrl())) {
                ResNote note = new ResNote();
                note.setCreaterId(mNote.getCreatorId());
                note.setCreaterName(mNote.getCreatorName());
                note.setCid(mNote.getCid());
                String title = null;
                title = mNote.getTitle();
                if (StringUtil.isEmpty(title)) {
                    title = truncateText(mNote.getContentTxt());
                }
                if (StringUtil.isEmpty(title)) {
                    title = "未命名笔记";
                }
                note.setTitle(title);
                note.setShareUrl(mNote.getShareUrl());

                mResource = new Resource();
                mResource.setKey(mNote.getCid());
                mResource.setCataid("100000021");
                mResource.setContent(new com.google.gson.Gson().toJson(note));
            }
        }
        return mResource;
    }

    /**
     * Returns null for empty text, otherwise at most the first 80 characters: a 100-character text
     * gives its first 80, and a 30-character text comes back whole.
     */
    private String truncateText(String text) {
        String resultTitle = null;
        if (!StringUtil.isEmpty(text)) {
            if (text.length() > 80) {
                resultTitle = text.substring(0, 80);
            } else {
                resultTitle = text;
            }
        }
        return resultTitle;
    }

    /**
     * A bean counts only if it has a non-empty target URL, so a builder that creates a bean but
     * finds no URL still makes this return null. That null is what disables the "微信" and "朋友圈"
     * tiles.
     */
    public WXShareBean buildShareBean(ForwardParams params, boolean isTimeLine) {
        WXShareBean shareData = null;
        List<Attachment> attachmentList = params.getAttachmentList();
        if (attachmentList == null || attachmentList.size() != 1) return null;
        shareData = buildShareBeanForAttachment(attachmentList.get(0), isTimeLine);
        if (shareData != null && !StringUtil.isEmpty(shareData.getWithTargetUrl())) return shareData;
        return null;
    }

    /**
     * Picks a builder by attachment type; any other type, including 5, yields null. Types 3, 4 and
     * 6 also need subject settings with a level below 400, otherwise nothing is built.
     */
    private WXShareBean buildShareBeanForAttachment(Attachment attachment, boolean isTimeLine) {
        WXShareBean shareData = null;
        int attachmentType = attachment.getAttachmentType();
        if (attachmentType == 1) {
            shareData = buildTopicShareBean(attachment, isTimeLine);
        } else if (attachmentType == 2) {
            shareData = buildNoteShareBean(attachment, isTimeLine);
        } else if (attachmentType == 3 || attachmentType == 4 || attachmentType == 6) {
            if (attachment.getAtt_subject() != null && attachment.getAtt_subject().getSettings() != null && attachment.getAtt_subject().getSettings().getLevel() < 400) {
                shareData = buildSubjectShareBean(attachment, isTimeLine);
            }
        } else if (attachmentType == 16) {
            shareData = buildRegionShareBean(attachment, isTimeLine);
        } else if (attachmentType == 17) {
            shareData = buildCourseShareBean(attachment, isTimeLine);
        } else if (attachmentType == 8) {
            shareData = buildNoticeShareBean(attachment, isTimeLine);
        } else if (attachmentType == 7) {
            shareData = buildGroupShareBean(attachment, isTimeLine);
        } else if (attachmentType == 24) {
            shareData = buildAppShareBean(attachment, isTimeLine);
        }
        return shareData;
    }

    /**
     * 构建话题信息到微信分享对象
     *
     * @param attachment 附件信息
     */
    private WXShareBean buildTopicShareBean(Attachment attachment, boolean isTimeLine) {
        // att_topic must be non-null for a type-1 attachment, since it is read three times without
        // a check; no media is set for topics.
        WXShareBean data = new WXShareBean();
        data.setIsFrients(isTimeLine);
        data.setTitleText(attachment.getAtt_topic().getTitle());
        data.setWithText(attachment.getAtt_topic().getContent());
        data.setWithTargetUrl(attachment.getAtt_topic().getShareUrl());
        return data;
    }

    /**
     * 构建笔记信息到微信分享对象
     *
     * @param attachment 附件信息
     */
    private WXShareBean buildNoteShareBean(Attachment attachment, boolean isTimeLine) {
        // Same shape as the topic builder: it reads the title, the plain content text and the
        // share URL from att_note, which must be non-null.
        WXShareBean data = new WXShareBean();
        data.setIsFrients(isTimeLine);
        data.setTitleText(attachment.getAtt_note().getTitle());
        data.setWithText(attachment.getAtt_note().getContentTxt());
        data.setWithTargetUrl(attachment.getAtt_note().getShareUrl());
        return data;
    }

    /**
     * 构建专题信息到微信分享对象
     *
     * @param attachment 附件信息
     */
    private WXShareBean buildSubjectShareBean(Attachment attachment, boolean isTimeLine) {
        // Returns null only when att_subject is null; otherwise a bean is always created. For a
        // category other than 0 or 1, all four fields stay null.
        WXShareBean data = null;
        AttSubject attSubject = attachment.getAtt_subject();
        if (attSubject != null) {
            String shareUrl = null;
            String shareLogo = null;
            String shareTitle = null;
            String shareSummary = null;
            // Type 6 differs from types 3 and 4 in two ways: for timeline shares the summary is
            // folded into the title, and for category 1 the title comes from the category name
            // instead of the chapter title.
            if (attachment.getAttachmentType() == 6) {
                if (attSubject.getCategory() == 0) {
                    shareUrl = attSubject.getSubjectLink();
                    shareLogo = attSubject.getSubjectLogo();
                    shareTitle = attSubject.getSubjectTitle();
                    shareSummary = attSubject.getSubjectDescription();
                    // An empty title or summary is replaced by "" before the timeline join, so the
                    // combined title has no missing part.
                    if (StringUtil.isEmpty(shareTitle)) {
                        shareTitle = "";
                    }
                    if (StringUtil.isEmpty(shareSummary)) {
                        shareSummary = "";
                    }
                    if (isTimeLine) {
                        // Example: the title "Intro" and the summary "Basics" become "Intro\n -
                        // Basics" for a timeline share; a plain chat share keeps "Intro".
                        shareTitle = shareTitle + "\n - " + shareSummary;
                    }
                } else if (attSubject.getCategory() == 1) {
                    shareUrl = attSubject.getChapterLink();
                    shareLogo = attSubject.getChapterLogo();
                    shareTitle = attSubject.getCategoryName();
                    shareSummary = attSubject.getChapterDescription();
                    if (StringUtil.isEmpty(shareTitle)) {
                        shareTitle = "";
                    }
                    if (StringUtil.isEmpty(shareSummary)) {
                        shareSummary = "";
                    }
                    if (isTimeLine) {
                        shareTitle = shareTitle + "\n - " + shareSummary;
                    }
                }
            } else {
                // Types 3 and 4 use the same fields for chat and timeline shares, and the summary
                // stays separate from the title in both.
                if (attSubject.getCategory() == 0) {
                    shareUrl = attSubject.getSubjectLink();
                    shareLogo = attSubject.getSubjectLogo();
                    shareTitle = attSubject.getSubjectTitle();
                    shareSummary = attSubject.getSubjectDescription();
                    if (StringUtil.isEmpty(shareTitle)) {
                        shareTitle = "";
                    }
                    if (StringUtil.isEmpty(shareSummary)) {
                        shareSummary = "";
                    }
                } else if (attSubject.getCategory() == 1) {
                    shareUrl = attSubject.getChapterLink();
                    shareLogo = attSubject.getChapterLogo();
                    shareTitle = attSubject.getChapterTitle();
                    shareSummary = attSubject.getChapterDescription();
                    if (StringUtil.isEmpty(shareTitle)) {
                        shareTitle = "";
                    }
                    if (StringUtil.isEmpty(shareSummary)) {
                        shareSummary = "";
                    }
                }
            }
            data = new WXShareBean();
            data.setWithTargetUrl(shareUrl);
            data.setWithMedia(shareLogo);
            data.setTitleText(shareTitle);
            data.setWithText(shareSummary);
            data.setIsFrients(isTimeLine);
        }
        return data;
    }

    /**
     * 构建区域信息到微信分享对象
     */
    private WXShareBean buildRegionShareBean(Attachment attachment, boolean isTimeLine) {
        // Returns null when att_region is null; otherwise maps the app URL, app logo, name and
        // creator name to target, media, title and text. The URL is not checked here;
        // buildShareBean does that check.
        WXShareBean shareData = null;
        Region att_region = attachment.getAtt_region();
        if (att_region == null) {
            shareData = null;
        } else {
            String shareUrl = att_region.getAppUrl();
            String shareLogo = att_region.getAppLogo();
            String shareTitle = att_region.getName();
            String shareContent = att_region.getCreatorName();
            shareData = new WXShareBean();
            shareData.setWithTargetUrl(shareUrl);
            shareData.setWithMedia(shareLogo);
            shareData.setTitleText(shareTitle);
            shareData.setWithText(shareContent);
            shareData.setIsFrients(isTimeLine);
        }
        return shareData;
    }

    /**
     * 构建课程信息到微信分享对象
     */
    private WXShareBean buildCourseShareBean(Attachment attachment, boolean isTimeLine) {
        // Same pattern for att_course, using its knowledge URL, logo, label and content; a null
        // course gives null.
        WXShareBean shareData = null;
        AttCourse attCourse = attachment.getAtt_course();
        if (attCourse == null) {
            shareData = null;
        } else {
            String shareUrl = attCourse.getKnowledgeUrl();
            String shareLogo = attCourse.getKnowledgeLogo();
            String shareTitle = attCourse.getKnowledgeLabel();
            String shareContent = attCourse.getKnowledgeContent();
            shareData = new WXShareBean();
            shareData.setWithTargetUrl(shareUrl);
            shareData.setWithMedia(shareLogo);
            shareData.setTitleText(shareTitle);
            shareData.setWithText(shareContent);
            shareData.setIsFrients(isTimeLine);
        }
        return shareData;
    }

    /**
     * 构建通知信息到微信分享对象
     */
    private WXShareBean buildNoticeShareBean(Attachment attachment, boolean isTimeLine) {
        // Same pattern for att_notice, using its share URL, logo, title and content; a null notice
        // gives null.
        WXShareBean shareData = null;
        NoticeInfo attNotice = attachment.getAtt_notice();
        if (attNotice != null) {
            String shareUrl = attNotice.getShareUrl();
            String shareLogo = attNotice.getLogo();
            String shareTitle = attNotice.getTitle();
            String shareContent = attNotice.getContent();
            shareData = new WXShareBean();
            shareData.setWithTargetUrl(shareUrl);
            shareData.setWithMedia(shareLogo);
            shareData.setTitleText(shareTitle);
            shareData.setWithText(shareContent);
            shareData.setIsFrients(isTimeLine);
        }
        return shareData;
    }

    /**
     * 构建小组信息到微信分享对象
     */
    private WXShareBean buildGroupShareBean(Attachment attachment, boolean isTimeLine) {
        // Group beans carry only the share URL and the group name; no media or text is set.
        WXShareBean shareData = null;
        AttGroupInfo attNotice = attachment.getAtt_group();
        if (attNotice != null) {
            String shareUrl = attNotice.getShareUrl();
            String shareTitle = attNotice.getGroupName();
            shareData = new WXShareBean();
            shareData.setWithTargetUrl(shareUrl);
            shareData.setTitleText(shareTitle);
            shareData.setIsFrients(isTimeLine);
        }
        return shareData;
    }

    /**
     * 构建App信息到微信分享对象
     */
    private WXShareBean buildAppShareBean(Attachment attachment, boolean isTimeLine) {
        // App beans target the download URL and use the app title and description as title and
        // text, with no media set.
        WXShareBean shareData = null;
        AppDownLoadObj attApp = attachment.getAtt_appdownload();
        if (attApp != null) {
            String shareUrl = attApp.getDownloadUrl();
            String shareTitle = attApp.getAppTitle();
            shareData = new WXShareBean();
            shareData.setWithTargetUrl(shareUrl);
            shareData.setTitleText(shareTitle);
            shareData.setWithText(attApp.getDescription());
            shareData.setIsFrients(isTimeLine);
        }
        return shareData;
    }

    /**
     * Replaces any earlier listener; handleOptionClick reads the field again on each call.
     */
    public void setOnForwardListener(ForwardListener listener) {
        this.listener = listener;
    }

    /**
     * One callback per option label, called by handleOptionClick when the label matches. onFriend
     * serves "好友" and onBookshelf serves "书房", while handleOptionClick never calls onMore.
     */
    public interface ForwardListener {
        void onCopyLink();  //复制链接

        void onNote();  //笔记

        void onGroup(); //小组

        void onMessage(); //消息

        void onNotice();    //通知

        void onCourse();    //课程

        void onContacts();  //通讯录

        void onWeChat();    //微信

        void onFriendCircle();  //朋友圈

        void onFriend();   //好友

        void onBookshelf();    //书房

        void onMore();   //更多

        void onEmail(); //邮箱
    }
}
