/*
 * Parcelable holding a red packet's id and title, written and read back in that order; the
 * no-argument constructor and setters are the other way to fill it.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A red packet attachment: id and title (attachment type 19).
 */
public class AttRedPacket implements Parcelable {

	private String id;
	private String title;

	public AttRedPacket() {
	}

	protected AttRedPacket(Parcel in) {
		this.id = in.readString();
		this.title = in.readString();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeString(this.title);
	}

	/**
	 * Unparcelling goes through AttRedPacketCreator, which calls the protected Parcel constructor.
	 */
	public static final Creator<AttRedPacket> CREATOR = new AttRedPacketCreator();
}
