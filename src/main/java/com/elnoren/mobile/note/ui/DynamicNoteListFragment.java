/*
 * A fragment that shows a paged feed of mixed items, where type 1 items carry a topic in a circle
 * and type 2 items carry a shared note, fetched from URLs built by ApiUrls. onAttach reads the
 * arguments and gets the shared managers, onCreateView inflates the views, and onActivityCreated
 * picks one of three modes (keyword search, hot list or default friend feed, or a single notebook
 * or user) before starting the first load. Every server call follows one pattern: destroy the
 * loader with a fixed id, show loadingView, then initLoader with a "url" bundle; the callback
 * destroys the same id when it finishes. dynamicList, pageIndex, pageCount and baseItemCount are
 * shared by the list callback, the reload paths and the merge step. EventBus events for refresh,
 * sync, note open and note delete are received only between onStart and onStop.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.conversation.LiveStatusManager;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsPersonLoader;
import com.elnoren.mobile.contacts.FriendListManager;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.group.ActionSheetDialog;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Group4Newest;
import com.elnoren.mobile.group.GroupCacheManager;
import com.elnoren.mobile.group.LastReply;
import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.Topic4Newest;
import com.elnoren.mobile.group.TopicStateNotifier;
import com.elnoren.mobile.group.ui.CreateTopicActivity;
import com.elnoren.mobile.group.ui.TopicBodyActivity;
import com.elnoren.mobile.group.ui.TopicListActivity;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.ui.CompleteUserNameActivity;
import com.elnoren.mobile.note.DynamicNoteLoader;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteGroup;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.NoteInfoNotifier;
import com.elnoren.mobile.note.NoteListener;
import com.elnoren.mobile.note.SharedNoteBookHelper;
import com.elnoren.mobile.note.NoteSyncManager;
import com.elnoren.mobile.note.event.NoteChangedEvent;
import com.elnoren.mobile.note.event.NoteCommitEvent2;
import com.elnoren.mobile.note.event.NoteRefreshEvent;
import com.elnoren.mobile.note.event.SyncFinishEvent;
import com.elnoren.mobile.note.db.NoteBookDao;
import com.elnoren.mobile.note.db.NoteDao;
import com.elnoren.mobile.note.db.NoteImageDao;
import com.elnoren.mobile.note.widget.MyReplyHeaderView;
import com.elnoren.mobile.note.widget.NoteListTitleBar;
import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.elnoren.mobile.search.widget.SearchBar;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.util.PrefUtils;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.loader.MsgLoader;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Also the title bar's group listener, so picking a note group restarts the feed. onItemClick is
 * empty, and setupListClick later replaces this fragment as the item click listener.
 */
public class DynamicNoteListFragment extends BaseFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, NoteListTitleBar.NoteGroupListener {
    /**
     * Request code passed to startActivityForResult in openValidateFriend; onActivityResult
     * refreshes the feed when this code comes back with RESULT_OK.
     */
    private static final int REQUEST_VALIDATE_FRIEND = 65059;
    /**
     * Loader ids. Each request kind has its own id, so different requests can run at once.
     * Starting the same kind again first destroys the old loader, so initLoader builds a new one
     * with the new URL instead of reusing the old one.
     */
    private static final int LOADER_DELETE_TOPIC = 5;
    private static final int LOADER_NOTE_DETAIL = 18;
    private static final int LOADER_UNFOLLOW_CIRCLE = 6;
    private static final int LOADER_HIDE_USER = 2;
    protected static final int LOADER_TOP_SIGN = 33;
    protected static final int LOADER_CIRCLE_ATTENTION = 34;

    /**
     * Page index at which onLoadFinished copies the current list size into baseItemCount.
     */
    private static final int FLAG_THREE = 3;

    /**
     * Number of items asked for per page in the feed URL.
     */
    private static final int PAGE_SIZE = 10;
    private static final int LOADER_DYNAMIC_LIST = 66;
    NoteImageDao noteDataManager;

    // loader管理器
    private LoaderManager loaderManager;

    Activity hostActivity;

    private NoteBookDao noteBookDao;
    private View titleBarView;
    private NoteSyncManager noteStatsManager;

    // 标题栏视图
    NoteListTitleBar titleBar;

    // 动态笔记视图
    SwipeListView listView;

    // 返回顶部视图
    ImageView backTopView;

    // 加载进度视图
    private View loadingView;

    // 加载失败视图
    private View reloadView;

    /**
     * Flower counts kept across loads and keyed by uid. It stays null until the first
     * mergeFriendFlowers call, so applyFlowerData does nothing before then.
     */
    private List<FriendFlowerData> friendFlowerList; // 缓存好友献花数据

    /**
     * Feed items in display order. Reload paths replace it with a new empty list, and
     * onLoadFinished then hands that new instance to the adapter through setData.
     */
    List<DynamicDataInfo> dynamicList;

    /**
     * Width in pixels for three columns, worked out in onAttach.
     */
    private int columnWidth;

    private TextView emptyTipView;
    private Button leftButton;
    private Button rightButton;
    private TextView titleView;

    // 笔记本CID
    private String noteBookCid;

    // 笔记本名称
    private String noteBookName;

    // 好友Uid
    String friendUid;

    // 个人Uid
    String personUid;

    // 页面标题
    private String pageTitle;

    // 搜索关键词
    private String keyword;

    private SearchBar searchBar;
    private int orderType;

    private DynamicNoteAdapter dynamicAdapter;
    private MyReplyHeaderView myReplyHeader;
    private View myNoteHeader;

    /**
     * One flag for all topics: while any topic praise request is pending, every other topic toggle
     * is ignored. Notes keep a per-note flag instead.
     */
    private Boolean isTopicPraising = false;

    /**
     * Total page count from the last successful feed response; compared with pageIndex to decide
     * if more pages can be loaded.
     */
    private int pageCount;

    /**
     * 1-based index of the next page to request. It advances only after a successful load and is
     * set back to 1 by every reload path.
     */
    int pageIndex = 1;

    protected LiveStatusManager imConnectionManager;
    FriendListManager friendManager;

    private NoteDao noteActionManager;
    /**
     * Used to post LoadMoreRunnable after each feed response, so it runs after the current
     * callback returns.
     */
    private Handler handler = new Handler();

    // 我的笔记模式
    private boolean isMyNoteMode = false;

    /**
     * Given to the adapter in onActivityCreated so row actions call back into this fragment.
     */
    private NoteListener noteChangeListener = new NoteFeedCallbacks(this);

    /**
     * Set to 0 by every reload path; filled in only when the third page arrives.
     */
    int baseItemCount = 0;

