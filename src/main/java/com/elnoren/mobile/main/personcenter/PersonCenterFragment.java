/*
 * The fragment owns the views and state, while small package-level listener classes hold a
 * reference to it and read or write its package-private fields. Service binders reach it
 * asynchronously through the two ServiceConnections, so accountService and cacheService stay null
 * until those connect. Profile and QR-switch requests go through loaderManager; each request
 * destroys its loader id first so initLoader builds a new loader with fresh arguments. The QR
 * switch flow runs from PrivacyCheckedListener to handleSwitchRequest, then loadQrCode, then
 * handleQrResult. Any failure puts the switch back to userProfile.getShowQrcode().
 */
package com.elnoren.mobile.main.personcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.AppConfig;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.AvatarUrlHelper;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.group.ui.TopicListActivity;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.LoginResult;
import com.elnoren.mobile.login.ui.AccountService;
import com.elnoren.mobile.login.ui.LoginCallback;
import com.elnoren.mobile.login.ui.PersonProfileActivity;
import com.elnoren.mobile.login.ui.QrCodeDialog;
import com.elnoren.mobile.login.ui.SimpleCallback;
import com.elnoren.mobile.main.ui.CacheTask;
import com.elnoren.mobile.main.ui.PersonalPrivacySetActivity;
import com.elnoren.mobile.main.ui.UserQRCodeView;
import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.StatisUserDataView;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.settings.ClearCacheService;
import com.elnoren.mobile.settings.SetPasswordFragment;
import com.elnoren.mobile.settings.VersionUpgradActivity;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.fanzhou.loader.MsgLoader;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.CircleImageView;
import com.fanzhou.widget.Switch;

import org.json.JSONObject;

/**
 * Personal-centre screen. It shows the current user's name, avatar and flower statistics, with
 * rows for privacy, password, cache, version and purse. It binds AccountService and
 * ClearCacheService in onAttach and unbinds both in onDetach.
 */
