/*
 * Parcelable record of a group's member ids and member count; the parcel holds id, the member list
 * and the count in that order, and they are read back the same way.
 */
package com.elnoren.mobile.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.ArrayList;
import java.util.List;

/**
 * Local copy of a chat group's member ids and member count, kept in ChatDb.
 */
public class ChatGroupHelp implements Parcelable {

	private String id;
	private List<String> listMember;
	/**
	 * Stored apart from listMember and never computed from it here, so it can differ from
	 * listMember's size.
	 */
	private int membersSize;

	public ChatGroupHelp() {
	}

	protected ChatGroupHelp(Parcel in) {
		this.id = in.readString();
		// A member list written as null is read back as null, not as an empty list.
		this.listMember = in.createStringArrayList();
		this.membersSize = in.readInt();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public List<String> getListMember() {
		return listMember;
	}

	public void setListMember(List<String> listMember) {
		this.listMember = listMember;
	}

	public int getMembersSize() {
		return membersSize;
	}

	public void setMembersSize(int membersSize) {
		this.membersSize = membersSize;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeStringList(this.listMember);
		dest.writeInt(this.membersSize);
	}

	public static final Creator<ChatGroupHelp> CREATOR = new ChatGroupHelpCreator();
}