    /**
     * Arguments are attached only when noteBookCid is non-empty, so a keyword passed without a cid
     * is dropped. With no arguments the fragment runs as the default friend feed.
     */
    public static DynamicNoteListFragment newInstance(String noteBookCid, String noteBookName, String keyword) {
        DynamicNoteListFragment f = new DynamicNoteListFragment();
        if (!StringUtils.isEmpty(noteBookCid)) {
            Bundle args = new Bundle();
            args.putString("noteBookCid", noteBookCid);
            args.putString("noteBookName", noteBookName);
            args.putString("kw", keyword);
            f.setArguments(args);
        }
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        hostActivity = activity;
        loaderManager = getLoaderManager();
        imConnectionManager = LiveStatusManager.getInstance(activity);
        imConnectionManager.stopPolling();
        imConnectionManager.clearCards();
        noteDataManager = NoteImageDao.getInstance(activity);
        noteBookDao = NoteBookDao.getInstance(hostActivity);
        noteActionManager = NoteDao.getInstance(hostActivity);
        friendManager = new FriendListManager(hostActivity);
        // Only "noteBookCid", "noteBookName" and "kw" are set by newInstance; the other keys are
        // read only when a caller puts them in. A missing "order" reads as 0, which is not the
        // hot-list value 1.
        Bundle bundle = getArguments();
        if (bundle != null) {
            noteBookCid = bundle.getString("noteBookCid");
            noteBookName = bundle.getString("noteBookName");
            friendUid = bundle.getString("fuid");
            pageTitle = bundle.getString("title");
            keyword = bundle.getString("kw");
            orderType = bundle.getInt("order");
            personUid = bundle.getString("puid");
        }

        dynamicList = new ArrayList<>();
        dynamicAdapter = new DynamicNoteAdapter(hostActivity);
        // Notebook mode follows from a non-empty cid alone.
        dynamicAdapter.setNoteBookMode(!StringUtils.isEmpty(noteBookCid));
        // For example, a 1080 px wide screen at density 3 gives 36 dp = 108 px, so (1080 - 108) /
        // 3 = 324 px.
        columnWidth = (DensityUtils.getScreenWidth(activity) - DensityUtils.dip2px(activity, 36.0F)) / 3;
        noteStatsManager = NoteSyncManager.getInstance(hostActivity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        searchBar = (SearchBar) inflater.inflate(R.layout.search_bar_normal, null);
        myReplyHeader = new MyReplyHeaderView(hostActivity);
        View rootView = inflater.inflate(R.layout.fragment_share_note_list, null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // General feed mode is chosen when no notebook, friend or person uid is given.
        if (StringUtils.isEmpty(noteBookCid) && StringUtils.isEmpty(friendUid) && StringUtils.isEmpty(personUid)) {
            // A keyword search hides the whole title bar; no header or right button is added.
            if (!TextUtils.isEmpty(keyword)) {
                titleBarView.setVisibility(View.GONE);
            } else if (orderType == 1) {
                // 进入笔记圈热文
                leftButton.setVisibility(View.VISIBLE);
                titleBar.showTitle("笔记圈热文");
            } else {
                // Default friend feed: the right button opens the create flow, and title clicks go
                // to FriendClickListener.
                rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_new_topic, 0, 0, 0);
                rightButton.setVisibility(View.VISIBLE);
                titleView.setText("好友");
                // The title text is set but the view is hidden. It comes back only through code
                // that shows it again.
                titleView.setVisibility(View.GONE);
                titleBar.setNoteGroupListener(this);

                // 我的笔记
                myNoteHeader = LayoutInflater.from(hostActivity).inflate(R.layout.header_common_use2, null);
                TextView tvContent = (TextView) myNoteHeader.findViewById(R.id.tv_content);
                tvContent.setText("我的笔记");
                myNoteHeader.setOnClickListener(new MyNoteClickListener(this));
                listView.addHeaderView(myNoteHeader);
                titleView.setOnClickListener(new FriendClickListener(this));

                // Makes updateTitleBar restore the saved note group selection.
                isMyNoteMode = true;
            }
        } else {
            // Notebook or single-user mode: no flowers, and no group radio group, which also makes
            // updateTitleBar do nothing.
            dynamicAdapter.setFlowerEnabled(false);
            titleBar.radioGroup.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.VISIBLE);
            String aboutUserName = "";
            if (getArguments() != null) {
                aboutUserName = getArguments().getString("aboutUserName");
            }
            // The notebook name wins over any user title; pageTitle in turn wins over the
            // generated "shared notes of" title.
            if (!StringUtils.isEmpty(noteBookCid)) {
                titleView.setText(noteBookName);
            } else if (!StringUtils.isEmpty(friendUid) || !StringUtils.isEmpty(personUid)) {
                if (!StringUtils.isEmpty(pageTitle)) {
                    titleView.setText(pageTitle);
                } else if (!StringUtils.isEmpty(aboutUserName)) {
                    String text = aboutUserName + "的共享笔记";
                    final SpannableString spannable = new SpannableString(text);
                    // Only the user name part is coloured. For example, a name of length 2 spans
                    // characters 0 to 2, and the suffix keeps the default colour.
                    spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066CC")), 0, aboutUserName.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    titleView.setText(spannable);
                    titleView.setOnClickListener(new FriendNameClickListener(this));

                } else {
                    titleView.setText("笔记");
                }
            }
            rightButton.setVisibility(View.GONE);
        }
        // The listener and adapter must be set before the first load. updateTitleBar must run
        // before loadDynamicList because the load reads the selected group id from the title bar.
        dynamicAdapter.setNoteListener(noteChangeListener);
        listView.setAdapter(dynamicAdapter);
        setupListClick();
        updateTitleBar();
        loadDynamicList();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stops whenever the fragment pauses; onResume calls refresh on the same manager.
        imConnectionManager.stopPolling();
    }

    /**
     * attention true sends 1 (follow) and false sends 0. The item is kept in the callback so its
     * circle id can be matched when the result arrives.
     */
    void changeCircleAttention(DynamicDataInfo dynamicData, boolean attention) {
        loaderManager.destroyLoader(LOADER_CIRCLE_ATTENTION);
        UserInfo userInfo = AccountManager.getInstance(hostActivity).getCurrentUser();
        String url =
                ApiUrls.attentionCircle(dynamicData.getCircle().getId(), userInfo.getId(), attention ? 1 : 0);

        Bundle args = new Bundle();
        args.putString("url", url);

        loadingView.setVisibility(View.VISIBLE);
        loaderManager.initLoader(LOADER_CIRCLE_ATTENTION, args, new AttentionLoaderCallback(dynamicData, attention));
    }

    /**
     * Applies a follow change to every matching circle in the feed, not just the item that was
     * tapped.
     */
    private class AttentionLoaderCallback implements LoaderManager.LoaderCallbacks<TMsg<String>> {

        DynamicDataInfo dynamicData;
        Boolean isAttention;

        public AttentionLoaderCallback(DynamicDataInfo dynamicData, Boolean attention) {
            super();
            this.dynamicData = dynamicData;
            isAttention = attention;
        }

        @Override
        public Loader<TMsg<String>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_CIRCLE_ATTENTION) {
                return new MsgLoader<>(hostActivity, args, String.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TMsg<String>> loader, TMsg<String> tmsg) {
            loaderManager.destroyLoader(LOADER_CIRCLE_ATTENTION);
            loadingView.setVisibility(View.GONE);
            if (tmsg.getResult() == 1) {
                int attention = isAttention ? 1 : 0;
                // Several topics can come from the same circle, so every type 1 item whose circle
                // id matches gets the new flag before one adapter refresh.
                for (DynamicDataInfo dData : dynamicList) {
                    if (dData.getType() == 1) {
                        if (dData.getCircle().getId().equals(dynamicData.getCircle().getId())) {
                            dData.getCircle().setAttention(attention);
                        }
                    }
                }
                dynamicAdapter.notifyDataSetChanged();
            } else {
                String message = tmsg.getErrorMsg();
                if (StringUtils.isBlank(message)) {
                    message = "加载失败了，稍候再试吧";
                }
                ToastUtils.show(hostActivity, message);
            }
        }

        @Override
        public void onLoaderReset(Loader<TMsg<String>> loader) {

        }
    }

