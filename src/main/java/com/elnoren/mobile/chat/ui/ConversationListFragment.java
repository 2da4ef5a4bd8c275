/*
 * Shows the message tab's list, which merges chat conversations, message-species entries and a
 * contacts shortcut; when a "kw" argument is present, it also shows contacts matching that
 * keyword. Each reload cancels the previous ConversationLoadTask and queues a new one on a
 * single-thread executor. Reloads are triggered by onResume, by update events and by item actions
 * such as delete or unread reset. A paused flag, set by the lifecycle and by tab visibility, stops
 * update events from queueing reloads, and EventBus delivery is active only between onStart and
 * onStop. Tapping an entry dispatches on its type to a screen or fragment. Server contact pages
 * arrive through a loader and are merged into the keyword contact list.
 */
package com.elnoren.mobile.chat.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.util.PopupManager;
import com.elnoren.core.util.ViewUtils;
import com.elnoren.core.widget.ConfirmDialog;
import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.MessageSpecies;
import com.elnoren.mobile.chat.conversation.ConversationListLoader;
import com.elnoren.mobile.chat.conversation.MessageSpeciesManager;
import com.elnoren.mobile.chat.event.ConversationUpdateEvent;
import com.elnoren.mobile.chat.event.IconDoubleClickEvent;
import com.elnoren.mobile.chat.widget.ChatMenuPopup;
import com.elnoren.mobile.common.CommonConstants;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.SelPersonInfo;
import com.elnoren.mobile.contacts.manager.ContactManager;
import com.elnoren.mobile.contacts.ui.AddFriendActivity;
import com.elnoren.mobile.contacts.ui.ContactSelectorActivity;
import com.elnoren.mobile.contacts.ui.SelPersonActivity;
import com.elnoren.mobile.contacts.ui.ValidateFriendActivity;
import com.elnoren.mobile.fanya.ui.FanyaPrefs;
import com.elnoren.mobile.fanya.ui.FanyaState;
import com.elnoren.mobile.fanya.ui.HomeworkListActivity;
import com.elnoren.mobile.group.ui.AddGroupMemberActivity;
import com.elnoren.mobile.group.ui.AtMeActivity;
import com.elnoren.mobile.group.ui.CommentValidateMsgActivity;
import com.elnoren.mobile.group.ui.GroupListActivity;
import com.elnoren.mobile.group.ui.GroupMessageActivity;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.mail.manager.MailManager;
import com.elnoren.mobile.mail.ui.CreateMailActivity;
import com.elnoren.mobile.mail.ui.MailListFragment;
import com.elnoren.mobile.notify.NoticeManager;
import com.elnoren.mobile.notify.ui.NoticeListFragment;
import com.elnoren.mobile.search.widget.SearchBar;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.fanzhou.loader.DataListLoader;
import com.fanzhou.task.DataListTask;
import com.fanzhou.to.TDataList;
import com.fanzhou.util.DensityUtils;
import com.fanzhou.util.ToastUtils;
import com.fanzhou.widget.FragmentTabHost;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConversationListFragment extends BaseFragment
		implements View.OnClickListener, ConversationAdapter.ConversationActionListener, FragmentTabHost.TabVisibilityListener {

	/**
	 * Loader id used by loadMoreContacts and ContactLoaderCallbacks; the loader is destroyed
	 * before each init so every page request builds a new loader with fresh arguments.
	 */
	private static final int LOADER_CONTACTS = 79;
	/**
	 * Page size for the server contact search; it is also the divisor for the next page number.
	 */
	private static final int PAGE_SIZE = 20;

	public static final int REQUEST_ADD_FRIEND = 64000 + 42;
	public static final int REQUEST_VALIDATE_FRIEND = 3;

	public static int DEFAULT_VIEW_MODE = 2;

	/**
	 * Short network and persistence tasks use the shared AsyncTask pool. Conversation loads use a
	 * dedicated single thread, so a later load never runs alongside an earlier one.
	 */
	private static Executor taskExecutor = AsyncTask.THREAD_POOL_EXECUTOR;
	private static Executor singleExecutor = Executors.newSingleThreadExecutor();

	Activity activity;

	SwipeListView listView;
	ConversationAdapter conversationAdapter;
	View searchFooterView;
	TextView searchResultNoneView;
	private SearchBar searchBar;

	/**
	 * Backing list handed to the adapter; changes show after notifyDataSetChanged.
	 */
	List<ConversationInfo> conversations;
	List<ConversationInfo> allConversations;
	List<ConversationInfo> filteredConversations;

	View loadingView;
    private TextView loadingTextView;

    /**
     * Latest conversation load, kept so that a new load or onStop can cancel it.
     */
    private AsyncTask<Void, Integer, List<ConversationInfo>> loadConversationsTask;
	private LoaderManager loaderManager;
	ConversationListLoader conversationStore;
	ContactManager contactCache;
	/**
	 * Contacts shown for the search keyword, unique by uid. loadedContacts keeps every contact
	 * received from server pages, duplicates included, and its size drives paging.
	 */
	List<ContactPersonInfo> contactList = new ArrayList<ContactPersonInfo>();
	private List<ContactPersonInfo> loadedContacts = new ArrayList<ContactPersonInfo>();
	private int totalContactCount;
	private MailManager mailManager;
	TextView noDataArrowView;
	TextView noDataTipView;
    private View topView;

	private int columnWidth;
	private Button rightButton;

	/**
	 * Search keyword from the "kw" argument. Empty or null means normal mode with header rows;
	 * non-empty means search mode.
	 */
	String keyword;
	private NoticeManager notifyManager;
	private Handler mainHandler = new Handler();
	/**
	 * True while the fragment is paused or its tab is hidden; updateConversation ignores events
	 * while it is set.
	 */
	private boolean paused = false;
	boolean pendingRefresh = false;
	private MessageSpeciesManager messageSpeciesManager;

    ViewGroup noListTipLayout;

	public static ConversationListFragment newInstance(Bundle args) {
		ConversationListFragment fragment = new ConversationListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		loaderManager = getLoaderManager();
		contactCache = ContactManager.getInstance(activity);
		conversationStore = new ConversationListLoader(activity);
		messageSpeciesManager = new MessageSpeciesManager(activity);
		mailManager = MailManager.getInstance(activity);
		NotificationManager nm = (NotificationManager) this.activity.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered only between start and stop, so conversation and icon events are not
		// delivered here while stopped.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		// Any running conversation load is cancelled on stop; onResume starts a fresh one.
		if (loadConversationsTask != null && !loadConversationsTask.isCancelled()) {
			loadConversationsTask.cancel(true);
		}
		super.onStop();
	}

	/**
	 * Runs on the posting thread with priority 10, so it sees the event before lower-priority
	 * subscribers; the reload itself is posted to the main handler. Outside search mode, delivery
	 * is cancelled so lower-priority subscribers do not get the event. EventBus permits cancelling
	 * only from a POSTING handler, and any exception here is printed and ignored.
	 */
	@Subscribe(threadMode = ThreadMode.POSTING, priority = 10)
	public void updateConversation(ConversationUpdateEvent event) {
		// A paused or hidden fragment drops the event without queueing a reload; onResume reloads
		// when the fragment returns.
		if (paused) return;
		mainHandler.post(new ConversationRefreshRunnable(this));
		if (TextUtils.isEmpty(keyword)) {
			try {
				EventBus.getDefault().cancelEventDelivery(event);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_message_merge, null);
		// The search bar must exist before initViews, which attaches its click listener.
		searchBar = (SearchBar) inflater.inflate(R.layout.search_bar_normal, null);
		initViews(rootView);
		searchFooterView = inflater.inflate(R.layout.item_footer_conversation_search, null);
		searchResultNoneView = (TextView) searchFooterView.findViewById(R.id.tv_search_result_none);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		conversations = new ArrayList<ConversationInfo>();
		notifyManager = new NoticeManager(activity);
		Bundle args = getArguments();
		// Any arguments bundle hides the top bar, even one without "kw".
		if (args != null) {
			keyword = args.getString("kw");
			topView.setVisibility(View.GONE);
		}
		// The search bar and toolbar are added as two header rows only outside search mode;
		// scrollToNextUnread relies on those two rows for its offset.
		if (TextUtils.isEmpty(keyword)) {
			listView.addHeaderView(searchBar);

			View toolbar = LayoutInflater.from(activity).inflate(R.layout.header_common_use2, null);
			toolbar.setOnClickListener(new ToolbarClickListener(this));
			listView.addHeaderView(toolbar);
		}
		// A third of the screen width minus 36dp; at 1080px wide and density 3 this is (1080 -
		// 108) / 3 = 324px.
		columnWidth = (DensityUtils.getScreenWidth(activity) - DensityUtils.dp2px(activity, 36)) / 3;
		conversationAdapter = new ConversationAdapter(activity, conversations);
		conversationAdapter.setListener(this);
		// In search mode the adapter also offers an add-friend action on entries.
		if (!TextUtils.isEmpty(keyword)) {
			conversationAdapter.setShowAddFriend(true);
		}
		listView.setAdapter(conversationAdapter);
		listView.setOnItemClickListener(new ConversationItemClickListener(this));

		listView.setOpenLongClickMod(true);

		// If the chat SDK cannot load its conversations or groups, a toast asks the user to log in
		// again or contact support and the menu button is hidden, but the list setup still
		// finishes.
		try {
			EMChatManager.getInstance().loadAllConversations();
			EMGroupManager.getInstance().loadAllGroups();
		} catch (Exception ex) {
			ToastUtils.showText(activity, "您的帐号可能无法聊天，请重新登录或联系客服");
			ex.printStackTrace();
			rightButton.setVisibility(View.GONE);
		}
		// The list starts flagged as having more data, with footer text and the loading view
		// shown.
		listView.setHasMoreData(true);
		listView.showFooterText(true, null);
		loadingView.setVisibility(View.VISIBLE);
	}

	/**
	 * Dispatches on the entry type; an unknown type opens nothing. Whatever the type, a
	 * RefreshRunnable is posted to run one second later.
	 */
	void openConversation(ConversationInfo conversationInfo) {
		if (conversationInfo.getType() == ConversationInfo.TYPE_NOTICE) {
			openNotificationList();
		} else if (conversationInfo.getType() == ConversationInfo.TYPE_CHAT_SINGLE
				|| conversationInfo.getType() == ConversationInfo.TYPE_SYS_PERSON) {
			Intent intent = new Intent(activity, ChattingActivity.class);
			intent.putExtra("imUsername", conversationInfo.getId());
			intent.putExtra(CommonConstants.KEY_FROM, CommonConstants.FROM_MESSAGE);
			startActivity(intent);
		} else if (conversationInfo.getType() == ConversationInfo.TYPE_CHAT_GOURP) {
			Intent intent = new Intent(activity, ChattingActivity.class);
			intent.putExtra(CommonConstants.KEY_FROM, CommonConstants.FROM_MESSAGE);
			intent.putExtra("imGroupName", conversationInfo.getId());
			startActivity(intent);
		} else if (conversationInfo.getType() == ConversationInfo.TYPE_HOME_WORK) {
			openQuizList();
		} else if (conversationInfo.getType() == ConversationInfo.TYPE_HOME_EXAM) {
			openHomeworkList();
		} else if (conversationInfo.getType() == ConversationInfo.TYPE_GROUP_VALIDATE) {
			openGroupMessages();
		} else if (conversationInfo.getType() == ConversationInfo.TYPE_PERSON
				|| conversationInfo.getType() == ConversationInfo.TYPE_PERSON_SERACH) {
			openUserInfo(conversationInfo.getId());
		} else if (conversationInfo.getType() == ConversationInfo.TYPE_AT_ME) {
			openAtMe(conversationInfo);
		} else if (conversationInfo.getType() == ConversationInfo.TYPE_MESSAGE_SPECIES) {
			openMessageSpeciesList(conversationInfo);
		} else if (conversationInfo.getType() == ConversationInfo.TYPE_CHAT_COURSE) {
			openCourseConversation(conversationInfo);
		} else if (conversationInfo.getType() == ConversationInfo.TYPE_REPLY_ME) {
			openGroupList();
		} else if (conversationInfo.getType() == ConversationInfo.TYPE_CONTACTS) {
			openContactFragment();
		} else if (conversationInfo.getType() == ConversationInfo.TYPE_FRIEND_INFO_RANK) {
			openWebApp(conversationInfo);
		} else if (conversationInfo.getType() == ConversationInfo.TYPE_MAIL) {
			openMailList();
		} else if (conversationInfo.getType() == ConversationInfo.TYPE_VALIDATE) {
			openCommentValidate();
		}
		mainHandler.postDelayed(new RefreshRunnable(this), 1000);
	}

	/**
	 * Shows the contact selector through showFragment, tagged as opened from the message list.
	 */
	final void openContactFragment() {
		ContactSelectorActivity f = new ContactSelectorActivity();

		Bundle args = new Bundle();
		args.putInt(CommonConstants.KEY_FROM, CommonConstants.FROM_MESSAGE);
		f.setArguments(args);
		showFragment(f);
	}

	private void openCourseConversation(ConversationInfo conversationInfo) {
		// Missing course info opens nothing. A course without a chat id goes to the large course
		// message screen; one with a chat id goes to the course chat.
		ChatCourseInfo chatCourseInfo = conversationInfo.getChatCourseInfo();
		if (chatCourseInfo != null) {
			if(TextUtils.isEmpty(chatCourseInfo.getChatid())){
				Intent intent = new Intent(activity, LargeCourseMessageActivity.class);
				intent.putExtra("chatCourseInfo", chatCourseInfo);
				startActivity(intent);
			}else{
				openCourseChat(chatCourseInfo);
			}
		}
	}

	private void openCourseChat(ChatCourseInfo chatCourseInfo) {
		Intent intent = new Intent(activity, CourseChatActivity.class);
		intent.putExtra(CommonConstants.KEY_FROM, CommonConstants.FROM_MESSAGE);
		intent.putExtra("chatCourseInfo", chatCourseInfo);
		intent.putExtra("imGroupName", chatCourseInfo.getChatid() + "");
		startActivity(intent);
	}

	private void openGroupList() {
		// Pushed into the fragment host when one is attached, otherwise started through an intent;
		// openNotificationList follows the same rule.
		GroupListActivity f = new GroupListActivity();
		if (fragmentHost != null) fragmentHost.addFragment(f);
		else startFragment(new Intent(activity, GroupListActivity.class));
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
        conversationStore.clearCache();
		refreshConversations();
	}

	/**
	 * In search mode every call also loads matching contacts and adds the search footer, taking
	 * out the one an earlier call added so the list holds it once.
	 */
	private void refreshConversations() {
		reloadConversations();
		if (!TextUtils.isEmpty(keyword)) {
			loadKeywordContacts();
			// Load-more on the list is turned off in search mode.
			listView.setLoadEnabled(false);
			listView.removeFooterView(searchFooterView);
			listView.addFooterView(searchFooterView);
			searchFooterView.setOnClickListener(new FooterClickListener(this));
		}
		syncMessageSpecies();
		syncMailUnread();
	}

	@Override
	public void onReload() {
		refreshConversations();
	}

	/**
	 * Null entries are dropped. Outside search mode every entry passes; in search mode only titles
	 * containing the keyword as a case-sensitive substring pass, so a null title fails. Example:
	 * keyword "Ma" keeps "Math group" but not "math group".
	 */
	private void addFilteredConversation(ConversationInfo info) {
		if (info != null && (TextUtils.isEmpty(keyword) || info.getTitle() != null && info.getTitle().contains(keyword))) {
			filteredConversations.add(info);
		}
	}

	/**
	 * Builds the contacts shortcut with no unread count and a time 5 ms past the current clock,
	 * then filters it like any other entry.
	 */
	private void addContactEntry() {
		ConversationInfo conversationInfo = new ConversationInfo();
		conversationInfo.setType(ConversationInfo.TYPE_CONTACTS);
		conversationInfo.setImageResourse(-1);
		Resources resources = activity.getResources();
		conversationInfo.setTitle(resources.getString(R.string.message_contact));
		conversationInfo.setUnReadCount(0);
		conversationInfo.setLastMsgTime(System.currentTimeMillis() + 5);
		addFilteredConversation(conversationInfo);
	}

	/**
	 * Turns each message species with a non-zero total into an entry, copying logo, name, optional
	 * subtitle, unread count and update time. The species type picks the entry type. Type 1 also
	 * replaces the id with the unique id, which openMessageSpeciesList later passes on. Type 7
	 * takes its unread count and time from the mail manager summary instead.
	 */
	final void loadMessageSpecies() {
		List<MessageSpecies> list = messageSpeciesManager.getSpeciesList();
		// Nothing is added for a null or empty species list.
		if (list == null || list.isEmpty()) return;
		for (MessageSpecies species : list) {
			if (species.getAllCount() == 0) continue;
			ConversationInfo conversationInfo = new ConversationInfo();
			conversationInfo.setId(species.getId() + "");
			conversationInfo.setPic(species.getLogo());
			conversationInfo.setTitle(species.getName());
			if (!TextUtils.isEmpty(species.getSubtitle())) {
				conversationInfo.setContent(new SpannableString(species.getSubtitle()));
			}
			conversationInfo.setUnReadCount(species.getNoRead());
			conversationInfo.setLastMsgTime(species.getUpdateTime());

			if (species.getType() == 1) {
				conversationInfo.setId(species.getUniqueId());
				conversationInfo.setType(ConversationInfo.TYPE_MESSAGE_SPECIES);
			} else if (species.getType() == 2) {
				// species type 2 gets no entry type and is skipped below
			} else if (species.getType() == 3) {
				conversationInfo.setType(ConversationInfo.TYPE_NOTICE);
			} else if (species.getType() == 4) {
				conversationInfo.setType(ConversationInfo.TYPE_GROUP_VALIDATE);
			} else if (species.getType() == 5) {
				conversationInfo.setType(ConversationInfo.TYPE_AT_ME);
			} else if (species.getType() == 6) {
				conversationInfo.setType(ConversationInfo.TYPE_REPLY_ME);
			} else if (species.getType() == 7) {
				conversationInfo.setType(ConversationInfo.TYPE_MAIL);
				ConversationInfo mailData = mailManager.getUnreadSummary();
				conversationInfo.setUnReadCount(mailData.getUnReadCount());
				conversationInfo.setLastMsgTime(mailData.getLastMsgTime());
			} else if (species.getType() == 8) {
				conversationInfo.setType(ConversationInfo.TYPE_FRIEND_INFO_RANK);
			} else if (species.getType() == 9) {
				conversationInfo.setType(ConversationInfo.TYPE_VALIDATE);
			}
			// An entry whose type is not positive is not added.
			if (conversationInfo.getType() <= 0) {
				continue;
			}
			addFilteredConversation(conversationInfo);
		}
	}

	private void openHomeworkList() {
		Intent intent = new Intent(activity, HomeworkListActivity.class);
		intent.putExtra("type", FanyaPrefs.TYPE);
		startActivity(intent);
	}

	private void openQuizList() {
		Intent intent = new Intent(activity, HomeworkListActivity.class);
		intent.putExtra("type", FanyaState.TYPE);
		startActivity(intent);
	}

	/**
	 * A task still running is cancelled first, then a new ConversationLoadTask is queued on the
	 * single-thread executor. A load queued behind one still running starts only after that one
	 * returns.
	 */
	public void reloadConversations() {
		if (loadConversationsTask != null && !loadConversationsTask.isCancelled()) {
			loadConversationsTask.cancel(true);
		}
		loadConversationsTask = new ConversationLoadTask(this);
		loadConversationsTask.executeOnExecutor(singleExecutor);
	}

	/**
	 * Marks the list as having more data, then has the store refresh contacts with a
	 * RecentListTask as the callback.
	 */
	final void reloadContactsFromServer() {
		listView.setHasMoreData(true);
        conversationStore.refreshContacts(new RecentListTask(this));
	}

	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}

    private void initViews(View parent) {
		TextView titleText = findViewById(parent, R.id.tvTitle);
		Resources resources = activity.getResources();
		titleText.setText(resources.getString(R.string.message_communication));
        topView = findViewById(parent, R.id.top);
        listView = findViewById(parent, R.id.listView);
        noListTipLayout = findViewById(parent, R.id.vg_no_list_tip);
        noDataArrowView = findViewById(parent, R.id.v_no_data_arrow);
        noDataTipView = findViewById(parent, R.id.tv_no_data_tip);
		listView.setSwipeMode(SwipeListView.SWIPE_MODE_DEFAULT);

		loadingView = parent.findViewById(R.id.viewLoading);
        loadingTextView = (TextView) findViewById(loadingView, R.id.tvLoading);

		// The left button is hidden. Only the right button is handled in onClick, where it opens
		// the popup menu.
		Button leftButton = (Button) findViewById(parent, R.id.btnLeft);
		leftButton.setVisibility(View.GONE);
		rightButton = (Button) findViewById(parent, R.id.btnRight);
		leftButton.setOnClickListener(this);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);
		rightButton.setBackgroundResource(R.drawable.home_menu_left);

		searchBar.setOnClickListener(new SearchClickListener(this));
	}

	@Override
	public <T extends View> T findViewById(View container, int id) {
		return ViewUtils.findView(container, id);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btnRight) {
			showPopupMenu(v);
		}
	}

	private void noop() {}

	@Override
	public void onDeleteConversation(final ConversationInfo info) {
		new ConfirmDialog(activity)
				.setMessage("您确定要删除该会话？").setNegativeButton("取消", null).setPositiveButton("确定", new DeleteConversationListener(this, info)).show();
	}

	@Override
	public void onConversationClick(ConversationInfo info) {
		// Only single chats react here; other entry types ignore this click.
		if (info.getType() == ConversationInfo.TYPE_CHAT_SINGLE) {
			openUserInfo(info.getId());
		}
	}

	@Override
	public void onTopConversation(ConversationInfo info) {
        // Open swipe rows are closed, the store changes the entry's top state, and the shown list
        // is re-sorted in place without a reload.
        listView.closeOpenedItems();
        conversationStore.updateTopState(info);
		conversationStore.sortConversations(conversations);
		conversationAdapter.notifyDataSetChanged();
	}

	@Override
	public void onAddFriend(ConversationInfo info) {
		// Started from the host activity, so the result goes to the activity's onActivityResult
		// with REQUEST_VALIDATE_FRIEND.
		Intent intent = new Intent(getActivity(), ValidateFriendActivity.class);
		intent.putExtra("friendid", info.getId());
		intent.putExtra("removeFriend", false);
		getActivity().startActivityForResult(intent, REQUEST_VALIDATE_FRIEND);
	}

	@Override
	public void onDropToGroup(ConversationInfo info) {
		// Clears the unread count of the chat SDK conversation with this id and reloads; if the
		// SDK has no such conversation, nothing changes.
		EMConversation conversation = EMChatManager.getInstance().getConversation(info.getId());
		if (conversation != null) {
			conversation.resetUnreadMsgCount();
			reloadConversations();
		}
	}

	@Override
	public void onConversationSelected(ConversationInfo info) {

	}

	public void deleteConversation2(ConversationInfo info) {
		// Only single, group and course chats are deleted from the chat SDK; other entry types
		// stay. Every call still closes swiped rows and reloads.
		if (info.getType() == ConversationInfo.TYPE_CHAT_SINGLE
				|| info.getType() == ConversationInfo.TYPE_CHAT_GOURP
				|| info.getType() == ConversationInfo.TYPE_CHAT_COURSE) {
			EMChatManager.getInstance().deleteConversation(info.getId());
		}
        listView.closeOpenedItems();
		reloadConversations();
	}


	/**
	 * Loader callbacks for server contact pages: they build a list loader from the url in the
	 * arguments and merge each finished page.
	 */
	private final class ContactLoaderCallbacks implements
			LoaderManager.LoaderCallbacks<TDataList<ContactPersonInfo>> {

		@Override
		public Loader<TDataList<ContactPersonInfo>> onCreateLoader(
				int id, Bundle args) {
			// Only LOADER_CONTACTS gets a loader; any other id returns null.
			switch (id) {
				case LOADER_CONTACTS:
					return new DataListLoader<ContactPersonInfo>(activity, args, ContactPersonInfo.class, false);
			}
			return null;
		}

		@Override
		public void onLoadFinished(Loader<TDataList<ContactPersonInfo>> loader,
								   TDataList<ContactPersonInfo> result) {
			onContactsLoaded(loader, result);
		}

		public void onContactsLoaded(Loader loader, TDataList<ContactPersonInfo> result) {
			// The loader is destroyed first, so the next initLoader with this id builds a new
			// loader with its new url instead of reusing this one.
			loaderManager.destroyLoader(LOADER_CONTACTS);
			// Only result code 1 updates data; for any other code the list and paging state stay
			// as they were.
			if (result.getResult() == 1) {
				totalContactCount = result.getData().getAllCount();
				appendContacts(result.getData().getList());
				reloadConversations();
				// More pages remain while fewer contacts are loaded than the server total: with a
				// total of 45, 40 loaded keeps paging on and 45 turns it off.
				if (loadedContacts.size() >= totalContactCount) {
					listView.setHasMoreData(false);
				} else {
					listView.setHasMoreData(true);
				}
			}
		}

		@Override
		public void onLoaderReset(Loader loader) {
		}
	}

	/**
	 * Joins the uids into one comma-separated value with a trailing comma, skipping
	 * "course_user_id"; {a, b} in set order sends "a,b,". A null or empty set, or one holding only
	 * that placeholder, sends no request.
	 */
	void fetchContactsByUids(Set<String> uids) {
		if (uids == null || uids.isEmpty())
			return;
		StringBuilder idBuilder = new StringBuilder(512);
		for (String uid : uids) {
			if ("course_user_id".equals(uid)) continue;
			idBuilder.append(uid).append(",");
		}
		if (idBuilder.length() == 0) {
			return;
		}
        fetchContactsByUid(idBuilder.toString());
	}

	private void fetchContactsByUid(String ids) {
		// Sends the ids as the "uid" parameter to the user lookup url on the shared pool, handing
		// results to ContactListTask.
		String url = ApiUrls.getUser4CUrl();
		String[] paramNames = { "uid" };
		Object[] values = { ids };
		ArrayList params = ApiUrls.toNameValuePairs(paramNames, values);
		new DataListTask<ContactPersonInfo>(activity, url, params,
				ContactPersonInfo.class, new ContactListTask(this))
				.executeOnExecutor(taskExecutor);
	}

	private void refreshContactList(List<ContactPersonInfo> contactList) {
		// Persists the given list through ListPersistTask on the shared pool.
		new ListPersistTask(this, contactList).executeOnExecutor(taskExecutor);
	}

	private void openNotificationList() {
		NoticeListFragment noticeListFragment = new NoticeListFragment();
		if (fragmentHost != null) {
			fragmentHost.addFragment(noticeListFragment);
		} else {
			startFragment(new Intent(activity, NoticeListFragment.class));
		}
	}

	private void openMessageSpeciesList(ConversationInfo conversationInfo) {
		// The species id and title travel as extras to the message list screen.
		Bundle bundle = new Bundle();
		bundle.putString("messageSpeciesId", conversationInfo.getId());
		bundle.putString("title", conversationInfo.getTitle());
		Intent intent = new Intent(activity, MessageListFragment.class);
		intent.putExtras(bundle);
		startFragment(intent);
	}

	private void loadKeywordContacts() {
		// The local search runs only while contactList is empty, so repeated refreshes do not add
		// the same matches again; a null result adds nothing.
		if (contactList.isEmpty()) {
			List<ContactPersonInfo> list = contactCache.searchByKeyword(keyword);
			if (list != null) {
				contactList.addAll(list);
			}
		}
	}

	final void loadMoreContacts() {
		// Destroying first lets initLoader take the new bundle.
		loaderManager.destroyLoader(LOADER_CONTACTS);
		// The next page is the loaded count divided by PAGE_SIZE, plus one: 0 loaded asks for page
		// 1, 40 for page 3, and 45 for page 3 again because the division truncates.
		int pageNum = (loadedContacts.size() / PAGE_SIZE) + 1;
		String url = ApiUrls.searchUserWithCntUrl(keyword, pageNum, PAGE_SIZE);
		final Bundle bundle = new Bundle();
		bundle.putString("url", url);
		loaderManager.initLoader(LOADER_CONTACTS, bundle, new ContactLoaderCallbacks());
	}

	private void showPopupMenu(View container) {
		ChatMenuPopup popupContent = new ChatMenuPopup();
		popupContent.setOnMenuClickListener(new ConversationMenuListener(this));
		PopupWindow popup = popupContent.createPopupWindow(activity);
		// Shown at the top right, offset 8dp and 64dp; PopupManager keeps track of it.
		popup.showAtLocation(container, Gravity.RIGHT | Gravity.TOP,
				DensityUtils.dp2px(activity, 8), DensityUtils.dp2px(activity, 64));
		PopupManager.getInstance().addPopup(popup);
	}

	public void openAddFriend() {
		Intent intent = new Intent(getActivity(), AddFriendActivity.class);
		getActivity().startActivityForResult(intent, REQUEST_ADD_FRIEND);
	}

	public void openAddGroupMember() {
		// Opens member selection for a group chat with empty selections and department selection
		// off, all packed into one bundle under "args".
		Intent intent = new Intent(activity, AddGroupMemberActivity.class);
		Bundle args = new Bundle();
		args.putInt(CommonConstants.KEY_FROM, CommonConstants.FROM_GROUP_CHAT);
		args.putParcelableArrayList("selectedItems", new ArrayList<Parcelable>());
		args.putParcelableArrayList("selectedDeptItems", new ArrayList<Parcelable>());
		args.putBoolean("selUserInDept", false);
		intent.putExtra("args", args);
		startActivity(intent);
	}

	public void openMailList() {
		MailListFragment mailListFragment=new MailListFragment();
		showFragment(mailListFragment);
	}

	public void openCreateMail() {
		startActivity(new Intent(activity, CreateMailActivity.class));
	}

	/** 发起群聊*/
	public void openStartGroupChat() {
		// Opens person selection with an empty starting selection; openSendMessage differs only in
		// its from code and title.
		Intent intent = new Intent(activity, SelPersonActivity.class);
		intent.putExtra(CommonConstants.KEY_FROM, CommonConstants.FROM_GROUP_CHAT);
		SelPersonInfo selPersonInfo = new SelPersonInfo();
		intent.putExtra("selectedItems", selPersonInfo);
		intent.putExtra("title", "发起群聊");
		startActivity(intent);
	}

	/** 发消息*/
	public void openSendMessage() {
		Intent intent = new Intent(activity, SelPersonActivity.class);
		intent.putExtra(CommonConstants.KEY_FROM, CommonConstants.FROM_SEND_MESSAGE);
		SelPersonInfo selPersonInfo = new SelPersonInfo();
		intent.putExtra("selectedItems", selPersonInfo);
		intent.putExtra("title", "发消息");
		startActivity(intent);
	}

	private void syncMailUnread() {
		mailManager.refreshUnread();
	}

	private void syncMessageSpecies() {
		messageSpeciesManager.loadSpecies();
	}

	private void openGroupMessages() {
		startActivity(new Intent(activity, GroupMessageActivity.class));
	}

	private void openCommentValidate() {
		startActivity(new Intent(activity, CommentValidateMsgActivity.class));
	}

	/**
	 * 跳转到用户信息
	 */
	private void openUserInfo(String uid) {
		Intent intent = new Intent(activity, LoginInfoActivity.class);
		intent.putExtra("uid", uid);
		startActivity(intent);
	}

	/**
	 * The unread count for this species id is cleared right after the screen is started.
	 */
	private void openAtMe(ConversationInfo conversationInfo) {
		startActivity(new Intent(activity, AtMeActivity.class));
		messageSpeciesManager.clearUnread(conversationInfo.getId());
	}

	/**
	 * The entry's own fields are not read; the rank list url opens with an empty title.
	 */
	private void openWebApp(ConversationInfo conversationInfo) {
		Intent intent = new Intent(activity, WebAppViewerActivity.class);
		intent.putExtra("useClientTool", 1);
		intent.putExtra("title", "");
		intent.putExtra("url", ApiUrls.getRankListUrl());
		startActivity(intent);
	}

	@Override
	public void onTabShown() {
		paused = false;
	}

	@Override
	public void onTabHidden() {
		paused = true;
	}

	/**
	 * Every received contact goes into loadedContacts for page counting. Only a contact whose uid
	 * is not yet in contactList is marked type 11 and added. A uid repeated within one batch is
	 * added once, because the first copy is already in contactList when the second is checked.
	 */
	void appendContacts(List<ContactPersonInfo> contacts) {
		loadedContacts.addAll(contacts);
		for (ContactPersonInfo newContact : contacts) {
			boolean exists = false;
			for (ContactPersonInfo contactPersonInfo : contactList) {
				if (newContact.getUid().equals(contactPersonInfo.getUid())) {
					exists = true;
					break;
				}
			}
			if (!exists) {
				newContact.setType(11);
				contactList.add(newContact);
			}
		}
	}

	@Subscribe
	public void onDoubleClickMessageIcon(IconDoubleClickEvent event) {
		// Reacts only while the fragment is marked visible to the user.
		if (getUserVisibleHint()) {
			scrollToNextUnread();
		}
	}

	/**
	 * Conversation i sits at list row i + 2, behind the two header rows. The loop looks for the
	 * first unread entry at least two rows below the first visible row. An unread entry higher up
	 * is remembered and the index jumps forward, so if nothing lower is unread the list wraps back
	 * to that earlier one. Example: first visible row 5 gives firstItem 6; an unread at index 1 is
	 * remembered and the search resumes at index 5. An unread at index 7 then selects row 9;
	 * otherwise row 3 is selected.
	 */
	private void scrollToNextUnread() {
		if (conversations.isEmpty()) return;
		int firstItem = listView.getFirstVisiblePosition() + 1;
		int scrollToPosition = -1;
		for (int i = 0; i < conversations.size(); i++) {
			ConversationInfo conversationInfo = conversations.get(i);
			if (conversationInfo.getUnReadCount() > 0) {
				if (i + 2 > firstItem) {
					scrollToPosition = i;
					break;
				} else {
					// remember an unread item above the visible area, then continue from the visible one
					scrollToPosition = i;
					// The jump never moves backwards, because this branch runs only when i is at
					// most firstItem - 2, so the loop always ends.
					i = firstItem - 2;
				}
			}
		}
		if (scrollToPosition >= 0) {
			listView.setSelection(scrollToPosition + 2);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful friend validation redraws the adapter; other results are ignored here.
		if (requestCode == REQUEST_VALIDATE_FRIEND && resultCode == Activity.RESULT_OK) {
			conversationAdapter.notifyDataSetChanged();
		}
	}
}
