/*
 * Shows a chat group's detail screen. It resolves the group named in the intent extra, adds header
 * and footer views to a swipe list and pages the members into it. refreshMemberList either queues
 * a background reload on a static single-thread executor or copies the first visibleCount entries
 * of allMembers into displayedMembers, the list the adapter holds. Header and footer callbacks
 * open editing, QR code, search, add-member and quit screens, and onActivityResult reloads the
 * group after member changes. Member flowers load through FlowerManager, and invite-code expiry
 * updates go through a loader that toggles the loading view.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ImInviteCodeInfo;
import com.elnoren.mobile.chat.conversation.ChatManager;
import com.elnoren.mobile.chat.widget.GroupInfoFooterView;
import com.elnoren.mobile.chat.widget.GroupInfoHeaderView;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.FriendListManager;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.manager.ContactManager;
import com.elnoren.mobile.contacts.ui.SelPersonActivity;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.group.GroupAuth;
import com.elnoren.mobile.group.GroupMember;
import com.elnoren.mobile.login.AccountManager;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.resource.flower.FlowerManager;
import com.elnoren.mobile.resource.flower.UserFlower;
import com.elnoren.mobile.user.UserInfo;
import com.easemob.chat.EMGroup;
import com.fanzhou.loader.DepDataLoader;
import com.fanzhou.task.DataLoadTask;
import com.fanzhou.to.TData;
import com.fanzhou.util.StringUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ConversationGroupDetailActivity extends BaseActivity implements View.OnClickListener,GroupMemberAdapter.GroupMemberActionListener, GroupInfoFooterView.GroupInfoFooterListener, GroupInfoHeaderView.GroupInfoHeaderListener {
	/**
	 * Static, so member load and save tasks from every instance of this screen run one at a time,
	 * in the order they are submitted.
	 */
	private static Executor executor = Executors.newSingleThreadExecutor();
	public static final int REQUEST_VALIDATE_FRIEND = 0X3;
	private static final int PAGE_SIZE = 20;
	private static final int REQUEST_EDIT_NAME = 0x15;
	private static final int REQUEST_MEMBER_ACTION = 0x16;
	private static final int REQUEST_OTHER = 0x17;
	private static final int REQUEST_FRIEND_REMOVE = 0xFF07;
	private static final int LOADER_INVITE_CODE = 0xFFB1;
	private TextView titleView;
	private Button leftButton;
	private Button rightButton;
	ContactManager contactManager;
	EMGroup group;
	GroupInfoHeaderView headerView;
	GroupInfoFooterView footerView;
	/**
	 * The same list object is handed to the adapter in onCreate, so it is cleared and refilled in
	 * place and never replaced.
	 */
	ArrayList<ContactPersonInfo> displayedMembers;
	/**
	 * Full member list that paging slices; displayedMembers holds its first visibleCount entries.
	 */
	ArrayList<ContactPersonInfo> allMembers;
	GroupMemberAdapter2 memberAdapter;

	SwipeListView memberListView;
	View loadingView;
	TextView loadingText;
	private FriendListManager contactHelper;
	private FlowerManager flowerService;
	public List<UserFlower> flowers = null;
	String imGroupName;
	private boolean isOwner = false;
	boolean editMode = false;
	/**
	 * Number of members shown; it starts at 5 and grows by PAGE_SIZE on each loadMore, giving 5,
	 * 25, 45 and so on.
	 */
	int visibleCount = 5;
	private LoaderManager loaderManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversation_detail);
		contactManager = ContactManager.getInstance(this);
		loaderManager = getSupportLoaderManager();
		initViews();
		contactHelper = new FriendListManager(ConversationGroupDetailActivity.this);
		flowers = new ArrayList<UserFlower>();
		flowerService = FlowerManager.getInstance();
		titleView.setText("群聊详情");
		displayedMembers = new ArrayList<ContactPersonInfo>();
		allMembers = new ArrayList<ContactPersonInfo>();
		imGroupName = this.getIntent().getStringExtra("imGroupName");
		// Without the name extra, group stays null, and setupGroupInfo, refreshMemberList and
		// loadMemberFlowers all skip their work.
		if (!TextUtils.isEmpty(imGroupName)) {
			group = ChatManager.getGroupWithMembers(imGroupName);
		}

		GroupAuth groupAuth = new GroupAuth();
		// Owner rights go into groupAuth before the adapter is built, because the adapter receives
		// it in its constructor.
		if (group != null && group.getOwner().equals(ApiUrls.getUserId(this))) {
			groupAuth.setDelMem(1); // 如果本人是创建者，可以修改
			memberListView.setMode(SwipeListView.MODE_DELETE);
		}
		memberAdapter = new GroupMemberAdapter2(this, displayedMembers,groupAuth, contactHelper, flowers);
		memberAdapter.setContactSelectListener(new ContactSelectListener(this));
		// Adds the header and footer and starts the member and flower loads before setAdapter
		// below.
		setupGroupInfo();
		memberListView.setAdapter(memberAdapter);
		memberListView.setPullRefreshEnabled(false);
		memberListView.setOnItemClickListener(new MemberItemClickListener(this));
	}

	private void initViews() {
		memberListView = (SwipeListView) this.findViewById(R.id.lvGroupUser);
		titleView = (TextView) this.findViewById(R.id.tvTitle);
		rightButton = (Button) this.findViewById(R.id.btnRight);
		loadingView = findViewById(R.id.viewLoading);
		loadingText = (TextView) findViewById(R.id.tvLoading);
		leftButton = (Button) this.findViewById(R.id.btnLeft);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new BackClickListener(this));
		rightButton.setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(R.drawable.icon_group_add), null, null, null);
		rightButton.setVisibility(View.GONE);
	}

	// 更新群组信息
	private void setupGroupInfo() {
		if (group != null) {
			// Recomputed on every call, so a reload after member changes picks up the current
			// owner.
			isOwner = group.getOwner().equals(ApiUrls.getUserId(this));
			// These null checks keep repeated calls, such as the one from onActivityResult, from
			// adding a second header or footer.
			if(headerView==null){
				headerView = new GroupInfoHeaderView(this);
				memberListView.addHeaderView(headerView);
			}
			if(footerView==null){
				footerView = new GroupInfoFooterView(this);
				memberListView.addFooterView(footerView);
				footerView.memberMoreView
						.setOnClickListener(new ActionClickListener(this));

			}
			// Listeners and data are applied again on each call, so the views show the latest
			// group object.
			headerView.setGroupInfoHeaderListener(this);
			headerView.setGroupData(group);
			footerView.setGroupInfoFooterListener(this);
			footerView.setGroupData(group);
		}
		// Starts a full member reload on the shared executor when there is a group.
		refreshMemberList(true);
		loadMemberFlowers();
		rightButton.setOnClickListener(this);
	}

	final void loadMore() {
		// Example: with 30 loaded members, visibleCount goes from 5 to 25 and 25 are shown; the
		// next call makes it 45 and all 30 are shown.
		visibleCount += PAGE_SIZE;
		refreshMemberList(false);
	}

	void confirmRemoveMember(final ContactPersonInfo info) {
		ConfirmDialog confirmdialog = new ConfirmDialog(this);
		String name = info.getName();
		// Uses the nick when the display name is blank.
		confirmdialog
				.setMessage((new StringBuilder())
						.append("确认要将")
						.append(StringUtils.isBlank(name) ? info.getNick() : name)
						.append("从群聊中删除吗(>\ufe4f<)").toString());
		confirmdialog.setNegativeButton("取消",
				new DismissDialogListener(this, confirmdialog));
		// Confirming hands this member to RemoveMemberDialogListener; cancel only dismisses the
		// dialog.
		confirmdialog.setPositiveButton("确定", new RemoveMemberDialogListener(
				this, info));
		confirmdialog.show();
	}

	void openFriendValidation(String friendId, boolean removeFriend) {
		Intent intent = new Intent(this, ValidateFriendActivity.class);
		intent.putExtra("friendid", friendId);
		// The extra carries the inverse of the argument, so passing true sends false.
		intent.putExtra("removeFriend", !removeFriend);
		startActivityForResult(intent, REQUEST_FRIEND_REMOVE);
	}

	void refreshMemberList(boolean reload) {
		// headerView and footerView exist only when group is non-null, so this return keeps the
		// dereferences below on views that exist.
		if (group == null) return;
		// The count comes from the group's member ids, not from the loaded allMembers list.
		headerView.memberCountText.setText("成员("
				+ group.getMembers().size() + ")");
		if (!reload) {
			displayedMembers.clear();
			 // Example: with visibleCount 5 and 3 members, all 3 are copied and the more view is
			 // hidden; with 12 members, indexes 0 to 4 are copied and it is shown.
			 if (visibleCount >= allMembers.size()) {
				 displayedMembers.addAll(allMembers);
				 footerView.memberMoreView.setVisibility(View.GONE);
			 } else {
				 displayedMembers.addAll(allMembers.subList(0, visibleCount));
				 footerView.memberMoreView.setVisibility(View.VISIBLE);
			 }
			 memberAdapter.notifyDataSetChanged();
		} else {
			// An empty uid list is handed to MemberLoadTask along with the reload flag.
			ArrayList uids = new ArrayList();
			MemberLoadTask task = new MemberLoadTask(this,reload,uids);
			// Queued on the shared single-thread executor, so it runs after any earlier load or
			// save task.
			task.executeOnExecutor(executor);
		}
	}

	private void loadMemberFlowers() {
		if(group==null){
			return;
		}
		List<String> memberUids = new ArrayList<String>(group.getMembers());
		if (memberUids.isEmpty()) {
			return;
		}
		UserInfo user = AccountManager.getInstance(this)
				.getCurrentUser();
		if (user == null) {
			return;
		}
		// Flowers for all members are requested in one call, with the ids joined by commas.
		String uid = joinUids(memberUids);
		if (StringUtils.isBlank(uid)) {
			return;
		}
		flowerService.loadFlowers(this, loaderManager,
				user.getId(), uid, "", new FlowerListenerAdapter(this));
	}

	/**
	 * Joins ids with commas and no trailing separator, so a, b, c gives "a,b,c"; a null or empty
	 * list gives an empty result.
	 */
	private String joinUids(List<String> memberUids) {
		String joined = "";
		if (memberUids != null && !memberUids.isEmpty()) {
			int size = memberUids.size();
			for (int i = 0; i < size; i++) {
				// The last id gets no comma after it.
				if (i == size - 1) {
					joined = (new StringBuilder()).append(joined)
							.append(memberUids.get(i)).toString();
				} else {
					joined = (new StringBuilder()).append(joined)
							.append(memberUids.get(i)).append(",").toString();
				}
			}
		}
		return joined;
	}

	/**
	 * Returns null for a null contact; otherwise it copies uid, display name, nick, picture and
	 * school name into a new GroupMember.
	 */
	private GroupMember toGroupMember(ContactPersonInfo contact) {
		if (contact == null)
			return null;
		GroupMember gm = new GroupMember();
		gm.setUid(contact.getUid());
		gm.setName(contact.getShowName());
		gm.setNick(contact.getNick());
		gm.setPic(contact.getPic());
		gm.setSchoolname(contact.getSchoolname());
		return gm;
	}

	/**
	 * Builds a contact that holds only the uid, or returns null for a null or empty uid.
	 */
	ContactPersonInfo createContactByUid(String uid) {
		if (TextUtils.isEmpty(uid))
			return null;
		ContactPersonInfo u = new ContactPersonInfo();
		u.setUid(uid);
		return u;
	}

	@Override
	public void onEditGroupName(EMGroup g) {
		// Only the owner can open name editing; for anyone else the tap does nothing.
		if (isOwner) {
			Intent intent = new Intent(this, GroupNameEditActivity.class);
			intent.putExtra("imGroupId", g.getGroupId());
			intent.putExtra("imGroupName", g.getGroupName());
			startActivityForResult(intent, REQUEST_EDIT_NAME);
		}
	}

	@Override
	public void onHeaderClick() {
	}

	@Override
	public void onCourseGroupClick() {
		Intent intent = new Intent(this, CourseGroupActivity.class);
		intent.putExtra("imGroupId", imGroupName);
		startFragmentForResult(intent, REQUEST_MEMBER_ACTION);
	}

	@Override
	public void onCollapseChanged(boolean userCollapse) {
	}

	@Override
	public void onNoticeClick() {
	}

	@Override
	public void onShowQrCode() {
		Intent intent = new Intent(this, ImGroupQRCodeActivity.class);
		Bundle bundle = new Bundle();
		// The group name goes into a bundle under the "args" extra rather than directly on the
		// intent.
		bundle.putString("imGroupName", imGroupName);
		intent.putExtra("args", bundle);
		startActivity(intent);
	}

	@Override
	public void onSearchMember() {
		Intent intent = new Intent(ConversationGroupDetailActivity.this,
				SearchImGroupMemberActivity.class);
		intent.putExtra("imGroupId", imGroupName);
		// Search shares REQUEST_MEMBER_ACTION, so an OK result reloads the group and member list.
		startActivityForResult(intent, REQUEST_MEMBER_ACTION);
	}

	@Override
	public void onFooterAction(EMGroup group, boolean owner) {
		// The owner is asked to dissolve the group and anyone else to quit it;
		// GroupActionClickListener gets the same flag.
		String message = owner ? "您确定要解散该群组？" : "您确定要退出该群组？";
		Dialog dlg = new ConfirmDialog(this).setMessage(message)
				.setNegativeButton("取消", null)
				.setPositiveButton("确定", new GroupActionClickListener(this, group, owner));
		dlg.show();
		PopupManager.getInstance().add(dlg);
	}

	@Override
	public void onAddHeader() {
		if (isOwner) {
			// Only the owner toggles edit mode; the list is rebuilt from allMembers without a
			// reload.
			editMode = !editMode;
			refreshMemberList(false);
		}
	}

	@Override
	public void onRemove(String uid, int position, int removeAction) {
		new RemoveUserTask(this).execute(uid);
	}

	@Override
	public void onAddMember() {
		// An empty selection is passed, and nothing opens when there is no group.
		SelPersonInfo selectedItems = new SelPersonInfo();
		if (group != null) {
			Intent intent = new Intent(this, SelPersonActivity.class);
			intent.putExtra(CommonConstants.SEL_PERSON_TYPE_KEY,
					CommonConstants.SEL_PERSON_GROUP);
			intent.putExtra("imGroupId", group.getGroupId());
			intent.putExtra("selectedItems", selectedItems);
			startActivityForResult(intent, REQUEST_MEMBER_ACTION);
		}
	}
	
	@Override
	public void onAddFriend(String friendId) {
		Intent intent = new Intent(this, ValidateFriendActivity.class);
		intent.putExtra("friendid", friendId);
		intent.putExtra("removeFriend", false);
		startActivityForResult(intent, REQUEST_VALIDATE_FRIEND);
	}

	
	void removeMember(ContactPersonInfo info) {
		RemoveMemberTask task = new RemoveMemberTask(this, info);
		task.execute(info.getUid());
	}

	void exitGroupTask(EMGroup g, boolean isOwner) {
		ExitGroupTask task = new ExitGroupTask(this, isOwner, g);
		task.execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A renamed group is read again by name and the header is refreshed; result 1 is set for
		// the screen that opened this one.
		if (requestCode == REQUEST_EDIT_NAME) {
			// Needs returned data and an existing header; the result code is not checked in this
			// branch.
			if (data != null && headerView != null) {
				group = ChatManager.getGroupWithMembers(imGroupName);
				headerView.setGroupData(group);
				this.setResult(1, null);
			}
		} else if (requestCode == REQUEST_MEMBER_ACTION) {
			if (resultCode == RESULT_OK) {
				// 此处要重跑一下getGroupWithMembers 变成这样就可以及时更新成员数量
				group = ChatManager.getGroupWithMembers(imGroupName);
				// setupGroupInfo does not add the header or footer again, but it restarts the
				// member reload and the flower load.
				setupGroupInfo();
				this.setResult(1, null);
			}
		} else if (requestCode == REQUEST_OTHER) {
			if (resultCode == RESULT_OK) {
				this.setResult(1, null);
			}
		}else if (requestCode == REQUEST_FRIEND_REMOVE) {
			if(resultCode == RESULT_OK){
				// Only the adapter's views are refreshed; no member data is reloaded.
				memberAdapter.notifyDataSetChanged();
			}
		}else if(requestCode == REQUEST_VALIDATE_FRIEND){
			// Refreshes whatever the result code is.
			memberAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Requests one user by uid; LoadMembersCallback receives the parsed ContactPersonInfo.
	 */
	final void fetchContactByUid(String uid) {
		String url = ApiUrls.getUser4CUrl();
		String keys[] = new String[] { "uid" };
		Object values[] = new Object[] { uid };
		ArrayList nameValuePairs = ApiUrls.toNameValuePairs(keys, values);
		Class clazz = ContactPersonInfo.class;
		DataLoadTask task = new DataLoadTask(
				this, url, nameValuePairs, clazz,
				new LoadMembersCallback(this));
		task.execute(new String[0]);
	}

	void updateContacts(List<ContactPersonInfo> r) {
		// Runs on the shared executor after any member load already queued.
		SaveMembersTask task = new SaveMembersTask(this, r);
		task.executeOnExecutor(executor);
	}
	

	protected void openUserProfile(String uid) {
		Intent intent = new Intent(this, LoginInfoActivity.class);
		intent.putExtra("uid", uid);
		startActivity(intent);
	}


	@Override
	public void onBackPressed() {
		// The first back press leaves edit mode and redraws the list; only the next one closes the
		// screen.
		if (editMode) {
			editMode = false;
			refreshMemberList(false);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == rightButton) {
			onAddMember();
		}
	}
	
	@Override
	public void onAddButtonClick() {
		onAddMember();
	}
	

	@Override
	public void onUpdateInviteCode(String uid, long expiryTime) {
		// 更新邀请码有效时间
		loadInviteCodeInfo(uid, expiryTime);
	}

	/**更新邀请信息
	 * @param uid
	 * @param expiryTime 邀请码的有效时间
	 */
	private void loadInviteCodeInfo(String uid,long expiryTime){
		// Expects group to be set; the URL is built from the group id, the uid and the expiry
		// time.
		String url = ApiUrls.updateChatGroupIncode(group.getId(), uid, expiryTime);
		Bundle args = new Bundle();
		args.putString("url", url);
		// initLoader reuses an existing loader with the same id and ignores new args, so the old
		// one is destroyed first to make this URL load.
		loaderManager.destroyLoader(LOADER_INVITE_CODE);
		// Shown until handleInviteCodeResult hides it.
		loadingView.setVisibility(View.VISIBLE);
		loaderManager.initLoader(LOADER_INVITE_CODE, args, new InviteCodeCallbacks(LOADER_INVITE_CODE));
	}
	
	private class InviteCodeCallbacks implements
	LoaderManager.LoaderCallbacks<TData<ImInviteCodeInfo>> {

		private int loaderId;

		InviteCodeCallbacks(int id) {
			loaderId = id;
		}

		@Override
		public Loader<TData<ImInviteCodeInfo>> onCreateLoader(int id, Bundle args) {
			Loader<TData<ImInviteCodeInfo>> loader = null;
			// Any other id yields a null loader.
			if (id == LOADER_INVITE_CODE){
				loader = new DepDataLoader<ImInviteCodeInfo>(ConversationGroupDetailActivity.this, args,
						ImInviteCodeInfo.class, false);
			}
			return loader;
		}
		
		@Override
		public void onLoadFinished(Loader<TData<ImInviteCodeInfo>> loader,
				TData<ImInviteCodeInfo> data) {
			handleInviteCodeResult(loader, data);
		}
		
		public void handleInviteCodeResult(Loader<TData<ImInviteCodeInfo>> loader,
				TData<ImInviteCodeInfo> data) {
			// Destroyed once delivered, so the next update builds a new loader instead of getting
			// this result again.
			loaderManager.destroyLoader(loaderId);
			if (data != null) {
				// A result of 1 counts as success and shows the new expiry time; any other code
				// shows the server's error message.
				if (data.getResult() == 1) {
					if (data.getData() != null) {
						ImInviteCodeInfo info = data.getData();
						headerView.setExpireTime(info.getExpireTime());
					}
				} else {
					String msg = data.getErrorMsg();
					ToastUtils.show(ConversationGroupDetailActivity.this, msg);
				}
			} else {
				ToastUtils.show(ConversationGroupDetailActivity.this, "更新邀请码有效时间失败");
			}
			// Runs on every outcome and ends the loading state started in loadInviteCodeInfo.
			loadingView.setVisibility(View.GONE);
		}

		@Override
		public void onLoaderReset(Loader<TData<ImInviteCodeInfo>> loader) {

		}
	}
	
}
