/*
 * Bound service that decides when a user must log in and runs login and logout for bit-mask
 * account types. Clients call AccountBinder: checkLoginAndPrompt picks the login, auto-login or
 * invitation-code screen, and the auto-login screen starts a LoginTask through startLoginTask or
 * startLoginTaskWithUrl. Tasks are kept per account type in loginTasks, so each type has at most
 * one unfinished task. A finished task's LoginTaskCallback copies the server's user and unit data
 * into the request objects and hands success to syncUserInfo. On failure it broadcasts through
 * LoginListenerGroup and stores the result in AccountManager. Logout runs LogoutListenerGroup,
 * which clears session, caches and static state and then notifies its listeners.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.webkit.CookieManager;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.aphone.ui.chapter.ChapterCache;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.CacheCleaner;
import com.elnoren.fanya.common.FanyaUserHelper;
import com.elnoren.fanya.common.api.FanyaApi;
import com.elnoren.fanya.common.model.User;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.IntentActions;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.conversation.ChatManager;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.chat.ui.CourseChatActivity;
import com.elnoren.mobile.contacts.ContactsState;
import com.elnoren.mobile.contacts.FriendListManager;
import com.elnoren.mobile.contacts.data.ContactCacheManager;
import com.elnoren.mobile.contacts.data.ContactManager;
import com.elnoren.mobile.fanya.ui.FanyaPrefs;
import com.elnoren.mobile.fanya.ui.FanyaState;
import com.elnoren.mobile.group.GroupCache;
import com.elnoren.mobile.group.GroupManager;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.LoginAccountInfo;
import com.elnoren.mobile.login.LoginResponseParser;
import com.elnoren.mobile.login.LoginResult;
import com.elnoren.mobile.note.db.NoteBookDao;
import com.elnoren.mobile.note.db.NoteDao;
import com.elnoren.mobile.notify.NoticeManager;
import com.elnoren.mobile.push.PushManager;
import com.elnoren.mobile.resource.InviteUnit;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.fanzhou.task.AsyncTaskListener;
import com.fanzhou.task.MyAsyncTask;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.PrefsUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountService extends Service {

	public static final String CLASS_NAME = AccountService.class.getName();

	/**
	 * Created once in onCreate and returned by every onBind, so all bound clients share the same
	 * listener groups and task map.
	 */
	private AccountBinder binder;

	Context context;
	private AccountManager loginManager;
	private LoginResponseParser loginApi; // 登录接口
	/**
	 * Fan-out point for login events; registered callbacks receive them only through this group.
	 */
	LoginListenerGroup loginListeners; // 登录回调
	private LogoutListenerGroup logoutListeners; // 注销回调

	/**
	 * Keyed by account type; a missing or finished entry lets a new task start, while an
	 * unfinished one makes start calls no-ops. Finished tasks stay here until a new task for the
	 * same type replaces them.
	 */
	private Map<Integer, LoginTask> loginTasks; // 登录任务

	/**
	 * Bound to the thread that constructs the service; used to delay the post-login sync by one
	 * second.
	 */
	private Handler handler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = AccountService.this;

		binder = new AccountBinder();
		loginApi = new LoginResponseParser();
		loginListeners = new LoginListenerGroup();
		logoutListeners = new LogoutListenerGroup();
		loginManager = AccountManager.getInstance(getApplicationContext());
		loginTasks = new HashMap<Integer, LoginTask>();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Client API returned from onBind; every checkLogin overload ends in checkLoginAndPrompt.
	 */
	public class AccountBinder extends Binder {

		public boolean checkLogin(Context context) {
			// Trace: checkLogin(ctx) becomes checkLogin(ctx, true, Integer.MIN_VALUE), then
			// checkLoginAndPrompt(ctx, true, null, MIN_VALUE, 0), so it checks the base account
			// type 0 and opens screens as needed.
			return checkLogin(context, true);
		}

		public boolean checkLogin(Context context, int requestCode) {
			return checkLogin(context, true, requestCode);
		}

		public boolean checkLogin(Context context, int requestCode, int accountType) {
			return checkLoginAndPrompt(context, true, null, requestCode, accountType);
		}

		public boolean checkLogin(Context context, int requestCode, int accountType, String loginNote) {
			return checkLoginAndPrompt(context, true, loginNote, requestCode, accountType);
		}

		public boolean checkLogin(Context context, boolean tryAuto) {
			// Integer.MIN_VALUE means no request code, so startLoginActivity uses startActivity
			// instead of startActivityForResult.
			return checkLogin(context, tryAuto, Integer.MIN_VALUE);
		}

		public boolean checkLogin(Context context, boolean tryAuto, int requestCode) {
			return checkLoginAndPrompt(context, tryAuto, null, requestCode, 0);
		}

		/**
		 * @param tryAuto    为 true 时打开登录或自动登录界面
		 * @return true - 需要登录或者正在登录，false - 已登录该类型账号
		 */
		public boolean checkLoginAndPrompt(Context context, boolean tryAuto, String loginNote, int requestCode, int accountType) {
			// A null or empty note falls back to the standard please-log-in message.
			if (StringUtils.isEmpty(loginNote))
				loginNote = getString(R.string.no_authority_please_login);
			boolean flag = false;
			String loadingMsg = "连接中，请稍候...";
			// Only account type 0 gets the localized logging-in text; every other type keeps the
			// literal connecting message.
			if (accountType == 0) {
				loadingMsg = getString(R.string.logining);
			}
			// A task already running for this type counts as needing login; the auto-login screen
			// is opened only to wait for it.
			if (isLoginTaskRunning(accountType)) {// 正在登录中,显示提示自动登录界面
				flag = true;
				if (tryAuto) {
					startAutoLogin(context, loadingMsg, requestCode, accountType);
				}
			} else if (loginManager.getLoginState2() == 0) {
				LoginResult mLoginResult = loginManager.getLoginResult();
				// Example: if the previous result failed with error 601, the stored credentials
				// are not retried and the user must log in manually.
				if (!loginManager.isGuest() && (mLoginResult == null || mLoginResult.getErrorCode() != 601)) {// 自动登录
					if (tryAuto) { // 尝试自动登录
						UserInfo userInfo = loginManager.getCurrentUser();
						UnitInfo unitInfo = loginManager.getCurrentUnit();
						// Forces type 0 on the user object before launching, so startLoginTask
						// later keys the task under type 0.
						userInfo.setAccountType(0);
						startAutoLoginWithUnit(context, loadingMsg, requestCode, unitInfo, userInfo);
					}
					flag = true;
				} else {
					if (tryAuto) {
						startLoginActivity(context, loginNote, requestCode, 0);
					}
					flag = true;
				}
			} else { // 已经登录
				UserInfo userInfo = loginManager.getCurrentUser();
				String key = loginManager.getAccountKeyByType(accountType);
				// A user whose unit id is "0" cannot use the cx_opac or cx_fanya account types
				// until an invitation code is entered.
				if (StringUtils.isEqual(userInfo.getUnitId(), "0") && (key.equals("cx_opac") || key.equals("cx_fanya"))) {
					startInvitationCode(context, accountType, requestCode);
					flag = true;
				} else if ((userInfo.getBoundAccount() & accountType) != accountType) {
					// 由于accountType是掩码，不能 直接 比较大小
					if (tryAuto) {
						startLoginActivity(context, loginNote, requestCode, accountType);
					}
					flag = true;
				} else if ((userInfo.getAccountType() & accountType) != accountType) {
					LoginAccountInfo loginAccountInfo = loginManager.getAccountInfoByType(accountType);
					// 未登录该类型账号
					if (tryAuto) {
						startAutoLoginWithUrl(context, loadingMsg, requestCode, accountType, loginAccountInfo.getLoginUrl());
					}
					flag = true;
				}
			}
			return flag;
		}

		/**
		 * The context must be an Activity because the result comes back through
		 * startActivityForResult.
		 */
		private void startInvitationCode(Context context, int accountType, int requestCode) {
			Intent intent = new Intent(context, InvitationCodeActivity.class);
			intent.putExtra("accountType", accountType);
			((Activity) context).startActivityForResult(intent, requestCode);
		}

		/**
		 * Opens the web viewer with an empty title, loading the URL from the login result and
		 * passing its client-tool flag.
		 */
		public void openWebViewer(Context mContext, LoginResult mLoginResult) {
			Intent intent = new Intent(mContext, WebAppCommonViewer.class);
			WebViewerParams params = new WebViewerParams();
			params.setTitle("");
			params.setUseClientTool(mLoginResult.getUseClientTool());
			params.setUrl(mLoginResult.getUrl());
			intent.putExtra("webViewerParams", params);
			mContext.startActivity(intent);
		}

		/**
		 * 该类型账号是否有正在进行的登录任务
		 */
		public boolean isLoginTaskRunning(int accountType) {
			LoginTask task = loginTasks.get(accountType);
			return task != null && !task.isFinished();
		}

		public void startLoginTask(Context context, UnitInfo unitInfo,
				UserInfo userInfo) {
			// With no network only a toast is shown; no task starts and no listener is notified.
			boolean isConn = HttpUtils.isNetworkAvailable(context);
			if (!isConn) {
				ToastUtils.showNoNetworkToast(context);
			} else {
				// The task is keyed by the user's account type at call time, which
				// checkLoginAndPrompt sets to 0 for plain auto-login.
				LoginTask task = loginTasks.get(userInfo.getAccountType());
				if (task == null || task.isFinished()) {
					task = new LoginTask(unitInfo, userInfo);
					loginTasks.put(userInfo.getAccountType(), task);
					task.execute(new Void[0]);
				}
			}
		}

		/**
		 * URL mode is keyed by the given type; the task itself takes the current unit and user
		 * from AccountManager.
		 */
		public void startLoginTaskWithUrl(Context context, String loginUrl, int accountType) {
			boolean isConn = HttpUtils.isNetworkAvailable(context);
			if (!isConn) {
				ToastUtils.showNoNetworkToast(context);
			} else {
				LoginTask task = loginTasks.get(accountType);
				if (task == null || task.isFinished()) {
					task = new LoginTask(loginUrl);
					loginTasks.put(accountType, task);
					task.execute(new Void[0]);
				}
			}
		}

		/**
		 * Unregisters push, then runs the whole logout cleanup through the group's onFinish on the
		 * calling thread.
		 */
		public void logout() {
			PushManager pushManager = PushManager.getInstance();
			pushManager.unregister(getApplicationContext(), new EmptyTask(this));
			if (logoutListeners != null) {
				logoutListeners.onFinish();
			}
		}

		public void addLoginListener(LoginCallback callback) {
			loginListeners.addListener(callback);
		}

		public void addLogoutListener(SimpleCallback callback) {
			logoutListeners.addListener(callback);
		}

		public void removeLoginListener(LoginCallback callback) {
			loginListeners.removeListener(callback);
		}

		public void removeLogoutListener(SimpleCallback callback) {
			logoutListeners.removeListener(callback);
		}

		/**
		 * The cancelled task stays in loginTasks; starting a new one depends on its isFinished()
		 * state.
		 */
		public void cancelLoginTask(int accountType) {
			LoginTask task = loginTasks.get(accountType);
			if (task != null && !task.isFinished()) {
				task.cancel(true);
			}
		}

		/**
		 * Returns the group itself, so calling it dispatches to every registered listener;
		 * onUserLoaded also installs the user as current first.
		 */
		public LoginCallback getLoginListener() {
			return loginListeners;
		}

		public SimpleCallback getLogoutListener() {
			return logoutListeners;
		}

	}

	/**
	 * Owns logout cleanup; its onFinish resets shared state, then notifies registered callbacks.
	 */
	private class LogoutListenerGroup implements SimpleCallback {

		private List<SimpleCallback> listeners = new ArrayList<SimpleCallback>();

		public void addListener(SimpleCallback listener) {
			listeners.add(listener);
		}

		public void removeListener(SimpleCallback listener) {
			listeners.remove(listener);
		}

		@Override
		public void onFinish() {
			// Clears the invite-unit JSON cached in the "inviteUnit" preferences.
			SharedPreferences sp = context.getSharedPreferences("inviteUnit", Context.MODE_PRIVATE);
			sp.edit().putString("json", "").commit();

			CookieManager.getInstance().removeAllCookie();
			ContactCacheManager.getInstance(context).clear();
			ContactManager.getInstance(context).clear();
			new FriendListManager(context).clear();
			ChatManager.getInstance(getApplication()).startSync();

			CourseChatActivity.bsIdSet.clear();
			FanyaUserHelper.saveUser(context, (User) null);

			// Session and static caches are cleared before listeners run, so listeners already see
			// no current session.
			loginManager.clearSession();

			NoticeManager.notices = null;
			ContactsState.cache = null;
			FanyaState.status = 0;
			FanyaPrefs.status = 0;
			GroupManager.getInstance().clear();
			GroupCache.getInstance().clear();

			PrefsUtils.onLogout(context);

			// Iterates over a copy, so a listener that removes itself or adds another during
			// onFinish does not break the loop.
			ArrayList<SimpleCallback> tmp = new ArrayList<SimpleCallback>();
			tmp.addAll(listeners);
			for (SimpleCallback callback : tmp) {
				callback.onFinish();
			}
			tmp.clear();
			// Runs after the listeners, so while they run AppConfig.loggedIn is still true and
			// ChapterCache is not yet cleared.
			ChapterCache.clear();
			AppConfig.loggedIn = false;

			CacheCleaner.reset(null, null, null, null, null, null);
		}

	}

	/**
	 * Registered login callbacks plus the session setup done when a user finishes loading.
	 */
	class LoginListenerGroup implements LoginCallback {
		final AccountService service = AccountService.this;

		private List<LoginCallback> listeners = new ArrayList<LoginCallback>();

		/**
		 * Private, so only code inside AccountService can create the group.
		 */
		private LoginListenerGroup() {
		}

		public void addListener(LoginCallback listener) {
			listeners.add(listener);
		}

		public void removeListener(LoginCallback listener) {
			listeners.remove(listener);
		}

		@Override
		public void onBeforeLoad() {

			ArrayList<LoginCallback> tmp = new ArrayList<LoginCallback>();
			tmp.addAll(listeners);
			for (LoginCallback callback : tmp) {
				callback.onBeforeLoad();
			}
			tmp.clear();
		}

		@Override
		public void onUserLoaded(UnitInfo unitInfo, UserInfo userInfo) {
			// The user and unit are installed as current before notes are reassigned and before
			// listeners run, so everything after reads the new session from AccountManager.
			userInfo.setLoginState(1);
			loginManager.setCurrentUser(userInfo);
			loginManager.setCurrentUnit(unitInfo);
			NoteBookDao.getInstance(AccountService.this).claimOrphanNoteBooks();
			NoteDao.getInstance(AccountService.this).assignUserId();

			// Copying first allows listeners to register or unregister while being notified.
			ArrayList<LoginCallback> tmp = new ArrayList<LoginCallback>();
			tmp.addAll(listeners);
			for (LoginCallback callback : tmp) {
				callback.onUserLoaded(unitInfo, userInfo);
			}
			tmp.clear();

			handler.postDelayed(new DelayedSyncRunnable(this), 1000l);
			//读取Token
			User user = FanyaApi.parseUser(getSavedToken(), context);
			FanyaUserHelper.saveUser(context, user);

			ChattingActivity.sChatId = userInfo.getAvatarUrl();
		}

		@Override
		public void onLoginResult(LoginResult loginResult) {
			ArrayList<LoginCallback> tmp = new ArrayList<LoginCallback>();
			tmp.addAll(listeners);
			for (LoginCallback callback : tmp) {
				callback.onLoginResult(loginResult);
			}
			tmp.clear();
		}

	}

	/**
	 * Runs one login in the background, either with a unit and user or with a login URL held in
	 * accountName. doInBackground calls requestLogin, and the result goes through onLoginResult to
	 * the LoginTaskCallback.
	 */
	private class LoginTask extends MyAsyncTask {

		private UnitInfo unitInfo;
		private UserInfo userInfo;
		private LoginTaskCallback callback;
		/**
		 * Holds the login URL in URL mode; null or empty selects the unit-and-user login.
		 */
		private String accountName;

		protected LoginResult requestLogin(Void... params) {
			if (StringUtils.isEmpty(accountName)) {
				return loginApi.login(unitInfo, userInfo);
			} else {
				return loginApi.loginByUrl(accountName);
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			LoginResult loginResult = (LoginResult) result;
			onLoginResult(loginResult);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return requestLogin((Void[]) params);
		}

		public LoginTask(UnitInfo unitInfo, UserInfo userInfo) {
			this.unitInfo = unitInfo;
			this.userInfo = userInfo;
			this.callback = new LoginTaskCallback(unitInfo, userInfo);
		}

		/**
		 * Captures the current unit and user at construction, so a successful URL login writes its
		 * data into those objects.
		 */
		public LoginTask(String accountName) {
			this.accountName = accountName;
			unitInfo = loginManager.getCurrentUnit();
			userInfo = loginManager.getCurrentUser();
			this.callback = new LoginTaskCallback(unitInfo, userInfo);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			callback.onPreExecute();
		}

		/**
		 * MyAsyncTask's own onPostExecute runs before the callback handles the result.
		 */
		protected void onLoginResult(LoginResult loginResult) {
			super.onPostExecute(loginResult);
			callback.onPostExecute(loginResult);
		}

	}

	/**
	 * Finishes a login: copies server data into the request's user and unit objects and decides
	 * between the sync step and reporting the result.
	 */
	private class LoginTaskCallback implements AsyncTaskListener {

		private UnitInfo unitInfo;
		private UserInfo userInfo;

		public LoginTaskCallback(UnitInfo unitInfo, UserInfo userInfo) {
			this.unitInfo = unitInfo;
			this.userInfo = userInfo;
		}

		@Override
		public void onPreExecute() {
			loginListeners.onBeforeLoad(); // 通知监听者,准备进入登陆流程;
		}

		@Override
		public void onUpdateProgress(Object progress) {
		}

		@Override
		public void onPostExecute(Object result) {
			// A null or non-LoginResult result stays null, and null is still broadcast and stored
			// as the login result.
			LoginResult loginResult = null;
			if (result != null) {
				if (result instanceof LoginResult) {
					loginResult = (LoginResult) result;

					if (loginResult.getStatus() == 1) { // 登录成功
						// Checks the account type from before the copy below overwrites it, so
						// only a base (type 0) login triggers PrefsUtils.onLogin.
						if (userInfo.getAccountType() == 0) {
							PrefsUtils.onLogin(context);
						}

						UserInfo resultUserInfo = loginResult.getUserInfo();

						userInfo.setId(resultUserInfo.getId());
						userInfo.setCxId(resultUserInfo.getCxId());
						userInfo.setRoleId(resultUserInfo.getRoleId());
						userInfo.setRealName(resultUserInfo.getRealName());
						userInfo.setEmail(resultUserInfo.getEmail());
						userInfo.setPhone(resultUserInfo.getPhone());
						userInfo.setNickName(resultUserInfo.getNickName());
						userInfo.setDepartment(resultUserInfo.getDepartment());
						userInfo.setSex(resultUserInfo.getSex());
						userInfo.setAccountType(resultUserInfo.getAccountType());
						userInfo.setAvatarUrl(resultUserInfo.getAvatarUrl());
						userInfo.setUnitId(resultUserInfo.getUnitId());
						userInfo.setBoundAccount(resultUserInfo.getBoundAccount());

						userInfo.setRights(resultUserInfo.getRights());

						userInfo.setType(resultUserInfo.getType());

						userInfo.setJsonString(resultUserInfo.getJsonString());

						// The display login name follows mainType: 1 uses the email, any other
						// value uses the phone number.
						int mainType = resultUserInfo.getMainType();
						userInfo.setMainType(mainType);
						if (mainType == 1) {
							userInfo.setName(resultUserInfo.getEmail());
						} else {
							userInfo.setName(resultUserInfo.getPhone());
						}

						userInfo.setInvitecode(resultUserInfo.getInvitecode());
						userInfo.setCodeInfo(resultUserInfo.getCodeInfo());
						userInfo.setUnitConfig(resultUserInfo.getUnitConfig());
						userInfo.setCodeInfos(resultUserInfo.getCodeInfos());
						userInfo.setUnitConfigInfo(resultUserInfo.getUnitConfigInfo());
						userInfo.setuName(resultUserInfo.getuName());

						UnitInfo resultUnitInfo = loginResult.getUnitInfo();

						// Only the DX fid, id and name are taken from the server's unit; other
						// unit fields keep their request values.
						unitInfo.setDxfid(resultUnitInfo.getDxfid());
						unitInfo.setId(resultUnitInfo.getId());
						unitInfo.setName(resultUnitInfo.getName());

						// Success returns here, so neither onLoginResult nor setLoginResult runs;
						// completion continues through syncUserInfo.
						syncUserInfo(userInfo, unitInfo);// 同步信息
						return;
					} else {
						// Failed results carry the request's unit and user, so listeners can tell
						// which account failed.
						loginResult.setUnitInfo(unitInfo);
						loginResult.setUserInfo(userInfo);
					}
				}
			}
			// Listeners run before the result is stored, so during the callback getLoginResult
			// still returns the previous result.
			loginListeners.onLoginResult(loginResult); // 通知监听者登陆结束;
			loginManager.setLoginResult(loginResult);
		}

	}

	/*加载用户信息*/
	private void syncUserInfo(final UserInfo userInfo, final UnitInfo unitInfo) {
		// Builds the home-config URL from the user id just copied in, and passes the refreshed
		// unit and user to InviteUnitTask.
		String url = ApiUrls.getHomeConfigByUid(userInfo.getId());
		new InviteUnitTask(this, unitInfo, userInfo)
				.execute(new String[]{url});
	}

	/**
	 * 创建ParameterizedType
	 */
	static ParameterizedType parameterizedType(final Class<?> raw, final Type... args) {
		// Note the order: ParameterizedTypeImpl takes the type arguments first and the raw class
		// second.
		return new ParameterizedTypeImpl(args, raw);
	}

	/**
	 * Builds a failed list result (result 0). An exception's message from
	 * AvatarLoader.getErrorMessage takes precedence over errorMsg.
	 */
	protected TDataList<InviteUnit> buildErrorResult(Context context, Exception e, String errorMsg) {
		TDataList<InviteUnit> data = new TDataList<InviteUnit>();
		data.setResult(0);
		if (e != null)
			data.setErrorMsg(AvatarLoader.getErrorMessage(context, e));
		else
			data.setErrorMsg(errorMsg);
		return data;
	}

	private void showConfirmDialog(Context context, String msg, int requestCode, int accountType) {
		// Yes goes to ServiceDialogListener with the same message, request code and type; No has
		// no listener.
		ConfirmDialog dialog = new ConfirmDialog(context);
		dialog.setMessage(msg);
		dialog.setPositiveButton(R.string.yes, new ServiceDialogListener(this, context, msg, requestCode, accountType));
		dialog.setNegativeButton(R.string.no, null);
		dialog.show();
	}

	/**
	 * Any non-zero account type opens the login screen in bind mode. A real request code requires
	 * an Activity context; MIN_VALUE starts it plainly from any context.
	 */
	final void startLoginActivity(Context context, String loginNote, int requestCode, int accountType) {
		Intent intent = new Intent(IntentActions.LOGIN);
		intent.putExtra("accountType", accountType);
		intent.putExtra("isBind", accountType != 0);
		intent.putExtra("loginNote", loginNote);
		intent.putExtra("animType", 2);
		if (requestCode > Integer.MIN_VALUE) {
			((Activity) context).startActivityForResult(intent, requestCode);
		} else {
			context.startActivity(intent);
		}
	}

	/**
	 * Passes no unit, user or URL, so AutoLoginActivity's hasMissingLoginInfo() is true; it is
	 * used only while a task for this type is already running.
	 */
	private void startAutoLogin(Context context, String loadingMsg, int requestCode, int accountType) {
		Intent intent = new Intent(context, AutoLoginActivity.class);
		intent.putExtra("accountType", accountType);
		intent.putExtra("loadingMsg", loadingMsg);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	private void startAutoLoginWithUrl(Context context, String loadingMsg, int requestCode, int accountType, String loginUrl) {
		Intent intent = new Intent(context, AutoLoginActivity.class);
		intent.putExtra("accountType", accountType);
		intent.putExtra("loginUrl", loginUrl);
		intent.putExtra("loadingMsg", loadingMsg);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	/**
	 * The account type extra comes from the user object, which checkLoginAndPrompt has already set
	 * to 0.
	 */
	private void startAutoLoginWithUnit(Context context, String loadingMsg, int requestCode, UnitInfo unitInfo, UserInfo userInfo) {
		Intent intent = new Intent(context, AutoLoginActivity.class);
		intent.putExtra("accountType", userInfo.getAccountType());
		intent.putExtra("unitInfo", unitInfo);
		intent.putExtra("userInfo", userInfo);
		intent.putExtra("loadingMsg", loadingMsg);
		((Activity) context).startActivityForResult(intent, requestCode);
	}



	/**
	 * Returns the stored token for account type 2, or null when no account info exists for that
	 * type.
	 */
	private String getSavedToken() {
        String jsonToken = null;
        AccountManager accountManager = AccountManager.getInstance(context);
        LoginAccountInfo mLoginAccountInfo = accountManager.getAccountInfoByType(2);
        if(mLoginAccountInfo!=null){
            jsonToken = mLoginAccountInfo.getToken();
        }
        return jsonToken;
    }
}
