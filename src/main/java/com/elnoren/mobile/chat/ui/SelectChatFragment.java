/*
 * Conversation picker for choosing group chats or for forwarding messages and attachments.
 * onAttach reads the keyword, mode and any prior selection from the arguments, and the mode then
 * sets chatType and the title. Rows come from LoadConversationsTask2. During keyword search,
 * tapping the footer pages contact results in through ContactLoaderCallbacks. A tap toggles a row
 * in selectedItems, or in forward mode asks to forward to that row. Confirm either returns the
 * selection or forwards it through MessageForwardHelper after a dialog.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.core.BaseFragment2;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.conversation.ConversationListLoader;
import com.elnoren.mobile.chat.conversation.MessageForwardHelper;
import com.elnoren.mobile.chat.widget.LoadListView;
import com.elnoren.mobile.chat.widget.TitleBarView;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.data.ContactManager;
import com.elnoren.mobile.contacts.ui.SelPersonActivity;
import com.elnoren.mobile.search.callback.SearchActionProvider;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.task.GetMsgListTask;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SelectChatFragment extends BaseFragment2 implements ConversationAdapter.ConversationActionListener {

	/**
	 * Contacts per page; loadContactsPage derives page numbers from it.
	 */
	private static final int PAGE_SIZE = 20;
	private static final int LOADER_ID_CONTACTS = 79;

	/**
	 * Results for this code are handled in onActivityResult: RESULT_OK is passed on and closes the
	 * screen, and any other result only syncs the selection.
	 */
	static final int REQUEST_SELECT_CHAT = 57;

	private TitleBarView titleBar;
	private Button confirmButton;

	LoadListView listView;
	LoadConversationsAdapter adapter;
	List<ConversationInfo> conversations;
	/**
	 * Shared with the adapter and with the search screen's result. It is replaced in onAttach when
	 * the arguments carry a list, and toggleSelection caps it at 10 entries.
	 */
	ArrayList<ConversationInfo> selectedItems;

	View footerView;
	private View headerView;
	TextView emptyText;
	private View createChatView;

	/**
	 * Total matching contacts reported by the server, compared with contacts.size() to decide
	 * whether more pages exist.
	 */
	private int totalCount;
	/**
	 * Grows with each contact page. Its size sets the next page number, and LoadConversationsTask2
	 * turns its entries into rows.
	 */
	List<ContactPersonInfo> contacts = new ArrayList<ContactPersonInfo>();
	int mode;

	LoaderManager loaderManager;
	/**
	 * Static, so every instance queues its conversation loads and contact saves on one thread, in
	 * submission order.
	 */
	private static Executor SINGLE_EXECUTOR = Executors.newSingleThreadExecutor();
	protected ConversationListLoader conversationDataHelper;
	ContactManager contactManager;

	String keyword;
	private int sourceFrom;
	/**
	 * chatType:0 - All, 1-Group, 2-MyGroup
	 */
	int chatType = 0;
	/**
	 * Set when the search footer is tapped, which switches showResult to reporting through the
	 * list's load state.
	 */
	boolean loadingMore = false;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		loaderManager = getLoaderManager();

		conversations = new ArrayList<ConversationInfo>();
		selectedItems = new ArrayList<ConversationInfo>();
		// The adapter keeps this list object, so later loads must refill it in place instead of
		// reassigning the field.
		adapter = new LoadConversationsAdapter(this.activity, conversations);

		conversationDataHelper = new ConversationListLoader(this.activity);
		contactManager = ContactManager.getInstance(this.activity);

		Bundle args = getArguments();
		if (args != null) {
			keyword = args.getString("kw");
			sourceFrom = args.getInt("from");
			mode = args.getInt(CommonConstants.KEY_MODE);
			ArrayList<ConversationInfo> selected = args.getParcelableArrayList("selectedItems");
			if (selected != null) {
				selectedItems = selected;
			}
		}
		// Bound after the arguments are read, so the adapter tracks the passed-in list when there
		// is one rather than the empty default.
		adapter.setSelectedItems(selectedItems);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View viewRoot = inflater.inflate(R.layout.layout_common_list_page, null);

		// Inflated unattached: the header is added only without a keyword and the footer only with
		// one.
		footerView = inflater.inflate(R.layout.item_footer_conversation_search, null);
		emptyText = (TextView) footerView.findViewById(R.id.tv_search_result_none);

		headerView = inflater.inflate(R.layout.header_select_chat, null);

		initViews(viewRoot);

		return viewRoot;
	}

	private void initViews(View root) {

		titleBar = (TitleBarView) root.findViewById(R.id.v_title_bar);
		listView = (LoadListView) root.findViewById(R.id.v_load_list);

		createChatView = headerView.findViewById(R.id.v_create_new_chat);
		confirmButton = (Button) root.findViewById(R.id.btnRight);
		confirmButton.setVisibility(View.VISIBLE);

		// With a keyword, a host that implements SearchActionProvider supplies the confirm button,
		// and all later text and click wiring goes to that button.
		if (keyword != null && !TextUtils.isEmpty(keyword)) {
			if (activity instanceof SearchActionProvider) {
				confirmButton = ((SearchActionProvider) activity).getConfirmButton();
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Shows the count of any preselection; for example, two items passed in give 确定（2）.
		updateConfirmText();

		// Without a keyword this is the top-level picker with a search bar and create-chat header.
		// With a keyword it is an embedded result list and the title bar is hidden.
		if (keyword == null || TextUtils.isEmpty(keyword)) {

			listView.showSearchBar();
			listView.getListView().addHeaderView(headerView);

			createChatView.setOnClickListener(new CreateChatClickListener(this));
			listView.searchBar.setOnClickListener(new SearchChatClickListener(this));
		} else {
			titleBar.setVisibility(View.GONE);
		}

		// Forward mode lists all conversations, MODE_SELECT_MY_GROUP uses chatType 2, and any
		// other mode uses 1.
		if (mode == CommonConstants.MODE_FORWARD) {
			chatType = 0;
			titleBar.titleView.setText("转发");
		} else if (mode == CommonConstants.MODE_SELECT_MY_GROUP) {
			chatType = 2;
			titleBar.titleView.setText("选择群聊");
		} else {
			chatType = 1;
			titleBar.titleView.setText("选择群聊");
		}

		titleBar.leftButton.setVisibility(View.VISIBLE);

		listView.getListView().setAdapter(adapter);
		listView.getListView().setOnItemClickListener(new ConversationItemClickListener2(this));

		initSearchMode();

		// Paging stays off until the footer is tapped and a contact page reports more results.
		listView.getListView().setHasMoreData(false);
		listView.getListView().updateFooterState();

		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		adapter.setConversationActionListener(this);
	}

	private void initSearchMode() {

		// Loads right away. With a keyword, list paging is disabled and the footer becomes the
		// tap-to-load trigger.
		loadConversations();

		if (keyword != null && !TextUtils.isEmpty(keyword)) {

			listView.getListView().setLoadEnabled(false);
			listView.getListView().addFooterView(footerView);
			footerView.setOnClickListener(new FooterClickListener2(this));
		}
	}

	public void loadConversations() {
		// Each call queues a new task on the single executor, and each task's showResult replaces
		// the rows with its own result.
		new LoadConversationsTask2(this).executeOnExecutor(SINGLE_EXECUTOR, new Void[0]);
	}

	/**
	 * Returns a new list, so callers can extend it without touching the source list.
	 */
	List<ConversationInfo> filterPersonalChats(List<ConversationInfo> list) {
		List<ConversationInfo> personalChats = new ArrayList<ConversationInfo>();
		for (ConversationInfo conversationInfo : list) {
			if (conversationInfo.getType() == ConversationInfo.TYPE_CHAT_SINGLE) {
				personalChats.add(conversationInfo);
			}
		}
		return personalChats;
	}

	// an empty id counts as already present
	boolean containsConversationId(List<ConversationInfo> list, String conversationId) {

		// As a result, a contact with an empty uid is never turned into a row by
		// LoadConversationsTask2.
		if (!TextUtils.isEmpty(conversationId)) {
			for (ConversationInfo conversationInfo : list) {
				// Only single-chat, person-search and person rows are compared; a group row with
				// an equal id is not a match.
				if (conversationInfo.getType() == ConversationInfo.TYPE_CHAT_SINGLE
					|| conversationInfo.getType() == ConversationInfo.TYPE_PERSON_SERACH
					|| conversationInfo.getType() == ConversationInfo.TYPE_PERSON) {
					if (conversationId.equals(conversationInfo.getId())) {
						return true;
					}
				}
			}
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Hands the person picker a copy of the fragment's arguments with these keys set, so the
	 * fragment's own arguments keep its mode and selection.
	 */
	public void openSelectPerson() {
		Intent intent = new Intent(activity, SelPersonActivity.class);
		Bundle args = getArguments() == null ? null : new Bundle(getArguments());
		if (args == null) {
			args = new Bundle();
		}
		args.putInt(CommonConstants.KEY_MODE, CommonConstants.MODE_SELECT_PERSON);
		args.putInt(CommonConstants.KEY_SOURCE_MODE, CommonConstants.MODE_FORWARD);
		args.putParcelable("selectedItems", new SelPersonInfo());
		args.putString("title", "选择联系人");
		intent.putExtras(args);
		// Code 56 is matched in onActivityResult, where the picker's RESULT_OK closes this screen
		// too.
		getActivity().startActivityForResult(intent, 56);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 56 && resultCode == Activity.RESULT_OK) {
			// Only the result code is passed on; the person picker's data is not.
			activity.setResult(resultCode);
			activity.finish();
		} else if (requestCode == REQUEST_SELECT_CHAT) {
			if (resultCode == Activity.RESULT_OK) {
				activity.setResult(resultCode, data);
				activity.finish();
			} else if (data != null) {
				ArrayList<ConversationInfo> selected = data.getParcelableArrayListExtra("selectedItems");
				if (selected != null) {
					// Copied into the existing list because the adapter holds that object.
					selectedItems.clear();
					selectedItems.addAll(selected);
					refreshSelection();
				}
			}
		}
	}

	void queryContactsByUids(Set<String> uids) {
		if (uids != null && !uids.isEmpty()) {
			StringBuilder uidSb = new StringBuilder();
			for (String uid : uids) {
				// Every uid is followed by a comma; for example, the set {a, b} gives "a,b," in
				// the set's iteration order. An empty or null set sends no request.
				uidSb.append(uid).append(",");
			}
			String uid = uidSb.toString();
			queryContactsByUid(uid);
		}
	}

	private void queryContactsByUid(String uid) {
		String api = ApiUrls.getUser4CUrl();
		ArrayList paramList = ApiUrls.toNameValuePairs(new String[] { "uid" }, new Object[] { uid });
		// ContactSearchTask saves the returned users and triggers a fresh conversation load.
		GetMsgListTask<ContactPersonInfo> task = new GetMsgListTask<ContactPersonInfo>(
			activity, api, paramList, ContactPersonInfo.class,
			new ContactSearchTask(this));
		task.execute();
	}

	void saveContacts(final List<ContactPersonInfo> contacts) {
		// Uses the same executor as conversation loads, so the save waits behind any pending load.
		new SaveContactsTask(this, contacts).executeOnExecutor(SINGLE_EXECUTOR, new Void[0]);
	}

	private void addAndFinish(ConversationInfo conversationInfo) {
		selectedItems.add(conversationInfo);
		Intent intent = new Intent();
		intent.putExtra("selectedItems", selectedItems);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

	private void finishWithSelection() {
		Intent intent = new Intent();
		intent.putExtra("selectedItems", selectedItems);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}

	private void confirmForward() {
		ConfirmDialog confirmDialog = new ConfirmDialog(activity);
		confirmDialog.setMessage("确定转发？");
		confirmDialog.setNegativeButton("取消", new CancelDialogListener(this, confirmDialog));
		confirmDialog.setPositiveButton("确定", new ForwardConfirmListener(this, confirmDialog));
		confirmDialog.show();
	}

	void confirmForwardTo(ConversationInfo conversationInfo) {
		ConfirmDialog confirmDialog = new ConfirmDialog(activity);
		String title = conversationInfo.getTitle();
		// Group rows get "(群聊)" after the title, and a blank line separates the title from the
		// prompt.
		String msg = "确定转发至" + "\n\n" +
			(conversationInfo.getType() == ConversationInfo.TYPE_CHAT_GOURP ? title + "(群聊)" : title);
		confirmDialog.setMessage(msg);
		confirmDialog.setNegativeButton("取消", new DismissDialogListener2(this, confirmDialog));
		confirmDialog.setPositiveButton("确定", new ForwardSingleListener(this, confirmDialog, conversationInfo));
		confirmDialog.show();
	}

	void forwardConversations(List<ConversationInfo> conversations) {
		listView.showLoading("请稍等...");
		Bundle args = getArguments();
		if (args != null) {
			// Message bodies and attachments are checked separately, each with its own helper and
			// completion task; a missing or empty list skips that part.
			ArrayList messageBodies = args.getParcelableArrayList("chatMessageBodyList");
			if (messageBodies != null && !messageBodies.isEmpty()) {
				MessageForwardHelper helper = new MessageForwardHelper(activity);
				helper.setConversations(conversations);
				helper.forwardMessages(messageBodies, new ForwardMessageBodyTask(this, conversations));
			}

			List attachments = args.getParcelableArrayList("attachmentList");
			if (attachments != null && !attachments.isEmpty()) {
				MessageForwardHelper helper = new MessageForwardHelper(activity);
				helper.setConversations(conversations);
				helper.forwardAttachments(attachments, new ForwardAttachmentTask(this, conversations));
			}
		}
	}

	void forwardConversation(ConversationInfo conversationInfo) {
		List<ConversationInfo> conversations = new ArrayList<ConversationInfo>();
		conversations.add(conversationInfo);
		forwardConversations(conversations);
	}

	@Override
	public void onConversationClick(ConversationInfo conversationInfo) {

	}

	@Override
	public void onDeleteConversation(ConversationInfo conversationInfo) {

	}

	@Override
	public void onTopConversation(ConversationInfo conversationInfo) {

	}

	@Override
	public void onAddFriend(ConversationInfo conversationInfo) {

	}

	@Override
	public void onDropToGroup(ConversationInfo conversationInfo) {

	}

	@Override
	public void onConversationSelected(ConversationInfo conversationInfo) {
		toggleSelection(conversationInfo);
	}

	final void toggleSelection(ConversationInfo conversationInfo) {
		boolean isExist = false;
		// Items match by id, not by identity, so a different object with a selected id deselects
		// that entry.
		for (int i = 0; i < selectedItems.size(); i++) {
			if (selectedItems.get(i).getId().equals(conversationInfo.getId())) {
				selectedItems.remove(i);
				isExist = true;
				break;
			}
		}
		if (!isExist) {
			// A new item is refused with a toast once 10 are selected. For example, with 10
			// selected, tapping a selected row leaves 9, while tapping another row only toasts.
			if (selectedItems.size() == 10) {
				ToastUtils.showText(activity, "目前最多只支持10个选项哦");
			} else {
				selectedItems.add(conversationInfo);
			}
		}
		refreshSelection();
	}

	public void confirmSelection() {
		if (!selectedItems.isEmpty()) {
			// Outside forward mode the selection is returned at once. In forward mode a dialog
			// asks first, and ForwardConfirmListener forwards on confirm.
			if (mode != CommonConstants.MODE_FORWARD) {
				finishWithSelection();
			} else {
				confirmForward();
			}
		}
	}

	public void refreshSelection() {
		listView.refreshAdapter(adapter);
		updateConfirmText();
	}

	public void updateConfirmText() {
		confirmButton.setText("确定（" + selectedItems.size() + "）");
	}

	/**
	 * Callbacks for one page of searched contacts.
	 */
	private final class ContactLoaderCallbacks implements LoaderManager.LoaderCallbacks {

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			onContactsLoaded((Loader<TDataList<ContactPersonInfo>>) loader, (TDataList<ContactPersonInfo>) data);
		}

		@Override
		public Loader onCreateLoader(int id, Bundle args) {
			if (id == LOADER_ID_CONTACTS) {
				return new DataListLoader<ContactPersonInfo>(activity, args, ContactPersonInfo.class, false);
			}
			return null;
		}

		@Override
		public void onLoaderReset(Loader loader) {
		}

		public void onContactsLoaded(Loader<TDataList<ContactPersonInfo>> loader,
			TDataList<ContactPersonInfo> result) {
			// Destroyed on arrival so that the next initLoader call with this id starts a fresh
			// load instead of redelivering this page.
			loaderManager.destroyLoader(LOADER_ID_CONTACTS);
			// Any result code other than 1 leaves the contacts and the paging state unchanged.
			if (result.getResult() == 1) {
				SelectChatFragment.this.totalCount = result.getData().getAllCount();
				appendContacts(result.getData().getList());

				// Reloads rows so LoadConversationsTask2 can add the new contacts.
				loadConversations();

				// For example, with totalCount 45, two full pages give 40 < 45 and more remain; a
				// third page of 5 reaches 45 and paging stops.
				if (contacts.size() >= totalCount) {
					listView.getListView().setHasMoreData(false);
				} else {
					listView.getListView().setHasMoreData(true);
				}
			}
		}
	}

	private void appendContacts(List<ContactPersonInfo> contacts) {
		this.contacts.addAll(contacts);
		for (ContactPersonInfo contactPersonInfo : contacts) {
			// Tags the objects just added to contacts, so the stored entries carry type 11.
			contactPersonInfo.setType(11);
		}
	}

	final void loadContactsPage() {
		// Clears any earlier loader so that initLoader builds one with this page's URL rather than
		// reusing the old arguments.
		loaderManager.destroyLoader(LOADER_ID_CONTACTS);
		// For example, 40 loaded contacts give page 40 / 20 + 1 = 3.
		int page = contacts.size() / PAGE_SIZE + 1;
		String url = ApiUrls.searchUserWithCntUrl(keyword, page, PAGE_SIZE);
		Bundle args = new Bundle();
		args.putString("url", url);
		loaderManager.initLoader(LOADER_ID_CONTACTS, args,
			new ContactLoaderCallbacks());
	}
}
