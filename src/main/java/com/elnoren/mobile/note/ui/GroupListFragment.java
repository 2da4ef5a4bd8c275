/*
 * Shows the signed-in user's groups and a paged list of recommended groups, with search, folder,
 * pin, join, quit and dismiss actions. Four lists hold the state: folders, ungroupedGroups,
 * displayGroups and pagedGroups. The adapter is built on folders, displayGroups and pagedGroups,
 * so code changes those lists in place and then calls updateData and notifyDataSetChanged.
 * Deleting, dismissing, pinning and joining change the lists first, then send a LoaderManager
 * request whose callback rolls the change back if the server reports failure. onAttach must run
 * before onCreateView, because it captures the activity, the loader manager and the user whose id
 * goes into request URLs.
 */
package com.elnoren.mobile.note.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.common.utils.ClickUtils;
import com.elnoren.core.BaseFragment;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attention.ui.AttentionActivity;
import com.elnoren.mobile.group.GroupCacheManager;
import com.elnoren.mobile.group.GroupDataObserver;
import com.elnoren.mobile.group.GroupListTask;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.GroupCate;
import com.elnoren.mobile.group.GroupUnreadMessage;
import com.elnoren.mobile.group.dao.GroupDao;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.group.ui.GroupApplyHelper;
import com.elnoren.mobile.group.ui.GroupCateFragment;
import com.elnoren.mobile.group.ui.MyTopicListActivity;
import com.elnoren.mobile.group.ui.SearchMyGroupActivity;
import com.elnoren.mobile.group.ui.TopicListActivity;
import com.elnoren.mobile.group.widget.GroupFolder;
import com.elnoren.mobile.group.widget.GroupPopupMenu;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.note.NoteGroup;
import com.elnoren.mobile.note.widget.NoteListTitleBar;
import com.elnoren.mobile.note.widget.NotePopupMenu2;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceCloudService;
import com.elnoren.mobile.resource.ResourceMenuLauncher;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.RequestResultTask;
import com.elnoren.mobile.resource.ui.CreateFolderActivity;
import com.elnoren.mobile.search.widget.SearchBar;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own service connection, click listener and list item click listener. The cloud
 * service is bound in onActivityCreated and unbound in onDetach.
 */
