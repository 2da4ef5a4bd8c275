/*
 * Shows a forward screen for one piece of content. onCreate turns the intent extras into
 * ForwardParams holding an attachment list, then draws a row of forward options above a list of
 * recent forward targets. Picking an option either opens a selector or editor screen, whose
 * RESULT_OK in onActivityResult ends this screen, or acts in place: WeChat share, clipboard copy,
 * email chooser, or a bookshelf save through the bound ResourceCloudService. Several finished
 * forwards move their option to the front of the per-user saved order, but not when the forward
 * began from a history row. The options list, forwardParams and itemClicked are state that most
 * handlers read.
 */
package com.elnoren.mobile.forward;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.common.model.AttCourse;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.conversation.MessageForwardHelper;
import com.elnoren.mobile.chat.ui.SelectChatFragment;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ui.ContactSelectorActivity;
import com.elnoren.mobile.contacts.ui.ContactsSelectorActivity;
import com.elnoren.mobile.contacts.ui.MyFriendsActivity;
import com.elnoren.mobile.group.AttGroupInfo;
import com.elnoren.mobile.group.AttSubject;
import com.elnoren.mobile.group.AttTopic;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.ForwardHistory;
import com.elnoren.mobile.group.ForwardHistoryAdapter;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.ForwardHistoryHelper;
import com.elnoren.mobile.group.ui.GroupSelectorActivity;
import com.elnoren.mobile.group.ui.WeixinShareHelper;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.note.AttNote;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.db.NoteBookDao;
import com.elnoren.mobile.note.ui.NoteBookSelectorActivity;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.ui.CreateNoticeActivity;
import com.elnoren.mobile.resource.Region;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceCloudService;
import com.elnoren.mobile.resource.ResourceMenuLauncher;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.resource.ui.MyAndFriendsSubDataFragment;
import com.elnoren.mobile.settings.AppDownLoadObj;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.ui.ToolbarEventBus;
import com.elnoren.mobile.wxapi.WXShareBean;
import com.android.common.utils.ClickUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 统一分享
 */
