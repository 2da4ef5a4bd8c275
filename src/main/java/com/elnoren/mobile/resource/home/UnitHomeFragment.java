/*
 * Unit home screen: it shows the unit title, the user's avatar and flower statistics, a grid of
 * subscribed resources and an embedded web page, and it routes scan results and manual ISBN entry.
 * onAttach must run first, because it sets activity, accountManager and loaderManager, which every
 * later step reads. Account changes arrive through AccountService, which is bound in
 * onActivityCreated and unbound in onDestroyView; its login and logout listeners reload the
 * account-dependent data. Flower loads, resource loads and the delayed keyboard report back
 * through small package-private helper classes that read and write this fragment's fields
 * directly.
 */
package com.elnoren.mobile.resource.home;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.LoaderManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.util.StringUtil;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.common.FanyaUserHelper;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.AppConfig;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.chat.ui.AddImGroupByQRCodeActivity;
import com.elnoren.mobile.fanya.flower.FanyaFlowerManager;
import com.elnoren.mobile.group.AvatarUrlHelper;
import com.elnoren.mobile.group.ui.AddGroupByQRCodeActivity;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.ui.AccountService;
import com.elnoren.mobile.login.ui.InvitationCodeActivity;
import com.elnoren.mobile.login.LoginResult;
import com.elnoren.mobile.login.ui.LoginCallback;
import com.elnoren.mobile.login.ui.ProfileActivityLauncher;
import com.elnoren.mobile.login.ui.SimpleCallback;
import com.elnoren.mobile.main.personcenter.PersonCenterFragment;
import com.elnoren.mobile.main.ui.ArrayPopupMenu;
import com.elnoren.mobile.main.ui.FaxianSearchActivity;
import com.elnoren.mobile.main.ui.HomeTabs;
import com.elnoren.mobile.resource.ResLoadTask;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceLoadTask;
import com.elnoren.mobile.resource.ResourceOpener;
import com.elnoren.mobile.resource.ResourceUtils;
import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.StatisUserDataView;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.resource.ui.ValidateUserCodeActivity;
import com.elnoren.mobile.rss.cache.RssCacheUtil;
import com.elnoren.mobile.scan.CaptureISBNLoading;
import com.elnoren.mobile.resource2.ScholarshipAdapter;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.elnoren.mobile.widget.DragGridView;
import com.elnoren.util.AppPaths;
import com.fanzhou.bookstore.util.BookstoreUtil;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.image.loader.ImageSize;
import com.fanzhou.scholarship.ScholarshipManager;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.util.StatisticsUtil;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.TextLinkUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.CircleImageView;
import com.google.zxing.client.android.CaptureActivity2;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;

/**
 * 单位首页
 */
