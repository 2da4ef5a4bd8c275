/*
 * Runs the launch screen: it shows the splash image and logo animation, compares the stored app
 * version with the installed one, and then either waits for the user to validate the saved login,
 * loads login data in the background, or offers the login screen. The version flags from
 * loadVersionState must be set before onCreate picks a login path, because that choice and the
 * later steps read them. Login results arrive through loaderListener or the validation callback,
 * which fill userInfo, unitInfo and viewerConfig and then call enterApp. enterApp builds an
 * ordered list of intents (main tabs, guide, push, chat, deep link, share target, web app), starts
 * them all and finishes this activity.
 */
package com.elnoren.mobile.main.ui;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.core.BaseApplication;
import com.elnoren.core.FragmentContainerActivity;
import com.elnoren.fanya.common.FanyaConfig;
import com.elnoren.mobile.AppConfig;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.conversation.AtMeGroupStore;
import com.elnoren.mobile.chat.conversation.ChatManager;
import com.elnoren.mobile.chat.conversation.MessageClearManager;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.downloadcenter.download.DownloadManager;
import com.elnoren.mobile.downloadcenter.download.DownloadState;
import com.elnoren.mobile.downloadcenter.download.DownloadTask;
import com.elnoren.mobile.group.ui.TopicBodyActivity;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.LoginParams;
import com.elnoren.mobile.login.LoginResult;
import com.elnoren.mobile.login.LoginTask;
import com.elnoren.mobile.login.UserPrefs;
import com.elnoren.mobile.login.ui.InvitationCodeActivity;
import com.elnoren.mobile.login.ui.LoginActivity;
import com.elnoren.mobile.login.LoginTask.LoginCallback;
import com.elnoren.mobile.messagecenter.MessageProfile;
import com.elnoren.mobile.note.ui.ShowNoteActivity;
import com.elnoren.mobile.push.PushMessageHelper;
import com.elnoren.mobile.push.PushNotificationActivity;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.video.common.VideoConfig;
import com.easemob.chat.EMMessage;
import com.fanzhou.task.AsyncTaskRunner;
import com.fanzhou.task.OnBackgroundAsyncTaskListener;
import com.fanzhou.task.OnPreAsyncTaskListener;
import com.fanzhou.util.AppUtils;
import com.fanzhou.util.DeviceInfoUtils;
import com.fanzhou.util.EmptyUtils;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 启动界面
 */