    /**
     * Replaces the listener initViews set on the list (this fragment), so row clicks go to
     * FeedItemClickListener.
     */
    private void setupListClick() {
        listView.setOnItemClickListener(new FeedItemClickListener(this));
    }

    /**
     * 打开动态项
     * @param dynamicData
     */
    void openDynamicItem(DynamicDataInfo dynamicData) {
        if (dynamicData == null) {
            return;
        }
        int type = dynamicData.getType();
        if (type == 1) {
            // 话题
            Bundle args = new Bundle();
            args.putParcelable("topic", dynamicData.getTopic());
            args.putInt("topicId", dynamicData.getTopic().getId());
            args.putString("groupId", dynamicData.getTopic().getCircleId() + "");
            args.putString("groupName", dynamicData.getTopic().getCircleName());
            args.putInt("from", 2);
            args.putBoolean("replyMode", true);
            if (dynamicData.getIsRecom() == 1) {
                args.putInt(CommonConstants.KEY_SOURCE, CommonConstants.SOURCE_RECOMMEND);
            } else {
                args.putInt(CommonConstants.KEY_SOURCE, CommonConstants.SOURCE_DYNAMIC);
            }
            Intent intent = new Intent(hostActivity, TopicBodyActivity.class);
            intent.putExtra("args", args);
            hostActivity.startActivity(intent);
        } else if (type == 2) {
            // 笔记
            NoteInfo note = dynamicData.getNote();
            Intent intent = new Intent(hostActivity, ShowNoteActivity.class);
            intent.putExtra("noteId", note.getCid());
            if (dynamicData.getIsRecom() == 1) {
                intent.putExtra(CommonConstants.KEY_SOURCE, CommonConstants.SOURCE_RECOMMEND);
            } else {
                intent.putExtra(CommonConstants.KEY_SOURCE, CommonConstants.SOURCE_DYNAMIC);
            }
            intent.putExtra("notebookCid", note.getNotebookCid());
            intent.putExtra("notebookName", note.getNotebookName());
            intent.putExtra("edit", true);
            hostActivity.startActivity(intent);
        }

    }

