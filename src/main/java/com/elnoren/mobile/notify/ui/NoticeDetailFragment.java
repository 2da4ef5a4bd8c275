/*
 * Shows one notice, homework notice or topic (chosen by the source type argument) with its paged
 * list of replies, and lets the user praise, forward or delete the notice and reply to, edit, pin,
 * praise or delete replies. The notice either arrives as a parcelable argument or is fetched by
 * NoticeLoadCallback, after which showNotice builds the header view, a fresh reply list and its
 * adapter; pages of replies then flow through loadReplies and ReplyListCallback into that shared
 * list. Every network action runs through LoaderManager under its own id, destroyed before each
 * start and again on finish so a repeat request loads anew. Writing a reply happens in a separate
 * editor activity whose result onActivityResult merges into the list, with parentReply and
 * editingReply deciding whether it becomes a nested reply, a new comment or an edit.
 */
package com.elnoren.mobile.notify.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.common.utils.ClickUtils;
import com.elnoren.core.BaseFragment2;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.manager.ChatManager;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.FriendListManager;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.forward.AttachmentFactory;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.ActionSheetDialog;
import com.elnoren.mobile.group.ImageItem;
import com.elnoren.mobile.group.OperationAuth;
import com.elnoren.mobile.group.PraiseReplyResult;
import com.elnoren.mobile.group.PraiseUser;
import com.elnoren.mobile.group.ReplyPosition;
import com.elnoren.mobile.group.TopicReply;
import com.elnoren.mobile.group.TopicReplyOrder;
import com.elnoren.mobile.group.dao.DraftDao;
import com.elnoren.mobile.group.ui.AlbumActivity;
import com.elnoren.mobile.group.ui.AlbumGalleryActivity;
import com.elnoren.mobile.group.ui.GroupReportActivity;
import com.elnoren.mobile.group.ui.TopicReplyFooter;
import com.elnoren.mobile.group.widget.ReplyPopupMenu;
import com.elnoren.mobile.group.widget.TopicLayout;
import com.elnoren.mobile.group.widget.TopicListView;
import com.elnoren.mobile.live.LiveStatusManager;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.NoticeManager;
import com.elnoren.mobile.notify.NoticeReplyTopResult;
import com.elnoren.mobile.notify.StringRequestTask;
import com.elnoren.mobile.notify.event.NoticeEvent;
import com.elnoren.mobile.notify.widget.NoticeBodyView;
import com.elnoren.mobile.resource.flower.FlowerManager2;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.util.AppPaths;
import com.fanzhou.image.loader.ImageDisplayOptions;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.loader.MsgLoader;
import com.fanzhou.task.TaskCallback;
import com.fanzhou.to.TData;
import com.fanzhou.to.TDataList;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class NoticeDetailFragment extends BaseFragment2 implements View.OnClickListener,
        TopicReplyAdapter.ReplyActionListener {
    /**
     * Request codes for activities started from here; LOGIN, REPLY_EDITOR, VALIDATE_FRIEND and
     * NOTICE_EDIT have branches in onActivityResult, so all codes must stay distinct or one result
     * would be handled as another.
     */
    private static final int LOGIN_REQUEST = 0xff01;
    private static final int ALBUM_REQUEST = 0xff02;// 相册请求码
    private static final int CAMERA_REQUEST = 0xff03;
    private static final int REPLY_EDITOR_REQUEST = 0xff05;
    private static final int NOTICE_EDIT_REQUEST = 0xff06;

    private static final int VALIDATE_FRIEND_REQUEST = 0xffa6;

    /**
     * 定义拍照后保存图片的临时文件
     */
    private File captureFile;

    /**
     * One loader id per kind of request, so a reply-list load, a reply delete and a praise can be
     * in flight together without sharing a LoaderManager slot. Each callback's onCreateLoader
     * checks for its own id and returns null for any other.
     */
    private static final int NOTICE_LOADER_ID = 0x01;// 加载通知数据
    private static final int REPLY_LIST_LOADER_ID = 0x02;// 加载回复列表
    private static final int LOADER_ID_3 = 0x03;
    private static final int LOADER_ID_4 = 0x04;
    private static final int LOADER_ID_5 = 0x05;
    private static final int DELETE_REPLY_LOADER_ID = 0x06;// 删除回复
    private static final int LOADER_ID_7 = 0x07;
    private static final int LOADER_ID_8 = 0x08;
    private static final int LOADER_ID_9 = 0x09;
    private static final int POSITION_LOADER_ID = 0x0c;// 加载回复位置信息
    private static final int PRAISE_REPLY_LOADER_ID = 0x0d;// 点赞回复
    private static final int REPLY_TOP_LOADER_ID = 0x0e;
    private static final int NOTICE_DELETE_LOADER_ID = 0x0f;

    /**
     * Used both as the page size sent in the reply-list URL and in the offset and page arithmetic
     * of getReplyOffset and loadReplies, so both sides always change together.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * 图片的优化宽度
     */
    private static final int PREFERRED_IMAGE_WIDTH = 1080;

    private View rootView;
    public TextView titleView;
    private Button leftButton;
    private Button rightButton;

    private ViewGroup loadAllLayout;
    private Handler handler;
    TopicListView topicListView;
    TopicReplyFooter footerView;

    private TopicLayout topicLayout;

    TopicReplyAdapter adapter;
    NoticeInfo notice;
    UserInfo userInfo;
    /**
     * Taken from the notice argument's id when one is present, otherwise from the "noticeId" int
     * argument; it goes into every notice URL and the draft key.
     */
    private int noticeId;
    /**
     * Picks the type label, hides sharing for homework, and in reply-jump mode (REPLY_TYPE)
     * switches the order to 0 and turns on scrolling to targetReplyId.
     */
    int sourceType;
    private String title;

    /**
     * Top-level replies loaded so far, each possibly carrying nested replies in its second data.
     * The adapter wraps this same list, so every change needs notifyDataSetChanged. It is created
     * anew in showNotice and is null before that.
     */
    private List<TopicReply> replies;
    /**
     * Server total of top-level replies, read from the first page loaded into an empty list and
     * then adjusted locally when a top-level reply is added or deleted.
     */
    private int totalReplyCount;
    private ImageLoader2 imageLoader = ImageLoader2.getInstance();
    private ImageDisplayOptions displayOptions;
    private LoaderManager loaderManager;
    private int thumbnailWidth;
    private int resultImageWidth;
    private int contentWidth;
    /**
     * Its order value (0 or 1) is sent with each reply-list request and mirrored in the header; it
     * starts at 1, or 0 in reply-jump mode.
     */
    TopicReplyOrder replyOrder;
    private Bundle arguments;
    View loadingView;
    private View reloadView;
    /**
     * 是否从第一页重新加载回复
     */
    private boolean reloadFromTop = false;

    /**
     * True from the praise task's start until its result is handled, so praiseNotice ignores taps
     * in between.
     */
    private boolean isPraising;
    Activity activity;
    private NoticeBodyView noticeHeaderView;
    private View bottomBar;
    public TextView replyInput;
    ImageView toTopButton;
    public Button shareButton;
    private Button praiseButton;
    private Button selectImageButton;
    private TextView imageCountView;
    private TextView praiseCountView;
    /**
     * The reply being answered; null means a new top-level comment. It sets the image limit (9 or
     * 3), is passed to the editor, and is cleared when the editor returns.
     */
    private TopicReply parentReply;
    private DraftDao replyDraftDao;
    LiveStatusManager liveHelper;
    protected ChatManager chatService;
    private InputMethodManager inputMethodManager;
    private FlowerManager2 flowerManager;
    private FriendListManager friendManager;
    private LayoutInflater layoutInflater;
    /**
     * 文本框选中的图片
     */
    private ArrayList<ImageItem> selectedImages = new ArrayList<ImageItem>();
    private String pendingReplyText;
    private boolean isEditingReply;
    /**
     * The reply being edited, or the one whose pin state toggleTop is changing. While non-null, an
     * editor result overwrites it instead of adding a reply.
     */
    private TopicReply editingReply;
    private int editingReplyIndex;
    /**
     * 操作回复的弹出菜单
     */
    ReplyPopupMenu replyMenu;

    /**
     * -1 means not yet measured; it is filled once, after the first successful reply page.
     */
    int scrollOffset = -1;
    private LiveListener liveListener = new LiveListener();

    /**
     * Position of the target reply as reported by the position request; getReplyOffset turns it
     * into a page-aligned count of replies skipped before the loaded ones. Zero means paging
     * starts at page 1.
     */
    private int replyRecord;
    /**
     * Reply to scroll to in reply-jump mode, read from the host intent's "replyId"; 0 turns the
     * jump off.
     */
    private int targetReplyId;
    private TextView headerTitle;
    private String typeName;
    private String clazzId;

    /**
     * The arguments are read later in onAttach and onCreateView: "notice" or "noticeId", the
     * source type, and optional "title" and "clazzId".
     */
    public static NoticeDetailFragment newInstance(Bundle args) {
        NoticeDetailFragment fragment = new NoticeDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        chatService = ChatManager.getInstance(activity);
        loaderManager = getLoaderManager();
        friendManager = new FriendListManager(activity);
        handler = new Handler();
        arguments = getArguments();

        userInfo = AccountManager.getInstance(this.activity).getCurrentUser();
        inputMethodManager = (InputMethodManager) this.activity.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        layoutInflater = LayoutInflater.from(activity);
        thumbnailWidth = 7 * DensityUtils.getScreenHeight(activity);
        // RGB_565 decodes at 2 bytes per pixel instead of the 4 of ARGB_8888, halving image memory
        // at the cost of transparency.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        displayOptions = new ImageDisplayOptions.ImageDisplayOptionsBuilder().setDecodingOptions(options).build();
        // Drafts are kept per current user; restoreDraft reads them under a per-notice key.
        replyDraftDao = DraftDao.getInstance(this.activity,
                AccountManager.getInstance(this.activity).getCurrentUserId());
        sourceType = arguments.getInt(CommonConstants.SOURCE_TYPE);
        clazzId = arguments.getString("clazzId");
        // typeName labels the title, the input hint and error messages: homework notice, topic, or
        // plain notice for any other source type.
        if(sourceType == CommonConstants.HOMEWORK_TYPE) {
            // 作业通知
            typeName = "作业通知";
        } else if(sourceType == CommonConstants.TOPIC_TYPE) {
            // 话题
            typeName = "话题";
        } else {
            typeName = "通知";
        }

        liveHelper = new LiveStatusManager(this.activity, liveListener);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = null;
        // With no container there is nothing to attach to, so no view is built and fields such as
        // noticeId stay unset.
        if (container == null) {
            return view;
        }
        // A parcelable notice lets onActivityCreated show it at once with no request; otherwise
        // only its id is known here.
        notice = arguments.getParcelable("notice");
        if (notice != null) {
            noticeId = notice.getId();
        } else {
            noticeId = arguments.getInt("noticeId");
        }
        title = arguments.getString("title");
        // The order is set before initViews runs, so reply-jump mode there can override this
        // default of 1 with 0.
        replyOrder = new TopicReplyOrder();
        replyOrder.setId(noticeId);
        replyOrder.setType(0);
        replyOrder.setOrders(1);
        view = inflater.inflate(R.layout.fragment_note_body, container, false);
        initViews(view);
        return view;
    }

    /**
     * Looks up views and wires listeners: separate ClickHandler instances serve the input, praise,
     * share, reload and image buttons, while this fragment itself handles the to-top button, the
     * load-all bar and, later, the header buttons.
     */
    public void initViews(View rootView) {
        this.rootView = rootView;

        toTopButton = (ImageView) rootView.findViewById(R.id.to_top);
        toTopButton.setOnClickListener(this);
        topicLayout = (TopicLayout) rootView.findViewById(R.id.myLayout);
        // 设置头部
        headerTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        leftButton = (Button) rootView.findViewById(R.id.btnLeft);
        rightButton = (Button) rootView.findViewById(R.id.btnRight);
        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        titleView.setText(typeName);

        bottomBar = rootView.findViewById(R.id.bottomBar);
        replyInput = (TextView) rootView.findViewById(R.id.etReplyText);
        replyInput.setHint("回复"+typeName + "主帖");
        imageCountView = (TextView) rootView.findViewById(R.id.tvImageCount);

        shareButton = (Button) rootView.findViewById(R.id.btnShare);
        praiseButton = (Button) rootView.findViewById(R.id.btnPraise);
        replyInput.setOnClickListener(new ClickHandler());
        praiseButton.setOnClickListener(new ClickHandler());
        shareButton.setOnClickListener(new ClickHandler());
        if(sourceType == CommonConstants.HOMEWORK_TYPE) {
            shareButton.setVisibility(View.GONE);
        }
        // In reply-jump mode the target id comes from the host activity's intent, not from the
        // fragment arguments.
        if (sourceType == CommonConstants.REPLY_TYPE) {
            targetReplyId = activity.getIntent().getIntExtra("replyId", 0);
            replyOrder.setOrders(0);
        }
        topicListView = (TopicListView) rootView.findViewById(R.id.lvTopic);
        footerView = new TopicReplyFooter(activity);
        footerView.setTopicReplyListFooterListener(new RefreshAfterActionListener(this));
        topicListView.setOnScrollListener(new ListScrollStateListener(this));
        // The footer is added here and the header in showNotice, both before setAdapter, which
        // older ListView versions require.
        topicListView.addFooterView(footerView);
        loadingView = rootView.findViewById(R.id.viewLoading);
        loadingView.setVisibility(View.GONE);
        reloadView = rootView.findViewById(R.id.viewReload);
        reloadView.setVisibility(View.GONE);
        loadAllLayout = (ViewGroup) rootView.findViewById(R.id.rlLoadAll);
        loadAllLayout.setOnClickListener(this);
        // reloadView starts out reloading the notice; ReplyPositionCallback may replace this
        // listener with its own after a failed position load.
        reloadView.setOnClickListener(new ClickHandler());

        selectImageButton = (Button) rootView.findViewById(R.id.btnSelectImage);
        selectImageButton.setOnClickListener(new ClickHandler());
        praiseCountView = (TextView) rootView.findViewById(R.id.tv_praise_count);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (notice != null) {
            showNotice();
        } else {
            loadNotice();
        }
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);

        // The right button gets the share icon and this fragment as its listener; onClick has no
        // action for it.
        rightButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.ic_group_share), null, null, null);
        rightButton.setOnClickListener(this);

        // 设置title
        if (!StringUtils.isEmpty(title)) {
            headerTitle.setText(title);
        } else {
            headerTitle.setText(typeName);
        }
    }

    /**
     * On success stores the target's record and turns paging back on so the next page starts at
     * the target's page; on failure shows the reload view with its own click listener and a
     * message, with a default when the server sends none.
     */
    final class ReplyPositionCallback implements LoaderManager.LoaderCallbacks<TData<ReplyPosition>> {
        final NoticeDetailFragment owner = NoticeDetailFragment.this;

        @Override
        public Loader<TData<ReplyPosition>> onCreateLoader(int id, Bundle args) {
            if (id == POSITION_LOADER_ID) {
                return new DepDataLoader<ReplyPosition>(activity, args, ReplyPosition.class, false);
            } else {
                return null;
            }
        }

        @Override
        public void onLoadFinished(Loader<TData<ReplyPosition>> tDataLoader, TData<ReplyPosition> result) {
            loaderManager.destroyLoader(POSITION_LOADER_ID);
            loadingView.setVisibility(View.GONE);
            if (result.getResult() == 1) {
                ReplyPosition replyPosition = result.getData();
                replyRecord = replyPosition.getRecord();
                resetReplyState();
            } else {
                reloadView.setVisibility(View.VISIBLE);
                reloadView.setOnClickListener(new ReloadClickListener(this));
                String msg = result.getErrorMsg();
                if (StringUtils.isBlank(msg)) {
                    msg = "加载失败";
                }
                ToastUtils.showToast(activity, msg);
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<ReplyPosition>> loader) {

        }
    }

    /**
     * Needs a loaded notice, since its id goes into the URL along with targetReplyId; destroying
     * the loader first makes initLoader start a fresh request instead of reusing an earlier
     * result.
     */
    final void loadReplyPosition() {
        loaderManager.destroyLoader(POSITION_LOADER_ID);
        reloadView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        String url = ApiUrls.getReplyPositionUrl("" + notice.getId(), targetReplyId);
        Bundle args = new Bundle();
        args.putString("url", url);
        loaderManager.initLoader(POSITION_LOADER_ID, args, new ReplyPositionCallback());
    }

    /**
     * Turns load-more back on and shows the footer spinner. Unlike clearReplies it keeps the list,
     * record and target, so the next page is counted from the new offset.
     */
    final void resetReplyState() {
        footerView.setLoadMoreEnable(true);
        footerView.showLoading();
        noticeHeaderView.setReplyOrderEnable(true);
    }

    /**
     * 重置当前回复
     */
    final void clearReplies() {
        replyRecord = 0;
        targetReplyId = 0;
        replies.clear();
        adapter.notifyDataSetChanged();
        footerView.setLoadMoreEnable(true);
        footerView.showLoading();
        noticeHeaderView.setReplyOrderEnable(true);
        loadAllLayout.setVisibility(View.GONE);
        noticeHeaderView.setLoadAllVisibility(View.GONE);
    }

    /**
     * 获得已有回复的偏移量
     */
    private int getReplyOffset() {
        return replyRecord - 1 <= 0 ? 0 : (replyRecord - 1) / PAGE_SIZE * PAGE_SIZE;
    }


    @Override
    public void onResume() {
        super.onResume();
        chatService.refresh();
        restoreDraft();
    }

    @Override
    public void onPause() {
        super.onPause();
        chatService.stopPolling();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        chatService.clearCards();
        liveHelper.release();
    }

    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            onFlowerUpdate();
            getActivity().onBackPressed();
        } else if (v == rightButton) {
            // 右侧按钮点击不做处理
        } else if (v == loadAllLayout) {
            clearReplies();
        } else if (v == toTopButton && topicListView != null) {
            topicListView.setSelection(0);
            toTopButton.setVisibility(View.GONE);
        }
    }

    // 转发通知
    private void forwardNotice() {
        SourceData sourceData = new SourceData();
        sourceData.setSourceType(8);
        sourceData.setNoticeInfo(notice);
        AttachmentFactory.launchForward(activity, sourceData);
    }

    /**
     * The URL carries the content width: screen width minus 24 dp, so 1080 px less 72 px (if 24 dp
     * is 72 px) gives 1008. Also used by the reload click and after a NOTICE_EDIT result.
     */
    private void loadNotice() {
        loaderManager.destroyLoader(NOTICE_LOADER_ID);
        contentWidth = DensityUtils.getScreenWidth(activity) - DensityUtils.dpToPx(activity, 24.0F);
        String url = ApiUrls.getNoticeDetailUrl(getActivity(), noticeId, contentWidth);
        Bundle loaderArgs = new Bundle();
        loaderArgs.putString("url", url);
        reloadView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loaderManager.initLoader(NOTICE_LOADER_ID, loaderArgs, new NoticeLoadCallback());
    }

    @Override
    public void toggleTop(final TopicReply reply) {
        if (!ClickUtils.isFastClick()) {
            loaderManager.destroyLoader(REPLY_TOP_LOADER_ID);
            loadingView.setVisibility(View.VISIBLE);
            Bundle args = new Bundle();
            if (reply.getTop() == 1) {
                args.putString("url", ApiUrls.getCancelTopReplyUrl(ApiUrls.getUid(activity), reply.getId()));
            } else {
                args.putString("url", ApiUrls.getTopReplyUrl(ApiUrls.getUid(activity), reply.getId()));
            }
            editingReply = reply;
            loaderManager.initLoader(REPLY_TOP_LOADER_ID, args, new ReplyTopCallback(reply));
        }
    }

    /**
     * On success with a target it flips the pin flag with 1 - top (1 becomes 0, 0 becomes 1) and
     * re-sorts locally; with no target it reloads from page 1. It reads the target from
     * editingReply rather than its own field, and clears editingReply afterwards whether or not
     * the request succeeded.
     */
    private final class ReplyTopCallback implements LoaderManager.LoaderCallbacks<TData<NoticeReplyTopResult>> {
        TopicReply reply;

        ReplyTopCallback(TopicReply reply) {
            this.reply = reply;
        }

        @Override
        public Loader<TData<NoticeReplyTopResult>> onCreateLoader(int id, Bundle args) {
            if (id == REPLY_TOP_LOADER_ID) {
                return new DepDataLoader<NoticeReplyTopResult>(activity, args, NoticeReplyTopResult.class, false);
            } else {
                return null;
            }
        }

        @Override
        public void onLoadFinished(Loader<TData<NoticeReplyTopResult>> loader, TData<NoticeReplyTopResult> result) {
            loaderManager.destroyLoader(REPLY_TOP_LOADER_ID);
            if (result.getResult() == 1) {
                if (editingReply == null) {
                    // 从第一页重新加载
                    reloadFromTop = true;
                    loadReplies();
                } else {
                    editingReply.setTop(1 - editingReply.getTop());
                    sortReplies();
                    adapter.notifyDataSetChanged();
                }
            } else {
                ToastUtils.showToast(activity, result.getErrorMsg());
            }
            loadingView.setVisibility(View.GONE);
            editingReply = null;
        }

        @Override
        public void onLoaderReset(Loader<TData<NoticeReplyTopResult>> loader) {

        }
    }

    /**
     * Does nothing while notice is null. Each call replaces the header view and builds a new reply
     * list and adapter, discarding loaded replies, so a reload after an edit starts clean.
     */
    private void showNotice() {
        if (notice != null) {
            // An unread notice is reported to the server; the local read state is changed below
            // only when this user did not send it (send_sign 0).
            if (notice.getIsread() == 0) {
                readStatusLoad();
            }
            if (StringUtils.isEmpty(title)) {
                // When the user sent the notice, the title gets a "send" prefix before the type
                // label.
                if (notice.getSend_sign() == 1) {
                    headerTitle.setText("发" + typeName);
                } else {
                    headerTitle.setText(typeName);
                }
            }

            // The old header is removed first so a second call does not stack two notice headers.
            if (noticeHeaderView != null) {
                topicListView.removeHeaderView(noticeHeaderView);
            }
            noticeHeaderView = new NoticeBodyView(activity);
            noticeHeaderView.setFrom(sourceType);
            noticeHeaderView.setClazzId(clazzId);
            noticeHeaderView.setNoticeBodyListener(new NoticeActionListener(this));
            noticeHeaderView.setData(notice);
            noticeHeaderView.setReplyOrder(replyOrder.getOrders());
            topicListView.addHeaderView(noticeHeaderView);

            if(notice.getIsPraise() == 0) {
                praiseButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.group_unpraise), null, null, null);
            } else {
                praiseButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.group_praised), null, null, null);
            }
            bottomBar.setVisibility(View.VISIBLE);
            replies = new ArrayList<TopicReply>();
            OperationAuth operationAuth = new OperationAuth();
            // Only the sender of the notice gets delete permission on replies through the adapter.
            if (notice.getSend_sign() == 1) {
                operationAuth.setDelete(1);
            }
            adapter = new TopicReplyAdapter(activity, replies, operationAuth, friendManager, liveHelper);
            adapter.setNotice(notice);
            adapter.setReplyActionListener(this);

            topicListView.setAdapter(adapter);
            adapter.setReplyListener(new ReplyActionListener(this));
            // Posting to the handler runs the first refresh or load after the current pass instead
            // of inline.
            handler.post(new RefreshOrLoadRunnable(this));

            if (notice.getIsread() == 0 && notice.getSend_sign() == 0) {
                markNoticeRead();
            }
            // The header count shows only when the count is above zero.
            showPraiseCount(notice.getPraise_count());
        }
    }

    /**
     * Left and reload are matched by view id, the rest by view identity.
     */
    private final class ClickHandler implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btnLeft) {
                activity.onBackPressed();
            } else if (id == R.id.viewReload) {
                reloadView.setVisibility(View.GONE);
                loadNotice();
            } else if (v == praiseButton) {
                praiseNotice();
            } else if (v == shareButton) {
                forwardNotice();
            } else if (v == replyInput) {
                openReplyEditor();
            } else if (v == selectImageButton) {
                // Input type 1 opens the editor in image mode; a tap on the text input passes 0.
                openReplyEditor(1);
            }
        }
    }

    /**
     * On success returns RESULT_OK with the deleted noticeId to the caller and finishes the host
     * activity; the server message is toasted either way.
     */
    private final class DeleteNoticeCallback implements LoaderManager.LoaderCallbacks<TData<NoticeInfo>> {

        @Override
        public Loader<TData<NoticeInfo>> onCreateLoader(int id,
                                                        Bundle args) {
            if (id == NOTICE_DELETE_LOADER_ID) {
                return new DepDataLoader<NoticeInfo>(activity,
                        args, NoticeInfo.class, false);
            } else {
                return null;
            }
        }

        @Override
        public void onLoadFinished(
                Loader<TData<NoticeInfo>> loader,
                TData<NoticeInfo> result) {
            loaderManager.destroyLoader(NOTICE_DELETE_LOADER_ID);
            loadingView.setVisibility(View.GONE);
            if (result.getResult() == 1) {
                Intent intent = new Intent();
                intent.putExtra("noticeId", noticeId);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                ToastUtils.showToast(activity, result.getMsg());
            } else {
                ToastUtils.showToast(activity,
                        result.getErrorMsg());
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<NoticeInfo>> loader) {

        }

    }

    /**
     * Loads the notice through a message loader. A success whose payload is null hides the loading
     * view and shows nothing else; a failure shows the reload view and a message naming the type.
     */
    private class NoticeLoadCallback implements
            LoaderManager.LoaderCallbacks<TMsg<NoticeInfo>> {

        @Override
        public Loader<TMsg<NoticeInfo>> onCreateLoader(int id,
                                                       Bundle args) {
            if (id == NOTICE_LOADER_ID) {
                return new MsgLoader<NoticeInfo>(activity,
                        args, NoticeInfo.class, false);
            } else {
                return null;
            }
        }

        @Override
        public void onLoadFinished(
                Loader<TMsg<NoticeInfo>> loader,
                TMsg<NoticeInfo> result) {
            loaderManager.destroyLoader(NOTICE_LOADER_ID);
            loadingView.setVisibility(View.GONE);
            if (result.getResult() == 1) {
                NoticeInfo noticeInfo = result.getMsg();
                if (noticeInfo != null) {
                    notice = noticeInfo;
                    showNotice();
                }
            } else {
                reloadView.setVisibility(View.VISIBLE);
                String msg = result.getErrorMsg();
                if (StringUtils.isBlank(msg)) {
                    msg = typeName + "内容加载失败了";
                }
                ToastUtils.showToast(activity, msg);
            }
        }

        @Override
        public void onLoaderReset(Loader<TMsg<NoticeInfo>> loader) {
        }

    }

    /**
     * Checks the network and a logged-in user before sending; otherwise only a toast appears and
     * no request starts.
     */
    final void deleteNotice() {
        if (!HttpUtils.isNetworkAvailable(activity)) {
            ToastUtils.showNetworkErrorToast(activity);
            return;
        }
        if (AccountManager.getInstance(activity).getCurrentUser() == null) {
            ToastUtils.showToast(activity, "未登录");
            return;
        }
        try {
            loaderManager.destroyLoader(NOTICE_DELETE_LOADER_ID);
            reloadView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            String url = ApiUrls.getDeleteNoticeUrl(activity, noticeId);
            Bundle args = new Bundle();
            args.putString("url", url);
            loaderManager.initLoader(NOTICE_DELETE_LOADER_ID, args, new DeleteNoticeCallback());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The flower manager is created once and reused; each call loads flowers for the current
     * repliers. It runs after each reply page and each editor result.
     */
    private void showFlowerPanel() {
        if (flowerManager == null) {
            flowerManager = new FlowerManager2(activity, loaderManager);
            flowerManager.setListener(new FlowerUpdateListener(this));
        }
        flowerManager.loadFlowers(collectReplierIds());
    }

    public void onFlowerUpdate() {

    }

    /**
     * Top-level creator ids only, as strings; nested repliers are not included and duplicates are
     * kept. With no list yet the result is empty.
     */
    private List<String> collectReplierIds() {
        List<String> uids = new ArrayList<String>();
        if (replies != null) {
            for (TopicReply reply : replies) {
                uids.add("" + reply.getCreater_id());
            }
        }
        return uids;
    }

    /**
     * Returns null before the first showFlowerPanel call, and whatever the manager holds for that
     * uid afterwards.
     */
    final UserFlower getReplyFlower(int uid) {
        UserFlower flower = null;
        if (flowerManager == null) {
            return flower;
        }
        flower = flowerManager.getFlower("" + uid);
        return flower;
    }

    public void setRefreshing(boolean refreshing) {
    }

    /**
     * Flips the order between 0 and 1 and disables the header's order control until done. For
     * example, with 20 of 35 replies held the list is cleared; with 35 of 35 it is only re-sorted.
     */
    final synchronized void toggleReplyOrder() {
        noticeHeaderView.setReplyOrderEnable(false);
        replyOrder.setOrders(replyOrder.getOrders() == 0 ? 1 : 0);
        noticeHeaderView.setReplyOrder(replyOrder.getOrders());
        // A local sort can only reorder a complete set. If any replies are not held, those
        // skipped by an opened reply's offset included, the list and total are cleared and paging
        // starts over from page 1 in the new order through the footer. Otherwise the loaded list
        // is simply re-sorted.
        if (replies == null || replies.isEmpty() || replies.size() < totalReplyCount) {
            replyRecord = 0;
            replies.clear();
            totalReplyCount = 0;
            adapter.notifyDataSetChanged();
            footerView.setLoadMoreEnable(true);
            footerView.showLoading();
            noticeHeaderView.setReplyOrderEnable(true);
        } else {
            sortReplies();
            adapter.notifyDataSetChanged();
            noticeHeaderView.setReplyOrderEnable(true);
        }
    }

    // 回复某条评论
    final void showReplyEditor(TopicReply reply) {
        parentReply = reply;
        replyInput.setHint("回复 " + reply.getCreater_name());
        if (isEditingReply) {
            setEditingReply(false);
            pendingReplyText = null;
            editingReply = null;
            editingReplyIndex = -1;
        }
        pendingReplyText = null;
        openReplyEditor();
    }

    /**
     * Needs a loaded notice for the URL; DeleteReplyCallback keeps the reply so it can find the
     * same id in the list afterwards.
     */
    public void deleteReply(final TopicReply reply) {
        try {
            loaderManager.destroyLoader(DELETE_REPLY_LOADER_ID);
            loadingView.setVisibility(View.VISIBLE);
            String url = ApiUrls.getDeleteReplyUrl(notice.getId(), reply.getId());
            Bundle args = new Bundle();
            args.putString("url", url);
            loaderManager.initLoader(DELETE_REPLY_LOADER_ID, args, new DeleteReplyCallback(reply));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Started from the host activity with LOGIN_REQUEST; the result branch only stops the
     * adapter's refreshing state.
     */
    protected void openUserProfile(String uid) {
        Intent intent = new Intent(activity, LoginInfoActivity.class);
        intent.putExtra("uid", uid);
        getActivity().startActivityForResult(intent, LOGIN_REQUEST);
    }

    /**
     * On RESULT_OK the list is redrawn so friend state shown on replies updates.
     */
    final void showUserInfo(String friendid, boolean removeFriend) {
        Intent intent = new Intent(getActivity(), ValidateFriendActivity.class);
        intent.putExtra("friendid", friendid);
        intent.putExtra("removeFriend", removeFriend);
        getActivity().startActivityForResult(intent, VALIDATE_FRIEND_REQUEST);
    }

    /**
     * Opens the report form for a comment.
     */
    final void reportMobile(TopicReply reply) {
        // Sends the current user id, the report type and the reply id in an "args" bundle; started
        // from the fragment with no result expected.
        Intent intent = new Intent(activity, GroupReportActivity.class);
        Bundle args = new Bundle();
        args.putString("uid", userInfo.getId());
        args.putString("type", "noticeReply");
        args.putInt("sourceId", reply.getId());
        intent.putExtra("args", args);
        startActivity(intent);
    }

    /**
     * Searches the loaded list for the deleted id and stops at the first match. A top-level match
     * is removed, lowers the total and recomputes the footer; a nested match is removed from its
     * parent's list only, leaving the total unchanged.
     */
    private class DeleteReplyCallback implements LoaderManager.LoaderCallbacks<TData<String>> {
        private TopicReply reply;

        public DeleteReplyCallback(TopicReply reply) {
            this.reply = reply;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            if (id == DELETE_REPLY_LOADER_ID) {
                return new DepDataLoader<String>(activity, args, String.class, false);
            } else {
                return null;
            }
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> result) {
            loaderManager.destroyLoader(DELETE_REPLY_LOADER_ID);
            loadingView.setVisibility(View.GONE);
            if (result.getResult() == 1) {
                ToastUtils.showToast(activity, result.getMsg());
                for (int i = 0; i < replies.size(); i++) {
                    TopicReply innerItem = replies.get(i);
                    if (innerItem.getId() == this.reply.getId()) {
                        replies.remove(i);
                        totalReplyCount--;
                        // Example: offset 0, 19 held after the delete, total 19, so load-more
                        // turns off and the footer shows the no-more text.
                        if (replies.size() + getReplyOffset() >= totalReplyCount) {
                            footerView.setLoadMoreEnable(false);
                            if (replies.size() == 0) {
                                noticeHeaderView.setReplyOrderVisiable(View.GONE);
                                footerView.setFooterText("暂无评论");
                                // The praise panel is hidden only when both the reply list and the
                                // praisers are empty.
                                if (notice.getPraise_users() == null || notice.getPraise_users().isEmpty()) {
                                    noticeHeaderView.setPraisePanelVisiable(View.GONE);
                                }
                            } else {
                                noticeHeaderView.setReplyOrderVisiable(View.VISIBLE);
                                footerView.setFooterText("没有更多评论了");
                            }
                        } else {
                            footerView.setLoadMoreEnable(true);
                        }

                        adapter.notifyDataSetChanged();
                        return;
                    } else {
                        List<TopicReply> subList = innerItem.getSecond_data();
                        for (int j = 0; subList != null && j < subList.size(); j++) {
                            TopicReply nextReply = subList.get(j);
                            if (nextReply.getId() == this.reply.getId()) {
                                subList.remove(j);
                                adapter.notifyDataSetChanged();
                                return;
                            }
                        }
                    }
                }
            } else {
                String msg = result.getErrorMsg();
                if (StringUtils.isBlank(msg)) {
                    msg = "抱歉，回复删除失败~~(>_<)~~，请稍后再试";
                }
                ToastUtils.showToast(activity, msg);
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LOGIN_REQUEST) {
            if (adapter != null) {
                adapter.setRefreshing(false);
            }
        } else if (requestCode == REPLY_EDITOR_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                TopicReply newReply = data.getParcelableExtra("reply");
                if (newReply != null) {
                    if (editingReply == null) {
                        // 添加新回复
                        if (parentReply != null) {
                            for (TopicReply reply : replies) {
                                TopicReply secondHandData = null;
                                List<TopicReply> secondData = reply.getSecond_data();
                                if (reply.getId() == parentReply.getId()) {
                                    secondHandData = reply;
                                } else if (secondData != null) {
                                    for (TopicReply replyRef : secondData) {
                                        if (replyRef.getId() == parentReply.getId()) {
                                            secondHandData = replyRef;
                                            break;
                                        }
                                    }
                                }
                                if (secondHandData != null) {
                                    if (!secondHandData.equals(reply)) {
                                        //回复的是次要回复
                                        TopicReply parent = new TopicReply();
                                        parent.setReplyToUid(parentReply.getCreater_id());
                                        parent.setReplyToName(parentReply.getCreater_name());
                                        newReply.setReplyTo(parent);
                                    }
                                    if (reply.getSecond_data() == null) {
                                        reply.setSecond_data(new ArrayList<TopicReply>());
                                    }
                                    reply.getSecond_data().add(newReply);
                                    break;
                                }
                            }
                        } else {
                            // A new top-level reply is appended and then re-sorted into the
                            // current order.
                            replies.add(newReply);
                            sortReplies();
                        }
                        // Only top-level additions change the total and the notice's reply count.
                        if (parentReply == null) {
                            totalReplyCount++;
                            notice.setReply_count(notice.getReply_count() + 1);
                        }
                        adapter.notifyDataSetChanged();
                        parentReply = null;
                        replyInput.setHint("回复"+typeName+"主帖");

                        // Example: offset 0, 21 held, total 21, so load-more turns off and the
                        // footer shows the no-more text.
                        if (replies.size() + getReplyOffset() < totalReplyCount) {
                            footerView.setLoadMoreEnable(true);
                        } else {
                            footerView.setLoadMoreEnable(false);
                            if (replies.size() == 0) {
                                footerView.setFooterText("暂无评论");
                                noticeHeaderView.setReplyOrderVisiable(View.GONE);
                                if (notice.getPraise_users() == null || notice.getPraise_users().isEmpty()) {
                                    noticeHeaderView.setPraisePanelVisiable(View.GONE);
                                }
                            } else {
                                footerView.setFooterText("没有更多评论了");
                                noticeHeaderView.setPraisePanelVisiable(View.VISIBLE);
                                noticeHeaderView.setReplyOrderVisiable(View.VISIBLE);
                            }
                        }
                    } else {
                        // The edited fields are copied into the object already in the list, so its
                        // position, pin state and nested replies are kept.
                        editingReply.setContent(newReply.getContent());
                        editingReply.setImg_data(newReply.getImg_data());
                        editingReply.setUpdateText(newReply.getUpdateText());
                        editingReply.setAtTo(newReply.getAtTo());
                        adapter.notifyDataSetChanged();
                        replyInput.setHint("回复"+typeName + "主贴");
                        editingReply = null;
                        parentReply = null;
                    }
                    showFlowerPanel();
                }
            } else {
                // On cancel the hint and both targets are reset, so the next open starts a new
                // comment.
                replyInput.setHint("回复" + typeName + "主贴");
                editingReply = null;
                parentReply = null;
            }
        } else if (requestCode == VALIDATE_FRIEND_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                adapter.notifyDataSetChanged();
            }
        } else if (requestCode == NOTICE_EDIT_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                // 重新加载通知
                loadNotice();
            }
        }
    }

    /**
     * Sorts in place with a comparator built from this fragment; does nothing before the list
     * exists.
     */
    private void sortReplies() {
        if (replies != null) {
            Comparator<TopicReply> c = new ReplyOrderComparator(this);
            Collections.sort(replies, c);
        }
    }

    private void showReplyMenu() {
        // The menu is built once and reused for later calls.
        if (replyMenu == null) {
            replyMenu = new ReplyPopupMenu(getActivity());
            replyMenu.setActionListener(new TabSwitchListener(this));
        }
        replyMenu.show(rootView, true);
    }

    // 延迟滚动列表
    final void delayedScroll() {
        // Posts the scroll to the main handler 210 ms later instead of running it now.
        handler.postDelayed(new ScrollToPositionRunnable(this), 210);
    }

    /**
     * A top-level comment allows up to 9 images and a reply to a comment up to 3; at the limit
     * only a toast is shown. The camera app is told to write into a new timestamped file under
     * topicimg.
     */
    final void openCamera() {
        if (parentReply == null) {
            if (selectedImages.size() >= 9) {
                ToastUtils.showToast(activity, "评论最多只能添加9张图片");
                return;
            }
        } else {
            if (selectedImages.size() >= 3) {
                ToastUtils.showToast(activity, "回复评论最多只能添加3张图片");
                return;
            }
        }
        File cameraCache = new File(AppPaths.ROOT_DIR, "topicimg");
        if (!cameraCache.exists()) {
            cameraCache.mkdirs();
        }
        captureFile = new File(cameraCache,
                System.currentTimeMillis() + ".jpg");
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(captureFile));
        getActivity().startActivityForResult(cameraIntent, CAMERA_REQUEST);
    }

    /**
     * Page example: offset 40 with 0 held gives 40 / 20 + 1 = 3; with 20 held it gives 4;
     * reloadFromTop forces 1. resultImageWidth, screen width minus 70 dp, is sent in the URL and
     * later passed to the editor.
     */
    final void loadReplies() {
        loaderManager.destroyLoader(REPLY_LIST_LOADER_ID);
        int replySize = replies.size();
        int currentPage = (replySize + getReplyOffset()) / PAGE_SIZE + 1; // 根据已加载数量计算页码
        if (reloadFromTop) {
            currentPage = 1; // 从头开始
        }
        resultImageWidth = DensityUtils.getScreenWidth(activity) - DensityUtils.dpToPx(activity, 70.0F);
        String url = ApiUrls.getNoticeReplyListUrl(noticeId, userInfo.getId(),
                currentPage, PAGE_SIZE, replyOrder.getOrders(), resultImageWidth);
        Bundle args = new Bundle();
        args.putString("url", url);
        loaderManager.initLoader(REPLY_LIST_LOADER_ID, args, new ReplyListCallback(currentPage));
    }

    /**
     * pageIndex records which page this callback asked for, to decide whether load-all shows.
     */
    class ReplyListCallback implements LoaderManager.LoaderCallbacks<TDataList<TopicReply>> {
        final NoticeDetailFragment owner = NoticeDetailFragment.this;

        int pageIndex;

        public ReplyListCallback(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        @Override
        public Loader<TDataList<TopicReply>> onCreateLoader(int id, Bundle args) {
            if (id == REPLY_LIST_LOADER_ID) {
                return new DataListLoader<TopicReply>(activity, args, TopicReply.class, false);
            } else {
                return null;
            }
        }

        @Override
        public void onLoadFinished(Loader<TDataList<TopicReply>> loader,
                                   TDataList<TopicReply> result) {
            loaderManager.destroyLoader(REPLY_LIST_LOADER_ID);
            footerView.hideLoading();
            if (result.getResult() == 1) {
                // In reply-jump mode, page 1 means nothing was skipped, so load-all is hidden; any
                // later page means earlier replies were skipped, so it is shown.
                if (sourceType == CommonConstants.REPLY_TYPE) {
                    if (pageIndex == 1) {
                        noticeHeaderView.setLoadAllVisibility(View.GONE);
                    } else {
                        noticeHeaderView.setLoadAllVisibility(View.VISIBLE);
                    }
                }
                List<TopicReply> response = result.getData().getList();
                if (response != null) {
                    if (reloadFromTop) {
                        reloadFromTop = false;
                        replies.clear();
                    }
                    // The total is read only when the list is empty, meaning the first page or
                    // right after a reset.
                    if (replies.isEmpty()) {
                        totalReplyCount = result.getData().getAllCount();
                    }
                    // Any id already held, such as a reply added locally from the editor, is
                    // dropped from the new page so it is not shown twice.
                    for (int i = 0; i < replies.size(); i++) {
                        TopicReply r1 = replies.get(i);
                        for (int j = 0; j < response.size(); j++) {
                            TopicReply r2 = response.get(j);
                            if (r1.getId() == r2.getId()) {
                                response.remove(j);
                                break;
                            }
                        }
                    }
                    cacheReplies(response);
                    replies.addAll(response);
                    adapter.notifyDataSetChanged();
                    showFlowerPanel();
                    if (scrollOffset <= -1) {
                        scrollOffset = AvatarLoader.findFirstVisible(topicListView,
                                thumbnailWidth);
                    }

                    // The jump happens once per fragment because of scrolledToTarget; the index is
                    // a top-level position and is checked against the list adapter's count before
                    // a scroll posted 200 ms later.
                    if (sourceType == CommonConstants.REPLY_TYPE && targetReplyId != 0 && replies.size() > 0) {
                        if (!scrolledToTarget) {
                            scrolledToTarget = true;
                            int index = findReplyIndex(replies);
                            if (index >= 0) {
                                if (index < topicListView.getAdapter().getCount()) {
                                    handler.postDelayed(new ScrollToReplyRunnable(this, index), 200);
                                }
                            } else {
                                ToastUtils.showToast(activity, "没有找到该评论");
                            }
                        }
                    }
                }
                // Once every reply is held, both load-all controls are hidden.
                if (replies.size() >= totalReplyCount) {
                    loadAllLayout.setVisibility(View.GONE);
                    noticeHeaderView.setLoadAllVisibility(View.GONE);
                }
                // Example: offset 40, 20 held, total 75 gives 60 < 75, so load-more stays on.
                if (replies.size() + getReplyOffset() < totalReplyCount) {
                    footerView.setLoadMoreEnable(true);
                } else {
                    footerView.setLoadMoreEnable(false);
                    if (replies.size() == 0) {
                        noticeHeaderView.setReplyOrderVisiable(View.GONE);
                        footerView.setFooterText("暂无评论");
                        if (notice.getPraise_users() == null || notice.getPraise_users().isEmpty()) {
                            noticeHeaderView.setPraisePanelVisiable(View.GONE);
                        }
                    } else {
                        noticeHeaderView.setPraisePanelVisiable(View.VISIBLE);
                        noticeHeaderView.setReplyOrderVisiable(View.VISIBLE);
                        footerView.setFooterText("没有更多评论了");
                    }
                }
            } else {
                // Failure text comes from getMsg, with a default when it is blank.
                String msg = result.getMsg();
                if (StringUtils.isBlank(msg)) {
                    msg = "评论加载失败";
                }
                ToastUtils.showToast(activity, msg);
            }
        }

        @Override
        public void onLoaderReset(Loader<TDataList<TopicReply>> loader) {

        }

    }

    /**
     * Each non-null page is handed to a new thread so that work stays off the main thread; the
     * same list is then added to replies.
     */
    private void cacheReplies(List<TopicReply> response) {
        if (response != null) {
            Thread thread = new Thread(new LiveStreamCollectRunnable(this, response));
            thread.start();
        }
    }

    /**
     * Reports the notice as read with a string request; the result goes to PublishResultCallback.
     */
    private void readStatusLoad() {
        StringRequestTask task = new StringRequestTask();
        task.setCallback(new PublishResultCallback(this));
        task.execute(ApiUrls.getReadNoticeUrl(getActivity(), notice.getId()));
    }

    /**
     * Marks the notice read, raises the read count only while it is below the total count, and
     * posts a NoticeEvent with type 2. The notice is then written through NoticeManager even when
     * it was already read.
     */
    final void markNoticeRead() {
        if (notice.getIsread() == 0) {
            notice.setIsread(1);
            if (notice.getCount_read() < notice.getCount_all()) {
                notice.setCount_read(notice.getCount_read() + 1);
                noticeHeaderView.setData(notice);
            }
            EventBus.getDefault().post(new NoticeEvent(notice, 2));
        }
        new NoticeManager(activity).replaceNotice(notice);
    }

    /**
     * Returns the top-level index even when the target is nested. Example: [A id 5 with nested id
     * 9, B id 7] gives 0 for 9, 1 for 7 and -1 for an id not found.
     */
    private int findReplyIndex(List<TopicReply> list) {
        for (int i = 0; i < list.size(); i++) {
            TopicReply reply = list.get(i);
            if (reply.getId() == targetReplyId) {
                return i;
            }
            List<TopicReply> secondData = reply.getSecond_data();
            for (int j = 0; secondData != null && j < secondData.size(); j++) {
                TopicReply r = secondData.get(j);
                if (r.getId() == targetReplyId) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void openReplyEditor() {
        openReplyEditor(0);
    }


    /**
     * Passes the parent, the edit target (null for a new reply), the notice and resultImageWidth,
     * which stays 0 until loadReplies has run once.
     */
    private void openReplyEditor(int type) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("parentReply", parentReply);
        bundle.putParcelable("editReply", editingReply);
        bundle.putParcelable("noticeInfo", notice);
        bundle.putInt("resultImageWidth", resultImageWidth);
        bundle.putInt("inputType", type);
        Intent intent = new Intent(activity, NoticeReplyEditorActivity.class);
        intent.putExtra("args", bundle);
        getActivity().startActivityForResult(intent, REPLY_EDITOR_REQUEST);
    }

    /**
     * 选择相册
     */
    final void openAlbum() {
        Intent intent = new Intent(activity, AlbumActivity.class);
        ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
        if (parentReply == null) {
            imageItems.addAll(selectedImages);
            // 评论
            intent.putExtra("imgMaxSize", 9);
        } else {
            imageItems.addAll(selectedImages);
            // 回复评论
            intent.putExtra("imgMaxSize", 3);
        }
        intent.putExtra("selectedBmp", imageItems);
        getActivity().startActivityForResult(intent, ALBUM_REQUEST);
    }

    /**
     * 预览图片
     */
    private void openImageGallery(ImageItem item) {
        // 找到item在集合中的位置
        int position = 0;
        for (int i = 0; i < selectedImages.size(); i++) {
            if (item.getImagePath()
                    .equals(selectedImages.get(i).getImagePath())) {
                position = i;
                break;
            }
        }
        Intent intentGallery = new Intent(activity, AlbumGalleryActivity.class);
        ArrayList<ImageItem> imageItems = new ArrayList<ImageItem>();
        imageItems.addAll(selectedImages);
        intentGallery.putExtra("selectedBmp", imageItems);
        intentGallery.putExtra("position", position);
        getActivity().startActivityForResult(intentGallery, ALBUM_REQUEST);
    }

    /**
     * On success it toggles the local praise state from its value before the request, updates the
     * count, praiser list, button icon and header, then clears isPraising. It returns early when
     * the fragment is no longer added.
     */
    private class PraiseNoticeTask extends TaskCallback {

        @Override
        public void onPreExecute() {
            isPraising = true;
        }

        @Override
        public void onUpdateProgress(Object param) {

        }

        @Override
        public void onPostExecute(Object result) {
            if (!isAdded()) {
                return;
            }
            TData<Object> res = (TData<Object>) result;
            if (res.getResult() == 1) {
                // Praising puts the current user at the front of the praiser list; cancelling
                // removes the first entry whose uid, as a string, equals the user's id.
                if (notice.getIsPraise() == 0) {
                    notice.setIsPraise(1);
                    notice.setPraise_count(notice.getPraise_count() + 1);
                    PraiseUser pu = new PraiseUser();
                    pu.setUid(Integer.parseInt(userInfo.getId()));
                    pu.setUname(userInfo.getRealName());
                    List<PraiseUser> list = notice.getPraise_users();
                    if (list == null) {
                        list = new ArrayList<PraiseUser>();
                        notice.setPraise_users(list);
                    }
                    list.add(0, pu);
                } else {
                    notice.setIsPraise(0);
                    notice.setPraise_count(notice.getPraise_count() - 1);
                    List<PraiseUser> list = notice.getPraise_users();
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            PraiseUser u = list.get(i);
                            if (("" + u.getUid()).equals(userInfo.getId())) {
                                list.remove(i);
                                break;
                            }
                        }
                    }
                }
                if(notice.getIsPraise() == 0) {
                    praiseButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.group_unpraise), null, null, null);
                } else {
                    praiseButton.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(R.drawable.group_praised), null, null, null);
                }
                noticeHeaderView.setPraiseUsers(notice);
                // The praise panel is hidden only when there are no praisers and no replies.
                if ((notice.getPraise_users() == null || notice.getPraise_users().isEmpty()) && (replies == null || replies.isEmpty())) {
                    noticeHeaderView.setPraisePanelVisiable(View.GONE);
                }

                showPraiseCount(notice.getPraise_count());
            } else {
                String msg = res.getErrorMsg();
                if (StringUtils.isBlank(msg)) {
                    // A blank error gets a default that depends on whether the failed action was
                    // praising or cancelling.
                    if (notice.getIsPraise() == 0) {
                        msg = "点赞失败了";
                    } else {
                        msg = "取消点赞失败了";
                    }
                }
                ToastUtils.showToast(activity, msg);
            }
            isPraising = false;
        }

    }

    /**
     * Direction 1 praises and -1 cancels, chosen from the notice's current state; the task reports
     * to PraiseNoticeTask.
     */
    final void praiseNotice() {
        if (!isPraising) { //防止重复点赞
            String url = ApiUrls.getPraiseUrl(activity, 0,
                    "" + noticeId, notice.getIsPraise() == 1 ? -1 : 1);
            ActionSheetDialog task = new ActionSheetDialog(getActivity());
            task.setCallback(new PraiseNoticeTask());
            task.execute(url);
        }
    }

    /**
     * On success flips the reply's praise flag and moves its count by one; a failure changes
     * nothing and is silent. The loading view is hidden either way.
     */
    private final class PraiseReplyCallback implements LoaderManager.LoaderCallbacks<TData<PraiseReplyResult>> {
        TopicReply reply;

        PraiseReplyCallback(TopicReply reply) {
            this.reply = reply;
        }

        @Override
        public Loader<TData<PraiseReplyResult>> onCreateLoader(int id,
                                                               Bundle args) {
            if (id == PRAISE_REPLY_LOADER_ID) {
                return new DepDataLoader<PraiseReplyResult>(activity,
                        args, PraiseReplyResult.class, false);
            } else {
                return null;
            }
        }

        @Override
        public void onLoadFinished(
                Loader<TData<PraiseReplyResult>> loader,
                TData<PraiseReplyResult> result) {
            loaderManager.destroyLoader(PRAISE_REPLY_LOADER_ID);
            if (result.getResult() == 1) {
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
            loadingView.setVisibility(View.GONE);
        }

        @Override
        public void onLoaderReset(Loader<TData<PraiseReplyResult>> loader) {

        }
    }

    /**
     * Fast taps are ignored; an unpraised reply sends 1 and a praised one sends -1.
     */
    final void praiseReply(final TopicReply reply) {
        if (!ClickUtils.isFastClick()) {
            loaderManager.destroyLoader(PRAISE_REPLY_LOADER_ID);
            loadingView.setVisibility(View.VISIBLE);
            String url = ApiUrls.getPraiseUrl(activity, 1,
                    "" + reply.getId(), reply.getIsPraise() == 0 ? 1 : -1);
            Bundle args = new Bundle();
            args.putString("url", url);
            loaderManager.initLoader(PRAISE_REPLY_LOADER_ID, args, new PraiseReplyCallback(reply));
        }
    }

    /**
     * Sets the edit flag and target before opening, so the editor receives the reply to edit and
     * its result is applied in place.
     */
    final void startEditReply(final TopicReply reply, int index) {
        setEditingReply(true);
        editingReply = reply;
        editingReplyIndex = index;
        openReplyEditor();
    }

    private void setEditingReply(boolean isEditingReply) {
        this.isEditingReply = isEditingReply;
    }

    /**
     * Drafts are keyed "notice_" plus the id. Saved text is shown as the input hint; the image
     * count counts non-blank entries in the saved JSON list, so three entries with one blank give
     * 2, and a parse failure leaves it at 0.
     */
    private void restoreDraft() {
        String hash = "notice_" + noticeId;
        Map<String, String> tmpl = replyDraftDao.getDraft(hash);
        if (tmpl != null) {
            String replyContent = tmpl.get("replyContent");
            if (StringUtils.isEmpty(replyContent)) {
                replyInput.setHint("回复" + typeName + "主贴");
            } else {
                replyInput.setHint(replyContent);
            }
            String imageStr = tmpl.get("images");
            int count = 0;
            if (!StringUtils.isBlank(imageStr)) {
                try {
                    List<String> imgs = new Gson().fromJson(imageStr, new StringListTypeToken(this).getType());
                    if (imgs != null && !imgs.isEmpty()) {
                        for (String url : imgs) {
                            if (!StringUtils.isBlank(url)) {
                                ++count;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (count > 0) {
                imageCountView.setText(count + "");
                imageCountView.setVisibility(View.VISIBLE);
            } else {
                imageCountView.setVisibility(View.GONE);
                imageCountView.setText("");
            }
        } else {
            replyInput.setHint("回复" + typeName + "主贴");
            imageCountView.setVisibility(View.GONE);
            imageCountView.setText("");
        }
    }

    /**
     * Set when the jump to the target reply is first tried, so later pages do not scroll again.
     */
    private boolean scrolledToTarget;

    /**
     * Redraws the reply list on each live status change so items reflect the new status.
     */
    class LiveListener implements LiveStatusManager.StatusChangedCallback {

        @Override
        public void onStatusChanged() {
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * A count of zero or less hides the view instead of showing 0.
     */
    private void showPraiseCount(int praiseCount) {
        if (praiseCount > 0) {
            praiseCountView.setText(praiseCount + "");
            praiseCountView.setVisibility(View.VISIBLE);
        } else {
            praiseCountView.setVisibility(View.GONE);
        }
    }
}
