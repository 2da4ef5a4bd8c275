package com.elnoren.mobile.fanya.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elnoren.core.BaseFragment2;
import com.elnoren.fanya.common.AppConfig;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatCourseInfo;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.chat.conversation.ChatManager;
import com.elnoren.mobile.chat.ui.ConversationAdapter;
import com.elnoren.mobile.chat.ui.CourseChatActivity;
import com.elnoren.mobile.chat.ui.LargeCourseMessageActivity;
import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.elnoren.mobile.contacts.manager.ContactManager;
import com.easemob.EMEventListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.fanzhou.util.StringUtils;
import com.fanzhou.widget.SwipeListView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists one conversation row per class, with its last message and unread count from the chat SDK,
 * sorted newest first.
 */
public class ConversationListFragment extends BaseFragment2 {
	Activity activity;
	private ContactManager contactManager;

	private SwipeListView listView;


	ConversationAdapter adapter;
	private ArrayList<Clazz> clazzes = new ArrayList<>();
	private ArrayList<ConversationInfo> conversations = new ArrayList<>();
	private EMEventListener messageListener = new MessageEventListener(this);

	public static ConversationListFragment newInstance(Bundle bundle) {
		ConversationListFragment fragment = new ConversationListFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		contactManager = ContactManager.getInstance(activity);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Without arguments the fragment shows an error toast, goes back, and returns no view.
		Bundle arguments = getArguments();
		if (arguments == null) {
			Toast.makeText(activity, "获取班级列表失败", Toast.LENGTH_SHORT).show();
			activity.onBackPressed();
			return null;
		}
		// The arguments must hold "clazzList", because loadConversations iterates it on every
		// resume.
		clazzes = arguments.getParcelableArrayList("clazzList");

		View rootView = inflater.inflate(R.layout.fragment_message_merge, null);

		initViews(rootView);

		// Registered here and unregistered in onDestroy, so the listener does not outlive the
		// fragment.
		EMChatManager.getInstance().registerEventListener(messageListener);

		return rootView;
	}


