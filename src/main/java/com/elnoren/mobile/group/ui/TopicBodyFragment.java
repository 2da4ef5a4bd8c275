/*
 * Shows one group topic with its paged replies and runs the actions on them: praising, pinning,
 * editing, deleting, moving and reporting. How it was opened decides where data comes from.
 * Id-based opens chain loaders from group info to topic auth to topic body, a search open binds a
 * body passed in the arguments, and other opens fetch the body directly. Once the body is bound,
 * the pinned replies load first and trigger each page of replies. Both feed the shared replies
 * list that the adapter shows, with the total count kept in step as replies are added or removed.
 * Results from the editor and other screens come back through onActivityResult, and flags such as
 * needRefresh or topicDeleted are read by the host through the public getters.
 */
package com.elnoren.mobile.group.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.common.task.BaseTask;
import com.android.common.utils.ClickUtils;
import com.android.common.utils.LogUtils;
import com.android.common.utils.NetworkUtils;
import com.elnoren.core.BaseFragment2;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.AppConfig;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.event.LiveCardEvent;
import com.elnoren.mobile.chat.event.RedPacketOpenEvent;
import com.elnoren.mobile.chat.ui.RedPacketDetailFragment;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.FriendListManager;
import com.elnoren.mobile.contacts.data.ContactManager;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.forward.AttachmentFactory;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.ActionSheetDialog;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.GroupCacheManager;
import com.elnoren.mobile.group.LastReply;
import com.elnoren.mobile.group.MoveTopicToFolderActivity;
import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.PraiseReplyResult;
import com.elnoren.mobile.group.PraiseUser;
import com.elnoren.mobile.group.ReplyPosition;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicAuth;
import com.elnoren.mobile.group.TopicBody;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.TopicInfo;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.group.TopicReplyCache;
import com.elnoren.mobile.group.TopicReplyOrder;
import com.elnoren.mobile.group.TopicStateListener;
import com.elnoren.mobile.group.TopicStateNotifier;
import com.elnoren.mobile.group.UserAuth;
import com.elnoren.mobile.group.bean.RewardListUserBean;
import com.elnoren.mobile.group.bean.RewardUserInfo;
import com.elnoren.mobile.group.dao.TopicReplyCacheDao;
import com.elnoren.mobile.group.widget.TopicListView;
import com.elnoren.mobile.live.LiveParams;
import com.elnoren.mobile.live.LiveStatusManager;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.notify.NoticeReplyTopResult;
import com.elnoren.mobile.resource.flower.FlowerManager2;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.task.TaskListener;
import com.fanzhou.to.TData;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TList;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

public class TopicBodyFragment extends BaseFragment2 implements TopicReplyAdapter.Listener {
    /**
     * Loader ids. Each request kind owns one id, and every caller destroys that id before
     * initLoader so a new request replaces a pending one instead of reusing its old result. The
     * literal ids 1, 5 and 6 used below for the topic body or auth, topic delete and reply delete
     * belong to the same set.
     */
    private static final int LOADER_CANCEL_TOP = 8;
    private static final int LOADER_9 = 9;
    private static final int LOADER_GROUP = 10;   //群组信息加载loader
    private static final int LOADER_USER_AUTH = 11;
    private static final int LOADER_REPLY_POSITION = 12;    //加载回复位置的loader
    private static final int LOADER_REPLY_ACTION = 13;
    private static final int LOADER_REWARD = 14;
    private static final int LOADER_TOP_REPLIES = 15;

    private static final int IMAGE_MAX_WIDTH = 1080;
    private static final int LOADER_REPLY_LIST = 2; //加载评论列表的loader
    public static final int FROM_SEARCH = 14;       // from搜索
    /**
     * Reply page size used both in the page request and in the offset arithmetic of
     * calcLoadedOffset and loadReplyPage.
     */
    private static final int PAGE_SIZE = 20;

    public static final int ORDER_ASC = 0;  //帖子回复正序加载
    public static final int ORDER_DESC = 1;  //帖子回复倒叙加载
    public static final int FROM_TOPIC_ID = 2;  //from topicid
    public static final int FROM_REPLY = 3;     //from reply，跳转到特定回复
    public static final int FROM_4 = 4;
    public static final int FROM_5 = 5;
    public static final int FROM_GROUP_NAME = 6;

    public static final int TYPE_TOPIC = 0;      //帖子，话题
    public static final int TYPE_REPLY = 1;      //帖子，话题，评论

    /**
     * Initial order from the arguments only; the live order is kept in replyOrderInfo and flipped
     * by toggleReplyOrder.
     */
    private int replyOrder;     //帖子回复加载顺序
    int fromType;   //跳转类型标记
    Topic currentTopic; //正在浏览的帖子
    TopicBody topicBody;        //当前帖子的正文


    Activity hostActivity;
    private LoaderManager loaderManager;
    private InputMethodManager inputMethodManager;
    private Handler handler;
    private Bundle args;
    UserInfo currentUser;    //在onCreateView中请先判断AccountManager是否是登录状态
    ImageView toTopButton;

    Group topicGroup;   //小组，进入页面后加载到需要的group
    private TextView titleView;
    private Button btnLeft;

    /**
     * Stays -1 until the first reply page arrives, then it is computed once from the list and
     * itemWidth and not recomputed.
     */
    int listTopPosition = -1;

    private TextView tvPraiseCount;

    TopicListView listView; //列表

    private View searchBar; //列表顶部搜索栏
    private String searchKeyword;

    TopicReplyFooter footerView;    //footerView上的入口允许“加载更多”

    View loadingView;   //读取帖子正文时显示
    private View loadingView2;  //删除、点赞等操作时显示
    private View reloadView;    //读取帖子正文失败后可再次尝试
    private Button btnPraise;
    /**
     * Set by PraiseTopicCallback before the request and cleared after it, so praiseTopic ignores
     * taps while a praise is in flight.
     */
    boolean praising;

    /**
     * Set after a successful pin or unpin of the topic; the host reads it through isTopChanged.
     */
    private boolean topChanged;

    private Button btnShare;
    private View toolbarView;
    private int itemWidth;

    private TextView etReplyText;
    private Button btnSelectImage;

    private boolean showFrom;
    TopicBodyView topicBodyView;

    private FriendListManager friendManager;
    private Button btnRight;    //正序、倒序按钮

    LiveStatusManager liveManager;
    TopicReplyAdapter adapter;

    /**
     * Read from the arguments only for id-based opens; the editor opens once after the first
     * successful reply page, then the flag is cleared.
     */
    private boolean replyMode;      //加载完评论后打开输入框的标记，默认为false
    private TopicInfo topicInfo;

    /**
     * Server total of paged replies, taken from the first page that arrives while the list is
     * empty and then adjusted by one on each local top-level add or delete. Pinned replies are not
     * part of it, which is why every end-of-list check adds topReplies.size().
     */
    private int replyCount;     //该话题的总回复量
    /**
     * 1-based position of the target reply in the ASC order, reported by the reply-position
     * request; 0 when no target was resolved or after resetReplyList.
     */
    private int replyPosition;      //目标回复的位置
    /**
     * Total replies reported with replyPosition; it bounds the DESC branch of calcLoadedOffset.
     */
    private int replyTotal;

    /**
     * Created fresh in bindTopicBody and shared with the adapter, so it is null until the body is
     * bound. It holds the pinned replies merged with every loaded page, top-level replies only,
     * with children inside each reply's second_data.
     */
    List<TopicReply> replies;   //回复列表

    private TopicReply parentReply; //父回复，在设置当前编辑的回复，启动编辑界面的时候保存
    private TopicReply editingReply;  //正在编辑的回复，找到后启动编辑界面的时候保存
    /**
     * Stays 0 until loadReplyPage or loadTopReplies computes it, and it is passed to the editor as
     * resultImageWidth.
     */
    private int imageWidth;
    public int pageIndex = 0;

    TopicReplyOrder replyOrderInfo;     //每个话题回复的加载模式：正序还是倒叙
    boolean initialized = false;

    private TextView tvImageCount;
    int targetReplyId;      //打开页面前指定的目标回复Id
    /**
     * Makes the jump to targetReplyId happen at most once, on the first non-empty page.
     */
    private boolean highlightScrolled;

    private boolean folderChanged = false;
    private ArrayList<TopicFolder> folderList;
    private TopicFolder topicFolder;
    /**
     * Topics moved to another folder from this screen, appended from each move result and handed
     * to the host through getMovedTopics.
     */
    private ArrayList<Topic> movedTopics = new ArrayList<>();
    private int sourceType;
    /**
     * The same instance is kept for the fragment's life and handed to topicBodyView on every bind;
     * the reward task replaces its list contents rather than the object.
     */
    private RewardUserInfo rewardInfo = new RewardUserInfo();

    private FlowerManager2 flowerManager;
    private TopicReplyCacheDao replyCacheDao;
    private boolean needRefresh;    //判断有没有变化需要刷新
    private RelativeLayout loadAllView;
    /**
     * Kept apart from replies so the pinned entries can be removed and merged again when pages
     * reload or the order flips.
     */
    private List<TopicReply> topReplies = new ArrayList<>();    //置顶的回复
    /**
     * Guards against a second pin request while one is pending; cleared in TopCallback on any
     * outcome. untopPending does the same for CancelTopCallback.
     */
    private boolean topPending;
    private boolean untopPending;
    private boolean topicDeleted;
    private boolean deletedFromSearch;

    /**
     * Request codes matched in onActivityResult. The editor, move and friend-validation screens
     * are started from the host activity with these codes.
     */
    private static final int REQUEST_LOGIN = 65281;
    private static final int REQUEST_REPLY_EDITOR = 65285;
    private static final int REQUEST_VALIDATE_FRIEND = 65446;
    private static final int REQUEST_MOVE_FOLDER = 65447;
    private static final int REQUEST_SEARCH_DELETE = 65448;

    private static final int INPUT_TYPE_IMAGE = 1;
    private static final int INPUT_TYPE_ATTACHMENT = 2;
    private static final int INPUT_TYPE_3 = 3;
    private static final int INPUT_TYPE_4 = 4;
    private static final int INPUT_TYPE_5 = 5;
    private static final int INPUT_TYPE_6 = 6;
    private static final int INPUT_TYPE_7 = 7;
    /**
     * Registered in onAttach and unregistered in onDetach, so it only receives topic state changes
     * while the fragment is attached.
     */
    TopicStateListener topicObserver = new TopicStateListenerImpl(this);

    /**
     * The bundle becomes the fragment's arguments, which onAttach reads into args and onCreateView
     * parses.
     */
    public static TopicBodyFragment newInstance(Bundle bundle) {
        TopicBodyFragment fragment = new TopicBodyFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Runs before onCreateView and captures what the later steps rely on: the loader manager, a
     * main-thread handler, the arguments and a snapshot of the current user. The liveCallback
     * field is already set here because field initializers run at construction.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        hostActivity = activity;
        loaderManager = getLoaderManager();
        handler = new Handler();

        args = getArguments();
        currentUser = AccountManager.getInstance(hostActivity).getCurrentUser();
        inputMethodManager = (InputMethodManager) hostActivity.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        layoutInflater = LayoutInflater.from(activity);

        TopicStateNotifier.getInstance().registerObserver(topicObserver);

        BitmapFactory.Options optionsPhoto = new BitmapFactory.Options();
        optionsPhoto.inPreferredConfig = Bitmap.Config.RGB_565;
        itemWidth = DensityUtils.getScreenWidth(activity) * 7;
        friendManager = new FriendListManager(hostActivity);
        liveManager = new LiveStatusManager(hostActivity, liveCallback);
    }

    @Override
    public boolean isReplyActionEnabled() {
        return true;
    }

    /**
     * 置顶取消置顶操作
     *
     * @param reply 要置顶或取消置顶的回复
     */
    @Override
    public void toggleTop(TopicReply reply) {
        // Double taps are dropped. The pin or unpin is decided from the reply's current top flag:
        // 1 sends 0 to unpin, anything else sends 1 to pin.
        if (ClickUtils.isFastClick()) {
            return;
        }

        // LOADER_REPLY_ACTION is shared with praiseReply, so starting a pin drops a pending reply
        // praise and the reverse also holds.
        loaderManager.destroyLoader(LOADER_REPLY_ACTION);
        loadingView.setVisibility(View.VISIBLE);

        Bundle args = new Bundle();
        if (reply.getTop() == 1) {
            String url = ApiUrls.replySetTop(ApiUrls.getUserId(hostActivity), reply.getId(), 0);
            args.putString("url", url);
        } else {
            String url = ApiUrls.replySetTop(ApiUrls.getUserId(hostActivity), reply.getId(),
                    1);
            args.putString("url", url);
        }

        // editingReply marks which reply NoticeReplyTopCallback should flip. The callback clears
        // it on finish, so a later editor result is not taken for an edit of this reply.
        editingReply = reply;

        loaderManager.initLoader(LOADER_REPLY_ACTION, args, new NoticeReplyTopCallback(reply));
    }