@SuppressLint("NewApi")
public class Logo extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes matched in onActivityResult: a login result enters the app only on RESULT_OK,
     * while an invitation result always enters it.
     */
    public static final int REQUEST_LOGIN = 1;
    public static final int REQUEST_INVITATION = 2;
    private final String tag = Logo.class.getName();

    private ImageView ivSplash;
    private ImageView logoImage;
    private TextView logoTipText;
    private View loginView;
    RelativeLayout loginButtonLayout;
    private TextView loginButtonText;
    ProgressBar waitProgressBar;
    Button tryButton;
    TextView errorTipText;

    /**
     * Version strings come from loadVersionState; savedVersion is "" on a fresh install, which
     * onCreate, initServices and reportUpdateState all depend on.
     */
    private String currentVersion, savedVersion;
    private boolean versionChanged = false; //版本号改变
    private boolean majorVersionChanged = false; //主版本号改变
    /**
     * One-shot flag: it is cleared the first time loaderListener reads it, so the password check
     * runs at most once per launch.
     */
    private boolean upgradedToV7 = false; // 是否从V7版本以下升级而来

    /**
     * Sent to the login screen as the "isAutoLoginFaild" extra by startLoginActivity.
     */
    boolean autoLoginFailed = false; // 自动登录失败
    LoginInfoLoader loader;

    /**
     * Filled by whichever login callback finishes; buildWebAppIntent reads viewerConfig, so these
     * must be set before enterApp runs with showWebAppEntry true.
     */
    UserInfo userInfo;
    UnitInfo unitInfo;
    LoginResult viewerConfig;

    /**
     * Used only to post the delayed reset in showErrorAndRetry.
     */
    private Handler handler = new Handler();
    /**
     * While true, a tap on the login button runs startValidateLogin instead of opening the login
     * screen; both login callbacks and the error reset clear it.
     */
    boolean validatingLogin = false; //是否正在登录验证
    /**
     * Set from viewerConfig in both login callbacks; when true, enterApp adds the web app viewer
     * as the last intent.
     */
    boolean showWebAppEntry = false; //是否弹出全局配置的app入口

    /**
     * 初始化数据加载完成后的回调
     */
    private LoginCallback loaderListener = new LoginCallback() {

        // Handles the loader result in one of four ways: enter the app if validation was still
        // pending, force a new login after an upgrade if the passwords differ, ask for an
        // invitation code if the user is not real-name authenticated, or else enter the app.
        @Override
        public void onLoadFinished(UserInfo userInfo, UnitInfo unitInfo, LoginResult viewerConfig) {
            Logo.this.userInfo = userInfo;
            Logo.this.unitInfo = unitInfo;
            Logo.this.viewerConfig = viewerConfig;

            // Validation was still pending when the loader finished, so the flag is cleared, the
            // try button appears and the app is entered without the other checks.
            if (validatingLogin) // 验证登录尚未完成
            {
                validatingLogin = false;
                showTryButton();
                enterApp();
                return;
            } else if (upgradedToV7) {
                upgradedToV7 = false;
                // Compares the server password with the one stored locally; a mismatch marks
                // auto-login as failed and opens the login screen in validate mode.
                if (userInfo != null && userInfo.getPassword() != null && (!userInfo.getPassword().equals(UserPrefs.getPassword(Logo.this)))) //当前密码和从服务器拉取的密码不一致，重新登录
                {
                    autoLoginFailed = true;
                    startLoginActivity(true);
                    return;
                }
            }

            // The invitation result always leads to enterApp through onActivityResult, so this
            // path still reaches the app.
            if (userInfo != null && !userInfo.isRealNameAuth()) //没进行实名认证
            {
                startInvitationCode();
                return;
            }

            showWebAppEntry = viewerConfig != null && viewerConfig.isShowUseClientToolIcon();

            enterApp();
        }
    };

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Gets the chat manager before super.onCreate, so it exists before anything else in this
        // activity uses it.
        ChatManager.getInstance(getApplicationContext());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.logo);
        initViews();

        // Stores grid item sizes from dimension resources in global reader settings for later
        // screens.
        com.elnoren.reader.ReaderConfig.gridItemWidth = getResources().getDimensionPixelSize(R.dimen.grid_item_width);
        com.elnoren.reader.ReaderConfig.gridItemHeight = getResources().getDimensionPixelSize(R.dimen.grid_item_height);

        // Must run before the branch below, which reads upgradedToV7, and before loadInitialData
        // and enterApp, which read the other version flags.
        loadVersionState();

        loader = new LoginInfoLoader(this);
        loader.addListener(loaderListener);

        // Three paths: a logged-in user upgrading from below 7 validates and has the validate
        // state reset; a logged-in user whose validate state is 0 validates; everyone else starts
        // the loader at once. Only the last path calls loader.load.
        if (upgradedToV7 && isLoggedIn()) //从7.0以前版本升级
        {
            validatingLogin = true;
            showValidateState();

            // Setting the state to 0 makes isFirstRun report true, so the next launch also asks
            // for validation unless the state is changed elsewhere.
            UserPrefs.setValidateState(this, 0);
        } else if (isLoggedIn() && isFirstRun()) // 普通登录用户
        {
            validatingLogin = true;
            showValidateState();
        } else {
            validatingLogin = false;
            loader.load();
        }

        // Runs on every path, so the splash animation and service setup don't wait for the login
        // decision.
        loadInitialData();

        AppUtils.init(getApplicationContext());
        FanyaConfig.isTeacher = false;

        Log.d(tag, "onCreate: ");
        // Downloads still marked as running or starting from an earlier session are switched to
        // paused.
        pauseDownloadingTasks();

    }

    /**
     * 暂停正在下载的任务
     */
    private void pauseDownloadingTasks() {
        DownloadManager downloadManager = DownloadManager.getInstance(this);
        List<DownloadTask> downloadTaskList = downloadManager.getTasks();
        for (DownloadTask downloadTask : downloadTaskList) {
            // Only DOWNLOADING and INITIALIZE tasks change; each changed task is saved back
            // through updateTask.
            if (downloadTask.getDownloadState() == DownloadState.DOWNLOADING ||
                    downloadTask.getDownloadState() == DownloadState.INITIALIZE) {
                downloadTask.setDownloadState(DownloadState.PAUSE);
                downloadManager.updateTask(downloadTask);
            }
        }
    }

    protected void initViews() {
        ivSplash = (ImageView) view(R.id.iv_splash);
        AssetManager am = getAssets();
        InputStream is = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel against 4 for ARGB_8888, halving the memory used by
            // the full-screen splash bitmap.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            is = am.open("images/bg_splash.png");
            final Bitmap b = BitmapFactory.decodeStream(is, null, options);
            // decodeStream returns null for undecodable data; the view then keeps whatever its
            // layout sets.
            if (b != null) {
                ivSplash.setImageBitmap(b);
            }
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            // The asset stream is closed in finally so it is released even when decoding throws.
            if (is != null) {
                try {
                    is.close();
                } catch (final IOException e) {
                    e.printStackTrace();
                }
            }
        }

        logoImage = (ImageView) view(R.id.ivLogo);
        logoTipText = (TextView) view(R.id.tvlogoTip);
        loginView = view(R.id.vLogin);
        loginButtonLayout = (RelativeLayout) view(R.id.rlBtnLogin);
        loginButtonText = (TextView) view(R.id.tvBtnLogin);
        waitProgressBar = (ProgressBar) view(R.id.pbWait);
        tryButton = (Button) view(R.id.btnTry2Use);
        errorTipText = (TextView) view(R.id.tvErrorTip);

        // Both views share onClick, which tells them apart by identity.
        loginButtonLayout.setOnClickListener(this);
        tryButton.setOnClickListener(this);
    }

    @SuppressWarnings("deprecation")
    private void showValidateState() {
        // Switches the login button label to the validate text; the tip text only appears while
        // validation is pending.
        loginButtonText.setText(R.string.validate_user_btn);
        if (validatingLogin) {
            logoTipText.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void onDestroy() {
        // The listener is removed before cancelling, so a result that arrives late cannot call
        // enterApp on a destroyed activity.
        super.onDestroy();
        if (loader != null) {
            loader.removeListener(loaderListener);
            loader.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        // The login button validates the saved account while validation is pending and otherwise
        // opens the login screen; the try button enters the app directly.
        if (v.equals(loginButtonLayout)) {
            if (validatingLogin) {
                startValidateLogin();
            } else {
                startLoginActivity(false);
            }
        } else if (v.equals(tryButton)) {
            enterApp();
        }
    }

    private void startLoginActivity(boolean isValidateInfo) {
        Intent intent = new Intent();
        // Extras tell the login screen which animation to use, whether auto-login failed and
        // whether it is only validating.
        intent.putExtra("animType", 2);
        intent.putExtra("isAutoLoginFaild", autoLoginFailed);
        intent.putExtra("isValidateInfo", isValidateInfo);
        intent.setAction(AppConfig.ACTION_LOGIN); // 登录请求
        startActivityForResult(intent, REQUEST_LOGIN);
    }

    /**
     * The flags are computed before the new version is saved, so they stay true for the whole
     * launch even though the stored value changes.
     */
    private void loadVersionState() {
        currentVersion = getAppVersionName();
        savedVersion = getSavedVersion();
        versionChanged = isVersionChanged(currentVersion, savedVersion);
        majorVersionChanged = isMajorVersionChanged(currentVersion, savedVersion);
        upgradedToV7 = isUpgradedFromLegacy(currentVersion, savedVersion);

        if (versionChanged) {
            saveVersion(currentVersion);
        }
    }

    private String getSavedVersion() {
        final SharedPreferences preferences = getSharedPreferences("stateSaver", Context.MODE_PRIVATE);
        // "" is the default, so a first install always counts as a version change.
        return preferences.getString("version", "");
    }

    private String getAppVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns "" when the package lookup fails, which then counts as changed against any
        // stored version.
        return "";
    }

    private boolean isVersionChanged(String currentVersion, String savedVersion) {
        return !savedVersion.equals(currentVersion);
    }

    /**
     * Only the part before the first dot is compared: "7.2.1" against "6.5" gives true, "7.2.1"
     * against "7.0" gives false, and "7.2.1" against "" compares "7" with "" and gives true.
     */
    private boolean isMajorVersionChanged(String currentVersion, String savedVersion) {
        String[] currentVersions = currentVersion.split("\\.");
        String[] savedVersions = savedVersion.split("\\.");
        if (currentVersions.length > 0 && savedVersions.length > 0) {
            return !currentVersions[0].equals(savedVersions[0]);
        }
        return true;
    }

    /**
     * True only when a non-empty saved major number is below 7 and the current one is at least 7:
     * "6.3.0" to "7.0.1" is true, "7.1" to "7.2" is false, and a fresh install with "" is false.
     */
    private boolean isUpgradedFromLegacy(String currentVersion, String savedVersion) {
        boolean upgraded = false;

        if (!EmptyUtils.isEmpty(savedVersion)) {
            String[] currentVersions = currentVersion.split("\\.");
            String[] savedVersions = savedVersion.split("\\.");
            if (savedVersions.length > 0 && currentVersions.length > 0) {
                int modSaved = Integer.parseInt(savedVersions[0]);
                int currentMod = Integer.parseInt(currentVersions[0]);

                if (modSaved < 7 && currentMod >= 7) {
                    upgraded = true;
                }
            }
        }

        return upgraded;
    }

    private void saveVersion(final String versionName) {
        final SharedPreferences preferences = getSharedPreferences("stateSaver", Context.MODE_PRIVATE);
        // commit writes synchronously, so the new version is stored before the method returns.
        preferences.edit().putString("version", versionName).commit();
    }

    /**
     * The pre hook starts the splash animation and the background hook runs initServices, so the
     * animation is not tied to service setup.
     */
    protected void loadInitialData() {
        final AsyncTaskRunner asyncRunner = new AsyncTaskRunner();
        asyncRunner.setOnPreListener(new OnPreAsyncTaskListener() {
            @Override
            public void onPre() {
                playSplashAnimation();
            }
        });
        asyncRunner.setOnBackgroundListener(new OnBackgroundAsyncTaskListener() {
            @Override
            public void onBackground() {
                initServices();
            }
        });
        asyncRunner.execute();
    }

    private void playSplashAnimation() {
        // The logo slides down by its own height over 800 ms while fading out over 500 ms;
        // fillAfter keeps it at the end state, so it stays hidden.
        final Animation logoAinim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1);
        logoAinim.setDuration(800L);

        final Animation alphaAnim = new AlphaAnimation(1, 0);
        alphaAnim.setDuration(500L);

        final AnimationSet set = new AnimationSet(true);
        set.addAnimation(logoAinim);
        set.addAnimation(alphaAnim);
        set.setFillAfter(true);
        logoImage.startAnimation(set);

        loginView.setVisibility(View.VISIBLE);
        // The login panel is made visible and slides up from one own height below into place over
        // 500 ms.
        Animation loginViewAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1,
                Animation.RELATIVE_TO_SELF, 0);
        loginViewAnim.setDuration(500L);
        loginView.startAnimation(loginViewAnim);
    }

    protected void initServices() {
        VideoConfig.init(getApplication());

        // The default book is imported only when the version changed, which includes a first
        // install because the saved version is then "".
        if (versionChanged) {
            com.elnoren.bookshelf.BookshelfManager.getInstance().importDefaultBook(getApplicationContext(), R.raw.defaultbook);
        }

        new AtMeGroupStore(getApplicationContext());
        // Cancels message clearing through its shared instance during startup setup.
        MessageClearManager.getInstance().cancel();
    }

    /**
     * Intents are added in order and started one after another, so later ones open above earlier
     * ones, and the main tab screen stays at the bottom of the stack.
     */
    protected void enterApp() {
        // 更新版本信息
        if (versionChanged) {
            // Version and update reports are sent only on the first launch of a new version.
            uploadVersionInfo(currentVersion);
            reportUpdateState();
        }

        // 启动即时聊天
        ChatManager.getInstance(getApplicationContext()).reconnect();

        final List<Intent> intents = new ArrayList<Intent>();
        // tabIntent is kept so that chat and deep-link handling below can still add extras before
        // startAll sends it.
        final Intent tabIntent = getMainTabIntent();
        intents.add(tabIntent);

        // 新手引导
        if (AppConfig.NEWHAND_GUIDE_ENABLED && majorVersionChanged) {
            intents.add(new Intent(Logo.this, NewhandNavigationActivity.class));
        }

        // 推送
        final Intent pushIntent = getPushIntent();
        if (pushIntent != null) {
            intents.add(pushIntent);
        }

        // 聊天消息，跳到消息页面
        Intent[] chatIntents = getChatIntents();
        // A chat notification opens the message tab underneath and the chat screen above it.
        if (chatIntents != null) {
            tabIntent.putExtra("tabTag", "tabMessage");
            if (chatIntents.length > 0) {
                intents.add(chatIntents[0]);
            }
        }

        // A deep link with a "login" key opens the login screen only for a different user; any
        // other bundle becomes extras for the main tab screen.
        final Bundle bundle = getLaunchParams();
        if (bundle != null) {
            if (bundle.containsKey("login")) {
                final String username = bundle.getString("username");
                if (isDifferentUser(username)) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.putExtras(bundle);
                    intents.add(intent);
                }
            } else {
                tabIntent.putExtras(bundle);
            }
        }

        // 分享
        Intent shareIntent = buildShareIntent();
        if (shareIntent != null) {
            intents.add(shareIntent);
        }

        // 显示web app
        if (showWebAppEntry) {
            intents.add(buildWebAppIntent());
        }

        // Everything is started before finish, so this screen leaves the back stack once the
        // targets are open.
        startAll(intents);
        overridePendingTransition(R.anim.slide_in_right, R.anim.hold);

        finish();
    }

    /**
     * 分享
     *
     * @return
     */
    private Intent buildShareIntent() {

        // Handles VIEW and MAIN intents that carry a URI and returns an intent only when a target
        // class was set; an unknown share source shows a toast and yields null.
        Intent intent;
        String action = getIntent().getAction();
        if (action != null && (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_MAIN.equals(action))) {
            Uri uri = getIntent().getData();
            if (uri == null) {
                return null;
            }
            String uDataStr = uri.toString();
            String scheme = uri.getScheme();
            if (StringUtils.isBlank(uDataStr) || StringUtils.isBlank(scheme)) {
                return null;
            }
            try {
                intent = new Intent();
                // The share-back scheme is split by parseShareParams into a "fromWhere" key that
                // picks the web viewer, topic or note screen.
                if (StringUtils.isEqual("chaoxingshareback", scheme)) {
                    Bundle params = new Bundle();
                    params = parseShareParams(uri);
                    String fromWhere = (String) params.get("fromWhere");

                    if (StringUtils.isEqual("subject", fromWhere)) {
                        String url = (String) params.get("url");
                        String title = (String) params.get("title");
                        WebViewerParams webViewerParams = new WebViewerParams();
                        webViewerParams.setUseClientTool(2);
                        webViewerParams.setUrl(url);
                        webViewerParams.setTitle(title);
                        intent.setClass(this, WebAppCommonViewer.class);
                        intent.putExtra("webViewerParams", webViewerParams);
                    } else if (StringUtils.isEqual("topic", fromWhere)) {
                        // from=2 is added to the parsed topic bundle, which goes to the topic
                        // screen as its "args".
                        params.putInt("from", 2);
                        intent.setClass(this, TopicBodyActivity.class);
                        intent.putExtra("args", params);
                    } else if (StringUtils.isEqual("note", fromWhere)) {
                        String noteId = (String) params.get("cid");
                        intent.setClass(this, ShowNoteActivity.class);
                        intent.putExtra("noteId", noteId);
                    } else {
                        ToastUtils.show(this, "参数错误，无法打开指定页面");
                    }
                } else if (StringUtils.isEqual("cxstudy", scheme)) {
                    // This scheme leaves the intent without a target, so no share screen is
                    // opened.
                    return null;
                }
                // 没有目标页面时不启动
                return intent.getComponent() != null ? intent : null;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 获取分享的参数
     *
     * @return
     */
    private Bundle parseShareParams(Uri uri) {

        String data = uri.toString().substring("chaoxingshareback://".length());
        String[] params = data.split("&");
        Bundle bundle = new Bundle();
        if (params[0].startsWith("url")) {
            int index = data.lastIndexOf("&");

            String title = data.substring(index + ("&title=").length(), data.length());
            String url = data.substring(("url=").length(), index);

            bundle.putString("fromWhere", "subject");
            bundle.putString("url", "http://" + url);
            try {
                bundle.putString("title", URLDecoder.decode(title, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (params[0].startsWith("groupId")) {
            // Example: "groupId=12&topicId=34" gives groupId "12" and topicId 34; the +1 skips the
            // '=' after each key.
            String gid = params[0].substring(("groupId").length() + 1);
            int topicId = Integer.parseInt(params[1].substring(("topicId").length() + 1));

            bundle.putString("fromWhere", "topic");
            bundle.putInt("topicId", topicId);
            bundle.putString("groupId", gid);
        } else if (params[0].startsWith("cid")) {
            // "cid=abc" yields note id "abc" under the "cid" key that buildShareIntent reads.
            String noteId = params[0].substring(("cid").length() + 1);
            bundle.putString("fromWhere", "note");
            bundle.putString("cid", noteId);
        }
        return bundle;
    }

    /**
     * The installed version is sent with channel, device, system and app parameters, all joined
     * into one query string.
     */
    private void uploadVersionInfo(String version) {
        final List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("version", version));
        params.addAll(DeviceInfoUtils.getChannelParams(getApplicationContext()));
        params.addAll(DeviceInfoUtils.getDeviceParams(getApplicationContext()));
        params.addAll(DeviceInfoUtils.getSystemParams(getApplicationContext()));
        params.addAll(DeviceInfoUtils.getAppParams(getApplicationContext()));

        final String body = HttpUtils.toQueryString(params);
        AppUtils.sendVersionInfo(getApplicationContext(), body);
    }

    private void reportUpdateState() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // isUpdate is "false" when no earlier version was stored (a fresh install) and "true" for
        // an upgrade.
        params.add(new BasicNameValuePair("isUpdate", StringUtils.isEmpty(savedVersion) ? "false" : "true"));
        final String extra = HttpUtils.toQueryString(params);
        AppUtils.sendUpdateInfo(getApplicationContext(), extra);
    }

    /**
     * Only VIEW intents with a URI scheme produce a bundle; the goethe and mobilelib schemes each
     * have a parser and other schemes give null.
     */
    private Bundle getLaunchParams() {
        Bundle bundle = null;
        final String action = getIntent().getAction();
        if (action == null) {
            return bundle;
        }

        if (action.equals(Intent.ACTION_VIEW)) {
            Uri uri = getIntent().getData();
            if (uri == null) {
                return bundle;
            }

            final String scheme = uri.getScheme();
            if (StringUtils.isEmpty(scheme)) {
                return bundle;
            }

            if ("goethe".equals(scheme)) {
                bundle = parseGoetheParams(uri);
            } else if (!EmptyUtils.isEmpty(scheme) && "mobilelib".equals(scheme)) {
                bundle = parseMobileLibParams(uri);
            }
        }

        return bundle;
    }

    /**
     * 解析goethe协议的参数
     *
     * @param uri
     * @return
     */
    private Bundle parseGoetheParams(Uri uri) {
        Bundle bundle = new Bundle();
        final String data = uri.toString();
        int index = data.indexOf("goethe://");
        if (index > -1 && data.length() > index + 9) {
            bundle.putString("CaptureIsbn", data.substring(index + 9));
        }
        return bundle;
    }

    /**
     * 解析移动图书馆的参数
     *
     * @param uri
     * @return
     */
    private Bundle parseMobileLibParams(Uri uri) {
        Bundle bundle = new Bundle();

        // Each "login" path segment copies every query parameter into the bundle and sets the
        // "login" flag that enterApp checks.
        List<String> pathes = uri.getPathSegments();
        if (pathes == null) {
            return bundle;
        }

        for (String path : pathes) {
            if (path.equals("login")) {
                for (NameValuePair param : HttpUtils.parseQuery(uri.getQuery())) {
                    bundle.putString(param.getName(), param.getValue());
                }
                bundle.putBoolean("login", true);
            }
        }

        return bundle;
    }

    /**
     * An empty username counts as different; only a logged-in current user with exactly the same
     * name returns false.
     */
    private boolean isDifferentUser(String username) {
        boolean different = true;
        if (StringUtils.isEmpty(username)) {
            return different;
        }

        AccountManager accountManager = AccountManager.getInstance(getApplicationContext());
        UserInfo userInfo = accountManager.getCurrentUser();
        if (accountManager.isLoggedIn() && userInfo.getName().equals(username)) {
            different = false;
        }
        return different;
    }

    protected Intent getPushIntent() {
        Intent pushIntent = null;
        // Custom push messages go through PushMessageHelper, and plain notifications open the
        // notification screen with their title and message.
        boolean isFromPush = getIntent().getBooleanExtra("isFromPush", false);
        if (isFromPush) {
            boolean isCustomMessage = getIntent().getBooleanExtra("isCustomMessage", false);
            if (isCustomMessage) {
                pushIntent = getPushMessageIntent();
            } else {
                String title = getIntent().getStringExtra("title");
                String content = getIntent().getStringExtra("message");
                pushIntent = new Intent(this, PushNotificationActivity.class);
                pushIntent.putExtra("title", title);
                pushIntent.putExtra("message", content);
            }
        }
        return pushIntent;
    }

    /**
     * Returns null unless the action is the chat message action and a message is attached; group
     * chats pass the recipient group, and single chats pass the user name.
     */
    protected Intent[] getChatIntents() {
        Intent[] intents = null;
        String action = getIntent().getAction();
        if ("com.elnoren.chat.message".equals(action)) {
            Intent[] chatIntents = new Intent[]{new Intent(this, ChattingActivity.class)};
            EMMessage message = (EMMessage) getIntent().getParcelableExtra("emMessage");
            if (message == null) {
                return intents;
            }
            if (message.getChatType() == EMMessage.ChatType.GroupChat) {
                chatIntents[0].putExtra("imGroupName", message.getTo());
            } else {
                chatIntents[0].putExtra("imUsername", message.getUserName());
            }
            intents = chatIntents;
        }
        return intents;
    }

    protected Intent getPushMessageIntent() {
        MessageProfile messageProfile = (MessageProfile) getIntent().getSerializableExtra("pushMessage");
        return PushMessageHelper.buildIntent(this, messageProfile);
    }

    /**
     * Points the intent at the fragment container and keeps the original class name in the
     * "fragment" extra: a component com.app/Foo becomes com.app/FragmentContainerActivity with
     * fragment=Foo.
     */
    public Intent wrapInFragmentContainer(Intent intent) {
        ComponentName componentName = intent.getComponent();
        if (componentName == null) {
            throw new IllegalArgumentException("intent must has a ComponentName with class is instance of Fragment");
        }

        intent.setClassName(componentName.getPackageName(), FragmentContainerActivity.class.getName());
        intent.putExtra("fragment", componentName.getClassName());
        return intent;
    }

    protected Intent getMainTabIntent() {
        return new Intent(this, MainTabActivity.class);
    }

    public void startAll(List<Intent> intents) {
        if (intents != null) {
            for (Intent intent : intents) {
                startActivity(intent);
            }
        }
    }

    /**
     * A guest name, empty password, or non-positive school id or mode counts as not logged in.
     */
    private boolean isLoggedIn() {
        int sid = UserPrefs.getSchoolId(this);
        String uname = UserPrefs.getUsername(this);
        String pwd = UserPrefs.getPassword(this);
        int mode = UserPrefs.getMode(this);
        return !(uname.equals("guest") || EmptyUtils.isEmpty(pwd) || sid <= 0 || mode <= 0);
    }

    private boolean isFirstRun() {
        return UserPrefs.getValidateState(this) == 0;
    }

    /**
     * Logs in again with the stored credentials and login mode 1; the result enters the app or
     * shows the error state.
     */
    private void startValidateLogin() {
        final LoginParams params = new LoginParams();
        params.setUsername(UserPrefs.getUsername(this));
        params.setPassword(UserPrefs.getPassword(this));
        params.setSid(UserPrefs.getSchoolId(this));
        params.setLoginMode(1);

        LoginTask task = new LoginTask(this);
        task.setCallback(new LoginCallback() {
            @Override
            public void onLoadFinished(UserInfo userInfo, UnitInfo unitInfo, LoginResult viewerConfig) {
                // The result is ignored if validation is no longer pending, for example after the
                // loader or the error reset cleared it; a null user shows the error.
                if (validatingLogin == true) {
                    Logo.this.userInfo = userInfo;
                    Logo.this.unitInfo = unitInfo;
                    Logo.this.viewerConfig = viewerConfig;
                    showWebAppEntry = viewerConfig != null && viewerConfig.isShowUseClientToolIcon();

                    if (userInfo != null) {
                        validatingLogin = false;
                        enterApp();
                        return;
                    }
                }
                showErrorAndRetry();
            }
        });
        task.execute(params);
    }

    /**
     * Hides the spinner, shows the try button and makes the login button clickable again.
     */
    final void showTryButton() {
        waitProgressBar.setVisibility(View.GONE);
        tryButton.setVisibility(View.VISIBLE);
        loginButtonLayout.setClickable(true);
    }

    /**
     * The error stays visible for 3 seconds, then validation is cleared, so the next tap on the
     * login button opens the login screen.
     */
    final void showErrorAndRetry() {
        errorTipText.setVisibility(View.VISIBLE);
        tryButton.setVisibility(View.GONE);

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                validatingLogin = false;
                showTryButton();
            }
        }, 3000L);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled login leaves the user on this screen; an invitation result enters the app
        // either way.
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK) {
            enterApp();
        } else if (requestCode == REQUEST_INVITATION) {
            enterApp();    // 无论成功还是失败直接进软件
        }
    }

    private void startInvitationCode() {
        Intent intent = new Intent(this, InvitationCodeActivity.class);
        startActivityForResult(intent, REQUEST_INVITATION);
        overridePendingTransition(R.anim.slide_in_right, R.anim.hold);
    }

    /**
     * The title is left empty and the tool mode and URL come from viewerConfig; this is only
     * called when showWebAppEntry is true, which needs viewerConfig to be non-null.
     */
    private Intent buildWebAppIntent() {
        Intent intent = new Intent(Logo.this, WebAppCommonViewer.class);
        WebViewerParams params = new WebViewerParams();

        params.setTitle("");
        params.setUseClientTool(viewerConfig.getUseClientTool());
        params.setUrl(viewerConfig.getUrl());
        intent.putExtra("webViewerParams", params);

        return intent;
    }

    /**
     * Leaving with back also runs the application exit hook after the default handling.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ((BaseApplication) getApplication()).onExit();
    }
}
