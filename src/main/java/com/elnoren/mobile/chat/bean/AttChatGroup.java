/*
 * Describes a chat group attached to a message (id, name and avatar urls) and moves it through
 * Intents and Bundles as a Parcelable, reading the fields back in the order writeToParcel writes
 * them.
 */
package com.elnoren.mobile.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

/**
 * A chat group sent as an attachment: its id, name and member avatars.
 */
public class AttChatGroup implements Parcelable {

	private String groupId;
	private String groupName;
	private ArrayList<String> listPic;

	public AttChatGroup() {
	}

	protected AttChatGroup(Parcel in) {
		this.groupId = in.readString();
		this.groupName = in.readString();
		// Builds a fresh ArrayList from the parcel; a list written as null comes back as null, so
		// callers of getListPic must allow for that.
		this.listPic = in.createStringArrayList();
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public ArrayList<String> getListPic() {
		return listPic;
	}

	public void setListPic(ArrayList<String> listPic) {
		this.listPic = listPic;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.groupId);
		dest.writeString(this.groupName);
		dest.writeStringList(this.listPic);
	}

	public static final Creator<AttChatGroup> CREATOR = new AttChatGroupCreator();
}
