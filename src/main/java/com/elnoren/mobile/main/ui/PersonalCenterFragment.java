/*
 * Builds the personal-center screen: a header for the signed-in user, a column of counter rows
 * with flower icons, and settings rows for invite code, privacy, password, feedback, cache
 * cleaning and about. onCreate binds two services: ClearCacheService, with the fragment itself as
 * the connection and cache listener, and AccountService, whose binder receives the login and
 * logout listeners; onDestroy unbinds both. When a user is signed in, building the view loads the
 * flower ratio, then the user's flower data, then the user profile through LoaderManager, and the
 * profile sets the invite-code switch and QR view. The profile, switch and expire-time requests
 * each destroy their loader ID before starting it, so every call runs a fresh load.
 */
package com.elnoren.mobile.main.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.bookshelf.imports.FileSizeUtils;
import com.elnoren.core.BaseFragment;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.AppConfig;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attention.ui.DynamicListFragment;
import com.elnoren.mobile.contacts.ui.MyFriendsActivity;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.group.ui.TopicListActivity;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.LoginResult;
import com.elnoren.mobile.login.ui.AccountService;
import com.elnoren.mobile.login.ui.LoginCallback;
import com.elnoren.mobile.login.ui.PersonProfileActivity;
import com.elnoren.mobile.login.ui.SimpleCallback;
import com.elnoren.mobile.note.ui.DynamicNoteListFragment;
import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.RatioCalculator;
import com.elnoren.mobile.resource.flower.RatioData;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.resource.ui.SubjectListFragment;
import com.elnoren.mobile.resource.ui.SubscripeTabFragment;
import com.elnoren.mobile.settings.ClearCacheService;
import com.elnoren.mobile.settings.SetPasswordFragment;
import com.elnoren.mobile.settings.VersionUpgradActivity;
import com.elnoren.mobile.settings.loader.GetSetPwdModifyResult;
import com.elnoren.mobile.settings.loader.PwdModifyLoader;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.mobile.widget.NewUserInfoHeaderView;
import com.elnoren.mobile.widget.SettingsItemView;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.loader.MsgLoader;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.to.TData;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.weibo.WeiboManagerActivity;

import org.json.JSONObject;

