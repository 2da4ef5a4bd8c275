/*
 * Drives a one-to-one or group chat screen on top of the IM SDK. onCreate wires helpers, views and
 * the footer fragment, then loadConversation reads the intent to choose group or single mode,
 * fixes chatId, opens the conversation and adapter, and posts delayed work that sends any text,
 * images or attachments passed in. Text, voice, image, file and attachment sends each build an
 * EMMessage and go through sendMessage, which stamps chat type and receipt before the adapter
 * takes over. Voice recording is driven from dispatchTouchEvent while the footer reports
 * recording, with a 59-second timeout handler. Pickers are launched with request codes that
 * onActivityResult turns into attachments, and chatId is the shared key for drafts, receipts,
 * conversations and saved live state.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.util.ViewUtils;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.chat.ChatLiveInfo;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.PacketReceiveInfo;
import com.elnoren.mobile.chat.RedPacketPayStatusInfo;
import com.elnoren.mobile.chat.event.ConversationUpdateEvent;
import com.elnoren.mobile.chat.event.LiveCardEvent;
import com.elnoren.mobile.chat.event.RedPacketOpenEvent;
import com.elnoren.mobile.chat.event.RedPacketReceiveEvent;
import com.elnoren.mobile.chat.event.RefreshEvent;
import com.elnoren.mobile.chat.event.SilentTalkEvent;
import com.elnoren.mobile.chat.event.VoicePlayedEvent;
import com.elnoren.mobile.chat.bean.ChatMessageBody;
import com.elnoren.mobile.chat.conversation.AtMentionHelper;
import com.elnoren.mobile.chat.conversation.ChatManager;
import com.elnoren.mobile.chat.conversation.ConversationListLoader;
import com.elnoren.mobile.chat.conversation.LiveStatusManager;
import com.elnoren.mobile.chat.conversation.VoicePlayer;
import com.elnoren.mobile.chat.util.DismissedBannerStore;
import com.elnoren.mobile.chat.util.MessageFilter;
import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.mobile.chat.util.TipSpanBuilder;
import com.elnoren.mobile.chat.widget.ChatBottomPopup;
import com.elnoren.mobile.chat.widget.ChatHeaderWidget;
import com.elnoren.mobile.chat.widget.ChatRecordListView;
import com.elnoren.mobile.chat.widget.VoiceRcdWindow;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactInfoCallback;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.manager.ContactManager;
import com.elnoren.mobile.forward.AttachmentFactory;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.AtToInfo;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.AttachmentBuilder;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ImageItem;
import com.elnoren.mobile.group.dao.AttachmentDao;
import com.elnoren.mobile.group.ui.AlbumActivity;
import com.elnoren.mobile.group.ui.GroupSelectorActivity;
import com.elnoren.mobile.live.LiveController;
import com.elnoren.mobile.live.LiveParams;
import com.elnoren.mobile.live.PullLinks;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.ui.CompleteUserNameActivity;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.ui.NoteListFragment;
import com.elnoren.mobile.notify.ui.TopicDiscussionActivity;
import com.elnoren.mobile.redpaper.RedPaperParam;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ui.ResourceSelectorFragment;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.util.PrefUtils;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.MessageBody;
import com.easemob.chat.NormalFileMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.VoiceRecorder;
import com.fanzhou.image.loader.ImageDisplayOptions;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.storage.AppStorage;
import com.fanzhou.task.ContactLoadTask;
import com.fanzhou.task.JsonTask;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天基础类
 */
public class ChattingActivity extends BaseActivity implements View.OnClickListener, ChatInputCallback, BooleanCallback, EMCallBack {

    /**
     * Code that onError treats as a login conflict: it logs out when still connected, and
     * otherwise asks ChatManager to log in again.
     */
    public static final int ERROR_LOGIN_CONFLICT = 21;
    /**
     * Base delay for main-handler posts; the attachment send and footer runnables use 350 ms and
     * 360 ms so they run after the 300 ms pending-send runnable.
     */
    public static final int DEFAULT_DELAY_MS = 300;

    /**
     * Preference keys for live-room state; saveLiveState writes the id and info keys,
     * loadConversation reads the anchor key, and clearLiveState removes all five.
     */
    public static final String LIVE_IMGROUP_ID_KEY = "sp_live_imgroup_id";
    public static final String LIVE_ANCHOR_ID_KEY = "sp_live_anchor_id";
    public static final String LIVE_CHAT_ID_KEY = "sp_live_chat_id";
    public static final String LIVE_INFO_KEY = "sp_live_info";
    public static final String LIVE_COURSE_INFO_KEY = "sp_live_course_info";

    /**
     * Static, so it is shared by every instance; loadConversation passes it to the adapter as the
     * self picture url.
     */
    public static String sChatId;
    public static boolean sIsForeground = false;

    /**
     * Cached pool shared across instances, used for group fetches, contact sends, image opening
     * and the red-packet status request.
     */
    protected static Executor sThreadPool = Executors.newCachedThreadPool();

    /**
     * A single thread runs the listener register and unregister jobs from onResume and onPause in
     * submission order, so the two never overlap.
     */
    private static final ExecutorService sListenerExecutor = Executors.newSingleThreadExecutor();

    protected Button rightButton;
    protected Button rightButton2;
    protected View loadingView;
    protected ToolbarPopup toolbarPopup;

    protected View maskView;
    protected ChatHeaderWidget headerWidget;
    protected ConversationListLoader chatHelper;
    /**
     * LiveStatusManager singleton: checkGroupState fetches the live list through it, onResume
     * refreshes it, onPause stops its polling and onDestroy clears its cards.
     */
    protected LiveStatusManager sessionHelper;
    /**
     * Mode read from the intent's KEY_MODE extra on each loadConversation; it is 0 when the extra
     * is absent.
     */
    protected int messageMode;
    private TextView noMessageTipView;
    private TextView atMeView;
    private Button leftButton;
    /**
     * Overlay shown only while a recording is in progress; its cancel flag decides whether
     * stopVoiceRecording discards the file or sends it.
     */
    VoiceRcdWindow voiceRecordWindow;
    private VoiceRecorder voiceRecorder;

    /**
     * Output file handed to the camera; onSaveInstanceState stores it and onRestoreInstanceState
     * reads it back, so it survives recreation while the camera is open.
     */
    private File takePhotoFile;
    /**
     * The "chat_info" preferences hold one draft per chat under "message_" plus chatId, and the
     * time of the last offered recent image.
     */
    private SharedPreferences chatPrefs;

    ContactManager contactManager;
    private LoaderManager loaderManager;
    /**
     * Assigned and registered on every onResume and unregistered in onPause; sendCapturedPhoto
     * reads the latest image from it.
     */
    private AttachmentDao imageTokenStore;
    AtMentionHelper atMentionHelper;
    private LiveController liveController;
    /**
     * ChatManager singleton; this class uses it for per-group @ info and for logging in again
     * after a login conflict.
     */
    ChatManager draftManager;
    /**
     * Id of the red packet last opened from this screen; onRedPacketOpened ignores receive events
     * for any other packet.
     */
    private String pendingRedPacketId;
    protected TextView titleView;
    protected TextView subtitleView;
    protected ChatRecordListView chatListView;
    protected ChatFooterFragment footerFragment;
    protected ContactPersonInfo contactInfo;
    protected EMGroup currentGroup;
    /**
     * Group id in group mode and peer uid in single mode; drafts, receipts, conversation lookups
     * and live-state keys all depend on it.
     */
    protected String chatId;
    public ChatRecordAdapter2 chatAdapter;
    protected EMConversation conversation;
    protected boolean isGroupChat = false;

    /**
     * Filled in loadConversation; the cancel offset is one sixth of the height, e.g. 1920 px gives
     * 320 px.
     */
    private int screenWidth = 0;
    private int screenHeight = 0;
    private int voiceCancelOffset = 0;
    protected Handler mainHandler = new Handler();
    private ImageLoader2 imageLoader = ImageLoader2.getInstance();

    /**
     * @ info stored for this group; it stays empty when there is none, and clicking atMeView
     * passes it to chatAdapter.locateMessage.
     */
    public String atMessageText = "";
    /**
     * Handler given to VoiceRecorder when it is created in loadConversation.
     */
    private Handler voiceRecordHandler = new VoiceLevelHandler(this);
    /**
     * Holds the delayed MSG_RECORD_TIMEOUT armed in onSend and removed in stopVoiceRecording.
     */
    private Handler timeoutHandler = new RecordTimeoutHandler();
    /**
     * The first onResume comes right after loadConversation has loaded history, so only later
     * resumes call refreshChatList.
     */
    private boolean isFirstResume = true;
    /**
     * Registered and unregistered with the SDK through sListenerExecutor in onResume and onPause.
     */
    EMEventListener messageListener = new ChatEventListener(this);
    boolean isLiveCommandRunning = false;

    /**
     * Request codes for startActivityForResult and startFragmentForResult; onActivityResult
     * branches on them, so each must be distinct.
     */
    public static final int REQUEST_TAKE_PHOTO = 0xff21;
    /**
     * Result code from the chat-info screen that makes onActivityResult reload the group from the
     * local store.
     */
    private static final int RESULT_REFRESH = 1;
    // 发送照片
    public static final int REQUEST_PICK_IMAGE = 0xff22;
    // 群聊或聊天设置
    public static final int REQUEST_CHAT_SETTING = 0xff23;
    // 群聊或聊天信息
    public static final int REQUEST_CHAT_INFO = 0xff24;
    // 发送笔记
    public static final int REQUEST_PICK_NOTE = 0xff25;
    // 发起投票
    public static final int REQUEST_VOTE = 0xff26;
    // 发送资源
    public static final int REQUEST_PICK_RESOURCE = 0xff27;
    // web页面
    public static final int REQUEST_WEB_APP = 0xff28;
    // 话题
    public static final int REQUEST_TOPIC = 0xff29;
    // 直播
    public static final int REQUEST_LIVE = 0xff39;
    // 红包
    public static final int REQUEST_RED_PACKET = 0xff42;
    // 打开红包
    public static final int REQUEST_OPEN_RED_PACKET = 0xff43;
    //调用群成员页面
    public static final int REQUEST_CHAT_MEMBERS = 0xff44;
    //发送群卡片
    public static final int REQUEST_SELECT_GROUP = 0xff45;
    //发送聊天卡片
    public static final int REQUEST_SELECT_CHAT_GROUP = 0xff46;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Helpers are created before initViews and loadConversation because both use them; the
        // EventBus registration is paired with the unregister in onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatting);
        sessionHelper = LiveStatusManager.getInstance(this);
        draftManager = ChatManager.getInstance(getApplicationContext());
        chatHelper = new ConversationListLoader(this);
        contactManager = ContactManager.getInstance(this);
        loaderManager = getSupportLoaderManager();
        chatPrefs = getSharedPreferences("chat_info", 0);
        atMentionHelper = new AtMentionHelper(this);
        EventBus.getDefault().register(this);

