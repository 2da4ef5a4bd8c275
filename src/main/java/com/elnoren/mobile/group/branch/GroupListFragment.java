/*
 * Shows the user's groups as a navigable folder tree in a swipeable list or, in search mode, pages
 * of search results appended to the same list. In browsing mode it binds the account service and
 * registers with the shared GroupListHelper instance, whose load callbacks redraw the current
 * folder from the helper's root tree. Each row action (quit, join, pin, delete folder) starts a
 * DataLoader under a fixed loader id. onCompleteInBackground parses the response by id, and
 * GroupLoaderCallbacks.handleLoadResult clears the busy views and routes the result through
 * dispatchResult to a per-action handler. The groups list backs the adapter and is rebuilt by
 * showGroup or extended by handleSearchResult, while folderPositions keeps scroll offsets per
 * folder so going back restores them.
 */
package com.elnoren.mobile.group.branch;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.GroupCate;
import com.elnoren.mobile.group.branch.GroupListHelper.LoadMode;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.group.ui.CreateNewGroupActivity;
import com.elnoren.mobile.group.ui.GroupApplyHelper;
import com.elnoren.mobile.group.ui.GroupCateFragment;
import com.elnoren.mobile.group.ui.TopicListActivity;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.LoginResult;
import com.elnoren.mobile.login.ui.AccountService;
import com.elnoren.mobile.login.ui.LoginCallback;
import com.elnoren.mobile.login.ui.SimpleCallback;
import com.elnoren.mobile.note.NoteGroup;
import com.elnoren.mobile.note.widget.NoteListTitleBar;
import com.elnoren.mobile.resource.ResourceOpener;
import com.elnoren.mobile.search.SearchHistory;
import com.elnoren.mobile.search.dao.SearchHistoryDao;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.android.common.utils.ClickUtils;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.ListData;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.ListMenuPopup;
import com.fanzhou.widget.PullToRefreshListView;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;

/**
 * One instance acts as its own click, item, swipe-action, helper, login, loader-completion and
 * refresh listener, so `this` is the listener passed everywhere.
 */
