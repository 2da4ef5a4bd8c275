/*
 * Lets the user add members to a group whose name and optional avatar path arrive in the launching
 * intent, then either create that group or send invitations for it. The int "from" in the "args"
 * bundle picks the mode. 1 means an existing Group was passed and invitations go out through a
 * LoaderManager request. Any other value means a new group is created through CreateGroupTask.
 * Member pickers are opened with startActivityForResult; in invite mode their results are
 * forwarded to GroupInviteActivity, whose OK result closes this screen too. selPersonInfo holds
 * the picked people and departments, and selectedContacts is the flat list that both request
 * builders read.
 */
package com.elnoren.mobile.group.ui;

import android.app.LoaderManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsDepartmentInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.ui.MyFriendsActivity;
import com.elnoren.mobile.contacts.ui.SystemContactsActivity;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.widget.CreateGroupTask;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.notify.ui.SelGroupReceiverActivity;
import com.elnoren.mobile.resource.ResourceCloudService;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.image.loader.ImageLoader2;
import com.fanzhou.loader.DataLoader;
import com.fanzhou.loader.Result;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.CircleImageView;
import com.fanzhou.widget.SwipeListView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 创建群组
 */
public class CreateGroupSuccessActivity extends BaseActivity
        implements ServiceConnection, View.OnClickListener {
    /**
     * Request codes for startActivityForResult. onActivityResult treats REQUEST_GROUP_INVITE and
     * REQUEST_SEL_GROUP_RECEIVER specially, and REQUEST_SYS_CONTACTS turns into addMemFrom 1 for
     * the invite screen.
     */
    public static final int REQUEST_ADD_MEMBER = 0x01;
    public static final int REQUEST_ADD_CUSTOM_MEMBER = 0x02;
    public static final int REQUEST_SYS_CONTACTS = 0x03;
    public static final int REQUEST_MY_FRIENDS = 0x04;
    public static final int REQUEST_SEL_GROUP_RECEIVER = 0x05;
    public static final int REQUEST_GROUP_INVITE = 0x06;

    /**
     * Loader id for the invite request. inviteMembers and handleLoadResult destroy it, so each
     * send starts a fresh loader instead of reusing a finished one.
     */
    public static final int LOADER_ADD_MEMBER = 0xff13;

    public static final String FROM_CREATE_GROUP_SUCCESS = "createGropuSuccess";
    /**
     * String values put under the "from" key of child screens' extras. They are separate from the
     * int field from, which selects this screen's own mode.
     */
    public static final String FROM_ADD_GROUP_MEMBER = "addGroupMember";

    /**
     * Default for groupType when the launching intent has no "groupType" extra; the value is
     * passed into the create URL.
     */
    public static final int GROUP_TYPE_NORMAL = 1;

    /**
     * Set when ResourceCloudService connects and cleared on disconnect. It is null until the
     * asynchronous bind completes.
     */
    private ResourceCloudService.ResourceCloudBinder serviceBinder;

    SwipeListView memberListView;

    private Button leftButton, rightButton;

    private TextView titleView;

    private CircleImageView groupImageView;
    private TextView groupNameView;

    private SelectedMemberAdapter adapter;

    LinearLayout hasMemberLayout;
    private RelativeLayout addGroupMemberLayout;
    private RelativeLayout addCustomMemberLayout;
    private TextView addButton;
    private EditText phoneOrEmailInput;
    private RelativeLayout addSysMemberLayout;
    private RelativeLayout addFriendLayout;
    private RelativeLayout addedGroupLayout;
    /**
     * Kept current by PhoneOrEmailWatcher after every edit. The add button reads this flag instead
     * of matching the text again.
     */
    private boolean isPhoneOrEmail = false;

    /**
     * Existing group read from the "args" bundle. buildInviteParams calls group.getId() and
     * startGroupInvite passes it on, so invite mode needs it set.
     */
    private Group group;
    Context context;
    private View searchBar;

    private String groupName;

    UserInfo currentUser;

    private int groupType;

    private ImageLoader2 imageLoader = ImageLoader2.getInstance();

    /**
     * Local file path of the chosen avatar, or null. When set, it is shown in the header,
     * rewritten as a JPEG before a send from the right button, and handed to CreateGroupTask.
     */
    String groupAvatarPath;

    /**
     * Mode flag: 1 is invite mode for an existing group. Anything else is create mode, including
     * 0, which the field keeps when no "args" bundle was given.
     */
    int from;

    View loadingLayout;
    TextView loadingText;
    private LoaderManager loaderManager;
    /**
     * Picked people and departments. The remove handlers edit it, and loadContacts rebuilds
     * selectedContacts from it.
     */
    SelPersonInfo selPersonInfo = new SelPersonInfo();
    /**
     * Flat list read by createGroup and buildInviteParams. Departments appear as type 1 entries,
     * and a typed phone or email becomes a type 2 or type 3 entry.
     */
    ArrayList<ContactPersonInfo> selectedContacts = new ArrayList<ContactPersonInfo>();

    CreateGroupTask createTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.creat_group_activity);
        this.loaderManager = getLoaderManager();
        this.context = this;
        currentUser = AccountManager.getInstance(context).getCurrentUser();

        Intent intent = getIntent();

        // Mode and existing group come only from the nested "args" bundle. Without it, from stays
        // 0 and group stays null, which is create mode.
        Bundle params = intent.getBundleExtra("args");
        if (params != null) {
            this.group = (Group) params.get("groupInfo");
            this.from = params.getInt("from");
        }
        this.groupName = intent.getStringExtra("name");
        this.groupType = intent.getIntExtra("groupType", GROUP_TYPE_NORMAL);
        this.groupAvatarPath = intent.getStringExtra("groupAvterPath");

        // initViews must run first because loadGroupAvatar displays into groupImageView, which
        // initViews looks up in the header.
        initViews();
        slideBackLayout.setForbidSlide(true);
        loadGroupAvatar();

        // Bound here and unbound in onDestroy, so the binding lasts exactly as long as the
        // activity.
        context.bindService(new Intent(context, ResourceCloudService.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        context.unbindService(this);
    }

    private void loadGroupAvatar() {
        // Nothing is shown when no avatar path came with the intent. The path is turned into a
        // file URI string because the image loader is given URI strings.
        if (groupAvatarPath != null) {
            imageLoader.displayImage(Uri.fromFile(new File(groupAvatarPath)).toString(), groupImageView);
        }
    }

    private void initViews() {
        // The search bar is inflated on its own and later added as the first list header. Tapping
        // it opens the group member search with the current selection, and its result shares
        // REQUEST_ADD_MEMBER with the contacts picker.
        searchBar = getLayoutInflater().inflate(R.layout.search_bar_normal, null);
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                Intent intent = new Intent(context, SearchMyGroupMemberActivity.class);
                params.putParcelableArrayList("selectedItems", selPersonInfo.list_person);
                params.putParcelableArrayList("selectedDeptItems", selPersonInfo.getDepartmentList(true));
                intent.putExtras(params);
                startActivityForResult(intent, REQUEST_ADD_MEMBER);
                overridePendingTransition(R.anim.hold, R.anim.slide_alpha_in_right);
            }
        });
        titleView = (TextView) findViewById(R.id.tvTitle);
        loadingLayout = findViewById(R.id.pbWait);
        loadingText = (TextView) findViewById(R.id.tvLoading);
        // The loading overlay stays hidden until inviteMembers shows it for a send.
        loadingLayout.setVisibility(View.GONE);
        titleView.setText(getResources().getString(R.string.pcenter_notes_group_new_member));
        leftButton = (Button) findViewById(R.id.btnLeft);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        memberListView = (SwipeListView) findViewById(R.id.lvAddMember);
        memberListView.setSwipeMode(SwipeListView.SWIPE_MODE_DEFAULT);
        memberListView.setSwipeEnabled(false);

        rightButton = (Button) findViewById(R.id.btnRight);
        // The label starts as the skip text and switches to the done text in updateRightButtonText
        // once the adapter has items. Both labels run the same send path in onClick.
        rightButton.setText("暂不添加");
        rightButton.setTextColor(getResources().getColor(R.color.normal_blue));
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        // Invite mode hides this button, so the skip/done action is offered only while creating a
        // group.
        if (from == 1) {
            rightButton.setVisibility(View.GONE);
        }

        LayoutInflater inflater = LayoutInflater.from(this);
        // Group name, avatar, picker rows, the phone/email input and the member area all live in
        // one header view. That is why they are looked up on header, not on the activity.
        View header = inflater.inflate(R.layout.creat_group_header, null);
        groupNameView = (TextView) header.findViewById(R.id.groupName);
        groupNameView.setText(groupName);

        groupImageView = (CircleImageView) header.findViewById(R.id.img_group);

        addGroupMemberLayout = (RelativeLayout) header.findViewById(R.id.add_group_member);
        addGroupMemberLayout.setOnClickListener(this);

        addCustomMemberLayout = (RelativeLayout) header.findViewById(R.id.add_custom_group_member);
        addCustomMemberLayout.setOnClickListener(this);

        addFriendLayout = (RelativeLayout) header.findViewById(R.id.add_my_friend);
        addFriendLayout.setOnClickListener(this);

        addSysMemberLayout = (RelativeLayout) header.findViewById(R.id.add_sys_group_member);
        addSysMemberLayout.setOnClickListener(this);

        addedGroupLayout = (RelativeLayout) header.findViewById(R.id.added_group);
        addedGroupLayout.setOnClickListener(this);

        hasMemberLayout = (LinearLayout) header.findViewById(R.id.hasMember);
        hasMemberLayout.setOnTouchListener(null);

        phoneOrEmailInput = (EditText) header.findViewById(R.id.phone_or_email);
        phoneOrEmailInput.addTextChangedListener(new PhoneOrEmailWatcher());

        addButton = (TextView) header.findViewById(R.id.tv_add);
        addButton.setOnClickListener(this);

        // Headers are added before setAdapter; on older platform versions ListView rejects headers
        // added after the adapter is set.
        memberListView.addHeaderView(searchBar);
        memberListView.addHeaderView(header);
        adapter = new SelectedMemberAdapter(this, new ArrayList<ContactPersonInfo>());
        adapter.setOnRemoveListener(new SelectedMemberAdapter.OnRemoveListener() {
            @Override
            public void onRemoveMember(ContactPersonInfo user, int position) {
                // Type 9 entries go through removeBuPerson and every other type through
                // removePerson. selectedContacts is then rebuilt so the next request no longer
                // carries the removed member.
                if (user.getType() != 9) {
                    selPersonInfo.removePerson(user);
                } else {
                    selPersonInfo.removeBuPerson(user);
                }
                loadContacts();
                adapter.removeItem(user);
                // Runs after adapter.removeItem because the label depends on the adapter's
                // remaining count.
                updateRightButtonText();
            }

            @Override
            public void onRemoveDept(ContactsDepartmentInfo deptInfo, int position) {
                selPersonInfo.removeDept(deptInfo);
                loadContacts();
                // The adapter lists departments as ContactPersonInfo wrappers, so removeItem is
                // given a wrapper built from deptInfo.
                adapter.removeItem(new ContactPersonInfo(deptInfo));
                updateRightButtonText();
            }
        });
        memberListView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Right button: each branch below ends in one send, inviteMembers in invite mode or
        // createGroup otherwise, whether the avatar loads or not.
        if (id == R.id.btnRight) {
            if (groupAvatarPath != null) {
                final File f = new File(groupAvatarPath);
                // The avatar is decoded through the image loader first, so it can be re-encoded
                // into the same file as a JPEG before the upload.
                imageLoader.loadImage(Uri.fromFile(f).toString(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // A failed or cancelled load still sends; the file is then uploaded as it
                        // already is.
                        if (from == 1) {
                            inviteMembers();
                        } else {
                            createGroup();
                        }
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, final Bitmap bitmap) {
                        // Quality 100 keeps the re-encoded avatar at full JPEG quality. The write
                        // finishes before the send starts, since both run on this callback.
                        saveBitmap(bitmap, f, 100);
                        if (from == 1) {
                            inviteMembers();
                        } else {
                            createGroup();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {
                        if (from == 1) {
                            inviteMembers();
                        } else {
                            createGroup();
                        }
                    }
                });
            } else {
                if (from == 1) {
                    inviteMembers();
                } else {
                    createGroup();
                }
            }
        } else if (id == R.id.add_group_member) {
            hideKeyboard();
            // Each picker receives only the part of the selection it owns: getPersonList(0) for
            // the contacts picker, 9 for custom members, 12 for friends and 4 for system contacts.
            Bundle bundle = new Bundle();
            Intent addMemberIntent = new Intent(CreateGroupSuccessActivity.this, AddGroupMemberActivity.class);
            bundle.putString("from", FROM_ADD_GROUP_MEMBER);
            bundle.putParcelableArrayList("selectedItems", selPersonInfo.getPersonList(0));
            bundle.putParcelableArrayList("selectedDeptItems", selPersonInfo.getDepartmentList(true));
            bundle.putBoolean("selUserInDept", false);
            addMemberIntent.putExtras(bundle);
            startActivityForResult(addMemberIntent, REQUEST_ADD_MEMBER);
            overridePendingTransition(R.anim.hold, R.anim.slide_alpha_in_right);
            MobclickAgent.onEvent(this, "getIntoContacts");
        } else if (id == R.id.add_custom_group_member) {
            hideKeyboard();
            Bundle bundle = new Bundle();
            Intent addMemberIntent = new Intent(CreateGroupSuccessActivity.this, AddGroupMemberActivity.class);
            bundle.putString("from", FROM_ADD_GROUP_MEMBER);
            // Same picker as above, switched to custom members by MEMBER_TYPE_KEY and given its
            // own request code. Departments come from getDepartmentList(false) here, but
            // getDepartmentList(true) above.
            bundle.putInt(CommonConstants.MEMBER_TYPE_KEY, CommonConstants.MEMBER_TYPE_CUSTOM);
            bundle.putParcelableArrayList("selectedItems", selPersonInfo.getPersonList(9));
            bundle.putParcelableArrayList("selectedDeptItems", selPersonInfo.getDepartmentList(false));
            bundle.putBoolean("selUserInDept", false);
            addMemberIntent.putExtras(bundle);
            startActivityForResult(addMemberIntent, REQUEST_ADD_CUSTOM_MEMBER);
            overridePendingTransition(R.anim.hold, R.anim.slide_alpha_in_right);
            MobclickAgent.onEvent(this, "getIntoContacts");
        } else if (id == R.id.add_my_friend) {
            hideKeyboard();
            Bundle bundle = new Bundle();
            Intent intent = new Intent(CreateGroupSuccessActivity.this, MyFriendsActivity.class);
            // Friends open in choice mode with the type 12 people already picked; no departments
            // are passed.
            bundle.putInt(CommonConstants.MODE_KEY, CommonConstants.MODE_CHOICE);
            bundle.putString("from", FROM_ADD_GROUP_MEMBER);
            bundle.putBoolean("choiceModel", true);
            bundle.putParcelableArrayList("selectedItems", selPersonInfo.getPersonList(12));
            intent.putExtras(bundle);
            startActivityForResult(intent, REQUEST_MY_FRIENDS);
            overridePendingTransition(R.anim.hold, R.anim.slide_alpha_in_right);
        } else if (id == R.id.add_sys_group_member) {
            hideKeyboard();
            Bundle bundle = new Bundle();
            Intent addMemberIntent = new Intent(CreateGroupSuccessActivity.this, SystemContactsActivity.class);
            bundle.putString("from", FROM_ADD_GROUP_MEMBER);
            bundle.putParcelableArrayList("selectedItems", selPersonInfo.getPersonList(4));
            bundle.putBoolean("choiceModel", true);
            addMemberIntent.putExtras(bundle);
            startActivityForResult(addMemberIntent, REQUEST_SYS_CONTACTS);
            overridePendingTransition(R.anim.hold, R.anim.slide_alpha_in_right);
        } else if (id == R.id.btnLeft) {
            onBackPressed();
        } else if (id == R.id.tv_add) {
            // Trimmed text. isPhoneOrEmail was computed by the watcher on the same trimmed value,
            // so the two agree.
            String phoneOrEmail = phoneOrEmailInput.getText().toString().trim();
            if (isPhoneOrEmail) {
                hideKeyboard();
                // 是合法的 邮箱或者手机
                ContactPersonInfo contactPersonInfo = new ContactPersonInfo();
                // A typed entry has an empty name and uid "-1"; only its type and its phone or
                // email field identify it.
                contactPersonInfo.setName("");
                contactPersonInfo.setUid("-1");
                // The phone pattern needs 11 characters: a 1, one character from the bracket
                // class, then nine digits. For example, 13 followed by nine digits becomes type 2.
                // Anything else that passed the watcher is an email and becomes type 3.
                if (Pattern.matches("^(1[3|4|5|7|8])[\\d]{9}$", phoneOrEmail)) {
                    contactPersonInfo.setType(2);
                    contactPersonInfo.setPhone(phoneOrEmail);
                } else {
                    contactPersonInfo.setType(3);
                    contactPersonInfo.setEmail(phoneOrEmail);
                }
                // The entered address is sent at once: through the invite request in invite mode,
                // or through the create request in create mode.
                selectedContacts.add(contactPersonInfo);
                if (from == 1) {
                    inviteMembers();
                } else {
                    createGroup();
                }
            } else {
                // Invalid input gets one of three messages: one for empty text, a length message
                // for digits only, and an email error for anything else.
                if (phoneOrEmail.length() == 0) {
                    ToastUtils.showToast(context, R.string.message_create_group_name_null);
                } else {
                    // Digits-only input is treated as a phone attempt and its length goes into the
                    // message. For example, 8 digits formats the too-short text with 8, and 12
                    // digits formats the too-long text with 12. Exactly 11 digits means the prefix
                    // failed the pattern, so a fixed text is shown.
                    if (Pattern.matches("^[0-9]+$", phoneOrEmail)) {
                        int length = phoneOrEmail.length();
                        String error = "";
                        if (length < 11) {
                            error = String.format(context.getResources().getString(R.string.message_create_group_phone_less), length);
                        } else if (length > 11) {
                            error = String.format(context.getResources().getString(R.string.message_create_group_phone_more), length);
                        } else if (length == 11) {
                            error = "亲，这个手机号不存在哦╯﹏╰";
                        }
                        ToastUtils.showToastText(context, error);
                    } else {
                        ToastUtils.showToast(context, R.string.message_create_group_email_error);
                    }
                }
            }

        } else if (id == R.id.added_group) {
            // Opens the receiver picker; its result comes back under REQUEST_SEL_GROUP_RECEIVER.
            selectGroupReceiver();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK from the invite screen means the invitations went out, so OK is passed on to this
        // screen's caller and the screen closes. Any other result leaves the screen open.
        if (requestCode == REQUEST_GROUP_INVITE) {
            if (resultCode == RESULT_OK) {
                this.setResult(RESULT_OK);
                this.finish();
            }
        } else {
            // Cancelled or empty results are ignored. The receiver picker returns people only;
            // every other picker returns people and departments.
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<ContactPersonInfo> selPersons = null;
                ArrayList<ContactsDepartmentInfo> selDepts = null;
                if (requestCode == REQUEST_SEL_GROUP_RECEIVER) {
                    selPersons = data.getParcelableArrayListExtra("selectedItems");
                } else {
                    selPersons = data.getParcelableArrayListExtra("selectedItems");
                    selDepts = data.getParcelableArrayListExtra("selectedDeptItems");
                }
                // Only invite mode acts on picker results here. They go to GroupInviteActivity
                // with addMemFrom 1 for system contacts and 0 for every other picker; in create
                // mode this method does not store them.
                if (from == 1) {
                    startGroupInvite(selPersons, selDepts, requestCode == REQUEST_SYS_CONTACTS ? 1 : 0);
                }
            }
        }
    }

    /**
     * 从selPersonInfo中加载数据到selectedContacts
     */
    final void loadContacts() {
        // Departments come first, as type 1 placeholders carrying only name and dept id, then
        // every person from getList_person_all. Clearing first keeps repeated calls from
        // duplicating entries.
        selPersonInfo.updateData(true);
        selectedContacts.clear();
        for (ContactsDepartmentInfo dept : selPersonInfo.list_dept) {
            ContactPersonInfo tmpInfo = new ContactPersonInfo();
            tmpInfo.setName(dept.getName());
            tmpInfo.setType(1);
            tmpInfo.setDept(dept.getId());
            selectedContacts.add(tmpInfo);
        }
        selectedContacts.addAll(selPersonInfo.getList_person_all());
    }

    /**
     * 更新右上方的按钮文字
     */
    final void updateRightButtonText() {
        // The label follows the adapter's item count, not selPersonInfo, so it must run after the
        // adapter has been updated.
        if (adapter == null || adapter.getCount() == 0) {
            rightButton.setText("暂不添加");
        } else {
            rightButton.setText("完成");
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyboard() {
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        // With no focused view there is no window token to pass, so the keyboard is left alone.
        if (focus != null) {
            im.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    final void createGroup() {
        // A new task is made for each call, and its listener reads the status string the task
        // reports.
        createTask = new CreateGroupTask(context);

        createTask.setOnCompleteListener(new CreateGroupTask.OnCompleteListener() {
            @Override
            public void onPostExecute(String xml, String status) {
                // A null status does nothing. "200" shows the status joined with the success text
                // and closes the screen. Any other status becomes the dialog message.
                if (status != null) {
                    String msg = "";
                    if (status.equals("200")) {
                        msg = status + getResources().getString(R.string.message_create_group_success);
                        ToastUtils.showToastText(context, msg);
                        CreateGroupSuccessActivity.this.finish();
                    } else {
                        msg = status;
                        ConfirmDialog dialog = new ConfirmDialog(context);
                        // The retry button has no listener attached here, while cancel finishes
                        // the activity.
                        dialog.setMessage(msg).setPositiveButton("重试", null).setNegativeButton("取消",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        CreateGroupSuccessActivity.this.finish();
                                    }
                                });
                        dialog.show();
                    }
                }
            }
        });

        String uid = currentUser.getId();

        StringBuilder uids = new StringBuilder();
        StringBuilder epsNames = new StringBuilder();
        StringBuilder deptids = new StringBuilder();
        epsNames.append("[");
        // Create mode puts only type 0 entries in uids and type 1 entries in deptids. Type 3 adds
        // an email object. Every other type adds a phone object, or an email object when the phone
        // is null.
        for (ContactPersonInfo person : selectedContacts) {
            if (person.getType() == 0) {
                uids.append(person.getUid() + ",");
            } else if (person.getType() == 1) {
                deptids.append(person.getDept() + ",");
            } else if (person.getType() == 3) {
                epsNames.append("{\"data\":\"" + person.getEmail() + "\",\"name\":\""
                        + person.getName() + "\"},");
            } else {
                if (person.getPhone() != null) {
                    epsNames.append("{\"data\":\"" + person.getPhone() + "\",\"name\":\""
                            + person.getName() + "\"},");
                } else {
                    epsNames.append("{\"data\":\"" + person.getEmail() + "\",\"name\":\""
                            + person.getName() + "\"},");
                }
            }
        }
        // Trailing commas are dropped, so "a,b," becomes "a,b"; an empty builder stays empty.
        if (uids.length() > 0) {
            uids.deleteCharAt(uids.length() - 1);
        }
        if (deptids.length() > 0) {
            deptids.deleteCharAt(deptids.length() - 1);
        }
        // epsNames always starts with "[", so this removes either the last comma or, when there
        // are no phone or email entries, the "[" itself. The second case leaves an empty string
        // with no bracket added. One typed email E gives [{"data":"E","name":""}].
        epsNames.deleteCharAt(epsNames.length() - 1);
        if (epsNames.length() > 0) {
            epsNames.append("]");
        }
        // The create URL carries the current user's id, the group name and groupType.
        String url = ApiUrls.addCircleDefaultFolder(uid, groupName, groupType, 0);

        // The task receives its inputs by position: URL, avatar path (possibly null), uid list,
        // email/phone JSON text, then department list.
        createTask.executeTask(new String[]{url, groupAvatarPath, uids.toString(), epsNames.toString(), deptids.toString()});
    }

    /**
     * Overwrites file with bm as a JPEG at the given quality, then asks the media scanner to index
     * it. Returns true only when writing and closing finish without an exception, and false for
     * null arguments or any failure.
     */
    private boolean saveBitmap(Bitmap bm, File file, int quality) {
        boolean saveSuccess = false;
        if (bm != null && file != null) {
            try {
                FileOutputStream fos = new FileOutputStream(file);
                bm.compress(Bitmap.CompressFormat.JPEG, quality, fos);
                fos.flush();
                fos.close();
                scanMediaFile(file);
                saveSuccess = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return saveSuccess;
    }

    private void scanMediaFile(File file) {
        if (file != null) {
            Uri data = Uri.fromFile(file);
            // ACTION_MEDIA_SCANNER_SCAN_FILE asks the platform to add the file to the media store.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, data);
            sendBroadcast(intent);
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        serviceBinder = (ResourceCloudService.ResourceCloudBinder) iBinder;
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        serviceBinder = null;
    }

    final void inviteMembers() {
        // The old loader is destroyed first because initLoader with an id that already exists
        // reuses that loader and its last result instead of sending again.
        loaderManager.destroyLoader(LOADER_ADD_MEMBER);

        ArrayList<NameValuePair> params = buildInviteParams();
        if (params != null) {
            ((TextView) loadingLayout.findViewById(R.id.tvLoading)).setText("正在发送请稍候…");
            // The overlay stays visible until handleLoadResult hides it.
            loadingLayout.setVisibility(View.VISIBLE);
            String apiUrl = ApiUrls.addCmems2Url();
            Bundle bundle = new Bundle();
            bundle.putString("apiUrl", apiUrl);
            // The endpoint and form fields travel to the loader in its args bundle under "apiUrl"
            // and "parameters".
            bundle.putSerializable("parameters", params);
            loaderManager.initLoader(LOADER_ADD_MEMBER, bundle, new GroupCreateLoaderCallbacks(context));
        }

    }

    /**
     * Runs the invite request and turns its Result into UI: success closes the screen with OK, any
     * other status offers a retry dialog, and a null result shows a generic error toast.
     */
    class GroupCreateLoaderCallbacks implements LoaderManager.LoaderCallbacks<Result> {
        Context context;

        public GroupCreateLoaderCallbacks(Context context) {
            this.context = context;
        }

        @Override
        public Loader<Result> onCreateLoader(int id, Bundle args) {
            // handleLoadResult is reached both from this listener and from onLoadFinished. It
            // destroys the loader first, so a later send never reuses this one.
            DataLoader addMemLoader = new DataLoader(context, args);
            addMemLoader.setOnCompleteListener(new Loader.OnLoadCompleteListener<Result>() {
                @Override
                public void onLoadComplete(Loader<Result> loader, Result data) {
                    handleLoadResult(loader, data);
                }
            });
            return addMemLoader;
        }

        @Override
        public void onLoadFinished(Loader<Result> loader, Result data) {
            handleLoadResult(loader, data);
        }

        public void handleLoadResult(Loader<Result> loader, Result data) {
            loaderManager.destroyLoader(LOADER_ADD_MEMBER);
            loadingLayout.setVisibility(View.GONE);
            if (data != null) {
                ToastUtils.showToastText(context, data.getMessage());
                // Status 1 is success: the server message is toasted, OK is returned and the
                // screen closes. Other statuses show the message in a dialog whose retry button
                // calls inviteMembers again with the same selection.
                if (data.getStatus() == 1) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ConfirmDialog dialog = new ConfirmDialog(context);
                    dialog.setTitle(R.string.prompt);
                    dialog.setMessage(data.getMessage()).
                            setPositiveButton("重试", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    inviteMembers();
                                }
                            }).setNegativeButton("取消", null);
                    dialog.show();
                }
                // Returning here limits the generic error toast to a null result.
                return;
            }

            ToastUtils.showToast(context, R.string.message_add_user_error);
        }

        @Override
        public void onLoaderReset(Loader<Result> loader) {

        }
    }

    /**
     * Builds the form fields for the invite request: circleId from group, uid of the current user,
     * then eps_name, uids and deptids from selectedContacts. Unlike createGroup, types 0, 9 and 12
     * all go into uids. For example, a type 0 entry with uid a, a type 12 entry with uid b and one
     * typed email E give uids "a,b", empty deptids and eps_name [{"data":"E","name":""}]. With no
     * typed entries, eps_name is an empty string.
     */
    @NonNull
    private ArrayList<NameValuePair> buildInviteParams() {
        UserInfo userInfo = AccountManager.getInstance(context).getCurrentUser();
        String uid = userInfo.getId();

        ArrayList<NameValuePair> params = new ArrayList<>();

        params.add(new BasicNameValuePair("circleId", group.getId()));
        params.add(new BasicNameValuePair("uid", uid));

        StringBuilder uids = new StringBuilder();
        StringBuilder epsNames = new StringBuilder();
        StringBuilder deptids = new StringBuilder();
        epsNames.append("[");
        for (ContactPersonInfo person : selectedContacts) {
            if (person.getType() == 0
                    || person.getType() == 9
                    || person.getType() == 12) {
                uids.append(person.getUid() + ",");
            } else if (person.getType() == 1) {
                deptids.append(person.getDept() + ",");
            } else if (person.getType() == 3) {
                epsNames.append("{\"data\":\"" + person.getEmail() + "\",\"name\":\"" + person.getName() + "\"},");
            } else {
                if (person.getPhone() != null) {
                    epsNames.append("{\"data\":\"" + person.getPhone() + "\",\"name\":\"" + person.getName() + "\"},");
                } else {
                    epsNames.append("{\"data\":\"" + person.getEmail() + "\",\"name\":\"" + person.getName() + "\"},");
                }
            }
        }
        if (uids.length() > 0) {
            uids.deleteCharAt(uids.length() - 1);
        }
        if (deptids.length() > 0) {
            deptids.deleteCharAt(deptids.length() - 1);
        }
        epsNames.deleteCharAt(epsNames.length() - 1);
        if (epsNames.length() > 0) {
            epsNames.append("]");
        }
        params.add(new BasicNameValuePair("eps_name", epsNames.toString()));
        params.add(new BasicNameValuePair("uids", uids.toString()));
        params.add(new BasicNameValuePair("deptids", deptids.toString()));
        return params;
    }

    /**
     * Opens SelGroupReceiverActivity with this screen's own launch extras, plus the current people
     * under "selectedItems" and onlyChoicePerson set to true. The result returns as
     * REQUEST_SEL_GROUP_RECEIVER.
     */
    private void selectGroupReceiver() {
        Intent intent = new Intent(this, SelGroupReceiverActivity.class);
        Bundle params = getIntent().getExtras();
        params.putParcelableArrayList("selectedItems", selPersonInfo.list_person);
        params.putBoolean("onlyChoicePerson", true);
        intent.putExtras(params);
        startActivityForResult(intent, REQUEST_SEL_GROUP_RECEIVER);
        overridePendingTransition(R.anim.hold, R.anim.slide_alpha_in_right);
    }

    /**
     * Opens GroupInviteActivity when at least one person or department was picked, passing group,
     * both lists and addMemFrom in an "args" bundle. With nothing picked it does nothing. An OK
     * result from it closes this screen through onActivityResult.
     */
    private void startGroupInvite(ArrayList<ContactPersonInfo> personList, ArrayList<ContactsDepartmentInfo> deptList, int addMemFrom) {
        if ((personList != null && !personList.isEmpty())
                || (deptList != null && !deptList.isEmpty())) {
            Intent intent = new Intent(this, GroupInviteActivity.class);
            Bundle params = new Bundle();
            params.putParcelable("groupInfo", group);
            params.putParcelableArrayList("selectedPerson", personList);
            params.putParcelableArrayList("selectedDept", deptList);
            params.putInt("addMemFrom", addMemFrom);

            intent.putExtra("args", params);
            startActivityForResult(intent, REQUEST_GROUP_INVITE);
        }
    }

    /**
     * Recomputes isPhoneOrEmail from the trimmed text after each edit. The flag is true when the
     * text matches the 11-character phone pattern or an email made of a local part, "@", a label
     * and one or more dotted labels. Only afterTextChanged does any work.
     */
    private class PhoneOrEmailWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String phoneOrEmail = editable.toString().trim();
            if (Pattern.matches("^(1[3|4|5|7|8])[\\d]{9}$", phoneOrEmail) ||
                    Pattern.matches("^[a-zA-Z0-9_.+-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$", phoneOrEmail)) {
                isPhoneOrEmail = true;
            } else {
                isPhoneOrEmail = false;
            }
        }
    }
}