public class UnitHomeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final int UNIT_REQUEST_CODE = 0xff23;

    private static final String TAG = UnitHomeFragment.class.getSimpleName();
    /**
     * Holds the embedded web fragment. Its visibility decides whether refreshRssUnread forwards a
     * refresh, and refreshInviteState hides it when no URL is available.
     */
    FrameLayout webContainer;
    private HomeTabs.OnTabListener homeTabListener;
    /**
     * The current resource-list task. refreshResourceList starts a new one only when this is null,
     * finished or cancelled, and onDestroyView cancels it and clears it.
     */
    private ResourceLoadTask loadTask;
    private RelativeLayout photoLayout;
    private RelativeLayout searchLayout;
    private ImageLoader2 imageLoader;
    private FlowerManager flowerManager;

    /**
     * Captured in onAttach and handed to FlowerManager.loadUserFlowers.
     */
    protected LoaderManager loaderManager;

    /**
     * Set in onAttach; FlowerListenerAdapter also reads it to require a login before it shows
     * flowers.
     */
    AccountManager accountManager;

    private ImageSize avatarLoaderConfig;

    TextView titleView;
    private RelativeLayout titleLayout;

    private Button addButton;
    private DragGridView subscriptionGrid;

    /**
     * The manual ISBN panel that toggleManualInput shows and hides; it holds isbnInput, the cancel
     * and search buttons, and the top and bottom areas that close it.
     */
    private View manualInputView;
    /**
     * Package-private because KeyboardShowTask targets this field when it shows the keyboard.
     */
    EditText isbnInput;
    private Button cancelButton;
    private Button searchButton;

    /**
     * The last web viewer created by showWebPage; results for request code 1 are forwarded to it.
     */
    private Fragment webFragment;
    /**
     * Ids taken at creation. onResume compares them with the current account to detect a user or
     * unit switch.
     */
    private String userId;
    private String unitId;
    /**
     * Shown when no web URL is available; a tap takes the same path as a title tap.
     */
    private View reloadView;
    Activity activity;

    /**
     * Stays null until AccountService connects. onClick treats null as permission to open the unit
     * picker directly.
     */
    AccountService.AccountBinder accountChecker;

    private Animation fadeInAnimation;
    private Animation fadeOutAnimation;
    /**
     * Opens grid items and scanned links, and reopens the pending resource after request 992
     * returns.
     */
    com.elnoren.mobile.resource.ResourceOpener resourceLoader;
    ResourceAdapter resourceAdapter;
    /**
     * The list that backs resourceAdapter; UnitResourcesTask clears and refills it in place.
     */
    List<Resource> resources;
    /**
     * Stops loadUnitResources from starting a second ResLoadTask while one is running;
     * ResourceLoadListener resets it.
     */
    boolean isLoading;

    /**
     * The flower statistics view; FlowerListenerAdapter posts its delayed redraw on this view.
     */
    StatisUserDataView flowerView;
    /**
     * The last non-null data passed to showFlowers; refreshFlowers and ShowFlowersRunnable redraw
     * from it.
     */
    UserFlowerData flowerData;
    private CircleImageView photoView;

    private Button personalButton;

    public static UnitHomeFragment newInstance() {
        return new UnitHomeFragment();
    }

    /**
     * Sets the fields that later callbacks rely on: the activity, the imageLoader and
     * accountManager singletons, the avatar size from integer resources, and the loaderManager.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        imageLoader = ImageLoader2.getInstance();
        accountManager = AccountManager.getInstance(activity);
        int mAvatarWidth = getResources().getInteger(R.integer.avatar_width);
        int mAvatarHeight = getResources().getInteger(R.integer.avatar_height);
        avatarLoaderConfig = new ImageSize(mAvatarWidth, mAvatarHeight);
        loaderManager = getLoaderManager();
    }

    /**
     * Stores the ids that onResume compares against. getUserId dereferences the current user, so
     * AccountManager must have one at this point.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userId = getUserId();
        unitId = getUnitId();
        ScholarshipManager.getInstance().setAdapter(new ScholarshipAdapter(getActivity()));
        flowerManager = FlowerManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated and bound only when getView() returns none. bindViews must run
        // before initResourceList and refreshInviteState, because both use the bound views.
        View rootView = getView();
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.unit_sub_homepage, container, false);
            bindViews(rootView);
            initResourceList();
            refreshInviteState();
        }
        // An Android view with a parent cannot be added to another container, so any old parent is
        // removed before the view is returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Flowers and the avatar reload on every view creation; user flowers need a login.
        loadFlowers();
        if (accountManager.isLoggedIn()) {
            loadUserFlowers();
        }
        loadFanyaFlowers();
        loadAvatar();

        return rootView;
    }

    /**
     * Sets the title arrow and the web page. With no JSON, the home page URL and a count of 1 are
     * used; otherwise the size and weburl fields. The arrow shows only when the count is above 1
     * and the user is not a guest: a size of 3 for a logged-in user shows it, and a size of 1
     * hides it. A blank URL hides the web container and shows reloadView. Any exception is printed
     * and stops the remaining steps.
     */
    final void refreshInviteState() {
        try {
            JSONObject json = null;
            activity.getSharedPreferences("inviteUnit", Context.MODE_PRIVATE);
            String data = null;
            if (!StringUtils.isEmpty(data)) {
                json = new JSONObject(data);
            }
            boolean showArrow = false;
            int count = 1;
            String url = null;
            if (json == null) {
                url = ApiUrls.getHomePageUrl();
                count = 1;
            } else {
                count = json.optInt("size");
                url = json.optString("weburl");
            }
            showArrow = count > 1;
            boolean guest = AccountManager.getInstance(activity).isGuest();
            showArrow = guest ? false : showArrow;
            setTitleArrowEnabled(showArrow);
            if (StringUtils.isBlank(url)) {
                if (webContainer.getVisibility() == View.VISIBLE) {
                    webContainer.setVisibility(View.GONE);
                }
                reloadView.setVisibility(View.VISIBLE);
            } else {
                showWebPage(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The title is clickable only while the down arrow is shown. The arrow is drawn at the right
     * end of the text, and false removes all compound drawables.
     */
    private void setTitleArrowEnabled(boolean show) {
        titleLayout.setClickable(show);
        Drawable drawable = null;
        if (show) {
            drawable = getResources().getDrawable(
                    R.drawable.white_ic_down);
            titleView.setCompoundDrawablesWithIntrinsicBounds(null,
                    null, drawable, null);
        } else {
            titleView
                    .setCompoundDrawablesWithIntrinsicBounds(null,
                            null, null, null);
        }
    }

    /**
     * Makes the container visible and replaces any fragment in flContainer with a new pull-enabled
     * web viewer for url. commitAllowingStateLoss lets the transaction run even after state is
     * saved, but the change may be lost on restore.
     */
    private void showWebPage(String url) {
        webContainer.setVisibility(View.VISIBLE);
        WebViewerParams params = new WebViewerParams();
        params.setUrl(url);
        params.setCanPull(true);
        webFragment = WebAppViewerFragment.newInstance(params);
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.flContainer, webFragment)
                .commitAllowingStateLoss();
    }

    /**
     * The bind uses flags 0, so this binding does not create AccountService; the listeners attach
     * in onServiceConnected. Any scan result carried by the hosting activity's launch intent is
     * also processed here.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Intent intent = new Intent(activity, AccountService.class);
        activity.bindService(intent, serviceConnection, 0);
        Intent scanIntent = getActivity().getIntent();
        handleScanResult(scanIntent);
    }

    /**
     * Once the binder arrives, it registers accountListener for logins and unitListener for
     * logouts; onDestroyView removes both and unbinds.
     */
    ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            accountChecker = (AccountService.AccountBinder) service;
            accountChecker.addLoginListener(accountListener);
            accountChecker.addLogoutListener(unitListener);
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the title only when the user id or unit id differs from the stored one, then
        // stores the new ids; switching units changes getUnitId and triggers showUnitInfo.
        if (!StringUtils.isEqual(userId, getUserId()) || !StringUtils.isEqual(unitId, getUnitId())) {
            userId = getUserId();
            unitId = getUnitId();
            UnitInfo unit = AccountManager.getInstance(activity).getCurrentUnit();
            showUnitInfo(unit);
        }
        refreshRssUnread();
    }

    @Override
    public void onPause() {
        super.onPause();
        UnitHomeHelper.reset(activity);
    }

    /**
     * When the page is shown, refreshes the RSS flag, the user flowers (only when logged in) and
     * the avatar.
     */
    @Override
    public void onPageShow() {
        super.onPageShow();
        refreshRssUnread();
        if (accountManager.isLoggedIn()) {
            loadUserFlowers();
        }
        loadAvatar();
    }

    /**
     * Reselecting the page pops one entry from this fragment manager's back stack, if there is
     * one.
     */
    @Override
    public void onPageReselect() {
        super.onPageReselect();
        FragmentManager fm = getFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        }
    }

    /**
     * Acts only when the web container is visible and the stored flag is positive. It then sends
     * refresh event 1 to the WebAppViewerFragment in flContainer and resets the flag to 0, so each
     * flag causes one refresh. If the container holds another fragment or none, the flag stays set
     * for a later call.
     */
    private void refreshRssUnread() {
        long type = RssCacheUtil.getRefreshFlag(activity);
        if (webContainer.getVisibility() == View.VISIBLE) {
            if (type > 0) {
                Fragment fragment = getChildFragmentManager()
                        .findFragmentById(R.id.flContainer);
                if (fragment != null && fragment instanceof WebAppViewerFragment) {
                    WebAppViewerFragment viewFragment = (WebAppViewerFragment) fragment;
                    viewFragment.sendRefreshEvent(1);
                    RssCacheUtil.setRefreshFlag(activity, 0);
                }
            }
        }
    }

    /**
     * After a user is loaded, reloads everything tied to the account: the title arrow and web
     * page, the user flowers, the avatar and the unit resources.
     */
    LoginCallback accountListener = new LoginCallback() {
        @Override
        public void onBeforeLoad() {
        }

        @Override
        public void onUserLoaded(UnitInfo unitInfo, UserInfo userInfo) {
            refreshInviteState();
            loadUserFlowers();
            loadAvatar();
            loadUnitResources();
        }

        @Override
        public void onLoginResult(LoginResult loginResult) {
        }
    };

    /**
     * While isLoading is true, a second ResLoadTask cannot start. ResourceLoadListener clears the
     * flag when the task reports, and on success it calls refreshResourceList. The task gets an
     * empty parameter array.
     */
    private void loadUnitResources() {
        if (!isLoading) {
            isLoading = true;
            ResLoadTask task = new ResLoadTask(activity, true);
            task.setResultListener(new ResourceLoadListener(this));
            task.execute(new String[0]);
        }
    }

    /**
     * When a logout finishes, pops one back-stack entry if there is one and reloads the unit
     * resources.
     */
    SimpleCallback unitListener = new SimpleCallback() {

        @Override
        public void onFinish() {
            FragmentManager fm = getFragmentManager();
            if (fm.getBackStackEntryCount() > 0) {
                fm.popBackStack();
            }
            loadUnitResources();
        }
    };

    /**
     * Starts a ResourceLoadTask unless one is still running; UnitResourcesTask copies its result
     * into resources.
     */
    final void refreshResourceList() {
        if (loadTask == null || loadTask.isFinished() || loadTask.isCancelled()) {
            loadTask = new ResourceLoadTask(activity);
            loadTask.setListener(new UnitResourcesTask(this));
            loadTask.execute();
        }
    }


    /**
     * Cancels the running resource task, removes the account listeners if the service connected,
     * unbinds the service, cancels the keyboard timer, and resets the BookstoreUtil params to
     * empty strings.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadTask != null) {
            if (!loadTask.isCancelled()) {
                loadTask.cancel(true);
            }
            loadTask = null;
        }
        if (accountChecker != null) {
            accountChecker.removeLoginListener(accountListener);
            accountChecker.removeLogoutListener(unitListener);
        }
        activity.unbindService(serviceConnection);
        if (popTimer != null) {
            popTimer.cancel();
            popTimer = null;
        }
        BookstoreUtil.setParams(activity, "", "");
    }

    /**
     * Creates the resources list and the adapter built over it. The same list is later refilled by
     * UnitResourcesTask and indexed by onItemClick.
     */
    private void initResourceList() {
        UnitInfo unit = AccountManager.getInstance(activity).getCurrentUnit();
        showUnitInfo(unit);
        resources = new ArrayList<Resource>();
        resourceLoader = new ResourceOpener(activity);
        resourceLoader.setDispatcher(host);
        resourceAdapter = new ResourceAdapter(activity, resources);
        subscriptionGrid.setAdapter(resourceAdapter);
    }


    /**
     * Puts the title text and sizes it by length through setTitleTextSize; an exception is printed
     * and leaves the earlier title.
     */
    protected void showUnitInfo(UnitInfo unit) {
        try {
            String data = null;
            String title = null;
            if (!StringUtils.isEmpty(data)) {
                JSONObject json = new JSONObject(data);
                title = json.optString("displayname");
            }
            title = "示例单位";
            setTitleTextSize(title.length());
            titleView.setText(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Titles longer than 8 characters use 14, others 16: a 4-character title gets 16, and a
     * 10-character title gets 14.
     */
    private void setTitleTextSize(int length) {
        if (length > 8) {
            titleView.setTextSize(14);
        } else {
            titleView.setTextSize(16);
        }
    }

    /**
     * Finds every view and routes clicks to this fragment's onClick. It sets the flower view to
     * three stars, turns off long press on the grid, and starts the reload view hidden.
     */
    private void bindViews(View rootView) {
        titleView = (TextView) rootView.findViewById(R.id.tvAppTitle);
        titleLayout = (RelativeLayout) rootView.findViewById(R.id.rlTitle);
        titleLayout.setOnClickListener(this);
        personalButton = (Button) rootView.findViewById(R.id.btnPersonal);

        photoView = (CircleImageView) rootView.findViewById(R.id.ivPhoto);
        photoLayout = (RelativeLayout) rootView.findViewById(R.id.rl_photo);
        photoLayout.setOnClickListener(this);
        flowerView = (StatisUserDataView) rootView.findViewById(R.id.userFlower);
        flowerView.setStarNum(3);

        searchLayout = (RelativeLayout) rootView.findViewById(R.id.searchView);
        searchLayout.setOnClickListener(this);

        addButton = (Button) rootView.findViewById(R.id.btnAdd);
        addButton.setOnClickListener(this);
        subscriptionGrid = (DragGridView) rootView.findViewById(R.id.dgvSubscriptions);
        subscriptionGrid.setOnItemClickListener(this);
        subscriptionGrid.setIsCanLongPress(false);
        webContainer = (FrameLayout) rootView.findViewById(R.id.flContainer);

        manualInputView = rootView.findViewById(R.id.manualInputIsbn);
        isbnInput = (EditText) manualInputView.findViewById(R.id.etISBN);
        // The keyboard's search action submits the ISBN, like the search button does; other
        // actions return false so default handling continues.
        isbnInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchIsbn();
                    return true;
                }
                return false;
            }
        });
        cancelButton = (Button) manualInputView.findViewById(R.id.btnCancel);
        searchButton = (Button) manualInputView.findViewById(R.id.btnSearch);
        cancelButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        TextView tv = (TextView) manualInputView.findViewById(R.id.tvTop);
        tv.setOnClickListener(this);
        tv = (TextView) manualInputView.findViewById(R.id.tvBottom);
        tv.setOnClickListener(this);

        reloadView = rootView.findViewById(R.id.viewReload);
        reloadView.setVisibility(View.GONE);
        reloadView.setOnClickListener(this);
    }

    /**
     * Every click first resets UnitHomeHelper for the activity, then dispatches on the view id.
     */
    @Override
    public void onClick(View view) {
        UnitHomeHelper.reset(activity);
        switch (view.getId()) {
            case R.id.btnCancel:
                toggleManualInput(false);
                break;
            case R.id.btnSearch:
                searchIsbn();
                break;
            case R.id.tvTop:
                toggleManualInput(false);
                break;
            case R.id.tvBottom:
                toggleManualInput(false);
                break;
            case R.id.btnHome:
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.hold,
                        R.anim.slide_out_right);
                break;
            // Users who are not logged in are sent to the login action with animType 2; logged-in
            // users get the person center fragment.
            case R.id.rl_photo:
                if (!AccountManager.getInstance(activity).isLoggedIn()) {
                    Intent intent = new Intent();
                    intent.putExtra("animType", 2);
                    intent.setAction(AppConfig.ACTION_LOGIN);
                    activity.startActivity(intent);
                } else {
                    openMainTab();
                }
                break;
            case R.id.btnAdd:
                showAddMenu(view);
                break;
            // The title and the reload view share this path. The picker opens at once when the
            // service is not connected or checkLogin returns false. Otherwise, a result with
            // request code 883 and result code 1 opens it later in onActivityResult.
            case R.id.rlTitle:
            case R.id.viewReload:
                if (accountChecker == null || !accountChecker
                        .checkLogin(activity, 883, 0)) {
                    openUnitPopup(titleLayout);
                }

                break;
            case R.id.searchView:
                startActivity(new Intent(activity, FaxianSearchActivity.class));
            default:
                break;

        }
    }

    /**
     * Shows the picker, then switches the title arrow to the up icon; the picker's dismiss
     * listener switches it back down.
     */
    private void openUnitPopup(View v) {
        showUnitPicker(v);
        Drawable drawable = getResources().getDrawable(
                R.drawable.white_ic_up);
        titleView.setCompoundDrawablesWithIntrinsicBounds(null,
                null, drawable, null);
    }

    /**
     * A new UnitSwitchPopup is built on each call with the current accountChecker, which is null
     * before the service connects. On dismiss, the title background goes back to transparent.
     */
    private void showUnitPicker(View v) {
        UnitSwitchPopup picker = new UnitSwitchPopup(activity, getLoaderManager(), accountChecker);
        picker.setOnDismissListener(new UnitSwitchPopup.OnDismissListener() {

            @Override
            public void onDismiss() {
                titleLayout.setBackgroundResource(R.color.transparent);
                Drawable drawable = getResources().getDrawable(
                        R.drawable.white_ic_down);
                titleView.setCompoundDrawablesWithIntrinsicBounds(
                        null, null, drawable, null);
            }
        });
        picker.show(v);
    }

    /**
     * Menu position 0 starts the scanner.
     */
    private void showAddMenu(View v) {
        ArrayPopupMenu menu = new ArrayPopupMenu(getActivity());
        menu.setItems(R.array.home_popupwindow_unit);
        menu.setOnMenuItemClickListener(new ArrayPopupMenu.OnMenuItemClickListener() {

            @Override
            public void onMenuItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                switch (position) {
                    case 0:
                        startScan();
                        break;
                }
            }
        });
        menu.show(v);
    }

    /**
     * Static, so any activity can call it. The request starts on the given activity with code
     * 0x379, so the result returns to that activity's onActivityResult.
     */
    public static void openInvitationCode(Activity activity) {
        Intent intent = new Intent(activity, InvitationCodeActivity.class);
        intent.putExtra("fromWhere", "home_update");
        activity.startActivityForResult(intent, 0x379);
    }

    final void openMainTab() {
        PersonCenterFragment fragment = new PersonCenterFragment();
        openFragment(fragment);
    }

    /**
     * Starts the scanner on the activity with request code 991, the code that onActivityResult
     * checks.
     */
    protected void startScan() {
        Intent scanIntent = new Intent(activity, CaptureActivity2.class);
        scanIntent.putExtra("use_defualt_isbn_activity", true);
        getActivity().startActivityForResult(scanIntent, 991);
        getActivity().overridePendingTransition(R.anim.slide_in_bottom, R.anim.alpha_out);
    }

    /**
     * Routes a scanned string by its content, checking in this order. Borrow-machine or GEDE codes
     * open CaptureISBNLoading for request 993. The GROUP:, userInfoQR:, imGroup and
     * userInviteCodeQR: forms open their own screens. URLs open the web viewer. Other text that
     * parseLink accepts opens through resourceLoader. Anything else shows a toast. With no
     * CaptureIsbn extra, nothing happens.
     */
    protected void handleScanResult(Intent data) {
        String captureIsbn = data.getStringExtra("CaptureIsbn");
        if (captureIsbn != null) {
            StatisticsUtil.recordScanResult(activity);
            Intent intent = new Intent(activity, CaptureISBNLoading.class);
            intent.putExtra("CaptureIsbn", captureIsbn);
            // This test uses contains rather than startsWith and runs first, so a URL that
            // includes GEDE: anywhere is sent here.
            if (captureIsbn.contains("BORROWMACHINE:") || captureIsbn.contains("GEDE:")) {
                getActivity().startActivityForResult(intent, 993);
            } else if (captureIsbn.startsWith("GROUP:")) {
                // 小组二维码
                Intent groupIntent = new Intent(activity, AddGroupByQRCodeActivity.class);
                groupIntent.putExtra("CaptureIsbn", captureIsbn);
                activity.startActivity(groupIntent);
            } else if (captureIsbn.startsWith("userInfoQR:")) {
                // replace removes every occurrence of the prefix; what remains goes to the profile
                // screen.
                captureIsbn = captureIsbn.replace("userInfoQR:", "");
                ProfileActivityLauncher.open(activity, captureIsbn);
            } else if (captureIsbn.startsWith("exampleqr://imGroup/")) {
                Intent imGroupIntent = new Intent(activity, AddImGroupByQRCodeActivity.class);
                // Everything after the prefix is passed as the group id.
                imGroupIntent.putExtra("imGroupId", captureIsbn.substring("exampleqr://imGroup/".length()));
                activity.startActivity(imGroupIntent);
            } else if (captureIsbn.startsWith("userInviteCodeQR:")) {
                String inviteCode = captureIsbn.substring("userInviteCodeQR:".length());
                Intent inviteCodeIntent = new Intent(activity, ValidateUserCodeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("inviteCode", inviteCode);
                inviteCodeIntent.putExtra("args", bundle);
                activity.startActivity(inviteCodeIntent);
            } else if (TextLinkUtils.isUrl(captureIsbn)) {
                WebViewerParams params = new WebViewerParams();
                params.setUseClientTool(1);
                params.setUrl(captureIsbn);
                Intent it = new Intent(activity, WebAppViewerActivity.class);
                it.putExtra("webViewerParams", params);
                startActivity(it);
            } else if(TextLinkUtils.parseLink(captureIsbn)!=null){
                AppInfo appInfo = new AppInfo();
                appInfo.setCataId("100000009");
                appInfo.setAppId(getString(R.string.site_id_scan));
                appInfo.setResourceType(0);
                appInfo.setAvailable(1);
                appInfo.setNeedLogin(1);
                appInfo.setLoginId(1);
                appInfo.setDescription(captureIsbn);
                if(resourceLoader != null) {
                    resourceLoader.openResource(ResourceUtils.fromAppInfo(appInfo));
                }
            }else {
                ToastUtils.show(getActivity(), R.string.scan_result_cannot_process);
            }
        }
    }

    /**
     * Dispatches by request code; each branch matches a start call elsewhere in this class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 991 means the scanner returned. The result is handled; when inputIsbn is set, the manual
        // panel opens with an empty field and the keyboard appears after a delay.
        if (requestCode == 991 && data != null) {
            boolean inputIsbn = data.getBooleanExtra("inputIsbn", false);
            handleScanResult(data);
            if (inputIsbn) {
                toggleManualInput(true);
                isbnInput.setText("");
                isbnInput.requestFocus();
                showKeyboardDelayed();
                StatisticsUtil.recordManualInput(activity);
            }
        } else if (requestCode == 992) {
            if (resultCode == Activity.RESULT_OK && resourceLoader != null) {
                resourceLoader.reopenPending();
            } else if (data != null) {
                int errorCode = data.getIntExtra("errorCode", -1);
                if (errorCode == 601 && resourceLoader != null) {
                    resourceLoader.reopenPending();
                }
            }
        } else if (requestCode == 993 && resultCode == 1) {
            showBookshelfDialog();
        } else if (requestCode == 883 && resultCode == 1) {
            openUnitPopup(titleLayout);
        } else if (requestCode == 0x377 && resultCode == Activity.RESULT_OK) {
            openInvitationCode(activity);
        } else if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            webFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The positive button opens the bookshelf through BookshelfClickListener; the negative button
     * starts a new scan.
     */
    private void showBookshelfDialog() {
        new ConfirmDialog(getActivity())
                .setMessage(R.string.already_add_to_bookshelf)
                .setPositiveButton(R.string.goto_bookshelf, new BookshelfClickListener(this))
                .setNegativeButton(R.string.continue_to_scan, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startScan();
                    }
                })
                .show();
    }

    /**
     * An implicit intent by action with FLAG_ACTIVITY_CLEAR_TOP, so if a bookshelf activity
     * already runs in the task, the activities above it are finished.
     */
    final void openBookshelf() {
        Intent intent = new Intent(AppPaths.ACTION_BOOKSHELF);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Cancels any pending timer so only one keyboard task is queued, then shows the keyboard after
     * 300 ms, after the panel has been made visible and focused.
     */
    private void showKeyboardDelayed() {
        if (popTimer != null) {
            popTimer.cancel();
        }
        popTimer = new Timer();
        popTimer.schedule(new KeyboardShowTask(this), 300);
    }

    /**
     * Runs KeyboardShowTask; onDestroyView cancels it and sets it to null.
     */
    private Timer popTimer;

    /**
     * Empty input shows a toast and keeps the panel open. Otherwise the panel closes, and
     * CaptureISBNLoading gets the typed text under CaptureIsbn, the same extra that scans use,
     * without a result request.
     */
    final void searchIsbn() {
        String isbn = isbnInput.getText().toString();
        if (StringUtil.isEmpty(isbn)) {
            ToastUtils.show(activity, R.string.scan_please_input_isbn);
            return;
        }
        toggleManualInput(false);
        Intent intent = new Intent(activity, CaptureISBNLoading.class);
        intent.putExtra("CaptureIsbn", isbn);
        startActivity(intent);
    }

    /**
     * Each animation is loaded once and reused. Hiding also dismisses the soft keyboard from the
     * ISBN field's window when the input method is active.
     */
    private void toggleManualInput(boolean toShow) {
        if (toShow) {
            if (fadeInAnimation == null) {
                fadeInAnimation = AnimationUtils.loadAnimation(activity, R.anim.alpha_in);
            }
            manualInputView.setVisibility(View.VISIBLE);
            manualInputView.startAnimation(fadeInAnimation);
        } else {
            if (fadeOutAnimation == null) {
                fadeOutAnimation = AnimationUtils.loadAnimation(activity, R.anim.alpha_out);
            }
            manualInputView.setVisibility(View.GONE);
            manualInputView.startAnimation(fadeOutAnimation);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(isbnInput.getWindowToken(), 0);
            }
        }
    }

    private UserInfo getCurrentUser() {
        return AccountManager.getInstance(activity).getCurrentUser();
    }

    final UnitInfo getCurrentUnit() {
        return AccountManager.getInstance(activity).getCurrentUnit();
    }

    /**
     * getUserId and getUnitId dereference the current user directly, so one must exist.
     */
    private String getUserId() {
        return getCurrentUser().getId();
    }

    private String getUnitId() {
        return getCurrentUser().getUnitId();
    }

    /**
     * position indexes resources directly, which lines up because resourceAdapter is built over
     * the same list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        resourceLoader.openResource(resources.get(position));
    }

    /**
     * Guests, and users without an avatar URL, get the default head image. URLs containing the
     * photo host are resized by AvatarUrlHelper; others get the size text appended as is, so a URL
     * ending in "?" becomes "...?w=256&h=256".
     */
    protected void loadAvatar() {
        if (accountManager.isGuest()) {
            photoView.setImageResource(R.drawable.icon_user_head_portrait);
        } else {
            String url = getCurrentUser().getAvatarUrl();
            if (url != null && !url.trim().equals("")) {
                if (url.contains("photo.example")) {
                    url = AvatarUrlHelper.resizeUrl(activity, url);
                } else {
                    url = url + "w=256&h=256";
                }
                AvatarLoader.load(activity, photoView, url, R.drawable.icon_user_head_portrait);
            } else {
                photoView.setImageResource(R.drawable.icon_user_head_portrait);
            }
        }

    }

    /**
     * Clears the view first. If FlowerManager reports data loaded for this activity, it redraws
     * from the cached flowerData; otherwise it starts a new count load.
     */
    final void refreshFlowers() {
        boolean hit = flowerManager.isLoaded(activity);
        flowerView.clear();
        if (!hit) {
            loadFlowers();
        } else {
            showFlowers(flowerData);
        }
    }

    /**
     * 加载鲜花数据
     */
    final void loadFlowers() {
        // Each call makes a new FlowerListenerAdapter, whose retries are counted in
        // flowerRetryCount.
        FlowerManager.getInstance().loadFlowerCount(activity, new FlowerListenerAdapter(this));
    }

    /**
     * Skips when there is no user or the user is a guest. Otherwise it passes the user's id for
     * both id parameters, with an empty string as the next argument.
     */
    final void loadUserFlowers() {
        UserInfo user = accountManager.getCurrentUser();
        if (user == null || accountManager.isGuest()) {
            return;
        }
        flowerManager.loadUserFlowers(activity, loaderManager, user.getId(),
                user.getId(), "", new FlowerCallbackAdapter(this));
    }

    /**
     * Null data hides the view and keeps the old flowerData. Otherwise the data is cached and the
     * user's puid is refreshed before setData; a setData result of 0 hides the view, and any other
     * value shows it.
     */
    void showFlowers(UserFlowerData data) {
        if (data == null) {
            flowerView.setVisibility(View.GONE);
        } else {
            flowerData = data;
            UserInfo user = accountManager.getCurrentUser();
            user.setPuid(FanyaUserHelper.getPuid(activity));
            int flag = flowerView.setData(data, user);
            if (flag == 0) {
                flowerView.setVisibility(View.GONE);
            } else {
                flowerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Works like loadFlowers but against FanyaFlowerManager, with retries counted in
     * fanyaRetryCount.
     */
    final void loadFanyaFlowers() {
        FanyaFlowerManager.getInstance().loadFlowerCount(activity, new FanyaFlowerListenerAdapter(this));
    }

    /**
     * Retry counters for the two flower loads. Each listener retries while its counter is below 2,
     * and nothing here resets them, so each fragment instance makes at most two retries per load
     * kind.
     */
    int flowerRetryCount = 0;
    int fanyaRetryCount = 0;
}
