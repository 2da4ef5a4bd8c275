/*
 * Displays a discussion group's topics for the group root, a single topic folder or a keyword
 * search, with a search bar, pinned topics and folders as list headers, and carries out the user's
 * actions on topics, folders and the group. Loading is a chain on the fragment's LoaderManager:
 * the result of loadGroupDetail calls loadTopicFirstPage, whose pinned-topic result calls
 * loadTopicList, whose handler appends a page of up to twenty topics and refreshes permissions,
 * folders, footer and buttons. The lists topics, topTopics and folders are shared state that
 * loader handlers and onActivityResult edit in place before notifying the adapter or panels.
 * Meanwhile editedTopics, deletedTopics, movedTopics and needFlush collect changes handed back to
 * callers. Registrations are paired across the lifecycle: the cache and state observers and the
 * account service binding from onAttach to onDetach, and EventBus from onResume to onPause.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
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
import android.widget.Toast;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.R;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.chat.event.RedPacketOpenEvent;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.chat.ui.CreateChatOrAddMemberActivity;
import com.elnoren.mobile.chat.ui.RedPacketDetailFragment;
import com.elnoren.mobile.contacts.FriendListManager;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.forward.AttachmentFactory;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.Attachment;
import com.elnoren.mobile.group.GroupCacheManager;
import com.elnoren.mobile.group.GroupDataObserver;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.GroupPraise;
import com.elnoren.mobile.group.GroupPraiseResult;
import com.elnoren.mobile.group.LastReply;
import com.elnoren.mobile.group.MoveTopicToFolderActivity;
import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.PraiseResult;
import com.elnoren.mobile.group.ResponseResult;
import com.elnoren.mobile.group.TTopicDataList;
import com.elnoren.mobile.group.TopTopicList;
import com.elnoren.mobile.group.ToolbarPopup;
import com.elnoren.mobile.group.TopicDataListLoader;
import com.elnoren.mobile.group.TopicFolderCache;
import com.elnoren.mobile.group.TopicFolderPanel;
import com.elnoren.mobile.group.TopicStateNotifier;
import com.elnoren.mobile.group.TopicStateObserver;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicBody;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.TopicFolderUnreadMessage;
import com.elnoren.mobile.group.UserAuth;
import com.elnoren.mobile.group.ValidateMsgStatusEvent;
import com.elnoren.mobile.group.branch.GroupListHelper;
import com.elnoren.mobile.group.dao.TopicFolderRemindManager;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.ui.AccountService;
import com.elnoren.mobile.login.ui.CompleteUserNameActivity;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.live.LiveStatusManager;
import com.elnoren.mobile.notify.ui.CreateNoticeActivity;
import com.elnoren.mobile.resource.flower.FlowerManager2;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.json.JsonHelper;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.scholarship.ui.BookDetailActivity;
import com.fanzhou.to.TData;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.MenuPopup;
import com.fanzhou.widget.PullToRefreshListView;
import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

/**
 * Serves as the ServiceConnection for the account service bound in onAttach and as the completion
 * listener of the DataLoaders built in TopicListLoaderCallbacks. onCompleteInBackground fills in
 * the typed data that the result handlers later cast.
 */
public class TopicListFragment extends BaseFragment2 implements ServiceConnection, DataLoader.OnCompleteListener {


    /*
     * 移动到文件夹请求
     */
    private static final int REQUEST_MOVE_TOPIC = 0xFFA9;
    /*
     * 文件夹话题列表
     */
    private static final int REQUEST_TOPIC_FOLDER = REQUEST_MOVE_TOPIC + 1;
    /*
     * 编辑小组资料
     */
    private static final int REQUEST_GROUP_PROFILE = REQUEST_MOVE_TOPIC + 2;
    /*
     * 加入小组请求编号
     */
    private static final int LOADER_JOIN_GROUP = REQUEST_MOVE_TOPIC + 3;

    /**
     * Request codes go to the host activity's startActivityForResult, and each one stays within 16
     * bits, as the support FragmentActivity requires for codes it checks. For example, 0xFFA9 for
     * moving a topic gives 0xFFAA and 0xFFAB after it. Keep new codes distinct from the rest,
     * since onActivityResult dispatches on the value alone.
     */
    private static final int REQUEST_OPEN_RED_PACKET = 0Xff13;
    /*
     * 话题列表
     */
    private static final int LOADER_TOPIC_LIST = 1;
    /*
     * 置顶话题列表
     */
    private static final int LOADER_TOPIC_FIRST_PAGE = LOADER_TOPIC_LIST + 1;
    /*
     * 小组详情
     */
    private static final int LOADER_GROUP_DETAIL = LOADER_TOPIC_FIRST_PAGE + 1;
    /*
     * 加入小组请求编号
     */
    private static final int LOADER_JOIN_AND_CREATE = LOADER_GROUP_DETAIL + 1;
    /*
     * 删除话题请求编号
     */
    private static final int LOADER_TOPIC_DELETE = LOADER_JOIN_AND_CREATE + 1;
    /**
     * 删除文件夹
     */
    private static final int LOADER_FOLDER_DELETE = LOADER_TOPIC_DELETE + 1;

    /**
     * Values of the "from" argument read in createContentView. FROM_GROUP and FROM_SEARCH pick the
     * empty-list text, and FROM_SEARCH also hides the title bar and list headers and skips the
     * pinned-topic request. Types four, six, seven, eight and nine rebuild the group from its id,
     * five builds it from a resource entry, and seven, eight and four prefix the title.
     */
    public static final int FROM_GROUP = 0;
    /**
     * 用于加载话题列表，每次加载20个
     */
    private static final int PAGE_SIZE = 20;
    private static final int DEFAULT_FLAG = 1;
    /**
     * 置顶话题请求编号
     */
    private static final int LOADER_SET_TOP = LOADER_FOLDER_DELETE + 1;
    /**
     * 取消置顶话题请求编号
     */
    private static final int LOADER_CANCEL_TOP = LOADER_SET_TOP + 1;
    /**
     * 设置精华话题请求编号
     */
    private static final int LOADER_SET_CHOICE = LOADER_CANCEL_TOP + 1;
    /**
     * 取消设置精华话题请求编号
     */
    private static final int LOADER_CANCEL_CHOICE = LOADER_SET_CHOICE + 1;
    /**
     * Loader id for the group like and unlike request. It lies far above the ids one to ten used
     * by the other loaders and differs from LOADER_JOIN_GROUP (0xFFAC), so it does not collide
     * with them in this fragment's LoaderManager.
     */
    private static final int LOADER_PRAISE_GROUP = 0xFF32;// 赞群动作请求号
    public static final int FROM_SEARCH = 1; //搜索
    /**
     * Types two and three have no branch of their own in the switch in createContentView. They
     * fall to the default and rely on the parcelable groupInfo argument.
     */
    public static final int FROM_TYPE_TWO = 2;
    public static final int FROM_TYPE_THREE = 3;
    public static final int FROM_TYPE_FOUR = 4;
    public static final int FROM_TYPE_FIVE = 5;
    public static final int FROM_TYPE_SIX = 6;
    public static final int FROM_TYPE_SEVEN = 7;
    public static final int FROM_TYPE_EIGHT = 8;
    public static final int FROM_TYPE_NINE = 9;
    /**
     * Codes for screens whose replies arrive in onActivityResult. REQUEST_TOPIC_SEARCH and
     * REQUEST_BOOK_DETAIL follow REQUEST_GROUP_INFO as 0xFE03 and 0xFE04.
     */
    public static final int REQUEST_TOPIC_BODY = 0xFEA1;// 打开话题详情请求号
    public static final int REQUEST_GROUP_INFO = 0xFE02;// 小组详情请求号
    public static final int REQUEST_TOPIC_SEARCH = REQUEST_GROUP_INFO + 1;// 话题搜索请求号
    public static final int REQUEST_BOOK_DETAIL = REQUEST_GROUP_INFO + 2;// 图书详情请求号
    /**
     * Boolean argument key. When true, the group-info menu item is left out and isReadOnly reports
     * true, which keeps the menu button hidden.
     */
    public static final String EXTRA_HIDE_RIGHT = "hideRight";
    /**
     * 验证好友
     */
    private static final int REQUEST_VALIDATE_FRIEND = 0xFFA6;
    /**
     * 创建聊天
     */
    private static final int REQUEST_CREATE_CHAT = 0xFF11;
    /* 创建话题*/
    private static final int REQUEST_CREATE_TOPIC = REQUEST_CREATE_CHAT + 1;
    /*新建文件夹*/
    private static final int REQUEST_CREATE_FOLDER = 0xFFA7;
    /*编辑文件夹*/
    private static final int REQUEST_EDIT_FOLDER = 0xFFA8;

    /**
     * 一键群聊
     */
    private static String strGroupChat = "一键群聊";

    /**
     * 发通知
     */
    private static String strNotice = "发通知";

    /**
     * 小组设置
     */
    private static String strGroupSetting = "小组设置";

    /**
     * 小组详情
     */
    private static String strGroupInfo = "小组详情";
    /**
     * 新建文件夹
     */
    private static String strCreateFolder = "新建文件夹";
    /**
     * 转发
     */
    private static String strForward = "转发";
    /**
     * 转发
     */
    private static String strForward2 = "转发";
    /**
     * 删除
     */
    private static String strDelete = "删除";
    /**
     * 置顶
     */
    private static String strTop = "置顶";
    /**
     * 取消置顶
     */
    private static String strCancelTop = "取消置顶";
    /**
     * 移动
     */
    private static String strMove = "移动";

    /**
     * Host activity captured in onAttach. Most intents, toasts and the service binding use it
     * instead of getActivity(), and openRedPacket compares it by identity.
     */
    Activity activity;
    private Bundle arguments;
    /**
     * Signed-in user, read once in onAttach. createContentView leaves the screen when it is null,
     * so later code reads its id without a check.
     */
    private com.elnoren.mobile.user.UserInfo user;
    /**
     * One loader manager serves every request, and each request type owns a fixed id. Request
     * methods usually destroy that id before initLoader, so the call builds a new loader instead
     * of returning the one already held under that id with its old result.
     */
    private LoaderManager loaderManager;

    /**
     * Root view of the layout, passed to JoinGroupHelper.join as its anchor.
     */
    private View parentView;
    /**
     * 标题栏
     */
    private View titleBar;
    /**
     * 返回按钮
     */
    private Button btnLeft;
    /**
     * 标题
     */
    private TextView tvTitle;
    /**
     * 菜单按钮
     */
    private Button btnRight;
    /**
     * 右侧按钮
     */
    Button btnRight2;
    /**
     * Search header, inflated without a parent and added to the list in every mode except search.
     * Its click opens the topic search, and it is hidden whenever the list shows the empty-topic
     * tip.
     */
    private View searchBar;
    /**
     * 话题列表
     */
    PullToRefreshListView listView;
    /**
     * 列表底部加载更多
     */
    LoadMoreFooterView footerView;
    /**
     * Adapter over the topics list. TopicListCallbacks replaces both the list and this adapter
     * when a forced reload succeeds, so code elsewhere should not keep references to the old pair.
     */
    TopicListAdapter topicAdapter;
    private TextView titleView3;
    private LinearLayout praiseBar;
    private ImageView iv_praise_icon;
    private TextView tv_praise_count;
    private ImageView extraIcon;
    private TextView extraLabel;

    private FriendListManager contactManager;

    /**
     * Group being shown. It is built from arguments in createContentView, then replaced wholesale
     * by the group-detail response and by groups returned from the info or profile screens. Its
     * GroupAuth is kept non-null because the menu code reads it without checking.
     */
    Group group;
    private TopicFolderPanel folderPanel;
    /*
     * 当前所在的话题文件夹
     */
    private TopicFolder currentFolder;
    //新创立的一个话题文件夹
    private TopicFolder createdFolder;
    /*
     * 直播状态管理
     */
    com.elnoren.mobile.live.LiveStatusManager liveManager;
    private com.elnoren.mobile.login.ui.AccountService.AccountBinder accountBinder;
    /**
     * Retry view shown when a load fails. Its click listener is swapped for one that retries the
     * failing step (group detail or pinned topics) and is cleared while a new request is running.
     */
    private View reloadView;
    /**
     * Total topic count from the server. It is taken when the list is rebuilt on a forced reload
     * and decremented on deletions, and the footer compares the loaded size against it to decide
     * whether more pages exist.
     */
    private int topicCount;
    /**
     * Set before a full reload (pull-to-refresh, folder created, a detail or folder reply asking
     * for it) and cleared at the end of every topic-page result. While it is set, the next page
     * request starts at page one, pinned topics are fetched again and a successful page rebuilds
     * the list.
     */
    private boolean forceReload;
    private boolean newCreate;
    private RelativeLayout noListTip;
    private ImageView noDataIcon;
    private TextView noDataText;
    /**
     * Keyword for FROM_SEARCH. loadTopicList clears it in every other mode, so the topic-list URL
     * then carries an empty search term.
     */
    private String searchContent;
    /**
     * Value of the "from" argument, defaulting to 0 (FROM_GROUP) when absent. It decides the
     * title, the headers, how the group is built and which group-detail URL is used.
     */
    private int fromType;

    /**
     * Topics changed here (praise, reply or pin state). updateEditedTopic keeps one entry per id
     * holding the latest copy, for callers of getEditedTopics.
     */
    private ArrayList<Topic> editedTopics = new ArrayList<Topic>();
    /**
     * Topics reported deleted by the detail screen, exposed through getDeletedTopics. Entries are
     * appended as they come, with no duplicate check.
     */
    private ArrayList<Topic> deletedTopics = new ArrayList<Topic>();
    /*
     * 正在加点赞的话题
     */
    List<Topic> praisingTopics = new ArrayList<Topic>();
    /**
     * Per-topic permissions from the latest successful topic page. The field is null until the
     * first such page arrives, which is why showTopicPopup checks it before building any buttons.
     */
    private OperationAuth operationAuth;
    /*
     * 是否需要弹出返回栈
     */
    private boolean popBackPending = false;
    /*
     * 置顶插件
     */
    private TopTopicPanel topTopicPanel;
    /**
     * Pinned topics shown by topTopicPanel. They come from a separate request, so they are usually
     * distinct objects from the entries in topics. Pin, reply-count and delete changes are
     * therefore applied to both lists, and topTopicPanel.setData is called again.
     */
    List<Topic> topTopics = new ArrayList<Topic>();
    /**
     * Loading overlay. The join, pin, choice, group-praise and delete requests show it, and their
     * result handlers hide it.
     */
    View loadingView;
    private TextView tvLoading;

    /**
     * Jump-to-top button. Its click selects the first row, and tapping the title bar also hides
     * it.
     */
    ImageView toTopButton;
    private int titleMode = 3;
    /**
     * Seven screen heights in pixels, computed in onAttach and passed to
     * AvatarLoader.computeScrollPosition. A 1920-pixel-tall screen gives 13440.
     */
    private int pageWidth;
    /**
     * 强制刷新时，滚动到的位置
     */
    int scrollPosition = -1;
    private RelativeLayout rootLayout;
    private RelativeLayout rootLayout2;
    /**
     * 小组点赞
     */
    private GroupPraise groupPraise;
    /**
     * Created lazily by loadFlowers with this fragment's loader manager. It stays null until the
     * first topic page succeeds.
     */
    private FlowerManager2 flowerManager;
    /**
     * Bbsid read from arguments in the id-based entry modes and copied onto the bare group built
     * there.
     */
    String groupBbsId;
    /**
     * Topics loaded so far, in server page order. Its size also drives paging (size / 20 + 1) and
     * the all-loaded footer state.
     */
    ArrayList<Topic> topics = new ArrayList<>();

