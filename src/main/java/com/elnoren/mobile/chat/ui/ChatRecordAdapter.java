/*
 * Turns chat messages into list rows for a chat history screen, and marks each row for whether it
 * shows a time header. refresh copies and sorts the messages by time, rebuilds the row holders in
 * buildItems and then redraws the list. getView binds each holder into a recycled row and adds the
 * sender's name and picture. Before the first refresh there are no rows, because getCount reports
 * zero.
 */
package com.elnoren.mobile.chat.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ChatMessageHolder;
import com.elnoren.mobile.chat.widget.ChatRecordItemView;
import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@SuppressWarnings("unchecked")
public class ChatRecordAdapter extends BaseAdapter {

	/**
	 * A message gets a time header when it arrives more than this many milliseconds after the
	 * message before it.
	 */
	private static final long GROUP_WINDOW_MS = 60 * 1000L;

	/** 需要显示聊天记录的目标用户 */
	private ContactPersonInfo sender;

	/** 原始消息列表 */
	private List<EMMessage> messages;
	
	/** 转换后的消息列表 */
	private List<ChatMessageHolder> items;

	/** 变量: 记录前一条消息的时间 */
	private long lastMsgTime = 0L;

	public ChatRecordAdapter(List<EMMessage> messages) {
		this.messages = messages;
	}

	public void setSender(ContactPersonInfo sender) {
		this.sender = sender;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int pos) {
		return items.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		View rView = view;
		if(rView == null) {
			rView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_chat_his, null);
		}
		ChatRecordItemView itemView = (ChatRecordItemView) rView;
		ChatMessageHolder item = items.get(pos);
		EMMessage message = item.message;
		itemView.bind(item);
		if(message != null) {
			// Name and picture come from the one sender given to setSender, so each row with a
			// message shows that same user.
			itemView.setUserName(sender.getShowName());
			itemView.setPicUrl(sender.getPic());
		}
		return rView;
	}

	public void refresh() {
		buildItems(messages);
		notifyDataSetChanged();
	}

	/** 转换消息列表 */
	private void buildItems(List<EMMessage> messages) {
		List<ChatMessageHolder> result = new ArrayList<ChatMessageHolder>();
		// Sorting a copy leaves the caller's list in its own order. Collections.sort is stable, so
		// messages with equal times keep that order.
		List<EMMessage> sorted = new ArrayList<EMMessage>(messages);
		sortMessages(sorted);
		ChatMessageHolder item;
		for (EMMessage message : sorted) {
			item = new ChatMessageHolder();
			item.message = message;
			// lastMsgTime holds the time of the previous message in sorted order and stays set
			// across refreshes, so gaps are measured from that message and not from the last
			// header. On a first build, messages at t, t+50 s and t+100 s get one header, on the
			// first. Messages at t, t+30 s and t+120 s get headers on the first and the last.
			if (lastMsgTime == 0L
					|| lastMsgTime >= message.getMsgTime()
					|| message.getMsgTime() - lastMsgTime > GROUP_WINDOW_MS) {
				if (message.getMsgTime() == 0L) {
					// 消息时间为0时不显示时间标记
					item.selected = false;
				} else {
					item.selected = true;
				}
			} else {
				item.selected = false;
			}
			result.add(item);
			lastMsgTime = message.getMsgTime();
		}
		items = result;
	}

	/** 根据发送时间升序排列 */
	private void sortMessages(List<EMMessage> results) {
		Collections.sort(results, new Comparator() {
			@Override
			public int compare(Object o1, Object o2) {
				return compareTime((EMMessage) o1, (EMMessage) o2);
			}

			public int compareTime(EMMessage m1, EMMessage m2) {
				if (m1.getMsgTime() == m2.getMsgTime()) {
					return 0;
				}
				return m1.getMsgTime() < m2.getMsgTime() ? -1 : 1;
			}
		});
	}
}
