/*
 * Shows local notebooks and notes in one list: at the root, inside one notebook, or filtered by a
 * search keyword, and in choice mode, where tapping rows toggles them in selection lists that are
 * handed back to the caller. onAttach reads the mode from the arguments. onResume, onVisible and
 * sync-finished events call loadNoteList, which runs NotesLoadTask on the thread pool. Inside a
 * notebook, loadNotesFromServer fetches server entries through a Loader, and handleLoadResult
 * merges their praise, reply and read counts into pendingNotes before they replace the note rows.
 * Swipe actions and confirm dialogs change database records or sort values, queue sync through
 * NoteSyncManager, then reload.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.core.widget.SwipeBackLayout;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.forward.AttachmentFactory;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.ActionSheetDialog;
import com.elnoren.mobile.group.GroupCacheManager;
import com.elnoren.mobile.group.NotifyFrom;
import com.elnoren.mobile.group.ui.LoadMoreFooterView;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.ui.CompleteUserNameActivity;
import com.elnoren.mobile.note.ContentItems;
import com.elnoren.mobile.note.FolderItem;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteGroup;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.NoteListLoader;
import com.elnoren.mobile.note.NoteSorter;
import com.elnoren.mobile.note.NoteSyncManager;
import com.elnoren.mobile.note.NoteInfoNotifier;
import com.elnoren.mobile.note.NoteOperationListener;
import com.elnoren.mobile.note.SharedNoteBookHelper;
import com.elnoren.mobile.note.event.NoteTabClickEvent;
import com.elnoren.mobile.note.event.SyncFinishEvent;
import com.elnoren.mobile.note.db.NoteBookDao;
import com.elnoren.mobile.note.db.NoteDao;
import com.elnoren.mobile.note.widget.NoteListTitleBar;
import com.elnoren.mobile.note.widget.NotePopupMenu;
import com.elnoren.mobile.search.provider.SearchActionProvider;
import com.elnoren.mobile.search.widget.SearchBar;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.image.loader.PauseOnScrollListener;
import com.fanzhou.task.TaskListener;
import com.fanzhou.to.TData;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * One fragment serves the root list, a notebook's contents, search results and the picker used to
 * choose notes. The arguments bundle decides which of these it is, and the selection lists in that
 * bundle are shared with the adapter and with child lists.
 */