    private boolean hideRight = false;
    /**
     * Folders of this group. At the group root it is refilled from each successful topic page.
     * Inside a folder it starts as the folderlist argument, and it is passed on to the detail,
     * move and folder screens.
     */
    private ArrayList<TopicFolder> folders = new ArrayList<TopicFolder>();
    private int pendingCreate = 0;
    /**
     * Handed back to the caller under the key isNeedFulsh. A value of 1 means topics were moved
     * out of this list; it is set from the move screen's reply and from the detail screen's
     * moveList.
     */
    private int needFlush = 0;
    /**
     * Topics moved out of this list, handed back under needFulsh. onMoveResult clears it after it
     * has triggered its reload.
     */
    private ArrayList<Topic> movedTopics = new ArrayList<Topic>();
    /**
     * Validation message id for FROM_TYPE_NINE. -1 means none, and in that mode joinGroup then
     * sends nothing.
     */
    private int msgId = -1;

    /**
     * The fragment receives its arguments here. createContentView leaves the screen when they are
     * missing.
     */
    public static TopicListFragment newInstance(Bundle args) {
        TopicListFragment fragment = new TopicListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 直播状态监听器
     */
    private com.elnoren.mobile.live.LiveStatusManager.StatusChangedCallback liveListener = new LiveRefreshListener();
    /**
     * Observers registered with the shared GroupCacheManager and TopicStateNotifier singletons in
     * onAttach and removed in onDetach. They hold this fragment, so the unregister calls must keep
     * matching the register calls.
     */
    GroupDataObserver topicObserver = new GroupInfoNotifyListener(this);
    TopicStateObserver folderObserver = new TopicNotifyListener(this);
    public int page = 0;
    /**
     * The no-argument Handler constructor binds this handler to the looper of the thread creating
     * the fragment. It answers WHAT_REFRESH by redrawing the list and the pinned panel.
     */
    private RefreshHandler refreshHandler = new RefreshHandler();

    /**
     * Sets up what createContentView needs: the user, loader manager, observers, account service
     * binding and managers. Each registration here has a matching removal in onDetach, and
     * liveManager is released in onDestroy.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        loaderManager = getLoaderManager();
        user = com.elnoren.mobile.login.AccountManager.getInstance(this.activity).getCurrentUser();
        GroupCacheManager.getInstance().registerObserver(topicObserver);
        TopicStateNotifier.getInstance().registerObserver(folderObserver);
        Intent intent = new Intent(getActivity(), com.elnoren.mobile.login.ui.AccountService.class);
        this.activity.bindService(intent, this, Context.BIND_AUTO_CREATE);
        // Uses the screen height, not the width, times seven; 1920 px gives 13440.
        pageWidth = DensityUtils.getScreenHeight(activity) * 7;
        contactManager = new FriendListManager(this.activity);
        liveManager = new com.elnoren.mobile.live.LiveStatusManager(this.activity, liveListener);
    }

    /**
     * EventBus registration lasts only while the fragment is resumed, paired with register in
     * onResume. openRedPacket is therefore not called while the fragment is paused.
     */
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delegates to createContentView, which can return null after sending the activity back.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createContentView(inflater, container, savedInstanceState);
    }

    /**
     * Returns null after going back when the user is not logged in, when there are no arguments,
     * or when no group can be found.
     */
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no login or no user, the screen shows a toast, goes back and returns no view, and
        // the rest of setup is skipped.
        if (!com.elnoren.mobile.login.AccountManager.getInstance(activity).isLoggedIn() || user == null) {
            Toast.makeText(activity, "您还没有登录", Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
            return null;
        }
        // 获取参数
        arguments = getArguments();
        if (arguments == null) {
            Toast.makeText(activity, "未获取到参数", Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
            return null;
        }
        // hideRight defaults to false. In the default modes the group comes from the groupInfo
        // parcelable; the switch below may replace it.
        hideRight = arguments.getBoolean(EXTRA_HIDE_RIGHT, false);
        group = (Group) arguments.getParcelable("groupInfo");
        newCreate = arguments.getBoolean("newCreate");
        searchContent = arguments.getString("searchContent");
        currentFolder = (TopicFolder) arguments.getParcelable("folder");
        // Subfolders are taken only when a folder is being shown. At the group root, folders stays
        // empty until the first topic page fills it.
        if (currentFolder != null) {
            ArrayList<TopicFolder> subFolders = arguments.getParcelableArrayList("folderlist");
            if (subFolders != null) {
                folders.addAll(subFolders);
            }
        }
        // Entry points that carry only ids build a bare Group here. Its join status and
        // permissions stay at their defaults until the group-detail request replaces the object.
        fromType = arguments.getInt("from", 0);
        switch (fromType) {
            case FROM_TYPE_FOUR:
            case FROM_TYPE_SIX:
            case FROM_TYPE_SEVEN:
            case FROM_TYPE_EIGHT:
                String groupId = arguments.getString("groupId");
                groupBbsId = arguments.getString("groupBBSId");
                String groupName = arguments.getString("name");
                group = new Group();
                group.setId(groupId);
                group.setBbsid(groupBbsId);
                group.setName(groupName);
                break;
            case FROM_TYPE_FIVE:
                // Resource-linked group. The id comes from groupInfo4Res, and the resource type
                // and entry are kept: loadGroupDetail puts them in the URL and openBookDetail
                // parses the entry as JSON.
                group = new Group();
                group.setId(arguments.getString("groupInfo4Res"));
                int resType = arguments.getInt("resourceType", 0);
                group.setStype(resType);
                String resourceEntry = arguments.getString("resourceEntry");
                // A missing entry becomes an empty string, so sinfo is never null afterwards.
                if (resourceEntry == null) {
                    resourceEntry = "";
                }
                group.setSinfo(resourceEntry);
                break;
            case FROM_TYPE_NINE:
                // Same as type four, but also keeps msgId, which joinGroup uses to accept a
                // validation message instead of sending a join request.
                String gruopId = arguments.getString("groupId");
                groupBbsId = arguments.getString("groupBBSId");
                String name = arguments.getString("name");
                msgId = arguments.getInt("msgId");
                group = new Group();
                group.setId(gruopId);
                group.setBbsid(groupBbsId);
                group.setName(name);
                break;
            default:
                break;
        }
        // Default modes without a groupInfo parcelable end here, with a toast and a return to the
        // previous screen.
        if (group == null) {
            Toast.makeText(activity, "未获取到参数", Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
            return null;
        }
        // buildRightMenuItems reads GroupAuth fields without a null check, so an empty GroupAuth
        // is put in place.
        if (group.getGroupAuth() == null) {
            group.setGroupAuth(new GroupAuth());
        }
        View view = inflater.inflate(R.layout.fragment_topic_list, container, false);
        // Inflated with a null parent so it can be added as a list header later.
        searchBar = inflater.inflate(R.layout.search_bar_normal, null);
        searchBar.setOnClickListener(new ViewClickListener());
        // The pinned panel is created even in folder or search mode, where it never becomes a
        // header. Result handlers call setData on it in every mode.
        topTopicPanel = new TopTopicPanel(activity);
        topTopicPanel.setOnItemClickListener(new TopicListListener(this));
        initFolderPanel();
        initViews(view);
        // Runs after the views exist and overwrites six static menu labels with localized
        // resources. The labels it leaves alone (strForward2, strDelete, strTop, strCancelTop,
        // strMove) keep literal values that equal the arrays passed in showTopicMenu.
        initStrings();
        return view;
    }

    /**
     * The static fields are shared by all instances, and each call rewrites them from the current
     * resources. buildRightMenuItems adds these same fields and handleRightMenuAction compares
     * against them, so menu items and their matching always use the same text.
     */
    private void initStrings() {
        Resources res = getActivity().getResources();
        strGroupChat = res.getString(R.string.pcenter_notes_group_topic_groupchat);
        strNotice = res.getString(R.string.pcenter_notes_group_topic_sendNotice);
        strGroupSetting = res.getString(R.string.pcenter_notes_group_topic_groupsetting);
        strGroupInfo = res.getString(R.string.pcenter_notes_group_topic_groupinfo);
        strCreateFolder = res.getString(R.string.pcenter_notes_group_topic_createFolder);
        strForward = res.getString(R.string.pcenter_notes_group_topic_forward);
    }

    /**
     * Folder actions go to TopicFolderActionListener, which holds this fragment.
     */
    private void initFolderPanel() {
        folderPanel = new TopicFolderPanel(activity);
        folderPanel.setOnTopicFolderListener(new TopicFolderActionListener(this));
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        MobclickAgent.onEvent(activity, "getIntoBBSSection");
    }

    /**
     * Wires the title bar, buttons, list headers and footer, then starts loading. Both right-side
     * buttons start hidden; refreshJoinState and the topic-page handler show them once the group's
     * join state is known.
     */
    private void initViews(View view) {
        toTopButton = (ImageView) view.findViewById(R.id.to_top);
        toTopButton.setOnClickListener(new ViewClickListener());
        // 整体视图
        parentView = view.findViewById(R.id.parentView);
        // 设置标题栏监听器
        titleBar = findView(view, R.id.viewTitleBar);
        titleBar.setOnClickListener(new ViewClickListener());
        // 返回按钮
        btnLeft = (Button) view.findViewById(R.id.btnLeft);
        btnLeft.setOnClickListener(new ViewClickListener());
        // 标题
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        tvTitle.setTextSize(20);
        // 菜单按钮
        btnRight = (Button) view.findViewById(R.id.btnRight);
        btnRight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_menu_left, 0, 0, 0);
        btnRight.setOnClickListener(new ViewClickListener());
        if (currentFolder == null) {
            btnRight.setOnClickListener(new ViewClickListener());
        }
        btnRight.setVisibility(View.GONE);
        btnRight2 = (Button) view.findViewById(R.id.btnRight2);
        btnRight2.setOnClickListener(new ViewClickListener());
        btnRight2.setVisibility(View.GONE);
        // Search mode titles itself with the keyword but hides the whole title bar. Other modes
        // show the group name, or the folder name inside a folder.
        if (fromType == FROM_SEARCH) {
            tvTitle.setText(searchContent);
            titleBar.setVisibility(View.GONE);
        } else if (group != null && !StringUtils.isEmpty(group.getName())) {
            if (currentFolder == null) {
                setTitle(group.getName());
            } else {
                tvTitle.setText(currentFolder.getName());
            }
        }

        listView = (PullToRefreshListView) view.findViewById(R.id.lvTopic);
        footerView = new LoadMoreFooterView(activity);
        footerView.setLoadState(false, false);

        // Added before the headers. Its state changes through setLoadState once a page arrives or
        // the load stops.
        listView.addFooterView(footerView);
        listView.initFooter();
        // Header order is search bar, pinned panel (group root only), then folder panel. Search
        // mode gets none of them.
        if (fromType != FROM_SEARCH) {
            listView.addHeaderView(searchBar);
            if (currentFolder == null) {
                listView.addHeaderView(topTopicPanel);
            }
            listView.addHeaderView(folderPanel);
        }
        listView.setOnRefreshListener(new PullRefreshListener());
        listView.setOnScrollListener(new TopicListScrollListener(this));
        footerView.setTopicListFooterListener(new LoginCallbackListener(this));
        listView.setOnItemClickListener(new TopicItemClickListener(this));
        reloadView = view.findViewById(R.id.viewReload);
        reloadView.setVisibility(View.GONE);
        reloadView.setOnClickListener(new ViewClickListener());
        // This first adapter gets no topic-menu callback; TopicListCallbacks sets one on the
        // adapter it creates when it rebuilds the list.
        topicAdapter = new TopicListAdapter(activity, topics,
                contactManager, liveManager);
        listView.setAdapter(topicAdapter);

        noListTip = (RelativeLayout) view.findViewById(R.id.rl_no_list_tip);
        noDataIcon = (ImageView) view.findViewById(R.id.iv_no_data_tip);
        noDataText = (TextView) view.findViewById(R.id.tv_no_data_tip);
        // Only FROM_GROUP and FROM_SEARCH change the empty-list text; other modes keep the
        // layout's default.
        if (fromType == FROM_GROUP) {
            noDataText.setText("没有话题,我来发表一个");
        } else if (fromType == FROM_SEARCH) {
            noDataIcon.setVisibility(View.GONE);
            noDataText.setText("没有检索到结果");
        }

        // Starts the first load through the list's refresh, the same call the reload view and the
        // profile reply use.
        listView.refresh();
        loadingView = view.findViewById(R.id.viewLoading);
        tvLoading = (TextView) loadingView.findViewById(R.id.tvLoading);
    }

    /**
     * The view is read-only when the right menu was hidden by argument or the user has not joined
     * (status_join other than 1). A read-only view hides the menu button.
     */
    private boolean isReadOnly() {
        return hideRight ||
                group.getStatus_join() != 1;
    }

    /**
     * Every reload, pull-to-refresh included, starts again from the group detail, so join state
     * and permissions are current before topics are fetched.
     */
    final void reloadTopics() {
        loadGroupDetail();
    }

    /**
     * A joined user sees the second button as a new-topic icon with no text or background;
     * otherwise it becomes a blue bordered join label. The button is always made visible, and the
     * menu button follows isReadOnly.
     */
    final void refreshJoinState() {
        if (group.getStatus_join() == 1) {
            btnRight2.setText("");
            btnRight2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_new_topic, 0, 0, 0);
            btnRight2.setBackgroundResource(0);
        } else {
            btnRight2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            btnRight2.setTextColor(Color.argb(255, 0, 153, 255));
            btnRight2.setText("加入");
            btnRight2.setBackgroundResource(R.drawable.bg_btn_common_border_blue_transparent);
        }
        btnRight2.setVisibility(View.VISIBLE);
        if (isReadOnly()) {
            btnRight.setVisibility(View.GONE);
        } else {
            btnRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the topic detail, passing the full folders list so the detail can move the topic. The
     * reply comes back under REQUEST_TOPIC_BODY.
     */
    void openTopicBody(Topic topic) {
        Bundle args = new Bundle();
        args.putParcelable("topic", topic);
        args.putParcelable("groupInfo", group);
        if (currentFolder != null) {
            args.putParcelable("folder", currentFolder);
        }
        args.putParcelableArrayList("folderlist", folders);
        Intent it = new Intent(activity, TopicBodyActivity.class);
        it.putExtra("args", args);
        // Started on the host activity, so Android delivers the reply to the activity's
        // onActivityResult, not directly to this fragment.
        activity.startActivityForResult(it, REQUEST_TOPIC_BODY);
    }

    /**
     * First step of the load chain. Its response is parsed into a Group in onCompleteInBackground,
     * then handleGroupDetailResult continues with loadTopicFirstPage.
     */
    private void loadGroupDetail() {
        loaderManager.destroyLoader(LOADER_GROUP_DETAIL);
        reloadView.setVisibility(View.GONE);
        // Clicks on the reload view are disabled while the request runs; the failure handler
        // installs a retry listener again.
        reloadView.setOnClickListener(null);
        Bundle args = new Bundle();
        String getGroupUrl;
        // Resource-linked groups use a URL carrying resource type and entry. All other modes look
        // the group up by id and bbsid.
        if (fromType == FROM_TYPE_FIVE) {
            if (StringUtils.isEmpty(group.getSinfo())) {
                group.setSinfo("");
            }
            getGroupUrl = ApiUrls.getCircle2(group.getId(), user.getId(), 0x100, group.getStype(), group.getSinfo());
        } else {
            getGroupUrl = ApiUrls.getCircleWithBbsidUnsigned(group.getId(), group.getBbsid(), user.getId(), 0x100);
        }
        args.putString("apiUrl", getGroupUrl);
        loaderManager.initLoader(LOADER_GROUP_DETAIL, args, new TopicListLoaderCallbacks());
    }

    /**
     * Second step. It checks the group id, then either fetches pinned topics, whose handler
     * fetches the first page, or goes straight to the next page. Search mode never fetches pinned
     * topics.
     */
    void loadTopicFirstPage() {
        try {
            // The id must parse as a positive integer. "0" fails the comparison and "abc" throws
            // NumberFormatException; both show the missing-group toast and stop the footer.
            // loadTopicList relies on this check before its own parseInt.
            if (StringUtils.isEmpty(group.getId()) || Integer.parseInt(group.getId()) <= 0) {
                ToastUtils.showToast(activity, "小组不存在");
                footerView.loadComplete();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast(activity, "小组不存在");
            footerView.loadComplete();
            return;
        }

        reloadView.setVisibility(View.GONE);
        noListTip.setVisibility(View.GONE);
        // Thumbnail width sent to the server: a third of the screen width minus 36 dp. On a
        // 1080-pixel screen at density 3 this is (1080 − 108) / 3 = 324.
        int width = (DensityUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 36)) / 3;
        if (fromType != FROM_SEARCH) {
            // Pinned topics are refetched only for a first load or a forced reload; any later call
            // here just loads the next page.
            if (topics == null || topics.isEmpty() || forceReload) {
                loaderManager.destroyLoader(LOADER_TOPIC_FIRST_PAGE);
                Bundle args = new Bundle();
                // 获取置顶话题
                int topicFolderID = 0;
                // Folder id 0 asks for the group root's pinned topics.
                if (currentFolder != null) {
                    topicFolderID = currentFolder.getId();
                }
                String apiUrl = ApiUrls.getTopTopicList(group.getId(), user.getId(), "", width, 0, topicFolderID);
                args.putString("apiUrl", apiUrl);
                loaderManager.initLoader(LOADER_TOPIC_FIRST_PAGE, args, new TopicListLoaderCallbacks());
            } else {
                loadTopicList();
            }
        } else {
            loadTopicList();
        }
    }

    /**
     * Third step, also used for paging. The reply goes to TopicListCallbacks. praiseTopic shares
     * the LOADER_TOPIC_LIST id, so starting either one cancels a pending request of the other.
     */
    private void loadTopicList() {
        // 获取话题列表
        int width = (DensityUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 36)) / 3;
        loaderManager.destroyLoader(LOADER_TOPIC_LIST);
        Bundle args = new Bundle();
        // Page number from the loaded count with pages of twenty. 0 topics gives page 1 and 40
        // gives page 3; a partial 45 also gives page 3, and the result handler drops the repeats.
        // A forced reload always asks for page 1.
        int pageNum = 1;
        if (topics != null && !forceReload) {
            pageNum = topics.size() / PAGE_SIZE + 1;
        }
        // Only search mode sends a keyword.
        if (fromType != FROM_SEARCH) {
            searchContent = "";
        }
        // Empty folder id at the group root, otherwise the folder's numeric id as text.
        String folderID = currentFolder == null ? "" : currentFolder.getId() + "";
        String topicListUrl = ApiUrls.getTopicList(Integer.parseInt(group.getId()), user.getId(), searchContent, width, 0, pageNum, PAGE_SIZE, folderID);
        args.putString("url", topicListUrl);
        reloadView.setVisibility(View.GONE);
        noListTip.setVisibility(View.GONE);
        reloadView.setOnClickListener(null);
        loaderManager.initLoader(LOADER_TOPIC_LIST, args, new TopicListCallbacks());
    }

    /**
     * Keeps the binder of the AccountService bound in onAttach; onServiceDisconnected leaves the
     * field as it is.
     */
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        accountBinder = (com.elnoren.mobile.login.ui.AccountService.AccountBinder) iBinder;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {

    }

    /**
     * Does nothing when the user has already joined. In the validation-message mode (nine) it
     * accepts the message with task 1 if a msgId was passed. Every other mode lets JoinGroupHelper
     * run the join or apply flow, anchored on parentView.
     */
    private void joinGroup() {
        if (group.getStatus_join() != 1) {
            if (fromType == FROM_TYPE_NINE) {
                if (msgId != -1) {
                    requestTopicAction(msgId, 1);
                }
            } else {
                JoinGroupHelper joinHelper = JoinGroupHelper.create(activity, group, loaderManager, LOADER_JOIN_AND_CREATE);
                joinHelper.setOnJoinListener(new JoinGroupCallback(this));
                joinHelper.join(parentView, new JoinApplyCallback(this));
            }
        }
    }

    /**
     * Sends a broadcast with only the action set and no extras.
     */
    final void sendSupermarketBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.elnoren.mobile.webapp.ui.WebAppGroupSupermaketFragment");
        activity.sendBroadcast(intent);
    }

