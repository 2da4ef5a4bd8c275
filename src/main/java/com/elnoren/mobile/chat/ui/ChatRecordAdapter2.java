/*
 * Turns the messages of an EMConversation into rows for a ListView, and binds itself to that list
 * in the constructor. buildRecords copies and time-sorts the messages, marks older sent messages
 * acked, drops filtered ones and flags rows that start a new time group. getView fills each row's
 * sender name and picture from a per-adapter contact cache, or asks the activity to load the
 * contact. Refreshing, history loading and scrolling are requested by posting what-codes to a
 * ChatHandler. Sending goes through EMChatManager with a callback that queues a refresh and passes
 * errors on to the activity.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatMessageHolder;
import com.elnoren.mobile.chat.conversation.VoicePlayer;
import com.elnoren.mobile.chat.util.MediaPathUtils;
import com.elnoren.mobile.chat.util.MessageFilter;
import com.elnoren.mobile.chat.widget.ChatRecordItemView;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatRecordAdapter2 extends BaseAdapter {

	/**
	 * What-codes posted to handler; ChatHandler decides what each one does.
	 */
	private static final int MSG_REFRESH = 0;
	private static final int MSG_UPDATE_TIME = 1;
	private static final int MSG_LOAD_HISTORY = 2;
	private static final int MSG_SCROLL_TO_END = 3;
	private static final int MSG_SCROLL_TO_MESSAGE = 4;

	int pendingScrollIndex = 0;
	/**
	 * Time of the last message placed by buildRecords, carried from one call to the next; zero
	 * means the next message opens a new time group, and notifyDataSetChanged sets it back to
	 * zero.
	 */
	private long lastMsgTime = 0;


	EMConversation conversation;
	List<ChatMessageHolder> records;

	private String selfPicUrl;
	private boolean peerNotInstalled = false;
	/**
	 * 60 * 1000 ms, so one minute; a later message more than this past the previous one is flagged
	 * in buildRecords.
	 */
	private static final long TIME_GAP_MILLIS = 60 * 1000;

	/**
	 * Keyed by sender id; findContact's result is stored even when null, and get cannot tell that
	 * null from absence, so an unknown sender is looked up again on every bind.
	 */
	Map<String, ContactPersonInfo> contactCache = new HashMap<String, ContactPersonInfo>();

	@Override
	public Object getItem(int position) {
		return getMessageAt(position);
	}

	ListView listView;
	ChattingActivity activity;

	Handler handler = new ChatHandler(this);

	/**
	 * The list's context must be a ChattingActivity that also implements EMCallBack, or the casts
	 * throw; setAdapter runs before records is assigned, which is why getCount treats null records
	 * as empty.
	 */
	public ChatRecordAdapter2(ListView listView,
			EMConversation conversation) {
		this.listView = listView;
		this.activity = (ChattingActivity) this.listView.getContext();
		this.activityCallback = (EMCallBack) listView.getContext();
		this.listView.setAdapter(this);
		this.conversation = conversation;

		this.records = buildRecords(conversation.getAllMessages());
	}

	/**
	 * Rebuilds from the new conversation and replaces the contents of the existing records list
	 * rather than the list itself; an empty result gets the full refreshAll, otherwise a coalesced
	 * scheduleRefresh.
	 */
	public void setConversation(EMConversation conversation) {
		this.conversation = conversation;
		List<ChatMessageHolder> records = buildRecords(conversation.getAllMessages());
		this.records.clear();
		this.records.addAll(records);
		if (getCount() == 0) {
			this.refreshAll();
		} else {
			this.scheduleRefresh();
		}
	}

	public void setSelfPicUrl(String pic) {
		this.selfPicUrl = pic;
	}

	public void setPeerNotInstalled(boolean peerNotInstalled) {
		this.peerNotInstalled = peerNotInstalled;
	}

	@Override
	public int getCount() {
		return this.records == null ? 0 : this.records.size();
	}

	/**
	 * The notice row that buildRecords adds for peerNotInstalled never has its message assigned
	 * here, so callers must be ready for a holder with no message.
	 */
	public EMMessage getMessageAt(int location) {
		return this.records.get(location).message;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatRecordItemView view;
		if (convertView == null) {
			// Inflated without a parent; the layout's root must be a ChatRecordItemView for the
			// cast below.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_his, null);
		}
		view = (ChatRecordItemView) convertView;
		ChatMessageHolder holder = this.records.get(position);
		final EMMessage message = holder.message;
		// Contact and picture lookups run only when bind returns false.
		if (!view.bind(holder)) {
			if (message.direct == EMMessage.Direct.RECEIVE) {
				// Opening the received message whose id matches activity.atMessageText dismisses
				// the at-me prompt.
				if (message.getMsgId().equals(activity.atMessageText)) {
					activity.dismissAtMe();
				}
				ContactPersonInfo person = this.contactCache.get(message.getFrom());
				if (person == null) {
					person = activity.findContact(message.getFrom());
					this.contactCache.put(message.getFrom(), person);
				}
				activity.setAtMentionText(message.getFrom());// 设置at@功能点击后输入文本为该用户
				if (person != null) {
					if (message.getChatType() == EMMessage.ChatType.GroupChat) {
						view.setUserName(person.getShowName());

					}
					view.setPicUrl(person.getPic());
					view.iconView.setOnLongClickListener(new ContactLongClickListener(this, message, person));
				} else {
					// With no contact known, loading is handed to the activity, and
					// PersonInfoCallback receives the result for this message.
					activity.loadContactByUid(
							message.getFrom(),
							new PersonInfoCallback(this, message));
				}

			} else {
				view.setPicUrl(selfPicUrl);
			}
		}
		return convertView;
	}

	/**
	 * Resetting lastMsgTime makes the next buildRecords treat its first message as the start of a
	 * time group.
	 */
	@Override
	public void notifyDataSetChanged() {
		lastMsgTime = 0;
		super.notifyDataSetChanged();
	}

	/**
	 * The status is set to INPROGRESS before the asynchronous send; refreshAll then queues a
	 * redraw at once rather than waiting for the callback.
	 */
	public void sendMessage4(EMMessage message) {
		message.status = EMMessage.Status.INPROGRESS;
		SendMessageCallback callback = new SendMessageCallback(message);
		EMChatManager.getInstance().sendMessage(message, callback);
		this.refreshAll();
	}

	class SendMessageCallback implements EMCallBack {

		final ChatRecordAdapter2 adapter = ChatRecordAdapter2.this;

		private EMMessage message;

		public SendMessageCallback(EMMessage message) {
			this.message = message;
		}

		@Override
		public void onSuccess() {
			ChatRecordAdapter2.this.scheduleRefresh();
			EMChatManager.getInstance().updateMessageBody(message);
		}

		@Override
		public void onError(int code, final String message) {
			Log.d("ChatRecordAdapter", "send message error!" + "code="
					+ code + ";"
					+ "message:" + message);
			handler.postDelayed(new RefreshRunnable2(this), 1000);
			if (activityCallback != null) {
				if (code == -2000) {// 不在聊天组中
					activityCallback.onError(code, message);
				} else {
					activityCallback.onError(21, message);
				}
			}
		}

		@Override
		public void onProgress(int progress, String status) {

		}

	}

	private EMCallBack activityCallback;

	/**
	 * Maps EMChatManager error codes to string resources, for example -1003 to
	 * error_exception_unable_connect_to_server; any code not listed gives error_exception_other.
	 */
	int getErrorStringRes(int error) {
		int rid;
		switch (error) {
		case -2000:
			rid = R.string.message_send_not_in_the_group;
			break;
		case -1012:
			rid = R.string.error_exception_file_not_found;
			break;
		case -1011:
			rid = R.string.error_exception_invalid_file;
			break;
		case -1009:
			rid = R.string.error_exception_encryption_error;
			break;
		case -1008:
			rid = R.string.error_exception_invalid_certificate;
			break;
		case -1007:
			rid = R.string.error_exception_io_exception;
			break;
		case -1006:
			rid = R.string.error_exception_invalid_keystore;
			break;
		case -1005:
			rid = R.string.error_exception_invalid_password_username;
			break;
		case -1004:
			rid = R.string.error_exception_connect_timer_out;
			break;
		case -1003:
			rid = R.string.error_exception_unable_connect_to_server;
			break;
		case -1002:
			rid = R.string.error_exception_dns_error;
			break;
		case -1001:
			rid = R.string.error_exception_nonetwork_error;
			break;
		case -3:
			rid = R.string.error_file_not_found;
			break;
		default:
			rid = R.string.error_exception_other;
			break;

		}

		return rid;
	}

	/**
	 * Coalesces requests: if a MSG_REFRESH is still queued, nothing more is added, unlike
	 * refreshAll, which always queues.
	 */
	public void scheduleRefresh() {
		if (!this.handler.hasMessages(MSG_REFRESH)) {
			Message message = this.handler.obtainMessage(MSG_REFRESH);
			this.handler.sendMessage(message);
		}
	}

	/**
	 * Queues a refresh and two MSG_UPDATE_TIME messages, one now and one 100 ms later.
	 */
	public void refreshAll() {
		this.handler.sendMessage(this.handler.obtainMessage(MSG_REFRESH));
		this.handler.sendMessage(this.handler.obtainMessage(MSG_UPDATE_TIME));
		this.handler.sendMessageDelayed(this.handler.obtainMessage(MSG_UPDATE_TIME), 100);
	}

	/**
	 * Loads up to 20 messages older than the conversation's first message, choosing the group or
	 * single-chat call. A failure in single chat clears the conversation and finishes the
	 * activity. If there are messages but getMessage(0) is null, it returns without posting; with
	 * no messages it posts refresh and history anyway.
	 */
	public void loadMore() {
		if (conversation.getAllMsgCount() > 0) {
			if (conversation.getMessage(0) != null) {
				if (conversation.isGroup()) {
					conversation.loadMoreGroupMsgFromDB(conversation.getMessage(0).getMsgId(), 20);
				} else {
					try {
						conversation.loadMoreMsgFromDB(conversation.getMessage(0).getMsgId(), 20);
					} catch (Exception e) {
						EMChatManager.getInstance().clearConversation(conversation.getUserName());
						activity.finish();
						e.printStackTrace();
					}
				}
			} else {
				return;
			}
		}
		this.handler.sendEmptyMessage(MSG_REFRESH);
		this.handler.sendEmptyMessage(MSG_LOAD_HISTORY);
	}

	/**
	 * Scrolls at once if the id is already in records. Otherwise it keeps loading batches of 20
	 * group messages, each starting from whatever getMessage(0) returns at that moment, until a
	 * batch holds the id or comes back empty. It then queues refresh, history and
	 * scroll-to-message in that order, so the handler handles the scroll after the refresh.
	 */
	public void locateMessage(String messageId) {
		if (TextUtils.isEmpty(messageId)) {
			return;
		}
		int index = -1;
		for (int i = 0; i < this.records.size(); i++) {
			EMMessage message = this.records.get(i).message;
			if (message != null && messageId.equals(message.getMsgId())) {
				index = i;
				break;
			}
		}
		if (index >= 0) {
			this.listView.smoothScrollToPosition(index);
			return;
		}
		boolean found = false;
		do {
			List<EMMessage> messages = conversation.loadMoreGroupMsgFromDB(conversation.getMessage(0).getMsgId(), 20);
			if (messages == null || messages.isEmpty()) {
				break;
			}
			for (int i = 0; i < messages.size(); i++) {
				if (messageId.equals(messages.get(i).getMsgId())) {
					found = true;
					break;
				}
			}
		} while (!found);
		this.handler.sendEmptyMessage(MSG_REFRESH);
		this.handler.sendEmptyMessage(MSG_LOAD_HISTORY);

		Message msg = new Message();
		msg.what = MSG_SCROLL_TO_MESSAGE;
		msg.obj = messageId;
		this.handler.sendMessage(msg);
	}

	/**
	 * Scrolls to the first record with this id; an unknown id does nothing.
	 */
	final void scrollToMessage(String messageId) {
		if (TextUtils.isEmpty(messageId)) {
			return;
		}
		for (int i = 0; i < this.records.size(); i++) {
			EMMessage message = this.records.get(i).message;
			if (message != null && messageId.equals(message.getMsgId())) {
				this.listView.smoothScrollToPosition(i);
				break;
			}
		}
	}

	/**
	 * Ack pass: walking newest to oldest and skipping group messages, once a received message or
	 * an acked sent message is seen, every older sent message is marked acked on the EMMessage
	 * itself. For sent S1, S2 (acked), S3, oldest first: S3 leaves the flag false, S2 sets it, and
	 * S1 is marked acked.
	 */
	List<ChatMessageHolder> buildRecords(List<EMMessage> messages) {
		// 对消息按时间排序
		List<ChatMessageHolder> holders = new ArrayList<ChatMessageHolder>();
		List<EMMessage> sorted = new ArrayList<EMMessage>(messages);
		this.sortByTime(sorted);

		boolean isPeerAcked = false;
		for (int i = sorted.size() - 1; i >= 0; i--) {
			EMMessage message = sorted.get(i);
			if (message.getChatType() == EMMessage.ChatType.GroupChat) {
				continue;
			}
			if (message.direct == EMMessage.Direct.SEND) {
				if (isPeerAcked) {
					message.setAcked(true);
				} else {
					if (message.isAcked()) {
						isPeerAcked = true;
					}
				}
			} else {
				isPeerAcked = true;
			}
		}

		for (EMMessage message : sorted) {
			if (MessageFilter.isFiltered(message)) {
				continue;
			}

			ChatMessageHolder holder = new ChatMessageHolder();
			holder.message = message;
			// A row starts a time group when it is the first, when its time is not after the
			// previous one, or when it comes more than 60000 ms later. With the previous at
			// 100000, 130000 is not flagged and 161000 is; filtered messages don't move
			// lastMsgTime.
			if (lastMsgTime == 0 || (lastMsgTime>=message.getMsgTime()) ||
					(message.getMsgTime() - lastMsgTime > TIME_GAP_MILLIS)) {
				holder.selected = true;
			} else {
				holder.selected = false;
			}
			holders.add(holder);
			lastMsgTime = message.getMsgTime();
		}

		// The notice goes at index 1, after the first message, or at the end when there is only
		// one.
		if (this.peerNotInstalled && !holders.isEmpty()) {
			ChatMessageHolder holder = new ChatMessageHolder();
			holder.text = "对方未安装客户端，已经发送邀请";
			holders.add(1, holder);
		}

		return holders;
	}

	private void sortByTime(List<EMMessage> messages) {
		Collections.sort(messages, new MessageTimeComparator2(this));
	}

	/**
	 * Starts the viewer through an action-string intent limited to this app's package, passing
	 * offset and imageUrlList inside a bundle under "args".
	 */
	private void openImageViewer(int offset, ArrayList<String> imagePaths) {
		Bundle bundle = new Bundle();
		bundle.putInt("offset", offset);
		bundle.putStringArrayList("imageUrlList", imagePaths);

		Intent intent = new Intent("com.elnoren.mobile.group.ui.TopicImageViewerActivity");
		intent.setPackage(this.activity.getPackageName());
		intent.putExtra("args", bundle);
		this.activity.startActivity(intent);
	}

	/**
	 * Collects the paths of all image records in list order and skips empty ones; offset is the
	 * tapped image's place among those kept. For images A, B with no path, and C, tapping C gives
	 * offset 1, and an image not found leaves offset 0.
	 */
	public void showImage(EMMessage message) {

		String imagePath;
		int offset = 0;
		ArrayList<String> imagePaths = new ArrayList<String>();
		for (ChatMessageHolder holder : this.records) {
			EMMessage msg = holder.message;
			if (msg != null && msg.getType() == EMMessage.Type.IMAGE) {
				imagePath = getImagePath(msg);
				if (!TextUtils.isEmpty(imagePath)) {
					if (message.getMsgId().equals(msg.getMsgId())) {
						offset = imagePaths.size();
					}
					imagePaths.add(imagePath);
				}
			}
		}
		this.openImageViewer(offset, imagePaths);
	}

	/**
	 * For sent images it prefers the local URL and falls back to the remote one. For received
	 * images it uses the cached local path from MediaPathUtils only if that file exists, otherwise
	 * the remote URL.
	 */
	private String getImagePath(EMMessage message) {
		String imagePath = null;
		if (message.getType() != EMMessage.Type.IMAGE) {
			return imagePath;
		}
		ImageMessageBody body = (ImageMessageBody) message.getBody();
		if (message.direct == EMMessage.Direct.SEND) {
			imagePath = body.getLocalUrl();
			if (TextUtils.isEmpty(imagePath)) {
				imagePath = body.getRemoteUrl();
			}
		} else {
			String remoteUrl = body.getRemoteUrl();
			imagePath = MediaPathUtils.getLocalPath(remoteUrl);
			File file = new File(imagePath);
			if (!file.exists()) {
				imagePath = remoteUrl;
			}
		}
		return imagePath;
	}

	/**
	 * After finding the given id, plays the first later received voice message not yet listened
	 * to, then stops; nothing plays if the id is absent.
	 */
	public void playVoiceAfter(String messageId) {
		if (this.records == null || TextUtils.isEmpty(messageId)) {
			return;
		}
		boolean found = false;
		for (ChatMessageHolder holder : this.records) {
			EMMessage message = holder.message;
			if (message == null) {
				continue;
			}
			if (found) {
				if (message.getType() == EMMessage.Type.VOICE) {
					if (message.direct == EMMessage.Direct.RECEIVE) {
						if (!message.isListened()) {
							VoicePlayer.play(this.activity, message);
							break;
						}
					}
				}
			} else {
				if (messageId.equals(message.getMsgId())) {
					found = true;
				}
			}
		}
	}
}
