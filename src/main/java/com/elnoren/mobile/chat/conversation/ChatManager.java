/*
 * Sets up the Easemob chat client once per process, logs in to the IM server and interprets
 * incoming messages for the rest of the app. getInstance lazily creates the single instance and
 * hands every caller's context to init2, which configures options and notifications and registers
 * ConnectionListener and MessageEventListener. login2 logs in with the stored IM account, or asks
 * for a new account through fetchImAccount when no password is stored. Command messages are
 * dispatched by their action string in handleCmdMessage. Group members are cached in ChatDb by
 * saveGroupInfo and read back by getGroupWithMembers.
 */
package com.elnoren.mobile.chat.conversation;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.chat.ImAccountInfo;
import com.elnoren.mobile.chat.NotificationDisabledStore;
import com.elnoren.mobile.chat.PacketReceiveInfo;
import com.elnoren.mobile.chat.dao.ChatDb;
import com.elnoren.mobile.chat.event.AttachmentEvent;
import com.elnoren.mobile.chat.event.ConversationUpdateEvent;
import com.elnoren.mobile.chat.event.SilentTalkEvent;
import com.elnoren.mobile.chat.bean.ChatGroupHelp;
import com.elnoren.mobile.chat.util.ConversationSorter;
import com.elnoren.mobile.chat.util.MessageFilter;
import com.elnoren.mobile.chat.util.MessageNotifier;
import com.elnoren.mobile.chat.util.TipSpanBuilder;
import com.elnoren.mobile.contacts.manager.ContactManager;
import com.elnoren.mobile.group.AtToInfo;
import com.elnoren.mobile.login.AccountManager;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatOptions;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.exceptions.EaseMobException;
import com.fanzhou.task.JsonTask;
import com.google.gson.Gson;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.lang.reflect.Type;
import java.util.Hashtable;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatManager {

	private Context context;
	/**
	 * Created in init2 with the looper of the thread that first runs it. LoginCallback and
	 * ConnectionListener post to it, so they rely on init2 having completed.
	 */
	Handler handler;

	/**
	 * Holds 0 until the first onConnected stores the time. ConnectionListener sets it to -1 after
	 * scheduling a delayed reconnect; onConnected then never overwrites it and the 30 s window
	 * check fails, so that listener schedules no further reconnects.
	 */
	long lastConnectedTime = 0;

	public MessageNotifier messageNotifier;

	/**
	 * Static so the static group helpers can reach it; it stays null until the first init2, and
	 * those helpers skip the cache while it is null.
	 */
	private static ChatDb chatDb;

	private static ChatManager instance;

	private AtMeGroupStore atStore;

	private boolean initialized = false;

	/**
	 * Built with the instance but registered with the SDK only in init2.
	 */
	private EMEventListener eventListener = new MessageEventListener(this);

	private CmdMessageHandler cmdHandler;

	private ChatManager() {
	}

	/**
	 * Every call passes its context to init2, which returns at once after the first full setup.
	 */
	public static ChatManager getInstance(Context context) {
		if (instance == null) {
			instance = new ChatManager();
		}
		instance.init2(context);
		return instance;
	}

	public void init2(Context context) {
		// Setup runs once; later calls return here, so a later context never replaces the stored
		// one.
		if (initialized && this.context != null) {
			return;
		}

		Log.d("ChatManager", "init()");
		initialized = true;
		// The long-lived helpers get the application context, so they hold no reference to a
		// caller's Activity.
		chatDb = ChatDb.getInstance(context.getApplicationContext());
		atStore = new AtMeGroupStore(context.getApplicationContext());
		cmdHandler = new CmdMessageHandler(context.getApplicationContext());

		ContactManager contactManager = ContactManager.getInstance(context);
		this.context = context;
		this.handler = new Handler();
		messageNotifier = new MessageNotifier();
		messageNotifier.init(context);
		EMChat.getInstance().init(context);
		EMChatManager.getInstance().setMipushConfig("YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY"); // 小米推送的appID,appKey
		Log.d("ChatManager", "regId:" + MiPushClient.getRegId(context)); // 获取小米推送的regId
		EMChat.getInstance().setDebugMode(false); // 关闭debug模式
		EMChat.getInstance().setAutoLogin(true);
		messageNotifier.setProvider(new NotificationProvider(this, contactManager, context));

		EMChatOptions chatOptions = EMChatManager.getInstance().getChatOptions();
		chatOptions.setRequireDeliveryAck(true); // 发送消息是否需要送达确认
		chatOptions.setRequireAck(true); // 发送消息是否需要已读回执
		// The muted groups and users are read once, at setup; this call does not pick up later
		// changes to NotificationDisabledStore.
		chatOptions.setGroupsOfNotificationDisabled(NotificationDisabledStore.getDisabledGroups(context));
		chatOptions.setUsersOfNotificationDisabled(NotificationDisabledStore.getDisabledUsers(context));

		chatOptions.setShowNotificationInBackgroud(true);
		chatOptions.setNumberOfMessagesLoaded(1); // 设置每次只加载一条最新的消息

		// setAppInited below runs only after both listeners are registered.
		EMChatManager.getInstance().addConnectionListener(new ConnectionListener(this));
		EMChatManager.getInstance().registerEventListener(eventListener);

		EMChat.getInstance().setAppInited();
	}

	/**
	 * Loads all conversations, orders them with ConversationSorter and returns the last message of
	 * the first one. Returns null when there is no conversation or the sorter returns null.
	 */
	public static EMMessage getLatestMessage() {
		EMChatManager.getInstance().loadAllConversations();
		Hashtable<String, EMConversation> lstConversations = EMChatManager.getInstance().getAllConversations();
		List<EMConversation> sortedConversations = ConversationSorter.sortConversations(lstConversations);
		if (sortedConversations != null && !sortedConversations.isEmpty())
			return sortedConversations.get(0).getLastMessage();
		return null;
	}

	/**
	 * Returns -1 when there is no message at all.
	 */
	public static long getLatestMessageTime() {
		EMMessage msg = getLatestMessage();
		return msg != null ? msg.getMsgTime() : -1L;
	}

	public void reconnect() {
		login2(null);
	}

	/**
	 * cb is only reached through LoginCallback. When no password is stored the account is fetched
	 * instead, and when already connected nothing happens; in both cases cb is never called here.
	 */
	public void login2(final EMCallBack cb) {
		ImAccountInfo imAccountInfo = AccountManager.getInstance(context).getImAccount();
		Log.d("ChatManager", "准备登录聊天服务器！");
		if (imAccountInfo == null || TextUtils.isEmpty(imAccountInfo.getPassword())) {
			this.fetchImAccount();
		} else if (!EMChatManager.getInstance().isConnected()) {
			Log.d("ChatManager", "开始登录聊天服务器！");
			EMChatManager.getInstance().login(imAccountInfo.getUsername(), imAccountInfo.getPassword(),
					new LoginCallback(this, cb));
		}
	}

	public void startSync() {
		new Thread(new LogoutRunnable(this)).start();
	}

	public void fetchImAccount() {
		AccountManager accountManager = AccountManager.getInstance(context);
		// Requests a new IM password only for a signed-in user with a non-empty id.
		// AccountUpdateTask receives the parsed ImAccountInfo.
		if (!TextUtils.isEmpty(accountManager.getCurrentUser().id)) {
			String url = ApiUrls.updateUserImPass(context);
			new JsonTask<ImAccountInfo>(context, url, ImAccountInfo.class, new AccountUpdateTask(this, accountManager))
					.execute();
		}
	}

	/**
	 * A refused login (wrong IM password) fetches the account again, which logs in anew.
	 */
	void handleLoginError() {
		fetchImAccount();
	}

	/**
	 * True for null, for an empty name, or for a name ending in "_" plus the group id. For
	 * example, a group with id 123 named course_123 counts as default.
	 */
	public static boolean isDefaultGroupName(EMGroup group) {
		return group == null || "".equals(group.getGroupName())
				|| group.getGroupName().endsWith("_" + group.getGroupId());
	}

	/**
	 * Only group messages with a non-empty attachment attribute post an event, and that event is
	 * keyed by the group id (getTo).
	 */
	void dispatchAttachment(EMMessage message) {
		if (message.getChatType() == ChatType.GroupChat) {
			String attachment = message.getStringAttribute("attachment", null);
			if (!TextUtils.isEmpty(attachment)) {
				EventBus.getDefault().post(new AttachmentEvent(attachment, message.getTo()));
			}
		}
	}

	/**
	 * Casts the body to CmdMessageBody, so it must only receive CMD messages. Unknown actions are
	 * ignored.
	 */
	void handleCmdMessage(EMMessage message) {
		CmdMessageBody cmdBody = (CmdMessageBody) message.getBody();
		String action = cmdBody.action;
		if ("silentTalk".equals(action)) {
			if (message.getChatType() == ChatType.GroupChat) {
				try {
					String groupId = message.getTo();
					// Fetches the group from the server because the silent flag is read from its
					// description. The fresh copy is cached before the event reports the flag.
					EMGroup group = EMGroupManager.getInstance().getGroupFromServer(groupId);
					saveGroupInfo(group);
					EventBus.getDefault().post(new SilentTalkEvent(groupId, isGroupSilent(group)));
				} catch (EaseMobException e) {
					e.printStackTrace();
				}
			}
		} else if ("REVOKE_FLAG".equals(action)) {
			try {
				// getStringAttribute without a default throws when msgId is missing, which the
				// catch below handles.
				String revokeMsgId = message.getStringAttribute("msgId");
				String conversationId = getMessageTarget(message);
				EMConversation conversation = EMChatManager.getInstance().getConversation(conversationId);
				EMMessage tobeDeleteMsg = conversation.getMessage(revokeMsgId);
				// The message is removed only when the revoke command comes from the same user who
				// sent it, so one user cannot delete another user's message this way.
				if (tobeDeleteMsg != null && tobeDeleteMsg.getFrom().equals(message.getFrom())) {
					conversation.removeMessage(revokeMsgId);
					EventBus.getDefault().post(new ConversationUpdateEvent());
				}
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
		} else if ("redPacketReceive".equals(action)) {
			try {
				String json = message.getStringAttribute("data");
				Gson gson = new Gson();
				PacketReceiveInfo packetInfo = gson.fromJson(json, PacketReceiveInfo.class);
				// Only the creator of the red packet gets a local tip message. importMessage
				// stores it locally and does not send it.
				if (ApiUrls.getUserId(context).equals(packetInfo.getCreateId())) {
					EMMessage msg = TipSpanBuilder.buildRedPacketMessage(message, packetInfo);
					EMChatManager.getInstance().importMessage(msg, true);
				}
			} catch (EaseMobException e) {
				e.printStackTrace();
			}
		} else if ("CMD_CHAT_CREATE".equals(action)) {
			String groupId = message.getTo();
			ensureConversation(groupId);
		} else if ("CMD_OPEN_CHAT".equals(action)) {
			cmdHandler.onCmdReceived(message);
		}
	}

	// 会话为空时导入一条本地消息，使新建的群出现在会话列表中
	private void ensureConversation(String conversationId) {
		// The placeholder is imported at once even when members are missing. In that case the
		// members are loaded separately on a GroupFetchRunnable thread.
		EMConversation conversation = EMChatManager.getInstance().getConversation(conversationId);
		if (conversation == null || conversation.getAllMsgCount() <= 0) {
			EMGroup group = getGroupWithMembers(conversationId);
			List<String> members = null;
			if (group != null) {
				members = group.getMembers();
			}
			if (members == null || members.isEmpty()) {
				new Thread(new GroupFetchRunnable(this, conversationId)).start();
			}
			// The placeholder from MessageFilter.create is addressed from the current user to the
			// group.
			EMMessage msg = MessageFilter.create();
			msg.setFrom(EMChatManager.getInstance().getCurrentUser());
			msg.setTo(conversationId);
			EMChatManager.getInstance().importMessage(msg, true);
		}
	}

	/**
	 * Keeps only the first unread mention of the current user in each group. It returns early when
	 * the atToInfo attribute is missing or empty, or when the group already has a stored entry, so
	 * a later mention does not overwrite the first.
	 */
	void handleAtMessage(EMMessage message) {
		String atInfo = null;
		try {
			atInfo = message.getStringAttribute("atToInfo");
		} catch (EaseMobException e) {
			return;
		}
		if (TextUtils.isEmpty(atInfo)) {
			return;
		}
		String groupId = message.getTo();
		if (!TextUtils.isEmpty(getAtInfo(groupId))) {
			return;
		}

		// Supplies the generic List<AtToInfo> type that Gson needs to parse the array.
		Type type = new AtToInfoListToken(this).getType();

		Gson gson = new Gson();
		List<AtToInfo> list = gson.fromJson(atInfo, type);
		if (list != null && !list.isEmpty()) {

			String uid = EMChatManager.getInstance().getCurrentUser();
			for (AtToInfo atToInfo : list) {
				if (uid.equals(atToInfo.getUid())) {
					// Stores the mentioning message's id under the group id; one matching entry is
					// enough.
					atStore.putGroupName(groupId, message.getMsgId());
					break;
				}
			}
		}
	}

	/**
	 * Returns what handleAtMessage stored for the group. After clearAtInfo removes it, the next
	 * mention is recorded again.
	 */
	public String getAtInfo(String groupId) {
		return atStore.getGroupName(groupId);
	}

	public void clearAtInfo(String groupId) {
		atStore.removeGroup(groupId);
	}

	/**
	 * Group messages are keyed by the group (getTo), single chats by the sender (getFrom).
	 */
	public static String getMessageTarget(EMMessage message) {
		if (message.getChatType() == ChatType.GroupChat) {
			return message.getTo();
		} else {
			return message.getFrom();
		}
	}

	/**
	 * The group description is parsed as JSON. {"silent":1} gives true, while a missing key, any
	 * other value or non-JSON text gives false.
	 */
	public static boolean isGroupSilent(EMGroup group) {
		boolean isSilent = false;
		if (group != null) {
			String description = group.getDescription();
			if (!TextUtils.isEmpty(description)) {
				JSONObject descObject;
				try {
					descObject = new JSONObject(description);
					isSilent = descObject.optInt("silent") == 1;
				} catch (JSONException e) {
				}
			}
		}
		return isSilent;
	}

	/**
	 * Same parsing as isGroupSilent, for the showQRCode key: {"showQRCode":1} gives true.
	 */
	public static boolean isShowQRCode(EMGroup group) {
		boolean isShowQRCode = false;
		if (group != null) {
			String description = group.getDescription();
			if (!TextUtils.isEmpty(description)) {
				JSONObject descObject;
				try {
					descObject = new JSONObject(description);
					isShowQRCode = descObject.optInt("showQRCode") == 1;
				} catch (JSONException e) {
				}
			}
		}
		return isShowQRCode;

	}

	/**
	 * Returns the locally known group and fills an empty member list and count in place from the
	 * ChatDb cache written by saveGroupInfo. Returns null for an empty id or an unknown group.
	 */
	public static EMGroup getGroupWithMembers(String groupId) {
		if (!TextUtils.isEmpty(groupId)) {
			EMGroup group = EMGroupManager.getInstance().getGroup(groupId);
			if (group != null) {
				List<String> members = group.getMembers();
				if ((members == null || members.isEmpty()) && chatDb != null) {
					ChatGroupHelp groupHelp = chatDb.getGroupHelp(groupId);
					if (groupHelp != null) {
						group.setMembers(groupHelp.getListMember());
						group.setAffiliationsCount(groupHelp.getMembersSize());
					}
				}
				return group;
			}
		}
		return null;
	}

	/**
	 * Writes members and count to ChatDb first, a step skipped before init2, and then updates the
	 * SDK's local group record.
	 */
	public static void saveGroupInfo(EMGroup group) {
		if (group != null) {
			if (chatDb != null) {
				ChatGroupHelp helper = new ChatGroupHelp();
				helper.setId(group.getGroupId());
				helper.setListMember(group.getMembers());
				helper.setMembersSize(group.getAffiliationsCount());
				chatDb.saveGroupHelp(helper);
			}
			EMGroupManager.getInstance().createOrUpdateLocalGroup(group);
		}
	}

}
