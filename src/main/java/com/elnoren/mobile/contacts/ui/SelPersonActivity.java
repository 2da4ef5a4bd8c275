/*
 * A member-picking screen that builds one SelPersonInfo selection from several sources: entry rows
 * that open sub-screens (groups, friends, unit, self-built and phone contacts), a person search,
 * and a typed phone number or email. Bit flags from "showItem" decide which rows appear, except
 * that the single and group chat sources force every flag. Each sub-screen gets the current
 * selection in its extras, and its result is merged back in onActivityResult. refreshViews then
 * redraws the two adapters that share the selectedInfo instance and updates the confirm button.
 * Confirm either returns the selection with RESULT_OK or, in group chat, starts a
 * ContactSelectTask.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.conversation.ContactSelectTask;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.widget.ContactEntryView;
import com.elnoren.mobile.contacts.widget.SearchHeaderView;
import com.elnoren.mobile.group.ui.AddGroupMemberActivity;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.notify.ui.ReceiverSelectorFragment;
import com.elnoren.mobile.user.UserInfo;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.regex.Pattern;

public class SelPersonActivity extends BaseActivity implements View.OnClickListener {
    //设置选则项目
    public static final int SHOW_GROUP = 1;
    public static final int SHOW_UNIT_CONTACTS = 2;
    public static final int SHOW_THREE = 3;
    /**
     * Holds the same bit as SHOW_GROUP, and it is this constant that initViews tests for the group
     * row.
     */
    public static final int FLAG_ONE = 1;
    /**
     * Holds the same bit as SHOW_UNIT_CONTACTS, and it is this constant that initViews tests for
     * the unit contacts row.
     */
    public static final int FLAG_TWO = 2;
    public static final int SHOW_PHONE_CONTACTS = 4;
    public static final int SHOW_PHONE_INPUT = 8;
    public static final int SHOW_EMAIL_INPUT = 16;
    public static final int SHOW_MY_FRIENDS = 32;
    public static final int SHOW_CUSTOM_CONTACTS = 64;
    /**
     * 24 = 8 + 16, both input bits, so hasFlag(SHOW_PHONE_OR_EMAIL) is true only when phone and
     * email input are both enabled.
     */
    public static final int SHOW_PHONE_OR_EMAIL = 24;
    /**
     * 127 = 1 + 2 + 4 + 8 + 16 + 32 + 64, every single bit above.
     */
    public static final int SHOW_ALL = 127;
    public static final String ADD_GROUP_MEMBER_TAG = "addGroupMember";
    private ContactEntryView phoneContactsItem;
    private SearchHeaderView searchHeaderView;
    private SelPersonAdapter2 chosenPersonAdapter;
    private View addPhoneEmailLayout;
    private LinearLayout selectedMemberLayout;
    private EditText phoneOrEmailInput;
    private EditText nameInput;
    private ImageView addImage;
    private LinearLayout addItemsContainer;
    private TextView inviteView;
    private ContactEntryView myFriendsItem;
    private ContactEntryView groupItem;
    private ContactEntryView unitContactsItem;
    private ContactEntryView customContactsItem;
    private Button leftButton;
    private Button rightButton;
    private SelPersonAdapter selectedMemberAdapter;
    private TextView titleView;
    private Context activityContext;
    View progressView;
    TextView loadingView;
    private UserInfo currentUser;
    /**
     * With 0 (no "showItem" extra, outside the chat modes) there are no entry rows and no
     * phone/email input row.
     */
    private int showFlags = 0;
    private View searchBarView;
    SwipeListView memberListView;

    /**
     * Both adapters are built on this instance, so it may only be swapped before they are created;
     * later changes mutate it in place.
     */
    SelPersonInfo selectedInfo = new SelPersonInfo();

    /**
     * Recomputed by PhoneEmailWatcher on every edit and read by addTypedContact to decide between
     * adding and showing an error.
     */
    private boolean validInput = false;

    /**
     * Holds the EXTRA_SOURCE value, or 0 when it is absent.
     */
    private int sourceMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sel_person);
        // Inflated without a parent and attached as a list header only in the chat modes.
        searchBarView = getLayoutInflater().inflate(R.layout.search_bar_normal, null);//添加顶部搜索Bar
        searchHeaderView = new SearchHeaderView(this);
        activityContext = this;
        AccountManager accountManager = AccountManager.getInstance(activityContext);
        currentUser = accountManager.getCurrentUser();
        Intent intent = getIntent();
        showFlags = intent.getIntExtra("showItem", 0);
        // A forward's 创建新聊天 picks as 发消息 does: the chosen person's chat opens and sends the
        // attachments handed on with the extras.
        if (intent.getIntExtra(CommonConstants.KEY_SOURCE_MODE, 0) == CommonConstants.MODE_FORWARD) {
            // This rewrite must come before sourceMode is read below, so that a forward then
            // follows every single-chat path.
            intent.putExtra(CommonConstants.EXTRA_SOURCE, CommonConstants.SOURCE_CHAT_SINGLE);
        }
        sourceMode = intent.getIntExtra(CommonConstants.EXTRA_SOURCE, 0);
        // The chat modes ignore "showItem" and show every row and both inputs.
        if (sourceMode == CommonConstants.SOURCE_CHAT_SINGLE || sourceMode == CommonConstants.SOURCE_CHAT_GROUP) {
            showFlags = getAllFlags();
        }
        // initViews reads showFlags and sourceMode, so it must run after both are settled. It sets
        // the right button to 完成, which the chat branch below then overwrites.
        initViews();
        if (sourceMode == CommonConstants.SOURCE_CHAT_SINGLE || sourceMode == CommonConstants.SOURCE_CHAT_GROUP) {
            Bundle extras = getIntent().getExtras();
            String imGroupId = extras.getString("imGroupId");
            // Uses the same test as createGroupChat: no imGroupId labels the button 发起 and calls
            // startSelection(), otherwise 确定 and startSelection(imGroupId).
            if (TextUtils.isEmpty(imGroupId)) {
                rightButton.setText("发起");
            } else {
                rightButton.setText("确定");
            }
        }
        String title = intent.getStringExtra("title");
        SelPersonInfo info = intent.getParcelableExtra("selectedItems");
        // Replaced before the adapters are created, so both bind the incoming selection.
        if (info != null) {
            selectedInfo = info;
        }
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // Both adapters show views of one selection and get removal listeners; refreshViews
        // notifies both after each merge or add.
        selectedMemberAdapter = new SelPersonAdapter(SelPersonActivity.this, selectedInfo);
        selectedMemberAdapter.setOnItemRemovedListener(new RemovePersonListener(SelPersonActivity.this));
        chosenPersonAdapter = new SelPersonAdapter2(SelPersonActivity.this, selectedInfo);
        chosenPersonAdapter.setOnItemRemovedListener(new RemovePersonListener(SelPersonActivity.this));
        searchHeaderView.listView.setAdapter(chosenPersonAdapter);
        memberListView.setAdapter(selectedMemberAdapter);
        refreshViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tvTitle);
        progressView = findViewById(R.id.pbWait);
        loadingView = (TextView) findViewById(R.id.tvLoading);
        progressView.setVisibility(View.GONE);
        titleView.setText("添加成员");
        leftButton = (Button) findViewById(R.id.btnLeft);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(this);
        memberListView = (SwipeListView) findViewById(R.id.lvAddMember);
        memberListView.setSwipeMode(SwipeListView.SWIPE_MODE_DEFAULT);
        memberListView.setSwipeEnabled(false);
        rightButton = (Button) findViewById(R.id.btnRight);
        rightButton.setText("完成");
        rightButton.setTextColor(getResources().getColor(R.color.normal_blue));
        // Runs while selectedInfo is still the default empty instance; refreshViews recomputes the
        // state at the end of onCreate.
        updateConfirmButton();
        // In single chat the right button keeps its layout visibility, and a typed contact starts
        // the chat directly instead.
        if (sourceMode != CommonConstants.SOURCE_CHAT_SINGLE) {
            rightButton.setVisibility(View.VISIBLE);
        }
        rightButton.setOnClickListener(this);
        // List headers appear in the order added: the search bar (chat modes only), then
        // searchHeaderView, then the entry header.
        if (sourceMode == CommonConstants.SOURCE_CHAT_GROUP || sourceMode == CommonConstants.SOURCE_CHAT_SINGLE) {
            memberListView.addHeaderView(searchBarView);//添加成员时，顶部搜索入口
            searchBarView.setOnClickListener(this);
        }
        View headerView = LayoutInflater.from(this).inflate(R.layout.sel_person_header, null);
        addItemsContainer = (LinearLayout) headerView.findViewById(R.id.vg_add_members);
        addPhoneEmailLayout = headerView.findViewById(R.id.ll_add_phone_email);
        inviteView = (TextView) headerView.findViewById(R.id.tv_invite);
        selectedMemberLayout = (LinearLayout) headerView.findViewById(R.id.hasMember);
        selectedMemberLayout.setOnTouchListener(null);
        phoneOrEmailInput = (EditText) headerView.findViewById(R.id.phone_or_email);
        phoneOrEmailInput.addTextChangedListener(new PhoneEmailWatcher());
        nameInput = (EditText) headerView.findViewById(R.id.add_name);
        addImage = (ImageView) headerView.findViewById(R.id.img_add);
        addImage.setOnClickListener(this);
        inviteView.setOnClickListener(this);
        memberListView.addHeaderView(searchHeaderView);
        memberListView.addHeaderView(headerView);
        // Rows are added in this order: group, friends, unit, self-built, phone contacts. onClick
        // matches each row by the identity of its contentView, and the chat modes swap in a
        // right-arrow icon.
        if ((showFlags & FLAG_ONE) == FLAG_ONE) {//判断有无小组外框项目
            groupItem = new ContactEntryView(this);
            groupItem.setLabel("加入的小组");
            groupItem.contentView.setOnClickListener(this);
            addItemsContainer.addView(groupItem);
            if (sourceMode == CommonConstants.SOURCE_CHAT_SINGLE || sourceMode == CommonConstants.SOURCE_CHAT_GROUP) {
                groupItem.arrowView.setImageResource(R.drawable.ic_group_info_right_arrow);
            }
        }
        if ((showFlags & SHOW_MY_FRIENDS) == SHOW_MY_FRIENDS) {//判断有无我的好友外框项目
            myFriendsItem = new ContactEntryView(this);
            myFriendsItem.setLabel("我的好友");
            myFriendsItem.contentView.setOnClickListener(this);
            addItemsContainer.addView(myFriendsItem);
            if (sourceMode == CommonConstants.SOURCE_CHAT_SINGLE || sourceMode == CommonConstants.SOURCE_CHAT_GROUP) {
                myFriendsItem.arrowView.setImageResource(R.drawable.ic_group_info_right_arrow);
            }
        }
        if ((showFlags & FLAG_TWO) == FLAG_TWO) {//判断有无单位通讯录外框项目
            unitContactsItem = new ContactEntryView(this);
            unitContactsItem.setLabel("单位通讯录");
            unitContactsItem.contentView.setOnClickListener(this);
            addItemsContainer.addView(unitContactsItem);
            if (sourceMode == CommonConstants.SOURCE_CHAT_SINGLE || sourceMode == CommonConstants.SOURCE_CHAT_GROUP) {
                unitContactsItem.arrowView.setImageResource(R.drawable.ic_group_info_right_arrow);
            }
        }
        if ((showFlags & SHOW_CUSTOM_CONTACTS) == SHOW_CUSTOM_CONTACTS) {//判断有无自建通讯录外框项目
            customContactsItem = new ContactEntryView(this);
            customContactsItem.setLabel("自建通讯录");
            customContactsItem.contentView.setOnClickListener(this);
            addItemsContainer.addView(customContactsItem);
            if (sourceMode == CommonConstants.SOURCE_CHAT_SINGLE || sourceMode == CommonConstants.SOURCE_CHAT_GROUP) {
                customContactsItem.arrowView.setImageResource(R.drawable.ic_group_info_right_arrow);
            }
        }
        if ((showFlags & SHOW_PHONE_CONTACTS) == SHOW_PHONE_CONTACTS) {//判断有无手机通讯录外框项目
            phoneContactsItem = new ContactEntryView(this);
            phoneContactsItem.setLabel("手机通讯录");
            phoneContactsItem.contentView.setOnClickListener(this);
            addItemsContainer.addView(phoneContactsItem);
            if (sourceMode == CommonConstants.SOURCE_CHAT_SINGLE || sourceMode == CommonConstants.SOURCE_CHAT_GROUP) {
                phoneContactsItem.arrowView.setImageResource(R.drawable.ic_group_info_right_arrow);
            }
        }
        // Either input bit shows the phone/email row. A specific hint is set only when exactly one
        // bit is on; with both (24) the layout's own hint stays.
        if (hasFlag(SHOW_PHONE_INPUT) || hasFlag(SHOW_EMAIL_INPUT)) {//判断有无添加手机号码/邮箱 项目
            addPhoneEmailLayout.setVisibility(View.VISIBLE);
            if (!hasFlag(SHOW_PHONE_OR_EMAIL)) {
                if (hasFlag(SHOW_PHONE_INPUT)) {
                    phoneOrEmailInput.setHint("输入手机号");
                } else if (hasFlag(SHOW_EMAIL_INPUT)) {
                    phoneOrEmailInput.setHint("输入邮箱");
                }
            }
        } else {
            // With no input row, the last entry row's divider is hidden so nothing trails below
            // it. With no rows at all, nothing changes.
            int childCount = addItemsContainer.getChildCount();
            if (childCount > 0) {
                ContactEntryView entryView = (ContactEntryView) addItemsContainer.getChildAt(childCount - 1);
                entryView.dividerView.setVisibility(View.GONE);
            }
        }
        // The add image is hidden and the invite text shown, so tapping tv_invite is how a typed
        // contact reaches addTypedContact.
        addImage.setVisibility(View.GONE);
        inviteView.setVisibility(View.VISIBLE);

        nameInput.setVisibility(View.GONE);
    }

    private boolean hasFlag(int flag) {
        // Every bit of flag must be set. For example, showFlags 8 with flag 24 gives 8 & 24 = 8,
        // which is not 24, so the result is false.
        return (showFlags & flag) == flag;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnRight) {//右上完成按钮
            // Group chat hands the selection to createGroupChat. Every other mode returns it to
            // the caller with RESULT_OK.
            if (sourceMode == CommonConstants.SOURCE_CHAT_GROUP) {
                createGroupChat();
            } else {
                Intent intent = new Intent();
                intent.putExtra("selectedItems", selectedInfo);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (myFriendsItem != null && v == myFriendsItem.contentView) {//我的好友外框
            hideKeyboard();
            Intent intent = new Intent(this, MyFriendsActivity.class);
            Bundle extras = getIntent().getExtras();
            if (sourceMode == CommonConstants.SOURCE_CHAT_GROUP) {
                // Group chat opens the sub-screen in choice mode.
                extras.putBoolean("choiceModel", true);
            }
            extras.putParcelableArrayList("selectedItems", selectedInfo.list_person);
            intent.putExtras(extras);
            startActivityForResult(intent, 2);
            overridePendingTransition(R.anim.hold, R.anim.slide_alpha_in_right);
            MobclickAgent.onEvent(this, "getIntoContacts");
        } else if (unitContactsItem != null && v == unitContactsItem.contentView) {//单位通讯录外框
            hideKeyboard();
            Bundle extras = getIntent().getExtras();
            Intent i = new Intent(this, AddGroupMemberActivity.class);
            extras.putParcelableArrayList("selectedItems", selectedInfo.list_person);
            extras.putParcelableArrayList("selectedDeptItems", selectedInfo.list_dept);
            extras.putInt(CommonConstants.EXTRA_CONTACTS_TYPE, CommonConstants.CONTACTS_TYPE_UNIT);
            extras.putBoolean("onlyChoicePerson", false);
            i.putExtras(extras);
            startActivityForResult(i, 2);
            overridePendingTransition(R.anim.hold, R.anim.slide_alpha_in_right);
            MobclickAgent.onEvent(this, "getIntoContacts");
        } else if (customContactsItem != null && v == customContactsItem.contentView) {//自建通讯录外框
            hideKeyboard();
            Bundle extras = getIntent().getExtras();
            Intent i = new Intent(this, AddGroupMemberActivity.class);
            extras.putParcelableArrayList("selectedItems", selectedInfo.list_person);
            extras.putParcelableArrayList("selectedDeptItems", selectedInfo.list_dept);
            extras.putInt(CommonConstants.EXTRA_CONTACTS_TYPE, CommonConstants.CONTACTS_TYPE_CUSTOM);
            extras.putBoolean("onlyChoicePerson", false);
            i.putExtras(extras);
            startActivityForResult(i, 2);
            overridePendingTransition(R.anim.hold, R.anim.slide_alpha_in_right);
            MobclickAgent.onEvent(this, "getIntoContacts");
        } else if (phoneContactsItem != null && v == phoneContactsItem.contentView) {//手机通讯录外框
            hideKeyboard();
            Bundle extras = getIntent().getExtras();
            Intent intent = new Intent(this, SystemContactsActivity.class);
            if (sourceMode == CommonConstants.SOURCE_CHAT_GROUP) {
                extras.putBoolean("choiceModel", true);
            }
            extras.putParcelableArrayList("selectedItems", selectedInfo.list_person);
            intent.putExtras(extras);
            startActivityForResult(intent, 2);
            overridePendingTransition(R.anim.hold, R.anim.slide_alpha_in_right);
        } else if (groupItem != null && v == groupItem.contentView) {//小组外框
            hideKeyboard();
            openGroupSelection();
        } else if (id == R.id.btnLeft) {//左上返回按钮
            onBackPressed();
        } else if (id == R.id.img_add || id == R.id.tv_invite) {
            addTypedContact();
        } else if (v == searchBarView) {
            openPersonSearch();
        }

    }

    private void openPersonSearch() {
        // Only the chat modes open the search, with request code 3. It is sent the
        // getPersonList(11) subset, and its size as "selCount" for the confirm label.
        if (sourceMode == CommonConstants.SOURCE_CHAT_GROUP || sourceMode == CommonConstants.SOURCE_CHAT_SINGLE) {//添加成员
            Bundle extras = getIntent().getExtras();
            Intent i = new Intent(this, ContactPersonSearchActivity.class);
            extras.putBoolean("fromAddChatPersonSearch", true);//记录是从群聊添加成员跳转
            ArrayList<ContactPersonInfo> arr = selectedInfo.getPersonList(11);
            extras.putInt("selCount", arr.size());
            extras.putParcelableArrayList("selectedItems", arr);
            extras.putInt(CommonConstants.EXTRA_SOURCE, CommonConstants.SOURCE_CHAT_PERSON_SEARCH);
            extras.putBoolean("choiceModel", true);
            i.putExtras(extras);
            startActivityForResult(i, 3);
        }
    }

    private void addTypedContact() {

        String input = phoneOrEmailInput.getText().toString().trim();
        String name = nameInput.getText().toString().trim();
        // validInput reflects the last edit checked by the watcher. Input matching the phone
        // pattern, such as 13812345678, becomes type 2 with a phone. Anything else that passed the
        // watcher, such as an email, becomes type 3. Either way the uid is "-1".
        if (validInput) {
            ContactPersonInfo contact = new ContactPersonInfo();
            contact.setName(name);
            contact.setUid("-1");
            if (Pattern.matches("^(1[3|4|5|7|8])[\\d]{9}$", input)) {
                contact.setType(2);
                contact.setPhone(input);
            } else {
                contact.setType(3);
                contact.setEmail(input);
            }
            // In single chat the selection is replaced by just this contact and the chat starts at
            // once.
            if (sourceMode == CommonConstants.SOURCE_CHAT_SINGLE) {
                selectedInfo.clear();
                selectedInfo.addItem(contact);
                createGroupChat();
            } else {
                selectedInfo.addItem(contact);
                refreshViews();
                // Clearing the field also fires the watcher, which resets validInput on its own.
                phoneOrEmailInput.setText("");
                nameInput.setText("");
                nameInput.requestFocus();
            }
            validInput = false;
        } else if (input.length() == 0) {
            ToastUtils.show(activityContext, R.string.message_create_group_name_null);
        } else if (Pattern.matches("^[0-9]+$", input) && hasFlag(SHOW_PHONE_INPUT)) {
            String message = "";
            int length = input.length();
            if (length < 11) {
                message = String.format(
                        activityContext.getResources().getString(
                                R.string.message_create_group_phone_less),
                        length);
            } else if (length > 11) {
                message = String.format(
                        activityContext.getResources().getString(
                                R.string.message_create_group_phone_more),
                        length);
            } else if (length == 11) {
                message = "亲，这个手机号不存在哦╯︿╰";
            }
            ToastUtils.show(activityContext, message);
        } else if (hasFlag(SHOW_EMAIL_INPUT)) {
            ToastUtils.show(activityContext, R.string.message_create_group_email_error);
        } else if (hasFlag(SHOW_PHONE_INPUT)) {
            ToastUtils.show(activityContext, "亲，手机号出错啦╯︿╰");
        }
    }

    private void openGroupSelection() {
        // The group picker is started with startFragmentForResult, and is given the
        // getPersonList(6) subset plus the current groups.
        Intent intent = new Intent(this, ReceiverSelectorFragment.class);
        Bundle extras = getIntent().getExtras();
        extras.putParcelableArrayList("selectedItems", selectedInfo.getPersonList(6));
        extras.putParcelableArrayList("selectedGroupItems", selectedInfo.list_group);
        intent.putExtras(extras);
        startFragmentForResult(intent, 1);
        overridePendingTransition(R.anim.hold, R.anim.slide_alpha_in_right);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, and results without data, leave the selection untouched.
        if (resultCode == RESULT_OK && data != null) {
            if (sourceMode == CommonConstants.SOURCE_CHAT_GROUP || sourceMode == CommonConstants.SOURCE_CHAT_SINGLE) {
                // In the chat modes any successful result except the person search (3) closes this
                // screen with RESULT_OK and merges nothing. A search result is merged and the
                // screen stays open.
                if (requestCode != 3) {
                    setResult(RESULT_OK);
                    finish();
                    return;
                }
            }
            // Request 2 replaces list_person wholesale. The department list is replaced only when
            // a person list also came back.
            if (requestCode == 2) {
                ArrayList<ContactPersonInfo> personList = data.getParcelableArrayListExtra("selectedItems");
                ArrayList deptList = data.getParcelableArrayListExtra("selectedDeptItems");
                if (personList != null) {
                    selectedInfo.list_person.clear();
                    selectedInfo.list_person.addAll(personList);
                    if (deptList != null) {
                        selectedInfo.list_dept.clear();
                        selectedInfo.list_dept.addAll(deptList);
                    }
                }
            } else if (requestCode == 3) {
                ArrayList<ContactPersonInfo> personList = data.getParcelableArrayListExtra("selectedItems");
                ArrayList deptList = data.getParcelableArrayListExtra("selectedDeptItems");
                if (personList != null) {
                    selectedInfo.setPersonList(personList, 11);
                    if (deptList != null) {
                        selectedInfo.list_dept.clear();
                        selectedInfo.list_dept.addAll(deptList);
                    }
                }
            } else if (requestCode == 1) {
                ArrayList groupList = data.getParcelableArrayListExtra("selectedGroupItems");
                ArrayList<ContactPersonInfo> personList = data.getParcelableArrayListExtra("selectedItems");
                if (groupList != null) {
                    selectedInfo.list_group.clear();
                    selectedInfo.list_group.addAll(groupList);
                }
                if (personList != null) {
                    selectedInfo.setPersonList(personList, 6);
                }
            }
            // Redraw after any merge.
            refreshViews();

        }
    }

    //根据选中项目填充生成内容
    final void refreshViews() {
        // The selected-member block shows only while getPersonList(3, 2) is non-empty, and the
        // chosen-person list only while getPersonList(11) is non-empty.
        if (selectedInfo.getPersonList(3, 2).size() > 0) {
            selectedMemberLayout.setVisibility(View.VISIBLE);
        } else {
            selectedMemberLayout.setVisibility(View.GONE);
        }
        selectedMemberAdapter.notifyDataSetChanged();
        if (selectedInfo.getPersonList(11).isEmpty()) {
            searchHeaderView.listView.setVisibility(View.GONE);
        } else {
            searchHeaderView.listView.setVisibility(View.VISIBLE);
        }
        chosenPersonAdapter.notifyDataSetChanged();
        updateConfirmButton();
    }

    private void createGroupChat() {
        // SelPersonTask(this) receives the task's callbacks. The imGroupId test matches the button
        // label set in onCreate.
        ContactSelectTask contactSelectTask = new ContactSelectTask(this, selectedInfo, new SelPersonTask(this));
        Bundle bundle = getIntent().getExtras();
        String imGroupId = bundle.getString("imGroupId");
        if (TextUtils.isEmpty(imGroupId)) {
            contactSelectTask.startSelection();
        } else {
            contactSelectTask.startSelection(imGroupId);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // When no view has focus there is no keyboard window to hide, so nothing is done.
        View focused = getCurrentFocus();
        if (focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    private void updateConfirmButton() {
        // Enabled when the selection is non-empty, or always in group chat. For example, an empty
        // selection in any other mode gives a gray, unclickable button.
        if ((selectedInfo != null ? selectedInfo.getSize() != 0 : false) || sourceMode == CommonConstants.SOURCE_CHAT_GROUP) {
            rightButton.setTextColor(getResources().getColor(R.color.normal_blue));
            rightButton.setClickable(true);
        } else {
            rightButton.setTextColor(getResources().getColor(R.color.gray_999999));
            rightButton.setClickable(false);
        }
    }

    private int getAllFlags() {
        int result = SHOW_ALL;
        return result;
    }

    private class PhoneEmailWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String addr = s.toString().trim();
            validInput = false;
            if (hasFlag(SHOW_PHONE_INPUT) || hasFlag(SHOW_EMAIL_INPUT)) {
                if (hasFlag(SHOW_PHONE_INPUT)) {
                    if (Pattern.matches("^(1[3|4|5|7|8])[\\d]{9}$", addr)) {
                        validInput = true;

                    }
                }
                if (hasFlag(SHOW_EMAIL_INPUT)) {
                    if (Pattern.matches("^[a-zA-Z0-9_.+-]+@[a-zA-Z0-9_-]+(\\.[a-zA-Z0-9_-]+)+$", addr)) {
                        validInput = true;
                    }
                }
            }
        }
    }

}