public class PersonalCenterFragment extends BaseFragment implements ServiceConnection, View.OnClickListener,
        ClearCacheService.CacheClearListener {

    public static final String FANZHOU_TAG = "fanzhou";
    public static final String MESSAGE_READ_STATE_ACTION = "message_center_read_state_changed";
    public static final String FEEDBACK_READ_STATE_ACTION = "feedback_read_state_changed";
    /**
     * Loader IDs for this fragment's LoaderManager. They must stay distinct, because destroyLoader
     * and initLoader address a loader only by its ID.
     */
    public static final int SET_PWD_LOADER_ID = 65314;
    /**
     * Request code for the profile screen, matched in onActivityResult together with result code
     * 5.
     */
    public static final int PROFILE_REQUEST_CODE = 111;
    public static final int USER_PROFILE_LOADER_ID = 65315;
    public static final int QRCODE_LOADER_ID = 65316;
    public static final int EXPIRE_LOADER_ID = 65317;
    /**
     * Fixed page that openMyPurse opens inside the web viewer.
     */
    private static final String MY_PURSE_URL = "http://topics.example/mobile/money/myPurse";
    private Button backButton;
    private TextView titleView;
    /**
     * Header with the user's info; onResume, login and logout refresh it from AccountManager's
     * current user.
     */
    NewUserInfoHeaderView userHeaderView;
    private SettingsItemView cleanCacheItem;
    private RelativeLayout aboutItem;

    private SettingsItemView privacyItem;
    private SettingsItemView feedbackItem;
    private SettingsItemView setPwdItem;
    private SettingsItemView inviteCodeItem;

    /**
     * Single waiting overlay shared by cache clearing and the invite-switch and expire-time
     * requests; each of those flows hides it again when it finishes.
     */
    private View waitingView;
    ImageView redTagView;
    /**
     * Created once in onCreate and kept across view recreations; initCacheTask restarts it and
     * onDestroyView cancels it.
     */
    private CacheTask cacheTask;
    private LinearLayout userAboutLayout;
    /**
     * A separate connection object keeps the AccountService binding apart from the
     * ClearCacheService binding, which uses the fragment itself; onDestroy unbinds each through
     * its own object.
     */
    private ServiceConnection accountConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            // The binder is kept so the same listeners can be removed in onDestroy.
            accountListener = (AccountService.AccountBinder) service;
            accountListener.addLoginListener(loginListener);
            accountListener.addLogoutListener(logoutListener);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
    private FlowerManager flowerManager;
    private RatioCalculator ratioCalculator;
    /**
     * Last profile delivered by UserProfileCallback. The invite-switch and expire-time flows read
     * and update it, and it stays null until a profile load succeeds.
     */
    UserProfile userProfile;
    private ConfirmDialog closeSwitchDialog;
    private ConfirmDialog inviteErrorDialog;
    private UserQRCodeView qrCodeView;

    private SettingsItemView pvItem;
    private SettingsItemView friendsItem;
    private SettingsItemView noteTopicItem;
    private SettingsItemView subscribeItem;
    private SettingsItemView readDurationItem;
    private SettingsItemView myPurseItem;
    private SettingsItemView specialSubItem;
    private SettingsItemView specialItemView;

    protected LoaderManager loaderManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        loginManager = AccountManager.getInstance(activity);
        loaderManager = getLoaderManager();
        initListeners();
        // Binding calls back onServiceConnected, which registers this fragment as cache listener
        // and asks for the cache size.
        activity.bindService(new Intent(activity, ClearCacheService.class), this, Context.BIND_AUTO_CREATE);
        cacheTask = new CacheTask(activity);
        flowerManager = FlowerManager.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An existing view is reused, so bindViews and setupViews run only when a new view is
        // inflated.
        View resultView = null;
        resultView = getView();
        if (null == resultView) {
            resultView = inflater.inflate(R.layout.personal_center_info, null);
            bindViews(resultView);
            setupViews();
        }

        // The view is detached from any previous parent before it is returned, so the container
        // can add it again.
        ViewGroup parent = (ViewGroup) resultView.getParent();
        if (null != parent) {
            parent.removeView(resultView);
        }
        // The signed-in state decides the data load on every view creation: flower data and the
        // profile are loaded silently (retry false), otherwise the user rows are hidden.
        if (loginManager.isLoggedIn()) {
            ensureFlowerData();
            loadUserProfile(false);
        } else {
            hideUserItems();
        }
        // Runs on every view creation, whether or not a user is signed in, so the cache-size row
        // is refreshed each time.
        initCacheTask();
        return resultView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshed on every resume, so changes made to the current user on other screens appear
        // here.
        userHeaderView.setUserInfo(loginManager.getCurrentUser());
    }

    private void bindViews(View view) {
        backButton = (Button) findView(view, R.id.btnLeft);
        titleView = (TextView) findView(view, R.id.tvTitle);
        userHeaderView = (NewUserInfoHeaderView) findView(view, R.id.userHeaderView);
        cleanCacheItem = (SettingsItemView) findView(view, R.id.sivCleanCache);
        aboutItem = (RelativeLayout) findView(view, R.id.sivAbout);
        waitingView = findView(view, R.id.vWaiting);
        privacyItem = (SettingsItemView) findView(view, R.id.siPersonalPrivacy);
        setPwdItem = (SettingsItemView) findView(view, R.id.siSetPwd);
        redTagView = (ImageView) findView(view, R.id.ivRedTag);
        inviteCodeItem = (SettingsItemView) findView(view, R.id.siInvistCode);
        qrCodeView = (UserQRCodeView) findView(view, R.id.qrCodeView);
        feedbackItem = (SettingsItemView) findView(view, R.id.sivFeedback);
        userAboutLayout = (LinearLayout) findView(view, R.id.llUserAbout);
        myPurseItem = (SettingsItemView) findView(view, R.id.siMyPurse);
        specialItemView = (SettingsItemView) findView(view, R.id.siMySpecial);
        specialSubItem = (SettingsItemView) findView(view, R.id.siSpecialSub);
        pvItem = (SettingsItemView) findView(view, R.id.siPv);
        noteTopicItem = (SettingsItemView) findView(view, R.id.siNoteTopic);
        friendsItem = (SettingsItemView) findView(view, R.id.siFriends);
        subscribeItem = (SettingsItemView) findView(view, R.id.siSubscribe);
        readDurationItem = (SettingsItemView) findView(view, R.id.siReadDuration);
    }

    private void setupViews() {
        // The fragment is the single click listener; onClick tells the views apart by identity.
        backButton.setOnClickListener(this);
        userHeaderView.setOnClickListener(this);

        titleView.setText(R.string.user_info);

        cleanCacheItem.setTitle(R.string.setting_cleanCache);
        cleanCacheItem.setOnClickListener(this);
        cleanCacheItem.setRightArrowVisibility(View.GONE);

        setupItem(privacyItem, 0, R.string.personcenter_personalPrivacy);
        setupItem(setPwdItem, 0, R.string.setting_setPwd);
        aboutItem.setOnClickListener(this);

        setupItem(inviteCodeItem, 0, R.string.pcenter_invite_code);
        // The switch starts off with the QR view hidden and no change listener attached, so
        // toggling it does nothing until a profile result or setInviteSwitch calls
        // attachSwitchListener.
        inviteCodeItem.setSwitchVisibility(View.VISIBLE);
        inviteCodeItem.setSwitchChecked(false);
        qrCodeView.setVisibility(View.GONE);
        qrCodeView.setOnViewClickListener(new UserQRCodeView.OnViewClickListener() {
            public void onSingleClick() {
                // Tapping the QR view resends the profile's current expire time through
                // loadExpireTime.
                loadExpireTime(userProfile.getExpireTime());
            }
        });
        setupItem(feedbackItem, 0, R.string.setting_feedback);

        setupItem(myPurseItem, 0, R.string.setting_myPurse);

        // the user's counters; updateFlowerData gives them their figures and flower icons
        setupFlowerItem(specialItemView, 0, R.string.pcenter_my_special, 0);
        setupFlowerItem(specialSubItem, 0, R.string.pcenter_special_sub, 0);
        setupFlowerItem(pvItem, 0, R.string.pcenter_pv, 0);
        setupFlowerItem(noteTopicItem, 0, R.string.pcenter_note_topic, 0);
        setupFlowerItem(friendsItem, 0, R.string.pcenter_friends, 0);
        setupFlowerItem(subscribeItem, 0, R.string.pcenter_subscribe, 0);
        setupFlowerItem(readDurationItem, 0, R.string.pcenter_read_duration, 0);

        // Only the settings rows get divider lines; the counter rows keep their defaults.
        showDivideLines();
    }

    /**
     * Used when no user is signed in: hides the settings rows (see setItemsVisibility) and the
     * user section.
     */
    private void hideUserItems() {
        setItemsVisibility(View.GONE);
        userAboutLayout.setVisibility(View.GONE);
    }

    private void attachSwitchListener() {
        // Every switch change goes to handleInviteSwitch: 1 asks the server to turn the code on,
        // any other value opens the close confirmation.
        inviteCodeItem.setSwitchCheckChangedListener(new SettingsItemView.SwitchCheckChangeListener() {
            public void onCheckChange(int checked) {
                handleInviteSwitch(checked);
            }
        });
    }

    /**
     * Changes the switch without side effects: the listener is removed first so setSwitchChecked
     * does not fire a request or dialog, then it is attached again.
     */
    private void setInviteSwitch(boolean b) {
        inviteCodeItem.setSwitchCheckChangedListener(null);
        inviteCodeItem.setSwitchChecked(b);
        attachSwitchListener();
    }

    /**
     * An icon ID of 0 means no icon. A nonzero one is bounded to the drawable's minimum size
     * before it is set.
     */
    private void setupItem(SettingsItemView itemView, int iconResId, int titleResId) {
        if (0 != iconResId) {
            Drawable icon = getResources().getDrawable(iconResId);
            icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
            itemView.setIcon(icon);
        }
        itemView.setTitle(titleResId);
        itemView.setOnClickListener(this);
        itemView.setRightArrowVisibility(View.VISIBLE);
    }

    private void showDivideLines() {
        inviteCodeItem.setDivideLineVisibility(View.VISIBLE);
        privacyItem.setDivideLineVisibility(View.VISIBLE);
        setPwdItem.setDivideLineVisibility(View.VISIBLE);
        feedbackItem.setDivideLineVisibility(View.VISIBLE);
        cleanCacheItem.setDivideLineVisibility(View.VISIBLE);
    }

    /**
     * As setupItem, but the icon goes through setFlowerIcon together with flowerRatio, and only
     * when iconResId is nonzero.
     */
    private void setupFlowerItem(SettingsItemView itemView, int iconResId, int titleResId, float flowerRatio) {
        if (0 != iconResId) {
            itemView.setFlowerIcon(iconResId, flowerRatio);
        }
        itemView.setTitle(titleResId);
        itemView.setOnClickListener(this);
        itemView.setRightArrowVisibility(View.VISIBLE);
    }

    /**
     * Fills the counter rows from one UserFlowerData. A null argument changes nothing. The two
     * special counts are always written, but the other rows and every right title are only shown
     * when the ratio calculator returns data.
     */
    private void updateFlowerData(UserFlowerData data) {
        if (null != data) {
            // Right padding of 18 dp, converted to pixels for this device, used on every counter
            // row.
            int padding = com.elnoren.core.util.DisplayUtils.dpToPx(activity, 18.0F);

            specialItemView.setRightTitle(data.getMySpecialCount() + "");
            specialItemView.setRightTitlePadding(0, 0, padding, 0);

            specialSubItem.setRightTitle(data.getMySpecialsSubCount() + "");

            // Needs ratioCalculator to be set; ensureFlowerData assigns it before it ever calls
            // fetchFlowerData, which is the only path here that leads to this method.
            RatioData[] ratioDatas = ratioCalculator.calculate(data);

            if (null != ratioDatas) {

                // The ratio array is read by position, so it needs at least five entries: 0 pv, 1
                // notes and topics, 2 friends, 3 subscriptions, 4 reading duration.
                int pvIcon = getFlowerIcon(ratioDatas[0].getStage());
                pvItem.setFlowerIcon(pvIcon, 0);
                pvItem.setRightTitle(data.getPv() + "");
                pvItem.setRightTitlePadding(0, 0, padding, 0);

                int datiIcon = getFlowerIcon(ratioDatas[1].getStage());
                // The second setFlowerIcon argument grows in steps of 24 * 3 per row: 0, 72, 144,
                // 216, 288.
                noteTopicItem.setFlowerIcon(datiIcon, 24 * 3);
                noteTopicItem.setRightTitle(data.getNote_topic_count() + "");
                noteTopicItem.setRightTitlePadding(0, 0, padding, 0);

                int friendIcon = getFlowerIcon(ratioDatas[2].getStage());
                friendsItem.setFlowerIcon(friendIcon, 24 * 3 * 2);
                friendsItem.setRightTitle(data.getFriendsCount() + "");
                friendsItem.setRightTitlePadding(0, 0, padding, 0);

                int guanzhuIcon = getFlowerIcon(ratioDatas[3].getStage());
                subscribeItem.setFlowerIcon(guanzhuIcon, 24 * 3 * 3);
                subscribeItem.setRightTitle(data.getSubCount() + "");
                subscribeItem.setRightTitlePadding(0, 0, padding, 0);

                int durationIdon = getFlowerIcon(ratioDatas[4].getStage());
                readDurationItem.setFlowerIcon(durationIdon, 24 * 3 * 4);
                String resTimeStr = "";
                // The duration is split as minutes into hours and remaining minutes. For example
                // 135 gives hour 2 and minute 15, shown as 2小时15分钟; 45 gives 45分钟; 120 gives 2小时
                // with no minute part; zero or negative gives "0".
                int hour = data.getReadDuration() / 60;
                int minute = data.getReadDuration() % 60;
                if (data.getReadDuration() <= 0) {
                    resTimeStr = "0";
                } else if (hour < 1) {
                    resTimeStr = minute + "分钟";
                } else {
                    resTimeStr = hour + "小时";
                    if (minute > 0) {
                        resTimeStr += minute + "分钟";
                    }
                }
                readDurationItem.setRightTitle(resTimeStr + "");
                readDurationItem.setRightTitlePadding(0, 0, padding, 0);

                specialSubItem.setRightTitleVisibility(View.VISIBLE);

                specialItemView.setRightTitleVisibility(View.VISIBLE);
                pvItem.setRightTitleVisibility(View.VISIBLE);
                noteTopicItem.setRightTitleVisibility(View.VISIBLE);
                friendsItem.setRightTitleVisibility(View.VISIBLE);
                subscribeItem.setRightTitleVisibility(View.VISIBLE);
                readDurationItem.setRightTitleVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Maps a ratio stage to one of four flower drawables: 1 to 6 give the first, 7 the second, 8
     * the third and 9 the fourth. Any other value, such as 0, a negative or 10, falls back to the
     * first.
     */
    private int getFlowerIcon(int stage) {
        if (stage <= 6 && stage > 0) {
            return R.drawable.dialog_user_flower_first;
        } else if (stage == 7) {
            return R.drawable.dialog_user_flower_second;
        } else if (stage == 8) {
            return R.drawable.dialog_user_flower_third;
        } else if (stage == 9) {
            return R.drawable.dialog_user_flower_forth;
        }
        return R.drawable.dialog_user_flower_first;
    }

    /**
     * The listener writes the same row as onCacheSizeLoaded, so the size can come from either this
     * task or the bound service.
     */
    private void initCacheTask() {
        cacheTask.setListener(new CacheTask.TaskListener() {
            public void onSizeComputed(long defaultSize) {
                cleanCacheItem.setRightTitle("" + FileSizeUtils.formatSize(defaultSize));
                cleanCacheItem.setRightTitleVisibility(View.VISIBLE);
            }
        });
        // The canceled flag is cleared before starting, because onDestroyView cancels the same
        // task instance when the view goes away.
        cacheTask.setCanceled(false);
        cacheTask.start();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(backButton)) {
            activity.onBackPressed();
        } else if (v.equals(userHeaderView)) {
            openProfile();

        } else if (v.equals(aboutItem)) {
            openUpgrade();

        } else if (v.equals(feedbackItem)) {
            openTopicList();

        } else if (v.equals(cleanCacheItem)) {
            // The cache cannot be cleared until ClearCacheService is connected; before that, the
            // tap does nothing.
            if (null != cacheBinder) {
                cacheBinder.clearCache();
            }
        } else if (v.equals(privacyItem)) {
            // Privacy and password open only for a signed-in user. Profile and feedback check this
            // inside their open methods; the remaining rows are not gated here.
            if (!redirectIfNotLogin()) {
                openPrivacy();
            }

        } else if (v.equals(setPwdItem)) {
            if (!redirectIfNotLogin()) {
                openSetPwd();
            }

        } else if (v.equals(specialItemView)) {
            openSelfSpace();

        } else if (v.equals(pvItem)) {
            openMyDynamic();
        } else if (v.equals(noteTopicItem)) {
            openMyNotes();
        } else if (v.equals(friendsItem)) {
            openFriends();
        } else if (v.equals(subscribeItem)) {
            openMyResources();
        } else if (v.equals(readDurationItem)) {
            openHelp();
        } else if (v.equals(myPurseItem)) {
            openMyPurse();
        }
    }

    /**
     * Returns true when no user is signed in and the login screen has been started instead, so
     * callers go on only on false. It asks a fresh AccountManager instance rather than the
     * loginManager field.
     */
    final boolean redirectIfNotLogin() {
        boolean flag = false;
        if (!AccountManager.getInstance(activity).isLoggedIn()) {
            Intent login = new Intent();
            login.putExtra("animType", 2);
            login.setAction(AppConfig.ACTION_LOGIN);
            activity.startActivity(login);
            flag = true;
        }
        return flag;
    }

    /**
     * The container activity gets the fragment class name under "class" and its arguments under
     * "data"; here the flag travels as "modify".
     */
    private void openPwdSettings(int flag) {
        Intent intent = new Intent(activity, ContainerFragmentActivity.class);

        intent.putExtra("class", SetPasswordFragment.class.getName());

        Bundle bd = new Bundle();
        bd.putInt("modify", flag);

        intent.putExtra("data", bd);

        activity.startActivity(intent);
    }

    private void openPrivacy() {
        Intent intent = new Intent(activity, PersonalPrivacySetActivity.class);
        activity.startActivity(intent);

    }

    private void openUpgrade() {
        startActivity(new Intent(activity, VersionUpgradActivity.class));
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
    }

    private void openWeibo() {
        Intent intent = new Intent(activity, WeiboManagerActivity.class);
        intent.putExtra("from", "SettingActivity");
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);

        // The open is recorded through SettingsUtils after the weibo manager has been launched.
        com.fanzhou.util.SettingsUtils.markWeiboManagerOpened(activity);
    }

    private void openProfile() {
        Intent profile = new Intent();
        profile.putExtra("animType", 2);
        if (!redirectIfNotLogin()) {
            profile.setClass(activity, PersonProfileActivity.class);
            // Started from the host activity with PROFILE_REQUEST_CODE; onActivityResult checks
            // this code.
            getActivity().startActivityForResult(profile, PROFILE_REQUEST_CODE);
        }
    }

    private void openTopicList() {
        if (!redirectIfNotLogin()) {
            Intent intent = new Intent(activity, TopicListActivity.class);
            Bundle bd = new Bundle();
            bd.putInt("from", 6);
            // Fixed group and board IDs tell TopicListActivity which topic list to open for
            // feedback.
            bd.putString("groupId", "107073");
            bd.putString("groupBBSId", "364e3bb7373846328c674e4a389ea927");
            intent.putExtra("args", bd);
            startActivity(intent);
        }
    }

    private void openFriends() {
        startActivity(new Intent(activity, MyFriendsActivity.class));
    }

    private void openSelfSpace() {
        Intent intent = new Intent(activity, ContainerFragmentActivity.class);
        intent.putExtra("class", SubjectListFragment.class.getName());

        Bundle bd = new Bundle();
        // The current user's ID is read directly, with no sign-in check in this method.
        bd.putString("hisUid", loginManager.getCurrentUser().getId());
        bd.putString("titleNamed", "我");

        intent.putExtra("data", bd);

        activity.startActivity(intent);
    }

    private void openMyDynamic() {
        Intent intent = new Intent(activity, ContainerFragmentActivity.class);
        intent.putExtra("class", DynamicListFragment.class.getName());

        Bundle bd = new Bundle();
        bd.putBoolean("isShowTitle", true);
        bd.putString("uid", loginManager.getCurrentUser().getId());
        bd.putString("title", "我的动态");

        intent.putExtra("data", bd);

        activity.startActivity(intent);
    }

    private void openMyNotes() {
        Intent intent = new Intent(activity, ContainerFragmentActivity.class);
        intent.putExtra("class", DynamicNoteListFragment.class.getName());

        Bundle bd = new Bundle();
        bd.putString("fuid", loginManager.getCurrentUser().getId());
        bd.putString("title", "我的笔记");

        intent.putExtra("data", bd);

        activity.startActivity(intent);
    }

    private void openMyResources() {
        Intent intent = new Intent(activity, ContainerFragmentActivity.class);
        intent.putExtra("class", SubscripeTabFragment.class.getName());

        Bundle bd = new Bundle();
        UserInfo userInfo = loginManager.getCurrentUser();
        bd.putString("uid", userInfo.getId());
        bd.putString("name", userInfo.getRealName());

        intent.putExtra("data", bd);

        activity.startActivity(intent);
    }

    private void openHelp() {
        final Intent intent = new Intent(activity, WebAppViewerActivity.class);
        // The title is a single space.
        intent.putExtra("url", ApiUrls.getHelpUrl());
        intent.putExtra("useClientTool", 1);
        intent.putExtra("title", " ");
        activity.startActivity(intent);
    }

    private void openMyPurse() {
        final Intent intent = new Intent(activity, WebAppViewerActivity.class);
        WebViewerParams params = new WebViewerParams();
        params.setUseClientTool(0);
        params.setUrl(MY_PURSE_URL);
        params.setTitle("我的钱包");
        params.setUseClientTool(1);
        intent.putExtra("webViewerParams", params);
        activity.startActivity(intent);
    }

    /**
     * Opens the password screen with modify flag 1.
     */
    private void openSetPwd() {
        openPwdSettings(1);
    }

    /**
     * Binder from ClearCacheService; it stays null until onServiceConnected runs.
     */
    private ClearCacheService.CacheBinder cacheBinder;

    @Override
    public void onClearIdle() {
    }

    @Override
    public void onCacheSizeLoaded(long defaultSize) {
        // The result of computeCacheSize, formatted for the cache row.
        cleanCacheItem.setRightTitle("" + FileSizeUtils.formatSize(defaultSize));
        cleanCacheItem.setRightTitleVisibility(View.VISIBLE);
    }

    @Override
    public void onClearStart() {
        // The shared waiting view gets the cleaning text; onClearFinish hides it and shows a
        // toast.
        TextView contentTV = (TextView) waitingView.findViewById(R.id.tvLoading);
        contentTV.setText(R.string.personcenter_clean);
        waitingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClearFinish() {
        waitingView.setVisibility(View.GONE);
        ToastUtils.showShort(activity, "清理完成");
    }

    @Override
    public void onClearProgress(int percent) {
    }


    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // The binder is kept for later clearCache calls, the fragment registers as its listener,
        // and a size computation is requested right away.
        cacheBinder = (ClearCacheService.CacheBinder) service;
        cacheBinder.setCacheListener(this);
        cacheBinder.computeCacheSize();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

    }

    /**
     * AccountService binder; stays null until accountConnection connects, so onDestroy checks it
     * before removing the listeners.
     */
    AccountService.AccountBinder accountListener;
    LoginListener loginListener;
    LogoutListener logoutListener;

    /**
     * The listener objects are created before the bind call, because accountConnection registers
     * them as soon as the service connects.
     */
    private void initListeners() {
        loginListener = new LoginListener();
        logoutListener = new LogoutListener();
        Intent it = new Intent(activity, AccountService.class);
        activity.bindService(it, accountConnection, Context.BIND_AUTO_CREATE);
    }

    private AccountManager loginManager;
    Activity activity;

    /**
     * Reacts only to a loaded user: it ignores the before-load and login-result callbacks.
     */
    class LoginListener implements LoginCallback {

        private LoginListener() {
        }

        @Override
        public void onBeforeLoad() {
        }

        @Override
        public void onLoginResult(LoginResult result) {
        }

        @Override
        public void onUserLoaded(UnitInfo unitInfo, UserInfo userInfo) {
            // A newly signed-in user gets the same loads as onCreateView for a signed-in user, and
            // the user section and settings rows are shown again.
            userHeaderView.setUserInfo(loginManager.getCurrentUser());
            ensureFlowerData();
            loadUserProfile(false);
            if (userAboutLayout.getVisibility() == View.GONE) {
                userAboutLayout.setVisibility(View.VISIBLE);
            }
            setItemsVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the screen to its signed-out state when a logout finishes.
     */
    class LogoutListener implements SimpleCallback {

        private LogoutListener() {
        }

        @Override
        public void onFinish() {
            userHeaderView.setUserInfo(loginManager.getCurrentUser());
            userHeaderView.setFlowerData((UserFlowerData) null);
            userAboutLayout.setVisibility(View.GONE);
            // The switch is reset without its listener, so logging out sends no invite-code
            // request and opens no dialog.
            setInviteSwitch(false);
            qrCodeView.setVisibility(View.GONE);
            setItemsVisibility(View.GONE);
        }
    }

    /**
     * The ratio is loaded before any user flower data, because updateFlowerData needs the
     * calculator. If the ratio is not loaded yet it is fetched first; a null calculator stops the
     * chain.
     */
    private void ensureFlowerData() {
        if (flowerManager.isRatioLoaded(activity)) {
            ratioCalculator = RatioCalculator.getInstance(activity);
            fetchFlowerData();
        } else {
            flowerManager.loadRatio(activity, new FlowerManager.FlowerCallback() {
                public void onRatioData(RatioCalculator calculator) {
                    if (null != calculator) {
                        ratioCalculator = calculator;
                        fetchFlowerData();
                    }
                }
            });
        }
    }

    /**
     * Guests and a missing user get no flower data. The user's ID is passed as both IDs, with an
     * empty third argument, and a null result is ignored.
     */
    final void fetchFlowerData() {
        UserInfo currentUser = loginManager.getCurrentUser();
        if (null != currentUser) {
            if (!loginManager.isGuest()) {
                String uid = currentUser.getId();
                flowerManager.loadUserFlowerData(activity, loaderManager, uid, uid, "", new FlowerManager.UserFlowerCallback() {
                    public void onUserFlowerData(UserFlowerData userFlowerData) {
                        if (null != userFlowerData) {
                            updateFlowerData(userFlowerData);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the cache-size task while the view is gone; initCacheTask clears the flag and
        // starts it again for the next view.
        cacheTask.cancel(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both bindings made in onCreate are released, and the account listeners are removed from
        // the binder first, while it is still reachable.
        activity.unbindService(this);
        if (null != accountListener) {
            accountListener.removeLoginListener(loginListener);
            accountListener.removeLogoutListener(logoutListener);
        }
        activity.unbindService(accountConnection);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 5 from the profile screen starts the login action and then backs out of this
        // screen.
        if (requestCode == PROFILE_REQUEST_CODE && resultCode == 5) {
            Intent logout = new Intent();
            logout.setAction(AppConfig.ACTION_LOGIN);
            activity.startActivity(logout);
            activity.onBackPressed();
        }
    }

    /**
     * Applies one visibility to the invite, privacy, password and cache rows. The purse row
     * follows it only when AppConfig.SHOW_MY_PURSE is set and stays hidden otherwise. Feedback,
     * about and the counter rows are left alone.
     */
    private void setItemsVisibility(int flag) {
        inviteCodeItem.setVisibility(flag);
        privacyItem.setVisibility(flag);
        setPwdItem.setVisibility(flag);
        cleanCacheItem.setVisibility(flag);

        if (AppConfig.SHOW_MY_PURSE) {
            myPurseItem.setVisibility(flag);
        } else {
            myPurseItem.setVisibility(View.GONE);
        }
    }

    /**
     * The old loader is destroyed first, because initLoader with an existing ID reuses that loader
     * instead of loading again. The retry flag becomes UserProfileCallback's showErrorOnFail:
     * false for silent loads, true when started from the error dialog.
     */
    private void loadUserProfile(boolean retry) {
        loaderManager.destroyLoader(USER_PROFILE_LOADER_ID);

        UserInfo info = loginManager.getCurrentUser();
        // Guests and a missing user send no request.
        if (null == info || loginManager.isGuest()) {
            return;
        }

        String url = ApiUrls.getUserProfileUrl(info.getId(), info.getId());

        Bundle bundle = new Bundle();
        bundle.putString("url", url);

        loaderManager.initLoader(USER_PROFILE_LOADER_ID, bundle, new UserProfileCallback(retry));
    }

    /**
     * Handles the profile load; it is created afresh for each request, so it carries that
     * request's error-display choice.
     */
    private class UserProfileCallback implements LoaderManager.LoaderCallbacks<TMsg<UserProfile>> {

        private boolean showErrorOnFail;

        public UserProfileCallback(boolean showErrorOnFail) {
            this.showErrorOnFail = showErrorOnFail;
        }

        @Override
        public Loader<TMsg<UserProfile>> onCreateLoader(int id, Bundle args) {
            if (id == USER_PROFILE_LOADER_ID) {
                return new MsgLoader<UserProfile>(activity, args, UserProfile.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TMsg<UserProfile>> loader, TMsg<UserProfile> data) {
            handleProfileResult(loader, data);
        }

        public void handleProfileResult(Loader<TMsg<UserProfile>> loader, TMsg<UserProfile> msg) {
            // The loader is destroyed and the switch listener removed before the switch is set
            // from the profile, so that change does not fire a request or dialog. The listener is
            // attached again at the end on success and on failure.
            loaderManager.destroyLoader(USER_PROFILE_LOADER_ID);
            inviteCodeItem.setSwitchCheckChangedListener(null);
            // Result 1 means success. A null profile keeps the old userProfile and switch state.
            if (msg.getResult() == 1) {
                UserProfile uip = msg.getMsg();
                if (null != uip) {
                    PersonalCenterFragment.this.userProfile = uip;

                    // showQrcode 1 turns the switch on and fills and shows the QR view; any other
                    // value turns the switch off and hides the view.
                    if (uip.getShowQrcode() == 1) {
                        qrCodeView.settingQrcodeView(uip);
                        inviteCodeItem.setSwitchChecked(true);
                        qrCodeView.setVisibility(View.VISIBLE);
                    } else {
                        inviteCodeItem.setSwitchChecked(false);
                        qrCodeView.setVisibility(View.GONE);
                    }
                }
            } else {
                // Failures stay silent unless the load was a retry from the error dialog.
                if (showErrorOnFail) {
                    showInviteError();
                }
            }
            attachSwitchListener();
        }

        @Override
        public void onLoaderReset(Loader<TMsg<UserProfile>> loader) {
        }
    }

    /**
     * Lazily built once and reused. It is made non-cancelable so one of its buttons settles it:
     * retry reloads the profile with errors shown, dismiss attaches the switch listener again. It
     * is shown only if not already showing.
     */
    final void showInviteError() {
        if (null == inviteErrorDialog) {
            inviteErrorDialog = new ConfirmDialog(activity);
            inviteErrorDialog.setMessage("抱歉\n" + "个人邀请码信息获取失败");
            inviteErrorDialog.setCancelable(false);
            inviteErrorDialog.setPositiveButton("重新加载", new View.OnClickListener() {
                public void onClick(View v) {
                    loadUserProfile(true);
                }
            });
            inviteErrorDialog.setNegativeButton("知道了", new View.OnClickListener() {
                public void onClick(View v) {
                    attachSwitchListener();
                }
            });
        }
        if (null != inviteErrorDialog && !inviteErrorDialog.isShowing()) {
            inviteErrorDialog.show();
        }
    }

    /**
     * Turning the switch on sends the request at once. Turning it off first asks for confirmation
     * in a dialog that is built once, reused, non-cancelable and shown only if not already
     * showing.
     */
    private void handleInviteSwitch(int status) {
        if (status == 1) {
            loadInviteCode(1);
        } else {
            if (null == closeSwitchDialog) {
                closeSwitchDialog = new ConfirmDialog(activity);
                closeSwitchDialog.setMessage("关闭开关\n\n" + "二维码和邀请码都会失效\n且不可恢复");
                closeSwitchDialog.setCancelable(false);
                closeSwitchDialog.setPositiveButton("确定", new View.OnClickListener() {
                    public void onClick(View v) {
                        // Confirming sends the switch-off request; InviteCodeCallback then updates
                        // the profile and the QR view.
                        loadInviteCode(0);
                    }
                });
                closeSwitchDialog.setNegativeButton("取消", new View.OnClickListener() {
                    public void onClick(View v) {
                        // Cancelling the close dialog sends no request. The switch goes back on
                        // without firing its listener.
                        setInviteSwitch(true);
                    }
                });
            }
            if (null != closeSwitchDialog && !closeSwitchDialog.isShowing()) {
                closeSwitchDialog.show();
            }
        }

    }

    /**
     * The old loader is destroyed so each switch change sends a new request. Guests and a missing
     * user send nothing, and the waiting view is shown only once a request goes out.
     */
    private void loadInviteCode(int isShow) {
        loaderManager.destroyLoader(QRCODE_LOADER_ID);

        UserInfo info = loginManager.getCurrentUser();
        if (null == info || loginManager.isGuest()) {
            return;
        }

        waitingView.setVisibility(View.VISIBLE);

        String url = ApiUrls.getInviteCodeSwitchUrl(info.getId(), isShow);

        Bundle bundle = new Bundle();
        // DataLoader is given the address under "apiUrl", while the other loaders here use "url".
        bundle.putString("apiUrl", url);

        loaderManager.initLoader(QRCODE_LOADER_ID, bundle, new InviteCodeCallback());
    }

    /**
     * Same pattern as loadInviteCode: the old loader is destroyed, guests and missing users are
     * skipped, and the waiting view covers the request.
     */
    private void loadExpireTime(long time) {
        loaderManager.destroyLoader(EXPIRE_LOADER_ID);
        UserInfo info = loginManager.getCurrentUser();
        if (null == info || loginManager.isGuest()) {
            return;
        }
        waitingView.setVisibility(View.VISIBLE);
        String url = ApiUrls.getSetExpireTimeUrl(info.getId(), time);

        Bundle bundle = new Bundle();
        bundle.putString("url", url);

        loaderManager.initLoader(EXPIRE_LOADER_ID, bundle, new ExpireTimeCallback(time));
    }

    /**
     * Remembers the time it was created with, so a successful response stores that value and not
     * anything read from the reply.
     */
    private class ExpireTimeCallback implements LoaderManager.LoaderCallbacks<TData<String>> {

        private long expireTime;

        public ExpireTimeCallback(long time) {
            expireTime = time;
        }

        @Override
        public Loader<TData<String>> onCreateLoader(int id, Bundle args) {
            // Creates the loader for any ID; only loadExpireTime passes this callback.
            return new DepDataLoader<String>(activity, args, String.class, false);
        }

        @Override
        public void onLoadFinished(Loader<TData<String>> loader, TData<String> data) {
            handleExpireResult(loader, data);
        }

        public void handleExpireResult(Loader<TData<String>> loader, TData<String> data) {
            // The waiting view is hidden before the result is checked. A null result shows no
            // toast.
            loaderManager.destroyLoader(EXPIRE_LOADER_ID);
            waitingView.setVisibility(View.GONE);
            if (null != data) {
                if (data.getResult() == 1) {
                    // On success both the stored profile and the QR view take the new time, and
                    // the server's message is shown, or a default text when it is empty.
                    userProfile.setExpireTime(expireTime);
                    qrCodeView.setExpireTime(expireTime);

                    String hintString = data.getMsg();
                    if (StringUtils.isEmpty(hintString)) {
                        hintString = "过期时间修改成功了";
                    }
                    ToastUtils.showShort(activity, hintString);
                } else {
                    String hintString = data.getErrorMsg();
                    if (StringUtils.isEmpty(hintString)) {
                        hintString = "过期时间修改失败了";
                    }
                    ToastUtils.showShort(activity, hintString);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<TData<String>> loader) {
        }
    }

    /**
     * Parses the raw JSON reply to the switch request. On any failure the switch is set back,
     * without side effects, to what userProfile says.
     */
    private class InviteCodeCallback implements LoaderManager.LoaderCallbacks<Result> {

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            return new DataLoader(activity, args);
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result data) {
            handleInviteResult(loader, data);
        }

        public void handleInviteResult(Loader<Result> loader, Result rs) {
            loaderManager.destroyLoader(QRCODE_LOADER_ID);
            waitingView.setVisibility(View.GONE);
            if (!StringUtils.isEmpty(rs.getRawData())) {
                try {
                    JSONObject object = new JSONObject(rs.getRawData());
                    String errorMsg = "";
                    // result 1 is success: showQrcode is updated, and the invite code and expire
                    // time are copied only when it is 1, before the QR view is filled or hidden.
                    if (object.optInt("result") == 1) {
                        errorMsg = object.optString("msg");

                        JSONObject data = object.optJSONObject("data");
                        userProfile.setShowQrcode(data.optInt("showQrcode"));
                        if (userProfile.getShowQrcode() == 1) {
                            userProfile.setInviteCode(data.optString("inviteCode"));
                            userProfile.setExpireTime(data.optLong("expireTime"));
                        }
                        if (userProfile.getShowQrcode() == 1) {
                            qrCodeView.settingQrcodeView(userProfile);
                            qrCodeView.setVisibility(View.VISIBLE);
                        } else {
                            qrCodeView.setVisibility(View.GONE);
                        }
                    } else {
                        // On a server failure the errorMsg text is toasted and the switch returns
                        // to the state before the tap.
                        errorMsg = object.optString("errorMsg");
                        setInviteSwitch(userProfile.getShowQrcode() == 1);
                    }
                    ToastUtils.showShort(activity, errorMsg);
                } catch (Exception e) {
                    e.printStackTrace();
                    setInviteSwitch(null != userProfile && userProfile.getShowQrcode() == 1);
                }
            } else {
                // An empty reply restores the switch and shows the loader's own message as a long
                // toast.
                setInviteSwitch(null != userProfile && userProfile.getShowQrcode() == 1);
                String errorMsg = rs.getMessage();
                ToastUtils.showLong(activity, errorMsg);
            }
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {
        }
    }

    /**
     * Handles the password-state loader: results 2 and -1 are errors, and any other result opens
     * the password screen with that result as the modify flag.
     */
    private class SetPwdCallback implements LoaderManager.LoaderCallbacks<GetSetPwdModifyResult> {

        @Override
        public Loader<GetSetPwdModifyResult> onCreateLoader(int id, Bundle args) {
            if (id == SET_PWD_LOADER_ID) {
                return new PwdModifyLoader(activity, args, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<GetSetPwdModifyResult> loader, GetSetPwdModifyResult data) {
            handleSetPwdResult(loader, data);
        }

        public void handleSetPwdResult(Loader<GetSetPwdModifyResult> loader, GetSetPwdModifyResult result) {
            loaderManager.destroyLoader(SET_PWD_LOADER_ID);
            // For errors the message is taken from getMes, then from getErrorMsg, and falls back
            // to a default text when both are empty.
            if (result.getResult() == 2 || result.getResult() == -1) {
                String errorMsg = result.getMes();
                if (StringUtils.isEmpty(errorMsg)) {
                    errorMsg = result.getErrorMsg();
                    if (StringUtils.isEmpty(errorMsg)) {
                        errorMsg = "加载失败";
                    }
                }
                ToastUtils.showShort(activity, errorMsg);
            } else {
                openPwdSettings(result.getResult());
            }
            // The waiting view is hidden on both the error and the success path.
            waitingView.setVisibility(View.GONE);
        }

        @Override
        public void onLoaderReset(Loader<GetSetPwdModifyResult> loader) {
        }
    }
}
