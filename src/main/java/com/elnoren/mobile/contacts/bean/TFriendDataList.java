package com.elnoren.mobile.contacts.bean;

import com.elnoren.mobile.contacts.ContactPersonInfo;
import com.fanzhou.to.TDataList;

/**
 * 好友列表的应答：{"result":1,"data":{"list":[好友...]}}。
 */
public class TFriendDataList extends TDataList<ContactPersonInfo> {
}