    /**
     * Looks up the pinned copy with the same id by linear search and returns that instance, which
     * may be a different object from the one passed in; null when it is not pinned.
     */
    private TopicReply findCachedReply(TopicReply editing) {
        TopicReply top;
        for (int i = 0; i < topReplies.size(); i++) {
            top = topReplies.get(i);
            if (top.getId() == editing.getId()) {
                return top;
            }
        }

        return null;
    }

    /**
     * Orders the shared list in place with TopicReplyComparator; it does nothing while replies is
     * still null before the body is bound.
     */
    private void sortReplies() {
        if (replies != null) {
            TopicReplyComparator comparator = new TopicReplyComparator(this);
            Collections.sort(replies, comparator);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    private LayoutInflater layoutInflater;

    /**
     * Refuses to build a view when the user is logged out, the arguments are missing or no topic
     * can be formed; each of these leaves the screen through onBackPressed. Otherwise it parses
     * the arguments, inflates the layout and starts the load path chosen by fromType.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        } else if (!AccountManager.getInstance(hostActivity).isLoggedIn() || currentUser == null) { //to judge whether user is logged in
            Toast.makeText(hostActivity, "您还没有登录", Toast.LENGTH_SHORT).show();
            hostActivity.onBackPressed();
            return null;
        }

        if (args == null) {
            Toast.makeText(hostActivity, "获取话题正文失败", Toast.LENGTH_SHORT).show();
            hostActivity.onBackPressed();
            return null;
        }

        // These parcelables are the data for search and list opens; id-based opens overwrite
        // topicGroup and currentTopic below with stubs.
        topicGroup = args.getParcelable("groupInfo");
        currentTopic = args.getParcelable("topic");
        topicFolder = args.getParcelable("folder");
        replyOrder = args.getInt("replyOrder", 0);
        fromType = args.getInt("from", 0);
        folderList = args.getParcelableArrayList("folderlist");
        sourceType = args.getInt(CommonConstants.KEY_FROM_TYPE);
        showFrom = args.getBoolean("showFrom", false);
        // Only a FROM_REPLY open carries a target reply; for every other open targetReplyId stays
        // 0, and the adapter and scroll logic treat 0 as no target.
        if (fromType == FROM_REPLY) {   //指定需要展示的回复id
            targetReplyId = args.getInt("replyId");
        }

        // Id-based opens only carry ids and a name, so a stub group and topic are built with empty
        // auth objects. They keep later code from hitting a null auth until the server data
        // replaces them.
        if (fromType == FROM_TOPIC_ID || fromType == FROM_REPLY || fromType == FROM_4 || fromType == FROM_5 || fromType == FROM_GROUP_NAME) {
            String gid = args.getString("groupId");
            String groupName = args.getString("groupName");
            String bbsId = args.getString("groupBBSId");
            int topicId = args.getInt("topicId");

            topicGroup = new Group();

            topicGroup.setId(gid);
            topicGroup.setBbsid(bbsId);
            topicGroup.setName(groupName);

            currentTopic = new Topic();
            currentTopic.setId(topicId);
            currentTopic.setGroup(topicGroup);


            UserAuth userAuth = new UserAuth();
            userAuth.setGroupAuth(new GroupAuth());
            userAuth.setOperationAuth(new OperationAuth());
            currentTopic.setUserAuth(userAuth);

            replyMode = args.getBoolean("replyMode");
        }

        if (currentTopic == null) {
            Toast.makeText(hostActivity, "获取话题正文失败", Toast.LENGTH_SHORT).show();
            hostActivity.onBackPressed();
            return null;
        }

        // Per-topic order state used by the header view, the order button and every page request.
        replyOrderInfo = new TopicReplyOrder();
        replyOrderInfo.setId(currentTopic.getId());
        replyOrderInfo.setType(TYPE_TOPIC);
        replyOrderInfo.setOrders(replyOrder);
        replyCacheDao = new TopicReplyCacheDao(hostActivity);

        View view = inflater.inflate(R.layout.fragment_topic_body, container, false);
        bindViews(view);
        applyTitleStyle();

        // fromType 1 takes the group-first chain like the id-based opens but keeps the parcelable
        // group and topic, since it is not in the stub branch above. The chain is loadGroupInfo,
        // then GroupInfoCallback, then loadTopicAuth, then TopicAuthCallback, then the body.
        if (fromType == FROM_TOPIC_ID || fromType == FROM_REPLY || fromType == FROM_4 || fromType == 1 || fromType == FROM_5) {
            loadGroupInfo();
        } else if (fromType == FROM_SEARCH) {    //from搜索跳转
            // A search open already has the body, so it binds at once and no body request is made.
            topicBody = args.getParcelable("topicBody");
            searchKeyword = args.getString("searchContent");
            bindTopicBody();
            loadReplyCache();
        } else if (fromType == FROM_GROUP_NAME) {
            loadTopicBody();
            String group = args.getString("groupName");
            if (!StringUtils.isBlank(group)) {
                showGroupTitle(group);
            } else {
                titleView.setText("未知");
            }
        } else {
            loadTopicBody();
            loadReplyCache(); //加载帖子对应的评论草稿
        }

        return view;
    }

    /**
     * Wires the static views. The header, footer and list setup happen before bindTopicBody calls
     * setAdapter, because ListView on older Android releases rejects headers added after
     * setAdapter. The search bar header is added first, so the topic body header added later sits
     * below it.
     */
    private void bindViews(View view) {
        toTopButton = (ImageView) view.findViewById(R.id.to_top);
        toTopButton.setOnClickListener(new ClickListener());

        toolbarView = view.findViewById(R.id.viewToolbar);
        if (fromType == FROM_SEARCH) {
            toolbarView.setVisibility(View.GONE);
        } else {
            toolbarView.setVisibility(View.VISIBLE);
        }
        toolbarView.setOnClickListener(new ClickListener());

        btnLeft = (Button) view.findViewById(R.id.btnLeft);
        btnLeft.setOnClickListener(new ClickListener());

        titleView = (TextView) view.findViewById(R.id.tvTitle);
        titleView.setTextSize(20);
        // Title is set here only when a group is already known; id-based opens set it again once
        // the group loads.
        if (topicGroup != null) {
            showGroupTitle(topicGroup.getName());
        }

        Drawable leftDrawable;

        btnRight = (Button) view.findViewById(R.id.btnRight);
        // The order button icon reflects the starting order. The button stays disabled and hidden
        // until a reply page enables it.
        if (replyOrderInfo.getOrders() == ORDER_ASC) {
            leftDrawable = getResources().getDrawable(R.drawable.ic_topic_reply_order_asc);
            btnRight.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        } else {
            leftDrawable = getResources().getDrawable(R.drawable.ic_topic_reply_order_desc);
            btnRight.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        }
        btnRight.setOnClickListener(new OrderToggleClickListener(this));
        btnRight.setEnabled(false);
        btnRight.setVisibility(View.GONE);

        loadAllView = (RelativeLayout) view.findViewById(R.id.rlLoadAll);
        loadAllView.setOnClickListener(new TopicBodyFragment.ClickListener());

        listView = (TopicListView) view.findViewById(R.id.lvTopic);

        searchBar = layoutInflater.inflate(R.layout.search_bar_normal, null);
        // Search opens get no search bar header and no toolbar, so their list starts directly with
        // the topic body.
        if (fromType != FROM_SEARCH) {
            listView.addHeaderView(searchBar);
            searchBar.setOnClickListener(new SearchClickListener(this));
        }


        footerView = new TopicReplyFooter(hostActivity);
        footerView.setTopicReplyListFooterListener(new FooterListener(this));

        listView.setOnScrollListener(new ScrollListener(this));
        listView.addFooterView(footerView);

        loadingView = view.findViewById(R.id.viewLoading);
        loadingView.setVisibility(View.GONE);

        loadingView2 = view.findViewById(R.id.viewLoading2);
        loadingView2.setVisibility(View.GONE);

        reloadView = view.findViewById(R.id.viewReload);
        reloadView.setVisibility(View.GONE);
        reloadView.setOnClickListener(new TopicBodyFragment.ClickListener());

        etReplyText = (TextView) view.findViewById(R.id.etReplyText);
        etReplyText.setHint("回复主贴");
        etReplyText.setOnClickListener(new TopicBodyFragment.ClickListener());

        btnPraise = (Button) view.findViewById(R.id.btnPraise);
        btnPraise.setOnClickListener(new TopicBodyFragment.ClickListener());
        tvPraiseCount = (TextView) view.findViewById(R.id.tv_praise_count);
        // currentTopic is non-null here because onCreateView returns early without a topic.
        updatePraiseCount(currentTopic.getPraise_count());

        btnShare = (Button) view.findViewById(R.id.btnShare);
        btnShare.setOnClickListener(new TopicBodyFragment.ClickListener());

        btnSelectImage = (Button) view.findViewById(R.id.btnSelectImage);
        btnSelectImage.setOnClickListener(new TopicBodyFragment.ClickListener());

        tvImageCount = (TextView) view.findViewById(R.id.tvImageCount);
    }

    /**
     * Shows the count only when positive, so a count of 0 or below hides the badge instead of
     * showing "0".
     */
    private void updatePraiseCount(int count) {
        if (count > 0) {
            tvPraiseCount.setText("" + count);
            tvPraiseCount.setVisibility(View.VISIBLE);
        } else {
            tvPraiseCount.setVisibility(View.GONE);
        }
    }

    /**
     * Only the three listed source types restyle the title, and only when the group has a
     * non-blank name. All of them use gray text except FROM_TYPE_PLAIN_TITLE, which keeps the
     * default colour.
     */
    private void applyTitleStyle() {
        if (sourceType != CommonConstants.FROM_TYPE_GRAY_TITLE && sourceType != CommonConstants.FROM_TYPE_PLAIN_TITLE
                && sourceType != CommonConstants.FROM_TYPE_GRAY_TITLE_OTHER) {
            return;
        }
        if (topicGroup == null || StringUtils.isBlank(topicGroup.getName())) {
            return;
        }
        if (sourceType != CommonConstants.FROM_TYPE_PLAIN_TITLE) {
            titleView.setTextColor(0xff999999);
        }
        showGroupTitle(topicGroup.getName());
        titleView.setCompoundDrawablePadding(DensityUtils.dip2px(hostActivity, 2));
    }

    /**
     * Opens the group's topic list with the group id and name in an "args" bundle.
     */
    void openTopicList(String groupId, String name) {
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        bundle.putString("name", name);
        bundle.putInt("from", 8);
        Intent intent = new Intent(getActivity(), TopicListActivity.class);
        intent.putExtra("args", bundle);
        startActivity(intent);
    }

    /**
     * Builds "[小组] " plus the name, colours the name part and sizes only the prefix. For "Java"
     * the text is "[小组] Java" with length 9; the prefix spans 0..5 at 15sp and the colour spans
     * 5..9. It also resets the title click listener each time it runs.
     */
    public void showGroupTitle(String group) {
        String prefix = "[小组] ";
        String name = prefix + group;
        SpannableString name2Span = new SpannableString(name);
        int len = prefix.length();
        int len2 = name.length();

        name2Span.setSpan(new ForegroundColorSpan(Color.parseColor("#0066CC")), len, len2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//设置文字颜色
        name2Span.setSpan(new AbsoluteSizeSpan(DensityUtils.sp2px(hostActivity, 15)), 0, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体大小
        titleView.setText(name2Span);

        titleView.setOnClickListener(new TitleClickListener(this));
    }

    /**
     * Hides any retry view and shows loading, then requests the user's auth for this group and
     * topic. UserAuthCallback continues with loadGroupInfo on success or shows a retry on failure.
     */
    final void loadUserAuth() {
        loaderManager.destroyLoader(LOADER_USER_AUTH);

        reloadView.setVisibility(View.GONE);
        reloadView.setOnClickListener(null);
        loadingView.setVisibility(View.VISIBLE);

        Bundle args = new Bundle();
        String url = ApiUrls.getUserAuth(currentUser.getId(), topicGroup.getId(), currentTopic.getId());
        args.putString("url", url);
        loaderManager.initLoader(LOADER_USER_AUTH, args, new UserAuthCallback());
    }

    /**
     * Requests the group by id and bbsid. GroupInfoCallback replaces the stub group and continues
     * to loadTopicAuth.
     */
    final void loadGroupInfo() {
        loaderManager.destroyLoader(LOADER_GROUP);

        reloadView.setVisibility(View.GONE);
        reloadView.setOnClickListener(null);
        loadingView.setVisibility(View.VISIBLE);

        Bundle args = new Bundle();
        String url = ApiUrls.getCircleWithBbsid(topicGroup.getId(), topicGroup.getBbsid(), currentUser.getId(), 256);
        args.putString("url", url);
        loaderManager.initLoader(LOADER_GROUP, args, new GroupInfoCallback());
    }

    /**
     * 加载帖子权限
     */
    void loadTopicAuth() {
        // Shares loader id 1 with loadTopicBody, so each destroys id 1 first; this is also how
        // TopicAuthCallback can start the body load right after its own result.
        loaderManager.destroyLoader(1);

        maxWidth = DensityUtils.getDisplayWidth(hostActivity) - DensityUtils.dip2px(hostActivity, 24);
        String url = ApiUrls.getTopic(currentTopic.getId(), currentUser.getId(), maxWidth);
        Bundle args = new Bundle();
        args.putString("url", url);

        reloadView.setVisibility(View.GONE);
        reloadView.setOnClickListener(null);
        loadingView.setVisibility(View.VISIBLE);
        loaderManager.initLoader(1, args, new TopicAuthCallback());
    }

    /**
     * Display width minus 24dp, sent as the image width limit with the topic request and passed to
     * the topic editor as "maxW".
     */
    private int maxWidth;

    /**
     * Shows the loading view and fetches the topic body; TopicBodyCallback binds it or shows a
     * retry view. The reload view also calls this again after a failure.
     */
    final void loadTopicBody() {
        loaderManager.destroyLoader(1);

        maxWidth = DensityUtils.getDisplayWidth(hostActivity) - DensityUtils.dip2px(hostActivity, 24);
        String url = ApiUrls.getTopic(currentTopic.getId(), currentUser.getId(), maxWidth);
        Bundle args = new Bundle();
        args.putString("url", url);

        reloadView.setVisibility(View.GONE);
        reloadView.setOnClickListener(null);
        loadingView.setVisibility(View.VISIBLE);
        loaderManager.initLoader(1, args, new TopicBodyCallback());
    }

    /**
     * 加载打赏用户列表
     */
    public void loadRewardList() {
        // Fetches the first reward page of 3 users with a BaseTask rather than a loader; the
        // result fills rewardInfo and rebinds the header.
        loaderManager.destroyLoader(LOADER_REWARD);
        String url = ApiUrls.getRewardUserListWithObjects(currentUser.getId(), "8", "" + currentTopic.getId(), 1, 3);
        new RewardListTask().execute(new String[]{url});
    }

    /**
     * 按页码加载回复
     */
    void loadReplyPage() {
        // Works out the next page from what is shown plus the replies skipped before a target
        // reply. For example, with 22 shown (20 paged plus 2 pinned) and an offset of 0, 22 / 20 +
        // 1 gives page 2. With a target at ASC position 45 and nothing shown, the offset is 40, so
        // it asks for page 3.
        loaderManager.destroyLoader(LOADER_REPLY_LIST);

        int offset = replies.size() + calcLoadedOffset();
        int pageIndex = offset / PAGE_SIZE + 1;

        // Display width minus 70dp, sent as the image width for replies and reused for the editor.
        imageWidth = DensityUtils.getDisplayWidth(hostActivity) - DensityUtils.dip2px(hostActivity, 35 + 35);
        String url = ApiUrls.getReplys(currentTopic.getId(), currentUser.getId(), pageIndex,
                PAGE_SIZE, replyOrderInfo.getOrders(), imageWidth, searchKeyword);
        Bundle args = new Bundle();
        args.putString("url", url);
        loaderManager.initLoader(LOADER_REPLY_LIST, args, new TopicBodyFragment.ReplyListCallback(pageIndex));
    }

    /**
     * Starts each round of reply loading. The pinned replies are fetched first, and their callback
     * then requests the page, whether the pinned request succeeded or not.
     */
    public void loadTopReplies() {
        loaderManager.destroyLoader(LOADER_TOP_REPLIES);

        imageWidth = DensityUtils.getDisplayWidth(hostActivity) - DensityUtils.dip2px(hostActivity, 35 + 35);
        String url = ApiUrls.getTopReplies(currentTopic.getId(), currentUser.getId(), imageWidth, 1);
        Bundle args = new Bundle();
        args.putString("url", url);

        // Old pinned entries are taken out of the shown list before the new set arrives, so they
        // are not kept twice and the page offset counts only shown replies. This needs replies to
        // exist, so it can only run after bindTopicBody.
        for (TopicReply top : topReplies) {
            replies.remove(top);
        }
        topReplies.clear();

        loaderManager.initLoader(LOADER_TOP_REPLIES, args, new TopicBodyFragment.TopRepliesCallback());
    }

    /**
     * 点击事件监听
     */
    private final class ClickListener implements View.OnClickListener {
        /**
         * The toolbar and the floating button both scroll to the top and hide the button. The
         * reply box and the image button open the editor with input type 0 or INPUT_TYPE_IMAGE.
         */
        @Override
        public void onClick(View v) {
            int viewId = v.getId();

            if (viewId == R.id.viewToolbar || viewId == R.id.to_top) {
                if (listView != null) {
                    listView.setSelection(0);
                    toTopButton.setVisibility(View.GONE);
                }
            } else if (viewId == R.id.btnLeft) {
                hostActivity.onBackPressed();
            } else if (viewId == R.id.viewReload) {
                reloadView.setVisibility(View.GONE);
                loadTopicBody();
            } else if (viewId == R.id.btnPraise) {
                praiseTopic();
            } else if (viewId == R.id.rlLoadAll) {
                resetReplyList();
            } else if (viewId == R.id.btnShare) {
                forwardTopic();
            } else if (viewId == R.id.etReplyText) {
                openReplyEditor(0, false);
            } else if (viewId == R.id.btnSelectImage) {
                openReplyEditor(INPUT_TYPE_IMAGE, false);
            }
        }
    }

    /**
     * Builds the add or cancel URL from the body's current praise flag and hands it to
     * ActionSheetDialog, with PraiseTopicCallback as its listener. The praising flag drops
     * repeated taps until that callback finishes.
     */
    private void praiseTopic() {
        if (praising) {
            return;
        }

        String url;

        if (topicBody.getIsPraise() == 0) {
            url = ApiUrls.addPraise(topicBody.getId(), currentUser.getId());
        } else {
            url = ApiUrls.cancelPraise(topicBody.getId(), currentUser.getId());
        }

        ActionSheetDialog dialog = new ActionSheetDialog(getActivity());
        dialog.setActionListener(new TopicBodyFragment.PraiseTopicCallback());
        dialog.showItems(new String[]{url});
    }

    /**
     * Sets the parent before opening the editor, so the editor and onActivityResult treat the new
     * reply as a child of this one.
     */
    void replyTo(TopicReply reply) {
        parentReply = reply;
        openReplyEditor(0, false);
    }

    /**
     * Saves the replies on a new thread so the list is not held up; a null list starts nothing.
     * saveTopicAsync below does the same for the topic.
     */
    private void saveRepliesAsync(List<TopicReply> replies) {
        if (replies != null) {
            new Thread(new SaveRepliesRunnable(this, replies)).start();
        }
    }

    private void saveTopicAsync(Topic topic) {
        if (topic != null) {

            new Thread(new SaveTopicRunnable(this, topic)).start();
        }
    }

    /**
     * Requires topicBody to be set. It copies the title into the topic, adds the body header, then
     * creates a fresh replies list and the adapter that shares it. After this, methods that touch
     * replies or adapter can run.
     */
    private void bindTopicBody() {
        currentTopic.setTitle(topicBody.getTitle());
        currentTopic.setTopicBody(topicBody);

        topicBodyView = new TopicBodyView(hostActivity);
        topicBodyView.setReplyOrder(replyOrderInfo.getOrders());
        topicBodyView.setTopicBodyListener(new BodyListener());
        topicBodyView.bindTopic(currentTopic, searchKeyword, topicGroup, showFrom, rewardInfo, topicFolder, liveManager);
        if (fromType == FROM_SEARCH) {  //如果是搜索跳转，去除掉topicBodyView中的被选中背景
            topicBodyView.clearState();
        }
        listView.addHeaderView(topicBodyView);

        updatePraiseIcon();

        replies = new ArrayList<TopicReply>();
        OperationAuth operationAuth = currentTopic.getUserAuth() != null ?
                currentTopic.getUserAuth().getOperationAuth() : null;
        // The adapter needs operation auth; when the topic has none, an empty OperationAuth stands
        // in, so the adapter gets default permissions.
        if (operationAuth == null) {
            operationAuth = new OperationAuth();
        }
        adapter = new TopicReplyAdapter(hostActivity, replies, operationAuth, friendManager, liveManager);
        adapter.setSearchKeyword(searchKeyword);
        // Passing targetReplyId lets the adapter mark the reply the screen was opened for; 0 means
        // no mark.
        adapter.setHighlightReplyId(targetReplyId);
        adapter.setTopic(currentTopic);
        adapter.setReplyListener(this);
        TopicReplyActionListener replyActions = new TopicReplyActionListener(this);
        adapter.setActionListener(replyActions);
        adapter.setReplyCallback(replyActions);
        listView.setAdapter(adapter);
        
        adapter.setOnItemClickListener(new ReplyItemListener(this));
        
        // Posted to the handler so it runs after this bind and the adapter attachment have
        // finished on the main thread.
        handler.post(new InitHighlightRunnable(this));
    }

    /**
     * Chooses the praised or unpraised icon from the body's flag and does nothing before a body
     * exists.
     */
    private void updatePraiseIcon() {
        if (topicBody != null) {
            if (topicBody.getIsPraise() == 0) {
                Drawable leftDrawable = getResources().getDrawable(R.drawable.group_unpraise);
                btnPraise.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
            } else {
                Drawable leftDrawable = getResources().getDrawable(R.drawable.group_praised);
                btnPraise.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
            }
        }
    }


    /**
     * Asks the server where targetReplyId sits, so paging can start at that reply's page instead
     * of page 1.
     */
    final void loadReplyPosition() {
        loaderManager.destroyLoader(LOADER_REPLY_POSITION);

        reloadView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);

        String url = ApiUrls.circleCurDataRecord(currentUser.getId(), targetReplyId);
        Bundle args = new Bundle();
        args.putString("url", url);
        loaderManager.initLoader(LOADER_REPLY_POSITION, args, new ReplyPositionCallback());
    }

    /**
     * On success it stores the position and total, then enableLoadMore starts the pinned and page
     * loads. On failure it shows a retry view and the server message, or a default.
     */
    final class ReplyPositionCallback implements LoaderManager.LoaderCallbacks<TData<ReplyPosition>> {
        TopicBodyFragment fragment() {
            return TopicBodyFragment.this;
        }

        private ReplyPositionCallback() {
        }

        @Override
        public Loader<TData<ReplyPosition>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_REPLY_POSITION) {
                return new DepDataLoader<>(hostActivity, args, ReplyPosition.class, false);
            }

            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<ReplyPosition>> loader, TData<ReplyPosition> result) {
            loaderManager.destroyLoader(LOADER_REPLY_POSITION);
            loadingView.setVisibility(View.GONE);

            if (result.getResult() == 1) {
                replyPosition = result.getData().getRecord();
                replyTotal = result.getData().getAllCount();
                enableLoadMore();
            } else {
                reloadView.setVisibility(View.VISIBLE);
                reloadView.setOnClickListener(new RetryPositionClickListener(this));
                String msg = result.getErrorMsg();
                if (StringUtils.isEmpty(msg)) {
                    msg = "加载失败";
                }
                ToastUtils.showToast(hostActivity, msg);
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<ReplyPosition>> loader) {
        }
    }

    /**
     * Before the deleted reply leaves the list: when it, or a reply under it, is the topic's last
     * reply, the newest other reply shown becomes the last reply, or none, and the topic list
     * takes it back (needRefresh).
     */
    private void dropLastReply(TopicReply deleted) {
        // A reply's thread is the reply itself plus its second-level replies. Deleting a top-level
        // reply removes its whole thread from the candidates for the new last reply.
        LastReply last = currentTopic.getLastReply();
        boolean lost = false;
        TopicReply newest = null;
        for (TopicReply r : replies) {
            List<TopicReply> thread = new ArrayList<TopicReply>(Collections.singletonList(r));
            if (r.getSecond_data() != null) {
                thread.addAll(r.getSecond_data());
            }
            for (TopicReply t : thread) {
                if (r.getId() == deleted.getId() || t.getId() == deleted.getId()) {
                    // The flag is OR-ed so a match anywhere in the deleted thread counts. For
                    // example, if the last reply is child 7 of deleted reply 3, child 7 sets lost
                    // even though reply 3 itself is not the last.
                    lost |= last != null && t.getId() == last.getReplyId();
                } else if (newest == null || t.getCreate_time() > newest.getCreate_time()) {
                    newest = t;
                }
            }
        }
        // When the last reply survives, the topic is left untouched and needRefresh stays as it
        // was.
        if (!lost) {
            return;
        }
        LastReply now = null;
        if (newest != null) {
            now = new LastReply();
            now.setReplyId(newest.getId());
            now.setUid(newest.getCreater_id());
            now.setName(newest.getCreater_name());
            now.setContent(newest.getContent());
            now.setTime(newest.getCreate_time());
        }
        currentTopic.setLastReply(now);
        needRefresh = true;
    }

    /**
     * 获取到回复位置后，启动footer中的加载功能。
     * footer的加载依赖replyPosition和replyTotal两个变量
     * The pinned replies come first (their answer loads the target's page), as for a topic opened
     * without a target, since the pages leave them out.
     */
    final void enableLoadMore() {
        footerView.setLoadMoreEnable(true);
        loadTopReplies();
        topicBodyView.setReplyOrderEnable(true);
    }

    /**
     * @return 根据目标回复位置计算出的已跳过的回复数
     */
    private int calcLoadedOffset() {
        // Counts whole pages skipped before the target's page. In ASC with replyPosition 45, (44 /
        // 20) * 20 = 40. In DESC with replyTotal 100 and position 45, (100 - 45 + 1) / 20 * 20 =
        // 40. With position 0 in ASC, or a total of 0, the result is 0.
        int offset = 0;

        if (replyOrderInfo.getOrders() == ORDER_ASC) {
            if (replyPosition - 1 > 0) {
                offset = (replyPosition - 1) / PAGE_SIZE * PAGE_SIZE;
            }
        } else {
            if (replyPosition + 1 <= replyTotal) {
                offset = (replyTotal - (replyPosition) + 1) / PAGE_SIZE * PAGE_SIZE;
            }
        }

        return offset;
    }

    /**
     * Sends the folder list, topic, group and current folder. The chosen folder and moved topic
     * come back under REQUEST_MOVE_FOLDER.
     */
    private void openMoveFolder(Topic topic) {

        Intent i = new Intent(getActivity(), MoveTopicToFolderActivity.class);

        Bundle b = new Bundle();
        b.putParcelableArrayList("folder", folderList);
        b.putParcelable("topic", topic);
        b.putParcelable("group", topicGroup);
        b.putParcelable("mfolder", topicFolder);
        i.putExtras(b);

        getActivity().startActivityForResult(i, REQUEST_MOVE_FOLDER);
    }

    /**
     * Read by the host after this screen closes, together with isFolderChanged, to update its own
     * folder and topic lists.
     */
    public ArrayList<Topic> getMovedTopics() {
        return movedTopics;
    }

    public boolean isFolderChanged() {
        return folderChanged;
    }

    /**
     * Opens the topic editor with request code 65298. onActivityResult takes the edited topic from
     * the result and rebinds the header with it.
     */
    private void openEditTopic() {
        Intent i = new Intent(hostActivity, CreateTopicActivity.class);

        Bundle b = new Bundle();
        b.putParcelable("groupInfo", topicGroup);
        b.putParcelable("topic", currentTopic);
        if (topicFolder != null) {
            b.putParcelable("folder", topicFolder);
        }
        b.putInt("maxW", maxWidth);
        i.putExtra("args", b);

        hostActivity.startActivityForResult(i, 65298);
    }

    /**
     * Clears the target id and position and empties the shown list. Then it switches the footer to
     * loading and hides both load-all views, so the list is handed back to the footer's loading.
     */
    private void resetReplyList() {
        replyPosition = 0;
        targetReplyId = 0;
        replies.clear();
        adapter.notifyDataSetChanged();

        footerView.setLoadMoreEnable(true);
        footerView.startLoading();
        topicBodyView.setReplyOrderEnable(true);
        loadAllView.setVisibility(View.GONE);
        topicBodyView.setLoadAllVisibility(View.GONE);
    }

    /**
     * Source type 1 with the current topic goes to the forward flow.
     */
    private void forwardTopic() {
        SourceData data = new SourceData();
        data.setSourceType(1);
        data.setTopic(currentTopic);
        AttachmentFactory.launchForward(hostActivity, data);
    }

    public Topic getTopic() {
        return currentTopic;
    }

    /**
     * Group ids are strings, so parseInt can throw. The catch hides the progress view and shows
     * the failure toast, since no request was started.
     */
    final void deleteTopic() {
        try {
            loaderManager.destroyLoader(5);
            loadingView2.setVisibility(View.VISIBLE);

            String url = ApiUrls.deleteTopicUrl(currentUser.getId(), Integer.parseInt(topicGroup.getId()), topicBody.getId());

            Bundle args = new Bundle();
            args.putString("url", url);

            loaderManager.initLoader(5, args, new TopicBodyFragment.DeleteTopicCallback());
        } catch (Exception e) {
            e.printStackTrace();
            loadingView2.setVisibility(View.GONE);
            ToastUtils.showToast(hostActivity, "抱歉，话题删除失败~~(>_<)~~，请稍后再试");
        }
    }

    /**
     * Returns the index of the top-level reply whose thread holds targetReplyId, or -1. A target
     * that is the child of replies[2] returns 2, so the scroll lands on its parent row.
     */
    int findReplyIndex(List<TopicReply> replies) {
        for (int i = 0; i < replies.size(); i++) {
            TopicReply reply = replies.get(i);
            if (reply.getId() == targetReplyId) {
                return i;
            }

            List<TopicReply> child = reply.getSecond_data();
            for (int j = 0; child != null && j < child.size(); j++) {
                TopicReply secondReply = child.get(j);
                if (secondReply.getId() == targetReplyId) {
                    return i;
                }
            }
        }

        return -1;
    }

    /**
     * Sends the topic, group and the current parentReply and editingReply, either of which may be
     * null. inputType 0 opens plain text; INPUT_TYPE_IMAGE and INPUT_TYPE_ATTACHMENT open with
     * those inputs. replyBody marks a reply to the topic body itself.
     */
    private void openReplyEditor(int type, boolean replyBody) {
        Bundle b = new Bundle();
        b.putBoolean("replyBody", replyBody);

        b.putParcelable("topic", currentTopic);
        b.putParcelable("parentReply", parentReply);
        b.putParcelable("editReply", editingReply);
        b.putParcelable("group", topicGroup);
        b.putInt("resultImageWidth", imageWidth);
        b.putInt("inputType", type);

        Intent i = new Intent(hostActivity, TopicReplyEditorActivity.class);
        i.putExtra("args", b);

        getActivity().startActivityForResult(i, REQUEST_REPLY_EDITOR);
    }

    /**
     * isTopicDeleted, isNeedRefresh, isTopChanged and isDeletedFromSearch expose flags that the
     * callbacks and onActivityResult set; nothing in this class reads them.
     */
    public boolean isTopicDeleted() {
        return topicDeleted;
    }

    public boolean isNeedRefresh() {
        return needRefresh;
    }

    public boolean isTopChanged() {
        return topChanged;
    }

    public boolean isDeletedFromSearch() {
        return deletedFromSearch;
    }

    /**
     * Loader id 6 is owned by DeleteReplyCallback, which holds the reply to remove from the list
     * once the server agrees.
     */
    public void deleteReply(TopicReply reply) {
        try {
            loaderManager.destroyLoader(6);
            loadingView2.setVisibility(View.VISIBLE);

            String url = ApiUrls.deleteReply(topicBody.getId(), reply.getId(), currentUser.getId());
            Bundle args = new Bundle();
            args.putString("url", url);
            loaderManager.initLoader(6, args, new DeleteReplyCallback(reply));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the login info screen for that user under REQUEST_LOGIN.
     */
    protected void openLoginInfo(String userId) {
        LoginInfoActivity.startLoginInfoForResult(hostActivity, userId, REQUEST_LOGIN);
    }

    /**
     * Each request code updates local state from the returned screen. Login marks the adapter
     * logged out, 65298 rebinds an edited topic, the editor adds or updates a reply, friend
     * validation redraws, a move records folders and topics, and a search result may delete or
     * rebind the topic.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN) {
            if (adapter != null) {
                adapter.setLoggedIn(false);
            }
        } else if (requestCode == 65298) {
            // The edited topic replaces currentTopic wholesale and its body becomes topicBody, so
            // all later actions use the new copy.
            if (resultCode == Activity.RESULT_OK && data != null) {
                Topic topic = data.getParcelableExtra("topic");
                currentTopic = topic;
                this.topicBody = currentTopic.getTopicBody();
                topicBodyView.bindTopic(currentTopic, searchKeyword, topicGroup, showFrom, rewardInfo, topicFolder, liveManager);
                needRefresh = true;
            }
        } else if (requestCode == REQUEST_REPLY_EDITOR) {
            if (resultCode == Activity.RESULT_OK) {
                TopicReply reply = data.getParcelableExtra("reply");

                if (reply != null) {
                    // The topic's last reply becomes the one just saved. parseInt on the user id
                    // can throw, and the catch skips only this last-reply update, so the list
                    // update below still runs.
                    try {
                        LastReply lastReply = new LastReply();
                        lastReply.setUid(Integer.parseInt(currentUser.getId()));
                        lastReply.setName(currentUser.getRealName());
                        lastReply.setNick(currentUser.getNickName());
                        lastReply.setReplyId(reply.getId());
                        lastReply.setTime(System.currentTimeMillis());
                        // Text wins. Without text, "[图片]" marks an image-only reply and "[附件]" an
                        // attachment-only one; with neither, the content stays unset.
                        if (!StringUtils.isBlank(reply.getContent())) {
                            lastReply.setContent(reply.getContent());
                        } else {
                            if (reply.getImg_data() != null && !reply.getImg_data().isEmpty()) {
                                lastReply.setContent("[图片]");
                            } else if (reply.getAttachment() != null && !reply.getAttachment().isEmpty()) {
                                lastReply.setContent("[附件]");
                            }
                        }
                        currentTopic.setLastReply(lastReply);
                        needRefresh = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A null editingReply means the editor created a new reply. Otherwise the
                    // returned reply holds edits to the one stored by setEditTarget.
                    if (editingReply == null) { //新增评论
                        if (parentReply != null) { //如果是回复的子评论
                            TopicReply target = null;
                            TopicReply replyTo = null;
                            // Finds the top-level thread holding the parent. target is that
                            // top-level reply; replyTo is the parent itself, which is either
                            // target or one of its children.
                            for (TopicReply r : replies) {
                                if (r.getId() == parentReply.getId()) {
                                    target = r;
                                    replyTo = r;
                                    break;
                                }
                                List<TopicReply> children = r.getSecond_data();
                                if (children != null) {
                                    for (TopicReply c : children) {
                                        if (c.getId() == parentReply.getId()) {
                                            replyTo = c;
                                            break;
                                        }
                                    }
                                    if (replyTo != null) {
                                        target = r;
                                        break;
                                    }
                                }
                            }

                            if (target != null) {
                                // When the parent is a child, the new reply carries the parent's
                                // author as its reply-to user. Replies to a top-level reply carry
                                // no such marker.
                                if (!replyTo.equals(target)) {
                                    TopicReply replyToUser = new TopicReply();
                                    replyToUser.setReplyToUid(parentReply.getCreater_id());
                                    replyToUser.setReplyToName(parentReply.getCreater_name());
                                    reply.setReplyTo(replyToUser);
                                }

                                // A new child is appended to its thread. If the parent is no
                                // longer in the list, the reply is not shown locally.
                                if (target.getSecond_data() == null) {
                                    target.setSecond_data(new ArrayList<TopicReply>());
                                }
                                target.getSecond_data().add(reply);
                            }
                        } else {    //如果是回复主贴
                            // A new top-level reply goes to the end in ASC order and to the front
                            // in DESC order, where the newest comes first.
                            if (replyOrderInfo.getOrders() == ORDER_ASC) {
                                replies.add(reply);
                            } else {
                                replies.add(0, reply);
                            }
                        }

                        // Only top-level replies count toward replyCount and the topic's reply
                        // count; children leave both unchanged.
                        if (parentReply == null) {  //如果为回复主贴，已回复的回复数量加一
                            ++replyCount;
                            topicBody.setReply_count(topicBody.getReply_count() + 1);
                            currentTopic.setReply_count(topicBody.getReply_count());
                        }

                        adapter.notifyDataSetChanged();

                        parentReply = null;


                        // Checks whether everything is now loaded. For example, with replyCount 24
                        // and 24 shown, adding one gives 25 shown and replyCount 25, so 25 >= 25
                        // and more loading stops. One shown reply or fewer is treated as no
                        // replies for the order and praise panels.
                        if (replies.size() + calcLoadedOffset() >= replyCount + topReplies.size()) {
                            footerView.setLoadMoreEnable(false);
                            if (replies.size() <= 1) { //没有评论时隐藏排序栏，没有点赞时隐藏点赞栏
                                footerView.setEmptyText("暂无评论");
                                topicBodyView.setReplyOrderVisiable(View.GONE);
                                if (topicBody.getPraise_users() == null || topicBody.getPraise_users().isEmpty()) {
                                    topicBodyView.setPraisePanelVisiable(View.GONE);
                                }
                            } else {
                                footerView.setEmptyText("没有更多评论了");
                                topicBodyView.setPraisePanelVisiable(View.VISIBLE);
                                topicBodyView.setReplyOrderVisiable(View.VISIBLE);
                            }
                        } else {
                            footerView.setLoadMoreEnable(true);
                        }
                    } else {    //编辑评论
                        // The edit is copied into the existing reply object, so its position and
                        // thread in the list stay the same.
                        editingReply.setContent(reply.getContent());
                        editingReply.setImg_data(reply.getImg_data());
                        editingReply.setUpdateText(reply.getUpdateText());
                        editingReply.setAtTo(reply.getAtTo());
                        adapter.notifyDataSetChanged();

                        editingReply = null;
                        parentReply = null;
                    }

                    loadFlowers();
                }
            } else {
                // A cancelled editor clears both targets, so the next open starts as a plain reply
                // to the topic.
                editingReply = null;
                parentReply = null;
            }
        } else if (requestCode == REQUEST_VALIDATE_FRIEND) {
            if (resultCode == Activity.RESULT_OK) {
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == REQUEST_MOVE_FOLDER) {    //移动话题的返回结果
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Bundle b = data.getExtras();
                    if (b == null) return;

                    b.getInt("isNeedFush");

                    Topic topic = b.getParcelable("needFulsh");
                    TopicFolder newFolder = b.getParcelable("folder");

                    // A new folder is added to the front of the list only when the topic had no
                    // folder before, and folderChanged tells the host to refresh its folders.
                    if (topicFolder == null && newFolder != null) {
                        folderList.add(0, newFolder);
                        folderChanged = true;
                    }

                    if (topic != null) {
                        movedTopics.add(topic);
                    }
                }
            }
        } else if (requestCode == REQUEST_SEARCH_DELETE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Bundle b = data.getBundleExtra("args");

                if (b != null) {
                    boolean isDelete = b.getBoolean("isDeleteTopicOnSearch");
                    boolean isNeedFush = b.getBoolean("isUpdate");
                    Topic topic = b.getParcelable("topic");
                    // A delete made from the search screen closes this screen as well; the host
                    // reads topicDeleted afterwards.
                    if (isDelete) {
                        topicDeleted = isDelete;
                        hostActivity.onBackPressed();
                    }
                    if (topic != null && isNeedFush) {
                        currentTopic = topic;
                        topicBody = currentTopic.getTopicBody();
                        topicBodyView.bindTopic(currentTopic, searchKeyword, topicGroup, showFrom, rewardInfo, topicFolder, liveManager);
                    }
                }
            }
        }
    }

    /**
     * Flips between ASC and DESC and updates both order controls, which stay disabled during the
     * switch.
     */
    final synchronized void toggleReplyOrder() {
        topicBodyView.setReplyOrderEnable(false);
        btnRight.setEnabled(false);

        replyOrderInfo.setOrders(replyOrderInfo.getOrders() == ORDER_ASC ? ORDER_DESC : ORDER_ASC);

        topicBodyView.setReplyOrder(replyOrderInfo.getOrders());

        if (replyOrderInfo.getOrders() == ORDER_ASC) {
            Drawable leftDrawable = getResources().getDrawable(R.drawable.ic_topic_reply_order_asc);
            btnRight.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        } else {
            Drawable leftDrawable = getResources().getDrawable(R.drawable.ic_topic_reply_order_desc);
            btnRight.setCompoundDrawablesWithIntrinsicBounds(leftDrawable, null, null, null);
        }

        // When not every reply is loaded, a local reverse would show the wrong slice. So the list
        // is emptied, replyCount reset to be taken again from the next first page, and the footer
        // put into loading. For example, 22 shown against replyCount 45 with 2 pinned gives 22 <
        // 47.
        if (replies == null || replies.isEmpty() || (replies.size() + calcLoadedOffset()) < replyCount + topReplies.size()) {
            replies.clear();
            replyCount = 0;
            adapter.notifyDataSetChanged();

            footerView.setLoadMoreEnable(true);
            footerView.startLoading();
            topicBodyView.setReplyOrderEnable(true);
            btnRight.setEnabled(true);

            return;
        }


        // With every reply loaded, the pinned entries are taken out before reversing so they are
        // not moved with the paged replies. They are merged back and the comparator sets the final
        // order.
        for (int i = 0; i < topReplies.size(); i++) {
            TopicReply top = topReplies.get(i);
            for (int j = 0; j < replies.size(); j++) {
                TopicReply reply = replies.get(j);
                if (top.getId() == reply.getId()) {
                    replies.remove(j);
                    break;
                }
            }
        }

        Collections.reverse(replies);
        replies.addAll(topReplies);
        sortReplies();
        adapter.notifyDataSetChanged();

        topicBodyView.setReplyOrderEnable(true);
        btnRight.setEnabled(true);
    }

    /**
     * A second tap while a pin is pending only shows a toast. cancelTopTopic below guards the
     * unpin the same way with its own flag.
     */
    private void topTopic() {
        if (!topPending) {
            topPending = true;
        } else {
            ToastUtils.showToast(hostActivity, "正在置顶中...");
            return;
        }

        loaderManager.destroyLoader(LOADER_9);
        Bundle args = new Bundle();
        args.putString("url", ApiUrls.topSet(topicBody.getId(), currentUser.getId()));
        loaderManager.initLoader(LOADER_9, args, new TopCallback());
    }

    private void cancelTopTopic() {
        if (!untopPending) {
            untopPending = true;
        } else {
            ToastUtils.showToast(hostActivity, "正在取消置顶中...");
            return;
        }

        loaderManager.destroyLoader(LOADER_CANCEL_TOP);
        Bundle args = new Bundle();
        args.putString("url", ApiUrls.topCancel(topicBody.getId(), currentUser.getId()));
        loaderManager.initLoader(LOADER_CANCEL_TOP, args, new CancelTopCallback());
    }

    /**
     * 编辑回复
     *
     * @param editing 正在编辑的回复
     * @param parent  父回复
     */
    void setEditTarget(TopicReply editing, TopicReply parent) {
        // Stores both targets for the editor result. A reply with an attachment reopens in
        // attachment mode; otherwise it opens as plain text.
        this.editingReply = editing;
        this.parentReply = parent;

        if (editing.getAttachment() == null) {
            openReplyEditor(0, false);
        } else {
            openReplyEditor(INPUT_TYPE_ATTACHMENT, false);
        }
    }

    /**
     * Unregisters the observer that onAttach registered.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        TopicStateNotifier.getInstance().unregisterObserver(topicObserver);
    }

    /**
     * Holds the reply whose praise was toggled. On success its flag and count are flipped locally
     * (+1 or -1) without refetching; the progress view is hidden whatever the result.
     */
    private final class PraiseReplyCallback implements LoaderManager.LoaderCallbacks<TData<PraiseReplyResult>> {

        TopicReply reply;

        PraiseReplyCallback(TopicReply reply) {
            this.reply = reply;
        }

        @Override
        public Loader<TData<PraiseReplyResult>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_REPLY_ACTION) {
                return new DepDataLoader<>(hostActivity, args, PraiseReplyResult.class, false);
            }

            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<PraiseReplyResult>> loader, TData<PraiseReplyResult> result) {
            loaderManager.destroyLoader(LOADER_REPLY_ACTION);

            if (result.getResult() == 1) {
                //在本地更新点赞状态
                if (reply.getIsPraise() == 0) {
                    reply.setIsPraise(1);
                    reply.setPraiseCount(reply.getPraiseCount() + 1);
                    adapter.notifyDataSetChanged();
                } else {
                    reply.setIsPraise(0);
                    reply.setPraiseCount(reply.getPraiseCount() - 1);
                    adapter.notifyDataSetChanged();
                }
            }
            loadingView2.setVisibility(View.GONE);
        }

        @Override
        public void onLoaderReset(Loader<TData<PraiseReplyResult>> loader) {

        }
    }

    public void handleLiveJson(String json) {
        handleLiveData(json, false);
    }

    public void handleLiveData(String data, boolean deleted) {
        Gson gson = new Gson();
        LiveParams params = gson.fromJson(data, LiveParams.class);
        showGroupTitle(params.getPuid() + "");
    }

    public void checkContactExists(final int personId) {
        if (TextUtils.isEmpty(personId + "")
                || ContactManager.getInstance(hostActivity).getPerson(personId + "") == null) {
        }
    }

    private class CancelTopCallback implements LoaderManager.LoaderCallbacks<TData<String>> {

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> tDataList) {
            onResult(loader, tDataList);
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_CANCEL_TOP) {
                return new DepDataLoader<>(hostActivity, args, String.class, false);
            }

            return null;
        }

        public void onResult(Loader<TData<String>> loader, TData<String> result) {
            loaderManager.destroyLoader(LOADER_CANCEL_TOP);
            // Cleared before the result is checked, so the topic can be unpinned again after a
            // failure.
            untopPending = false;

            if (result.getResult() == 1) {
                topicBody.setTop(0);
                currentTopic.setTop(topicBody.getTop());
                String msg = result.getMsg();
                if (StringUtils.isEmpty(msg)) {
                    msg = "取消置顶成功";
                }
                ToastUtils.showToast(hostActivity, msg);
                topChanged = true;
            } else {
                String msg = result.getErrorMsg();
                if (StringUtils.isEmpty(msg)) {
                    msg = "取消置顶失败";
                }
                ToastUtils.showToast(hostActivity, msg);
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {
        }
    }

    /**
     * Finishes the pin or unpin started by toggleTop. It hides loadingView, the view toggleTop
     * showed, and clears editingReply in every case.
     */
    private final class NoticeReplyTopCallback implements LoaderManager.LoaderCallbacks<TData<NoticeReplyTopResult>> {

        TopicReply reply;

        NoticeReplyTopCallback(TopicReply reply) {
            this.reply = reply;
        }

        @Override
        public Loader<TData<NoticeReplyTopResult>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_REPLY_ACTION) {
                return new DepDataLoader<>(hostActivity, args, NoticeReplyTopResult.class, false);
            }

            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<NoticeReplyTopResult>> loader, TData<NoticeReplyTopResult> result) {
            loaderManager.destroyLoader(LOADER_REPLY_ACTION);

            if (result.getResult() == 1) {
                // With no single reply recorded, the whole pinned list is reloaded. That path also
                // removes old pinned entries from the shown list and requests a page.
                if (editingReply == null) { //置顶列表发生了变化
                    loadTopReplies();
                } else {    //单条评论置顶取消
                    // Top is 0 or 1, so 1 minus top flips it. An unpinned reply loses its pinned
                    // copy, and a pinned one goes to the front of topReplies before the list is
                    // sorted again.
                    editingReply.setTop(1 - editingReply.getTop());
                    if (editingReply.getTop() == 0) {
                        TopicReply cached = findCachedReply(editingReply);
                        if (cached != null) {
                            topReplies.remove(cached);
                        }
                    } else {
                        topReplies.add(0, editingReply);
                    }
                    sortReplies();
                    adapter.notifyDataSetChanged();
                }
            } else {
                ToastUtils.showToast(hostActivity, result.getErrorMsg());
            }
            loadingView.setVisibility(View.GONE);
            editingReply = null;
        }

        @Override
        public void onLoaderReset(Loader<TData<NoticeReplyTopResult>> loader) {
        }
    }


