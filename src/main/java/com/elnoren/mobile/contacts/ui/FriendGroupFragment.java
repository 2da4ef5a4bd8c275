/*
 * Shows the user's friend groups as a paged, swipeable list and drives creating, editing, deleting
 * and opening them. Deletion runs through a confirm dialog, ConfirmDeleteListener and
 * DeleteGroupTask. Tapping a row fetches its members via GroupMembersTask, which then calls
 * openMyFriends. These helpers reach back into the inherited listView, loadingView, items and
 * adapter. A notebook linked to a group is unlinked and queued for sync when that group is deleted
 * or, after a full load, no longer appears.
 */
package com.elnoren.mobile.contacts.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.elnoren.core.util.ViewUtils;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.common.BaseDataListFragment;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.ContactsState;
import com.elnoren.mobile.contacts.FriendGroup;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteSyncManager;
import com.elnoren.mobile.note.db.NoteBookDao;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友分组界面
 * 
 */
public class FriendGroupFragment extends BaseDataListFragment<FriendGroup> implements View.OnClickListener, AdapterView.OnItemClickListener, FriendGroupAdapter.FriendGroupActionListener {

	@Override
	protected void bindViews(View rootView) {
		super.bindViews(rootView);
		newGroupButton = (Button) ViewUtils.findView(rootView, R.id.btn_new_group);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_friend_group;
	}

	/**
	 * Sets up the title bar and click routing, turns on swiping, whose opened rows the edit and
	 * delete paths later close, and creates both data helpers.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		groupApi = new ContactsState(activity);
		titleBar.titleText.setText("好友分组");
		titleBar.backButton.setVisibility(Button.VISIBLE);
		titleBar.backButton.setOnClickListener(this);
		titleBar.addButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_group_add, 0, 0, 0);
		titleBar.addButton.setVisibility(Button.VISIBLE);
		titleBar.addButton.setOnClickListener(this);
		newGroupButton.setOnClickListener(this);
		listView.setSwipeMode(SwipeListView.SWIPE_MODE_ON);
		noteBookApi = NoteBookDao.getInstance(activity);
		listView.setOnItemClickListener(this);
	}

	/**
	 * The add button and the new-group button both open the editor with no group extra; only
	 * editGroup passes an existing group.
	 */
	@Override
	public void onClick(View v) {
		if (v == titleBar.backButton) {
			activity.onBackPressed();
		} else if (v == titleBar.addButton || v == newGroupButton) {
			Intent intent = new Intent(activity, FriendGroupEditActivity.class);
			getActivity().startActivityForResult(intent, REQUEST_EDIT_GROUP);
		}
	}

	@Override
	protected String buildUrl(int page, int pagesize) {
		return ApiUrls.getUserFriendGroup(activity, page, pagesize);
	}

	@Override
	protected Class<FriendGroup> getItemClass() {
		return FriendGroup.class;
	}

	@Override
	protected BaseAdapter createAdapter() {
		FriendGroupAdapter adapter = new FriendGroupAdapter(items);
		adapter.setListener(this);
		return adapter;
	}

	@Override
	protected void onDataLoaded() {
		// A total below 20, say 12, turns off the load-more footer.
		if (totalCount < 20) {
			listView.setHasMoreData(false, null);
		}
		
		ContactsState.refreshState(items);

		// 所有分组加载完后，解除已不存在分组的笔记本关联
		if (items.size() >= totalCount) {
			// With totalCount 30 and 20 groups loaded, for example, this is skipped, since a
			// notebook's group could sit on the unloaded page and be unlinked by mistake.
			List<NoteBook> nbs = noteBookApi.listVisibleNoteBooks();
			if (nbs != null) {
				for (NoteBook nb : nbs) {
					String groupId = nb.getFriendsGroupId();
					// An empty group id marks a notebook with no group link, so it is not checked.
					if (!TextUtils.isEmpty(groupId)) {
						boolean found = false;
						for (FriendGroup group : items) {
							if (groupId.equals(group.getId())) {
								found = true;
								break;
							}
						}
						// Same unlink steps as clearNoteBookGroup: reset opened state, clear the
						// group id, save locally, queue a notebook commit sync.
						if (!found) {
							nb.setOpenedState(0);
							nb.setFriendsGroupId("");
							noteBookApi.upsertNoteBook(nb);
							NoteSyncManager.getInstance(activity).requestSyncFor(
									"type_commit_notebook", nb.getCid());
						}
					}
				}
			}
		}
	}