public class GroupListFragment extends BaseFragment implements ServiceConnection, View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Request code whose OK result triggers a silent reload in onActivityResult.
     */
    private static final int REQUEST_REFRESH = 998;
    /**
     * Loader ids for the async server calls. Each action calls destroyLoader on its id before
     * initLoader, so a new loader runs with the new URL argument instead of the old loader and its
     * result being reused.
     */
    private static final int LOADER_DELETE_GROUP = 1;
    private static final int LOADER_SPARE_TWO = 2;
    private static final int LOADER_QUIT_GROUP = 3;
    private static final int LOADER_TOP_GROUP = 4;
    private static final int LOADER_UNTOP_GROUP = 5;
    private static final int LOADER_JOIN_GROUP = 6;
    private static final int LOADER_SPARE = 7;


    /**
     * Activity request codes. The topic list and folder create/edit screens are started through
     * getActivity().startActivityForResult, so their results reach the host activity's
     * onActivityResult first, not this fragment's.
     */
    private static final int REQUEST_TOPIC_LIST = 0xff01;
    private static final int REQUEST_CREATE_FOLDER = 0xff02;
    private static final int REQUEST_EDIT_FOLDER = 0xff03;
    private static final int REQUEST_MOVE_FOLDER = 0xff04;
    private static final int REQUEST_REFRESH_GROUPS = 0xff05;
    private static final int FIRST_PAGE = 1;

    // fields for UI components
    SwipeListView listView;
    /**
     * Holds references to folders, displayGroups and pagedGroups, not copies. A change to one of
     * those lists shows only after updateData and notifyDataSetChanged.
     */
    GroupListAdapter adapter;
    ImageView toTopButton;
    private View container;
    private NoteListTitleBar titleBar;
    private Button leftButton;
    private FrameLayout replyMeContainer;
    /**
     * Set when loadGroups starts a request. While it is true, loadGroups does nothing, so two
     * group loads never overlap from this method.
     */
    boolean isRequesting;

    private LoaderManager loaderManager;
    /**
     * Created in the constructor, so it belongs to the thread that built the fragment.
     */
    private Handler handler;
    /**
     * Binder of the local resource service. It is null until onServiceConnected runs and after
     * onServiceDisconnected.
     */
    ResourceCloudService.LocalBinder cloudService;

    // fields for data
    boolean resumed;
    private int lastLoadedIndex;
    /**
     * Total count of recommended groups, compared in updateListFooter against the loaded count. A
     * value of 0 or below means no page has reported a count yet, and loadMoreGroups treats that
     * as a first-page request.
     */
    int totalCount;

    /**
     * Folders the user created. Each folder carries its own group list, which getGroupsInFolder
     * merges with the ungrouped groups.
     */
    ArrayList<GroupFolder> folders;
    /**
     * Derived list of all groups whose folder id is 0. It is refilled only by rebuildDisplayList,
     * and by direct edits during delete and restore.
     */
    ArrayList<Group> displayGroups;
    /**
     * The user's groups kept at the top level. The server load replaces this list, pin and unpin
     * reorder it, and it is saved together with folders.
     */
    ArrayList<Group> ungroupedGroups;
    /**
     * Recommended groups, added page by page through appendGroups. Its size drives the next page
     * number.
     */
    ArrayList<Group> pagedGroups;
    /**
     * Page size used both in the request URLs and in getNextPageNumber.
     */
    private final int pageSize = 25;

    /**
     * User id recorded at setup or reset. isUserChanged compares against it, and the value "guest"
     * stops the automatic reloads.
     */
    private String currentUserId;
    /**
     * Folder the user last opened from the list. refresh rebuilds from local lists while it is set
     * and reloads from the server when it is null.
     */
    private GroupFolder selectedFolder;

    Activity activity;
    /**
     * Read from the "fromWhere" argument. With 1, a keyword is read, the footer and title bar are
     * hidden, no load runs at setup or resume, and opening a group finishes the activity.
     */
    private int fromWhere;
    private String keyword;
    private UserInfo userInfo;

    /**
     * Chooses what the right title button does: open the note menu when true, open the attention
     * screen when false.
     */
    boolean showRightButton = true;
    private Button topRightButton;
    int maxPageCount = 5;
    /**
     * Registered with the group cache in onAttach and unregistered in onDetach, so it gets cache
     * changes only while the fragment is attached.
     */
    GroupDataObserver groupObserver;
    TextView noDataTip;
    private RadioGroup tabGroup;
    private View topView;
    RadioButton myGroupsTab;
    RadioButton marketTab;
    private View rootView;
    View loadingView;
    private TextView titleText;
    ImageView loadImage;
    View waitView;


    /**
     * The handler and observer are created here so the observer already exists when onAttach
     * registers it.
     */
    public GroupListFragment() {
        handler = new Handler();
        groupObserver = new GroupChangeObserver(this);
    }

    /**
     * Creates the fragment with no arguments, so getArguments() is null. It then counts as a main
     * tab, with fromWhere 0 and no keyword.
     */
    public static Fragment newInstance() {
        return new GroupListFragment();
    }

    /**
     * The user read here names the recommended-group, quit and pin requests until onUserChanged
     * replaces it after an account switch.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        loaderManager = getLoaderManager();
        userInfo = AccountManager.getInstance(activity).getCurrentUser();
        GroupCacheManager.getInstance().registerObserver(groupObserver);
        // The keyword is read only in mode 1. In other modes it stays null.
        if (getArguments() != null) {
            fromWhere = getArguments().getInt("fromWhere");
            if (fromWhere == 1) {
                keyword = getArguments().getString("kw");
            }
        }
    }

    /**
     * getView() is null before this method returns, so the layout is inflated and wired whenever
     * no view exists yet. initViews runs before setupAdapter because setupAdapter needs listView
     * and rootView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = getView();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_group_in_note, null);
            initViews(inflater, rootView);
            setupAdapter();
        }
        // The view is reused, so detach it from its previous parent first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * The service is bound here, once the host activity exists, and unbound in onDetach.
     * selNoteGroup is handed to the title bar only when arguments exist; it may be null inside
     * them.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // bind to local service
        Intent intent = new Intent(activity, ResourceCloudService.class);
        activity.bindService(intent, this, Context.BIND_AUTO_CREATE);
        titleBar.selectGroupsTab();
        if (getArguments() != null) {
            NoteGroup noteGroup = getArguments().getParcelable("selNoteGroup");
            titleBar.setSelFriendGroup(noteGroup);
        }
    }

    /**
     * The observer is removed and the service unbound before the super call, while activity is
     * still set.
     */
    @Override
    public void onDetach() {
        GroupCacheManager.getInstance().unregisterObserver(groupObserver);
        // unbind from local service
        activity.unbindService(this);
        super.onDetach();
    }

    /**
     * Stores a group's folder assignment in the per-user DAO from the dao package.
     */
    private void saveFolderId(String groupId, long folderId) {
        getGroupDao().saveFolderId(groupId, folderId);
    }

    /**
     * Returns the DAO in the dao package for the current activity and user id. saveGroups goes
     * through a different GroupDao class in the group package.
     */
    private GroupDao getGroupDao() {
        return GroupDao.getInstance(getActivity(), ApiUrls.getUserId(getActivity()));
    }

    /**
     * Handles the results of screens started from this fragment. Folder moves replace the folder
     * list with the returned one, and refresh codes reload silently. Every result, whatever its
     * code and even when canceled, ends by saving the ungrouped groups and folders.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        com.elnoren.mobile.group.GroupDao groupDao = com.elnoren.mobile.group.GroupDao.getInstance(getActivity());
        if (requestCode == REQUEST_REFRESH && resultCode == Activity.RESULT_OK) {
            loadGroups(false);
        } else if (requestCode == REQUEST_CREATE_FOLDER && resultCode == Activity.RESULT_OK) {
        } else if (requestCode == REQUEST_EDIT_FOLDER && resultCode == Activity.RESULT_OK) {
            listView.closeOpenedItems();
        } else if (requestCode == REQUEST_MOVE_FOLDER && resultCode == Activity.RESULT_OK) {
            // A move result without data, or with an empty "folders" list, leaves the current
            // folders untouched.
            if (data != null) {
                List<GroupFolder> foldersData = data.getParcelableArrayListExtra("folders");
                if (foldersData != null && !foldersData.isEmpty()) {
                    folders.clear();
                    folders.addAll(foldersData);
                    adapter.updateData();
                    adapter.notifyDataSetChanged();
                }
            }
        } else if (requestCode == REQUEST_REFRESH_GROUPS && resultCode == Activity.RESULT_OK) {
            loadGroups(false);
            adapter.updateData();
            adapter.notifyDataSetChanged();
        }
        // The save runs after the branch, so it also writes lists that a silent reload started
        // above has not changed yet.
        groupDao.saveGroups(ungroupedGroups, folders);
    }

    /**
     * Creates the four shared lists before the adapter takes them, then attaches scroll and
     * long-click listeners. The current user id is recorded so a later onResume can detect an
     * account switch.
     */
    private void setupAdapter() {
        ungroupedGroups = new ArrayList<Group>();
        pagedGroups = new ArrayList<Group>();
        folders = new ArrayList<GroupFolder>();
        displayGroups = new ArrayList<Group>();

        adapter = new GroupListAdapter(folders, displayGroups, pagedGroups, getActivity());
        adapter.setOnItemActionListener(new GroupAdapterListener(this));

        if (fromWhere == 1) {
            adapter.setShowFooter(false);
        }
        listView.setAdapter(adapter);
        // This long-click listener replaces the one set in initViews, since a ListView holds only
        // one.
        listView.setOnScrollListener(new GroupListScrollListener(this));
        listView.setOnItemLongClickListener(new GroupLongClickListener(this));

        currentUserId = getCurrentUserId();

        // Mode 1 starts with an empty list and a fixed background color. All other modes load at
        // once with the loading view shown.
        if (fromWhere == 1) {
            rootView.setBackgroundColor(Color.parseColor("#ebecee"));
        } else {
            loadGroups(true);
        }
    }

    /**
     * Asks for confirmation. Only the positive button passes the group on to the unsubscribe
     * handler; the negative one gets only the dialog.
     */
    void showUnsubscribeDialog(final Group group) {
        ConfirmDialog confirmDlg = new ConfirmDialog(activity);
        confirmDlg.setMessage("真的要取消订阅吗(>﹏<)");
        confirmDlg.setNegativeButton("取消", new SubscribeCancelListener(this, confirmDlg));
        confirmDlg.setPositiveButton("确定", new UnsubscribeConfirmListener(this, group));
        confirmDlg.show();
    }

    /**
     * Converts the group into a resource owned by the current user and unit, with a course folder
     * id of -1, and opens the resource menu for that id. The save listener gets the built
     * resource.
     */
    void openResourceMenu(Group group) {
        Resource resource = ResourceUtils.groupToResource(group);
        resource.setOwner(getCurrentUser().getId());
        resource.setUnitId(getCurrentUser().getUnitId());
        resource.setCfid(-1L);
        ResourceMenuLauncher menuLauncher = new ResourceMenuLauncher(activity);
        menuLauncher.setListener(new ResourceSaveListener(this, resource));
        menuLauncher.showForCourse(resource.getCfid());
    }

    final UserInfo getCurrentUser() {
        return AccountManager.getInstance(activity).getCurrentUser();
    }

    /**
     * Sends the current folders under the key "folder". The move screen replies with the changed
     * list under "folders", which onActivityResult applies.
     */
    void moveGroupToFolder(int position, Group group) {
        listView.closeOpenedItems();
        Intent intent = new Intent(getActivity(), MoveGroupToFolderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("folder", folders);
        bundle.putParcelable("group", group);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_MOVE_FOLDER);
    }

    /**
     * Marks a folder as having unread messages. It returns true only when the group has unread
     * messages and the folder with that id shows 0 unread; the folder count is then set to 1.
     * Example: a group with 3 unread and a folder at 0 gives true and sets the folder to 1. A
     * folder already at 5 gives false.
     */
    private boolean markFolderUnread(Group group, long folderId) {
        if (group.getGroupUnReadMsgCount() > 0) {
            for (GroupFolder folder : folders) {
                if (folder.getId() == folderId && folder.getUnReadMsgCount() == 0) {
                    folder.setUnReadMsgCount(1);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A null folder opens the screen in create mode. A given folder is passed in and opens it in
     * edit mode, with a different request code.
     */
    void openCreateFolder(GroupFolder groupFolder) {
        Intent intent = new Intent(getActivity(), CreateFolderActivity.class);
        intent.putExtra("isFromGroup", true);
        if (groupFolder != null) {
            intent.putExtra("groupFolder", groupFolder);
            getActivity().startActivityForResult(intent, REQUEST_EDIT_FOLDER);
        } else {
            getActivity().startActivityForResult(intent, REQUEST_CREATE_FOLDER);
        }
    }

    /**
     * The folder disappears from the list before the server replies. FolderDeleteListener receives
     * the removed folder to handle the request result.
     */
    void deleteFolder(int position, GroupFolder folderToRemove) {
        folders.remove(folderToRemove);
        adapter.updateData();
        adapter.notifyDataSetChanged();
        listView.closeOpenedItems();
        RequestResultTask task = new RequestResultTask();
        task.setCallback(new FolderDeleteListener(this, folderToRemove));
        task.execute(ApiUrls.deleteCircleFolderWithId(getCurrentUserId(), folderToRemove.getId()));
    }

    /**
     * The action is a quit unless the group's auth allows dismissal (dismiss == 1), in which case
     * it is a dismiss. The same flag picks the verb in the message and is passed to the confirm
     * listener.
     */
    void leaveOrDismissGroup(final int position, final Group group) {
        boolean isLeave = true;
        if (group.getGroupAuth() != null && group.getGroupAuth().getDismiss() == 1) {
            isLeave = false;
        }
        final boolean isQuit = isLeave;

        ConfirmDialog confirmDlg = new ConfirmDialog(activity);
        confirmDlg.setMessage(String.format("真的要%s小组吗(>﹏<)", isQuit ? "退出" : "解散"));
        confirmDlg.setNegativeButton("取消", new ExitDialogCancelListener(this, confirmDlg));
        confirmDlg.setPositiveButton("确定", new ExitConfirmListener(this, isQuit, position, group));
        confirmDlg.show();
    }

    /**
     * Groups that require approval (isCheck == 1) go through an application instead of a direct
     * join. Otherwise the group moves from the recommended list to the top of the user's groups
     * before the request is sent. position must index pagedGroups.
     */
    final void joinGroup(int position, Group group) {
        if (group.getIsCheck() == 1) {
            applyToJoin(group);
        } else {
            // remove from paged group list
            pagedGroups.remove(position);

            // set join state to JOINED and insert to top of my groups
            group.setJoinState(1);
            // Source 0 marks the group as one of the user's own. The join rollback sets it back to
            // 1.
            group.setSource(0);
            int index = insertGroupAtTop(group, true);
            adapter.updateData();
            adapter.notifyDataSetChanged();

            // start joining
            Bundle args = new Bundle();
            // The callback gets the original paged position and the insert index, here always 0,
            // so a failure can put the group back where it was.
            args.putString("url", ApiUrls.joinCircleAlt(ApiUrls.getUserId(getActivity()), group.getId()));
            loaderManager.destroyLoader(LOADER_JOIN_GROUP);
            loaderManager.initLoader(LOADER_JOIN_GROUP, args, new JoinLoaderCallback(position, index, group));
        }
    }

    /**
     * Shows the application UI over the container view. It uses the join loader id, so it shares
     * that loader slot with direct joins.
     */
    private void applyToJoin(Group group) {
        GroupApplyHelper applyHelper = new GroupApplyHelper(activity, group, getLoaderManager(), LOADER_JOIN_GROUP);
        applyHelper.show(container, new ApplyCallback(this));
    }

    /**
     * Inserts at index 0 and returns that index, which the join rollback uses. With rebuild false,
     * displayGroups is left as it was.
     */
    private int insertGroupAtTop(Group group, boolean rebuild) {
        ungroupedGroups.add(0, group);
        if (rebuild) {
            rebuildDisplayList();
        }
        return 0;
    }

    // group list data loading
    private void loadGroups(boolean showLoading) {
        // Requests the default groups and the first recommended page in one task. showLoading
        // false runs the task silently, without the loading view.
        if (!isRequesting) {
            isRequesting = true;

            GroupListTask task = new GroupListTask(getActivity());
            task.setSilent(!showLoading);
            task.setListener(new GroupListLoadListener(this, showLoading));
            task.execute(ApiUrls.getDefaultCircles(getActivity()),
                    ApiUrls.getRecomCircleList(userInfo.getId(), 100, 1, pageSize));
        }
    }

    // set groups reloaded from server
    // save groups to DB
    void setGroups(List<Group> groups, boolean saveToDB) {
        // Replaces the ungrouped groups entirely and leaves folders as they are. displayGroups is
        // rebuilt, and saving to the database happens only when asked.
        ungroupedGroups.clear();
        ungroupedGroups.addAll(groups);
        rebuildDisplayList();
        if (saveToDB) {
            com.elnoren.mobile.group.GroupDao.getInstance(getActivity()).saveGroups(ungroupedGroups, folders);
        }
    }

    /**
     * Folder id 0 means "not in a folder". Groups inside folder lists that still carry id 0 are
     * shown at the top level too.
     */
    private void rebuildDisplayList() {
        displayGroups.clear();
        displayGroups.addAll(getGroupsInFolder(0));
    }

    /**
     * Flattens every folder's group list, skipping null lists, then adds the ungrouped groups and
     * keeps those with the given folder id. Example: folder A holds g1 (folder 7) and g2 (folder
     * 0), and ungrouped holds g3 (folder 0). Id 0 gives [g2, g3] and id 7 gives [g1]. A group
     * present in two lists appears twice.
     */
    private ArrayList<Group> getGroupsInFolder(long folderId) {
        ArrayList<Group> allGroups = new ArrayList<Group>();
        for (GroupFolder folder : folders) {
            List<Group> groups = folder.getList();
            if (groups != null) {
                for (Group group : groups) {
                    allGroups.add(group);
                }
            }
        }
        for (Group group : ungroupedGroups) {
            allGroups.add(group);
        }

        ArrayList<Group> results = new ArrayList<Group>();
        int size = allGroups.size();
        Group group;
        for (int i = 0; i < size; i++) {
            group = allGroups.get(i);
            if (group.getFolderId() == folderId) {
                results.add(group);
            }
        }
        return results;
    }

    final void loadMoreGroups() {
        // Example: with nothing loaded and totalCount 0, the next page is 1 and the task is
        // flagged as a first page. After 25 loaded groups it asks for page 2 and is not flagged.
        GroupListTask task = new GroupListTask(getActivity());
        task.setLoadMore(true);
        task.setFirstPage(getNextPageNumber() == 1 && totalCount <= 0);
        task.setListener(new GroupListCallback(this));
        task.execute(ApiUrls.getDefaultCircles(getActivity()),
                ApiUrls.getRecomCircleList(userInfo.getId(), 100, getNextPageNumber(), pageSize));
    }

    /**
     * Walks pagedGroups from the end while groups have source 1. For each such group, the first
     * incoming group with the same id is removed from the passed list, which this method changes.
     * The walk stops at the first group of another source. Example: paged [r, a1, a2] with
     * incoming [x, a2, y] drops a2, checks a1, stops at r, and appends [x, y].
     */
    void appendGroups(List<Group> groups) {
        // if there are some AREA groups which maybe duplicated with paged groups, remove them
        for (int i = pagedGroups.size() - 1; i >= 0; i--) {
            Group group = pagedGroups.get(i);
            if (group.getSource() == 1) {
                String areaId = pagedGroups.get(i).getId();
                for (int j = 0; j < groups.size(); j++) {
                    Group newGroup = groups.get(j);
                    if (StringUtils.isEqual(areaId, newGroup.getId())) {
                        groups.remove(j);
                        break;
                    }
                }
            } else {
                // only the bottom areas maybe duplicated
                break;
            }
        }

        // append remaining groups to paged list
        pagedGroups.addAll(groups);
    }

    // get next page number with current loaded count
    private int getNextPageNumber() {
        // Integer division of the loaded count by the page size. Example: 0 loaded gives 0/25+1 =
        // 1, 25 loaded gives 2, and 30 loaded also gives 2, so a partly filled page is requested
        // again.
        return (getLastIndex() + 1) / pageSize + 1;
    }

    private int getLastIndex() {
        return pagedGroups.size() - 1;
    }

    final void updateListFooter() {
        // Compares the loaded count (last index + 1) against totalCount. Example: with 0 loaded
        // and a totalCount of 0, the end-of-list footer is shown.
        if (getLastIndex() + 1 >= totalCount) {
            // no more data
            listView.showFooterText(true, activity.getResources().getString(R.string.list_end));
            // No more data, so pull-up paging ends until updateListFooter switches it back on.
            listView.setHasMoreData(false);
        } else {
            // load next page
            listView.resetFooter();
            listView.showFooterLoading(true);
            listView.setHasMoreData(true);
        }
    }

    /**
     * Finds and wires the views. Some lookups go through the rootView field rather than root, so
     * onCreateView must assign rootView before calling this.
     */
    private void initViews(LayoutInflater inflater, View root) {
        toTopButton = (ImageView) root.findViewById(R.id.to_top);
        toTopButton.setOnClickListener(this);

        container = root.findViewById(R.id.viewContainer);
        titleBar = (NoteListTitleBar) root.findViewById(R.id.viewTitleBar);
        titleBar.setOnClickListener(this);
        topView = root.findViewById(R.id.top);
        leftButton = (Button) root.findViewById(R.id.btnLeft);
        // Missing fragment arguments count as a main tab. Used as a main tab, the left back
        // button is hidden.
        if (getArguments() == null || getArguments().getBoolean("isMainTab", true)) {
            leftButton.setVisibility(View.GONE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setOnClickListener(this);
        }
        titleText = (TextView) findView(root, R.id.tvTitle);
        titleText.setText("小组");

        listView = (SwipeListView) findView(root, R.id.listView);
        // The search bar is a list header and shifts adapter positions by one. onItemClick uses
        // parent.getItemAtPosition, which accounts for that.
        SearchBar searchBar = (SearchBar) inflater.inflate(R.layout.search_bar_normal, null);
        searchBar.setSearchText(R.string.elnoren_finding);
        searchBar.setOnClickListener(this);
        listView.addHeaderView(searchBar);

        // enable pull up to request more data
        listView.setLoadMode(SwipeListView.LOAD_MODE_PULL_UP);
        // Pull-up paging goes through this listener.
        listView.setLoadNextPageListener(new LoadNextPageListener(this));

        listView.setOnItemClickListener(this);

        // setupAdapter runs after this and sets its own long-click listener, which takes the place
        // of this one.
        listView.setOnItemLongClickListener(new GroupLongClickHandler(this));

        loadingView = root.findViewById(R.id.viewLoading);
        waitView = findView(root, R.id.pbWait);
        loadImage = (ImageView) findView(root, R.id.ivLoad);
        loadImage.setOnClickListener(this);

        // Both the title bar button and the top view button have the id btnRight, so onClick
        // treats them the same.
        Button addGroup = (Button) titleBar.findViewById(R.id.btnRight);
        addGroup.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.home_menu_left), null,
                null, null);
        addGroup.setVisibility(View.VISIBLE);
        addGroup.setOnClickListener(this);

        topRightButton = (Button) topView.findViewById(R.id.btnRight);
        topRightButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.home_menu_left),
                null, null, null);
        topRightButton.setVisibility(View.VISIBLE);
        topRightButton.setOnClickListener(this);
        Button searchButton = (Button) findView(root, R.id.btnRight2);
        searchButton.setVisibility(View.GONE);

        waitView.setVisibility(View.GONE);

        // The showTopView check below sets the title bar's visibility again, so its result is the
        // one that stays.
        if (fromWhere == 1) {
            titleBar.setVisibility(View.GONE);
        } else {
            titleBar.setVisibility(root.getVisibility());
        }

        noDataTip = (TextView) root.findViewById(R.id.tvNoDataTip);
        replyMeContainer = (FrameLayout) rootView.findViewById(R.id.flReplyMeContainer);
        tabGroup = (RadioGroup) rootView.findViewById(R.id.rgContainer);
        tabGroup.setVisibility(View.VISIBLE);
        myGroupsTab = (RadioButton) rootView.findViewById(R.id.rbtnLeft);
        marketTab = (RadioButton) rootView.findViewById(R.id.rbtnRight);
        myGroupsTab.setText("我的小组");
        marketTab.setText("小组市场");
        tabGroup.setOnCheckedChangeListener(new TabCheckListener(this));
        if (getArguments() != null && getArguments().getBoolean("showTopView", false)) {
            topView.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.GONE);
        } else {
            topView.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Gives the selected tab white text and the other tab blue text.
     */
    private void updateTabColors(RadioButton selBtn, RadioButton unselBtn) {
        selBtn.setTextColor(activity.getResources().getColor(R.color.white));
        unselBtn.setTextColor(activity.getResources().getColor(R.color.blue_0099ff));
    }

    /**
     * Refreshes the top-right button, then shows or hides the category fragment in the reply
     * container. The first left selection adds a GroupCateFragment without its top bar. Later
     * selections attach it if its view was destroyed or show it otherwise, and the right tab
     * detaches or hides it. commitAllowingStateLoss lets the switch happen after state was saved,
     * at the risk of losing the transaction.
     */
    void switchTab(boolean isLeft) {
        if (showRightButton) {
            topRightButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.home_menu_left),
                    null, null, null);
            topRightButton.setVisibility(View.VISIBLE);
        } else {
            topRightButton.setVisibility(View.GONE);
        }
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment replyMeFragment = fragmentManager.findFragmentById(R.id.flReplyMeContainer);
        if (isLeft) {
            if (replyMeFragment == null) {
                Bundle args = new Bundle();
                args.putBoolean("isShowTopBar", false);
                GroupCateFragment groupCateFragment = GroupCateFragment.newInstance(args);
                transaction.add(R.id.flReplyMeContainer, groupCateFragment).commitAllowingStateLoss();
            } else {
                if (replyMeFragment.getView() == null) {
                    transaction.attach(replyMeFragment);
                } else {
                    transaction.show(replyMeFragment);
                }
                transaction.commitAllowingStateLoss();
            }
            replyMeContainer.setVisibility(View.VISIBLE);
        } else if (replyMeFragment != null) {
            if (replyMeFragment.getView() == null) {
                transaction.detach(replyMeFragment);
            } else {
                transaction.hide(replyMeFragment);
            }
            transaction.commitAllowingStateLoss();
            replyMeContainer.setVisibility(View.GONE);
        } else {
            replyMeContainer.setVisibility(View.GONE);
        }
    }

    // list item click callback
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rapid repeated taps are ignored. The full list of groups is built for the folder screen,
        // which gets every group, the groups in the chosen folder and all folders.
        if (ClickUtils.isFastClick())
            return;
        Object item = parent.getItemAtPosition(position);
        ArrayList<Group> mGroups = new ArrayList<Group>();
        for (GroupFolder folder : folders) {
            List<Group> groups = folder.getList();
            if (groups != null) {
                for (Group group : groups) {
                    mGroups.add(group);
                }
            }
        }
        for (Group group : ungroupedGroups) {
            mGroups.add(group);
        }
        if (item instanceof GroupFolder) {
            // With a fragment host the folder screen opens inside the host; otherwise it opens as
            // an activity with the same data as extras. Both paths remember the folder for
            // refresh.
            if (fragmentHost != null) {
                fragmentHost.openFragment(GroupFolderActivity.newInstance((GroupFolder) item, mGroups,
                        getGroupsInFolder(((GroupFolder) item).getId()), folders));
                selectedFolder = (GroupFolder) item;
            } else {
                Intent intent = new Intent(activity, GroupFolderActivity.class);
                intent.putExtra("groupFolder", (GroupFolder) item);
                intent.putParcelableArrayListExtra("mGroups", mGroups);
                intent.putParcelableArrayListExtra("dirGroups", getGroupsInFolder(((GroupFolder) item).getId()));
                intent.putParcelableArrayListExtra("mFolders", folders);
                openActivity(intent);
                selectedFolder = (GroupFolder) item;
            }
        } else if (item instanceof Group) {
            selectedFolder = null;
            // open group in new activity for group topics
            Group group = (Group) item;
            // Ids that are blank, not a whole number, or not positive end the click. Example: "0"
            // or "abc" opens nothing.
            if (group != null) {
                try {
                    if (StringUtils.isBlank(group.getId()) || Integer.parseInt(group.getId()) <= 0)
                        return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                // a group that is not joined and requires approval gets an application instead
                if (group.getStatus_join() != 1 && group.getIsCheck() == 1) {
                    applyToJoin(group);
                } else {
                    Bundle args = new Bundle();
                    args.putParcelable("groupInfo", group);
                    Intent intent = new Intent(getActivity(), TopicListActivity.class);
                    intent.putExtra("args", args);
                    getActivity().startActivityForResult(intent, REQUEST_TOPIC_LIST);
                    // cancel unread message if exists
                    if (group.getGroupUnReadMsgCount() > 0
                            && getGroupDao().clearUnreadMessage(toUnreadMessage(group))) {
                        // The unread count is reset only when the DAO reports that it cleared the
                        // message. The lists are then saved and the row is redrawn.
                        group.setGroupUnReadMsgCount(0);
                        com.elnoren.mobile.group.GroupDao.getInstance(getActivity()).saveGroups(ungroupedGroups, folders);
                        adapter.updateData();
                        adapter.notifyDataSetChanged();
                    }

                    // In mode 1 the host activity closes after the topic list opens.
                    if (fromWhere == 1) {
                        getActivity().finish();
                    }
                }
            }
        }
    }

    /**
     * Dispatches clicks by view id. The top view and the top arrow both scroll to the first item,
     * and the reload image reloads with the loading view. The search bar and the second right
     * button both open search, and the left button closes the activity.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.top || v.getId() == R.id.to_top) {
            if (listView != null) {
                listView.setSelection(0);
            }
        } else if (v.getId() == R.id.btnRight) {
            if (showRightButton) {
                showNoteMenu(v);
            } else {
                if (fragmentHost != null) {
                    AttentionActivity attentionFragment = AttentionActivity.newInstance(true);
                    fragmentHost.openFragment(attentionFragment);
                } else {
                    Intent intent = new Intent(activity, AttentionActivity.class);
                    intent.putExtra("isShowTitle", true);
                    openActivity(intent);
                }
            }
        } else if (v.getId() == R.id.ivLoad) { // 重新加载
            // A manual retry shows the loading view, unlike the silent reloads.
            loadGroups(true);
        } else if (v.getId() == R.id.btnRight2) {
            // 搜索
            openSearch();
        } else if (v.getId() == R.id.searchBar) {
            // 搜索
            openSearch();
        } else if (v.equals(leftButton)) {
            activity.finish();
        }
    }

    /**
     * Opens the group menu anchored at the top right of the window, offset 8dp from the edge and
     * 64dp down. PopupManager gets the window so it can be dismissed.
     */
    private void showGroupMenu(View view) {
        GroupPopupMenu groupMenu = new GroupPopupMenu();
        groupMenu.setListener(new GroupMenuItemListener(this));
        PopupWindow popupWindow = groupMenu.create(getActivity());
        popupWindow.showAtLocation(view, Gravity.RIGHT | Gravity.TOP, DensityUtils.dp2px(getActivity(), 8.0F),
                DensityUtils.dp2px(getActivity(), 64.0F));
        PopupManager.getInstance().register(popupWindow);
    }

    /**
     * Search runs over a flattened copy of the user's groups: folder lists, skipping null ones,
     * followed by ungrouped groups. The folders go along under their own key.
     */
    private void openSearch() {
        Intent intent = new Intent(getActivity(), SearchMyGroupActivity.class);
        ArrayList<Group> searchFromGroups = new ArrayList<Group>();
        for (GroupFolder folder : folders) {
            if (folder.getList() == null) {
                continue;
            }
            for (Group single : folder.getList()) {
                searchFromGroups.add(single);
            }
        }
        searchFromGroups.addAll(ungroupedGroups);
        intent.putExtra("searchFromGroups", searchFromGroups);
        intent.putExtra("isShowSearchHistory", true);
        intent.putExtra("isShowSearchButton", false);
        intent.putExtra("groupFolders", folders);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.alpha_in, R.anim.hold);
    }

    /**
     * Same placement as the group menu, using the note menu and its own item listener.
     */
    private void showNoteMenu(View view) {
        NotePopupMenu2 popupMenu = new NotePopupMenu2();
        popupMenu.setListener(new NoteMenuItemListener(this));
        PopupWindow popupWindow = popupMenu.create(getActivity());
        popupWindow.showAtLocation(view, Gravity.RIGHT | Gravity.TOP, DensityUtils.dp2px(getActivity(), 8.0F),
                DensityUtils.dp2px(getActivity(), 64.0F));
        PopupManager.getInstance().register(popupWindow);
    }

    /**
     * Opens the current user's topics with the user info and a title string in an "args" bundle.
     */
    final void openMyTopics() {
        Intent intent = new Intent(getActivity(), MyTopicListActivity.class);
        Bundle args = new Bundle();
        args.putSerializable("userInfo", AccountManager.getInstance(getActivity()).getCurrentUser());
        args.putString("title", getString(R.string.personcenter_myTopic));
        intent.putExtra("args", args);
        startActivity(intent);
    }

    /**
     * Builds a category named for groups with the public flag 0 and opens GroupCateFragment by
     * class name inside ContainerFragmentActivity, with its top bar shown.
     */
    final void openGroupCategory() {

        GroupCate cate = new GroupCate();
        cate.setCateName("小组");
        cate.setIspublic(0);
        if (cate != null) {
            Intent intent = new Intent(getActivity(), ContainerFragmentActivity.class);
            intent.putExtra("class", GroupCateFragment.class.getName());
            Bundle args = new Bundle();
            args.putSerializable("cate", cate);
            args.putBoolean("isShowTopBar", true);
            intent.putExtra("data", args);
            startActivity(intent);
        }
    }

    /**
     * After an account switch, the user data and all lists are reset before reloading. The silent
     * reload runs on each resume unless the user is "guest" or the mode is 1.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        if (isUserChanged()) {
            onUserChanged();
            resetState();
        }

        if (resumed && !StringUtils.isEqual(currentUserId, "guest")) {
            if (fromWhere != 1) {
                loadGroups(false);
            }
        }
    }

    /**
     * With no folder open, it reloads from the server unless the user is "guest". With a folder
     * open, it only rebuilds the top-level list from the lists already held.
     */
    @Override
    public void refresh() {
        if (selectedFolder == null) {
            if (!StringUtils.isEqual(currentUserId, "guest"))
                loadGroups(false);
        } else {
            rebuildDisplayList();
            adapter.updateData();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The user read at attach time names the requests (recommended groups, quit, pin): it becomes
     * the new user, and the previous user's open folder is left.
     */
    private void onUserChanged() {
        userInfo = AccountManager.getInstance(activity).getCurrentUser();
        selectedFolder = null;
        totalCount = 0;
    }

    /**
     * Records the new user id and empties all four lists, so the previous user's groups stop
     * showing until the next load fills the lists.
     */
    private void resetState() {
        currentUserId = getCurrentUserId();
        folders.clear();
        displayGroups.clear();
        pagedGroups.clear();
        ungroupedGroups.clear();
        adapter.updateData();
        adapter.notifyDataSetChanged();
    }

    private boolean isUserChanged() {
        // An empty current id never counts as a change, so signing out does not clear the lists
        // here.
        return !StringUtils.isEmpty(getCurrentUserId()) && !getCurrentUserId().equals(currentUserId);
    }

    private String getCurrentUserId() {
        return ApiUrls.getUserId(getActivity());
    }

    /**
     * Builds the key for clearing unread messages. The group's bbsid is used as the message's
     * group id, not its id.
     */
    private GroupUnreadMessage toUnreadMessage(Group group) {
        GroupUnreadMessage message = new GroupUnreadMessage();
        message.setGroupId(group.getBbsid());
        message.setGroupName(group.getName());
        message.setLastUpdateTime(group.getLastUpdateTime());
        return message;
    }

    /**
     * The group is removed locally before the server replies, and only when position is inside
     * displayGroups. Otherwise oldIndex stays -1 and the request is still sent.
     */
    final void deleteGroup(int position, final Group group) {
        // indexOfGroup runs after the display removal. ungroupedGroups still holds the group at
        // that point.
        int oldIndex = -1;
        if (displayGroups.size() > position) {
            displayGroups.remove(group);
            oldIndex = indexOfGroup(group);
            ungroupedGroups.remove(oldIndex);
            adapter.updateData();
            adapter.notifyDataSetChanged();
        }
        listView.closeOpenedItems();
        // Destroying first makes initLoader create a new loader for this URL instead of returning
        // the earlier result.
        loaderManager.destroyLoader(LOADER_DELETE_GROUP);
        Bundle args = new Bundle();
        args.putString("url", ApiUrls.quitCircleAlt(userInfo.getId(), group.getId()));
        loaderManager.initLoader(LOADER_DELETE_GROUP, args, new DeleteLoaderCallback(position, oldIndex, group));
    }

    /**
     * Returns the first index whose id is the same object as the group's id, since == compares
     * references, or 0 when there is none.
     */
    private int indexOfGroup(Group group) {
        int size = ungroupedGroups.size();
        for (int i = 0; i < size; i++) {
            if (ungroupedGroups.get(i).getId() == group.getId())
                return i;
        }
        return 0;
    }

    /**
     * Only groups whose auth allows dismissal are dismissed; others get a toast and nothing is
     * sent. The dismiss request uses the quit loader id and its callback.
     */
    final void dismissGroup(int position, final Group group) {
        int oldIndex = -1;
        GroupAuth groupAuth = group.getGroupAuth();
        if (groupAuth == null || groupAuth.getDismiss() != 1) {
            ToastUtils.show(activity, "该小组不能解散");
        } else {
            if (displayGroups.size() > position) {
                displayGroups.remove(group);
                oldIndex = indexOfGroup(group);
                ungroupedGroups.remove(oldIndex);
            }
            adapter.updateData();
            adapter.notifyDataSetChanged();
            listView.closeOpenedItems();
            loaderManager.destroyLoader(LOADER_QUIT_GROUP);
            Bundle args = new Bundle();
            args.putString("url", ApiUrls.disbandCircleAlt(userInfo.getId(), group.getId()));
            loaderManager.initLoader(LOADER_QUIT_GROUP, args, new QuitLoaderCallback(position, oldIndex, group));
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        cloudService = (ResourceCloudService.LocalBinder) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        cloudService = null;
    }

    /**
     * The old pin state is read before reorderGroup flips it, and that old state decides which
     * request is sent: 0 pins, 1 unpins. position must index displayGroups.
     */
    void changeTopState(int position, final Group group) {
        int oldTop = group.getTop();
        int newIndex = position;
        reorderGroup(newIndex, group);

        listView.closeOpenedItems();
        // send request to server
        if (oldTop == 0) {
            loaderManager.destroyLoader(LOADER_TOP_GROUP);
            Bundle args = new Bundle();
            args.putString("url", ApiUrls.setCircleTop(userInfo.getId(), group.getId()));
            loaderManager.initLoader(LOADER_TOP_GROUP, args, new TopLoaderCallback(group));
        } else if (oldTop == 1) {
            loaderManager.destroyLoader(LOADER_UNTOP_GROUP);
            Bundle args = new Bundle();
            args.putString("url", ApiUrls.cancelCircleTop(userInfo.getId(), group.getId()));
            loaderManager.initLoader(LOADER_UNTOP_GROUP, args, new TopLoaderCallback(group));
        }
    }

    // toggle top, used to undo a failed request
    private void toggleTop(Group group) {
        // Passing -1 makes reorderGroup remove the group by identity and flip its pin state back.
        reorderGroup(-1, group);
    }

    /**
     * Removes the group from both lists, flips its top flag and inserts it at the slot for its new
     * state, then rebuilds the display list. Example: pinning a group puts it among the pinned
     * groups by update time. Unpinning places it among the unpinned ones.
     */
    private void reorderGroup(int position, Group group) {
        if (position >= 0) {
            displayGroups.remove(position);
        } else {
            displayGroups.remove(group);
        }
        ungroupedGroups.remove(group);
        int oldTop = group.getTop();
        int newIndex = 0;
        if (oldTop == 0) {
            newIndex = findTopInsertIndex(group);
            group.setTop(1);
        } else if (oldTop == 1) {
            newIndex = findUntopInsertIndex(group);
            group.setTop(0);
        }
        ungroupedGroups.add(newIndex, group);
        rebuildDisplayList();
        adapter.updateData();
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns the first slot that is not pinned or holds a pinned group older than this one, so
     * pinned groups stay newest first. Example: [T at 90, T at 30, U] with a group at 50 gives 1.
     * If nothing matches it returns 0.
     */
    private int findTopInsertIndex(Group group) {
        for (int i = 0; i < ungroupedGroups.size(); i++) {
            Group current = ungroupedGroups.get(i);
            if (current.getTop() != 1 || current.getLastUpdateTime() < group.getLastUpdateTime()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Returns the first untopped slot older than the group. Example: [T, U at 90, U at 20] with a
     * group at 40 gives 2. If nothing matches, it returns the end of the list.
     */
    private int findUntopInsertIndex(Group group) {
        for (int i = 0; i < ungroupedGroups.size(); i++) {
            Group current = ungroupedGroups.get(i);
            if (current.getTop() == 0 && current.getLastUpdateTime() < group.getLastUpdateTime()) {
                return i;
            }
        }
        return ungroupedGroups.size();
    }

    private void onGroupChanged(Group group) {
    }

    /**
     * The first back press closes a swiped-open row. Only when none is open does the back press go
     * further.
     */
    @Override
    public void onBackPressed() {
        if (listView.hasOpenedItem()) {
            listView.closeOpenedItems();
        } else {
            super.onBackPressed();
        }
    }

    // listener for deleting info
    private class DeleteLoaderCallback implements LoaderManager.LoaderCallbacks<TData<String>> {
        /**
         * Keeps the display position and the ungrouped index captured before the local removal, so
         * a failed delete can put the group back.
         */
        private Group group;
        private int position;

        private int oldIndex;

        public DeleteLoaderCallback(int position, int oldIndex, Group group) {
            this.position = position;
            this.oldIndex = oldIndex;
            this.group = group;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_DELETE_GROUP) {
                return new DepDataLoader<String>(activity, args, String.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> data) {
            onDeleteResult(loader, data);
        }

        /**
         * On success, the group is removed from the per-user DAO by bbsid, and the lists are saved
         * again if it had unread messages. On failure, the server message is shown, or a default
         * text when it is blank. The group is restored only if it was removed locally (oldIndex >=
         * 0).
         */
        public void onDeleteResult(Loader<TData<String>> loader, TData<String> data) {
            // clean up async loader
            loaderManager.destroyLoader(LOADER_DELETE_GROUP);
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }

            if (data.getResult() == 1) {
                getGroupDao().removeGroupByBbsid(group.getBbsid());
                if (group.getGroupUnReadMsgCount() > 0) {
                    com.elnoren.mobile.group.GroupDao.getInstance(getActivity()).saveGroups(ungroupedGroups, folders);
                }

                onGroupChanged(group);
            } else {
                String errorMsg = data.getErrorMsg();
                if (StringUtils.isBlank(errorMsg)) {
                    errorMsg = "删除失败";
                }
                ToastUtils.show(activity, errorMsg);
                // restore the group in the lists
                if (oldIndex >= 0) {
                    // The group goes back at its old display position and its old ungrouped index.
                    displayGroups.add(position, group);
                    adapter.updateData();
                    adapter.notifyDataSetChanged();
                    ungroupedGroups.add(oldIndex, group);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {
        }
    }

    /**
     * Handles the dismiss request. It follows the same pattern as the delete callback, with its
     * own default failure text.
     */
    private class QuitLoaderCallback implements LoaderManager.LoaderCallbacks<TData<String>> {
        private Group group;
        private int position;

        private int oldIndex;

        public QuitLoaderCallback(int position, int oldIndex, Group group) {
            this.position = position;
            this.oldIndex = oldIndex;
            this.group = group;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            if (id == LOADER_QUIT_GROUP) {
                return new DepDataLoader<String>(activity, args, String.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> data) {
            onQuitResult(loader, data);
        }

        public void onQuitResult(Loader<TData<String>> loader, TData<String> data) {
            // clean up async loader
            loaderManager.destroyLoader(LOADER_QUIT_GROUP);
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }

            if (data.getResult() == 1) {
                getGroupDao().removeGroupByBbsid(group.getBbsid());
                if (group.getGroupUnReadMsgCount() > 0) {
                    com.elnoren.mobile.group.GroupDao.getInstance(getActivity()).saveGroups(ungroupedGroups, folders);
                }

                onGroupChanged(group);
            } else {
                String errorMsg = data.getErrorMsg();
                if (StringUtils.isBlank(errorMsg)) {
                    errorMsg = "解散失败";
                }
                ToastUtils.show(activity, errorMsg);
                // restore the group in the lists
                if (oldIndex >= 0) {
                    displayGroups.add(position, group);
                    adapter.updateData();
                    adapter.notifyDataSetChanged();
                    ungroupedGroups.add(oldIndex, group);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {
        }
    }

    /**
     * Serves both pin and unpin. The loader's own id tells which slot to destroy.
     */
    private class TopLoaderCallback implements LoaderManager.LoaderCallbacks<TData<String>> {
        private Group group;

        public TopLoaderCallback(Group group) {
            this.group = group;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            return new DepDataLoader<String>(activity, args, String.class, false);
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> data) {
            onTopResult(loader, data);
        }

        public void onTopResult(Loader<TData<String>> loader, TData<String> data) {
            // clean up async loader
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
            int id = loader.getId();
            if (id == LOADER_TOP_GROUP) {
                loaderManager.destroyLoader(LOADER_TOP_GROUP);
            } else if (id == LOADER_UNTOP_GROUP) {
                loaderManager.destroyLoader(LOADER_UNTOP_GROUP);
            }

            String message = null;
            if (data.getResult() == 1) {
                message = data.getMsg();
            } else {
                // operation failed, undo top toggle
                message = data.getErrorMsg();
                // A failed request flips the pin state back, so the local order matches the server
                // again.
                toggleTop(group);
            }
            // The toast is skipped if the fragment is no longer attached to an activity.
            if (isAdded()) {
                ToastUtils.show(getActivity(), message);
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {
        }
    }

    /**
     * index is the group's former position in pagedGroups. oldIndex is where it was inserted into
     * ungroupedGroups, which is 0 for direct joins.
     */
    private class JoinLoaderCallback implements LoaderManager.LoaderCallbacks<TData<String>> {
        private int index;
        private int oldIndex;
        private Group group;

        public JoinLoaderCallback(int index, int oldIndex, Group group) {
            this.index = index;
            this.oldIndex = oldIndex;
            this.group = group;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            return new DepDataLoader<String>(activity, args, String.class, false);
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> data) {
            onJoinResult(loader, data);
        }

        public void onJoinResult(Loader<TData<String>> loader, TData<String> data) {
            // clean up async loader
            if (loadingView.getVisibility() == View.VISIBLE) {
                loadingView.setVisibility(View.GONE);
            }
            loaderManager.destroyLoader(LOADER_JOIN_GROUP);

            String message = null;
            if (data.getResult() == 1) {
                message = data.getMsg();
            } else {
                // operation failed, undo join action
                message = data.getErrorMsg();

                // remove in my groups
                ungroupedGroups.remove(oldIndex);
                // Rollback removes the group from the user's groups, marks it not joined with
                // source 1, and returns it to its former recommended position.
                rebuildDisplayList();

                group.setStatus_join(0);
                group.setSource(1);

                // add to paged group list
                pagedGroups.add(index, group);
                adapter.updateData();
                adapter.notifyDataSetChanged();
            }
            if (isAdded()) {
                ToastUtils.show(getActivity(), message);
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {
        }
    }

}