    /**
     * Updates the validation message status, and ResponseLoaderCallbacks handles the reply. That
     * handler posts ValidateMsgStatusEvent with the msgId field, which is the value joinGroup
     * passes here.
     */
    private void requestTopicAction(int msgId, int task) {
        loaderManager.destroyLoader(LOADER_JOIN_GROUP);
        String requestUrl = ApiUrls.updateValidateMsgStatus(getActivity(), msgId + "", task + "");
        Bundle args = new Bundle();
        args.putString("url", requestUrl);
        loaderManager.initLoader(LOADER_JOIN_GROUP, args, new ResponseLoaderCallbacks());
    }

    /**
     * The search screen reports deleted and changed topics back under REQUEST_TOPIC_SEARCH.
     */
    private void openTopicSearch() {
        Intent it = new Intent(activity, TopicSearchActivity.class);
        Bundle args = new Bundle();
        args.putParcelable("groupInfo", group);
        it.putExtra("args", args);
        it.putExtra("animType", 4);
        getActivity().startActivityForResult(it, REQUEST_TOPIC_SEARCH);
    }

    /**
     * The items are rebuilt from the current group and GroupAuth on every tap, so permission
     * changes show up the next time the menu opens.
     */
    private void showRightMenu() {
        List<String> items = buildRightMenuItems();
        MenuPopup popupMenu = new MenuPopup();
        popupMenu.setItems(activity, items);
        popupMenu.show(btnRight,
                Gravity.TOP + Gravity.RIGHT);
        popupMenu.setOnItemClickListener(new SharePanelCallback(this, popupMenu));
    }

    /**
     * Matches the picked label against the static label fields, the same fields
     * buildRightMenuItems used to add the items. Unknown labels are ignored.
     */
    void handleRightMenuAction(String item) {
        if (StringUtils.isEqual(item, strGroupChat)) {
            openCreateChat();
        } else if (StringUtils.isEqual(item, strNotice)) {
            openCreateNotice();
        } else if (StringUtils.isEqual(item, strCreateFolder)) {
            openCreateFolder(true, currentFolder);
        } else if (StringUtils.isEqual(item, strGroupSetting)) {
            openGroupProfileEditor();
        } else if (StringUtils.isEqual(item, strGroupInfo)) {
            openGroupInfo();
        } else if (StringUtils.isEqual(item, strForward)) {
            forwardGroup();
        }
    }

    /**
     * Item order is info, settings, group chat, notice, new folder, forward. Settings need
     * membership, group chat and notice need their GroupAuth flags at 1, new folder needs its flag
     * and the group root, and forward needs showQrcode at 1. For example, a joined member with
     * only the chat flag and hideRight false sees info, settings and group chat.
     */
    private List<String> buildRightMenuItems() {
        List<String> items = new ArrayList<>();
        GroupAuth groupAuth = group.getGroupAuth();
        if (!hideRight) {
            items.add(strGroupInfo);
        }
        if (group.getStatus_join() == 1) {
            items.add(strGroupSetting);
        }
        if (groupAuth.getGroupChat() == 1) {
            items.add(strGroupChat);
        }
        if (groupAuth.getSendNotice() == 1) {
            items.add(strNotice);
        }
        if (groupAuth.getAddTopicFolder() == 1 &&
                currentFolder == null) {
            items.add(strCreateFolder);
        }
        if (group.getShowQrcode() == 1) {
            items.add(strForward);
        }
        return items;
    }

    /**
     * Forwards the whole group as source type 7.
     */
    private void forwardGroup() {
        SourceData s = new SourceData();
        s.setSourceType(7);
        s.setGroup(group);
        AttachmentFactory.launchForward(activity, s);
    }

    private void openGroupInfo() {
        Intent intent = new Intent(activity, GroupInfoActivity.class);
        Bundle args = new Bundle();
        args.putParcelable("group", group);
        intent.putExtra("args", args);
        activity.startActivityForResult(intent, REQUEST_GROUP_INFO);
    }