public class PersonCenterFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Loader ids used with loaderManager: one for the profile fetch and one for the request that
	 * updates the QR switch.
	 */
	public static final int LOADER_USER_PROFILE = 65315;
	public static final int LOADER_QR_CODE = 65316;

	/**
	 * Request code for the profile screen. onActivityResult acts only on this code together with
	 * result code 5.
	 */
	public static final int REQUEST_PERSON_PROFILE = 65344;
	private static final String MY_PURSE_URL = "https://zhuanti.vendor.example/mobile/money/myPurse";

	private TextView titleView;
	private Button leftButton;
	private Button serviceButton;

	private View userView;
	private CircleImageView photoView;
	private TextView nameView;
	private StatisUserDataView statisView;

	private View aboutMeView;
	private View purseView;

	private View placeholderView;
	private View privacyView;
	private Switch toggleSwitch;
	private ImageView qrCodeImage;
	private UserQRCodeView qrCodeView;

	private View passwordView;
	private View cacheView;
	/**
	 * Package-private so CacheStatusListener can write the formatted cache size into it.
	 */
	TextView cacheSizeView;

	private View versionView;
	/**
	 * Red tag on the version row, toggled by AccountChangeListener.
	 */
	ImageView redTagView;

	/**
	 * Shared loading overlay. loadQrCode and onCacheClearStart show it; handleQrResult and
	 * onCacheCleared hide it.
	 */
	View waitView;

	Activity activity;
	private AccountManager loginManager;

	/**
	 * The same connection instance is passed to bindService in onAttach and to unbindService in
	 * onDetach.
	 */
	private ServiceConnection accountConnection = new AccountServiceConnection(this);
	AccountService.AccountBinder accountService;

	private CacheTask tagManager;
	
	private FlowerManager flowerManager;

	/**
	 * Stays null until the first successful profile load. PrivacyCheckedListener refuses toggles
	 * while it is null, and handleQrResult updates it in place.
	 */
	UserProfile userProfile;

	protected LoaderManager loaderManager;

	private ServiceConnection cacheConnection = new ClearCacheServiceConnection(this);
	ClearCacheService.CacheBinder cacheService;
	ClearCacheService.CacheClearListener cacheListener = new CacheStatusListener(this);

	/**
	 * Both listeners are created in bindAccountService; AccountServiceConnection registers them
	 * and onDetach removes them.
	 */
	LoginResultListener accountListener;
	LoginStateListener loginStateListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		loginManager = AccountManager.getInstance(this.activity);
		loaderManager = getLoaderManager();

		bindAccountService();
		Intent cacheIntent = new Intent(this.activity, ClearCacheService.class);
		this.activity.bindService(cacheIntent, cacheConnection, Context.BIND_AUTO_CREATE);

		tagManager = new CacheTask(this.activity);
		
		flowerManager=FlowerManager.getInstance();
	}

	/**
	 * The listeners must exist before binding, because onServiceConnected registers these exact
	 * instances and onDetach removes the same objects.
	 */
	private void bindAccountService() {
		accountListener = new LoginResultListener();
		loginStateListener = new LoginStateListener();
		Intent accountIntent = new Intent(activity, AccountService.class);
		activity.bindService(accountIntent, accountConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * bindUserData returning 0 hides the statistics view; any other return value shows it.
	 */
	public void showFlowerData(UserFlowerData mData) {
		if (statisView.bindUserData(mData, loginManager.getCurrentUser()) == 0) {
			statisView.setVisibility(View.GONE);
		} else {
			statisView.setVisibility(View.VISIBLE);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The layout is inflated with no parent, so the root's layout parameters are not taken
		// from the container.
		View root = inflater.inflate(R.layout.fragment_personcenter_layout, null);
		initViews(root);
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		showUserInfo(loginManager.getCurrentUser());
	}

	private void initViews(View root) {
		titleView = (TextView) root.findViewById(R.id.tvTitle);
		titleView.setText(R.string.user_info);

		leftButton = (Button) root.findViewById(R.id.btnLeft);
		leftButton.setVisibility(View.VISIBLE);

		userView = root.findViewById(R.id.rlUser);
		photoView = (CircleImageView) root.findViewById(R.id.ivPhoto);
		nameView = (TextView) root.findViewById(R.id.tvName);
		statisView = (StatisUserDataView) root.findViewById(R.id.statisView);

		aboutMeView = root.findViewById(R.id.llAboutMe);
		purseView = root.findViewById(R.id.rlMyPurse);

		privacyView = root.findViewById(R.id.rlPersonalPrivacy);
		passwordView = root.findViewById(R.id.rlSetPwd);
		cacheView = root.findViewById(R.id.rlCleanCache);
		cacheSizeView = (TextView) cacheView.findViewById(R.id.tvCleanData);
		// Removes every compound drawable from the cache size text.
		cacheSizeView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		versionView = root.findViewById(R.id.rlVersion);
		redTagView = (ImageView) versionView.findViewById(R.id.ivRedTag);
		waitView = root.findViewById(R.id.viewWait);

		serviceButton = (Button) root.findViewById(R.id.btnRight);
		serviceButton.setTextSize(11);
		serviceButton.setText("在线客服");
		serviceButton.setBackgroundResource(R.drawable.blue_btn_border_top5_left7);
		serviceButton.setVisibility(View.VISIBLE);

		qrCodeImage = (ImageView) root.findViewById(R.id.ivQRCode);
		toggleSwitch = (Switch) root.findViewById(R.id.toggleSwitch);
		qrCodeView = (UserQRCodeView) root.findViewById(R.id.qrCodeView);

		// The purse row is hidden when the feature is disabled; setPrivacyVisibility keeps it
		// hidden afterwards.
		if (!AppConfig.ENABLE_PURSE) {
			purseView.setVisibility(View.GONE);
		}

		setClickListeners();
	}

	private void setClickListeners() {
		leftButton.setOnClickListener(this);

		userView.setOnClickListener(this);
		purseView.setOnClickListener(this);
		privacyView.setOnClickListener(this);
		passwordView.setOnClickListener(this);
		cacheView.setOnClickListener(this);
		versionView.setOnClickListener(this);

		serviceButton.setOnClickListener(this);
		qrCodeImage.setOnClickListener(this);
		attachSwitchListener();
	}

	/**
	 * Removes the listener before setChecked and adds a new PrivacyCheckedListener afterwards, so
	 * changing the switch from code does not start another server request.
	 */
	void setSwitchChecked(boolean checked) {
		toggleSwitch.setOnCheckedChangeListener(null);
		toggleSwitch.setChecked(checked);
		attachSwitchListener();
	}

	private void attachSwitchListener() {
		toggleSwitch.setOnCheckedChangeListener(new PrivacyCheckedListener(this));
	}

	/**
	 * When logged out, the name shows the unlogin text and loadAvatar returns before reading the
	 * user, so user is not used on that path.
	 */
	private void showUserInfo(UserInfo user) {
		if (loginManager.isLoggedIn()) {
			nameView.setText(user.getRealName());
		} else {
			nameView.setText(R.string.unlogin);
		}
		loadAvatar(user);
	}

	/**
	 * Uses the default portrait when logged out or when the URL is null or blank. URLs on the
	 * photo host are rewritten by AvatarUrlHelper. Other URLs get "w=256&h=256" appended directly
	 * with no separator added, so "…/a.jpg?" becomes "…/a.jpg?w=256&h=256".
	 */
	protected void loadAvatar(UserInfo user) {
		if (!loginManager.isLoggedIn()) {
			photoView.setImageResource(R.drawable.icon_user_head_portrait);
			return;
		}
		String headImgUrl = user.getAvatarUrl();
		if (headImgUrl == null || headImgUrl.trim().equals("")) {
			photoView.setImageResource(R.drawable.icon_user_head_portrait);
			return;
		}

		if (headImgUrl.contains("photo.vendor.example")) {
			headImgUrl = AvatarUrlHelper.buildAvatarUrl(activity, headImgUrl);
		} else {
			headImgUrl += "w=256&h=256";
		}
		AvatarLoader.load(activity, photoView, headImgUrl, R.drawable.icon_user_head_portrait);
	}

	/**
	 * A value of 1 sends the request to turn the QR display on. Any other value first asks for
	 * confirmation, and only the positive button sends loadQrCode(0). The dialog is created once
	 * and reused, and it is only shown when it is not already showing.
	 */
	void handleSwitchRequest(int showQrcode) {
		if (showQrcode == 1) {
			loadQrCode(1);
		} else {
			if (closeSwitchDialog == null) {
				closeSwitchDialog = new ConfirmDialog(activity);
				closeSwitchDialog.setMessage("关闭开关\n\n二维码和邀请码都会失效\n且不可恢复");
				closeSwitchDialog.setCancelable(false);
				closeSwitchDialog.setPositiveButton("确定", new ClearCacheConfirmListener(this));
				closeSwitchDialog.setNegativeButton("取消", new CloseSwitchCancelListener(this));
			}
			// 若当前未处于显示状态，才去显示对话框
			if (closeSwitchDialog != null && !closeSwitchDialog.isShowing()) {
				closeSwitchDialog.show();
			}
		}
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		showUserInfo(loginManager.getCurrentUser());
		if (loginManager.isLoggedIn()) {
			loadUserProfile(false);
			checkUserFlower();
		} else {
			setPrivacyVisibility(View.GONE);
		}
		initTagManager();
	}

	/**
	 * Applies the same visibility to the privacy, password, cache and about rows. The purse row
	 * follows only when AppConfig.ENABLE_PURSE is set and is otherwise forced to GONE.
	 */
	private void setPrivacyVisibility(int visibility) {
		privacyView.setVisibility(visibility);
		passwordView.setVisibility(visibility);
		cacheView.setVisibility(visibility);
		aboutMeView.setVisibility(visibility);
		if (AppConfig.ENABLE_PURSE) {
			purseView.setVisibility(visibility);
		} else {
			purseView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Uses the flower data already held by the manager when it exists. Otherwise it loads the data
	 * first, and FlowerStatusListener calls loadUserFlower when the status is 2.
	 */
	private void checkUserFlower() {
		if (flowerManager.hasFlowerData(activity)) {
			loadUserFlower();
		} else {
			flowerManager.loadFlowerData(activity, new FlowerStatusListener(this));
		}
	}

	/**
	 * Does nothing for a null user or a guest. The current user's id is passed for both user
	 * arguments, and FlowerDataCallback receives the result.
	 */
	final void loadUserFlower() {
		UserInfo user = loginManager.getCurrentUser();
		if (user == null || loginManager.isGuest()) {
			return;
		}
		flowerManager.loadUserFlowers(activity, loaderManager,user.getId(), user.getId(), "", new FlowerDataCallback(this));
	}

	/**
	 * The loader is destroyed even when the method then returns early for a null user or a guest.
	 * Without that, initLoader would reuse an existing loader and deliver the old result. The
	 * isSwitch flag is handed to the callbacks.
	 */
	void loadUserProfile(boolean isSwitch) {
		// 先销毁Loader
		loaderManager.destroyLoader(LOADER_USER_PROFILE);
		UserInfo user = loginManager.getCurrentUser();
		if (user == null || loginManager.isGuest()) {
			return;
		}
		String apiUrl = ApiUrls.getUserWithVersion(user.getId(), user.getId());
		Bundle args = new Bundle();
		args.putString("url", apiUrl);
		loaderManager.initLoader(LOADER_USER_PROFILE, args, new UserProfileLoaderCallbacks(isSwitch));
	}

	private ConfirmDialog loadErrorDialog;

	/**
	 * The dialog is built once with a retry button, which runs QrRetryListener and reloads the
	 * profile, and a dismiss button. It is shown only when it is not already showing.
	 */
	final void showQrLoadError() {
		if (loadErrorDialog == null) {
			loadErrorDialog = new ConfirmDialog(activity);
			loadErrorDialog.setMessage("抱歉\n个人邀请码信息获取失败");
			loadErrorDialog.setCancelable(false);
			loadErrorDialog.setPositiveButton("重新加载", new QrRetryListener(this));
			loadErrorDialog.setNegativeButton("知道了", new DismissDialogListener(this));
		}
		// 若当前未处于显示状态，才去显示对话框
		if (loadErrorDialog != null && !loadErrorDialog.isShowing()) {
			loadErrorDialog.show();
		}
	}

	private ConfirmDialog closeSwitchDialog;
	private QrCodeDialog qrCodeDialog;

	/**
	 * Loads the UserProfile from the profile URL placed in args under "url".
	 */
	private class UserProfileLoaderCallbacks implements LoaderManager.LoaderCallbacks<TMsg<UserProfile>> {
		private boolean refreshSwitch;

		public UserProfileLoaderCallbacks(boolean isSwitch) {
			refreshSwitch = isSwitch;
		}

		@Override
		public Loader<TMsg<UserProfile>> onCreateLoader(int id, Bundle args) {
			// Returns null for any id other than LOADER_USER_PROFILE.
			if (id == LOADER_USER_PROFILE) {
				return new MsgLoader<UserProfile>(activity, args, UserProfile.class, false);
			}
			return null;
		}

		@Override
		public void onLoadFinished(Loader<TMsg<UserProfile>> loader, TMsg<UserProfile> result) {
			handleProfileResult(loader, result);
		}

		/**
		 * Destroys the loader so the next loadUserProfile starts a new one. Only a result code of
		 * 1 with a non-null message replaces userProfile; any other result keeps the previous
		 * profile, which may still be null.
		 */
		public void handleProfileResult(Loader<TMsg<UserProfile>> loader, TMsg<UserProfile> result) {
			loaderManager.destroyLoader(LOADER_USER_PROFILE);
			if (result.getResult() == 1) {
				UserProfile userProfileData = result.getMsg();
				if (userProfileData == null) {
					return;
				}
				userProfile = userProfileData;
			}
		}

		@Override
		public void onLoaderReset(Loader<TMsg<UserProfile>> loader) {

		}

	}

	/**
	 * Shows the wait overlay and sends showQrCode, 1 to turn the display on or 0 to turn it off,
	 * under the "apiUrl" key. The loader is destroyed first so that a repeated toggle builds a new
	 * request. A null user or a guest returns before the overlay is shown.
	 */
	void loadQrCode(int showQrCode) {
		// 先销毁Loader
		loaderManager.destroyLoader(LOADER_QR_CODE);

		UserInfo user = loginManager.getCurrentUser();
		if (user == null || loginManager.isGuest()) {
			return;
		}
		waitView.setVisibility(View.VISIBLE);
		String apiUrl = ApiUrls.updateAuthUserShowQrcode(user.getId(), showQrCode);
		Bundle args = new Bundle();
		args.putString("apiUrl", apiUrl);
		loaderManager.initLoader(LOADER_QR_CODE, args, new QrCodeLoaderCallbacks());
	}

	/**
	 * Registers AccountChangeListener so the version row's red tag follows the update check, then
	 * clears the cancelled flag and starts the task. onDestroyView cancels it.
	 */
	private void initTagManager() {
		tagManager.setUpdateListener(new AccountChangeListener(this));
		tagManager.setCanceled(false);
		tagManager.start();
	}

	@Override
	public void onClick(View v) {
		if (v == leftButton) {
			activity.onBackPressed();
		} else if (v == userView) {
			openPersonProfile();
		} else if (v == purseView) {
			openPurse();
		}

		if (v == privacyView) {
			// ensureLoggedIn returns true when it has just launched the login screen, so the row's
			// action is skipped.
			if (ensureLoggedIn()) {
				return;
			}
			openPrivacySettings();
		} else if (v == passwordView) {
			if (ensureLoggedIn()) {
				return;
			}
			openSettings(1);
		} else if (v == cacheView) {
			// Does nothing until ClearCacheServiceConnection has delivered the binder. Progress
			// and completion come back through CacheStatusListener.
			if (cacheService != null) {
				cacheService.clearCache();
			}
		} else if (v == versionView) {
			openVersionUpgrade();
		} else if (v == serviceButton) {
			openTopicList();
		} else if (v == qrCodeImage) {
			// A new dialog is created on every tap with the current userProfile, which may still
			// be null.
			qrCodeDialog = new QrCodeDialog(activity);
			qrCodeDialog.setUserProfile(userProfile);
			if (!qrCodeDialog.isShowing()) {
				qrCodeDialog.show();
			}
		}
	}

	/**
	 * Returns true when the user is not logged in, after starting the login action with animType
	 * 2. Returns false when logged in. It reads a fresh AccountManager instead of the field.
	 */
	final boolean ensureLoggedIn() {
		// 已经登录，直接返回
		AccountManager loginManager = AccountManager.getInstance(activity);
		if (!loginManager.isLoggedIn()) {
			Intent loginIntent = new Intent();
			loginIntent.putExtra("animType", 2);
			loginIntent.setAction(AppConfig.LOGIN_ACTION);
			activity.startActivity(loginIntent);
			return true;
		}
		return false;
	}

	/**
	 * Opens the editable profile of the current user only when logged in, passing the current
	 * userProfile. The result comes back to onActivityResult.
	 */
	private void openPersonProfile() {
		Intent intent = new Intent();
		intent.putExtra("animType", 2);
		if (!ensureLoggedIn()) {
			intent.setClass(activity, PersonProfileActivity.class);
			intent.putExtra("uid", loginManager.getCurrentUserId());
			intent.putExtra("qrcodeinfo", userProfile);
			intent.putExtra("canEdit", true);
			startActivityForResult(intent, REQUEST_PERSON_PROFILE);
		}
	}

	/**
	 * The second setUseClientTool call overrides the first, so the viewer receives 1. Appending
	 * "?_st=" with the current millisecond time makes the URL different on each open.
	 */
	private void openPurse() {
		Intent intent = new Intent(activity, WebAppViewerActivity.class);
		WebViewerParams params = new WebViewerParams();
		params.setUseClientTool(0);
		StringBuilder purseUrl = new StringBuilder();
		purseUrl.append(MY_PURSE_URL).append("?_st=").append(System.currentTimeMillis());
		params.setUrl(purseUrl.toString());
		params.setTitle("我的钱包");
		params.setUseClientTool(1);
		intent.putExtra("webViewerParams", params);
		activity.startActivity(intent);
	}

	/**
	 * Opens SetPasswordFragment inside ContainerFragmentActivity and passes modify in the "data"
	 * bundle. The password row passes 1.
	 */
	private void openSettings(int modify) {
		Intent intent = new Intent(activity, ContainerFragmentActivity.class);
		intent.putExtra("class", SetPasswordFragment.class.getName());

		Bundle args = new Bundle();
		args.putInt("modify", modify);

		intent.putExtra("data", args);
		activity.startActivity(intent);
	}

	/**
	 * Started through the fragment, with the activity's transition replaced by the slide-in and
	 * scale-out animations.
	 */
	private void openVersionUpgrade() {
		Intent intent = new Intent(activity, VersionUpgradActivity.class);
		startActivity(intent);
		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.scale_out_left);
	}

	private void openPrivacySettings() {
		Intent intent = new Intent(activity, PersonalPrivacySetActivity.class);
		activity.startActivity(intent);
	}

	/**
	 * Opens the topic list with fixed group arguments and from=6, only when logged in.
	 */
	private void openTopicList() {
		if (!ensureLoggedIn()) {
			Intent intent = new Intent(activity, TopicListActivity.class);
			Bundle args = new Bundle();
			args.putInt("from", 6);
			args.putString("groupId", "199315");
			args.putString("groupBBSId", "c79edf488c594860b417eeaedd1ed628");
			intent.putExtra("args", args);
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_PERSON_PROFILE && resultCode == 5) {
			Intent intent = new Intent();
			intent.setAction(AppConfig.LOGIN_ACTION);
			activity.startActivity(intent);
			activity.onBackPressed();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		tagManager.cancel(true);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		activity.unbindService(cacheConnection);

		if (accountService != null) {
			accountService.removeLoginListener(accountListener);
			accountService.removeLogoutListener(loginStateListener);
		}
		activity.unbindService(accountConnection);
	}

	/**
	 * Registered as the login listener. After a user loads it refreshes the header, shows the
	 * account rows and reloads the profile.
	 */
	class LoginResultListener implements LoginCallback {

		@Override
		public void onBeforeLoad() {

		}

		@Override
		public void onUserLoaded(UnitInfo unit, UserInfo user) {
			showUserInfo(loginManager.getCurrentUser());
			setPrivacyVisibility(View.VISIBLE);
			loadUserProfile(false);
		}

		@Override
		public void onLoginResult(LoginResult result) {

		}

	}

	/**
	 * Registered as the logout listener. It resets the header to the logged-out state and hides
	 * the account rows.
	 */
	class LoginStateListener implements SimpleCallback {

		@Override
		public void onFinish() {
			showUserInfo(loginManager.getCurrentUser());
			setPrivacyVisibility(View.GONE);
		}

	}

	/**
	 * Runs the QR-switch request with the URL placed in args by loadQrCode.
	 */
	private class QrCodeLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {

		@Override
		public Loader<Result> onCreateLoader(int id, Bundle args) {
			return new DataLoader(activity, args);
		}

		@Override
		public void onLoadFinished(Loader<Result> loader, Result result) {
			handleQrResult(loader, result);
		}

		/**
		 * Always destroys the loader and hides the overlay first. When result is 1, the server's
		 * showQrcode is stored; the invite code and expiry are read and the QR view shown only
		 * when showQrcode is 1. Any other result code, a parse exception or an empty body puts the
		 * switch back to the profile's stored state and shows the server message.
		 */
		public void handleQrResult(Loader<Result> loader, Result result) {
			String errorMsg;
			loaderManager.destroyLoader(LOADER_QR_CODE);
			waitView.setVisibility(View.GONE);
			if (!StringUtils.isEmpty(result.getRawData())) {
				try {
					JSONObject dataJSON = new JSONObject(result.getRawData());
					// optInt returns 0 when "result" is missing, which goes to the error branch.
					int resultCode = dataJSON.optInt("result");

					if (resultCode == 1) {
						errorMsg = dataJSON.optString("msg");
						JSONObject data = dataJSON.optJSONObject("data");
						// Any exception thrown while applying the data, including one raised from
						// this block, is handled by the catch below.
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
						errorMsg = dataJSON.optString("errorMsg");
						setSwitchChecked((userProfile.getShowQrcode() == 1) ? true : false);
					}
					// Notify the user
					ToastUtils.show(activity, errorMsg);
				} catch (Exception e) {
					e.printStackTrace();
					// userProfile is checked here because this path can be reached without it
					// being set.
					setSwitchChecked((userProfile != null && userProfile.getShowQrcode() == 1) ? true : false);
				}
			} else {
				setSwitchChecked((userProfile != null && userProfile.getShowQrcode() == 1) ? true : false);
				errorMsg = result.getMessage();
				// Notify the user
				ToastUtils.showError(activity, errorMsg);
			}
		}

		@Override
		public void onLoaderReset(Loader<Result> loader) {

		}
	}
}