	private void initViews(View view) {
		TextView tvTitle = (TextView) findView(view, R.id.tvTitle);
		tvTitle.setText("全部班级");
		listView = (SwipeListView) findView(view, R.id.listView);
		listView.setSwipeMode(SwipeListView.SWIPE_MODE_DEFAULT);
		Button btnLeft = (Button) findView(view, R.id.btnLeft);
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setOnClickListener(new BackClickListener(this));
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The adapter is created after onCreateView. onResume relies on it being set.
		adapter = new ConversationAdapter(activity, conversations);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickListener2(this));
		listView.setup();
	}

	void openConversation(ConversationInfo info) {
		ChatCourseInfo chatCourseInfo = info.getChatCourseInfo();
		if (chatCourseInfo != null) {

			Intent intent;
			// A class without a chat id opens LargeCourseMessageActivity. Otherwise
			// CourseChatActivity opens with the chat id as the group name.
			if (StringUtils.isEmpty(chatCourseInfo.getChatid())) {
				intent = new Intent(activity, LargeCourseMessageActivity.class);
				intent.putExtra("chatCourseInfo", chatCourseInfo);
				activity.startActivity(intent);
			} else {
				intent = new Intent(activity, CourseChatActivity.class);
				intent.putExtra("chatCourseInfo", chatCourseInfo);
				intent.putExtra("imGroupName", chatCourseInfo.getChatid());
				activity.startActivity(intent);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rows are rebuilt on every resume so messages received while away are shown.
		loadConversations();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EMChatManager.getInstance().unregisterEventListener(messageListener);
	}

	private static void sortConversations(ArrayList<ConversationInfo> conversations) {
		Collections.sort(conversations, new ConversationComparator());
	}

	private ChatCourseInfo buildChatCourseInfo(Clazz clazz) {
		ChatCourseInfo courseInfo = new ChatCourseInfo();
		courseInfo.setBbsid(clazz.bbsid);
		courseInfo.setChatid(clazz.chatid);
		courseInfo.setIsTeacher(true);
		courseInfo.setClassid(clazz.id);
		courseInfo.setCourseid(AppConfig.course.id);
		courseInfo.setCoursename(AppConfig.course.name);
		courseInfo.setTeacherfactor(AppConfig.course.teacherfactor);
		courseInfo.setImageUrl(AppConfig.course.imageurl);
		return courseInfo;
	}


	/**
	 * Rebuilds every row from scratch. Unread count and last time are written back onto each
	 * Clazz.
	 */
	final void loadConversations() {
		conversations.clear();
		for (Clazz clazz : clazzes) {
			ConversationInfo info = new ConversationInfo();
			String chatid = clazz.chatid;
			// A class without a chat id gets zero unread and time 0, which puts it last in the
			// newest-first order.
			if (StringUtils.isEmpty(chatid)) {
				clazz.unReadNum = 0;
				clazz.lastUnreadTime = 0;
			} else {
				EMConversation emConversation = EMChatManager.getInstance().getConversation(chatid);
				if (emConversation != null) {
					EMMessage lastMessage = emConversation.getLastMessage();
					if (lastMessage != null) {
						clazz.lastUnreadTime = lastMessage.getMsgTime();
						String lastMessageStr = null;
						// Message types not listed leave lastMessageStr null.
						switch (lastMessage.getType()) {
							case TXT:
								// A text message carrying an "attachment" attribute shows its body
								// only when sent by "course_user_id". Otherwise it shows "[转发]".
								String attribute = lastMessage.getStringAttribute("attachment", null);
								if (StringUtils.isEmpty(attribute)) {
									TextMessageBody textMessageBody = (TextMessageBody) lastMessage.getBody();
									lastMessageStr = textMessageBody.getMessage();
								} else {
									String from = lastMessage.getFrom();
									if ("course_user_id".equals(from)) {
										TextMessageBody textMessageBody = (TextMessageBody) lastMessage.getBody();
										lastMessageStr = textMessageBody.getMessage();
									} else {
										lastMessageStr = "[转发]";
									}
								}
								break;
							case IMAGE:
								lastMessageStr = "[图片]";
								break;
							case VOICE:
								lastMessageStr = "[语音]";
								break;
							case FILE:
								lastMessageStr = "[文件]";
								break;
						}
						int atMeStatus = 0;

						// Group messages get a sender prefix. The prefix is the contact's shown
						// name if known, the class name for "course_user_id", or else the raw
						// sender id.
						if (emConversation.isGroup()) {
							String atinfo = ChatManager.getInstance(activity.getApplicationContext()).getAtInfo(emConversation.getUserName());
							if (!TextUtils.isEmpty(atinfo)) {
								// 设置为[有人@我]的状态
								atMeStatus = 1;
							}
							info.setType(ConversationInfo.TYPE_CHAT_GOURP);
							ContactPersonInfo contactInfo = contactManager.getContactInfo(lastMessage.getFrom());
							if (contactInfo != null) {
								lastMessageStr = contactInfo.getShowName() + ":" + lastMessageStr;
							} else {
								// 群聊消息，显示：姓名：消息内容
								if ("course_user_id".equals(lastMessage.getFrom())) {
									lastMessageStr = clazz.name + ":" + lastMessageStr;
								} else {
									lastMessageStr = lastMessage.getFrom() + ":" + lastMessageStr;
								}
							}
						}
						if (atMeStatus == 1) {
							lastMessageStr = "[有人@我]" + lastMessageStr;
						}

						Spannable smiledText = SmileUtils.getSmiledText(activity, lastMessageStr);

						// The red span covers only the prefix length, which relies on the prefix
						// having been added at the start of the text.
						if (atMeStatus == 1) {
							// 设置"[有人@我]"为红色
							smiledText.setSpan(new ForegroundColorSpan(Color.RED), 0, "[有人@我]".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

						}
						info.setContent(smiledText);
					}
				}
			}
			info.setLastMsgTime(clazz.lastUnreadTime);
			// AppConfig.course may be null. Such rows carry no ChatCourseInfo, and
			// openConversation then ignores a tap on them.
			if (AppConfig.course != null) {
				ChatCourseInfo chatCourseInfo = buildChatCourseInfo(clazz);
				info.setChatCourseInfo(chatCourseInfo);
				info.setPic(AppConfig.course.imageurl);
			}
			String titleStr = "师生互动(" + clazz.name + ")";
			Spannable titleSpan = SmileUtils.getSmiledText(activity, titleStr);
			titleSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")), 4, titleStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			info.setTitle(titleStr);
			// TYPE_COURSE is set last, so it replaces the TYPE_CHAT_GOURP set for group conversations above.
			info.setType(ConversationInfo.TYPE_COURSE);
			info.setUnReadCount(clazz.unReadNum);
			conversations.add(info);
		}

		sortConversations(conversations);
	}
}