public class NoteListFragment extends BaseFragment implements View.OnClickListener, SwipeBackLayout.OnSwipeBackListener,
        NoteOperationListener, NoteListAdapter.NoteItemListener {
    /**
     * Id of the single Loader that fetches a notebook's server entries; handleLoadResult destroys
     * it so that each fetch starts a new loader.
     */
    public static final int LOADER_ID_NOTE_LIST = 65282;
    private static final int REQUEST_CODE_NOTE_EDIT = 65281;
    /**
     * Request code for a child list opened by openSubNoteBook; onActivityResult branches on the
     * child's result code.
     */
    private static final int REQUEST_CODE_NOTE_LIST = 65283;
    private static final int REQUEST_CODE_MOVE_FOLDER = 662;
    /**
     * The thread pool lets a load task run beside other AsyncTasks instead of waiting on the
     * serial default executor.
     */
    private static Executor EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;

    View loadingView;
    LoadMoreFooterView footerView;
    SwipeListView listView;
    NoteListAdapter adapter;
    /**
     * 输入的关键字
     */
    String keyword;
    /**
     * 加载的记事本
     */
    NoteBook noteBook;
    NoteDao noteDataManager;
    NoteBookDao noteBookDataManager;
    /**
     * Local notes of the current notebook waiting to be merged with server data in
     * handleLoadResult; that method clears it after a successful merge.
     */
    List<Note> pendingNotes;
    /**
     * Rows bound to the adapter, a mix of NoteBook, Note and NoteInfo objects. The helpers below
     * filter or remove them by type.
     */
    ArrayList<Parcelable> displayItems;
    /**
     * Selection lists are replaced in onAttach by the lists from the arguments when these exist.
     * After that they are only cleared and refilled, never reassigned, so the adapter and the
     * bundle keep seeing the same objects.
     */
    ArrayList<Note> selectedNotes = new ArrayList<>();
    ArrayList<NoteBook> selectedNoteBooks = new ArrayList<>();
    Activity activity;
    Bundle argsBundle;
    /**
     * -1 when the arguments carry no openedState; values of 0 or below give the title 笔记, anything
     * above gives 共享给好友.
     */
    int openedState = -1;
    private View searchBarView;
    private View friendBarLayout;
    private View friendBar;
    private TextView friendNameView;
    private TextView friendMessageView;
    private TextView friendTimeView;
    private SearchBar searchBar;
    private View titleBarView;
    private NoteListTitleBar titleBar;
    private Button leftButton;
    private TextView titleView;
    private Button rightButton;
    private Button rightButton2;
    private NoteSyncManager noteSyncHelper;
    private NoteSorter noteSortHelper;
    private LoaderManager loaderManager;
    private int sourceType;
    /**
     * 是否选择模式
     */
    boolean choiceMode;
    private Handler handler = new Handler();
    boolean isLoading = false;
    private int itemWidth;
    private View noDataTipLayout;
    private View noDataArrowView;
    private TextView noDataTipView;
    private ArrayList<Note> cachedNotes = new ArrayList<>();
    private ArrayList<Note> cachedNoteBooks = new ArrayList<>();

    /**
     * Arguments of a list opened from outside a list (a note row's notebook name): no choice mode,
     * and the empty selection lists that the list shares with its adapter.
     */
    public static void initArguments(Bundle bundle) {
        bundle.putBoolean("choiceModel", false);
        bundle.putParcelableArrayList("listSelectedNote", new ArrayList<Note>());
        bundle.putParcelableArrayList("listSelectedNoteBook", new ArrayList<NoteBook>());
    }

    public static NoteListFragment newInstance(Bundle args) {
        NoteListFragment fragment = new NoteListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // Everything below runs before onCreateView, so the notebook, keyword and selection lists
        // are ready when initViews builds the adapter.
        super.onAttach(activity);
        this.activity = activity;
        loaderManager = getLoaderManager();
        noteDataManager = NoteDao.getInstance(this.activity);
        noteBookDataManager = NoteBookDao.getInstance(this.activity);
        noteSortHelper = new NoteSorter(this.activity);
        argsBundle = getArguments();
        this.noteBook = argsBundle.getParcelable("noteBook");
        openedState = argsBundle.getInt("openedState", -1);
        this.keyword = argsBundle.getString("kw");
        this.sourceType = argsBundle.getInt(CommonConstants.SOURCE_TYPE);
        this.choiceMode = argsBundle.getBoolean("choiceModel", false);
        ArrayList<Note> _selectedNotes = argsBundle.getParcelableArrayList("listSelectedNote");
        ArrayList<NoteBook> _selectedNoteBooks = argsBundle.getParcelableArrayList("listSelectedNoteBook");
        // When the caller supplied selection lists, this fragment edits those same lists.
        // Otherwise it puts its own lists into the bundle, so the copy made in openSubNoteBook
        // hands them on to a child list.
        if (_selectedNotes != null) {
            selectedNotes = _selectedNotes;
        } else {
            argsBundle.putParcelableArrayList("listSelectedNote", selectedNotes);
        }
        if (_selectedNoteBooks != null) {
            selectedNoteBooks = _selectedNoteBooks;
        } else {
            argsBundle.putParcelableArrayList("listSelectedNoteBook", selectedNoteBooks);
        }

        // Replaces the notebook from the arguments with the stored copy, looked up by cid, unless
        // that copy is missing or has edit status 2. The fresher copy is also written back into
        // the arguments.
        if (noteBook != null) {
            NoteBook nb = noteBookDataManager.getNoteBookByLocalId(noteBook.getCid());
            if (nb != null && nb.getEditStatus() != 2) {
                noteBook = nb;
                argsBundle.putParcelable("noteBook", noteBook);
            }
        }
        // Width of one of three items across the screen after 36dp of margins; for example 1080px
        // at density 3 gives (1080 - 108) / 3 = 324px. It is sent to the server as a size in the
        // note-list URL.
        itemWidth = (DensityUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 36)) / 3;

        noteSyncHelper = NoteSyncManager.getInstance(getActivity());
        // Only the root list, with no notebook and no keyword, starts a sync when it is attached.
        if (noteBook == null && keyword == null) {
            noteSyncHelper.requestSync(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a parent container no view is created.
        if (container == null) {
            return null;
        }
        View v = inflater.inflate(R.layout.fragment_notebook_result_list, container, false);
        // The search bar and friend bar are inflated without a parent. The search bar is later
        // added as a list header, which needs a view with no parent.
        searchBarView = inflater.inflate(R.layout.search_bar_normal, null);
        friendBarLayout = inflater.inflate(R.layout.friend_notebook_item_bar, null);
        searchBar = (SearchBar) searchBarView.findViewById(R.id.searchBar);
        initFriendBarViews();
        friendBar.setOnClickListener(this);
        initViews(v);
        return v;
    }

    public void initFriendBarViews() {
        friendBar = friendBarLayout.findViewById(R.id.v_friend_bar);
        friendNameView = (TextView) friendBarLayout.findViewById(R.id.tvName);
        friendMessageView = (TextView) friendBarLayout.findViewById(R.id.tvMessage);
        friendTimeView = (TextView) friendBarLayout.findViewById(R.id.tvTime);
        friendNameView.setText("好友笔记");
    }


    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so onSyncFinish fires only for a visible list; onPause
        // unregisters it.
        EventBus.getDefault().register(this);
        loadNoteList();
    }

    @Override
    public void onPause() {
        // Leaving the screen always asks for a sync, so edits made here are pushed.
        NoteSyncManager.getInstance(activity).requestSync(true);
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    private void initViews(View v) {
        // A keyword means search mode, so the notebook is dropped. This must happen before
        // setListeners and the notebook checks below, which then take their search or root
        // branches.
        if (!TextUtils.isEmpty(keyword)) {
            noteBook = null;
        }

        searchBar.setOnClickListener(new SearchClickListener2(this));
        searchBar.setSearchText("笔记");

        titleBarView = v.findViewById(R.id.viewTitleBar);
        // The title bar is shown only outside search mode; in search mode the host activity
        // supplies the action button instead.
        if (TextUtils.isEmpty(keyword)) {
            titleBarView.setVisibility(View.VISIBLE);

        } else {
            titleBarView.setVisibility(View.GONE);

        }
        loadingView = v.findViewById(R.id.viewLoading);
        noDataTipLayout = v.findViewById(R.id.vg_no_list_tip);
        noDataArrowView = v.findViewById(R.id.tv_no_data_arrow);

        leftButton = (Button) v.findViewById(R.id.btnLeft);
        leftButton.setOnClickListener(this);

        rightButton2 = (Button) v.findViewById(R.id.btnRight2);
        rightButton2.setVisibility(View.VISIBLE);
        rightButton2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_menu_left, 0, 0, 0);

        //笔记包标题
        titleBar = (NoteListTitleBar) titleBarView;
        titleView = (TextView) v.findViewById(R.id.tvTitle);

        // Must run before the notebook block below, because rightButton is assigned only here, and
        // only when a notebook is open or choice mode is on.
        setListeners(v);// 设置事件监听

        // Inside a notebook, outside choice mode, the title is the notebook name and the right
        // button shares it. In choice mode, the second button's icon is cleared because
        // updateConfirmButton turns it into a counted confirm button.
        if (noteBook != null) {
            rightButton2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_new_topic, 0, 0, 0);
            if (!choiceMode) {
                titleView.setText(noteBook.getName());
                rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.group_shared, 0, 0, 0);
                rightButton.setText("分享");
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setOnClickListener(this);
            } else {
                rightButton2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            int action = noteBook.getOpenedState();
            if (action == 2) {
            }
        } else {
            titleView.setText(openedState <= 0 ? "笔记" : "共享给好友");
        }

        listView = (SwipeListView) v.findViewById(R.id.lvTopic);
        // Swiping rows to show their action buttons is allowed only when rows are not being
        // picked.
        if (!choiceMode) {
            listView.setSwipeMode(SwipeListView.MODE_SWIPE_ENABLED);
        }
        listView.enableRefresh();
        setListeners();

        footerView = new LoadMoreFooterView(activity);
        listView.addFooterView(footerView);
        footerView.setTopicListFooterListener(new EmptyActionListener(this));

        // The search bar header is added in both branches, but only when not already searching.
        if (TextUtils.isEmpty(keyword)) {
            if (noteBook != null) {
                listView.addHeaderView(searchBarView);
            } else {
                listView.addHeaderView(searchBarView);
            }
        }
        displayItems = new ArrayList<Parcelable>();
        pendingNotes = new ArrayList<Note>();
        // The adapter gets this fragment's selection lists, not copies, so toggling a row changes
        // what it draws after notifyDataSetChanged.
        adapter = new NoteListAdapter(activity);
        adapter.setListener(this);
        adapter.setItems(displayItems);
        adapter.setCurrentNoteBook(noteBook);
        adapter.setChoiceMode(choiceMode);
        adapter.setNotes(selectedNotes);
        adapter.setNoteBooks(selectedNoteBooks);
        listView.setAdapter(adapter);

        noDataTipView = (TextView) v.findViewById(R.id.tvNoDataTip);
        // The empty-list tip depends on the mode: search results, a notebook's notes, or root
        // folders.
        if (keyword != null) {
            adapter.setShowMore(true);
            noDataTipView.setText("没有检索到结果");
        } else if (noteBook != null) {
            noDataTipView.setText("没有笔记,写一个吧");
        } else {
            noDataTipView.setText("没有笔记文件夹,新建一个吧");
        }
        listView.setOpenLongClickMod(true);
        // In choice mode the second button starts out as 确定（n） with the count of already selected
        // items.
        if (choiceMode)
            updateConfirmButton();
    }


    private void setListeners(View v) {
        if (!TextUtils.isEmpty(keyword)) {
            // In search mode the second button is taken from the host activity when it is a
            // SearchActionProvider; that button creates a new note.
            if (activity instanceof SearchActionProvider) {
                SearchActionProvider searchActionProvider = (SearchActionProvider) activity;
                rightButton2 = searchActionProvider.getActionButton();
                rightButton2.setOnClickListener(new NewNoteClickListener(this));
            }
        } else {
            titleBar.radioGroup.setVisibility(View.GONE);
            titleView.setVisibility(View.VISIBLE);
            // Inside a notebook the second button adds items. In choice mode it opens search
            // instead, through SearchBarClickListener.
            if (noteBook != null || choiceMode) {
                rightButton = (Button) v.findViewById(R.id.btnRight);
                if (!choiceMode) {
                    rightButton2.setOnClickListener(new AddClickListener(this));
                    rightButton2.setText("新建");
                } else {
                    rightButton2.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    rightButton2.setOnClickListener(new SearchBarClickListener(this));
                }
                leftButton.setVisibility(View.VISIBLE);
            } else {
                titleView.setVisibility(View.VISIBLE);
                leftButton.setVisibility(View.VISIBLE);
                rightButton2.setOnClickListener(new MenuClickListener(this));
                rightButton2.setText("新建");
            }
        }
    }

    /**
     * Returns the current selections on the host activity's own intent with RESULT_OK, then closes
     * the activity.
     */
    final void setResultAndFinish() {
        Intent data = activity.getIntent();
        data.putParcelableArrayListExtra("listSelectedNote", selectedNotes);
        data.putParcelableArrayListExtra("listSelectedNoteBook", selectedNoteBooks);
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    private void setListeners() {
        listView.setOnItemLongClickListener(new NoteBookLongClickListener(this));
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader2.getInstance(), false, true, new NotesScrollListener(this)));
        listView.setOnRefreshListener(new NotesRefreshListener(this));
        listView.setOnItemClickListener(new NoteBookItemClickListener(this));
    }

    /**
     * Matches by cid rather than by reference, so a note equal to one unparceled into the
     * selection list still toggles off. A note not found is appended. Afterwards the rows and the
     * confirm count are refreshed.
     */
    void toggleNoteSelection(Note item) {
        boolean contained = false;
        for (int i = 0; i < selectedNotes.size(); i++) {
            Note note = selectedNotes.get(i);
            if (note.getCid().equals(item.getCid())) {
                selectedNotes.remove(i);
                contained = true;
                break;
            }
        }
        if (!contained) {
            selectedNotes.add(item);
        }
        adapter.notifyDataSetChanged();
        updateConfirmButton();
    }

    /**
     * Same cid-based toggle as toggleNoteSelection, applied to selected notebooks.
     */
    void toggleNoteBookSelection(NoteBook item) {
        boolean contained = false;
        for (int i = 0; i < selectedNoteBooks.size(); i++) {
            NoteBook nb = selectedNoteBooks.get(i);
            if (nb.getCid().equals(item.getCid())) {
                selectedNoteBooks.remove(i);
                contained = true;
                break;
            }
        }
        if (!contained) {
            selectedNoteBooks.add(item);
        }
        adapter.notifyDataSetChanged();
        updateConfirmButton();
    }

    public void showMorePopup(View v) {

        NotePopupMenu notePopupMenu = new NotePopupMenu();
        notePopupMenu.setListener(new WidgetActionListener(this));
        PopupWindow popupWindow;
        // Menu choice: root with openedState 1 gives the note menu; root otherwise gives the
        // folder menu; inside a notebook gives the full menu.
        if (noteBook == null) {
            if (openedState == 1) {
                popupWindow = notePopupMenu.createNoteMenu(activity);
            } else {
                popupWindow = notePopupMenu.createFolderMenu(activity);
            }
        } else {
            popupWindow = notePopupMenu.createFullMenu(activity);
        }
        // Shown at the top right, 8dp from the right edge and 64dp from the top, and registered
        // with PopupManager.
        popupWindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, DensityUtils.dp2px(getActivity(), 8),
                DensityUtils.dp2px(getActivity(), 64));
        PopupManager.getInstance().register(popupWindow);
    }

    /**
     * Opens the batch editor on the rows shown now, with the parent notebook when there is one.
     */
    final void openNoteBookList() {
        Intent intent = new Intent(activity, NoteBatchEditFragment.class);
        if (noteBook != null) {
            intent.putExtra("pNoteBook", noteBook);
        }
        intent.putExtra("openedState", openedState);
        intent.putParcelableArrayListExtra("list", displayItems);
        startFragment(intent);
    }

    @Override
    public void onVisible() {
        super.onVisible();
        loadNoteList();
    }

    /**
     * Selects the my tab and shows the note group stored under selNoteGroup in the arguments.
     */
    private void refreshTitleBar() {
        if (titleBar != null) {
            titleBar.selectMyTab();
            if (getArguments() != null) {
                NoteGroup noteGroup = getArguments().getParcelable("selNoteGroup");
                titleBar.setSelFriendGroup(noteGroup);
            }
        }

    }

    @Subscribe
    public void onSyncFinish(SyncFinishEvent event) {
        // Ends a pull-to-refresh started by the user, then reloads the local data the sync may
        // have changed.
        if (listView.isRefreshing()) {
            listView.stopRefresh();
        }
        loadNoteList();
    }

    /**
     * 加载记事本列表
     */
    private void loadNoteList() {
        // Nothing loads while logged out. The task is also not started while isLoading is true.
        if (AccountManager.getInstance(activity).isLoggedIn()) {
            AsyncTask<Void, Void, List<Parcelable>> task = new NotesLoadTask(this);
            if (!isLoading) {
                task.executeOnExecutor(EXECUTOR);
            }
        }
    }

    private final class NoteListLoaderCallbacks implements LoaderManager.LoaderCallbacks<TDataList<NoteInfo>> {
        @Override
        public Loader<TDataList<NoteInfo>> onCreateLoader(int id, Bundle args) {
            // Only LOADER_ID_NOTE_LIST is known; any other id yields no loader.
            if (id == LOADER_ID_NOTE_LIST) {
                return new NoteListLoader(activity, args);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TDataList<NoteInfo>> loader, TDataList<NoteInfo> data) {
            handleLoadResult(loader, data);
        }

        public void handleLoadResult(Loader<TDataList<NoteInfo>> loader, TDataList<NoteInfo> result) {
            // The loader is destroyed once its result arrives, so the next loadNotesFromServer
            // gets a new loader with new arguments. initLoader would otherwise reuse the existing
            // loader under this id.
            loaderManager.destroyLoader(LOADER_ID_NOTE_LIST);

            loadingView.setVisibility(View.GONE);
            // A result of 1 means the server answered. Any other result shows pendingNotes as they
            // are (see the else branch).
            if (result.getResult() == 1) {
                List<NoteInfo> remoteList = result.getData().getList();
                if (noteBook != null) {
                    if (!pendingNotes.isEmpty()) {
                        List<Parcelable> joinedList = new ArrayList<>();
                        // Each pending note becomes a NoteInfo. When a server entry has the same
                        // cid, its praise, reply and read counts and creator are copied in, and
                        // that entry is removed from remoteList so later notes search a shorter
                        // list and cannot match it again.
                        for (Iterator<Note> iterator = pendingNotes.iterator(); iterator.hasNext(); ) {
                            Note note = iterator.next();
                            NoteInfo noteInfo = NoteInfo.convertFromNote(note);
                            if (remoteList != null) {
                                for (int i = 0; i < remoteList.size(); i++) {
                                    NoteInfo remoteItem = remoteList.get(i);
                                    if (noteInfo.getCid().equals(remoteItem.getCid())) {
                                        noteInfo.setIsPraise(remoteItem.getIsPraise());
                                        noteInfo.setPraise_count(remoteItem.getPraise_count());
                                        noteInfo.setReply_count(remoteItem.getReply_count());

                                        noteInfo.setReadCount(remoteItem.getReadCount());
                                        noteInfo.setReadPersonCount(remoteItem.getReadPersonCount());
                                        noteInfo.setCreaterId(remoteItem.getCreaterId());
                                        noteInfo.setCreaterName(remoteItem.getCreaterName());
                                        remoteList.remove(i);
                                        break;
                                    }
                                }
                            }
                            joinedList.add(noteInfo);
                        }
                        // Existing Note rows are replaced by the merged rows while notebook rows
                        // stay. The sort order is then checked for duplicates before redrawing.
                        removeNoteItems();
                        displayItems.addAll(joinedList);
                        syncSortOrder();
                        adapter.notifyDataSetChanged();
                        pendingNotes.clear();
                    }
                } else {
                    // At the root, only the first server entry is used, to fill the friend bar's
                    // message and time.
                    if (remoteList != null && !remoteList.isEmpty()) {
                        NoteInfo latestNote = remoteList.get(0);
                        String content = latestNote.getTitle();
                        // Text fallback: the title, or else the plain text from the content. If
                        // that is blank and the note has images, [图片] is shown instead.
                        if(TextUtils.isEmpty(content)){
                            ContentItems contentItems = new ContentItems(getActivity());
                            contentItems.setContentText(latestNote.getContent());
                            content = contentItems.getTxtContentText();
                        }
                        if(TextUtils.isEmpty(content.trim())){
                            List<NoteImage> imgs = latestNote.getImgs();
                            if(imgs != null && !imgs.isEmpty()){
                                content = "[图片]";
                            }
                        }
                        friendMessageView.setText(latestNote.getCreaterName() + ":" + content);
                        // A positive timestamp is formatted by formatTime; otherwise the server's
                        // own time string is shown.
                        if (latestNote.getUpdateTime() > 0) {
                            friendTimeView.setText(formatTime(latestNote.getUpdateTime()));
                        } else {
                            friendTimeView.setText(latestNote.getUpdateTimeStr());
                        }
                    }
                }

            } else {
                // When the server fails, local notes are still shown, without server counts.
                removeNoteItems();
                displayItems.addAll(pendingNotes);
                syncSortOrder();
                adapter.notifyDataSetChanged();
            }
            updateEmptyView();
        }

        @Override
        public void onLoaderReset(Loader<TDataList<NoteInfo>> loader) {
        }
    }

    /**
     * Updates the empty view when the dataset changes.
     */
    final void updateEmptyView() {
        // The arrow in the empty tip is shown only outside search mode.
        if (displayItems.size() > 0) {
            noDataTipLayout.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(keyword)) {
                noDataArrowView.setVisibility(View.VISIBLE);
            } else {
                noDataArrowView.setVisibility(View.GONE);
            }
            noDataTipLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Filters the list returned by the DAO in place. Walking backwards keeps indexes valid while
     * entries are removed. For example, names 工作 and 生活 with keyword 工 leave only 工作. Matching is
     * a case-sensitive contains, and unnamed notebooks are always dropped.
     */
    List<NoteBook> searchNoteBooks(String keyword) {
        List<NoteBook> list = noteBookDataManager.listNoteBooksWithCounts(null);
        List<NoteBook> result = list;

        if (result != null) {
            for (int i = result.size() - 1; i >= 0; i--) {
                NoteBook noteBook = result.get(i);
                if (TextUtils.isEmpty(noteBook.getName()) || !noteBook.getName().contains(keyword)) {
                    result.remove(i);
                }
            }
        }
        return result;
    }

    /**
     * A note is kept when its title contains the keyword; otherwise its content is turned into
     * plain text and checked. Notes where neither part contains the keyword are removed, walking
     * backwards as in searchNoteBooks.
     */
    List<Note> searchNotes(String keyword) {
        List<Note> list = noteDataManager.getAllNotes();
        List<Note> result = list;
        if (result != null) {
            for (int i = result.size() - 1; i >= 0; i--) {
                Note note = result.get(i);
                if (TextUtils.isEmpty(note.getTitle()) || !note.getTitle().contains(keyword)) {
                    ContentItems contentItem = new ContentItems(getActivity());
                    contentItem.setContentText(note.getContent());
                    String content = contentItem.getTxtContentText();
                    if (TextUtils.isEmpty(content) || !content.contains(keyword)) {
                        result.remove(i);
                    }
                }
            }
        }
        return result;
    }

    public void openNoteBookEdit() {
        Intent intent = new Intent(getActivity(), NoteBookEditActivity.class);
        intent.putExtra("openedState", openedState);
        if (noteBook != null) {
            intent.putExtra("pNoteBook", noteBook);
        }
        startActivity(intent);
    }

    /**
     * A user with login state 1 and a blank real name is sent to complete the name first.
     * Otherwise the editor is started from the host activity with code 62226, so its result goes
     * to the activity, not to this fragment.
     */
    public void openCreateNote() {
        UserInfo userInfo = AccountManager.getInstance(activity).getCurrentUser();
        if (userInfo.getLoginState() == 1 && StringUtils.isBlank(userInfo.getRealName())) {
            Intent intent = new Intent(activity, CompleteUserNameActivity.class);
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), CreateNoteActivity.class);
            intent.removeExtra("animType");
            intent.putExtra("noteBook", noteBook);
            getActivity().startActivityForResult(intent, 62226);
        }
    }

    @Override
    public void openSubNoteBook(NoteBook noteBook) {
        // The child's bundle is a copy of these arguments, so choice mode and the selection lists
        // carry over. The notebook is replaced and the keyword removed, so the child is never a
        // search list.
        Bundle arguments = getArguments();
        Bundle newBundle = null;
        if (arguments == null) {
            newBundle = new Bundle();
        } else {
            newBundle = new Bundle(arguments);
        }

        newBundle.putParcelable("noteBook", noteBook);
        newBundle.remove("kw");

        NoteListFragment fragment = NoteListFragment.newInstance(newBundle);
        // Inside a fragment host the child is shown in place. Otherwise it is started for a
        // result, which onActivityResult handles under REQUEST_CODE_NOTE_LIST.
        if (fragmentHost != null) {
            fragmentHost.showFragment(fragment);
        } else {
            Intent intent = new Intent(getActivity(), NoteListFragment.class);
            intent.putExtras(newBundle);
            startFragmentForResult(intent, REQUEST_CODE_NOTE_LIST);
        }
    }

    @Override
    public boolean handleBackPressed() {
        // In choice mode, backing out returns the arguments, which include the shared selection
        // lists, with result code 12. The return value is true only while the fragment back stack
        // has entries.
        if (choiceMode) {
            Intent intent = new Intent();
            intent.putExtras(getArguments());
            activity.setResult(12, intent);
        }
        return (getFragmentManager().getBackStackEntryCount() > 0);
    }

    /**
     * In the notes hub, 我的 is a tab with no page beneath it: back goes to 全部, as the title's
     * friend tab does.
     */
    @Override
    public void goBack() {
        if (getParentFragment() instanceof NoteTabsFragment && !canGoBack()) {
            EventBus.getDefault().post(new NoteTabClickEvent(R.id.rbtnFriend, titleBar.getSelNoteGroup()));
        } else {
            super.goBack();
        }
    }

    @Override
    public void onSwipeBack() {
        // A swipe first pops a fragment from the back stack; goBack runs only when nothing was
        // popped.
        if (!popFragment()) {
            goBack();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_MOVE_FOLDER) {
            if (resultCode == Activity.RESULT_OK) {
                listView.closeOpenedItem();
            }
        } else if (requestCode == REQUEST_CODE_NOTE_LIST) {
            // RESULT_OK from a child list means the selection was confirmed there, so its data is
            // passed straight up and this list closes too.
            if (resultCode == Activity.RESULT_OK) {
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            } else if (resultCode == 3) {
                // Result code 3 runs ShowBackStackRunnable after a 100ms delay on the handler.
                handler.postDelayed(new ShowBackStackRunnable(this), 100);
            } else {
                // Any other result copies the child's selections into these lists with clear and
                // addAll. The list objects stay the same, so the adapter and the arguments keep
                // pointing at them.
                if (data != null) {
                    ArrayList<Note> _selectedNotes = data.getParcelableArrayListExtra("listSelectedNote");
                    ArrayList<NoteBook> _selectedNoteBooks = data.getParcelableArrayListExtra("listSelectedNoteBook");
                    if (_selectedNotes != null) {
                        selectedNotes.clear();
                        selectedNotes.addAll(_selectedNotes);
                    }
                    if (_selectedNoteBooks != null) {
                        selectedNoteBooks.clear();
                        selectedNoteBooks.addAll(_selectedNoteBooks);
                    }
                    adapter.notifyDataSetChanged();
                    updateConfirmButton();
                }
            }
        }
    }

    /**
     * Returns true when the sorter had to reorder rows because of duplicate sort values. In that
     * case all notebooks are saved and a sync is queued, and callers skip their own single-item
     * save.
     */
    final boolean syncSortOrder() {
        if (noteSortHelper.resortIfDuplicate(displayItems)) {
            noteSortHelper.saveBooks(displayItems);
            noteSyncHelper.requestSync(true);
            return true;
        }
        return false;
    }

    /**
     * Year-aware formatting: a time in the current year shows month, day, hours and minutes; a
     * time in another year gets a yyyy- prefix. Zero or negative times give an empty string.
     */
    public String formatTime(long updateTime) {
        if (updateTime <= 0)
            return "";
        String currentYear = new SimpleDateFormat("yyyy").format(new Date()).toString();
        String updateYear = new SimpleDateFormat("yyyy").format(new Date(updateTime)).toString();
        if (currentYear.equals(updateYear)) {
            return new SimpleDateFormat("MM-dd HH:mm").format(new Date(updateTime)).toString();
        } else {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(updateTime)).toString();
        }
    }

    /**
     * Counts notes and notebooks together; for example, two notes and one notebook show 确定（3）.
     */
    public void updateConfirmButton() {
        if (choiceMode)
            rightButton2.setText("确定（" + (selectedNotes.size() + selectedNoteBooks.size()) + "）");
    }

    public ArrayList<Note> getCachedNotes() {
        return cachedNotes;
    }

    public ArrayList<Note> getCachedNoteBooks() {
        return cachedNoteBooks;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /*******************
     * NoteOperationListener
     *****************************/
    @Override
    public void stickNoteBook(NoteBook noteBook) {
        listView.closeOpenedItem();
        // Compares by reference with the first adapter row, so sticking the notebook already on
        // top does nothing. Otherwise its sort becomes the midpoint between the first row's sort
        // value and 1; for example, 0.6 gives 0.8.
        if (!(noteBook == adapter.getItem(0))) {
            noteBook.setSort((getTopSortValue() + 1) / 2);
            // When syncSortOrder reordered and saved everything, the single save and commit here
            // are not needed.
            if (!syncSortOrder()) {
                noteBookDataManager.saveNoteBook(noteBook);
                NoteSyncManager.getInstance(getActivity()).requestSyncFor("type_commit_notebook", noteBook.getCid());
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void toggleNoteTop(Note note) {
        listView.closeOpenedItem();
        // Flips the top flag between 1 and 0; any other value becomes 1.
        note.setTop(note.getTop() == 1 ? 0 : 1);
        if (!syncSortOrder()) {
            noteDataManager.updateNote(note, false);
            NoteSyncManager.getInstance(getActivity()).requestSyncFor("type_commit_note", note.getCid());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void editNoteBook(NoteBook noteBook) {
        Intent intent = new Intent(getActivity(), NoteBookEditActivity.class);
        intent.putExtra("noteBook", noteBook);
        startActivity(intent);
        listView.closeOpenedItem();
    }

    /**
     * Sort value of the first adapter row, as read by NoteSorter.getSort2.
     */
    private double getTopSortValue() {
        return NoteSorter.getSort2(adapter.getItem(0));
    }

    @Override
    public void confirmDeleteNoteBook(final NoteBook noteBook) {
        String message;
        // A notebook with no notes gets a plain question. Otherwise the message gives the count,
        // for example 5 becomes 该笔记本有5篇笔记.
        if (noteBook.getNumCount() == 0) {
            message = "真的要删除笔记文件夹吗？";
        } else {
            message = String.format("该笔记本有%d篇笔记，删除后所有笔记将会被删除", noteBook.getNumCount());
        }
        new ConfirmDialog(getActivity()).setMessage(message)
                .setNegativeButton("取消", null).setPositiveButton("删除", new DeleteNoteBookDialogListener(this, noteBook)).show();
    }

    /**
     * Copies the cid, name and opened state into a FolderItem.
     */
    private FolderItem toFolderItem(NoteBook noteBook) {
        FolderItem folderItem = new FolderItem();
        folderItem.setCid(noteBook.getCid());
        folderItem.setFolderName(noteBook.getName());
        folderItem.setOpenedState(noteBook.getOpenedState());
        return folderItem;
    }

    @Override
    public void moveNote(Note note) {
        Intent intent = new Intent(activity, MoveFolderActivity.class);
        intent.putExtra("selNote", note);
        // Started from this fragment with REQUEST_CODE_MOVE_FOLDER. That code's branch in
        // onActivityResult closes the swiped item on success.
        startActivityForResult(intent, REQUEST_CODE_MOVE_FOLDER);
    }


    void deleteNoteBook(NoteBook noteBook) {
        // The notebook is only marked deleted locally; the list reloads, and the full sync
        // requested afterwards carries the change.
        noteBookDataManager.markDeleted(noteBook);
        listView.closeOpenedItem();
        loadNoteList();
        NoteSyncManager.getInstance(getActivity()).requestSync(true);
    }

    @Override
    public void confirmDeleteNote(Note note) {
        new ConfirmDialog(getActivity()).setMessage("删除笔记后将无法恢复！" + "\n确认删除？").setNegativeButton("取消", null)
                .setPositiveButton("删除", new DeleteNoteDialogListener(this, note)).show();
    }

    @Override
    public void confirmShareNote(final Note note) {
        new ConfirmDialog(getActivity()).setMessage("共享后该笔记将移动到“共享”文件夹下，确定此操作？")
                .setNegativeButton("取消", null).setPositiveButton("确定", new MoveNoteDialogListener(this, note)).show();

    }

    @Override
    public void confirmUnshareNote(final Note note) {
        new ConfirmDialog(getActivity()).setMessage("取消共享后，该笔记将移动到根目录下，确定此操作？")
                .setNegativeButton("取消", null).setPositiveButton("确定", new CopyNoteDialogListener(this, note)).show();

    }

    /**
     * The my tab asks for a sync each time it is shown again, and shows what is stored meanwhile.
     */
    public void onSyncRefresh() {
        noteSyncHelper.requestSync(true);
        loadNoteList();
    }

    /*******************
     * NoteListAdapter.NoteItemListener: the swipe buttons of a row, in the order the adapter
     * reports them (note: stick, edit, delete; notebook: stick, edit, delete, check box).
     *****************************/
    @Override
    public void onRefresh() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onNoteInfoClick(NoteInfo noteInfo) {
        onPraiseClick(noteInfo);
    }

    @Override
    public void onNoteClick(Note note) {
        toggleNoteTop(note);
    }

    @Override
    public void onNoteEdit(Note note) {
        moveNote(note);
    }

    @Override
    public void onNoteDelete(Note note) {
        confirmDeleteNote(note);
    }

    @Override
    public void onNoteShare(Note note) {
        confirmShareNote(note);
    }

    @Override
    public void onNoteMove(Note note) {
        moveNote(note);
    }

    @Override
    public void onNoteBookClick(NoteBook noteBook) {
        onNoteBookChecked(noteBook);
    }

    @Override
    public void onNoteBookEdit(NoteBook noteBook) {
        stickNoteBook(noteBook);
    }

    @Override
    public void onNoteBookDelete(NoteBook noteBook) {
        editNoteBook(noteBook);
    }

    @Override
    public void onNoteBookShare(NoteBook noteBook) {
        confirmDeleteNoteBook(noteBook);
    }

    /*******************
     * NoteListAdapter.NoteItemListener
     *****************************/
    @Override
    public void onPraiseClick(NoteInfo noteInfo) {
        togglePraise(noteInfo);
    }

    @Override
    public void onResetSwipe() {
        listView.resetOpenedItem();
    }

    @Override
    public void onNoteBookChecked(NoteBook noteBook) {
        toggleNoteBookSelection(noteBook);
    }

    /**
     * Moves the note into the shared notebook, creating that notebook first if needed, then closes
     * the swiped row and reloads.
     */
    void moveNoteToDefaultBook(Note note) {

        SharedNoteBookHelper sharedNoteBookHelper = new SharedNoteBookHelper(activity);
        NoteBook defaultBook = sharedNoteBookHelper.getOrCreateSharedNoteBook();
        moveNoteToBook(note, defaultBook.getCid());
        listView.closeOpenedItem();
        loadNoteList();
    }

    void moveNoteToRoot(Note note) {
        moveNoteToBook(note, "");
        listView.closeOpenedItem();
        loadNoteList();
    }

    /**
     * Sets the target notebook cid on the note, stores it, and asks for a full sync.
     */
    private void moveNoteToBook(Note note, String cid) {
        note.setNotebookCid(cid);
        noteDataManager.updateNote(note, false);
        NoteSyncManager.getInstance(activity).requestSync(true);
    }

    /**
     * The note is marked deleted and its commit, queued by cid, sends the delete to the server.
     */
    void deleteNote(Note note) {
        noteDataManager.markNoteDeleted(note);
        listView.closeOpenedItem();
        loadNoteList();
        NoteSyncManager.getInstance(getActivity()).requestSyncFor("type_commit_note", note.getCid());
    }

    private void togglePraise(NoteInfo noteInfo) {

        // A tap while a praise request is still running is ignored; PraiseTaskCallback sets and
        // clears that flag.
        if (noteInfo.isPraiseing()) {
            return;
        }
        // The current praise state picks the request: 0 sends a praise, anything else cancels it.
        String message = noteInfo.getIsPraise() == 0 ? ApiUrls.getPraiseNoteUrl(getActivity(), noteInfo.getCid()) : ApiUrls
                .getCancelPraiseNoteUrl(
                        getActivity(), noteInfo.getCid());

        ActionSheetDialog actionSheet = new ActionSheetDialog(getActivity());
        actionSheet.setCallback(new PraiseTaskCallback(noteInfo));
        actionSheet.start(new String[]{message});

    }

    @Override
    public void onClick(View v) {
        // The back button and the friend bar or the title's friend tab all use goBack, which in
        // the notes hub switches to the friend tab.
        if (v == leftButton) {
            goBack();
        } else if (v == friendBar || (titleBar != null &&
                v == titleBar.friendButton)) {
            goBack();
        } else if (v == rightButton) {
            // Forwards the open notebook with source type 10 through AttachmentFactory; at the
            // root the share button does nothing.
            if (noteBook != null) {
                SourceData data = new SourceData();
                data.setSourceType(10);
                data.setNoteBook(noteBook);
                AttachmentFactory.launchForward(activity, data);
            }
        }

    }

    /**
     * Both helpers pick rows of one type out of displayItems and keep their order.
     */
    private ArrayList<NoteBook> getNoteBookItems() {
        ArrayList<NoteBook> noteBookList = new ArrayList<NoteBook>();
        for (Object obj : displayItems) {
            if (obj instanceof NoteBook) {
                noteBookList.add((NoteBook) obj);
            }
        }
        return noteBookList;
    }

    private ArrayList<Note> getNoteItems() {
        ArrayList<Note> noteList = new ArrayList<Note>();
        for (Object obj : displayItems) {
            if (obj instanceof Note) {
                noteList.add((Note) obj);
            }
        }
        return noteList;
    }

    /**
     * Walks backwards so that removing by index skips no row; notebook and NoteInfo rows stay.
     */
    private void removeNoteItems() {
        for (int i = displayItems.size() - 1; i >= 0; i--) {
            if (displayItems.get(i) instanceof Note) {
                displayItems.remove(i);
            }
        }
    }

    final void loadNotesFromServer() {
        // The loading view appears only when a notebook is opened with nothing shown yet, so a
        // reload does not cover rows that are already visible.
        if (noteBook != null && displayItems.isEmpty()) {
            loadingView.setVisibility(View.VISIBLE);
        }

        String uid = ApiUrls.getUid(getActivity());

        // Any loader still under this id is destroyed first, so initLoader builds a new one with
        // this URL instead of returning the old result.
        loaderManager.destroyLoader(LOADER_ID_NOTE_LIST);
        if (noteBook != null) {
            // Asks for as many entries as there are pending notes plus 10; for example, 4 pending
            // notes request 14. This lets every local note find its server entry on the first
            // page.
            String url = ApiUrls.getNoteListUrl(getActivity(),
                    uid, noteBook.getCid(), "", null, 1, itemWidth, 1, pendingNotes
                            .size() + 10);
            Bundle args = new Bundle();
            args.putString("url", url);
            loaderManager.initLoader(LOADER_ID_NOTE_LIST, args,
                    new NoteListLoaderCallbacks());
        }
    }

    /**
     * Drives one praise or un-praise request. It marks the note as in flight, applies the change
     * only when the server confirms, and always clears the flag at the end.
     */
    private class PraiseTaskCallback extends TaskListener {
        private NoteInfo noteInfo;

        public PraiseTaskCallback(NoteInfo noteInfo) {
            this.noteInfo = noteInfo;
        }

        @Override
        public void onPreExecute() {
            // The in-flight flag is broadcast so other screens that show this note see the same
            // state.
            noteInfo.setPraiseing(true);
            NoteInfoNotifier.getInstance().notifyPraising(noteInfo.isPraiseing(), NotifyFrom.TOPICBODY, noteInfo);
        }

        @Override
        public void onUpdateProgress(Object progress) {
        }

        @Override
        public void onPostExecute(Object result) {
            TData data = (TData) result;
            // On success the group cache is invalidated and the state flipped. For example,
            // unpraised with 3 praises becomes praised with 4; praised with 3 becomes unpraised
            // with 2.
            if (data.getResult() == 1) {
                GroupCacheManager.getInstance().invalidate();
                if (noteInfo.getIsPraise() == 0) {
                    noteInfo.setIsPraise(1);
                    noteInfo.setPraise_count(noteInfo.getPraise_count() + 1);
                } else {
                    noteInfo.setIsPraise(0);
                    noteInfo.setPraise_count(noteInfo.getPraise_count() - 1);
                }
                NoteInfoNotifier.getInstance().notifyPraiseChanged(noteInfo, NotifyFrom.TOPICBODY);
                adapter.notifyDataSetChanged();
            } else {
                // On failure the server's message is shown, or a default message chosen by the
                // state that was being changed.
                String errorMsg = data.getErrorMsg();
                if (StringUtils.isEmpty(errorMsg)) {
                    if (noteInfo.getIsPraise() == 0) {
                        errorMsg = "点赞失败了";
                    } else {
                        errorMsg = "取消点赞失败了";
                    }
                }
                ToastUtils.showText(getActivity(), errorMsg);
            }
            // Runs on success and failure alike, so a failed request never leaves the note blocked
            // against new taps.
            noteInfo.setPraiseing(false);
            NoteInfoNotifier.getInstance().notifyPraising(noteInfo.isPraiseing(), NotifyFrom.TOPICBODY, noteInfo);
        }
    }
}
