/*
 * Drives the login screen in three modes chosen by fragment arguments. Bind mode (isBind) logs
 * into a per-type account through a URL template, validate mode (isValidateInfo) checks a phone or
 * email with a code before logging in, and plain mode logs in with account and dynamic password or
 * through QQ or WEIXIN OAuth. onCreate binds AccountService; once onServiceConnected stores the
 * binder and registers this fragment as its LoginListener, the service reports back through
 * onBeforeLoad, onUserLoaded and onLoginResult. The package-visible fields are shared with
 * AccountLoginListener and ValidateLoginTask. onDestroy releases the binding and callback made in
 * onCreate.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.common.utils.ClickUtils;
import com.elnoren.core.BaseFragment2;
import com.elnoren.fanya.aphone.NavigatorHolder;
import com.elnoren.fanya.common.FanyaUserHelper;
import com.elnoren.fanya.common.api.ApiUrls;
import com.elnoren.fanya.common.model.User;
import com.elnoren.mobile.AppUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.LoginAccountInfo;
import com.elnoren.mobile.login.LoginParams;
import com.elnoren.mobile.login.LoginResult;
import com.elnoren.mobile.login.LoginTask;
import com.elnoren.mobile.login.SmsCountdownHelper;
import com.elnoren.mobile.login.UserPrefs;
import com.elnoren.mobile.login.auth.LoginCallback;
import com.elnoren.mobile.login.auth.LoginStateManager;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.unit.ui.CitiesActivity;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.fanzhou.util.EmptyUtils;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.TextLinkUtils;
import com.fanzhou.util.ToastUtils;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.regex.Pattern;

public class LoginFragment extends BaseFragment2 implements ServiceConnection, View.OnClickListener, LoginListener {
    public static final int REQUEST_UNIT_PICKER = 1;
    private static boolean sDebugFlag = false;
    private EditText accountInput,passwordInput;
    private TextView selectUnitView,schoolNameView, loginNoteView, loginNumView,
            getPasswordView, registerView, checkTimeView,
            passwordStatusView;
    private Button   getPasswordButton,backButton;
    TextView loadingTextView;
    View     loadingView;
    /**
     * Read only in onUserLoaded: when true and not in bind mode, the activity result carries
     * whether the loaded user's invite code is empty.
     */
    private boolean returnInviteCode = true;
    /**
     * Unit the login is made against; loaded from AccountManager in onCreate, replaced by a unit
     * picker result, and changed in place by updateLoginTypeUi and doLogin.
     */
    private UnitInfo  currentUnit;
    /**
     * Filled by ValidateLoginTask after a successful validation, and written back as
     * AccountManager's current user and unit in onLoginResult while in validate mode.
     */
    UserInfo  pendingUser;
    UnitInfo  pendingUnit;
    /**
     * Null until onServiceConnected runs; doLogin and AccountLoginListener check it before
     * starting a login.
     */
    AccountService.AccountBinder accountServiceBinder;
    private boolean isValidateOnly,isBindMode;
    /**
     * Created on the first valid code request and then reused, so a running countdown is still
     * seen by later taps.
     */
    private SmsCountdownHelper codeCountdown;
    private LoginStateManager  loginStateManager;
    private LoaderManager      loaderManager;
    private TextView           checkCodeTipsView;
    /**
     * 0 means the password is masked, 1 means it is shown; toggled by the password_status view.
     */
    private int              passwordVisibleState = 0;
    /**
     * Read from the accountType argument (0 without arguments); selects the LoginAccountInfo in
     * bind mode and is copied onto the UserInfo sent to the service.
     */
    private int           accountType;
    String pendingAccountName, pendingPassword, pendingUnitName, pendingNote;
    private boolean finishOnError = false;
    /**
     * Computed once in onCreate; when true, bind mode uses the username, password and school
     * stored in UserPrefs instead of a picked unit.
     */
    private boolean isLocalLogin;
    private UMShareAPI shareApi;
    /**
     * Both listeners keep a reference to this fragment. loginCallback is registered with
     * LoginStateManager in onCreate and removed in onDestroy.
     */
    private LoginCallback loginCallback = new AccountLoginListener(this);
    private UMAuthListener authListener = new LoginAuthListener(this);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        loaderManager = getLoaderManager();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentUnit = AccountManager.getInstance(getActivity())
                .getCurrentUnit();
        // Without arguments the fragment stays in plain login mode with accountType 0.
        if (getArguments() != null) {
            this.accountType = getArguments().getInt("accountType");
            this.isBindMode = getArguments().getBoolean("isBind");
            this.isValidateOnly = getArguments().getBoolean("isValidateInfo");
        }
        // BIND_AUTO_CREATE starts the service if needed; the binder arrives later in
        // onServiceConnected, and onDestroy unbinds.
        Intent intent = new Intent(getActivity(), AccountService.class);
        getActivity().bindService(intent, this, Context.BIND_AUTO_CREATE);
        loginStateManager = LoginStateManager.getInstance();
        loginStateManager.registerCallback(loginCallback);
        // && binds tighter than ||, so this is state == 1 || (state == 0 && accountType == 1):
        // state 0 with accountType 1 gives true, state 0 with accountType 2 gives false, and state
        // 2 gives false for any type.
        this.isLocalLogin = UserPrefs.getValidateState(getActivity()) == 1 ||
                UserPrefs.getValidateState(getActivity()) == 0 && accountType == 1 ? true : false;
        shareApi = UMShareAPI.get(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.login1, null);
        initViews(rootView);
        return rootView;
    }

    /**
     * Sends every tappable view's clicks to onClick, then sets titles and visibility per mode;
     * bind mode is tested first, so it wins when both isBind and isValidateInfo are set.
     */
    private void initViews(View view) {
        TextView tvTitle = (TextView) findView(view,R.id.tvTitle);
        schoolNameView = (TextView) findView(view, R.id.tvSchoolName);
        loginNoteView = (TextView) findView(view, R.id.tvLoginNote);
        loginNumView = (TextView) findView(view,R.id.tv_login_num);
        loginNumView.setOnClickListener(this);
        registerView = (TextView) findView(view,R.id.tv_register);
        registerView.setOnClickListener(this);
        getPasswordView = (TextView) findView(view,R.id.tv_get_password);
        getPasswordView.setOnClickListener(this);
        checkTimeView = (TextView) findView(view,R.id.tv_check_time);
        passwordStatusView = (TextView) findView(view,R.id.password_status);
        passwordStatusView.setOnClickListener(this);
        backButton = (Button) findView(view, R.id.btnBack);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(this);
        findView(view, R.id.btnDone).setVisibility(View.GONE);
        accountInput = (EditText) findView(view, R.id.etAccount);
        passwordInput = (EditText) findView(view, R.id.etPassword);
        findView(view, R.id.btnLogin).setOnClickListener(this);

        loadingView =findView(view, R.id.pbLoginWait);
        loadingTextView = (TextView) findView(view, R.id.tvLoading);
        loadingTextView.setText(R.string.logining);
        checkCodeTipsView = (TextView) findView(view,R.id.tvCheckCodeTips);
        selectUnitView = (TextView) findView(view,R.id.selectUnit);
        selectUnitView.setOnClickListener(this);
        findView(view, R.id.rlBottom).setVisibility(View.VISIBLE);
        findView(view, R.id.ivQQ).setOnClickListener(this);
        findView(view, R.id.ivWeiXin).setOnClickListener(this);
        findView(view, R.id.ivLogin).setOnClickListener(this);
        TextView  tryToUseView =(TextView) findView(view,R.id.tryToUse);
        tryToUseView.setOnClickListener(this);
        tryToUseView.setVisibility(View.GONE);
        Button  serviceOnlineButton = (Button) findView(view,R.id.service_online);
        serviceOnlineButton.setOnClickListener(this);
        serviceOnlineButton.setVisibility(View.GONE);

        // The account field's keyboard shows Next; the password field shows Done, which
        // LoginEditorActionListener turns into a login.
        accountInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
        passwordInput.setOnEditorActionListener(new LoginEditorActionListener(this));
        getPasswordButton = (Button) findView(view, R.id.btnGetPassword);
        getPasswordButton.setOnClickListener(this);

        if (isBindMode) {
            tvTitle.setText("");
            // Local logins take the school from UserPrefs, so the unit selector is offered only to
            // remote bind logins.
            if (isLocalLogin) {
                selectUnitView.setVisibility(View.GONE);
            } else {
                selectUnitView.setVisibility(View.VISIBLE);
            }
            backButton.setVisibility(View.VISIBLE);
            findView(view, R.id.rlBottom).setVisibility(View.GONE);
            loginNumView.setVisibility(View.GONE);
        } else if (isValidateOnly) {
            tvTitle.setText(R.string.validate);
            ((Button)findView(view,R.id.btnLogin)).setText(R.string.validate);
            selectUnitView.setVisibility(View.GONE);
        } else {
            tvTitle.setText(R.string.login);
            selectUnitView.setVisibility(View.GONE);
            findView(view,R.id.top).setVisibility(View.GONE);
            tryToUseView.setVisibility(View.GONE);
            serviceOnlineButton.setVisibility(View.VISIBLE);
        }
        // applyAccountHints runs after updateLoginTypeUi so the per-account hints in bind mode
        // replace the generic hints set there.
        fillSavedAccount();
        updateLoginTypeUi();
        applyAccountHints();
    }

    /**
     * In bind mode only, shows the note and input hints of the LoginAccountInfo for accountType;
     * each empty value keeps what the view already has.
     */
    private void applyAccountHints() {
        if (isBindMode) {
            LoginAccountInfo accountInfo = AccountManager.getInstance(getActivity()).getAccountInfoByType(accountType);
            if (accountInfo != null) {
                if (!TextUtils.isEmpty(accountInfo.getLoginNote())) {
                    loginNoteView.setVisibility(View.VISIBLE);
                    loginNoteView.setText(accountInfo.getLoginNote());
                }
                if (!TextUtils.isEmpty(accountInfo.getAccountHint())) {
                    accountInput.setHint(accountInfo.getAccountHint());
                }
                if (!TextUtils.isEmpty(accountInfo.getPasswordHint())) {
                    passwordInput.setHint(accountInfo.getPasswordHint());
                }
            }
        }
    }

    /**
     * Prefills the form: bind-local uses credentials and school stored in UserPrefs, bind-remote
     * uses the account's stored uname and the current unit's name, and plain mode shows a
     * logged-in user's name with an empty password.
     */
    private void fillSavedAccount() {
        AccountManager mgr = AccountManager.getInstance(getActivity());
        String schoolName = "";
        if (isBindMode) {
            if (isLocalLogin) {
                String username = UserPrefs.getUsername(getActivity());
                String password = UserPrefs.getPassword(getActivity());
                if (!EmptyUtils.isEmpty(username)) {
                    accountInput.setText(username);
                    passwordInput.setText(password);
                    schoolName = UserPrefs.getSchoolName(getActivity());
                }
            } else {
                LoginAccountInfo accountInfo = mgr.getAccountInfoByType(accountType);
                if (accountInfo != null) {
                    String account = accountInfo.getExtra("uname");
                    if (!TextUtils.isEmpty(account)) {
                        accountInput.setText(account);
                        // Locked so the stored account name cannot be edited before binding.
                        accountInput.setEnabled(false);
                    }
                }

                // A valid current unit needs no picking, so the selector is hidden.
                if (mgr.isValidUnit(currentUnit)) {
                    selectUnitView.setVisibility(View.GONE);
                }
                if (currentUnit != null && !TextUtils.isEmpty(currentUnit.getName())) {
                    schoolName = currentUnit.getName();
                }
            }
        } else {
            UserInfo currentUser = mgr.getCurrentUser();
            if (!mgr.isGuest()) {
                accountInput.setText(currentUser.getName());
                passwordInput.setText("");
            }
        }
        schoolNameView.setText(schoolName);
        // Guests with a blank school name get a gray 14sp prompt instead; onActivityResult
        // restores the dark 18sp style once a unit is picked.
        if (mgr.isGuest() && TextUtils.isEmpty(schoolNameView.getText().toString().trim())) {
            schoolNameView.setTextColor(Color.parseColor("#A3A3A4"));
            schoolNameView.setTextSize(14);
            schoolNameView.setText(R.string.login_class_tip);
        }
    }

    /**
     * Plain mode sets the unit's login type to 2 with the email and dynamic-password hints; bind
     * mode sets type 1 and hides the code button and link. Called again after a unit is picked,
     * because the new unit object needs its type set too.
     */
    private void updateLoginTypeUi() {
        if (!isBindMode) {
            accountInput.setHint(R.string.username_hint_email);
            currentUnit.setLoginType(2);
            passwordInput.setHint(R.string.dynamic_password_hit);
        } else {
            accountInput.setHint(R.string.username_hint);
            getPasswordButton.setVisibility(View.GONE);
            getPasswordView.setVisibility(View.GONE);
            currentUnit.setLoginType(1);
            passwordInput.setHint(R.string.passwd_lend);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.btnLogin) {
            // isFastClick filters rapid repeated taps so a double tap does not start two logins.
            if (!ClickUtils.isFastClick()) {
                if (isValidateOnly) {
                    loginWithCredentials();
                } else {
                    doLogin();
                }
                hideKeyboard(v);
            }
        } else if (viewId == R.id.btnBack) {
            cancelLogin();
        } else if (viewId == R.id.btnGetPassword || viewId == R.id.tv_get_password) {
            // While a countdown runs, a tap only reports the seconds left instead of sending
            // another code.
            if (codeCountdown != null && codeCountdown.isCounting()) {
                int times = codeCountdown.getSecondsLeft();
                ToastUtils.showToast(getActivity(),getActivity().getString(R.string.time_left_to_send, times));
            } else {
                requestVerificationCode();
                // For guests the school label is hidden after each code request attempt.
                if(AccountManager.getInstance(attachedActivity).isGuest()){
                    schoolNameView.setVisibility(View.INVISIBLE);
                }
            }
        } else if (viewId == R.id.selectUnit) {
            openUnitPicker();
        } else if (viewId == R.id.ivQQ) {
            SHARE_MEDIA platform = SHARE_MEDIA.QQ;
            // Config.IsToastTip and Config.dialog are global share SDK settings; the progress
            // dialog is handed to the SDK before the OAuth request for QQ.
            Config.IsToastTip = false;
            if (!shareApi.isInstall(getActivity(),SHARE_MEDIA.QQ)){
                ToastUtils.showToast(attachedActivity,"您还未安装QQ，请安装后重试！");
            }else {
                ProgressDialog dialog = new ProgressDialog(getActivity());
                dialog.setMessage("跳转QQ中，请稍后...");
                Config.dialog = dialog;
                shareApi.doOauthVerify(getActivity(), platform, authListener);
            }
        } else if (viewId == R.id.ivWeiXin) {
            // Same flow as the QQ branch, for the WEIXIN platform.
            SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
            Config.IsToastTip = false;
            if (!shareApi.isInstall(getActivity(),SHARE_MEDIA.WEIXIN)){
                ToastUtils.showToast(attachedActivity,"您还未安装微信，请安装后重试！");
            }else {
                ProgressDialog dialog = new ProgressDialog(getActivity());
                dialog.setMessage("跳转微信中，请稍后...");
                Config.dialog = dialog;
                shareApi.doOauthVerify(getActivity(), platform, authListener);
            }
        } else if (viewId == R.id.tv_login_num || viewId == R.id.ivLogin) {
                NavigatorHolder.getInstance().openChapter(getActivity(),
                        "", 2, ApiUrls.getAccountLoginUrl());
        } else if (viewId == R.id.tv_register) {
                NavigatorHolder.getInstance().openChapter(getActivity(), "注册", 2, ApiUrls.getRegisterUrl());
        } else if (viewId == R.id.tryToUse) {
            attachedActivity.onBackPressed();
        } else if (viewId == R.id.password_status){
                // Switching the input type between VISIBLE_PASSWORD and PASSWORD shows or masks
                // the text; the drawable and passwordVisibleState change together.
                if (passwordVisibleState == 0){
                    passwordStatusView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.show_password,0);
                    passwordVisibleState = 1;
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT |
                                InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    passwordStatusView.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.hide_password,0);
                    passwordVisibleState = 0;
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT |
                                InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
        } else if (viewId == R.id.service_online){
            NavigatorHolder.getInstance().openChapter(getActivity(), "在线客服",
                    2, ApiUrls.getServiceOnlineUrl());
        }
    }

    /**
     * Checks the form, builds a UserInfo and asks the service to log in. Bind mode needs a unit
     * with a dxfid and logs in through the filled URL template; plain mode passes the unit and
     * user directly. The account is trimmed; the password is used as typed.
     */
    protected void doLogin() {
        String account = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString();

        if (TextUtils.isEmpty(account)) {
            ToastUtils.showToast(getActivity(), R.string.username_cannot_empty);
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(getActivity(), R.string.dynamic_password_empty);
        } else {
            // Local logins overwrite the fields of currentUnit itself with the school name and id
            // from UserPrefs; the id becomes a string by concatenation.
            if(isLocalLogin){
                currentUnit.setName(UserPrefs.getSchoolName(getActivity()));
                currentUnit.setId(UserPrefs.getSchoolId(getActivity())+"");
            }
            UserInfo user = new UserInfo();
            user.setUnitId(currentUnit.getId());
            user.setName(account);
            user.setPassword(password);
            user.setAccountType(accountType);
            // Carries the current user's JSON string over to the new UserInfo.
            user.setJsonString(AccountManager.getInstance(getActivity()).getCurrentUser().getJsonString());
            // Before onServiceConnected the binder is null and the tap does nothing.
            if (accountServiceBinder != null) {
                if (isBindMode) {
                    if (TextUtils.isEmpty(currentUnit.getDxfid())) {
                        ToastUtils.showToast(getActivity(), R.string.please_select_unit);
                    } else {
                        String loginUrl = buildLoginUrl(currentUnit, user, accountType);
                        accountServiceBinder.startLoginTaskWithUrl(getActivity(), loginUrl, accountType);
                    }
                } else {
                    accountServiceBinder.startLoginTask(getActivity(), currentUnit, user);
                }
            }
        }
    }

    /**
     * Fills the LoginAccountInfo template for accountType. Example: template
     * ?u=${uname}&f=${dxfid} with name "a b" and dxfid 12 gives ?u= followed by
     * HttpUtils.encode("a b"), then &f=12. Only the name and password are encoded; unit id and
     * dxfid go in as they are. doLogin checks that dxfid is non-empty before calling. Returns an
     * empty string when the type has no account info, and the stored value when the template is
     * empty.
     */
    private String buildLoginUrl(UnitInfo unit, UserInfo user, int accountType) {
        LoginAccountInfo accountInfo = AccountManager.getInstance(getActivity()).getAccountInfoByType(accountType);
        String loginUrl = "";
        if (accountInfo != null) {
            loginUrl = accountInfo.getLoginUrl();
            if (!TextUtils.isEmpty(loginUrl)) {
                // 用账号、密码和单位信息替换登录地址模板中的占位符
                loginUrl = loginUrl.replace("${uname}", HttpUtils.encode(user.getName()))
                        .replace("${pwd}", HttpUtils.encode(user.getPassword()))
                        .replace("${ppfid}", unit.getId()).replace("${dxfid}", unit.getDxfid());
            }
        }
        return loginUrl;
    }

    /**
     * Sends a verification code to the phone number or email typed in the account field. Each call
     * reattaches the four views to the countdown helper and tells it whether the address is an
     * email, so it drives the current layout.
     */
    protected void requestVerificationCode() {
        String username = accountInput.getText().toString();
        if (TextUtils.isEmpty(username)) {
            ToastUtils.showToast(getActivity(), R.string.username_cannot_empty);
        } else if (!TextLinkUtils.isPhone(username) && !TextLinkUtils.isEmail(username)) {
            ToastUtils.showToast(getActivity(), R.string.username_neither_phone_nor_email);
        } else {
            if(codeCountdown == null){
                codeCountdown = new SmsCountdownHelper(getActivity());
            }
            codeCountdown.setSendButton(getPasswordButton);
            codeCountdown.setTipsView(checkCodeTipsView);
            codeCountdown.setResendView(getPasswordView);
            codeCountdown.setTimeView( checkTimeView);
            codeCountdown.setByEmail(TextLinkUtils.isEmail(username));
            String url = AppUrls.getSendPasswordUrl(username);
            codeCountdown.sendCode(url);
            // The resend link is disabled and the send button hidden while the code is out; the
            // countdown helper holds both views.
            getPasswordView.setEnabled(false);
            getPasswordButton.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the soft keyboard using the window token of the given view.
     */
    public void hideKeyboard(View viewById) {
        InputMethodManager imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(viewById.getWindowToken(), 0);
    }

    /**
     * Finishes the host activity with RESULT_CANCELED, so the caller sees that no login happened.
     */
    public void cancelLogin() {
        getActivity().setResult(Activity.RESULT_CANCELED);
        getActivity().finish();
    }

    /**
     * Launched through the host activity rather than the fragment, so the request code stays
     * REQUEST_UNIT_PICKER without the fragment index bits the support library adds.
     */
    private void openUnitPicker() {
        Intent intent = new Intent(getActivity(), CitiesActivity.class);
        intent.putExtra("animType", 2);
        getActivity().startActivityForResult(intent, REQUEST_UNIT_PICKER);
    }

    /**
     * Validate mode: the account must be an 11-digit mobile number (1, then a digit from 3 to 9,
     * then nine digits) or an email address, and the typed password is sent as the verify
     * password. Login name, password and school id come from UserPrefs, not from the form, with
     * type 1. ValidateLoginTask handles the result and, on success, starts the real login.
     */
    private void loginWithCredentials() {
        String account = accountInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.showToast(getActivity(), R.string.username_cannot_empty);
        } else if (!Pattern.matches("^(1[3-9])[\\d]{9}$", account) && !Pattern.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*",account)) {
            ToastUtils.showToast(getActivity(), R.string.username_format_error);
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast(getActivity(), R.string.dynamic_password_empty);
        } else {
            FragmentActivity activity = getActivity();
            LoginParams loginParams = new LoginParams();
            loginParams.setLoginName(UserPrefs.getUsername(activity));
            loginParams.setLoginPassword(UserPrefs.getPassword(activity));
            loginParams.setSchoolId(UserPrefs.getSchoolId(activity));
            loginParams.setType(1);
            // The same phone pattern decides whether the account is sent as phone or as email.
            if (Pattern.matches("^(1[3-9])[\\d]{9}$", account)) {
                loginParams.setPhone(account);
            } else {
                loginParams.setEmail(account);
            }
            loginParams.setVerifyPassword(password);
            LoginTask loginTask = new LoginTask(activity);

            loginTask.setTaskCallback(new ValidateLoginTask(this, activity, account, password));
            loginTask.executeTask(new LoginParams[]{loginParams});
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Stores the binder and registers this fragment, so the service's load callbacks reach
        // onBeforeLoad, onUserLoaded and onLoginResult.
        accountServiceBinder = (AccountService.AccountBinder) service;
        accountServiceBinder.addLoginListener(this);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        accountServiceBinder.removeLoginListener(this);
    }

    @Override
    public void onBeforeLoad() {
        // Validate mode skips this because ValidateLoginTask has already shown the loading view
        // with the validating text.
        if (!isValidateOnly) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onUserLoaded(UnitInfo unit, UserInfo user) {
        if (!isFinishing()){
            loadingView.setVisibility(View.GONE);
            if (isValidateOnly) {
                UserPrefs.setDataUpdated(getActivity(), true);
            }

            if(isBindMode){
                getActivity().setResult(Activity.RESULT_OK);
            }else if (returnInviteCode){
                // 返回是否填写邀请码
                boolean isInviteCodeEmpty = EmptyUtils.isEmpty(user.getInvitecode());
                Intent data = new Intent();
                data.putExtra("isInviteCodeEmpty", isInviteCodeEmpty);
                getActivity().setResult(Activity.RESULT_OK, data);
            }else {
                getActivity().setResult(Activity.RESULT_OK);
            }
            getActivity().finish();
        }
    }

    @Override
    public void onLoginResult(LoginResult result) {
        if (!isFinishing()){
            loadingView.setVisibility(View.GONE);
            if (finishOnError) {
                    getActivity().finish();
            } else {
                if(result != null){
                    if (result.getStatusCode() == -5) {
                        accountServiceBinder.openWebViewer(getActivity(), result);
                    } else if( result.getStatusCode() == 2000){
                        FanyaUserHelper.saveUser((Context) getActivity(),(User) null);
                        AccountManager.getInstance(getActivity()).clearSession();
                        ToastUtils.showToast(getActivity(),result.getMessage());
                    } else if (!TextUtils.isEmpty(result.getMessage())){
                        ToastUtils.showToast(getActivity(),result.getMessage());
                    }else {
                        ToastUtils.showToast(getActivity(), "登录失败(httpStatus:" + result.getStatusCode() + ")");
                    }
                }else{
                    ToastUtils.showToast(getActivity(), "登录出错，请重新登录");
                }
                // Validate mode writes the pending user and unit set by ValidateLoginTask back as
                // AccountManager's current ones.
                if (isValidateOnly) {
                    AccountManager.getInstance(getActivity()).setCurrentUser(pendingUser);
                    AccountManager.getInstance(getActivity()).setCurrentUnit(pendingUnit);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The binding is always released. Listener removal happens only when the service actually
        // connected.
        getActivity().unbindService(this);
        loginStateManager.unregisterCallback(loginCallback);
        if (accountServiceBinder != null) {
            accountServiceBinder.removeLoginListener(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picked unit replaces currentUnit and restyles the school label; updateLoginTypeUi then
        // sets the login type on the new unit object.
        if (REQUEST_UNIT_PICKER == requestCode && resultCode == Activity.RESULT_OK && data != null) {
            UnitInfo unit = (UnitInfo) data.getSerializableExtra("unit");
            if (unit != null) {
                currentUnit = unit;
                schoolNameView.setTextColor(Color.parseColor("#333333"));
                schoolNameView.setTextSize(18);
                schoolNameView.setText(currentUnit.getName());
                updateLoginTypeUi();
            }
        }
        // Forwarded for every request code so the share SDK receives the results of its
        // authorization screens.
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Asks the share SDK for the platform's profile; ThirdPartyAuthListener receives it together
     * with the auth map.
     */
    void handleAuthSuccess(SHARE_MEDIA platform, Map<String, String> maps) {
        shareApi.getPlatformInfo(getActivity(), platform, new ThirdPartyAuthListener(this, platform, maps));
    }

    /**
     * Shows the URL in a web view fragment inside flContainer, titled by platform; any other
     * platform gets no title. commitAllowingStateLoss lets the replace go through even after the
     * fragment's state is saved.
     */
    void openWebLogin(String url, SHARE_MEDIA platform) {
        WebViewerParams params = new WebViewerParams();
        params.setUrl(url);
        switch (platform) {
            case QQ:
                params.setTitle("QQ登录");
                break;
            case WEIXIN:
                params.setTitle("微信登录");
                break;
            default:
                break;
        }
        params.setUseClientTool(1);
        WebAppViewerFragment fragment = WebAppViewerFragment.newInstance(params);
        getChildFragmentManager().beginTransaction().replace(R.id.flContainer, fragment).commitAllowingStateLoss();
    }
}