        // Must precede loadConversation, which sets visibility on rightButton and atMeView and
        // hands chatListView to the adapter.
        initViews();
        footerFragment = new ChatFooterFragment();
        // The transaction is applied asynchronously, so the fragment's views may not exist when
        // loadConversation returns; work that needs the footer runs later from handler posts or
        // lifecycle callbacks.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_footer, footerFragment).commitAllowingStateLoss();
        loadConversation();
        // Set after loadConversation, which hides rightButton and shows it again only once a
        // contact or a group member list is known.
        rightButton.setOnClickListener(new OpenDetailClickListener(this));
    }

    /**
     * Returns "" when this chat has no stored draft; chatId must already be set, since it forms
     * the key.
     */
    private String getDraft() {
        return chatPrefs.getString("message_" + chatId, "");
    }

    /**
     * Runs from onPause; loadConversation reads the stored draft back and passes it to
     * PendingSendRunnable.
     */
    private void saveFooterDraft() {
        String draft = footerFragment.getInputText();
        // An empty or blank input removes any stored draft.
        if (draft != null && !TextUtils.isEmpty(draft.trim())) {
            saveDraft(draft);
        } else {
            clearDraft();
        }
    }

    /**
     * Defaults to 0, so before the first write any image token time counts as newer in
     * sendCapturedPhoto.
     */
    protected long getLastRecentImageTime() {
        return chatPrefs.getLong("last_recent_imge_time", 0);
    }

    protected void setLastRecentImageTime(long lastTime) {
        SharedPreferences.Editor editor = chatPrefs.edit();
        editor.putLong("last_recent_imge_time", lastTime);
        // commit writes synchronously, so the new time is visible to the next sendCapturedPhoto
        // check.
        editor.commit();
    }

    private void saveDraft(String draft) {
        // Guards against blank text even when called directly, so a whitespace-only draft never
        // overwrites a stored one.
        if (!TextUtils.isEmpty(draft.trim())) {
            SharedPreferences.Editor editor = chatPrefs.edit();
            editor.putString("message_" + chatId, draft);
            editor.commit();
        }
    }

    private void clearDraft() {
        SharedPreferences.Editor editor = chatPrefs.edit();
        // Removes only this chat's key; drafts of other chats stay in chat_info.
        editor.remove("message_" + chatId);
        editor.commit();
    }

    protected void loadConversation() {
        // Runs on both onCreate and onNewIntent, so every piece of state, from the intent extras
        // to the adapter, is rebuilt here.
        rightButton.setVisibility(View.GONE);

        messageMode = getIntent().getIntExtra(CommonConstants.KEY_MODE, 0);
        // Sets isGroupChat and, for groups, chatId; resolveChatTarget sets chatId for single
        // chats.
        initGroupFromIntent();

        boolean isChatTargetResolved = resolveChatTarget();
        // False only in single mode when the intent has neither personInfo nor imUsername; the
        // activity is already finishing by then.
        if (!isChatTargetResolved) {
            return;
        }

        conversation = EMChatManager.getInstance().getConversation(chatId);
        // Unread count is cleared on open, and the event tells other subscribers that conversation
        // data changed.
        conversation.resetUnreadMsgCount();
        EventBus.getDefault().post(new ConversationUpdateEvent());
        // A new adapter is built on every load, so a new intent replaces the previous chat's
        // records.
        chatAdapter = new ChatRecordAdapter2(chatListView, conversation);

        // 加载消息记录
        chatAdapter.loadMore();
        chatAdapter.setSelfPicUrl(sChatId);

        // Contact status 2 sets the adapter's peer-not-installed flag.
        if (contactInfo != null && contactInfo.getStatus() == 2) {
            chatAdapter.setPeerNotInstalled(true);
        }

        // The empty tip is hidden only when history loaded; otherwise its visibility is left
        // unchanged.
        if (!chatAdapter.isEmpty()) {
            onResult(false);
        }

        screenWidth = DensityUtils.getScreenWidth(this);
        screenHeight = DensityUtils.getScreenHeight(this);
        // Example: screen height 1800 gives an offset of 300, so isInCancelZone is true for y of
        // 1500 and above.
        voiceCancelOffset = screenHeight / 6;
        voiceRecorder = new VoiceRecorder(voiceRecordHandler);

        Intent intent = getIntent();
        String liveData = intent.getStringExtra("liveData");
        String anchorId = (String) PrefUtils.get(this, LIVE_ANCHOR_ID_KEY, "");
        String imSendText = intent.getStringExtra("imSendText");
        ArrayList<String> imSendImgs = intent.getStringArrayListExtra("imSendImgs");
        String savedDraft = getDraft();

        // Hands the intent text, saved draft, image list and live data to PendingSendRunnable,
        // which runs 300 ms later on the main thread.
        mainHandler.postDelayed(new PendingSendRunnable(this, imSendText, savedDraft, imSendImgs, liveData), DEFAULT_DELAY_MS);
        toolbarPopup.setOnItemClickListener(new ToolbarItemListener(this));

        if (isGroupChat) {
            rightButton.setBackgroundResource(R.drawable.icon_im_group);
        } else {
            rightButton.setBackgroundResource(R.drawable.icon_im_person);
        }

        // 发送通过 Intent 传入的附件
        @SuppressWarnings("unchecked")
        List<Attachment> attachmentList = getIntent().getParcelableArrayListExtra("attachmentList");
        if (attachmentList != null && !attachmentList.isEmpty()) {
            // Posted at 350 ms so the intent's attachments go after whatever PendingSendRunnable
            // sends.
            mainHandler.postDelayed(new AttachmentsRunnable(this, attachmentList), DEFAULT_DELAY_MS + 50);
        }

        // @消息
        if (isGroupChat) {
            // The stored @ info is cleared as soon as it is read, so the banner appears once per
            // stored mention.
            atMessageText = draftManager.getAtInfo(chatId);
            if (!TextUtils.isEmpty(atMessageText)) {
                draftManager.clearAtInfo(chatId);
                atMeView.setVisibility(View.VISIBLE);
                atMeView.setOnClickListener(this);
            }
        }

        // Runs last, once chatId and isGroupChat are final for this intent.
        checkGroupState();
    }

    protected void checkGroupState() {
        // Hides the header first so the header of a previously loaded chat does not remain when a
        // new intent switches chats.
        headerWidget.contentView.setVisibility(View.GONE);
        String chatId = this.chatId;
        // Single chats and groups listed in DismissedBannerStore skip the fetch and keep the
        // header hidden.
        if (!isGroupChat || DismissedBannerStore.dismissedIds.contains(this.chatId)) {
            return;
        }
        // The live list for this group is requested, and its result goes to MemberLoadCallback.
        sessionHelper.fetchChatLiveList(chatId, new MemberLoadCallback(this));
    }

    /**
     * Opens WebAppViewerActivity for a url; the title is set only when non-empty, and method type
     * and client tool are both 1, as in the picker methods.
     */
    protected void openWebPage(String url, String title, int requestCode) {
        WebViewerParams webViewerParams = new WebViewerParams();
        webViewerParams.setUrl(url);
        if (!TextUtils.isEmpty(title)) {
            webViewerParams.setTitle(title);
        }
        webViewerParams.setMethodType(1);
        webViewerParams.setUseClientTool(1);
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", webViewerParams);
        startActivityForResult(intent, requestCode);
    }

    public void dismissAtMe() {
        atMeView.setVisibility(View.GONE);
        // Clears the text too, so a later click on atMeView has nothing to locate.
        atMessageText = "";
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent in loadConversation would still return the extras that
        // first started the activity.
        setIntent(intent);
        loadConversation();
    }

    /**
     * A non-empty imGroupName means group mode; in single mode this only resets isGroupChat.
     */
    private void initGroupFromIntent() {
        String imGroupName = getIntent().getStringExtra("imGroupName");
        if (TextUtils.isEmpty(imGroupName)) {
            isGroupChat = false;
            return;
        }

        isGroupChat = true;
        // A group found locally sets chatId to its group id through setGroup; otherwise the name
        // itself becomes chatId and the title shows the unnamed text.
        EMGroup group = ChatManager.getGroupWithMembers(imGroupName);
        if (group != null) {
            setGroup(group);
            if (!group.getMembers().isEmpty()) {
                // The detail button is shown only when the local group has members.
                rightButton.setVisibility(View.VISIBLE);
            }
        } else {
            currentGroup = null;
            chatId = imGroupName;
            updateTitle();
        }

        // 重新加载群信息
        fetchGroupByName(chatId);
    }

    /**
     * Null is ignored; otherwise the group becomes current, is refetched on the pool, sets chatId
     * and title, and applies its mute state.
     */
    protected void setGroup(EMGroup group) {
        if (group != null) {
            currentGroup = group;
            fetchGroupInfo(currentGroup);
            chatId = currentGroup.getGroupId();
            updateTitle();
            // Posted with a delay, so the mute state reaches the footer only after the fragment is
            // attached.
            delaySetSilentTalk(ChatManager.isGroupSilent(group));
        }
    }

    private void fetchGroupInfo(EMGroup group) {
        FetchGroupTask task = new FetchGroupTask(this, group);
        // Runs on the shared cached pool, so it does not wait behind other serial tasks.
        task.executeOnExecutor(sThreadPool);
    }

    private void fetchGroupByName(String groupName) {
        FetchGroupByNameTask task = new FetchGroupByNameTask(this, groupName);
        // Uses execute() rather than the shared pool that fetchGroupInfo uses.
        task.execute();
    }

    @SuppressWarnings("unchecked")
    private boolean resolveChatTarget() {
        // Group mode needs no resolving: chatId was already set in initGroupFromIntent.
        if (isGroupChat) {
            return true;
        }

        // 单聊
        delaySetSilentTalk(false);
        Intent intent = getIntent();
        // Sources in order: a personInfo parcel, then the contact stored for imUsername, then a
        // new contact built from the imUsername, showUsername and avatarUrl extras.
        contactInfo = intent.getParcelableExtra("personInfo");
        if (contactInfo == null) {
            String imUsername = intent.getStringExtra("imUsername");
            if (!TextUtils.isEmpty(imUsername)) {
                final String showUsername = intent.getStringExtra("showUsername");
                // Example: imUsername "u1" with showUsername "Ann" and no stored contact gives the
                // name Ann and saves it via updateContact; without showUsername the name is "u1"
                // and nothing is saved.
                contactInfo = findContact(imUsername);
                if (contactInfo == null) {
                    contactInfo = new ContactPersonInfo();
                    contactInfo.setUid(imUsername);
                    String name = imUsername;
                    if (!TextUtils.isEmpty(showUsername)) {
                        name = showUsername;
                        String pic = intent.getStringExtra("avatarUrl");
                        if (!TextUtils.isEmpty(pic)) {
                            contactInfo.setPic(pic);
                        }
                        // Only a named contact is saved, so the local store never gets an entry
                        // whose name is just the uid.
                        updateContact(showUsername, imUsername, contactInfo.getPic());
                    }
                    contactInfo.setName(name);
                } else {
                    // Detail button shown only for a contact already known locally or passed in.
                    rightButton.setVisibility(View.VISIBLE);
                }
            } else {
                // With no way to identify the peer, a toast is shown and the activity closes; the
                // caller stops on the false result.
                ToastUtils.showToast(getApplicationContext(), "获取好友帐号失败！");
                finish();
                return false;
            }
        } else {
            rightButton.setVisibility(View.VISIBLE);
        }

        updateTitle();
        Set<String> contactIds = new HashSet<String>();
        contactIds.add(contactInfo.getUid());
        // The contact is refreshed from the server, and ContactsLoadCallback receives the result.
        loadContactsByUids(contactIds, new ContactsLoadCallback(this));
        chatId = contactInfo.getUid();
        return true;
    }

    /**
     * Protected so subclasses can replace the local contact lookup that updateTitle and
     * resolveChatTarget use.
     */
    protected ContactPersonInfo findContact(String uid) {
        return contactManager.getContact(uid);
    }

    @SuppressWarnings("unchecked")
    protected void updateContact(String username, String uid, String pic) {
        contactManager.saveContact(username, uid, pic);
    }

    private void initViews() {
        titleView = (TextView) findView(R.id.tvTitle);
        subtitleView = (TextView) findView(R.id.tvTitle2);
        rightButton = (Button) findView(R.id.btnRight);
        rightButton2 = (Button) findView(R.id.btnRight2);
        noMessageTipView = (TextView) findView(R.id.tv_no_message_tip);
        atMeView = (TextView) findView(R.id.tvAtMe);
        chatListView = (ChatRecordListView) findView(R.id.lv_chat_his);
        leftButton = (Button) findView(R.id.btnLeft);
        voiceRecordWindow = (VoiceRcdWindow) findView(R.id.window_voice_rcd);
        maskView = findView(R.id.vMask);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        // Touches on the list go through ChattingTouchListener first, and pull-to-refresh goes to
        // RecordStopListener.
        chatListView.setOnTouchListener(new ChattingTouchListener(this));
        chatListView.init();
        chatListView.setOnRefreshListener(new RecordStopListener(this));
        toolbarPopup = new ToolbarPopup(this);

        liveController = (LiveController) findViewById(R.id.live_controller);
        // Live events from the controller are handled by LiveEventListener.
        liveController.setOnLiveCallback(new LiveEventListener(this));
        liveController = (LiveController) findViewById(R.id.live_controller);
        View liveHeader = findViewById(R.id.vLiveHeader);
        // Wraps the live header view; checkGroupState hides its content on every load.
        headerWidget = new ChatHeaderWidget(liveHeader);
        loadingView = findViewById(R.id.viewLoading);
        // The list starts invisible; ShowFooterRunnable is posted 360 ms later.
        chatListView.setVisibility(View.INVISIBLE);
        mainHandler.postDelayed(new ShowFooterRunnable(this), DEFAULT_DELAY_MS + 60);
    }

    /**
     * The return type is inferred from the assignment, so a view of another type fails with a
     * ClassCastException at the call site.
     */
    public <T extends View> T findView(int viewId) {
        return ViewUtils.find(this, viewId);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells the SDK the UI is active before the listener registration is queued.
        EMChatManager.getInstance().activityResumed();
        // Registration runs off the main thread on the single-thread executor, queued after any
        // earlier unregister.
        sListenerExecutor.execute(new RegisterListenerRunnable(this));

        if (isFirstResume) {
            isFirstResume = false;
        } else {
            // Later resumes refresh the list, since messages may have arrived while paused.
            refreshChatList();
        }

        imageTokenStore = AttachmentDao.getInstance();
        imageTokenStore.register(this);
        // Live playback and status polling resume here and are paused again in onPause.
        liveController.onResumeLive();
        sessionHelper.refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (isGroupChat) {
            // Stored @ info for this group is discarded on leaving, so it is not shown on the next
            // open.
            draftManager.clearAtInfo(chatId);
        }

        footerFragment.hideKeyboard();

        // Queued on the same executor as the register job, so the two keep their order.
        sListenerExecutor.execute(new UnregisterListenerRunnable(this));

        // Saves or removes the draft from the footer text before the screen goes away.
        saveFooterDraft();

        imageTokenStore.unregister();
        liveController.onPauseLive();
        sessionHelper.stopPolling();
    }

    protected void stopAllAudio() {
        VoicePlayer.stopPlayback();
    }

    /**
     * While the footer reports recording, every touch is consumed here with true and never reaches
     * the views; otherwise normal dispatch applies.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result = true;
        if (footerFragment.isRecording()) {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // The first ACTION_MOVE with the overlay hidden starts recording, after stopping
                // any audio that is playing.
                if (voiceRecordWindow.getVisibility() == View.GONE) {
                    stopAllAudio();
                    voiceRecordWindow.setVisibility(View.VISIBLE);
                    try {
                        String conversationId = chatId;
                        voiceRecorder.startRecording(null, conversationId, getApplicationContext());
                    } catch (Exception e) {
                        // If the recorder fails to start, the cancel flag is set so
                        // stopVoiceRecording discards rather than sends, then a permission toast
                        // appears.
                        voiceRecordWindow.setCancelRecord(true);
                        stopVoiceRecording();
                        ToastUtils.showToast(ChattingActivity.this, "请检查是否开启录音权限!");
                    }
                }

                // A touch in the bottom sixth clears the cancel flag and a touch above it sets it;
                // e.g. with height 1920 a release at y 1700 sends and at 1000 discards.
                if (isInCancelZone((int) event.getY())) {
                    voiceRecordWindow.setCancelRecord(false);
                } else {
                    voiceRecordWindow.setCancelRecord(true);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Lifting or cancelling the gesture ends the recording, and the cancel flag
                // decides whether it is sent.
                stopVoiceRecording();
            }
        } else {
            result = super.dispatchTouchEvent(event);
        }
        return result;
    }

    private void stopVoiceRecording() {
        // Clears the pending 59-second timeout so it cannot fire later against a recording that
        // has already ended.
        timeoutHandler.removeMessages(RecordTimeoutHandler.MSG_RECORD_TIMEOUT);
        voiceRecordWindow.setVisibility(View.GONE);
        footerFragment.stopRecording();
        if (voiceRecordWindow.isCancelRecord()) {
            voiceRecorder.discardRecording();
        } else {
            // The returned length drives the outcome: positive sends a voice message, -1011 shows
            // the permission toast, and any other value shows the too-short toast.
            int length = voiceRecorder.stopRecoding();
            String recordWithoutPermission = getResources().getString(R.string.recording_without_permission);
            String recordShort = getResources().getString(R.string.the_recording_time_is_too_short);
            String recordFailed = getResources().getString(R.string.send_failure_please);
            if (length > 0) {
                // The length travels as a string and sendVoice parses it back; e.g. 7 becomes "7"
                // and then 7.
                sendVoice(voiceRecorder.getVoiceFilePath(), voiceRecorder.getVoiceFileName(chatId),
                        Integer.toString(length), false);
            } else if (length == -1011) {
                ToastUtils.showToast(getApplicationContext(), recordWithoutPermission);
            } else {
                ToastUtils.showToast(getApplicationContext(), recordShort);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The back button acts like the system back, so an open live room handles it first.
        if (view == leftButton) {
            onBackPressed();
        } else if (view == atMeView) {
            // The banner hides and the list scrolls to the message matching the stored @ text.
            atMeView.setVisibility(View.GONE);
            chatAdapter.locateMessage(atMessageText);
        }
    }

    public boolean sendText(CharSequence content) {
        String messageText = content.toString();
        // Blank text is refused with a toast, and false tells the caller the message was not sent.
        if (TextUtils.isEmpty(messageText.trim())) {
            ToastUtils.showToast(this, "不能发送空白消息");
            return false;
        }

        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody textMessageBody = new TextMessageBody(messageText);
        message.addBody(textMessageBody);

        // @ mentions found in the text are stored as a JSON array in the "atToInfo" attribute, and
        // only when at least one is found.
        List<AtToInfo> atToInfoList = atMentionHelper.parseAtMentions(messageText);
        if (atToInfoList != null && !atToInfoList.isEmpty()) {
            message.setAttribute("atToInfo", new Gson().toJson(atToInfoList));
        }

        // Returns false when the user name check blocks sending.
        return sendMessage(message);
    }

    protected void sendVoice(String voiceFilePath, String voiceFileName, String length, boolean isResend) {
        File file = new File(voiceFilePath);
        // A missing recording file is ignored silently, and no message is created.
        if (!file.exists()) {
            return;
        }

        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VOICE);
        message.setReceipt(chatId);
        // The length must be numeric; anything else throws NumberFormatException.
        int len = Integer.parseInt(length);
        VoiceMessageBody body = new VoiceMessageBody(new File(voiceFilePath), len);
        message.addBody(body);
        sendMessage(message);
    }

    final void sendImagePath(String imagePath) {
        // An empty or null path is ignored.
        if (!TextUtils.isEmpty(imagePath)) {
            sendImage(new File(imagePath));
        }
    }

    protected void sendImage(File file) {
        // A missing file is ignored, which also covers a camera capture that wrote nothing.
        if (!file.exists()) {
            return;
        }

        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.IMAGE);
        message.setReceipt(chatId);
        ImageMessageBody body = new ImageMessageBody(file);
        message.addBody(body);
        sendMessage(message);
    }

    protected void sendFile(File file) {
        // Same pattern as sendImage, with a normal file body.
        if (!file.exists()) {
            return;
        }

        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.FILE);
        message.setReceipt(chatId);
        NormalFileMessageBody body = new NormalFileMessageBody(file);
        message.addBody(body);
        sendMessage(message);
    }

    /**
     * Every user message, as opposed to command messages, passes here; a false result means
     * nothing was added or sent.
     */
    public boolean sendMessage(EMMessage msg) {
        // If a real name is still required, the name screen opens and the message is dropped.
        if (!checkUserNameComplete()) {
            return false;
        }
        if (isGroupChat) {
            msg.setChatType(EMMessage.ChatType.GroupChat);
        }
        msg.setReceipt(chatId);
        // The message joins the local conversation before the adapter handles its sending and
        // display.
        conversation.addMessage(msg);
        chatAdapter.sendMessage4(msg);
        // Records an analytics event for each message sent.
        MobclickAgent.onEvent(this, "sendMessage");
        preloadChatData(this);
        return true;
    }

    /**
     * Static so any context can start a ClearCacheTask; sendMessage calls it after each message.
     */
    public static void preloadChatData(Context context) {
        new ClearCacheTask(context).execute();
    }

    /**
     * 选择表情
     */
    @Override
    public void onSmileSelected(SmileUtils.Smile smile) {
        // Inserts the chosen smiley into the footer input.
        footerFragment.insertSmile(smile);
    }

    /**
     * 处理附件面板的选择
     */
    @Override
    public void onKeyAction(int keyAction) {
        // -1 offers the most recent captured image; any other value is a string resource id that
        // names a panel action.
        if (keyAction == -1) {
            sendCapturedPhoto();
        } else {
            // The footer is told about the panel change first; an unknown id only changes the
            // panel.
            footerFragment.onPanelChanged(keyAction);
            if (keyAction == R.string.attach_take_pic) {
                takePhoto();
            } else if (keyAction == R.string.attach_picture) {
                pickImage();
            } else if (keyAction == R.string.attach_red_packet) {
                openRedPacketPicker();
            } else if (keyAction == R.string.attach_note) {
                openNotePicker();
            } else if (keyAction == R.string.attach_vote) {
                openVotePicker();
            } else if (keyAction == R.string.attach_my) {
                openResourcePicker();
            } else if (keyAction == R.string.attach_qa) {
                openQaPicker();
            } else if (keyAction == R.string.attach_topic) {
                openTopicPicker();
            } else if (keyAction == R.string.attach_live) {
                openLivePicker();
            } else if (keyAction == R.string.attach_sign_in) {
                openSignInPicker();
            } else if (keyAction == R.string.attach_preemptive_answer) {
                openPreemptiveAnswerPicker();
            } else if (keyAction == R.string.attach_sel_person) {
                openPersonPicker();
            } else if (keyAction == R.string.attach_thesis) {
                openThesisPicker();
            } else if (keyAction == R.string.attach_grade) {
                openGradePicker();
            } else if (keyAction == R.string.attach_group) {
                openGroupPicker();
            } else if (keyAction == R.string.attach_chat_group) {
                openChatGroupPicker();
            }
        }
    }

    protected void sendCapturedPhoto() {
        // Nothing happens when no image has been stored.
        ImageItem imgItem = imageTokenStore.getLatestImage();
        if(imgItem == null){
            return;
        }

        // An image is new when its token time is later than the stored time and at most 600000 ms
        // (10 minutes) old; e.g. stored 1000, token 5000 and now 305000 qualifies.
        boolean isNewUrl = imgItem.getTokenTime() > getLastRecentImageTime()
                && System.currentTimeMillis() - imgItem.getTokenTime() <= 600000;

        if (isNewUrl) {
            // The stored time moves forward before decoding, so the same image is never offered
            // twice, even if decoding fails.
            setLastRecentImageTime(imgItem.getTokenTime());
            String imgPath = imgItem.getImagePath();
            if(StringUtils.isEmpty(imgPath)){
                imgPath = imgItem.getImagePath();
            }

            if (!StringUtils.isEmpty(imgPath)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // RGB_565 uses two bytes per pixel instead of four, and the decode skips both
                // memory and disk caches.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                ImageDisplayOptions optionsPopup = new ImageDisplayOptions.Builder()
                        .cacheInMemory(false).cacheOnDisc(false)
                        .decodingOptions(options).build();

                // Synchronous load on the calling thread; a null bitmap means no popup.
                Bitmap bitmap = imageLoader.loadImageSync(imgPath, optionsPopup);
                if (bitmap != null) {
                    toolbarPopup.showRecentImage(bitmap, imgPath);
                    // The popup is shown after 300 ms and closed by DismissDialogRunnable at 5300
                    // ms.
                    mainHandler.postDelayed(new ShowPopupRunnable(this), DEFAULT_DELAY_MS);
                    mainHandler.postDelayed(new DismissDialogRunnable(this), 5000 + DEFAULT_DELAY_MS);
                }
            }
        }
    }

    /**
     * 发送输入的文本
     */
    @Override
    public boolean onTextEntered(CharSequence content) {
        // Returns sendText's result, so blank text or a blocked send reports false to the footer.
        return sendText(content);
    }

    /**
     * 开始录音，59秒后自动结束
     */
    @Override
    public void onSend() {
        // Only arms the timeout: recording itself starts on the first ACTION_MOVE in
        // dispatchTouchEvent, and RecordTimeoutHandler stops it only if it is still running.
        timeoutHandler.sendEmptyMessageDelayed(RecordTimeoutHandler.MSG_RECORD_TIMEOUT, 59 * 1000);
    }

    @Override
    public void onSuccess() {
        try {
            EMChatManager.getInstance().loadAllConversations();
            EMGroupManager.getInstance().loadAllGroups();
            conversation = EMChatManager.getInstance().getConversation(chatId);
            chatAdapter.setConversation(conversation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(int code, String message) {
        // Only the login-conflict code and -2000 are handled; other codes are ignored.
        if (code == ERROR_LOGIN_CONFLICT) {
            if (EMChatManager.getInstance().isConnected()) {
                EMChatManager.getInstance().logout(true, new ChattingCallback(this));
            } else {
                draftManager.login2(this);
            }
        } else if (code == -2000) {
            // Posted to mainHandler, so the kicked-from-group handling runs on the main thread.
            mainHandler.post(new KickedFromGroupRunnable(this));
        }
    }

    @Override
    public void onProgress(int progress, String status) {
    }

    /**
     * 刷新聊天记录
     */
    public void refreshChatList() {
        // When the last row is visible the whole list reloads at once; otherwise a later refresh
        // is scheduled. E.g. with 20 rows and row 19 last visible, refreshAll runs.
        if (chatListView.getLastVisiblePosition() == chatListView.getCount() - 1) {
            chatAdapter.refreshAll();
        } else {
            chatAdapter.scheduleRefresh();
        }
        // Messages seen through the open screen should not count as unread.
        conversation.resetUnreadMsgCount();
    }

    /**
     * Handles three command actions, silentTalk, REVOKE_FLAG and redPacketReceive; any other
     * action is ignored.
     */
    void handleCmdMessage(EMMessage cmdMessage) {
        CmdMessageBody cmdMsgBody = (CmdMessageBody) cmdMessage.getBody();
        final String action = cmdMsgBody.action;

        if ("silentTalk".equals(action)) {
            // Mute commands matter only in group mode; the footer changes only when the command
            // targets this chat, but the group is refetched and saved in every case.
            if (isGroupChat) {
                try {
                    String groupId = cmdMessage.getTo();
                    // A silent value of 1 mutes and any other value unmutes; a missing attribute
                    // or failed fetch throws the SDK exception, which is printed.
                    int silent = cmdMessage.getIntAttribute("silent");
                    if (groupId.equals(chatId)) {
                        delaySetSilentTalk(silent == 1);
                    }

                    EMGroup group = EMGroupManager.getInstance().getGroupFromServer(groupId);
                    ChatManager.saveGroupInfo(group);
                } catch (EaseMobException e) {
                    e.printStackTrace();
                }
            }
        } else if ("REVOKE_FLAG".equals(action)) {
            try {
                String revokeMsgId = cmdMessage.getStringAttribute("msgId");
                String conversationId = ChatManager.getMessageTarget(cmdMessage);
                EMConversation conversation = EMChatManager.getInstance().getConversation(conversationId);
                EMMessage revokeMessage = conversation.getMessage(revokeMsgId);
                if (revokeMessage != null) {
                    // The message is deleted only if the command came from its own sender, so one
                    // member cannot revoke another's message.
                    if (revokeMessage.getFrom().equals(cmdMessage.getFrom())) {
                        deleteMessage(revokeMessage);
                    }
                }
                // The refresh is scheduled even when nothing was deleted.
                chatAdapter.scheduleRefresh();
            } catch (EaseMobException e) {
                e.printStackTrace();
            }
        } else if ("redPacketReceive".equals(action)) {
            String to = cmdMessage.getTo();
            // The chat a receipt belongs to is its target in group mode and its sender in single
            // mode; only the open chat refreshes.
            String conversationId = isGroupChat ? to : cmdMessage.getFrom();
            if (conversationId.equals(chatId)) {
                refreshChatList();
            }
        }
    }

    @Subscribe
    public void onSilentTalk(SilentTalkEvent silentTalk) {
        if (chatId.equals(silentTalk.getGroupId())) {
            delaySetSilentTalk(silentTalk.isSilent());
        }
    }

    protected void delaySetSilentTalk(boolean silent) {
        // Waits 500 ms; setGroup and resolveChatTarget call this during loadConversation, before
        // the footer fragment is attached.
        mainHandler.postDelayed(new DelaySilentRunnable(this, silent), 500);
    }

    protected String getInputHint() {
        // Input hint used while members are muted; protected so subclasses can change it.
        return "输入新消息（已开启成员禁言）";
    }

    /**
     * 触点是否位于屏幕下部六分之一内
     */
    public boolean isInCancelZone(int y) {
        // Example: height 1920 and offset 320 give true for y 1600 and false for y 1599.
        return y >= screenHeight - voiceCancelOffset;
    }

    /**
     * 照相获取照片
     */
    private void takePhoto() {
        String imageCacheDir = getImageCacheDir();
        // An empty directory means external storage is not mounted, so a toast is shown instead of
        // opening the camera.
        if (TextUtils.isEmpty(imageCacheDir)) {
            ToastUtils.showToast(this, R.string.no_sdcard);
        } else {
            // Files are named by the current millisecond, e.g. 1700000000000.jpg, and
            // onActivityResult sends this same file.
            takePhotoFile = new File(imageCacheDir, System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            Uri uri = Uri.fromFile(takePhotoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        }
    }

    /**
     * 从图库获取图片
     */
    protected void pickImage() {
        Intent intent = new Intent(this, AlbumActivity.class);
        // Starts with an empty selection and allows at most 9 images; the result comes back under
        // REQUEST_PICK_IMAGE.
        intent.putExtra("selectedBmp", new ArrayList<ImageItem>());
        int maxSize = 9;
        intent.putExtra("imgMaxSize", maxSize);
        startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    protected void openRedPacketPicker() {
        Intent intent = new Intent(this, RedPacketFragment.class);
        RedPaperParam redPaperParam = new RedPaperParam();
        // Type "1" marks a group packet and "2" a personal one; sid is chatId and name is the
        // current title text.
        redPaperParam.setStype(isGroupChat ? "1" : "2");
        redPaperParam.setSid(chatId);
        redPaperParam.setName(titleView.getText().toString());
        intent.putExtra("attachs", redPaperParam);
        // The receiver id is given as emGroupId or personId to match the mode.
        if (isGroupChat) {
            intent.putExtra("emGroupId", chatId);
        } else {
            intent.putExtra("personId", chatId);
        }
        startFragmentForResult(intent, REQUEST_RED_PACKET);
    }

    /**
     * 从我的笔记本选择笔记本或笔记
     */
    protected void openNotePicker() {
        Intent intent = new Intent(this, NoteListFragment.class);
        // Opens the note list in choice mode; onActivityResult reads the chosen notebooks and
        // notes.
        intent.putExtra("choiceModel", true);
        startFragmentForResult(intent, REQUEST_PICK_NOTE);
    }

    /**
     * 从我的资源选择资源
     */
    protected void openResourcePicker() {
        Intent intent = ResourceSelectorFragment.createIntent(this, ResourceSelectorFragment.OPEN_MODE.LOCAL_SELECT.ordinal());
        // Nothing opens when createIntent returns null.
        if (intent != null) {
            startActivityForResult(intent, REQUEST_PICK_RESOURCE);
        }
    }

    /**
     * 发起话题讨论
     */
    @SuppressWarnings("unchecked")
    protected void openTopicPicker() {
        // In group mode, null means no member list yet, and getMemberContacts has already shown
        // the toast.
        ArrayList<ContactPersonInfo> members = getMemberContacts();
        if (members != null && !members.isEmpty()) {
            Intent intent = new Intent(this, TopicDiscussionActivity.class);
            SelPersonInfo selPersonInfo = new SelPersonInfo();
            // Members are passed as uid-only contacts.
            selPersonInfo.list_person.addAll(members);
            intent.putExtra("selPersonInfo", selPersonInfo);
            startActivityForResult(intent, REQUEST_TOPIC);
        }
    }

    /**
     * 发起投票
     */
    protected void openVotePicker() {
        // The web pickers share one flow: build the member list, stop on null or empty, then POST
        // "data=" plus JSON to the page; only this one uses REQUEST_VOTE.
        JSONArray uids = buildMembersJson();
        if (uids == null || uids.length() == 0) {
            return;
        }

        WebViewerParams webViewerParams = new WebViewerParams();
        // The page result returns an attachmentList that onActivityResult sends.
        webViewerParams.setUrl(ApiUrls.getVoteUrl(this, 1));
        webViewerParams.setMethodType(1);
        webViewerParams.setUseClientTool(1);
        webViewerParams.setPostParas(buildPostParams(uids));
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", webViewerParams);
        startActivityForResult(intent, REQUEST_VOTE);
    }

    /**
     * 添加课程问答
     */
    protected void openQaPicker() {
        // Same flow as openVotePicker with the Q&A url; the result arrives under REQUEST_WEB_APP.
        JSONArray uids = buildMembersJson();
        if (uids == null || uids.length() == 0) {
            return;
        }

        WebViewerParams webViewerParams = new WebViewerParams();
        webViewerParams.setUrl(ApiUrls.getQaUrl(this, 1));
        webViewerParams.setMethodType(1);
        webViewerParams.setUseClientTool(1);
        webViewerParams.setPostParas(buildPostParams(uids));
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", webViewerParams);
        startActivityForResult(intent, REQUEST_WEB_APP);
    }

    /**
     * 直播类型选择
     */
    protected void openLivePicker() {
        // Same flow as openVotePicker with the live url, result under REQUEST_WEB_APP.
        JSONArray uids = buildMembersJson();
        if (uids == null || uids.length() == 0) {
            return;
        }

        WebViewerParams webViewerParams = new WebViewerParams();
        webViewerParams.setUrl(ApiUrls.getLiveUrl(this, 1));
        webViewerParams.setMethodType(1);
        webViewerParams.setUseClientTool(1);
        webViewerParams.setPostParas(buildPostParams(uids));
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", webViewerParams);
        startActivityForResult(intent, REQUEST_WEB_APP);
    }

    /**
     * 签到
     */
    protected void openSignInPicker() {
        // Same flow as openVotePicker with the sign-in url, result under REQUEST_WEB_APP.
        JSONArray uids = buildMembersJson();
        if (uids == null || uids.length() == 0) {
            return;
        }

        WebViewerParams webViewerParams = new WebViewerParams();
        webViewerParams.setUrl(ApiUrls.getSignInUrl(this, 1));
        webViewerParams.setMethodType(1);
        webViewerParams.setUseClientTool(1);
        webViewerParams.setPostParas(buildPostParams(uids));
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", webViewerParams);
        startActivityForResult(intent, REQUEST_WEB_APP);
    }

    /**
     * 抢答
     */
    protected void openPreemptiveAnswerPicker() {
        // Same flow as openVotePicker with the quick-answer url, result under REQUEST_WEB_APP.
        JSONArray uids = buildMembersJson();
        if (uids == null || uids.length() == 0) {
            return;
        }

        WebViewerParams webViewerParams = new WebViewerParams();
        webViewerParams.setUrl(ApiUrls.getPreemptiveAnswerUrl(this, 1));
        webViewerParams.setMethodType(1);
        webViewerParams.setUseClientTool(1);
        webViewerParams.setPostParas(buildPostParams(uids));
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", webViewerParams);
        startActivityForResult(intent, REQUEST_WEB_APP);
    }

    /**
     * 选人
     */
    protected void openPersonPicker() {
        // Same flow as openVotePicker with the person-selection url, result under REQUEST_WEB_APP.
        JSONArray uids = buildMembersJson();
        if (uids == null || uids.length() == 0) {
            return;
        }

        WebViewerParams webViewerParams = new WebViewerParams();
        webViewerParams.setUrl(ApiUrls.getSelectPersonUrl(this, 1));
        webViewerParams.setMethodType(1);
        webViewerParams.setUseClientTool(1);
        webViewerParams.setPostParas(buildPostParams(uids));
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", webViewerParams);
        startActivityForResult(intent, REQUEST_WEB_APP);
    }

    /**
     * 论文任务
     */
    protected void openThesisPicker() {
        // Same flow as openVotePicker with the thesis url, result under REQUEST_WEB_APP.
        JSONArray uids = buildMembersJson();
        if (uids == null || uids.length() == 0) {
            return;
        }

        WebViewerParams webViewerParams = new WebViewerParams();
        webViewerParams.setUrl(ApiUrls.getThesisUrl(this, 1));
        webViewerParams.setMethodType(1);
        webViewerParams.setUseClientTool(1);
        webViewerParams.setPostParas(buildPostParams(uids));
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", webViewerParams);
        startActivityForResult(intent, REQUEST_WEB_APP);
    }

    /**
     * 打分
     */
    protected void openGradePicker() {
        // Same flow as openVotePicker; the grade url takes only the context argument.
        JSONArray uids = buildMembersJson();
        if (uids == null || uids.length() == 0) {
            return;
        }

        WebViewerParams webViewerParams = new WebViewerParams();
        webViewerParams.setUrl(ApiUrls.getGradeUrl(this));
        webViewerParams.setMethodType(1);
        webViewerParams.setUseClientTool(1);
        webViewerParams.setPostParas(buildPostParams(uids));
        Intent intent = new Intent(this, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", webViewerParams);
        startActivityForResult(intent, REQUEST_WEB_APP);
    }

    //发群卡片
    protected void openGroupPicker() {
        // The result arrives under REQUEST_SELECT_GROUP as a "selectedGroups" list.
        Intent intent = new Intent(this, GroupSelectorActivity.class);
        Bundle args = new Bundle();
        args.putInt("from", 2721);
        intent.putExtra("args", args);
        startActivityForResult(intent, REQUEST_SELECT_GROUP);
    }

    //发送聊天卡片
    protected void openChatGroupPicker() {
        // The chosen conversations come back under REQUEST_SELECT_CHAT_GROUP as "selectedItems".
        Intent intent = new Intent(this, SelectChatFragment.class);
        startFragmentForResult(intent, REQUEST_SELECT_CHAT_GROUP);
    }

    /**
     * Builds {"general":0,"chatid":chatId} and returns "" when JSON building fails.
     */
    protected String buildChatIdJson() {
        String chatideData = "";
        try {
            JSONObject chatidJsonObj = new JSONObject();
            chatidJsonObj.put("general", 0);
            chatidJsonObj.put("chatid", chatId);
            chatideData = chatidJsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return chatideData;
    }

    /**
     * Example: uids [{"uid":"a"}] and chatId "g1" give
     * data={"uids":[{"uid":"a"}],"general":0,"chatid":"g1"}; a JSON failure gives "".
     */
    protected String buildPostParams(JSONArray uids) {
        String posts = "";
        try {
            JSONObject json = new JSONObject();
            json.put("uids", uids);
            json.put("general", 0);
            json.put("chatid", chatId);
            posts = "data=" + json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return posts;
    }


    /**
     * Group mode uses the current group's member ids and returns null with a toast when there are
     * none; single mode uses the current uid and the peer, e.g. [{"uid":"u1"},{"uid":"u2"}].
     */
    private JSONArray buildMembersJson() {
        JSONArray uids = null;
        boolean hasMembers = false;
        List<String> uuids = new ArrayList<String>();
        if (isGroupChat) {
            if (currentGroup != null) {
                uuids = currentGroup.getMembers();
                if (uuids != null && !uuids.isEmpty()) {
                    hasMembers = true;
                }
            }
            if (!hasMembers) {
                ToastUtils.showToast(this, "获取群聊信息失败！请稍后重试！");
                return null;
            }
        } else {
            uuids.add(ApiUrls.getCurrentUid(this));
            uuids.add(chatId);
        }

        try {
            uids = new JSONArray();
            // Each id is wrapped as its own object, so the page receives objects rather than bare
            // strings.
            for (String uuid : uuids) {
                JSONObject uidObj = buildUidJson(uuid);
                uids.put(uidObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            uids = null;
        }
        return uids;
    }

    private JSONObject buildUidJson(String uuid) throws JSONException {
        JSONObject uidJsonObj = new JSONObject();
        uidJsonObj.put("uid", uuid);
        return uidJsonObj;
    }

    /**
     * Resolves members the same way as buildMembersJson, but returns uid-only ContactPersonInfo
     * objects for the topic screen.
     */
    private ArrayList<ContactPersonInfo> getMemberContacts() {
        boolean hasMembers = false;
        List<String> uuids = new ArrayList<String>();
        if (isGroupChat) {
            if (currentGroup != null) {
                uuids = currentGroup.getMembers();
                if (uuids != null && !uuids.isEmpty()) {
                    hasMembers = true;
                }
            }
            if (!hasMembers) {
                ToastUtils.showToast(this, "获取群聊信息失败！请稍后重试！");
                return null;
            }
        } else {
            uuids.add(ApiUrls.getCurrentUid(this));
            uuids.add(chatId);
        }

        ArrayList<ContactPersonInfo> contacts = new ArrayList<ContactPersonInfo>();
        for (String uuid : uuids) {
            ContactPersonInfo contact = new ContactPersonInfo();
            contact.setUid(uuid);
            contacts.add(contact);
        }
        return contacts;
    }

    /**
     * 获取SD卡缓存图片目录
     */
    private String getImageCacheDir() {
        // Returns "" when external storage is not mounted; otherwise it creates the "images"
        // directory if missing and returns its path.
        boolean hasExtStorage = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        String cacheDir = "";
        if (hasExtStorage) {
            File srcDir = AppStorage.getInstance().getDirectory("images");
            if (!srcDir.exists()) {
                srcDir.mkdirs();
            }
            cacheDir = srcDir.toString();
        }
        return cacheDir;
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Only fills the field when it is empty, reading the key written by onSaveInstanceState.
        if (takePhotoFile == null) {
            takePhotoFile = (File) savedInstanceState.getSerializable("mTakePhoto");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target across recreation so the result can still find the file.
        outState.putSerializable("mTakePhoto", takePhotoFile);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == REQUEST_TAKE_PHOTO) {// 拍照
            // Marks now as the last offered time, so sendCapturedPhoto will not offer images with
            // earlier token times; the send runs whatever the result code, and sendImage skips a
            // file that was never written.
            setLastRecentImageTime(System.currentTimeMillis());
            sendImage(takePhotoFile);
        } else if (requestCode == REQUEST_CHAT_INFO) {
            // RESULT_REFRESH reloads the group from the local store, and result 2 closes the chat.
            if (resultCode == RESULT_REFRESH) {
                EMGroup group = ChatManager.getGroupWithMembers(chatId);
                setGroup(group);
            } else if (resultCode == 2) {
                finish();
            }
        } else if (requestCode == REQUEST_PICK_IMAGE) {// 图库获取图片
            if (resultCode == RESULT_OK && intent != null) {
                List<ImageItem> bitmaps = (List<ImageItem>) intent.getSerializableExtra("selectedBmp");
                // Each chosen image is sent as its own image message, in list order.
                for (ImageItem bitmap : bitmaps) {
                    String path = bitmap.getImagePath();
                    sendImage(new File(path));
                }
            }
        } else if (requestCode == REQUEST_PICK_NOTE) {// 从我的笔记本或笔记中选择笔记
            if (resultCode == RESULT_OK && intent != null) {
                // Chosen notebooks and notes are converted separately and go out as two batches.
                ArrayList<NoteBook> noteBooks = intent.getParcelableArrayListExtra("listSelectedNoteBook");
                attachNotebooks(noteBooks);

                ArrayList<Note> notes = intent.getParcelableArrayListExtra("listSelectedNote");
                attachNotes(notes);
            }
        } else if (requestCode == REQUEST_PICK_RESOURCE) {// 从我的资源中选择资源
            if (resultCode == RESULT_OK && intent != null) {
                // Resources come inside the "data" bundle under "selectedResource"; a missing
                // bundle sends nothing.
                Bundle bundle = intent.getBundleExtra("data");
                if (bundle != null) {
                    ArrayList<Resource> resources = bundle.getParcelableArrayList("selectedResource");
                    attachResources(resources);
                }
            }
        } else if (requestCode == REQUEST_VOTE || requestCode == REQUEST_WEB_APP || requestCode == REQUEST_TOPIC) {
            // Vote, web-app and topic screens all return attachments under "attachmentList".
            if (resultCode == RESULT_OK && intent != null) {
                @SuppressWarnings("unchecked")
                List<Attachment> attachments = intent.getParcelableArrayListExtra("attachmentList");
                sendAttachments(attachments);
            }
        } else if (requestCode == REQUEST_LIVE) {
            if (resultCode == RESULT_OK && intent != null) {
                ChatLiveInfo liveInfo = intent.getParcelableExtra("chatLiveInfo");
                // The live room starts 100 ms later on the main handler.
                Runnable startLiveTask = new LiveStartRunnable(this, liveInfo);
                mainHandler.postDelayed(startLiveTask, 100);
            }
        } else if (requestCode == REQUEST_RED_PACKET) {
            if (resultCode == RESULT_OK && intent != null) {
                Attachment attachment = intent.getParcelableExtra("attachment");
                sendAttachment(attachment);
            }
        } else if (requestCode == REQUEST_SELECT_GROUP) {
            // A null result intent returns before the result code is checked.
            if (intent == null) {
                return;
            }
            if (resultCode == RESULT_OK) {
                Bundle bundle = intent.getExtras();
                ArrayList<Group> groups = bundle.getParcelableArrayList("selectedGroups");
                if (groups != null) attachGroups(groups);
            }
        } else if(requestCode == REQUEST_SELECT_CHAT_GROUP) {
            if(intent == null) return;
            if(resultCode == RESULT_OK) {
                ArrayList<ConversationInfo> conversationInfos = intent.getParcelableArrayListExtra("selectedItems");
                if (conversationInfos != null) {
                    attachConversations(conversationInfos);
                }
            }
        }
    }

    private void attachNotebooks(ArrayList<NoteBook> noteBooks) {
        // Null or empty input sends nothing; each notebook may yield several attachments, and all
        // go in one batch.
        if (noteBooks == null || noteBooks.isEmpty()) return;
        ArrayList<Attachment> attachments = new ArrayList<>();
        for (NoteBook noteBook : noteBooks) {
            List<Attachment> nbAttachments = AttachmentBuilder.attachmentsFromNoteBook(this, noteBook);
            if (nbAttachments != null && !nbAttachments.isEmpty()) {
                attachments.addAll(nbAttachments);
            }
        }
        sendAttachments(attachments);
    }

    private void attachNotes(ArrayList<Note> notes) {
        if (notes == null || notes.isEmpty()) return;
        ArrayList<Attachment> attachments = new ArrayList<>();
        for (Note note : notes) {
            // Each note is converted with the current user; null conversions are skipped.
            Attachment att = AttachmentFactory.createNoteAttachmentFromNote(this, note, AccountManager.getInstance(this).getCurrentUser());
            if (att != null) {
                attachments.add(att);
            }
        }
        sendAttachments(attachments);
    }

    private void attachResources(ArrayList<Resource> resources) {
        // Each resource may yield several attachments; empty or null results are skipped.
        if (resources == null || resources.isEmpty()) return;
        ArrayList<Attachment> attachments = new ArrayList<>();
        for (Resource resource : resources) {
            List<Attachment> resAttachments = AttachmentBuilder.attachmentsFromResource(this, resource);
            if (resAttachments != null && !resAttachments.isEmpty()) {
                attachments.addAll(resAttachments);
            }
        }
        sendAttachments(attachments);
    }

    //发聊天群卡片
    private void attachGroups(ArrayList<Group> groups) {
        // Builds one card attachment per group, skipping null results, and sends them as one
        // batch.
        if (groups == null || groups.isEmpty()) {
            return;
        } else {
            ArrayList<Attachment> attachments = new ArrayList<>();
            for (Group group : groups) {
                Attachment attachment = AttachmentFactory.createGroupAttachment(group);
                if (attachment != null) {
                    attachments.add(attachment);
                }
            }
            sendAttachments(attachments);
        }
    }

    //发聊天记录
    private void attachConversations(ArrayList<ConversationInfo> conversationInfos) {
        // Builds one attachment per chosen conversation, skipping null results, and sends them as
        // one batch.
        if (conversationInfos == null || conversationInfos.isEmpty()) {
            return;
        } else {
            ArrayList<Attachment> attachments = new ArrayList<>();
            for (ConversationInfo conversationInfo : conversationInfos) {
                Attachment attachment = AttachmentFactory.createConversationAttachment(conversationInfo);
                if (attachment != null) {
                    attachments.add(attachment);
                }
            }
            sendAttachments(attachments);
        }
    }

    /**
     * 发送附件
     */
    public void sendAttachments(List<Attachment> attachments) {
        // Null or empty lists are ignored; otherwise SendAttachmentsTask handles the whole list.
        if (attachments != null && !attachments.isEmpty()) {
            new SendAttachmentsTask(this, attachments).execute();
        }
    }

    protected File getFileFromUri(Uri uri) {
        // managedQuery ties the cursor to the activity lifecycle; the path comes from the first
        // row's DATA column.
        Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
        cursor.moveToFirst();
        String imagePath = cursor.getString(column_index);
        return new File(imagePath);
    }

    /**
     * 更新标题
     */
    public void updateTitle() {
        // Group titles: no group gives the unnamed text, an unnamed group gives the member count,
        // e.g. 5 shows 群聊（5）, and otherwise the group name; single titles use the contact's show
        // name or the raw chatId.
        if (isGroupChat) {
            if (currentGroup == null) {
                titleView.setText("未命名");
            } else {
                titleView.setText(isUnnamedGroup(currentGroup) ? "群聊（" + currentGroup.getAffiliationsCount() + "）" :
                        currentGroup.getGroupName());
            }
        } else {
            // An empty chatId leaves the title unchanged.
            if (!TextUtils.isEmpty(chatId)) {
                ContactPersonInfo person = findContact(chatId);
                if (person != null) {
                    titleView.setText(person.getShowName());
                } else {
                    titleView.setText(chatId);
                }
            }
        }
    }

    protected void loadContactByUid(String uid, ContactInfoCallback callback) {
        // An empty uid sends no request.
        if (TextUtils.isEmpty(uid)) {
            return;
        }
        Set<String> uids = new HashSet<String>();
        uids.add(uid);
        loadContactsByUids(uids, callback);
    }

    @SuppressWarnings("unchecked")
    public void loadContactsByUids(Set<String> uids, ContactInfoCallback callback) {
        if (uids == null || uids.isEmpty()) {
            return;
        }

        // Ids are joined with a trailing comma, e.g. {"a","b"} becomes "a,b," in set iteration
        // order; null or empty sets send no request.
        StringBuilder contactIds = new StringBuilder();
        for (String id : uids) {
            contactIds.append(id).append(",");
        }
        String uid = contactIds.toString();
        if (!uid.endsWith(",")) {
            uid += ",";
        }

        String url = ApiUrls.getContactInfoUrl();
        ArrayList params = ApiUrls.buildParams(new String[]{"uid"}, new Object[]{uid});
        ContactLoadTask<ContactPersonInfo> task = new ContactLoadTask<ContactPersonInfo>(this, url, params,
                ContactPersonInfo.class, new ContactLoadCallback(this, callback));
        task.execute();
    }

    private void sendContactList(List<ContactPersonInfo> contacts) {
        new SendContactsTask(this, contacts).executeOnExecutor(sThreadPool);
    }

    /**
     * 显示或隐藏无消息提示
     */
    @Override
    public void onResult(boolean show) {
        // loadConversation calls this with false when history exists.
        if (show) {
            noMessageTipView.setVisibility(View.VISIBLE);
        } else {
            noMessageTipView.setVisibility(View.GONE);
        }
    }

    public void showMessageMenu(View anchor, EMMessage msg, Attachment att) {
        // Keyboard and panel are hidden so the popup is not covered.
        footerFragment.hideKeyboard();
        footerFragment.hideFooterPanel();

        final int layoutId = R.layout.pw_toolbar_1;
        final Button btnCopy;
        final Button btnForward;
        final Button btnDelete;
        final Button btnRevoke;

        View view = getLayoutInflater().inflate(layoutId, null);
        LinearLayout llItems = (LinearLayout) view.findViewById(R.id.llItems);
        final PopupWindow toolbarWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so the focusable popup closes on outside touches.
        toolbarWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        toolbarWindow.setOutsideTouchable(true);

        // Plain text gets copy, forward and delete; forwardable messages get forward and delete;
        // all others get delete alone.
        if (msg.getType() == EMMessage.Type.TXT && att == null) {
            btnCopy = (Button) view.findViewById(R.id.btn);
            View viewCopy = getLayoutInflater().inflate(R.layout.pw_toolbar_item, null);
            btnForward = (Button) viewCopy.findViewById(R.id.btn1);
            llItems.addView(viewCopy);

            View viewDelete = getLayoutInflater().inflate(R.layout.pw_toolbar_item, null);
            btnDelete = (Button) viewDelete.findViewById(R.id.btn1);
            llItems.addView(viewDelete);
        } else if (canForwardMessage(msg, att)) {
            btnForward = (Button) view.findViewById(R.id.btn);
            View viewDelete = getLayoutInflater().inflate(R.layout.pw_toolbar_item, null);
            btnDelete = (Button) viewDelete.findViewById(R.id.btn1);
            llItems.addView(viewDelete);
            btnCopy = null;
        } else {
            btnDelete = (Button) view.findViewById(R.id.btn);
            btnCopy = btnForward = null;
        }

        // Only messages sent by this user get a revoke item.
        if (msg.direct == EMMessage.Direct.SEND) {
            View viewRevoke = getLayoutInflater().inflate(R.layout.pw_toolbar_item, null);
            btnRevoke = (Button) viewRevoke.findViewById(R.id.btn1);
            llItems.addView(viewRevoke);
        } else {
            btnRevoke = null;
        }

        if (btnCopy != null) {// 文本消息
            btnCopy.setText("复制");
            btnCopy.setOnClickListener(new CopyClickListener(this, toolbarWindow, msg));
        }

        if (btnForward != null) {// 可转发的消息
            btnForward.setText("转发");
            btnForward.setOnClickListener(new ForwardClickListener(this, toolbarWindow, msg, att));
        }

        btnDelete.setText("删除");
        btnDelete.setOnClickListener(new DeleteClickListener(this, toolbarWindow, msg));

        if (btnRevoke != null) {// 消息发送方才可以撤回
            btnRevoke.setText("撤回");
            btnRevoke.setOnClickListener(new RevokeClickListener(this, toolbarWindow, msg));
        }

        // Measured with unspecified specs to get its natural size before showing.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int menuWidth = view.getMeasuredWidth();
        int menuHeight = view.getMeasuredHeight();
        // Centred on the anchor and raised above it with a 6 dp gap; e.g. anchor 200x80, menu
        // 300x60 and 18 px for 6 dp give xoff -50 and yoff -158.
        int xoff = anchor.getWidth() / 2 - menuWidth / 2;
        int yoff = -menuHeight - anchor.getHeight() - DensityUtils.dp2px(this, 6.0F);
        toolbarWindow.showAsDropDown(anchor, xoff, yoff);
        // Registered with PopupManager alongside the other popups.
        PopupManager.getInstance().addPopup(toolbarWindow);
    }

    /**
     * Text attachments cannot be forwarded when of type 19, of type 15 without a course of type 4,
     * or a notice tagged "homework"; images can be forwarded, and other message types cannot.
     */
    private boolean canForwardMessage(EMMessage msg, Attachment att) {
        boolean canForward = true;
        EMMessage.Type type = msg.getType();
        if (type == EMMessage.Type.TXT) {
            if (att != null) {
                if (att.getAttachmentType() == 19) {
                    canForward = false;
                } else if (att.getAttachmentType() == 15) {
                    AttChatCourse cc = att.getAtt_chat_course();
                    if (cc == null || cc.getType() != 4) {
                        canForward = false;
                    }
                } else if (att.getAtt_notice() != null) {
                    if ("homework".equals(att.getAtt_notice().getTag())) {
                        canForward = false;
                    }
                }
            }
        } else if (type != EMMessage.Type.IMAGE) {
            canForward = false;
        }
        return canForward;
    }


    void deleteMessage(EMMessage msg) {
        // Removes the message from the open conversation by id.
        conversation.removeMessage(msg.getMsgId());
        // In a group with one message or none left: a placeholder as the last message clears the
        // conversation, a real message stops here, and in both other cases a placeholder carrying
        // the deleted message's time is imported.
        if (isGroupChat && conversation.getAllMsgCount() <= 1) {
            EMMessage lastMsg = conversation.getLastMessage();
            long when = msg.getMsgTime();
            if (lastMsg != null) {
                if (MessageFilter.isPlaceholder(lastMsg)) {
                    EMChatManager.getInstance().clearConversation(chatId);
                } else {
                    return;
                }
            }

            EMMessage emptyMessage = MessageFilter.createPlaceholder();
            emptyMessage.setMsgTime(when);
            emptyMessage.setFrom(ApiUrls.getCurrentUid(this));
            emptyMessage.setTo(chatId);
            EMChatManager.getInstance().importMessage(emptyMessage, true);
        }
    }

    void revokeMessage(EMMessage msg) {
        long messageCreateTime = msg.getMsgTime();
        // Only messages under 60 s old can be revoked; e.g. one sent 61 s ago gets the toast.
        if (System.currentTimeMillis() - messageCreateTime > 60 * 1000) {
            ToastUtils.showToast(this, "只能撤回1分钟内的消息!");
        } else {
            EMMessage cmdMessage = EMMessage.createSendMessage(EMMessage.Type.CMD);
            if (isGroupChat) {
                cmdMessage.setChatType(EMMessage.ChatType.GroupChat);
            }
            // The REVOKE_FLAG command carries the target id as "msgId"; receivers delete it in
            // handleCmdMessage when the senders match.
            CmdMessageBody cmdBody = new CmdMessageBody("REVOKE_FLAG");
            cmdMessage.addBody(cmdBody);
            cmdMessage.setReceipt(chatId);
            cmdMessage.setAttribute("msgId", msg.getMsgId());
            // RevokeSendCallback receives the original message to act on once the command is sent.
            EMChatManager.getInstance().sendMessage(cmdMessage, new RevokeSendCallback(this, msg));
        }
    }

    void forwardMessage(EMMessage msg, Attachment att) {
        // Attachments go to the forward flow; other messages are wrapped for the chat selector.
        if (att != null) {
            forwardAttachment(msg, att);
        } else {
            openMessage(msg);
        }
    }

    private void forwardAttachment(EMMessage msg, Attachment att) {
        SourceData data = new SourceData();
        // Source type 9 marks a chat attachment; the user carries only the sender id.
        data.setSourceType(9);
        data.setChatAttachment(att);
        UserInfo user = new UserInfo();
        user.setId(msg.getFrom());
        data.setUser(user);
        AttachmentFactory.launchForward(this, data);
    }

    private void openMessage(EMMessage msg) {
        if (msg.getType() == EMMessage.Type.IMAGE) {
            // Images are opened by OpenImageTask on the shared pool; other types go straight to
            // the selector.
            new OpenImageTask(this, msg).executeOnExecutor(sThreadPool);
        } else {
            openMessageBody(msg.getType(), msg.getBody());
        }
    }

    private void openMessageBody(EMMessage.Type type, MessageBody body) {
        ChatMessageBody cmb = new ChatMessageBody();
        cmb.setType(type);
        cmb.setMessageBody(body);
        startMessageDetail(cmb);
    }

    public void startMessageDetail(ChatMessageBody msg) {
        Intent intent = new Intent(this, SelectChatFragment.class);
        Bundle data = new Bundle();
        // Both mode and sub-mode are set to forward, with a list holding this one message.
        data.putInt(CommonConstants.KEY_MODE, CommonConstants.MODE_FORWARD);
        data.putInt(CommonConstants.KEY_SUB_MODE, CommonConstants.MODE_FORWARD);
        ArrayList<ChatMessageBody> msgs = new ArrayList<ChatMessageBody>();
        msgs.add(msg);
        data.putParcelableArrayList("chatMessageBodyList", msgs);
        intent.putExtras(data);
        startFragment(intent);
    }

    final void copyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Uses the text ClipboardManager and confirms with a toast.
        cm.setText(text);
        ToastUtils.showToast(this, "内容已成功复制到粘贴板");
    }

    /**
     * Unnamed means no group, an empty name, or a name ending in "_" plus the group id; e.g. id
     * "123" with name "abc_123".
     */
    public static boolean isUnnamedGroup(EMGroup group) {
        return group == null || "".equals(group.getGroupName()) || group.getGroupName().endsWith(
                "_" + group.getGroupId());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches no child consumed arrive here, and they close the recent-image popup.
        if (toolbarPopup.isShowing()) {
            toolbarPopup.dismiss();
        }
        return super.onTouchEvent(event);
    }

    /**
     * 发送附件消息
     */
    public void sendAttachment(Attachment attachment) {
        if (attachment == null) return;

        // Type 15: no course means nothing sent; message status 1 means the message is only
        // imported locally and the list refreshes.
        if (attachment.getAttachmentType() == 15) {
            AttChatCourse attChatCourse = attachment.getAtt_chat_course();
            if (attChatCourse == null) {
                return;
            } else if (attChatCourse.getMsgStatus() == 1) {
                EMMessage message = buildAttachmentMessage(attachment);
                EMChatManager.getInstance().importMessage(message, true);
                chatAdapter.scheduleRefresh();
                return;
            } else if (attChatCourse.getType() == 4) {
                Gson gson = new Gson();
                String liveData = gson.toJson(attChatCourse.getDescription());
                openLiveRoom(liveData);
            }
        } else if (attachment.getAttachmentType() == 19) {
            // Type 19 first requests the red-packet status, then still falls through to be sent.
            String url = ApiUrls.getRedPacketStatusUrl(attachment.getId());
            JsonTask<RedPacketPayStatusInfo> task = new JsonTask<>(this, url, RedPacketPayStatusInfo.class, new RedPacketStatusCallback(this));
            task.executeOnExecutor(sThreadPool);
        }

        Gson gson = new Gson();
        String data = gson.toJson(attachment);
        // The attachment is sent as JSON on a fallback text message.
        sendUnsupportedNotice(data, true);
    }

    /**
     * Builds a local message already marked from the current user to chatId, stamped now and set
     * as a group-chat message, ready for importMessage.
     */
    private EMMessage buildAttachmentMessage(Attachment attachment) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody txtBody = new TextMessageBody("欢迎使用");
        Gson gson = new Gson();
        message.setAttribute("attachment", gson.toJson(attachment));
        message.addBody(txtBody);
        String uid = ApiUrls.getCurrentUid(this);
        message.setFrom(uid);
        message.setTo(chatId);
        message.setChatType(EMMessage.ChatType.GroupChat);
        message.setMsgTime(System.currentTimeMillis());
        return message;
    }

    /**
     * 向不支持当前类型的设备发送提示信息
     */
    public void sendUnsupportedNotice(String attachmentData, boolean isAttachment) {
        // Clients that cannot read the "attachment" attribute show the upgrade text; the send
        // passes through sendMessage, so the name check applies.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        TextMessageBody body = new TextMessageBody("您的设备不支持该类型，请升级客户端");
        message.addBody(body);
        message.setAttribute("attachment", attachmentData);
        sendMessage(message);
    }

    public void openLoginInfo(String uid) {
        // Opens the login-info screen for the given uid.
        LoginInfoActivity.startLoginInfo(this, uid);
    }

    public void addContactCard(ContactPersonInfo contact) {
        // Only group chats take mentions, and in a muted group only the owner may add one.
        if (!isGroupChat) {
            return;
        }

        if (ChatManager.isGroupSilent(currentGroup) && !isGroupOwner()) {
            return;
        }

        footerFragment.insertMention(contact);
    }

    @Override
    protected void onDestroy() {
        // Live resources are released and cards cleared before the base teardown; pending mention
        // lookups are cleared last.
        liveController.releaseResources();
        sessionHelper.clearCards();
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        atMentionHelper.clearPending();
    }

    public boolean isGroupOwner() {
        // False when no group is loaded; otherwise the owner id is compared with the current uid.
        if (currentGroup == null) {
            return false;
        }

        return currentGroup.getOwner().equals(ApiUrls.getCurrentUid(this));
    }

    @Override
    protected void onKeyboardShow() {
        // Posted 50 ms later, and skipped while the footer does not exist.
        if (footerFragment != null) {
            mainHandler.postDelayed(new KeyboardShowRunnable(this), 50);
        }
    }

    public boolean isGroupChat() {
        return isGroupChat;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onBackPressed() {
        // An open live room handles back first, and the activity closes only when it does not.
        if (liveController != null && liveController.handleBack()) {
            return;
        }
        super.onBackPressed();
    }

    private boolean checkUserNameComplete() {
        UserInfo user = AccountManager.getInstance(this).getCurrentUser();
        // Login state 1 with an empty real name opens the name screen and blocks the send.
        if (user.getLoginState() == 1 && TextUtils.isEmpty(user.getRealName())) {
            startActivity(new Intent(this, CompleteUserNameActivity.class));
            return false;
        }

        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void openRedPacket(RedPacketOpenEvent redPacketOpenEvent) {
        // Each event carries its target activity, so other open chat screens ignore it.
        if (redPacketOpenEvent.getActivity() != this) {
            return;
        }

        Intent intent = new Intent(this, RedPacketDetailFragment.class);
        intent.putExtra("redPacketId", redPacketOpenEvent.getRedPacketId());
        startFragmentForResult(intent, REQUEST_OPEN_RED_PACKET);
        // Recorded so onRedPacketOpened can match the receive event to this packet.
        pendingRedPacketId = redPacketOpenEvent.getRedPacketId();
    }

    @Subscribe
    public void onRedPacketOpened(RedPacketReceiveEvent redPacketReceiveEvent) {
        String data = redPacketReceiveEvent.getData();
        Gson gson = new Gson();
        PacketReceiveInfo receiveInfo = gson.fromJson(data, PacketReceiveInfo.class);
        // Null data or a different packet id is ignored.
        if (receiveInfo == null || !receiveInfo.getPacketId().equals(pendingRedPacketId)) {
            return;
        }
        // A packet taken by its own creator only adds a local tip message; otherwise the other
        // side is told with a command.
        if (receiveInfo.getCreateId().equals(receiveInfo.getReceiveId())) { // 抢自己的红包
            EMMessage message = TipSpanBuilder.buildRedPacketMessage(receiveInfo, chatId);
            EMChatManager.getInstance().importMessage(message, true);
        } else {
            sendRedPacketReceive(data);
        }
    }

    private void sendRedPacketReceive(String data) {
        // Sent without a callback; receivers refresh through handleCmdMessage.
        EMMessage cmdMessage = EMMessage.createSendMessage(EMMessage.Type.CMD);
        if (isGroupChat) {
            cmdMessage.setChatType(EMMessage.ChatType.GroupChat);
        } else {
            cmdMessage.setChatType(EMMessage.ChatType.Chat);
        }
        CmdMessageBody cmdBody = new CmdMessageBody("redPacketReceive");
        cmdMessage.addBody(cmdBody);
        cmdMessage.setReceipt(chatId);
        cmdMessage.setAttribute("data", data);
        EMChatManager.getInstance().sendMessage(cmdMessage, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateChatList(RefreshEvent refreshEvent) {
        // Redraws current rows without reloading the conversation.
        chatAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void openLive(LiveCardEvent liveCardEvent) {
        // Events aimed at other activities are ignored.
        if (liveCardEvent.getActivity() != this) {
            return;
        }

        openLiveRoom(liveCardEvent.getLiveData());
    }


    public void openLiveRoom(String liveData) {
        // Always starts a fresh room, with renew false.
        startLive(liveData, false);
    }

    // 打开直播间
    public void startLive(String liveData, boolean renew) {
        // Saved live state is cleared once the controller has started.
        liveController.startLive(liveData, renew);
        clearLiveState();
    }


    /**
     * 根据聊天直播信息打开直播间
     *
     * @param chatLiveInfo 聊天直播信息
     * @param renew        传给直播控制器的标记
     */
    public void startLiveChat(ChatLiveInfo chatLiveInfo, boolean renew) {
        LiveParams liveParams = new LiveParams();
        // createId must be numeric, or parseInt throws NumberFormatException.
        liveParams.setPuid(Integer.parseInt(chatLiveInfo.getCreateId()));
        liveParams.setStreamName(chatLiveInfo.getStreamName());
        liveParams.setPushUrl(chatLiveInfo.getPushUrl());

        liveParams.setViewerName(chatLiveInfo.getLiveName());
        liveParams.setUserName(chatLiveInfo.getUserName());
        liveParams.setIconUrl(chatLiveInfo.getIconUrl());

        // The three pull urls are grouped before the params are serialized to JSON for startLive.
        PullLinks pullLinks = new PullLinks();
        pullLinks.setFlvPullUrl(chatLiveInfo.getFlvPullUrl());
        pullLinks.setOriginalPullUrl(chatLiveInfo.getOriginalPullUrl());
        pullLinks.setRtmpPullUrl(chatLiveInfo.getRtmpPullUrl());
        liveParams.setPullUrl(pullLinks);

        Gson gson = new Gson();
        String liveData = gson.toJson(liveParams);
        startLive(liveData, renew);
        ContactPersonInfo userInfo = new ContactPersonInfo();
        userInfo.setName(chatLiveInfo.getUserName());
        userInfo.setPic(chatLiveInfo.getIconUrl());
    }

    protected void saveLiveState(String liveData) {
        // Group mode uses the group key and single mode the chat key, so clearLiveState removes
        // both.
        if (isGroupChat()) {
            PrefUtils.put(this, LIVE_IMGROUP_ID_KEY, chatId);
        } else {
            PrefUtils.put(this, LIVE_CHAT_ID_KEY, chatId);
        }
        PrefUtils.put(this, LIVE_INFO_KEY, liveData);
    }

    public void clearLiveState() {
        // Removes every live key, whichever mode wrote them.
        PrefUtils.remove(this, LIVE_IMGROUP_ID_KEY);
        PrefUtils.remove(this, LIVE_CHAT_ID_KEY);
        PrefUtils.remove(this, LIVE_INFO_KEY);
        PrefUtils.remove(this, LIVE_ANCHOR_ID_KEY);
        PrefUtils.remove(this, LIVE_COURSE_INFO_KEY);
    }

    private boolean handleVoiceCommand(CharSequence messageText) {
        boolean handled = false;
        String text = messageText.toString();
        if (text.startsWith("start")) {
            handled = true;
            if (!isLiveCommandRunning) {
                ExecutorService service = Executors.newSingleThreadExecutor();
                new GroupBaseActivity(this, text).executeOnExecutor(service);
            }
        } else if ("end".equals(text)) {
            handled = true;
            isLiveCommandRunning = false;
        }

        return handled;
    }

    /**
     * 显示底部操作弹窗
     */
    public void showBottomPopup(String messageId) {
        // Shown centred over the list and registered with PopupManager; item clicks carry the
        // message id.
        ChatBottomPopup chatBottomPopup = new ChatBottomPopup();
        chatBottomPopup.setOnItemClickListener(new BottomPopupListener(this, messageId));
        PopupWindow window = chatBottomPopup.create(this, messageId);
        window.showAtLocation(chatListView, Gravity.CENTER, 0, 0);
        PopupManager.getInstance().addPopup(window);
    }

    // 链接到邮箱APP
    public void sendEmail(String emailAddress) {
        String mEmailAddress[] = {emailAddress};
        // Opens a chooser with the address prefilled.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("plain/text");
        intent.putExtra(Intent.EXTRA_EMAIL, mEmailAddress);
        startActivity(Intent.createChooser(intent, "发送"));
    }

    // 直接拨打电话
    final void callPhone(String phoneNumber) {
        // ACTION_CALL places the call directly rather than opening the dialer.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }

    // 发送短信
    void sendSms(String phoneNumber) {
        Uri smsToUri = Uri.parse("smsto:" + phoneNumber);
        // Opens an SMS composer addressed to the number.
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        startActivity(intent);
    }

    final void addToContacts(String phoneNumber) {
        // Opens a new-contact screen with the number prefilled under "phone".
        Intent intent = new Intent(Intent.ACTION_INSERT, Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
        intent.setType("vnd.android.cursor.dir/person");
        intent.setType("vnd.android.cursor.dir/contact");
        intent.setType("vnd.android.cursor.dir/raw_contact");
        intent.putExtra("phone", phoneNumber);
        this.startActivity(intent);
    }

    // @提醒
    public void setAtMentionText(String text) {
        // Lookup of @ text is scheduled rather than run at once.
        atMentionHelper.scheduleLookup(text);
    }

    @Subscribe
    public void playNextVoice(VoicePlayedEvent voicePlayedEvent) {
        // When one voice message finishes, the adapter moves on to the one after it.
        chatAdapter.playVoiceAfter(voicePlayedEvent.getMessage());
    }

    /**
     * Created during field initialization, so it runs on the thread that built the activity.
     */
    private class RecordTimeoutHandler extends Handler {

        static final int MSG_RECORD_TIMEOUT = 0x09;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RECORD_TIMEOUT) {
                // Stops only if still recording, because the recording may already have ended
                // without this message being removed.
                if (footerFragment.isRecording()) {
                    stopVoiceRecording();
                }
            }
        }
    }
}
