/*
 * Drives a subscription screen inside a host activity. It builds one list from folders, book
 * resources, shared resources and a headed block of unsaved recommendations, swaps that list for a
 * child friend fragment when the tab changes, and sends scan and ISBN input on to matching
 * activities. Data comes from asynchronous tasks started by loadMainResources, loadFolderList,
 * loadPage and loadRecentBooks, whose listener objects receive this fragment; rebuildList then
 * copies the shared lists into displayList, which the adapter renders. onAttach must run first
 * because it sets hostActivity, and initViews must come before initData, which wires the adapter
 * to listView. Services are started and bound in onActivityCreated and unbound in onDestroyView.
 */
package com.elnoren.mobile.resource.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.util.StringUtil;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.common.api.CourseApi;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.MobileApplication;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.attention.ui.AttentionFragment;
import com.elnoren.mobile.chat.ui.AddImGroupByQRCodeActivity;
import com.elnoren.mobile.contacts.ui.ContactListFragment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.AddGroupByQRCodeActivity;
import com.elnoren.mobile.group.ui.CreateNewGroupActivity;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.ui.AccountService;
import com.elnoren.mobile.login.ui.CompleteUserNameActivity;
import com.elnoren.mobile.login.ui.InvitationCodeActivity;
import com.elnoren.mobile.login.ui.LoginCallback;
import com.elnoren.mobile.login.ui.ProfileActivityLauncher;
import com.elnoren.mobile.login.ui.SimpleCallback;
import com.elnoren.mobile.main.ui.ArrayPopupMenu;
import com.elnoren.mobile.main.ui.HomeSearchFragment;
import com.elnoren.mobile.main.ui.PersonalCenterFragment;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceCloudService;
import com.elnoren.mobile.resource.ResourceLoadTask;
import com.elnoren.mobile.resource.ResourceListTask2;
import com.elnoren.mobile.resource.ResourceMenuLauncher;
import com.elnoren.mobile.resource.ResourceOpener;
import com.elnoren.mobile.resource.ResourceSubmitTask;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.ResLoadTask;
import com.elnoren.mobile.resource.RequestResultTask;
import com.elnoren.mobile.resource.BbsGroupListTask;
import com.elnoren.mobile.resource.dao.ResourceDao;
import com.elnoren.mobile.resource.flower.FlowerListAdapter;
import com.elnoren.mobile.resource.flower.SubFlowerData;
import com.elnoren.mobile.resource.market.AppMarketFragment;
import com.elnoren.mobile.rss.util.RssCacheUtil;
import com.elnoren.mobile.scan.CaptureISBNLoading;
import com.elnoren.mobile.search.widget.SearchBar;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.ToolbarEventBus;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.util.AppPaths;
import com.fanzhou.bookstore.util.BookstoreUtil;
import com.fanzhou.util.ScanEventUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.util.TextLinkUtils;
import com.fanzhou.widget.SwipeListView;
import com.google.zxing.client.android.CaptureActivity2;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.apache.http.NameValuePair;

/**
 * Acts as its own ServiceConnection for the cloud service, as click listener for the buttons
 * registered in initViews, and as item listener for the list; the account service uses a separate
 * connection object.
 */
