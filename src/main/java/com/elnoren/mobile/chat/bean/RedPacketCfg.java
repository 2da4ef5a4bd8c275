/*
 * Parcelable holder for the server's red packet limits, written and read as fee, formatted fee,
 * then size.
 */
package com.elnoren.mobile.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Red packet limits from the server: the largest fee in cents (also formatted) and the largest packet count.
 */
public class RedPacketCfg implements Parcelable {

	/**
	 * The largest amount in cents, as an int; formartFee is ready-made display text and is not
	 * derived from this value here.
	 */
	private int fee;
	private String formartFee;
	private int size;

	public RedPacketCfg() {
	}

	/**
	 * The order must match writeToParcel: int, string, int.
	 */
	protected RedPacketCfg(Parcel in) {
		this.fee = in.readInt();
		this.formartFee = in.readString();
		this.size = in.readInt();
	}

	public int getFee() {
		return fee;
	}

	public void setFee(int fee) {
		this.fee = fee;
	}

	public String getFormartFee() {
		return formartFee;
	}

	public void setFormartFee(String formartFee) {
		this.formartFee = formartFee;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.fee);
		dest.writeString(this.formartFee);
		dest.writeInt(this.size);
	}

	public static final Creator<RedPacketCfg> CREATOR = new RedPacketCfgCreator();
}
