/*
 * Holds the IM login name and password and carries them between Android components as a
 * Parcelable; the parcel constructor reads the two strings back in the order writeToParcel writes
 * them.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The user's IM account (user name and password) as the server hands it out.
 */
public class ImAccountInfo implements Parcelable {

	private String username;
	private String password;

	public ImAccountInfo() {
	}

	/**
	 * Must read username before password to match writeToParcel; swapping either side would mix up
	 * the two fields.
	 */
	protected ImAccountInfo(Parcel in) {
		this.username = in.readString();
		this.password = in.readString();
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.username);
		dest.writeString(this.password);
	}

	public static final Creator<ImAccountInfo> CREATOR = new ImAccountInfoCreator();
}
