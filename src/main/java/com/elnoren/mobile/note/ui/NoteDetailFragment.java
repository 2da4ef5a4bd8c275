/*
 * Shows one note and its replies in a fragment. onCreateView reads the note id and options from
 * the arguments, and onActivityCreated starts the note loader. When the note arrives, showNoteBody
 * puts a header view with the body above a reply list backed by the shared replies list. Replies
 * arrive in pages of PAGE_SIZE through a second loader, have duplicates dropped and are appended;
 * onRepliesLoaded then updates the footer, the order controls and the one-time scroll to a given
 * reply. Praise, reply praise, reply deletion and the reward list each use their own loader id or
 * task and patch noteInfo, replies and replyCount in place. Writing or editing a reply happens in
 * a separate editor activity whose result onActivityResult merges back into the list, and changes
 * made on other screens arrive through a registered NoteObserver.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.common.utils.LogUtils;
import com.elnoren.mobile.R;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.ImageItem;
import com.elnoren.mobile.group.LastReply;
import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.PraiseReplyResult;
import com.elnoren.mobile.group.PraiseUser;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.group.bean.RewardListUserBean;
import com.elnoren.mobile.group.ui.AlbumActivity;
import com.elnoren.mobile.group.ui.RewardUserListActivity;
import com.elnoren.mobile.group.ui.TopicReplyFooter;
import com.elnoren.mobile.group.widget.TopicLayout;
import com.elnoren.mobile.group.widget.TopicListView;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.NoteReplyOrder;
import com.elnoren.mobile.redpaper.RedPaperParam;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TList;
import com.fanzhou.util.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also serves as the ReplyAdapter listener: showNoteBody registers it, so the adapter calls back
 * into onReplyClick and isReplyDisabled here.
 */
