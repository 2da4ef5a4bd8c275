package com.elnoren.mobile.chat.conversation;

import android.content.Context;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spannable;
import android.text.TextUtils;

import com.elnoren.mobile.ApiUrls;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.NotificationDisabledStore;
import com.elnoren.mobile.chat.util.ConversationSorter;
import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.manager.ContactManager;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.fanzhou.task.GetMsgListTask;
import com.fanzhou.task.TaskCallback;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds the message list rows from the IM conversations and groups: one-to-one chats (type 1),
 * group chats (type 2) and course group chats (type 11), with title, last message, unread count,
 * pin state and mute flag. Unknown users and groups are fetched in the background.
 */
public class ConversationListLoader {

	/** groupType in a group's description that marks a course (class) group. */
	private static final int GROUP_TYPE_COURSE = 101;

	final Context context;
	final ContactManager contactManager;
	/** Ids being fetched, so that each is requested once at a time. */
	final Set<String> pendingGroupIds = new HashSet<>();
	final Set<String> pendingUserIds = new HashSet<>();

	private final ConversationTopManager topManager;
	private AsyncTask<?, ?, ?> task;

	public interface CourseInfoCallback {
		void onCourseInfo(ChatCourseInfo courseInfo);
	}

	public ConversationListLoader(Context context) {
		this.context = context;
		this.contactManager = ContactManager.getInstance(context);
		this.topManager = new ConversationTopManager(context);
	}

	/** The task whose cancellation stops a running load. */
	public void attach(AsyncTask<?, ?, ?> task) {
		this.task = task;
	}

	private boolean isCancelled() {
		return task != null && task.isCancelled();
	}

	/** Forgets the pin states read before, so the next load reads them again. */
	public void clearCache() {
		topManager.load();
	}

	public void loadConversations(List<ConversationInfo> out, String keyword, Set<String> userIds) {
		loadAllConversations(out, keyword, userIds);
	}

	/** Every conversation that holds messages, newest first. */
	public void loadAllConversations(List<ConversationInfo> out, String keyword, Set<String> userIds) {
		loadFromConversations(out, keyword, userIds, false);
	}

	/** Only the group conversations that hold messages. */
	public void loadGroupConversations(List<ConversationInfo> out, String keyword, Set<String> userIds) {
		loadFromConversations(out, keyword, userIds, true);
	}

	/** Every group the user is in, with or without messages. */
	public void loadMyGroupConversations(List<ConversationInfo> out, String keyword, Set<String> userIds) {
		EMGroupManager.getInstance().loadAllGroups();
		List<EMGroup> groups = filterGroups(EMGroupManager.getInstance().getAllGroups(), keyword);
		out.addAll(buildGroupConversations(groups));
	}

	private void loadFromConversations(List<ConversationInfo> out, String keyword, Set<String> userIds,
			boolean groupsOnly) {
		EMChatManager.getInstance().loadAllConversations();
		List<EMConversation> conversations = ConversationSorter.sortConversations(
				EMChatManager.getInstance().getAllConversations());
		for (EMConversation conversation : conversations) {
			if (isCancelled()) {
				return;
			}
			if (conversation.getAllMsgCount() <= 0 || (groupsOnly && !conversation.isGroup())) {
				continue;
			}
			ConversationInfo info = toConversationInfo(conversation);
			if (!TextUtils.isEmpty(keyword) && (info.getTitle() == null || !info.getTitle().contains(keyword))) {
				continue;
			}
			if (info.getType() == ConversationInfo.TYPE_CHAT_SINGLE && TextUtils.isEmpty(info.getPic())
					&& userIds != null) {
				userIds.add(info.getId());
			}
			out.add(info);
		}
	}

	ConversationInfo toConversationInfo(EMConversation conversation) {
		ConversationInfo info = new ConversationInfo();
		String id = conversation.getUserName();
		info.setId(id);
		info.setUnReadCount(conversation.getUnreadMsgCount());
		EMMessage last = conversation.getLastMessage();
		if (last != null) {
			info.setLastMsgTime(last.getMsgTime());
		}
		if (conversation.isGroup()) {
			EMGroup group = ChatManager.getGroupWithMembers(id);
			info.setType(ConversationInfo.TYPE_CHAT_GOURP);
			info.setListPic(memberPics(group));
			info.setMyGroup(group != null && TextUtils.equals(group.getOwner(), EMChatManager.getInstance().getCurrentUser()));
			if (group != null) {
				info.setTitle(group.getGroupName());
				ChatCourseInfo courseInfo = parseCourseInfo(this, group);
				if (courseInfo != null) {
					info.setType(ConversationInfo.TYPE_CHAT_COURSE);
					info.setChatCourseInfo(courseInfo);
				}
			} else {
				info.setTitle(id);
				requestGroup(id);
			}
		} else {
			info.setType(ConversationInfo.TYPE_CHAT_SINGLE);
			ContactPersonInfo contact = contactManager.getContact(id);
			if (contact != null) {
				info.setTitle(contact.getShowName());
				info.setPic(contact.getPic());
			} else {
				info.setTitle(id);
			}
		}
		info.setContent(describeMessage(last, conversation.isGroup()));
		return info;
	}

