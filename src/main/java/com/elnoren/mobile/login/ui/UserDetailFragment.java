/*
 * Shows one user's profile, starting from a uid or puid passed in the fragment arguments.
 * onActivityCreated starts the profile loader, and ProfileCallback then replaces the profile,
 * requests the flower statistics and calls refreshUserInfo. refreshUserInfo switches the screen
 * between the own-profile layout and the other-user layout. Each server action (shield, share
 * check, friend validation, ban) destroys and then re-inits its own loader id, and the wait view
 * stays up until that loader's callback hides it. Changing the avatar runs camera or gallery, then
 * crop, then a multipart upload on a worker thread, with results posted back through the
 * main-thread handler. The account service is bound in onCreate and released in onDestroy.
 */
package com.elnoren.mobile.login.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.ClipboardManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiConfig;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.conversation.ContactSelectTask;
import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.FriendListManager;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.forward.AttachmentFactory;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.group.AvatarUrlHelper;
import com.elnoren.mobile.group.ResponseResult;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.group.bean.CommentValudateBean;
import com.elnoren.mobile.group.ui.AddedGroupsFragment;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.group.ui.UserAvatarViewerActivity;
import com.elnoren.mobile.group.widget.UserForwordInfo;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.AvatarUploadTask;
import com.elnoren.mobile.main.Model.CurrentUserAuth;
import com.elnoren.mobile.main.ui.UserAuthProvider;
import com.elnoren.mobile.note.event.NoteRefreshEvent;
import com.elnoren.mobile.resource.flower.FlowerDataManager;
import com.elnoren.mobile.resource.flower.StatisUserDataView;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.mobile.resource.ui.SubjectListFragment;
import com.elnoren.mobile.resource.ui.SubscripeTabFragment;
import com.elnoren.mobile.unit.UnitInfo;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.mobile.widget.MultipartBuilder;
import com.elnoren.share.intent.ShareIntentFactory;
import com.fanzhou.image.loader.ImageDisplayOptions;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.image.loader.ImageSize;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.loader.MsgLoader;
import com.fanzhou.loader.Result;
import com.fanzhou.loader.support.DataLoader;
import com.fanzhou.storage.AppStorage;
import com.fanzhou.storage.FileNameUtils;
import com.fanzhou.to.TData;
import com.fanzhou.to.TMsg;
import com.fanzhou.util.AvatarLoader;
import com.fanzhou.util.HttpUtils;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.Switch;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

import org.apache.http.HttpStatus;
import org.apache.http.protocol.HTTP;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Every clickable view shares this one OnClickListener, and onClick tells the views apart by
 * identity. The fields below hold view references set once in initViews, plus profile-derived
 * state that the loader callbacks update.
 */
public class UserDetailFragment extends BaseFragment2 implements View.OnClickListener {

    protected static final String TAG = UserDetailFragment.class.getSimpleName();


    /**
     * Pixel edge used in two places: the square crop output requested from the crop activity, and
     * the w/h values appended to a non-helper avatar URL when it is viewed full size (1024 gives
     * "w=1024&h=1024").
     */
    private static final int UPLOAD_SIZE = 1024;

    public static final int MODE_ALTERNATE = 0x01;
    public static final int MODE_DEFAULT = 0x00;

    /**
     * The arguments are read later, not here. onCreateView reads "uid", "puid", "canEdit" and
     * "validMsg", and initViews reads "showUnit".
     */
    public static UserDetailFragment newInstance(Bundle args) {
        UserDetailFragment fragment = new UserDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    Activity activity;
    public static final String ACCOUNT_INFO_KEY = "accountInfo";
    private TextView titleView;
    private Button backButton;
    private Button cancelButton;
    private Button submitButton;
    private Button changeButton;
    private Button logoutButton;
    private Button startImButton;

    private RelativeLayout shieldLayout;
    private TextView shieldNoteView;
    private Switch shieldSwitch;
    private Button focusButton;
    private RelativeLayout subscriptionLayout;
    private TextView subscriptionView;
    private TextView subscriptionCountView;
    private View addedGroupLayout;
    private TextView addedGroupView;
    private TextView addedGroupCountView;
    private View othersButtonsLayout;
    private Button addFriendButton;
    private Button banButton;
    private RelativeLayout validMsgLayout;

    private RelativeLayout createdSubjectLayout;
    private TextView createdSubjectView;
    private TextView createdSubjectCountView;
    private ScrollView scrollView;
    View waitView;
    TextView loadingText;
    private View reloadView;
    private ImageView qrCodeButton;
    ImageView avatarView;
    TextView uploadProgressText;

    private ImageView sexImage;
    private TextView realNameView;
    private View realNameItem;
    private TextView schoolNameView;
    private View departmentItem;
    private TextView departmentView;
    private TextView phoneView;
    private ImageView phoneCallButton;
    private ImageView phoneMessageButton;
    private TextView emailView;
    private ImageView sendEmailButton;

    private ProgressBar uploadProgressBar;
    PopupWindow avatarPopup;

    /**
     * Each asynchronous request has its own loader id, so destroying one before a restart never
     * cancels another request in flight. PROFILE_LOADER_ID (0x01) is declared further down, next
     * to ProfileCallback.
     */
    private static final int SHIELD_LOADER_ID = 0x02;
    private static final int FOLLOW_LOADER_ID = 0x03;
    private static final int SHARE_LOADER_ID = 0x04;
    private static final int VALIDATE_LOADER_ID = 0xFF05;
    private static final int BAN_LOADER_ID = 0xFF07;
    public static final int PAGE_SIZE = 5;

    /**
     * Both files get timestamped names just before the external activity is launched. They are
     * kept in fields because that activity's result only arrives later, in onActivityResult.
     */
    private File cropOutputFile;
    private File cameraImageFile;

    private static final int AVATAR_SIZE_LIMIT = 180;
    /**
     * Request codes for activities started through the host activity. onActivityResult matches on
     * them only after resultCode is RESULT_OK.
     */
    private static final int REQUEST_CAMERA = 0xFF01;
    private static final int REQUEST_PICK = 0xFF02;
    private static final int REQUEST_CROP = 0xFF03;
    private static final int REQUEST_VALIDATE_FRIEND = 0xFF04;

    private AvatarUploadTask loginTask;

    /**
     * Holds only uid/puid from the arguments until the first successful load, when ProfileCallback
     * replaces the whole object. applyUserInfo and the ban and shield callbacks change it in
     * place.
     */
    UserProfile profile;

    Handler handler;

    private QrCodeDialog profileDialog;
    private LoaderManager loaderManager;
    private UserInfoListener userInfoListener;
    private ImageLoader2 imageLoader = ImageLoader2.getInstance();
    private FriendListManager contactManager;
    private FlowerDataManager flowerManager;
    private ImageSize imageSize;
    private StatisUserDataView statisDataView;

    /**
     * While this is true, refreshUserInfo skips loadAvatar so a reload does not replace the local
     * preview with the old server image. showUploadMessage clears it.
     */
    boolean uploading = false;
    /**
     * Boxed and null until updateFriendButton runs. onClick unboxes it only for addFriendButton,
     * which initViews hides and which only updateFriendButton makes visible after assigning this
     * field.
     */
    private Boolean isFriend;
    boolean followed = false;
    private boolean canEdit;
    /**
     * Snapshot of the shield state taken when the switch is first shown. onDestroy compares it
     * with the final state to decide whether note lists need refreshing.
     */
    private boolean wasShielded=false;
    private CommentValudateBean validMsg;
    /**
     * Set only after a validation request succeeds. getResultIntent returns null while it is
     * false.
     */
    private boolean infoChanged = false;


    AccountService.AccountBinder accountService;
    private ServiceConnection serviceConnection = new AccountServiceConnection(this);

    SimpleCallback accountListener = new EmptyCallback(this);

    /**
     * The Handler is created on the main thread here, so runnables posted to it from the upload
     * worker thread touch views on the UI thread. BIND_AUTO_CREATE starts the service if it is not
     * running. onDestroy unbinds only once accountService has been set.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        handler = new Handler();
        activity.bindService(new Intent(activity, AccountService.class), serviceConnection, Context.BIND_AUTO_CREATE);
    }


    /**
     * Runs before onCreate, so the loader manager and managers are ready for every later callback.
     * A host that implements UserInfoListener receives the edit request for the user's own
     * profile.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof UserInfoListener) {
            userInfoListener = (UserInfoListener) activity;
        }
        loaderManager = getLoaderManager();
        contactManager = new FriendListManager(activity);
        flowerManager = FlowerDataManager.getInstance();
    }

    /**
     * A fresh UserProfile is built on every view creation, and blank uid or puid arguments are
     * left unset. The local validMsg shadows the field, and showValidateMsg copies it into the
     * field only when it is non-null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        profile = new UserProfile();
        Bundle info = getArguments();
        CommentValudateBean validMsg = null;
        if (info != null) {
            String uid = info.getString("uid");
            canEdit=info.getBoolean("canEdit", false);
            String puid = info.getString("puid");
            validMsg = info.getParcelable("validMsg");
            if (!StringUtils.isBlank(uid)) {
                profile.setUid(uid);
            }
            if (!StringUtils.isBlank(puid)) {
                profile.setPuid(puid);
            }
        }
        View rootView = inflater.inflate(R.layout.user_detail_info, null);
        initViews(rootView);
        showValidateMsg(rootView, validMsg);
        return rootView;
    }

    /**
     * The avatar size comes from integer resources and must be set before loadProfile, because
     * refreshUserInfo, through loadAvatar, reads imageSize once the profile arrives.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        int width = getResources().getInteger(R.integer.avatar_width);
        int height = getResources().getInteger(R.integer.avatar_height);
        imageSize = new ImageSize(width, height);
        loadProfile();
    }


    /**
     * Info rows reuse the same child ids (labelInfo, itemInfo), so each lookup is scoped to its
     * row container and not to the root.
     */
    private void initViews(View rootView) {
        titleView = findView(rootView, R.id.tvTitle);
        titleView.setText(R.string.personal_info);
        avatarView = findView(rootView, R.id.ivAvatar);
        uploadProgressBar = findView(rootView, R.id.pbAvatar);
        uploadProgressText = findView(rootView, R.id.tvAvatarProgress);
        findView(rootView, R.id.btnDone).setVisibility(View.GONE);
        backButton = findView(rootView, R.id.btnBack);
        backButton.setVisibility(View.VISIBLE);
        scrollView = findView(rootView, R.id.scrollView);
        cancelButton = findView(rootView, R.id.changeCancel);
        submitButton = findView(rootView, R.id.changeSubmit);
        changeButton = findView(rootView, R.id.btnChange);
        changeButton.setBackgroundResource(R.drawable.blue_btn_border_top5_left7);
        logoutButton = findView(rootView, R.id.btnLogout);
        startImButton = findView(rootView, R.id.btnStartIM);

        sexImage = findView(rootView, R.id.ivSex);
        realNameView = findView(rootView, R.id.tvRealName);
        realNameItem = findView(rootView, R.id.infoRealName);
        TextView labelView = findView(realNameItem, R.id.labelInfo);
        labelView.setText(R.string.name_label);
        TextView valueView = findView(realNameItem, R.id.itemInfo);
        valueView.setText("");

        RelativeLayout schoolNameItem = findView(rootView, R.id.infoSchoolName);
        labelView = findView(schoolNameItem, R.id.labelInfo);
        labelView.setText(R.string.school_name_label);
        schoolNameView = findView(schoolNameItem, R.id.itemInfo);

        departmentItem = findView(rootView, R.id.infoDepartment);
        departmentView = findView(departmentItem, R.id.itemInfo);
        labelView = findView(departmentItem, R.id.labelInfo);
        labelView.setText(R.string.department_label);

        View phoneItem = findView(rootView, R.id.infoPhone);
        phoneView = findView(phoneItem, R.id.tv_phone);
        phoneView.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneCallButton = findView(phoneItem, R.id.btnPhoneCall);
        phoneMessageButton = findView(phoneItem, R.id.btnPhoneMessage);

        View emailItem = findView(rootView, R.id.infoEmail);
        emailView = findView(emailItem, R.id.tv_email);
        sendEmailButton = findView(rootView, R.id.btnSendEmail);

        waitView = findView(rootView, R.id.pbWait);
        loadingText = findView(rootView, R.id.tvLoading);
        reloadView = findView(rootView, R.id.viewReload);

        statisDataView = findView(rootView, R.id.statisDataView);
        createdSubjectLayout = findView(rootView, R.id.llCreatedSubject);
        createdSubjectView = findView(rootView, R.id.tvCreatedSubject);
        createdSubjectCountView = findView(rootView, R.id.tvCreatedSujectNum);

        shieldLayout = findView(rootView, R.id.llShieldHisNote);
        shieldNoteView = findView(rootView, R.id.tvShieldHisNote);
        shieldSwitch = findView(rootView, R.id.cbShieldHisNote);

        // focusButton is restyled as a bare QR-code icon. onClick opens a QrCodeDialog for it.
        focusButton = findView(rootView, R.id.btnSpecialFocus);
        focusButton.setText("");
        focusButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_group_qrcode, 0);
        focusButton.setBackgroundResource(0);

        subscriptionLayout = findView(rootView, R.id.llHisSubscrip);
        subscriptionView = findView(rootView, R.id.tvHisSubscrip);
        subscriptionCountView = findView(rootView, R.id.tvHisSubscripNum);
        subscriptionLayout.setVisibility(View.GONE);

        addedGroupLayout = findView(rootView, R.id.rlAddedGroup);
        addedGroupView = findView(rootView, R.id.tvAddedGroup);
        addedGroupCountView = findView(rootView, R.id.tvAddedGroupNum);

        othersButtonsLayout = findView(rootView, R.id.llOthersBtn);
        addFriendButton = findView(rootView, R.id.btnAddFriend);
        addFriendButton.setVisibility(View.GONE);
        banButton = findView(rootView, R.id.btnBan);



        setClickListeners();
        setLongClickListeners();

        // A missing bundle or a showUnit of 0 shows the school and department rows, and any other
        // value hides both.
        Bundle bundle = getArguments();
        int showUnit = bundle != null ? bundle.getInt("showUnit") : 0;
        if (showUnit == 0) {
            schoolNameItem.setVisibility(View.VISIBLE);
            departmentItem.setVisibility(View.VISIBLE);

        } else {
            schoolNameItem.setVisibility(View.GONE);
            departmentItem.setVisibility(View.GONE);
        }
    }


