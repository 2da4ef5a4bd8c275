/*
 * Shows the signed-in user's profile screen and lets the user edit parts of it. On attach the
 * fragment binds AccountService and reads the current user and unit from AccountManager. The rows
 * are then filled from that local UserInfo, and three background loads start: the server profile,
 * the flower statistics and the unit account. Edits open separate activities with request codes,
 * and onActivityResult writes each returned value into userInfo, the row and AccountManager. The
 * invite switch drives a QR-code request, and its listener is detached whenever the code sets the
 * switch itself.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoren.core.util.DisplayUtil;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.fanya.common.FanyaUserHelper;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.forward.AttachmentFactory;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.AvatarUrlHelper;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.group.widget.UserForwordInfo;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.personalInfo.PersonEmailPhoneEditActivity;
import com.elnoren.mobile.login.personalInfo.PersonNameEditActivity;
import com.elnoren.mobile.login.personalInfo.PersonSexEditActivity;
import com.elnoren.mobile.login.personalInfo.UnitAccountData;
import com.elnoren.mobile.main.ui.UserQRCodeView;
import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.StatisUserDataView;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerShowSoftKeyActivity;
import com.fanzhou.image.loader.ImageSize;
import com.fanzhou.loader.MsgLoader;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.CircleImageView;
import com.fanzhou.widget.Switch;

import java.io.File;

import org.json.JSONObject;

/**
 * Handles all of its own row, button and image clicks in onClick, and fills in
 * BaseProfileFragment's hooks for avatar picking, upload progress and share errors.
 */
public class PersonProfileFragment extends BaseProfileFragment implements View.OnClickListener {

    /**
     * Distinct ids inside this fragment's LoaderManager. Each load destroys its id before
     * initLoader, because initLoader on a live id would reuse that loader and its old arguments
     * instead of starting a new request.
     */
    public static final int PROFILE_LOADER_ID = 0xff23;
    public static final int QR_LOADER_ID = 0xff24;
    public static final int UNIT_ACCOUNT_LOADER_ID = 0xff25;

    /**
     * Passed to activity.startActivityForResult. onActivityResult branches on these values and
     * hands any other request code to super.
     */
    private static final int REQUEST_WEB_VIEWER = 0xff04;
    private static final int REQUEST_NAME_EDIT = 0xff05;
    private static final int REQUEST_SEX_EDIT = 0xff06;
    private static final int REQUEST_EMAIL_PHONE_EDIT = 0xff07;

    /**
     * BIND_URL is opened as is when the user has no unit. The other two are format templates that
     * get the user's unit id through String.format in onClick.
     */
    private static final String BIND_URL = "https://passport.example/v5/login?status=bind&retainStatus=1";
    private static final String BIND_UNIT_URL = "https://passport.example/v5/login?fid=%s&status=bind&type=1";
    private static final String OPENID_LIB_URL = "https://passport.example/v5/login?fid=%S&status=openid4&type=2";

    private TextView titleView;
    private Button backButton;
    private Button shareButton;

    CircleImageView avatarView;
    private ProgressBar avatarProgressBar;
    TextView avatarProgressText;

    private TextView nameValue;
    private TextView nameArrow;

    private TextView sexValue;

    private TextView emailValue;

    private TextView phoneValue;

    private TextView unitNameValue;
    private TextView departmentValue;
    private TextView unitNameArrow;

    private TextView unitAccountValue;
    private TextView libAccountValue;

    private View bottomButtons;
    private Button logoutButton;
    private View waitView;
    private View llInfoUnitName;
    private View llInfoUnitAccount;
    private View llInfoLibAccount;
    private View llBindWeixin;
    private View llBindQQ;
    private View llBind;
    private View llPersonName;
    private View llInfoDepartment;
    private TextView qqValue;
    private TextView weixinValue;
    private TextView qqArrow;
    private TextView weixinArrow;
    private TextView unitLabel;
    private View inviteCodeRow;
    private Switch inviteSwitch;
    private UserQRCodeView qrCodeView;
    private StatisUserDataView statisDataView;
    private ImageView qrCodeImage;

    /**
     * Set in onAttach and used as the Context for intents, dialogs, loaders and AccountManager. It
     * is null before the fragment is attached.
     */
    Activity activity;

