/*
 * Carries a red packet order's pay status between components as a Parcelable; the parcel holds id,
 * status and statusMsg in that order, and the parcel constructor and writeToParcel must both keep
 * it.
 */
package com.elnoren.mobile.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Whether a red packet's order was paid: status 1 when it was, with the server's word on it.
 */
public class RedPacketPayStatusInfo implements Parcelable {

	private String id;
	private int status;
	private String statusMsg;

	public RedPacketPayStatusInfo() {
	}

	protected RedPacketPayStatusInfo(Parcel in) {
		this.id = in.readString();
		// Read as an int between the two strings; any mismatch with writeToParcel would shift
		// every later read.
		this.status = in.readInt();
		this.statusMsg = in.readString();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatusMsg() {
		return statusMsg;
	}

	public void setStatusMsg(String statusMsg) {
		this.statusMsg = statusMsg;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.id);
		dest.writeInt(this.status);
		dest.writeString(this.statusMsg);
	}

	public static final Creator<RedPacketPayStatusInfo> CREATOR = new RedPacketPayStatusInfoCreator();
}
