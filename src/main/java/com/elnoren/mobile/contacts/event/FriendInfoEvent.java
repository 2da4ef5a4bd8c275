package com.elnoren.mobile.contacts.event;

/**
 * EventBus 事件：好友列表已从服务器刷新。
 */
public class FriendInfoEvent {
}