public class GroupListFragment extends BaseFragment implements ServiceConnection, View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
        GroupListAdapter.GroupActionListener, GroupListHelper.OnLoadListener, GroupListHelper.OnDataChangedListener, LoginCallback, SimpleCallback,
        DataLoader.OnCompleteListener, PullToRefreshListView.OnRefreshListener {
    public static final int FROM_LIST_TAB = 2;
    /**
     * updateTitle hides the whole toolbar flipper when fromType equals 2, the value this constant
     * shares with FROM_LIST_TAB.
     */
    private static final int FROM_FOLDER = 2;
    /**
     * isSearchMode compares fromType with this value. Search mode changes the footers, skips
     * binding the service and helper listeners, and makes row taps save search history.
     */
    private static final int FROM_SEARCH = 1;

    /**
     * Drives search paging: the next page number is searchResults.size() / PAGE_SIZE + 1, so 40
     * results already held request page 3.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult to choose how
     * the returned data is applied.
     */
    private static final int REQUEST_EDIT_FOLDER = 0x9030;
    private static final int REQUEST_EDIT_GROUP_LIST = 0x9031;
    private static final int REQUEST_EDIT_FOLDER_CONTENT = 0x9032;
    private static final int REQUEST_REFRESH = 0x9033;
    /**
     * Loader ids. Each request destroys its id first, because LoaderManager.initLoader reuses an
     * existing loader with that id and would ignore the new apiUrl bundle.
     */
    private static final int LOADER_DISMISS_OR_QUIT = 0x8032;
    private static final int LOADER_JOIN = 0x8033;
    private static final int LOADER_CHECK = 0x8034;
    private static final int LOADER_PIN = 0x8035;
    private static final int LOADER_SEARCH = 0x8036;
    private static final int LOADER_BIND = 0x8037;
    private static final int LOADER_TOP_SET = 0x8038;
    private static final int LOADER_TOP_CLEAR = 0x8039;
    /**
     * The host activity cast in onAttach, used as the Context for the helper, dialogs, intents and
     * service binding.
     */
    FragmentActivity activity;
    private View container;
    private ViewFlipper toolbarFlipper;
    private NoteListTitleBar outerToolbar;
    private View toolbar;
    private Button leftButton;
    private TextView titleView;
    private Button outerRightButton;
    private Button rightButton;
    private View searchBar;
    private SwipeListView groupListView;
    private View loadingView, footLoadingView, reloadView;
    TextView emptyTipView;

    private UserInfo userInfo;
    private ResourceOpener resourceHelper;
    protected AccountService.AccountBinder accountService;

    /**
     * The folder node currently displayed. updateTitle and showMenu treat a folder id of -1 as the
     * top level.
     */
    private Group currentGroup;
    GroupListAdapter adapter;
    /**
     * The adapter is given this same list, so every change here must be followed by
     * notifyDataSetChanged to reach the screen.
     */
    List<Group> groups = new ArrayList<Group>();
    /**
     * Maps a folder id to the list's first visible position at the moment that folder was left for
     * a child. enterFolder writes and removes entries and showGroup reads them.
     */
    private Map<Long, Integer> folderPositions = new HashMap<Long, Integer>();

    RefreshFooterView refreshFooter;
    LoadingFooterView loadMoreFooter;
    Handler handler = new Handler();
    /**
     * Holds the trimmed search text set by setKeyword. It is reused for paging and for saving
     * search history.
     */
    String keyword = "";
    /**
     * Every search row received so far, duplicates included, so its size matches the number of
     * rows the server has sent and keeps page numbers aligned.
     */
    private List<Group> searchResults = new ArrayList<Group>();
    private int totalCount;
    /**
     * Guards startSearch against starting a second search while one is in progress.
     */
    boolean searching;
    /**
     * When true, the list going idle after a scroll reruns the search with the current keyword.
     */
    private boolean pendingSearch = false;
    private boolean hideOuterToolbar;
    /**
     * The result of bindService, so unbindService is called only for a binding that succeeded.
     */
    private boolean serviceBound;
    private int fromType;
    /**
     * Groups joined from search results. Join success adds to it and quit or dismiss success
     * removes by id.
     */
    List<Group> joinedGroups = new ArrayList<Group>();

    /**
     * onAttach reads "from" and "hideOuterToolbar" from getArguments() with no null check, so the
     * fragment must always be created with an arguments bundle.
     */
    public static GroupListFragment newInstance(Bundle args) {
        GroupListFragment fragment = new GroupListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public GroupListFragment() {
    }

    /**
     * Caches the activity and current user and reads the mode flags before any view exists,
     * because onCreateView and initViews branch on them.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (FragmentActivity) activity;
        userInfo = AccountManager.getInstance(activity).getCurrentUser();
        fromType = getArguments().getInt("from");
        hideOuterToolbar = getArguments().getBoolean("hideOuterToolbar");

        // Search mode skips binding the account service and listening to the shared
        // GroupListHelper. Those listeners are tied to the browsing view only, and removed at onDestroy.
        if (!isSearchMode()) {
            bindAccountService();
            GroupListHelper.getInstance(activity).addOnLoadListener((GroupListHelper.OnLoadListener) this);
            GroupListHelper.getInstance(activity).addOnDataChangedListener((GroupListHelper.OnDataChangedListener) this);
        }
    }

    /**
     * Starts from the helper's root tree. bindService connects asynchronously, so accountService
     * may still be null here, and the content then loads at once. When checkLogin returns true
     * nothing loads here; onUserLoaded later triggers a LOAD.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_group_list, container, false);
        currentGroup = GroupListHelper.getInstance(activity).getRootGroup();
        initViews(rootView);

        if (accountService == null || !accountService.checkLogin(activity, 992, 0)) {
            if (isSearchMode()) {
                startSearch();
            } else {
                showGroup(currentGroup);
                loadData(getArguments());
            }
        }

        return rootView;
    }

    /**
     * Picks LOAD when the current folder has no children yet and SYNC when it already has cached
     * children. It relies on showGroup having replaced a null child list with an empty one, and
     * the bundle must be non-null for restoreSelectedGroup.
     */
    public void loadData(Bundle bundle) {
        restoreSelectedGroup(bundle);

        if (currentGroup.getList().isEmpty()) {
            GroupListHelper.getInstance(activity).load(activity, LoadMode.LOAD);
        } else {
            GroupListHelper.getInstance(activity).load(activity, LoadMode.SYNC);
        }
    }

    private boolean isSearchMode() {
        return fromType == FROM_SEARCH;
    }

    /**
     * The ResourceOpener is created here so onServiceConnected can give it the account binder as
     * its login checker. In search mode resourceHelper stays null.
     */
    private void bindAccountService() {
        resourceHelper = new ResourceOpener(activity);

        Intent intent = new Intent(activity, AccountService.class);
        serviceBound = activity.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    /**
     * Wires both toolbars' right buttons to showMenu and sets up the list. Browsing mode adds a
     * search-bar header and a single disabled load footer. Search mode adds a refresh footer plus
     * a load footer whose load-more callback fetches the next result page.
     */
    private void initViews(View rootView) {
        container = rootView.findViewById(R.id.container);
        toolbarFlipper = (ViewFlipper) rootView.findViewById(R.id.vf_toolbar);
        outerToolbar = (NoteListTitleBar) rootView.findViewById(R.id.outer_toolbar);
        outerRightButton = (Button) outerToolbar.findViewById(R.id.btnRight);
        outerRightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_menu_left, 0, 0, 0);
        outerRightButton.setOnClickListener(this);
        outerRightButton.setVisibility(View.VISIBLE);

        toolbar = rootView.findViewById(R.id.toolbar);
        rightButton = (Button) toolbar.findViewById(R.id.btnRight);
        rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_menu_left, 0, 0, 0);
        rightButton.setOnClickListener(this);
        rightButton.setVisibility(View.VISIBLE);

        leftButton = (Button) toolbar.findViewById(R.id.btnLeft);
        leftButton.setOnClickListener(this);
        titleView = (TextView) toolbar.findViewById(R.id.tvTitle);
        groupListView = (SwipeListView) rootView.findViewById(R.id.lv_group);
        // Pull-to-refresh is turned off, although onLoadFinish still completes a refresh if the
        // list reports one running.
        groupListView.setPullRefreshEnable(false);

        if (!isSearchMode()) {
            searchBar = LayoutInflater.from(activity).inflate(R.layout.search_bar_normal, null);
            searchBar.setOnClickListener(this);
            groupListView.addHeaderView(searchBar);
        }

        groupListView.setSwipeMode(SwipeListView.DEFAULT_SWIPE_MODE);
        groupListView.setOnItemClickListener(this);
        // The adapter shares the groups list rather than a copy, and its action callbacks come
        // back to this fragment's onMove, onQuit, onJoin and the related methods.
        adapter = new GroupListAdapter(activity, groups);
        adapter.setActionListener(this);

        if (!isSearchMode()) {
            groupListView.setOnItemLongClickListener(this);
            loadMoreFooter = new LoadingFooterView(activity);
            loadMoreFooter.setLoadEnable(false);
            groupListView.addFooterView(loadMoreFooter);
        } else {
            refreshFooter = new RefreshFooterView(activity);
            refreshFooter.reset();
            refreshFooter.setOnClickListener(this);
            groupListView.addFooterView(refreshFooter);

            loadMoreFooter = new LoadingFooterView(activity);
            loadMoreFooter.setOnLoadMoreListener(new LoadingFooterView.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadMoreSearchResults();
                }
            });
            loadMoreFooter.setLoadEnable(false);
            groupListView.addFooterView(loadMoreFooter);
            groupListView.setOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                    // Reruns the search only when a search is pending and scrolling has settled to
                    // idle.
                    if (pendingSearch && (scrollState == OnScrollListener.SCROLL_STATE_IDLE)) {
                        setKeyword(keyword);
                    }
                }

                @Override
                public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }

        groupListView.setAdapter(adapter);

        loadingView = rootView.findViewById(R.id.loading);
        footLoadingView = rootView.findViewById(R.id.foo_loading);
        reloadView = rootView.findViewById(R.id.reload);
        emptyTipView = (TextView) rootView.findViewById(R.id.tv_no_data_tip);
        updateTitle();
    }

    /**
     * Bundle.getParcelable returns null when "selNoteGroup" is absent, and that null is passed to
     * the outer toolbar as is.
     */
    private void restoreSelectedGroup(Bundle bundle) {
        outerToolbar.reset();
        NoteGroup noteGroup = bundle.getParcelable("selNoteGroup");
        outerToolbar.setSelFriendGroup(noteGroup);
    }

    /**
     * Flipper child 0 is shown only at the top level (folder id -1) with hideOuterToolbar false,
     * and child 1 inside folders or when hideOuterToolbar is set. Search mode, or fromType 2,
     * hides the flipper entirely.
     */
    private void updateTitle() {
        if (isSearchMode()) {
            toolbarFlipper.setVisibility(View.GONE);
        } else {
            if (hideOuterToolbar) {
                toolbarFlipper.setDisplayedChild(1);
            } else {
                if (currentGroup.getFolderId() == -1) {
                    toolbarFlipper.setDisplayedChild(0);
                } else {
                    toolbarFlipper.setDisplayedChild(1);
                }
            }

            if (currentGroup.getFolderId() == -1) {
                titleView.setText("小组");
                rightButton.setVisibility(View.VISIBLE);
            } else {
                titleView.setText(currentGroup.getName());
                rightButton.setVisibility(View.VISIBLE);
            }

            if (fromType == FROM_FOLDER) {
                toolbarFlipper.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Top-level and in-folder views use different string-array menus. GroupMenuItemClickListener
     * receives both this fragment and the popup, so it can act on the fragment and close the menu.
     */
    private void showMenu(View v) {
        List<String> menuItems = new ArrayList<String>();
        if (currentGroup.getFolderId() == -1) {
            menuItems.addAll(Arrays.asList(getResources().getStringArray(R.array.menu_group_list)));
        } else {
            menuItems.addAll(Arrays.asList(getResources().getStringArray(R.array.menu_groupfolder_list)));
        }

        ListMenuPopup popupMenu = new ListMenuPopup();
        popupMenu.init(activity, menuItems);
        popupMenu.showAtAnchor(v, Gravity.TOP | Gravity.RIGHT);
        popupMenu.setOnMenuItemClickListener(new GroupMenuItemClickListener(this, popupMenu));
    }

    /**
     * Resets all three status views first. LOAD then shows the bottom spinner, REFRESH shows the
     * full loading view, and SYNC shows neither, so a sync runs silently.
     */
    @Override
    public void onLoadStart(LoadMode mode) {
        if (isFinishing())
            return;
        reloadView.setVisibility(View.GONE);
        footLoadingView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);

        if (mode.equals(LoadMode.LOAD)) {
            footLoadingView.setVisibility(View.VISIBLE);
        } else if (mode.equals(LoadMode.REFRESH)) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides both spinners whatever the mode, and ends a pull-refresh only if one is active.
     */
    @Override
    public void onLoadFinish(LoadMode mode) {
        if (isFinishing())
            return;
        if (groupListView.isRefreshing())
            groupListView.onRefreshComplete();
        footLoadingView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
    }

    /**
     * LOAD replaces the whole tree, so the view jumps to the new root as a backward move, dropping
     * the current folder's saved scroll position. Other modes keep the user in the same folder via
     * reloadCurrentGroup.
     */
    @Override
    public void onLoadSuccess(LoadMode mode, String msg) {
        if (isFinishing())
            return;
        if (mode.equals(LoadMode.LOAD)) {
            currentGroup = GroupListHelper.getInstance(activity).getRootGroup();
            enterFolder(currentGroup, true);
        } else {
            reloadCurrentGroup();
        }
    }

    /**
     * SYNC failures are silent. LOAD and REFRESH failures show the server message and a reload
     * view whose listener receives the failed mode, so a retry can repeat that mode.
     */
    @Override
    public void onLoadError(LoadMode mode, String errorMsg) {
        if (isFinishing())
            return;
        if (mode.equals(LoadMode.LOAD) || mode.equals(LoadMode.REFRESH)) {
            ToastUtils.showText(activity, errorMsg);
            reloadView.setVisibility(View.VISIBLE);
            reloadView.setOnClickListener(new ReloadClickListener(this, mode));
        }
    }

    /**
     * Redraws from the helper's current tree, finding the shown folder again by id.
     */
    @Override
    public void onDataChanged() {
        reloadCurrentGroup();
    }

    /**
     * The refresh footer restarts search paging: clearing searchResults and totalCount makes the
     * next requested page 0 / 20 + 1 = 1. The groups already shown are not cleared here.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnLeft) {
            goBack();
        } else if (v.equals(rightButton) || v.equals(outerRightButton)) {
            showMenu(v);
        } else if (v.equals(searchBar)) {
            Intent intent = new Intent(activity, GroupSearchActivity.class);
            startActivity(intent);
        } else if (v.equals(refreshFooter)) {
            refreshFooter.reset();

            loadMoreFooter.setLoadEnable(true);
            searchResults.clear();
            totalCount = 0;
            loadMoreFooter.setLoadEnable(true);
            loadMoreFooter.startLoading();
        }
    }

    /**
     * Taps within 100 ms of the previous one are ignored. The row's isFolder value selects the
     * action: 0 opens the group's topics, 1 enters the folder, and -65409, which
     * handleSearchResult puts on search rows, goes through the join-or-open check. Rows with
     * -65408 do nothing and return before history is saved.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        if (ClickUtils.isFastClick(100L))
            return;
        Group group = (Group) adapterView.getItemAtPosition(position);
        if (group.getIsFolder() == -65408) {
            return;
        }

        if (group.getIsFolder() == 0) {
            openTopicList(group);
        } else if (group.getIsFolder() == 1) {
            enterFolder(group, false);
        } else if (group.getIsFolder() == -65409) {
            onGroupItemSelected(group);
        }

        if (isSearchMode()) {
            saveSearchHistory();
        }
    }


    /**
     * Only ordinary groups (0) and folders (1) open the editor for the current folder's contents,
     * and true consumes the press. Search rows fall through and return false.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        Group group = (Group) adapterView.getItemAtPosition(position);
        if (group.getIsFolder() == 0
                || group.getIsFolder() == 1) {
            openFolderEditor();
            return true;
        }
        return false;
    }

    /**
     * Closes the open swipe menu before the move editor opens, so the row is not left swiped.
     */
    @Override
    public void onMove(Group group) {
        groupListView.closeOpenedItems();
        openGroupListEditor(group);
    }

    @Override
    public void onQuit(Group group) {
        confirmDismissGroup(group);
    }

    @Override
    public void onJoin(Group group) {
        toggleGroupCheck(group);
    }

    @Override
    public void onEdit(Group group) {
        groupListView.closeOpenedItems();
        Intent intent = new Intent(activity, GroupFolderEditorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("option", "edit");
        bundle.putParcelable("folder", group);
        intent.putExtra("args", bundle);
        getActivity().startActivityForResult(intent, REQUEST_EDIT_FOLDER);
    }

    @Override
    public void onDelete(Group group) {
        confirmDeleteFolder(group);
    }

    /**
     * Folders pin through requestTopToggle, while groups call the set-top endpoint.
     */
    @Override
    public void onStick(Group group) {
        if (group.getIsFolder() == 1) {
            onToggleFolderTop(group);
        } else {
            requestGroupBind(group);
        }
    }

    /**
     * Folders reuse the same toggle, because requestTopToggle derives the action from the folder's
     * current top flag, while groups call the cancel-top endpoint.
     */
    @Override
    public void onUnstick(Group group) {
        if (group.getIsFolder() == 1) {
            onToggleFolderTop(group);
        } else {
            requestGroupUnbind(group);
        }
    }

    @Override
    public void onItemClick2(Group item) {
        openTopicList(item);
    }

    public void onToggleFolderTop(Group group) {
        requestTopToggle(group);
    }

    /**
     * Runs under LOADER_BIND, which dispatchResult sends to handleTopSetResult. leftButton stays
     * disabled until handleLoadResult enables it again.
     */
    private void requestGroupBind(Group group) {
        LoaderManager loaderManager = getLoaderManager();
        loaderManager.destroyLoader(LOADER_BIND);
        Bundle bundle = new Bundle();
        String apiUrl = ApiUrls.setCircleTop(userInfo.getId(), group.getId());
        bundle.putString("apiUrl", apiUrl);
        loaderManager.initLoader(LOADER_BIND, bundle, new GroupLoaderCallbacks(group));
        loadingView.setVisibility(View.VISIBLE);
        leftButton.setEnabled(false);
    }

    /**
     * Runs under LOADER_TOP_SET, which dispatchResult sends to handleTopClearResult.
     */
    private void requestGroupUnbind(Group group) {
        LoaderManager loaderManager = getLoaderManager();
        loaderManager.destroyLoader(LOADER_TOP_SET);
        Bundle bundle = new Bundle();
        String apiUrl = ApiUrls.cancelCircleTop(userInfo.getId(), group.getId());
        bundle.putString("apiUrl", apiUrl);
        loaderManager.initLoader(LOADER_TOP_SET, bundle, new GroupLoaderCallbacks(group));
        loadingView.setVisibility(View.VISIBLE);
        leftButton.setEnabled(false);
    }

    /**
     * The action is the inverse of the current flag: top 0 sends 1 and top 1 sends 0. It runs
     * under LOADER_TOP_CLEAR, which goes to handleTopToggleResult.
     */
    private void requestTopToggle(Group group) {
        int action = group.getTop() == 0 ? 1 : 0;
        LoaderManager loaderManager = getLoaderManager();
        loaderManager.destroyLoader(LOADER_TOP_CLEAR);
        Bundle bundle = new Bundle();
        String apiUrl = ApiUrls.topCircleFolder(userInfo.getId(), group.getId(), action);
        bundle.putString("apiUrl", apiUrl);
        loaderManager.initLoader(LOADER_TOP_CLEAR, bundle, new GroupLoaderCallbacks(group));
        loadingView.setVisibility(View.VISIBLE);
        leftButton.setEnabled(false);
    }

    /**
     * A dismiss flag of 1 selects the "disband" wording and any other value the "quit" wording.
     * getGroupAuth() must be non-null here.
     */
    private void confirmDismissGroup(Group group) {
        boolean isDismiss = group.getGroupAuth().getDismiss() == 1;
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage(String.format("真的要%s小组吗(>﹏<)", isDismiss ? "解散" : "退出"));
        dialog.setNegativeButton("取消", new DismissGroupCancelListener(this, dialog));
        dialog.setPositiveButton("确定", new DismissGroupConfirmListener(this, group));
        dialog.show();
    }

    /**
     * Uses the same dismiss-flag test as confirmDismissGroup, so the endpoint always matches the
     * wording the user confirmed.
     */
    final void requestDismissOrQuit(Group group) {
        LoaderManager loaderManager = getLoaderManager();
        loaderManager.destroyLoader(LOADER_DISMISS_OR_QUIT);
        Bundle bundle = new Bundle();
        String apiUrl = group.getGroupAuth().getDismiss() == 1 ?
                ApiUrls.disbandCircle(userInfo.getId(), group.getId()) :
                ApiUrls.quitCircle(userInfo.getId(), group.getId());
        bundle.putString("apiUrl", apiUrl);
        loaderManager.initLoader(LOADER_DISMISS_OR_QUIT, bundle, new GroupLoaderCallbacks(group));
        loadingView.setVisibility(View.VISIBLE);
        leftButton.setEnabled(false);
    }


    /**
     * Groups needing approval (isCheck 1) go through the apply dialog. Others are joined directly
     * under LOADER_CHECK with the id from ApiUrls.getUserId, and leftButton is not disabled here.
     */
    private void toggleGroupCheck(Group group) {
        if (group.getIsCheck() == 1) {
            showGroupJoinDialog(group);
        } else {
            LoaderManager loaderManager = getLoaderManager();
            loaderManager.destroyLoader(LOADER_CHECK);
            Bundle bundle = new Bundle();
            String uid = ApiUrls.getUserId(getActivity());
            String apiUrl = ApiUrls.joinCircleAlt(uid, group.getId());
            bundle.putString("apiUrl", apiUrl);
            loaderManager.initLoader(LOADER_CHECK, bundle, new GroupLoaderCallbacks(group));
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void confirmDeleteFolder(Group group) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage("真的要删除文件夹吗(>﹏<)");
        dialog.setNegativeButton("取消", new DeleteFolderCancelListener(this, dialog));
        dialog.setPositiveButton("确定", new DeleteFolderConfirmListener(this, group));
        dialog.show();
    }

    /**
     * Runs under LOADER_PIN, which dispatchResult sends to handleMoveResult, and that handler
     * removes the folder from the helper's tree on success.
     */
    final void requestFolderDelete(Group group) {
        LoaderManager loaderManager = getLoaderManager();
        loaderManager.destroyLoader(LOADER_PIN);
        Bundle bundle = new Bundle();
        String apiUrl = ApiUrls.deleteCircleFolder(userInfo.getId(), group.getId());
        bundle.putString("apiUrl", apiUrl);
        loaderManager.initLoader(LOADER_PIN, bundle, new GroupLoaderCallbacks(group));
        loadingView.setVisibility(View.VISIBLE);
        leftButton.setEnabled(false);
    }

    /**
     * Gives the editor the whole root tree plus a one-element list naming the group to move. The
     * result returns under REQUEST_EDIT_GROUP_LIST.
     */
    private void openGroupListEditor(Group group) {
        ArrayList<Group> targetList = new ArrayList<Group>();
        targetList.add(group);
        Intent intent = GroupListEditorActivity.createIntent(activity, GroupListHelper.getInstance(activity).getRootGroup(), targetList);
        getActivity().startActivityForResult(intent, REQUEST_EDIT_GROUP_LIST);
    }

    /**
     * Edits the contents of the folder currently shown. A "changed" flag in the result triggers a
     * REFRESH.
     */
    final void openFolderEditor() {
        Intent intent = new Intent(activity, GroupListEditorActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("option", "edit");
        bundle.putParcelable("editFolder", currentGroup);
        intent.putExtra("args", bundle);
        getActivity().startActivityForResult(intent, REQUEST_EDIT_FOLDER_CONTENT);
    }

    /**
     * Builds a category with a fixed name and ispublic 0, and hosts GroupCateFragment inside
     * ContainerFragmentActivity by passing the fragment's class name.
     */
    final void openGroupCategory() {
        GroupCate cate = new GroupCate();
        cate.setCateName("小组");
        cate.setIspublic(0);

        if (cate != null) {
            Intent intent = new Intent(getActivity(), ContainerFragmentActivity.class);
            intent.putExtra("class", GroupCateFragment.class.getName());
            Bundle bundle = new Bundle();
            bundle.putSerializable("cate", cate);
            bundle.putBoolean("isShowTopBar", true);
            intent.putExtra("data", bundle);
            startActivity(intent);
        }
    }

    /**
     * Passes the shown folder's id as "folderid", or "0" when no folder is set.
     */
    final void openCreateGroup() {
        Intent intent = new Intent(getActivity(), CreateNewGroupActivity.class);
        intent.putExtra("folderid", currentGroup == null ? "0" : currentGroup.getId());
        startActivity(intent);
    }

    @Override
    public void onSyncRequested() {
        GroupListHelper.getInstance(activity).load(activity, LoadMode.SYNC);
    }

    /**
     * A response with empty raw data is not parsed at all. The handlers reached through
     * dispatchResult read a Result's status and message, and for LOADER_SEARCH its data as a
     * ListData of Group, which is why search goes through parseList with Group.class.
     */
    @Override
    public void onCompleteInBackground(int id, Result result) {
        String rawData = result.getRawData();
        if (StringUtils.isEmpty(rawData))
            return;

        switch (id) {
            case LOADER_DISMISS_OR_QUIT:
            case LOADER_PIN:
            case LOADER_CHECK:
            case LOADER_BIND:
            case LOADER_TOP_SET:
            case LOADER_TOP_CLEAR:
                handleStatusResult(id, result);
                break;

            case LOADER_SEARCH:
                parseGroupList(result);
                break;
        }
    }

    private void handleStatusResult(int id, Result result) {
        DataParser.parseResultStatus(activity, result);
    }

    private void parseGroupList(Result result) {
        DataParser.parseList(activity, result, Group.class);
    }

    /**
     * Ids and handlers pair as follows: folder delete (LOADER_PIN) goes to handleMoveResult, group
     * set-top (LOADER_BIND) to handleTopSetResult, group cancel-top (LOADER_TOP_SET) to
     * handleTopClearResult, and the folder toggle (LOADER_TOP_CLEAR) to handleTopToggleResult.
     */
    private void dispatchResult(int id, Result result, Group group) {
        switch (id) {
            case LOADER_DISMISS_OR_QUIT:
                handleDismissResult(result, group);
                break;

            case LOADER_CHECK:
                handleJoinResult(result, group);
                break;

            case LOADER_PIN:
                handleMoveResult(result, group);
                break;

            case LOADER_SEARCH:
                handleSearchResult(result);
                break;

            case LOADER_BIND:
                handleTopSetResult(result, group);
                break;

            case LOADER_TOP_SET:
                handleTopClearResult(result, group);
                break;

            case LOADER_TOP_CLEAR:
                handleTopToggleResult(result, group);
                break;
        }
    }

    /**
     * Status 1 means success. In search mode the row becomes an ordinary joined group (isFolder
     * 0), so a later tap opens its topics directly. A GroupAuth is created if absent before its
     * quit flag is set, and the server message is shown in every case.
     */
    private void handleJoinResult(Result result, Group group) {
        if (result.getStatus() == 1) {
            GroupListHelper.getInstance(activity).load(activity, LoadMode.REFRESH);
            if (isSearchMode()) {
                group.setIsFolder(0);
                group.setStatus_join(1);
                if (group.getGroupAuth() == null) {
                    group.setGroupAuth(new GroupAuth());
                }
                group.getGroupAuth().setQuit(1);
                joinedGroups.add(group);
                adapter.notifyDataSetChanged();
            }
        }
        ToastUtils.showText(activity, result.getMessage());
    }

    /**
     * In search mode the row reverts to the search-row marker, unjoined and unpinned, and is
     * removed from the list only when the group was disbanded. Browsing mode instead removes it
     * from the helper's tree.
     */
    private void handleDismissResult(Result result, Group group) {
        if (result.getStatus() == 1) {
            groupListView.closeOpenedItems();
            if (isSearchMode()) {
                GroupListHelper.getInstance(activity).load(activity, LoadMode.REFRESH);

                group.setIsFolder(-65409);
                group.setStatus_join(0);
                group.setTop(0);
                if (group.getGroupAuth().getDismiss() == 1) {
                    for (Group g : groups) {
                        if (StringUtils.isEqual(g.getId(), group.getId())) {
                            // Breaking right after remove keeps the for-each from advancing over a
                            // modified ArrayList, which would throw
                            // ConcurrentModificationException. The same holds for the joinedGroups
                            // loop below.
                            groups.remove(g);
                            break;
                        }
                    }
                }

                for (Group g : joinedGroups) {
                    if (StringUtils.isEqual(g.getId(), group.getId())) {
                        joinedGroups.remove(g);
                        break;
                    }
                }

                adapter.notifyDataSetChanged();
            } else {
                GroupListHelper.getInstance(activity).removeGroup(activity, group);
            }
        }
        ToastUtils.showText(activity, result.getMessage());
    }

    /**
     * Handles the folder-delete response by removing that folder from the helper's tree on
     * success.
     */
    private void handleMoveResult(Result result, Group group) {
        if (result.getStatus() == 1) {
            groupListView.closeOpenedItems();
            GroupListHelper.getInstance(activity).removeGroup(activity, group);
        }
        ToastUtils.showText(activity, result.getMessage());
    }

    /**
     * Sets the top flag locally only in search mode. In browsing mode the REFRESH reload brings
     * the new flag.
     */
    private void handleTopSetResult(Result result, Group group) {
        if (result.getStatus() == 1) {
            groupListView.closeOpenedItems();
            GroupListHelper.getInstance(activity).load(activity, LoadMode.REFRESH);
            if (isSearchMode()) {
                group.setTop(1);
            }
            adapter.notifyDataSetChanged();
        }
        ToastUtils.showText(activity, result.getMessage());
    }

    /**
     * Mirror of handleTopSetResult for the cancel-top request, clearing the local flag in search
     * mode.
     */
    private void handleTopClearResult(Result result, Group group) {
        if (result.getStatus() == 1) {
            groupListView.closeOpenedItems();
            GroupListHelper.getInstance(activity).load(activity, LoadMode.REFRESH);
            if (isSearchMode()) {
                group.setTop(0);
            }
            adapter.notifyDataSetChanged();
        }
        ToastUtils.showText(activity, result.getMessage());
    }

    /**
     * The local flag update in search mode sets top to 1 whatever the direction that
     * requestTopToggle chose.
     */
    private void handleTopToggleResult(Result result, Group group) {
        if (result.getStatus() == 1) {
            groupListView.closeOpenedItems();
            GroupListHelper.getInstance(activity).load(activity, LoadMode.REFRESH);
            if (isSearchMode()) {
                group.setTop(1);
            }
            adapter.notifyDataSetChanged();
        }
        ToastUtils.showText(activity, result.getMessage());
    }

    /**
     * totalCount comes from the server. With 45 in total, pages of 20, 20 and 5 take searchResults
     * to 20, 40 and then 45, and only at 45 does the footer show no more data. Duplicates are
     * dropped only from the copy appended to groups, so if A is already shown and a page returns A
     * and B, only B is added while searchResults grows by 2.
     */
    private void handleSearchResult(Result result) {
        loadMoreFooter.finishLoading();
        if (result.getStatus() == 1) {
            ListData listData = (ListData) result.getData();
            totalCount = listData.getAllCount();

            List<Group> list = new ArrayList<Group>();
            list.addAll(listData.getList());

            searchResults.addAll(listData.getList());
            if (searchResults.size() >= totalCount) {
                loadMoreFooter.showNoMoreData();
            }

            // drop results that are already in the list
            for (Group g : groups) {
                for (Iterator<Group> iterator = list.iterator(); iterator.hasNext(); ) {
                    Group g2 = iterator.next();
                    if (StringUtils.isEqual(g2.getId(), g.getId())) {
                        iterator.remove();
                        break;
                    }
                }
            }

            for (Group g : list) {
                // Marks new rows as search results, so onItemClick routes them through
                // onGroupItemSelected and long presses ignore them.
                g.setIsFolder(-65409);
            }

            groups.addAll(list);
            adapter.notifyDataSetChanged();

            if (groups.isEmpty()) {
                emptyTipView.setText("没有找到检索内容，换个关键词试试吧");
                emptyTipView.setVisibility(View.VISIBLE);
            } else {
                emptyTipView.setVisibility(View.GONE);
            }
        } else if (groups.isEmpty()) {
            emptyTipView.setText("没有找到检索内容，换个关键词试试吧");
            emptyTipView.setVisibility(View.VISIBLE);
            loadMoreFooter.setLoadEnable(false);
        } else {
            emptyTipView.setVisibility(View.GONE);
            loadMoreFooter.showNoMoreData();
        }

    }

    /**
     * currentGroup may be an object from the tree before a reload, so the folder is looked up
     * again by id. If it no longer exists, the view falls back to the root.
     */
    private void reloadCurrentGroup() {
        Group group = GroupListHelper.getInstance(activity).findGroup(currentGroup.getId());
        if (group != null)
            showGroup(group);
        else
            enterFolder(GroupListHelper.getInstance(activity).getRootGroup(), true);
    }

    /**
     * REQUEST_EDIT_GROUP_LIST and REQUEST_EDIT_FOLDER_CONTENT read data without a null check, so
     * an OK result must carry a "result" bundle. A "moved" flag of true short-circuits, so
     * "newFolderList" is read only when nothing moved.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT_FOLDER) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Bundle bundle = data.getBundleExtra("result");
                bundle.getString("option");
                Group folder = bundle.getParcelable("folder");
                GroupListHelper.getInstance(activity).updateFolder(activity, folder, new FolderUpdateListener(this));
            }
        } else if (requestCode == REQUEST_EDIT_GROUP_LIST) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getBundleExtra("result");
                ArrayList<Group> newFolders = bundle.getParcelableArrayList("newFolderList");
                if (bundle.getBoolean("moved")
                        || !newFolders.isEmpty()) {
                    GroupListHelper.getInstance(activity).load(activity, LoadMode.REFRESH);
                }
            }
        } else if (requestCode == REQUEST_EDIT_FOLDER_CONTENT) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getBundleExtra("result");
                if (bundle.getBoolean("changed")) {
                    GroupListHelper.getInstance(activity).load(activity, LoadMode.REFRESH);
                }
            }
        } else if (requestCode == REQUEST_REFRESH) {
            if (resultCode == Activity.RESULT_OK) {
                GroupListHelper.getInstance(activity).load(activity, LoadMode.REFRESH);
            }
        }
    }

    /**
     * After launching the topic list, passes the group's last update time to the helper's
     * updateLastReadTime.
     */
    private void openTopicList(Group group) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("groupInfo", group);
        Intent intent = new Intent(getActivity(), TopicListActivity.class);
        intent.putExtra("args", bundle);
        getActivity().startActivityForResult(intent, 65408);
        GroupListHelper.getInstance(activity).updateLastReadTime(activity, group.getId(), group.getLastUpdateTime());
    }

    /**
     * Moving forward stores the current folder's first visible row under its folder id, and moving
     * back discards the entry of the folder being left. If the user is on row 12 of F and enters
     * child C, F maps to 12; going back removes C's entry, and showGroup(F) restores row 12.
     */
    private void enterFolder(Group folder, boolean backDirecation) {
        if (backDirecation)
            folderPositions.remove(currentGroup.getFolderId());
        else
            folderPositions.put(currentGroup.getFolderId(), groupListView.getFirstVisiblePosition());
        showGroup(folder);
    }

    /**
     * A null child list is replaced with an empty list on the node itself, so later callers can
     * read getList() safely. The saved position is applied only when it differs from the current
     * one. A non-empty folder shows "no more data", and an empty one disables the footer.
     */
    private void showGroup(Group group) {
        int oldPos = groupListView.getFirstVisiblePosition();
        groupListView.closeOpenedItems();
        currentGroup = group;
        updateTitle();
        if (group.getList() == null) {
            group.setList(new ArrayList<Group>());
        }
        groups.clear();
        groups.addAll(group.getList());
        adapter.notifyDataSetChanged();

        Integer newPos = folderPositions.get(currentGroup.getFolderId());
        if ((newPos != null) && (newPos != oldPos))
            groupListView.setSelection(newPos);

        if (!groups.isEmpty()) {
            loadMoreFooter.setLoadEnable(true);
            loadMoreFooter.showNoMoreData();
        } else {
            loadMoreFooter.setLoadEnable(false);
        }
    }

    /**
     * Only groups not yet joined that also need approval get the apply dialog; every other search
     * row opens its topics.
     */
    private void onGroupItemSelected(Group group) {
        if ((group.getStatus_join() != 1) && (group.getIsCheck() == 1)) {
            showGroupJoinDialog(group);
        } else {
            openTopicList(group);
        }
    }

    /**
     * GroupApplyHelper runs its request under LOADER_JOIN on this fragment's loader manager, and
     * the dialog is shown over the container view.
     */
    private void showGroupJoinDialog(Group group) {
        new GroupApplyHelper(activity, group, getLoaderManager(), LOADER_JOIN)
                .showApplyDialog(container, new GroupApplyCallback(this));
    }

    private void goUpFolder() {
        enterFolder(currentGroup.getParent(), true);
    }

    private boolean hasParentFolder() {
        return (currentGroup.getParent() != null);
    }

    /**
     * Back navigation climbs one folder at a time until it reaches a node with no parent, and only
     * then defers to the base fragment.
     */
    @Override
    public boolean canGoBack() {
        return hasParentFolder() ? true : super.canGoBack();
    }

    @Override
    public void goBack() {
        if (hasParentFolder())
            goUpFolder();
        else
            super.goBack();
    }

    @Override
    public void onDestroyView() {
        // Remove the listeners before unbinding. Unbind only while the service is still bound.
        if (accountService != null) {
            accountService.removeLoginListener(this);
            accountService.removeLogoutListener(this);
        }

        if (serviceBound) {
            activity.unbindService(this);
            serviceBound = false;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        GroupListHelper.getInstance(activity).removeOnLoadListener(this);
        GroupListHelper.getInstance(activity).removeOnDataChangedListener(this);
        super.onDestroy();
    }

    @Override
    public void onBeforeLoad() {
    }

    /**
     * Refreshes the cached userInfo, whose id builds the action URLs, then reloads the whole tree
     * with LOAD.
     */
    @Override
    public void onUserLoaded(UnitInfo unitInfo, UserInfo newUserInfo) {
        if (!isAdded())
            return;
        userInfo = AccountManager.getInstance(activity).getCurrentUser();

        GroupListHelper.getInstance(activity).load(activity, LoadMode.LOAD);
    }

    @Override
    public void onLoginResult(LoginResult loginResult) {
    }

    /**
     * Clears the helper's cached tree and every saved scroll position. isAdded stops this from
     * running once the fragment is detached.
     */
    @Override
    public void onFinish() {
        if (!isAdded())
            return;

        GroupListHelper.getInstance(activity).clear();
        folderPositions.clear();
    }

    /**
     * Before attachment only the keyword is stored. onCreateView then starts the search in search
     * mode.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword.trim();
        if (isAdded())
            startSearch();
    }

    /**
     * Needs refreshFooter, which only search mode creates. A blank keyword clears the list and
     * releases the searching flag straight away. Otherwise SearchTask runs on a new thread with
     * the keyword captured at call time, so later setKeyword calls do not change it.
     */
    final void startSearch() {
        if (searching)
            return;

        searching = true;
        final LoaderManager loaderManager = getLoaderManager();

        loaderManager.destroyLoader(LOADER_SEARCH);
        loadMoreFooter.setLoadEnable(false);
        refreshFooter.reset();

        final String currentKeyword = keyword;
        if (StringUtils.isEmpty(currentKeyword)) {
            groups.clear();
            adapter.notifyDataSetChanged();
            searching = false;
            return;
        }

        new Thread(new SearchTask(this, currentKeyword)).start();
    }

    /**
     * The user is read again from AccountManager rather than the cached field. Search type 2
     * matches the type under which saveSearchHistory stores keywords. No group is attached, so the
     * search handler receives null.
     */
    final void loadMoreSearchResults() {
        LoaderManager loaderManager = getLoaderManager();
        loaderManager.destroyLoader(LOADER_SEARCH);

        final UserInfo userInfo = AccountManager.getInstance(activity).getCurrentUser();
        String apiUrl = ApiUrls.getCircleList(userInfo.getId(), userInfo.getUnitId(),
                keyword, 2, searchResults.size() / PAGE_SIZE + 1, PAGE_SIZE);
        Bundle bundle = new Bundle();
        bundle.putString("apiUrl", apiUrl);
        loaderManager.initLoader(LOADER_SEARCH, bundle, new GroupLoaderCallbacks());
    }

    /**
     * Breadth-first walk that returns every ordinary group (isFolder 0) at any depth. Folders are
     * queued and other markers dropped, and nodes with a null list get an empty one. Example: root
     * [G1, F1[G2], F2[G3]] yields [G1, G2, G3].
     */
    final List<Group> collectGroups(Group root) {
        List<Group> groupList = new ArrayList<Group>();
        Queue<Group> queue = new ArrayDeque<Group>();
        queue.add(root);
        while (queue.size() != 0) {
            Group node = queue.poll();
            if (node.getList() == null) {
                node.setList(new ArrayList<Group>());
                continue;
            }

            for (Group group : node.getList()) {
                if (group.getIsFolder() == 0) {
                    groupList.add(group);
                } else if (group.getIsFolder() == 1) {
                    queue.add(group);
                }
            }
        }
        return groupList;
    }

    /**
     * Adds to or updates the history keyed by type 2 and keyword: an existing entry gets count + 1
     * and the current time, and a new one starts at count 1.
     */
    private void saveSearchHistory() {
        if (!StringUtils.isEmpty(keyword)) {
            SearchHistoryDao searchStore = SearchHistoryDao.getInstance(activity);
            SearchHistory searchItem = searchStore.query(2, keyword);
            if (searchItem != null) {
                searchItem.setCount(searchItem.getCount() + 1);
                searchItem.setTime(System.currentTimeMillis());
                searchStore.update(searchItem);
            } else {
                searchItem = new SearchHistory();
                searchItem.setCount(1);
                searchItem.setTime(System.currentTimeMillis());
                searchItem.setKeyword(keyword);
                searchItem.setType(2);
                searchStore.insert(searchItem);
            }
        }
    }

    /**
     * The login and logout listeners added here are removed in onDestroyView. The resource opener
     * exists only when bindAccountService ran, which is why it is checked for null.
     */
    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        accountService = (AccountService.AccountBinder) iBinder;
        accountService.addLoginListener(this);
        accountService.addLogoutListener(this);

        if (resourceHelper != null) {
            resourceHelper.setLoginChecker(accountService);
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
    }

    public Group getCurrentGroup() {
        return currentGroup;
    }

    /**
     * Carries the group an action targets, so the result handler can update that same object. The
     * no-argument form serves search, which has no target group.
     */
    private final class GroupLoaderCallbacks implements LoaderManager.LoaderCallbacks {
        private Group group;

        GroupLoaderCallbacks() {
        }

        GroupLoaderCallbacks(Group group) {
            this.group = group;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            // The DataLoader is built from the args bundle holding "apiUrl" and reports completion
            // to the fragment, which is how onCompleteInBackground is reached.
            DataLoader loader = new DataLoader(activity, args);
            loader.setOnCompleteListener(GroupListFragment.this);
            return loader;
        }

        /**
         * Clears the busy state and re-enables back before dispatching. Destroying the loader
         * means a later initLoader with this id builds a new loader and the finished one does not
         * deliver its result again.
         */
        public void handleLoadResult(Loader loader, Result result) {
            loadingView.setVisibility(View.GONE);
            footLoadingView.setVisibility(View.GONE);
            leftButton.setEnabled(true);
            getLoaderManager().destroyLoader(loader.getId());
            dispatchResult(loader.getId(), result, group);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onLoadFinished(Loader loader, Object data) {
            handleLoadResult(loader, (Result) data);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }
    }
}