    private class DeleteReplyCallback implements LoaderManager.LoaderCallbacks<TData<String>> {
        private TopicReply reply;

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> tData) {
            onResult(loader, tData);
        }

        public DeleteReplyCallback(TopicReply reply) {
            this.reply = reply;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            if (id == 6) {
                return new DepDataLoader<>(hostActivity, args, String.class, false);
            }
            return null;
        }

        public void onResult(Loader<TData<String>> loader, TData<String> result) {
            loaderManager.destroyLoader(6);
            loadingView2.setVisibility(View.GONE);

            if (result.getResult() == 1) {
                // On success the group cache is cleared first. dropLastReply then runs before
                // removal because it needs the deleted reply still in the list to see whether it
                // was the topic's last reply.
                GroupCacheManager.getInstance().clearCache();
                ToastUtils.showToast(hostActivity, result.getMsg());
                dropLastReply(reply);
                for (int i = 0; i < replies.size(); ++i) {
                    TopicReply r = replies.get(i);
                    // A top-level match removes the reply, lowers the counts by one and recomputes
                    // the end-of-list state. Returning right away keeps the loop from running on
                    // with indexes shifted by the removal.
                    if (r.getId() == reply.getId()) {
                        replies.remove(i);

                        topicBody.setReply_count(topicBody.getReply_count() - 1);
                        currentTopic.setReply_count(topicBody.getReply_count());
                        --replyCount;

                        if ((replies.size() + calcLoadedOffset()) >= replyCount + topReplies.size()) {
                            footerView.setLoadMoreEnable(false);
                            if (replies.size() <= 1) {
                                footerView.setEmptyText("");
                                topicBodyView.setReplyOrderVisiable(View.GONE);
                                if (topicBody.getPraise_users() == null || topicBody.getPraise_users().isEmpty()) {
                                    topicBodyView.setPraisePanelVisiable(View.GONE);
                                }
                            } else {
                                footerView.setEmptyText("没有更多评论了");
                                topicBodyView.setPraisePanelVisiable(View.VISIBLE);
                                topicBodyView.setReplyOrderVisiable(View.VISIBLE);
                            }
                        } else {
                            footerView.setLoadMoreEnable(true);
                        }

                        adapter.notifyDataSetChanged();

                        // With one shown reply or fewer, the order bar and button are turned off;
                        // the praise panel also hides when nobody has praised the topic.
                        if (replies == null || replies.isEmpty() || replies.size() == 1) {
                            topicBodyView.setReplyOrderVisiable(View.GONE);
                            if (topicBody.getPraise_users() == null || topicBody.getPraise_users().isEmpty()) {
                                topicBodyView.setPraisePanelVisiable(View.GONE);
                            }
                            btnRight.setEnabled(false);

                            return;
                        }

                        topicBodyView.setReplyOrderEnable(true);
                        btnRight.setEnabled(true);
                        return;
                    }

                    // A child match removes only that child, so the reply counts, which track
                    // top-level replies, stay unchanged.
                    List<TopicReply> children = r.getSecond_data();
                    for (int j = 0; children != null && j < children.size(); ++j) {
                        TopicReply c = children.get(j);
                        if (c.getId() == reply.getId()) {
                            children.remove(j);
                            adapter.notifyDataSetChanged();
                            return;
                        }
                    }
                }
            } else {
                String msg = result.getErrorMsg();
                if (StringUtils.isEmpty(msg)) {
                    msg = "抱歉，回复删除失败~~(>_<)~~，请稍后再试";
                }
                ToastUtils.showToast(hostActivity, msg);
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {
        }
    }

    /**
     * 删除话题的callback
     */
    private class DeleteTopicCallback implements LoaderManager.LoaderCallbacks<TData<String>> {
        /**
         * Loader id 5 is started by deleteTopic. On success it clears the group cache, sets
         * topicDeleted and leaves the screen.
         */
        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> tData) {
            onResult(loader, tData);
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            if (id == 5) {
                return new DepDataLoader<>(hostActivity, args, String.class, false);
            }
            return null;
        }

        public void onResult(Loader<TData<String>> loader, TData<String> tDataList) {
            loaderManager.destroyLoader(5);
            loadingView2.setVisibility(View.GONE);

            if (tDataList.getResult() == 1) { //删除成功
                GroupCacheManager.getInstance().clearCache();
                topicDeleted = true;
                ToastUtils.showToast(hostActivity, tDataList.getMsg());

                // The group's topic count is lowered locally so the group shown afterwards
                // reflects the delete without a refetch.
                topicGroup.setTopic_Count(topicGroup.getTopic_Count() - 1);

                if (fromType == FROM_SEARCH) {
                    deletedFromSearch = true;
                    hostActivity.onBackPressed();
                } else {
                    hostActivity.onBackPressed();
                }
            } else {
                String msg = tDataList.getErrorMsg();
                if (StringUtils.isEmpty(msg)) {
                    msg = "抱歉，话题删除失败~~(>_<)~~，请稍后再试";
                }
                ToastUtils.showToast(hostActivity, msg);
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {
        }
    }

    /**
     * Finishes topTopic. On success the body and topic are both marked pinned and topChanged is
     * set for the host; topPending is cleared in either case.
     */
    private class TopCallback implements LoaderManager.LoaderCallbacks<TData<String>> {
        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> tDataList) {
            onResult(loader, tDataList);
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {

            if (id == LOADER_9) {
                return new DepDataLoader<>(hostActivity, args, String.class, false);
            }

            return null;
        }

        public void onResult(Loader<TData<String>> loader, TData<String> result) {

            loaderManager.destroyLoader(LOADER_9);
            topPending = false;

            if (result.getResult() == 1) {
                topicBody.setTop(1);
                currentTopic.setTop(topicBody.getTop());
                String msg = result.getMsg();
                if (StringUtils.isEmpty(msg)) {
                    msg = "置顶成功";
                }
                ToastUtils.showToast(hostActivity, msg);
                topChanged = true;
            } else {
                String msg = result.getErrorMsg();
                if (StringUtils.isEmpty(msg)) {
                    msg = "置顶失败";
                }
                ToastUtils.showToast(hostActivity, msg);
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {
        }
    }

    /**
     * Loads the reward users off the main thread and feeds the parsed result to
     * onRewardListLoaded.
     */
    private class RewardListTask extends BaseTask {
        @Override
        protected boolean canExecute() {
            // A finishing activity or a run already in progress skips the request. Without a
            // network, the null result path shows the failure toast at once.
            if (isActivityFinishing()) {
                LogUtils.logDebug("isFinishing()");
                return false;
            }

            if (isRunning()) {
                LogUtils.logDebug("isRunning");
                return false;
            }

            if (!NetworkUtils.isNetworkAvailable(hostActivity)) {
                LogUtils.logDebug("无网络");
                onRewardListLoaded(null);
                return false;
            }

            return true;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return fetchRewardList((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onRewardListLoaded((TDataList<RewardListUserBean>) result);
        }

        /**
         * An empty response becomes result 0 with a message. A result of 1 is parsed into a list
         * with allCount and pageCount. Any other result keeps the server errorMsg. Any exception,
         * such as a missing "list" array, returns null.
         */
        protected TDataList<RewardListUserBean> fetchRewardList(String... params) {
            try {
                String res = HttpUtils.getString(params[0]);
                TDataList<RewardListUserBean> ret = new TDataList<>();
                if (StringUtils.isEmpty(res)) {
                    ret.setResult(0);
                    ret.setErrorMsg("数据加载失败了");
                } else {
                    JSONObject obj = new JSONObject(res);
                    int result = obj.optInt("result");
                    ret.setResult(result);
                    if (result == 1) {
                        TList<RewardListUserBean> users = new TList<>();
                        List<RewardListUserBean> rewards = new ArrayList<>();
                        JSONObject data = obj.optJSONObject("data");
                        users.setAllCount(data.optInt("allCount"));
                        users.setPageCount(data.optInt("pageCount"));
                        JSONArray array = data.getJSONArray("list");
                        for (int i = 0; i < array.length(); ++i) {
                            RewardListUserBean user = new RewardListUserBean();
                            JSONObject jobj = array.getJSONObject(i);
                            user.setUid(jobj.optInt("uid"));
                            user.setName(jobj.optString("name"));
                            user.setFid(jobj.optString("fid"));
                            user.setPhoto(jobj.optString("photo"));
                            user.setPuid(jobj.optString("puid"));
                            user.setSchoolName(jobj.optString("schoolName"));
                            user.setSex(jobj.optInt("sex"));
                            user.setFee(jobj.optString("fee"));
                            rewards.add(user);
                        }
                        users.setList(rewards);
                        ret.setData(users);
                    } else {
                        ret.setErrorMsg(obj.optString("errorMsg"));
                    }
                }
                return ret;
            } catch (Exception e) {
                LogUtils.logError(e.toString(), e);
                return null;
            }
        }

        /**
         * null shows a generic toast; a failed result shows the server message.
         */
        protected void onRewardListLoaded(TDataList<RewardListUserBean> result) {
            if (isActivityFinishing()) {
                return;
            }

            if (result == null) {
                ToastUtils.showToast(hostActivity, "数据加载失败了");
            } else if (result.getResult() == 1) {
                List<RewardListUserBean> users = result.getData().getList();

                if (users != null) {
                    // The list contents are replaced in place because rewardInfo is the instance
                    // already given to the header view; the header is then rebound to show the new
                    // users and count.
                    rewardInfo.getRewardLists().clear();
                    rewardInfo.getRewardLists().addAll(users);
                }
                rewardInfo.setRewardCount(result.getData().getAllCount());

                if (topicBodyView != null) {
                    topicBodyView.bindTopic(currentTopic, searchKeyword, topicGroup, showFrom, rewardInfo, topicFolder, liveManager);
                }
            } else {
                ToastUtils.showToast(hostActivity, result.getErrorMsg());
            }
        }
    }

    /**
     * Stores the pinned replies that ReplyListCallback merges into each page it shows.
     */
    private class TopRepliesCallback implements LoaderManager.LoaderCallbacks<TDataList<TopicReply>> {
        @Override
        public void onLoadFinished(Loader<TDataList<TopicReply>> loader, TDataList<TopicReply> tDataList) {
            onResult(loader, tDataList);
        }

        @Override
        public Loader<TDataList<TopicReply>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_TOP_REPLIES) {
                return new DataListLoader<>(hostActivity, args, TopicReply.class, false);
            }

            return null;
        }

        public void onResult(Loader<TDataList<TopicReply>> loader, TDataList<TopicReply> result) {
            loaderManager.destroyLoader(LOADER_TOP_REPLIES);
            footerView.stopLoading();

            // The page is requested whether or not the pinned list loaded, so replies still appear
            // when the pinned request fails.
            loadReplyPage();

            if (result.getResult() == 1) {
                List<TopicReply> replies = result.getData().getList();
                if (replies != null) {
                    // A null list leaves the previous pinned set, which loadTopReplies already
                    // cleared.
                    topReplies.clear();
                    topReplies.addAll(replies);
                }
            } else {
                String msg = result.getMsg();

                if (StringUtils.isEmpty(msg)) {
                    msg = "置顶评论加载失败";
                }

                ToastUtils.showToast(hostActivity, msg);
            }
        }

        @Override
        public void onLoaderReset(Loader<TDataList<TopicReply>> loader) {
        }
    }

    class ReplyListCallback implements LoaderManager.LoaderCallbacks<TDataList<TopicReply>> {
        TopicBodyFragment fragment() {
            return TopicBodyFragment.this;
        }

        /**
         * Page number this request asked for; only its value 1 changes behaviour, by hiding the
         * load-all view for FROM_REPLY opens.
         */
        int pageIndex;

        @Override
        public void onLoadFinished(Loader<TDataList<TopicReply>> loader, TDataList<TopicReply> result) {
            onResult(loader, result);
        }

        /**
         * @param pageIndex 页码，用于判断是否首页
         */
        public ReplyListCallback(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        @Override
        public Loader<TDataList<TopicReply>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_REPLY_LIST) {
                return new DataListLoader<>(hostActivity, args, TopicReply.class, false);
            }

            return null;
        }

        /**
         * 处理加载到的一页回复
         */
        public void onResult(Loader<TDataList<TopicReply>> loader, TDataList<TopicReply> result) {
            // Merges one page into the shared list and then updates the footer, the order and
            // praise panels and the target scroll. It also opens the editor once for replyMode.
            loaderManager.destroyLoader(LOADER_REPLY_LIST);
            footerView.stopLoading();

            if (result.getResult() == 1) {
                //从回复跳转时，非首页才显示“加载全部”
                if (fromType == FROM_REPLY) {
                    if (pageIndex == 1) {
                        topicBodyView.setLoadAllVisibility(View.GONE);
                    } else {
                        topicBodyView.setLoadAllVisibility(View.VISIBLE);
                    }
                }

                List<TopicReply> replies = result.getData().getList();
                if (replies != null) {
                    // The server total is taken only while the list is empty, so it is read from
                    // the first page and kept afterwards.
                    if (TopicBodyFragment.this.replies.isEmpty()) {
                        replyCount = result.getData().getAllCount();
                    }
                    // New replies whose ids are already shown are dropped from the incoming page
                    // before merging, so a shift in paging does not repeat entries.
                    for (int i = 0; i < TopicBodyFragment.this.replies.size(); i++) { //如果有已经加载到的回复，将重复的删掉
                        TopicReply cachedReply = TopicBodyFragment.this.replies.get(i);

                        for (int j = 0; j < replies.size(); j++) {
                            TopicReply reply = replies.get(j);
                            if (cachedReply.getId() == reply.getId()) {
                                replies.remove(j);
                                break;
                            }
                        }
                    }
                    saveRepliesAsync(replies);  //异步保存从网络上加载下来的回复
                    // The pinned replies and the new page are merged into the shared list, and the
                    // comparator decides where each ends up.
                    TopicBodyFragment.this.replies.addAll(topReplies);
                    TopicBodyFragment.this.replies.addAll(replies);
                    sortReplies();
                    adapter.notifyDataSetChanged();

                    loadFlowers();

                    if (listTopPosition <= -1) {
                        listTopPosition = AvatarLoader.getTopPosition(listView, itemWidth);
                    }

                    // Runs only on the first non-empty page of a reply open. The jump is delayed
                    // 200 ms and only made when the found index is within the adapter's count; a
                    // missing target shows a toast instead.
                    if (fromType == FROM_REPLY && targetReplyId != 0) {    //定位到指定评论的位置
                        if (TopicBodyFragment.this.replies.size() > 0 && !highlightScrolled) {
                            highlightScrolled = true;

                            int postionToShow = findReplyIndex(TopicBodyFragment.this.replies);

                            if (postionToShow >= 0) {
                                if (postionToShow < listView.getAdapter().getCount()) {
                                    handler.postDelayed(new ScrollToReplyRunnable(this, postionToShow), 200);
                                }
                            } else {
                                ToastUtils.showToast(hostActivity, "没有找到该评论");
                            }
                        }
                    }
                }

                // Once everything including the pinned entries is shown, both load-all entries are
                // hidden.
                if (TopicBodyFragment.this.replies.size() >= replyCount + topReplies.size()) {
                    loadAllView.setVisibility(View.GONE);
                    topicBodyView.setLoadAllVisibility(View.GONE);
                }

                // The skipped offset is added so a list that started at the target's page can
                // still reach the end. For example, with offset 40, 5 shown and replyCount 45, 45
                // >= 45 and loading stops.
                if ((TopicBodyFragment.this.replies.size() + calcLoadedOffset()) >= (replyCount + topReplies.size())) { //如果已经加载到最后，停止加载
                    footerView.setLoadMoreEnable(false);
                    if (TopicBodyFragment.this.replies.size() <= 1) { //没有评论时隐藏排序栏，没有点赞时隐藏点赞栏
                        footerView.setEmptyText("");
                        topicBodyView.setReplyOrderVisiable(View.GONE);
                        if (topicBody.getPraise_users() == null || topicBody.getPraise_users().isEmpty()) {
                            topicBodyView.setPraisePanelVisiable(View.GONE);
                        }
                    } else {
                        footerView.setEmptyText("没有更多评论了");
                        topicBodyView.setPraisePanelVisiable(View.VISIBLE);
                        topicBodyView.setReplyOrderVisiable(View.VISIBLE);
                    }
                } else {
                    footerView.setLoadMoreEnable(true);
                }

                if (replyMode) {
                    openReplyEditor(0, false);
                    replyMode = false;
                }
            } else {
                String msg = result.getMsg();
                if (StringUtils.isEmpty(msg)) {
                    msg = "评论加载失败";
                }
                ToastUtils.showToast(hostActivity, msg);
            }


            // This reads the fragment's list, not the page. With one shown reply or fewer there is
            // nothing to reorder, so the order controls stay off.
            if (replies == null || replies.isEmpty() || replies.size() == 1) {
                topicBodyView.setReplyOrderVisiable(View.GONE);
                if (topicBody.getPraise_users() == null || topicBody.getPraise_users().isEmpty()) {
                    topicBodyView.setPraisePanelVisiable(View.GONE);
                }
                btnRight.setEnabled(false);

                return;
            }

            topicBodyView.setReplyOrderEnable(true);
            btnRight.setEnabled(true);
        }

        @Override
        public void onLoaderReset(Loader<TDataList<TopicReply>> loader) {
        }
    }

    /**
     * Uses loader id 1. On success it copies the body into the topic, saves it in the background,
     * binds the header and adapter, and loads rewards when enabled. On failure it offers a retry.
     */
    class TopicBodyCallback implements LoaderManager.LoaderCallbacks<TData<TopicBody>> {
        TopicBodyFragment fragment() {
            return TopicBodyFragment.this;
        }

        private TopicBodyCallback() {
        }

        @Override
        public Loader<TData<TopicBody>> onCreateLoader(int id, Bundle args) {
            if (id == 1) {
                return new DepDataLoader<>(hostActivity, args, TopicBody.class, false);
            }

            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<TopicBody>> loader, TData<TopicBody> result) {
            loaderManager.destroyLoader(1);

            if (result.getResult() == 1) {
                loadingView.setVisibility(View.GONE);
                topicBody = result.getData();
                copyBodyToTopic(topicBody, currentTopic);
                saveTopicAsync(currentTopic);
                bindTopicBody();
                currentTopic.setReadPersonCount(topicBody.getReadPersonCount());
                updatePraiseCount(currentTopic.getPraise_count());

                if (AppConfig.REWARD_ENABLED) {
                    loadRewardList();
                }
            } else {
                loadingView.setVisibility(View.GONE);
                reloadView.setVisibility(View.VISIBLE);
                reloadView.setOnClickListener(new RetryBodyClickListener(this));
                String msg = result.getErrorMsg();
                if (StringUtils.isEmpty(msg)) {
                    msg = "话题正文加载失败了";
                }
                ToastUtils.showToast(hostActivity, msg);
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<TopicBody>> loader) {
        }
    }

    /**
     * On success the topic gets the server auth, then the body and the reply draft load. Because
     * the body request reuses id 1, this callback destroys id 1 first.
     */
    class TopicAuthCallback implements LoaderManager.LoaderCallbacks<TData<TopicAuth>> {
        TopicBodyFragment fragment() {
            return TopicBodyFragment.this;
        }

        private TopicAuthCallback() {
        }

        @Override
        public Loader<TData<TopicAuth>> onCreateLoader(int id, Bundle args) {
            if (id == 1) {
                return new DepDataLoader<>(hostActivity, args, TopicAuth.class, false);
            }

            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<TopicAuth>> loader, TData<TopicAuth> result) {
            loaderManager.destroyLoader(1);

            if (result.getResult() == 1) {
                currentTopic.setUserAuth(result.getData().getUserAuth());
                loadTopicBody();
                loadReplyCache();
            } else {
                loadingView.setVisibility(View.GONE);
                reloadView.setVisibility(View.VISIBLE);
                reloadView.setOnClickListener(new RetryAuthClickListener(this));
                String msg = result.getErrorMsg();
                if (StringUtils.isEmpty(msg)) {
                    msg = "话题正文加载失败了";
                }
                ToastUtils.showToast(hostActivity, msg);
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<TopicAuth>> loader) {
        }
    }

    /**
     * Replaces the stub group with the server's, links it to the topic, shows its name and
     * continues with the topic auth request.
     */
    class GroupInfoCallback implements LoaderManager.LoaderCallbacks<TData<Group>> {
        TopicBodyFragment fragment() {
            return TopicBodyFragment.this;
        }

        private GroupInfoCallback() {
        }

        @Override
        public Loader<TData<Group>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_GROUP) {
                return new DepDataLoader<>(hostActivity, args, Group.class, false);
            }

            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<Group>> loader, TData<Group> result) {
            loaderManager.destroyLoader(LOADER_GROUP);

            if (result.getResult() == 1) {
                Group group = result.getData();
                topicGroup = group;
                currentTopic.setGroup(topicGroup);
                showGroupTitle(topicGroup.getName());
                loadTopicAuth();
            } else {
                loadingView.setVisibility(View.GONE);
                reloadView.setVisibility(View.VISIBLE);
                reloadView.setOnClickListener(new RetryGroupClickListener(this));
                String msg = result.getErrorMsg();
                if (StringUtils.isEmpty(msg)) {
                    msg = "小组信息获取失败";
                }
                ToastUtils.showToast(hostActivity, msg);
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<Group>> loader) {
        }
    }

    /**
     * Routes the topic header's actions to this fragment's methods as wired below; onShare and
     * onMenuOpening do nothing.
     */
    final class BodyListener implements TopicBodyView.TopicBodyListener {
        TopicBodyFragment fragment() {
            return TopicBodyFragment.this;
        }

        private BodyListener() {
        }

        @Override
        public void onRefresh() {
            openLoginInfo("" + topicBody.getCreaterId());
        }

        @Override
        public void onTop() {   //置顶
            topTopic();
        }

        @Override
        public void onCancelTop() {
            cancelTopTopic();
        }

        @Override
        public void onFavorite() {
            praiseTopic();
        }

        @Override
        public void onEdit() {
            openEditTopic();
        }

        @Override
        public void onShare() {
        }

        @Override
        public void onCopy() {
            toggleReplyOrder();
        }

        @Override
        public void onReport() {
            openReport("topic", topicBody.getId());
        }

        @Override
        public void onReplyChanged() {
            resetReplyList();
        }

        @Override
        public void onMove() {
            openMoveFolder(currentTopic);
        }

        @Override
        public void onMenuOpening() {
        }

        @Override
        public void onContentClick(boolean reply) {
            if (reply) {
                openEditTopic();
            } else {
                parentReply = null;
                openReplyEditor(0, true);
            }
        }

        @Override
        public void onPraiseChanged() {
            forwardTopic();
        }

        /**
         * Asks for confirmation first. The positive button leads to the delete request and the
         * negative one closes the dialog.
         */
        @Override
        public void onDelete() {
            final ConfirmDialog dialog = new ConfirmDialog(hostActivity);
            dialog.setMessage("删除话题后将无法恢复！\n确认删除？");
            dialog.setNegativeButton("取消", new CancelDeleteClickListener(this, dialog));
            dialog.setPositiveButton("删除", new ConfirmDeleteClickListener(this));
            dialog.show();
        }


    }


    /**
     * Drives the topic praise. onPreExecute sets praising, tells other screens and blocks the
     * button. onPostExecute applies the outcome locally and always clears praising at the end.
     */
    private class PraiseTopicCallback extends TaskListener {
        @Override
        public void onPreExecute() {
            praising = true;
            TopicStateNotifier.getInstance().notifyPraising(
                    praising, NotifyFrom.TOPICBODY, currentTopic);
            btnPraise.setClickable(false);
        }

        @Override
        public void onUpdateProgress(Object progress) {
        }

        @Override
        public void onPostExecute(Object result) {
            // No view work is done once the activity is finishing; in that case praising is not
            // cleared either.
            if (isActivityFinishing()) {
                return;
            }
            btnPraise.setClickable(true);
            TData<String> tdata = (TData<String>) result;
            if (tdata.getResult() == 1) {
                //点赞成功
                GroupCacheManager.getInstance().clearCache();
                // The flag decides direction. Praising adds 1 to the count and puts the current
                // user first in the praise list; unpraising takes 1 off and removes the first
                // entry whose uid, as a string, equals the user id.
                if (topicBody.getIsPraise() == 0) {
                    topicBody.setIsPraise(1);
                    currentTopic.setIsPraise(topicBody.getIsPraise());
                    topicBody.setPraise_count(topicBody.getPraise_count() + 1);
                    currentTopic.setPraise_count(topicBody.getPraise_count());

                    PraiseUser prai = new PraiseUser();
                    prai.setUid(Integer.parseInt(currentUser.getId()));
                    prai.setUname(currentUser.getRealName());

                    List<PraiseUser> lovePersons = topicBody.getPraise_users();
                    if (lovePersons == null) {
                        lovePersons = new ArrayList<>();
                        topicBody.setPraise_users(lovePersons);
                    }
                    lovePersons.add(0, prai);
                } else {
                    topicBody.setIsPraise(0);
                    currentTopic.setIsPraise(topicBody.getIsPraise());
                    topicBody.setPraise_count(topicBody.getPraise_count() - 1);
                    currentTopic.setPraise_count(topicBody.getPraise_count());
                    List<PraiseUser> prai = topicBody.getPraise_users();
                    if (prai != null) {
                        for (int i = 0; i < prai.size(); ++i) {
                            PraiseUser lovePerson = prai.get(i);
                            if (("" + lovePerson.getUid()).equals(currentUser.getId())) {
                                prai.remove(i);
                                break;
                            }
                        }
                    }
                }
                // Other observers get the updated topic, then the header's praise state and user
                // list are redrawn.
                TopicStateNotifier.getInstance().notifyTopic(currentTopic, NotifyFrom.TOPICBODY);
                topicBodyView.setPraiseState(topicBody.getIsPraise());
                topicBodyView.setPraiseUsers(currentTopic);

                // The praise panel is hidden only when nobody has praised and there is at most one
                // shown reply, the same test the reply handlers use.
                if ((topicBody.getPraise_users() == null || topicBody.getPraise_users().isEmpty())
                        && (replies == null || replies.isEmpty() || replies.size() == 1)) {
                    topicBodyView.setPraisePanelVisiable(View.GONE);
                }

                // updatePraiseIcon reads resources, which needs the fragment attached, so the icon
                // and count are skipped once it is detached.
                if (!isAdded()) {
                    return;
                }

                updatePraiseIcon();
                updatePraiseCount(topicBody.getPraise_count());
            } else {
                String msg = tdata.getErrorMsg();
                if (StringUtils.isEmpty(msg)) {
                    // On failure the flag is unchanged, so it still names the action that failed.
                    if (topicBody.getIsPraise() == 0) {
                        msg = "点赞失败了";
                    } else {
                        msg = "取消点赞失败了";
                    }
                }
                ToastUtils.showToast(hostActivity, msg);
            }
            praising = false;
            TopicStateNotifier.getInstance().notifyPraising(
                    praising, NotifyFrom.TOPICBODY, currentTopic);
        }
    }


    /**
     * On success it stores the user's auth on the topic and continues to loadGroupInfo; on failure
     * it shows a retry tied to this step.
     */
    class UserAuthCallback implements LoaderManager.LoaderCallbacks<TData<UserAuth>> {
        TopicBodyFragment fragment() {
            return TopicBodyFragment.this;
        }

        private UserAuthCallback() {
        }

        @Override
        public Loader<TData<UserAuth>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_USER_AUTH) {
                return new DepDataLoader<>(hostActivity, args, UserAuth.class, false);
            }

            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<UserAuth>> loader, TData<UserAuth> tData) {
            loaderManager.destroyLoader(LOADER_USER_AUTH);

            if (tData.getResult() == 1) {
                UserAuth auth = tData.getData();
                currentTopic.setUserAuth(auth);
                loadGroupInfo();
            } else {
                loadingView.setVisibility(View.GONE);

                reloadView.setVisibility(View.VISIBLE);
                reloadView.setOnClickListener(new RetryUserAuthClickListener(this));
                String msg = tData.getErrorMsg();
                if (StringUtils.isEmpty(msg)) {
                    msg = "权限获取失败";
                }
                ToastUtils.showToast(hostActivity, msg);
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<UserAuth>> loader) {
        }
    }

	/**
	 * Copies the body's fields onto the topic so screens given the topic, and the saved copy,
	 * match the loaded body.
	 */
	private void copyBodyToTopic(TopicBody topicBody, Topic topic) {
        topic.setTopicBody(topicBody);
        topic.setChoice(topicBody.getChoice());

        topic.setContent(topicBody.getText_content());
        topic.setContent_imgs(topicBody.getImg_data());

        topic.setCreaterId(topicBody.getCreaterId());
        topic.setCreaterName(topicBody.getCreaterName());
        topic.setCreate_time(topicBody.getCreate_time());
        topic.setId(topicBody.getId());
        topic.setIsPraise(topicBody.getIsPraise());
        topic.setPhoto(topicBody.getPhoto());
        topic.setPraise_count(topicBody.getPraise_count());
        topic.setReply_count(topicBody.getReply_count());
        topic.setTitle(topicBody.getTitle());
        topic.setTop(topicBody.getTop());
        topic.setCreaterFacility(topicBody.getCreaterFacility());
        topic.setIsRepost(topicBody.getIsRepost());
        topic.setType(topicBody.getType());
        topic.setAttachment(topicBody.getAttachment());
        topic.setReadPersonCount(topicBody.getReadPersonCount());
        topic.setShareUrl(topicBody.getShareUrl());//分享链接
        // This replaces any auth set earlier, including the one from TopicAuthCallback, with the
        // auth carried in the body.
        topic.setUserAuth(topicBody.getUserAuth());
        topic.setLastReply(topicBody.getLastReply());

    }

    /**
     * Opens the report screen with the user id, the kind of item and its id.
     */
    void openReport(String type, int id) {
		Intent intent = new Intent(hostActivity, GroupReportActivity.class);
		Bundle args = new Bundle();
		args.putString("uid", currentUser.getId());
		args.putString("type", type);
		args.putInt("sourceId", id);
		intent.putExtra("args", args);
		startActivity(intent);
	}


    /**
     * startTopicBody and createTopicBodyIntent build a FROM_TOPIC_ID open, so the fragment builds
     * stubs from these ids and starts with the group request.
     */
    public static final void startTopicBody(Context context, String groupId, String bbsId, String gName, int topicId) {
        context.startActivity(createTopicBodyIntent(context, groupId, bbsId, gName, topicId));
    }

    public static final Intent createTopicBodyIntent(Context context, String groupId, String bbsId, String gName, int topicId) {
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        bundle.putString("groupBBSId", bbsId);
        bundle.putString("groupName", gName);
        bundle.putInt("topicId", topicId);
        bundle.putInt("from", FROM_TOPIC_ID);
        Intent intent = new Intent(context, TopicBodyActivity.class);
        intent.putExtra("args", bundle);

        return intent;
    }

    /**
     * Sends no bbs id or group name. With replyMode true, the editor opens after the first page of
     * replies loads.
     */
    public static final void startTopicBodyForReply(Context context, String groupId,
                                                    int topicId, boolean replyMode) {
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        bundle.putInt("topicId", topicId);
        bundle.putInt("from", FROM_TOPIC_ID);
        bundle.putBoolean("replyMode", replyMode);
        Intent intent = new Intent(context, TopicBodyActivity.class);
        intent.putExtra("args", bundle);

        context.startActivity(intent);
    }

    /**
     * Double taps are dropped. The add or cancel URL follows the reply's current praise flag, and
     * PraiseReplyCallback applies the change locally on success.
     */
    void praiseReply(TopicReply r) {
        if (ClickUtils.isFastClick()) {
            return;
        }
        loaderManager.destroyLoader(LOADER_REPLY_ACTION);
        loadingView2.setVisibility(View.VISIBLE);

        String url;
        if (r.getIsPraise() == 0) {
            //执行点赞操作
            url = ApiUrls.addReplyPraise(currentUser.getId(), r.getId());
        } else {
            //取消点赞操作
            url = ApiUrls.cancelReplyPraise(currentUser.getId(), r.getId());
        }
        Bundle args = new Bundle();
        args.putString("url", url);
        loaderManager.initLoader(LOADER_REPLY_ACTION, args, new PraiseReplyCallback(r));
    }

    /**
     * Restores the reply draft saved for this user and group into the reply box hint and the image
     * badge. It also runs on every resume, so the hint catches up after the editor closes.
     */
    private void loadReplyCache() {
        // A missing group, a null id or the id "0" has no draft key, so nothing is read.
        if (topicGroup == null || topicGroup.getId() == null || topicGroup.getId().equals("0")) {
            return;
        }
        TopicReplyCache cache = replyCacheDao.getCache(currentUser.getId(), topicGroup.getId());

        if (cache == null) {
            etReplyText.setHint("回复主贴");
            tvImageCount.setVisibility(View.GONE);
            tvImageCount.setText("");
            return;
        }

        // The draft's parent is restored only when the draft belongs to this topic and names a
        // positive parent id.
        if (cache.getTopicId() == currentTopic.getId() && cache.getParentId() > 0) {
            parentReply = new TopicReply();
            parentReply.setId(cache.getParentId());
            parentReply.setCreater_name(cache.getParentName());
        }

        String text = cache.getContent();

        // Draft text is preferred. Without text, a reply to a parent shows "回复" plus the parent's
        // name, and a reply to the topic shows the default hint.
        if (parentReply == null) {
            if (!StringUtils.isEmpty(text)) {
                etReplyText.setHint(text);
            } else {
                etReplyText.setHint("回复主贴");
            }
        } else {
            if (!StringUtils.isEmpty(text)) {
                etReplyText.setHint(text);
            } else {
                etReplyText.setHint("回复" + parentReply.getCreater_name());
            }
        }

        // Counts the non-empty paths in the draft's JSON image list; a parse failure leaves the
        // count at 0 and hides the badge.
        int count = 0;
        if (!StringUtils.isEmpty(cache.getImages())) {
            try {
                Gson gson = new Gson();
                List<String> images = gson.fromJson(cache.getImages(), new ImageListType(this).getType());
                if (images != null && !images.isEmpty()) {
                    for (String image : images) {
                        if (!StringUtils.isEmpty(image)) {
                            ++count;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (count > 0) {
            tvImageCount.setText("" + count);
            tvImageCount.setVisibility(View.VISIBLE);
        } else {
            tvImageCount.setVisibility(View.GONE);
            tvImageCount.setText("");
        }
    }

    /**
     * When a live status changes, the header is rebound and the list redrawn so both show the new
     * status.
     */
    class LiveCallback implements LiveStatusManager.StatusChangedCallback {

        @Override
        public void onStatusChanged() {
            topicBodyView.bindTopic(currentTopic, searchKeyword, topicGroup, showFrom, rewardInfo, topicFolder, liveManager);
            adapter.notifyDataSetChanged();
        }
    }

    private LiveCallback liveCallback = new LiveCallback();

    /**
     * Creates the flower manager on first use and requests flowers for the author of each shown
     * top-level reply; child reply authors are not included.
     */
    private void loadFlowers() {
        if (flowerManager == null) {
            flowerManager = new FlowerManager2(hostActivity, loaderManager);
            flowerManager.setListener(new FlowerListener(this));
        }

        flowerManager.loadFlowers(getReplyUserIds());
    }

    private List<String> getReplyUserIds() {
        List<String> ids = new ArrayList<>();
        if (replies != null) {
            for (TopicReply vo : replies) {
                ids.add("" + vo.getCreater_id());
            }
        }

        return ids;
    }

    /**
     * Returns null until the first loadFlowers call has created the manager.
     */
    UserFlower getFlower(int uid) {
        return flowerManager == null ? null : flowerManager.getFlower("" + uid);
    }

    /**
     * Opens friend validation under REQUEST_VALIDATE_FRIEND; a successful result redraws the list.
     */
    void openValidateFriend(String uid, boolean showEnterChat) {
        Intent intent = new Intent(getActivity(), ValidateFriendActivity.class);
        intent.putExtra("friendid", uid);
        intent.putExtra("removeFriend", showEnterChat);
        getActivity().startActivityForResult(intent, REQUEST_VALIDATE_FRIEND);
    }

    /**
     * Registers with EventBus, paired with onPause. It also refreshes the draft hint and, when
     * rewards are enabled, the reward list.
     */
    @Override
    public void onResume() {
        super.onResume();

        loadReplyCache();
        EventBus.getDefault().register(this);

        if (AppConfig.REWARD_ENABLED) {
            loadRewardList();
        }
    }

    /**
     * Releases the live status manager and drops the callback once the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        liveCallback = null;
        liveManager.release();
    }

    @Subscribe
    public void openLive(LiveCardEvent event) {
    }

    //检查红包消息的点击
    @Subscribe
    public void openRedPacket(RedPacketOpenEvent event) {
        // Only events raised for this fragment's host activity open the red packet detail; the
        // request code is 2.
        if (event.getActivity() == hostActivity) {
            Intent intent = new Intent(hostActivity, RedPacketDetailFragment.class);
            intent.putExtra("redPacketId", event.getRedPacketId());
            launchActivityForResult(intent, 2);
        }
    }
}