	/** A group's photo list, as its head shows it: the pictures of its first four known members. */
	private List<String> memberPics(EMGroup group) {
		List<String> pics = new ArrayList<>();
		List<String> members = group == null ? null : group.getMembers();
		for (int i = 0; members != null && i < members.size() && pics.size() < 4; i++) {
			ContactPersonInfo member = contactManager.getContact(members.get(i));
			if (member != null) {
				pics.add(member.getPic());
			}
		}
		return pics;
	}

	/** The row text of a message: its text with smileys, or a word for its kind. */
	private Spannable describeMessage(EMMessage message, boolean group) {
		if (message == null) {
			return new SpannableString("");
		}
		String text;
		if (!TextUtils.isEmpty(message.getStringAttribute("attachment", null))) {
			text = "[附件]";
		} else if (message.getType() == EMMessage.Type.IMAGE) {
			text = "[图片]";
		} else if (message.getType() == EMMessage.Type.VOICE) {
			text = "[语音]";
		} else if (message.getType() == EMMessage.Type.FILE) {
			text = "[文件]";
		} else if (message.getBody() instanceof TextMessageBody) {
			text = ((TextMessageBody) message.getBody()).getMessage();
		} else {
			text = "";
		}
		if (group && message.getFrom() != null && !message.getFrom().equals(EMChatManager.getInstance().getCurrentUser())) {
			ContactPersonInfo sender = contactManager.getContact(message.getFrom());
			if (sender != null && !TextUtils.isEmpty(sender.getShowName())) {
				text = sender.getShowName() + ": " + text;
			}
		}
		return SmileUtils.getSmiledText(context, text);
	}

	private void requestGroup(String groupId) {
		synchronized (pendingGroupIds) {
			if (!pendingGroupIds.add(groupId)) {
				return;
			}
		}
		List<String> ids = new ArrayList<>();
		ids.add(groupId);
		new GroupLoadTask(this, ids, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ids.toArray(new String[0]));
	}

	/**
	 * Sets pin and mute state on each row, puts the pinned rows first, and asks the server for
	 * one-to-one partners that are not known yet.
	 */
	public void fillDetails(List<ConversationInfo> list) {
		List<String> mutedUsers = NotificationDisabledStore.getDisabledUsers(context);
		List<String> mutedGroups = NotificationDisabledStore.getDisabledGroups(context);
		Set<String> unknown = new HashSet<>();
		for (ConversationInfo info : list) {
			topManager.refreshTop(info);
			if (info.getType() == ConversationInfo.TYPE_CHAT_SINGLE) {
				info.setNoDisturbing(mutedUsers != null && mutedUsers.contains(info.getId()));
				if (TextUtils.isEmpty(info.getPic())) {
					synchronized (pendingUserIds) {
						if (pendingUserIds.add(info.getId())) {
							unknown.add(info.getId());
						}
					}
				}
			} else if (info.getType() == ConversationInfo.TYPE_CHAT_GOURP
					|| info.getType() == ConversationInfo.TYPE_CHAT_COURSE) {
				info.setNoDisturbing(mutedGroups != null && mutedGroups.contains(info.getId()));
			}
		}
		Collections.sort(list, new ConversationComparator(this));
		if (!unknown.isEmpty()) {
			ArrayList params = ApiUrls.toNameValuePairs(new String[]{"uid"},
					new Object[]{TextUtils.join(",", unknown)});
			new GetMsgListTask<ContactPersonInfo>(context, ApiUrls.getUser4CUrl(), params,
					ContactPersonInfo.class, new ChatRefreshTask(this, unknown)).execute();
		}
	}

	/** Pinned rows first, then by last message time. */
	public void sortConversations(List<ConversationInfo> list) {
		topManager.refreshTopList(list);
		Collections.sort(list, new ConversationComparator(this));
	}

	/** Pins an unpinned row and unpins a pinned one. */
	public void updateTopState(ConversationInfo info) {
		if (topManager.isPinned(info)) {
			topManager.unpin(info);
		} else {
			topManager.pin(info);
		}
	}

	/**
	 * The search row of a person: from the address book (TYPE_PERSON), or from the server's
	 * search once marked 11 (TYPE_PERSON_SERACH); null for a contact without a uid.
	 */
	public ConversationInfo findConversation(ContactPersonInfo contact) {
		ConversationInfo info = toConversationInfo(contact);
		if (info != null) {
			info.setType(contact.getType() == 11 ? ConversationInfo.TYPE_PERSON_SERACH : ConversationInfo.TYPE_PERSON);
		}
		return info;
	}

