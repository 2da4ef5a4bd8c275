/*
 * Builds the personal resource screen. It is a SwipeListView with five header rows (search, recent
 * folders, course, note, downloads), the user's own resources loaded by ResourceLoadTask, and then
 * either paged talent entries or friends' shared data fetched through LoaderManager. All three
 * lists are handed to ResourceAdapter and changed in place. Lifecycle order matters: onAttach
 * registers the change, tree and sync listeners that onDetach removes, onCreateView builds the
 * view once and reuses it, and onActivityCreated starts and binds the services that onDestroyView
 * unbinds. Most reloads of the resource list go through the
 * action_broadcast_resource_refresh_folder broadcast, which this fragment both sends and receives.
 * Scan results, login round trips, folder moves and deletions, flower and avatar display, and
 * unpacking local subscript packages are handled here too.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.document.Book;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.FanyaUserHelper;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.core.BaseFragment;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.util.StringUtil;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.R;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.attention.model.SharedData;
import com.elnoren.mobile.attention.model.SharedDataList;
import com.elnoren.mobile.chat.ui.AddImGroupByQRCodeActivity;
import com.elnoren.mobile.common.LabelItemView;
import com.elnoren.mobile.contacts.ui.ContactListFragment;
import com.elnoren.mobile.downloadcenter.download.DownloadManager;
import com.elnoren.mobile.downloadcenter.download.DownloadTask;
import com.elnoren.mobile.forward.AttachmentFactory;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.AvatarUrlHelper;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.branch.LoadingFooterView;
import com.elnoren.mobile.group.ui.AddGroupByQRCodeActivity;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.group.ui.CreateNewGroupActivity;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.ui.AccountService;
import com.elnoren.mobile.login.ui.CompleteUserNameActivity;
import com.elnoren.mobile.login.ui.InvitationCodeActivity;
import com.elnoren.mobile.login.ui.LoginListener;
import com.elnoren.mobile.login.ui.LogoutListener;
import com.elnoren.mobile.login.ui.ProfileActivityLauncher;
import com.elnoren.mobile.main.ui.ArrayPopupMenu;
import com.elnoren.mobile.main.ui.MySubDataSearchActivity;
import com.elnoren.mobile.main.ui.PersonalCenterFragment;
import com.elnoren.mobile.note.ui.CreateNoteActivity;
import com.elnoren.mobile.resource.AttStudyRoom;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.FolderShareHelper;
import com.elnoren.mobile.resource.FolderTreeManager;
import com.elnoren.mobile.resource.PostRequestTask;
import com.elnoren.mobile.resource.RequestResultTask;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceChangeNotifier;
import com.elnoren.mobile.resource.ResourceCloudService;
import com.elnoren.mobile.resource.ResourceLoadTask;
import com.elnoren.mobile.resource.ResourceMenuLauncher;
import com.elnoren.mobile.resource.ResourceOpener;
import com.elnoren.mobile.resource.ResourceSyncManager2;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.ResLoadTask;
import com.elnoren.mobile.resource.SubscribePublicCnt;
import com.elnoren.mobile.resource.TalentData;
import com.elnoren.mobile.resource.TalentDataList;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.resource.flower.FlowerDetailDialog;
import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.StatisUserDataView;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.resource.market.AppMarketFragment;
import com.elnoren.mobile.rss.RssChannelInfo;
import com.elnoren.mobile.rss.cache.RssCacheUtil;
import com.elnoren.mobile.scan.CaptureISBNLoading;
import com.elnoren.mobile.search.widget.SearchBar;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.util.FileUtils;
import com.elnoren.mobile.util.ZipUtil;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.jsprotocal.ZhuantiTurnPageAction;
import com.elnoren.mobile.webapp.ui.ToolbarEventBus;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.util.AppPaths;
import com.fanzhou.bookstore.ui.OpdsBookDetailActivity;
import com.fanzhou.bookstore.util.BookstoreUtils;
import com.fanzhou.image.loader.ImageSize;
import com.fanzhou.loader.DataParser;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.scholarship.ui.BookDetailActivity;
import com.fanzhou.to.TData;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.util.InputUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.TextLinkUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.CircleImageView;
import com.fanzhou.widget.SwipeListView;
import com.google.zxing.client.android.CaptureActivity2;
import com.orhanobut.logger.Logger;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAndFriendsSubDataFragment extends BaseFragment
        implements
        ServiceConnection,
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        LoadingFooterView.OnLoadMoreListener,
        ResourceChangeNotifier.ResourceChangeListener,
        ResourceSyncManager2.SyncListener, DataLoader.OnCompleteListener

{
    /**
     * Format string for openRelativeCircle; the first %s takes the resource id and the second the
     * cata id.
     */
    public static final String CIRCLE_RELATIVE_URL = "http://circle.example/circlemarket/relative?resourceId=%s&cataid=%s";
    public static final String EXTRA_FOLDER_ID = "folderId";

    /**
     * Request code for openFolderList; its result branch removes canceled resources only when the
     * returned folder id is the root value -1.
     */
    public static final int REQUEST_FOLDER_LIST = 13;
    /**
     * Started through the host activity in openSearch; the matching branch of onActivityResult
     * opens the resource returned in the result bundle.
     */
    private static final int REQUEST_SEARCH = 65520;
    /**
     * Result branch that moves selectedResource into the folder chosen by the user.
     */
    private static final int REQUEST_FOLDER_SELECT = 1;

    /**
     * Passed to openSharedWebPage, where it selects WebAppCommonViewer and is also written as the
     * client tool setting; any other value selects WebAppViewerActivity.
     */
    private static final int TYPE_WEB_APP = 2;

    /**
     * The loader ids must differ because one LoaderManager keys its loaders by id. Each loader is
     * destroyed before reuse so that initLoader starts a fresh request with new arguments instead
     * of handing back the old loader and its data.
     */
    private static final int LOADER_ID_SHARED_DATA = 1;
    private static final int LOADER_ID_TALENT = 4;
    private static final int REQUEST_ACCOUNT_RESULT = 65440;

    private static final int LOADER_ID_TALENT_RESULT = 61409;
    private static final int LOADER_ID_TALENT_DATA = 61410;
    private static final int LOADER_ID_TALENT_COUNT = 61411;

    /**
     * Page size for both the talent and shared-data requests; loadSharedData also uses it to
     * derive the next page number from how many items are already held.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Unpacked subscript packages live in one folder per package under this path, which ends in a
     * separator, and their downloaded zips sit under SUBSCRIPT_TEMP_DIR.
     */
    public static final String SUBSCRIPT_DIR = AppPaths.rootDir + File.separator + "subscript" + File.separator;
    public static final String SUBSCRIPT_TEMP_DIR = AppPaths.rootDir + File.separator + "subscript" + File.separator
            + "temp" + File.separator;

    private TextView titleView;
    View waitView;
    private Button btnMy;
    private Button btnScan;
    private SearchBar searchBar;
    private View manualInputView;
    private Button btnCancel;
    private Button btnSearch;

    EditText isbnEditText;
    ImageView toTopButton;
    AccountManager accountHelper;
    SwipeListView listView;
    LoadingFooterView loadMoreFooter;
    /**
     * The adapter is built over resourceList, sharedDataList and talentList; code here changes
     * those lists in place and then calls notifyDataSetChanged.
     */
    ResourceAdapter resourceAdapter;
    List<Resource> resourceList;
    private List<Resource> localResourceList;
    ResourceLoadTask resourceLoader;
    private ArrayList<Group> groupList;
    FolderTreeManager resourceCache;
    private FragmentRefreshListener treeListener;

    Activity activity;

    /**
     * Null until onServiceConnected runs, so every use below checks for null first.
     */
    ResourceCloudService.CloudServiceBinder cloudService;

    private RelativeLayout leftLayout;
    private CircleImageView avatarView;
    private StatisUserDataView flowerView;
    UserFlowerData userFlowerData;

    private ImageSize imageLoader;
    private FlowerManager flowerManager;

    /**
     * All-count reported by the shared-data service; compared with sharedDataList.size() to decide
     * whether more pages remain.
     */
    int totalCount;

    ResourceOpener resourceOperator;
    FolderShareHelper resourceHelper;

    /**
     * Placeholder created lazily by ensureSharedFolder; isEmptyList treats a list holding only
     * this entry as empty.
     */
    Resource sharedFolderResource;
    /**
     * RSS time seen at the last check; refreshFolderIfChanged broadcasts a reload whenever the
     * stored time differs from it.
     */
    private long lastRssTime = 0L;

    int pageSizeFlag = 5;

    private Animation fadeInAnim, fadeOutAnim;
    private Button btnNote;

    List<SharedData> sharedDataList = new ArrayList<SharedData>();
    List<TalentData> talentList;

    /**
     * Shared data whose opening waited on login; it is reopened when the result for code 992 comes
     * back OK.
     */
    private SharedData pendingSharedData;
    private View contentView;
    private Group currentGroup;
    private boolean itemClicked = false;
    private Handler handler = new Handler();

    boolean dataLoaded;
    private boolean viewReady;
    boolean sharedLoaded = false;

    public static MyAndFriendsSubDataFragment newInstance() {
        MyAndFriendsSubDataFragment fragment = new MyAndFriendsSubDataFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    public FolderShelfFragment getFolderShelf() {
        return resourceOperator.getFolderShelf();
    }

    /**
     * Registers this fragment with ResourceChangeNotifier, FolderTreeManager (through
     * treeListener) and ResourceSyncManager2. onDetach removes all three, so each add here needs
     * its matching remove there. A PageLauncher host is set only when none was given.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        if (fragmentHost == null) {
            setFragmentHost(new PageLauncher(this));
        }
        ResourceChangeNotifier.getInstance().addListener(this);
        this.accountHelper = AccountManager.getInstance(this.activity);

        imageLoader = new ImageSize(getResources().getInteger(R.integer.avatar_width),
                getResources().getInteger(R.integer.avatar_height));
        resourceCache = FolderTreeManager.getInstance();
        treeListener = new FragmentRefreshListener(this);
        resourceCache.addListener(treeListener);
        resourceHelper = new FolderShareHelper(this.activity);
        ResourceSyncManager2.getInstance().addListener(this);
    }

    /**
     * Snapshots the user id, unit id and RSS time so that onResume and refreshFolderIfChanged can
     * later tell whether anything changed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lastUserId = getUserId();
        lastAccountId = getAccountId();
        lastRssTime = RssCacheUtil.getLastRssTime(activity);
        flowerManager = FlowerManager.getInstance();
    }

    /**
     * The view built on the first call is kept and returned again on later calls; only that first
     * time are views, adapter and the first resource load set up. It is detached from any old
     * parent first, because a View can have only one parent and adding it again would throw.
     * Flower, avatar and the refresh receiver run on every call, and onDestroyView unregisters the
     * receiver.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = getView();
        // The placeholder must exist before the first load so that isEmptyList can compare against
        // it.
        ensureSharedFolder();
        if (view == null) {
            view = inflater.inflate(R.layout.my_and_friends_sub_data, container, false);
            initViews(inflater, view);
            initAdapter();
            loadHomeResources();
        }
        ViewGroup root = (ViewGroup) view.getParent();
        if (root != null) {
            root.removeView(view);
        }
        loadMoreFooter.showLoading();
        // the user's flower and photo beside the library, as the unit homepage shows them
        onFlowerClick();
        loadFlowerData();
        loadAvatar();
        registerRefreshReceiver();
        return view;
    }

    /**
     * Page count from the last talent response; loadTalents wraps talentPage back to 1 after it.
     */
    int talentPageCount;

    /**
     * Requests one page of talents, and only when the user is logged in. With nextPage the page
     * number advances and wraps: talentPage 4 with talentPageCount 4 becomes 5 and then 1. During
     * a load-more the request takes the first entry of pendingPages instead, so pages arrive in
     * shuffled order.
     */
    void loadTalents(boolean nextPage) {
        if (AccountManager.getInstance(activity).isLoggedIn()) {
            // Drops any earlier talent loader so that initLoader below starts a new request with
            // this URL rather than reusing the old loader.
            getLoaderManager().destroyLoader(LOADER_ID_TALENT);
            Bundle args = new Bundle();
            if (nextPage) {
                talentPage++;
                if (talentPage > talentPageCount) {
                    talentPage = 1;
                }
            }
            int page = talentPage;
            // the first load starts from a random page between 1 and 9
            if (talentLoadCount <= 1) {
                // Math.random() * 9 lies in [0, 9), so the cast gives 0 to 8 and the page is 1 to
                // 9. It is stored so that later nextPage steps continue from it.
                page = 1 + (int) (Math.random() * 9);
                talentPage = page;
            }
            int paraPage = page;
            if (loadingMore && pendingPages != null && !pendingPages.isEmpty()) {
                paraPage = pendingPages.get(0);
            }
            String apiUrl = com.elnoren.mobile.ApiUrls.getUserTalentsUrl(paraPage, PAGE_SIZE, 1);
            args.putString("url", apiUrl);
            getLoaderManager().initLoader(LOADER_ID_TALENT, args,
                    new TalentLoaderCallbacks(nextPage));
        }
    }

    /**
     * Starts at 1 and grows after each successful talent page. A value of 1 or less marks that no
     * page has succeeded yet, which picks a random page and reshuffles pendingPages.
     */
    int talentLoadCount = 1;
    int talentPage = 1;
    /**
     * Talent page numbers not yet fetched, in shuffled order. Each received page is removed, and
     * an empty list means every page has been shown.
     */
    List<Integer> pendingPages = new ArrayList<Integer>();

    /**
     * is loading more page for talent
     */
    boolean loadingMore = false;

    /**
     * Refills pendingPages with 1..count in random order; for count 3 it might become [2, 3, 1]. A
     * count of 0 or less leaves the list untouched.
     */
    private void shufflePageOrder(int count) {
        if (count > 0) {
            pendingPages.clear();
            for (int i = 1; i <= count; i++) {
                pendingPages.add(i);
            }
            Collections.shuffle(pendingPages);
        }
    }

    /**
     * A value of 0 sends load-more, refresh and footer logic to talents. Any other value sends
     * them to shared data, and the footer updates in the shared-data callback act only for 1.
     */
    int tabIndex = 0;

    /**
     * With nextPage the request is for page 1, and the callback clears the list first. Without it
     * the page follows from the items held: 40 items with PAGE_SIZE 20 request page 3. Does
     * nothing when logged out.
     */
    private void loadSharedData(boolean nextPage) {
        if (AccountManager.getInstance(activity).isLoggedIn()) {
            getLoaderManager().destroyLoader(LOADER_ID_SHARED_DATA);
            Bundle args = new Bundle();
            int page = 1;
            if (!nextPage) {
                page = sharedDataList.size() / PAGE_SIZE + 1;
            }
            args.putString("url", com.elnoren.mobile.ApiUrls.dataActivity(getUserId(), page, PAGE_SIZE));
            getLoaderManager().initLoader(LOADER_ID_SHARED_DATA, args,
                    new SharedDataLoaderCallbacks(nextPage));
        }
    }

    /**
     * Shared-data loader callbacks; nextPage tells handleResult whether to replace the list or
     * append to it.
     */
    private class SharedDataLoaderCallbacks implements LoaderManager.LoaderCallbacks<TData<SharedDataList>> {
        private boolean nextPage;

        public SharedDataLoaderCallbacks(boolean nextPage) {
            this.nextPage = nextPage;
        }

        @Override
        public Loader<TData<SharedDataList>> onCreateLoader(int id, Bundle args) {
            return new DepDataLoader<SharedDataList>(activity, args, SharedDataList.class, false);
        }

        @Override
        public void onLoadFinished(Loader<TData<SharedDataList>> loader, TData<SharedDataList> result) {
            handleResult(loader, result);
        }

        @Override
        public void onLoaderReset(Loader<TData<SharedDataList>> loader) {
        }

        /**
         * A result code of 1 is success. Items are added only when the page is non-empty, so an
         * empty page leaves both the list and totalCount as they were. On failure the server
         * message is toasted, falling back to a generic string when blank.
         */
        public void handleResult(Loader<TData<SharedDataList>> loader, TData<SharedDataList> result) {
            // Destroyed first so that the finished loader is not kept and a later initLoader with
            // the same id starts over.
            getLoaderManager().destroyLoader(LOADER_ID_SHARED_DATA);
            if (result.getResult() == 1) {
                ensureSharedFolder();
                if (result.getData() != null) {
                    List<SharedData> dataList;
                    if (result.getData().getList() != null && !result.getData().getList().isEmpty()) {
                        totalCount = result.getData().getAllCount();
                        dataList = result.getData().getList();
                        if (nextPage) {
                            sharedDataList.clear();
                        }
                        sharedDataList.addAll(dataList);
                        resourceAdapter.notifyDataSetChanged();
                    }
                    if (tabIndex == 1) {
                        loadMoreFooter.setLoadEnable(true);
                        // Shows the end marker once everything counted by the server is held, for
                        // example 20 items held with totalCount 20.
                        if (sharedDataList.size() >= totalCount) {
                            loadMoreFooter.showEnd();
                        } else {
                            loadMoreFooter.hideLoading();
                        }
                    }
                }
            } else {
                String message = result.getErrorMsg();
                if (StringUtils.isEmpty(message)) {
                    message = activity.getString(R.string.exception_data_get_error);
                }
                ToastUtils.show(activity, message);
            }
            // Runs after either outcome, so on the shared-data tab hideLoading is called even
            // after showEnd above.
            if (tabIndex == 1) {
                loadMoreFooter.setLoadEnable(true);
                loadMoreFooter.hideLoading();
            }
        }
    }

    /**
     * Services are started and bound here, once the host activity exists. The intent that launched
     * the activity is then checked for a scan result.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startCloudService();
        bindAccountService();
        handleScanResult(getActivity().getIntent());
    }

    /**
     * The synchronized modifier plus the syncing flag let only one ResLoadTask start at a time.
     * The flag is not cleared in this method, so later calls return at once while it stays true.
     * Called from onSyncFinished.
     */
    final synchronized void syncSubscribe() {
        if (!syncing) {
            syncing = true;
            ResLoadTask task = new ResLoadTask(activity);
            task.setResultListener(new RefreshCallback2(this));
            task.execute(new String[0]);
        }
    }

    /**
     * Starts a new ResourceLoadTask only when none exists or the last one has finished or been
     * cancelled, so repeated broadcasts during a load do not stack tasks. The id -1 is the same
     * root id that openFolderList passes as EXTRA_FOLDER_ID.
     */
    final void loadHomeResources() {
        if (resourceLoader == null || resourceLoader.isFinished() || resourceLoader.isCancelled()) {
            resourceLoader = new ResourceLoadTask(activity);
            resourceLoader.setListener(new LoadResourcesTask(this));
            Long cfid = -1L;
            resourceLoader.execute(new Long[]{cfid});
        }
    }

    boolean syncing;

    /**
     * True for an empty list or one whose only entry is the shared-folder placeholder;
     * refreshFolderIfChanged reloads in either case.
     */
    final boolean isEmptyList() {
        return resourceList.isEmpty() || (resourceList.size() == 1
                && resourceList.contains(sharedFolderResource));
    }

    /**
     * Adds five header views in a fixed order: search bar, recent folders, course, note and
     * downloads. onItemClick subtracts getHeaderViewsCount(), so list positions depend on these
     * headers. The load-more footer starts enabled only for a logged-in user.
     */
    private void initViews(LayoutInflater inflater, View view) {
        avatarView = (CircleImageView) view.findViewById(R.id.ivPhoto);
        leftLayout = (RelativeLayout) view.findViewById(R.id.rlLeft);
        leftLayout.setOnClickListener(this);
        flowerView = (StatisUserDataView) view.findViewById(R.id.userFlower);
        flowerView.setOnClickListener(this);
        flowerView.setStarNum(3);
        toTopButton = (ImageView) view.findViewById(R.id.to_top);
        toTopButton.setOnClickListener(this);

        listView = (SwipeListView) view.findViewById(R.id.listView);

        titleView = (TextView) view.findViewById(R.id.tvAppTitle);

        waitView = view.findViewById(R.id.pbWait);
        waitView.setVisibility(View.GONE);
        btnMy = (Button) findView(view, R.id.btnMy);
        btnMy.setVisibility(View.GONE);
        btnScan = (Button) findView(view, R.id.btnScan);
        btnScan.setOnClickListener(this);
        btnBack = (Button) findView(view, R.id.btnBack);
        btnBack.setOnClickListener(this);

        btnNote = (Button) findView(view, R.id.btnNote);
        btnNote.setOnClickListener(this);
        // The back button shows only when the launching intent's "args" bundle carries
        // isShowBackBtn set to true.
        Bundle data = activity.getIntent().getBundleExtra("args");
        boolean oldFromHomeTab = data != null && data.getBoolean("isShowBackBtn");
        if (oldFromHomeTab) {
            btnBack.setVisibility(View.VISIBLE);
        } else {
            btnBack.setVisibility(View.GONE);
        }
        searchBar = new SearchBar(activity);
        searchBar.setSearchText(R.string.elnoren_finding);
        searchBar.setOnClickListener(this);

        listView.addHeaderView(searchBar);

        HeaderCommonUseView headerView = new HeaderCommonUseView(activity);
        headerView.setOnClickListener(new RecentFolderClickListener(this));
        listView.addHeaderView(headerView);

        //header course
        LabelItemView course = new LabelItemView(getActivity());
        course.setIcon(R.drawable.ic_resource_course);
        course.setLabel("我的课程");
        course.setOnClickListener(new CourseClickListener(this));
        listView.addHeaderView(course);

        //header note
        LabelItemView note = new LabelItemView(getActivity());
        note.setIcon(R.drawable.ic_resource_public_note);
        note.setLabel("笔记");
        note.setOnClickListener(new NoteClickListener(this));
        listView.addHeaderView(note);

        //header download
        HeaderMyDownloadView dkView = new HeaderMyDownloadView(activity);
        dkView.setOnClickListener(new DownloadCenterClickListener(this));
        listView.addHeaderView(dkView);

        listView.setSwipeMode(SwipeListView.SWIPE_MODE);
        listView.setOnItemLongClickListener(new ItemLongClickListener(this));

        listView.setOnItemClickListener(this);
        listView.setHasMoreData(false);
        listView.setSwipeEnabled(false);

        loadMoreFooter = new LoadingFooterView(activity);
        loadMoreFooter.setOnLoadMoreListener(this);
        if (AccountManager.getInstance(getActivity()).isLoggedIn()) {
            loadMoreFooter.setLoadEnable(true);
        } else {
            loadMoreFooter.setLoadEnable(false);
        }
        listView.addFooterView(loadMoreFooter);
        initManualInput(view);
        setupExtras();
    }

    private void setupExtras() {
    }

    /**
     * Gives the first button white text and the second the blue color.
     */
    private void setTabColors(RadioButton mood, RadioButton dynamic) {
        mood.setTextColor(activity.getResources().getColor(R.color.white));
        dynamic.setTextColor(activity.getResources().getColor(R.color.blue_0099ff));
    }

    Button btnBack;

    /**
     * Creates the lists before handing them to ResourceAdapter; sharedDataList already exists from
     * its field initializer. The title is set here from the current unit, and ResourceOpener is
     * set up for the user's own resources and the fragment dispatcher.
     */
    private void initAdapter() {

        updateTitle(AccountManager.getInstance(activity).getCurrentUnit());

        resourceList = new ArrayList<Resource>();
        localResourceList = new ArrayList<Resource>();
        groupList = new ArrayList<Group>();
        talentList = new ArrayList<TalentData>();

        resourceAdapter = new ResourceAdapter(activity, resourceList, sharedDataList, talentList);
        resourceAdapter.setHelper(new ResourceActionListener());
        resourceAdapter.setShareDataCallback(new ShareDataCallback(this));
        resourceAdapter.setResourceCounter(new MyResourceCounter(this));
        resourceAdapter.setItemEventListener(new ItemEventListener(this));
        resourceAdapter.setLoadMoreListener(new LoadMoreListener(this));
        listView.setAdapter(resourceAdapter);
        listView.setOnScrollListener(new ScrollListener(this));

        resourceOperator = new ResourceOpener(activity);
        resourceOperator.setMyResourceMode(true);
        resourceOperator.setDispatcher(fragmentDispatcher);
        resourceOperator.setListener(new ResourceChangeListener2(this));
    }

    /**
     * Acts only when the last list row, the footer, is visible. On the talent tab the end marker
     * shows once no pages remain and some talents are held; otherwise the footer switches to
     * loading. On the shared-data tab it loads while fewer than totalCount items are held, or
     * while none are held.
     */
    final void checkLoadMore() {
        if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
            if (tabIndex == 0) {
                if (pendingPages.size() <= 0 && !talentList.isEmpty()) {
                    loadMoreFooter.showEnd();
                } else {
                    loadMoreFooter.setLoadEnable(true);
                    loadMoreFooter.showLoading();
                }
            } else {
                if (sharedDataList.size() < totalCount || sharedDataList.isEmpty()) {
                    loadMoreFooter.setLoadEnable(true);
                    loadMoreFooter.showLoading();
                }
            }
        }
    }

    /**
     * Set by onMoveToFolder before the move dialog; read by showMoveToFolderDialog,
     * removeSelectedResource and the REQUEST_FOLDER_SELECT result.
     */
    Resource selectedResource;
    boolean syncStarted;
    boolean unzipping;

    /**
     * A talent or a friend's shared data tapped in the list (ResourceAdapter.EVENT_TALENT,
     * EVENT_SHARED_DATA).
     */
    final void handleItemEvent(String action, Object object) {
        // Both the action name and the object's type must match; any other pair is ignored.
        if (ResourceAdapter.EVENT_TALENT.equals(action) && object instanceof TalentData) {
            openTalentDetail((TalentData) object);
        } else if (ResourceAdapter.EVENT_SHARED_DATA.equals(action) && object instanceof SharedData) {
            openSharedData((SharedData) object);
        }
    }

    /**
     * Converts the resource to a Clazz and runs CheckSuccessTask with the class id.
     */
    private void loadClazzById(Resource resource) {
        Clazz clazz = ResourceUtils.resourceToClazz(resource);
        CheckSuccessTask task = new CheckSuccessTask(this);
        task.execute(clazz.id);
    }

    /**
     * Shows a folder picker for selectedResource alone, starting from its current folder id, so
     * selectedResource must be set before this is called.
     */
    private void showMoveToFolderDialog(int position) {
        ResourceMenuLauncher resourceMenu = new ResourceMenuLauncher(getActivity());
        resourceMenu.setTitleRes(R.string.sub_moveToFolder);
        resourceMenu.setListener(new FolderMoveCallback(this, position));
        resourceMenu.setActionListener(new RefreshCallback(this));
        List<Resource> orgResList = new ArrayList<Resource>();
        orgResList.add(selectedResource);
        resourceMenu.show(selectedResource.getCfid(), -1L, false, true, orgResList);
    }

    /**
     * Removes the first entry whose key equals selectedResource's key and returns true, or returns
     * false when none match. It stops after one removal, so index shifting does not matter.
     */
    private boolean removeSelectedResource(List<Resource> removedResources) {
        boolean result = false;
        for (int i = 0; i < removedResources.size(); i++) {
            Resource res = removedResources.get(i);
            if (selectedResource.getKey().equals(res.getKey())) {
                removedResources.remove(i);
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * The key is parsed with Integer.parseInt, so it must be a decimal int. RemoveResourceTask2
     * receives the request outcome together with the resource and its position.
     */
    void deleteResourceOnServer(int position, final Resource resource) {
        String res_id = resource.getKey();
        String url = com.elnoren.mobile.ApiUrls.getDeleteResourceUrl(Integer.parseInt(res_id), activity);
        RequestResultTask task = new RequestResultTask();
        task.setFlag(true);
        task.setCallback(new RemoveResourceTask2(this, resource, position));
        task.execute(url);
    }

    /**
     * Parameters are set only when given; a null list sends the request without them.
     */
    private void openUrlWithParams(String url, List<NameValuePair> params) {
        PostRequestTask task = new PostRequestTask(activity);
        if (params != null) {
            task.setParams(params);
        }
        task.execute(url);
    }

    /**
     * One listener for all the clickable views, dispatched on view id. The search bar is matched
     * by its runtime id because it is built in code.
     */
    @Override
    public void onClick(View v) {
        final int vID = v.getId();
        if (vID == R.id.btnScan) {
            showAddPopup(v, false);
        } else if (vID == R.id.btnHome) {
            this.getActivity().finish();
            getActivity().overridePendingTransition(R.anim.hold, R.anim.slide_out_right);
        } else if (vID == searchBar.getId()) {
            openSearch();
        } else if (vID == R.id.btnMy) {
            openCreateFolder();
        } else if (vID == R.id.to_top) {
            listView.setSelection(0);
        } else if (vID == R.id.btnMyFriend) {
            if (fragmentDispatcher != null) {
                fragmentDispatcher.startFragment(ContactListFragment.newInstance(true));
            }
        } else if (vID == R.id.userFlower) {
            showFlowerDialog(null, userFlowerData);
        } else if (vID == R.id.rlLeft) {
            openMainMenu();
        } else if (vID == R.id.btnBack) {
            activity.finish();
        } else if (vID == R.id.btnNote) {
            Intent intent = new Intent(getActivity(), CreateNoteActivity.class);
            intent.removeExtra("animType");
            startActivity(intent);
        } else if (vID == R.id.btnSearch) {
            searchInputIsbn();
        } else if (vID == R.id.btnCancel) {
            showManualInput(false);
        }
    }


    /**
     * With showLogo the default item set is shown at the anchor. Otherwise the items are chosen
     * again by AppConfig.isMirror before showing.
     */
    private void showAddPopup(View anchor, boolean showLogo) {
        ArrayPopupMenu menu = new ArrayPopupMenu(getActivity());
        menu.setItems(R.array.home_popup_Add);
        menu.setItemListener(new ActionBarListener(this));
        if (showLogo) {
            menu.showAt(anchor);
        } else {
            if (AppConfig.isMirror) {
                menu.setItems(R.array.home_popup_Add_mirror);
            } else {
                menu.setItems(R.array.home_popup_Add);
            }
            menu.show(anchor);
        }
    }

    /**
     * Like the other open methods, this proceeds when no account binder is connected yet or when
     * checkLogin returns false. Code 992 matches the branch of onActivityResult that reopens
     * pending work after login. It forwards the current user's ids and real name.
     */
    final void openAttStudyRoom() {
        if (accountServiceConnection == null || !accountServiceConnection.checkLogin(activity, 992, 0)) {
            SourceData sourceData = new SourceData();
            sourceData.setSourceType(22);
            AttStudyRoom studyRoom = new AttStudyRoom();
            UserInfo userInfo = AccountManager.getInstance(activity).getCurrentUser();
            studyRoom.setUid(userInfo.getId());
            studyRoom.setpUid(userInfo.getPuid());
            studyRoom.setUserName(userInfo.getRealName());
            sourceData.setAttStudyRoom(studyRoom);
            AttachmentFactory.launchForward(activity, sourceData);
        }
    }

    /**
     * Opens the folder list at root id -1, for the REQUEST_FOLDER_LIST result.
     */
    final void openFolderList() {
        if (accountServiceConnection == null || !accountServiceConnection.checkLogin(activity, 992, 0)) {
            Intent intent = new Intent(activity, ResourceEditFragment.class);
            Bundle data = new Bundle();
            data.putLong(EXTRA_FOLDER_ID, -1L);
            intent.putExtras(data);
            launchForResult(intent, REQUEST_FOLDER_LIST);
        }
    }

    /**
     * Opens the course page in WebAppCommonViewer with client tool 2 and an empty title.
     */
    final void openCourseWeb() {
        if (accountServiceConnection == null || !accountServiceConnection.checkLogin(activity, 992, 0)) {
            Intent intent = new Intent(activity, WebAppCommonViewer.class);
            WebViewerParams params = new WebViewerParams();
            params.setUseClientTool(2);
            params.setUrl(ApiUrls.getCourseWebUrl());
            params.setTitle("");
            intent.putExtra("webViewerParams", params);
            startActivity(intent);
        }
    }

    /**
     * Same as openCourseWeb, but for the create-course page and with a fixed title.
     */
    final void openNewCourseWeb() {
        if (accountServiceConnection == null || !accountServiceConnection.checkLogin(activity, 992, 0)) {
            Intent intent = new Intent(activity, WebAppCommonViewer.class);
            WebViewerParams params = new WebViewerParams();
            params.setUseClientTool(2);
            params.setUrl(ApiUrls.getCreateCourseUrl());
            params.setTitle("新建课程");
            intent.putExtra("webViewerParams", params);
            startActivity(intent);
        }
    }

    final void openCreateGroup() {
        if (accountServiceConnection == null || !accountServiceConnection.checkLogin(activity, 992, 0)) {
            Intent intent = new Intent(getActivity(), CreateNewGroupActivity.class);
            startActivity(intent);
        }
    }

    final void openCreateFolder() {
        if (accountServiceConnection == null || !accountServiceConnection.checkLogin(activity, 992, 0)) {
            Intent intent = new Intent(getActivity(), CreateFolderActivity.class);
            startActivity(intent);
        }
    }

    final void openAppMarket() {
        if (fragmentDispatcher != null) {
            AppMarketFragment fragment = AppMarketFragment.newInstance(
                    com.elnoren.mobile.ApiUrls.getRecMarkets(activity, 0L),
                    activity.getResources().getString(R.string.app_market_title));
            fragmentDispatcher.startFragment(fragment);
        }
    }

    /**
     * Started through the host activity with request code 889.
     */
    final void openInvitationCode() {
        Intent intent = new Intent(getActivity(), InvitationCodeActivity.class);
        intent.putExtra("fromWhere", "home_update");
        getActivity().startActivityForResult(intent, 889);
    }

    /**
     * Started through the host activity with 991, the code whose branch in onActivityResult
     * handles scan results and manual ISBN input.
     */
    protected void openIsbnScan() {
        Intent intent = new Intent(activity, CaptureActivity2.class);
        intent.putExtra("use_defualt_isbn_activity", true);
        getActivity().startActivityForResult(intent, 991);
        getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_out);
    }

    void openSearch() {
        if (accountServiceConnection == null || !accountServiceConnection.checkLogin(activity, 992, 0)) {
            Intent intent = new Intent(getActivity(), MySubDataSearchActivity.class);
            getActivity().startActivityForResult(intent, REQUEST_SEARCH);
        }
    }

    final void openMainMenu() {
        PersonalCenterFragment fragment = new PersonalCenterFragment();
        startFragment(fragment);
    }

    /**
     * The unit argument is not read; the title is always the personal tab string.
     */
    protected void updateTitle(UnitInfo unitInfo) {
        titleView.setText(activity.getString(R.string.tab_personal));
    }

    /**
     * Started with startService as well as bound, so the service keeps running after onDestroyView
     * unbinds, until it is stopped.
     */
    protected void startCloudService() {
        Intent intent = new Intent(activity, ResourceCloudService.class);
        activity.startService(intent);
        ((MobileApplication) getActivity().getApplication()).registerService(ResourceCloudService.SERVICE_KEY);
        activity.bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    /**
     * Flags of 0 leave out BIND_AUTO_CREATE, so this bind does not create AccountService;
     * AccountServiceConnection gets the binder once the service runs.
     */
    protected void bindAccountService() {
        Intent intent = new Intent(activity, AccountService.class);
        activity.bindService(intent, accountConnection, 0);
    }

    /**
     * Stores the cloud binder; until this runs, cloudService is null.
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        cloudService = (ResourceCloudService.CloudServiceBinder) binder;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }

    private void releaseState() {

    }

    /**
     * Account binder; while it is null, the open methods proceed without a login check.
     */
    protected AccountService.AccountBinder accountServiceConnection;

    private ServiceConnection accountConnection = new AccountServiceConnection(this);
    LoginListener loginListener = new AccountLoginListener(this);
    LogoutListener logoutListener = new AccountLogoutListener(this);

    private String lastUserId;
    private String lastAccountId;

    private String getUserId() {
        return AccountManager.getInstance(activity).getCurrentUser().getId();
    }

    private String getAccountId() {
        return AccountManager.getInstance(activity).getCurrentUnit().getId();
    }

    /**
     * Returns an empty string when the user has no invite code.
     */
    private String getInviteCode() {
        String inviteCode = AccountManager.getInstance(activity).getCurrentUser().getInvitecode();
        return inviteCode == null ? "" : inviteCode;
    }

    /**
     * Routes a scanned string by content, in this order: BORROWMACHINE: or GEDE: anywhere in the
     * text, then the GROUP:, userInfoQR: and imGroup prefixes, then web links, then app links.
     * Anything else shows a toast. The order matters: a web link containing GEDE: goes to
     * CaptureISBNLoading, not the web viewer. Nothing happens without a CaptureIsbn extra.
     */
    protected void handleScanResult(Intent intent) {
        String isbn = intent.getStringExtra("CaptureIsbn");
        if (isbn != null) {
            InputUtils.hideKeyboard(activity);
            Intent scanISBN = new Intent(activity, CaptureISBNLoading.class);
            scanISBN.putExtra("CaptureIsbn", isbn);
            if (isbn.contains("BORROWMACHINE:") || isbn.contains("GEDE:")) {
                getActivity().startActivityForResult(scanISBN, 993);
            } else if (isbn.startsWith("GROUP:")) {
                Intent addGroup_intent = new Intent(activity, AddGroupByQRCodeActivity.class);
                addGroup_intent.putExtra("CaptureIsbn", isbn);
                activity.startActivity(addGroup_intent);
            } else if (isbn.startsWith("userInfoQR:")) {
                // replace strips every occurrence of the prefix, so "userInfoQR:12345" gives
                // "12345".
                String puid = isbn.replace("userInfoQR:", "");
                ProfileActivityLauncher.launch(activity, puid);
            } else if (isbn.startsWith("exampleqr://imGroup/")) {
                Intent imGroupIntent = new Intent(activity, AddImGroupByQRCodeActivity.class);
                imGroupIntent.putExtra("imGroupId", isbn.substring("exampleqr://imGroup/".length()));
                activity.startActivity(imGroupIntent);
            } else if (TextLinkUtils.isWebLink(isbn)) {
                WebViewerParams params = new WebViewerParams();
                params.setUseClientTool(1);
                params.setUrl(isbn);
                Intent webIntent = new Intent(activity, WebAppViewerActivity.class);
                webIntent.putExtra("webViewerParams", params);
                startActivity(webIntent);
            } else if (TextLinkUtils.matchAppLink(isbn) != null) {
                // Wraps the scanned link in an AppInfo with fixed settings and the link as
                // description, then opens it like any other resource.
                AppInfo appInfo = new AppInfo();
                appInfo.setCataId("100000009");
                appInfo.setAppId(getString(R.string.site_id_scan));
                appInfo.setResourceType(0);
                appInfo.setAvailable(1);
                appInfo.setNeedLogin(1);
                appInfo.setLoginId(1);
                appInfo.setDescription(isbn);
                if (resourceOperator != null) {
                    resourceOperator.openResource(ResourceUtils.appToResource(appInfo));
                }
            } else {
                ToastUtils.show(getActivity(), R.string.scan_result_cannot_process);
            }
        }
    }

    /**
     * On the talent tab, showing the fragment again after at least one successful load fetches a
     * page with nextPage true, which replaces the talent list. loadingMore is reset first so that
     * loadTalents uses talentPage instead of the head of pendingPages.
     */
    @Override
    public void onShow() {
        super.onShow();
        if (tabIndex == 0) {
            loadingMore = false;
            if (talentLoadCount > 1) {
                loadTalents(true);
            }
        }
        refreshFolderIfChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * Broadcasts a reload when the stored RSS time differs from lastRssTime or the list looks
     * empty, then records the new time so the same change does not trigger twice. The broadcast
     * reaches RefreshFolderReceiver, which calls loadHomeResources.
     */
    final void refreshFolderIfChanged() {
        long rssTime = RssCacheUtil.getLastRssTime(activity);
        if (rssTime != lastRssTime || isEmptyList()) {
            Intent intent = new Intent("action_broadcast_resource_refresh_folder");
            getActivity().sendBroadcast(intent);
            lastRssTime = rssTime;
        }
    }

    /**
     * A different user or unit since the last check forces a direct reload of the list, title,
     * flower and photo instead of the broadcast path.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (StringUtils.isEqual(lastUserId, getUserId())
                && StringUtils.isEqual(lastAccountId, getAccountId())) {
            refreshFolderIfChanged();
        } else {
            // The snapshots are updated before reloading, so the next resume compares against the
            // new account.
            lastUserId = getUserId();
            lastAccountId = getAccountId();
            loadHomeResources();
            updateTitle(AccountManager.getInstance(activity).getCurrentUnit());
            loadFlowerData();
            loadAvatar();
        }
    }

    /**
     * Collects the resources with cata id 100000017 from resourceList, keeping their order.
     */
    private List<Resource> getFolderResources() {
        List<Resource> folderList = new ArrayList<Resource>();
        for (Resource res : resourceList) {
            if (StringUtils.isEqual(res.getCataid(), "100000017")) {
                folderList.add(res);
            }
        }
        return folderList;
    }

    /**
     * Parses each key with Long.parseLong, so every key must be numeric or a NumberFormatException
     * is thrown.
     */
    private Long[] toKeyArray(List<Resource> resList) {
        Long[] keyArray = new Long[resList.size()];
        for (int i = 0; i < keyArray.length; i++) {
            keyArray[i] = Long.parseLong(resList.get(i).getKey());
        }
        return keyArray;
    }

    /**
     * Back first closes a swiped-open row; the default handling runs only when no row is open.
     */
    @Override
    public void onBackPressed() {
        if (listView.hasOpenItem()) {
            listView.closeOpenItem();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Undoes onCreateView and onActivityCreated: it cancels the running resource load, unbinds
     * both services, detaches the login listeners, stops the keyboard timer and unregisters the
     * refresh receiver. The kept view survives, so the next onCreateView registers a fresh
     * receiver.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (resourceLoader != null) {
            if (!resourceLoader.isCancelled()) {
                resourceLoader.cancel(true);
            }
            resourceLoader = null;
        }
        releaseState();
        getActivity().unbindService(this);
        if (accountServiceConnection != null) {
            accountServiceConnection.removeLoginListener(loginListener);
            accountServiceConnection.removeLogoutListener(logoutListener);
        }
        activity.unbindService(accountConnection);
        if (popTimer != null) {
            popTimer.cancel();
            popTimer = null;
        }
        BookstoreUtils.clearSession(activity, "", "");
        if (refreshReceiver != null) {
            getActivity().unregisterReceiver(refreshReceiver);
        }
    }

    /**
     * Removes the three listeners added in onAttach before the base class detaches.
     */
    @Override
    public void onDetach() {
        ResourceSyncManager2.getInstance().removeListener(this);
        ResourceChangeNotifier.getInstance().removeListener(this);
        resourceCache.removeListener(treeListener);
        super.onDetach();
    }

    /**
     * Positions count the five headers first, then resourceList, then what follows in the adapter.
     * With 5 headers and 1 resource, position 5 opens that resource. Position 7 maps to index 7 -
     * 5 - 1 = 1 of the shared-data or talent list, chosen by the type of the adapter item.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        itemClicked = true;
        if (position - listView.getHeaderViewsCount() < resourceList.size()) {
            Resource resource = resourceList.get(position - listView.getHeaderViewsCount());
            if (resourceOperator != null) {
                resourceOperator.openResource(resource);
            }
        } else {
            Object object = parent.getItemAtPosition(position);
            if (object instanceof SharedData) {
                SharedData shareData = sharedDataList.get(position - listView.getHeaderViewsCount() - resourceList.size());
                // Shared data of type 100000001 or 100000006 opens as a web page, and 100000004
                // goes through openSharedData; other types do nothing.
                if (StringUtils.isEqual("" + shareData.getType(), "100000001")
                        || StringUtils.isEqual("" + shareData.getType(), "100000006")) {
                    openSharedWebPage(shareData, TYPE_WEB_APP);
                } else if (StringUtils.isEqual("" + shareData.getType(), "100000004")) {
                    openSharedData(shareData);
                }
            } else if (object instanceof TalentData) {
                TalentData talentData = talentList.get(position - listView.getHeaderViewsCount() - resourceList.size());
                openTalentDetail(talentData);
            }
        }
    }

    int headerCount = 0;

    /**
     * Opens SubscripeTabFragment inside ContainerFragmentActivity, passing the talent and its
     * name, puid and tid in the "data" bundle.
     */
    private void openTalentDetail(TalentData talentData) {
        Intent intent = new Intent(activity, ContainerFragmentActivity.class);
        intent.putExtra("class", SubscripeTabFragment.class.getName());
        Bundle args = new Bundle();
        args.putString("name", talentData.getName());
        args.putParcelable("talentData", talentData);
        args.putString("puid", talentData.getPuid());
        args.putString("uid", talentData.getTid());
        intent.putExtra("data", args);
        activity.startActivity(intent);
    }

    /**
     * Uses the last path segment of the detail URL as the package name: ".../pkg42" gives folder
     * SUBSCRIPT_DIR + "pkg42" and zip SUBSCRIPT_TEMP_DIR + "pkg42.zip". With a download task
     * present it opens the unpacked folder or unzips the zip, returning true either way. Without a
     * task it opens only an existing folder. It returns false when the URL has no slash, or when
     * there is neither a task nor a folder.
     */
    private boolean openLocalIfReady(SharedData shareData) {
        DownloadManager manager = DownloadManager.getInstance(activity);
        String url = shareData.getInterfdetailurl();
        int index = url.lastIndexOf("/");
        if (index != -1) {
            String dir = url.substring(index + 1);
            if (dir != null) {
                String zpath = SUBSCRIPT_TEMP_DIR
                        + dir + ".zip";
                DownloadTask task = manager.getTask(dir);
                File file = new File(SUBSCRIPT_DIR
                        + dir);
                if (task != null) {
                    if (file.exists()) {
                        openLocalSubscript(dir, shareData.getTitle());
                        return true;
                    } else {
                        unzipSubscript(zpath, dir, shareData.getTitle());
                    }
                    return true;
                } else {
                    if (file.exists()) {
                        openLocalSubscript(dir, shareData.getTitle());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Sources other than 0 and 2 open an OPDS book detail only when Book.isFromShuCheng accepts
     * them, and otherwise do nothing. For 0 and 2, when checkLogin returns true the item is kept
     * in pendingSharedData for the 992 result. Otherwise BookDetailActivity opens with type 6 and
     * the pending item is cleared.
     */
    private void openSharedData(SharedData data) {
        int source = data.getSource();
        if (source != 0 && source != 2) {
            if (Book.isFromShuCheng(source)) {
                Intent intent = new Intent(activity, OpdsBookDetailActivity.class);
                intent.putExtra(OpdsBookDetailActivity.EXTRA_BOOK_UID, data.getBookuid());
                activity.startActivity(intent);
            }
        } else if (accountServiceConnection != null && accountServiceConnection.checkLogin(activity, 992, 1)) {
            pendingSharedData = data;
        } else {
            Bundle args = new Bundle();
            args.putInt("type", 6);
            args.putString("detailUrl", data.getInterfdetailurl());
            Intent intent = new Intent(activity, BookDetailActivity.class);
            intent.putExtras(args);
            activity.startActivity(intent);
            pendingSharedData = null;
        }
    }

    /**
     * Passes the shared item's detail URL and title to the viewer chosen by commonTool.
     */
    private void openSharedWebPage(SharedData data, int commonTool) {
        Intent intent;
        if (commonTool == TYPE_WEB_APP) {
            intent = new Intent(activity, WebAppCommonViewer.class);
        } else {
            intent = new Intent(activity, WebAppViewerActivity.class);
        }
        WebViewerParams params = new WebViewerParams();
        params.setUseClientTool(commonTool);
        params.setUrl(data.getInterfdetailurl());
        params.setTitle(data.getTitle());
        intent.putExtra("webViewerParams", params);
        activity.startActivity(intent);
    }

    /**
     * Handles the codes started here and through the host activity; any code not listed is
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The scan result is routed first. When the user chose manual input, the ISBN panel
            // opens empty and focused, and ShowKeyboardTask runs 300 ms later.
            case 991:
                if (data != null) {
                    boolean manual = data.getBooleanExtra("inputIsbn", false);
                    handleScanResult(data);
                    if (manual) {
                        showManualInput(true);
                        isbnEditText.setText("");
                        isbnEditText.requestFocus();
                        hideManualInputLater();
                        InputUtils.dismissKeyboard(activity);
                    }
                }
                break;
            // 992 is the login round trip. On OK, both the pending resource and any pending shared
            // data are reopened; on failure, only error code 601 reopens the pending resource.
            case 992:
                if (resultCode == Activity.RESULT_OK) {
                    if (resourceOperator != null) {
                        resourceOperator.reopenPending();
                    }
                    if (pendingSharedData != null) {
                        openSharedData(pendingSharedData);
                    }
                } else if (data != null) {
                    int errorCode = data.getIntExtra("errorCode", -1);
                    if (errorCode == 601) {
                        if (resourceOperator != null) {
                            resourceOperator.reopenPending();
                        }
                    }
                }
                break;
            // 887 leads to the invitation-code screen, which is started with its own code, 889.
            case 887:
                if (resultCode == Activity.RESULT_OK) {
                    openInvitationCode();
                }
                break;
            // Moves selectedResource: it leaves the root list, takes the target folder id and is
            // saved; the target folder's count rises by one and is stored as a resource; then the
            // server is told. A missing folder, the root id -1 or no selected resource ends the
            // handling early.
            case REQUEST_FOLDER_SELECT:
                if (resultCode == Activity.RESULT_OK) {
                    listView.closeOpenItem();
                    if (data != null) {
                        FolderInfo targetInfo = data.getParcelableExtra("folder");
                        if (targetInfo == null) {
                            return;
                        }
                        long folderId = targetInfo.getCfid();
                        if (folderId == -1L || selectedResource == null) {
                            return;
                        }
                        if (resourceList.contains(selectedResource)) {
                            resourceList.remove(selectedResource);
                        }
                        selectedResource.setCfid(folderId);
                        ResourceDao.getInstance(activity).updateResource(selectedResource);
                        targetInfo.setSubsCount(targetInfo.getSubsCount() + 1);
                        ResourceDao.getInstance(activity).insertResource(ResourceUtils.folderToResource(targetInfo));
                        String url = com.elnoren.mobile.ApiUrls.moveFolderUserSubs(activity, folderId,
                                selectedResource.getKey(), selectedResource.getCataid());
                        RequestResultTask task = new RequestResultTask();
                        task.setFlag(true);
                        task.execute(url);
                    }
                }
                break;
            case REQUEST_SEARCH:
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        Bundle bundle = data.getBundleExtra("data");
                        if (bundle != null) {
                            Resource resource = bundle.getParcelable("resource");
                            if (resource != null && resourceOperator != null) {
                                resourceOperator.openResource(resource);
                            }
                        }
                    }
                }
                break;
            // Without data the list is simply reloaded. With data, canceled resources are removed
            // only when the folder that returned is the root, id -1.
            case REQUEST_FOLDER_LIST:
                if (resultCode == Activity.RESULT_OK) {
                    if (data == null) {
                        loadHomeResources();
                        resourceAdapter.notifyDataSetChanged();
                    } else {
                        ArrayList<Resource> removedResources = data.getParcelableArrayListExtra(
                                "CANCEL_CLASS_LIST");
                        long oldRootId = data.getLongExtra(EXTRA_FOLDER_ID, -1L);
                        if (oldRootId == -1L) {
                            removeCanceledResources(removedResources);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Offers two choices, go to the bookshelf or keep scanning, handled by RefreshOnClickListener
     * and ReloadOnClickListener.
     */
    private void showAlreadyOnShelfDialog() {
        ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setMessage(R.string.already_add_to_bookshelf);
        dialog.setNegativeButton(R.string.goto_bookshelf, new RefreshOnClickListener(this));
        dialog.setPositiveButton(R.string.continue_to_scan, new ReloadOnClickListener(this));
        dialog.show();
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing home activity in the task
     * instead of stacking a new one on top.
     */
    final void openHome() {
        Intent intent = new Intent(AppPaths.HOME_ACTION);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void confirmDelete(int p, Resource resource) {
        showDeleteConfirm(p, resource);
    }

    /**
     * Deletion waits for confirmation; DeleteResourceListener receives the position and the
     * resource.
     */
    private void showDeleteConfirm(final int p, final Resource resource) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage("删除后文件夹内文件一起删除");
        dialog.setNegativeButton("取消", new DismissDialogListener2(this, dialog));
        dialog.setPositiveButton("确定", new DeleteResourceListener(this, p, resource));
        dialog.show();
    }

    /**
     * Called by the footer. loadingMore makes loadTalents request the next page from pendingPages,
     * while the shared-data path appends the page after those already held.
     */
    @Override
    public void onLoadMore() {
        loadingMore = true;
        if (tabIndex == 0) {
            loadTalents(false);
        } else {
            loadSharedData(false);
        }

    }

    /**
     * Only resources with cata id 100000017 are forwarded. The owner is attached as user only when
     * its id is not empty, and the open row is closed afterwards.
     */
    private void forwardResource(Resource resource) {
        if (StringUtils.isEqual("100000017", resource.getCataid())) {
            SourceData sourceData = new SourceData();
            sourceData.setSourceType(11);
            sourceData.setResource(resource);
            UserInfo user = new UserInfo();
            user.setId(resource.getOwner());
            if (!StringUtils.isEmpty(user.getId())) {
                sourceData.setUser(user);
            }
            AttachmentFactory.launchForward(activity, sourceData);
            listView.closeOpenItem();
        }
    }

    /**
     * The parameter hides the talentList field and holds only the fresh page. Its puids go into
     * the URL as one JSON array, such as ["a","b"], and the same list goes to
     * TalentResultCallbacks so the counts land on these objects.
     */
    private void loadTalentCounts(List<TalentData> talentList) {
        JSONArray array = new JSONArray();
        for (int i = 0; i < talentList.size(); i++) {
            array.put(talentList.get(i).getPuid());
        }
        getLoaderManager().destroyLoader(LOADER_ID_TALENT_COUNT);
        Bundle args = new Bundle();
        args.putString("apiUrl", com.elnoren.mobile.ApiUrls.getCntForPubSubUrl(array.toString()));
        getLoaderManager().initLoader(LOADER_ID_TALENT_COUNT, args,
                new TalentResultCallbacks(talentList));
    }

    private void shufflePageOrderIfNeeded() {
    }

    /**
     * Holds the talent page whose counts were requested. These TalentData objects are the same
     * ones addAll put into talentList, so setting a count here changes the rows shown.
     */
    private class TalentResultCallbacks implements LoaderManager.LoaderCallbacks<Result> {
        List<TalentData> talents = new ArrayList<TalentData>();

        public TalentResultCallbacks(List<TalentData> talents) {
            this.talents = talents;
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            // Registers the fragment for onCompleteInBackground, which parses the raw JSON into
            // the Result that applySubCounts reads.
            DataLoader loader = new DataLoader(activity, args);
            loader.setOnCompleteListener(MyAndFriendsSubDataFragment.this);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            handleResult(loader, result);
        }

        public void handleResult(Loader<Result> loader, Result result) {
            // Destroys the loader by its own id, then routes by id; only LOADER_ID_TALENT_COUNT
            // has a handler.
            getLoaderManager().destroyLoader(loader.getId());
            dispatchResult(loader.getId(), result, talents);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }
    }

    /**
     * Talent page callbacks; nextPage means the page replaces talentList instead of being
     * appended.
     */
    private class TalentLoaderCallbacks implements LoaderManager.LoaderCallbacks<TData<TalentDataList>> {
        boolean nextPage;

        TalentLoaderCallbacks(boolean nextPage) {
            this.nextPage = nextPage;
        }

        @Override
        public Loader<TData<TalentDataList>> onCreateLoader(int id, Bundle args) {
            return new DepDataLoader<TalentDataList>(activity, args, TalentDataList.class, false);
        }

        @Override
        public void onLoadFinished(Loader<TData<TalentDataList>> loader, TData<TalentDataList> result) {
            handleResult(loader, result);
        }

        /**
         * On success with a non-empty page, counts are zeroed and requested and the page count is
         * stored. pendingPages is reshuffled on the first load, when it has run empty, or on a
         * replace, and the received page is removed from it. For example, 4 pages with first page
         * 3 might shuffle to [2, 4, 1, 3], leaving [2, 4, 1] for later loads.
         */
        public void handleResult(Loader<TData<TalentDataList>> loader, TData<TalentDataList> result) {
            getLoaderManager().destroyLoader(LOADER_ID_TALENT);
            if (result.getResult() == 1) {
                ensureSharedFolder();
                if (result.getData() != null && result.getData().getList() != null
                        && !result.getData().getList().isEmpty()) {
                    List<TalentData> list = result.getData().getList();
                    for (int i = 0; i < list.size(); i++) {
                        // Zeroed so that each talent shows 0 until the count request answers.
                        list.get(i).setSubCnt(0);
                    }
                    loadTalentCounts(list);
                    if (nextPage) {
                        talentList.clear();
                    }
                    talentPageCount = result.getData().getPageCount();
                    if (talentLoadCount <= 1 || pendingPages.isEmpty() || nextPage) {
                        shufflePageOrder(talentPageCount);
                    }
                    // Integer.decode yields an Integer, so List.remove(Object) drops that page
                    // number rather than the element at that index.
                    pendingPages.remove(Integer.decode("" + result.getData().getPage()));
                    talentList.addAll(list);
                    if (nextPage && talentPage == result.getData().getPage()) {
                        // Uses setEnabled on the footer view, not setLoadEnable, when a replace
                        // returned the page that was asked for.
                        loadMoreFooter.setEnabled(false);
                    }
                    resourceAdapter.notifyDataSetChanged();
                    // From 2 on, loadTalents no longer picks a random page, and later results keep
                    // the existing shuffle while pages remain.
                    talentLoadCount++;
                    if (tabIndex == 0) {
                        if (pendingPages.size() <= 0) {
                            loadMoreFooter.showEnd();
                        } else {
                            loadMoreFooter.setLoadEnable(true);
                            loadMoreFooter.finishLoading();
                        }
                    }
                }
            } else {
                String message = result.getErrorMsg();
                if (StringUtils.isEmpty(message)) {
                    message = activity.getString(R.string.exception_data_get_error);
                }
                ToastUtils.show(activity, message);
                // On failure on the talent tab, the end marker shows only when no talents are
                // held, so an existing list can still load more.
                if (tabIndex == 0) {
                    loadMoreFooter.setLoadEnable(true);
                    if (talentList.isEmpty()) {
                        loadMoreFooter.showEnd();
                    }
                } else {
                    loadMoreFooter.showEnd();
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<TalentDataList>> loader) {
        }
    }

    private void dispatchResult(int id, Result result, List<TalentData> tts) {
        switch (id) {
            case LOADER_ID_TALENT_COUNT:
                applySubCounts(result, tts);
                break;
            default:
                break;
        }
    }

    /**
     * Acts only on status 1, which parseTalentResult sets after parsing. Each count is matched to
     * talents by puid, so a puid appearing twice in the page gets the same count on both entries.
     */
    private void applySubCounts(Result result, List<TalentData> tts) {
        if (result != null && result.getStatus() == 1) {
            List<SubscribePublicCnt> cnts = (List<SubscribePublicCnt>) result.getData();
            for (SubscribePublicCnt cnt : cnts) {
                for (TalentData talent : tts) {
                    if (StringUtils.isEqual(talent.getPuid(), cnt.getPuid())) {
                        talent.setSubCnt(cnt.getCnt());
                    }
                }
            }
            resourceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Skips results with empty raw data, leaving their status unchanged, so applySubCounts then
     * ignores them.
     */
    @Override
    public void onCompleteInBackground(int id, Result result) {
        if (!StringUtils.isEmpty(result.getRawData())) {
            switch (id) {
                case LOADER_ID_TALENT_DATA:
                    handleRawResult(id, result);
                    break;
                case LOADER_ID_TALENT_COUNT:
                    parseTalentResult(result);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Reads the "msg" array of the raw JSON into SubscribePublicCnt objects with Gson and marks
     * the result as status 1. A JSONException leaves the status unset, so the counts stay at 0.
     */
    private void parseTalentResult(Result result) {
        if (result != null) {
            try {
                JSONArray jsonArray = new JSONObject(result.getRawData()).getJSONArray("msg");
                List<SubscribePublicCnt> dataList = new ArrayList<SubscribePublicCnt>();
                com.google.gson.Gson gson = new com.google.gson.Gson();
                dataList = gson.fromJson(jsonArray.toString(),
                        new SubscribePublicCntListType(this).getType());
                result.setStatus(1);
                result.setData(dataList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lets DataParser set the result status from the raw data.
     */
    private void handleRawResult(int id, Result result) {
        DataParser.parseResultStatus(activity, result);
    }

    /**
     * Creates the placeholder once; later calls keep the same object, which isEmptyList looks for
     * with contains.
     */
    private void ensureSharedFolder() {
        if (sharedFolderResource == null) {
            sharedFolderResource = new Resource();
            sharedFolderResource.setCataid("CATA_TAG");
            sharedFolderResource.setCataName("好友收藏");
        }
    }

    /**
     * Wires the manual ISBN panel. The keyboard action goes to SearchEditorActionListener, while
     * the cancel and search buttons and both text areas route to onClick.
     */
    private void initManualInput(View view) {
        manualInputView = view.findViewById(R.id.manualInputIsbn);
        isbnEditText = (EditText) manualInputView.findViewById(R.id.etISBN);
        isbnEditText.setOnEditorActionListener(new SearchEditorActionListener(this));
        btnCancel = (Button) manualInputView.findViewById(R.id.btnCancel);
        btnSearch = (Button) manualInputView.findViewById(R.id.btnSearch);
        btnCancel.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        ((TextView) manualInputView.findViewById(R.id.tvTop)).setOnClickListener(this);
        ((TextView) manualInputView.findViewById(R.id.tvBottom)).setOnClickListener(this);
    }

    /**
     * Visibility is set before each fade starts. Hiding also closes the soft keyboard for the ISBN
     * field when the input method is active.
     */
    private void showManualInput(boolean show) {
        if (show) {
            if (fadeInAnim == null) {
                fadeInAnim = AnimationUtils.loadAnimation(activity, R.anim.alpha_in);
            }
            manualInputView.setVisibility(View.VISIBLE);
            manualInputView.startAnimation(fadeInAnim);
        } else {
            if (fadeOutAnim == null) {
                fadeOutAnim = AnimationUtils.loadAnimation(activity, R.anim.alpha_out);
            }
            manualInputView.setVisibility(View.GONE);
            manualInputView.startAnimation(fadeOutAnim);
            InputMethodManager inputManager = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputManager.isActive()) {
                inputManager.hideSoftInputFromWindow(isbnEditText.getWindowToken(), 0);
            }
        }
    }

    /**
     * Cancels any earlier timer so that only one ShowKeyboardTask is pending, then runs it 300 ms
     * later on the Timer's own thread; onDestroyView cancels the timer.
     */
    private void hideManualInputLater() {
        if (popTimer != null) {
            popTimer.cancel();
        }
        popTimer = new Timer();
        popTimer.schedule(new ShowKeyboardTask(this), 300L);
    }

    private Timer popTimer;

    /**
     * Empty input shows a prompt and keeps the panel open. Otherwise the panel closes and
     * CaptureISBNLoading gets the text as CaptureIsbn, the same extra a scan uses.
     */
    final void searchInputIsbn() {
        String isbn = isbnEditText.getText().toString();
        if (StringUtil.isEmpty(isbn)) {
            ToastUtils.show(activity, R.string.scan_please_input_isbn);
        } else {
            showManualInput(false);
            Intent intent = new Intent(activity, CaptureISBNLoading.class);
            intent.putExtra("CaptureIsbn", isbn);
            startActivity(intent);
        }
    }

    /**
     * Loads the flower rule first if FlowerManager has none. With a rule present it shows the last
     * known flower data, which hides the view while that data is null.
     */
    private void onFlowerClick() {
        if (!flowerManager.hasFlowerRule(activity)) {
            loadFlowerRule();
        } else {
            showFlowerData(userFlowerData);
        }
    }

    final void loadFlowerRule() {
        FlowerManager.getInstance().loadFlowerRule(activity, new FlowerCallback(this));
    }

    /**
     * Skipped for guests and when no user is set; the current user id is passed as both ids.
     */
    void loadFlowerData() {
        UserInfo user = accountHelper.getCurrentUser();
        if (user != null && !accountHelper.isGuest()) {
            flowerManager.loadUserFlowers(activity, getLoaderManager(), user.getId(), user.getId(), "",
                    new UserFlowerCallback(this));
        }
    }

    /**
     * The dialog closes on an outside touch and is registered with PopupManager after showing.
     */
    private void showFlowerDialog(String title, UserFlowerData data) {
        FlowerDetailDialog dialog = new FlowerDetailDialog(activity);
        dialog.setCanceledOnTouchOutside(true);
        dialog.showFlowers(title, data);
        dialog.show();
        PopupManager.getInstance().add(dialog);
    }

    /**
     * Null data hides the view without clearing userFlowerData. Otherwise the data is stored, and
     * the view shows only when bindData returns a non-zero value.
     */
    void showFlowerData(UserFlowerData data) {
        if (data == null) {
            flowerView.setVisibility(View.GONE);
        } else {
            userFlowerData = data;
            if (flowerView.bindData(data, accountHelper.getCurrentUser()) == 0) {
                flowerView.setVisibility(View.GONE);
            } else {
                flowerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Logged-out users and blank URLs get the default portrait. URLs containing photo.example are
     * rewritten by AvatarUrlHelper; any other URL gets w=256&h=256 appended as it is, with no
     * separator added here.
     */
    protected void loadAvatar() {
        if (!accountHelper.isLoggedIn()) {
            avatarView.setImageResource(R.drawable.icon_user_head_portrait);
        } else {
            String avatarUrl = accountHelper.getCurrentUser().getAvatarUrl();
            if (avatarUrl != null && !avatarUrl.trim().equals("")) {
                String url = avatarUrl.contains("photo.example") ? AvatarUrlHelper.getAvatarUrl(activity, avatarUrl)
                        : avatarUrl + "w=256&h=256";
                AvatarLoader.loadImage(activity, avatarView, url, R.drawable.icon_user_head_portrait);
            } else {
                avatarView.setImageResource(R.drawable.icon_user_head_portrait);
            }
        }
    }

    /**
     * Each returned resource except those with cata id 100000017 leaves resourceList and the given
     * list, is deleted from the database, and is reported to the cloud service. 100000002 is
     * deleted with false; 100000001 is deleted with true only when its content id equals the
     * user's Fanya uid; others are unsubscribed. Each removal stamps the RSS times, so
     * refreshFolderIfChanged then broadcasts a reload.
     */
    private void removeCanceledResources(ArrayList<Resource> list) {
        for (int i = 0; i < list.size(); i++) {
            Resource resource = list.get(i);
            if (!StringUtils.isEqual(resource.getCataid(), "100000017")) {
                if (StringUtils.isEqual(resource.getCataid(), "100000002")) {
                    resourceList.remove(resource);
                    // The entry at i was just removed, so i steps back to visit the entry that
                    // moved into its slot. Example: [A(100000002), B(100000017)] removes A, i
                    // returns to 0, and B is then skipped.
                    if (list.remove(resource)) {
                        i--;
                    }
                    ResourceDao.getInstance(activity)
                            .deleteResource(resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid());
                    if (cloudService != null) {
                        cloudService.deleteResource(resource, false);
                    }
                    RssCacheUtil.setRssTime(activity, System.currentTimeMillis());
                    RssCacheUtil.setRssCacheTime(activity, System.currentTimeMillis());
                } else if (StringUtils.isEqual(resource.getCataid(), "100000001")) {
                    resourceList.remove(resource);
                    if (list.remove(resource)) {
                        i--;
                    }
                    ResourceDao.getInstance(activity)
                            .deleteResource(resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid());
                    if (cloudService != null) {
                        cloudService.deleteResource(resource,
                                ResourceUtils.parseContentId(resource.getContent()) != null
                                        && ResourceUtils.parseContentId(resource.getContent())
                                        .equals(FanyaUserHelper.getFanyaUid(activity)));
                    }
                    RssCacheUtil.setRssTime(activity, System.currentTimeMillis());
                    RssCacheUtil.setRssCacheTime(activity, System.currentTimeMillis());
                } else {
                    resourceList.remove(resource);
                    if (list.remove(resource)) {
                        i--;
                    }
                    ResourceDao.getInstance(activity)
                            .deleteResource(resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid());
                    if (cloudService != null) {
                        cloudService.unsubscribeResource(resource);
                    }
                    RssCacheUtil.setRssTime(activity, System.currentTimeMillis());
                    RssCacheUtil.setRssCacheTime(activity, System.currentTimeMillis());
                }
            }
        }
        resourceAdapter.notifyDataSetChanged();
        ToolbarEventBus.getInstance().post(1);
        // The success toast and refresh happen only when every returned resource was removed and
        // the fragment is still added.
        if ((list.equals(null) || list.size() == 0) && isAdded()) {
            ToastUtils.show(getActivity(), "删除成功");
            refreshFolderIfChanged();
        }
    }

    /**
     * Does nothing for an empty id. For an AppInfo with cata id 100000001, the first five
     * characters of the id are dropped, so "abcde123" becomes "123". Title and cata id come from
     * the AppInfo or RssChannelInfo; any other info leaves both empty.
     */
    private void openRelativeCircle(String resourceId, Object info) {
        if (!StringUtils.isEmpty(resourceId)) {
            String title = "";
            String cataId = "";
            if (info instanceof AppInfo) {
                AppInfo appInfo = (AppInfo) info;
                if (appInfo.getCataId().equals("100000001")) {
                    resourceId = resourceId.substring(5);
                }
                title = appInfo.getName();
                cataId = appInfo.getCataId();
            } else if (info instanceof RssChannelInfo) {
                RssChannelInfo channelInfo = (RssChannelInfo) info;
                title = channelInfo.getChannel();
                cataId = channelInfo.getCataId();
            }
            String url = String.format(CIRCLE_RELATIVE_URL, resourceId, cataId);
            Intent intent = new Intent(activity, WebAppCommonViewer.class);
            WebViewerParams params = new WebViewerParams();
            params.setUseClientTool(2);
            params.setUrl(url);
            if (!StringUtils.isEmpty(title)) {
                params.setTitle(title);
            }
            intent.putExtra("webViewerParams", params);
            startActivity(intent);
        }
    }

    /**
     * Reloads only while the fragment is added.
     */
    @Override
    public void onResourceChanged() {
        if (isAdded()) {
            loadHomeResources();
        }
    }

    /**
     * Acts only for cata id 100000001 with a non-null key. It strips the key's prefix up to the
     * first underscore, then deletes the unpacked folder and its zip if they exist.
     */
    void deleteSubscriptFiles(String cataId, String key) {
        if ("100000001".equals(cataId) && key != null) {
            String name = stripPrefix(key);
            String zpath = SUBSCRIPT_TEMP_DIR
                    + name + ".zip";
            File dir = new File(SUBSCRIPT_DIR
                    + name);
            File zFile = new File(zpath);
            if (dir.exists()) {
                FileUtils.delete(dir);
            }
            if (zFile.exists()) {
                zFile.delete();
            }
        }
    }

    /**
     * Returns the text after the first underscore, so "u_42" gives "42"; a name without an
     * underscore comes back unchanged.
     */
    private String stripPrefix(String cataName) {
        int index = cataName.indexOf("_");
        if(index !=-1) {
            if (cataName != null) {
                cataName = cataName.substring(index + 1);
            }
        }return cataName;
    }

    void openLocalSubscript(String dirName, String title) {
        String localUrl = AppPaths.rootDir + File.separator
                + "subscript" + File.separator + dirName
                + File.separator + "index.html";

        String localDirUrl = AppPaths.rootDir + File.separator
                + "subscript" + File.separator + dirName;
        String localZipUrl = AppPaths.rootDir + File.separator
                + "subscript" + File.separator + "temp" + File.separator + dirName + ".zip";
        File htmlFile = new File(localUrl);
        if (!htmlFile.exists()) {
            ToastUtils.show(activity, activity.getString(R.string.downloadres_localfilenotexists));
            File dir = new File(localDirUrl);
            File zFile = new File(localZipUrl);
            if (dir.exists()) {
                FileUtils.delete(dir);
            }
            if (zFile.exists()) {
                FileUtils.delete(zFile);
            }
            DownloadTask task = new DownloadTask(dirName, null, null, null, null, null, 0);
            DownloadManager.getInstance(activity).startDownload(task);
            resourceAdapter.notifyDataSetChanged();
            return;
        } else {
            // open the local page with the web tool
            String url = "file://" + AppPaths.rootDir + File.separator
                    + "subscript" + File.separator + dirName
                    + File.separator + "index.html";
            WebViewerParams params = new WebViewerParams();
            params.setTitle(title);
            params.setUrl(url);
            params.setUseClientTool(1);
            Intent intent = new Intent(activity, WebAppViewerActivity.class);
            intent.putExtra("webViewerParams", params);
            intent.putExtra("isLocal", true);
            ZhuantiTurnPageAction.offlineMode = false;
            activity.startActivity(intent);
        }
    }

    /**
     * Builds a non-cancelable dialog and hands it, with dir, title and path, to UploadCallback,
     * which receives the unzip outcome; this method does not show the dialog. It unzips into
     * SUBSCRIPT_DIR only when the zip exists and otherwise does nothing.
     */
    void unzipSubscript(String path, final String dir, final String title) {
        ZipUtil zipUtil = new ZipUtil();
        final ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setTitle("提示");
        dialog.setMessage("专题包正在解压，请耐心等待");
        dialog.setCancelable(false);
        zipUtil.setCallback(new UploadCallback(this, dialog, dir, title, path));
        File zipFile = new File(path);
        if (zipFile.exists()) {
            zipUtil.unzip(zipFile, SUBSCRIPT_DIR, "ZIP_PASSWORD_PLACEHOLDER", true);
        }
    }

    /**
     * Offers a retry: ConfirmActionListener receives the zip path, folder and title, and cancel
     * only closes the dialog.
     */
    final void showUnzipFailed(final String path, final String dir, final String title) {
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage("专题解压失败，请重新点击进行解压！");
        dialog.setPositiveButton("确定", new ConfirmActionListener(this, path, dir, title))
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Finds the first file in the package folder whose name contains images\ and copies it into
     * the images subfolder. substring(7) drops the seven characters of that prefix, so
     * "images\a.png" becomes "a.png". Only one such file is handled per call.
     */
    void extractImages(String dir) {
        File file = new File(SUBSCRIPT_DIR + dir);
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File nestedFile : files) {
                    String name = nestedFile.getName();
                    if (name.contains("images\\")) {
                        String imageName = name.substring(7);
                        copyImage(imageName, name, dir);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Copies in 1 KB chunks and deletes the source only after the copy loop ends without an
     * IOException. Returns early when the source is missing. A missing images folder makes
     * FileOutputStream throw, which is caught and logged, and both streams close in finally.
     */
    private void copyImage(String imageName, String fileName, String dirName) {
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            File filePath = new File(SUBSCRIPT_DIR + File.separator + dirName, fileName);
            if (!filePath.exists()) {
                return;
            }
            bis = new BufferedInputStream(new FileInputStream(filePath));
            bos = new BufferedOutputStream(new FileOutputStream(new File(SUBSCRIPT_DIR + File.separator + dirName + File.separator + "images", imageName)));
            byte[] buffer = new byte[1024];
            int length = 0;
            while (true) {
                length = bis.read(buffer);
                if (length == -1) {
                    break;
                }
                bos.write(buffer, 0, length);
                bos.flush();
            }
            filePath.delete();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private RefreshFolderReceiver refreshReceiver;

    /**
     * Registered on the activity for the refresh action; onDestroyView unregisters it.
     */
    private void registerRefreshReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_broadcast_resource_refresh_folder");
        refreshReceiver = new RefreshFolderReceiver();
        activity.registerReceiver(refreshReceiver, filter);
    }

    /**
     * Logs, then sends the same refresh broadcast as sendRefreshBroadcast.
     */
    public static void refreshResource2(Activity activity) {
        Logger.d(MyAndFriendsSubDataFragment.class.getSimpleName() + " ->  refreshResource()");
        sendRefreshBroadcast(activity);
    }

    //发送刷新广播
    public static void sendRefreshBroadcast(Context context) {
        // Works with any Context; a null context sends nothing. Any registered
        // RefreshFolderReceiver then reloads the resource list.
        Logger.d(MyAndFriendsSubDataFragment.class.getSimpleName() + " ->  refreshResource2() start");
        if (context != null) {
            context.sendBroadcast(new Intent("action_broadcast_resource_refresh_folder"));
            Logger.d(MyAndFriendsSubDataFragment.class.getSimpleName() + " ->  refreshResource2() end");
        }
    }

    /**
     * Reloads the resource list only while the fragment is added, so a broadcast that arrives
     * after detach is ignored.
     */
    public class RefreshFolderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("RefreshReceiver", "has received *********");
            if (MyAndFriendsSubDataFragment.this.isAdded()) {
                loadHomeResources();
            }
        }
    }

    /**
     * Chains a subscription sync once the sync manager finishes; syncSubscribe ignores the call
     * while a sync is running.
     */
    @Override
    public void onSyncFinished() {
        syncSubscribe();

    }

    /**
     * Receives row actions from ResourceAdapter and runs them against this fragment's lists and
     * dialogs.
     */
    class ResourceActionListener implements ResourceAdapter.ResourceHelper {
        final MyAndFriendsSubDataFragment fragment = MyAndFriendsSubDataFragment.this;


        /**
         * Chooses the confirmation by cata id. 100000017 uses confirmDelete and 100000002 asks
         * about the course. 100000001 asks about deletion when the content id is the user's Fanya
         * uid, and about removing the favorite otherwise. Any other id asks about removing the
         * favorite. The toolbar event is posted once the dialog is shown, before the user answers.
         */
        @Override
        public void onDeleteClicked(int p, Resource resource) {
            ConfirmDialog dialog = new ConfirmDialog(activity);
            if (StringUtils.isEqual(resource.getCataid(), "100000017")) {
                confirmDelete(p, resource);
            } else if (StringUtils.isEqual(resource.getCataid(), "100000002")) {
                dialog.setMessage("真的要删除课程吗(>﹏<)");
                dialog.setNegativeButton("取消", new DismissListener(this, dialog));
                dialog.setPositiveButton("确定", new DeleteConversationListener(this, p, resource));
                dialog.show();
            } else if (StringUtils.isEqual(resource.getCataid(), "100000001")) {
                String uid = ResourceUtils.parseContentId(resource.getContent());
                if (uid != null && uid.equals(FanyaUserHelper.getFanyaUid(activity))) {
                    dialog.setMessage("真的要删除专题吗(>﹏<)");
                } else {
                    dialog.setMessage("真的要取消收藏吗(>﹏<)");
                }
                dialog.setNegativeButton("取消", new CloseDialogListener(this, dialog));
                dialog.setPositiveButton("确定", new DeleteResourceListener2(this, p, resource));
                dialog.show();
            } else {
                dialog.setMessage("真的要取消收藏吗(>﹏<)");
                dialog.setNegativeButton("取消", new CancelDialogListener(this, dialog));
                dialog.setPositiveButton("确定", new ResourceDeleteListener(this, p, resource));
                dialog.show();
            }
            ToolbarEventBus.getInstance().post(1);
        }

        /**
         * After the login gate, a user with login state 1 and no real name is sent to complete it
         * first. Otherwise the folder id is reset to -1, so showForCourse always receives -1.
         */
        @Override
        public void onMoveRequested(final Resource resource) {
            if (accountServiceConnection == null || !accountServiceConnection.checkLogin(activity, 992, 0)) {
                UserInfo user = AccountManager.getInstance(activity).getCurrentUser();
                if (user.getLoginState() == 1 && StringUtils.isBlank(user.getRealName())) {
                    Intent intent = new Intent(activity, CompleteUserNameActivity.class);
                    activity.startActivity(intent);
                } else {
                    resource.setCfid(-1L);
                    ResourceMenuLauncher resourceMenu = new ResourceMenuLauncher(getActivity());
                    resourceMenu.setListener(new SubscribeFolderListener(this, resource));
                    resourceMenu.setActionListener(new ReloadCallback(this));
                    resourceMenu.showForCourse(resource.getCfid(), -1L, false, false);
                }
            }
        }

        /**
         * selectedResource is set before the dialog because the dialog and the folder-select
         * result both read it.
         */
        @Override
        public void onMoveToFolder(int p, Resource resource) {
            listView.closeOpenItem();
            selectedResource = resource;
            showMoveToFolderDialog(p);
        }

        /**
         * Only resources with cata id 100000017 open CreateFolderActivity, with the resource
         * passed as resFolder; for others this only closes the open row.
         */
        @Override
        public void onEditFolder(int position, Resource resource) {
            listView.closeOpenItem();
            if (StringUtils.isEqual(resource.getCataid(), "100000017")) {
                Intent intent = new Intent(activity, CreateFolderActivity.class);
                intent.putExtra("resFolder", resource);
                startActivity(intent);
            }
        }

        /**
         * Reloads the active tab from the start. nextPage true replaces the list, and loadingMore
         * is cleared so that talents use talentPage.
         */
        @Override
        public void onRefresh() {
            loadingMore = false;
            if (tabIndex == 0) {
                loadTalents(true);
            } else {
                loadSharedData(true);
            }
        }

        /**
         * Opens a synthetic resource tagged SHAREDDATA_TAG through ResourceOpener and records the
         * analytics event.
         */
        @Override
        public void onSharedDataClick() {
            Resource resource = new Resource();
            resource.setCataid("SHAREDDATA_TAG");
            if (resourceOperator != null) {
                resourceOperator.openResource(resource);
            }
            MobclickAgent.onEvent(activity, "getIntoSharedResource");
        }

        /**
         * Runs the action through ResourceActionHelper, then closes the open row.
         */
        @Override
        public void onResourceAction(int position, Resource res) {
            ResourceActionHelper.perform(activity, res);
            listView.closeOpenItem();
        }

    }

}
