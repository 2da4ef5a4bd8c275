/*
 * Shows the details of either a group chat or a one-to-one chat, with the participants laid out
 * four per row in a swipeable list under a header and, for groups only, a footer. onCreate reads
 * the group name or the person from the intent, then refreshHeader attaches and fills the header
 * and footer and calls loadMembers. loadMembers rebuilds the member list and the row list that the
 * adapter draws, and requests profile data for members. Header, footer and adapter callbacks open
 * other screens or dialogs, and onActivityResult reloads the group and calls setResult(1) so the
 * caller knows the group changed. removeMode, toggled only by the group owner, decides whether the
 * invite cell is shown.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.conversation.ChatManager;
import com.elnoren.mobile.chat.widget.GroupInfoFooterView;
import com.elnoren.mobile.chat.widget.GroupInfoHeaderView;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.manager.ContactManager;
import com.elnoren.mobile.contacts.ui.SelPersonActivity;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.group.GroupMember;
import com.easemob.chat.EMGroup;
import com.fanzhou.task.DataLoadTask;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

public class ConversationPersonDetailActivity extends BaseActivity
		implements GroupMemberAdapter.GroupMemberActionListener, GroupInfoFooterView.GroupInfoFooterListener,
		GroupInfoHeaderView.GroupInfoHeaderListener {
	/**
	 * Public, unlike the other request codes; its result only makes the member grid redraw.
	 */
	public static final int REQUEST_FRIEND_VALIDATE = 3;// 同意好友重新加载会话界面
    private static final int REQUEST_GROUP_NAME_EDIT = 21;
    private static final int REQUEST_MEMBER_CHANGE = 22;
    private static final int REQUEST_SELECT_PERSON_ADD = 23;

    // UI
    private SwipeListView listView;
    private TextView titleView;
    private Button leftButton;
    private GroupInfoHeaderView headerView;
    private GroupInfoFooterView footerView;
    private GroupMemberAdapter memberAdapter;

    // Data
    EMGroup group;
    String imGroupName;
    private ContactPersonInfo personInfo;
    private ArrayList<GroupMember> members;
    /**
     * Each array is one grid row of four cells; trailing cells of the last row stay null.
     * loadMembers refills this same list in place and then notifies the adapter.
     */
    private List<GroupMember[]> memberRows;
    private boolean isOwner = false;
    /**
     * While true the grid shows every member and no invite cell, and the adapter is put in
     * editable mode; back press leaves this mode first.
     */
    private boolean removeMode = false;

    ContactManager contactManager;
    View loadingView;
    TextView loadingText;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_conversation_detail);
        contactManager = ContactManager.getInstance(this);

        initViews();
        titleView.setText("建立群聊");

        members = new ArrayList<GroupMember>();
        memberRows = new ArrayList<GroupMember[]>();
        // Created before refreshHeader runs, because loadMembers ends by updating this adapter.
        memberAdapter = new GroupMemberAdapter(this, memberRows);
        memberAdapter.setActionListener(this);

        Intent intent = getIntent();
        imGroupName = intent.getStringExtra("imGroupName");
        personInfo = intent.getParcelableExtra("personInfo");
        if (!TextUtils.isEmpty(imGroupName)) {
            // Stays null when no group name was passed, which switches every later step to the
            // single-person branch.
            group = ChatManager.getGroupWithMembers(imGroupName);
        }

        // Attaches the header and footer before setAdapter below, the order older ListView
        // versions require.
        refreshHeader();
        listView.setAdapter(memberAdapter);
        listView.initSwipe();
    }

    private void initViews() {
        listView = (SwipeListView) findViewById(R.id.lvGroupUser);
        titleView = (TextView) findViewById(R.id.tvTitle);
        loadingView = findViewById(R.id.viewLoading);
        loadingText = (TextView) findViewById(R.id.tvLoading);

        leftButton = (Button) findViewById(R.id.btnLeft);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(new BackClickListener2(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_GROUP_NAME_EDIT) {
            // Any non-null result counts as an edit, whatever the result code, so the group is
            // re-read and the header refreshed.
            if (data != null && headerView != null) {
                group = ChatManager.getGroupWithMembers(imGroupName);
                headerView.setGroupData(group);
                // 标记群组会话名字变化
                setResult(1, null);
            }
        } else if (requestCode == REQUEST_MEMBER_CHANGE) {
            if (resultCode == RESULT_OK) {
                group = ChatManager.getGroupWithMembers(imGroupName);
                // Also reloads members with full set to true, so their profiles are requested
                // again.
                refreshHeader();
                // 标记群组成员发生变化
                setResult(1, null);
            }
        } else if (requestCode == REQUEST_SELECT_PERSON_ADD) {
            if (resultCode == RESULT_OK) {
                setResult(1, null);
            }
        } else if (requestCode == REQUEST_FRIEND_VALIDATE) {
            memberAdapter.notifyDataSetChanged();
        }
    }

    private void refreshHeader() {
        if (null != group) {
            // Only the owner may toggle remove mode (see onAddHeader).
            isOwner = group.getOwner().equals(ApiUrls.getUserId(this));
            // The header and footer are created and added once; later calls only rebind them to
            // the current group.
            if (headerView == null) {
                headerView = new GroupInfoHeaderView(this);
                listView.addHeaderView(headerView);
            }
            if (footerView == null) {
                footerView = new GroupInfoFooterView(this);
                listView.addFooterView(footerView);
            }
            headerView.setGroupInfoHeaderListener(this);
            headerView.setGroupData(group);
            footerView.setGroupInfoFooterListener(this);
            footerView.setGroupData(group);
        } else if (personInfo != null) {
            if (headerView == null) {
                headerView = new GroupInfoHeaderView(this);
                listView.addHeaderView(headerView);
            }
            headerView.setGroupInfoHeaderListener(this);
            headerView.setPersonData(personInfo);
        }
        loadMembers(true);
    }

    /**
     * full also queues members who already have a cached contact for a profile request; with false
     * only unknown uids are requested. Example: owner A and C cached, B unknown, full false: list
     * A, B, C, invite cell; request "B,".
     */
    void loadMembers(boolean full) {
        members.clear();
        List<GroupMember> memberSubList = members;
        if (group != null) {
            List<String> uidList = new ArrayList<String>(group.getMembers());
            // An empty group returns before memberRows is rebuilt, so the rows from the previous
            // call stay on screen.
            if (uidList == null || uidList.isEmpty()) {
                return;
            }
            // 移除模式只有一个成员时退出移除模式
            if (uidList.size() <= 1) {
                removeMode = false;
            }
            List<String> needLoadUidList = new ArrayList<String>();
            for (String uid : uidList) {
                ContactPersonInfo contact = contactManager.getPersonInfo(uid);
                if (contact != null) {
                    GroupMember member = toGroupMember(contact);
                    // 群主显示在前面，后面显示邀请
                    if (uid.equals(group.getOwner())) {
                        // The owner is moved to the front of the list, whether its contact is
                        // cached or not.
                        member.setManager(5);
                        members.add(0, member);
                    } else {
                        members.add(member);
                    }
                    if (full) {
                        needLoadUidList.add(uid);
                    }
                } else {
                    GroupMember member = toGroupMemberByUid(uid);
                    // 群主显示在前面，后面显示邀请
                    if (uid.equals(group.getOwner())) {
                        members.add(0, member);
                    } else {
                        members.add(member);
                    }
                    needLoadUidList.add(uid);
                }
            }
            if (full) {
                // Sends a separate request for just the first uid in the group's own order, not
                // the reordered list.
                loadPersonInfo(uidList.get(0));
            }
            // 更新群成员数量显示
            headerView.memberCountView.setText("" + members.size());
            if (!removeMode) {
            	// 添加邀请按钮或者减小显示列表
                if (members.size() > 39) {
                    // Shows at most 39 members plus the invite cell, 40 cells in ten rows. subList
                    // is a view, so the add below inserts the invite cell into members at index
                    // 39.
                    memberSubList = members.subList(0, 39);
                }
                memberSubList.add(new GroupMember());
            }
            // 合并需要加载的uid发起获取成员信息任务
            if (!needLoadUidList.isEmpty()) {
                // Only uids of visible members are requested, each once, joined with a trailing
                // comma. A matched uid is removed so a later match cannot repeat it.
                StringBuilder uids = new StringBuilder();
                for (GroupMember member : memberSubList) {
                    for (int i = 0; i < needLoadUidList.size(); i++) {
                        String uid = needLoadUidList.get(i);
                        if (uid.equals(member.getUid())) {
                            uids.append(uid).append(",");
                            needLoadUidList.remove(i);
                            break;
                        }
                    }
                }
                loadPersonInfo(uids.toString());
            }
        } else if (personInfo != null) {
            GroupMember member = toGroupMember(personInfo);
            members.add(member);
            members.add(new GroupMember());
        }

        // 转换数据为可显示形式，每行4个成员头像
        GroupMember[] memberArray = null;
        memberRows.clear();
        // Example: 6 cells make two rows; the second holds cells 4 and 5 and two nulls. In remove
        // mode, 45 members give 12 rows, the last with one member.
        for (int i = 0; i < memberSubList.size(); i++) {
            if (i % 4 == 0) {
                memberArray = new GroupMember[4];
                memberRows.add(memberArray);
            }
            GroupMember member = memberSubList.get(i);
            memberArray[i % 4] = member;
        }
        if (memberAdapter != null) {
            memberAdapter.setEditable(removeMode);
            memberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The uid argument may be one uid or a comma-joined list; ContactListLoadTask handles the
     * response.
     */
    private void loadPersonInfo(String uid) {
        String url = ApiUrls.getUser4CUrl();
        ArrayList params = ApiUrls.toNameValuePairs(
                new String[] { "uid" }, 
                new Object[] { uid });
        new DataLoadTask<>(
                this, url, params, ContactPersonInfo.class, 
                new ContactListLoadTask(this))
        	.execute();
    }

    private GroupMember toGroupMember(ContactPersonInfo contact) {
        if (contact == null) {
            return null;
        }
        GroupMember member = new GroupMember();
        member.setUid(contact.getUid());
        member.setName(contact.getShowName());
        member.setNick(contact.getNick());
        member.setPic(contact.getPic());
        return member;
    }

    private GroupMember toGroupMemberByUid(String uid) {
        // Returns null for an empty uid; loadMembers adds the result without checking.
        if (TextUtils.isEmpty(uid)) {
            return null;
        }
        GroupMember member = new GroupMember();
        member.setUid(uid);
        return member;
    }

    @Override
    public void onEditGroupName(EMGroup group) {
        Intent intent = new Intent(this, GroupNameEditActivity.class);
        intent.putExtra("imGroupId", group.getGroupId());
        intent.putExtra("imGroupName", group.getGroupName());
        startActivityForResult(intent, REQUEST_GROUP_NAME_EDIT);
    }

    @Override
    public void onHeaderTap() {

    }

    @Override
    public void onSetTopic(String title, long topicId) {

    }

    @Override
    public void onOpenCourseGroup() {
        Intent intent = new Intent(this, CourseGroupActivity.class);
        intent.putExtra("imGroupId", imGroupName);
        // Its result comes back under REQUEST_MEMBER_CHANGE, so returning OK reloads the group
        // like a member edit.
        startFragmentForResult(intent, REQUEST_MEMBER_CHANGE);
    }

    @Override
    public void onSetExpanded(boolean isExpanded) {

    }

    @Override
    public void onClearHistory() {

    }

    @Override
    public void onOpenQRCode() {
        Intent intent = new Intent(this, ImGroupQRCodeActivity.class);
        Bundle args = new Bundle();
        args.putString("imGroupName", imGroupName);
        intent.putExtra("args", args);
        startActivity(intent);
    }

    @Override
    public void onOpenNotice() {

    }

    @Override
    public void onFooterAction(EMGroup group, boolean isOwner) {
        // The owner dissolves the group; any other member leaves it. The same dialog and listener
        // serve both.
        String msg = isOwner ? "您确定要解散该群组？" : "您确定要退出该群组？";
        Dialog deleteDialog = new ConfirmDialog(this).setMessage(msg)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new GroupDeleteConfirmListener(this, group, isOwner));
        deleteDialog.show();

        // Registered so PopupManager can track the open dialog.
        PopupManager.getInstance().register(deleteDialog);
    }

    @Override
    public void onAddHeader() {
        if (isOwner) {
            removeMode = !removeMode;
            // Redraws from cached contacts only; full is false, so cached members are not fetched
            // again.
            loadMembers(false);
        }
    }

    @Override
    public void onRemove(String imGroupName, int position, int orientation) {
        // Position and orientation are ignored; only the group name reaches the task.
        new RemoveGroupMemberTask(this).execute(imGroupName);
    }

    @Override
    public void onAddMember() {
        // Starts empty for a group; for one-to-one chat the current person is preselected before
        // the selector opens.
        SelPersonInfo selPersonInfo = new SelPersonInfo();
        if (group != null) {
            Intent intent = new Intent(this, SelPersonActivity.class);
            intent.putExtra(CommonConstants.KEY_FROM, CommonConstants.FROM_CHAT);
            intent.putExtra("imGroupId", group.getGroupId());
            intent.putExtra("selectedItems", selPersonInfo);
            // The selector gets the group id, and an OK result reloads the group's members.
            startActivityForResult(intent, REQUEST_MEMBER_CHANGE);
        } else if (personInfo != null) {
            selPersonInfo.list_person.add(personInfo);
            Intent intent = new Intent(this, SelPersonActivity.class);
            intent.putExtra("showItem", 62);
            intent.putExtra(CommonConstants.KEY_FROM, CommonConstants.FROM_CHAT);
            intent.putExtra("selectedItems", selPersonInfo);
            // Only marks the result for the caller; this screen keeps the same person and members.
            startActivityForResult(intent, REQUEST_SELECT_PERSON_ADD);
        }
    }

    @Override
    public void onHeaderAddMember() {
        onAddMember();
    }

    @Override
    public void onAddFriend(String uid) {
        Intent validatInfoIntent = new Intent(this, ValidateFriendActivity.class);
        validatInfoIntent.putExtra("friendid", uid);
        validatInfoIntent.putExtra("removeFriend", false);
        startActivityForResult(validatInfoIntent, REQUEST_FRIEND_VALIDATE);
    }

    final void quitGroup(final EMGroup group, final boolean isOwner) {
        // Exits or dissolves the group per isOwner, matching the confirm dialog's choice.
        new ExitGroupTask2(this, isOwner, group).execute();
    }

    @Override
    public void onBackPressed() {
        if (removeMode) {
            removeMode = false;
            loadMembers(false);
        } else {
            super.onBackPressed();
        }
    }
}