    /**
     * Listeners that depend on the loaded profile (logout, start chat, email view) are attached
     * later in refreshUserInfo, not here.
     */
    private void setClickListeners() {
        avatarView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        changeButton.setOnClickListener(this);
        phoneView.setOnClickListener(this);
        phoneCallButton.setOnClickListener(this);
        phoneMessageButton.setOnClickListener(this);
        sendEmailButton.setOnClickListener(this);
        reloadView.setOnClickListener(this);
        createdSubjectLayout.setOnClickListener(this);
        focusButton.setOnClickListener(this);
        subscriptionLayout.setOnClickListener(this);
        addedGroupLayout.setOnClickListener(this);
        addFriendButton.setOnClickListener(this);
        banButton.setOnClickListener(this);
    }


    /**
     * Long-press copies the row's value. Each listener carries the row's label resource so the
     * toast can say which field was copied.
     */
    private void setLongClickListeners() {
        realNameView.setOnLongClickListener(new LongClickCopyListener(R.string.name_label));
        schoolNameView.setOnLongClickListener(new LongClickCopyListener(R.string.school_name_label));
        departmentView.setOnLongClickListener(new LongClickCopyListener(R.string.department_label));
    }


    /**
     * EditText is tested first because it is a subclass of TextView. Any other view copies an
     * empty string. The label is built only while the fragment is added, because getResources on a
     * detached fragment throws. A label resource above 0 wins over label text; for example
     * name_label gives the name label followed by copy_tip. With neither, the toast shows copy_tip
     * alone.
     */
    private void copyToClipboard(View view,String labelText,int labelResId){
        ClipboardManager clipboard = (ClipboardManager) activity
                .getSystemService(Context.CLIPBOARD_SERVICE);
        String copyString = "";
        if(view instanceof EditText){
            EditText editText=(EditText)view;
            copyString = editText.getText().toString();
        }else if(view instanceof TextView){
            TextView textView=(TextView)view;
            copyString = textView.getText().toString();
        }
        clipboard.setText(copyString);
        String resultLabelText = "";
        if(isAdded()){
            if (labelResId > 0) {
                resultLabelText =
                        getResources().getString(labelResId) + getResources().getString(R.string.copy_tip);
            } else if(!StringUtils.isEmpty(labelText)) {
                resultLabelText = labelText + getResources().getString(R.string.copy_tip);
            }
        }
        if (!StringUtils.isEmpty(resultLabelText)) {
            ToastUtils.showToast(activity, resultLabelText);
        } else {
            ToastUtils.showToast(activity, R.string.copy_tip);
        }
    }