	/** A one-to-one row for a contact, or null for a contact without a uid. */
	public ConversationInfo toConversationInfo(ContactPersonInfo contact) {
		if (contact == null || TextUtils.isEmpty(contact.getUid())) {
			return null;
		}
		ConversationInfo info = new ConversationInfo();
		info.setType(ConversationInfo.TYPE_CHAT_SINGLE);
		info.setId(contact.getUid());
		info.setTitle(contact.getShowName());
		info.setPic(contact.getPic());
		EMConversation conversation = EMChatManager.getInstance().getAllConversations().get(contact.getUid());
		if (conversation != null && conversation.getLastMessage() != null) {
			info.setLastMsgTime(conversation.getLastMessage().getMsgTime());
			info.setUnReadCount(conversation.getUnreadMsgCount());
			info.setContent(describeMessage(conversation.getLastMessage(), false));
		}
		return info;
	}

	/** Saves fetched contacts, then tells the lists to reload. */
	void syncContacts(List<ContactPersonInfo> contacts) {
		new SaveGroupsTask(this, contacts).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Reads the phone's contacts and hands the ones already using the app, as rows of type 17, to
	 * the callback (null when there are none).
	 */
	public void refreshContacts(TaskCallback callback) {
		new PhoneContactsTask(context, new ConversationLoadTask(this, callback))
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** Asks the server which of the phone contacts are registered users. */
	void queryContactsByPhone(List contacts, TaskCallback callback) {
		List<String> phones = new ArrayList<>();
		for (Object item : contacts) {
			String phone = ((ContactPersonInfo) item).getPhone();
			if (!TextUtils.isEmpty(phone)) {
				phones.add(phone);
			}
		}
		ArrayList params = ApiUrls.toNameValuePairs(new String[]{"phone"},
				new Object[]{TextUtils.join(",", phones)});
		new GetMsgListTask<ContactPersonInfo>(context, ApiUrls.getUser4CUrl(), params,
				ContactPersonInfo.class, new ContactMergeTask(this, contacts, callback)).execute();
	}

	/** Group rows for the given groups, newest conversation first. */
	public List<ConversationInfo> buildGroupConversations(List<EMGroup> groups) {
		List<ConversationInfo> list = new ArrayList<>();
		if (groups == null) {
			return list;
		}
		for (EMGroup group : groups) {
			EMConversation conversation = EMChatManager.getInstance().getAllConversations().get(group.getGroupId());
			ConversationInfo info;
			if (conversation != null) {
				info = toConversationInfo(conversation);
			} else {
				info = new ConversationInfo();
				info.setId(group.getGroupId());
				info.setTitle(group.getGroupName());
				info.setType(ConversationInfo.TYPE_CHAT_GOURP);
				info.setListPic(memberPics(group));
				info.setContent(new SpannableString(""));
			}
			info.setMyGroup(TextUtils.equals(group.getOwner(), EMChatManager.getInstance().getCurrentUser()));
			list.add(info);
		}
		sortConversations(list);
		return list;
	}

	/** The groups whose name contains the keyword; all of them for an empty keyword. */
	public List<EMGroup> filterGroups(List<EMGroup> groups, String keyword) {
		List<EMGroup> result = new ArrayList<>();
		if (groups == null) {
			return result;
		}
		for (EMGroup group : groups) {
			if (TextUtils.isEmpty(keyword)
					|| (group.getGroupName() != null && group.getGroupName().contains(keyword))) {
				result.add(group);
			}
		}
		return result;
	}

	/**
	 * Writes the group's extension (its description JSON) through the server and reloads the
	 * group. The callback gets Boolean.TRUE when that worked.
	 */
	public void updateGroupExtension(String groupId, JSONObject extension, TaskCallback callback) {
		new GroupExtensionTask(this, groupId, extension.toString(), callback)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private static JSONObject readDescription(EMGroup group) {
		if (group == null || TextUtils.isEmpty(group.getDescription())) {
			return null;
		}
		try {
			return new JSONObject(group.getDescription());
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isCourseGroup(EMGroup group) {
		JSONObject desc = readDescription(group);
		return desc != null && desc.optInt("groupType") == GROUP_TYPE_COURSE;
	}

	/**
	 * The course a course group belongs to, from "courseInfo" in its description, with the group
	 * as its chat. Null for other groups.
	 */
	public static ChatCourseInfo parseCourseInfo(ConversationListLoader loader, EMGroup group) {
		if (!isCourseGroup(group)) {
			return null;
		}
		JSONObject desc = readDescription(group);
		Object raw = desc.opt("courseInfo");
		if (raw == null) {
			return null;
		}
		try {
			ChatCourseInfo info = new Gson().fromJson(raw.toString(), ChatCourseInfo.class);
			if (info != null) {
				info.setChatid(group.getGroupId());
				// the class's teacher owns its chat
				info.setIsTeacher(TextUtils.equals(group.getOwner(), EMChatManager.getInstance().getCurrentUser()));
			}
			return info;
		} catch (Exception e) {
			return null;
		}
	}
}