	/**
	 * Passes the group as the friendGroup extra so the editor works on it, then closes the swiped
	 * row.
	 */
	public void editGroup(FriendGroup group) {
		Intent intent = new Intent(activity, FriendGroupEditActivity.class);
		intent.putExtra("friendGroup", group);
		getActivity().startActivityForResult(intent, REQUEST_EDIT_GROUP);
		listView.closeOpenedItems();
	}

	/**
	 * Nothing is deleted until the positive button; either button closes the opened row through
	 * its listener.
	 */
	public void confirmDeleteGroup(final String groupId) {
		new ConfirmDialog(activity).setMessage("真的要删除该分组吗？").setPositiveButton(R.string.ok, new ConfirmDeleteListener(this, groupId))
				.setNegativeButton(R.string.cancel, new CancelDeleteListener(this)).show();
	}

	void deleteGroup(String groupId) {
		groupApi.deleteFriendGroup(groupId, new DeleteGroupTask(this, groupId));
	}

	/**
	 * Any OK result from the editor or the member picker reloads the list; a cancelled result
	 * leaves it as is.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == REQUEST_EDIT_GROUP || requestCode == REQUEST_SELECT_MEMBERS) && resultCode == Activity.RESULT_OK) {
			refresh();
		}
	}

	@Override
	public void onGroupDeleteClicked(FriendGroup group) {
		confirmDeleteGroup(group.getId());
	}

	@Override
	public void onGroupEditClicked(FriendGroup group) {
		editGroup(group);
	}

	public static final int REQUEST_EDIT_GROUP = 9;

	/**
	 * Unlinks the single notebook found for this group id, if any; with no match nothing is saved
	 * or synced.
	 */
	final void clearNoteBookGroup(String groupId) {
		NoteBook nb = noteBookApi.getNoteBookByGroupId(groupId);
		if (nb != null) {
			nb.setOpenedState(0);
			nb.setFriendsGroupId("");
			noteBookApi.upsertNoteBook(nb);
			NoteSyncManager.getInstance(activity).requestSyncFor("type_commit_notebook", nb.getCid());
		}
	}
	private ContactsState groupApi;
	private Button newGroupButton;
	private NoteBookDao noteBookApi;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FriendGroup group = (FriendGroup) parent.getItemAtPosition(position);
		loadGroupMembers(group);
	}

	private void loadGroupMembers(FriendGroup group) {
		if (group != null) {
			ContactsState cs = new ContactsState(activity);
			cs.fetchGroupMembers(group.getId(), new GroupMembersTask(this, group));
		}
	}

	public static final int REQUEST_SELECT_MEMBERS = 2;
	void openMyFriends(String groupId, List<ContactPersonInfo> members) {
		Intent intent = new Intent(activity, MyFriendsActivity.class);
		// The fragment's own arguments bundle is reused when present, so its entries are forwarded
		// and the keys below are written into it.
		Bundle bundle = getArguments();
		if (bundle == null) {
			bundle = new Bundle();
		}
		bundle.putString("friendGroupId", groupId);
		bundle.putInt(CommonConstants.PARAM_MODE, CommonConstants.MODE_FRIEND_GROUP);
		// Members are copied into an ArrayList for putParcelableArrayList, their type set to 0,
		// and the same list given as old and current selection; with null members neither key is
		// set.
		if (members != null) {
			ArrayList<ContactPersonInfo> selectedItems = new ArrayList<ContactPersonInfo>(members);
			for (ContactPersonInfo person : selectedItems) {
				person.setType(0);
			}
			bundle.putParcelableArrayList("oldSelectedItems", selectedItems);
			bundle.putParcelableArrayList("selectedItems", selectedItems);
		}
		bundle.putBoolean("choiceModel", true);
		intent.putExtras(bundle);
		getActivity().startActivityForResult(intent, REQUEST_SELECT_MEMBERS);
		activity.overridePendingTransition(R.anim.hold, R.anim.slide_alpha_in_right);
	}
}