    /**
     * May be null at teardown, which is why onDestroyView checks it before removing
     * accountUpdateListener.
     */
    AccountService.AccountBinder accountService;
    private LoaderManager loaderManager;
    private UnitInfo unitInfo;
    /**
     * Holds the avatar's target width and height. It is built in onViewCreated, and loadAvatar
     * reads it.
     */
    private ImageSize avatarImageLoader;
    /**
     * Starts as the profile passed in the arguments, if any. It is replaced by the server profile
     * on a successful load, and the QR callback writes showQrcode, invite code and expiry into it.
     * Code that dereferences it needs one of these to have happened.
     */
    UserProfile userProfile;
    private ConfirmDialog unitDialog;
    private ConfirmDialog inviteDialog;
    private FlowerManager flowerDataManager;

    /**
     * Created once per fragment, so the same instances reach bindService and unbindService.
     * removeLogoutListener also gets the instance that was registered.
     */
    ServiceConnection accountConnection = new AccountServiceConnection2(this);
    LoginCallback loginListener = new UnitUserInfoCallback(this);
    SimpleCallback accountUpdateListener = new EmptyCallback2(this);
    private QrCodeDialog qrCodeDialog;
    /**
     * Holds bindService's return value. onDestroyView unbinds only when this is true.
     */
    private boolean accountServiceBound;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // The service bound here is released in onDestroyView, and only while it is still bound.
        accountServiceBound = this.activity.bindService(new Intent(this.activity, AccountService.class),
                accountConnection,
                Context.BIND_AUTO_CREATE);
        loaderManager = getLoaderManager();
        // userInfo is inherited from BaseProfileFragment. fillUserInfo and every loader
        // dereference it directly, so a current user must exist when the fragment attaches.
        userInfo = AccountManager.getInstance(this.activity).getCurrentUser();
        unitInfo = AccountManager.getInstance(activity).getCurrentUnit();
        flowerDataManager = FlowerManager.getInstance();
    }

    /**
     * Marks the profile as real-name signed when the user has a unit. For example, unit id "1234"
     * parses to 1234, which is above 0, so sign_rname becomes 1. It needs userProfile to be
     * non-null.
     */
    final void applyUnitSign() {
        // An empty unit id counts as 0. A non-numeric one makes Integer.parseInt throw
        // NumberFormatException.
        int unitId = StringUtils.isEmpty(userInfo.getUnitId()) ? 0 : Integer.parseInt(userInfo.getUnitId());
        if (userInfo != null && unitId > 0) {
            userProfile.setSign_rname(1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_person_profile, null);
        bindViews(view);
        return view;
    }

    /**
     * Every info row reuses the child ids labelInfo, editInfo and tvRight. Lookups are therefore
     * scoped to the row view, since a lookup from the root would find the first row's children.
     */
    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.tvTitle);
        titleView.setText("个人信息");
        backButton = (Button) view.findViewById(R.id.btnBack);
        backButton.setVisibility(View.VISIBLE);
        view.findViewById(R.id.btnDone).setVisibility(View.GONE);
        // The title bar's btnChange is reused as the share button: its text is cleared and the
        // share drawable set as its background.
        shareButton = (Button) view.findViewById(R.id.btnChange);
        shareButton.setText("");
        shareButton.setBackgroundResource(R.drawable.group_shared);
        shareButton.setVisibility(View.VISIBLE);

        avatarView = (CircleImageView) view.findViewById(R.id.ivAvatar);
        avatarProgressBar = (ProgressBar) view.findViewById(R.id.pbAvatar);
        avatarProgressText = (TextView) view.findViewById(R.id.tvAvatarProgress);
        llPersonName = view.findViewById(R.id.llPersonName);
        TextView lablePersonName = (TextView) llPersonName.findViewById(R.id.labelInfo);
        lablePersonName.setText(R.string.name_label);
        nameValue = (TextView) llPersonName.findViewById(R.id.editInfo);
        nameArrow = (TextView) llPersonName.findViewById(R.id.tvRight);

        View llPersonSex = view.findViewById(R.id.llPersonSex);
        TextView lableSex = (TextView) llPersonSex.findViewById(R.id.labelInfo);
        lableSex.setText(R.string.sex_label);
        sexValue = (TextView) llPersonSex.findViewById(R.id.editInfo);

        View llInfoPhone = view.findViewById(R.id.llInfoPhone);
        TextView labelPhone = (TextView) llInfoPhone.findViewById(R.id.labelInfo);
        labelPhone.setText(R.string.phone_label);
        phoneValue = (TextView) llInfoPhone.findViewById(R.id.editInfo);

        View llInfoEmail = view.findViewById(R.id.llInfoEmail);
        TextView labelEmail = (TextView) llInfoEmail.findViewById(R.id.labelInfo);
        labelEmail.setText(R.string.email_label);
        emailValue = (TextView) llInfoEmail.findViewById(R.id.editInfo);

        // This label is overwritten by fillUserInfo, which picks the unit or account wording from
        // the unit id.
        llInfoUnitName = view.findViewById(R.id.llInfoUnitName);
        unitLabel = (TextView) llInfoUnitName.findViewById(R.id.labelInfo);
        unitLabel.setText("单位帐号");
        unitNameValue = (TextView) llInfoUnitName.findViewById(R.id.editInfo);
        unitNameArrow = (TextView) llInfoUnitName.findViewById(R.id.tvRight);

        llInfoDepartment = view.findViewById(R.id.llInfoDepartment);
        TextView labelDepartment = (TextView) llInfoDepartment.findViewById(R.id.labelInfo);
        labelDepartment.setText(R.string.department_label);
        departmentValue = (TextView) llInfoDepartment.findViewById(R.id.editInfo);
        // The department row never shows an arrow and gets no click listener, so it is display
        // only.
        llInfoDepartment.findViewById(R.id.tvRight).setVisibility(View.GONE);

        llInfoUnitAccount = view.findViewById(R.id.llInfoUnitAccount);
        TextView labelUnitAccount = (TextView) llInfoUnitAccount.findViewById(R.id.labelInfo);
        // The unit account, library, QQ and WeChat labels get a fixed 85dp width, converted to
        // pixels for this screen. Changing the params before the first layout takes effect without
        // a requestLayout call.
        labelUnitAccount.getLayoutParams().width = DisplayUtil.dp2px(activity, 85.0F);
        labelUnitAccount.setText(R.string.unit_account_label);
        unitAccountValue = (TextView) llInfoUnitAccount.findViewById(R.id.editInfo);

        llInfoLibAccount = view.findViewById(R.id.llInfoLibAccount);
        TextView labelLibAccount = (TextView) llInfoLibAccount.findViewById(R.id.labelInfo);
        labelLibAccount.getLayoutParams().width = DisplayUtil.dp2px(activity, 85.0F);
        labelLibAccount.setText(R.string.lib_label);
        libAccountValue = (TextView) llInfoLibAccount.findViewById(R.id.editInfo);

        llBindQQ = view.findViewById(R.id.llBindQQ);
        TextView labelQQ = (TextView) llBindQQ.findViewById(R.id.labelInfo);
        labelQQ.getLayoutParams().width = DisplayUtil.dp2px(activity, 85.0F);
        labelQQ.setText("QQ");
        qqValue = (TextView) llBindQQ.findViewById(R.id.editInfo);
        qqArrow = (TextView) llBindQQ.findViewById(R.id.tvRight);


        llBindWeixin = view.findViewById(R.id.llBindWeixin);
        TextView labelWeixin = (TextView) llBindWeixin.findViewById(R.id.labelInfo);
        labelWeixin.getLayoutParams().width = DisplayUtil.dp2px(activity, 85.0F);
        labelWeixin.setText("微信");
        weixinValue = (TextView) llBindWeixin.findViewById(R.id.editInfo);
        weixinArrow = (TextView) llBindWeixin.findViewById(R.id.tvRight);

        llBind = view.findViewById(R.id.llBind);

        bottomButtons = view.findViewById(R.id.rlBottomBtn);
        logoutButton = (Button) view.findViewById(R.id.btnLogout);
        waitView = view.findViewById(R.id.vgWait);
        inviteCodeRow = view.findViewById(R.id.rlInvitCode);
        inviteSwitch = (Switch) inviteCodeRow.findViewById(R.id.switcher);
        qrCodeView = (UserQRCodeView) view.findViewById(R.id.qrCodeView);
        statisDataView = (StatisUserDataView) view.findViewById(R.id.statisDataView);
        qrCodeImage = (ImageView) view.findViewById(R.id.ivQRCode);

        // The unit name row is missing here on purpose. fillUserInfo adds or removes its listener
        // depending on whether the user has a unit.
        backButton.setOnClickListener(this);
        avatarView.setOnClickListener(this);
        llPersonName.setOnClickListener(this);

        llPersonSex.setOnClickListener(this);
        llInfoPhone.setOnClickListener(this);
        llInfoEmail.setOnClickListener(this);
        llInfoUnitAccount.setOnClickListener(this);
        llInfoLibAccount.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        qrCodeImage.setOnClickListener(this);
        shareButton.setOnClickListener(this);

        initQrViewListener();
    }

    private void initQrViewListener() {
        // Clicks inside the QR code view go through QRCodeActionListener rather than this
        // fragment's onClick.
        qrCodeView.setOnViewClickListener(new QRCodeActionListener(this));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int widthImg = getResources().getInteger(R.integer.avatar_width);
        int heightImg = getResources().getInteger(R.integer.avatar_height);
        // Must exist before refreshInfo runs below, because loadAvatar reads its width and height.
        avatarImageLoader = new ImageSize(widthImg, heightImg);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A profile passed under "qrcodeinfo" is shown until the server's own arrives.
            userProfile = (UserProfile) bundle.getSerializable("qrcodeinfo");
        }

        // Values already known for the user are shown first; the profile request below replaces
        // them with what the server holds, as the passed copy may be older.
        refreshInfo();
        // Setting the switch from the passed profile shows its state at once. setInviteSwitch
        // detaches the listener, so no QR request fires.
        if (userProfile != null) {
            setInviteSwitch(userProfile.getShowQrcode() == 1);
        }
        // The three loads use separate loader ids and run independently. Each callback destroys
        // its own loader when it finishes.
        loadUserProfile(false);
        loadFlowerData();
        loadUnitAccount();
    }

    /**
     * Redraws the avatar and the text rows from the current userInfo.
     */
    final void refreshInfo() {
        loadAvatar();
        fillUserInfo();
    }

    /**
     * With a unit id above 0, the unit row shows the unit name without an arrow and is not
     * clickable, and the department row is shown. Otherwise the row shows an arrow, its click
     * opens BIND_URL, and the department row is hidden. For example, an empty unit id gives 0 and
     * takes the bind branch.
     */
    private void fillUserInfo() {
        nameValue.setText(userInfo.getRealName());
        // This uses userProfile, so on the first call it only has an effect when a profile came in
        // through the arguments.
        applySignColor();
        showSex();
        phoneValue.setText(userInfo.getPhone());
        emailValue.setText(userInfo.getEmail());
        int unitId = StringUtils.isEmpty(userInfo.getUnitId()) ? 0 : Integer.parseInt(userInfo.getUnitId());
        if (unitId > 0) {
            unitLabel.setText("单位");
            unitNameArrow.setVisibility(View.GONE);
            llInfoDepartment.setVisibility(View.VISIBLE);
            llInfoUnitName.setOnClickListener(null);
            // The unit name is written only when unitInfo has a non-empty name. Otherwise the row
            // keeps whatever text it already had.
            if (unitInfo != null && !StringUtils.isEmpty(unitInfo.getName())) {
                unitNameValue.setText(unitInfo.getName());
            }
        } else {
            unitLabel.setText("单位帐号");
            unitNameArrow.setVisibility(View.VISIBLE);
            llInfoDepartment.setVisibility(View.GONE);
            llInfoUnitName.setOnClickListener(this);
        }
        // Set in both branches, even when the department row is hidden.
        departmentValue.setText(userInfo.getDepartment());
    }

    /**
     * Sex 1 and sex 0 each map to their own label, and any other value shows the unknown label.
     */
    private void showSex() {
        if (userInfo.getSex() == 1) {
            sexValue.setText("男");
        } else if (userInfo.getSex() == 0) {
            sexValue.setText("女");
        } else {
            sexValue.setText("未知");
        }
    }

    /**
     * A null or whitespace-only URL shows the default head drawable. A URL containing the photo
     * host is rewritten by AvatarUrlHelper. Any other URL gets the size appended, so a 100 by 100
     * ImageSize adds "w=100&h=100" to its end.
     */
    final void loadAvatar() {
        String avatarUrl = userInfo.getAvatarUrl();
        if (avatarUrl != null && !avatarUrl.trim().equals("")) {
            if (avatarUrl.contains("photo.example")) {
                avatarUrl = AvatarUrlHelper.getAvatarUrl(activity, avatarUrl);
            } else {
                avatarUrl += String.format("w=%d&h=%d", avatarImageLoader.getWidth(),
                        avatarImageLoader.getHeight());
            }
            AvatarLoader.loadAvatar(activity, avatarView, avatarUrl);
        } else {
            avatarView.setImageResource(R.drawable.icon_user_head_portrait);
        }
    }

    @Override
    public void onClick(View view) {
        // Most branches match on the view id. The avatar, logout, QR image and share branches
        // compare the view instance itself.
        int id = view.getId();

        if (id == R.id.btnBack) {
            activity.onBackPressed();
        } else if (view == avatarView) {
            onAvatarClick();
        } else if (id == R.id.llPersonName) {
            editName();
        } else if (id == R.id.llPersonSex) {
            editSex();
        } else if (id == R.id.llInfoPhone) {
            // editType 2 is sent for the phone row and 1 for the email row. The edit activity
            // reads it from the "editType" key.
            editEmailOrPhone(2);
        } else if (id == R.id.llInfoEmail) {
            editEmailOrPhone(1);
        } else if (id == R.id.llInfoUnitName) {
            // Reached only when fillUserInfo registered this row, which happens when the user has
            // no unit.
            openWebPage(BIND_URL);
        } else if (id == R.id.llInfoUnitAccount) {
            openWebPage(String.format(BIND_UNIT_URL, userInfo.getUnitId()));
        } else if (id == R.id.llInfoLibAccount) {
            openWebPage(String.format(OPENID_LIB_URL, userInfo.getUnitId()));
        } else if (view == logoutButton) {
            confirmLogout();
        } else if (view == qrCodeImage) {
            // A new dialog is built on every click and shows the current userProfile, which is
            // null if no profile was passed in or loaded.
            qrCodeDialog = new QrCodeDialog(activity);
            qrCodeDialog.setData(userProfile);
            if (!qrCodeDialog.isShowing()) qrCodeDialog.show();
        } else if (view == shareButton) {
            // Forwards the profile as a shared user card through AttachmentFactory, using the
            // forward info built from userProfile.
            UserForwordInfo userForwordInfo = UserForwordInfo.castUserInfo(userProfile);
            SourceData sourceData = new SourceData();
            sourceData.setSourceType(20);
            sourceData.setUserForwordInfo(userForwordInfo);
            AttachmentFactory.launchForward(activity, sourceData);
        }
    }

    /**
     * The current userInfo goes inside a Bundle stored under "args". onActivityResult expects the
     * edited user back under "newUserInfo" in the same "args" key.
     */
    private void editName() {
        Intent intent = new Intent(activity, PersonNameEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("userInfo", userInfo);
        intent.putExtra("args", bundle);
        activity.startActivityForResult(intent, REQUEST_NAME_EDIT);
    }

    private void editSex() {
        Intent intent = new Intent(activity, PersonSexEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("userInfo", userInfo);
        intent.putExtra("args", bundle);
        activity.startActivityForResult(intent, REQUEST_SEX_EDIT);
    }

    /**
     * Same "args"/"userInfo" contract as editName, plus "editType" to tell the screen whether it
     * edits email or phone.
     */
    private void editEmailOrPhone(int editType) {
        Intent intent = new Intent(activity, PersonEmailPhoneEditActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("userInfo", userInfo);
        bundle.putInt("editType", editType);
        intent.putExtra("args", bundle);
        activity.startActivityForResult(intent, REQUEST_EMAIL_PHONE_EDIT);
    }

    /**
     * All three binding pages share this title and REQUEST_WEB_VIEWER. Their result is not acted
     * on.
     */
    private void openWebPage(String url) {
        Intent intent = new Intent(activity, WebAppViewerShowSoftKeyActivity.class);
        WebViewerParams params = new WebViewerParams();
        params.setUrl(url);
        params.setTitle("单位帐号");
        params.setUseClientTool(1);
        params.setScalability(false);
        intent.putExtra("webViewerParams", params);
        activity.startActivityForResult(intent, REQUEST_WEB_VIEWER);
    }

    /**
     * A fresh dialog is built on each request. The cancel listener is given the dialog itself, and
     * confirming goes to LogoutClickListener2.
     */
    private void confirmLogout() {
        ConfirmDialog logoutConfirm = new ConfirmDialog(activity);
        logoutConfirm.setMessage("退出后不能看到此账户内容啦，真的要退出吗？");
        logoutConfirm.setNegativeButton("取消", new CancelClickListener(this, logoutConfirm));
        logoutConfirm.setPositiveButton("确定", new LogoutClickListener2(this));
        logoutConfirm.show();
    }

    /**
     * Does nothing when no view in the activity has focus, since the window token comes from the
     * focused view.
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_WEB_VIEWER) {
            // The web page result is ignored.
        } else if (requestCode == REQUEST_NAME_EDIT) {
            // Each edit branch needs RESULT_OK, a data Intent and an "args" bundle. A cancelled
            // edit leaves userInfo and the rows unchanged.
            if (resultCode == Activity.RESULT_OK && data != null) {
                Bundle bundle = data.getBundleExtra("args");
                if (bundle != null) {
                    UserInfo ui = (UserInfo) bundle.getSerializable("newUserInfo");
                    if (ui != null) {
                        nameValue.setText(ui.getRealName());
                        // The new name is copied into the shared userInfo, and that whole object
                        // is saved, not the returned copy.
                        userInfo.setRealName(ui.getRealName());
                        AccountManager.getInstance(activity).saveUser(userInfo);
                    }
                }
            }
        } else if (requestCode == REQUEST_SEX_EDIT) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Bundle bundle = data.getBundleExtra("args");
                if (bundle != null) {
                    UserInfo ui = (UserInfo) bundle.getSerializable("newUserInfo");
                    if (ui != null) {
                        userInfo.setSex(ui.getSex());
                        // showSex reads from userInfo, so the field must be updated first or the
                        // old value would be drawn.
                        showSex();
                        AccountManager.getInstance(activity).saveUser(userInfo);
                    }
                }
            }
        } else if (requestCode == REQUEST_EMAIL_PHONE_EDIT) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Bundle bundle = data.getBundleExtra("args");
                if (bundle != null) {
                    UserInfo ui = (UserInfo) bundle.getSerializable("newUserInfo");
                    // Phone and email are both copied back, whichever of the two was edited.
                    userInfo.setPhone(ui.getPhone());
                    userInfo.setEmail(ui.getEmail());
                    phoneValue.setText(userInfo.getPhone());
                    emailValue.setText(userInfo.getEmail());
                    AccountManager.getInstance(activity).saveUser(userInfo);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onShareError(String result) {
        // Posted through the inherited handler, so the message is shown on the handler's thread
        // rather than the caller's.
        handler.post(new ShowMessageTask(this, result));
    }

    /**
     * Resets the text to 0% whenever the progress becomes visible, so the last value from an
     * earlier upload is not shown.
     */
    void showProgress(int visibility) {
        if (visibility == View.VISIBLE) {
            avatarProgressText.setText("0%");
        }
        avatarProgressBar.setVisibility(visibility);
        avatarProgressText.setVisibility(visibility);
    }

    @Override
    protected void onAvatarPicked(String filePath) {
        // The picked local file is shown at once, and the avatar is made unclickable so a second
        // pick cannot start while this one is handled by super.
        imageLoader.displayImage(Uri.fromFile(new File(filePath)).toString(), avatarView);
        avatarView.setClickable(false);
        showProgress(View.VISIBLE);
        super.onAvatarPicked(filePath);
    }

    @Override
    protected void onUploadProgress(int progress) {
        // post runs the text update on the view's UI thread, whichever thread reports the
        // progress.
        avatarProgressText.post(new ProgressTextUpdater(this, progress));
    }

    /**
     * Destroying before initLoader forces a new request on every call. The current user's id is
     * passed for both ids of the profile URL.
     */
    void loadUserProfile(boolean retryOnFail) {
        loaderManager.destroyLoader(PROFILE_LOADER_ID);
        String url = ApiUrls.getUserProfileUrl(userInfo.getId(), userInfo.getId());
        Bundle args = new Bundle();
        args.putString("url", url);
        loaderManager.initLoader(PROFILE_LOADER_ID, args, new UserProfileLoaderCallback(retryOnFail));
    }

    /**
     * On result 1 with a non-null profile, it replaces userProfile, recolors the name row and
     * syncs the invite switch. Any other outcome keeps the previous profile and switch state.
     */
    private class UserProfileLoaderCallback implements LoaderManager.LoaderCallbacks<TMsg<UserProfile>> {

        private boolean retryOnFailure;

        public UserProfileLoaderCallback(boolean retryOnFail) {
            this.retryOnFailure = retryOnFail;
        }

        @Override
        public Loader<TMsg<UserProfile>> onCreateLoader(int id, Bundle args) {
            if (id == PROFILE_LOADER_ID) {
                return new MsgLoader<>(activity,
                        args, UserProfile.class, false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TMsg<UserProfile>> loader, TMsg<UserProfile> result) {
            // Destroyed right after delivery, so this result is used only once and the id is free
            // for the next load.
            loaderManager.destroyLoader(loader.getId());
            if (result.getResult() == 1) {
                UserProfile profile = result.getMsg();
                if (profile != null) {
                    userProfile = profile;
                    applySignColor();
                    setInviteSwitch(userProfile.getShowQrcode() == 1);
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<TMsg<UserProfile>> loader) {

        }
    }

    /**
     * A sign value above 0 shows the name in blue, hides the arrow and removes the row's click, so
     * the name can no longer be edited. Otherwise the name is gray with an arrow, and the row's
     * listener is left as it is.
     */
    private void applySignColor() {
        if (userProfile != null) {
            if (userProfile.getSign_rname() > 0) {
                nameValue.setTextColor(Color.parseColor("#0099ff"));
                nameArrow.setVisibility(View.GONE);
                llPersonName.setOnClickListener(null);
            } else {
                nameValue.setTextColor(Color.parseColor("#999999"));
                nameArrow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The listener is removed before setChecked, so a state set by code does not reach
     * onInviteToggle and send a QR request. A new listener is attached afterwards.
     */
    void setInviteSwitch(boolean isVisitable) {
        inviteSwitch.setOnCheckedChangeListener(null);
        inviteSwitch.setChecked(isVisitable);
        bindInviteSwitch();
    }

    private void bindInviteSwitch() {
        inviteSwitch.setOnCheckedChangeListener(new ShowQrcodeCheckedListener(this));
    }

    /**
     * A value of 1 asks the server to turn the code on. Any other value first shows a confirmation
     * dialog, built once and reused, and not cancelable, so one of its two buttons must be
     * pressed.
     */
    void onInviteToggle(int visible) {
        if (visible == 1) {
            loadQrCode(1);
        } else {
            if (inviteDialog == null) {
                inviteDialog = new ConfirmDialog(activity);
                inviteDialog.setMessage("关闭开关\n\n二维码和邀请码都会失效\n且不可恢复");
                inviteDialog.setCancelable(false);
                inviteDialog.setPositiveButton("确定", new DismissClickListener(this));
                inviteDialog.setNegativeButton("取消", new QrcodeToggleListener(this));
            }
            if (inviteDialog != null && !inviteDialog.isShowing()) inviteDialog.show();
        }
    }

    /**
     * Built lazily and reused like the invite dialog. Its positive button goes to
     * PositiveDialogListener and its negative button to DismissDialogListener.
     */
    final void showInviteError() {
        if (unitDialog == null) {
            unitDialog = new ConfirmDialog(activity);
            unitDialog.setMessage("抱歉\n个人邀请码信息获取失败");
            unitDialog.setCancelable(false);
            unitDialog.setPositiveButton("重新加载", new PositiveDialogListener(this));
            unitDialog.setNegativeButton("知道了", new DismissDialogListener(this));
        }
        if (unitDialog != null && !unitDialog.isShowing()) {
            unitDialog.show();
        }
    }

    /**
     * Shows waitView until the callback hides it. The URL goes under "apiUrl" here, not the "url"
     * key used by the profile loader.
     */
    void loadQrCode(int visible) {
        loaderManager.destroyLoader(QR_LOADER_ID);
        waitView.setVisibility(View.VISIBLE);
        String url = ApiUrls.getShowQrcodeUrl(userInfo.getId(), visible);
        Bundle args = new Bundle();
        args.putString("apiUrl", url);
        loaderManager.initLoader(QR_LOADER_ID,
                args,
                new QrCodeLoaderCallback());
    }


    /**
     * Parses the raw JSON reply by hand and updates userProfile, which must be non-null. Whenever
     * the server refuses, the reply is empty or parsing fails, the switch is reset from the stored
     * showQrcode. For example, if the user turns it on and the server returns result 0, showQrcode
     * is still 0, so the switch goes back off without sending another request.
     */
    private class QrCodeLoaderCallback implements LoaderManager.LoaderCallbacks<Result> {

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            return new DataLoader(activity, args);
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            loaderManager.destroyLoader(loader.getId());
            waitView.setVisibility(View.GONE);
            String message = null;
            if (!StringUtils.isEmpty(result.getRawData())) {
                try {
                    JSONObject json = new JSONObject(result.getRawData());
                    if (json.optInt("result") == 1) {
                        message = json.optString("msg");
                        JSONObject dataJson = json.optJSONObject("data");
                        // The invite code and expiry are stored only when the code is on. Turning
                        // it off keeps the old values in the profile but hides the QR view.
                        userProfile.setShowQrcode(dataJson.optInt("showQrcode"));
                        if (userProfile.getShowQrcode() == 1) {
                            userProfile.setInviteCode(dataJson.optString("inviteCode"));
                            userProfile.setExpireTime(dataJson.optLong("expireTime"));
                        }
                        if (userProfile.getShowQrcode() == 1) {
                            qrCodeView.settingQrcodeView(userProfile);
                            qrCodeView.setVisibility(View.VISIBLE);
                        } else {
                            qrCodeView.setVisibility(View.GONE);
                        }
                    } else {
                        message = json.optString("errorMsg");
                        setInviteSwitch(userProfile.getShowQrcode() == 1);

                    }
                    // Reached only when parsing succeeded. An exception skips the toast and only
                    // resets the switch.
                    ToastUtils.show(activity, message);
                } catch (Exception e) {
                    e.printStackTrace();
                    setInviteSwitch(userProfile.getShowQrcode() == 1);
                }
            } else {
                // An empty body means the request itself failed, so the loader's own message is
                // shown as an error.
                setInviteSwitch(userProfile.getShowQrcode() == 1);

                message = result.getMessage();
                ToastUtils.showError(activity, message);
            }

        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {

        }
    }

    private void loadFlowerData() {
        // Skipped for a guest or a missing user. The current user's id fills both id arguments,
        // with an empty string for the remaining one.
        if (userInfo != null && !AccountManager.getInstance(activity).isGuest()) {
            flowerDataManager.loadFlowers(
                    activity,
                    loaderManager,
                    userInfo.getId(),
                    userInfo.getId(),
                    "",
                    new UserFlowerCallback(this));
        }
    }

    void updateStatisView(UserFlowerData data) {
        // The statistics view is hidden when updateData returns 0 and shown for any other value.
        if (statisDataView.updateData(data, userInfo) == 0) {
            statisDataView.setVisibility(View.GONE);
        } else {
            statisDataView.setVisibility(View.VISIBLE);
        }
    }

    final void loadUnitAccount() {
        loaderManager.destroyLoader(UNIT_ACCOUNT_LOADER_ID);
        waitView.setVisibility(View.VISIBLE);
        // This request uses the uid from FanyaUserHelper rather than userInfo's id. waitView is
        // shared with loadQrCode, and each callback hides it when it finishes.
        String url = ApiUrls.getUnitAccountUrl(FanyaUserHelper.getUid(activity));
        Bundle args = new Bundle();
        args.putString("apiUrl", url);
        loaderManager.initLoader(UNIT_ACCOUNT_LOADER_ID,
                args,
                new UnitAccountLoaderCallback());
    }

    class UnitAccountLoaderCallback implements LoaderManager.LoaderCallbacks<Result> {

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            // The loader gets a UnitAccountLoadListener, built with this callback, when it is
            // created. onLoadFinished then expects result.getData() to hold a UnitAccountData.
            DataLoader loader = new DataLoader(activity, args);
            loader.setOnCompleteListener(new UnitAccountLoadListener(this));
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result result) {
            loaderManager.destroyLoader(loader.getId());
            waitView.setVisibility(View.GONE);
            // Only status 1 with non-null data changes the rows. Otherwise both account rows keep
            // their previous text and visibility.
            if (result.getStatus() == 1) {
                UnitAccountData accountData = (UnitAccountData) result.getData();
                if (accountData != null) {
                    unitAccountValue.setText(accountData.getUname());
                    libAccountValue.setText(accountData.getOpenid4());
                    int unitId = StringUtils.isEmpty(userInfo.getUnitId()) ? 0 : Integer.parseInt(userInfo.getUnitId());
                    // Same unit id rule as fillUserInfo: the account and library rows are shown
                    // only for a unit id above 0.
                    if (unitId > 0) {
                        llInfoUnitAccount.setVisibility(View.VISIBLE);
                        llInfoLibAccount.setVisibility(View.VISIBLE);
                    } else {
                        llInfoUnitAccount.setVisibility(View.GONE);
                        llInfoLibAccount.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {

        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // accountService and the bound flag are cleared here, so a second call does not unbind or
        // unregister again.
        if (accountService != null) {
            accountService.removeLogoutListener(accountUpdateListener);
            accountService = null;
        }
        if (accountServiceBound) {
            // Needs the same accountConnection instance that onAttach passed to bindService.
            activity.unbindService(accountConnection);
            accountServiceBound = false;
        }
    }
}