    /**
     * Status 0 means pending: agree and disagree buttons are wired and shown. Status 1 shows the
     * agreed label and -1 the refused label. Any other non-zero status hides the buttons and
     * leaves the result view's layout text. The layout is shown only when a message was passed.
     */
    private void showValidateMsg(View rootView, final CommentValudateBean validMsg) {
        if (validMsg != null) {
            this.validMsg = validMsg;
            validMsgLayout = findView(rootView, R.id.rlValidMsg);
            Button btnAddFriend = findView(validMsgLayout, R.id.btnAgree);
            Button btnRefuse = findView(validMsgLayout, R.id.btnDisagree);
            TextView tvValidRlt = findView(validMsgLayout, R.id.tvAddResult);
            int status = validMsg.getStatus();
            if (status == 0) {
                btnAddFriend.setOnClickListener(new LikeClickListener(this, validMsg));
                btnRefuse.setOnClickListener(new DislikeClickListener(this, validMsg));
                btnAddFriend.setVisibility(View.VISIBLE);
                btnRefuse.setVisibility(View.VISIBLE);
                tvValidRlt.setVisibility(View.GONE);
            } else {
                btnAddFriend.setVisibility(View.GONE);
                btnRefuse.setVisibility(View.GONE);
                tvValidRlt.setVisibility(View.VISIBLE);
                if (status == 1) {
                    tvValidRlt.setText("已同意");
                } else if (status == -1) {
                    tvValidRlt.setText("已拒绝");
                }
            }
            validMsgLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Rebuilds every visible field from profile. It can run repeatedly, after a load or after
     * applyUserInfo, so every view is set explicitly in both branches. Sex 0 shows the female
     * icon, 1 the male icon, and anything else clears it.
     */
    private void refreshUserInfo() {
        if (!uploading) {
            loadAvatar();
        }
        String createSubjectTitle =getResources().getString(R.string.my_subject_written);
        if (profile.getSex() == 0) { //女
            sexImage.setImageResource(R.drawable.female);
        } else if (profile.getSex() == 1) {
            sexImage.setImageResource(R.drawable.male);
        } else {
            sexImage.setImageBitmap(null);
        }
        // Own profile: edit and logout appear only with canEdit. Otherwise changeButton becomes
        // the transfer icon. Rows that only make sense for another user are hidden.
        boolean me= isSelf(profile);
        if (me) {
            if(canEdit){
                changeButton.setVisibility(View.VISIBLE);
                logoutButton.setVisibility(View.VISIBLE);
                logoutButton.setOnClickListener(this);
            }else{
                logoutButton.setVisibility(View.GONE);
                showTransferButton();
            }
            startImButton.setVisibility(View.GONE);
            createdSubjectLayout.setVisibility(View.GONE);
            departmentItem.findViewById(R.id.divideLine).setVisibility(View.VISIBLE);
            addedGroupLayout.setVisibility(View.GONE);
            othersButtonsLayout.setVisibility(View.GONE);

        } else {
            // Other user: titles pick a pronoun from sex (0 female, 1 male, else a neutral form).
            // The friend status request, shield switch, transfer icon and ban button are set up
            // here.
            createdSubjectLayout.setVisibility(View.VISIBLE);
            logoutButton.setVisibility(View.GONE);
            addedGroupLayout.setVisibility(View.VISIBLE);
            String sharedNotesTitle="不看ta的笔记";
            String ownSubscriptionsTitle = "ta的书房";
            String addedGroupsTitle="ta加入的小组";
            if(profile.getSex()==0){
                createSubjectTitle="她创作的专题";
                sharedNotesTitle="不看她的笔记";
                ownSubscriptionsTitle="她的书房";
                addedGroupsTitle="她加入的小组";
            }else if(profile.getSex()==1){
                createSubjectTitle="他创作的专题";
                sharedNotesTitle="不看他的笔记";
                ownSubscriptionsTitle="他的书房";
                addedGroupsTitle="他加入的小组";
            }else{
                createSubjectTitle="ta创作的专题";
            }
            shieldNoteView.setText(sharedNotesTitle);
            subscriptionView.setText(ownSubscriptionsTitle);
            addedGroupView.setText(addedGroupsTitle);

            // Chat is offered only when a phone or email is known. openChat falls back to a
            // contact card when there is no uid.
            if(!StringUtils.isBlank(profile.getPhone())||!StringUtils.isBlank(profile.getEmail())){
                startImButton.setVisibility(View.VISIBLE);
                startImButton.setOnClickListener(this);
            }
            if(!StringUtils.isEmpty(profile.getUid())||!StringUtils.isEmpty(profile.getPuid())){
                loadFriendStatus();
            }
            initShieldSwitch();
            showTransferButton();
            updateBanButton();
        }

        if(StringUtils.isEmpty(profile.getName())){
            realNameItem.setVisibility(View.VISIBLE);
            realNameView.setText("");
        }else {
            // A sign_rname above 0 shows the name in blue, and 0 or below shows it in dark gray.
            if(profile.getSign_rname()>0){
                realNameView.setTextColor(Color.parseColor("#0099ff"));
            }else {
                realNameView.setTextColor(Color.parseColor("#333333"));
            }
            realNameView.setText(profile.getName());
        }
        // phoneView is disabled by default so its click does nothing. It is enabled only when the
        // phone is neither hidden (flag 1) nor the viewer's own and is non-blank. In that case a
        // click dials through onClick and a long press copies.
        phoneView.setText(profile.getPhone());
        phoneView.setEnabled(false);
        boolean hiddenPhone = profile.getHiddenPhone() == 1;
        if (hiddenPhone || me) {
            phoneCallButton.setVisibility(View.GONE);
            phoneMessageButton.setVisibility(View.GONE);
        } else {
            hiddenPhone = StringUtils.isBlank(profile.getPhone());
            if (hiddenPhone) {
                phoneCallButton.setVisibility(View.GONE);
                phoneMessageButton.setVisibility(View.GONE);
            } else {
                phoneView.setEnabled(true);
                phoneView.setOnLongClickListener(new LongClickCopyListener("手机号码"));
                phoneCallButton.setVisibility(View.VISIBLE);
                phoneMessageButton.setVisibility(View.VISIBLE);
            }
        }
        // Hidden email (flag 1) or the user's own profile disables emailView. Otherwise tapping
        // emailView calls sendEmail. sendEmailButton ends up GONE in every branch, so emailView is
        // the way this screen reaches sendEmail.
        emailView.setText(profile.getEmail());
        if (profile.getHiddenEmail() == 1||me) {
            emailView.setEnabled(false);
            sendEmailButton.setVisibility(View.GONE);
        } else {
            emailView.setEnabled(true);
            emailView.setOnClickListener(this);
            emailView.setOnLongClickListener(new LongClickCopyListener("邮箱地址"));
            if (StringUtils.isBlank(profile.getEmail())) {
                sendEmailButton.setVisibility(View.GONE);
            } else {
                sendEmailButton.setVisibility(View.GONE);
            }
        }

        schoolNameView.setText(profile.getSchoolname());
        departmentView.setText(profile.getDept());
        createdSubjectView.setText(createSubjectTitle);
        focusButton.setVisibility(View.VISIBLE);
    }

    /**
     * Turns changeButton into an icon-only button. onClick sends it to forwardProfile unless the
     * profile is the user's own and canEdit is set.
     */
    private void showTransferButton(){
        changeButton.setBackgroundResource(0);
        changeButton.setText("");
        changeButton.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.group_transfer,0);
        changeButton.setVisibility(View.VISIBLE);
    }


    /**
     * Only a current user with role 1 sees the ban button. sign_ban 0 shows the red ban action and
     * 1 the gray banned state. Other values still show the button with its layout text.
     */
    private void updateBanButton(){
        CurrentUserAuth auth=UserAuthProvider.of((FragmentActivity)activity).getCurrentUserAuth();
        if(auth!=null&&auth.getRole()==1){
            int sign_ban=profile.getSign_ban();
            if(sign_ban==0){
                banButton.setBackgroundResource(R.drawable.btn_red_color_bg);
                banButton.setText("禁言");
            }else if(sign_ban==1){
                banButton.setBackgroundResource(R.drawable.btn_gray_bg);
                banButton.setText("已禁言");
            }
            banButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * accountService is non-null only while bound, so unbinding is skipped when the connection
     * never completed. Example: wasShielded false and isShield now 1 means the state changed here,
     * so a NoteRefreshEvent is posted for note lists to reload.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if(accountService != null){
            accountService.removeLogoutListener(accountListener);
            activity.unbindService(serviceConnection);
            accountService = null;
        }
        boolean shielded=profile.getIsShield()==1;
        if(wasShielded!=shielded){
            EventBus.getDefault().post(new NoteRefreshEvent());
        }
    }

    /**
     * Called after the user edits their own info. It copies into the existing profile and
     * re-renders without a server reload.
     */
    public void applyUserInfo(UnitInfo unitInfo, UserInfo userInfo) {
        copyToProfile(userInfo, unitInfo);
        refreshUserInfo();
    }

    /**
     * A null or whitespace-only URL shows the default head image. URLs containing the marker
     * string go through AvatarUrlHelper. Others get the size appended as-is with no separator, so
     * a 100x100 resource size appends "w=100&h=100" directly after the stored URL.
     */
    final void loadAvatar() {
        String avatar = profile.getPic();
        if (avatar == null || avatar.trim().equals("")) {
            avatarView.setImageResource(R.drawable.icon_user_head_portrait);
        } else {
            String avatarUrl = avatar;
            if (avatar.contains("photo.example")) {
                avatarUrl = AvatarUrlHelper.getThumbnailUrl(activity, avatar);
            } else {
                avatarUrl += String
                        .format("w=%d&h=%d", imageSize.getWidth(), imageSize.getHeight());
            }
            AvatarLoader.displayImage(activity, avatarView, avatarUrl, R.drawable.icon_user_head_portrait);
        }
    }

    private boolean isEditable(){
        return canEdit;
    }

    final UserInfo getCurrentUser() {
        return AccountManager.getInstance(activity).getCurrentUser();
    }

    /**
     * A match on either the id/uid pair or the puid pair counts as self, so a profile opened by
     * puid alone is still recognized.
     */
    boolean isSelf(UserProfile userProfile) {
        UserInfo currentUser = getCurrentUser();
        return (StringUtils.isEqual(currentUser.getId(), userProfile.getUid())
                || StringUtils.isEqual(currentUser.getPuid(), userProfile.getPuid()));
    }

    /**
     * Needs a network connection and at least one identifier. FriendStatusTask receives the
     * result.
     */
    private void loadFriendStatus() {
        if (HttpUtils.isNetworkAvailable(activity)&&(!StringUtils.isEmpty(profile.getUid())||!StringUtils.isEmpty(profile.getPuid()))) {
            contactManager.requestFriend(profile.getUid(),profile.getPuid(), new FriendStatusTask(this));
        }
    }

    /**
     * Friend: the shield switch and the shared-bookshelf row are revealed, and followed is
     * recorded. Not a friend: the button offers adding. The text colour call is guarded by isAdded
     * in that branch only.
     */
    void updateFriendButton(boolean isFriend, boolean followed) {
        if (isFriend) {
            this.isFriend=true;
            addFriendButton.setText("已是好友");
            addFriendButton.setBackgroundResource(R.drawable.btn_gray_bg);
            addFriendButton.setTextColor(Color.parseColor("#ffffff"));

            initShieldSwitch();
            this.followed = followed;
            subscriptionLayout.setVisibility(View.VISIBLE);
            addFriendButton.setVisibility(View.VISIBLE);
        } else {
            this.isFriend=false;
            addFriendButton.setText("+好友");
            addFriendButton.setBackgroundResource(R.drawable.btn_blue_bg);
            if(isAdded()){
                addFriendButton.setTextColor(Color.parseColor("#ffffff"));
            }
            addFriendButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The visibility check makes this run once, so later friend refreshes do not reset
     * wasShielded. The listener is detached while setChecked runs; otherwise setting the initial
     * state would send an updateShield request.
     */
    private void initShieldSwitch(){
        if (shieldLayout.getVisibility()!= View.VISIBLE) {
            shieldLayout.setVisibility(View.VISIBLE);
            shieldSwitch.setOnCheckedChangeListener(null);
            shieldSwitch.setChecked(profile.getIsShield() == 1);
            shieldSwitch.setOnCheckedChangeListener(new ShieldCheckListener());
            wasShielded=profile.getIsShield()==1;
        }
    }

    /**
     * Branches compare view identity. The same click can mean different actions depending on
     * profile state: changeButton edits or forwards, avatarView views or offers upload options,
     * subscriptionLayout checks sharing or opens the bookshelf directly.
     */
    @Override
    public void onClick(View view) {
        if (view.equals(backButton)) {
            activity.onBackPressed();
        } else if (view.equals(changeButton)) {
            if(isSelf(profile)&&canEdit){
                if (userInfoListener != null) {
                    userInfoListener.onUserInfoRequested(buildUserInfo());
                }
            }else{
                forwardProfile();
            }
        } else if(view.equals(startImButton)){
            openChat();
        } else if (view.equals(sendEmailButton) || view.equals(emailView)) {
            sendEmail(profile.getEmail());
        } else if (view.equals(phoneCallButton) || view.equals(phoneView)) {
            callPhone(profile.getPhone());
        } else if (view.equals(phoneMessageButton)) {
            sendSms(profile.getPhone());
        } else if (view.equals(logoutButton)) {
            confirmLogout();
        } else if (view.equals(reloadView)) {
            loadProfile();
        } else if (view.equals(avatarView)) {
            if(!isEditable()){
                viewAvatar();
            }else{
                showAvatarOptions();
            }
        } else if (view.equals(qrCodeButton)) {
            startActivity(new Intent(activity, PersonQRCodeActivity.class));
        } else if (view.equals(createdSubjectLayout)) {
            openSubjectList();
        } else if (view.equals(focusButton)) {
            // A new dialog is created on every tap, so the isShowing check is always against a
            // fresh instance.
            profileDialog=new QrCodeDialog(activity);
            profileDialog.setProfile(profile);
            if(!profileDialog.isShowing()){
                profileDialog.show();
            }
        } else if (view.equals(subscriptionLayout)) {
            if(!isSelf(profile)){
                checkSharedFiles();
            }else{
                openBookshelf();
            }
        } else if (view.equals(addedGroupLayout)) {
            openAddedGroups();
        } else if (view.equals(addFriendButton)) {
            // Safe to unbox here: addFriendButton is visible only after updateFriendButton has
            // assigned isFriend.
            if(isFriend){
                deleteFriend(profile);
            }else{
                addFriend(profile);
            }
        } else if (view.equals(banButton)) {
            // Banning asks for confirmation first. When already banned (any non-zero sign_ban),
            // setSignBan(0) lifts the ban directly.
            if(profile.getSign_ban()==0){
                confirmBan();
            }else {
                setSignBan(0);
            }
        }
    }


    private void deleteFriend(UserProfile profile){
        startFriendValidation(profile, false);
    }

    private void addFriend(UserProfile profile){
        startFriendValidation(profile, true);
    }

    /**
     * Adding and removing share one validation screen, with removeFriend telling it which. Only
     * the uid is passed. A RESULT_OK comes back as REQUEST_VALIDATE_FRIEND, and onActivityResult
     * then reloads the friend status.
     */
    private void startFriendValidation(UserProfile profile,boolean isAdd){
        Intent validIntent = new Intent(activity, ValidateFriendActivity.class);
        validIntent.putExtra("friendid", profile.getUid());
        validIntent.putExtra("removeFriend",!isAdd);
        getActivity().startActivityForResult(validIntent, REQUEST_VALIDATE_FRIEND);
    }


    /**
     * With a uid the chat opens keyed by it. Without one, the user's phone, email and name are
     * sent as a contact card instead.
     */
    private void openChat() {
        if(!TextUtils.isEmpty(profile.getUid())){
            Intent intent = new Intent(activity, ChattingActivity.class);
            intent.putExtra("imUsername", profile.getUid());
            intent.putExtra("showUsername", profile.getNick());
            intent.putExtra("avatarUrl", profile.getPic());
            startActivity(intent);
        }else{
            shareContactCard();
        }
    }

    private void confirmLogout() {
        ConfirmDialog confirmDialog = new ConfirmDialog(activity);
        confirmDialog.setMessage("退出后不能看到此账户内容啰，真的要退出吗？");
        confirmDialog.setNegativeButton("取消", new DialogDismissListener(this,confirmDialog));
        confirmDialog.setPositiveButton("确定", new LogoutClickListener(this));
        confirmDialog.show();
    }


    /**
     * Width and height -1 (MATCH_PARENT) make a full-screen focusable popup. The popup is
     * registered with PopupManager. Tapping the background dismisses it. The three options lead to
     * the take-photo path through RefreshClickListener, the gallery pick, and the full-size view.
     */
    private void showAvatarOptions() {
        View optionsView = LayoutInflater.from(activity).inflate(R.layout.pw_avatar_options, null);
        avatarPopup = new PopupWindow(optionsView, -1, -1, true);
        avatarPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
        avatarPopup.setOutsideTouchable(false);
        avatarPopup.setAnimationStyle(R.style.popup_window);
        avatarPopup.showAtLocation(findViewById(R.id.parent), Gravity.CENTER, 0, 0);
        PopupManager.getInstance().addPopupWindow(avatarPopup);

        View view=optionsView.findViewById(R.id.parent);
        view.setOnClickListener(new PopupDismissListener(this));
        TextView tvTakePhoto = (TextView) optionsView.findViewById(R.id.tvTakePhoto);
        tvTakePhoto.setOnClickListener(new RefreshClickListener(this));
        TextView tvChooseLocalImage = (TextView) optionsView.findViewById(R.id.tvChooseLocalImage);
        tvChooseLocalImage.setOnClickListener(new ChooseImageClickListener(this));
        TextView tvViewOriginalImage = (TextView) optionsView.findViewById(R.id.tvViewOriginalImage);
        tvViewOriginalImage.setOnClickListener(new ViewOriginalClickListener(this));
    }


    /**
     * The camera writes to a timestamped JPEG in the app's images directory. Without mounted
     * external storage it stops with a toast. REQUEST_CAMERA then crops that file if it exists.
     */
    final void takePhoto() {
        dismissAvatarOptions();
        String directory = getPhotoDir();
        if (directory == null) {
            ToastUtils.showToast(activity, R.string.no_sdcard);
            return;
        }
        cameraImageFile = new File(directory, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraImageFile));
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    final void pickPhoto() {
        dismissAvatarOptions();
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, REQUEST_PICK);
    }

    final void dismissAvatarOptions() {
        if (avatarPopup != null && avatarPopup.isShowing()) {
            avatarPopup.dismiss();
        }
    }

    /**
     * Type 2 marks the contact entry built from the profile's email, phone and name.
     * ContactSelectTask handles choosing the recipients.
     */
    private void shareContactCard() {
        SelPersonInfo selPersonInfo = new SelPersonInfo();
        ContactPersonInfo contacts = new ContactPersonInfo();
        contacts.setEmail(profile.getEmail());
        contacts.setPhone(profile.getPhone());
        contacts.setName(profile.getName());
        contacts.setType(2);
        selPersonInfo.list_person.add(contacts);
        new ContactSelectTask(activity, selPersonInfo,new ContactCardCallback(this)).start();
    }


    private void sendSms(String phone) {
        Uri smsUri = Uri.parse("smsto:" + phone);
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsUri);
        activity.startActivity(intent);
    }

    /**
     * ACTION_CALL dials straight away, not through the dialer screen, so the host app needs the
     * call-phone permission.
     */
    private void callPhone(String phone) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }

    /**
     * The chosen address goes in EXTRA_EMAIL as a one-element array. Launching is skipped if the
     * fragment is no longer added.
     */
    private void sendEmail(String email) {
        Intent intent = ShareIntentFactory.create(activity);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
        if (isAdded()) {
            activity.startActivity(intent);
        }
    }


    /**
     * An empty picture shows a different toast for self and others. Marker URLs are mapped to the
     * original image by AvatarUrlHelper, and other URLs get w/h of UPLOAD_SIZE appended, giving
     * "w=1024&h=1024".
     */
    final void viewAvatar() {
        String imageUrl;
        if (StringUtils.isEmpty(profile.getPic())) {
            if(isSelf(profile)){
                ToastUtils.showToast(activity, R.string.msg_you_haven_t_upload_picture);
            }else{
                ToastUtils.showToast(activity, "用户还没有上传头像");
            }
            return;
        } else if (profile.getPic().contains("photo.example")) {
            imageUrl = AvatarUrlHelper.getOriginalUrl(profile.getPic());
        } else {
            imageUrl = profile.getPic() + "w=" + UPLOAD_SIZE + "&h=" + UPLOAD_SIZE;
        }
        Intent intent = new Intent(activity, UserAvatarViewerActivity.class);
        Bundle args = new Bundle();
        intent.putExtra("args", args);
        args.putString("imageUrl", imageUrl);
        activity.startActivity(intent);

    }

    /**
     * For another user the title uses a pronoun from sex (0 female, 1 male, else neutral) and the
     * known subject count is passed. For the user's own profile titleNamed is empty and no count
     * is sent.
     */
    private void openSubjectList(){
        Intent intent = new Intent(activity, ContainerFragmentActivity.class);
        intent.putExtra("class", SubjectListFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putString("userPuid", profile.getPuid());
        bundle.putString("hisUid",profile.getUid());
        String named="";
        if(!isSelf(profile)){
            if(profile.getSex()==0){
                named="她";
            }else if(profile.getSex()==1){
                named="他";
            }else{
                named="ta";
            }
            bundle.putInt("subjectCount",profile.getMySpecialCount());
        }
        bundle.putString("titleNamed",named);
        intent.putExtra("data",bundle);
        activity.startActivity(intent);
    }

    /**
     * uid is preferred. puid is put in the bundle only when uid is empty, so exactly one
     * identifier is passed.
     */
    private void openBookshelf() {
        Intent intent = new Intent(activity, ContainerFragmentActivity.class);
        intent.putExtra("class", SubscripeTabFragment.class.getName());
        Bundle data = new Bundle();
        data.putString("name", profile.getName());
        data.putString("commonTitle","书房");
        if(StringUtils.isEmpty(profile.getUid())){
            data.putString("puid", profile.getPuid());
        }else{
            data.putString("uid", profile.getUid());
        }
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }

    /**
     * The group count is parsed back from its label. updateFlowerCounts only ever writes a decimal
     * integer there, and an empty label (stats not loaded yet) becomes 0.
     */
    private void openAddedGroups() {
        Intent intent = new Intent(activity, ContainerFragmentActivity.class);
        intent.putExtra("class", AddedGroupsFragment.class.getName());
        Bundle bundle = new Bundle();
        bundle.putSerializable("userInfo", buildUserInfo());
        String addedGroupCountText=addedGroupCountView.getText().toString();
        bundle.putInt("addedGroupCount",StringUtils.isEmpty(addedGroupCountText)?0:Integer.parseInt(addedGroupCountText));
        intent.putExtra("data", bundle);
        activity.startActivity(intent);
    }

    /**
     * Source type 20 tags the forwarded attachment as a user profile card.
     */
    private void forwardProfile(){
        UserForwordInfo userForwordInfo = UserForwordInfo.castUserInfo(profile);
        SourceData profileSource = new SourceData();
        profileSource.setSourceType(20);
        profileSource.setUserForwordInfo(userForwordInfo);
        AttachmentFactory.launchForward(activity, profileSource);
    }

    private void confirmBan(){
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setMessage("确定要禁言吗？");
        dialog.setNegativeButton( "取消" , new ShieldDialogCancel(this,dialog));
        dialog.setPositiveButton( "确定" , new BanDialogConfirm(this));
        dialog.show();
    }

    /**
     * Only RESULT_OK results are handled. Camera results go on to crop, gallery picks are loaded
     * through the image loader, crop results start the upload, and validation results reload the
     * friend status.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            String imagePath;
            switch (requestCode) {
                case REQUEST_CAMERA:
                    if (cameraImageFile != null && cameraImageFile.exists()) {
                        cropImage(Uri.fromFile(cameraImageFile).toString(), UPLOAD_SIZE, REQUEST_CROP);
                    }
                    break;
                case REQUEST_PICK:
                    if (data != null) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            ImageDisplayOptions displayOptions = new ImageDisplayOptions.ImageDisplayOptionsBuilder()
                                    .cacheInMemory(false)
                                    .cacheOnDisk(false)
                                    .build();
                            imageLoader.loadImage(uri.toString(), displayOptions,
                                    new PickedImageListener(this));
                        }
                    }
                    break;
                case REQUEST_CROP:
                    if (data != null) {
                        Uri originUri = Uri.fromFile(cropOutputFile);
                        if (originUri != null) {
                            String uriStr = originUri.toString();
                            imagePath = uriStr;
                            if (uriStr.startsWith("content://")) {
                                String[] projection = {MediaStore.Images.Media.DATA};
                                Cursor cursor = activity.getContentResolver().query(Uri.parse(uriStr), projection, null, null, null);
                                if (cursor != null && cursor.moveToFirst()) {
                                    int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
                                    cursor.moveToFirst();
                                    imagePath = cursor.getString(columnIndex);
                                }
                            } else if (uriStr.startsWith("file://")) {
                                imagePath = uriStr.substring("file://".length());
                            }
                            // The cropped image is previewed at once. Avatar taps are disabled and
                            // progress is reset to 0% before the upload starts.
                            if (imagePath != null && !imagePath.trim().equals("")) {
                                imageLoader.displayImage(Uri.fromFile(new File(
                                        imagePath)).toString(), avatarView);
                                avatarView.setClickable(false);
                                setUploadProgress( View.VISIBLE);
                                uploadAvatar(imagePath);
                            } else {
                                showUploadMessage(getString(R.string.upload_photo_faild_with_net_error));
                            }
                        }
                    }
                    break;
                case REQUEST_VALIDATE_FRIEND:
                    if(resultCode==Activity.RESULT_OK&&(!StringUtils.isEmpty(profile.getUid())||!StringUtils.isEmpty(profile.getPuid()))){
                        loadFriendStatus();
                    }
                    break;
            }
        }
    }


    /**
     * Each crop gets a new timestamped output file. The request is a square (aspect 1:1) of size x
     * size pixels as JPEG. return-data false makes the crop activity write to EXTRA_OUTPUT instead
     * of putting the bitmap in the result intent.
     */
    private void cropImage(String cropPath, int size, int requestCode) {
        String directory = getPhotoDir();
        if (directory == null) {
            Toast.makeText(
                            activity,
                            getString(R.string.no_sdcard),
                            Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        cropOutputFile = new File(directory, System.currentTimeMillis()
                + ".jpg");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(Uri.parse(cropPath), "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", size);
        intent.putExtra("outputY", size);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropOutputFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * A null path is ignored. The file is first loaded through the image loader, and
     * AvatarFileListener carries both the File and the raw path forward.
     */
    private void uploadAvatar(String path) {
        if (path == null) {
            return;
        }
        final File file = new File(path);
        imageLoader.loadImage(Uri.fromFile(file).toString(),
                new AvatarFileListener(this, file, path));
    }

    /**
     * Only a failure to start the thread is caught here. Errors inside the runnable are that
     * runnable's to report.
     */
    void uploadAvatarAsync(String path) {
        try {
            new Thread(new StartLoadingRunnable(this,path)).start();
        } catch (Exception e) {
            e.printStackTrace();
            showUploadMessage(getString(R.string.upload_photo_faild_with_net_error));
        }
    }


    /**
     * May be called from the worker thread: the uploading flag is cleared at once, but the message
     * is shown by a runnable posted to the main-thread handler.
     */
    final void showUploadMessage(String msg) {
        uploading = false;
        handler.post(new LoadFinishRunnable(this,msg));
    }

    /**
     * Does blocking HTTP through postAvatarFile, so it belongs off the main thread. Success needs
     * a JSON "result" of 1 and a "msg" holding the new URL. A missing result counts as 0
     * (failure), with "errorMsg" or the default network error shown. On success the old URL is
     * evicted from the memory cache and the local file is copied to the new URL's cache path, so
     * the new avatar shows without a download.
     */
    final void handleUploadResponse(String path) {
        try {
            String result = postAvatarFile(ApiConfig.AVATAR_UPLOAD_URL, path);
            if (result == null || result.trim().equals("")) {
                showUploadMessage(getString(R.string.upload_photo_faild_with_net_error));
            } else {
                JSONObject json = new JSONObject(result);
                int flag = 0;
                if (json.has("result")) {
                    flag = json.getInt("result");
                }
                if (flag != 1) {
                    String errorMsg = json.optString("errorMsg",
                            getString(R.string.upload_photo_faild_with_net_error));
                    showUploadMessage(errorMsg);
                } else {
                    String avatarUrl = null;
                    if (json.has("msg")) {
                        avatarUrl = json.optString("msg");
                    }
                    if (avatarUrl == null) {
                        showUploadMessage(getString(R.string.upload_photo_faild_with_net_error));
                    } else {
                        if (!StringUtils.isEmpty(profile.getPic())) {
                            MemoryCacheUtils.removeFromCache(profile.getPic(),
                                    ImageLoader.getInstance().getMemoryCache());
                        }
                        profile.setPic(avatarUrl);
                        showUploadMessage(getString(R.string.upload_photo_success));
                        String cachePath = FileNameUtils.getCachePath(avatarUrl);
                        UserDetailFragment.copyFile(new File(path), new File(cachePath));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            showUploadMessage(getString(R.string.upload_photo_faild_with_net_error));
        }
    }

    /**
     * Returns null when not logged in, when an argument is missing or the file does not exist, and
     * for any non-200 status, where the body is consumed so the connection can be released.
     * WebView cookies for the URL go in the Cookie header. ProgressForwarder receives the file
     * size for percentage updates. A client is built per call, so its connection manager is shut
     * down in finally.
     */
    private String postAvatarFile(String url, String path) throws Exception {
        if (!AccountManager.getInstance(activity).isLoggedIn()) {
            ToastUtils.showToast(activity, "您还没有登录");
            return null;
        }
        if (url == null || path == null) {
            return null;
        }
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        float size = file.length();
        org.apache.http.client.HttpClient client = new org.apache.http.impl.client.DefaultHttpClient();
        org.apache.http.client.methods.HttpPost post = new org.apache.http.client.methods.HttpPost(url);
        String cookies = CookieManager.getInstance().getCookie(url);
        post.addHeader("Cookie", cookies);
        MultipartBuilder multipartBuilder = new MultipartBuilder(
                org.apache.http.entity.mime.HttpMultipartMode.BROWSER_COMPATIBLE,
                new ProgressForwarder(this, size));
        multipartBuilder
                .addPart("file",
                        new org.apache.http.entity.mime.content.FileBody(file));
        multipartBuilder.addPart("uid", new org.apache.http.entity.mime.content.StringBody(
                profile.getUid()));
        post.setEntity(multipartBuilder);
        try {
            org.apache.http.HttpResponse response = client.execute(post);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                return org.apache.http.util.EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            } else if (response.getEntity() != null) {
                response.getEntity().consumeContent();
            }
            return null;
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Another upload path, through AvatarUploadTask started with the uid and the local path.
     * AvatarTaskCallback receives the result along with the path.
     */
    final void submitAvatar(String avatarPath) {
        if (!AccountManager.getInstance(activity).isLoggedIn()) {
            ToastUtils.showToast(activity, "您还没有登录");
        } else {
            loginTask = new AvatarUploadTask(activity);
            loginTask.setCallback(new AvatarTaskCallback(this, avatarPath));
            loginTask.start(new String[]{profile.getUid(), avatarPath});
        }
    }

    /**
     * Showing always resets the label to "0%", so a new upload never starts from the previous
     * run's last value.
     */
    void setUploadProgress(int visibility){
        if(visibility==View.VISIBLE){
            uploadProgressText.setText("0%");
        }
        uploadProgressBar.setVisibility(visibility);
        uploadProgressText.setVisibility(visibility);
    }

    /**
     * Copies the whole file in one channel transfer. Any failure is printed and swallowed, so
     * callers cannot tell whether the copy happened. The nested finally blocks make sure each of
     * the four closes is tried even if an earlier one throws.
     */
    public static void copyFile(File src, File dest) {
        FileInputStream fin = null;
        FileChannel fic = null;
        FileOutputStream fos = null;
        FileChannel foc = null;
        try {
            fin = new FileInputStream(src);
            fos = new FileOutputStream(dest);
            fic = fin.getChannel();
            foc = fos.getChannel();
            fic.transferTo(0, fic.size(), foc);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fin != null) {
                    fin.close();
                }
            } catch (IOException e0) {
            } finally {
                try {
                    if (fic != null) {
                        fic.close();
                    }
                } catch (IOException e1) {
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e2) {
                    } finally {
                        try {
                            if (foc != null) {
                                foc.close();
                            }
                        } catch (IOException e3) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Broadcasting the scan request makes the media store index the new file, so gallery apps can
     * see it.
     */
    private void scanMediaFile(File file) {
        if (file == null) {
            return;
        }
        Uri uri = Uri.fromFile(file);
        Intent scanIntent = new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        activity.sendBroadcast(scanIntent);
    }


    /**
     * Creates the images directory on first use. It returns null only when external storage is not
     * mounted, and both callers stop in that case.
     */
    private String getPhotoDir() {
        String photoDir;
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // no external storage: callers show the "no sdcard" hint
            photoDir = null;
        } else {
            File sdCardDir = AppStorage.getInstance().getDirectory("images");
            if (!sdCardDir.exists()) {
                sdCardDir.mkdirs();
            }
            photoDir = sdCardDir.toString();
        }
        return photoDir;
    }

    /**
     * quality is the JPEG quality passed to compress (0–100). The result is true only when
     * writing, flushing, closing and the scan broadcast all complete without an exception.
     */
    public boolean saveBitmap(Bitmap bitmap, File file, int quality) {
        boolean result = false;
        if (bitmap != null && file != null) {
            try {
                FileOutputStream out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                out.flush();
                out.close();
                scanMediaFile(file);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Destroying the loader first forces initLoader to build a new loader with this URL instead of
     * returning the previous loader's cached result. The content and reload views are hidden and
     * the spinner shown until ProfileCallback answers. The URL combines the target uid/puid with
     * the viewer's id.
     */
    private void loadProfile() {
        loaderManager.destroyLoader(PROFILE_LOADER_ID);
        scrollView.setVisibility(View.GONE);
        reloadView.setVisibility(View.GONE);
        changeButton.setVisibility(View.GONE);
        waitView.setVisibility(View.VISIBLE);
        UserInfo currentUser = getCurrentUser();
        String url = ApiUrls.getUser(profile.getUid(),currentUser.getId(),profile.getPuid());
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        loaderManager.initLoader(PROFILE_LOADER_ID, bundle, new ProfileCallback());
    }

    /**
     * Skipped when there is no current user or the account is a guest. FlowerListener receives the
     * result.
     */
    private void loadFlowerData(){
        UserInfo currentUser = getCurrentUser();
        if(currentUser!=null&&(!AccountManager.getInstance(activity).isGuest())){
            flowerManager.loadUserFlowerData(activity,loaderManager,currentUser.getId(),profile.getUid(),profile.getPuid(),new FlowerListener(this));
        }
    }

    /**
     * StatisUserDataView reports how many items it made visible. A count of 0 hides the whole
     * block instead of leaving an empty panel.
     */
    void updateStatisView(UserFlowerData data) {
        UserInfo userInfo = buildUserInfo();
        int visibleCount = statisDataView.setData(data, userInfo);
        if (visibleCount == 0) {
            statisDataView.setVisibility(View.GONE);
        } else {
            statisDataView.setVisibility(View.VISIBLE);
        }
    }

    void updateFlowerCounts(UserFlowerData data){
        subscriptionCountView.setText(""+data.getSubCount());
        createdSubjectCountView.setText(""+data.getMySpecialCount());
        addedGroupCountView.setText(""+data.getCircleCount());
    }


    /**
     * isShield is 1 to hide this user's notes and 0 to show them again, matching the switch.
     * profile's flag changes only when ShieldCallback reports success.
     */
    private void updateShield(String hisUid,int isShield) {
        loaderManager.destroyLoader(SHIELD_LOADER_ID);
        waitView.setVisibility(View.VISIBLE);
        ((TextView) waitView.findViewById(R.id.tvLoading)).setText("正在设置，请稍候");
        UserInfo currentUser = getCurrentUser();
        String url = ApiUrls.updateShieldingUser(currentUser.getId(),hisUid,profile.getPuid(), isShield);
        Bundle args = new Bundle();
        args.putString("url", url);
        loaderManager.initLoader(SHIELD_LOADER_ID, args, new ShieldCallback());
    }

    private void updateFollowState() {
        loaderManager.destroyLoader(FOLLOW_LOADER_ID);
        UserInfo currentUser = getCurrentUser();
        String url = ApiUrls.updateFriendTopsign(currentUser.getId(), profile.getUid(), followed ? 0 : 1);
        Bundle args = new Bundle();
        args.putString("url", url);
        ((TextView) waitView.findViewById(R.id.tvLoading)).setText("正在设置，请稍候");
        waitView.setVisibility(View.VISIBLE);
        loaderManager.initLoader(FOLLOW_LOADER_ID, args, new FollowCallback());
    }

    private void updateFollowButton(boolean followed){
        if (followed) {
            focusButton.setText("取消关注");
            focusButton.setBackgroundResource(R.drawable.gray_btn_border_top5_left7);
            focusButton.setTextColor(getResources().getColor(R.color.account_gray));
        } else {
            focusButton.setText("+关注");
            focusButton.setBackgroundResource(R.drawable.blue_btn_border_top5_left7);
            focusButton.setTextColor(getResources().getColor(R.color.user_change_btn));
        }
    }

    private void showFollowButton(boolean isShow){
        focusButton.setVisibility(View.VISIBLE);
        updateFollowButton(isShow);
    }


    /**
     * The wait view shows an opening message while the server reports whether this user has shared
     * subscriptions. ShareCheckCallback opens the bookshelf only when it does.
     */
    private void checkSharedFiles(){
        loaderManager.destroyLoader(SHARE_LOADER_ID);
        String url = ApiUrls.isExistsSharedSubscribe(profile.getUid(), profile.getPuid());
        Bundle args = new Bundle();
        args.putString("apiUrl", url);
        waitView.setVisibility(View.VISIBLE);
        ((TextView) waitView.findViewById(R.id.tvLoading)).setText("正在打开，请稍候…");
        loaderManager.initLoader(SHARE_LOADER_ID, args, new ShareCheckCallback());
    }

    /**
     * status 1 accepts and -1 refuses the friend request. The message id and status are sent as
     * strings in the URL. ValidateCallback keeps the status to update the UI.
     */
    void requestValidation(CommentValudateBean validMsg,int status) {
        loaderManager.destroyLoader(VALIDATE_LOADER_ID);
        waitView.setVisibility(View.VISIBLE);
        String url = ApiUrls.updateValidateMsgStatus(getActivity(), validMsg.getId() + "", status + "");
        Bundle args = new Bundle();
        args.putString("url", url);
        loaderManager.initLoader(VALIDATE_LOADER_ID, args, new ValidateCallback(validMsg, status));
    }


    /**
     * ban 1 applies a ban and 0 lifts it. SignBanCallback updates the button by flipping the
     * profile's current sign_ban, not by reading this argument.
     */
    void setSignBan(int ban){
        loaderManager.destroyLoader(BAN_LOADER_ID);
        waitView.setVisibility(View.VISIBLE);
        String url = ApiUrls.updateAuthUserSignBan(profile.getUid(), "" + ban);
        Bundle args = new Bundle();
        args.putString("apiUrl", url);
        loaderManager.initLoader(BAN_LOADER_ID, args, new SignBanCallback());
    }

    /**
     * Returns null unless a validation request succeeded here. Otherwise it bundles the updated
     * validation message under "args"/"changeMsg" for the host's result.
     */
    public Intent getResultIntent() {
        Intent intent=null;
        if (infoChanged) {
            intent=new Intent();
            Bundle data=new Bundle();
            data.putParcelable("changeMsg", validMsg);
            intent.putExtra("args",data);
        }
        return intent;
    }


    /**
     * Every user toggle sends a request at once. Code that sets the switch itself detaches this
     * listener first to avoid a request.
     */
    private class ShieldCheckListener implements CompoundButton.OnCheckedChangeListener {
        public ShieldCheckListener() {
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updateShield(profile.getUid(),isChecked?1:0);
        }
    }

    /**
     * Null only when profile is null. The fields copied are the ones AddedGroupsFragment, the edit
     * listener and the statistics view read from UserInfo.
     */
    private UserInfo buildUserInfo(){
        UserInfo userInfo = null;
        if (profile!=null) {
            userInfo = new UserInfo();
            userInfo.setId(profile.getUid());
            userInfo.setRealName(profile.getName());
            userInfo.setSex(profile.getSex());
            userInfo.setAvatarUrl(profile.getPic());
            userInfo.setUnitId(profile.getFid());
            userInfo.setDepartment(profile.getDept());
            userInfo.setRights(profile.getRights());
            userInfo.setEmail(profile.getEmail());
            userInfo.setPhone(profile.getPhone());
            userInfo.setPuid(profile.getPuid());
        }
        return userInfo;
    }


    /**
     * uid is not copied, so the profile keeps the identity it was loaded with. Only display fields
     * and puid are replaced.
     */
    private void copyToProfile(UserInfo userInfo, UnitInfo unitInfo) {
        profile.setName(userInfo.getRealName());
        profile.setSex(userInfo.getSex());
        profile.setPic(userInfo.getAvatarUrl());
        profile.setFid(userInfo.getUnitId());
        profile.setSchoolname(unitInfo.getName());
        profile.setDept(userInfo.getDepartment());
        profile.setEmail(userInfo.getEmail());
        profile.setPhone(userInfo.getPhone());
        profile.setPuid(userInfo.getPuid());
    }

    private final static int PROFILE_LOADER_ID = 0x01;

    /**
     * Returns a loader only for PROFILE_LOADER_ID. The same callback object is never registered
     * under another id.
     */
    private class ProfileCallback implements LoaderManager.LoaderCallbacks<TMsg<UserProfile>> {
        @Override
        public Loader<TMsg<UserProfile>> onCreateLoader(
                int id, Bundle args) {
            if (id == PROFILE_LOADER_ID) {
                return new MsgLoader<>(activity,
                        args, UserProfile.class,false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<TMsg<UserProfile>> tMsgLoader, TMsg<UserProfile> msg) {
            onProfileResult(tMsgLoader, msg);
        }

        @Override
        public void onLoaderReset(Loader<TMsg<UserProfile>> tMsgLoader) {

        }

        /**
         * The loader is destroyed at once so the next loadProfile starts fresh. When the response
         * has no uid, the previous uid is kept so isSelf and later uid-based requests still work.
         * The field is replaced before loadFlowerData and refreshUserInfo because both read it. On
         * failure the server message, or a default, is shown along with the reload view that calls
         * loadProfile again.
         */
        public void onProfileResult(Loader<TMsg<UserProfile>> loader,
                                    TMsg<UserProfile> msg) {
            loaderManager.destroyLoader(PROFILE_LOADER_ID);
            waitView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            if (msg.getResult() == 1) {
                UserProfile profile = msg.getMsg();
                if (profile != null) {
                    if (UserDetailFragment.this.profile != null && StringUtils.isEmpty(profile.getUid())) {
                        profile.setUid(UserDetailFragment.this.profile.getUid());
                    }
                    UserDetailFragment.this.profile = profile;
                    loadFlowerData();
                    refreshUserInfo();
                }
            } else {
                String errorMsg = msg.getErrorMsg();
                String errorText = StringUtils.isEmpty(errorMsg)?"加载失败":errorMsg;
                ToastUtils.showToast(activity, errorText);
                reloadView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Uses the plain DataLoader, whose completion listener is wired through
     * LoaderCompleteListener. The result is read as a status and message instead of a typed
     * payload.
     */
    class SignBanCallback implements LoaderManager.LoaderCallbacks<Result> {
        final UserDetailFragment fragment = UserDetailFragment.this;
        private SignBanCallback() {
        }

        @Override
        public Loader<Result> onCreateLoader(
                int id, Bundle args) {
            DataLoader loader = new DataLoader(activity,
                    args);
            loader.setOnCompleteListener(new LoaderCompleteListener(this));
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> resultLoader, Result result) {
            onBanResult(resultLoader, result);
        }

        @Override
        public void onLoaderReset(Loader<Result> resultLoader) {

        }

        /**
         * On status 1 the button flips from the profile's current state. Example: sign_ban 0
         * becomes 1 and the gray banned style appears. A server message overrides the default
         * success or failure text.
         */
        public void onBanResult(Loader<Result> loader,
                                         Result result) {
            loaderManager.destroyLoader(BAN_LOADER_ID);
            waitView.setVisibility(View.GONE);
            String errorMsg = result.getMessage();
            if(result.getStatus()==1){
                if(profile.getSign_ban()==0){
                    banButton.setBackgroundResource(R.drawable.btn_gray_bg);
                    banButton.setText("已禁言");
                    profile.setSign_ban(1);
                    errorMsg=StringUtils.isEmpty(errorMsg)?"禁言成功":errorMsg;
                }else if(profile.getSign_ban()==1){
                    banButton.setBackgroundResource(R.drawable.btn_red_bg);
                    banButton.setText("禁言");
                    profile.setSign_ban(0);
                    errorMsg=StringUtils.isEmpty(errorMsg)?"解禁成功":errorMsg;
                }
            }else {
                errorMsg=StringUtils.isEmpty(errorMsg)?"操作失败，请稍候在试吧":errorMsg;
            }
            ToastUtils.showToast(activity, errorMsg);
        }
    }


    private class FollowCallback implements LoaderManager.LoaderCallbacks<TMsg<String>> {

        @Override
        public void onLoadFinished(
                Loader<TMsg<String>> tMsgLoader, TMsg<String> msg) {
            onFollowResult(tMsgLoader, msg);
        }

        @Override
        public Loader<TMsg<String>> onCreateLoader(
                int id, Bundle args) {
            if (id == FOLLOW_LOADER_ID) {
                return new MsgLoader<>(activity,
                        args, String.class,false);
            }
            return null;
        }

        @Override
        public void onLoaderReset(
                Loader<TMsg<String>> tMsgLoader) {

        }


        public void onFollowResult(
                Loader<TMsg<String>> loader,
                TMsg<String> msg) {
            loaderManager.destroyLoader(FOLLOW_LOADER_ID);
            waitView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            if (msg.getResult() == 1) {
                followed = !followed;
                updateFollowButton(followed);
                if(followed){
                    contactManager.pinFriend(profile.getUid());
                }else {
                    contactManager.unpinFriend(profile.getUid());
                }
            } else {
                String errorMsg = msg.getErrorMsg();
                errorMsg = StringUtils.isEmpty(errorMsg) ? "设置失败了，稍候再试吧" : errorMsg;
                ToastUtils.showToast(activity, errorMsg);
            }
        }
    }


    private class ShieldCallback implements LoaderManager.LoaderCallbacks<TMsg<String>> {

        @Override
        public void onLoadFinished(
                Loader<TMsg<String>> tMsgLoader, TMsg<String> msg) {
            onShieldResult(tMsgLoader, msg);
        }

        @Override
        public Loader<TMsg<String>> onCreateLoader(
                int id, Bundle args) {
            if (id == SHIELD_LOADER_ID) {
                return new MsgLoader<>(activity,
                        args, String.class,false);
            }
            return null;
        }

        @Override
        public void onLoaderReset(
                Loader<TMsg<String>> tMsgLoader) {

        }

        /**
         * The switch already shows the new state, so success only flips the stored flag (1 becomes
         * 0, anything else becomes 1). Failure sets the switch back to the stored flag with its
         * listener detached, so the revert does not send another request.
         */
        public void onShieldResult(
                Loader<TMsg<String>> loader,
                TMsg<String> msg) {
            loaderManager.destroyLoader(SHIELD_LOADER_ID);
            waitView.setVisibility(View.GONE);
            if (msg.getResult() == 1) {
                profile.setIsShield(profile.getIsShield()==1?0:1);
            } else {
                shieldSwitch.setOnCheckedChangeListener(null);
                shieldSwitch.setChecked(profile.getIsShield() == 1);
                shieldSwitch.setOnCheckedChangeListener(new ShieldCheckListener());
                String errorMsg = msg.getErrorMsg();
                errorMsg = StringUtils.isEmpty(errorMsg) ? "设置失败了" : errorMsg;
                ToastUtils.showToast(activity, errorMsg);
            }

        }
    }


    private class ShareCheckCallback implements LoaderManager.LoaderCallbacks<Result> {
        @Override
        public Loader<Result> onCreateLoader(
                int id, Bundle args) {
            DataLoader loader = new DataLoader(activity,
                    args);
            return loader;
        }

        @Override
        public void onLoadFinished(Loader<Result> resultLoader, Result result) {
            onShareCheckResult(resultLoader,result);
        }

        @Override
        public void onLoaderReset(Loader<Result> resultLoader) {

        }

        /**
         * An empty body shows a generic fetch error. With result 1, isExists 1 opens the bookshelf
         * and anything else shows a no-shared-files toast. A missing "data" object throws inside
         * the try, and the catch shows the error from AvatarLoader.getErrorMessage.
         */
        public void onShareCheckResult(
                Loader<Result> loader,
                Result result) {
            loaderManager.destroyLoader(SHARE_LOADER_ID);
            waitView.setVisibility(View.GONE);
            String rawData = result.getRawData();
            if (StringUtils.isEmpty(rawData)) {
                ToastUtils.showToast(activity, activity.getString(com.fanzhou.core.R.string.exception_data_get_error));
            } else {
                try {
                    JSONObject json = new JSONObject(rawData);
                    int rst = json.optInt("result");
                    if (rst == 1) {
                        JSONObject data = json.optJSONObject("data");
                        int isExists = data.optInt("isExists");
                        if (isExists == 1) {
                            openBookshelf();
                        } else {
                            ToastUtils.showToast(activity, "该好友没有可分享的文件噢");
                        }
                    } else {
                        String errorMsg = json.optString("errorMsg");
                        errorMsg = StringUtils.isEmpty(errorMsg) ? activity.getString(com.fanzhou.core.R.string.exception_data_get_error) : errorMsg;
                        ToastUtils.showToast(activity, errorMsg);
                    }
                } catch (Exception e) {
                    String errorMsg = AvatarLoader.getErrorMessage(activity, e);
                    ToastUtils.showToast(activity, errorMsg);
                }
            }

        }
    }


    /**
     * Keeps only the requested status. The result handler updates the field validMsg, the same
     * object showValidateMsg stored.
     */
    private class ValidateCallback implements LoaderManager.LoaderCallbacks<TData<ResponseResult>> {
        int status;

        ValidateCallback(CommentValudateBean validMsg, int status) {
            this.status = status;
        }

        @Override
        public Loader<TData<ResponseResult>> onCreateLoader(
                int id, Bundle args) {
            if (id == VALIDATE_LOADER_ID) {
                return new DepDataLoader<>(activity,
                        args, ResponseResult.class,false);
            }
            return null;
        }

        @Override
        public void onLoadFinished(
                Loader<TData<ResponseResult>> loader,
                TData<ResponseResult> result) {
            onValidateResult(loader, result);
        }

        @Override
        public void onLoaderReset(
                Loader<TData<ResponseResult>> loader) {

        }


        /**
         * On success the agree/disagree buttons are replaced by the result label. Accepting also
         * switches the friend button to the friend state, and infoChanged lets getResultIntent
         * report the new status to the host.
         */
        public void onValidateResult(
                Loader<TData<ResponseResult>> loader,
                TData<ResponseResult> result) {
            loaderManager.destroyLoader(VALIDATE_LOADER_ID);
            waitView.setVisibility(View.GONE);
            if (result.getResult() == 1) {
                TextView tvValidRlt = findView(validMsgLayout, R.id.tvAddResult);
                findView(validMsgLayout, R.id.btnAgree).setVisibility(View.GONE);
                findView(validMsgLayout, R.id.btnDisagree).setVisibility(View.GONE);
                tvValidRlt.setVisibility(View.VISIBLE);
                if (status == 1) {
                    validMsg.setStatus(1);
                    tvValidRlt.setText("已同意");
                    updateFriendButton(true, false);
                } else if (status == -1) {
                    validMsg.setStatus(-1);
                    tvValidRlt.setText("已拒绝");
                }
                infoChanged = true;
            } else {
                String errorMsg = result.getErrorMsg();
                errorMsg = StringUtils.isEmpty(errorMsg) ? "加载失败" : errorMsg;
                ToastUtils.showToast(activity, errorMsg);
            }
        }
    }

    /**
     * Implemented by a host activity that wants the edit request. It receives the UserInfo built
     * from the loaded profile when the user taps change on their own editable profile.
     */
    public interface UserInfoListener {
        void onUserInfoRequested(UserInfo userInfo);
    }

    /**
     * Each constructor sets one label source and leaves the other at 0 or null. copyToClipboard
     * prefers a resource id above 0. Returning true consumes the long press, so no click is
     * delivered afterwards.
     */
    private class LongClickCopyListener implements View.OnLongClickListener {
        private int labelResId;
        private String labelText;

        public LongClickCopyListener(String labelText){
            this.labelText = labelText;
        }
        public LongClickCopyListener(int labelResId){
            this.labelResId = labelResId;
        }
        @Override
        public boolean onLongClick(View v) {
            copyToClipboard(v,labelText,labelResId);
            return true;
        }
    }

}