public class ForwardActivity extends BaseActivity implements ServiceConnection, View.OnClickListener,
        AdapterView.OnItemClickListener, ForwardView.ForwardListener {


    /**
     * Option labels are also keys. promoteOption matches them against ForwardOption.getOption(),
     * and loadDefaultOptions compares them with the saved order, so changing a label makes a
     * user's stored order fall back to the defaults.
     */
    public static final String OPTION_NOTE = "笔记";
    public static final String OPTION_GROUP = "小组";
    public static final String OPTION_MESSAGE = "消息";
    public static final String OPTION_FRIEND = "好友";
    public static final String OPTION_BOOKSHELF = "书房";
    public static final String OPTION_NOTICE = "通知";
    public static final String OPTION_WEIXIN = "微信";
    public static final String OPTION_WX_FRIENDS = "朋友圈";
    public static final String OPTION_CONTACTS = "通讯录";
    public static final String OPTION_COURSE = "课程";
    public static final String OPTION_COPY_LINK = "复制链接";
    /**
     * Preferences key for the Gson JSON of the user's option order. The file name is the current
     * user's id, an underscore and PREFS_SUFFIX, so each account keeps its own order.
     */
    private static final String KEY_SORTED_OPTIONS = "sorted_options";
    private static final String PREFS_SUFFIX = "forward_params";

    public static final String OPTION_EMAIL = "邮箱";
    /**
     * Intent extra keys read by buildForwardParams: an int mode, a SourceData parcelable and an
     * optional attachment list.
     */
    public static final String KEY_FORWARD_MODE = "forwardMode";
    public static final String KEY_SOURCE_DATA = "sourceData";
    public static final String KEY_ATTACHMENTS = "attachments";


    /**
     * Request codes that tell results apart in onActivityResult. The two select codes lead on to
     * editor screens, while the forward, notice, course, contacts, friends and message codes mark
     * a finished forward.
     */
    private static final int REQUEST_SELECT_GROUPS = 61568;
    private static final int REQUEST_SELECT_NOTEBOOKS = 61569;
    private static final int REQUEST_FORWARD_TO_GROUP = 65301;
    private static final int REQUEST_FORWARD_TO_NOTEBOOK = 65302;
    static final int REQUEST_FORWARD_MESSAGE = 65303;
    private static final int REQUEST_CREATE_NOTICE = 65304;
    private static final int REQUEST_COURSE = 65305;
    private static final int REQUEST_CONTACTS = 65312;
    private static final int REQUEST_SORT_OPTIONS = 65313;
    private static final int REQUEST_FRIENDS = 65314;
    private static final int REQUEST_EMAIL = 65315;

    private Button backButton;
    private TextView titleView;
    private View loadingView;
    private SwipeListView historyList;
    private ForwardView forwardView;
    /**
     * Backing list of historyAdapter. removeHistoryItem removes entries from it and then calls
     * notifyDataSetChanged.
     */
    private List<ForwardHistory> historyItems;
    private ForwardHistoryAdapter historyAdapter;
    private ForwardHistoryHelper historyStore;
    private WeixinShareHelper shareHelper;
    /**
     * Built once in onCreate. A null value means onCreate finished early and never bound the
     * service, and onDestroy uses this to decide whether to unbind.
     */
    ForwardParams forwardParams;

    /**
     * Set only when the service connects; until then saveToBookshelf does nothing.
     */
    private ResourceCloudService.ResourceBinder resourceService;
    /**
     * Option order shown by forwardView. It is filled from the defaults or the saved order,
     * replaced by the sort screen's result, and reordered by promoteOption.
     */
    private List<ForwardOption> options = new ArrayList<ForwardOption>();
    ForwardOption currentOption;

    /**
     * Set by a history row click so that forwards begun from history leave the option order
     * unchanged. It is reset to false when a group or notebook selector returns a choice.
     */
    private boolean itemClicked = false;

    private ForwardEmail defaultEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Reads the extras, builds the params, binds the resource service, wires the share
        // callback and then builds the views.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_topic_forward);

        // Without extras, or when no ForwardParams can be built, there is nothing to forward, so
        // the screen closes before any service binding or view setup.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            return;
        }

        forwardParams = buildForwardParams(bundle);
        if (forwardParams == null) {
            finish();
            return;
        }

        // 书房服务
        Intent serviceIntent = new Intent(ForwardActivity.this, ResourceCloudService.class);
        // BIND_AUTO_CREATE creates the service if needed. The binder arrives later in
        // onServiceConnected, so bookshelf saves only work after that callback.
        bindService(serviceIntent, ForwardActivity.this, BIND_AUTO_CREATE);
        historyStore = new ForwardHistoryHelper();
        shareHelper = new WeixinShareHelper(this);
        shareHelper.setCallback2(new ForwardDialogCallback(this));
        // Views come last because refreshOptionViews reads forwardParams.
        initViews();
    }

    /**
     * Returns null when the source data is missing or its type is not handled, and onCreate then
     * finishes. A missing attachment extra is treated as an empty list.
     */
    private ForwardParams buildForwardParams(Bundle bundle) {
        int forwardMode = bundle.getInt(KEY_FORWARD_MODE);
        ArrayList<Attachment> attachmentList;

        SourceData sourceData = (SourceData) bundle.getParcelable(KEY_SOURCE_DATA);
        attachmentList = bundle.getParcelableArrayList(KEY_ATTACHMENTS);
        if (attachmentList == null) {
            attachmentList = new ArrayList<>();
        }
        if (sourceData == null) {
            return null;
        }

        ForwardParams ret = new ForwardParams();
        ret.setSourceType(sourceData.getSourceType());
        ret.setForwardMode(forwardMode);
        ret.setSourceData(sourceData);
        ret.setAttachmentList(attachmentList);
        int type = ret.getSourceType();
        int mode = ret.getForwardMode();
        sourceData = ret.getSourceData();

        List<Attachment> list = new ArrayList<>();

        // Mode 1 forwards the caller's attachment list as given, copied into a new list. Any other
        // mode builds one attachment from the source data, chosen by source type.
        if (mode == 1) {
            list.addAll(attachmentList);
            ret.setAttachmentList(list);
        } else {
            Attachment attachment = null;
            // For example, source type 1 builds a topic attachment, 7 a group, 10 a notebook, and
            // 3, 4, 5, 6 and 16 parse getSubjectJson together with that type.
            if (type == 1) {
                attachment = AttachmentFactory.createTopicAttachment(sourceData.getTopic());
            } else if (type == 7) {
                attachment = AttachmentFactory.createGroupAttachment(sourceData.getGroup());
            } else if (type == 2) {
                if (sourceData.getUser() == null) {
                    AccountManager.getInstance(this).getCurrentUser();
                }
                attachment = AttachmentFactory.createNoteInfoAttachment(this, sourceData.getNoteInfo());
            } else if (type == 10) {
                attachment = AttachmentFactory.createNotebookAttachment(sourceData.getNoteBook());
            } else if (type == 3 || type == 4 || type == 6 || type == 5) {
                attachment = AttachmentFactory.createAttachmentFromJson(sourceData.getSubjectJson(), type);
            } else if (type == 17) {
                attachment = AttachmentFactory.createAttachmentFromJson(sourceData.getCourseJson(), type);
            } else if (type == 16) {
                attachment = AttachmentFactory.createAttachmentFromJson(sourceData.getSubjectJson(), type);
            } else if (type == 8) {
                attachment = AttachmentFactory.createNoticeAttachment(sourceData.getNoticeInfo());
            } else if (type == 9) {
                attachment = sourceData.getChatAttachment();
            } else if (type == 11) {
                // Types 11 and 18 use the current account as the sender when the source carries no
                // user.
                UserInfo fromUserInfo = sourceData.getUser();
                if (fromUserInfo == null) {
                    fromUserInfo = AccountManager.getInstance(this).getCurrentUser();
                }
                attachment = AttachmentFactory.createResourceAttachment(sourceData.getResource(), fromUserInfo);
            } else if (type == 18) {
                UserInfo fromUserInfo = sourceData.getUser();
                if (fromUserInfo == null) {
                    fromUserInfo = AccountManager.getInstance(this).getCurrentUser();
                }
                attachment = AttachmentFactory.createCloudFileAttachment(sourceData.getForwardCloudFile(), fromUserInfo);
            } else if (type == 20) {
                attachment = AttachmentFactory.createUserAttachment(sourceData.getUserForwordInfo());
            } else if (type == 21) {
                attachment = AttachmentFactory.createLessonAttachment(sourceData.getCourseInfoBean());
            } else if (type == 23) {
                attachment = AttachmentFactory.createChatGroupAttachment(sourceData.getAttChatGroup());
            } else if (type == 22) {
                attachment = AttachmentFactory.createStudyRoomAttachment(sourceData.getAttStudyRoom());
            } else if (type == 24) {
                attachment = AttachmentFactory.createAppDownloadAttachment(sourceData.getAppDownLoadObj());
            } else {
                return null;
            }

            // A factory result of null leaves the list empty instead of holding a null entry.
            if (attachment != null) {
                list.add(attachment);
            }

            ret.setAttachmentList(list);
        }
        return ret;
    }

    /**
     * 初始化
     */
    private void initViews() {
        backButton = (Button) findViewById(R.id.btnLeft);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText("转发");
        loadingView = findViewById(R.id.viewLoading);
        historyList = (SwipeListView) findViewById(R.id.lvHistory);

        // The search bar is added as the first header and forwardView as the second, so list
        // positions 0 and 1 are headers ahead of the history rows.
        View searchBar = getLayoutInflater().inflate(R.layout.search_bar_normal, null);
        historyList.addHeaderView(searchBar);

        // Options must be loaded before refreshOptionViews draws them.
        loadDefaultOptions();
        forwardView = new ForwardView(this);
        searchBar.setOnClickListener(new ChatSearchClickListener(this));
        refreshOptionViews();
        forwardView.setOnForwardListener(this);
        historyList.addHeaderView(forwardView);
        historyItems = new ArrayList<>();
        historyAdapter = new ForwardHistoryAdapter(this, historyItems);
        historyList.setAdapter(historyAdapter);
        historyList.setOnItemClickListener(this);

        loadHistory();
    }

    /**
     * Marks each option available or not for the current params and then draws them. Both calls
     * are repeated after every reorder.
     */
    private void refreshOptionViews() {
        forwardView.updateOptionAvailability(options, forwardParams);
        forwardView.showOptions(options,forwardParams);
    }

    /**
     * 加载转发项
     *
     */
    private void loadDefaultOptions() {
        // Default order: note, group, message, friend, bookshelf, notice, WeChat, moments, course,
        // contacts, copy link, email. Only the two WeChat options have a distinct disabled icon.
        List<ForwardOption> defaultList = new ArrayList<>();
        ForwardOption note = new ForwardOption("ic_forward_note", "ic_forward_note", OPTION_NOTE);
        defaultList.add(note);
        ForwardOption group = new ForwardOption("ic_forward_group", "ic_forward_group", OPTION_GROUP);
        defaultList.add(group);
        ForwardOption message = new ForwardOption("ic_forward_message", "ic_forward_message", OPTION_MESSAGE);
        defaultList.add(message);
        ForwardOption friend = new ForwardOption("ic_forward_friend", "ic_forward_friend", OPTION_FRIEND);
        defaultList.add(friend);
        ForwardOption bookshelf = new ForwardOption("ic_forward_shufang", "ic_forward_shufang", OPTION_BOOKSHELF);
        defaultList.add(bookshelf );
        ForwardOption notice = new ForwardOption("ic_forward_notice", "ic_forward_notice", OPTION_NOTICE);
        defaultList.add(notice);
        ForwardOption weixin = new ForwardOption("ic_forward_weixin", "ic_forward_weixin_unavailable", OPTION_WEIXIN);
        defaultList.add(weixin);
        ForwardOption wxFriends = new ForwardOption("ic_forward_wx_friends", "ic_forward_wx_friends_unavailable", OPTION_WX_FRIENDS);
        defaultList.add(wxFriends);
        ForwardOption course = new ForwardOption("ic_forward_course", "ic_forward_course", OPTION_COURSE);
        defaultList.add(course);
        ForwardOption contacts = new ForwardOption("ic_forward_contacts", "ic_forward_contacts", OPTION_CONTACTS);
        defaultList.add(contacts);
        ForwardOption copyLink = new ForwardOption("ic_forward_copy_link", "ic_forward_copy_link", OPTION_COPY_LINK);
        defaultList.add(copyLink);
        ForwardOption email = new ForwardOption("ic_forward_email", "ic_forward_email", OPTION_EMAIL);
        defaultList.add(email);


        // Saved order, or null when none is stored or the JSON fails to parse.
        List<ForwardOption> optionList = loadSavedOptions();

        // 保存的排序只有与默认转发项完全一致时才使用
        boolean isDefault = true;
        // The saved order is used only if it has as many entries as the defaults and every default
        // finds a saved entry with the same icon, disabled icon and label. For example, 11 saved
        // entries against 12 defaults, or one changed label, restores the defaults.
        if (optionList != null && !optionList.isEmpty()) {
            if (defaultList.size() == optionList.size()) {
                isDefault = false;
                for (ForwardOption option1 : defaultList) {
                    boolean equal = false;
                    for (ForwardOption option2 : optionList) {
                        if (StringUtils.isEqual(option1.getIcon(), option2.getIcon())
                                && StringUtils.isEqual(option1.getDisabledIcon(), option2.getDisabledIcon())
                                && StringUtils.isEqual(option1.getOption(), option2.getOption())) {
                            equal = true;
                            break;
                        }
                    }
                    if (!equal) {
                        isDefault = true;
                        break;
                    }
                }
            } else {
                isDefault = true;
            }
        }
        if (isDefault) {
            options.clear();
            options.addAll(defaultList);
        } else {
            options.clear();
            options.addAll(optionList);
        }
    }

    private List<ForwardOption> loadSavedOptions() {
        // Mode 0 is Context.MODE_PRIVATE. The file is per user, named from the current user's id.
        SharedPreferences prefs = getSharedPreferences(AccountManager.getInstance(this).getCurrentUser().getId() + "_" + PREFS_SUFFIX, 0);
        String json = prefs.getString(KEY_SORTED_OPTIONS, null);
        List<ForwardOption> optionList = null;
        if (!StringUtils.isEmpty(json)) {
            try {
                // A malformed stored string is caught and logged, leaving null so the defaults are
                // used.
                optionList = new Gson().fromJson(json, new ForwardOptionListToken(this).getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return optionList;
    }

    private void saveSortedOptions(List<ForwardOption> options) {
        String json = new Gson().toJson(options);
        SharedPreferences prefs = getSharedPreferences(AccountManager.getInstance(this).getCurrentUser().getId() + "_" + PREFS_SUFFIX, 0);
        // commit() writes synchronously, so the order is stored before the caller goes on, for
        // example to finish().
        prefs.edit().putString(KEY_SORTED_OPTIONS, json).commit();
    }

    /**
     * 加载历史记录
     */
    private void loadHistory() {
        // Fetches stored histories, drops notebook entries that no longer exist, then shows the
        // history tag and the list-end footer only when something remains.
        List<ForwardHistory> histories = historyStore.getHistories(this, 30);
        filterHistory(histories);
        if (!histories.isEmpty()) {
            forwardView.setHistoryTagVisibility(View.VISIBLE);
            historyList.setFooterState(true, getResources().getString(R.string.list_end));
        } else {
            historyList.hideFooter();
        }
        // There is no paging: the list never asks for more data.
        historyList.setHasMoreData(false);
        historyItems.addAll(histories);
        historyAdapter.notifyDataSetChanged();
    }

    // 移除笔记本已不存在或已删除的历史记录
    private void filterHistory(List<ForwardHistory> histories) {
        NoteBookDao nbDao = NoteBookDao.getInstance(this);
        Iterator<ForwardHistory> it = histories.iterator();
        while (it.hasNext()) {
            ForwardHistory history = it.next();
            // Target type 2 is a notebook history. It is removed when no local notebook has its id
            // or the notebook's edit status is 2, and countHistory is called on the store for it
            // before removal.
            if (history.getTargetType() == 2) {
                NoteBook noteBook = nbDao.getNoteBookByLocalId(history.getId());
                if (noteBook == null || noteBook.getEditStatus() == 2) {
                    historyStore.countHistory(this, history);
                    it.remove();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLeft) {
            onBackPressed();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Set before the fast-click check, so a click that is then ignored still counts as
        // history-driven.
        itemClicked = true;

        // Clicks within 300 ms of the previous one are ignored, so a double tap does not start two
        // forwards.
        if (ClickUtils.isFastClick(300L)) {
            return;
        }

        ForwardHistory history = (ForwardHistory) parent.getItemAtPosition(position);
        // Header rows added with addHeaderView carry no data object, so clicks on the search bar
        // or option panel yield null here.
        if (history == null) {
            return;
        }

        // Target type 1 is a group, 2 a notebook, 3 a conversation and 4 a bookshelf folder. A
        // history whose group, notebook or conversation is missing is dropped from the list
        // instead of being used.
        int type = history.getTargetType();
        if (type == 1) {
            Group group = history.getGroup();
            if (group != null) {
                List<Group> list = new ArrayList<>();
                list.add(group);

                forwardToGroups(list);
            } else {
                removeHistoryItem(history);
            }
        } else if (type == 2) {
            NoteBook notebook = history.getNoteBook();
            if (notebook != null) {
                List<NoteBook> list = new ArrayList<>();
                list.add(notebook);

                forwardToNotebooks(list);
            } else {
                removeHistoryItem(history);
            }
        } else if (type == 3) {
            ConversationInfo conversationInfo = history.getConversationInfo();
            if (conversationInfo != null) {
                confirmForwardToConversation(conversationInfo);
            } else {
                removeHistoryItem(history);
            }
        } else if (type == 4) {
            // Rebuilds a Resource from the current params and saves it into the history's folder.
            // Nothing happens if the params give no resource.
            Resource resource = forwardView.buildResource(forwardParams);
            if (resource != null) {
                saveToBookshelf(resource, history.getFolder());
            }
        }
    }

    /**
     * Matches by id rather than by reference, handles only the first match, and calls countHistory
     * on the store for the removed entry.
     */
    private void removeHistoryItem(ForwardHistory item) {
        for (int i = 0; i < historyItems.size(); i ++) {
            ForwardHistory history = historyItems.get(i);
            if (history.getId().equals(item.getId())) {
                historyStore.countHistory(this, historyItems.get(i));
                historyItems.remove(i);
                historyAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onCopyLink() {
        copyForwardContent(forwardParams);
    }

    @Override
    public void onNote() {
        openNoteBookSelector();
    }

    private void openNoteBookSelector() {
        Intent intent = new Intent(this, NoteBookSelectorActivity.class);
        startActivityForResult(intent, REQUEST_SELECT_NOTEBOOKS);
    }

    /**
     * 转发发送小组
     */
    @Override
    public void onGroup() {
        openGroupSelector();
    }

    /**
     * 转发消息
     */
    @Override
    public void onMessage() {
        // Starts SelectChatFragment as a fragment screen in forward mode with a copy of the
        // attachments. Its RESULT_OK arrives under REQUEST_FORWARD_MESSAGE and promotes the
        // message option.
        Intent intent = new Intent(this, SelectChatFragment.class);
        Bundle bundle = new Bundle();
        bundle.putInt(CommonConstants.KEY_MODE, CommonConstants.MODE_FORWARD);
        ArrayList<Attachment> list = new ArrayList<>();
        list.addAll(forwardParams.getAttachmentList());
        bundle.putParcelableArrayList("attachmentList", list);
        intent.putExtras(bundle);
        startFragmentForResult(intent, REQUEST_FORWARD_MESSAGE);
    }

    /**
     * 转发到通知
     */
    @Override
    public void onNotice() {
        openCreateNotice();
    }

    private void openCreateNotice() {
        // Opens the notice editor in forward mode with a copy of the attachments. RESULT_OK under
        // REQUEST_CREATE_NOTICE finishes this screen.
        Intent intent = new Intent(this, CreateNoticeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(CommonConstants.KEY_MODE, CommonConstants.MODE_FORWARD);
        ArrayList<Attachment> list = new ArrayList<>();
        list.addAll(forwardParams.getAttachmentList());
        bundle.putParcelableArrayList("attachmentList", list);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CREATE_NOTICE);
    }

    /**
     * 转发到消息
     */
    void confirmForwardToConversation(ConversationInfo conversationInfo) {
        // Asks before sending. A group chat title gets a "(群聊)" suffix, so a group titled "Class
        // A" shows as "Class A(群聊)". The positive button's listener receives the conversation.
        ConfirmDialog dialog = new ConfirmDialog(this);
        String title = conversationInfo.getTitle();
        dialog.setMessage("确定转发至\n\n" + (conversationInfo.getType() == ConversationInfo.TYPE_CHAT_GOURP ? (title + "(群聊)") : title));
        dialog.setNegativeButton("取消", new ForwardDialogDismisser(this, dialog));
        dialog.setPositiveButton("确定", new RefreshDialogListener(this, dialog, conversationInfo));
        dialog.show();
    }

    void forwardToConversation(ConversationInfo conversationInfo) {
        // Sends a copy of the attachment list through MessageForwardHelper, with ForwardResultTask
        // handling the outcome. The conversation is recorded in forward history right away, not
        // after that outcome.
        ArrayList<Attachment> list = new ArrayList<>();
        list.addAll(forwardParams.getAttachmentList());

        if (list != null && !list.isEmpty()) {
            MessageForwardHelper forwardHelper = new MessageForwardHelper(this);
            forwardHelper.setConversation(conversationInfo);
            forwardHelper.forwardAttachments(list, new ForwardResultTask(this, conversationInfo));


            if (conversationInfo != null) {
                ForwardHistoryHelper historyHelper = new ForwardHistoryHelper();
                historyHelper.forwardConversation(this, conversationInfo);
            }
        }
    }

    /**
     * 课程
     */
    @Override
    public void onCourse() {
        openCourseSelector();
    }

    // 选择课程
    private void openCourseSelector() {
        // Opens ContactsSelectorActivity in forward mode with the attachments. A RESULT_OK under
        // REQUEST_COURSE promotes the course option.
        Intent intent = new Intent(this, ContactsSelectorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(CommonConstants.KEY_MODE, CommonConstants.MODE_FORWARD);
        ArrayList<Attachment> list = new ArrayList<>();
        list.addAll(forwardParams.getAttachmentList());
        bundle.putParcelableArrayList("attachmentList", list);
        intent.putExtras(bundle);
        startFragmentForResult(intent, REQUEST_COURSE);
    }

    /**
     * 通讯录
     */
    @Override
    public void onContacts() {
        // Both the mode and sub-mode extras carry MODE_FORWARD, and the result returns under
        // REQUEST_CONTACTS.
        Intent intent = new Intent(this, ContactSelectorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(CommonConstants.KEY_MODE, CommonConstants.MODE_FORWARD);
        bundle.putInt(CommonConstants.KEY_SUB_MODE, CommonConstants.MODE_FORWARD);
        ArrayList<Attachment> list = new ArrayList<>();
        list.addAll(forwardParams.getAttachmentList());
        bundle.putParcelableArrayList("attachmentList", list);
        intent.putExtras(bundle);
        startFragmentForResult(intent, REQUEST_CONTACTS);
    }

    /**
     * 微信
     */
    @Override
    public void onWeChat() {
        shareWeixin();
    }

    private void shareWeixin() {
        // The false argument here and true in shareWeixinFriends are the only difference between
        // the two share paths. A null bean means the content cannot be shared, so the screen
        // closes with RESULT_CANCELED.
        WXShareBean bean = forwardView.buildShareBean(forwardParams, false);
        if (bean == null) {
            ToastUtils.showToast(this, "分享失败");
            setResult(RESULT_CANCELED);
            finish();
        } else {
            // The share outcome goes to the ForwardDialogCallback set in onCreate, not to
            // onActivityResult.
            shareHelper.share2(bean);
        }
    }

    @Override
    public void onFriendCircle() {
        shareWeixinFriends();
    }

    @Override
    public void onFriend() {
        // Friend picker in forward mode. RESULT_OK under REQUEST_FRIENDS promotes the friend
        // option and finishes.
        Intent intent = new Intent(this, MyFriendsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(CommonConstants.KEY_MODE, CommonConstants.MODE_FORWARD);
        bundle.putInt(CommonConstants.KEY_SUB_MODE, CommonConstants.MODE_FORWARD);
        ArrayList<Attachment> list = new ArrayList<>();
        list.addAll(forwardParams.getAttachmentList());
        bundle.putParcelableArrayList("attachmentList", list);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_FRIENDS);
    }

    @Override
    public void onBookshelf() {
        // Opens the resource menu launcher. FolderSelectedListener keeps this resource for
        // whichever folder the user then picks.
        Resource resource = forwardView.buildResource(forwardParams);
        if (resource != null) {
            ResourceMenuLauncher launcher = new ResourceMenuLauncher(this, 1);
            launcher.setListener(new FolderSelectedListener(this, resource));
            launcher.showAll();
        }
    }

    @Override
    public void onMore() {
        // Passes a copy of the current order inside an "args" bundle. The sort screen answers with
        // the reordered list and possibly a chosen option, both handled in onActivityResult.
        Intent intent = new Intent(this, ForwardOptionSortActivity.class);
        Bundle bundle = new Bundle();
        ArrayList<ForwardOption> list = new ArrayList<>();
        list.addAll(options);
        bundle.putParcelableArrayList("forwardOptionList", list);
        intent.putExtra("args", bundle);
        startActivityForResult(intent, REQUEST_SORT_OPTIONS);
    }

    @Override
    public void onEmail() {
        sendEmail();
    }

    private void sendEmail() {
        // Email works only with exactly one attachment whose type buildEmail handles; otherwise
        // the click does nothing.
        List<Attachment> attachmentList = forwardParams.getAttachmentList();
        if (attachmentList == null || attachmentList.size() != 1) {
            return;
        }
        Attachment attachment = attachmentList.get(0);
        if (attachment == null) {
            return;
        }
        ForwardEmail email = buildEmail(attachment);
        if (email == null) {
            return;
        }
        // ACTION_SEND_MULTIPLE with a text/html type. Recipients, subject and body text come from
        // the built email.
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("text/html");
        intent.putExtra(Intent.EXTRA_EMAIL, email.getAddressRecievers());
        intent.putExtra(Intent.EXTRA_SUBJECT, email.getSubject());
        intent.putExtra(Intent.EXTRA_TEXT, email.getContent());
        try {
            // The option is promoted as soon as the chooser opens. If starting it throws, the
            // exception is logged and the order stays the same.
            startActivityForResult(Intent.createChooser(intent, "请选择邮件分享"), REQUEST_EMAIL);
            promoteOption(OPTION_EMAIL);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires the bound service. It points the resource at the chosen folder's cloud folder id,
     * stamps the current user as owner and unit, saves it locally and to the service, records the
     * folder in history, then finishes with RESULT_OK.
     */
    final void saveToBookshelf(Resource resource, Resource folder) {
        if (resourceService != null) {
            UserInfo user = AccountManager.getInstance(this).getCurrentUser();
            resource.setCfid(ResourceUtils.getCloudFolder(folder).getCfid());
            resource.setOwner(user.getId());
            resource.setUnitId(user.getUnitId());

            // The local insert is skipped when a row already exists for this owner, unit, key and
            // cataid, so saving twice adds no duplicate row. addResource on the service is still
            // called either way.
            boolean shoufan = false;
            shoufan = ResourceDao.getInstance(this).exists(resource.getOwner(),
                    resource.getUnitId(), resource.getKey(), resource.getCataid());

            if (!shoufan) {
                ResourceDao.getInstance(this).insert(resource);
            }
            // Other screens are told to refresh before the service call and the history record.
            MyAndFriendsSubDataFragment.refreshResource2(this);
            ToolbarEventBus.getInstance().post(1);
            resourceService.addResource(resource);

            ForwardHistoryHelper historyHelper = new ForwardHistoryHelper();
            historyHelper.forwardResource(this, folder);

            ToastUtils.showShortToast(this, "已收藏到书房");
            promoteOption(OPTION_BOOKSHELF);
            setResult(RESULT_OK);
            finish();
        }
    }

    private void shareWeixinFriends() {
        WXShareBean bean = forwardView.buildShareBean(forwardParams, true);
        if (bean == null) {
            ToastUtils.showToast(this, "分享失败");
            setResult(RESULT_CANCELED);
            finish();
        } else {
            shareHelper.share2(bean);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Selector results lead on to editor screens, while editor and picker results with
        // RESULT_OK finish this screen and pass RESULT_OK back to the caller.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_GROUPS) {
            // The group selector can return both groups and notebooks. Each non-empty list starts
            // its own editor and clears itemClicked, so a successful editor promotes its option.
            if (resultCode == RESULT_OK && data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    List<Group> selectedGroups = bundle.getParcelableArrayList("selectedGroups");
                    if (selectedGroups != null && !selectedGroups.isEmpty()) {
                        itemClicked = false;
                        forwardToGroups(selectedGroups);
                    }
                    List<NoteBook> selectedNotebooks = bundle.getParcelableArrayList("selectedNotebooks");
                    if (selectedNotebooks != null && !selectedNotebooks.isEmpty()) {
                        itemClicked = false;
                        forwardToNotebooks(selectedNotebooks);
                    }
                }
            }
        } else if (requestCode == REQUEST_SELECT_NOTEBOOKS) {
            if (resultCode == RESULT_OK && data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    List<NoteBook> selectedNotebooks = bundle.getParcelableArrayList("selectedNotebooks");
                    if (selectedNotebooks != null && !selectedNotebooks.isEmpty()) {
                        itemClicked = false;
                        forwardToNotebooks(selectedNotebooks);
                    }
                }
            }
        } else if (requestCode == REQUEST_FORWARD_TO_GROUP
                || requestCode == REQUEST_FORWARD_TO_NOTEBOOK
                || requestCode == REQUEST_FORWARD_MESSAGE
                || requestCode == REQUEST_CREATE_NOTICE
                || requestCode == REQUEST_COURSE
                || requestCode == REQUEST_CONTACTS
                || requestCode == REQUEST_FRIENDS) {
            // A cancelled editor or picker leaves this screen open for another choice.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                promoteOptionForResult(requestCode);
                finish();
            }
        } else if (requestCode == REQUEST_SORT_OPTIONS) {
            if (resultCode == RESULT_OK && data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // The returned list replaces the order, is saved and redrawn. The incoming
                    // list is cleared only after its items have been copied.
                    List<ForwardOption> list = bundle.getParcelableArrayList("forwardOptionList");
                    if (list != null && !list.isEmpty()) {
                        options.clear();
                        options.addAll(list);
                        list.clear();
                        saveSortedOptions(options);

                        refreshOptionViews();
                    }
                    // The sort screen may also return an option the user tapped there, which is
                    // run as if it had been tapped here.
                    ForwardOption option = bundle.getParcelable("option");
                    if (option != null) {
                        forwardView.handleOptionClick(option);
                    }
                }
            }
        }
    }

    /**
     * Maps each finishing request code to its option label. The codes for the group and notebook
     * selectors are not mapped, because those lead to editors rather than finishing.
     */
    private void promoteOptionForResult(int requestCode) {
        if (requestCode == REQUEST_FORWARD_TO_GROUP) {
            promoteOption(OPTION_GROUP);
        } else if (requestCode == REQUEST_COURSE) {
            promoteOption(OPTION_COURSE);
        } else if (requestCode == REQUEST_CONTACTS) {
            promoteOption(OPTION_CONTACTS);
        } else if (requestCode == REQUEST_FRIENDS) {
            promoteOption(OPTION_FRIEND);
        } else if (requestCode == REQUEST_FORWARD_MESSAGE) {
            promoteOption(OPTION_MESSAGE);
        } else if (requestCode == REQUEST_FORWARD_TO_NOTEBOOK) {
            promoteOption(OPTION_NOTE);
        } else if (requestCode == REQUEST_CREATE_NOTICE) {
            promoteOption(OPTION_NOTICE);
        }
    }

    // 将使用过的转发项移到最前并保存排序
    void promoteOption(String option) {
        // Moves the matching option to index 0, then saves and redraws. For example, [note, group,
        // message] promoted with "消息" becomes [message, note, group]. Nothing moves after a
        // history-row click.
        if (!itemClicked) {
            for (int i = 0; i < options.size(); i ++) {
                if (StringUtils.isEqual(option, options.get(i).getOption())) {
                    ForwardOption op = options.remove(i);
                    options.add(0, op);
                    saveSortedOptions(options);
                    refreshOptionViews();
                }
            }
        }
    }

    private void copyForwardContent(final ForwardParams params) {
        // With exactly one attachment its share URL is copied. Otherwise null is passed, which
        // shows the "nothing to copy" toast. The screen closes in both cases.
        List<Attachment> attachmentList = params.getAttachmentList();
        if (attachmentList != null && attachmentList.size() == 1) {
            Attachment attachment = attachmentList.get(0);
            copyToClipboard(AttachmentFactory.getAttachmentShareUrl(attachment));
            finish();
        } else {
            copyToClipboard((String) null);
            finish();
        }
    }

    private void copyToClipboard(String content){
        // Blank content shows a toast and neither copies nor promotes.
        if(StringUtils.isBlank(content)){
            ToastUtils.showToast(this, "没有内容可以复制");
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, content));
        promoteOption(OPTION_COPY_LINK);
        ToastUtils.showToast(this, "复制成功");
    }


    // 转发到小组
    private void openGroupSelector() {
        Intent intent = new Intent(this, GroupSelectorActivity.class);
        startActivityForResult(intent, REQUEST_SELECT_GROUPS);
    }

    private void forwardToGroups(List<Group> groups) {
        // Copies the groups into an ArrayList for the bundle and hands them, with forwardParams,
        // to ForwardToGroupEditorActivity. Its RESULT_OK completes the forward.
        if (groups != null && !groups.isEmpty()) {
            ArrayList<Group> list = new ArrayList<>();
            list.addAll(groups);

            Intent intent = new Intent(this, ForwardToGroupEditorActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("forwardParams", forwardParams);
            bundle.putParcelableArrayList("selectedGroups", list);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_FORWARD_TO_GROUP);
        }
    }

    // 转发到笔记
    private void forwardToNotebooks(List<NoteBook> notebooks) {
        // Same flow as forwardToGroups, with the notebooks under "selectedNotebooks" and the
        // result under REQUEST_FORWARD_TO_NOTEBOOK.
        if (notebooks != null && !notebooks.isEmpty()) {
            ArrayList<NoteBook> list = new ArrayList<>();
            list.addAll(notebooks);

            Intent intent = new Intent(this, ForwardToNotebookEditorActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("forwardParams", forwardParams);
            bundle.putParcelableArrayList("selectedNotebooks", list);
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_FORWARD_TO_NOTEBOOK);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Cast to the service's binder, which saveToBookshelf needs for addResource.
        resourceService = (ResourceCloudService.ResourceBinder) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Unbinds whenever onCreate went on to bind the service. The try keeps an unbind of a service
            // that is not registered from crashing onDestroy.
            if (forwardParams != null) {
                unbindService(ForwardActivity.this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // topic邮件内容转换
    public ForwardEmail buildTopicEmail(Attachment object) {
        // Returns null when the attachment has no topic. The subject is the title, or "学习通分享" when
        // the title is empty. A body is set only when there is a share URL: text over 70
        // characters becomes its first 70 plus "...", so 100 characters give 73, followed by two
        // CRLFs and the URL.
        ForwardEmail email = new ForwardEmail();
        AttTopic topic = object.getAtt_topic();
        if (topic == null) {
            return null;
        }
        if (!StringUtils.isEmpty(topic.getTitle())) {
            email.setSubject(topic.getTitle());
        } else {
            email.setSubject("学习通分享");
        }
        if (!StringUtils.isEmpty(topic.getShareUrl())) {
            String emailContent = topic.getContent();
            if (!StringUtils.isEmpty(emailContent)) {
                if (emailContent.length() > 70) {
                    emailContent = emailContent.substring(0, 70);
                    emailContent += "...";
                }
            } else {
                emailContent = "";
            }
            emailContent += "\r\n\r\n" + topic.getShareUrl();
            email.setContent(emailContent);
        }
        return email;
    }

    // note邮件内容转换
    public ForwardEmail buildNoteEmail(Attachment object) {
        // Same rules as buildTopicEmail, but the body starts from the note's plain-text content.
        ForwardEmail email = new ForwardEmail();
        AttNote note = object.getAtt_note();
        if (note == null) {
            return null;
        }
        if (!StringUtils.isEmpty(note.getTitle())) {
            email.setSubject(note.getTitle());
        } else {
            email.setSubject("学习通分享");
        }
        if (!StringUtils.isEmpty(note.getShareUrl())) {
            String emailContent = note.getContentTxt();
            if (!StringUtils.isEmpty(emailContent)) {
                if (emailContent.length() > 70) {
                    emailContent = emailContent.substring(0, 70);
                    emailContent += "...";
                }
            } else {
                emailContent = "";
            }
            emailContent += "\r\n\r\n" + note.getShareUrl();
            email.setContent(emailContent);
        }
        return email;
    }

    // subject邮件内容转换
    public ForwardEmail buildSubjectEmail(Attachment object) {
        // Category 0 uses the subject's title, description and link, and category 1 the chapter's.
        // Any other category returns an email with no fields set.
        ForwardEmail email = new ForwardEmail();
        AttSubject subject = object.getAtt_subject();
        if (subject == null) {
            return null;
        }
        if (subject.getCategory() == 0) {
            email.setSubject(subject.getSubjectTitle());
            String emailContent = "";
            emailContent = subject.getSubjectDescription() + "\r\n\r\n" + subject.getSubjectLink();
            email.setContent(emailContent);
        } else if (subject.getCategory() == 1) {
            email.setSubject(subject.getChapterTitle());
            String emailContent = "";
            emailContent = subject.getChapterDescription() + "\r\n\r\n" + subject.getChapterLink();
            email.setContent(emailContent);
        }
        return email;
    }

    // 课程邮件内容转换
    public ForwardEmail buildCourseEmail(Attachment object){
        // The subject is the course name. The body is the knowledge label, a blank line and the
        // knowledge URL.
        ForwardEmail email = new ForwardEmail();
        AttCourse subject = object.getAtt_course();
        if (subject == null) {
            return null;
        }
        email.setSubject(subject.getCourseName());
        email.setContent(subject.getKnowledgeLabel() + "\r\n\r\n" + subject.getKnowledgeUrl());
        return email;
    }

    // 通知邮件内容转换
    public ForwardEmail buildNoticeEmail(Attachment object) {
        // Follows the buildTopicEmail rules for title fallback, the 70-character cut and the URL.
        // An attachment without a notice returns an email with no fields set.
        ForwardEmail email = new ForwardEmail();
        NoticeInfo notice = object.getAtt_notice();
        if (notice == null) {
            return email;
        }
        if (!StringUtils.isEmpty(notice.getTitle())) {
            email.setSubject(notice.getTitle());
        } else {
            email.setSubject("学习通分享");
        }
        if (!StringUtils.isEmpty(notice.getShareUrl())) {
            String emailContent = notice.getContent();
            if (!StringUtils.isEmpty(emailContent)) {
                if (emailContent.length() > 70) {
                    emailContent = emailContent.substring(0, 70);
                    emailContent += "...";
                }
            } else {
                emailContent = "";
            }
            emailContent += "\r\n\r\n" + notice.getShareUrl();
            email.setContent(emailContent);
        }
        return email;
    }

    // 区域邮件内容转换
    public ForwardEmail buildRegionEmail(Attachment object) {
        // The subject is the region name and the body is only the value of getAppLogo().
        ForwardEmail email = new ForwardEmail();
        Region region = object.getAtt_region();
        if (region == null) {
            return null;
        }
        email.setSubject(region.getName());
        email.setContent(region.getAppLogo());
        return email;
    }

    public ForwardEmail buildEmail(Attachment object) {
        // Types 3, 4 and 6 share buildSubjectEmail. Any other type, 5 included, gives null, which
        // sendEmail treats as nothing to send.
        ForwardEmail email = null;
        int type = object.getAttachmentType();
        if (type == 1) {
            email = buildTopicEmail(object);
        } else if (type == 2) {
            email = buildNoteEmail(object);
        } else if (type == 3) {
            email = buildSubjectEmail(object);
        } else if (type == 4) {
            email = buildSubjectEmail(object);
        } else if (type == 6) {
            email = buildSubjectEmail(object);
        } else if (type == 8) {
            email = buildNoticeEmail(object);
        } else if (type == 16) {
            email = buildRegionEmail(object);
        } else if (type == 17) {
            email = buildCourseEmail(object);
        } else if (type == 7) {
            email = buildGroupEmail(object);
        } else if (type == 24) {
            email = buildAppEmail(object);
        }
        return email;
    }

    private ForwardEmail buildGroupEmail(Attachment object) {
        // Fixed subject "学习通分享". The body is the group name, a blank line and the group's share
        // URL.
        ForwardEmail email = new ForwardEmail();
        AttGroupInfo group = object.getAtt_group();
        if (group == null) {
            return null;
        }
        email.setSubject("学习通分享");
        email.setContent(group.getGroupName() + "\r\n\r\n" + group.getShareUrl());
        return email;
    }

    private ForwardEmail buildAppEmail(Attachment object) {
        // The subject is the app title. The body is the description, a blank line and the download
        // URL.
        ForwardEmail email = new ForwardEmail();
        AppDownLoadObj app = object.getAtt_appdownload();
        if (app == null) {
            return null;
        }
        email.setSubject(app.getAppTitle());
        email.setContent(app.getDescription() + "\r\n\r\n" + app.getDownloadUrl());
        return email;
    }

}