    private void openGroupProfileEditor() {
        Intent intent = new Intent(activity, GroupProfileEditorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("group", group);
        intent.putExtras(bundle);
        getActivity().startActivityForResult(intent, REQUEST_GROUP_PROFILE);
    }

    /**
     * Create mode opens the folder editor under REQUEST_CREATE_FOLDER, whose success triggers a
     * full reload. Edit mode also passes the folder and uses REQUEST_EDIT_FOLDER, whose reply
     * renames the folder locally.
     */
    void openCreateFolder(boolean isCreate, TopicFolder folder) {
        Intent intent = new Intent(activity, TopicCreateFolderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCreate", isCreate);
        bundle.putParcelable("groupInfo", group);
        if (!isCreate) {
            bundle.putParcelable("folder", folder);
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, REQUEST_EDIT_FOLDER);
        } else {
            //新建话题文件夹
            intent.putExtras(bundle);
            activity.startActivityForResult(intent, REQUEST_CREATE_FOLDER);
        }
    }

    /**
     * Parses the group's sinfo as JSON and opens the book detail with its dxid and d values. A
     * sinfo that is not JSON throws inside the try, and nothing opens. This runs only after
     * REQUEST_BOOK_DETAIL returns RESULT_OK.
     */
    private void openBookDetail() {
        try {
            JSONObject json = new JSONObject(group.getSinfo());
            String dxid = json.optString("dxid");
            String d = json.optString("d");
            Intent it = new Intent();
            it.putExtra(BookDetailActivity.EXTRA_TYPE, 7);
            it.putExtra(BookDetailActivity.EXTRA_DXID, dxid);
            it.putExtra(BookDetailActivity.EXTRA_D, d);
            it.setClass(activity, BookDetailActivity.class);
            startActivity(it);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Differs from openGroupInfo only in the bundle key: groupInfo instead of group.
     */
    private void openGroupInfoFromMenu() {
        Intent intent = new Intent(activity, GroupInfoActivity.class);
        Bundle args = new Bundle();
        args.putParcelable("groupInfo", group);
        intent.putExtra("args", args);
        activity.startActivityForResult(intent, REQUEST_GROUP_INFO);
    }

    /**
     * Runs the back-stack pop that onActivityResult deferred when the user left the group, now
     * that the fragment is resumed. It then registers for EventBus until onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (popBackPending) {
            FragmentManager fm = getFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            }
            popBackPending = false;
        }
        EventBus.getDefault().register(this);
    }

    @Override
    public boolean hasBackHandling() {
        return true;
    }

    /**
     * Entry modes seven, eight and four prefix the name with a tag in a smaller size and show the
     * name in blue. Other modes show the plain title.
     */
    public void setTitle(String title) {
        if (fromType == FROM_TYPE_SEVEN || fromType == FROM_TYPE_EIGHT || fromType == FROM_TYPE_FOUR) {
            String seachTitle = "[小组] " + title;
            SpannableString spannableString = new SpannableString(seachTitle);
            //小组名称部分设为蓝色
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color
                    .parseColor("#0066CC"));
            // The tag is five characters long. For a four-character name, the blue span covers 5
            // to 9 and the size span covers 0 to 5. Exclusive flags keep text inserted at either
            // edge out of the spans.
            spannableString.setSpan(foregroundColorSpan, "[小组] ".length(), seachTitle.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置"[小组] "前缀的字体大小
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(DensityUtils.sp2px(activity, 15));
            spannableString.setSpan(absoluteSizeSpan, 0, "[小组] ".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvTitle.setText(spannableString);
        } else {
            tvTitle.setText(title);
        }
    }

    /**
     * Pops a nested fragment if there is one. Otherwise it finishes the activity with RESULT_OK
     * and a bundle whose keys are the ones buildResultBundle writes and the REQUEST_TOPIC_FOLDER
     * branch of onActivityResult reads.
     */
    @Override
    public void onBackPressedAction() {
        FragmentManager fm = getFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("isNeedFulsh", needFlush);
            bundle.putParcelableArrayList("needFulsh", movedTopics);
            bundle.putParcelable("createfolder", createdFolder);
            bundle.putParcelable("readFolder", currentFolder);
            intent.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    /**
     * Starts a plain thread that runs LiveStreamCollector with this fragment and the given list.
     */
    private void loadTopicPraise(final List<Topic> topicList) {
        new Thread(new LiveStreamCollector(this, topicList)).start();
    }

    /**
     * 打开附件菜单
     *
     * @param tagView       标记附件打开的View
     * @param menuTargetTop 目标话题
     */
    void showTopicMenu(View tagView, Topic menuTargetTop, Attachment teacherShareAttachment) {
        // Nothing is shown for a null topic. Pinning needs the TopSet permission and the group
        // root, and moving needs AddTopicToFolder. Deleting is offered only at the group root, to
        // the creator or to holders of the Delete or DelTopicFromFolder permission.
        if (menuTargetTop != null) {
            boolean canTop = operationAuth.getTopSet() == 1 && currentFolder == null;
            boolean canMove = operationAuth.getAddTopicToFolder() == 1;
            boolean canDelete = currentFolder == null
                    && (("" + user.getId()).equals("" + menuTargetTop.getCreaterId())
                    || operationAuth != null && operationAuth.getDelete() == 1
                    || operationAuth != null && operationAuth.getDelTopicFromFolder() == 1);
            // Only attachment-only topics get management actions. A full menu needs all three
            // permissions; otherwise the menu offers forward and delete when deletion is allowed,
            // and forward alone when it is not.
            boolean attachmentOnly = isAttachmentOnly(menuTargetTop, teacherShareAttachment);
            ToolbarPopup popup = new ToolbarPopup();
            // For a pinned attachment-only topic with all permissions, the menu shows forward,
            // move, unpin and delete. Its creator without pin rights sees forward and delete. The
            // labels are literals that must equal the static fields compared in
            // handleTopicMenuAction.
            if (attachmentOnly && menuTargetTop.getTop() == 1) {
                if (canDelete && canMove && canTop) {
                    popup.showToolbar(activity, tagView, new String[]{"转发", "移动", "取消置顶", "删除"});
                    popup.setListener(new AttachmentCallback1(this, teacherShareAttachment, menuTargetTop));
                } else if (canDelete) {
                    popup.showToolbar(activity, tagView, new String[]{"转发", "删除"});
                    popup.setListener(new AttachmentCallback2(this, teacherShareAttachment, menuTargetTop));
                } else {
                    popup.showToolbar(activity, tagView, new String[]{"转发"});
                    popup.setListener(new AttachmentCallback3(this, teacherShareAttachment, menuTargetTop));
                }
            } else if (attachmentOnly && menuTargetTop.getTop() == 0) {
                if (canTop && canDelete && canMove) {
                    popup.showToolbar(activity, tagView, new String[]{"转发", "移动", "置顶", "删除"});
                    popup.setListener(new AttachmentCallback4(this, teacherShareAttachment, menuTargetTop));
                } else if (canDelete) {
                    popup.showToolbar(activity, tagView, new String[]{"转发", "删除"});
                    popup.setListener(new AttachmentCallback5(this, teacherShareAttachment, menuTargetTop));
                } else {
                    popup.showToolbar(activity, tagView, new String[]{"转发"});
                    popup.setListener(new AttachmentCallback6(this, teacherShareAttachment, menuTargetTop));
                }
            } else if (!attachmentOnly) {
                popup.showToolbar(activity, tagView, new String[]{"转发"});
                popup.setListener(new AttachmentCallback7(this, teacherShareAttachment, menuTargetTop));
            }
        }
    }

    /**
     * Dispatches a toolbar pick by label. Delete asks for confirmation first, and the dialog's
     * delete button goes to DeleteTopicDialogListener.
     */
    void handleTopicMenuAction(String item, Attachment teacherShareAttachment, Topic menuTargetTop) {
        if (StringUtils.isEqual(strForward2, item)) {
            forwardAttachment(teacherShareAttachment, menuTargetTop);
        } else if (StringUtils.isEqual(strDelete, item)) {
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setMessage("删除话题后将无法恢复！\n确认删除？");
            dialog.setNegativeButton("取消", new DismissDialogListener2(this, dialog));
            dialog.setPositiveButton("删除", new DeleteTopicDialogListener(this, menuTargetTop));
            dialog.show();
        } else if (StringUtils.isEqual(strTop, item)) {
            setTopTopic(menuTargetTop);
        } else if (StringUtils.isEqual(strCancelTop, item)) {
            cancelTopTopic(menuTargetTop);
        } else if (StringUtils.isEqual(strMove, item)) {
            moveTopicToFolder(menuTargetTop);
        }
    }

    /**
     * Forwards only the tapped attachment, in a single-element list tagged with its topic, as
     * source type 1 in forward mode 1.
     */
    private void forwardAttachment(Attachment teacherShareAttachment, Topic menuTargetTop) {
        SourceData data = new SourceData();
        data.setSourceType(1);
        data.setTopic(menuTargetTop);
        ArrayList<Attachment> atts = new ArrayList<Attachment>();
        atts.add(teacherShareAttachment);
        AttachmentFactory.launchForwardMode(activity, 1, data, atts);
    }

    /**
     * Builds a new topic that keeps counts, author, time, images and the pin and choice flags of
     * the given one. Title, text and share URL are blanked, and only the given attachment is kept,
     * both on the Topic and in a matching TopicBody of type 1.
     */
    private Topic buildAttachmentTopic(Topic menuTargetTop, Attachment teacherShareAttachment) {
        Topic top = new Topic();
        TopicBody body = new TopicBody();
        List<Attachment> attList = new ArrayList<Attachment>();
        attList.add(teacherShareAttachment);
        body.setImg_data(menuTargetTop.getContent_imgs());
        body.setText_content("");
        body.setTitle("");
        body.setType(1);
        body.setChoice(menuTargetTop.getChoice());
        body.setCreate_time(menuTargetTop.getCreate_time());
        body.setCreaterFacility(menuTargetTop.getCreaterFacility());
        body.setCreaterName(menuTargetTop.getCreaterName());
        body.setCreaterId(menuTargetTop.getCreaterId());
        body.setId(menuTargetTop.getId());
        body.setIsPraise(menuTargetTop.getIsPraise());
        body.setIsRepost(menuTargetTop.getIsRepost());
        body.setPhoto(menuTargetTop.getPhoto());
        body.setPraise_count(menuTargetTop.getPraise_count());
        body.setReadPersonCount(menuTargetTop.getReadPersonCount());
        body.setShareUrl("");
        body.setReply_count(menuTargetTop.getReply_count());
        top.setAttachment(attList);
        top.setTopicBody(body);
        top.setChoice(menuTargetTop.getChoice());
        top.setContent("");
        top.setContent_imgs(menuTargetTop.getContent_imgs());
        top.setCreaterId(menuTargetTop.getCreaterId());
        top.setCreaterName(menuTargetTop.getCreaterName());
        top.setCreate_time(menuTargetTop.getCreate_time());
        top.setId(menuTargetTop.getId());
        top.setIsPraise(menuTargetTop.getIsPraise());
        top.setPhoto(menuTargetTop.getPhoto());
        top.setPraise_count(menuTargetTop.getPraise_count());
        top.setReply_count(menuTargetTop.getReply_count());
        top.setTitle("");
        top.setTop(menuTargetTop.getTop());
        top.setCreaterFacility(menuTargetTop.getCreaterFacility());
        top.setIsRepost(menuTargetTop.getIsRepost());
        top.setType(menuTargetTop.getType());
        top.setReadPersonCount(menuTargetTop.getReadPersonCount());
        top.setShareUrl("");
        top.setGroup(menuTargetTop.getGroup());
        return top;
    }

    /**
     * 判断是否仅有附件信息
     *
     * @param topic
     * @param teacherShareAttachment
     * @return
     */
    private boolean isAttachmentOnly(Topic topic, Attachment teacherShareAttachment) {
        // All four conditions must hold: no title, no text, an empty image list and a non-null
        // attachment. The topic must have a non-null content image list, since its size is read
        // directly.
        boolean emptyTitle = StringUtils.isEmpty(topic.getTitle());
        boolean emptyContent = StringUtils.isEmpty(topic.getContent());
        boolean hasAttachment = teacherShareAttachment != null;
        boolean noImages = topic.getContent_imgs().size() == 0;
        return emptyTitle && emptyContent && noImages && hasAttachment;
    }

    /**
     * Receives replies from the screens opened with the request codes above. Each branch edits the
     * shared lists in place and then notifies the adapter or panels, and several set forceReload
     * and restart the load chain.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Topic detail reply, bundled under args: the topic plus flags for deleted, updated, pin
        // changed (isStrik) and forced refresh (isFulash), and the list of topics moved away
        // (moveList).
        if (requestCode == REQUEST_TOPIC_BODY && data != null) {
            Bundle bundle = data.getBundleExtra("args");
            if (bundle != null) {
                Topic topic = bundle.getParcelable("topic");
                boolean isDelete = bundle.getBoolean("isDeleted");
                boolean isUpdate = bundle.getBoolean("isUpdate");
                boolean isStrike = bundle.getBoolean("isStrik");
                ArrayList<Topic> tmpList = bundle.getParcelableArrayList("moveList");
                boolean needFulash = bundle.getBoolean("isFulash");
                if (topic != null) {
                    if (!isDelete) {
                        // An update copies the latest reply onto the matching list entry. For
                        // positive ids it also marks the group changed and records the edit. It
                        // then returns without syncing counts or pin state.
                        if (isUpdate) {
                            //查找对应话题
                            for (Topic target : topics) {
                                if (target.getId() == topic.getId()) {
                                    //更新最近回复
                                    target.setLastReply(topic.getLastReply());
                                    topicAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                            if (topic.getId() > 0) {
                                GroupCacheManager.getInstance().notifyGroupChanged();
                                updateEditedTopic(topic);
                            }
                            return;
                        }
                        // changed decides whether a redraw and an editedTopics entry follow. It
                        // becomes true when the reply count differs or the read count grew.
                        boolean changed = false;
                        //查找对应话题
                        exitFor1:
                        for (Topic target : topics) {
                            if (target.getId() == topic.getId()) {
                                changed = target.getReply_count() != topic.getReply_count();
                                //更新回复数量
                                target.setReply_count(topic.getReply_count());
                                // The read count only grows: a local 12 and a returned 10 keep 12,
                                // and that is not counted as a change.
                                if (topic.getReadPersonCount() > target.getReadPersonCount()) {
                                    target.setReadPersonCount(topic.getReadPersonCount());
                                    changed = true;
                                }
                                break exitFor1;
                            }
                        }
                        /*更新顶部数据中的回帖数量*/
                        for (Topic target : topTopics) {
                            // The reply count is also copied onto the pinned copy; this alone does
                            // not mark a change.
                            if (target.getId() == topic.getId()) {
                                target.setReply_count(topic.getReply_count());
                                break;
                            }
                        }
                        // The pin state changed in the detail screen. When pinned, and the topic
                        // is in the list but not yet in topTopics, the returned topic goes to the
                        // front of the panel and the list entry is flagged. When unpinned, search
                        // mode only updates the list flag; other modes drop the topic from
                        // topTopics and clear the list entry's flag.
                        if (isStrike) {
                            if (topic.getTop() == 1) {
                                for (int i = 0; i < topics.size(); i++) {
                                    Topic target = topics.get(i);
                                    if (target.getId() == topic.getId()) {
                                        boolean contains = false;
                                        for (int j = 0; j < topTopics.size(); j++) {
                                            if (topTopics.get(j).getId() == target.getId()) {
                                                contains = true;
                                                break;
                                            }
                                        }
                                        if (!contains) {
                                            topTopics.add(0, topic);
                                            topTopicPanel.setData(topTopics);
                                            target.setTop(1);
                                            changed = true;
                                        }
                                        break;
                                    }
                                }
                            } else {
                                if (fromType == FROM_SEARCH) {
                                    for (int i = 0; i < topics.size(); i++) {
                                        Topic target = topics.get(i);
                                        if (target.getId() == topic.getId()) {
                                            target.setTop(topic.getTop());
                                            changed = true;
                                            break;
                                        }
                                    }
                                } else {
                                    for (int i = 0; i < topTopics.size(); i++) {
                                        Topic target = topTopics.get(i);
                                        if (target.getId() == topic.getId()) {
                                            topTopics.remove(i);
                                            topTopicPanel.setData(topTopics);
                                            for (int j = 0; j < topics.size(); j++) {
                                                if (target.getId() == topics.get(j).getId()) {
                                                    topics.get(j).setTop(0);
                                                    break;
                                                }
                                            }
                                            changed = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        if (changed) {
                            topicAdapter.notifyDataSetChanged();
                            updateEditedTopic(topic);
                        }
                        // A forced refresh from the detail screen reloads everything. Otherwise,
                        // topics moved to another folder are removed locally, and needFlush tells
                        // this screen's caller to reload.
                        if (needFulash) {
                            forceReload = true;
                            reloadTopics();
                        } else {
                            if (tmpList != null && tmpList.size() > 0) {
                                needFlush = 1;
                                for (int i = 0; i < tmpList.size(); i++) {
                                    removeTopicById(tmpList.get(i).getId());
                                }
                            }
                        }
                    } else {
                        // For a deletion, the topic is recorded for getDeletedTopics, its pinned
                        // copy is dropped (search mode has no pinned panel), and the list entry is
                        // removed as the group's topic count drops. When the list becomes empty,
                        // the footer is reset, the search bar hidden and the empty tip shown.
                        deletedTopics.add(topic);
                        if (fromType != FROM_SEARCH) {
                            for (int i = 0; i < topTopics.size(); i++) {
                                Topic target = topTopics.get(i);
                                if (topic.getId() == target.getId()) {
                                    topTopics.remove(i);
                                    topTopicPanel.setData(topTopics);
                                    break;
                                }
                            }
                        }
                        //包含，则删除
                        for (int i = 0; i < topics.size(); i++) {
                            if (topics.get(i).getId() == topic.getId()) {
                                topics.remove(i);
                                topicCount--;
                                group.setTopic_Count(topicCount);
                                topicAdapter.notifyDataSetChanged();
                                if (topics.isEmpty()) {
                                    footerView.setLoadState(false, false);
                                    searchBar.setVisibility(View.GONE);
                                    noListTip.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_GROUP_INFO || requestCode == REQUEST_GROUP_PROFILE) {
            // Info and profile screens reply under data. isQuit means the user left the group: the
            // page is popped in onResume if it sits on a back stack, otherwise the activity
            // finishes. A returned group replaces the field and the title, and dataChanged hides
            // the new-topic button and refreshes the list.
            if (data != null) {
                Bundle bundle = data.getBundleExtra("data");
                if (bundle != null) {
                    boolean isQuite = bundle.getBoolean("isQuit", false);
                    if (isQuite) {
                        FragmentManager fm = getFragmentManager();
                        if (fm.getBackStackEntryCount() > 0) {
                            popBackPending = true;
                        } else {
                            getActivity().finish();
                        }
                    }
                    Group group1 = bundle.getParcelable("group");
                    if (group1 != null) {
                        group = group1;
                        //更新标题
                        if (currentFolder == null) {
                            setTitle(group.getName());
                        } else {
                            tvTitle.setText(currentFolder.getName());
                        }
                        boolean flush = bundle.getBoolean("dataChanged");
                        if (flush) {
                            btnRight2.setVisibility(View.GONE);
                            listView.refresh();
                        }
                    }
                }
            }
        } else if (requestCode == REQUEST_CREATE_TOPIC && data != null) {
            // Any reply carrying a positive TopicId refreshes the list. openCreateNotice and the
            // join-then-create flow use this request code too.
            int id = data.getIntExtra("TopicId", 0);
            if (id > 0) {
                GroupCacheManager.getInstance().notifyGroupChanged();
                listView.refresh();
            }
        } else if (requestCode == REQUEST_TOPIC_SEARCH && data != null) {
            // Replies from the search screen carry lists of deleted and changed topics; the
            // login-info screen reuses this code, and a reply without an args bundle does nothing
            // here. Edits go to a copy of topics, whose contents then replace the list in place,
            // so the list object given to the adapter stays the one being edited.
            Bundle bundle = data.getBundleExtra("args");
            if (bundle != null && topics != null) {
                boolean needUpdateTop = false;
                ArrayList<Topic> deltedTopicList = (ArrayList<Topic>) bundle.getSerializable("deletedTopicList");
                ArrayList<Topic> changedTopicList = (ArrayList<Topic>) bundle.getSerializable("changedTopicList");
                List<Topic> copyList = new ArrayList<Topic>();
                copyList.addAll(topics);
                for (int i = 0; deltedTopicList != null && i < deltedTopicList.size(); i++) {
                    Topic topic = deltedTopicList.get(i);
                    for (int j = 0; j < copyList.size(); j++) {
                        if (topic.getId() == copyList.get(j).getId()) {
                            copyList.remove(j);
                            break;
                        }
                    }
                    // Deleted topics also leave the pinned list, and needUpdateTop asks for a
                    // single panel refresh at the end.
                    if (removeTopicFromList(topTopics, topic.getId())) {
                        needUpdateTop = true;
                    }
                }
                for (int i = 0; changedTopicList != null && i < changedTopicList.size(); i++) {
                    Topic topic = changedTopicList.get(i);
                    for (int j = 0; j < copyList.size(); j++) {
                        Topic target = copyList.get(j);
                        if (topic.getId() == target.getId()) {
                            target.setReply_count(topic.getReply_count());
                            target.setTitle(topic.getTitle());
                            target.setContent(topic.getContent());
                            target.setContent_imgs(topic.getContent_imgs());
                            // The praise count moves by one only when the praise flag flips, and
                            // never below zero. An unpraised topic with 3 turning praised gives 4;
                            // a praised topic with 0 turning unpraised stays at 0.
                            if (target.getIsPraise() == 0 && topic.getIsPraise() == 1) {
                                target.setPraise_count(target.getPraise_count() + 1);
                            } else if (target.getIsPraise() == 1 && topic.getIsPraise() == 0) {
                                int count = target.getPraise_count();
                                count -= 1;
                                if (count < 0) {
                                    count = 0;
                                }
                                target.setPraise_count(count);
                            }
                            target.setIsPraise(topic.getIsPraise());
                            if (topic.getTop() != target.getTop()) {
                                needUpdateTop = true;
                            }
                            // A topic newly pinned in search is appended to topTopics if it is
                            // absent; one unpinned there is removed from it.
                            if (topic.getTop() == 1 && target.getTop() != 1) {
                                target.setTop(1);
                                boolean alreadyTop = false;
                                for (Topic t : topTopics) {
                                    if (t.getId() == topic.getId()) {
                                        alreadyTop = true;
                                    }
                                }
                                if (!alreadyTop) {
                                    topTopics.add(topic);
                                }
                            } else if (topic.getTop() != 1 && target.getTop() == 1) {
                                target.setTop(0);
                                removeTopicFromList(topTopics, topic.getId());
                            }
                            break;
                        }
                    }
                }
                // Second pass: brings the pinned copies' title, text, images, reply count and
                // praise state in line with the changed topics.
                for (int i = 0; changedTopicList != null && i < changedTopicList.size(); i++) {
                    Topic topic = changedTopicList.get(i);
                    for (int j = 0; j < topTopics.size(); j++) {
                        Topic target = topTopics.get(j);
                        if (topic.getId() == target.getId()) {
                            target.setReply_count(topic.getReply_count());
                            target.setTitle(topic.getTitle());
                            target.setContent(topic.getContent());
                            target.setContent_imgs(topic.getContent_imgs());
                            if (target.getIsPraise() == 0 && topic.getIsPraise() == 1) {
                                target.setPraise_count(target.getPraise_count() + 1);
                            } else if (target.getIsPraise() == 1 && topic.getIsPraise() == 0) {
                                int count = target.getPraise_count();
                                count -= 1;
                                if (count < 0) {
                                    count = 0;
                                }
                                target.setPraise_count(count);
                            }
                            target.setIsPraise(topic.getIsPraise());
                        }
                    }
                }
                if (needUpdateTop) {
                    topTopicPanel.setData(topTopics);
                }
                // Refills the same list object from the copy, then clears the copy and the
                // received lists once they have been applied.
                topics.clear();
                topics.addAll(copyList);
                topicAdapter.notifyDataSetChanged();
                copyList.clear();
                if (deltedTopicList != null) {
                    deltedTopicList.clear();
                }
                if (changedTopicList != null) {
                    changedTopicList.clear();
                }
            }
        } else if (requestCode == REQUEST_BOOK_DETAIL && resultCode == Activity.RESULT_OK) {
            // The book detail opens only after the request screen returns RESULT_OK.
            openBookDetail();
        } else if (requestCode == REQUEST_VALIDATE_FRIEND && resultCode == Activity.RESULT_OK) {
            topicAdapter.notifyDataSetChanged();
        } else if (requestCode == REQUEST_GROUP_PROFILE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Bundle bundle = data.getBundleExtra("data");
                if (bundle != null) {
                    Group newGroup = bundle.getParcelable("group");
                    if (newGroup != null) {
                        group = newGroup;
                    }
                }
            }
        } else if (requestCode == REQUEST_CREATE_CHAT) {
            //创建聊天成功
            if (resultCode == Activity.RESULT_OK &&
                    data != null) {
                // Stores the new group chat id on the group when the chat screen reports one.
                Bundle bundle = data.getBundleExtra("data");
                if (bundle != null) {
                    String gcid = bundle.getString("groupChatId");
                    if (!StringUtils.isEmpty(gcid)) {
                        group.setGroupChatId(gcid);
                    }
                }
            }
        } else if (requestCode == REQUEST_CREATE_FOLDER) {
            // A new folder appears only after a full reload from page one, which refills folders
            // from the response.
            if (resultCode == Activity.RESULT_OK) {
                forceReload = true;
                reloadTopics();
            }
        } else if (requestCode == REQUEST_EDIT_FOLDER) {

            if (resultCode == Activity.RESULT_OK && data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // Renames every folder whose numeric id, as text, equals the returned id
                    // string, then redraws the panel.
                    String folderName = bundle.getString("name");
                    String id = bundle.getString("id");
                    for (TopicFolder folder : folders) {
                        if (("" + folder.getId()).equals(id)) {
                            folder.setName(folderName);
                        }
                    }
                    if (group != null) {
                        folderPanel.setFolders(folders, group.getGroupAuth());
                    }
                }
            }

        } else if (requestCode == REQUEST_TOPIC_FOLDER) {
            if (resultCode == Activity.RESULT_OK && data != null) {

                // Reply from a folder's list screen, read with the same keys onBackPressedAction
                // writes: topics moved out, a move flag, a folder created there and the folder
                // that was read.
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    ArrayList<Topic> topics = bundle.getParcelableArrayList("needFulsh");
                    movedTopics.addAll(topics);
                    int moveState = bundle.getInt("isNeedFulsh");
                    TopicFolder createdFolder = bundle.getParcelable("createfolder");
                    // A folder created from inside the folder screen is shown first.
                    if (createdFolder != null) {
                        folders.add(0, createdFolder);
                        if (group != null) {
                            folderPanel.setFolders(folders, group.getGroupAuth());
                        }
                    }
                    TopicFolder readFolder = bundle.getParcelable("readFolder");
                    // onMoveResult compares folder ids with readFolder, so readFolder must be
                    // non-null here.
                    onMoveResult(topics, moveState, readFolder);
                }
            }
        } else if (requestCode == REQUEST_MOVE_TOPIC) {
            if (resultCode == Activity.RESULT_OK && data != null) {

                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // Move screen reply. The flag is read under isNeedFush, the moved topic under
                    // needFulsh and a newly created folder under folder. The created folder is
                    // kept for this screen's own result, and the panel shows it first only at the
                    // group root.
                    needFlush = 0;
                    needFlush = bundle.getInt("isNeedFush");
                    Topic topic = bundle.getParcelable("needFulsh");
                    createdFolder = bundle.getParcelable("folder");
                    //新创建文件夹
                    if (currentFolder == null) {
                        if (createdFolder != null) {
                            folders.add(0, createdFolder);
                            if (group != null) {
                                folderPanel.setFolders(folders, group.getGroupAuth());
                            }
                        }
                    }
                    if (topic != null) {
                        removeTopicById(topic.getId());
                    }
                    // Only a flagged move is recorded for the caller.
                    if (needFlush == 1) {
                        movedTopics.add(topic);
                    }
                }
            }
        }
    }

    /**
     * Removes the first topic with this id from each list, refreshes the pinned panel only if that
     * list changed, then redraws the list.
     */
    private void removeTopicById(int id) {
        for (int i = 0; i < topics.size(); i++) {
            Topic temp = topics.get(i);
            if (temp.getId() == id) {
                topics.remove(temp);
                break;
            }
        }
        for (int i = 0; i < topTopics.size(); i++) {
            Topic temp = topTopics.get(i);
            if (temp.getId() == id) {
                topTopics.remove(temp);
                topTopicPanel.setData(topTopics);
                break;
            }
        }
        topicAdapter.notifyDataSetChanged();
    }

    /**
     * Handles a folder screen's reply. It reloads from the group detail when the flag is 1 or
     * movedTopics holds topics, and it zeroes the unread count of the folder that was read. It
     * then redraws the list and both panels and clears movedTopics, so each move is reported once.
     */
    private void onMoveResult(ArrayList<Topic> topics, int moveState, TopicFolder readFolder) {
        //清除已读文件夹的未读数
        if (moveState == 1 || movedTopics.size() > 0) {
            forceReload = true;
            reloadTopics();
        }
        for (int i = 0; i < folders.size(); i++) {
            TopicFolder folder = folders.get(i);
            if (folder.getId() == readFolder.getId()) {
                folder.setUnReadCount(0);
                folders.set(i, folder);
                break;
            }


        }
        topicAdapter.notifyDataSetChanged();
        topTopicPanel.setData(topTopics);
        if (group != null) {
            folderPanel.setFolders(folders, group.getGroupAuth());
        }
        movedTopics.clear();
    }

    /**
     * Inserts newest first: the topic goes before the first entry with an older create time, or at
     * the end. Times 900, 700, 500 with a new 800 give 900, 800, 700, 500. A pinned topic joins
     * topTopics by the same rule, but only when an older pinned entry exists.
     */
    private void insertTopicSorted(Topic topic) {
        boolean inserted = false;
        for (int i = 0; i < topics.size(); i++) {
            long createTime = topics.get(i).getCreate_time();
            if (topic.getCreate_time() > createTime) {
                topics.add(i, topic);
                inserted = true;
                break;
            }
        }
        if (!inserted) {
            topics.add(topic);
        }
        if (topic.getTop() == 1) {
            for (int i = 0; i < topTopics.size(); i++) {
                long createTime = topTopics.get(i).getCreate_time();
                if (topic.getCreate_time() > createTime) {
                    topTopics.add(i, topic);
                    break;
                }
            }
        }
    }

    /**
     * 从指定列表中删除指定id的话题
     *
     * @param topList 指定的列表
     * @param topicId 需要移除的话题
     * @return 是否删除
     */
    private boolean removeTopicFromList(List<Topic> topList, int topicId) {
        boolean removed = false;
        for (int i = 0; i < topList.size(); i++) {
            Topic target = topTopics.get(i);
            if (target.getId() == topicId) {
                topList.remove(i);
                removed = true;
                break;
            }
        }
        return removed;
    }

    public Group getGroup() {
        return group;
    }

    /**
     * Synchronized, and guarded by praisingTopics, so a second tap on the same topic is ignored
     * until its request finishes. The request shares LOADER_TOPIC_LIST with page loading and
     * cancels a pending page load. TopicStateNotifier reports a praise in progress until
     * PraiseTopicCallbacks clears it.
     */
    synchronized void praiseTopic(Topic targetTopic) {
        //避免重复点赞
        for (Topic topic : praisingTopics) {
            if (targetTopic.getId() == topic.getId()) {
                return;
            }
        }

        praisingTopics.add(targetTopic);

        // The URL depends on the current flag: 0 uses addOrCancelNoticePraise, any other value
        // uses getCircleWithBbsid, both with the topic and user ids.
        String praiseUrl = targetTopic.getIsPraise() == 0 ? ApiUrls.addOrCancelNoticePraise(targetTopic.getId(), user.getId()) : ApiUrls.getCircleWithBbsid(targetTopic.getId(), user.getId());
        loaderManager.destroyLoader(LOADER_TOPIC_LIST);
        TopicStateNotifier.getInstance().setPraising(true, NotifyFrom.TOPICLIST);
        Bundle args = new Bundle();
        args.putString("url", praiseUrl);
        loaderManager.initLoader(LOADER_TOPIC_LIST, args, new PraiseTopicCallbacks(targetTopic));
    }

    /**
     * A topic with a last reply opens the detail at that reply, using FROM_REPLY with the group,
     * topic and reply ids. Any other topic opens the plain detail with folder context.
     */
    void openTopicDetail(Topic topic) {
        LastReply reply = topic.getLastReply();
        if (reply != null && reply.getReplyId() != 0) {
            Intent intent = new Intent(activity, TopicBodyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("from", TopicBodyFragment.FROM_REPLY);
            bundle.putString("groupId", group.getId());
            bundle.putInt("topicId", topic.getId());
            bundle.putInt("replyId", reply.getReplyId());
            intent.putExtra("args", bundle);
            activity.startActivityForResult(intent, REQUEST_TOPIC_BODY);
        } else {
            openTopicBody(topic);
        }
    }

    /**
     * Replaces by id or appends, so each topic appears once with its newest state.
     */
    private void updateEditedTopic(Topic topic) {
        boolean isContain = false;
        for (int i = 0; i < editedTopics.size(); i++) {
            Topic temp = editedTopics.get(i);
            if (temp.getId() == topic.getId()) {
                editedTopics.set(i, topic);
                isContain = true;
                break;
            }
        }
        if (!isContain) {
            editedTopics.add(topic);
        }
    }

    /**
     * Joins the group with the joining text on the overlay. On success JoinGroupCallbacks opens
     * the new-topic screen.
     */
    private void joinGroupAndCreateTopic() {
        getLoaderManager().destroyLoader(LOADER_JOIN_AND_CREATE);
        tvLoading.setText(R.string.joining_group);
        loadingView.setVisibility(View.VISIBLE);
        Bundle args = new Bundle();
        String url = ApiUrls.joinCircle(ApiUrls.getUserId(activity), group.getId());
        args.putString("url", url);
        getLoaderManager().initLoader(LOADER_JOIN_AND_CREATE, args, new JoinGroupCallbacks());
    }

    public boolean isNewCreate() {
        return newCreate;
    }

    public ArrayList<Topic> getEditedTopics() {
        return editedTopics;
    }

    public ArrayList<Topic> getDeletedTopics() {
        return deletedTopics;
    }

    /**
     * Undoes onAttach: removes both observers and unbinds the account service.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        GroupCacheManager.getInstance().unregisterObserver(topicObserver);
        TopicStateNotifier.getInstance().unregisterObserver(folderObserver);
        activity.unbindService(this);
    }

    /**
     * Parsing hook for the DataLoaders from TopicListLoaderCallbacks. It stores typed data in
     * result: a TopTopicList for pinned topics and a Group for the detail, which
     * handleTopTopicsResult and handleGroupDetailResult cast. Other ids are left untouched.
     */
    @Override
    public void onCompleteInBackground(int id, Result result) {
        switch (id) {
            case LOADER_TOPIC_FIRST_PAGE:
                parseTopicListResult(result);
                break;
            case LOADER_GROUP_DETAIL:
                DataParser.parseObject(getActivity(), result, Group.class);
                break;
            default:
                break;
        }
    }

    /**
     * Turns the pinned-topic response into a TopTopicList, or into status 0 with a message. The
     * JSON must report result 1. An empty body, missing data or any parse exception gives the
     * generic JSON error text, and on failure the server's errorMsg is used.
     */
    private void parseTopicListResult(Result result) {
        String rawData = result.getRawData();
        if (StringUtils.isEmpty(rawData)) {
            result.setStatus(0);
            result.setMessage(AvatarLoader.getErrorMessage(getActivity(), new JsonSyntaxException("")));
            return;
        }
        try {
            JSONObject json = new JSONObject(rawData);
            result.setStatus(json.optInt("result"));
            if (result.getStatus() != 1) {
                result.setStatus(0);
                result.setMessage(json.optString("errorMsg"));
                return;
            }
            result.setMessage(json.optString("msg"));
            JSONObject jsonData = json.optJSONObject("data");
            if (jsonData == null) {
                result.setStatus(0);
                result.setMessage(AvatarLoader.getErrorMessage(getActivity(), new JsonSyntaxException("")));
                return;
            }
            // The Gson type is TopTopicList<Topic>, so list elements deserialize as Topic.
            ParameterizedType type = DataParser.type(TopTopicList.class, Topic.class);
            TopTopicList data = (TopTopicList) JsonHelper.getInstance().fromJson(jsonData.toString(), type);
            // A missing list becomes empty, so the loop below and handleTopTopicsResult can
            // iterate it. Each topic gets this group and, when present, the response's UserAuth.
            if (data.getList() == null) {
                data.setList(new ArrayList<Topic>());
            }
            for (Topic topic : data.getList()) {
                topic.setGroup(group);
                if (data.getUserAuth() != null) {
                    topic.setUserAuth(data.getUserAuth());
                }
            }
            result.setData(data);
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatus(0);
            result.setMessage(AvatarLoader.getErrorMessage(getActivity(), new JsonSyntaxException("")));
        }
    }

    /**
     * On success, the parsed group replaces the field (with an empty GroupAuth if it has none),
     * the title and join buttons update, and the chain moves on to topics. On failure, the reload
     * view retries the group detail.
     */
    private void handleGroupDetailResult(Result result) {
        if (result.getStatus() == 1) {
            Group data = (Group) result.getData();
            if (data.getGroupAuth() == null) {
                data.setGroupAuth(new GroupAuth());
            }
            group = data;
            if (currentFolder == null) {
                setTitle(group.getName());
            } else {
                tvTitle.setText(currentFolder.getName());
            }
            refreshJoinState();
            loadTopicFirstPage();
        } else {
            reloadView.setVisibility(View.VISIBLE);
            reloadView.setOnClickListener(new GroupDetailReloadListener(this));
            String message = result.getMessage();
            ToastUtils.showErrorToast(activity, message);
        }
    }

    /**
     * Replaces the pinned list, then loads the first page of topics. The panel is not redrawn
     * here; TopicListCallbacks does that when it rebuilds the list on a forced reload.
     */
    private void handleTopTopicsResult(Result result) {
        if (result.getStatus() == 1) {
            TopTopicList data = (TopTopicList) result.getData();
            topTopics.clear();
            topTopics.addAll(data.getList());
            loadTopicList();
        } else {
            reloadView.setVisibility(View.VISIBLE);
            reloadView.setOnClickListener(new TopTopicReloadListener(this));
            String message = result.getMessage();
            ToastUtils.showErrorToast(activity, message);
        }
    }

    /**
     * Opens the user's login-info page with REQUEST_TOPIC_SEARCH, so its reply enters the search
     * branch of onActivityResult.
     */
    protected void openLoginInfo(int userId2) {
        Intent intent = new Intent(activity, LoginInfoActivity.class);
        intent.putExtra("uid", userId2 + "");
        getActivity().startActivityForResult(intent, REQUEST_TOPIC_SEARCH);
    }

    /**
     * Floating toolbar above a topic row, built only once operationAuth is known. Buttons are
     * added in the order pin, move, choice and delete, each according to its permission. tipView
     * is shown first and hidden again when no pin, move or delete button applies.
     */
    final void showTopicPopup(View parentView, final View tipView,
                              final Topic topic, final int offset2Center) {
        if (operationAuth != null) {
            tipView.setVisibility(View.VISIBLE);
            int layout = R.layout.pw_toolbar_1;
            View view = LayoutInflater.from(activity).inflate(layout, null);
            LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.llItems);

            // 创建自定义悬浮显示View
            final PopupWindow pw = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
            // A background drawable lets the outside-touch setting dismiss the popup on older
            // Android versions; the last constructor argument makes the popup focusable.
            pw.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
            pw.setOutsideTouchable(true);
            pw.setOnDismissListener(new PopupDismissListener(this, tipView));
            // 置顶按钮
            boolean hasTopSet = false;
            // Pinning is offered only at the group root with the TopSet permission, and the label
            // follows the topic's current pin flag.
            if (operationAuth.getTopSet() == 1 && currentFolder == null) {
                hasTopSet = true;
            }
            boolean canDelete = false;
            Button iBtnTop = (Button) view.findViewById(R.id.btn);
            if (hasTopSet) {
                if (topic.getTop() == 1) {
                    iBtnTop.setText("取消置顶");
                } else {
                    iBtnTop.setText("置顶");
                }
                iBtnTop.setOnClickListener(new TopicTopClickListener(this, pw, topic));
            } else {
                iBtnTop.setVisibility(View.GONE);
            }
            boolean hasFolder = false;
            if (operationAuth.getAddTopicToFolder() == 1) {
                hasFolder = true;
            }
            // 移动按钮
            View v = null;
            View moveDelimter = null;
            if (hasFolder) {
                v = LayoutInflater.from(activity).inflate(R.layout.pw_toolbar_item, null);
                moveDelimter = v.findViewById(R.id.show_divler);
                Button iBtnMove = (Button) v.findViewById(R.id.btn1);
                v.findViewById(R.id.show_divler);
                itemLayout.addView(v);
                iBtnMove.setText("移动");
                iBtnMove.setOnClickListener(new TopicActionClickListener(this, pw, topic));
            }
            // The choice toggle is gated on the same AddTopicToFolder permission as the move
            // button and labeled by the topic's choice flag. It is not part of the bit mask below.
            boolean isTagOperation = operationAuth.getAddTopicToFolder() == 1;
            if (isTagOperation) {
                v = LayoutInflater.from(activity).inflate(R.layout.pw_toolbar_item, null);
                Button iBtnMove = (Button) v.findViewById(R.id.btn1);
                itemLayout.addView(v);
                if (topic.getChoice() == 1) {
                    iBtnMove.setText("取消加精");
                } else {
                    iBtnMove.setText("加精");
                }
                iBtnMove.setOnClickListener(new TopicChoiceClickListener(this, pw, topic));
            }
            // The creator may always delete; other users need Delete or DelTopicFromFolder. Unlike
            // showTopicMenu, no group-root condition applies here.
            if (("" + user.getId()).equals("" + topic.getCreaterId())) {
                canDelete = true;
            } else if ((operationAuth != null && operationAuth.getDelete() == 1) ||
                    (operationAuth != null && operationAuth.getDelTopicFromFolder() == 1)) {
                canDelete = true;
            }
            // 删除按钮
            View delDelimter = null;
            if (canDelete) {
                v = LayoutInflater.from(activity).inflate(R.layout.pw_toolbar_item, null);
                delDelimter = v.findViewById(R.id.show_divler);
                Button iBtnDel = (Button) v.findViewById(R.id.btn1);
                itemLayout.addView(v);
                iBtnDel.setText("删除");
                iBtnDel.setOnClickListener(new TopicDeleteClickListener(this, pw, topic));
            }
            // Bits mark the buttons shown: 0x100 for pin, 0x10 (1 << 4) for move and 0x001 for
            // delete.
            if (hasTopSet || hasFolder || canDelete) {
                int rightButtons = 0;
                if (hasTopSet) {
                    rightButtons |= 0x100;
                }
                if (hasFolder) {
                    rightButtons |= (1 << 4);
                }
                if (canDelete) {
                    rightButtons |= 0x001;
                }
                if (rightButtons != 0) {
                    // OR-ing with a mask equals the mask only when no other bit is set. Move and
                    // delete without pin give 0x011, which hides the move divider. Pin and delete
                    // give 0x101, which hides the delete divider. All three give 0x111, and both
                    // dividers stay.
                    if ((rightButtons | 0x11) == 0x11 && moveDelimter != null) {
                        moveDelimter.setVisibility(View.GONE);
                    }
                    if ((rightButtons | 0x101) == 0x101 && delDelimter != null) {
                        delDelimter.setVisibility(View.GONE);
                    }
                    // Measured with unspecified specs to get the popup's natural size before it is
                    // shown.
                    view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    // The size places the popup centered on the screen, shifted left by
                    // offset2Center, and lifts it by its own height plus the row's height so it
                    // sits above the row. A 1080-pixel screen with a 300-pixel popup and offset 0
                    // gives x = 390.
                    int popupWidth = view.getMeasuredWidth();
                    int popupHeight = view.getMeasuredHeight();

                    // 弹出TOOLBar
                    pw.showAsDropDown(parentView, DensityUtils.getScreenWidth(activity) / 2 - popupWidth / 2 - offset2Center, -popupHeight - parentView.getHeight());
                    PopupManager.getInstance().addPopup(pw);
                }
            } else {
                tipView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The move screen receives all folders and the current folder (null at the group root) and
     * replies under REQUEST_MOVE_TOPIC.
     */
    void moveTopicToFolder(Topic topic) {
        Intent intent = new Intent(getActivity(), MoveTopicToFolderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("folder", folders);
        bundle.putParcelable("topic", topic);
        bundle.putParcelable("group", group);
        bundle.putParcelable("mfolder", currentFolder);
        intent.putExtras(bundle);
        getActivity().startActivityForResult(intent, REQUEST_MOVE_TOPIC);
    }

    /**
     * 取消置顶话题
     */
    void cancelTopTopic(Topic topic) {
        // Pin, unpin, choice and unchoice requests each show the overlay, use their own loader id
        // and hand the topic to their callback, which applies the result to the topic and the
        // list.
        loadingView.setVisibility(View.VISIBLE);
        loaderManager.destroyLoader(LOADER_CANCEL_TOP);
        Bundle args = new Bundle();
        String api = ApiUrls.topCancel(topic.getId(), user.getId());
        args.putString("url", api);
        loaderManager.initLoader(LOADER_CANCEL_TOP, args, new CancelTopTopicCallbacks(topic));
    }

    /**
     * 设置TOP
     *
     * @param topic
     */
    void setTopTopic(Topic topic) {
        loadingView.setVisibility(View.VISIBLE);
        loaderManager.destroyLoader(LOADER_SET_TOP);
        Bundle bundle = new Bundle();
        String apiUrl = ApiUrls.topSet(topic.getId(), user.getId());
        bundle.putString("url", apiUrl);
        loaderManager.initLoader(LOADER_SET_TOP, bundle, new SetTopTopicCallbacks(topic));
    }

    /**
     * 设置精华话题
     *
     * @param topic
     */
    void choiceTopic(Topic topic) {
        loadingView.setVisibility(View.VISIBLE);
        loaderManager.destroyLoader(LOADER_SET_CHOICE);
        Bundle bundle = new Bundle();
        String apiUrl = ApiUrls.choiceSet(topic.getId(), user.getId());
        bundle.putString("url", apiUrl);
        loaderManager.initLoader(LOADER_SET_CHOICE, bundle, new SetChoiceCallbacks(topic));
    }

    /**
     * 取消精华话题
     *
     * @param topic
     */
    void cancelChoiceTopic(Topic topic) {
        loadingView.setVisibility(View.VISIBLE);
        loaderManager.destroyLoader(LOADER_CANCEL_CHOICE);
        Bundle bundle = new Bundle();
        String apiUrl = ApiUrls.choiceCancel(topic.getId(), user.getId());
        bundle.putString("url", apiUrl);
        loaderManager.initLoader(LOADER_CANCEL_CHOICE, bundle, new CancelChoiceCallbacks(topic));
    }

    /**
     * Sends the delete request built from the user, group and topic ids, and TopicDeleteCallbacks
     * removes the topic locally on success. The group id must parse as an integer; otherwise the
     * exception is caught and printed, and no request is sent.
     */
    final void deleteTopicFromFolderById(Topic topic) {
        try {
            loaderManager.destroyLoader(LOADER_TOPIC_DELETE);
            loadingView.setVisibility(View.VISIBLE);
            String apiUrl = ApiUrls.deleteTopicUrl(user.getId(), Integer.parseInt(group.getId()), topic.getId());
            Bundle args = new Bundle();
            args.putString("url", apiUrl);
            loaderManager.initLoader(LOADER_TOPIC_DELETE, args, new TopicDeleteCallbacks(topic));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the list for a group id in mode four, which builds the group from the id.
     */
    public static final void startTopicList(Context context, String groupId) {
        Intent intent = createTopicListIntentFrom(context, groupId);
        context.startActivity(intent);
    }

    /**
     * 跳转到话题列表
     *
     * @param context
     * @param groupId
     * @param msgId
     */
    public static final void startTopicListWithMsg(Context context, String groupId, int msgId) {
        Intent intent = createTopicListIntent(context, groupId, msgId);
        context.startActivity(intent);
    }

    /**
     * Packs groupId, mode nine and msgId under args. groupBBSId and name are absent, so the bare
     * group starts with a null bbsid and name until the detail loads.
     */
    public static Intent createTopicListIntent(Context context, String groupId, int msgId) {
        Intent intent = new Intent(context, TopicListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        bundle.putInt("from", FROM_TYPE_NINE);
        bundle.putInt("msgId", msgId);
        intent.putExtra("args", bundle);
        return intent;
    }

    /**
     * Same bundle in mode four, without msgId.
     */
    public static Intent createTopicListIntentFrom(Context context, String groupId) {
        Intent intent = new Intent(context, TopicListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        bundle.putInt("from", FROM_TYPE_FOUR);
        intent.putExtra("args", bundle);
        return intent;
    }

    /**
     * The bundle becomes the fragment's arguments directly, not nested under an args key.
     */
    public static final TopicListFragment newFragmentForGroup(String groupId) {
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        bundle.putInt("from", FROM_TYPE_FOUR);
        return TopicListFragment.newInstance(bundle);
    }

    /**
     * 点赞操作
     */
    private synchronized void praiseGroup() {
        // Without like data for the group, only a toast is shown. Otherwise point is +1 to like or
        // -1 to unlike, based on the current flag. The request runs under LOADER_PRAISE_GROUP
        // after any pending LOADER_TOPIC_LIST request is cancelled.
        if (groupPraise == null) {
            ToastUtils.showToast(activity, "接口中还没有加点赞的数据噢");
        } else {
            loaderManager.destroyLoader(LOADER_TOPIC_LIST);
            loadingView.setVisibility(View.VISIBLE);
            int point = 1;
            if (groupPraise.getIsPraise() != 0) {
                point = -1;
            }
            String api = ApiUrls.addOrCancelCirclePraise(group.getId(), user.getId(), point, 0);
            TopicStateNotifier.getInstance().setPraising(true, NotifyFrom.TOPICLIST);
            Bundle args = new Bundle();
            args.putString("url", api);
            loaderManager.initLoader(LOADER_PRAISE_GROUP, args, new PraiseGroupCallbacks());
        }
    }

    /**
     * Only flag values 0 and 1 change the icon; the count is shown as plain text.
     */
    private void refreshPraiseView() {
        if (groupPraise != null) {
            tv_praise_count.setText("" + groupPraise.getPraise_count());
            if (groupPraise.getIsPraise() == 0) {
                iv_praise_icon.setImageResource(R.drawable.group_unpraise);
            } else if (groupPraise.getIsPraise() == 1) {
                iv_praise_icon.setImageResource(R.drawable.group_praised);
            }
        }
    }

    /**
     * Callbacks for the group-detail and pinned-topic loaders. Both are DataLoaders that parse
     * through onCompleteInBackground, and any other id yields a null loader.
     */
    private final class TopicListLoaderCallbacks implements LoaderManager.LoaderCallbacks {
        @Override
        public void onLoadFinished(Loader loader, Object result) {
            handleResult(loader, (Result) result);
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = null;
            switch (id) {
                case LOADER_TOPIC_FIRST_PAGE:
                case LOADER_GROUP_DETAIL:
                    loader = new DataLoader(getActivity(), args);
                    loader.setOnCompleteListener(TopicListFragment.this);
                    break;
                default:
                    break;
            }
            return loader;
        }

        /**
         * Destroys the finished loader first, so the next initLoader with the same id starts a new
         * request, then routes the result to the matching step.
         */
        public void handleResult(Loader<Result> loader, Result result) {
            int id = loader.getId();
            getLoaderManager().destroyLoader(id);
            switch (id) {
                case LOADER_TOPIC_FIRST_PAGE:
                    handleTopTopicsResult(result);
                    break;
                case LOADER_GROUP_DETAIL:
                    handleGroupDetailResult(result);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }
    }

    /**
     * Join-then-create flow. On success the group is marked joined, gains one member and the
     * new-topic screen opens; on failure the server's message is shown.
     */
    private class JoinGroupCallbacks implements LoaderManager.LoaderCallbacks<TData<String>> {
        @Override
        public Loader<TData<String>> onCreateLoader(int id,
                                                    Bundle args) {
            if (id == LOADER_JOIN_AND_CREATE) {
                return new DepDataLoader<String>(activity, args, String.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> result) {
            handleResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {

        }

        public void handleResult(Loader<TData<String>> loader, TData<String> result) {
            loaderManager.destroyLoader(LOADER_JOIN_AND_CREATE);
            loadingView.setVisibility(View.GONE);
            if (result.getResult() == 1) {
                group.setStatus_join(1);
                group.setMem_count(group.getMem_count() + 1);
                Intent intent = new Intent(activity, CreateTopicActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("groupInfo", group);
                intent.putExtra("args", bundle);
                activity.startActivityForResult(intent, REQUEST_CREATE_TOPIC);
            } else {
                ToastUtils.showToast(activity, result.getErrorMsg());
            }
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Handles topic pages. It updates permissions, rebuilds the list on a forced reload and
     * appends the page without duplicates. It then refreshes folders, flowers, the empty tip, the
     * footer and the buttons, and caches the group's update time.
     */
    class TopicListCallbacks implements
            LoaderManager.LoaderCallbacks {
        final TopicListFragment fragment = TopicListFragment.this;

        @Override
        public Loader<TTopicDataList<Topic>> onCreateLoader(int id,
                                                            Bundle args) {
            if (id == LOADER_TOPIC_LIST) {
                return new TopicDataListLoader<Topic>(
                        getActivity(), args, Topic.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader loader, Object result) {
            handleResult(loader, (TTopicDataList<Topic>) result);
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }

        public void handleResult(Loader<TTopicDataList<Topic>> loader,
                                 TTopicDataList<Topic> result) {
            loaderManager.destroyLoader(LOADER_TOPIC_LIST);
            footerView.loadComplete();
            UserAuth userAuth = null;
            if (result.getData() != null) {
                userAuth = result.getData().getUserAuth();
            }
            // A page counts as successful only with result 1 and a UserAuth holding both operation
            // and group permissions. Anything else takes the failure branch.
            if (result.getResult() == 1 &&
                    userAuth != null &&
                    userAuth.getOperationAuth() != null &&
                    userAuth.getGroupAuth() != null) {
                //更新权限
                group.setGroupAuth(userAuth.getGroupAuth());
                operationAuth = userAuth.getOperationAuth();
                //重新创建列表与适配器
                if (topics == null || forceReload) {
                    // On a forced reload, the list and adapter are replaced, and the total count
                    // and pinned panel are refreshed. topics always holds a list, so forceReload
                    // is what decides.
                    if (topicAdapter != null) {
                        topTopicPanel.setData(topTopics);
                        topicCount = result.getData().getAllCount();
                        group.setTopic_Count(topicCount);
                        topics = new ArrayList<>();
                        topicAdapter = new TopicListAdapter(activity, topics,
                                contactManager, liveManager);
                        topicAdapter.setTopicMenuCallback(new TopicMenuCallback(this));
                        listView.setAdapter(topicAdapter);
                    }
                }
                List<Topic> tops = result.getData().getList();
                if (tops != null) {
                    // The collector thread receives the page before duplicates are removed from
                    // it.
                    loadTopicPraise(tops);
                    //去掉重复值
                    for (int i = 0; i < topics.size(); i++) {
                        // Drops from the new page any topic already loaded, by id. With 5 and 6
                        // loaded, a page of 6 and 7 appends only 7.
                        Topic topic1 = topics.get(i);
                        for (int j = 0; j < tops.size(); j++) {
                            Topic topic2 = tops.get(j);
                            if (topic1.getId() == topic2.getId()) {
                                tops.remove(j);
                                break;
                            }
                        }
                    }
                    for (Topic topic : tops) {
                        topic.setGroup(group);
                        if (result.getData().getUserAuth() != null) {
                            topic.setUserAuth(result.getData().getUserAuth());
                        }
                    }
                    topics.addAll(tops);
                    // At the group root, the folder list is replaced by the response's list (or
                    // emptied) and cached. Inside a folder, the folder is marked read with the
                    // current time instead.
                    if (currentFolder == null) {
                        // This local list shadows the folders field, which is refilled from it.
                        List<TopicFolder> folders = result.getData().getFolder_list();
                        TopicListFragment.this.folders.clear();
                        if (folders != null) {
                            TopicFolderCache.getInstance(activity).saveFolders(folders);
                            TopicListFragment.this.folders.addAll(folders);
                            if (group != null) {
                                folderPanel.setFolders(folders, group.getGroupAuth());
                            }
                        }
                    } else {
                        markFolderRead(currentFolder, false);
                    }

                    topicAdapter.notifyDataSetChanged();
                    loadFlowers();
                    // The scroll position is computed once per pull-to-refresh, which resets it to
                    // -1.
                    if (scrollPosition <= -1) {
                        //计算滚动到的位置
                        scrollPosition = AvatarLoader.computeScrollPosition(listView, pageWidth);
                    }
                }
                // 话题列表为空时隐藏搜索框并显示提示
                if (topics.size() <= 0 && !(currentFolder == null && folders.size() > 0)) {
                    // The empty tip shows only when there are no topics and the group root has no
                    // folders either; folders at the root keep the list usable.
                    searchBar.setVisibility(View.GONE);
                    noListTip.setVisibility(View.VISIBLE);
                } else {
                    searchBar.setVisibility(View.VISIBLE);
                    noListTip.setVisibility(View.GONE);
                }
                // 是否已全部加载
                if (topics.size() >= topicCount) {
                    // All pages are loaded when the count reaches topicCount: an empty list sets
                    // (false, false) and a non-empty one (false, true). Fewer than topicCount sets
                    // (true, false); for example, topicCount 45 with 40 loaded keeps loading
                    // enabled.
                    if (topics.isEmpty()) {
                        footerView.setLoadState(false, false);
                    } else {
                        footerView.setLoadState(false, true);
                    }
                } else {
                    footerView.setLoadState(true, false);
                }


                // The buttons are shown only outside search mode.
                if (fromType != FROM_SEARCH) {
                    refreshJoinState();
                    if (isReadOnly()) {
                        btnRight.setVisibility(View.GONE);
                    } else {
                        String creator = group.getCreaterId();
                        if (StringUtils.isEqual(creator, user.getId())) {
                            btnRight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_menu_left, 0, 0, 0);
                        }
                        btnRight.setVisibility(View.VISIBLE);
                    }
                    btnRight2.setVisibility(View.VISIBLE);
                }

                // A positive update time is written to the group and pushed into
                // GroupCacheManager.
                if (result.getData().getUpdate_time() > 0 && fromType != FROM_SEARCH) {
                    group.setLastUpdateTime(result.getData().getUpdate_time());
                    GroupCacheManager.getInstance().updateGroup(group, true);
                }
            } else {
                // The reload view appears only when nothing is on screen; with topics already
                // shown, a toast is all that is raised.
                if (topics == null || topics.size() <= 0) {
                    reloadView.setVisibility(View.VISIBLE);
                    reloadView.setOnClickListener(new GroupDetailReloadListener(TopicListFragment.this));
                }
                String msg = result.getErrorMsg();
                if (StringUtils.isEmpty(msg)) {
                    msg = activity.getString(R.string.exception_data_get_error);
                }
                ToastUtils.showToast(getActivity(), msg);
            }
            // Reset on success and failure alike, so a forced reload applies to one page result
            // only.
            forceReload = false;
            if (listView.isRefreshing()) {
                listView.onRefreshComplete();
            }
        }
    }

    /**
     * 直播状态刷新
     */
    class LiveRefreshListener implements com.elnoren.mobile.live.LiveStatusManager.StatusChangedCallback {
        /**
         * Live status changes only redraw the list.
         */
        @Override
        public void onStatusChanged() {
            topicAdapter.notifyDataSetChanged();
        }
    }

    public class RefreshHandler extends Handler {
        //刷新
        public static final int WHAT_REFRESH = 0x00;

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_REFRESH) {
                topicAdapter.notifyDataSetChanged();
                topTopicPanel.setData(topTopics);
            }
        }

    }

    /**
     * Reply to accepting a validation message. Success posts the event, marks the group joined
     * with one more member, updates the buttons, refreshes the shared group list and reloads this
     * screen.
     */
    private class ResponseLoaderCallbacks implements LoaderManager.LoaderCallbacks<TData<ResponseResult>> {

        @Override
        public Loader<TData<ResponseResult>> onCreateLoader(
                int id, Bundle args) {
            if (id == LOADER_JOIN_GROUP) {
                return new DepDataLoader<ResponseResult>(activity, args, ResponseResult.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<ResponseResult>> loader, TData<ResponseResult> result) {
            handleResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<TData<ResponseResult>> loader) {
        }

        /**
         * 处理请求结果
         *
         * @param loader
         * @param result
         */
        public void handleResult(Loader<TData<ResponseResult>> loader, TData<ResponseResult> result) {
            loaderManager.destroyLoader(LOADER_JOIN_GROUP);
            if (result.getResult() == 1) {
                EventBus.getDefault().post(new ValidateMsgStatusEvent(msgId, 1));
                group.setStatus_join(1);
                group.setMem_count(group.getMem_count() + 1);
                refreshJoinState();
                ToastUtils.showToast(activity, "成功加入小组");
                GroupListHelper helper = GroupListHelper.getInstance(activity);
                // The host activity must be a FragmentActivity for this cast.
                helper.loadGroups((FragmentActivity) activity, GroupListHelper.LoadMode.REFRESH);
                reloadTopics();
            } else {
                String msg = result.getErrorMsg();
                if (StringUtils.isEmpty(msg)) {
                    msg = "加载失败";
                }
                ToastUtils.showToast(activity, msg);
            }
        }
    }

    /**
     * After the server confirms, removes the deleted folder from folders by id and redraws the
     * panel. deleteFolder has already removed the local reminder when the request started.
     */
    private class FolderDeleteCallbacks implements LoaderManager.LoaderCallbacks<TData<String>> {
        private TopicFolder folder;

        public FolderDeleteCallbacks(TopicFolder folder) {
            this.folder = folder;
        }

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            if (id == LOADER_FOLDER_DELETE) {
                return new DepDataLoader<String>(activity, args, String.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> result) {
            handleResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }

        public void handleResult(Loader<TData<String>> loader, TData<String> result) {
            loaderManager.destroyLoader(LOADER_FOLDER_DELETE);

            if (result.getResult() == 1) {
                ToastUtils.showToast(getActivity(), result.getMsg());
                for (int i = 0; i < folders.size(); i++) {
                    if (folders.get(i).getId() == folder.getId()) {
                        folders.remove(i);
                        break;
                    }
                }
                //更新UI
                if (group != null) {
                    folderPanel.setFolders(folders, group.getGroupAuth());
                }
            } else {
                ToastUtils.showToast(getActivity(), result.getErrorMsg());
            }
        }

    }


    /**
     * 点赞回调
     */
    private class PraiseGroupCallbacks implements LoaderManager.LoaderCallbacks<TData<GroupPraiseResult>> {

        @Override
        public void onLoadFinished(Loader<TData<GroupPraiseResult>> loader, TData<GroupPraiseResult> result) {
            handleResult(loader, result);
        }

        @Override
        public Loader<TData<GroupPraiseResult>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_PRAISE_GROUP) {
                return new DepDataLoader<GroupPraiseResult>(activity, args, GroupPraiseResult.class, false);
            }
            return null;
        }

        @Override
        public void onLoaderReset(Loader<TData<GroupPraiseResult>> loader) {

        }

        /**
         * Re-enables the praise bar that its click handler disabled. On success the flag flips and
         * the count comes from the server; the message is chosen from the flag before the flip.
         */
        public void handleResult(Loader<TData<GroupPraiseResult>> loader, TData<GroupPraiseResult> result) {
            loaderManager.destroyLoader(LOADER_PRAISE_GROUP);
            loadingView.setVisibility(View.GONE);
            praiseBar.setClickable(true);
            if (result.getResult() == 1) {
                String msg = result.getMsg();
                if (StringUtils.isEmpty(msg)) {
                    if (groupPraise.getIsPraise() == 0) {
                        msg = "亲，点赞成功啦";
                    } else {
                        msg = "亲，取消赞成功啦";
                    }
                }
                groupPraise.setIsPraise(groupPraise.getIsPraise() == 0 ? 1 : 0);
                groupPraise.setPraise_count(result.getData().getCount());
                refreshPraiseView();
                ToastUtils.showToast(activity, msg);
            } else {
                String msg = result.getErrorMsg();
                if (StringUtils.isEmpty(msg)) {
                    if (groupPraise.getIsPraise() == 0) {
                        msg = "亲，点赞失败了";
                    } else {
                        msg = "亲，取消赞失败了";
                    }
                }
                ToastUtils.showToast(activity, msg);
            }
        }

    }

    /**
     * On success, marks the group changed, lowers its topic count by one, and removes the topic's
     * first match from the pinned panel and from the list.
     */
    private class TopicDeleteCallbacks implements LoaderManager.LoaderCallbacks<TData<String>> {
        Topic topic;

        public TopicDeleteCallbacks(Topic topic) {
            this.topic = topic;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id,
                                                    Bundle args) {
            if (id == LOADER_TOPIC_DELETE) {
                return new DepDataLoader<String>(
                        activity, args, String.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> result) {
            handleResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {
        }

        public void handleResult(Loader<TData<String>> loader, TData<String> result) {
            loaderManager.destroyLoader(LOADER_TOPIC_DELETE);
            loadingView.setVisibility(View.GONE);
            if (result.getResult() == 1) {
                GroupCacheManager.getInstance().notifyGroupChanged();
                ToastUtils.showToast(activity, result.getMsg());
                group.setTopic_Count(group.getTopic_Count() - 1);
                for (int i = 0; i < topTopics.size(); i++) {
                    if (topTopics.get(i).getId() == topic.getId()) {
                        topTopics.remove(i);
                        break;
                    }
                }
                topTopicPanel.setData(topTopics);
                for (int i = 0; i < topics.size(); i++) {
                    if (topics.get(i).getId() == topic.getId()) {
                        topics.remove(i);
                        break;
                    }
                }
                topicAdapter.notifyDataSetChanged();
            } else {
                String msg = result.getErrorMsg();
                if (StringUtils.isEmpty(msg)) {
                    msg = "抱歉，话题删除失败~~(>_<)~~，请稍后再试";
                }
                ToastUtils.showToast(activity, msg);
            }
        }

    }

    /**
     * Pull-to-refresh forces a full reload from the group detail and recomputes the scroll
     * position.
     */
    private final class PullRefreshListener implements
            PullToRefreshListView.OnRefreshListener {
        @Override
        public void onRefresh() {
            forceReload = true;
            scrollPosition = -1;
            reloadTopics();
        }
    }

    /**
     * Unpin result: clears the flag on the topic and its list entry and removes pinned entries
     * with that id, redrawing the panel after each removal.
     */
    private class CancelTopTopicCallbacks implements LoaderManager.LoaderCallbacks<TData<String>> {

        Topic topic;

        public CancelTopTopicCallbacks(Topic topic) {
            this.topic = topic;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id,
                                                    Bundle args) {
            if (id == LOADER_CANCEL_TOP) {
                return new DepDataLoader<String>(
                        activity, args, String.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> result) {
            handleResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {
        }

        public void handleResult(Loader<TData<String>> loader, TData<String> result) {
            loaderManager.destroyLoader(LOADER_CANCEL_TOP);
            loadingView.setVisibility(View.GONE);
            if (result.getResult() == 1) {
                topic.setTop(0);
                String msg = result.getMsg();
                if (StringUtils.isEmpty(msg)) {
                    msg = "取消置顶成功";
                }
                ToastUtils.showToast(activity, msg);
                for (int i = 0; i < topTopics.size(); i++) {
                    if (topTopics.get(i).getId() == topic.getId()) {
                        topTopics.remove(i);
                        topTopicPanel.setData(topTopics);
                    }
                }
                for (int i = 0; i < topics.size(); i++) {
                    Topic t = topics.get(i);
                    if (t.getId() == topic.getId()) {
                        t.setTop(0);
                        break;
                    }
                }
            } else {
                String msg = result.getErrorMsg();
                if (StringUtils.isEmpty(msg)) {
                    msg = "取消置顶失败";
                }
                ToastUtils.showToast(activity, msg);
            }
        }

    }

    /**
     * Pin result: sets the flag, appends the topic to the pinned panel if it is absent, and flags
     * its list entry.
     */
    private class SetTopTopicCallbacks implements LoaderManager.LoaderCallbacks<TData<String>> {

        Topic topic;

        public SetTopTopicCallbacks(Topic topic) {
            this.topic = topic;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id,
                                                    Bundle args) {
            if (id == LOADER_SET_TOP) {
                return new DepDataLoader<String>(
                        activity, args, String.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> result) {
            handleResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {
        }

        public void handleResult(Loader<TData<String>> loader, TData<String> result) {
            loaderManager.destroyLoader(LOADER_SET_TOP);
            loadingView.setVisibility(View.GONE);
            if (result.getResult() == 1) {
                topic.setTop(1);
                String msg = result.getMsg();
                if (StringUtils.isEmpty(msg)) {
                    msg = "置顶成功";
                }
                ToastUtils.showToast(activity, msg);
                boolean contain = false;
                for (Topic t : topTopics) {
                    if (t.getId() == topic.getId()) {
                        contain = true;
                        break;
                    }
                }
                if (!contain) {
                    topTopics.add(topic);
                    topTopicPanel.setData(topTopics);
                }
                for (int i = 0; i < topics.size(); i++) {
                    Topic t = topics.get(i);
                    if (t.getId() == topic.getId()) {
                        t.setTop(1);
                        topicAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            } else {
                String msg = result.getErrorMsg();
                if (StringUtils.isEmpty(msg)) {
                    msg = "置顶失败";
                }
                ToastUtils.showToast(activity, msg);
            }
        }

    }

    /**
     * Choice results (this and SetChoiceCallbacks) set the flag on the passed topic and on the
     * matching list entry, then redraw.
     */
    private class CancelChoiceCallbacks implements LoaderManager.LoaderCallbacks<TData<String>> {

        Topic topic;

        public CancelChoiceCallbacks(Topic topic) {
            this.topic = topic;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id,
                                                    Bundle args) {
            if (id == LOADER_CANCEL_CHOICE) {
                return new DepDataLoader<String>(
                        activity, args, String.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> result) {
            handleResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {
        }

        public void handleResult(Loader<TData<String>> loader, TData<String> result) {
            loaderManager.destroyLoader(LOADER_CANCEL_CHOICE);
            loadingView.setVisibility(View.GONE);
            if (result.getResult() == 1) {
                topic.setChoice(0);
                String msg = result.getMsg();
                if (StringUtils.isEmpty(msg)) {
                    msg = "取消加精成功";
                }
                ToastUtils.showToast(activity, msg);
                for (int i = 0; i < topics.size(); i++) {
                    Topic t = topics.get(i);
                    if (t.getId() == topic.getId()) {
                        t.setChoice(0);
                        topicAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            } else {
                String msg = result.getErrorMsg();
                if (StringUtils.isEmpty(msg)) {
                    msg = "取消加精失败";
                }
                ToastUtils.showToast(activity, msg);
            }
        }

    }

    private class SetChoiceCallbacks implements LoaderManager.LoaderCallbacks<TData<String>> {

        Topic topic;

        public SetChoiceCallbacks(Topic topic) {
            this.topic = topic;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id,
                                                    Bundle args) {
            if (id == LOADER_SET_CHOICE) {
                return new DepDataLoader<String>(
                        activity, args, String.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> result) {
            handleResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {
        }

        public void handleResult(Loader<TData<String>> loader, TData<String> result) {
            loaderManager.destroyLoader(LOADER_SET_CHOICE);
            loadingView.setVisibility(View.GONE);
            if (result.getResult() == 1) {
                topic.setChoice(1);
                String msg = result.getMsg();
                if (StringUtils.isEmpty(msg)) {
                    msg = "加精成功";
                }
                ToastUtils.showToast(activity, msg);
                for (int i = 0; i < topics.size(); i++) {
                    Topic t = topics.get(i);
                    if (t.getId() == topic.getId()) {
                        t.setChoice(1);
                        topicAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            } else {
                String msg = result.getErrorMsg();
                if (StringUtils.isEmpty(msg)) {
                    msg = "加精失败";
                }
                ToastUtils.showToast(activity, msg);
            }
        }

    }

    /**
     * One listener class serves every click and dispatches on view id; ids not listed do nothing.
     */
    private final class ViewClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.viewTitleBar:
                    if (listView != null) {
                        listView.setSelection(0);
                        toTopButton.setVisibility(View.GONE);
                    }
                    break;
                case R.id.btnLeft:
                    onBackPressedAction();
                    break;
                case R.id.searchBar:
                    openTopicSearch();
                    break;
                case R.id.viewReload:
                    reloadView.setVisibility(View.GONE);
                    listView.refresh();
                    break;
                case R.id.btnRight:
                    showRightMenu();
                    break;
                case R.id.btnRight2:
                    // A joined member creates a topic, except a user with login state 1 and a
                    // blank real name, who is sent to complete the name first. Non-members start
                    // the join flow.
                    if (group.getStatus_join() == 1) {
                        if (user.getLoginState() == 1 &&
                                StringUtils.isBlank(user.getRealName())) {
                            Intent intent = new Intent(activity, CompleteUserNameActivity.class);
                            activity.startActivity(intent);
                        } else {
                            pendingCreate = 1;
                            Intent intent = new Intent(activity, CreateTopicActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("groupInfo", group);
                            if (currentFolder != null) {
                                bundle.putParcelable("folder", currentFolder);
                            }
                            intent.putExtra("args", bundle);
                            activity.startActivityForResult(intent, REQUEST_CREATE_TOPIC);
                        }
                    } else {
                        joinGroup();
                    }
                    break;
                case R.id.to_top:
                    if (listView != null) {
                        listView.setSelection(0);
                    }
                    break;
                case R.id.tvCreate_bar:
                    if (group.getStatus_join() == 1) {
                        if (user.getLoginState() == 1 &&
                                StringUtils.isBlank(user.getRealName())) {
                            Intent intent = new Intent(activity, CompleteUserNameActivity.class);
                            activity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, CreateTopicActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putParcelable("groupInfo", group);
                            intent.putExtra("args", bundle);
                            activity.startActivityForResult(intent, REQUEST_CREATE_TOPIC);
                        }
                    }
                    break;
                // The bar is disabled before the request so repeated taps send one request;
                // PraiseGroupCallbacks enables it again.
                case R.id.llPraise_bar:
                    praiseBar.setClickable(false);
                    praiseGroup();
                    break;
                case R.id.tvAddGroup:
                    joinGroup();
                    break;
            }
        }

    }

    /**
     * Praise result. The topic always leaves praisingTopics so it can be tapped again. On success
     * the flag flips, the count moves by one, the edit is recorded and TopicStateNotifier is told.
     * The praising state is cleared in every case.
     */
    private class PraiseTopicCallbacks implements LoaderManager.LoaderCallbacks<TData<PraiseResult>> {
        private Topic topic;

        public PraiseTopicCallbacks(Topic topic) {
            this.topic = topic;
        }

        @Override
        public Loader<TData<PraiseResult>> onCreateLoader(int id,
                                                          Bundle args) {
            if (id == LOADER_TOPIC_LIST) {
                return new DepDataLoader<PraiseResult>(
                        activity, args, PraiseResult.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<PraiseResult>> loader, TData<PraiseResult> result) {
            handleResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<TData<PraiseResult>> loader) {

        }

        public void handleResult(Loader<TData<PraiseResult>> loader, TData<PraiseResult> result) {
            loaderManager.destroyLoader(LOADER_TOPIC_LIST);
            for (int i = 0; i < praisingTopics.size(); i++) {
                Topic temp = praisingTopics.get(i);
                if (topic.getId() == temp.getId()) {
                    praisingTopics.remove(i);
                    break;
                }
            }
            if (result.getResult() == 1) {
                if (topic.getIsPraise() == 0) {
                    topic.setIsPraise(1);
                    topic.setPraise_count(topic.getPraise_count() + 1);
                } else {
                    topic.setIsPraise(0);
                    topic.setPraise_count(topic.getPraise_count() - 1);
                }
                topicAdapter.notifyDataSetChanged();
                updateEditedTopic(topic);
                TopicStateNotifier.getInstance().notifyTopicChanged(topic, NotifyFrom.TOPICLIST);
            } else {
                String msg = result.getErrorMsg();
                if (StringUtils.isEmpty(msg)) {
                    msg = "点赞失败";
                }
                ToastUtils.showToast(activity, msg);
            }
            TopicStateNotifier.getInstance().setPraising(false, NotifyFrom.TOPICLIST);
        }

    }

    /**
     * Requests flower data for the creators of all loaded topics, one id per topic including
     * repeats. The manager and its listener are set up on first use.
     */
    private void loadFlowers() {
        if (flowerManager == null) {
            flowerManager = new FlowerManager2(activity, loaderManager);
            flowerManager.setOnFlowerLoadedListener(new FlowerRefreshListener(this));
        }
        flowerManager.loadFlowers(collectCreatorIds());

    }

    private List<String> collectCreatorIds() {
        List<String> ids = new ArrayList<String>();
        if (topics != null) {
            for (Topic topic : topics) {
                ids.add(topic.getCreaterId() + "");
            }
        }
        return ids;

    }

    /**
     * Returns null until loadFlowers has created the manager.
     */
    UserFlower findFlowerUser(int userId) {
        return flowerManager == null ? null : flowerManager.getUserFlower(userId + "");
    }

    /**
     * Opens friend validation; a RESULT_OK reply only redraws the list.
     */
    private void setTitleFromValidate(String fid, boolean removeFriend) {
        Intent intent = new Intent(getActivity(), ValidateFriendActivity.class);
        intent.putExtra("friendid", fid);
        intent.putExtra("removeFriend", removeFriend);
        getActivity().startActivityForResult(intent, REQUEST_VALIDATE_FRIEND);
    }

    /**
     * The group chat and notice screens receive this group inside a SelPersonInfo. The chat reply
     * stores the new chat id on the group.
     */
    private void openCreateChat() {
        SelPersonInfo selPersonInfo = new SelPersonInfo();
        List<Group> groups = new ArrayList<Group>();
        groups.add(group);
        selPersonInfo.list_group.addAll(groups);
        Intent intent = new Intent(activity, CreateChatOrAddMemberActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("selPersonInfo", selPersonInfo);
        bundle.putInt("chatCreateFrom", 1);
        intent.putExtras(bundle);
        getActivity().startActivityForResult(intent, REQUEST_CREATE_CHAT);
    }

    /**
     * Writes the chat id into the fragment's own arguments bundle, then passes all the arguments
     * as extras.
     */
    private void openChatting() {
        Intent intent = new Intent(activity, ChattingActivity.class);
        arguments.putString("imGroupName", group.getGroupChatId());
        intent.putExtras(arguments);
        activity.startActivity(intent);
    }

    private void openCreateNotice() {
        SelPersonInfo selPersonInfo = new SelPersonInfo();
        List<Group> groups = new ArrayList<Group>();
        groups.add(group);
        selPersonInfo.list_group.addAll(groups);
        Intent intent = new Intent(activity, CreateNoticeActivity.class);
        intent.putExtra("selPersonInfo", selPersonInfo);
        intent.putExtra("canChangeReceiver", false);
        // Uses REQUEST_CREATE_TOPIC, so a reply with a positive TopicId refreshes the list.
        getActivity().startActivityForResult(intent, REQUEST_CREATE_TOPIC);
    }

    /**
     * Sends the delete request and removes the folder's local unread reminder at once, before the
     * server replies. FolderDeleteCallbacks updates the list.
     */
    final void deleteFolder(TopicFolder folder) {
        String uid = ApiUrls.getUserId(activity);
        loaderManager.destroyLoader(LOADER_FOLDER_DELETE);
        Bundle bundle = new Bundle();
        String api = ApiUrls.deleteTopicFolder(getActivity(), group.getId(), folder.getId() + "");
        bundle.putString("url", api);
        loaderManager.initLoader(LOADER_FOLDER_DELETE, bundle, new FolderDeleteCallbacks(folder));
        TopicFolderRemindManager manager = TopicFolderRemindManager.getInstance(activity, uid);
        manager.deleteRemind(folder.getId() + "");
    }

    /**
     * Marks the folder read with its own update time, then opens it. The reply returns under
     * REQUEST_TOPIC_FOLDER.
     */
    void openFolder(TopicFolder folder) {
        // 首先进行已读标识
        markFolderRead(folder, true);
        Intent intent = new Intent(activity, TopicListInFolderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("groupInfo", group);
        bundle.putParcelable("folder", folder);
        bundle.putParcelableArrayList("folderlist", folders);
        intent.putExtras(bundle);
        getActivity().startActivityForResult(intent, REQUEST_TOPIC_FOLDER);
    }

    /**
     * Saves a reminder record that cancels the unread marker for the folder. Opening a folder
     * stores the folder's update time, and loading inside a folder stores the current time.
     * Nothing is saved without a user id or a folder.
     */
    private void markFolderRead(TopicFolder readFolder, boolean haveRemind) {

        String uid = ApiUrls.getUserId(activity);
        if (uid != null && readFolder != null) {
            TopicFolderUnreadMessage remind = null;
            if (haveRemind) {
                remind = new TopicFolderUnreadMessage();
                remind.setFolderId(readFolder.getId() + "");
                remind.setGroupId(group.getId());
                remind.setUid(uid);
                remind.setLastUpdateTime(readFolder.getUpdateTime());
                remind.setCancelUnreadMsgRemind(true);
                TopicFolderRemindManager manager = TopicFolderRemindManager.getInstance(activity, uid);
                manager.saveRemind(remind);
            } else {
                remind = new TopicFolderUnreadMessage();
                remind.setFolderId(readFolder.getId() + "");
                remind.setGroupId(group.getId());
                remind.setUid(uid);
                remind.setLastUpdateTime(System.currentTimeMillis());
                remind.setCancelUnreadMsgRemind(true);
                TopicFolderRemindManager manager = TopicFolderRemindManager.getInstance(activity, uid);
                manager.saveRemind(remind);
            }
        }
    }

    /**
     * Same keys and values that onBackPressedAction sets as the activity result.
     */
    public Bundle buildResultBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("isNeedFulsh", needFlush);
        bundle.putParcelableArrayList("needFulsh", movedTopics);
        bundle.putParcelable("createfolder", createdFolder);
        bundle.putParcelable("readFolder", currentFolder);
        return bundle;
    }

    /**
     * Releases the live status manager created in onAttach.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        liveListener = null;
        liveManager.release();
    }

    /**
     * Called only while the fragment is resumed. Events from other activities are ignored by
     * comparing the activity reference.
     */
    @Subscribe
    public void openRedPacket(RedPacketOpenEvent event) {

        if (event.getActivity() == activity) {
            Intent intent = new Intent(activity, RedPacketDetailFragment.class);
            intent.putExtra("redPacketId", event.getRedPacketId());
            launchActivityForResult(intent, REQUEST_OPEN_RED_PACKET);
        }
    }

}
