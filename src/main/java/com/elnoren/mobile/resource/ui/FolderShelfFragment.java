/*
 * Displays one folder's resources as a swipeable list, with variants for the HISTORY_CFID folder
 * and for read-only sub-shelves that openSubFolder pushes with isCanOperate false and
 * isHisSubscripe true. onAttach registers change listeners, and onCreateView inflates the layout,
 * configures the buttons and builds a ResourceAdapter over the shared resources list.
 * onActivityCreated binds ResourceCloudService, then fills that list either by filtering the
 * totalResource lists a parent passed down or by loading the folder. Every later change edits
 * resources in place and then calls notifyDataSetChanged. Reloads are driven by a timestamp kept
 * in RssCacheUtil: screens bump it after a change, and this shelf reloads on resume when the
 * stored value differs from lastRefreshTime.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.common.FanyaUserHelper;
import com.elnoren.fanya.common.api.FanyaUrls;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.bookmark.dao.BookmarkDao;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.common.LabelItemView;
import com.elnoren.mobile.forward.AttachmentFactory;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.ui.CompleteUserNameActivity;
import com.elnoren.mobile.main.ui.ArrayPopupMenu;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.FolderShareHelper;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceCloudService;
import com.elnoren.mobile.resource.ResourceChangeNotifier;
import com.elnoren.mobile.resource.ResourceLoadTask;
import com.elnoren.mobile.resource.ResourceMenuLauncher;
import com.elnoren.mobile.resource.ResourceOpener;
import com.elnoren.mobile.resource.ResourceSubmitTask;
import com.elnoren.mobile.resource.ResourceCollector;
import com.elnoren.mobile.resource.RequestResultTask;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.FolderTreeManager;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.resource.dao.ResourceLogDao;
import com.elnoren.mobile.resource.flower.FlowerListAdapter;
import com.elnoren.mobile.resource.flower.SubFlowerData;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.elnoren.mobile.rss.cache.RssCacheUtil;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.ui.ToolbarEventBus;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeBackWrapper;
import com.fanzhou.widget.SwipeListView;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONObject;

public class FolderShelfFragment extends BaseFragment
        implements ServiceConnection, View.OnClickListener,
        AdapterView.OnItemClickListener, ResourceChangeNotifier.ResourceChangeListener {

    private static final int LOADER_ID_LIST = 0xffcc;
    private static final int LOADER_ID_DELETE = 0xfef0;

    private static final int REQUEST_CREATE_FOLDER = 0x0001;
    private static final int REQUEST_MOVE_FOLDER = 0x0002;
    private static final int REQUEST_PICK_CLASS = 0x0021;
    private static final int REQUEST_FORWARD_RESOURCE = 0xfff0;
    /**
     * Folder id that switches the shelf into history handling: loads go through refreshFromServer
     * instead of ResourceLoadTask, the refresh receiver and header click are skipped, btnRight2 is
     * hidden, and btnRight becomes a clear button that updateTipState shows only when the list is
     * non-empty.
     */
    public static final int HISTORY_CFID = -65281;
    /**
     * Broadcast action handled by RefreshFolderReceiver; any sender makes an attached, non-history
     * shelf reload its current folder.
     */
    public static final String ACTION_REFRESH_FOLDER = "action_broadcast_resource_refresh_folder";

    /**
     * Format string filled by openShareWebPage with the resource id first and the cataid second.
     */
    public static final String RELATIVE_APPS_URL = "http://circle.example/circlemarket/relative?resourceId=%s&cataid=%s";

    FolderTreeManager resourceManager;
    FolderManager folderDb;
    private FlowerListAdapter flowerAdapter;
    /**
     * Read from the "isHisSubscripe" argument, which openSubFolder sets to true; it drives the
     * header buttons, the flower display, row sliding and whether folder rows open a nested shelf.
     */
    boolean isHistory;
    /**
     * Both lists are handed to nested shelves by openSubFolder, so a child filters them by its own
     * cfid instead of loading from storage.
     */
    private ArrayList<Resource> totalResources;
    private ArrayList<SubFlowerData> totalFlowerData;

    FolderShareHelper folderCache;
    BookmarkDao bookmarkHelper;
    private RefreshFolderReceiver refreshReceiver;
    private TextView titleView;
    private TextView tipView;
    Button btnRight;
    private Button btnRight2;
    private Button btnLeft2;
    View progressBar;
    SwipeListView listView;
    FolderInfo folder;
    ResourceAdapter adapter;
    ResourceOpener resourceMenu;
    /**
     * Stays null until onServiceConnected runs; because bindService is called with flags 0, the
     * connection arrives only once the service exists, so every use is null-checked.
     */
    ResourceCloudService.CloudServiceBinder cloudService;
    Activity activity;
    /**
     * Set by onMove just before showMoveDialog and read again when a move result comes back, so it
     * must not change between those two points.
     */
    Resource selectedResource;

    /**
     * Defaults to true; openSubFolder passes false, which hides btnRight, disables row sliding,
     * and makes onResume only redraw instead of checking for changes.
     */
    private boolean canOperate;
    private List<SubFlowerData> flowerList; // 存储此界面中所有的flower数据;
    private List<Group> groups;
    private View rootView;

    /**
     * The same list object is given to ResourceAdapter in setupAdapter, so it is never reassigned;
     * it is only added to, removed from or cleared, and each change is followed by
     * notifyDataSetChanged.
     */
    List<Resource> resources = new ArrayList<>();

    Handler handler = new Handler();
    private AdapterRefreshCallback adapterRefreshCallback;
    /**
     * Last RssCacheUtil refresh time this shelf has acted on; refreshIfChanged reloads when the
     * stored time differs from it.
     */
    private long lastRefreshTime;

    /**
     * Set whenever openResource opens something; onStop uses it to refresh the history folder once
     * and then resets it.
     */
    private boolean hasChanged = false;

    public FolderShelfFragment() {

    }

    /**
     * Bundles the folder together with the lists it is given; a null list leaves its key absent,
     * so a later getParcelableArrayList for that key returns null.
     */
    public static FolderShelfFragment newInstance(FolderInfo folder, ArrayList<Resource> completeList, ArrayList<Group> groups) {
        FolderShelfFragment fragment = new FolderShelfFragment();
        Bundle args = new Bundle();
        args.putParcelable("folder", folder);
        if (completeList != null) {
            args.putParcelableArrayList("resources", completeList);
        }
        if (groups != null) {
            args.putParcelableArrayList("groups", groups);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        //友盟统计
        MobclickAgent.onEvent(activity, "openFolder");

        this.activity = activity;
        if (fragmentHost == null) {
            setFragmentHost(new PageLauncher(this));
        }
        flowerAdapter = new FlowerListAdapter(this.activity);
        folderCache = new FolderShareHelper(this.activity);
        bookmarkHelper = new BookmarkDao(this.activity);

        ResourceChangeNotifier.getInstance().addListener(this);

        // Seeded from the shared timestamp so the first onResume reloads only if another screen
        // bumps the time after attach.
        lastRefreshTime = RssCacheUtil.getRefreshTime(this.activity);
        resourceManager = FolderTreeManager.getInstance();
        adapterRefreshCallback = new AdapterRefreshCallback(this);
        resourceManager.addListener(adapterRefreshCallback);
        folderDb = FolderManager.getInstance(this.activity);
    }

    @Override
    public void onDetach() {
        ResourceChangeNotifier.getInstance().removeListener(this);
        if (resourceManager != null && adapterRefreshCallback != null) {
            resourceManager.removeListener(adapterRefreshCallback);
            adapterRefreshCallback = null;
        }
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = getView();
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.folder_shelf_layout, container, false);
            folder = getArguments().getParcelable("folder");
            if (folder == null) {
                ToastUtils.showToast(activity, "文件夹信息不能为空");
                return contentView;
            }
            // isCanOperate must be read before initViews, because initViews uses canOperate for
            // button visibility and the slide mode.
            canOperate = getArguments().getBoolean("isCanOperate", true);
            isHistory = getArguments().getBoolean("isHisSubscripe");
            initViews(contentView);
            setupAdapter();
        }
        SwipeBackWrapper swipeBack = new SwipeBackWrapper(activity);
        swipeBack.enable();
        swipeBack.setOnSwipeBackListener(new ShelfRefreshListener(this));
        contentView = swipeBack.wrap(contentView);

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        bindCloudService();

        totalResources = getArguments().getParcelableArrayList("totalResource");
        totalFlowerData = getArguments().getParcelableArrayList("totalFlowerData");

        // 进入子文件夹后,判断该文件夹下资源与totalResource,totalFlowerData中的是否匹配,从totalResource中挑选出关于当前子文件夹的资源
        ArrayList<Resource> subFolderResources = filterResourcesByCfid(folder.getCfid());

        // 注册广播接收器,接受广播信号,刷新文件夹
        if (!isHistory && folder.getCfid() != HISTORY_CFID) {
            registerRefreshReceiver();
        }

        if (subFolderResources != null) {
            this.resources.addAll(subFolderResources);
            // Flowers whose key matches a resource in this folder are preferred; if none match,
            // the full totalFlowerData list is shown instead. Example: 3 resources where one key
            // appears in totalFlowerData gives a single flower.
            this.flowerList = matchFlowerData(subFolderResources);
            if (flowerList != null && !flowerList.isEmpty()) {
                flowerAdapter.setFlowers(flowerList);
            } else if (totalFlowerData != null) {
                this.flowerAdapter.setFlowers(totalFlowerData);
            }
            adapter.notifyDataSetChanged();
            updateEmptyView();
        } else {
            loadFolderResources(folder.getCfid());
        }
    }

    private void bindCloudService() {
        Intent intent = new Intent(activity, ResourceCloudService.class);
        // Flags 0 means no BIND_AUTO_CREATE, so this binding never starts the service itself; the
        // matching unbindService is in onDestroyView.
        activity.bindService(intent, this, 0);
    }

    /**
     * The HISTORY_CFID folder is fetched on a background thread through refreshFromServer, with
     * the progress bar shown. Any other cfid goes to ResourceLoadTask, whose result
     * LoadFoldersTask delivers back to this fragment.
     */
    public void loadFolderResources(long cfid) {

        if (cfid == HISTORY_CFID) {
            refreshFromServer(true);
        } else {
            ResourceLoadTask loader = new ResourceLoadTask(activity);
            loader.setListener(new LoadFoldersTask(this));
            loader.execute(cfid);
        }
    }

    /**
     * Toggles the empty tip. In isHistory mode a non-empty list also turns sliding on for every
     * row, which undoes the setNeedSlide(false) that initViews sets.
     */
    final void updateEmptyView() {
        if (resources.isEmpty()) {
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);

            if (isHistory) {
                listView.setNeedSlide(true);
                listView.setSlideAll(true, null);
            }
        }
    }

    final void checkSubFlowers() {
        List<SubFlowerData> flowers = collectSubFlowers(resources, "100000001");
        if (flowers != null && !flowers.isEmpty()) {

        }
    }

    /**
     * Must run after folder and the views exist, which is why onCreateView calls it after
     * initViews. It builds the adapter over the shared resources list and wires the helper objects
     * that let rows query and act on this fragment.
     */
    private void setupAdapter() {
        if (folder == null) {
            throw new NullPointerException("folder must not be null ... ");
        }

        titleView.setText(folder.getFolderName());
        adapter = new ResourceAdapter(activity, resources);

        adapter.setHistoryMode(isHistory);

        if (this.folder.getCfid() == HISTORY_CFID) {
        }

        adapter.setOwnerChecker(new OwnerChecker(this));
        adapter.setCountProvider(new ShelfCountProvider(this));
        // Groups come from the same "groups" key that newInstance writes; a missing key yields
        // null.
        groups = getArguments().getParcelableArrayList("groups");
        adapter.setGroups(groups);
        adapter.setLocked(true);
        // Flower display uses the same argument as isHistory, so only sub-shelves opened by
        // openSubFolder show flowers.
        adapter.setFlowerEnabled(getArguments().getBoolean("isHisSubscripe", false));

        adapter.setSelectionListener(new FolderItemListener());
        adapter.setPetalLoader(flowerAdapter);

        // The extra update listener is attached only to normal folders, not to the history folder
        // or isHistory shelves.
        if (!isHistory && folder.getCfid() != HISTORY_CFID) {
            adapter.setExtraUpdateListener(new ExtraUpdateListener(this));
        }

        listView.setAdapter(adapter);
    }

    /**
     * 获取当前文件夹
     */
    public FolderInfo getFolder() {
        return folder;
    }

    private View getRootView() {
        if (rootView == null) {
            rootView = (ViewGroup) activity.getWindow().getDecorView();
            rootView = ((ViewGroup) rootView).getChildAt(0);
        }

        return rootView;
    }

    private void sendResourceRequest(String url, List<NameValuePair> params) {
        ResourceSubmitTask submitter = new ResourceSubmitTask(activity);
        if (params != null) {
            submitter.setParams(params);
        }

        submitter.execute(url);
    }

    final UserInfo getCurrentUser() {
        return AccountManager.getInstance(activity).getCurrentUser();
    }

    /**
     * Opens a folder picker starting from the selected resource's own folder, with that resource
     * in the filtered list, and hands the choice to FolderSelectListener. selectedResource must
     * already be set; onMove sets it.
     */
    private void showMoveDialog() {
        ResourceMenuLauncher rml = new ResourceMenuLauncher(getActivity());
        rml.setTitleRes(R.string.sub_moveToFolder);
        rml.setListener(new FolderSelectListener(this));
        List<Resource> filteredItems = new ArrayList<>();
        filteredItems.add(selectedResource);
        rml.show(selectedResource.getCfid(), -1L, false, true, filteredItems);
    }

    /**
     * Reads the folder stored in a resource, lowers its subsCount by one and saves it back locally
     * only. Example: a folder resource with subsCount 5 is saved with 4; nothing is sent to the
     * server here.
     */
    void decrementSubsCount(Resource resource) {
        FolderInfo res = ResourceUtils.getFolderFromResource(resource);
        res.setSubsCount(res.getSubsCount() - 1);
        ResourceDao.getInstance(activity).saveResource(ResourceUtils.toResource(res));
    }

    /**
     * Depends on folder, isHistory and canOperate having been read already. Button layout comes
     * from three cases: the HISTORY_CFID folder, an isHistory shelf, and a normal folder.
     */
    private void initViews(View contentView) {
        if (!isHistory && folder.getCfid() != HISTORY_CFID) {
            contentView.findViewById(R.id.headerBar).setOnClickListener(new SubscriptionClickListener(this));
        }
        titleView = (TextView) contentView.findViewById(R.id.tvTitle);
        tipView = (TextView) contentView.findViewById(R.id.tvTip);
        btnRight = (Button) contentView.findViewById(R.id.btnRight);
        btnRight2 = (Button) contentView.findViewById(R.id.btnRight2);
        btnRight.setOnClickListener(this);
        btnRight2.setOnClickListener(this);
        // btnRight is hidden when operations are off or in the history folder, where
        // updateTipState later shows it as a clear button; otherwise it shows a share icon.
        if (!canOperate) {
            btnRight.setVisibility(View.GONE);
        } else {
            if (folder.getCfid() == HISTORY_CFID) {
                btnRight.setVisibility(View.GONE);
            } else {
                btnRight.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.group_shared, 0, 0, 0);
                btnRight.setVisibility(View.VISIBLE);
            }
        }

        // 历史记录不需要提供文件夹的菜单
        if (folder.getCfid() == HISTORY_CFID) {
            btnRight2.setVisibility(View.GONE);
        } else if (isHistory) {
            btnRight2.setText("全部收藏");
            btnRight2.setTextSize(8);
            btnRight2.setTextColor(Color.parseColor("#0099FF"));
            btnRight2.setBackgroundResource(R.drawable.blue_btn_border_top5_left7);
            btnRight2.setVisibility(View.VISIBLE);
            btnRight.setText("");
            btnRight.setCompoundDrawablesWithIntrinsicBounds(R.drawable.group_transfer, 0, 0, 0);

            btnRight.setVisibility(View.VISIBLE);

        } else {
            // A normal folder's btnRight2 opens the options popup built in showMenu.
            btnRight2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_menu_left, 0, 0, 0);
            btnRight2.setVisibility(View.VISIBLE);
        }

        Button btnLeft = (Button) contentView.findViewById(R.id.btnLeft);
        btnLeft.setVisibility(View.VISIBLE);
        btnLeft.setOnClickListener(this);

        btnLeft2 = (Button) contentView.findViewById(R.id.btnLeft2);
        btnLeft2.setVisibility(View.GONE);
        // btnLeft2 appears only in isHistory shelves and uses FinishClickListener; btnLeft always
        // goes back through onBackPressed.
        if (isHistory) {
            btnLeft2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_clear_gray_24dp, 0, 0, 0);
            btnLeft2.setVisibility(View.VISIBLE);
            btnLeft2.setOnClickListener(new FinishClickListener(this));
        }

        progressBar = contentView.findViewById(R.id.pbWait);
        progressBar.setVisibility(View.GONE);

        // Rows start unslidable; updateEmptyView enables sliding later for a non-empty isHistory
        // shelf. Slide mode itself follows canOperate.
        listView = (SwipeListView) contentView.findViewById(R.id.lvFolder);
        listView.setNeedSlide(false);
        listView.setSlideMode(canOperate ?
                SwipeListView.SLIDE_MODE_ENABLED : SwipeListView.SLIDE_MODE_NONE);
        listView.setOnItemLongClickListener(new FolderItemLongClickListener(this));
        listView.setOnItemClickListener(this);

        // Header rows are added only when the shelf is not isHistory and the folder is
        // HISTORY_CFID: the search bar first, then the bookmark row. Every header shifts item
        // positions, which onItemClick subtracts.
        if (!isHistory) {
            View searchView = LayoutInflater.from(activity).inflate(R.layout.search_bar_normal, null);
            searchView.setOnClickListener(new SearchClickListener(this));

            //判断,如果是历史记录文件夹那么需要显示"搜索栏"以及"书签"
            if (folder != null && folder.getCfid() == HISTORY_CFID) {
                listView.addHeaderView(searchView);
                LabelItemView bookmarkView = new LabelItemView(activity);
                bookmarkView.setIcon(R.drawable.ic_resource_bookmark);
                bookmarkView.setLabel("书签");
                bookmarkView.setOnClickListener(new BookmarkClickListener(this));
                listView.addHeaderView(bookmarkView);
            }

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnLeft) {
            this.activity.onBackPressed();
        } else if (id == R.id.btnRight) {
            // In the history folder btnRight asks for confirmation before clearing; the dialog
            // cannot be cancelled by touching outside or pressing back, so one of its two buttons
            // must be chosen.
            if (folder.getCfid() == HISTORY_CFID) {
                ConfirmDialog dialog = new ConfirmDialog(activity);
                dialog.setMessage("确定要清除历史记录吗？");
                dialog.setPositiveButton("确定", new ClearDialogOkListener(this));
                dialog.setNegativeButton("取消", new ClearDialogCancelListener(this));
                dialog.setCancelable(false);
                dialog.show();
            } else if (isHistory) {
                shareFolder();
            } else {
                //默认是"分享"
                shareFolder();
            }
        } else if (id == R.id.btnRight2) {
            // An isHistory shelf collects several resources through ResourceCollector; a normal
            // folder shows the options popup anchored on the button.
            if (isHistory) {
                //发送多个资源到个人的文件夹
                openSelectionDialog();
            } else {
                showMenu(v);
            }
        }
    }

    /**
     * Opens a tapped resource through a ResourceOpener created on first use. A ResourceOpener made
     * here has no listener attached; setResourceMenu is the path that installs
     * ResourceOpenerListener.
     */
    private void openResource(Resource resource) {

        if (resourceMenu == null) {
            resourceMenu = new ResourceOpener(activity);

            // Outside isHistory shelves the opener works in my-resource mode, and it dispatches
            // pages through the same fragmentHost as this fragment.
            if (!isHistory) {
                //如果不是查看历史记录页面,则设置为收藏文件夹模式
                resourceMenu.setMyResourceMode(true);
            }

            resourceMenu.setDispatcher(fragmentHost);
        }

        if (resourceMenu != null) {
            // Opening a cataid 100000002 resource bumps the shared refresh time, so screens that
            // compare against it, this shelf included, reload on their next resume.
            if (StringUtils.isEqual(resource.getCataid(), "100000002")) {
                RssCacheUtil.setRefreshTime(activity, System.currentTimeMillis());
                RssCacheUtil.markRefreshTime(activity, System.currentTimeMillis());
            }

            // 1. 打开收藏子文件夹
            // 2. 打开其他资源
            if (StringUtils.isEqual(resource.getCataid(), "100000017")) {
                // Folder entries open as a nested read-only shelf only in isHistory mode; in
                // normal folders the opener handles them like any other resource.
                if (isHistory) {
                    openSubFolder(resource);
                } else {
                    resourceMenu.openResource(resource);
                }
            } else {
                resourceMenu.openResource(resource);
            }

            // Marks that something was opened so onStop can refresh the history folder once.
            hasChanged = true;
        } else {
            RelativeLinkLoader relativeLoader = new RelativeLinkLoader(activity,
                    getLoaderManager(), ApiUrls.checkResdataRights(resource.getKey(), resource.getCataid()));
            relativeLoader.setCallback(new ResourceLoadCallback(this, resource));
            relativeLoader.load();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (folder.getCfid() == HISTORY_CFID && hasChanged) {
            hasChanged = false;
            refreshFromServer(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions include header rows. Example: in the history folder with two headers,
        // position 3 maps to resources index 1. A tap on a header gives a negative index.
        int index = position - listView.getHeaderViewsCount();
        Resource resource = resources.get(index);

        openResource(resource);
    }

    /**
     * The popup's items come from R.array.my_folder_options and its choices are handled by
     * MyFolderOptionsListener.
     */
    private void showMenu(View v) {
        ArrayPopupMenu pop = new ArrayPopupMenu(getActivity());
        pop.setItems(R.array.my_folder_options);
        pop.setListener(new MyFolderOptionsListener(this));
        pop.show(v);
    }

    /**
     * Shows a toast and does nothing when no user is logged in. Otherwise it starts the picker
     * with this folder's id under "folderId", and the reply arrives in onActivityResult as
     * REQUEST_PICK_CLASS.
     */
    final void openClassPicker() {
        AccountManager mgr = AccountManager.getInstance(activity);
        if (!mgr.isLoggedIn()) {
            ToastUtils.showMessage(activity, "您还没有登陆");
            return;
        }
        Intent intent = new Intent(activity, ResourceEditFragment.class);
        Bundle args = new Bundle();
        args.putLong("folderId", folder.getCfid());
        intent.putExtras(args);
        launchForResult(intent, REQUEST_PICK_CLASS);
    }

    /**
     * Also requires login. The parent folder is nested inside a Bundle under "args" rather than
     * put directly on the intent, and the activity is started without a result code.
     */
    final void openCreateFolder() {
        AccountManager mgr = AccountManager.getInstance(activity);
        if (!mgr.isLoggedIn()) {
            ToastUtils.showMessage(activity, "您还没有登陆");
            return;
        }
        Intent intent = new Intent(getActivity(), CreateFolderActivity.class);
        Bundle arg = new Bundle();
        arg.putParcelable("parentFolder", folder);
        intent.putExtra("args", arg);
        startActivity(intent);
    }

    /**
     * Opens the course-creation web page in WebAppCommonViewer, passing this folder's cfid as a
     * JSON extras string. A JSON failure is only printed, and the page then opens without extras.
     */
    final void openCreateCourse() {
        AccountManager mgr = AccountManager.getInstance(activity);
        if (!mgr.isLoggedIn()) {
            ToastUtils.showMessage(activity, "您还没有登陆");
            return;
        }

        Intent intent = new Intent(activity, WebAppCommonViewer.class);
        WebViewerParams wvpm = new WebViewerParams();
        wvpm.setUseClientTool(2);
        wvpm.setUrl(FanyaUrls.createCourseUrl());
        wvpm.setTitle("新建课程");
        try {
            JSONObject json = new JSONObject();
            json.put("cfid", folder.getCfid());
            wvpm.setExtras(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        intent.putExtra("webViewerParams", wvpm);
        startActivity(intent);
    }

    /**
     * Same as openCreateCourse but loads the course list URL with an empty title.
     */
    final void openCourseList() {
        AccountManager mgr = AccountManager.getInstance(activity);
        if (!mgr.isLoggedIn()) {
            ToastUtils.showMessage(activity, "您还没有登陆");
            return;
        }

        Intent intent = new Intent(activity, WebAppCommonViewer.class);
        WebViewerParams wvpm = new WebViewerParams();
        wvpm.setUseClientTool(2);
        wvpm.setUrl(FanyaUrls.courseListUrl());
        wvpm.setTitle("");
        try {
            JSONObject json = new JSONObject();
            json.put("cfid", folder.getCfid());
            wvpm.setExtras(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        intent.putExtra("webViewerParams", wvpm);
        startActivity(intent);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        cloudService = (ResourceCloudService.CloudServiceBinder) service;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        activity.unbindService(this);
        if (refreshReceiver != null) {
            getActivity().unregisterReceiver(refreshReceiver);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_MOVE_FOLDER && resultCode == Activity.RESULT_OK) {
            listView.closeOpenedItems();
            FolderInfo targetFolder = data.getParcelableExtra("folder");
            // Choosing the folder the resource is already in changes nothing, except that open
            // rows were closed above.
            if (targetFolder.getCfid() != folder.getCfid()) {
                resources.remove(selectedResource);
                adapter.notifyDataSetChanged();
                // The cfid is changed before the DAO update and before building the move URL, so
                // both use the target folder's id. The source and target folder counts are then
                // adjusted by one each in the local DAO.
                selectedResource.setCfid(targetFolder.getCfid());

                // Update local database.
                ResourceDao.getInstance(activity).updateResource(selectedResource);

                // Increment the count of target folder
                targetFolder.setSubsCount(targetFolder.getSubsCount() + 1);
                ResourceDao.getInstance(activity).saveResource(
                        ResourceUtils.toResource(targetFolder)
                );

                // Decrement the count of current folder.
                folder.setSubsCount(folder.getSubsCount() - 1);
                ResourceDao.getInstance(activity).saveResource(
                        ResourceUtils.toResource(folder)
                );

                // Send move request to server
                RequestResultTask requestTask = new RequestResultTask();
                // The move request is sent without waiting for its result; the local changes above
                // are already saved either way.
                requestTask.setFlag(true);
                requestTask.execute(
                        ApiUrls.moveResourceUrl(
                                activity,
                                selectedResource.getCfid(),
                                selectedResource.getKey(),
                                selectedResource.getCataid()
                        )
                );

                //通知更新资料列表界面的订阅数
                RssCacheUtil.setRefreshTime(activity, System.currentTimeMillis());
                RssCacheUtil.markRefreshTime(activity, System.currentTimeMillis());

                //通知刷新目标文件夹
                refreshIfChanged();
            }
        } else if (requestCode == REQUEST_CREATE_FOLDER
                && resultCode == Activity.RESULT_OK) {
            // A folder created under this one triggers a full reload of the current folder.
            loadFolderResources(folder.getCfid());
        } else if (requestCode == REQUEST_PICK_CLASS
                && resultCode == Activity.RESULT_OK) {
            // A result without data just bumps the refresh time and reloads this folder.
            if (data == null) {
                //通知更新资料列表界面的订阅数
                RssCacheUtil.setRefreshTime(activity, System.currentTimeMillis());
                RssCacheUtil.markRefreshTime(activity, System.currentTimeMillis());

                // 刷新"我的文件夹"
                loadFolderResources(folder.getCfid());
            } else {
                ArrayList<Resource> cancelList = data
                        .getParcelableArrayListExtra("CANCEL_CLASS_LIST");

                // Cancelled entries are applied only when the picker reports this same folder id;
                // the default of -1 never matches a real folder.
                long cfid = data.getLongExtra("folderId", -1);
                if (cfid == folder.getCfid()) {
                    //通知更新资料列表界面的订阅数
                    RssCacheUtil.setRefreshTime(activity, System.currentTimeMillis());
                    RssCacheUtil.markRefreshTime(activity, System.currentTimeMillis());

                    deleteResources(cancelList);
                    loadFolderResources(folder.getCfid());
                }
            }
        } else if (requestCode == REQUEST_FORWARD_RESOURCE
                && resultCode == Activity.RESULT_OK) {
            // A forward result can carry a resource to open and a "changed" flag; the flag
            // triggers a quiet server refresh only in the history folder.
            if (data != null) {
                Bundle args = data.getBundleExtra("data");
                if (args != null) {
                    Resource resource = args.getParcelable("resource");
                    if (resource != null) {
                        openResource(resource);
                    }

                    if (args.getBoolean("changed")
                            && folder.getCfid() == HISTORY_CFID) {
                        refreshFromServer(false);
                    }
                }
            }
        }
    }

    private void showClassInfo(Resource resource) {
        Clazz clazz = ResourceUtils.getClazzFromResource(resource);
        FolderCheckTask task = new FolderCheckTask(this);
        String classId = clazz.id;
        task.execute(classId);
    }

    private List<SubFlowerData> collectSubFlowers(List<Resource> resources, String cataId) {

        List<SubFlowerData> flowers = new ArrayList<>();

        UserInfo userInfo = AccountManager.getInstance(activity).getCurrentUser();

        for (int i = 0; i < resources.size(); i++) {
            if (StringUtils.isEqual(resources.get(i).getCataid(), "100000001")) {
                SubFlowerData data = ResourceDao.getInstance(activity).findSubFlowerData(userInfo, resources.get(i).getKey(), cataId);
                if (data != null) {
                    flowers.add(data);
                }
            }
        }

        return flowers;
    }

    public void setResourceMenu(ResourceOpener menu) {
        resourceMenu = menu;
        resourceMenu.setListener(new ResourceOpenerListener(this));
    }

    /**
     * Used for folder resources; the dialog's confirm button hands position and resource to
     * ConfirmDeleteFolderListener.
     */
    public void confirmDelete(int position, Resource resource) {

        //提示用户删除该文件夹
        showDeleteDialog(position, resource);
    }

    private void showDeleteDialog(int position, Resource resource) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage("删除后文件夹内文件一起删除");
        dialog.setNegativeButton("取消", null);
        dialog.setPositiveButton("确定", new ConfirmDeleteFolderListener(this, position, resource));
        dialog.show();
    }

    /**
     * Sends the unsubscribe request for one resource, and RemoveResourceTask receives the result
     * together with the row position. The key is parsed with Integer.parseInt, so a non-numeric
     * key throws NumberFormatException before any request is made.
     */
    final void deleteRemoteResource(int position, Resource resource) {
        RequestResultTask request = new RequestResultTask();
        request.setFlag(true);
        RemoveResourceTask remover = new RemoveResourceTask(FolderShelfFragment.this, position, resource);
        request.setCallback(remover);

        String url = ApiUrls.unsubscribeResourceUrl(Integer.parseInt(resource.getKey()), activity);

        request.execute(url);
    }

    private void unsubscribeResource(Resource resource) {
        if (StringUtils.isEqual("100000017", resource.getCataid())) {
            FolderInfo folderInfo = ResourceUtils.getFolderFromResource(resource);
            UserInfo userInfo = AccountManager.getInstance(activity).getCurrentUser();

            ResourceDao.getInstance(activity).deleteByFolder(userInfo.getId(), userInfo.getUnitId(), folderInfo.getCfid());

            forwardResource(resource);
        }
    }

    /**
     * Removes entries from both the shown list and the given list, deletes them from ResourceDao
     * and cancels their cloud subscription when the service is bound. Entries with cataid
     * 100000017 are left untouched in both lists.
     */
    private void deleteResources(ArrayList<Resource> list) {

        for (int i = 0; i < list.size(); i++) {
            Resource resource = list.get(i);
            // Each of the three branches differs only in the cloud call: 100000002 uses
            // removeCourseSubscription with false, 100000001 computes the flag from the content
            // id, and any other cataid uses removeSubscription.
            if (!StringUtils.isEqual(resource.getCataid(), "100000017")) {

                if (StringUtils.isEqual(resource.getCataid(), "100000002")) {
                    resources.remove(resource);

                    // Removing from the list being iterated shifts the later items left, so i is
                    // stepped back. Example: [A, B] at i = 0 drops A, i becomes -1, the loop
                    // increments to 0 and then reads B.
                    if (list.remove(resource)) {
                        i--;
                    }
                    ResourceDao.getInstance(activity).deleteResource(resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid());
                    if (cloudService != null) {
                        cloudService.removeCourseSubscription(resource, false);
                    }

                    //通知更新图标
                    RssCacheUtil.setRefreshTime(activity, System.currentTimeMillis());
                    RssCacheUtil.markRefreshTime(activity, System.currentTimeMillis());

                } else if (StringUtils.isEqual(resource.getCataid(), "100000001")) {
                    resources.remove(resource);
                    if (list.remove(resource)) {
                        i--;
                    }

                    ResourceDao.getInstance(activity).deleteResource(resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid());
                    if (cloudService != null) {

                        // The flag is true only when the id parsed from the content equals the
                        // current Fanya user id.
                        boolean isColor = ResourceUtils.parseContentId(resource.getContent()) != null
                                && ResourceUtils.parseContentId(resource.getContent()).equals(FanyaUserHelper.getFanyaUid(activity));
                        cloudService.removeCourseSubscription(resource, isColor);
                    }

                    //通知更新图标
                    RssCacheUtil.setRefreshTime(activity, System.currentTimeMillis());
                    RssCacheUtil.markRefreshTime(activity, System.currentTimeMillis());
                } else {
                    resources.remove(resource);
                    if (list.remove(resource)) {
                        i--;
                    }

                    ResourceDao.getInstance(activity).deleteResource(resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid());
                    if (cloudService != null) {
                        cloudService.removeSubscription(resource);
                    }

                    //通知更新图标
                    RssCacheUtil.setRefreshTime(activity, System.currentTimeMillis());
                    RssCacheUtil.markRefreshTime(activity, System.currentTimeMillis());
                }
            }
        }
        // The adapter is redrawn once after the whole batch, and the toolbar bus is notified with
        // 1.
        adapter.notifyDataSetChanged();
        ToolbarEventBus.getInstance().post(1);

        //批量删除完成提示
        if ((list.equals(null) || list.size() == 0) && isAdded()) {
            ToastUtils.showToast(getActivity(), "删除成功");

            refreshIfChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (canOperate) {
            refreshIfChanged();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPageResume() {
        super.onPageResume();
        if (canOperate) {
            refreshIfChanged();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Compares the stored refresh time with the last one acted on. Example: lastRefreshTime 1000
     * and stored time 2000 reloads the folder and records 2000, so the next call does nothing
     * until the time changes again. The time is recorded even when folder is null.
     */
    final void refreshIfChanged() {
        long changedTime = RssCacheUtil.getRefreshTime(activity);
        if (changedTime != lastRefreshTime) {
            if (folder != null) {
                loadFolderResources(folder.getCfid());
            }

            lastRefreshTime = changedTime;
        }
    }

    /**
     * Pushes a new shelf for the folder stored in the resource. The child is marked read-only and
     * isHistory, and it receives this shelf's total lists.
     */
    private void openSubFolder(Resource resource) {

        FolderShelfFragment fragment = new FolderShelfFragment();
        Bundle args = new Bundle();
        args.putParcelable("folder", ResourceUtils.getFolderFromResource(resource));

        // Both lists are passed non-null, creating empty ones when needed, so the child's
        // onActivityCreated filters them instead of loading from ResourceLoadTask.
        if (totalResources == null) {
            totalResources = new ArrayList<>();
        }

        args.putParcelableArrayList("totalResource", totalResources);

        if (totalFlowerData == null) {
            totalFlowerData = new ArrayList<>();
        }

        args.putParcelableArrayList("totalFlowerData", totalFlowerData);

        args.putBoolean("isCanOperate", false);

        args.putBoolean("isHisSubscripe", true);

        fragment.setArguments(args);
        fragmentHost.addFragment(fragment);
    }

    /**
     * Keeps each entry of totalResources whose cfid equals any of the given ids, in their original
     * order. onActivityCreated passes a single id.
     */
    private ArrayList<Resource> filterResourcesByCfid(long... cfids) {

        if (totalFlowerData == null) {
            return null;
        }

        ArrayList<Resource> subFolderResources = new ArrayList<>();

        for (Resource resource : totalResources) {
            boolean isCFDMatch = false;
            for (int i = 0; i < cfids.length; i++) {
                if (resource.getCfid() == cfids[i]) {
                    isCFDMatch = true;
                }
            }
            if (isCFDMatch) {
                subFolderResources.add(resource);
            }
        }
        return subFolderResources;
    }

    /**
     * Checks every resource against every flower and adds each flower whose key equals a resource
     * key. A flower is added once per matching resource, so duplicate keys give duplicate entries.
     */
    private ArrayList<SubFlowerData> matchFlowerData(List<Resource> resources) {
        if (totalFlowerData == null) {
            return null;
        }
        ArrayList<SubFlowerData> matchFlowers = new ArrayList<>();
        for (int i = 0; i < resources.size(); i++) {
            for (int j = 0; j < totalFlowerData.size(); j++) {
                if (resources.get(i).getKey().equals(totalFlowerData.get(j).getKey())) {
                    matchFlowers.add(totalFlowerData.get(j));
                }
            }
        }
        return matchFlowers;
    }

    private void loadResourcesFromLoader() {
        AccountManager accountManager = AccountManager.getInstance(activity);
        if (accountManager.isLoggedIn()) {
            if (resources.isEmpty()) {
                progressBar.setVisibility(View.VISIBLE);
            }

            UserInfo user = AccountManager.getInstance(activity).getCurrentUser();
            String url = ApiUrls.getUserOperLogs(user.getId(), 1, 50);

            Bundle args = new Bundle();
            args.putString("apiUrl", url);
            getLoaderManager().initLoader(LOADER_ID_LIST, args, new ResourceListLoaderCallback());
        }
    }

    /**
     * Does nothing when no user is logged in. Otherwise each call starts a new thread running
     * LoadResourceLogsRunnable; the progress bar is shown only when asked.
     */
    private void refreshFromServer(boolean needProgressBar) {
        AccountManager accountManager = AccountManager.getInstance(activity);
        if (accountManager.isLoggedIn()) {
            if (needProgressBar) {
                progressBar.setVisibility(View.VISIBLE);
            }

            new Thread(new LoadResourceLogsRunnable(this)).start();

        }
    }

    /**
     * History-folder title state: an empty list shows the tip and hides btnRight, and a non-empty
     * list shows btnRight as a blue text clear button.
     */
    final void updateTipState() {
        if (resources.isEmpty()) {
            tipView.setText("暂无最近浏览记录");
            tipView.setVisibility(View.VISIBLE);
            btnRight.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.GONE);
            btnRight.setText("清空");
            btnRight.setTextColor(Color.parseColor("#0099FF"));
            btnRight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Local-only removal from the operation log. Mode "single" deletes the log row and the first
     * list entry that matches both key and cataid; any other mode deletes all of the user's log
     * rows and empties the list. Nothing happens when no user is logged in.
     */
    void removeResourceFromFolder(String mode, String key, String cataid) {
        AccountManager accountManager = AccountManager.getInstance(activity);
        if (!accountManager.isLoggedIn()) {
            return;
        }

        UserInfo user = accountManager.getCurrentUser();

        if ("single".equals(mode)) {
            ResourceLogDao.getInstance(activity).deleteByKey(user.getId(), cataid, key);
            Iterator<Resource> iter = resources.iterator();
            while (iter.hasNext()) {
                Resource resource = iter.next();
                if (StringUtils.isEqual(resource.getKey(), key)
                        && StringUtils.isEqual(resource.getCataid(), cataid)) {
                    iter.remove();
                    break;
                }
            }
        } else {
            ResourceLogDao.getInstance(activity).deleteByUser(user.getId());
            resources.clear();
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Builds the related-apps page URL and opens it in WebAppCommonViewer. An empty resId does
     * nothing, and an object of another type leaves the cataid and title empty.
     */
    void openShareWebPage(String resId, Object object) {
        if (StringUtils.isEmpty(resId)) {
            return;
        }
        String appName = "";
        String cataid = "";
        if (object instanceof AppInfo) {
            AppInfo app = (AppInfo) object;
            if (app.getCataId().equals("100000001")) {
                // For AppInfo with cataid 100000001 the first five characters are dropped from the
                // id. Example: "12345678" becomes "678". An id shorter than five characters
                // throws.
                resId = resId.substring(5);

            }
            appName = app.getName();
            cataid = app.getCataId();

        } else if (object instanceof RssChannelInfo) {
            RssChannelInfo rssChannel = (RssChannelInfo) object;
            appName = rssChannel.getChannel();
            cataid = rssChannel.getCataId();
        }
        String url = String.format(RELATIVE_APPS_URL, resId, cataid);
        Intent intent = new Intent(activity, WebAppCommonViewer.class);
        WebViewerParams params = new WebViewerParams();
        params.setUseClientTool(2);
        params.setUrl(url);
        if (!StringUtils.isEmpty(appName)) {
            params.setTitle(appName);
        }
        intent.putExtra("webViewerParams", params);
        startActivity(intent);
    }

    @Override
    public void reloadIfAdded() {
        if (isAdded()) {
            if (!isHistory) {
                loadFolderResources(folder.getCfid());
            }
        }
    }

    /**
     * 注册广播接收器
     */
    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_REFRESH_FOLDER);
        refreshReceiver = new RefreshFolderReceiver();
        activity.registerReceiver(refreshReceiver, filter);
    }

    /**
     * Reloads the current folder for every matching broadcast while the fragment is added; when it
     * is not added, the broadcast is ignored.
     */
    public class RefreshFolderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isAdded()) {
                loadFolderResources(folder.getCfid());
            }
        }
    }

    /**
     * 打开选择器
     */
    private void openSelectionDialog() {

        if (activity instanceof FragmentActivity) {
            FragmentActivity hostActivity = (FragmentActivity) activity;
            List<Resource> data = new ArrayList<>();
            if (resources != null) {
                data.addAll(resources);
            }
            ResourceCollector selector = new ResourceCollector(hostActivity, data);
            selector.setCallback(new ShelfStatusCallback(this));
            selector.startCollect();
        }
    }

    /**
     * Wraps the current folder as a resource whose content is the folder serialised by Gson with
     * cataid 100000017, then forwards it like any other resource.
     */
    private void shareFolder() {
        Resource resource = new Resource();
        Gson gson = new Gson();
        resource.setContent(gson.toJson(folder));
        resource.setCataid("100000017");
        forwardResource(resource);
    }

    /**
     * Source type 11 is set for every forward, and the owner is attached as a user only when the
     * resource has a non-empty owner id.
     */
    private void forwardResource(Resource resource) {
        SourceData sourceData = new SourceData();
        sourceData.setSourceType(11);
        sourceData.setResource(resource);

        UserInfo user = new UserInfo();
        user.setId(resource.getOwner());
        if (!StringUtils.isEmpty(user.getId())) {
            sourceData.setUser(user);
        }

        AttachmentFactory.launchForward(activity, sourceData);
    }

    /**
     * 加载资源的LoaderCallback
     */
    class ResourceListLoaderCallback implements LoaderManager.LoaderCallbacks<Result> {
        final FolderShelfFragment fragment = FolderShelfFragment.this;


        private ResourceListLoaderCallback() {
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            DataLoader loader = null;

            if (id == LOADER_ID_LIST) {
                loader = new DataLoader(activity, args);
                loader.setOnCompleteListener(new ResourceLogLoadCompleteListener(this));
            }

            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            handleResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {

        }

        public void handleResult(Loader<Result> loader, Result result) {
            LoaderManager manager = getLoaderManager();
            manager.destroyLoader(LOADER_ID_LIST);
            progressBar.setVisibility(View.GONE);

            if (result.getStatus() == 1) {
                refreshFromServer(false);
            } else if (resources.isEmpty()) {
                ToastUtils.showMessage(activity, result.getMessage());
            }

        }
    }

    /**
     * 删除资源回调
     */
    private final class DeleteResultCallback implements LoaderManager.LoaderCallbacks<Result> {
        private String mode;

        private String key;

        private String cataid;

        DeleteResultCallback(String mode, String key, String cataid) {
            super();
            this.mode = mode;
            this.key = key;
            this.cataid = cataid;
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            return id == LOADER_ID_DELETE ? new DataLoader(activity, args) : null;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result data) {
            handleResult(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {

        }

        public void handleResult(Loader<Result> loader, Result result) {
            progressBar.setVisibility(View.GONE);
            LoaderManager manager = getLoaderManager();
            manager.destroyLoader(LOADER_ID_DELETE);

            String json = result.getRawData();
            if (json != null) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.optInt("result");
                    if (code == 1) {
                        listView.closeOpenedItems();
                        if ("single".equals(mode)) {
                            Iterator<Resource> iter = resources.iterator();
                            while (iter.hasNext()) {
                                Resource resource = iter.next();
                                if (StringUtils.isEqual(resource.getKey(), key)
                                        && StringUtils.isEqual(resource.getCataid(), cataid)) {
                                    iter.remove();
                                    break;
                                }
                            }
                        } else {
                            resources.clear();
                        }

                        adapter.notifyDataSetChanged();

                        String message = jsonObject.optString("msg");
                        ToastUtils.showMessage(activity, message);

                        updateTipState();

                        AccountManager accountManager = AccountManager.getInstance(activity);

                        if (accountManager.isLoggedIn()) {
                            UserInfo user = accountManager.getCurrentUser();
                            if ("single".equals(mode)) {
                                ResourceLogDao.getInstance(activity).deleteByKey(user.getId(), cataid, key);
                            } else {
                                ResourceLogDao.getInstance(activity).deleteByUser(user.getId());
                            }
                        }
                    } else {
                        String errorMsg = jsonObject.optString("errorMsg");
                        ToastUtils.showMessage(activity, errorMsg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showMessage(activity, "数据解析失败");
                }
            } else {
                ToastUtils.showMessage(activity, result.getMessage());
            }
        }
    }

    /**
     * 资源列表项操作回调
     */
    class FolderItemListener implements ResourceAdapter.ResourceHelper {
        final FolderShelfFragment fragment = FolderShelfFragment.this;


        @Override
        public void onDelete(final int position, final Resource resource) {

            if (resource.getCfid() == HISTORY_CFID) {
                removeResourceFromFolder("single", resource.getKey(), resource.getCataid());
                listView.closeOpenedItems();
            } else {

                ConfirmDialog dialog = new ConfirmDialog(activity);
                // Folder resources use the separate folder dialog from confirmDelete, so the
                // dialog created above is left unused on this path.
                if (StringUtils.isEqual(resource.getCataid(), "100000017")) {
                    confirmDelete(position, resource);
                } else if (StringUtils.isEqual(resource.getCataid(), "100000002")) {
                    dialog.setMessage("真的要删除课程吗(>﹏<)");
                    dialog.setNegativeButton("取消", new CancelRemoveDialogListener(this, dialog));
                    dialog.setPositiveButton("确定", new DeleteResourceConfirmListener(this, resource));
                    dialog.show();
                } else if (StringUtils.isEqual(resource.getCataid(), "100000001")) {
                    // The 100000001 message depends on whether the content id equals the current
                    // Fanya user id, the same test deleteResources uses.
                    boolean isColor = ResourceUtils.parseContentId(resource.getContent()) != null
                            && ResourceUtils.parseContentId(resource.getContent()).equals(FanyaUserHelper.getFanyaUid(activity));
                    if (isColor) {
                        dialog.setMessage("真的要删除专题吗(>﹏<)");
                    } else {
                        dialog.setMessage("真的要取消收藏吗(>﹏<)");
                    }
                    dialog.setNegativeButton("取消", new DismissDialogListener(this, dialog));
                    dialog.setPositiveButton("确定", new DeleteAndNotifyListener(this, resource));
                    dialog.show();
                } else {
                    dialog.setMessage("真的要取消收藏吗(>﹏<)");
                    dialog.setNegativeButton("取消", new CancelUnfavoriteListener(this, dialog));
                    dialog.setPositiveButton("确定", new DeleteAndCallbackListener(this, resource));
                    dialog.show();
                }

                // The toolbar is notified as soon as the dialog is shown, before the user confirms
                // or cancels.
                ToolbarEventBus.getInstance().post(1);
            }
        }

        @Override
        public void onItemOpened() {


        }

        @Override
        public void onItemClosed() {

        }

        @Override
        public void onCollect(Resource resource) {

            UserInfo user = AccountManager.getInstance(activity).getCurrentUser();

            if (user.getLoginState() == 1 && StringUtils.isBlank(user.getRealName())) {
                Intent intent = new Intent(activity, CompleteUserNameActivity.class);
                activity.startActivity(intent);
            } else {
                ResourceMenuLauncher rml = new ResourceMenuLauncher(getActivity());
                rml.setListener(new FolderSelectListener2(this, resource, user));
                rml.showAll();
            }
        }

        @Override
        public void onMove(int position, Resource resource) {
            // Hide untouched items.
            listView.closeOpenedItems();

            // showMoveDialog reads selectedResource, so it has to be stored first.
            selectedResource = resource;
            showMoveDialog();
        }

        @Override
        public void onEdit(int position, Resource resource) {
            // Hide untouched items.
            listView.closeOpenedItems();
            // Handle editing.
            if (StringUtils.isEqual(resource.getCataid(), "100000017")) {
                Intent intent = new Intent(activity, CreateFolderActivity.class);
                intent.putExtra("resFolder", resource);
                Bundle arg = new Bundle();
                arg.putParcelable("parentFolder", folder);
                intent.putExtra("args", arg);
                startActivity(intent);
            }
        }

        @Override
        public void onExtraAction(int position, Resource resource) {
            ResourceActionHelper.perform(activity, resource);
            listView.closeOpenedItems();
        }
    }
}