public class SubscriptionFragment extends BaseFragment implements ServiceConnection , View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Request code that onActivityResult matches for the move-to-folder result; the other request
	 * codes handled there (991, 992, 993, 887) are written as literals.
	 */
	private static final int REQUEST_CODE_FOLDER = 1;
	private static final int REQUEST_CODE_SCAN = 2;
	/**
	 * Static, so every instance shares it; it is sent as the folder argument of each recommendRes
	 * request and starts at -1.
	 */
	static long folderId = -1;
	/**
	 * These four lists are filled outside rebuildList, which copies them into displayList in
	 * declaration order: folders, books, shared, then unsaved.
	 */
	ArrayList<Resource> folders;
	List<Resource> bookResources;
	List<Resource> shareResources;
	List<Resource> unsavedResources;
	/**
	 * Filled by collectPendingResources with the unsaved entries that ResourceDao does not yet
	 * hold.
	 */
	private List<Resource> pendingResources;
	/**
	 * Title row that rebuildList inserts just before the unsaved entries, and only when there are
	 * any.
	 */
	Resource headerResource;
	/**
	 * Target of a move: onMove sets it before the folder dialog opens, and onActivityResult and
	 * removeSelectedResource read it.
	 */
	Resource selectedResource;
	/**
	 * Kept so loadMainResources can tell whether a load is still running and onDestroyView can
	 * cancel it.
	 */
	private ResourceLoadTask loadTask;
	/** 绑定到资源服务 */
	ResourceCloudService.CloudServiceBinder cloudBinder;
	private RadioGroup tabGroup;
	RadioButton myTab;
	RadioButton friendTab;
	private FrameLayout friendContainer;
	/** 回到顶部按钮 */
	ImageView toTopButton;
	private Button myFriendButton;
	private SharedPreferences prefs;
	/**
	 * resetDisplayFlowers rebuilds displayFlowers as cachedFlowers followed by recommendFlowers;
	 * mergeSubFlowers merges recommendFlowers by key.
	 */
	private List<SubFlowerData> displayFlowers;
	private List<SubFlowerData> cachedFlowers;
	private List<SubFlowerData> recommendFlowers;
	ArrayList<Group> groups;
	/**
	 * Checked for null before each login check, so guarded actions go ahead without a check while
	 * it is unset.
	 */
	protected AccountService.AccountBinder loginChecker;
	private FlowerListAdapter flowerManager;
	/**
	 * Guards that stop a second folder load or book load while one is running; the methods that
	 * start those loads set them.
	 */
	boolean folderLoading;
	boolean bookLoading;
	Activity hostActivity;
	/**
	 * User id and unit id captured in onCreate; onResume compares them with the current account to
	 * detect a switch.
	 */
	private String currentUserId;
	private String loginUserId;

	SwipeListView listView;
	ResourceAdapter resourceAdapter;
	private TextView titleView;
	View loadingView;
	private Button myButton;
	private Button scanButton;
	private View isbnPanel;
	EditText isbnInput;
	private Button cancelButton;
	private Button searchButton;
	private SearchBar searchBar;
	private Animation fadeInAnim;
	private Animation fadeOutAnim;
	ResourceOpener resourceLoader;
	/**
	 * The same instance the adapter was built with, so it is cleared and refilled in place and
	 * never replaced.
	 */
	private List<Resource> displayList;

	/**
	 * RSS cache timestamp as last seen; checkRssUpdate reloads when the stored time differs from
	 * it.
	 */
	private long lastRssTime = 0;
	/**
	 * True while the own-resources tab is shown; toggleFriendPanel flips it, and onClick and
	 * onBackPressed branch on it.
	 */
	boolean showingMy = true;

	/**
	 * Page size passed to every recommendRes request.
	 */
	private int pageSize = 25;
	int filterType = -1;
	/**
	 * Incremented before each request, so the first loadPage call asks for page index 1.
	 */
	int pageIndex = 0;
	int defaultPage = 1;
	int loadThreshold = 5;
	
	public static SubscriptionFragment newInstance() {
		// The arguments bundle is empty but set, so getArguments() is non-null for instances made
		// here.
		SubscriptionFragment fragment = new SubscriptionFragment();
		Bundle b = new Bundle();
		fragment.setArguments(b);
		return fragment;
	}
	
	@Override 
    public void onAttach(Activity activity) { 
        super.onAttach(activity);
        // The activity is kept for every later loader and dialog; the flower adapter is built here
        // because initData hands it to the list adapter.
        hostActivity = activity;
        flowerManager = new FlowerListAdapter(hostActivity);
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Relies on hostActivity from onAttach. The user id, unit id and RSS time are captured now
		// so that onResume and checkRssUpdate only reload after one of them changes.
		currentUserId = getCurrentUserId();
		loginUserId = getLoginUserId();
		lastRssTime = RssCacheUtil.getLastUpdateTime(hostActivity);
		prefs = hostActivity.getSharedPreferences("recommend", Activity.MODE_PRIVATE);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle arg) {
		// Inflation, view wiring and the first three loads happen only when getView() returns
		// null.
		View rootView = getView();
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.subsription_data, container, false);
			
			initViews(inflater, rootView);
			initData();
			loadMainResources();
			loadFolderList();
			loadPage(0);
		}
		
		// A view that still has a parent cannot be attached again, so it is removed from any old
		// parent first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starting the cloud service and then binding it keeps the service alive past unbinding.
		// The activity's launch intent is then checked for a scan result.
		startCloudService();
		bindAccountService();
		handleScanResult(getActivity().getIntent());
	}
	
	final void loadFolderList() {
		// While folderLoading is true, further calls do nothing; this method never clears the
		// flag, so the next load depends on the callback that receives the fragment.
		if (!folderLoading) {
			folderLoading = true;
			ResLoadTask task = new ResLoadTask(hostActivity);
			task.setResultListener(new FolderSyncCallback(this)); 
			task.execute();
		}
	}
	
	final void loadMainResources() {
		// A new task starts only if none exists or the previous one has finished or been
		// cancelled, so calls from onResume and checkRssUpdate do not overlap; -1 is the task's
		// single argument.
		if (loadTask == null || loadTask.isFinished() || loadTask.isCancelled()) {
			loadTask = new ResourceLoadTask(hostActivity);
			loadTask.setListener(new ResourceListLoadTask(this));
			loadTask.execute(new Long[]{-1L});
		}
	}
	
	void loadPage(int page) {
		// pageIndex grows before the URL is built. After onRefreshRecommend resets it to 0 and
		// calls loadPage(1), the request carries pageIndex 1, page 1, pageSize 25, filterType and
		// folderId.
		pageIndex++;
		ResourceListTask2 task = new ResourceListTask2();
		task.setListener(new ResourceListPageTask(this));
		String url = ApiUrls.recommendRes(pageIndex, pageSize, page, filterType, folderId);
		task.execute(url);
	}
	
	/** Whether the list holds the resource being moved. */
	final boolean containsResource(List<Resource> list) {
		return list != null && list.contains(selectedResource);
	}

	void addResources(List<Resource> resources, boolean reload) {
		// Null or empty input returns before any flower lookup and leaves displayFlowers
		// untouched.
		if (resources == null || resources.isEmpty()) {
			return;
		}
		if (displayFlowers == null) {
			displayFlowers = new ArrayList<SubFlowerData>();
		}
		// The flower adapter fetches the flower data and hands it back through a listener bound to
		// this fragment.
		flowerManager.loadFlowers(resources, new FlowerListener(this));
	}
	
	private void resetDisplayFlowers() {
		// Requires initData to have created all three lists; cached flowers always come before
		// recommended ones.
		displayFlowers.clear();
		displayFlowers.addAll(cachedFlowers);
		displayFlowers.addAll(recommendFlowers);
	}
	
	private void mergeSubFlowers(List<SubFlowerData> flowers) {
		// When the target is empty, the incoming list is copied as is, duplicates included.
		if (recommendFlowers.isEmpty()) {
			recommendFlowers.addAll(flowers);
		} else {
			// Otherwise each incoming item is matched by key: a match gets its four counts
			// overwritten in place, and an item with no match is appended. Example: existing A,B
			// and incoming B,C give A,B,C, with B's counts taken from the incoming B.
			for (int i = 0; i < flowers.size(); i++) {
				SubFlowerData sfd = flowers.get(i);
				boolean update = false;
				for (int j = 0; j < recommendFlowers.size(); j++) {
					SubFlowerData old = recommendFlowers.get(j);
					if (sfd.getKey().equals(old.getKey())) {
						old.setPraiseCount(sfd.getPraiseCount());
						old.setReadCount(sfd.getReadCount());
						old.setSubCount(sfd.getSubCount());
						old.setTopicCount(sfd.getTopicCount());
						update = true;
						break;
					}
				}
				
				if (!update) {
					recommendFlowers.add(sfd);
				}
			}
		}
	}
	
	private void initViews(LayoutInflater inflater, View rootView) {
		toTopButton = (ImageView)rootView.findViewById(R.id.to_top);
		toTopButton.setOnClickListener(this);
		listView = (SwipeListView)rootView.findViewById(R.id.listView);
		titleView = (TextView)rootView.findViewById(R.id.tvAppTitle);
		loadingView = rootView.findViewById(R.id.pbWait);
		// The progress view starts hidden.
		loadingView.setVisibility(View.GONE);

		myButton = (Button) findView(rootView, R.id.btnMy);
		// The folder button stays hidden, though onClick still maps its id to createFolder.
		myButton.setVisibility(View.GONE);
		scanButton = (Button) findView(rootView, R.id.btnScan);
		scanButton.setOnClickListener(this);
		
		isbnPanel = rootView.findViewById(R.id.manualInputIsbn);
		isbnInput = (EditText) isbnPanel.findViewById(R.id.etISBN);
		isbnInput.setOnEditorActionListener(new SearchEditorActionListener2(this));
		cancelButton = (Button) isbnPanel.findViewById(R.id.btnCancel);
		searchButton = (Button) isbnPanel.findViewById(R.id.btnSearch);
		cancelButton.setOnClickListener(this);
		searchButton.setOnClickListener(this);
		//点击空白处关闭输入面板
		isbnPanel.findViewById(R.id.tvTop).setOnClickListener(this);
		isbnPanel.findViewById(R.id.tvBottom).setOnClickListener(this);

		// The search bar is a list header, so onItemClick subtracts getHeaderViewsCount() from
		// adapter positions.
		searchBar = new SearchBar(hostActivity);
		searchBar.setSearchText(R.string.elnoren_finding);
		searchBar.setOnClickListener(this);
		listView.addHeaderView(searchBar);

		listView.setMode(SwipeListView.MODE_SWIPE);
		listView.setOnItemLongClickListener(new ResourceLongClickListener(this));
		listView.setOnItemClickListener(this);
		// Paging starts enabled; the next-page listener receives this fragment so it can fetch
		// more recommendations.
		listView.setHasMoreData(true);
		listView.setLoadNextPageListener(new RefreshListener(this));
		
		friendContainer = (FrameLayout) rootView.findViewById(R.id.flFriendContainer);
		tabGroup = (RadioGroup) rootView.findViewById(R.id.rgContainer);
		myTab = (RadioButton) rootView.findViewById(R.id.rbtnMy);
		friendTab = (RadioButton) rootView.findViewById(R.id.rbtnFriend);
		tabGroup.setOnCheckedChangeListener(new TabCheckListener(this));
		myFriendButton = (Button) rootView.findViewById(R.id.btnMyFriend);
		myFriendButton.setOnClickListener(this);
	}

	void toggleFriendPanel(boolean visible) {
		// When visible is true, the scan and to-top buttons hide, showingMy becomes false, and the
		// child fragment in flFriendContainer is added on first use, re-attached if its view was
		// destroyed, or shown otherwise.
		scanButton.setVisibility(visible ? View.GONE : View.VISIBLE);
		toTopButton.setVisibility(visible ? View.GONE : View.VISIBLE);
		myFriendButton.setVisibility(View.GONE);
		showingMy = !visible;
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		Fragment contactFragment = getChildFragmentManager().findFragmentById(R.id.flFriendContainer);
		if (visible) {
			if (contactFragment == null) {
				contactFragment = AttentionFragment.newInstance(false);
				// commitAllowingStateLoss lets the transaction run even after the host has saved
				// its state; the change is then not kept in that saved state.
				ft.add(R.id.flFriendContainer, contactFragment).commitAllowingStateLoss();
			} else {
				if (contactFragment.getView() == null) {
					ft.attach(contactFragment);
				} else {
					ft.show(contactFragment);
				}
				ft.commitAllowingStateLoss();
			}
			friendContainer.setVisibility(View.VISIBLE);
		} else {
			// A fragment with no view is detached and one with a view is hidden, matching the
			// attach-or-show choice on the way back in.
			if (contactFragment.getView() == null) {
				ft.detach(contactFragment);
			} else {
				ft.hide(contactFragment);
			}
			ft.commitAllowingStateLoss();
			friendContainer.setVisibility(View.GONE);
		}
	}
	
	void updateTabColors(RadioButton selected, RadioButton unselected) {
		// The selected tab text is drawn white and the other tab in the blue colour resource.
		selected.setTextColor(hostActivity.getResources().getColor(R.color.white));
		unselected.setTextColor(hostActivity.getResources().getColor(R.color.blue_0099ff));
	}
	
	private void initData() {
		setTitle(AccountManager.getInstance(hostActivity).getCurrentUnit());
		displayList = new ArrayList<Resource>();
		folders = new ArrayList<Resource>();
		bookResources = new ArrayList<Resource>();
		shareResources = new ArrayList<Resource>();
		unsavedResources = new ArrayList<Resource>();
		pendingResources = new ArrayList<Resource>();
		displayFlowers = new ArrayList<SubFlowerData>();
		cachedFlowers = new ArrayList<SubFlowerData>();
		recommendFlowers = new ArrayList<SubFlowerData>();
		groups = new ArrayList<Group>();
		// The adapter holds displayList itself, which is why rebuildList edits that list in place
		// and then calls notifyDataSetChanged.
		resourceAdapter = new ResourceAdapter(hostActivity, displayList);
		resourceAdapter.setResourceHelper(new FolderActionListener());
		resourceAdapter.setFlowerManager(flowerManager);
		listView.setAdapter(resourceAdapter);
		listView.setOnScrollListener(new ScrollListener(this));
		resourceLoader = new ResourceOpener(hostActivity);
		// The opener dispatches screens through fragmentHost and refreshes the adapter through its
		// listener.
		resourceLoader.setDispatcher(fragmentHost);
		resourceLoader.setListener(new AdapterRefreshListener(this));
	}
	
	private void checkClazzSuccess(Resource resource) {
		// Assumes the resource content parses to a Clazz; any other type fails the cast before the
		// task starts.
		Clazz clazz = (Clazz) ResourceUtils.parseContent(resource);
		CheckSuccessTask2 task = new CheckSuccessTask2(this);
		task.execute(clazz.id);
	}
	
	private void showMoveFolderDialog() {
		// Reads selectedResource, so onMove must set it first; the menu opens for that resource's
		// current folder id.
		ResourceMenuLauncher launcher = new ResourceMenuLauncher(getActivity());
		launcher.setTitleRes(R.string.sub_moveToFolder);
		launcher.setListener(new FolderSelectListener3(this));
		launcher.setActionListener(new ResourceActionListener2(this));
		launcher.showForCourse(selectedResource.getCfid());
	}
	
	private boolean removeSelectedResource(List<Resource> resources) {
		boolean deleted = false;
		for (int i = 0; i < resources.size(); i++) {
			// Matches by key rather than equals and removes only the first match; the return value
			// tells whether anything was removed.
			if (selectedResource.getKey().equals(resources.get(i).getKey())) {
				resources.remove(i);
				deleted = true;
				break;
			}
		}
		return deleted;
	}
	
	private void increaseSubsCount(long targetFolderId) {
		// Every folder whose cfid equals the target is incremented, saved through ResourceDao, and
		// has its content copied back, so the in-memory list matches the store. Example: a folder
		// at count 4 becomes 5.
		for (int i = 0; i < folders.size(); i++) {
			FolderInfo info = ResourceUtils.toFolderInfo(folders.get(i));
			long cfid = info.getCfid();
			if (cfid == targetFolderId) {
				int count = info.getSubsCount();
				info.setSubsCount(count + 1);
				Resource resource = ResourceUtils.fromFolderInfo(info);
				ResourceDao.getInstance(hostActivity).update(resource);
				folders.get(i).setContent(resource.getContent());
			}
		}
	}
	
	void requestUnitResource(Resource resource) {
		RequestResultTask task = new RequestResultTask();
		task.setFlag(true);
		task.setListener(new DeleteResourceTask2(this, resource));
		// Integer.parseInt needs a numeric key, and a non-numeric one throws before the request is
		// sent. The delete listener receives the resource so it can act on it once the request
		// returns.
		String url = ApiUrls.getRemoveResourceUrl(Integer.parseInt(resource.getKey()), hostActivity);
		task.execute(url);
	}
	
	final synchronized void refreshList() {
		// Both rebuild methods synchronize on the fragment, so two rebuilds cannot interleave on
		// displayList.
		rebuildList(false);
	}
	
	synchronized void rebuildList(boolean animate) {
		// Example: 2 folders, no books, 1 share and 3 unsaved yield 2 + 1 + 1 (header) + 3 = 7
		// rows.
		displayList.clear();
		if (!folders.isEmpty()) {
			displayList.addAll(folders);
		}
		if (!bookResources.isEmpty()) {
			displayList.addAll(bookResources);
		}
		if (!shareResources.isEmpty()) {
			displayList.addAll(shareResources);
		}
		if (!unsavedResources.isEmpty()) {
			//未保存资源列表标题
			displayList.add(headerResource);
			displayList.addAll(unsavedResources);
		}
		resourceAdapter.notifyDataSetChanged();
	}

	private void postRequest(String url, List<NameValuePair> params) {
		ResourceSubmitTask task = new ResourceSubmitTask(hostActivity);
		// Null params leaves the task's own defaults in place.
		if (params != null) {
			task.setParams(params);
		}
		task.execute(url);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btnCancel) {
			toggleIsbnPanel(false);
		} else if (viewId == R.id.btnSearch) {
			searchIsbn();
		} else if (viewId == R.id.tvTop) {
			toggleIsbnPanel(false);
		} else if (viewId == R.id.tvBottom) {
			toggleIsbnPanel(false);
		} else if (viewId == R.id.btnScan) {
			// The same button opens the add menu on the own tab. On the friend tab it forwards to
			// the fragment in flFriendContainer, if one exists.
			if (showingMy) {
				//我的
				showAddPopup(v, false);
			} else {
				//朋友
				Fragment contactFragment = getChildFragmentManager().findFragmentById(R.id.flFriendContainer);
				if (contactFragment != null) {
					((ContactListFragment)contactFragment).openAddFriend();
				}
			}
		} else if (viewId == R.id.btnHome) {
			getActivity().finish();
			getActivity().overridePendingTransition(R.anim.hold, R.anim.slide_out_right);
		} else if (viewId == searchBar.getId()) {
			openSearchPage();
		} else if (viewId == R.id.btnMy) {
			createFolder();
		} else if (viewId == R.id.to_top) {
			// Position 0 is the search bar header, so this scrolls to the very top.
			listView.setSelection(0);
		} else if (viewId == R.id.btnMyFriend) {
			// The contact list is pushed only when a fragment host is set; otherwise the click is
			// ignored.
			if (fragmentHost != null) {
				fragmentHost.addFragment(ContactListFragment.newInstance(true));
			}
		}
	}

	private void showAddPopup(View v, boolean publicTypes) {
		ArrayPopupMenu addPopup = new ArrayPopupMenu(getActivity());
		addPopup.setItems(R.array.home_popup_Add);
		addPopup.setOnMenuItemClickListener(new ToolbarActionListener(this));
		// publicTypes chooses a drop-down anchored under the view instead of a plain show; onClick
		// always passes false.
		if (publicTypes) {
			addPopup.showAsDropDown(v);
		} else {
			addPopup.setItems(R.array.home_popup_Add);
			addPopup.show(v);
		}
	}
	
	final void noop() {
	}
	
	final void openNewCourse() {
		// When checkLogin returns true, the action stops here. 992 is also the request code that
		// onActivityResult uses to reopen the pending resource after login.
		if (loginChecker != null && loginChecker.checkLogin(hostActivity, 992, 0)) {
			return;
		}
		Intent action = new Intent(hostActivity, WebAppCommonViewer.class);
		WebViewerParams params = new WebViewerParams();
		
		// Opens the course-creation page in the shared web viewer with client tool mode 2.
		params.setUseClientTool(2);
		params.setUrl(CourseApi.getCreateCourseUrl());
		params.setTitle("新建课程");
		action.putExtra("webViewerParams", params);
		startActivity(action);
	}

	final void createGroup() {
		if (loginChecker != null && loginChecker.checkLogin(hostActivity, 992, 0)) {
			return;
		}
		startActivity(new Intent(getActivity(), CreateNewGroupActivity.class));
	}

	final void createFolder() {
		if (loginChecker != null && loginChecker.checkLogin(hostActivity, 992, 0)) {
			return;
		}
		startActivity(new Intent(getActivity(), CreateFolderActivity.class));
	}
	
	final void openMarket() {
		// Nothing opens without a fragment host.
		if (fragmentHost != null) {
			AppMarketFragment marketFragment = AppMarketFragment.newInstance(ApiUrls.getAppMarketUrl(hostActivity, 0L),
					hostActivity.getResources().getString(R.string.app_market_title));
			fragmentHost.addFragment(marketFragment);
		}
	}
	
	final void openInvitation() {
		Intent inviteIntent = new Intent(getActivity(), InvitationCodeActivity.class);
		inviteIntent.putExtra("fromWhere", "home_update");
		// Started from the activity, so the result reaches the activity first; the extra marks
		// where the flow began.
		getActivity().startActivityForResult(inviteIntent, 889);
	}
	
	protected void scanQrCode() {
		Intent openCameraIntent = new Intent(hostActivity, CaptureActivity2.class);
		openCameraIntent.putExtra("use_defualt_isbn_activity", true);
		// 991 is the request code that onActivityResult matches to handle the scan result and the
		// manual-ISBN fallback.
		getActivity().startActivityForResult(openCameraIntent, 991);
		getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_out);
	}
	
	private void openSearchPage() {
		openFragment(new HomeSearchFragment());
	}
	
	final void openMainPage() {
		openFragment(new PersonalCenterFragment());
	}

	protected void setTitle(UnitInfo unitInfo) {
		String title = hostActivity.getString(R.string.tab_my_apps);
		titleView.setText(title);
	}

	protected void startCloudService() {
		// The service is started before it is bound, so it outlives this binding. The application
		// registers its name, and BIND_AUTO_CREATE lets the bind create the service if needed; the
		// binder arrives in onServiceConnected.
		hostActivity.startService(new Intent(hostActivity, ResourceCloudService.class));
		((MobileApplication) getActivity().getApplication()).registerService(ResourceCloudService.SERVICE_NAME);
		hostActivity.bindService(new Intent(hostActivity, ResourceCloudService.class), this, Context.BIND_AUTO_CREATE);
	}

	protected void bindAccountService() {
		// Flag 0 means this bind does not create the account service; accountConnection is
		// connected only once the service has been started some other way.
		hostActivity.bindService(new Intent(hostActivity, AccountService.class), accountConnection, 0);
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// cloudBinder stays null until this callback runs, so callers must allow for null.
		cloudBinder = (ResourceCloudService.CloudServiceBinder) service;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}

	private void cleanup() {
	}

	/**
	 * A separate connection object, since the fragment itself already serves as the cloud service
	 * connection.
	 */
	private ServiceConnection accountConnection = new AccountServiceConnection2(this);

	final String getCurrentUserId() {
		return AccountManager.getInstance(hostActivity).getCurrentUser().getId();
	}
	
	final String getLoginUserId() {
		// Reads the account manager on each call and returns the current unit's id, not the
		// user's.
		return AccountManager.getInstance(hostActivity).getCurrentUnit().getId();
	}
	
	private String getInviteCode() {
		UserInfo userInfo = AccountManager.getInstance(hostActivity).getCurrentUser();
		String invitecode = userInfo.getInvitecode();
		// A null invite code becomes an empty string.
		return invitecode == null ? "" : invitecode;
	}

	final void searchIsbn() {
		String isbn = isbnInput.getText().toString();
		// Empty input only shows a toast. Otherwise the panel closes and the loading screen
		// receives the typed text under the same extra key a scan uses.
		if (StringUtil.isEmpty(isbn)) {
			ToastUtils.show(hostActivity, R.string.scan_please_input_isbn);
		} else {
			toggleIsbnPanel(false);
			Intent intent = new Intent(hostActivity, CaptureISBNLoading.class);
			intent.putExtra("CaptureIsbn", isbn);
			startActivity(intent);
		}
	}

	private void toggleIsbnPanel(boolean visible) {
		// Both animations are loaded on first use and reused. Hiding sets GONE before the fade-out
		// starts, and the keyboard is closed only when the input method manager reports itself
		// active.
		if (visible) {
			if (fadeInAnim == null) {
				fadeInAnim = AnimationUtils.loadAnimation(hostActivity, R.anim.alpha_in);
			}
			isbnPanel.setVisibility(View.VISIBLE);
			isbnPanel.startAnimation(fadeInAnim);
		} else {
			if (fadeOutAnim == null) {
				fadeOutAnim = AnimationUtils.loadAnimation(hostActivity, R.anim.alpha_out);
			}
			isbnPanel.setVisibility(View.GONE);
			isbnPanel.startAnimation(fadeOutAnim);

			InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputManager.isActive()) {
				inputManager.hideSoftInputFromWindow(isbnInput.getWindowToken(), 0);
			}
		}
	}

	protected void handleScanResult(Intent intent) {
		// Branch order decides the target. A string containing BORROWMACHINE: or GEDE: anywhere
		// wins first and starts the loading screen with request 993. Next come the prefixes
		// GROUP:, userInfoQR: and the imGroup scheme, then web URLs, then app URLs; anything else
		// shows a toast. Without the CaptureIsbn extra, nothing happens.
		String result = intent.getStringExtra("CaptureIsbn");
		if (result != null) {
			ScanEventUtil.onScanResult(hostActivity);
			Intent intentResulr = new Intent(hostActivity, CaptureISBNLoading.class);
			intentResulr.putExtra("CaptureIsbn", result);
			
			if(result.contains("BORROWMACHINE:") || result.contains("GEDE:")) {
				getActivity().startActivityForResult(intentResulr, 993);
			}else if (result.startsWith("GROUP:")) {
				Intent groupIntent = new Intent(hostActivity, AddGroupByQRCodeActivity.class);
				groupIntent.putExtra("CaptureIsbn", result);
				hostActivity.startActivity(groupIntent);
			} else if (result.startsWith("userInfoQR:")) { // 扫描个人二维码
				// replace drops every occurrence of the prefix, so userInfoQR:abc gives abc as the
				// profile id.
				result = result.replace("userInfoQR:", "");
				ProfileActivityLauncher.launch(hostActivity, result);
			} else if (result.startsWith("exampleqr://imGroup/")) { // IM群聊二维码
				Intent intentSchool = new Intent(hostActivity, AddImGroupByQRCodeActivity.class);
				// The group id is everything after the fixed scheme prefix.
				intentSchool.putExtra("imGroupId", result.substring("exampleqr://imGroup/".length()));
				hostActivity.startActivity(intentSchool);
			} else if (TextLinkUtils.isWebUrl(result)) {
				Intent it  = new   Intent( Intent.ACTION_VIEW ,
						Uri.parse(result));
				this.startActivity( it);
			} else if (TextLinkUtils.matchAppUrl(result) != null){
				// App links are wrapped in a fixed AppInfo whose description carries the scanned
				// text, then opened like any resource if the opener exists.
				AppInfo appInfo = new AppInfo();
				appInfo.setCataId("100000009");
				appInfo.setAppId(getString(R.string.site_id_scan));
				appInfo.setResourceType(0);
				appInfo.setAvailable(1);
				appInfo.setNeedLogin(1);
				appInfo.setLoginId(1);
				appInfo.setDescription(result);
				if (resourceLoader != null) {
					resourceLoader.openResource(ResourceUtils.fromAppInfo(appInfo));
				}
			}else{
				ToastUtils.show(getActivity(), R.string.scan_result_cannot_process);
			}
		}
	}
	
	@Override
	public void onFragmentShow() {
		super.onFragmentShow();
		
		// Each time the fragment is shown, the RSS cache time is compared and a recent-books load
		// is attempted.
		checkRssUpdate();
		loadRecentBooks();
	}
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	
	final void checkRssUpdate() {
		long rssTime = RssCacheUtil.getLastUpdateTime(hostActivity);
		// Reloads only when the cache time has moved, then records the new time so the same change
		// is not handled twice.
		if (rssTime != lastRssTime) {
			// 还是重新加载一下
			loadMainResources();
			reloadFlowers();
			lastRssTime = rssTime;
		}
	}
	
	final void reloadFlowers() {
		addResources(null, true);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		checkRssUpdate();
		
		// A change of user or unit restarts the main, folder and recommendation loads and resets
		// the title; the recent-books load runs on every resume, guarded by bookLoading.
		if (!StringUtils.isEqual(currentUserId, getCurrentUserId()) || !StringUtils.isEqual(loginUserId, getLoginUserId())) {
			currentUserId = getCurrentUserId();
			loginUserId = getLoginUserId();
			
			loadMainResources();
			loadFolderList();
			loadPage(0);
			// 用户切换,加载资源时马上更新界面
			setTitle(AccountManager.getInstance(hostActivity).getCurrentUnit());
		}
		
		loadRecentBooks();
	}

	private void loadRecentBooks() {
		// While bookLoading is true, repeated calls from onResume and onFragmentShow do nothing.
		if (!bookLoading) {
			bookLoading = true;
			BbsGroupListTask task = new BbsGroupListTask(hostActivity);
			task.setListener(new RecommendLoadTask(this));
			task.execute();
		}
	}

	private Long[] getFolderIds() {
		// Gives one id per folder, in list order, parsed from its key; a non-numeric key throws
		// NumberFormatException.
		Long[] ids = new Long[folders.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = Long.parseLong(folders.get(i).getKey());
		}
		return ids;
	}

	@Override
	public void onBackPressed() {
		// Back first returns from the friend tab by checking myTab, which fires the radio group's
		// listener. Next it closes swiped rows, and only then does default handling run.
		if (!showingMy) {
			myTab.setChecked(true);
		} else if (listView.hasOpenedItem()) {
			listView.closeOpenedItems();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The task is cancelled and set to null so loadMainResources starts a fresh one after the
		// view is rebuilt.
		if (loadTask != null) {
			if (!loadTask.isCancelled()) {
				loadTask.cancel(true);
			}
			loadTask = null;
		}
		cleanup();
		// Undoes both bindings made in onActivityCreated and removes the login and logout
		// listeners from the account binder.
		getActivity().unbindService(this);
		if (loginChecker != null) {
			loginChecker.removeLoginListener(loginListener);
			loginChecker.removeLogoutListener(logoutListener);
		}
		hostActivity.unbindService(accountConnection);
		// Cancels any delayed task still pending from scheduleIsbnRefresh.
		if (popTimer != null) {
			popTimer.cancel();
			popTimer = null;
		}
		
		BookstoreUtil.save(hostActivity, "", "");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position > displayList.size()) {
			return;
		}
		// The position counts the header, so the header count is subtracted before indexing
		// displayList.
		Resource res = displayList.get(position - listView.getHeaderViewsCount());
		resourceLoader.openResource(res);
	}

	LoginCallback loginListener = new LoginCallback2(this);
	SimpleCallback logoutListener = new LogoutListener(this);

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 991 && data != null) {
			boolean inputIsbn = data.getBooleanExtra("inputIsbn", false);
			handleScanResult(data);
			// When the scanner asks for manual input, the ISBN panel opens empty and focused, and
			// a delayed task is scheduled.
			if (inputIsbn) {
				toggleIsbnPanel(true);
				isbnInput.setText("");
				isbnInput.requestFocus();
				scheduleIsbnRefresh();
				ScanEventUtil.onInputIsbn(hostActivity);
			}
		} else if (requestCode == 992) {
			// Login success, or a failure that carries error code 601, reopens the resource that
			// was waiting for login.
			if (resultCode == Activity.RESULT_OK) {
				resourceLoader.reopenPending();
			} else if (data != null){
				int errorCode = data.getIntExtra("errorCode", -1);
				if (errorCode == 601) {
					resourceLoader.reopenPending();
				}
			}
		} else if (requestCode == 993) {
			if (resultCode == 1) {
				return;
			}
		} else if (requestCode == 887) {
			// A successful result for 887 continues straight on to the invitation screen.
			if (resultCode == Activity.RESULT_OK) {
				openInvitation();
			}
		} else if (requestCode == REQUEST_CODE_FOLDER && resultCode == Activity.RESULT_OK) {
			// The target folder comes back as a parcelable; a cfid of -1 or no selected resource
			// skips the move.
			listView.closeOpenedItems();
			if (data != null) {
				FolderInfo folder = data.getParcelableExtra("folder");
				if (folder != null) {
					long newfolderId = folder.getCfid();
					if (newfolderId != -1 && selectedResource != null) {
						selectedResource.setCfid(newfolderId);
						// The resource is removed, by equals, only from the first of the three
						// lists that holds it, and then the list is rebuilt.
						if (folders.contains(selectedResource)) {
							folders.remove(selectedResource);
							
						} else if (bookResources.contains(selectedResource)) {
							bookResources.remove(selectedResource);
							
						} else if (shareResources.contains(selectedResource)) {
							shareResources.remove(selectedResource);
						}
						rebuildList(true);
						// Local state is saved first (the resource, then the folder with its count
						// plus one); the move is then sent to the server by a request that has no
						// listener.
						ResourceDao.getInstance(hostActivity).save(selectedResource);
						int count = folder.getSubsCount();
						folder.setSubsCount(count + 1);
						ResourceDao.getInstance(hostActivity).update(ResourceUtils.fromFolderInfo(folder));
						RequestResultTask task = new RequestResultTask();
						task.setFlag(true);
						String url = ApiUrls.getMoveToFolderUrl(hostActivity, newfolderId,
								selectedResource.getKey(), selectedResource.getCataid());
						task.execute(url);
					}
				}
			}
		}
	}

	private void showBookshelfDialog() {
		// The negative button leads to the bookshelf and the positive button continues scanning,
		// each through a listener that holds this fragment.
		new ConfirmDialog(getActivity()).setMessage(R.string.already_add_to_bookshelf)
				.setNegativeButton(R.string.goto_bookshelf, new ConfirmClickListener(this))
				.setPositiveButton(R.string.continue_to_scan, new ResourceDialogClickListener(this))
				.show();
	}

	final void openBookshelf() {
		Intent intent = new Intent(AppPaths.ACTION_BOOKSHELF);
		// CLEAR_TOP brings an existing bookshelf screen forward and closes those above it instead
		// of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	

	private void scheduleIsbnRefresh() {
		// Cancelling the previous timer keeps only one delayed task. The new one runs 300 ms later
		// on the timer's own thread, not the main thread.
		if (popTimer != null) {
			popTimer.cancel();
		}
		popTimer = new Timer();
		popTimer.schedule(new ShowKeyboardTask2(this), 300);
	}

	private Timer popTimer;

	// 收集本地尚未保存的推荐资源
	public void collectPendingResources() {
		// Cleared first so repeated calls do not stack duplicates; each unsaved resource is looked
		// up in ResourceDao by owner, unit, key and catalog id.
		pendingResources.clear();
		for (int i = 0; i < unsavedResources.size(); i++) {
			Resource resource = unsavedResources.get(i);
			if (!ResourceDao.getInstance(getActivity())
					.exists(resource.getOwner(), resource.getUnitId(), resource.getKey(), resource.getCataid())) {
				pendingResources.add(resource);
			}
		}
	}
	
	/**
	 * Receives row actions from the adapter and works directly on the enclosing fragment's lists,
	 * list view and loaders.
	 */
	class FolderActionListener implements ResourceAdapter.ResourceHelper {
		final SubscriptionFragment host = SubscriptionFragment.this;


		@Override
		public void onDelete(int position, Resource res) {
			ConfirmDialog dialog = new ConfirmDialog(hostActivity);
			// Folders, resources with catalog id 100000002, and all others each get their own
			// confirm listener. The toolbar bus receives 1 as soon as the dialog is shown, before
			// the user chooses.
			if (folders.contains(res)) {
				dialog.setMessage("真的要删除文件夹吗(>\ufe4f<)");
				dialog.setNegativeButton("取消", new SubscribeDialogDismissListener(this, dialog));
				dialog.setPositiveButton("确定", new DeleteResourceClickListener(this, res));
				dialog.show();
			} else if (StringUtils.isEqual(res.getCataid(), "100000002")) {
				dialog.setMessage("真的要取消收藏吗(>\ufe4f<)");
				dialog.setNegativeButton("取消", new UnsubscribeDialogDismissListener(this, dialog));
				dialog.setPositiveButton("确定", new ConfirmDeleteListener(this, res));
				dialog.show();
			} else {
				dialog.setMessage("真的要取消收藏吗(>\ufe4f<)");
				dialog.setNegativeButton("取消", new DeleteDialogDismissListener(this, dialog));
				dialog.setPositiveButton("确定", new CancelSubscriptionListener(this, res));
				dialog.show();
			}

			ToolbarEventBus.getInstance().post(1);
		}

		@Override
		public void onExtraAction(int position, Resource res) {
		}

		@Override
		public void onAddToFolder(Resource folder) {
			// Three gates in order: the login check, then the real-name check, then the folder
			// menu.
			if (loginChecker != null && loginChecker.checkLogin(hostActivity, 992, 0)) {
				return;
			}
			//判断是否填写真实姓名
			UserInfo user = AccountManager.getInstance(hostActivity).getCurrentUser();
			// A login state of 1 with an empty real name sends the user to complete the name and
			// stops here.
			if(user.getLoginState() == 1 && StringUtils.isEmpty(user.getRealName())){
				Intent intent = new Intent(hostActivity, CompleteUserNameActivity.class);
				hostActivity.startActivity(intent);
				return;
			}
			
			// The cfid is reset to -1 before the menu opens, so the menu is always shown for -1.
			folder.setCfid(-1);
			ResourceMenuLauncher launch = new ResourceMenuLauncher(getActivity());
			launch.setListener(new SubscribeFolderListener2(this, folder));
			launch.setActionListener(new OuterActionListener(this));
			launch.showForCourse(folder.getCfid());
		}

		@Override
		public void onMove(int position, Resource res) {
			listView.closeOpenedItems();
			// selectedResource must be set before showMoveFolderDialog reads it.
			selectedResource = res;
			showMoveFolderDialog();
		}
		
		@Override
		public void onRename(int position, Resource res) {
			// 修改文件夹名字
			listView.closeOpenedItems();
			// Only resources with catalog id 100000017 open the rename screen; other rows only
			// have their swipe closed.
			if (StringUtils.isEqual(res.getCataid(), "100000017")) {
				Intent intent = new Intent(hostActivity, CreateFolderActivity.class);
				intent.putExtra("resFolder", res);
				startActivity(intent);
			}
		}
		
		@Override
		public void onRefreshRecommend() {
			// Clears the unsaved resources and recommended flowers and resets pageIndex, so the
			// reload requests pageIndex 1 and page 1.
			unsavedResources.clear();
			recommendFlowers.clear();
			pageIndex = 0;
			loadPage(1);
		}

		@Override
		public void onOpenSharedResources() {
			// A bare resource whose catalog id is a tag lets the opener route to the shared list;
			// an analytics event is logged as well.
			Resource res = new Resource();
			res.setCataid("SHAREDDATA_TAG");
			resourceLoader.openResource(res);
			
			MobclickAgent.onEvent(hostActivity, "getIntoSharedResource");
		}
	}

}