    /**
     * Topics and notes get different confirm texts and different listeners. Any other type shows
     * no dialog at all.
     */
    void showDeleteDialog(DynamicDataInfo dynamicData) {
        int type = dynamicData.getType();
        if (type == 1) {
            new ConfirmDialog(hostActivity)
                    .setMessage("话题删除后将无法恢复！\n确认删除？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("删除", new DynamicDeleteListener(this, dynamicData))
                    .show();
        } else if (type == 2) {
            // 笔记
            new ConfirmDialog(hostActivity)
                    .setMessage("笔记删除后将无法恢复！\n确认删除？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("删除", new DynamicRemoveListener(this, dynamicData))
                    .show();
        }
    }

    /**
     * 隐藏动态对话框
     * @param dynamicData
     */
    void showHideDialog(DynamicDataInfo dynamicData) {
        // The message says unfollow when the circle is followed (topics) or the creator is a top
        // friend (notes), and says hide otherwise. Both cases confirm through
        // AttentionDialogListener with the item's type.
        ConfirmDialog dialog = new ConfirmDialog(hostActivity);
        int type = dynamicData.getType();
        if (type == 1) {
            Group4Newest circle = dynamicData.getCircle();
            boolean attention = circle != null && circle.getAttention() == 1;
            if (attention) {
                dialog.setMessage("确定取消关注？");
            } else {
                dialog.setMessage("确定不显示动态？");
            }
        } else {
            if (friendManager.isTopFriend(dynamicData.getCreateId())) {
                dialog.setMessage("确定取消关注？");
            } else {
                dialog.setMessage("确定不显示动态？");
            }
        }

        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("确定", new AttentionDialogListener(this, type, dynamicData));
        dialog.show();
    }

    /**
     * 屏蔽用户动态
     * @param dynamicData
     */
    void hideUserDynamic(DynamicDataInfo dynamicData) {
        // Always sends hide=1 for the item's creator.
        requestHideUser(dynamicData, dynamicData.getCreateId(), 1);
    }

    /**
     * Changes the shared loading label before the request; the label is not set back when the
     * request finishes.
     */
    private void requestHideUser(DynamicDataInfo dynamicData, String uid, int hide) {
        loaderManager.destroyLoader(LOADER_HIDE_USER);
        loadingView.setVisibility(View.VISIBLE);
        TextView tvLoading = (TextView) loadingView.findViewById(R.id.tvLoading);
        tvLoading.setText("正在设置，请稍候");
        String puid = AccountManager.getInstance(hostActivity).getCurrentUser().getId();
        String url = ApiUrls.updateShieldingUser(puid, uid, "", hide);

        Bundle args = new Bundle();
        args.putString("url", url);
        loaderManager.initLoader(LOADER_HIDE_USER, args, new HideUserLoaderCallback(dynamicData));
    }

    /**
     * 关闭圈子动态
     * @param dynamicData
     */
    void unfollowCircle(DynamicDataInfo dynamicData) {
        // Runs inside try, so a missing topic or user throws before initLoader and is only
        // printed. The last URL flag is 0.
        try {
            loaderManager.destroyLoader(LOADER_UNFOLLOW_CIRCLE);
            loadingView.setVisibility(View.VISIBLE);
            String url = ApiUrls.showCircleActivityAlt(dynamicData.getTopic().getCircleId(), AccountManager.getInstance(hostActivity).getCurrentUserId(), 0);
            Bundle args = new Bundle();
            args.putString("url", url);
            loaderManager.initLoader(LOADER_UNFOLLOW_CIRCLE, args, new UnfollowCircleLoaderCallback(dynamicData));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the feed restarts from page 1 in a fresh list. If the circle was followed, a
     * follow=false request is also sent so both settings stay in step.
     */
    class UnfollowCircleLoaderCallback implements LoaderManager.LoaderCallbacks<TData<String>> {

        DynamicDataInfo dynamicData;

        UnfollowCircleLoaderCallback(DynamicDataInfo dynamicData) {
            this.dynamicData = dynamicData;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_UNFOLLOW_CIRCLE) {
                return new DepDataLoader<>(hostActivity, args, String.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> data) {
            loaderManager.destroyLoader(LOADER_UNFOLLOW_CIRCLE);
            loadingView.setVisibility(View.GONE);
            if (data.getResult() == 1) {
                ToastUtils.show(hostActivity, data.getMsg());
                dynamicList = new ArrayList<>();
                pageIndex = 1;
                baseItemCount = 0;
                loadDynamicList();

                Group4Newest circle = dynamicData.getCircle();
                // Reads the attention value as it was when the item was captured, before the feed
                // reload replaces the list.
                if (circle != null && circle.getAttention() == 1) {
                    changeCircleAttention(dynamicData, false);
                }
            } else {
                String message = data.getErrorMsg();
                if (StringUtils.isBlank(message)) {
                    message = "抱歉，关闭动态中该内容失败~~(>_<)~~，请稍后再试";
                }
                ToastUtils.show(hostActivity, message);
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {

        }

    }

    /**
     * 删除笔记动态
     * @param dynamicData
     */
    void deleteNoteDynamic(DynamicDataInfo dynamicData) {
        noteActionManager.markNoteDeleted(dynamicData.getNote());
        NoteSyncManager.getInstance(hostActivity).requestSyncFor("type_commit_note", dynamicData.getNote().getCid());
        dynamicList.remove(dynamicData);
        dynamicAdapter.notifyDataSetChanged();
    }

    /**
     * 打开最后回复
     * @param dynamicData
     */
    public void openLastReply(DynamicDataInfo dynamicData) {
        if (dynamicData == null) {
            return;
        }
        int type = dynamicData.getType();
        if (type == 1) {
            // 话题
            Topic4Newest topic = dynamicData.getTopic();
            LastReply lastReply = topic.getLastReply();
            if (lastReply != null) {
                Bundle args = new Bundle();
                args.putParcelable("topic", topic);
                args.putInt("topicId", topic.getId());
                args.putString("groupId", topic.getCircleId() + "");
                args.putString("groupName", topic.getCircleName());
                args.putInt("from", 3);
                args.putInt("replyId", lastReply.getReplyId());
                if (dynamicData.getIsRecom() == 1) {
                    args.putInt(CommonConstants.KEY_SOURCE, CommonConstants.SOURCE_RECOMMEND);
                } else {
                    args.putInt(CommonConstants.KEY_SOURCE, CommonConstants.SOURCE_DYNAMIC);
                }
                Intent intent = new Intent(hostActivity, TopicBodyActivity.class);
                intent.putExtra("args", args);
                hostActivity.startActivity(intent);
            }
        } else if (type == 2) {
            // 笔记
            NoteInfo note = dynamicData.getNote();
            LastReply lastReply = note.getLastReply();
            if (lastReply != null) {
                Intent intent = new Intent(hostActivity, ShowNoteActivity.class);
                intent.putExtra("noteId", note.getCid());
                intent.putExtra("lastReply", lastReply);
                if (dynamicData.getIsRecom() == 1) {
                    intent.putExtra(CommonConstants.KEY_SOURCE, CommonConstants.SOURCE_RECOMMEND);
                } else {
                    intent.putExtra(CommonConstants.KEY_SOURCE, CommonConstants.SOURCE_DYNAMIC);
                }
                intent.putExtra("notebookCid", note.getNotebookCid());
                intent.putExtra("notebookName", note.getNotebookName());
                intent.putExtra("replyId", lastReply.getReplyId());
                hostActivity.startActivity(intent);
            }
        }
    }

    /**
     * 删除话题动态
     * @param dynamicData
     */
    void deleteTopic(DynamicDataInfo dynamicData) {
        try {
            loaderManager.destroyLoader(LOADER_DELETE_TOPIC);
            loadingView.setVisibility(View.VISIBLE);
            String url = ApiUrls.deleteTopicUrl(AccountManager.getInstance(hostActivity).getCurrentUserId(), dynamicData.getTopic().getCircleId(), dynamicData.getTopic().getId());
            Bundle args = new Bundle();
            args.putString("url", url);
            loaderManager.initLoader(LOADER_DELETE_TOPIC, args, new TopicDeleteLoaderCallback(dynamicData));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 删除话题

    private class TopicDeleteLoaderCallback implements LoaderManager.LoaderCallbacks<TData<String>> {

        DynamicDataInfo dynamicData;

        TopicDeleteLoaderCallback(DynamicDataInfo dynamicData) {
            this.dynamicData = dynamicData;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_DELETE_TOPIC) {
                return new DepDataLoader<>(hostActivity, args, String.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> data) {
            loaderManager.destroyLoader(LOADER_DELETE_TOPIC);
            loadingView.setVisibility(View.GONE);
            if (data.getResult() == 1) {
                // The group cache is refreshed before the row is removed, so other views see the
                // topic gone.
                GroupCacheManager.getInstance().refresh();
                ToastUtils.show(hostActivity, data.getMsg());
                dynamicList.remove(dynamicData);
                dynamicAdapter.notifyDataSetChanged();
            } else {
                String message = data.getErrorMsg();
                if (StringUtils.isBlank(message)) {
                    message = "抱歉，话题删除失败~~(>_<)~~，请稍后再试";
                }
                ToastUtils.show(hostActivity, message);
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {

        }

    }

    @Override
    public void onNoteGroupSelected(NoteGroup group) {
        reloadList();
    }

    @Subscribe
    public void refreshNoteList(NoteRefreshEvent e) {
        reloadList();
    }

    /**
     * Scrolls to the top, shows the loader and restarts at page 1. Because the new list is empty,
     * onLoadFinished passes it to the adapter through setData.
     */
    public void reloadList() {
        dynamicList = new ArrayList();
        listView.setSelection(0);
        loadingView.setVisibility(View.VISIBLE);
        pageIndex = 1;
        baseItemCount = 0;
        loadDynamicList();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events posted while the fragment is stopped are not received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * 打开好友关系验证
     * @param dynamicData
     */
    public void openValidateFriend(DynamicDataInfo dynamicData, boolean isFriend) {
        if (dynamicData == null) {
            return;
        }
        Intent intent = new Intent(hostActivity, ValidateFriendActivity.class);
        String friendId = "";
        int type = dynamicData.getType();
        if (type == 1) {
            Topic4Newest topic = dynamicData.getTopic();
            if (topic != null) {
                friendId = topic.getCreaterId() + "";
            }
            else
                return;
        } else if (type == 2) {
            NoteInfo note= dynamicData.getNote();
            if(note !=null) {
                friendId=note.getCreaterId();
            }
            else
                return;
        }
        if (!StringUtils.isEmpty(friendId)) {
            intent.putExtra("friendid", friendId);
            intent.putExtra("removeFriend", !isFriend);
            hostActivity.startActivityForResult(intent, REQUEST_VALIDATE_FRIEND);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VALIDATE_FRIEND) {
            if (resultCode == Activity.RESULT_OK) {
                onRefreshData();
            }
        } else if (requestCode == 62226) {
            reloadList();// 新建笔记
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        imConnectionManager.refresh();
    }

    @Subscribe
    public void onSyncFinish(SyncFinishEvent e) {
        onRefreshData();
    }

    /**
     * 打开笔记后，通知更新
     * @param e
     */
    @Subscribe
    public void onNoteOpend(NoteChangedEvent e) {
        loadNoteDetail(e.getNote());
    }

    /**
     * A null note is ignored. A new request for this loader id replaces any one still pending.
     */
    void loadNoteDetail(NoteInfo note) {
        if (note == null) {
            return;
        }
        loaderManager.destroyLoader(LOADER_NOTE_DETAIL);
        String url = ApiUrls.getUpdateNote(hostActivity, note.getCid(), 1, 200);
        Bundle args = new Bundle();
        args.putString("url", url);
        loaderManager.initLoader(LOADER_NOTE_DETAIL, args, new NoteDetailLoaderCallback());
    }

    /**
     * Replaces the note of the first type 2 row with the same cid. Results that are not notes, or
     * that match no row, change nothing.
     */
    private final class NoteDetailLoaderCallback implements LoaderManager.LoaderCallbacks<TMsg<DynamicDataInfo>> {

        @Override
        public Loader<TMsg<DynamicDataInfo>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_NOTE_DETAIL) {
                return new MsgLoader<>(hostActivity, args, DynamicDataInfo.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TMsg<DynamicDataInfo>> loader, TMsg<DynamicDataInfo> tmsg) {
            loaderManager.destroyLoader(LOADER_NOTE_DETAIL);
            if (tmsg.getResult() == 1) {
                DynamicDataInfo dynamicData = tmsg.getMsg();
                if (dynamicData != null) {
                    int type = dynamicData.getType();
                    for (DynamicDataInfo dI : dynamicList) {
                        if (type == 2 && dI.getType() == 2) {
                            if (dI.getNote().getCid().equals(dynamicData.getNote().getCid())) {
                                dI.setNote(dynamicData.getNote());
                                if (dynamicAdapter != null) {
                                    dynamicAdapter.notifyDataSetChanged();
                                }
                                break;
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<TMsg<DynamicDataInfo>> loader) {

        }
    }

    /**
     * 笔记删除成功
     * @param e
     */
    @Subscribe
    public void onNoteDel(NoteCommitEvent2 e) {
        NoteInfo note = e.getNote();
        for (DynamicDataInfo dI : dynamicList) {
            if (dI.getNote() != null) {
                if (note.getCid().equals(dI.getNote().getCid())) {
                    // The break right after remove is needed: continuing the for-each over the
                    // changed list would make its iterator throw ConcurrentModificationException.
                    dynamicList.remove(dI);
                    break;
                }
            }
        }
        dynamicAdapter.notifyDataSetChanged();
    }

    /**
     * Same local-first path as deleteNoteDynamic, but finds the row by cid instead of by item
     * identity.
     */
    private void removeNoteFromList(Note note) {
        noteActionManager.markNoteDeleted(note);
        NoteSyncManager.getInstance(hostActivity).requestSyncFor("type_commit_note", note.getCid());
        for (DynamicDataInfo dI : dynamicList) {
            if (dI.getNote() != null) {
                if (note.getCid().equals(dI.getNote().getCid())) {
                    dynamicList.remove(dI);
                    break;
                }
            }
        }
        dynamicAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化视图
     * @param rootView
     */
    private void initViews(View rootView) {
        titleBarView = findViewById(rootView, R.id.viewTitleBar);
        titleBar = (NoteListTitleBar) titleBarView;
        listView = (SwipeListView) findViewById(rootView, R.id.listView);
        listView.setOnItemClickListener(this);
        loadingView = rootView.findViewById(R.id.viewLoading);
        reloadView = rootView.findViewById(R.id.viewReload);
        emptyTipView = (TextView) rootView.findViewById(R.id.tvNoDataTip);
        emptyTipView.setText("亲，小伙伴还没有共享笔记哦");
        reloadView.setOnClickListener(this);

        // The load-more footer and the refresh, next-page and scroll listeners drive paging
        // through loadDynamicList.
        listView.initLoadMoreFooter();
        listView.setOnRefreshListener(new RefreshListener(this));
        listView.setLoadNextPageListener(new LoadNextPageListener(this));
        listView.setOnScrollListener(new ScrollListener(this));
        if (TextUtils.isEmpty(keyword)
                && TextUtils.isEmpty(noteBookCid)
                && TextUtils.isEmpty(friendUid)
                && StringUtils.isEmpty(personUid) && orderType != 1) {
            listView.addHeaderView(searchBar);
        }
        // 我的回复
        if (!TextUtils.isEmpty(friendUid) || !TextUtils.isEmpty(personUid)) {
            String puid = AccountManager.getInstance(hostActivity).getCurrentUserId();
            // The current user id is the receiver of equals, so a null friendUid or personUid
            // simply fails the match.
            if (puid.equals(friendUid) || puid.equals(personUid)) { // 仅本人才显示
                listView.addHeaderView(myReplyHeader);
            }
        }

        myReplyHeader.setOnClickListener(this);
        searchBar.setOnClickListener(this);

        leftButton = (Button) rootView.findViewById(R.id.btnLeft);
        leftButton.setOnClickListener(this);
        rightButton = (Button) rootView.findViewById(R.id.btnRight);
        rightButton.setOnClickListener(this);
        titleView = (TextView) rootView.findViewById(R.id.tvTitle);

        backTopView = (ImageView) rootView.findViewById(R.id.ivBackTop);
        backTopView.setOnClickListener(new BackTopClickListener(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            goBack();
        } else if (v == titleBar.myButton) {
            Bundle args = new Bundle();
            args.putParcelable("selFriendGroup", titleBar.getSelNoteGroup());
            NoteListFragment fragment = NoteListFragment.newInstance(args);
            if (fragmentSwitcher != null) {
                fragmentSwitcher.switchFragment(fragment, true);// 替换成新的fragment视图
            }
        } else if (v == titleBar.friendButton) {
        } else if (v == searchBar) {
            // 打开搜索页面
            startActivity(new Intent(hostActivity, ShareDynamicSearchActivity.class));
        } else if (v == rightButton) {
            // 新建笔记
            openCreateNote();
        } else if (v == myReplyHeader) {
            startActivity(new Intent(hostActivity, MyReplyListActivity.class));
        }
    }

    /**
     * 创建笔记
     */
    public void openCreateNote() {
        UserInfo info= AccountManager.getInstance(hostActivity).getCurrentUser();
        if(info.getLoginState()==1 && StringUtils.isEmpty(info.getRealName())){
            Intent completeUNameIntent = new Intent(hostActivity, CompleteUserNameActivity.class);
            hostActivity.startActivity(completeUNameIntent);
        }
        else{
            String groupJson = (String) PrefUtils.get(hostActivity, "dynamic_new_group", "");
            if (!StringUtils.isEmpty(groupJson)) {
                Group group = new Gson().fromJson(groupJson, Group.class);
                if (group != null && !StringUtils.isEmpty(group.getId())) {
                    Bundle args = new Bundle();
                    args.putParcelable("groupInfo", group);
                    args.putInt("from", CommonConstants.SOURCE_DYNAMIC);
                    Intent intent = new Intent(hostActivity, CreateTopicActivity.class);
                    intent.putExtra("args", args);
                    hostActivity.startActivity(intent);
                    return;
                }
            }
            Intent intent = new Intent(hostActivity, CreateNoteActivity.class);
            intent.putExtra("noteBook", new SharedNoteBookHelper(hostActivity).getOrCreateSharedNoteBook());
            intent.putExtra(CommonConstants.KEY_SOURCE, CommonConstants.SOURCE_DYNAMIC);
            // 新建笔记的请求码
            hostActivity.startActivityForResult(intent, 62226);
        }

    }

    /**
     * Handles each feed page: merges it into dynamicList, updates paging, the empty tip and
     * flowers, and then always ends the load-more state.
     */
    final class DynamicListLoaderCallback implements LoaderManager.LoaderCallbacks<TDataList<DynamicDataInfo>> {

        final DynamicNoteListFragment owner = DynamicNoteListFragment.this;

        private DynamicListLoaderCallback() {
        }

        @Override
        public Loader<TDataList<DynamicDataInfo>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_DYNAMIC_LIST) {
                return new DynamicNoteLoader(hostActivity, args);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TDataList<DynamicDataInfo>> loader, TDataList<DynamicDataInfo> data) {
            loaderManager.destroyLoader(LOADER_DYNAMIC_LIST);
            loadingView.setVisibility(View.GONE);
            listView.onRefreshComplete();
            emptyTipView.setVisibility(View.GONE);
            if (data.getResult() == 1) {
                pageCount = data.getData().getPageCount();
                // setData is needed only when the list is still empty: later pages change the same
                // instance in place, while reloads replace dynamicList with a new instance the
                // adapter does not yet hold.
                if (dynamicList.isEmpty()) {
                    dynamicAdapter.setData(dynamicList);// 初次加载
                }
                List<DynamicDataInfo> listData = data.getData().getList();
                mergeDynamicList(listData);
                if (pageIndex == FLAG_THREE) {
                    baseItemCount = dynamicList.size();
                }
                dynamicAdapter.notifyDataSetChanged();
                // An empty page also ends paging even if the server reports more pages.
                if (pageIndex < pageCount && !listData.isEmpty()) {
                    listView.setHasMoreData(true);
                } else {
                    listView.setHasMoreData(false);
                }

                if (dynamicList.isEmpty()) {
                    emptyTipView.setVisibility(View.VISIBLE);
                    // With no server message the default tip is used; otherwise setEmptyTip may
                    // make part of it a link.
                    if (StringUtils.isEmpty(data.getMsg())) {
                        emptyTipView.setText("亲，小伙伴还没有共享笔记哦");
                    } else {
                        setEmptyTip(data.getMsg());
                    }
                } else {
                    showFlowerSelector();
                }
                // Advances only on success, so a failed page is asked for again with the same
                // index.
                pageIndex += 1;
            } else {
                // The reload view appears only when nothing is shown yet. With rows already shown,
                // a failure just toasts and keeps them.
                if (dynamicList.isEmpty()) {
                    reloadView.setVisibility(View.VISIBLE);
                    reloadView.setOnClickListener(new RetryClickListener(this));
                }
                String message = data.getErrorMsg();
                if (StringUtils.isBlank(message)) {
                    message = "加载失败";
                }
                ToastUtils.show(hostActivity, message);
            }
            listView.loadNextPageComplete(true, null);
            handler.post(new LoadMoreRunnable(this));
        }

        @Override
        public void onLoaderReset(Loader<TDataList<DynamicDataInfo>> loader) {

        }

    }

    /**
     * In group 8 the text "我的好友" inside the message becomes a FriendLinkSpan. For example,
     * "去添加我的好友吧" has it at index 3, so characters 3 to 7 are clickable. LinkMovementMethod is
     * needed so the TextView passes touches to that span.
     */
    private void setEmptyTip(String message) {
        if (StringUtils.isEmpty(message)) {
            emptyTipView.setText("亲，小伙伴还没有共享笔记哦");
        } else if (8 == titleBar.getSelNoteGroup().getId()) {
            int mFIndex = message.indexOf("我的好友");
            if (mFIndex >= 0) {
                SpannableString ss = new SpannableString(message);
                ClickableSpan clickSpan = new FriendLinkSpan(this);
                ss.setSpan(clickSpan, mFIndex, mFIndex + "我的好友".length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                emptyTipView.setText(ss);
                emptyTipView.setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                emptyTipView.setText(message);
            }
        } else {
            emptyTipView.setText(message);
        }
    }

    /**
     * 加载动态列表
     */
    final void loadDynamicList() {
        int selPos;
        if (StringUtils.isEmpty(keyword)) {
            selPos = titleBar.getSelNoteGroup().getId();
            PrefUtils.put(hostActivity, "dynamic_note_check_pos", selPos);
        } else {
            selPos = (int) PrefUtils.get(hostActivity, "dynamic_note_check_pos", 1);
        }

        if (!AccountManager.getInstance(hostActivity).isLoggedIn()) {
            return;
        }

        loaderManager.destroyLoader(LOADER_DYNAMIC_LIST);
        // The full loading view is shown only when the adapter is empty, so paging and
        // pull-to-refresh do not cover rows already on screen.
        if (dynamicAdapter.getCount() == 0) {
            loadingView.setVisibility(View.VISIBLE);
            emptyTipView.setVisibility(View.GONE);
        }
        reloadView.setVisibility(View.GONE);
        reloadView.setOnClickListener(null);
        // The URL carries the mode fields and the current pageIndex, so callers must set pageIndex
        // before calling.
        String url = ApiUrls.getNewestNote(hostActivity, selPos, friendUid, personUid, orderType, pageIndex, PAGE_SIZE, keyword);
        Bundle args = new Bundle();
        args.putString("url", url);
        loaderManager.initLoader(LOADER_DYNAMIC_LIST, args, new DynamicListLoaderCallback());
    }

    @Override
    public void onRefreshData() {
        updateTitleBar();
        if (listView.getFirstItemIndex() != 0) {
            return;
        }
        dynamicList = new ArrayList();
        pageIndex = 1;
        baseItemCount = 0;
        if (!AccountManager.getInstance(hostActivity).isLoggedIn()) {
            dynamicAdapter.setData(dynamicList);
            dynamicAdapter.notifyDataSetChanged();
        } else {
            loadDynamicList();
        }
    }

    /**
     * 更新标题栏
     */
    private void updateTitleBar() {
        if (titleBar.radioGroup.getVisibility() != View.GONE) {
            titleBar.selectFriendTab();
            if (isMyNoteMode) {
                int selPos = (int) PrefUtils.get(hostActivity, "dynamic_note_check_pos", 0);
                if (selPos == 0) {
                    selPos = 1;
                }
                titleBar.setSelNoteType(selPos);
            }
        }
    }

    /**
     * 合并动态列表
     * @param data
     */
    private void mergeDynamicList(List<DynamicDataInfo> data) {
        List<DynamicDataInfo> ddiList = new ArrayList<>();
        int count = data.size();
        for (int i = 0; i < count; i++) {
            // 过滤重复项
            DynamicDataInfo dynamicData = data.get(i);
            int aCount = ddiList.size();
            boolean add = true;
            for (int j = 0; j < aCount; j++) {
                DynamicDataInfo dI = ddiList.get(j);
                int type = dI.getType();
                if (dynamicData.getType() == type) {
                    if (type == 1) {
                        if (dynamicData.getTopic().getId() == dI.getTopic().getId()) {
                            add = false;
                            break;
                        }
                    } else if (type == 2) {
                        if (dynamicData.getNote().getCid().equals(dI.getNote().getCid())) {
                            add = false;
                            break;
                        }
                    }
                }
            }
            if (add) {
                ddiList.add(dynamicData);
            }
        }

        // Example: list [T1, N5] with page [N5, T2, N5] gives kept [N5, T2]. N5 is removed from
        // the list, leaving [T1], and the result is [T1, N5, T2], so a repeated item moves to the
        // end with the new data.
        int addCount = ddiList.size();
        for (int i = 0; i < addCount; i++) {
            DynamicDataInfo dynamicData = ddiList.get(i);
            int aCount = dynamicList.size();
            for (int j = 0; j < aCount; j++) {
                DynamicDataInfo dI = dynamicList.get(j);
                int type = dI.getType();
                if (dynamicData.getType() == type) {
                    if (type == 1) {
                        if (dynamicData.getTopic().getId() == dI.getTopic().getId()) {
                            // Breaking right after the removal keeps the captured size and index
                            // loop valid; at most one old copy exists because earlier merges
                            // already removed duplicates.
                            dynamicList.remove(dI);
                            break;
                        }
                    } else if (type == 2) {
                        if (dynamicData.getNote().getCid().equals(dI.getNote().getCid())) {
                            dynamicList.remove(dI);
                            break;
                        }
                    }
                }
            }
        }

        dynamicList.addAll(ddiList);
    }

    /**
     * 点赞/反点赞笔记
     * @param note
     */
    private void togglePraiseNote(NoteInfo note) {
        if (note.isPraiseing()) {
            return;
        }
        String url = note.getIsPraise() == 0 ? ApiUrls.addCommonPraise(hostActivity, note.getCid()) : ApiUrls.cancelCommonPraise(hostActivity, note.getCid());
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(hostActivity);
        actionSheetDialog.setCallback(new NotePraiseTask(note));
        actionSheetDialog.setItems(new String[]{url});
    }

    /**
     * Marks the note busy before the request and clears it after, on success and on failure, so
     * the note can be toggled again.
     */
    private class NotePraiseTask extends TaskCallback {

        private NoteInfo note;

        public NotePraiseTask(NoteInfo note) {
            this.note = note;
        }

        @Override
        public void onPreExecute() {
            note.setPraiseing(true);
            NoteInfoNotifier.getInstance().notifyPraising(note.isPraiseing(), NotifyFrom.TOPICBODY, note);
        }

        @Override
        public void onUpdateProgress(Object progress) {

        }

        @Override
        public void onPostExecute(Object result) {
            // Example: isPraise 0 and count 4 becomes isPraise 1 and count 5 on success. On
            // failure the state is unchanged, and the default message is picked from the current
            // state.
            TData<String> praiseResult = (TData<String>) result;
            if (praiseResult.getResult() == 1) {
                GroupCacheManager.getInstance().refresh();
                if (note.getIsPraise() == 0) {
                    note.setIsPraise(1);
                    note.setPraise_count(note.getPraise_count() + 1);
                } else {
                    note.setIsPraise(0);
                    note.setPraise_count(note.getPraise_count() - 1);
                }
                NoteInfoNotifier.getInstance().notifyUpdated(note, NotifyFrom.TOPICBODY);
                dynamicAdapter.notifyDataSetChanged();
            } else {
                String message = praiseResult.getErrorMsg();
                if (StringUtils.isBlank(message)) {
                    message = note.getIsPraise() == 0 ? "点赞失败了" : "取消点赞失败了";
                }
                ToastUtils.show(hostActivity, message);
            }
            note.setPraiseing(false);
            NoteInfoNotifier.getInstance().notifyPraising(note.isPraiseing(), NotifyFrom.TOPICBODY, note);
        }
    }

    /**
     * 点赞/反点赞动态
     * @param dynamicData
     */
    private void togglePraise(DynamicDataInfo dynamicData) {
        int type = dynamicData.getType();
        if (type == 1) {
            togglePraiseTopic(dynamicData.getTopic());
        } else if (type == 2) {
            togglePraiseNote(dynamicData.getNote());
        }
    }

    /**
     * 点赞/反点赞话题
     * @param topic
     */
    private void togglePraiseTopic(Topic4Newest topic) {
        if (isTopicPraising) {
            return;
        }
        String url = topic.getIsPraise() == 0 ? ApiUrls.addPraise(topic.getId(), ApiUrls.getUserId(hostActivity)) : ApiUrls.cancelPraise(topic.getId(), ApiUrls.getUserId(hostActivity));
        ActionSheetDialog actionSheetDialog = new ActionSheetDialog(hostActivity);
        actionSheetDialog.setCallback(new TopicPraiseTask(topic));
        actionSheetDialog.setItems(new String[]{url});
    }

    /**
     * Same flow as NotePraiseTask, but for topics, with TopicStateNotifier and the fragment-wide
     * isTopicPraising flag.
     */
    private class TopicPraiseTask extends TaskCallback {

        private Topic4Newest topic;

        public TopicPraiseTask(Topic4Newest topic) {
            this.topic = topic;
        }

        @Override
        public void onPreExecute() {
            isTopicPraising = true;
            TopicStateNotifier.getInstance().notifyPraising(isTopicPraising, NotifyFrom.TOPICBODY, topic);
        }

        @Override
        public void onUpdateProgress(Object progress) {

        }

        @Override
        public void onPostExecute(Object result) {
            TData<String> praiseResult = (TData<String>) result;
            if (praiseResult.getResult() == 1) {
                GroupCacheManager.getInstance().refresh();
                if (topic.getIsPraise() == 0) {
                    topic.setIsPraise(1);
                    topic.setPraise_count(topic.getPraise_count() + 1);
                } else {
                    topic.setIsPraise(0);
                    topic.setPraise_count(topic.getPraise_count() - 1);
                }
                TopicStateNotifier.getInstance().notifyUpdated(topic, NotifyFrom.TOPICBODY);
                dynamicAdapter.notifyDataSetChanged();
            } else {
                String message = praiseResult.getErrorMsg();
                if (StringUtils.isBlank(message)) {
                    message = topic.getIsPraise() == 0 ? "点赞失败了" : "取消点赞失败了";
                }
                ToastUtils.show(hostActivity, message);
            }
            isTopicPraising = false;
            TopicStateNotifier.getInstance().notifyPraising(isTopicPraising, NotifyFrom.TOPICBODY, topic);
        }
    }

    /**
     * 打开共享笔记列表
     * @param notebookCid
     * @param notebookName
     */
    void openShareNoteList(String notebookCid, String notebookName) {
        Intent intent = new Intent(hostActivity, ShareNoteListActivity.class);
        intent.putExtra("noteBookCid", notebookCid);
        intent.putExtra("noteBookName", notebookName);
        startActivity(intent);
    }

    /**
     * A topic opens its circle's topic list only when the circle id is positive (from=8). A note
     * opens its notebook's shared note list.
     */
    final void openDynamicGroup(DynamicDataInfo dynamicData) {
        int type = dynamicData.getType();
        if (type == 1) {
            int groupId = dynamicData.getTopic().getCircleId();
            if (groupId > 0) {
                Bundle bundle = new Bundle();
                bundle.putString("groupId", groupId + "");
                bundle.putString("name", dynamicData.getTopic().getCircleName());
                bundle.putInt("from", 8);
                Intent intent = new Intent(hostActivity, TopicListActivity.class);
                intent.putExtra("args", bundle);
                startActivity(intent);
            }
        } else if (type == 2) {
            NoteInfo note = dynamicData.getNote();
            openShareNoteList(note.getNotebookCid(), note.getNotebookName());
        }
    }

    /**
     * 加载好友献花数据
     */
    public void showFlowerSelector() {
        if (dynamicList == null || dynamicList.isEmpty()) {
            return;
        }
        applyFlowerData();

        List<String> uidList = new ArrayList<>();
        for (DynamicDataInfo dynamicData : dynamicList) {
            int type = dynamicData.getType();
            String uid = null;
            if (type == 1) {// 话题不处理
            } else if (type == 2) {
                NoteInfo note = dynamicData.getNote();
                if (note != null && note.getFlowerData() == null) {
                    uid = note.getCreaterId();
                }
            }
            // Empty uids are dropped, and contains() keeps each uid only once.
            if (!StringUtils.isEmpty(uid) && !uidList.contains(uid)) {
                uidList.add(uid);
            }
        }

        if (!uidList.isEmpty()) {
            ContactsPersonLoader loader = new ContactsPersonLoader(hostActivity);
            loader.loadPersons(uidList);
            loader.setOnLoadListener(new PersonsLoadListener(this));
        }
    }

    /**
     * Walks the cache backwards so removing by index does not skip entries. Every old entry whose
     * uid is in the new data goes, then the new data is appended. Example: old [A, B] with new
     * [B'] gives [A, B'].
     */
    void mergeFriendFlowers(List<FriendFlowerData> otherFlowerData) {

        if (friendFlowerList == null) {
            friendFlowerList = new ArrayList<>();
        }

        for (int i = friendFlowerList.size() - 1; i >= 0; i--) {
            FriendFlowerData oldOne = friendFlowerList.get(i);
            for (FriendFlowerData newOne : otherFlowerData) {
                if (oldOne.getUid().equals(newOne.getUid())) {
                    friendFlowerList.remove(i);
                    break;
                }
            }
        }

        friendFlowerList.addAll(otherFlowerData);

        applyFlowerData();
    }

    /**
     * For each note row, the first cached entry whose uid equals the creator id sets the row's
     * flower count. The adapter is refreshed only when both the list and the cache exist.
     */
    private void applyFlowerData() {
        if (dynamicList != null && friendFlowerList != null) {// 对应数据赋值
            for (DynamicDataInfo dynamicData : dynamicList) {
                for (int i = 0; i < friendFlowerList.size(); i++) {
                    FriendFlowerData ffd = friendFlowerList.get(i);
                    int type = dynamicData.getType();
                    if (type == 1) {
                        // 话题不处理
                    } else if (type == 2) {
                        NoteInfo note = dynamicData.getNote();
                        if (note != null && note.getCreaterId().equals(ffd.getUid())) {
                            note.setFlowerData(ffd.getCount());
                            break;
                        }
                    }
                }
            }
            dynamicAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens NoteListFragment with empty arguments through addFragment.
     */
    final void openFriendGroup() {
        Fragment fragment = new NoteListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        addFragment(fragment);
    }

    /**
     * On success the local friend list is pinned or unpinned to match the requested sign and saved
     * to cache. On failure the local state stays as it was.
     */
    private class TopSignLoaderCallback implements LoaderManager.LoaderCallbacks<TMsg<String>> {

        private ContactPersonInfo contact;

        public TopSignLoaderCallback(ContactPersonInfo contact) {
            super();
            this.contact = contact;
        }

        @Override
        public Loader<TMsg<String>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_TOP_SIGN) {
                return new MsgLoader<>(hostActivity, args, String.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TMsg<String>> loader, TMsg<String> tMsg) {
            loaderManager.destroyLoader(LOADER_TOP_SIGN);
            loadingView.setVisibility(View.GONE);
            if (tMsg.getResult() == 1) {
                if (contact.getTopsign() == 1) {
                    friendManager.pinFriend(contact.getUid());
                } else {
                    friendManager.unpinFriend(contact.getUid());
                }
                // 保存好友列表
                friendManager.saveFriendsToCache();
                dynamicAdapter.notifyDataSetChanged();
            } else {
                String message = tMsg.getErrorMsg();
                if (StringUtils.isBlank(message)) {
                    message = "加载失败了，稍候再试吧";
                }
                ToastUtils.show(hostActivity, message);
            }
        }

        @Override
        public void onLoaderReset(Loader<TMsg<String>> loader) {

        }

    }

    /**
     * A ContactPersonInfo is built only to carry the uid and the requested sign (1 or 0) to the
     * callback.
     */
    protected void setContactTopSign(String uid, boolean topSign) {
        loaderManager.destroyLoader(LOADER_TOP_SIGN);
        String puid = AccountManager.getInstance(hostActivity).getCurrentUser().getId();
        String url = ApiUrls.updateFriendTopsign(puid, uid, topSign ? 1 : 0);
        Bundle args = new Bundle();
        args.putString("url", url);
        loadingView.setVisibility(View.VISIBLE);
        ContactPersonInfo ci = new ContactPersonInfo();
        ci.setUid(uid);
        ci.setTopsign(topSign ? 1 : 0);
        loaderManager.initLoader(LOADER_TOP_SIGN, args, new TopSignLoaderCallback(ci));
    }

    /**
     * On success, a creator who was a top friend is also unpinned through setContactTopSign, which
     * runs on its own loader id. The feed then restarts from page 1 in a fresh list.
     */
    private class HideUserLoaderCallback implements LoaderManager.LoaderCallbacks<TMsg<String>> {

        private DynamicDataInfo dynamicData;

        public HideUserLoaderCallback(DynamicDataInfo dynamicData) {
            super();
            this.dynamicData = dynamicData;
        }

        @Override
        public Loader<TMsg<String>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_HIDE_USER) {
                return new MsgLoader<>(hostActivity, args, String.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TMsg<String>> loader, TMsg<String> tmsg) {
            loaderManager.destroyLoader(LOADER_HIDE_USER);
            loadingView.setVisibility(View.GONE);
            if (tmsg.getResult() == 1) {
                // Checks the top-friend state before the reload, while the pinned list still has
                // the creator.
                if (friendManager.isTopFriend(dynamicData.getCreateId())) {
                    setContactTopSign(dynamicData.getCreateId(), false);
                }
                ToastUtils.show(hostActivity, tmsg.getMsg());
                dynamicList = new ArrayList<>();
                pageIndex = 1;
                baseItemCount = 0;
                loadDynamicList();
            } else {
                String message = tmsg.getErrorMsg();
                if (StringUtils.isBlank(message)) {
                    message = "关闭失败了,请重试";
                }
                ToastUtils.show(hostActivity, message);
            }
        }

        @Override
        public void onLoaderReset(Loader<TMsg<String>> loader) {

        }

    }
}
