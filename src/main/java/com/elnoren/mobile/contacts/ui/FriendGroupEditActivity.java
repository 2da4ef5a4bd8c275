/*
 * Form for a friend group's name, with a path on to its members. The "friendGroup" extra chooses
 * create or edit mode. The right button saves through ContactsState, and SaveGroupTask or
 * UpdateGroupTask report back; onGroupSaved keeps the resulting id and name on friendGroup. The
 * members view loads the current members and opens MyFriendsActivity in friend-group choice mode,
 * and that screen's result decides whether this editor closes.
 */
package com.elnoren.mobile.contacts.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.R;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsState;
import com.elnoren.mobile.contacts.FriendGroup;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新建或编辑好友分组。没有 "friendGroup" 附加参数时新建：保存后接着选择成员；有时可改名，
 * 或打开成员选择修改成员。名字改过而未保存就返回时，询问是否保存。
 */
public class FriendGroupEditActivity extends BaseActivity implements View.OnClickListener {

    public static final int REQUEST_SELECT_MEMBERS = 1;

    /**
     * Null while creating; onGroupSaved fills it in after the first save, so later checks treat
     * the group as existing.
     */
    FriendGroup friendGroup;
    View loadingView;
    boolean finishAfterSave = false;

    private Button leftButton;
    private Button rightButton;
    private EditText nameInput;
    private View membersView;
    private ContactsState groupApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_group_edit);
        groupApi = new ContactsState(this);
        // Null when no group was passed in, which selects create mode below.
        friendGroup = getIntent().getParcelableExtra("friendGroup");

        TextView titleView = (TextView) findViewById(R.id.tvTitle);
        leftButton = (Button) findViewById(R.id.btnLeft);
        rightButton = (Button) findViewById(R.id.btnRight);
        nameInput = (EditText) findViewById(R.id.et_group_name);
        membersView = findViewById(R.id.tv_group_members);
        loadingView = findViewById(R.id.pbWait);
        loadingView.setVisibility(View.GONE);

        leftButton.setOnClickListener(this);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        membersView.setOnClickListener(this);
        if (friendGroup == null) {
            titleView.setText("新建分组");
            rightButton.setText("下一步");
            // A group not yet saved has no members to edit, so the members entry is hidden.
            membersView.setVisibility(View.GONE);
        } else {
            titleView.setText("编辑分组");
            rightButton.setText("保存");
            nameInput.setText(friendGroup.getName());
            nameInput.setSelection(nameInput.length());
        }
    }

    private String inputName() {
        return nameInput.getText().toString().trim();
    }

    private boolean nameChanged() {
        String name = inputName();
        // In create mode any non-empty name counts as a change; in edit mode the trimmed input is
        // compared with the stored name, so "Work " against "Work" is no change.
        return friendGroup == null ? !TextUtils.isEmpty(name) : !name.equals(friendGroup.getName());
    }

    /** 新建时结果为 TData&lt;FriendGroup&gt;（SaveGroupTask），改名时为 TMsg（UpdateGroupTask）。 */
    void saveGroup(String groupName) {
        // A blank name stops here with a toast and no request.
        if (TextUtils.isEmpty(groupName)) {
            ToastUtils.showText(this, "请输入分组名称");
            return;
        }
        if (friendGroup == null) {
            groupApi.addFriendGroup(groupName, new SaveGroupTask(this, groupName));
        } else {
            groupApi.renameFriendGroup(friendGroup.getId(), groupName, new UpdateGroupTask(this, groupName));
        }
    }

    void onGroupSaved(String groupId, String groupName) {
        if (friendGroup == null) {
            friendGroup = new FriendGroup();
            friendGroup.setId(groupId);
        }
        // Runs for both create and rename, so friendGroup carries the latest saved name.
        friendGroup.setName(groupName);
    }

    /** 打开好友选择，members 为分组现有成员（新分组为 null）。 */
    void openMemberSelection(String groupId, List<ContactPersonInfo> members) {
        Intent intent = new Intent(this, MyFriendsActivity.class);
        intent.putExtra("friendGroupId", groupId);
        intent.putExtra(CommonConstants.PARAM_MODE, CommonConstants.MODE_FRIEND_GROUP);
        intent.putExtra("choiceModel", true);
        ArrayList<ContactPersonInfo> selected = new ArrayList<ContactPersonInfo>();
        if (members != null) {
            for (ContactPersonInfo person : members) {
                // setType changes the member objects that were passed in, not copies.
                person.setType(0);
                selected.add(person);
            }
        }
        // Two separate lists: oldSelectedItems holds the starting members and selectedItems is its
        // own copy, so changes to one do not show in the other.
        intent.putParcelableArrayListExtra("oldSelectedItems", selected);
        intent.putParcelableArrayListExtra("selectedItems", new ArrayList<ContactPersonInfo>(selected));
        startActivityForResult(intent, REQUEST_SELECT_MEMBERS);
    }

    @Override
    public void onClick(View v) {
        if (v == leftButton) {
            onBackPressed();
        } else if (v == rightButton) {
            // An unchanged name in edit mode closes without any request.
            if (friendGroup != null && !nameChanged()) {
                finish();
            } else {
                saveGroup(inputName());
            }
        } else if (v == membersView) {
            // friendGroup is non-null here, because the members view is hidden until a group
            // exists.
            groupApi.fetchGroupMembers(friendGroup.getId(), new LoadGroupMembersTask(this));
        }
    }

    @Override
    public void onBackPressed() {
        // Unchanged input closes at once; otherwise the dialog offers to save the current input or
        // to leave without saving.
        if (nameChanged()) {
            new ConfirmDialog(this).setMessage("是否保存对分组的修改？")
                    .setPositiveButton("保存", new GroupNameConfirmListener(this, inputName()))
                    .setNegativeButton("不保存", new CloseActivityDialogListener(this)).show();
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The launch extra, not friendGroup, identifies a new group below, since onGroupSaved sets
        // friendGroup after the first save.
        if (requestCode == REQUEST_SELECT_MEMBERS) {
            if (resultCode == RESULT_OK) {
                // RESULT_OK from the picker is passed on to this editor's caller.
                setResult(RESULT_OK);
            }
            // A new group is saved already, so leaving the member picker closes the editor too.
            if (resultCode == RESULT_OK || getIntent().getParcelableExtra("friendGroup") == null) {
                finish();
            }
        }
    }
}