public class NoteDetailFragment extends com.elnoren.core.BaseFragment
        implements ReplyAdapter.ReplyAdapterListener {
    /**
     * Replies per page. loadReplies uses it to turn the loaded count into a page number, and
     * getReplyOffset uses it to round the skipped count down to whole pages.
     */
    private static final int PAGE_SIZE = 20;
    public static final int showRewardList = 3;

    /**
     * Request codes for startActivityForResult on the host activity. REQUEST_ALBUM and
     * REQUEST_CAMERA take the next two values after REQUEST_LOGIN.
     */
    private static final int REQUEST_LOGIN = 65281;
    private static final int REQUEST_ALBUM = REQUEST_LOGIN + 1;
    private static final int REQUEST_CAMERA = REQUEST_ALBUM + 1;
    private static final int REQUEST_VALIDATE_FRIEND = 65446;

    /**
     * Loader ids. Every start first destroys the loader with the same id, because
     * LoaderManager.initLoader reuses an existing loader and ignores the new argument Bundle.
     */
    private static final int LOADER_NOTE = 1;
    private static final int LOADER_REPLY_LIST = 2;
    private static final int LOADER_EXTRA_3 = 3;
    private static final int LOADER_EXTRA_4 = 4;
    private static final int LOADER_EXTRA_5 = 5;
    private static final int LOADER_REPLY_DELETE = 6;
    private static final int LOADER_EXTRA_7 = 7;
    private static final int LOADER_EXTRA_8 = 8;
    private static final int LOADER_EXTRA_9 = 9;
    /**
     * Works out to 13, which keeps reply praise apart from every other id listed here.
     */
    private static final int LOADER_PRAISE_REPLY = LOADER_EXTRA_9 + 4;
    private static final int REQUEST_REPLY_EDITOR = 65285;
    private static final int MAX_RESULT_WIDTH = 1080;
    private static final int LOADER_REWARD_LIST = 14;

    private String noteId;
    private Handler handler;
    UserInfo currentUser;
    private android.widget.Button leftButton;
    Button rightButton;
    private Button titleShareButton;
    private TextView titleView;
    private TextView subtitleView;
    TopicListView replyListView;
    TopicReplyFooter replyFooter;
    /**
     * Top-level replies in display order. showNoteBody creates the list and hands it to the
     * ReplyAdapter; after that it is changed here and followed by notifyDataSetChanged. It stays
     * null until the note has loaded.
     */
    private List<TopicReply> replies;
    ReplyAdapter replyAdapter;
    private android.view.View loadingView;
    private android.view.View secondLoadingView;
    private android.view.View reloadView;
    private android.widget.TextView editView;
    private TopicLayout topicLayout;
    private android.widget.RelativeLayout loadAllLayout;
    com.elnoren.mobile.note.widget.NoteBodyView noteBodyView;
    /**
     * Total number of top-level replies, taken from allCount when a page arrives while the list is
     * empty. onRepliesLoaded and onActivityResult compare it with replies.size() plus
     * getReplyOffset to decide whether more pages remain.
     */
    private int replyCount;
    private com.elnoren.mobile.contacts.FriendListManager friendListManager;
    private InputMethodManager inputMethodManager;
    /**
     * The reply being answered. Null means the answer goes to the note itself. It sets the image
     * limit (9 or 3) and decides where an editor result is inserted.
     */
    private TopicReply parentReply;
    private String replyTarget;
    /**
     * Stops togglePraise from sending a second request while one is in flight. PraiseTask sets it
     * when a request starts and clears it when the request ends.
     */
    boolean isPraising;
    /**
     * Display mode from the arguments. MODE_PREVIEW drops the footer and turns loadReplies into a
     * no-op, and the notebook modes change the title in applyModeTitle.
     */
    int mode;
    private int from;
    private boolean commentOpen;
    /**
     * Set by editReply and cleared by replyTo, so answering a reply after choosing to edit one
     * drops the pending edit.
     */
    private boolean replyTargetSet;
    /**
     * Sort state for replies. Orders 0 goes with the ascending icon and with appending new
     * replies; 1 goes with the descending icon and with prepending.
     */
    private NoteReplyOrder replyOrder;
    private LayoutInflater layoutInflater;
    private com.fanzhou.image.loader.ImageDisplayOptions imageOptions;
    private File photoFile;
    private int imageWidth;

    private int resultImageWidth;
    private boolean noteChanged;
    private boolean replyPending;
    /**
     * The reply the screen was opened at, if any. It drives getReplyOffset, the one-time scroll in
     * onRepliesLoaded and the load-all controls. Loading all replies sets it back to null.
     */
    private LastReply lastReply;
    /**
     * When not null, the editor result replaces this reply's content instead of adding a new
     * reply.
     */
    private TopicReply editingReply;
    private int editPosition;

    private android.view.View rootView;
    private boolean editMode;
    private com.elnoren.mobile.note.db.NoteDao noteDao;

    private NoteClickHandler clickHandler = new NoteClickHandler();
    private android.view.View bottomBar;
    android.widget.TextView replyEditText;
    private Button praiseButton;
    private Button bottomShareButton;
    private android.widget.Button selectImageButton;
    private android.widget.TextView imageCountView;
    private com.elnoren.mobile.group.dao.DraftDao draftDao;
    private String notebookCid;
    private String notebookName;
    /**
     * Makes the scroll to lastReply happen only on the first non-empty load, not again on each
     * later page.
     */
    private boolean hasScrolledToReply = false;
    com.elnoren.mobile.live.LiveStatusManager liveStatusManager;
    private LiveCallback liveCallback = new LiveCallback();

    private com.elnoren.mobile.resource.flower.FlowerManager2 flowerManager;
    com.elnoren.mobile.group.widget.ReplyPopupMenu replyPopupMenu;
    /**
     * Images attached to the reply being written. takePhoto checks their count, and pickImages
     * copies them into the album intent.
     */
    private ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
    private ArrayList<ImageItem> cachedImages = new ArrayList<ImageItem>();

    protected com.elnoren.mobile.chat.conversation.LiveCardManager liveCardManager;
    private Activity activity;
    private LoaderManager loaderManager;
    private Bundle args;
    NoteInfo noteInfo;

    /**
     * Standard fragment factory. The Bundle becomes the arguments that onAttach reads back into
     * args.
     */
    public static NoteDetailFragment newInstance(Bundle args) {
        NoteDetailFragment fragment = new NoteDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets up collaborators before any view exists. onCreateView depends on currentUser and args
     * gathered here, and the noteObserver registered here is removed again in onDetach.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        liveCardManager =
                com.elnoren.mobile.chat.conversation.LiveCardManager.getInstance(activity);
        noteDao = com.elnoren.mobile.note.db.NoteDao.getInstance(activity);
        loaderManager = getLoaderManager();
        friendListManager = new com.elnoren.mobile.contacts.FriendListManager(activity);
        handler = new Handler();
        args = getArguments();
        currentUser = com.elnoren.mobile.login.AccountManager.getInstance(this.activity).getCurrentUser();
        inputMethodManager = (InputMethodManager) this.activity.getApplicationContext()
                .getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        layoutInflater = LayoutInflater.from(activity);
        // From here on, note and praise changes from other screens reach noteObserver until
        // onDetach unregisters it.
        com.elnoren.mobile.note.NoteInfoNotifier.getInstance().registerObserver(noteObserver);

        // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, which halves the memory of
        // decoded images; the cost is that alpha is dropped.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        imageOptions = new com.fanzhou.image.loader.ImageDisplayOptions.ImageDisplayOptionsBuilder()
                .decodingOptions(options).build();
        // Drafts are scoped to the current user id, so restoreDraft only sees this account's saved
        // reply text.
        draftDao =
                com.elnoren.mobile.group.dao.DraftDao.getInstance(this.activity,
                        com.elnoren.mobile.login.AccountManager.getInstance(this.activity)
                                .getCurrentUserId());
        liveStatusManager = new com.elnoren.mobile.live.LiveStatusManager(this.activity, liveCallback);
    }

    /**
     * Runs on every resume, so a draft saved in the reply editor shows up as the hint when the
     * user comes back.
     */
    @Override
    public void onResume() {
        super.onResume();
        liveCardManager.refresh();
        restoreDraft();
        // Balanced by unregister in onPause. EventBus throws if the same subscriber registers
        // twice, so the two calls have to stay paired.
        EventBus.getDefault().register(this);
        // On the first resume noteInfo is usually still null, so refreshRewardCount does nothing;
        // NoteLoader calls it again once the note has loaded.
        if(com.elnoren.mobile.AppConfig.rewardEnabled) {
            refreshRewardCount();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        liveCardManager.stopPolling();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Each failure path shows a toast, backs out and returns null. onActivityCreated then sees a
     * null view and does not start loading.
     */
    @Override
    public android.view.View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        // currentUser was read in onAttach. Without a logged-in user the screen closes at once.
        if (currentUser == null) {
            Toast.makeText(activity, "您还没有登录", Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
            return null;
        }
        if (args == null) {
            Toast.makeText(activity, "获取笔记正文失败", Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
            return null;
        }
        noteId = args.getString("noteId");
        notebookCid = args.getString("notebookCid");
        notebookName = args.getString("notebookName");
        lastReply = args.getParcelable("lastReply");
        mode = args.getInt(CommonConstants.KEY_MODE, 0);
        from = args.getInt("from", 0);
        editMode = args.getBoolean("edit", false);
        // A missing or empty note id ends the screen, because every request URL here is built from
        // noteId.
        if (StringUtils.isEmpty(noteId)) {
            Toast.makeText(activity, "获取笔记正文失败", Toast.LENGTH_SHORT).show();
            activity.onBackPressed();
            return null;
        }
        // New screens always start in order 0 (ascending) with reply type 0, keyed by the note id.
        replyOrder = new NoteReplyOrder();
        replyOrder.setCid(noteId);
        replyOrder.setType(0);
        replyOrder.setOrders(0);
        rootView = inflater.inflate(R.layout.fragment_note_body, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * Looks up and wires the views once. The title-bar order button is set up but hidden and
     * disabled, so the order is toggled through the note body view's control instead.
     */
    private void initViews(android.view.View rootView) {
        topicLayout = (TopicLayout) rootView.findViewById(R.id.myLayout);
        leftButton = (Button) rootView.findViewById(R.id.btnLeft);
        leftButton.setVisibility(android.view.View.VISIBLE);
        leftButton.setOnClickListener(clickHandler);
        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        subtitleView = (android.widget.TextView) rootView.findViewById(R.id.tvTitle2);
        titleView.setText("笔记");

        rightButton = (Button) rootView.findViewById(R.id.btnRight);
        rightButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_topic_reply_order_asc), null, null, null);

        titleShareButton = (Button) rootView.findViewById(R.id.btnRight2);
        titleShareButton
                .setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_group_share), null, null, null);
        titleShareButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                forwardNote();
            }
        });
        rightButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                toggleReplyOrder();
            }
        });
        // Turned off here. onRepliesLoaded later makes it clickable, and toggleReplyOrder switches
        // its enabled state.
        rightButton.setEnabled(false);
        rightButton.setClickable(false);
        rightButton.setVisibility(android.view.View.GONE);

        bottomBar = rootView.findViewById(R.id.bottomBar);
        replyEditText = (TextView) rootView.findViewById(R.id.etReplyText);
        replyEditText.setHint("回复笔记");
        bottomShareButton = (Button) rootView.findViewById(R.id.btnShare);
        praiseButton = (Button) rootView.findViewById(R.id.btnPraise);

        replyEditText.setOnClickListener(clickHandler);

        praiseButton.setOnClickListener(clickHandler);

        bottomShareButton.setOnClickListener(clickHandler);

        replyListView = (TopicListView) rootView.findViewById(R.id.lvTopic);
        replyFooter = new TopicReplyFooter(activity);
        replyFooter.setTopicReplyListFooterListener(new TopicReplyFooter.TopicReplyListFooterListener() {
            @Override
            public void onClickLoadMore() {
                loadReplies();
            }
        });
        // Hides the reply popup menu when a scroll comes to rest. From API 16 on,
        // canScrollVertically(1) is true while the list is not yet at its bottom. Older versions
        // fall back to checking that the list is no longer at its very top, meaning the first
        // visible position is not 0 or the first child's top is not 0.
        replyListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && replyPopupMenu != null) {

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        if (replyListView.canScrollVertically(1)) {
                            replyPopupMenu.hide();
                        }
                    } else {
                        if (replyListView.getFirstVisiblePosition() != 0 || (
                                replyListView.getChildAt(0) != null && replyListView.getChildAt(0).getTop()
                                        != 0)) {
                            replyPopupMenu.hide();
                        }
                    }
                }
            }

            @Override
            public void onScroll(
                    AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // In preview mode there is no footer, so there is no load-more button; loadReplies also
        // returns early in that mode.
        if (mode != CommonConstants.MODE_PREVIEW) {
            replyListView.addFooterView(replyFooter);
       }

        loadingView = rootView.findViewById(R.id.viewLoading);
        loadingView.setVisibility(android.view.View.GONE);
        secondLoadingView = rootView.findViewById(R.id.viewLoading2);
        secondLoadingView.setVisibility(android.view.View.GONE);
        reloadView = rootView.findViewById(R.id.viewReload);
        reloadView.setVisibility(android.view.View.GONE);
        // Tapping the reload view sends it to NoteClickHandler, which hides it and calls loadNote
        // again.
        reloadView.setOnClickListener(clickHandler);
        editView = (android.widget.TextView) rootView.findViewById(R.id.tv_to_edit);
        imageCountView = (android.widget.TextView) rootView.findViewById(R.id.tvImageCount);
        if (mode == CommonConstants.MODE_PREVIEW) {
        }
        selectImageButton =
                (android.widget.Button) rootView.findViewById(R.id.btnSelectImage);
        selectImageButton.setOnClickListener(clickHandler);
        loadAllLayout =
                (android.widget.RelativeLayout) rootView.findViewById(R.id.rlLoadAll);
        loadAllLayout.setOnClickListener(clickHandler);
    }

    /**
     * getView is null when onCreateView backed out early; skipping here keeps loadNote from
     * touching views that do not exist.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getView() == null) {
            return;
        }
        loadNote();
        applyModeTitle();
    }

    /**
     * Does nothing until the note has loaded. Otherwise it wraps noteInfo as source type 2 and
     * hands it to the forward flow.
     */
    final void forwardNote() {
        if(noteInfo != null){
            SourceData sourceData = new SourceData();
            sourceData.setSourceType(2);
            sourceData.setNoteInfo(noteInfo);
            com.elnoren.mobile.forward.AttachmentFactory.launchForward(activity, sourceData);
        }
    }

    /**
     * Destroys any earlier note loader first, so a retry from the reload view builds a new loader
     * with a new URL instead of getting back the old one.
     */
    private void loadNote() {
        loaderManager.destroyLoader(LOADER_NOTE);
        // The requested image width is the screen width minus the value dip2px gives for 24; the
        // server gets it in the URL to size images.
        imageWidth = com.fanzhou.util.DensityUtils.getScreenWidth(activity)
                - com.fanzhou.util.DensityUtils.dip2px(activity, 24.0F);
        final String url = com.elnoren.mobile.ApiUrls.getOpenedNote(
                getActivity(), noteId, imageWidth);
        Bundle loaderArgs = new Bundle();
        loaderArgs.putString("url", url);

        reloadView.setVisibility(android.view.View.GONE);
        loadingView.setVisibility(android.view.View.VISIBLE);
        loaderManager.initLoader(LOADER_NOTE, loaderArgs,
                new NoteLoader());
    }

    /**
     * Fetches the next page of replies through LOADER_REPLY_LIST. It assumes showNoteBody has
     * already created replies.
     */
    final void loadReplies() {
        if (mode != CommonConstants.MODE_PREVIEW) {
            loaderManager.destroyLoader(LOADER_REPLY_LIST);
            // Page number counts the skipped replies as loaded. With 0 loaded and an offset of 40,
            // p = 40 / 20 + 1 = 3. With 20 loaded and no offset, p = 2. A reply added locally can
            // push the count to 21, giving p = 2 again, and the returned page may then overlap;
            // onReplyListFinished drops those repeats.
            int p = (replies.size() + getReplyOffset()) / PAGE_SIZE + 1;
            // Width for reply images: screen width minus dip2px of 70. It is also passed to the
            // reply editor through openReplyEditor.
            resultImageWidth = com.fanzhou.util.DensityUtils.getScreenWidth(activity) -
                    com.fanzhou.util.DensityUtils.dip2px(activity, 70.0F);
            final String url = com.elnoren.mobile.ApiUrls
                    .getCommonReplys(getActivity(), noteId, p, PAGE_SIZE, replyOrder.getOrders(),
                            resultImageWidth);
            Bundle loaderArgs = new Bundle();
            loaderArgs.putString("url", url);
            loaderManager.initLoader(LOADER_REPLY_LIST, loaderArgs,
                    new ReplyListLoader());
        }
    }

    /**
     * Chooses the add or cancel URL from the note's current isPraise. isPraising stays false until
     * PraiseTask.onPreExecute runs, and while it is true further taps do nothing.
     */
    private void togglePraise() {
        if (!isPraising) {
            String url;
            if (noteInfo.getIsPraise() == 0) {
                url = com.elnoren.mobile.ApiUrls.addCommonPraise(getActivity(), noteId);
            } else {
                url = com.elnoren.mobile.ApiUrls.cancelCommonPraise(getActivity(), noteId);
            }
            com.elnoren.mobile.group.RequestTask task = new com.elnoren.mobile.group.RequestTask(getActivity());
            task.setAsyncTaskListener(new PraiseTask());
            task.execute(new String[]{url});
        }
    }

    /**
     * Starts a sub-reply to the given reply. If an edit was pending (replyTargetSet), the edit
     * state is cleared so the editor opens for a new reply, not for editing.
     */
    void replyTo(TopicReply reply) {
        parentReply = reply;
        replyEditText.setHint("回复 " + reply.getCreater_name());
        if (replyTargetSet) {
            setReplyTargetSet(false);
            replyTarget = null;
            editingReply = null;
            editPosition = -1;
        }
        replyTarget = null;
        openDefaultReplyEditor();
    }

    private void setReplyTargetSet(boolean replyTargetSet) {
        this.replyTargetSet = replyTargetSet;
    }

    /**
     * Callback for the note praise request. Before the request it broadcasts an in-progress state,
     * which other screens use to disable their own praise button (see onPraiseSate). Afterwards it
     * updates noteInfo locally instead of reloading.
     */
    private class PraiseTask implements com.fanzhou.task.AsyncTaskListener {

        @Override
        public void onPreExecute() {
            isPraising = true;
            com.elnoren.mobile.note.NoteInfoNotifier.getInstance().notifyPraiseState(isPraising,
                    NotifyFrom.TOPICBODY, noteInfo);
        }

        @Override
        public void onUpdateProgress(Object ajaxStatus) {

        }

        @Override
        public void onPostExecute(Object ajaxStatus) {
            // The result is cast straight to TData, so RequestTask has to deliver a TData to this
            // listener.
            TData result = (TData) ajaxStatus;
            if (result.getResult() == 1) {
                // Clears the shared group cache so other screens do not show the old praise state.
                com.elnoren.mobile.group.GroupCacheManager.getInstance().clear();
                // isPraise has not changed yet at this point, so 0 means an add request was sent.
                // Adding sets the flag, raises the count by 1 and puts the current user at the
                // front of the praise users, creating the list if it was null.
                if (noteInfo.getIsPraise() == 0) {
                    noteInfo.setIsPraise(1);
                    noteInfo.setPraise_count(noteInfo.getPraise_count() + 1);
                    PraiseUser user = new PraiseUser();
                    user.setUid(Integer.parseInt(currentUser.getId()));
                    user.setUname(currentUser.getRealName());

                    List<PraiseUser> users = noteInfo.getPraise_users();
                    if (users == null) {
                        users = new ArrayList<PraiseUser>();
                        noteInfo.setPraise_users(users);
                    }
                    users.add(0, user);
                } else {
                    noteInfo.setIsPraise(0);
                    noteInfo.setPraise_count(noteInfo.getPraise_count() - 1);
                    List<PraiseUser> users = noteInfo.getPraise_users();
                    if (users != null) {
                        for (int i = 0; i < users.size(); i++) {
                            String uid = "" + users.get(i).getUid();
                            if (uid.equals(currentUser.getId())) {
                                users.remove(i);
                                break;
                            }
                        }
                    }
                }
                // Sent with TOPICBODY as the source. This fragment's own noteObserver ignores that
                // source, so the broadcast does not bounce back here.
                com.elnoren.mobile.note.NoteInfoNotifier.getInstance().notifyNoteChanged(noteInfo,
                        NotifyFrom.TOPICBODY);
                noteBodyView.setPraiseState(noteInfo.getIsPraise());
                noteBodyView.setPraiseUsers(noteInfo);

                // With no praise users and no replies left, the praise panel in the header has
                // nothing to show, so it is hidden.
                if (noteInfo.getPraise_users() == null || noteInfo.getPraise_users().isEmpty()) {
                    if (replies == null || replies.isEmpty()) {
                        noteBodyView.setPraisePanelVisiable(android.view.View.GONE);
                    }
                }

                if (noteInfo.getIsPraise() == 0) {
                    praiseButton.setCompoundDrawablesWithIntrinsicBounds(
                            activity.getResources().getDrawable(R.drawable.group_unpraise), null, null,
                            null);
                } else {
                    praiseButton.setCompoundDrawablesWithIntrinsicBounds(
                            activity.getResources().getDrawable(R.drawable.group_praised), null, null, null);
                }
            } else {
                // On failure isPraise is unchanged, so it still tells whether the failed attempt
                // was a praise or an unpraise; that picks the default message when the server
                // gives none.
                String errorMsg = result.getErrorMsg();
                if (StringUtils.isEmpty(errorMsg)) {
                    if (noteInfo.getIsPraise() == 0) {
                        errorMsg = "点赞失败了";
                    } else {
                        errorMsg = "取消点赞失败了";
                    }
                }
                com.fanzhou.util.ToastUtils.show(activity, errorMsg);
            }
            // Cleared on both success and failure, then broadcast, so other screens turn their
            // praise button back on.
            isPraising = false;
            com.elnoren.mobile.note.NoteInfoNotifier.getInstance().notifyPraiseState(isPraising,
                    NotifyFrom.TOPICBODY, noteInfo);
        }
    }

    /**
     * 加载回复列表
     */
    private class ReplyListLoader implements
            LoaderManager.LoaderCallbacks<TDataList<TopicReply>> {

        @Override
        public Loader<TDataList<TopicReply>> onCreateLoader(int id, Bundle args) {
            Loader<TDataList<TopicReply>> loader = null;
            if (id == LOADER_REPLY_LIST) {
                loader = new DataListLoader<TopicReply>(activity,
                        args, TopicReply.class, false);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<TDataList<TopicReply>> loader,
                                   TDataList<TopicReply> result) {
            onReplyListFinished(loader, result);
        }

        /**
         * Destroys the finished loader first, so the next loadReplies builds a new loader for the
         * next page URL. The footer's loading state is hidden whatever the result.
         */
        public void onReplyListFinished(Loader<TDataList<TopicReply>> loader,
                                        TDataList<TopicReply> result) {
            loaderManager.destroyLoader(LOADER_REPLY_LIST);
            replyFooter.hideLoading();
            if (result.getResult() == 1) {
                List<TopicReply> tmpReplies = result.getData().getList();
                if (tmpReplies != null) {
                    // allCount is only taken while the list is empty, meaning on the first page
                    // after opening, reordering or loading all.
                    if (replies.isEmpty()) {
                        replyCount = result.getData().getAllCount();
                    }
                    // drop replies that are already in the list
                    for (int i = 0; i < replies.size(); i++) {
                        TopicReply reply = replies.get(i);
                        for (int j = 0; j < tmpReplies.size(); j++) {
                            TopicReply tmpReply = tmpReplies.get(j);
                            if (reply.getId() == tmpReply.getId()) {
                                tmpReplies.remove(j);
                                break;
                            }
                        }
                    }
                    // Starts the background preload on just the new replies before they are
                    // appended.
                    preloadImages(tmpReplies);
                    replies.addAll(tmpReplies);
                }
                // Runs even when the page list is null, so the footer and header state are still
                // brought up to date.
                onRepliesLoaded();
            } else {
                String errorMsg = result.getMsg();
                if (StringUtils.isEmpty(errorMsg)) {
                    errorMsg = "评论加载失败";
                }
                com.fanzhou.util.ToastUtils.show(activity, errorMsg);
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }
    }

    /**
     * Callbacks for praising or unpraising one reply. It keeps the very TopicReply object held in
     * the list, so changing its flag and count and then notifying the adapter updates the row
     * without a reload.
     */
    private final class PraiseReplyLoader implements
            LoaderManager.LoaderCallbacks<TData<PraiseReplyResult>> {

        TopicReply reply;

        PraiseReplyLoader(TopicReply reply) {
            this.reply = reply;
        }

        @Override
        public Loader<TData<PraiseReplyResult>> onCreateLoader(
                int id, Bundle args) {
            Loader<TData<PraiseReplyResult>> loader = null;
            if (id == LOADER_PRAISE_REPLY) {
                loader = new DepDataLoader<PraiseReplyResult>(
                        activity, args, PraiseReplyResult.class, false);
            }
            return loader;
        }

        @Override
        public void onLoadFinished(
                Loader<TData<PraiseReplyResult>> loader,
                TData<PraiseReplyResult> result) {
            onPraiseReplyFinished(loader, result);
        }

        public void onPraiseReplyFinished(
                Loader<TData<PraiseReplyResult>> loader,
                TData<PraiseReplyResult> result) {
            // The loader is destroyed and the loading view is hidden on success and on failure.
            // Failure leaves the reply unchanged and shows no message.
            loaderManager.destroyLoader(LOADER_PRAISE_REPLY);
            if (result.getResult() == 1) {
                if (reply.getIsPraise() == 0) {
                    reply.setIsPraise(1);
                    reply.setPraiseCount(reply.getPraiseCount() + 1);
                    replyAdapter.notifyDataSetChanged();
                } else {
                    reply.setIsPraise(0);
                    reply.setPraiseCount(reply.getPraiseCount() - 1);
                    replyAdapter.notifyDataSetChanged();
                }
            }
            loadingView.setVisibility(android.view.View.GONE);
        }

        @Override
        public void onLoaderReset(Loader loader) {

        }
    }

    /**
     * Fetches the names of the users who sent rewards, off the main thread, and shows them in the
     * note body's reward line.
     */
    public class RewardListTask extends com.android.common.task.MyAsyncTask {

        @Override
        protected Object doInBackground(Object[] params) {
            return parseRewardList((String[]) params);
        }

        @Override
        protected void onPostExecute(Object result) {
            onRewardListLoaded((TDataList<RewardListUserBean>) result);
        }

        /**
         * Returns a result with code 0 and a message when the response body is empty, and the
         * server's result code and data when it is not. A missing data object or list makes
         * parsing throw, and the catch turns that into null, which onRewardListLoaded reports as a
         * load failure.
         */
        protected TDataList<RewardListUserBean> parseRewardList(String... params) {
            TDataList<RewardListUserBean> result = null;
            try {
                String json = com.fanzhou.util.HttpUtils.fetch(params[0]);
                result = new TDataList<RewardListUserBean>();
                if (StringUtils.isEmpty(json)) {
                    result.setResult(0);
                    result.setErrorMsg("数据加载失败了");
                } else {
                    JSONObject jsonObject = new JSONObject(json);
                    int resultNum = jsonObject.optInt("result");
                    result.setResult(resultNum);
                    if (resultNum == 1) {
                        TList<RewardListUserBean> rewardList = new TList<>();
                        List<RewardListUserBean> users = new ArrayList<RewardListUserBean>();
                        JSONObject jsonData = jsonObject.optJSONObject("data");
                        rewardList.setAllCount(jsonData.optInt("allCount"));
                        rewardList.setPageCount(jsonData.optInt("pageCount"));
                        // getJSONArray throws when "list" is absent, whereas the opt* calls for
                        // each user's fields fall back to 0 or an empty string.
                        JSONArray topicArr = jsonData.getJSONArray("list");
                        for (int i = 0; i < topicArr.length(); i++) {
                            RewardListUserBean user = new RewardListUserBean();
                            JSONObject topic = topicArr.getJSONObject(i);
                            user.setUid(topic.optInt("uid"));
                            user.setName(topic.optString("name"));
                            user.setFid(topic.optString("fid"));
                            user.setPhoto(topic.optString("photo"));
                            user.setPuid(topic.optString("puid"));
                            user.setSchoolName(topic.optString("schoolName"));
                            user.setSex(topic.optInt("sex"));
                            user.setFee(topic.optString("fee"));
                            users.add(user);
                        }
                        rewardList.setList(users);
                        result.setData(rewardList);
                    } else {
                        result.setErrorMsg(jsonObject.optString("errorMsg"));
                    }
                }
            } catch (Exception e) {
                LogUtils.e(e.toString(), e);
                result = null;
            }
            return result;
        }

        /**
         * Runs the task only when the fragment is not finishing, no run is in progress and a
         * network is available. When offline it also reports a null result right away, which shows
         * the failure toast.
         */
        @Override
        protected boolean checkPreconditions() {
            if (NoteDetailFragment.this.isFinishing()) {
                LogUtils.d("isFinishing()");
            } else if (isRunning()) {
                LogUtils.d("isRunning");
            } else if (!com.android.common.utils.NetworkUtils.isNetworkAvailable(activity)) {
                LogUtils.d("无网络");
                onRewardListLoaded(null);
            } else {
                return true;
            }
            return false;
        }

        /**
         * Joins the returned names with "、" and removes the trailing separator. When allCount is
         * above 3 it appends "等". Names A, B and C with allCount 5 become "A、B、C等". A failed
         * result code shows nothing.
         */
        protected void onRewardListLoaded(TDataList<RewardListUserBean> result) {
            if (result == null) {
                com.fanzhou.util.ToastUtils.show(activity, "数据加载失败了");
            } else {
                if (result.getResult() == 1) {
                    List<RewardListUserBean> users = result.getData().getList();
                    StringBuilder sb = new StringBuilder();
                    for (RewardListUserBean user : users) {
                        sb.append(user.getName()).append("、");
                    }
                    if (sb.length() > 0) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    if(result.getData().getAllCount() > 3){
                        sb.append("等");
                    }
                    // The header view may not exist yet if the task finishes before showNoteBody
                    // has run.
                    if (noteBodyView != null)
                        noteBodyView.setRewardCount(sb.toString(), result.getData().getAllCount());
                }
            }
        }

    }

    @Override
    public void onReplyClick(TopicReply reply) {
    }

    /**
     * Opens the note editor and finishes the host activity, so this screen does not stay on the
     * back stack with old content. Before the note has loaded, the local database copy is sent
     * instead.
     */
    final void editNote() {
        Intent intent = new Intent(getActivity(), CreateNoteActivity.class);
        intent.putExtra("editMode", true);
        if (noteInfo == null) {
            intent.putExtra("note", noteDao.getNote(noteId));
        } else {
            intent.putExtra("note", noteInfo);
        }
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * 发起打赏
     */
    private void openReward() {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(com.elnoren.mobile.ApiUrls.selectMoneyUrlAlt());
        params.setTitle("打赏");
        params.setMethodType(WebViewerParams.METHOD_TYPES.POST.ordinal());
        RedPaperParam redPaperParam = new RedPaperParam();
        redPaperParam.setStype("4");
        redPaperParam.setSid(noteInfo.getCid());
        redPaperParam.setName(noteInfo.getNoteTitle(activity));
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String paramJson = gson.toJson(redPaperParam);
        params.setPostParas(String.format("category=%s&sid=%s&inUid=%s&res=%s", "9", noteInfo.getCid(),
                noteInfo.getCreaterId(), paramJson));
        params.setUseClientTool(3);
        params.setCanPull(true);
        Intent intent = new Intent(activity, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        activity.startActivity(intent);
    }

    /**
     * 查看打赏列表
     *
     * @param rewardCount 打赏数量
     */
    private void openRewardList(int rewardCount) {
        Intent intent = new Intent(activity, RewardUserListActivity.class);
        intent.putExtra("id", noteId);
        intent.putExtra("rewardCount", rewardCount);
        intent.putExtra("category", "9");
        intent.putExtra("createid", noteInfo.getCreaterId());
        startActivity(intent);
    }

    /**
     * 刷新打赏信息
     */
    private void refreshRewardCount() {
        if (noteInfo != null) {
            loaderManager.destroyLoader(LOADER_REWARD_LIST);
            String url = com.elnoren.mobile.ApiUrls.getRewardUserListWithObjects(currentUser.getId(), "9", noteId, 1, 3);
            new RewardListTask().execute(new String[]{url});
        }
    }

    /**
     * Resets paging to the very start. Once lastReply is null and the list is empty,
     * getReplyOffset is 0 and loadReplies asks for page (0 + 0) / 20 + 1 = 1. Both load-all
     * controls are hidden because the full list is now being paged.
     */
    private void clearReplies() {
        lastReply = null;
        replies.clear();
        replyAdapter.notifyDataSetChanged();
        replyFooter.setLoadMoreEnable(true);
        replyFooter.resetFooter();
        noteBodyView.setReplyOrderEnable(true);
        loadAllLayout.setVisibility(android.view.View.GONE);
        noteBodyView.setLoadAllVisibility(android.view.View.GONE);
    }

    /**
     * Builds the header and the reply list once noteInfo is set. The header goes in before
     * setAdapter, because ListView before KitKat rejects addHeaderView once an adapter is
     * attached.
     */
    private void showNoteBody() {
        noteBodyView = new com.elnoren.mobile.note.widget.NoteBodyView(activity);
        noteBodyView.setReplyOrder(replyOrder.getOrders());
        NoteBodyCallback noteBodyHandler = new NoteBodyCallback();
        noteBodyView.setNoteBodyListener(noteBodyHandler);
        noteBodyView.setData(noteInfo);
        replyListView.addHeaderView(noteBodyView);

        bottomBar.setVisibility(android.view.View.VISIBLE);
        if (noteInfo.getIsPraise() == 0) {
            praiseButton.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.group_unpraise), null, null,
                    null);
        } else {
            praiseButton.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.group_praised), null, null, null);
        }

        // The replies list is first created here, so list operations elsewhere need the note to
        // have loaded first.
        replies = new ArrayList<TopicReply>();
        replyAdapter =
                new ReplyAdapter(activity, replies, null,
                        friendListManager, liveStatusManager);
        replyListView.setAdapter(replyAdapter);
        replyAdapter.setReplyAdapterListener(this);
        replyAdapter.setReplyActionListener(new ReplyActionListener(this));
        // Posted instead of run inline, so it runs after this method returns and the list has its
        // adapter and header.
        handler.post(new EnableLoadMoreRunnable(this));
        // With the edit flag in the arguments, the reply editor opens as soon as the body is
        // shown.
        if (editMode) {
            openDefaultReplyEditor();
        }
    }

    /**
     * Refreshes everything that depends on the reply list: footer state, reply flowers, order
     * controls and the one-time jump to lastReply. Called after each page, after a delete and
     * after a reply praise changes the list.
     */
    public void onRepliesLoaded() {
        replyAdapter.notifyDataSetChanged();
        // Loaded replies plus skipped ones at or above replyCount means the last page has been
        // reached. With replyCount 45, an offset of 40 and 5 loaded, 45 >= 45 and load-more is
        // turned off.
        if (replies.size() + getReplyOffset() >= replyCount) {
            replyFooter.setLoadMoreEnable(false);
            if (replies.size() == 0) {
                replyFooter.setFooterText("");
                replyFooter.setFooterText("暂无评论");
            } else {
                replyFooter.setFooterText("没有更多评论了");
            }
        } else {
            replyFooter.setLoadMoreEnable(true);
        }
        loadFlowers();
        // The order control only makes sense when there are replies. With none, the praise panel
        // is also hidden unless someone has praised the note.
        if (!replies.isEmpty()) {
            noteBodyView.setReplyOrderVisible(true);
            noteBodyView.setReplyOrder(replyOrder.getOrders());
            if (replyOrder.getOrders() == 0) {
                rightButton.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.ic_topic_reply_order_asc), null, null, null);
            } else {
                rightButton.setCompoundDrawablesWithIntrinsicBounds(
                        getResources().getDrawable(R.drawable.ic_topic_reply_order_desc), null, null, null);
            }
            rightButton.setClickable(true);
        } else {
            noteBodyView.setReplyOrderVisible(false);
            if (noteInfo.getPraise_users() == null || noteInfo.getPraise_users().isEmpty()) {
                noteBodyView.setPraisePanelVisiable(android.view.View.GONE);
            }
        }

        if (lastReply != null) {
            // index counts top-level replies only. It is compared with the adapter count, which
            // for a ListView with a header and footer also counts those views. The scroll is
            // delayed 200 ms so the new rows are laid out first.
            if (replies.size() > 0 && !hasScrolledToReply) {
                hasScrolledToReply = true;
                int index = findReplyIndex(replies);
                if (index >= 0) {
                    if (index < replyListView.getAdapter().getCount()) {
                        handler.postDelayed(new ScrollToPositionRunnable(this, index), 200L);
                    }
                } else {
                    com.fanzhou.util.ToastUtils.show(activity, "没有找到该评论");
                }
            }

            // When the opening position skipped earlier pages, the header offers to load all
            // replies from the start.
            if (getReplyOffset() > 0) {
                loadAllLayout.setVisibility(android.view.View.GONE);
                noteBodyView.setLoadAllVisibility(android.view.View.VISIBLE);
            }
        }
    }

    /**
     * Creates the flower manager on first use, with a listener that refreshes the adapter. Every
     * call asks for the authors of all top-level replies currently in the list.
     */
    private void loadFlowers() {
        if (flowerManager == null) {
            flowerManager = new com.elnoren.mobile.resource.flower.FlowerManager2(activity, loaderManager);
            flowerManager.setOnFlowerLoadedListener(new NotifyAdapterListener(this));
        }
        flowerManager.loadFlowers(getCreatorIds());
    }

    /**
     * Returns one id string per top-level reply, so repeat authors give repeated ids; sub-reply
     * authors are not included. Returns an empty list before replies exists.
     */
    private List<String> getCreatorIds() {
        List<String> ids = new ArrayList<String>();
        if (replies != null) {
            for (TopicReply reply : replies) {
                ids.add("" + reply.getCreater_id());
            }
        }
        return ids;
    }

    /**
     * Returns null until loadFlowers has created the manager.
     */
    UserFlower getFlower(int creatorId) {
        if (flowerManager != null) {
            return flowerManager.getUserFlower("" + creatorId);
        }
        return null;
    }

    /**
     * Starts the friend validation screen. A RESULT_OK under REQUEST_VALIDATE_FRIEND refreshes the
     * adapter in onActivityResult.
     */
    void startValidateFriend(String friendId, boolean removeFriend) {
        Intent intent = new Intent(getActivity(), ValidateFriendActivity.class);
        intent.putExtra("friendid", friendId);
        intent.putExtra("removeFriend", removeFriend);
        getActivity().startActivityForResult(intent,
                REQUEST_VALIDATE_FRIEND);
    }

    private void openDefaultReplyEditor() {
        openReplyEditor(0);
    }

    /**
     * Sends the whole reply context to the editor activity: the parent reply, the reply being
     * edited (if any), the note and the image width. inputMode is 0 from the text field and 1 from
     * the image button. The result comes back through REQUEST_REPLY_EDITOR.
     */
    private void openReplyEditor(int inputMode) {
        Bundle args = new Bundle();
        args.putParcelable("parentReply", parentReply);
        args.putParcelable("editReply", editingReply);
        args.putParcelable("noteInfo", noteInfo);
        args.putInt("resultImageWidth", resultImageWidth);
        args.putInt("inputType", inputMode);
        Intent intent = new Intent(activity, NoteReplyEditorActivity.class);
        intent.putExtra("args", args);
        getActivity().startActivityForResult(intent, REQUEST_REPLY_EDITOR);
    }

    /**
     * Top-level replies may carry up to 9 images and sub-replies up to 3. Past that a toast is
     * shown and no camera is opened.
     */
    final void takePhoto() {
        if (parentReply == null) {
            if (imageItems.size() >= 9) {
                com.fanzhou.util.ToastUtils.show(activity, "评论最多只能添加9张图片");
                return;
            }
        } else {
            if (imageItems.size() >= 3) {
                com.fanzhou.util.ToastUtils.show(activity, "回复评论最多只能添加3张图片");
                return;
            }
        }
        File dir = new File(com.elnoren.util.AppPaths.ROOT_PATH, "topicimg");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A timestamp name gives each shot its own file in the topicimg folder. photoFile keeps
        // the path, since the camera writes to it instead of returning image data.
        photoFile =
                new File(dir, System.currentTimeMillis() + ".jpg");
        Intent intent =
                new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        // "output" is the value of MediaStore.EXTRA_OUTPUT, which tells the camera app where to
        // save the full-size picture.
        intent.putExtra("output", Uri.fromFile(photoFile));
        getActivity().startActivityForResult(intent, REQUEST_CAMERA);
    }

    /**
     * Sends a copy of the current selection and the same 9-or-3 limit as takePhoto, so changes
     * made in the album do not touch imageItems directly.
     */
    final void pickImages() {
        Intent intent = new Intent(activity, AlbumActivity.class);
        ArrayList<ImageItem> list = new ArrayList<ImageItem>();
        if (parentReply == null) {
            list.addAll(imageItems);
            intent.putExtra("imgMaxSize", 9);
        } else {
            list.addAll(imageItems);
            intent.putExtra("imgMaxSize", 3);
        }
        intent.putExtra("selectedBmp", list);
        getActivity().startActivityForResult(intent, REQUEST_ALBUM);
    }

    public void onNoteBodyAction() {

    }

    public void setLoadingState(boolean loading) {

    }

    /**
     * Posts the final noteInfo so other screens can refresh their copy, then frees the live card
     * and live status resources.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (noteInfo != null)
            EventBus.getDefault().post(new com.elnoren.mobile.note.event.NoteChangedEvent(noteInfo));
        liveCardManager.clearCards();
        liveStatusManager.release();
    }

    /**
     * Turns header view callbacks into fragment actions: deleting, editing, opening the author,
     * reordering, loading all replies and the reward actions.
     */
    final class NoteBodyCallback implements
            com.elnoren.mobile.note.widget.NoteBodyView.NoteBodyListener {

        private NoteBodyCallback() {
        }

        @Override
        public void onBodyClick() {
            onNoteBodyAction();
        }

        /**
         * Deletion only runs after the user confirms in the dialog; the negative button just
         * closes it.
         */
        @Override
        public void onDeleteClick() {
            new com.elnoren.core.widget.ConfirmDialog(getActivity())
                    .setMessage("删除笔记后将无法恢复！\n确认删除？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            commitNoteAndExit();
                        }
                    })
                    .show();
        }

        /**
         * Marks the note deleted locally, asks the sync manager to commit that change for this
         * cid, tells listeners through EventBus and closes the screen. The server call itself is
         * left to the sync manager.
         */
        final void commitNoteAndExit() {
            noteDao.markNoteDeleted(noteInfo);
            com.elnoren.mobile.note.NoteSyncManager.getInstance(getActivity())
                    .requestSyncFor("type_commit_note", noteInfo.getCid());
            EventBus.getDefault().post(new com.elnoren.mobile.note.event.NoteCommitEvent2(noteInfo));
            activity.finish();
        }

        @Override
        public void onAuthorClick() {
            onNoteBodyAction();
            openUserInfo(noteInfo.getCreaterId());
        }

        @Override
        public void onEditClick() {
            editNote();
        }

        @Override
        public void onReplyOrderClick() {
            toggleReplyOrder();
        }

        @Override
        public void onLoadAllClick() {
            clearReplies();
        }

        /**
         * The header's praise callback opens the reward page here; note praise goes through
         * togglePraise from the bottom bar.
         */
        @Override
        public void onPraiseClick() {
            openReward();
        }

        @Override
        public void onRewardClick(int rewardCount) {
            openRewardList(rewardCount);
        }
    }


    public void openNote(String noteId) {
        onNoteIdSet(noteId, false);
    }

    public void onNoteIdSet(String noteId, boolean clear) {
    }

    public NoteInfo getNoteInfo() {
        return noteInfo;
    }

    public boolean isCommentOpen() {
        return commentOpen;
    }

    public boolean isNoteChanged() {
        return noteChanged;
    }

    public boolean isReplyPending() {
        return replyPending;
    }

    /**
     * Deletes one reply through LOADER_REPLY_DELETE while the second loading view is shown;
     * ReplyDeleteLoader hides it again. Failures while starting the loader are only printed.
     */
    public void deleteReply(TopicReply reply) {
        try {
            loaderManager.destroyLoader(LOADER_REPLY_DELETE);
            secondLoadingView.setVisibility(android.view.View.VISIBLE);
            String url =
                    com.elnoren.mobile.ApiUrls.deleteNoteReply(getActivity(),
                            reply.getId());
            Bundle loaderArgs = new Bundle();
            loaderArgs.putString("url", url);
            loaderManager.initLoader(LOADER_REPLY_DELETE,
                    loaderArgs,
                    new ReplyDeleteLoader(reply));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses REQUEST_LOGIN as its request code, so returning from the profile resets the adapter's
     * loading state in onActivityResult.
     */
    protected void openUserInfo(String uid) {
        Intent intent = new Intent(activity, LoginInfoActivity.class);
        intent.putExtra("uid", uid);
        getActivity().startActivityForResult(intent,REQUEST_LOGIN);
    }

    /**
     * Handles results for this screen's request codes: the profile screen, an updated note under
     * 65298, the reply editor and friend validation. Any other code is ignored.
     */
    @Override
    public void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN) {
            if(replyAdapter != null){
                replyAdapter.setLoading(false);
            }
        } else if (requestCode == 65298) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                noteInfo = data.getParcelableExtra("noteInfo");
                noteBodyView.setData(noteInfo);
                noteChanged = true;
            }
        } else if (requestCode == REQUEST_REPLY_EDITOR) {
            // A returned reply is either new (no editingReply) or the new content for
            // editingReply. Cancelling or returning no data resets the hint and both reply
            // targets.
            if (resultCode == Activity.RESULT_OK) {
                TopicReply reply = data.getParcelableExtra("reply");
                if (reply != null) {
                    if (editingReply == null) {
                        // Sub-replies live in the second_data list of a top-level reply. The loop
                        // skips top-level replies that neither match the parent nor have
                        // sub-replies. If the parent is itself top-level, the reply is appended
                        // there. If the parent is a sub-reply, the new reply goes under that
                        // top-level reply with replyTo set to the parent's author. Answering
                        // sub-reply 12 under top-level 7 adds the reply to 7's list, addressed to
                        // 12's author.
                        if (parentReply != null) {
                            // attach the new reply under the top-level reply that contains the parent
                            for (TopicReply curReply : replies) {
                                List<TopicReply> subReplies = curReply.getSecond_data();
                                if (curReply.getId() == parentReply.getId() ||
                                        subReplies == null) {
                                    if (curReply.getId() == parentReply.getId()) {
                                        if (curReply.getSecond_data() == null) {
                                            curReply.setSecond_data(new ArrayList<TopicReply>());
                                        }
                                        curReply.getSecond_data().add(reply);
                                        break;
                                    }
                                    continue;
                                }
                                TopicReply matchedReply = null;
                                for (TopicReply subReply : subReplies) {
                                    if (subReply.getId() == parentReply.getId()) {
                                        matchedReply = subReply;
                                        break;
                                    }
                                }
                                if (matchedReply != null) {
                                    if (!matchedReply.equals(curReply)) {
                                        TopicReply replyTo = new TopicReply();
                                        replyTo.setReplyToUid(parentReply.getCreater_id());
                                        replyTo.setReplyToName(parentReply.getCreater_name());
                                        reply.setReplyTo(replyTo);
                                    }
                                    if (curReply.getSecond_data() == null) {
                                        curReply.setSecond_data(new ArrayList<TopicReply>());
                                    }
                                    curReply.getSecond_data().add(reply);
                                    break;
                                }
                            }
                        } else {
                            // New top-level replies follow the current order: appended when
                            // ascending (0), put first when descending.
                            if (replyOrder.getOrders() == 0) {
                                replies.add(reply);
                            } else {
                                replies.add(0, reply);
                            }
                        }
                        // replyCount and the note's reply count track top-level replies only, so
                        // sub-replies do not change them.
                        if (parentReply == null) {
                            replyCount++;
                            noteInfo.setReply_count(noteInfo.getReply_count() + 1);
                        }
                        replyAdapter.notifyDataSetChanged();
                        parentReply = null;
                        replyEditText.setHint("回复笔记");
                        // The same end-of-list rule as onRepliesLoaded. It also sets the praise
                        // panel and order control, since a first reply has to make them show.
                        if (replies.size() + getReplyOffset() >= replyCount) {
                            replyFooter.setLoadMoreEnable(false);
                            if (replies.size() == 0) {
                                replyFooter.setFooterText("暂无评论");
                                noteBodyView.setReplyOrderVisible(false);
                                if (noteInfo.getPraise_users() == null || noteInfo.getPraise_users()
                                        .isEmpty()) {
                                    noteBodyView.setPraisePanelVisiable(android.view.View.GONE);
                                }
                            } else {
                                replyFooter.setFooterText("没有更多评论了");
                                noteBodyView.setPraisePanelVisiable(android.view.View.VISIBLE);
                                noteBodyView.setReplyOrderVisible(true);
                            }
                        } else {
                            replyFooter.setLoadMoreEnable(true);
                        }
                    } else {
                        // Copies the edited fields into the existing object, so the reply keeps
                        // its place and its sub-replies.
                        editingReply.setContent(reply.getContent());
                        editingReply.setImg_data(reply.getImg_data());
                        editingReply.setUpdateText(reply.getUpdateText());
                        editingReply.setAtTo(reply.getAtTo());
                        replyAdapter.notifyDataSetChanged();
                        replyEditText.setHint("回复笔记");
                        editingReply = null;
                        parentReply = null;
                    }
                    // Loads flowers again so the author of a newly added reply gets one too.
                    loadFlowers();
                }
            } else {
                replyEditText.setHint("回复笔记");
                editingReply = null;
                parentReply = null;
            }
        } else if (requestCode == REQUEST_VALIDATE_FRIEND) {
            if (resultCode == Activity.RESULT_OK) {
                replyAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Reads the draft saved under "note_" plus the note id. Its text is shown as the field's hint
     * and its image count as a badge. The images entry is a JSON array of paths; empty paths are
     * skipped, so ["a.jpg", "", "b.jpg"] counts 2. JSON that will not parse counts as 0.
     */
    private void restoreDraft() {
        String key = "note_" + noteId;
        Map<String, String> draft = draftDao.getDraft(key);
        if (draft != null) {
            String replyContent = draft.get("replyContent");
            if (StringUtils.isBlank(replyContent)) {
                replyEditText.setHint("回复笔记");
            } else {
                replyEditText.setHint(replyContent);
            }
            int imageCount = 0;
            String imagePaths = draft.get("images");
            if (!StringUtils.isEmpty(imagePaths)) {
                try {
                    com.google.gson.Gson gson = new com.google.gson.Gson();
                    List<String> images =
                            gson.fromJson(imagePaths, new TypeToken<List<String>>() {
                            }.getType());
                    if (images != null && !images.isEmpty()) {
                        for (String image : images) {
                            if (!StringUtils.isEmpty(image)) {
                                imageCount++;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (imageCount > 0) {
                imageCountView.setText("" + imageCount);
                imageCountView.setVisibility(android.view.View.VISIBLE);
            } else {
                imageCountView.setVisibility(android.view.View.GONE);
                imageCountView.setText("");
            }
        } else {
            replyEditText.setHint("回复笔记");
            imageCountView.setVisibility(android.view.View.GONE);
            imageCountView.setText("");
        }
    }

    /**
     * Flips the order between 0 and 1 and updates both order icons. The order controls are
     * disabled while the list is changing and turned back on at the end of each branch.
     */
    final synchronized void toggleReplyOrder() {
        noteBodyView.setReplyOrderEnable(false);
        rightButton.setEnabled(false);
        replyOrder.setOrders(replyOrder.getOrders() == 0 ? 1 : 0);
        noteBodyView
                .setReplyOrder(replyOrder.getOrders());
        if (replyOrder.getOrders() == 0) {
            rightButton.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.ic_topic_reply_order_asc), null, null, null);
        } else {
            rightButton.setCompoundDrawablesWithIntrinsicBounds(
                    getResources().getDrawable(R.drawable.ic_topic_reply_order_desc), null, null, null);
        }
        // all replies loaded: just reverse locally, otherwise reload from the first page
        if (replies != null && !replies.isEmpty() &&
                replies.size() == replyCount) {
            // When every reply is already loaded, reversing in place gives the new order without a
            // request.
            Collections.reverse(replies);
            replyAdapter.notifyDataSetChanged();
            noteBodyView.setReplyOrderEnable(true);
            rightButton.setEnabled(true);
        } else {
            // Otherwise the list is emptied and replyCount set to 0. The next page to arrive
            // counts as a first page and sets replyCount again from allCount.
            replies.clear();
            replyCount = 0;
            replyAdapter.notifyDataSetChanged();
            replyFooter.setLoadMoreEnable(true);
            replyFooter.resetFooter();
            noteBodyView.setReplyOrderEnable(true);
            rightButton.setEnabled(true);
        }
    }

    /**
     * Marks an edit as pending and keeps the reply and its position; replyTo clears these if the
     * user answers a reply instead. Opening the editor with editingReply set makes its result an
     * edit.
     */
    void editReply(TopicReply reply, int position) {
        setReplyTargetSet(true);
        editingReply = reply;
        editPosition = position;
        openDefaultReplyEditor();
    }

    /**
     * Creates the popup once and reuses it. Its callbacks only adjust which header panels show,
     * based on whether there are replies and praises.
     */
    private void showReplyMenu() {
        if (replyPopupMenu == null) {
            replyPopupMenu = new com.elnoren.mobile.group.widget.ReplyPopupMenu(getActivity());
            replyPopupMenu.setListener(new com.elnoren.mobile.group.widget.ReplyPopupMenu.ReviewPopupmenuListener() {
                @Override
                public void onEdit() {

                }

                @Override
                public void onComment() {
                    if (replies.isEmpty()) {
                        noteBodyView.setReplyOrderVisible(false);
                    } else {
                        noteBodyView.setReplyOrderVisible(true);
                    }
                }

                @Override
                public void onPraise() {
                    // Only matters when the note has no praises. The praise panel then stays
                    // visible only while replies exist to fill it.
                    if (noteInfo.getPraise_count() <= 0) {
                        if (replies.isEmpty()) {
                            noteBodyView.setPraisePanelVisiable(android.view.View.GONE);
                            noteBodyView.setReplyOrderVisible(false);
                        } else {
                            noteBodyView.setPraisePanelVisiable(android.view.View.VISIBLE);
                            noteBodyView.setReplyOrderVisible(true);
                        }
                    }
                }
            });
        }
        replyPopupMenu.show(rootView, true);
    }

    final void scrollAfterDelay() {
        handler.postDelayed(new java.lang.Runnable() {
            @Override
            public void run() {
            }
        }, 210L);
    }

    /**
     * Undoes the observer registration from onAttach, so the notifier keeps no reference to a
     * detached fragment.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        com.elnoren.mobile.note.NoteInfoNotifier.getInstance().unregisterObserver(noteObserver);
    }

    /**
     * Applies changes broadcast by other screens for this note. Broadcasts from TOPICBODY are
     * skipped because PraiseTask sends its own with that source, and the cid has to equal noteId.
     */
    com.elnoren.mobile.note.NoteObserver noteObserver = new com.elnoren.mobile.note.NoteObserver() {
        @Override
        public void onNoteChanged(NoteInfo changedNote, NotifyFrom notify) {
            if (notify != NotifyFrom.TOPICBODY &&
                    changedNote != null &&
                    changedNote.getCid() != null &&
                    changedNote.getCid().equals(noteId)) {
                // Replaces the reference instead of merging fields, so later praise and reply
                // changes work on the broadcast object.
                noteInfo = changedNote;
                noteBodyView.setData(changedNote);
            }
        }

        @Override
        public void onPraiseSate(boolean state, NotifyFrom notify, NoteInfo changedNote) {
            if (notify != NotifyFrom.TOPICBODY &&
                    changedNote != null &&
                    changedNote.getCid() != null &&
                    changedNote.getCid().equals(noteId)) {
                praiseButton.setEnabled(!state);
            }
        }

        @Override
        public void onReplyCountChanged(long count) {
        }
    };

    /**
     * Returns the index of the top-level reply that is lastReply or holds it as a sub-reply, or -1
     * when neither is in the loaded list. It reads lastReply, so callers check it is not null
     * first.
     */
    private int findReplyIndex(List<TopicReply> replies) {
        for (int i = 0; i < replies.size(); i++) {
            TopicReply reply = replies.get(i);
            if (reply.getId() == lastReply.getReplyId()) {
                return i;
            }
            List<TopicReply> subReplies = reply.getSecond_data();
            for (int j = 0; subReplies != null && j < subReplies.size(); j++) {
                TopicReply subReplay = subReplies.get(j);
                if (subReplay.getId() == lastReply.getReplyId()) {
                    return i;
                }
            }
        }
        return -1;
    }

    // number of replies skipped before the first loaded page when opened at a given reply
    private int getReplyOffset() {
        // Worked numbers with PAGE_SIZE 20. Ascending with getReplyCurNum() 45 gives (45 - 1) / 20
        // * 20 = 40, so the first two pages are skipped. Descending with replyCount 100 and
        // getReplyCurNum() 45 gives (100 - 45) / 20 * 20 = 40. The result is always a whole
        // number of pages. It is 0 when lastReply is null.
        int offset = 0;
        if (replyOrder.getOrders() == 0) {
            // In ascending order a position of 1 or less gives 0. Position 21 gives 20 / 20 * 20 =
            // 20, so the first page is skipped.
            if (lastReply != null &&
                    lastReply.getReplyCurNum() - 1 > 0) {
                offset = (lastReply.getReplyCurNum() - 1) / PAGE_SIZE * PAGE_SIZE;
            }
        } else {
            // In descending order the offset is only used when the position plus 1 is below
            // replyCount. With replyCount 100, position 99 gives 0, and position 60 gives 40 / 20
            // * 20 = 40.
            if (lastReply != null &&
                    lastReply.getReplyCurNum() + 1 < replyCount) {
                offset = (replyCount - lastReply.getReplyCurNum()) / PAGE_SIZE * PAGE_SIZE;
            }
        }
        return offset;
    }

    /**
     * Always false, so the adapter allows replying on every row.
     */
    @Override
    public boolean isReplyDisabled() {
        return false;
    }

    @Subscribe
    public void openLive(com.elnoren.mobile.chat.event.LiveCardEvent event) {

    }

    /**
     * Callbacks for deleting one reply. targetReply is compared by id against top-level replies
     * first and then against each reply's sub-replies.
     */
    private class ReplyDeleteLoader implements LoaderManager.LoaderCallbacks {

        private TopicReply targetReply;

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onDeleteReplyFinished(loader, (TData<String>) data);
        }

        public ReplyDeleteLoader(TopicReply reply) {
            targetReply = reply;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            Loader<TData<String>> loader = null;
            if (id == LOADER_REPLY_DELETE) {
                loader = new DepDataLoader<String>(activity, args, String.class, false);
            }
            return loader;
        }

        public void onDeleteReplyFinished(
                Loader<TData<String>> loader,
                TData<String> result) {
            loaderManager.destroyLoader(LOADER_REPLY_DELETE);
            secondLoadingView.setVisibility(android.view.View.GONE);
            // On success the group cache is cleared and the server's message shown. Removing a
            // top-level reply lowers the note's count and replyCount; removing a sub-reply leaves
            // both alone. Either way onRepliesLoaded refreshes the view, and the search stops at
            // the first match.
            if (result.getResult() == 1) {
                com.elnoren.mobile.group.GroupCacheManager.getInstance().clear();
                com.fanzhou.util.ToastUtils.show(activity, result.getMsg());
                for (int i = 0; i < replies.size(); i++) {
                    TopicReply reply = replies.get(i);
                    if (reply.getId() == targetReply.getId()) {
                        replies.remove(i);
                        noteInfo.setReply_count(noteInfo.getReply_count() - 1);
                        replyCount--;
                        onRepliesLoaded();
                        return;
                    }
                    for (int j = 0; reply.getSecond_data() != null && j < reply.getSecond_data().size(); j++) {
                        if (reply.getSecond_data().get(j).getId() == targetReply.getId()) {
                            reply.getSecond_data().remove(j);
                            onRepliesLoaded();
                            return;
                        }
                    }
                }
            } else {
                String errorMsg = result.getErrorMsg();
                if (StringUtils.isEmpty(errorMsg)) {
                    errorMsg = "抱歉，回复删除失败~~(>_<)~~，请稍后再试";
                }
                com.fanzhou.util.ToastUtils.show(activity, errorMsg);
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }
    }

    /**
     * Loader callbacks for the note itself. Only LOADER_NOTE produces a loader.
     */
    class NoteLoader implements LoaderManager.LoaderCallbacks {
        final NoteDetailFragment owner = NoteDetailFragment.this;

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onNoteLoaded(loader, (TData<NoteInfo>) data);
        }

        @Override
        public Loader<TData<NoteInfo>> onCreateLoader(int id, Bundle args) {
            Loader<TData<NoteInfo>> loader = null;
            if (id == LOADER_NOTE) {
                loader =
                        new com.elnoren.mobile.note.NoteInfoLoader(activity,
                                args, NoteInfo.class, false);
            }
            return loader;
        }

        /**
         * On success the loaded note replaces noteInfo (a null body keeps the previous one), the
         * body and list are built, and the reward line is refreshed. On failure the reload view is
         * shown along with the error message or a default one.
         */
        public void onNoteLoaded(
                Loader<TData<NoteInfo>> loader, TData<NoteInfo> result) {
            loaderManager.destroyLoader(LOADER_NOTE);
            loadingView.setVisibility(android.view.View.GONE);
            if (result.getResult() == 1) {
                NoteInfo note = result.getData();
                if (note != null) {
                    noteInfo = note;
                }
                showNoteBody();
                if(com.elnoren.mobile.AppConfig.rewardEnabled) {
                    refreshRewardCount();
                }
            } else {
                reloadView.setVisibility(android.view.View.VISIBLE);
                // When the load fails and a local copy exists whose edit status is not 2, the user
                // gets a link to edit that copy. Any status other than 0 also queues a commit sync
                // for it.
                Note note = noteDao.getNote(noteId);
                if (note != null && note.getEditStatus() != 2) {
                    editView.setVisibility(android.view.View.VISIBLE);
                    editView.setOnClickListener(new ManageClickListener());
                    if (note.getEditStatus() != 0) {
                        com.elnoren.mobile.note.NoteSyncManager.getInstance(activity)
                                .requestSyncFor("type_commit_note",
                                        note.getCid());
                    }
                }
                String errorMsg = result.getErrorMsg();
                if (StringUtils.isEmpty(errorMsg)) {
                    errorMsg = "笔记正文加载失败了";
                }
                com.fanzhou.util.ToastUtils.show(activity, errorMsg);
            }
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }

    }

    /**
     * One listener for many views. It tells them apart by view id, and for views whose id it does
     * not check, by identity.
     */
    private final class NoteClickHandler implements android.view.View.OnClickListener {
        @Override
        public void onClick(android.view.View v) {
            int viewId = v.getId();
            if (viewId == R.id.btnLeft) {
                activity.onBackPressed();
            } else if (viewId == R.id.viewReload) {
                reloadView.setVisibility(android.view.View.GONE);
                loadNote();
            } else if (viewId == R.id.btnPraise || v == praiseButton) {
                togglePraise();
            } else if (viewId == R.id.rlTakePhoto) {
                takePhoto();
            } else if (v == bottomShareButton) {
                forwardNote();
            } else if (v == replyEditText) {
                openDefaultReplyEditor();
            } else if (viewId == R.id.btnSelectImage) {
                openReplyEditor(1);
            } else if (viewId == R.id.rlLoadAll) {
                lastReply = null;
                replies.clear();
                replyAdapter.notifyDataSetChanged();
                replyFooter.setLoadMoreEnable(true);
                replyFooter.resetFooter();
                noteBodyView.setReplyOrderEnable(true);
                loadAllLayout.setVisibility(android.view.View.GONE);
            } else if (v == titleView || v == subtitleView) {
                shareNoteBook(notebookCid, notebookName);
            }
        }
    }

    /**
     * Live status changes redraw the reply rows.
     */
    class LiveCallback implements com.elnoren.mobile.live.LiveStatusManager.StatusChangedCallback {

        @Override
        public void onStatusChanged() {
            replyAdapter.notifyDataSetChanged();
        }
    }

    private class ManageClickListener implements android.view.View.OnClickListener {
        @Override
        public void onClick(android.view.View v) {
            editNote();
        }
    }

    /**
     * In the three notebook modes with a notebook name, the title becomes a small label above the
     * notebook name, shown larger in opaque blue. Only the clickable mode makes these titles open
     * the notebook's sharing screen.
     */
    private void applyModeTitle() {
        if ((mode == CommonConstants.MODE_NOTEBOOK ||
                mode == CommonConstants.MODE_NOTEBOOK_CLICKABLE ||
                mode == CommonConstants.MODE_NOTEBOOK_ALT) &&
                !StringUtils.isBlank(notebookName)) {
            if (mode == CommonConstants.MODE_NOTEBOOK_CLICKABLE) {
                titleView.setOnClickListener(clickHandler);
                subtitleView.setOnClickListener(clickHandler);
            }
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13.0F);
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.0F);
            subtitleView.setTextColor(0xFF0099FF);
            titleView.setText("[笔记]");
            subtitleView.setText(notebookName);
        }
    }

    /**
     * Opens the share screen for the notebook this note came from, using the cid and name from the
     * arguments.
     */
    private void shareNoteBook(String cid, String name) {
        Intent intent = new Intent(activity, ShareNoteListActivity.class);
        intent.putExtra("noteBookCid", cid);
        intent.putExtra("noteBookName", name);
        startActivity(intent);
    }

    /**
     * Rapid taps are dropped. The reply's current isPraise chooses between cancel and add, and the
     * loading view stays up until PraiseReplyLoader finishes.
     */
    void praiseReply(TopicReply reply) {
        if (!com.android.common.utils.ClickUtils.isFastClick()) {
            loaderManager.destroyLoader(LOADER_PRAISE_REPLY);
            loadingView.setVisibility(android.view.View.VISIBLE);
            String url;
            if (reply.getIsPraise() == 1) {
                url = com.elnoren.mobile.ApiUrls.cancelNoteReplyPraise(
                        activity, "" + reply.getId());
            } else {
                url = com.elnoren.mobile.ApiUrls.addNoteReplyPraise(
                        activity, "" + reply.getId());
            }
            Bundle loaderArgs = new Bundle();
            loaderArgs.putString("url", url);
            loaderManager.initLoader(LOADER_PRAISE_REPLY, loaderArgs,
                    new PraiseReplyLoader(reply));
        }
    }

    /**
     * Starts a new background thread for each page of replies, so the list update does not wait
     * for it.
     */
    private void preloadImages(final List<TopicReply> replies) {
        if (replies != null) {
            Thread thread = new Thread(new CollectStreamNamesRunnable(this, replies));
            thread.start();
        }
    }
}
